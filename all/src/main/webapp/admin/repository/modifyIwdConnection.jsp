<%-- The /admin/repository/modifyIwdConnection page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ModifyIwdConnection.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Modify deployer connection</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_ModifyIwdConnection.name}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputText id="b0_description" value="#{pc_ModifyIwdConnection.description}"/><br/>
  <h:outputLabel for="b0_url" value="URL"/> <h:inputText id="b0_url" value="#{pc_ModifyIwdConnection.url}" size="60"/><br/>
  <h:outputLabel for="b0_user" value="User"/> <h:inputText id="b0_user" value="#{pc_ModifyIwdConnection.user}"/><br/>
  <h:outputLabel for="b0_password" value="Password"/> <h:inputSecret id="b0_password" value="#{pc_ModifyIwdConnection.password.value}" autocomplete="off" redisplay="true"/><br/>
  <h:commandButton id="b0_doUpdate" value="Save" action="#{pc_ModifyIwdConnection.doUpdate}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_ModifyIwdConnection.doCancel}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
