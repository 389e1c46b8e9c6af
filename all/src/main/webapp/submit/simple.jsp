<%-- The /submit/simple page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Submission.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_submit}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_hiddenSubmitId" value="Submission ID"/> <h:inputText id="b0_hiddenSubmitId" value="#{pc_Submission.hiddenSubmitId}"/><br/>
  <h:outputLabel for="b0_refererURL" value="Return address"/> <h:inputText id="b0_refererURL" value="#{pc_Submission.refererURL}"/><br/>
</h:panelGroup>
<h:panelGroup id="b1" layout="block">
  <h:outputLabel for="b1_saveButtonLabel" value="Text of the save button"/> <h:inputText id="b1_saveButtonLabel" value="#{submitAssetHandler.saveButtonLabel}"/><br/>
  <h:outputText id="b1_submitOrUpdateTitle" value="#{submitAssetHandler.submitOrUpdateTitle}"/><br/>
  <h:outputText id="b1_submitOrUpdateName" value="#{submitAssetHandler.submitOrUpdateName}"/><br/>
  <h:outputText id="b1_submitOrUpdateButtonName" value="#{submitAssetHandler.submitOrUpdateButtonName}"/><br/>
  <h:dataTable id="b1_reviewOptions" value="#{submitAssetHandler.reviewOptions}" var="row"><f:facet name="header"><h:outputText value="Review options"/></f:facet><h:column><h:outputText value="#{row.label}"/></h:column></h:dataTable>
  <h:outputText id="b1_reviewOptionAsIsName" value="#{submitAssetHandler.reviewOptionAsIsName}"/><br/>
  <h:outputText id="b1_reviewOptionSubmitReviewProcessName" value="#{submitAssetHandler.reviewOptionSubmitReviewProcessName}"/><br/>
  <h:outputLabel for="b1_hiddenURL" value="Address to go to"/> <h:inputText id="b1_hiddenURL" value="#{submitAssetHandler.hiddenURL}"/><br/>
  <h:outputLabel for="b1_processComplete" value="The process is complete"/> <h:selectBooleanCheckbox id="b1_processComplete" value="#{submitAssetHandler.processComplete}"/><br/>
  <h:outputLabel for="b1_currentTab" value="Current step"/> <h:inputText id="b1_currentTab" value="#{submitAssetHandler.currentTab}"/><br/>
  <h:commandButton id="b1_doCancelAction" value="Cancel" action="#{submitAssetHandler.doCancelAction}"/>
  <h:commandButton id="b1_doFinishAction" value="Finish" action="#{submitAssetHandler.doFinishAction}"/>
  <h:commandButton id="b1_doFinishCreateNewAction" value="Finish and submit another" action="#{submitAssetHandler.doFinishCreateNewAction}" rendered="#{submitAssetHandler.updateMode}"/>
  <h:commandButton id="b1_doSubmitAsIsFinishAction" value="Finish and submit as is" action="#{submitAssetHandler.doSubmitAsIsFinishAction}"/>
  <h:commandButton id="b1_doSubmitForReviewFinishAction" value="Finish and submit for review" action="#{submitAssetHandler.doSubmitForReviewFinishAction}"/>
  <h:commandButton id="b1_doCreateNewVersionAction" value="Create new version" action="#{submitAssetHandler.doCreateNewVersionAction}" rendered="#{!empty param.guid}"/>
  <h:commandButton id="b1_doSubmitLikeThisAction" value="Submit another like this" action="#{submitAssetHandler.doSubmitLikeThisAction}" rendered="#{!empty param.guid}"/>
  <h:commandButton id="b1_goToAssetInfoPage" value="#{msg.submit_wiz_describe}" action="#{submitAssetHandler.goToAssetInfoPage}"/>
  <h:commandButton id="b1_goToAssetFilePage" value="#{msg.submit_wiz_attach}" action="#{submitAssetHandler.goToAssetFilePage}"/>
  <h:commandButton id="b1_goToAssetClassifyPage" value="#{msg.submit_wiz_categorize}" action="#{submitAssetHandler.goToAssetClassifyPage}"/>
  <h:commandButton id="b1_goToAssetRelationshipPage" value="#{msg.submit_wiz_associate}" action="#{submitAssetHandler.goToAssetRelationshipPage}"/>
  <h:commandButton id="b1_goToAssetConfirmPage" value="#{msg.submit_wiz_confirm}" action="#{submitAssetHandler.goToAssetConfirmPage}"/>
