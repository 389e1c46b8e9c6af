<%-- The /admin/group/users page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Users.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_users}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_selectedRole" value="Selected role"/> <h:selectOneMenu id="b0_selectedRole" value="#{pc_Users.selectedRole}"><f:selectItems value="#{pc_Users.roles}"/></h:selectOneMenu><br/>
  <h:dataTable id="b0_tableEntries" value="#{pc_Users.tableEntries}" var="row"><f:facet name="header"><h:outputText value="Table entries"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_txtFilter" value="Txt filter"/> <h:inputText id="b0_txtFilter" value="#{pc_Users.txtFilter}"/><br/>
  <h:dataTable id="b0_searchResults" value="#{pc_Users.searchResults}" var="row"><f:facet name="header"><h:outputText value="Search results"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_searchText" value="Search text"/> <h:inputTextarea id="b0_searchText" value="#{pc_Users.searchText}" rows="3" cols="60"/><br/>
  <h:outputLabel for="b0_searchLDAP" value="Search ldap"/> <h:selectBooleanCheckbox id="b0_searchLDAP" value="#{pc_Users.searchLDAP}"/><br/>
  <h:outputText value="Show search scope option: "/><h:outputText id="b0_showSearchScopeOption" value="#{pc_Users.showSearchScopeOption}"/><br/>
  <h:outputText value="Anonymous msg: "/><h:outputText id="b0_anonymousMsg" value="#{pc_Users.anonymousMsg}"/><br/>
  <h:outputText value="Show find users panel: "/><h:outputText id="b0_showFindUsersPanel" value="#{pc_Users.showFindUsersPanel}"/><br/>
  <h:outputText value="Anonymous user: "/><h:outputText id="b0_anonymousUser" value="#{pc_Users.anonymousUser}"/><br/>
  <h:dataTable id="b0_targetUsers" value="#{pc_Users.targetUsers}" var="row"><f:facet name="header"><h:outputText value="Target users"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Selected users string: "/><h:outputText id="b0_selectedUsersString" value="#{pc_Users.selectedUsersString}"/><br/>
  <h:dataTable id="b0_allRoles" value="#{pc_Users.allRoles}" var="row"><f:facet name="header"><h:outputText value="All roles"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_clearWizard" value="Clear wizard"/> <h:inputText id="b0_clearWizard" value="#{pc_Users.clearWizard}"/><br/>
  <h:outputText value="Max results exceeded: "/><h:outputText id="b0_maxResultsExceeded" value="#{pc_Users.maxResultsExceeded}"/><br/>
  <h:dataTable id="b0_resultsExceededMessage" value="#{pc_Users.resultsExceededMessage}" var="row"><f:facet name="header"><h:outputText value="Results exceeded message"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
