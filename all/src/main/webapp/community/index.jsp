<%-- The /community/index page: links to the community's pages (the tree items of its navigation link) and its sections. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Overview.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_communities}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h3><h:outputText id="b0_pageTitle" value="#{pc_Overview.community.name}"/></h3>
  <h:outputText id="b0_description" value="#{pc_Overview.community.description}"/><br/>
  <h:outputLink id="b0_assets" value="../search/index.faces"><f:param name="n" value="#{pc_Overview.fullNode}"/><h:outputText value="#{msg.navigation_search}"/></h:outputLink>
  <h:outputLink id="b0_feedUrl" value="#{pc_Overview.feedUrl}"><h:outputText value="Feed"/></h:outputLink>
  <h:outputLink id="b0_admin" value="../admin/group/index.faces" rendered="#{pc_Overview.communityAdmin}"><f:param name="gid" value="#{pc_Overview.community.id}"/><h:outputText value="#{msg.navigation_administration}"/></h:outputLink><br/>
  <h:dataTable id="b0_pages" value="#{breadcrumbsManager.contentTreeItems}" var="item">
    <h:column><h:outputLink value="#{item.URL}"><h:outputText value="#{item.label}"/></h:outputLink></h:column>
  </h:dataTable>
  <h:dataTable id="b0_columns" value="#{pc_Overview.getWidgets('overview')}" var="row"><h:column>
    <h:dataTable id="widgets" value="#{row}" var="widget"><h:column>
      <h4><h:outputText value="#{widget.title}"/></h4>
      <h:outputText value="#{widget.contents}" escape="false"/>
      <h:outputLink value="editSection.faces" rendered="#{pc_Overview.canEdit and widget.editable}"><f:param name="gid" value="#{pc_Overview.community.id}"/><f:param name="pid" value="overview"/><f:param name="wid" value="#{widget.id}"/><h:outputText value="Edit"/></h:outputLink>
    </h:column></h:dataTable>
  </h:column></h:dataTable>
  <h:outputLink value="editSection.faces" rendered="#{pc_Overview.canEdit}"><f:param name="gid" value="#{pc_Overview.community.id}"/><f:param name="pid" value="overview"/><h:outputText value="New section"/></h:outputLink>
  <h:commandButton id="b0_doSubmitAssetAction" value="Submit an asset" action="#{pc_Overview.doSubmitAssetAction}" rendered="#{pc_Overview.submitter}"/>
  <h:panelGroup rendered="#{pc_Overview.submitEditorBusyDialogVisible}"><h:outputText value="Another submission is in progress."/>
    <h:commandButton id="b0_doSubmitActionForce" value="Start a new one" action="#{pc_Overview.doSubmitActionForce}"/>
    <h:commandButton id="b0_doCancelSubmitEditorBusyAction" value="Cancel" action="#{pc_Overview.doCancelSubmitEditorBusyAction}"/></h:panelGroup>
  <h:panelGroup rendered="#{!pc_Overview.submitter and pc_Communities.canRequestPermission}">
    <h:outputLabel for="b0_permissionJustification" value="Why you need the permission"/> <h:inputTextarea id="b0_permissionJustification" value="#{pc_Overview.permissionJustification}" rows="3" cols="60"/>
    <h:commandButton id="b0_doRequestPermission" value="Request permission" action="#{pc_Overview.doRequestPermission}"/></h:panelGroup>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
