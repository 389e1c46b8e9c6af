<%-- The /admin/group/editWSRRRepo page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Connections.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_wsrr_connection}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_EditWSRRRepo.config.name}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputText id="b0_description" value="#{pc_EditWSRRRepo.config.description}" size="60"/><br/>
  <h:outputLabel for="b0_url" value="URL"/> <h:inputText id="b0_url" value="#{pc_EditWSRRRepo.config.URL}" size="60"/><br/>
  <h:outputLabel for="b0_login" value="User"/> <h:inputText id="b0_login" value="#{pc_EditWSRRRepo.config.login}"/><br/>
  <h:outputLabel for="b0_password" value="Password"/> <h:inputSecret id="b0_password" value="#{pc_EditWSRRRepo.password.value}" autocomplete="off" redisplay="true"/><br/>
  <h:outputLabel for="b0_timerInterval" value="Synchronization interval"/> <h:inputText id="b0_timerInterval" value="#{pc_EditWSRRRepo.config.timerInterval}"/><br/>
  <h:outputLabel for="b0_connectionType" value="Connection type"/> <h:selectOneMenu id="b0_connectionType" value="#{pc_EditWSRRRepo.config.connectionType}"><f:selectItems value="#{pc_EditWSRRRepo.connectionTypes}"/></h:selectOneMenu><br/>
  <h:commandButton id="b0_doUpdateRepo" value="Save" action="#{pc_EditWSRRRepo.doUpdateRepo}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_EditWSRRRepo.doCancel}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
