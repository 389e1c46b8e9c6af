<%-- The /admin/repository/confirmDeleteSchema page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ConfirmDeleteSchema.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Confirm delete schema</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_typeDependenciesNames" value="#{pc_ConfirmDeleteSchema.typeDependenciesNames}" var="row"><f:facet name="header"><h:outputText value="Asset types that use the schema"/></f:facet><h:column><h:outputLink value="modifyAssetType.faces"><f:param name="atid" value="#{row.id}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column></h:dataTable>
  <h:commandButton id="b0_doRemoveSchema" value="Remove schema" action="#{pc_ConfirmDeleteSchema.doRemoveSchema}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
