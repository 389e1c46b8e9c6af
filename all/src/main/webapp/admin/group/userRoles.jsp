<%-- The /admin/group/userRoles page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_UserRoles.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_user}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:graphicImage value="#{pc_UserRoles.userImage}" title="#{pc_UserRoles.userImageAlt}"/> <h:outputText id="b0_displayName" value="#{pc_UserRoles.displayName}"/><br/>
  <h:dataTable id="b0_allRoles" value="#{pc_UserRoles.allRoles}" var="row"><f:facet name="header"><h:outputText value="Roles"/></f:facet>
    <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}" disabled="#{row.inherited or row.assetRelationshipRole}"/></h:column>
    <h:column><h:outputText value="#{row.roleName}"/></h:column>
    <h:column><h:outputText value="#{row.hoverText}"/></h:column>
  </h:dataTable>
  <h:commandButton id="b0_selectAssigned" value="Select the assigned" action="#{pc_UserRoles.selectAssigned}" rendered="#{pc_UserRoles.canUnAssign}"/>
  <h:commandButton id="b0_clearAssigned" value="Clear the assigned" action="#{pc_UserRoles.clearAssigned}" rendered="#{pc_UserRoles.canUnAssign}"/>
  <h:commandButton id="b0_selectNotAssigned" value="Select the not assigned" action="#{pc_UserRoles.selectNotAssigned}" rendered="#{pc_UserRoles.canAssign}"/>
  <h:commandButton id="b0_clearNotAssigned" value="Clear the not assigned" action="#{pc_UserRoles.clearNotAssigned}" rendered="#{pc_UserRoles.canAssign}"/><br/>
  <h:commandButton id="b0_updateRoles" value="Save roles" action="#{pc_UserRoles.updateRoles}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
