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
  <h:outputLabel for="b0_showNameColumn" value="Show the name column"/> <h:selectBooleanCheckbox id="b0_showNameColumn" value="#{pc_DevSearch.showNameColumn}"/><br/>
  <h:outputLabel for="b0_showVersionColumn" value="Show the version column"/> <h:selectBooleanCheckbox id="b0_showVersionColumn" value="#{pc_DevSearch.showVersionColumn}"/><br/>
  <h:outputLabel for="b0_showStateColumn" value="Show the state column"/> <h:selectBooleanCheckbox id="b0_showStateColumn" value="#{pc_DevSearch.showStateColumn}"/><br/>
  <h:outputLabel for="b0_showTypeColumn" value="Show the type column"/> <h:selectBooleanCheckbox id="b0_showTypeColumn" value="#{pc_DevSearch.showTypeColumn}"/><br/>
  <h:outputLabel for="b0_showTeamspaceColumn" value="Show the community column"/> <h:selectBooleanCheckbox id="b0_showTeamspaceColumn" value="#{pc_DevSearch.showTeamspaceColumn}"/><br/>
  <h:outputLabel for="b0_showRatingColumn" value="Show the rating column"/> <h:selectBooleanCheckbox id="b0_showRatingColumn" value="#{pc_DevSearch.showRatingColumn}"/><br/>
  <h:outputLabel for="b0_showDateModifiedColumn" value="Show the last modified column"/> <h:selectBooleanCheckbox id="b0_showDateModifiedColumn" value="#{pc_DevSearch.showDateModifiedColumn}"/><br/>
  <h:outputLabel for="b0_showSubmitDateColumn" value="Show the submitted column"/> <h:selectBooleanCheckbox id="b0_showSubmitDateColumn" value="#{pc_DevSearch.showSubmitDateColumn}"/><br/>
  <h:outputLabel for="b0_showSubmitterColumn" value="Show the submitter column"/> <h:selectBooleanCheckbox id="b0_showSubmitterColumn" value="#{pc_DevSearch.showSubmitterColumn}"/><br/>
  <h:outputLabel for="b0_showShortDescriptionColumn" value="Show the short description column"/> <h:selectBooleanCheckbox id="b0_showShortDescriptionColumn" value="#{pc_DevSearch.showShortDescriptionColumn}"/><br/>
  <h:outputLabel for="b0_showDescriptionColumn" value="Show the description column"/> <h:selectBooleanCheckbox id="b0_showDescriptionColumn" value="#{pc_DevSearch.showDescriptionColumn}"/><br/>
  <h:outputLabel for="b0_showApproveDateColumn" value="Show the approved column"/> <h:selectBooleanCheckbox id="b0_showApproveDateColumn" value="#{pc_DevSearch.showApproveDateColumn}"/><br/>
  <h:outputLabel for="b0_showArchiveDateColumn" value="Show the archived column"/> <h:selectBooleanCheckbox id="b0_showArchiveDateColumn" value="#{pc_DevSearch.showArchiveDateColumn}"/><br/>
  <h:outputLabel for="b0_showAsIsDateColumn" value="Show the as is column"/> <h:selectBooleanCheckbox id="b0_showAsIsDateColumn" value="#{pc_DevSearch.showAsIsDateColumn}"/><br/>
  <h:outputLabel for="b0_showDraftDateColumn" value="Show the draft column"/> <h:selectBooleanCheckbox id="b0_showDraftDateColumn" value="#{pc_DevSearch.showDraftDateColumn}"/><br/>
  <h:outputLabel for="b0_showEvalReviewDateColumn" value="Show the evaluation review column"/> <h:selectBooleanCheckbox id="b0_showEvalReviewDateColumn" value="#{pc_DevSearch.showEvalReviewDateColumn}"/><br/>
  <h:outputLabel for="b0_showPlanReviewDateColumn" value="Show the planning review column"/> <h:selectBooleanCheckbox id="b0_showPlanReviewDateColumn" value="#{pc_DevSearch.showPlanReviewDateColumn}"/><br/>
  <h:outputLabel for="b0_showRetireDateColumn" value="Show the retired column"/> <h:selectBooleanCheckbox id="b0_showRetireDateColumn" value="#{pc_DevSearch.showRetireDateColumn}"/><br/>
  <h:outputLabel for="b0_showReviewDateColumn" value="Show the review column"/> <h:selectBooleanCheckbox id="b0_showReviewDateColumn" value="#{pc_DevSearch.showReviewDateColumn}"/><br/>
  <h:dataTable id="b0_facetSelections" value="#{pc_DevSearch.facetSelections}" var="row"><f:facet name="header"><h:outputText value="Selected facets"/></f:facet><h:column><h:outputText value="#{pc_DevSearch.mappings.getMapping(row.facetName, row.facetName)}"/></h:column><h:column><h:outputText value="#{pc_DevSearch.mappings.getMapping(row.facetName, row.item)}"/></h:column><h:column><h:outputLink value="devops.faces" rendered="#{row.facetName != 'fView'}"><f:param name="n" value="#{pc_DevSearch.fullNode}"/><f:param name="r" value="#{row.facetName},#{row.item}"/><h:outputText value="Remove"/></h:outputLink></h:column></h:dataTable>
  <ram:devOpsFacetCounts id="b0_facetResults" value="#{pc_DevSearch.facetResults}" var="item" mapping="itemName"><h:outputLink value="devops.faces"><f:param name="n" value="#{pc_DevSearch.fullNode}"/><f:param name="a" value="#{item.facetName},#{item.itemName}"/><h:outputText value="#{itemName} (#{item.count})"/></h:outputLink></ram:devOpsFacetCounts>
  <h:outputLabel for="b0_sort" value="Sort by"/> <h:inputText id="b0_sort" value="#{pc_DevSearch.sort}"/><br/>
  <h:outputText id="b0_sortLabel" value="#{pc_DevSearch.sortLabel}"/><br/>
  <h:outputLabel for="b0_assetViewURL" value="Asset view address"/> <h:inputText id="b0_assetViewURL" value="#{pc_DevSearch.assetViewURL}"/><br/>
  <h:dataTable id="b0_textQueries" value="#{pc_DevSearch.textQueries}" var="row"><f:facet name="header"><h:outputText value="Search words"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_txtSearch" value="Search text"/> <h:inputText id="b0_txtSearch" value="#{pc_DevSearch.txtSearch}"/><br/>
  <h:outputLabel for="b0_andSearch" value="All of the words"/> <h:inputText id="b0_andSearch" value="#{pc_DevSearch.andSearch}"/><br/>
  <h:outputLabel for="b0_exactSearch" value="The exact phrase"/> <h:inputText id="b0_exactSearch" value="#{pc_DevSearch.exactSearch}"/><br/>
  <h:outputLabel for="b0_notSearch" value="None of the words"/> <h:inputText id="b0_notSearch" value="#{pc_DevSearch.notSearch}"/><br/>
  <h:outputLabel for="b0_orSearch" value="Any of the words"/> <h:inputText id="b0_orSearch" value="#{pc_DevSearch.orSearch}"/><br/>
  <h:outputLabel for="b0_fullNode" value="Full search"/> <h:inputText id="b0_fullNode" value="#{pc_DevSearch.fullNode}"/><br/>
  <h:dataTable id="b0_currentFacets" value="#{pc_DevSearch.currentFacets}" var="row"><f:facet name="header"><h:outputText value="Facets in use"/></f:facet><h:column><h:outputText value="#{row.facetNameMapping}"/></h:column><h:column><h:outputText value="#{row.itemList}"/></h:column></h:dataTable>
  <h:dataTable id="b0_currentAndFacets" value="#{pc_DevSearch.currentAndFacets}" var="row"><f:facet name="header"><h:outputText value="Facets that all must match"/></f:facet><h:column><h:outputText value="#{row.facetNameMapping}"/></h:column><h:column><h:outputText value="#{row.itemList}"/></h:column></h:dataTable>
  <h:dataTable id="b0_currentOrFacets" value="#{pc_DevSearch.currentOrFacets}" var="row"><f:facet name="header"><h:outputText value="Facets of which one must match"/></f:facet><h:column><h:outputText value="#{row.facetNameMapping}"/></h:column><h:column><h:outputText value="#{row.itemList}"/></h:column></h:dataTable>
  <h:dataTable id="b0_currentNotFacets" value="#{pc_DevSearch.currentNotFacets}" var="row"><f:facet name="header"><h:outputText value="Facets that must not match"/></f:facet><h:column><h:outputText value="#{row.facetNameMapping}"/></h:column><h:column><h:outputText value="#{row.itemList}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_sortDirection" value="Sort direction"/> <h:inputText id="b0_sortDirection" value="#{pc_DevSearch.sortDirection}"/><br/>
  <h:outputLink id="b0_feedUrl" value="#{pc_DevSearch.feedUrl}"><h:outputText value="Feed"/></h:outputLink><br/>
  <h:outputLabel for="b0_artifactSearch" value="Artifact"/> <h:inputText id="b0_artifactSearch" value="#{pc_DevSearch.artifactSearch}"/><br/>
  <h:outputLabel for="b0_shortDescriptionSearch" value="Short description"/> <h:inputText id="b0_shortDescriptionSearch" value="#{pc_DevSearch.shortDescriptionSearch}"/><br/>
  <h:outputLabel for="b0_descriptionSearch" value="Description"/> <h:inputText id="b0_descriptionSearch" value="#{pc_DevSearch.descriptionSearch}"/><br/>
  <h:outputLabel for="b0_nameSearch" value="Name"/> <h:inputText id="b0_nameSearch" value="#{pc_DevSearch.nameSearch}"/><br/>
  <h:outputLabel for="b0_ownerSearch" value="Owner"/> <h:inputText id="b0_ownerSearch" value="#{pc_DevSearch.ownerSearch}"/><br/>
  <h:outputLabel for="b0_versionSearch" value="Version"/> <h:inputText id="b0_versionSearch" value="#{pc_DevSearch.versionSearch}"/><br/>
  <h:outputLabel for="b0_subscriptionName" value="Subscription name"/> <h:inputText id="b0_subscriptionName" value="#{pc_DevSearch.subscriptionName}"/><br/>
  <h:outputLabel for="b0_subscribeAllowed" value="Subscribing allowed"/> <h:selectBooleanCheckbox id="b0_subscribeAllowed" value="#{pc_DevSearch.subscribeAllowed}"/><br/>
  <h:outputLabel for="b0_idSearch" value="ID"/> <h:inputText id="b0_idSearch" value="#{pc_DevSearch.idSearch}"/><br/>
  <h:outputText value="From: "/><h:outputText id="b0_fromDate" value="#{pc_DevSearch.fromDate}"/><br/>
  <h:outputText value="To: "/><h:outputText id="b0_toDate" value="#{pc_DevSearch.toDate}"/><br/>
  <h:outputText value="Submitted from: "/><h:outputText id="b0_fromDateSubmitted" value="#{pc_DevSearch.fromDateSubmitted}"/><br/>
  <h:outputText value="Submitted to: "/><h:outputText id="b0_toDateSubmitted" value="#{pc_DevSearch.toDateSubmitted}"/><br/>
  <h:outputLabel for="b0_ratingSearch" value="Rating"/> <h:inputText id="b0_ratingSearch" value="#{pc_DevSearch.ratingSearch}"/><br/>
  <h:dataTable id="b0_searchResults" rendered="#{pc_DevSearch.renderResults}" binding="#{pc_DevSearch.searchResults}" value="#{pc_DevSearch.results.assets}" var="row"><h:column><h:outputLink value="../assetDetail/generalDetails.faces"><f:param name="guid" value="#{row.assetIdentification.GUID}"/><f:param name="v" value="#{row.version}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_searchArtifacts" value="Search the artifacts"/> <h:selectBooleanCheckbox id="b0_searchArtifacts" value="#{pc_DevSearch.searchArtifacts}"/><br/>
  <h:outputText value="Artifact ID: "/><h:outputText id="b0_artifactId" value="#{pc_DevSearch.artifactId}"/><br/>
  <h:outputText value="Artifact version: "/><h:outputText id="b0_artifactVersion" value="#{pc_DevSearch.artifactVersion}"/><br/>
  <h:outputLabel for="b0_rowsPerPage" value="Rows per page"/> <h:inputText id="b0_rowsPerPage" value="#{pc_DevSearch.rowsPerPage}"/><br/>
  <h:outputLabel for="b0_modifierSearch" value="Modified by"/> <h:inputText id="b0_modifierSearch" value="#{pc_DevSearch.modifierSearch}"/><br/>
  <h:outputLabel for="b0_attributeNameSearch" value="Attribute name"/> <h:inputText id="b0_attributeNameSearch" value="#{pc_DevSearch.attributeNameSearch}"/><br/>
  <h:outputLabel for="b0_attributeValueSearch" value="Attribute value"/> <h:inputText id="b0_attributeValueSearch" value="#{pc_DevSearch.attributeValueSearch}"/><br/>
  <h:dataTable id="b0_subscriptionFrequencies" value="#{pc_DevSearch.subscriptionFrequencies}" var="row"><f:facet name="header"><h:outputText value="Subscription frequencies"/></f:facet><h:column><h:outputText value="#{row.label}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_searchShadowAssets" value="Include shadow assets"/> <h:selectBooleanCheckbox id="b0_searchShadowAssets" value="#{pc_DevSearch.searchShadowAssets}"/><br/>
  <h:outputLabel for="b0_searchForums" value="Search the forums"/> <h:selectBooleanCheckbox id="b0_searchForums" value="#{pc_DevSearch.searchForums}"/><br/>
  <h:outputText id="b0_discussionTopicString" value="#{pc_DevSearch.discussionTopicString}"/><br/>
  <h:outputText id="b0_discussionForumString" value="#{pc_DevSearch.discussionForumString}"/><br/>
  <h:outputText value="Title: "/><h:outputText id="b0_title" value="#{pc_DevSearch.title}"/><br/>
  <h:outputLabel for="b0_page" value="Page"/> <h:inputText id="b0_page" value="#{pc_DevSearch.page}"/><br/>
  <h:outputText id="b0_pagerMessage" rendered="#{pc_DevSearch.renderResults}" value="#{pc_DevSearch.pagerMessage}"/><br/>
  <h:outputLabel for="b0_searchNodeString" value="Search as text"/> <h:inputText id="b0_searchNodeString" value="#{pc_DevSearch.searchNodeString}"/><br/>
  <h:outputLink id="b0_visualBrowseURL" value="#{pc_DevSearch.visualBrowseURL}"><h:outputText value="Visual browse"/></h:outputLink><br/>
  <h:outputText value="Did you mean: "/><h:outputText id="b0_correctedQuery" value="#{pc_DevSearch.correctedQuery}"/><br/>
  <h:panelGroup rendered="#{pc_DevSearch.submitEditorBusyDialogVisible}"><h:outputText id="b0_submitEditorBusyDialogVisible" value="Another submission is in progress."/><br/></h:panelGroup>
  <h:dataTable id="b0_attributeColumns" value="#{pc_DevSearch.attributeColumns}" var="row"><f:facet name="header"><h:outputText value="Attribute columns"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Number of attribute columns: "/><h:outputText id="b0_attributeColumnCount" value="#{pc_DevSearch.attributeColumnCount}"/><br/>
  <h:outputText value="Attribute of column 1: "/><h:outputText id="b0_attribute1Name" value="#{pc_DevSearch.attribute1Name}"/><br/>
  <h:outputText value="Attribute of column 2: "/><h:outputText id="b0_attribute2Name" value="#{pc_DevSearch.attribute2Name}"/><br/>
  <h:outputText value="Attribute of column 3: "/><h:outputText id="b0_attribute3Name" value="#{pc_DevSearch.attribute3Name}"/><br/>
  <h:outputText value="Attribute of column 4: "/><h:outputText id="b0_attribute4Name" value="#{pc_DevSearch.attribute4Name}"/><br/>
  <h:outputText value="Attribute of column 5: "/><h:outputText id="b0_attribute5Name" value="#{pc_DevSearch.attribute5Name}"/><br/>
  <h:outputText id="b0_saveSearchMessage" value="#{pc_DevSearch.saveSearchMessage}"/><br/>
  <h:commandButton id="b0_doExportToCSV" value="Export to CSV" action="#{pc_DevSearch.doExportToCSV}"/>
  <h:commandButton id="b0_doSubscribeAction" value="Subscribe" action="#{pc_DevSearch.doSubscribeAction}"/>
  <h:commandButton id="b0_doSubmitAssetAction" value="Submit asset" action="#{pc_DevSearch.doSubmitAssetAction}"/>
  <h:commandButton id="b0_doSubmitActionForce" value="Submit anyway" action="#{pc_DevSearch.doSubmitActionForce}"/>
  <h:commandButton id="b0_doCancelSubmitEditorBusyAction" value="Do not submit" action="#{pc_DevSearch.doCancelSubmitEditorBusyAction}"/>
  <h:commandButton id="b0_doStartBulkOperationsTask" value="Start a bulk operation" action="#{pc_DevSearch.doStartBulkOperationsTask}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
