<%-- The /update/updateAssetFile page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_Submission.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.submit_wiz_attach}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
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
  <h:outputText value="Size of the uploaded files: "/><h:outputText id="b2_uploadedFilesSizeString" value="#{submitAssetHandler.submitAssetFile.uploadedFilesSizeString}"/><br/>
  <h:outputLabel for="b2_possibleNonExistentFile" value="The file may not exist"/> <h:selectBooleanCheckbox id="b2_possibleNonExistentFile" value="#{submitAssetHandler.submitAssetFile.possibleNonExistentFile}"/><br/>
  <h:dataTable id="b2_artifactConstraintsErrors" value="#{submitAssetHandler.submitAssetFile.artifactConstraintsErrors}" var="row"><f:facet name="header"><h:outputText value="Artifact errors"/></f:facet><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:outputLabel for="b2_usedAppletLast" value="The applet was used last"/> <h:selectBooleanCheckbox id="b2_usedAppletLast" value="#{submitAssetHandler.submitAssetFile.usedAppletLast}"/><br/>
  <h:dataTable id="b2_artifactsToRemove" value="#{submitAssetHandler.submitAssetFile.artifactsToRemove}" var="row"><f:facet name="header"><h:outputText value="Artifacts to remove"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Uploaded file: "/><h:outputText id="b2_uploadedFilename" value="#{submitAssetHandler.submitAssetFile.uploadedFilename}"/><br/>
  <h:outputLabel for="assetZipUpload" value="Asset file (zip)"/> <hx:fileupload id="assetZipUpload" binding="#{submitAssetHandler.submitAssetFile.assetZipUpload}"/><br/>
  <h:outputLabel for="b2_currentPath" value="Folder"/> <h:inputText id="b2_currentPath" value="#{submitAssetHandler.submitAssetFile.currentPath}"/><br/>
  <h:dataTable id="b2_artifacts" value="#{submitAssetHandler.submitAssetFile.artifacts}" var="row"><f:facet name="header"><h:outputText value="Artifacts"/></f:facet><h:column><h:outputText value="#{row.path}"/></h:column><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.size}"/></h:column><h:column><h:commandLink id="remove" value="Remove" action="#{submitAssetHandler.submitAssetFile.removeArtifact(row.name, row.path)}"/></h:column></h:dataTable>
  <h:outputLabel for="b2_displayErrors" value="Show errors"/> <h:selectBooleanCheckbox id="b2_displayErrors" value="#{submitAssetHandler.submitAssetFile.displayErrors}"/><br/>
  <h:commandButton id="b2_doResetPossibleNonExistentFile" value="The file exists" action="#{submitAssetHandler.submitAssetFile.doResetPossibleNonExistentFile}"/>
  <h:commandButton id="b2_doNextAction" value="Next" action="#{submitAssetHandler.submitAssetFile.doNextAction}"/>
  <h:commandButton id="b2_doUpload" value="Upload" action="#{submitAssetHandler.submitAssetFile.doUpload}"/>
  <h:commandButton id="b2_doBackAction" value="Back" action="#{submitAssetHandler.submitAssetFile.doBackAction}"/>
  <h:commandButton id="b2_doAddArtifactFile" value="Add a file" action="#{submitAssetHandler.submitAssetFile.doAddArtifactFile}"/>
  <h:commandButton id="b2_doFinishAction" value="Finish" action="#{submitAssetHandler.submitAssetFile.doFinishAction}"/>
  <h:commandButton id="b2_goToAssetConfirmPage" value="#{msg.submit_wiz_confirm}" action="#{submitAssetHandler.submitAssetFile.goToAssetConfirmPage}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
