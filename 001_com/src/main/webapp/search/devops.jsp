<%-- The /search/devops page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_DevSearch.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_search}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_allSelections" value="#{pc_DevSearch.allSelections}" var="row"><f:facet name="header"><h:outputText value="All selections"/></f:facet><h:column><h:outputText value="#{pc_DevSearch.mappings.getMapping(row.facetName, row.facetName)}"/></h:column><h:column><h:outputText value="#{pc_DevSearch.mappings.getMapping(row.facetName, row.item)}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_showNameColumn" value="Show name column"/> <h:selectBooleanCheckbox id="b0_showNameColumn" value="#{pc_DevSearch.showNameColumn}"/><br/>
  <h:outputLabel for="b0_showVersionColumn" value="Show version column"/> <h:selectBooleanCheckbox id="b0_showVersionColumn" value="#{pc_DevSearch.showVersionColumn}"/><br/>
  <h:outputLabel for="b0_showStateColumn" value="Show state column"/> <h:selectBooleanCheckbox id="b0_showStateColumn" value="#{pc_DevSearch.showStateColumn}"/><br/>
  <h:outputLabel for="b0_showTypeColumn" value="Show type column"/> <h:selectBooleanCheckbox id="b0_showTypeColumn" value="#{pc_DevSearch.showTypeColumn}"/><br/>
  <h:outputLabel for="b0_showTeamspaceColumn" value="Show teamspace column"/> <h:selectBooleanCheckbox id="b0_showTeamspaceColumn" value="#{pc_DevSearch.showTeamspaceColumn}"/><br/>
  <h:outputLabel for="b0_showRatingColumn" value="Show rating column"/> <h:selectBooleanCheckbox id="b0_showRatingColumn" value="#{pc_DevSearch.showRatingColumn}"/><br/>
  <h:outputLabel for="b0_showDateModifiedColumn" value="Show date modified column"/> <h:selectBooleanCheckbox id="b0_showDateModifiedColumn" value="#{pc_DevSearch.showDateModifiedColumn}"/><br/>
  <h:outputLabel for="b0_showSubmitDateColumn" value="Show submit date column"/> <h:selectBooleanCheckbox id="b0_showSubmitDateColumn" value="#{pc_DevSearch.showSubmitDateColumn}"/><br/>
  <h:outputLabel for="b0_showSubmitterColumn" value="Show submitter column"/> <h:selectBooleanCheckbox id="b0_showSubmitterColumn" value="#{pc_DevSearch.showSubmitterColumn}"/><br/>
  <h:outputLabel for="b0_showShortDescriptionColumn" value="Show short description column"/> <h:selectBooleanCheckbox id="b0_showShortDescriptionColumn" value="#{pc_DevSearch.showShortDescriptionColumn}"/><br/>
  <h:outputLabel for="b0_showDescriptionColumn" value="Show description column"/> <h:selectBooleanCheckbox id="b0_showDescriptionColumn" value="#{pc_DevSearch.showDescriptionColumn}"/><br/>
  <h:outputLabel for="b0_showApproveDateColumn" value="Show approve date column"/> <h:selectBooleanCheckbox id="b0_showApproveDateColumn" value="#{pc_DevSearch.showApproveDateColumn}"/><br/>
  <h:outputLabel for="b0_showArchiveDateColumn" value="Show archive date column"/> <h:selectBooleanCheckbox id="b0_showArchiveDateColumn" value="#{pc_DevSearch.showArchiveDateColumn}"/><br/>
  <h:outputLabel for="b0_showAsIsDateColumn" value="Show as is date column"/> <h:selectBooleanCheckbox id="b0_showAsIsDateColumn" value="#{pc_DevSearch.showAsIsDateColumn}"/><br/>
  <h:outputLabel for="b0_showDraftDateColumn" value="Show draft date column"/> <h:selectBooleanCheckbox id="b0_showDraftDateColumn" value="#{pc_DevSearch.showDraftDateColumn}"/><br/>
  <h:outputLabel for="b0_showEvalReviewDateColumn" value="Show eval review date column"/> <h:selectBooleanCheckbox id="b0_showEvalReviewDateColumn" value="#{pc_DevSearch.showEvalReviewDateColumn}"/><br/>
  <h:outputLabel for="b0_showPlanReviewDateColumn" value="Show plan review date column"/> <h:selectBooleanCheckbox id="b0_showPlanReviewDateColumn" value="#{pc_DevSearch.showPlanReviewDateColumn}"/><br/>
  <h:outputLabel for="b0_showRetireDateColumn" value="Show retire date column"/> <h:selectBooleanCheckbox id="b0_showRetireDateColumn" value="#{pc_DevSearch.showRetireDateColumn}"/><br/>
  <h:outputLabel for="b0_showReviewDateColumn" value="Show review date column"/> <h:selectBooleanCheckbox id="b0_showReviewDateColumn" value="#{pc_DevSearch.showReviewDateColumn}"/><br/>
  <h:dataTable id="b0_facetSelections" value="#{pc_DevSearch.facetSelections}" var="row"><f:facet name="header"><h:outputText value="Facet selections"/></f:facet><h:column><h:outputText value="#{pc_DevSearch.mappings.getMapping(row.facetName, row.facetName)}"/></h:column><h:column><h:outputText value="#{pc_DevSearch.mappings.getMapping(row.facetName, row.item)}"/></h:column></h:dataTable>
  <h:outputText value="Render results: "/><h:outputText id="b0_renderResults" value="#{pc_DevSearch.renderResults}"/><br/>
  <h:outputLabel for="b0_sort" value="Sort"/> <h:inputText id="b0_sort" value="#{pc_DevSearch.sort}"/><br/>
  <h:outputText value="Sort label: "/><h:outputText id="b0_sortLabel" value="#{pc_DevSearch.sortLabel}"/><br/>
  <h:outputLabel for="b0_assetViewURL" value="Asset view url"/> <h:inputText id="b0_assetViewURL" value="#{pc_DevSearch.assetViewURL}"/><br/>
  <h:dataTable id="b0_textQueries" value="#{pc_DevSearch.textQueries}" var="row"><f:facet name="header"><h:outputText value="Text queries"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_txtSearch" value="Txt search"/> <h:inputText id="b0_txtSearch" value="#{pc_DevSearch.txtSearch}"/><br/>
  <h:outputLabel for="b0_andSearch" value="And search"/> <h:inputText id="b0_andSearch" value="#{pc_DevSearch.andSearch}"/><br/>
  <h:outputLabel for="b0_exactSearch" value="Exact search"/> <h:inputText id="b0_exactSearch" value="#{pc_DevSearch.exactSearch}"/><br/>
  <h:outputLabel for="b0_notSearch" value="Not search"/> <h:inputText id="b0_notSearch" value="#{pc_DevSearch.notSearch}"/><br/>
  <h:outputLabel for="b0_orSearch" value="Or search"/> <h:inputText id="b0_orSearch" value="#{pc_DevSearch.orSearch}"/><br/>
  <h:outputText value="Crumb node: "/><h:outputText id="b0_crumbNode" value="#{pc_DevSearch.crumbNode}"/><br/>
  <h:outputLabel for="b0_fullNode" value="Full node"/> <h:inputText id="b0_fullNode" value="#{pc_DevSearch.fullNode}"/><br/>
  <h:outputText value="Facet node: "/><h:outputText id="b0_facetNode" value="#{pc_DevSearch.facetNode}"/><br/>
  <h:dataTable id="b0_currentFacets" value="#{pc_DevSearch.currentFacets}" var="row"><f:facet name="header"><h:outputText value="Current facets"/></f:facet><h:column><h:outputText value="#{row.facetNameMapping}"/></h:column><h:column><h:outputText value="#{row.itemList}"/></h:column></h:dataTable>
  <h:dataTable id="b0_currentAndFacets" value="#{pc_DevSearch.currentAndFacets}" var="row"><f:facet name="header"><h:outputText value="Current and facets"/></f:facet><h:column><h:outputText value="#{row.facetNameMapping}"/></h:column><h:column><h:outputText value="#{row.itemList}"/></h:column></h:dataTable>
  <h:dataTable id="b0_currentOrFacets" value="#{pc_DevSearch.currentOrFacets}" var="row"><f:facet name="header"><h:outputText value="Current or facets"/></f:facet><h:column><h:outputText value="#{row.facetNameMapping}"/></h:column><h:column><h:outputText value="#{row.itemList}"/></h:column></h:dataTable>
  <h:dataTable id="b0_currentNotFacets" value="#{pc_DevSearch.currentNotFacets}" var="row"><f:facet name="header"><h:outputText value="Current not facets"/></f:facet><h:column><h:outputText value="#{row.facetNameMapping}"/></h:column><h:column><h:outputText value="#{row.itemList}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_sortDirection" value="Sort direction"/> <h:inputText id="b0_sortDirection" value="#{pc_DevSearch.sortDirection}"/><br/>
  <h:outputLink id="b0_feedUrl" value="#{pc_DevSearch.feedUrl}"><h:outputText value="Feed url"/></h:outputLink><br/>
  <h:outputLabel for="b0_artifactSearch" value="Artifact search"/> <h:inputText id="b0_artifactSearch" value="#{pc_DevSearch.artifactSearch}"/><br/>
  <h:outputLabel for="b0_shortDescriptionSearch" value="Short description search"/> <h:inputText id="b0_shortDescriptionSearch" value="#{pc_DevSearch.shortDescriptionSearch}"/><br/>
  <h:outputLabel for="b0_descriptionSearch" value="Description search"/> <h:inputText id="b0_descriptionSearch" value="#{pc_DevSearch.descriptionSearch}"/><br/>
  <h:outputLabel for="b0_nameSearch" value="Name search"/> <h:inputText id="b0_nameSearch" value="#{pc_DevSearch.nameSearch}"/><br/>
  <h:outputLabel for="b0_ownerSearch" value="Owner search"/> <h:inputText id="b0_ownerSearch" value="#{pc_DevSearch.ownerSearch}"/><br/>
  <h:outputLabel for="b0_versionSearch" value="Version search"/> <h:inputText id="b0_versionSearch" value="#{pc_DevSearch.versionSearch}"/><br/>
  <h:outputLabel for="b0_subscriptionName" value="Subscription name"/> <h:inputText id="b0_subscriptionName" value="#{pc_DevSearch.subscriptionName}"/><br/>
  <h:outputLabel for="b0_subscribeAllowed" value="Subscribe allowed"/> <h:selectBooleanCheckbox id="b0_subscribeAllowed" value="#{pc_DevSearch.subscribeAllowed}"/><br/>
  <h:outputLabel for="b0_idSearch" value="Id search"/> <h:inputText id="b0_idSearch" value="#{pc_DevSearch.idSearch}"/><br/>
  <h:outputText value="From date: "/><h:outputText id="b0_fromDate" value="#{pc_DevSearch.fromDate}"/><br/>
  <h:outputText value="To date: "/><h:outputText id="b0_toDate" value="#{pc_DevSearch.toDate}"/><br/>
  <h:outputText value="From date submitted: "/><h:outputText id="b0_fromDateSubmitted" value="#{pc_DevSearch.fromDateSubmitted}"/><br/>
  <h:outputText value="To date submitted: "/><h:outputText id="b0_toDateSubmitted" value="#{pc_DevSearch.toDateSubmitted}"/><br/>
  <h:outputLabel for="b0_ratingSearch" value="Rating search"/> <h:inputText id="b0_ratingSearch" value="#{pc_DevSearch.ratingSearch}"/><br/>
  <h:dataTable id="b0_searchResults" rendered="#{pc_DevSearch.renderResults}" binding="#{pc_DevSearch.searchResults}" value="#{pc_DevSearch.results.assets}" var="row"><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_searchArtifacts" value="Search artifacts"/> <h:selectBooleanCheckbox id="b0_searchArtifacts" value="#{pc_DevSearch.searchArtifacts}"/><br/>
  <h:outputText value="Artifact id: "/><h:outputText id="b0_artifactId" value="#{pc_DevSearch.artifactId}"/><br/>
  <h:outputText value="Artifact version: "/><h:outputText id="b0_artifactVersion" value="#{pc_DevSearch.artifactVersion}"/><br/>
  <h:outputLabel for="b0_rowsPerPage" value="Rows per page"/> <h:inputText id="b0_rowsPerPage" value="#{pc_DevSearch.rowsPerPage}"/><br/>
  <h:outputLabel for="b0_modifierSearch" value="Modifier search"/> <h:inputText id="b0_modifierSearch" value="#{pc_DevSearch.modifierSearch}"/><br/>
  <h:outputLabel for="b0_attributeNameSearch" value="Attribute name search"/> <h:inputText id="b0_attributeNameSearch" value="#{pc_DevSearch.attributeNameSearch}"/><br/>
  <h:outputLabel for="b0_attributeValueSearch" value="Attribute value search"/> <h:inputText id="b0_attributeValueSearch" value="#{pc_DevSearch.attributeValueSearch}"/><br/>
  <h:dataTable id="b0_subscriptionFrequencies" value="#{pc_DevSearch.subscriptionFrequencies}" var="row"><f:facet name="header"><h:outputText value="Subscription frequencies"/></f:facet><h:column><h:outputText value="#{row.label}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_searchShadowAssets" value="Search shadow assets"/> <h:selectBooleanCheckbox id="b0_searchShadowAssets" value="#{pc_DevSearch.searchShadowAssets}"/><br/>
  <h:outputLabel for="b0_searchForums" value="Search forums"/> <h:selectBooleanCheckbox id="b0_searchForums" value="#{pc_DevSearch.searchForums}"/><br/>
  <h:outputText value="Discussion topic string: "/><h:outputText id="b0_discussionTopicString" value="#{pc_DevSearch.discussionTopicString}"/><br/>
  <h:outputText value="Discussion forum string: "/><h:outputText id="b0_discussionForumString" value="#{pc_DevSearch.discussionForumString}"/><br/>
  <h:outputText value="Title: "/><h:outputText id="b0_title" value="#{pc_DevSearch.title}"/><br/>
  <h:outputLabel for="b0_page" value="Page"/> <h:inputText id="b0_page" value="#{pc_DevSearch.page}"/><br/>
  <h:outputText value="Pager message: "/><h:outputText id="b0_pagerMessage" rendered="#{pc_DevSearch.renderResults}" value="#{pc_DevSearch.pagerMessage}"/><br/>
  <h:outputLabel for="b0_searchNodeString" value="Search node string"/> <h:inputText id="b0_searchNodeString" value="#{pc_DevSearch.searchNodeString}"/><br/>
  <h:outputLink id="b0_visualBrowseURL" value="#{pc_DevSearch.visualBrowseURL}"><h:outputText value="Visual browse url"/></h:outputLink><br/>
  <h:outputText value="Corrected query: "/><h:outputText id="b0_correctedQuery" value="#{pc_DevSearch.correctedQuery}"/><br/>
  <h:outputText value="Submit editor busy dialog visible: "/><h:outputText id="b0_submitEditorBusyDialogVisible" value="#{pc_DevSearch.submitEditorBusyDialogVisible}"/><br/>
  <h:outputText value="Render category facet filter flyout: "/><h:outputText id="b0_renderCategoryFacetFilterFlyout" value="#{pc_DevSearch.renderCategoryFacetFilterFlyout}"/><br/>
  <h:outputText value="Render type facet filter flyout: "/><h:outputText id="b0_renderTypeFacetFilterFlyout" value="#{pc_DevSearch.renderTypeFacetFilterFlyout}"/><br/>
  <h:outputText value="Render state facet filter flyout: "/><h:outputText id="b0_renderStateFacetFilterFlyout" value="#{pc_DevSearch.renderStateFacetFilterFlyout}"/><br/>
  <h:outputText value="Render community facet filter flyout: "/><h:outputText id="b0_renderCommunityFacetFilterFlyout" value="#{pc_DevSearch.renderCommunityFacetFilterFlyout}"/><br/>
  <h:outputText value="Render relationship type facet filter flyout: "/><h:outputText id="b0_renderRelationshipTypeFacetFilterFlyout" value="#{pc_DevSearch.renderRelationshipTypeFacetFilterFlyout}"/><br/>
  <h:outputText value="Render facet filter: "/><h:outputText id="b0_renderFacetFilter" value="#{pc_DevSearch.renderFacetFilter}"/><br/>
  <h:outputText value="Indexing error query: "/><h:outputText id="b0_indexingErrorQuery" value="#{pc_DevSearch.indexingErrorQuery}"/><br/>
  <h:outputText value="Group versions: "/><h:outputText id="b0_groupVersions" value="#{pc_DevSearch.groupVersions}"/><br/>
  <h:outputText value="Search results row classes: "/><h:outputText id="b0_searchResultsRowClasses" rendered="#{pc_DevSearch.renderResults}" value="#{pc_DevSearch.searchResultsRowClasses}"/><br/>
  <h:outputText value="Show legacy columns: "/><h:outputText id="b0_showLegacyColumns" value="#{pc_DevSearch.showLegacyColumns}"/><br/>
  <h:dataTable id="b0_attributeColumns" value="#{pc_DevSearch.attributeColumns}" var="row"><f:facet name="header"><h:outputText value="Attribute columns"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Attribute column count: "/><h:outputText id="b0_attributeColumnCount" value="#{pc_DevSearch.attributeColumnCount}"/><br/>
  <h:outputText value="Attribute1 name: "/><h:outputText id="b0_attribute1Name" value="#{pc_DevSearch.attribute1Name}"/><br/>
  <h:outputText value="Attribute2 name: "/><h:outputText id="b0_attribute2Name" value="#{pc_DevSearch.attribute2Name}"/><br/>
  <h:outputText value="Attribute3 name: "/><h:outputText id="b0_attribute3Name" value="#{pc_DevSearch.attribute3Name}"/><br/>
  <h:outputText value="Attribute4 name: "/><h:outputText id="b0_attribute4Name" value="#{pc_DevSearch.attribute4Name}"/><br/>
  <h:outputText value="Attribute5 name: "/><h:outputText id="b0_attribute5Name" value="#{pc_DevSearch.attribute5Name}"/><br/>
  <h:outputText value="Save search message: "/><h:outputText id="b0_saveSearchMessage" value="#{pc_DevSearch.saveSearchMessage}"/><br/>
  <h:outputText value="Search view: "/><h:outputText id="b0_searchView" value="#{pc_DevSearch.searchView}"/><br/>
  <h:commandButton id="b0_doExportToCSV" value="Export to csv" action="#{pc_DevSearch.doExportToCSV}"/>
  <h:commandButton id="b0_doSubscribeAction" value="Subscribe" action="#{pc_DevSearch.doSubscribeAction}"/>
  <h:commandButton id="b0_doSubmitAssetAction" value="Submit asset" action="#{pc_DevSearch.doSubmitAssetAction}"/>
  <h:commandButton id="b0_doSubmitActionForce" value="Submit action force" action="#{pc_DevSearch.doSubmitActionForce}"/>
  <h:commandButton id="b0_doCancelSubmitEditorBusyAction" value="Cancel submit editor busy" action="#{pc_DevSearch.doCancelSubmitEditorBusyAction}"/>
  <h:commandButton id="b0_doStartBulkOperationsTask" value="Start bulk operations task" action="#{pc_DevSearch.doStartBulkOperationsTask}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
