<%-- The /admin/metrics/dashboard page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Dashboard.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_metrics}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLink value="dashboard.faces"><f:param name="reportId" value="repositoryContentsReport"/><h:outputText value="Repository contents"/></h:outputLink>
  <h:outputLink value="dashboard.faces"><f:param name="reportId" value="searchReport"/><h:outputText value="Searches"/></h:outputLink>
  <h:outputLink value="dashboard.faces"><f:param name="reportId" value="assetActivityReport"/><h:outputText value="Asset activity"/></h:outputLink>
  <h:outputLink value="dashboard.faces"><f:param name="reportId" value="activityAuditReset"/><h:outputText value="Audit"/></h:outputLink><br/>
  <h:outputLabel for="b0_dateRange" value="Date range"/> <h:selectOneMenu id="b0_dateRange" value="#{pc_Dashboard.dateRange}"><f:selectItems value="#{pc_Dashboard.dateRanges}"/></h:selectOneMenu>
  <h:commandButton id="b0_doSort" value="Show" action="#{pc_Dashboard.doSort}"/><br/>
  <h:panelGroup rendered="#{pc_Dashboard.reportId == 'repositoryContentsReport'}">
    <h:outputText value="Assets: "/><h:outputText id="b0_numberOfAssets" value="#{pc_Dashboard.numberOfAssets}"/><br/>
    <h:dataTable id="b0_groupFacetList" value="#{pc_Dashboard.groupFacetList}" var="row"><f:facet name="header"><h:outputText value="#{msg.navigation_communities}"/></f:facet><h:column><h:outputText value="#{row.itemName}"/></h:column><h:column><h:outputText value="#{row.count}"/></h:column></h:dataTable>
    <h:dataTable id="b0_typeFacetList" value="#{pc_Dashboard.typeFacetList}" var="row"><f:facet name="header"><h:outputText value="Asset types"/></f:facet><h:column><h:outputText value="#{row.itemName}"/></h:column><h:column><h:outputText value="#{row.count}"/></h:column></h:dataTable>
    <h:dataTable id="b0_stateFacetList" value="#{pc_Dashboard.stateFacetList}" var="row"><f:facet name="header"><h:outputText value="States"/></f:facet><h:column><h:outputText value="#{row.itemName}"/></h:column><h:column><h:outputText value="#{row.count}"/></h:column></h:dataTable>
  </h:panelGroup>
  <h:panelGroup rendered="#{pc_Dashboard.reportId == 'searchReport'}">
    <h:outputText value="Searches: "/><h:outputText id="b0_searchCount" value="#{pc_Dashboard.searchCount}"/><br/>
    <h:dataTable id="b0_searchMetrics" value="#{pc_Dashboard.searchMetrics}" var="row"><f:facet name="header"><h:outputText value="Search terms"/></f:facet>
      <h:column><h:outputText value="#{row.searchTerms}"/></h:column><h:column><h:outputText value="#{row.searchCount}"/></h:column><h:column><h:outputText value="#{row.averageResults}"/></h:column><h:column><h:outputText value="#{row.searchViewCount}"/></h:column><h:column><h:outputText value="#{row.downloadCount}"/></h:column></h:dataTable>
  </h:panelGroup>
  <h:panelGroup rendered="#{pc_Dashboard.reportId == 'assetActivityReport'}">
    <h:outputText value="Downloads: "/><h:outputText id="b0_downloadCount" value="#{pc_Dashboard.downloadCount}"/>
    <h:outputText value=" Subscriptions: "/><h:outputText id="b0_subscriptionCount" value="#{pc_Dashboard.subscriptionCount}"/><br/>
    <h:outputLabel for="b0_sort" value="Sort"/> <h:selectOneMenu id="b0_sort" value="#{pc_Dashboard.sort}"><f:selectItem itemValue="downloads" itemLabel="Downloads"/><f:selectItem itemValue="artifactBrowses" itemLabel="Artifact views"/><f:selectItem itemValue="subscriptions" itemLabel="Subscriptions"/></h:selectOneMenu><br/>
    <h:dataTable id="b0_assets" value="#{pc_Dashboard.assetActivityMetrics.assets}" var="row"><f:facet name="header"><h:outputText value="Assets"/></f:facet>
      <h:column><h:outputLink value="../../assetDetail/index.faces"><f:param name="guid" value="#{row.id}"/><f:param name="v" value="#{row.version}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column>
      <h:column><h:outputText value="#{row.version}"/></h:column><h:column><h:outputText value="#{row.downloadCount}"/></h:column><h:column><h:outputText value="#{row.artifactBrowseCount}"/></h:column><h:column><h:outputText value="#{row.subscriptionCount}"/></h:column></h:dataTable>
  </h:panelGroup>
  <h:panelGroup rendered="#{pc_Dashboard.reportId == 'activityAudit'}">
    <input type="hidden" name="reportId" value="activityAuditReset"/>
    <h:outputLabel for="b0_fromDate" value="From"/> <h:inputText id="b0_fromDate" value="#{pc_Dashboard.fromDate}"><f:convertDateTime pattern="yyyy-MM-dd"/></h:inputText>
    <h:outputLabel for="b0_toDate" value="To"/> <h:inputText id="b0_toDate" value="#{pc_Dashboard.toDate}"><f:convertDateTime pattern="yyyy-MM-dd"/></h:inputText><br/>
    <h:dataTable id="b0_tableEntries" value="#{pc_Dashboard.tableEntries}" var="row"><f:facet name="header"><h:outputText value="Activities"/></f:facet>
      <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.description}"/></h:column></h:dataTable>
    <h:commandButton id="b0_generateAudit" value="Show the activities" action="#{pc_Dashboard.generateAudit}"/><br/>
    <h:dataTable id="b0_audit" value="#{pc_Dashboard.audit.results}" var="row" rendered="#{pc_Dashboard.audit != null}"><f:facet name="header"><h:outputText id="b0_totalAuditResults" value="#{pc_Dashboard.totalAuditResults}"/></f:facet>
      <h:column><h:outputText value="#{row.timestamp}"/></h:column><h:column><h:outputText value="#{row.user.name}"/></h:column><h:column><h:outputText value="#{row.name}"/></h:column>
      <h:column><h:outputLink value="#{row.link}" rendered="#{!empty row.link}"><h:outputText value="#{row.target}"/></h:outputLink><h:outputText value="#{row.target}" rendered="#{empty row.link}"/></h:column><h:column><h:outputText value="#{row.description}"/></h:column></h:dataTable>
  </h:panelGroup>
  <h:commandButton id="b0_doExportToCSV" value="Export to CSV" action="#{pc_Dashboard.doExportToCSV}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
