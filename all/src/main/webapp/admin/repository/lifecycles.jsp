<%-- The /admin/repository/lifecycles page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Lifecycles.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_master_lifecycles}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_masterLifecycles" value="#{pc_Lifecycles.masterLifecycles}" var="row"><f:facet name="header"><h:outputText value="Master lifecycles"/></f:facet>
    <h:column><h:outputLink value="lifecycleEditor.faces"><f:param name="rpid" value="#{row.identifier}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
    <h:column><h:outputLink value="confirmDeleteLifecycle.faces" rendered="#{!row.implict}"><f:param name="rpid" value="#{row.identifier}"/><h:outputText value="Delete"/></h:outputLink></h:column>
  </h:dataTable>
  <h:outputLink value="workflows.faces"><h:outputText value="Create a master lifecycle"/></h:outputLink>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
