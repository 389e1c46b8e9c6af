<%-- The /admin/repository/modifyIwdConnection page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ModifyIwdConnection.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2>Modify deployer connection</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_key" value="Key"/> <h:inputText id="b0_key" value="#{pc_ModifyIwdConnection.key}"/><br/>
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_ModifyIwdConnection.name}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputText id="b0_description" value="#{pc_ModifyIwdConnection.description}"/><br/>
  <h:outputLabel for="b0_url" value="Url"/> <h:inputText id="b0_url" value="#{pc_ModifyIwdConnection.url}"/><br/>
  <h:outputLabel for="b0_user" value="User"/> <h:inputText id="b0_user" value="#{pc_ModifyIwdConnection.user}"/><br/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_ModifyIwdConnection.doCancel}"/>
  <h:commandButton id="b0_doUpdate" value="Update" action="#{pc_ModifyIwdConnection.doUpdate}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
