<%-- The /admin/group/lifecyclePermissionsSummary page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_LifecyclePermissionsSummary.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_lifecycle_permissions}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_selectedLifecycle" value="Lifecycle"/> <h:selectOneMenu id="b0_selectedLifecycle" value="#{pc_LifecyclePermissionsSummary.selectedLifecycle}"><f:selectItems value="#{pc_LifecyclePermissionsSummary.lifecycles}"/></h:selectOneMenu><br/>
  <h:commandButton id="b0_doApplyPermissionFilter" value="Filter" action="#{pc_LifecyclePermissionsSummary.doApplyPermissionFilter}"/>
  <h:panelGroup rendered="#{pc_LifecyclePermissionsSummary.lifecycle != null}">
  <h3><h:outputText id="b0_browserTitle" value="#{pc_LifecyclePermissionsSummary.browserTitle}" escape="false"/></h3>
  <h:dataTable id="b0_sections" value="#{pc_LifecyclePermissionsSummary.permissions.sections}" var="section">
    <h:column><h:outputText value="#{section.name}"/>
      <h:dataTable value="#{section.permissions}" var="entry">
        <h:column><h:outputText value="#{entry.name}"/></h:column>
        <h:column><h:dataTable value="#{entry.allCapabilities}" var="capability"><h:column><h:outputText value="#{capability.name}"/></h:column><h:column><h:outputText value="#{capability.conditions}"/></h:column></h:dataTable></h:column>
      </h:dataTable>
    </h:column>
  </h:dataTable>
  </h:panelGroup>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
