<%-- The /community/communityAudit page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CommunityAudit.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_community_audit}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_reportId" value="Report id"/> <h:inputText id="b0_reportId" value="#{pc_CommunityAudit.reportId}"/><br/>
  <h:outputText value="From date: "/><h:outputText id="b0_fromDate" value="#{pc_CommunityAudit.fromDate}"/><br/>
  <h:outputText value="To date: "/><h:outputText id="b0_toDate" value="#{pc_CommunityAudit.toDate}"/><br/>
  <h:outputText value="From date param: "/><h:outputText id="b0_fromDateParam" value="#{pc_CommunityAudit.fromDateParam}"/><br/>
  <h:outputText value="To date param: "/><h:outputText id="b0_toDateParam" value="#{pc_CommunityAudit.toDateParam}"/><br/>
  <h:outputText value="Number of audit results: "/><h:outputText id="b0_numberOfAuditResults" value="#{pc_CommunityAudit.numberOfAuditResults}"/><br/>
  <h:dataTable id="b0_activityTypes" value="#{pc_CommunityAudit.activityTypes}" var="row"><f:facet name="header"><h:outputText value="Activity types"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_tableEntries" value="#{pc_CommunityAudit.tableEntries}" var="row"><f:facet name="header"><h:outputText value="Table entries"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Header sorted: "/><h:outputText id="b0_headerSorted" value="#{pc_CommunityAudit.headerSorted}"/><br/>
  <h:outputText value="Name default sort order: "/><h:outputText id="b0_nameDefaultSortOrder" value="#{pc_CommunityAudit.nameDefaultSortOrder}"/><br/>
  <h:outputText value="Total audit results: "/><h:outputText id="b0_totalAuditResults" value="#{pc_CommunityAudit.totalAuditResults}"/><br/>
  <h:commandButton id="b0_doSort" value="Sort" action="#{pc_CommunityAudit.doSort}"/>
  <h:commandButton id="b0_doExportToCSV" value="Export to csv" action="#{pc_CommunityAudit.doExportToCSV}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
