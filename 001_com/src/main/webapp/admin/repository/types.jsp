<%-- The /admin/repository/types page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Types.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.section_asset_types}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_typeList" value="#{pc_Types.typeList}" var="row"><f:facet name="header"><h:outputText value="Type list"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_typesTable" binding="#{pc_Types.typesTable}" var="row"><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Create allowed: "/><h:outputText id="b0_createAllowed" value="#{pc_Types.createAllowed}"/><br/>
  <h:outputText value="Delete allowed: "/><h:outputText id="b0_deleteAllowed" value="#{pc_Types.deleteAllowed}"/><br/>
  <h:outputText value="Rows per page: "/><h:outputText id="b0_rowsPerPage" value="#{pc_Types.rowsPerPage}"/><br/>
  <h:outputText value="Type count: "/><h:outputText id="b0_typeCount" value="#{pc_Types.typeCount}"/><br/>
  <h:outputText value="Community id: "/><h:outputText id="b0_communityId" value="#{pc_Types.communityId}"/><br/>
  <h:outputText value="Administrator: "/><h:outputText id="b0_administrator" value="#{pc_Types.administrator}"/><br/>
  <h:commandButton id="b0_doUpdateType" value="Update type" action="#{pc_Types.doUpdateType}"/>
  <h:commandButton id="b0_doDuplicateType" value="Duplicate type" action="#{pc_Types.doDuplicateType}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
