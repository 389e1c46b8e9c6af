<%-- The /submit/submitAssetClassify page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Submission.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.submit_wiz_categorize}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_hiddenSubmitId" value="Hidden submit id"/> <h:inputText id="b0_hiddenSubmitId" value="#{pc_Submission.hiddenSubmitId}"/><br/>
  <h:outputLabel for="b0_refererURL" value="Referer url"/> <h:inputText id="b0_refererURL" value="#{pc_Submission.refererURL}"/><br/>
</h:panelGroup>
<h:panelGroup id="b1" layout="block">
  <h:outputText value="Submit id: "/><h:outputText id="b1_submitId" value="#{submitAssetHandler.submitId}"/><br/>
  <h:outputText value="Comments required: "/><h:outputText id="b1_commentsRequired" value="#{submitAssetHandler.commentsRequired}"/><br/>
  <h:outputText value="Complete: "/><h:outputText id="b1_complete" value="#{submitAssetHandler.complete}"/><br/>
  <h:outputText value="Submit no review disabled: "/><h:outputText id="b1_submitNoReviewDisabled" value="#{submitAssetHandler.submitNoReviewDisabled}"/><br/>
  <h:outputText value="Submit for review disabled: "/><h:outputText id="b1_submitForReviewDisabled" value="#{submitAssetHandler.submitForReviewDisabled}"/><br/>
  <h:panelGroup rendered="#{submitAssetHandler.updateMode}"><h:outputText value="Update no review disabled: "/><h:outputText id="b1_updateNoReviewDisabled" value="#{submitAssetHandler.updateNoReviewDisabled}"/><br/></h:panelGroup>
  <h:panelGroup rendered="#{submitAssetHandler.updateMode}"><h:outputText value="Update for review disabled: "/><h:outputText id="b1_updateForReviewDisabled" value="#{submitAssetHandler.updateForReviewDisabled}"/><br/></h:panelGroup>
  <h:outputText value="Save as draft disabled: "/><h:outputText id="b1_saveAsDraftDisabled" value="#{submitAssetHandler.saveAsDraftDisabled}"/><br/>
  <h:outputText value="Save as is disabled: "/><h:outputText id="b1_saveAsIsDisabled" value="#{submitAssetHandler.saveAsIsDisabled}"/><br/>
  <h:outputText value="Active: "/><h:outputText id="b1_active" value="#{submitAssetHandler.active}"/><br/>
  <h:outputLabel for="b1_saveButtonLabel" value="Save button label"/> <h:inputText id="b1_saveButtonLabel" value="#{submitAssetHandler.saveButtonLabel}"/><br/>
  <h:outputText value="Available: "/><h:outputText id="b1_available" value="#{submitAssetHandler.available}"/><br/>
  <h:outputText value="Submit or update title: "/><h:outputText id="b1_submitOrUpdateTitle" value="#{submitAssetHandler.submitOrUpdateTitle}"/><br/>
  <h:outputText value="Submit or update name: "/><h:outputText id="b1_submitOrUpdateName" value="#{submitAssetHandler.submitOrUpdateName}"/><br/>
  <h:outputText value="Submit or update button name: "/><h:outputText id="b1_submitOrUpdateButtonName" value="#{submitAssetHandler.submitOrUpdateButtonName}"/><br/>
  <h:outputText value="Update mode: "/><h:outputText id="b1_updateMode" value="#{submitAssetHandler.updateMode}"/><br/>
  <h:outputText value="Show review process dialog: "/><h:outputText id="b1_showReviewProcessDialog" value="#{submitAssetHandler.showReviewProcessDialog}"/><br/>
  <h:dataTable id="b1_reviewOptions" value="#{submitAssetHandler.reviewOptions}" var="row"><f:facet name="header"><h:outputText value="Review options"/></f:facet><h:column><h:outputText value="#{row.label}"/></h:column></h:dataTable>
  <h:outputText value="Review option as is name: "/><h:outputText id="b1_reviewOptionAsIsName" value="#{submitAssetHandler.reviewOptionAsIsName}"/><br/>
  <h:outputText value="Review option submit review process name: "/><h:outputText id="b1_reviewOptionSubmitReviewProcessName" value="#{submitAssetHandler.reviewOptionSubmitReviewProcessName}"/><br/>
  <h:outputText value="Duplicate mode: "/><h:outputText id="b1_duplicateMode" value="#{submitAssetHandler.duplicateMode}"/><br/>
  <h:outputText value="Create new version mode: "/><h:outputText id="b1_createNewVersionMode" value="#{submitAssetHandler.createNewVersionMode}"/><br/>
  <h:outputLabel for="b1_hiddenURL" value="Hidden url"/> <h:inputText id="b1_hiddenURL" value="#{submitAssetHandler.hiddenURL}"/><br/>
  <h:outputLabel for="b1_processComplete" value="Process complete"/> <h:selectBooleanCheckbox id="b1_processComplete" value="#{submitAssetHandler.processComplete}"/><br/>
  <h:outputText value="Submit like another mode: "/><h:outputText id="b1_submitLikeAnotherMode" value="#{submitAssetHandler.submitLikeAnotherMode}"/><br/>
  <h:outputText value="Version change: "/><h:outputText id="b1_versionChange" value="#{submitAssetHandler.versionChange}"/><br/>
  <h:outputText value="In lifecycle: "/><h:outputText id="b1_inLifecycle" value="#{submitAssetHandler.inLifecycle}"/><br/>
  <h:outputLabel for="b1_currentTab" value="Current tab"/> <h:inputText id="b1_currentTab" value="#{submitAssetHandler.currentTab}"/><br/>
  <h:outputText value="Submit asset guid: "/><h:outputText id="b1_submitAssetGuid" value="#{submitAssetHandler.submitAssetGuid}"/><br/>
  <h:outputText value="Server base path: "/><h:outputText id="b1_serverBasePath" value="#{submitAssetHandler.serverBasePath}"/><br/>
  <h:outputText value="Referer: "/><h:outputText id="b1_referer" value="#{submitAssetHandler.referer}"/><br/>
  <h:commandButton id="b1_doCancelAction" value="Cancel" action="#{submitAssetHandler.doCancelAction}"/>
  <h:commandButton id="b1_doFinishAction" value="Finish" action="#{submitAssetHandler.doFinishAction}"/>
  <h:commandButton id="b1_doFinishCreateNewAction" value="Finish create new" action="#{submitAssetHandler.doFinishCreateNewAction}" rendered="#{submitAssetHandler.updateMode}"/>
  <h:commandButton id="b1_doSubmitAsIsFinishAction" value="Submit as is finish" action="#{submitAssetHandler.doSubmitAsIsFinishAction}"/>
  <h:commandButton id="b1_doSubmitForReviewFinishAction" value="Submit for review finish" action="#{submitAssetHandler.doSubmitForReviewFinishAction}"/>
  <h:commandButton id="b1_doCreateNewVersionAction" value="Create new version" action="#{submitAssetHandler.doCreateNewVersionAction}" rendered="#{!empty param.guid}"/>
  <h:commandButton id="b1_doSubmitLikeThisAction" value="Submit like this" action="#{submitAssetHandler.doSubmitLikeThisAction}" rendered="#{!empty param.guid}"/>
  <h:commandButton id="b1_goToAssetInfoPage" value="#{msg.submit_wiz_describe}" action="#{submitAssetHandler.goToAssetInfoPage}"/>
  <h:commandButton id="b1_goToAssetFilePage" value="#{msg.submit_wiz_attach}" action="#{submitAssetHandler.goToAssetFilePage}"/>
  <h:commandButton id="b1_goToAssetClassifyPage" value="#{msg.submit_wiz_categorize}" action="#{submitAssetHandler.goToAssetClassifyPage}"/>
  <h:commandButton id="b1_goToAssetRelationshipPage" value="#{msg.submit_wiz_associate}" action="#{submitAssetHandler.goToAssetRelationshipPage}"/>
  <h:commandButton id="b1_goToAssetConfirmPage" value="#{msg.submit_wiz_confirm}" action="#{submitAssetHandler.goToAssetConfirmPage}"/>
