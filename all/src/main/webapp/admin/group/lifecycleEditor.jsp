<%-- The /admin/group/lifecycleEditor page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_LifecycleEditor.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_review_create}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Master lifecycle ID: "/><h:outputText id="b0_masterLifecycleId" value="#{pc_LifecycleEditor.masterLifecycleId}"/><br/>
  <h:outputText value="Lifecycle ID: "/><h:outputText id="b0_lifecycleId" value="#{pc_LifecycleEditor.lifecycleId}"/><br/>
  <ram:lifecycleVisualization id="b0_visualLifecycle" value="#{pc_LifecycleEditor.visualLifecycle}" editable="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
