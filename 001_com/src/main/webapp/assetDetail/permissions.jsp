<%-- The /assetDetail/permissions page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Permissions.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_permissions}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_filterPermissions" value="#{pc_Permissions.filterPermissions}" var="row"><f:facet name="header"><h:outputText value="Filter permissions"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_searchPermissions" value="#{pc_Permissions.searchPermissions}" var="row"><f:facet name="header"><h:outputText value="Search permissions"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_tableEntries" value="#{pc_Permissions.tableEntries}" var="row"><f:facet name="header"><h:outputText value="Table entries"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_editAsUser" value="Edit as user"/> <h:selectBooleanCheckbox id="b0_editAsUser" value="#{pc_Permissions.editAsUser}"/><br/>
  <h:outputLabel for="b0_nextPane" value="Next pane"/> <h:inputText id="b0_nextPane" value="#{pc_Permissions.nextPane}"/><br/>
  <h:outputLabel for="b0_pane" value="Pane"/> <h:inputText id="b0_pane" value="#{pc_Permissions.pane}"/><br/>
  <h:outputLabel for="b0_editID" value="Edit id"/> <h:inputText id="b0_editID" value="#{pc_Permissions.editID}"/><br/>
  <h:outputText value="Show search: "/><h:outputText id="b0_showSearch" value="#{pc_Permissions.showSearch}"/><br/>
  <h:dataTable id="b0_searchResults" value="#{pc_Permissions.searchResults}" var="row"><f:facet name="header"><h:outputText value="Search results"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_targetUsers" value="#{pc_Permissions.targetUsers}" var="row"><f:facet name="header"><h:outputText value="Target users"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Selected users string: "/><h:outputText id="b0_selectedUsersString" value="#{pc_Permissions.selectedUsersString}"/><br/>
  <h:outputText value="User search id: "/><h:outputText id="b0_userSearchId" value="#{pc_Permissions.userSearchId}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
