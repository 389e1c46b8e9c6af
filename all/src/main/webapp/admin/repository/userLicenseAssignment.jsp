<%-- The /admin/repository/userLicenseAssignment page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_UserLicenseAssignment.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_user_assignment}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Licence: "/><h:outputText id="b0_licenseDisplayName" value="#{pc_UserLicenseAssignment.licenseDisplayName}"/><br/>
  <h:outputText value="Remaining licences: "/><h:outputText id="b0_remainingLicenses" value="#{pc_UserLicenseAssignment.remainingLicenses}"/><br/>
  <h:outputText id="b0_addUsersHelpSectionInstructions" value="#{pc_UserLicenseAssignment.addUsersHelpSectionInstructions}"/><br/>
  <h:outputText value="Number of users: "/><h:outputText id="b0_userCount" value="#{pc_UserLicenseAssignment.userCount}"/><br/>
  <h:dataTable id="b0_assignmentsTable" binding="#{pc_UserLicenseAssignment.assignmentsTable}" value="#{pc_UserLicenseAssignment.assignments}" var="row" rows="#{pc_UserLicenseAssignment.rowsPerPage}"><f:facet name="header"><h:outputText value="Assignments"/></f:facet>
    <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column>
    <h:column><h:outputText value="#{row.userName}"/></h:column>
    <h:column><h:outputText value="#{row.userId}"/></h:column>
    <h:column><h:outputText value="#{row.email}"/></h:column>
    <h:column><h:outputText value="#{row.lastAllocation}"/></h:column>
  </h:dataTable>
  <h:outputLabel for="b0_searchTerm" value="Search term"/> <h:inputText id="b0_searchTerm" value="#{pc_UserLicenseAssignment.searchTerm}"/><br/>
  <h:outputLabel for="b0_users" value="Users"/> <h:inputText id="b0_users" value="#{pc_UserLicenseAssignment.users}"/><br/>
  <h:commandButton id="b0_doRemoveSelectedUsers" value="Remove the selected users" action="#{pc_UserLicenseAssignment.doRemoveSelectedUsers}"/>
  <h:commandButton id="b0_doSearchUsers" value="Search users" action="#{pc_UserLicenseAssignment.doSearchUsers}"/>
  <h:commandButton id="b0_doAddUsersAction" value="Add users" action="#{pc_UserLicenseAssignment.doAddUsersAction}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
