<%-- The /admin/group/communityAssetTypes page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Types.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_schemas_assettypes}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_typesTable" binding="#{pc_Types.typesTable}" value="#{pc_Types.typeList}" var="row"><f:facet name="header"><h:outputText value="Asset types"/></f:facet>
    <h:column><h:graphicImage value="#{row.image}" title="#{row.imageHoverText}"/> <h:outputLink value="communityModifyAssetType.faces"><f:param name="gid" value="#{pc_Types.communityId}"/><f:param name="atid" value="#{row.id}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
    <h:column><h:commandLink id="b0_doDuplicateType" action="#{pc_Types.doDuplicateType}" rendered="#{pc_Types.createAllowed}"><f:param name="atiddup" value="#{row.id}"/><h:outputText value="Duplicate"/></h:commandLink>
      <h:outputLink value="communityConfirmDeleteType.faces" rendered="#{row.deleteAllowed}"><f:param name="gid" value="#{pc_Types.communityId}"/><f:param name="atid" value="#{row.id}"/><h:outputText value="Delete"/></h:outputLink></h:column>
  </h:dataTable>
  <h:outputText value="Number of asset types: "/><h:outputText id="b0_typeCount" value="#{pc_Types.typeCount}"/><br/>
  <h:commandButton id="b0_doUpdateType" value="New type" action="#{pc_Types.doUpdateType}" rendered="#{pc_Types.createAllowed}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
