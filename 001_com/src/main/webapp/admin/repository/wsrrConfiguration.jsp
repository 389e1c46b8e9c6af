<%-- The /admin/repository/wsrrConfiguration page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Configuration.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2>Service registry configuration</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_email_warn_msg" value="Email warn msg"/> <h:inputText id="b0_email_warn_msg" value="#{pc_Configuration.email_warn_msg}"/><br/>
  <h:outputLabel for="b0_email_block_msg" value="Email block msg"/> <h:inputText id="b0_email_block_msg" value="#{pc_Configuration.email_block_msg}"/><br/>
  <h:outputLabel for="b0_checked" value="Checked"/> <h:selectBooleanCheckbox id="b0_checked" value="#{pc_Configuration.checked}"/><br/>
  <h:outputLabel for="b0_checkedDoc" value="Checked doc"/> <h:selectBooleanCheckbox id="b0_checkedDoc" value="#{pc_Configuration.checkedDoc}"/><br/>
  <h:outputLabel for="b0_checkedAbd" value="Checked abd"/> <h:selectBooleanCheckbox id="b0_checkedAbd" value="#{pc_Configuration.checkedAbd}"/><br/>
  <h:outputLabel for="b0_checkedWS" value="Checked ws"/> <h:selectBooleanCheckbox id="b0_checkedWS" value="#{pc_Configuration.checkedWS}"/><br/>
  <h:outputText value="Repository id: "/><h:outputText id="b0_repositoryId" value="#{pc_Configuration.repositoryId}"/><br/>
  <h:outputLabel for="b0_repositoryName" value="Repository name"/> <h:inputText id="b0_repositoryName" value="#{pc_Configuration.repositoryName}"/><br/>
  <h:outputText value="Db version: "/><h:outputText id="b0_dbVersion" value="#{pc_Configuration.dbVersion}"/><br/>
  <h:outputText value="Software version: "/><h:outputText id="b0_softwareVersion" value="#{pc_Configuration.softwareVersion}"/><br/>
  <h:outputLabel for="b0_currentServerPath" value="Current server path"/> <h:inputText id="b0_currentServerPath" value="#{pc_Configuration.currentServerPath}"/><br/>
  <h:outputText value="Suggested server path: "/><h:outputText id="b0_suggestedServerPath" value="#{pc_Configuration.suggestedServerPath}"/><br/>
  <h:outputText value="Suggested server path string: "/><h:outputText id="b0_suggestedServerPathString" value="#{pc_Configuration.suggestedServerPathString}"/><br/>
  <h:outputLabel for="b0_mailServer" value="Mail server"/> <h:inputText id="b0_mailServer" value="#{pc_Configuration.mailServer}"/><br/>
  <h:outputLabel for="b0_administratorEmailAddress" value="Administrator email address"/> <h:inputText id="b0_administratorEmailAddress" value="#{pc_Configuration.administratorEmailAddress}"/><br/>
  <h:outputLabel for="b0_emailReturnAddress" value="Email return address"/> <h:inputText id="b0_emailReturnAddress" value="#{pc_Configuration.emailReturnAddress}"/><br/>
  <h:outputLabel for="b0_emailReturnName" value="Email return name"/> <h:inputText id="b0_emailReturnName" value="#{pc_Configuration.emailReturnName}"/><br/>
  <h:outputLabel for="b0_maximumNumberOfSessionsPerUser" value="Maximum number of sessions per user"/> <h:inputText id="b0_maximumNumberOfSessionsPerUser" value="#{pc_Configuration.maximumNumberOfSessionsPerUser}"/><br/>
  <h:outputLabel for="b0_mavenSessionTimeout" value="Maven session timeout"/> <h:inputText id="b0_mavenSessionTimeout" value="#{pc_Configuration.mavenSessionTimeout}"/><br/>
  <h:outputLabel for="b0_enableAutoFeaturedContent" value="Enable auto featured content"/> <h:selectBooleanCheckbox id="b0_enableAutoFeaturedContent" value="#{pc_Configuration.enableAutoFeaturedContent}"/><br/>
  <h:outputLabel for="b0_enablePopularityIndexing" value="Enable popularity indexing"/> <h:selectBooleanCheckbox id="b0_enablePopularityIndexing" value="#{pc_Configuration.enablePopularityIndexing}"/><br/>
  <h:outputText value="Repository local folder read only: "/><h:outputText id="b0_ramLocalFolderReadOnly" value="#{pc_Configuration.ramLocalFolderReadOnly}"/><br/>
  <h:outputLabel for="b0_ramLocalFolder" value="Repository local folder"/> <h:inputText id="b0_ramLocalFolder" value="#{pc_Configuration.ramLocalFolder}"/><br/>
  <h:outputText value="Index folder read only: "/><h:outputText id="b0_indexFolderReadOnly" value="#{pc_Configuration.indexFolderReadOnly}"/><br/>
  <h:outputLabel for="b0_indexFolder" value="Index folder"/> <h:inputText id="b0_indexFolder" value="#{pc_Configuration.indexFolder}"/><br/>
  <h:outputText value="Repository persist folder read only: "/><h:outputText id="b0_ramPersistFolderReadOnly" value="#{pc_Configuration.ramPersistFolderReadOnly}"/><br/>
  <h:outputLabel for="b0_ramPersistFolder" value="Repository persist folder"/> <h:inputText id="b0_ramPersistFolder" value="#{pc_Configuration.ramPersistFolder}"/><br/>
  <h:outputLabel for="b0_abdPath" value="Abd path"/> <h:inputText id="b0_abdPath" value="#{pc_Configuration.abdPath}"/><br/>
  <h:outputText value="Suggested abd path: "/><h:outputText id="b0_suggestedAbdPath" value="#{pc_Configuration.suggestedAbdPath}"/><br/>
  <h:outputLabel for="b0_docPath" value="Doc path"/> <h:inputText id="b0_docPath" value="#{pc_Configuration.docPath}"/><br/>
  <h:outputText value="Suggested doc path: "/><h:outputText id="b0_suggestedDocPath" value="#{pc_Configuration.suggestedDocPath}"/><br/>
  <h:outputText value="Suggested doc path string: "/><h:outputText id="b0_suggestedDocPathString" value="#{pc_Configuration.suggestedDocPathString}"/><br/>
  <h:outputLabel for="b0_webServicesPath" value="Web services path"/> <h:inputText id="b0_webServicesPath" value="#{pc_Configuration.webServicesPath}"/><br/>
  <h:outputText value="Suggested web services path: "/><h:outputText id="b0_suggestedWebServicesPath" value="#{pc_Configuration.suggestedWebServicesPath}"/><br/>
  <h:outputText value="Suggested web services path string: "/><h:outputText id="b0_suggestedWebServicesPathString" value="#{pc_Configuration.suggestedWebServicesPathString}"/><br/>
  <h:outputLabel for="b0_rTCDisabled" value="R tcdisabled"/> <h:selectBooleanCheckbox id="b0_rTCDisabled" value="#{pc_Configuration.RTCDisabled}"/><br/>
  <h:outputLabel for="b0_rTCPath" value="R tcpath"/> <h:inputText id="b0_rTCPath" value="#{pc_Configuration.RTCPath}"/><br/>
  <h:outputLabel for="b0_rTCTimeout" value="R tctimeout"/> <h:inputText id="b0_rTCTimeout" value="#{pc_Configuration.RTCTimeout}"/><br/>
  <h:outputText value="Suggested rtcpath: "/><h:outputText id="b0_suggestedRTCPath" value="#{pc_Configuration.suggestedRTCPath}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
