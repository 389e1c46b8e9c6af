<%-- The /community/communityModifyAssetType page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ModifyAssetType.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_type}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h3><h:outputText id="b0_name" value="#{pc_ModifyAssetType.selectedType.name}"/></h3>
  <h:outputText id="b0_description" value="#{pc_ModifyAssetType.selectedType.description}"/><br/>
  <h:outputText value="Version: #{pc_ModifyAssetType.selectedType.version}, package type: #{pc_ModifyAssetType.selectedType.packageType}"/><br/>
  <h:dataTable id="b0_artifactConstraints" value="#{pc_ModifyAssetType.selectedType.artifactConstraints}" var="row"><f:facet name="header"><h:outputText value="Artifact constraints"/></f:facet><h:column><h:outputText value="#{row.count} #{row.countType} #{row.matchType} #{row.type}"/></h:column></h:dataTable>
  <h:dataTable id="b0_relationshipConstraints" value="#{pc_ModifyAssetType.selectedType.UIRelationshipConstraints}" var="row"><f:facet name="header"><h:outputText value="Relationship constraints"/></f:facet><h:column><h:outputText value="#{row.relationshipConstraint.count} #{row.relationshipConstraint.countType} #{row.displayName} #{row.assetTypeName}"/></h:column></h:dataTable>
  <h:dataTable id="b0_libraries" value="#{pc_ModifyAssetType.selectedType.libraries}" var="row"><f:facet name="header"><h:outputText value="Libraries"/></f:facet><h:column><h:outputText value="#{row.displayName}"/></h:column></h:dataTable>
  <h:outputLink id="b0_configuration" value="communityConfiguration.faces"><f:param name="gid" value="#{param.gid}"/><h:outputText value="#{msg.navigation_admin_repos_config}"/></h:outputLink>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
