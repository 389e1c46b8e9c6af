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
  <h:dataTable id="b2_categoriationErrors" value="#{submitAssetHandler.submitAssetClassify.categoriationErrors}" var="row"><f:facet name="header"><h:outputText value="Categorization errors"/></f:facet><h:column><h:outputText value="#{row.errorMessage}"/></h:column></h:dataTable>
  <h:dataTable id="b2_schemaWrappers" value="#{submitAssetHandler.submitAssetClassify.schemaWrappers}" var="row"><f:facet name="header"><h:outputText value="Category schemas"/></f:facet><h:column><h:outputText value="#{row.name}"/><h:dataTable id="categories" value="#{row.categories}" var="category"><h:column><h:selectBooleanCheckbox id="set" value="#{category.set}"/> <h:outputText value="#{category.name}"/><h:dataTable id="sub1" value="#{category.subCategories}" var="sub1"><h:column><h:selectBooleanCheckbox id="set" value="#{sub1.set}"/> <h:outputText value="#{sub1.name}"/><h:dataTable id="sub2" value="#{sub1.subCategories}" var="sub2"><h:column><h:selectBooleanCheckbox id="set" value="#{sub2.set}"/> <h:outputText value="#{sub2.name}"/><h:dataTable id="sub3" value="#{sub2.subCategories}" var="sub3"><h:column><h:selectBooleanCheckbox id="set" value="#{sub3.set}"/> <h:outputText value="#{sub3.name}"/></h:column></h:dataTable></h:column></h:dataTable></h:column></h:dataTable></h:column></h:dataTable></h:column></h:dataTable>
  <h:commandButton id="b2_doFinishAction" value="Finish" action="#{submitAssetHandler.submitAssetClassify.doFinishAction}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
