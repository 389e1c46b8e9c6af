<%-- The /admin/group/selectLifecycle page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_SelectLifecycle.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_review_create}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_selectedMasterLifecycle" value="Master lifecycle"/> <h:selectOneMenu id="b0_selectedMasterLifecycle" value="#{pc_SelectLifecycle.selectedMasterLifecycle}"><f:selectItems value="#{pc_SelectLifecycle.masterLifecycleList}"/></h:selectOneMenu><br/>
  <h:panelGroup rendered="#{pc_SelectLifecycle.existingLifecycle != null}"><h:outputText id="b0_remasterSectionTitle" value="#{pc_SelectLifecycle.remasterSectionTitle}"/><br/>
  <h:outputText value="ID of the existing lifecycle: "/><h:outputText id="b0_existingLifecycleId" value="#{pc_SelectLifecycle.existingLifecycleId}"/><br/></h:panelGroup>
  <h:commandButton id="b0_doCreateLifecycle" value="Create lifecycle" action="#{pc_SelectLifecycle.doCreateLifecycle}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