</h:panelGroup>
<h:panelGroup id="b2" layout="block">
  <h:dataTable id="b2_attributeConstraintsErrors" value="#{submitAssetHandler.submitAssetInfo.attributeConstraintsErrors}" var="row"><f:facet name="header"><h:outputText value="Attribute errors"/></f:facet><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:outputLabel for="b2_assetName" value="Asset name"/> <h:inputText id="b2_assetName" value="#{submitAssetHandler.submitAssetInfo.assetName}"/> <h:outputText id="b2_nameError" value="#{submitAssetHandler.submitAssetInfo.fieldErrors.nameError}" rendered="#{submitAssetHandler.submitAssetInfo.displayErrors}" styleClass="error"/><br/>
  <h:outputLabel for="b2_assetGuid" value="Asset ID"/> <h:inputText id="b2_assetGuid" value="#{submitAssetHandler.submitAssetInfo.assetGuid}"/> <h:outputText id="b2_guidError" value="#{submitAssetHandler.submitAssetInfo.fieldErrors.guidError}" rendered="#{submitAssetHandler.submitAssetInfo.displayErrors}" styleClass="error"/><br/>
  <h:outputLabel for="b2_assetVersion" value="Asset version"/> <h:inputText id="b2_assetVersion" value="#{submitAssetHandler.submitAssetInfo.assetVersion}"/> <h:outputText id="b2_versionError" value="#{submitAssetHandler.submitAssetInfo.fieldErrors.versionError}" rendered="#{submitAssetHandler.submitAssetInfo.displayErrors}" styleClass="error"/><br/>
  <h:outputLabel for="b2_assetModifyVersion" value="Version to update"/> <h:inputText id="b2_assetModifyVersion" value="#{submitAssetHandler.submitAssetInfo.assetModifyVersion}"/><br/>
  <h:outputLabel for="b2_shortDescription" value="Short description"/> <h:inputTextarea id="b2_shortDescription" value="#{submitAssetHandler.submitAssetInfo.shortDescription}" rows="3" cols="60"/> <h:outputText id="b2_shortDescriptionError" value="#{submitAssetHandler.submitAssetInfo.fieldErrors.shortDescriptionError}" rendered="#{submitAssetHandler.submitAssetInfo.displayErrors}" styleClass="error"/><br/>
  <h:outputLabel for="b2_description" value="Description"/> <h:inputText id="b2_description" value="#{submitAssetHandler.submitAssetInfo.description}"/><br/>
  <h:outputText value="Submitter: "/><h:outputText id="b2_currentUser" value="#{submitAssetHandler.submitAssetInfo.currentUser.uid}"/><br/>
  <h:outputLabel for="b2_group" value="Community"/> <h:selectOneMenu id="b2_group" value="#{submitAssetHandler.submitAssetInfo.group}" converter="ResourceGroupConverter" onchange="submit()"><f:selectItems value="#{submitAssetHandler.submitAssetInfo.groups}"/></h:selectOneMenu> <h:outputText id="b2_communityError" value="#{submitAssetHandler.submitAssetInfo.fieldErrors.communityError}" rendered="#{submitAssetHandler.submitAssetInfo.displayErrors}" styleClass="error"/><br/>
  <h:outputLabel for="b2_assetType" value="Asset type"/> <h:selectOneMenu id="b2_assetType" value="#{submitAssetHandler.submitAssetInfo.assetTypeId}" converter="AssetTypePojoConverter" onchange="submit()"><f:selectItems value="#{submitAssetHandler.submitAssetInfo.assetTypes}"/></h:selectOneMenu> <h:outputText id="b2_typeError" value="#{submitAssetHandler.submitAssetInfo.fieldErrors.typeError}" rendered="#{submitAssetHandler.submitAssetInfo.displayErrors}" styleClass="error"/><br/>
  <h:outputLabel for="b2_tags" value="Tags"/> <h:inputText id="b2_tags" value="#{submitAssetHandler.submitAssetInfo.tags}"/><br/>
  <h:outputText value="Default tags: "/><h:outputText id="b2_defaultTags" value="#{submitAssetHandler.submitAssetInfo.defaultTags}"/><br/>
  <h:outputText value="Creation time: "/><h:outputText id="b2_confirmCreationTime" value="#{submitAssetHandler.submitAssetInfo.confirmCreationTime}"/><br/>
  <h:outputLabel for="b2_creationTimeScale" value="Unit of the creation time"/> <h:selectOneMenu id="b2_creationTimeScale" value="#{submitAssetHandler.submitAssetInfo.creationTimeScale}"><f:selectItems value="#{submitAssetHandler.submitAssetInfo.timeScaleList}"/></h:selectOneMenu><br/>
  <h:outputText value="Usage time: "/><h:outputText id="b2_confirmUsageTime" value="#{submitAssetHandler.submitAssetInfo.confirmUsageTime}"/><br/>
  <h:outputLabel for="b2_communityId" value="Community ID"/> <h:inputText id="b2_communityId" value="#{submitAssetHandler.submitAssetInfo.communityId}"/><br/>
  <h:outputLabel for="b2_usageTimeScale" value="Unit of the usage time"/> <h:selectOneMenu id="b2_usageTimeScale" value="#{submitAssetHandler.submitAssetInfo.usageTimeScale}"><f:selectItems value="#{submitAssetHandler.submitAssetInfo.timeScaleList}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b2_creationTime" value="Creation time"/> <h:inputText id="b2_creationTime" value="#{submitAssetHandler.submitAssetInfo.creationTime}"/><br/>
  <h:outputLabel for="b2_usageTime" value="Usage time"/> <h:inputText id="b2_usageTime" value="#{submitAssetHandler.submitAssetInfo.usageTime}"/><br/>
  <h:outputLabel for="b2_currentAttributeURI" value="Attribute URI"/> <h:inputText id="b2_currentAttributeURI" value="#{submitAssetHandler.submitAssetInfo.currentAttributeURI}"/><br/>
  <h:outputLabel for="b2_currentLinkAttributeValue" value="Link address"/> <h:inputText id="b2_currentLinkAttributeValue" value="#{submitAssetHandler.submitAssetInfo.currentLinkAttributeValue}"/><br/>
  <h:outputLabel for="b2_currentLinkAttributeLabel" value="Link text"/> <h:inputText id="b2_currentLinkAttributeLabel" value="#{submitAssetHandler.submitAssetInfo.currentLinkAttributeLabel}"/><br/>
  <h:dataTable id="b2_customAttributes" value="#{submitAssetHandler.submitAssetInfo.customAttributes}" var="row"><f:facet name="header"><h:outputText value="Attributes"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:dataTable id="b2_initCustomAttributes" value="#{submitAssetHandler.submitAssetInfo.initCustomAttributes}" var="row"><f:facet name="header"><h:outputText value="Initial attributes"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:inputText id="value" value="#{row.attributeValue}" rendered="#{!row.restrictedValues}"/> <h:outputText value="#{row.errorMessage}" styleClass="error"/></h:column></h:dataTable>
  <h:dataTable id="b2_initreloadCustomAttributes" value="#{submitAssetHandler.submitAssetInfo.initreloadCustomAttributes}" var="row"><f:facet name="header"><h:outputText value="Attributes reloaded"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:dataTable id="b2_moreCustomAttributes" value="#{submitAssetHandler.submitAssetInfo.moreCustomAttributes}" var="row"><f:facet name="header"><h:outputText value="More attributes"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:inputText id="value" value="#{row.attributeValue}" rendered="#{!row.restrictedValues}"/> <h:outputText value="#{row.errorMessage}" styleClass="error"/></h:column></h:dataTable>
  <h:outputLabel for="b2_showMoreAttributesSection" value="Show more attributes"/> <h:selectBooleanCheckbox id="b2_showMoreAttributesSection" value="#{submitAssetHandler.submitAssetInfo.showMoreAttributesSection}"/><br/>
  <h:outputLabel for="b2_displayErrors" value="Show errors"/> <h:selectBooleanCheckbox id="b2_displayErrors" value="#{submitAssetHandler.submitAssetInfo.displayErrors}"/><br/>
  <h:outputText id="b2_versionHelp" value="#{submitAssetHandler.submitAssetInfo.versionHelp}"/><br/>
  <h:commandButton id="b2_doNextAction" value="Next" action="#{submitAssetHandler.submitAssetInfo.doNextAction}"/>
  <h:commandButton id="b2_goToAssetConfirmPage" value="#{msg.submit_wiz_confirm}" action="#{submitAssetHandler.submitAssetInfo.goToAssetConfirmPage}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
