<%-- The /admin/repository/types page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Types.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.section_asset_types}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_typesTable" binding="#{pc_Types.typesTable}" value="#{pc_Types.typeList}" var="row"><f:facet name="header"><h:outputText value="#{pc_Types.typeCount} asset types"/></f:facet>
    <h:column><h:graphicImage value="#{row.image}" title="#{row.imageHoverText}"/> <h:outputLink value="modifyAssetType.faces"><f:param name="atid" value="#{row.id}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
    <h:column><h:outputText value="#{row.version}"/></h:column>
    <h:column><h:outputLink value="modifyAssetType.faces" rendered="#{row.duplicateAllowed}"><f:param name="atiddup" value="#{row.id}"/><h:outputText value="Duplicate"/></h:outputLink></h:column>
    <h:column><h:outputLink value="confirmDeleteType.faces" rendered="#{row.deleteAllowed}"><f:param name="atid" value="#{row.id}"/><h:outputText value="Delete"/></h:outputLink></h:column>
  </h:dataTable>
  <h:outputLink id="b0_create" value="modifyAssetType.faces" rendered="#{pc_Types.createAllowed}"><h:outputText value="Create an asset type"/></h:outputLink><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
