<%-- The /admin/repository/administrators page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Administrators.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_administrators}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_table" binding="#{pc_Administrators.table}" value="#{pc_Administrators.administrators}" var="row"><f:facet name="header"><h:outputText value="#{msg.navigation_admin_repos_administrators}"/></f:facet>
    <h:column><h:outputLink value="../../secure/userDetail.faces"><f:param name="uid" value="#{row.user.uid}"/><h:outputText value="#{row.user.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.user.uid}"/></h:column>
    <h:column><h:outputText value="#{row.user.email}"/></h:column>
    <h:column><h:commandButton id="b0_doRemoveAdministrator" value="Remove administrator" action="#{pc_Administrators.doRemoveAdministrator}" rendered="#{row.removable}"/></h:column>
  </h:dataTable>
  <input type="hidden" name="searchHandler" value="\#{pc_Administrators.userSearchDialogHandler}"/>
  <h:outputLabel for="b0_searchText" value="Find users"/> <h:inputText id="b0_searchText" value="#{pc_UserSearchDialog.searchText}"/>
  <h:selectBooleanCheckbox id="b0_searchLDAP" value="#{pc_UserSearchDialog.searchLDAP}"/> <h:outputLabel for="b0_searchLDAP" value="Search the user directory"/>
  <h:commandButton id="b0_doSearch" value="Search" action="#{pc_UserSearchDialog.doSearch}"/><br/>
  <h:dataTable id="b0_userSearchResults" value="#{pc_UserSearchDialog.userSearchResults}" var="row" rendered="#{!empty pc_UserSearchDialog.userSearchResults}">
    <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column>
    <h:column><h:outputText value="#{row.name}"/></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
  </h:dataTable>
  <h:commandButton id="b0_doAddUsers" value="Add administrators" action="#{pc_UserSearchDialog.doAddUsers}" rendered="#{!empty pc_UserSearchDialog.userSearchResults}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
