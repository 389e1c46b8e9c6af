<%-- The /assetDetail/permissions page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Permissions.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_permissions}"/></h2>
<%-- The open pane and the entry it edits go back in userForm's hidden fields, which the bean reads
     by name (userForm:hiddenPane, ...) in every phase; the entry links of form1 name them as
     parameters. The pane form comes first: its pane field runs the queued pane before the table. --%>
<h:form id="userForm">
<%@ include file="/includes/context.jspf" %>
<h:inputHidden id="hiddenPane" value="#{pc_Permissions.pane}"/>
<h:inputHidden id="hiddenEditAsUser" value="#{pc_Permissions.editAsUser}"/>
<h:inputHidden id="hiddenEditID" value="#{pc_Permissions.editID}"/>
<h:panelGroup id="b1" layout="block" rendered="#{!empty pc_Permissions.pane}">
  <h:panelGroup rendered="#{pc_Permissions.showSearch}">
    <h:outputLabel for="b1_searchText" value="Find"/> <h:inputText id="b1_searchText" value="#{pc_UserSearchDialog.searchText}"/>
    <h:panelGroup rendered="#{pc_Permissions.editAsUser}"><h:selectBooleanCheckbox id="b1_searchLDAP" value="#{pc_UserSearchDialog.searchLDAP}"/> <h:outputLabel for="b1_searchLDAP" value="Search the user directory"/>
      <h:commandButton id="b1_doSearch" value="Search users" action="#{pc_UserSearchDialog.doSearch}"/></h:panelGroup>
    <h:panelGroup rendered="#{!pc_Permissions.editAsUser}"><h:selectBooleanCheckbox id="b1_searchAllCommunities" value="#{pc_UserSearchDialog.searchAllCommunities}"/> <h:outputLabel for="b1_searchAllCommunities" value="All communities"/>
      <h:commandButton id="b1_doSearchUserGroups" value="Search user groups" action="#{pc_UserSearchDialog.doSearchUserGroups}"/></h:panelGroup><br/>
    <h:dataTable id="b1_searchResults" value="#{pc_Permissions.editAsUser ? pc_UserSearchDialog.userSearchResults : pc_UserSearchDialog.userGroupSearchResults}" var="row"><f:facet name="header"><h:outputText value="Search results"/></f:facet>
      <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column>
      <h:column><h:outputText value="#{row.name}"/></h:column>
      <h:column><h:outputText value="#{row.description}"/></h:column>
    </h:dataTable>
  </h:panelGroup>
  <h:outputText id="b1_selectedUsersString" value="#{pc_Permissions.selectedUsersString}"/><br/>
  <h:dataTable id="b1_targetUsers" value="#{pc_Permissions.targetUsers}" var="row"><f:facet name="header"><h:outputText value="Target users"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:dataTable id="b1_searchPermissions" value="#{pc_Permissions.searchPermissions}" var="row"><f:facet name="header"><h:outputText value="Permission"/></f:facet>
    <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column>
    <h:column><h:outputText value="#{row.name}"/></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
  </h:dataTable>
  <h:commandButton id="b1_update" value="Update"><f:setPropertyActionListener target="#{pc_Permissions.nextPane}" value="updateUserPermissions"/></h:commandButton>
  <h:commandButton id="b1_close" value="Close"><f:setPropertyActionListener target="#{pc_Permissions.nextPane}" value="close"/></h:commandButton>
</h:panelGroup>
</h:form>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_filterPermissions" value="Show"/> <h:selectOneMenu id="b0_filterPermissions" converter="StandardConverter" onchange="var t=this.options[this.selectedIndex].text, r=document.getElementById('form1:b0_tableEntries').tBodies[0].rows; for (var i=0; r[i]; i++) r[i].style.display=(t=='' || r[i].cells[1].textContent==t) ? '' : 'none';"><f:selectItems value="#{pc_Permissions.filterPermissions}"/></h:selectOneMenu><br/>
  <h:dataTable id="b0_tableEntries" value="#{pc_Permissions.tableEntries}" var="row"><f:facet name="header"><h:outputText value="Permissions"/></f:facet>
    <h:column><h:graphicImage value="#{row.image}" title="#{row.imageHoverText}"/> <h:outputLink value="#{row.link}"><h:outputText value="#{row.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.permission}" title="#{row.permissionHoverText}"/></h:column>
    <h:column><h:commandLink id="edit" value="Edit"><f:param name="userForm:hiddenEditID" value="#{row.id}"/><f:param name="userForm:hiddenEditAsUser" value="#{row.userEntry}"/><f:setPropertyActionListener target="#{pc_Permissions.nextPane}" value="openTopermissions"/></h:commandLink>
      <h:commandLink id="remove" value="Remove"><f:param name="userForm:hiddenEditID" value="#{row.id}"/><f:param name="userForm:hiddenEditAsUser" value="#{row.userEntry}"/><f:setPropertyActionListener target="#{pc_Permissions.nextPane}" value="removeUserEntry"/></h:commandLink></h:column>
  </h:dataTable>
  <h:commandLink id="b0_addUsers" value="Add users"><f:param name="userForm:hiddenEditAsUser" value="true"/><f:setPropertyActionListener target="#{pc_Permissions.nextPane}" value="openTosearchUserGroup"/></h:commandLink>
  <h:commandLink id="b0_addUserGroups" value="Add user groups"><f:param name="userForm:hiddenEditAsUser" value="false"/><f:setPropertyActionListener target="#{pc_Permissions.nextPane}" value="openTosearchUserGroup"/></h:commandLink>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
