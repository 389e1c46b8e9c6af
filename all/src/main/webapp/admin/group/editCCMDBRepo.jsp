<%-- The /admin/group/editCCMDBRepo page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Connections.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_ccmdb_connection}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_EditCCMDBRepo.config.name}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputText id="b0_description" value="#{pc_EditCCMDBRepo.config.description}" size="60"/><br/>
  <h:outputLabel for="b0_url" value="URL"/> <h:inputText id="b0_url" value="#{pc_EditCCMDBRepo.config.URL}" size="60"/><br/>
  <h:outputLabel for="b0_login" value="User"/> <h:inputText id="b0_login" value="#{pc_EditCCMDBRepo.config.login}"/><br/>
  <h:outputLabel for="b0_password" value="Password"/> <h:inputSecret id="b0_password" value="#{pc_EditCCMDBRepo.password.value}" autocomplete="off" redisplay="true"/><br/>
  <h:outputLabel for="b0_timerInterval" value="Synchronization interval"/> <h:inputText id="b0_timerInterval" value="#{pc_EditCCMDBRepo.config.timerInterval}"/><br/>
  <h:outputLabel for="b0_ftpServerName" value="FTP server"/> <h:inputText id="b0_ftpServerName" value="#{pc_EditCCMDBRepo.config.ftpServerName}"/><br/>
  <h:outputLabel for="b0_ftpUser" value="FTP user"/> <h:inputText id="b0_ftpUser" value="#{pc_EditCCMDBRepo.config.ftpUser}"/><br/>
  <h:outputLabel for="b0_ftpPassword" value="FTP password"/> <h:inputSecret id="b0_ftpPassword" value="#{pc_EditCCMDBRepo.ftpPassword.value}" autocomplete="off" redisplay="true"/><br/>
  <h:outputLabel for="b0_ftpTargetDir" value="FTP folder"/> <h:inputText id="b0_ftpTargetDir" value="#{pc_EditCCMDBRepo.config.ftpTargetDir}"/><br/>
  <h:outputLabel for="b0_searchQuery" value="Search query"/> <h:inputText id="b0_searchQuery" value="#{pc_EditCCMDBRepo.config.searchQuery}" size="60"/><br/>
  <h:commandButton id="b0_doUpdateRepo" value="Save" action="#{pc_EditCCMDBRepo.doUpdateRepo}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_EditCCMDBRepo.doCancel}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
