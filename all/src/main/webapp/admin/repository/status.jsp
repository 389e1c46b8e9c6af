<%-- The /admin/repository/status page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Status.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_status}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Several servers share the repository: "/><h:outputText id="b0_multiServer" value="#{pc_Status.multiServer}"/><br/>
  <h:outputLabel for="b0_servers" value="Servers"/> <h:selectManyListbox id="b0_servers" value="#{pc_Status.servers}"><f:selectItems value="#{pc_Status.serverList}"/></h:selectManyListbox>
  <h:commandButton id="b0_show" value="Show"/><br/>
  <h:dataTable id="b0_statuses" value="#{pc_Status.statuses}" var="row">
    <h:column><h:outputText value="#{row.key}" rendered="#{pc_Status.multiServer}"/>
      <h:dataTable value="#{row.value.jobs}" var="job"><f:facet name="caption"><h:outputText value="Jobs"/></f:facet><h:column><f:facet name="header"><h:outputText value="Job"/></f:facet><h:outputText value="#{job.name}"/></h:column><h:column><f:facet name="header"><h:outputText value="Status"/></f:facet><h:outputText value="#{job.displayStatus}"/></h:column><h:column><f:facet name="header"><h:outputText value="Started"/></f:facet><h:outputText value="#{pc_Status.getTimeString(job.startTime)}"/></h:column><h:column><f:facet name="header"><h:outputText value="Ended"/></f:facet><h:outputText value="#{pc_Status.getTimeString(job.stopTime)}" rendered="#{!job.running}"/></h:column><h:column><f:facet name="header"><h:outputText value="Running"/></f:facet><h:outputText value="#{job.running}"/></h:column></h:dataTable>
      <h:dataTable value="#{row.value.errors}" var="error" rendered="#{!empty row.value.errors}"><f:facet name="caption"><h:outputText value="Errors"/></f:facet><h:column><h:outputText value="#{error.message}"/></h:column></h:dataTable></h:column>
  </h:dataTable>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
