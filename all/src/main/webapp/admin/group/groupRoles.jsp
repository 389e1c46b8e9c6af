<%-- The /admin/group/groupRoles page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_GroupRoles.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_roles}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_roles" value="#{pc_GroupRoles.roles}" var="row"><f:facet name="header"><h:outputText value="Roles"/></f:facet>
    <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}" rendered="#{row.canSelect}"/></h:column>
    <h:column><h:outputLink value="roleEntitlements.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="rid" value="#{row.roleId}"/><h:outputText value="#{row.roleName}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.hoverText}"/></h:column>
  </h:dataTable>
  <h:commandButton id="b0_createNewRole" value="New role" action="#{pc_GroupRoles.createNewRole}"/>
  <h:commandButton id="b0_deleteSelectedRoles" value="Delete selected roles" action="#{pc_GroupRoles.deleteSelectedRoles}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
