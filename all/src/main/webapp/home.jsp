<%-- The /home page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Home.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_home}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:panelGroup rendered="#{pc_Home.submitEditorBusyDialogVisible}"><h:outputText id="b0_submitEditorBusyDialogVisible" value="Another submission is in progress."/><br/></h:panelGroup>
  <h:dataTable id="b0_popularAssets" value="#{pc_Home.popularAssets}" var="row"><f:facet name="header"><h:outputText value="Popular assets"/></f:facet><h:column><h:outputLink value="assetDetail/generalDetails.faces"><f:param name="guid" value="#{row.identification.GUID}"/><f:param name="v" value="#{row.identification.version}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.identification.version}"/></h:column></h:dataTable>
  <h:dataTable id="b0_recentUpdates" value="#{pc_Home.recentUpdates}" var="row"><f:facet name="header"><h:outputText value="Recent updates"/></f:facet><h:column><h:outputLink value="assetDetail/generalDetails.faces"><f:param name="guid" value="#{row.identification.GUID}"/><f:param name="v" value="#{row.identification.version}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.identification.version}"/></h:column></h:dataTable>
  <h:outputLink id="b0_abdLink" value="#{pc_Home.abdLink}"><h:outputText value="Process"/></h:outputLink><br/>
  <h:outputText id="b0_myAssetsViewletTitle" value="#{pc_Home.myAssetsViewletTitle}" escape="false"/><br/>
  <h:commandButton id="b0_doSubmitAssetAction" value="Submit asset" action="#{pc_Home.doSubmitAssetAction}"/>
  <h:commandButton id="b0_doSubmitActionForce" value="Submit anyway" action="#{pc_Home.doSubmitActionForce}"/>
  <h:commandButton id="b0_doCancelSubmitEditorBusyAction" value="Do not submit" action="#{pc_Home.doCancelSubmitEditorBusyAction}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
