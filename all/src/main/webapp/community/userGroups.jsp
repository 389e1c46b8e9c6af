<%-- The /community/userGroups page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_UserGroups.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_users_group}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_userGroups" value="#{pc_UserGroups.userGroups}" var="row"><f:facet name="header"><h:outputText value="#{msg.navigation_admin_teamspace_users_group}"/></f:facet>
    <h:column><h:outputText value="#{row.groupName}" styleClass="#{param.ugid == row.groupId ? 'selected' : ''}"/></h:column>
    <h:column><h:outputText value="#{row.groupDescription}"/></h:column>
    <h:column><h:dataTable value="#{row.roles}" var="role"><h:column><h:outputText value="#{role.roleName}"/></h:column></h:dataTable></h:column></h:dataTable>
  <h:outputText value="Number of groups: "/><h:outputText id="b0_groupCount" value="#{pc_UserGroups.groupCount}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
