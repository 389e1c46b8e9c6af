<%-- The /admin/group/users page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Users.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_users}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_selectedRole" value="Role"/> <h:selectOneMenu id="b0_selectedRole" value="#{pc_Users.selectedRole}" converter="RepositoryRoleConverter"><f:selectItems value="#{pc_Users.roles}"/></h:selectOneMenu>
  <h:outputLabel for="b0_txtFilter" value="Name"/> <h:inputText id="b0_txtFilter" value="#{pc_Users.txtFilter}"/>
  <h:commandButton id="b0_filter" value="Filter"/><br/>
  <h:dataTable id="b0_tableEntries" value="#{pc_Users.tableEntries}" var="row"><f:facet name="header"><h:outputText value="#{msg.navigation_admin_teamspace_users}"/></f:facet>
    <h:column><h:graphicImage value="#{row.image}" title="#{row.imageHoverText}"/> <h:outputLink value="../../secure/userDetail.faces"><f:param name="uid" value="#{row.uid}"/><h:outputText value="#{row.userName}"/></h:outputLink></h:column>
    <h:column><h:dataTable value="#{row.roles}" var="item"><h:column><h:outputText value="#{item.roleName}"/></h:column></h:dataTable></h:column>
    <h:column><h:dataTable value="#{row.groups}" var="item"><h:column><h:outputText value="#{item.groupName}"/></h:column></h:dataTable></h:column>
    <h:column><h:commandButton id="editRoles" value="Roles"><f:setPropertyActionListener target="#{pc_Users.clearWizard}" value="#{row.uid}"/></h:commandButton>
      <h:commandLink id="remove" action="#{pc_Users.removeUser}" rendered="#{row.canSelect}"><f:param name="userId" value="#{row.uid}"/><h:outputText value="Remove"/></h:commandLink></h:column>
  </h:dataTable>
  <h:panelGroup rendered="#{empty pc_Users.searchResults}">
    <h:outputLabel for="b0_searchText" value="Find users"/> <h:inputText id="b0_searchText" value="#{pc_Users.searchText}"/>
    <h:panelGroup rendered="#{pc_Users.showSearchScopeOption}"><h:selectBooleanCheckbox id="b0_searchLDAP" value="#{pc_Users.searchLDAP}"/> <h:outputLabel for="b0_searchLDAP" value="Search the user directory"/></h:panelGroup>
    <h:commandButton id="b0_search" value="Search"/><br/>
  </h:panelGroup>
  <h:panelGroup rendered="#{!empty pc_Users.searchResults}">
    <h:dataTable id="b0_resultsExceededMessage" value="#{pc_Users.resultsExceededMessage}" var="row" rendered="#{pc_Users.maxResultsExceeded}"><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
    <h:dataTable id="b0_searchResults" value="#{pc_Users.searchResults}" var="row" rendered="#{pc_Users.showFindUsersPanel}"><f:facet name="header"><h:outputText value="Found users"/></f:facet>
      <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column>
      <h:column><h:outputText value="#{row.name}"/></h:column>
      <h:column><h:outputText value="#{row.description}"/></h:column>
    </h:dataTable>
    <h:commandButton id="b0_chooseRoles" value="Choose roles" rendered="#{pc_Users.showFindUsersPanel}"/>
    <h:panelGroup rendered="#{!pc_Users.showFindUsersPanel}">
      <h:outputText id="b0_selectedUsersString" value="#{pc_Users.selectedUsersString}"/><br/>
      <h:outputText id="b0_anonymousMsg" value="#{pc_Users.anonymousMsg}" rendered="#{pc_Users.anonymousUser}"/>
      <h:dataTable id="b0_allRoles" value="#{pc_Users.allRoles}" var="row"><f:facet name="header"><h:outputText value="Roles"/></f:facet>
        <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}" disabled="#{row.inherited or row.userGroup}"/></h:column>
        <h:column><h:outputText value="#{row.roleName}"/></h:column>
        <h:column><h:outputText value="#{row.hoverText}"/></h:column>
      </h:dataTable>
      <h:commandButton id="b0_updateRoles" value="Save roles" action="#{pc_Users.updateRoles}"/>
    </h:panelGroup>
    <h:commandButton id="b0_newSearch" value="New search"><f:setPropertyActionListener target="#{pc_Users.clearWizard}" value="true"/></h:commandButton>
  </h:panelGroup>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
