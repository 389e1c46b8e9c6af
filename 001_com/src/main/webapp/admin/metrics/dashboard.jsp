<%-- The /admin/metrics/dashboard page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Dashboard.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_metrics}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_reportId" value="Report id"/> <h:inputText id="b0_reportId" value="#{pc_Dashboard.reportId}"/><br/>
  <h:outputLabel for="b0_dateRange" value="Date range"/> <h:selectOneMenu id="b0_dateRange" value="#{pc_Dashboard.dateRange}"><f:selectItems value="#{pc_Dashboard.dateRanges}"/></h:selectOneMenu><br/>
  <h:outputText value="From date: "/><h:outputText id="b0_fromDate" value="#{pc_Dashboard.fromDate}"/><br/>
  <h:outputText value="To date: "/><h:outputText id="b0_toDate" value="#{pc_Dashboard.toDate}"/><br/>
  <h:outputText value="Download count: "/><h:outputText id="b0_downloadCount" value="#{pc_Dashboard.downloadCount}"/><br/>
  <h:outputText value="Subscription count: "/><h:outputText id="b0_subscriptionCount" value="#{pc_Dashboard.subscriptionCount}"/><br/>
  <h:outputText value="Search count: "/><h:outputText id="b0_searchCount" value="#{pc_Dashboard.searchCount}"/><br/>
  <h:dataTable id="b0_searchMetrics" value="#{pc_Dashboard.searchMetrics}" var="row"><f:facet name="header"><h:outputText value="Search metrics"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Number of assets: "/><h:outputText id="b0_numberOfAssets" value="#{pc_Dashboard.numberOfAssets}"/><br/>
  <h:outputText value="From date param: "/><h:outputText id="b0_fromDateParam" value="#{pc_Dashboard.fromDateParam}"/><br/>
  <h:outputText value="To date param: "/><h:outputText id="b0_toDateParam" value="#{pc_Dashboard.toDateParam}"/><br/>
  <h:dataTable id="b0_downloadMetricsTopTen" value="#{pc_Dashboard.downloadMetricsTopTen}" var="row"><f:facet name="header"><h:outputText value="Download metrics top ten"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_searchMetricsTopTen" value="#{pc_Dashboard.searchMetricsTopTen}" var="row"><f:facet name="header"><h:outputText value="Search metrics top ten"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_groupFacetList" value="#{pc_Dashboard.groupFacetList}" var="row"><f:facet name="header"><h:outputText value="Group facet list"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_topTenGroups" value="#{pc_Dashboard.topTenGroups}" var="row"><f:facet name="header"><h:outputText value="Top ten groups"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_typeFacetList" value="#{pc_Dashboard.typeFacetList}" var="row"><f:facet name="header"><h:outputText value="Type facet list"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_topTenTypes" value="#{pc_Dashboard.topTenTypes}" var="row"><f:facet name="header"><h:outputText value="Top ten types"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_stateFacetList" value="#{pc_Dashboard.stateFacetList}" var="row"><f:facet name="header"><h:outputText value="State facet list"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_topTenStates" value="#{pc_Dashboard.topTenStates}" var="row"><f:facet name="header"><h:outputText value="Top ten states"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Search views header: "/><h:outputText id="b0_searchViewsHeader" value="#{pc_Dashboard.searchViewsHeader}"/><br/>
  <h:outputText value="Searches header: "/><h:outputText id="b0_searchesHeader" value="#{pc_Dashboard.searchesHeader}"/><br/>
  <h:outputText value="Search pie key: "/><h:outputText id="b0_searchPieKey" value="#{pc_Dashboard.searchPieKey}"/><br/>
  <h:outputText value="Search chart: "/><h:outputText id="b0_searchChart" value="#{pc_Dashboard.searchChart}"/><br/>
  <h:outputText value="Downloads chart: "/><h:outputText id="b0_downloadsChart" value="#{pc_Dashboard.downloadsChart}"/><br/>
  <h:outputText value="Downloads pie key: "/><h:outputText id="b0_downloadsPieKey" value="#{pc_Dashboard.downloadsPieKey}"/><br/>
  <h:outputText value="Groups pie key: "/><h:outputText id="b0_groupsPieKey" value="#{pc_Dashboard.groupsPieKey}"/><br/>
  <h:outputText value="Groups chart: "/><h:outputText id="b0_groupsChart" value="#{pc_Dashboard.groupsChart}"/><br/>
  <h:outputText value="Types pie key: "/><h:outputText id="b0_typesPieKey" value="#{pc_Dashboard.typesPieKey}"/><br/>
  <h:outputText value="Types chart: "/><h:outputText id="b0_typesChart" value="#{pc_Dashboard.typesChart}"/><br/>
  <h:outputText value="States pie key: "/><h:outputText id="b0_statesPieKey" value="#{pc_Dashboard.statesPieKey}"/><br/>
  <h:outputText value="States chart: "/><h:outputText id="b0_statesChart" value="#{pc_Dashboard.statesChart}"/><br/>
  <h:outputText value="Number of audit results: "/><h:outputText id="b0_numberOfAuditResults" value="#{pc_Dashboard.numberOfAuditResults}"/><br/>
  <h:outputText value="Total audit results: "/><h:outputText id="b0_totalAuditResults" value="#{pc_Dashboard.totalAuditResults}"/><br/>
  <h:dataTable id="b0_activityTypes" value="#{pc_Dashboard.activityTypes}" var="row"><f:facet name="header"><h:outputText value="Activity types"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_tableEntries" value="#{pc_Dashboard.tableEntries}" var="row"><f:facet name="header"><h:outputText value="Table entries"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Header sorted: "/><h:outputText id="b0_headerSorted" value="#{pc_Dashboard.headerSorted}"/><br/>
  <h:outputText value="Name default sort order: "/><h:outputText id="b0_nameDefaultSortOrder" value="#{pc_Dashboard.nameDefaultSortOrder}"/><br/>
  <h:outputText value="Repository contents javascript block: "/><h:outputText id="b0_repositoryContentsJavascriptBlock" value="#{pc_Dashboard.repositoryContentsJavascriptBlock}"/><br/>
  <h:outputText value="Search javascript block: "/><h:outputText id="b0_searchJavascriptBlock" value="#{pc_Dashboard.searchJavascriptBlock}"/><br/>
  <h:outputText value="Download javascript block: "/><h:outputText id="b0_downloadJavascriptBlock" value="#{pc_Dashboard.downloadJavascriptBlock}"/><br/>
  <h:outputText value="Audit javascript block: "/><h:outputText id="b0_auditJavascriptBlock" value="#{pc_Dashboard.auditJavascriptBlock}"/><br/>
  <h:outputLabel for="b0_sort" value="Sort"/> <h:inputText id="b0_sort" value="#{pc_Dashboard.sort}"/><br/>
  <h:outputText value="Sort label: "/><h:outputText id="b0_sortLabel" value="#{pc_Dashboard.sortLabel}"/><br/>
  <h:outputLabel for="b0_sortDirection" value="Sort direction"/> <h:inputText id="b0_sortDirection" value="#{pc_Dashboard.sortDirection}"/><br/>
  <h:outputText value="Top ten downloads as json string: "/><h:outputText id="b0_topTenDownloadsAsJsonString" value="#{pc_Dashboard.topTenDownloadsAsJsonString}"/><br/>
  <h:outputText value="Top ten states as json string: "/><h:outputText id="b0_topTenStatesAsJsonString" value="#{pc_Dashboard.topTenStatesAsJsonString}"/><br/>
  <h:outputText value="Top ten groups as json string: "/><h:outputText id="b0_topTenGroupsAsJsonString" value="#{pc_Dashboard.topTenGroupsAsJsonString}"/><br/>
  <h:outputText value="Top ten types as json string: "/><h:outputText id="b0_topTenTypesAsJsonString" value="#{pc_Dashboard.topTenTypesAsJsonString}"/><br/>
  <h:outputText value="Group javascript block: "/><h:outputText id="b0_groupJavascriptBlock" value="#{pc_Dashboard.groupJavascriptBlock}"/><br/>
  <h:outputText value="Type javascript block: "/><h:outputText id="b0_typeJavascriptBlock" value="#{pc_Dashboard.typeJavascriptBlock}"/><br/>
  <h:outputText value="State javascript block: "/><h:outputText id="b0_stateJavascriptBlock" value="#{pc_Dashboard.stateJavascriptBlock}"/><br/>
  <h:outputText value="Top ten search as json string: "/><h:outputText id="b0_topTenSearchAsJsonString" value="#{pc_Dashboard.topTenSearchAsJsonString}"/><br/>
  <h:commandButton id="b0_doSort" value="Sort" action="#{pc_Dashboard.doSort}"/>
  <h:commandButton id="b0_doExportToCSV" value="Export to csv" action="#{pc_Dashboard.doExportToCSV}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
