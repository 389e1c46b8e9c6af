<%-- The /admin/group/communityConfirmDeleteType page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ConfirmDeleteType.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_delete_asset_type}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h3><h:outputText id="b0_name" value="#{pc_ConfirmDeleteType.assetType.name}"/></h3>
  <h:dataTable id="b0_roleDependencies" value="#{pc_ConfirmDeleteType.roleDependencies}" var="row" rendered="#{!empty pc_ConfirmDeleteType.roleDependencies}"><f:facet name="header"><h:outputText value="Roles whose condition names the type"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:dataTable id="b0_typeDependencies" value="#{pc_ConfirmDeleteType.typeDependencies}" var="row" rendered="#{!empty pc_ConfirmDeleteType.typeDependencies}"><f:facet name="header"><h:outputText value="Asset types whose relationship constraints name the type"/></f:facet><h:column><h:outputLink value="modifyAssetType.faces"><f:param name="atid" value="#{row.id}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column></h:dataTable>
  <h:dataTable id="b0_reviewDependencyNames" value="#{pc_ConfirmDeleteType.reviewDependencyNames}" var="row" rendered="#{!empty pc_ConfirmDeleteType.reviewDependencyNames}"><f:facet name="header"><h:outputText value="Review processes of the type"/></f:facet><h:column><h:outputLink value="#{row.link}"><h:outputText value="#{row.name}"/></h:outputLink></h:column></h:dataTable>
  <h:dataTable id="b0_assets" value="#{pc_ConfirmDeleteType.assets}" var="row" rendered="#{!empty pc_ConfirmDeleteType.assets}"><f:facet name="header"><h:outputText value="Assets of the type"/></f:facet><h:column><h:outputLink value="../../assetDetail/index.faces"><f:param name="guid" value="#{row.id}"/><f:param name="v" value="#{row.version}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:panelGroup rendered="#{!empty pc_ConfirmDeleteType.assets}"><h:outputLink id="b0_typeSearchNode" value="../../search/index.faces"><f:param name="n" value="#{pc_ConfirmDeleteType.typeSearchNode}"/><h:outputText value="Search the assets of the type"/></h:outputLink>
  <h:commandButton id="b0_doStartBulkOperationsTask" value="Change these assets" action="#{pc_ConfirmDeleteType.doStartBulkOperationsTask}"/><br/></h:panelGroup>
  <h:commandButton id="b0_doRemoveType" value="Delete" action="#{pc_ConfirmDeleteType.doRemoveType}"/>
  <h:outputLink id="b0_cancel" value="communityAssetTypes.faces"><f:param name="gid" value="#{param.gid}"/><h:outputText value="Cancel"/></h:outputLink>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
