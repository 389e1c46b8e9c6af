<%-- The /assetDetail/lifecycle page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_LifecycleDetails.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Lifecycle</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText id="b0_browserTitle" value="#{pc_LifecycleDetails.browserTitle}"/><br/>
  <h:panelGroup rendered="#{pc_LifecycleDetails.inLifecycle}">
  <h:outputText value="Lifecycle: "/><h:outputText id="b0_lifecycleName" value="#{pc_LifecycleDetails.visualLifecycle.lifecycle.name}"/><br/>
  <h:outputText value="State: "/><h:outputText id="b0_stateName" value="#{pc_LifecycleDetails.asset.stateStr}"/><br/>
  </h:panelGroup>
  <h:outputLabel for="b0_lifecycleReviewComment" value="Comment"/> <h:inputTextarea id="b0_lifecycleReviewComment" value="#{pc_LifecycleDetails.lifecycleReviewComment}"/><br/>
  <h:outputLabel for="b0_selectedAction" value="Action"/> <h:selectOneMenu id="b0_selectedAction" value="#{pc_LifecycleDetails.selectedAction}"><f:selectItems value="#{pc_LifecycleDetails.availableActions}"/></h:selectOneMenu>
  <h:commandButton id="b0_save" value="Save" action="#{pc_LifecycleDetails.save}"/><br/>
  <h:panelGroup rendered="#{pc_LifecycleDetails.inLifecycle}">
  <h:dataTable id="b0_currentAssetHistory" value="#{pc_LifecycleDetails.currentAssetHistory.stateEvent}" var="event"><f:facet name="header"><h:outputText value="#{pc_LifecycleDetails.currentAssetHistory.tableHeader}"/></f:facet><h:column><h:outputText value="#{event.date}"/></h:column><h:column><h:outputText value="#{event.author}" rendered="#{event.userEvent}"/></h:column><h:column><h:outputText value="#{event.message}" escape="false"/></h:column></h:dataTable>
  <h:dataTable id="b0_assetHistory" value="#{pc_LifecycleDetails.assetHistory}" var="row"><f:facet name="header"><h:outputText value="State history"/></f:facet><h:column><h:outputText value="#{row.tableHeader}"/></h:column>
    <h:column><h:dataTable value="#{row.stateEvent}" var="event"><h:column><h:outputText value="#{event.date}"/></h:column><h:column><h:outputText value="#{event.author}" rendered="#{event.userEvent}"/></h:column><h:column><h:outputText value="#{event.message}" escape="false"/></h:column></h:dataTable></h:column></h:dataTable>
  </h:panelGroup>
  <ram:lifecycleVisualization id="b0_visualLifecycle" value="#{pc_LifecycleDetails.visualLifecycle}" rendered="#{pc_LifecycleDetails.inLifecycle}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
