<%-- The /admin/repository/confirmDeleteLifecycle page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ConfirmDeleteLifecycle.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Confirm delete lifecycle</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_selectedMasterLifecycle" value="Master lifecycle"/> <h:selectOneMenu id="b0_selectedMasterLifecycle" value="#{pc_ConfirmDeleteLifecycle.selectedMasterLifecycle}"><f:selectItems value="#{pc_ConfirmDeleteLifecycle.masterLifecycleList}"/></h:selectOneMenu><br/>
  <h:commandButton id="b0_doDeleteLifecycle" value="Delete lifecycle" action="#{pc_ConfirmDeleteLifecycle.doDeleteLifecycle}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
