<%-- The /admin/group/confirmDeleteCommunityLifecycle page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ConfirmDeleteCommunityLifecycle.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_review_create}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:panelGroup rendered="#{param.rpid != 'SOA_LIFECYCLES' and param.rpid != 'DEVOPS_LIFECYCLES'}"><h:outputLabel for="b0_selectedCommunityLifecycle" value="Lifecycle that takes its assets"/> <h:selectOneMenu id="b0_selectedCommunityLifecycle" value="#{pc_ConfirmDeleteCommunityLifecycle.selectedCommunityLifecycle}"><f:selectItems value="#{pc_ConfirmDeleteCommunityLifecycle.communityLifecycleList}"/></h:selectOneMenu><br/></h:panelGroup>
  <h:outputText value="Number of assets: "/><h:outputText id="b0_assetCount" value="#{pc_ConfirmDeleteCommunityLifecycle.assetCount}"/><br/>
  <h:outputLink id="b0_viewLifecycleAssetsLink" value="#{pc_ConfirmDeleteCommunityLifecycle.viewLifecycleAssetsLink}"><h:outputText value="View the assets of the lifecycle"/></h:outputLink><br/>
  <h:panelGroup rendered="#{param.rpid != 'SOA_LIFECYCLES' and param.rpid != 'DEVOPS_LIFECYCLES'}"><h:outputText id="b0_noMatchingWorkflowWarningMessage" value="#{pc_ConfirmDeleteCommunityLifecycle.noMatchingWorkflowWarningMessage}"/><br/></h:panelGroup>
  <h:dataTable id="b0_sOALifecycles" value="#{pc_ConfirmDeleteCommunityLifecycle.soaLifecycles}" var="row" rendered="#{param.rpid == 'SOA_LIFECYCLES'}"><f:facet name="header"><h:outputText value="SOA lifecycles"/></f:facet><h:column><h:outputText value="#{row.value.name}"/></h:column></h:dataTable>
  <h:dataTable id="b0_devOpsLifecycles" value="#{pc_ConfirmDeleteCommunityLifecycle.getDevOpsLifecycles()}" var="row" rendered="#{param.rpid == 'DEVOPS_LIFECYCLES'}"><f:facet name="header"><h:outputText value="DevOps lifecycles"/></f:facet><h:column><h:outputText value="#{row.value.name}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doDeleteLifecycle" value="Delete lifecycle" action="#{pc_ConfirmDeleteCommunityLifecycle.doDeleteLifecycle}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
