<%-- The /admin/repository/confirmDeleteType page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ConfirmDeleteType.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_delete_asset_type}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_roleDependencies" value="#{pc_ConfirmDeleteType.roleDependencies}" var="row"><f:facet name="header"><h:outputText value="Role dependencies"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_typeDependencies" value="#{pc_ConfirmDeleteType.typeDependencies}" var="row"><f:facet name="header"><h:outputText value="Type dependencies"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_reviewDependencyNames" value="#{pc_ConfirmDeleteType.reviewDependencyNames}" var="row"><f:facet name="header"><h:outputText value="Review dependency names"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_assets" value="#{pc_ConfirmDeleteType.assets}" var="row"><f:facet name="header"><h:outputText value="Assets"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Type search node: "/><h:outputText id="b0_typeSearchNode" value="#{pc_ConfirmDeleteType.typeSearchNode}"/><br/>
  <h:commandButton id="b0_doRemoveType" value="Remove type" action="#{pc_ConfirmDeleteType.doRemoveType}"/>
  <h:commandButton id="b0_doStartBulkOperationsTask" value="Start bulk operations task" action="#{pc_ConfirmDeleteType.doStartBulkOperationsTask}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
