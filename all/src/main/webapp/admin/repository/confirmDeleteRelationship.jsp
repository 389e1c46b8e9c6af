<%-- The /admin/repository/confirmDeleteRelationship page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ConfirmDeleteRelationship.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Confirm delete relationship</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText id="b0_relationship" value="#{pc_ConfirmDeleteRelationship.relationship.displayName}"/> / <h:outputText value="#{pc_ConfirmDeleteRelationship.relationship.reverse.displayName}"/><br/>
  <h:dataTable id="b0_typeDependencies" value="#{pc_ConfirmDeleteRelationship.typeDependencies}" var="row"><f:facet name="header"><h:outputText value="Asset types that use it"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doRemoveRelationship" value="Remove relationship" action="#{pc_ConfirmDeleteRelationship.doRemoveRelationship}"/>
  <h:outputLink value="relationships.faces"><h:outputText value="Cancel"/></h:outputLink>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
