<%-- The /admin/repository/categories page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Categories.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_category_schemas}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Category count: "/><h:outputText id="b0_categoryCount" value="#{pc_Categories.categoryCount}"/><br/>
  <h:dataTable id="b0_categoryEntries" value="#{pc_Categories.categoryEntries}" var="row"><f:facet name="header"><h:outputText value="Category entries"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_deleteDialogVisible" value="Delete dialog visible"/> <h:selectBooleanCheckbox id="b0_deleteDialogVisible" value="#{pc_Categories.deleteDialogVisible}"/><br/>
  <h:dataTable id="b0_typeDependenciesNames" value="#{pc_Categories.typeDependenciesNames}" var="row"><f:facet name="header"><h:outputText value="Type dependencies names"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Create allowed: "/><h:outputText id="b0_createAllowed" value="#{pc_Categories.createAllowed}"/><br/>
  <h:outputText value="Community id: "/><h:outputText id="b0_communityId" value="#{pc_Categories.communityId}"/><br/>
  <h:commandButton id="b0_doRemoveSchema" value="Remove schema" action="#{pc_Categories.doRemoveSchema}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