</h:panelGroup>
<h:panelGroup id="b2" layout="block">
  <h:outputText value="Completed: "/><h:outputText id="b2_completed" value="#{submitAssetHandler.submitAssetClassify.completed}"/><br/>
  <h:outputText value="Enabled: "/><h:outputText id="b2_enabled" value="#{submitAssetHandler.submitAssetClassify.enabled}"/><br/>
  <h:dataTable id="b2_categoriationErrors" value="#{submitAssetHandler.submitAssetClassify.categoriationErrors}" var="row"><f:facet name="header"><h:outputText value="Categorization errors"/></f:facet><h:column><h:outputText value="#{row.errorMessage}"/></h:column></h:dataTable>
  <h:dataTable id="b2_schemaWrappers" value="#{submitAssetHandler.submitAssetClassify.schemaWrappers}" var="row"><f:facet name="header"><h:outputText value="Category schemas"/></f:facet><h:column><h:outputText value="#{row.name}"/><h:dataTable id="categories" value="#{row.categories}" var="category"><h:column><h:selectBooleanCheckbox id="set" value="#{category.set}"/> <h:outputText value="#{category.name}"/><h:dataTable id="sub1" value="#{category.subCategories}" var="sub1"><h:column><h:selectBooleanCheckbox id="set" value="#{sub1.set}"/> <h:outputText value="#{sub1.name}"/><h:dataTable id="sub2" value="#{sub1.subCategories}" var="sub2"><h:column><h:selectBooleanCheckbox id="set" value="#{sub2.set}"/> <h:outputText value="#{sub2.name}"/><h:dataTable id="sub3" value="#{sub2.subCategories}" var="sub3"><h:column><h:selectBooleanCheckbox id="set" value="#{sub3.set}"/> <h:outputText value="#{sub3.name}"/></h:column></h:dataTable></h:column></h:dataTable></h:column></h:dataTable></h:column></h:dataTable></h:column></h:dataTable>
  <h:commandButton id="b2_doFinishAction" value="Finish" action="#{submitAssetHandler.submitAssetClassify.doFinishAction}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
