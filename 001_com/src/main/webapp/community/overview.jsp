<%-- The /community/overview page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Overview.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_community_overview}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Browser title: "/><h:outputText id="b0_browserTitle" value="#{pc_Overview.browserTitle}"/><br/>
  <h:outputText value="Page title: "/><h:outputText id="b0_pageTitle" value="#{pc_Overview.pageTitle}"/><br/>
  <h:outputText value="Community admin: "/><h:outputText id="b0_communityAdmin" value="#{pc_Overview.communityAdmin}"/><br/>
  <h:outputText value="Forum admin: "/><h:outputText id="b0_forumAdmin" value="#{pc_Overview.forumAdmin}"/><br/>
  <h:outputLink id="b0_feedUrl" value="#{pc_Overview.feedUrl}"><h:outputText value="Feed url"/></h:outputLink><br/>
  <h:outputText value="Can edit: "/><h:outputText id="b0_canEdit" value="#{pc_Overview.canEdit}"/><br/>
  <h:outputText value="Full node: "/><h:outputText id="b0_fullNode" value="#{pc_Overview.fullNode}"/><br/>
  <h:outputText value="Submitter: "/><h:outputText id="b0_submitter" value="#{pc_Overview.submitter}"/><br/>
  <h:outputText value="Submit editor busy dialog visible: "/><h:outputText id="b0_submitEditorBusyDialogVisible" value="#{pc_Overview.submitEditorBusyDialogVisible}"/><br/>
  <h:outputLabel for="b0_permissionJustification" value="Permission justification"/> <h:inputText id="b0_permissionJustification" value="#{pc_Overview.permissionJustification}"/><br/>
  <h:outputText value="In forums: "/><h:outputText id="b0_inForums" value="#{pc_Overview.inForums}"/><br/>
  <h:outputText value="In topics: "/><h:outputText id="b0_inTopics" value="#{pc_Overview.inTopics}"/><br/>
  <h:commandButton id="b0_doSubmitAssetAction" value="Submit asset" action="#{pc_Overview.doSubmitAssetAction}"/>
  <h:commandButton id="b0_doSubmitActionForce" value="Submit action force" action="#{pc_Overview.doSubmitActionForce}"/>
  <h:commandButton id="b0_doCancelSubmitEditorBusyAction" value="Cancel submit editor busy" action="#{pc_Overview.doCancelSubmitEditorBusyAction}"/>
  <h:commandButton id="b0_doRequestPermission" value="Request permission" action="#{pc_Overview.doRequestPermission}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
