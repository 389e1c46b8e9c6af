<%-- The /search/index page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Search.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_search}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<ram:context name="n" defaultValue="#{pc_Search.fullNode}" rendered="#{empty param['n']}"/>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_allSelections" value="#{pc_Search.allSelections}" var="row"><f:facet name="header"><h:outputText value="All selections"/></f:facet><h:column><h:outputText value="#{pc_Search.mappings.getMapping(row.facetName, row.facetName)}"/></h:column><h:column><h:outputText value="#{pc_Search.mappings.getMapping(row.facetName, row.item)}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_showNameColumn" value="Show the name column"/> <h:selectBooleanCheckbox id="b0_showNameColumn" value="#{pc_Search.showNameColumn}"/><br/>
  <h:outputLabel for="b0_showVersionColumn" value="Show the version column"/> <h:selectBooleanCheckbox id="b0_showVersionColumn" value="#{pc_Search.showVersionColumn}"/><br/>
  <h:outputLabel for="b0_showStateColumn" value="Show the state column"/> <h:selectBooleanCheckbox id="b0_showStateColumn" value="#{pc_Search.showStateColumn}"/><br/>
  <h:outputLabel for="b0_showTypeColumn" value="Show the type column"/> <h:selectBooleanCheckbox id="b0_showTypeColumn" value="#{pc_Search.showTypeColumn}"/><br/>
  <h:outputLabel for="b0_showTeamspaceColumn" value="Show the community column"/> <h:selectBooleanCheckbox id="b0_showTeamspaceColumn" value="#{pc_Search.showTeamspaceColumn}"/><br/>
  <h:outputLabel for="b0_showRatingColumn" value="Show the rating column"/> <h:selectBooleanCheckbox id="b0_showRatingColumn" value="#{pc_Search.showRatingColumn}"/><br/>
  <h:outputLabel for="b0_showDateModifiedColumn" value="Show the last modified column"/> <h:selectBooleanCheckbox id="b0_showDateModifiedColumn" value="#{pc_Search.showDateModifiedColumn}"/><br/>
  <h:outputLabel for="b0_showSubmitDateColumn" value="Show the submitted column"/> <h:selectBooleanCheckbox id="b0_showSubmitDateColumn" value="#{pc_Search.showSubmitDateColumn}"/><br/>
  <h:outputLabel for="b0_showShortDescriptionColumn" value="Show the short description column"/> <h:selectBooleanCheckbox id="b0_showShortDescriptionColumn" value="#{pc_Search.showShortDescriptionColumn}"/><br/>
  <h:outputLabel for="b0_showDescriptionColumn" value="Show the description column"/> <h:selectBooleanCheckbox id="b0_showDescriptionColumn" value="#{pc_Search.showDescriptionColumn}"/><br/>
  <h:outputLabel for="b0_showSubmitterColumn" value="Show the submitter column"/> <h:selectBooleanCheckbox id="b0_showSubmitterColumn" value="#{pc_Search.showSubmitterColumn}"/><br/>
  <h:outputLabel for="b0_showApproveDateColumn" value="Show the approved column"/> <h:selectBooleanCheckbox id="b0_showApproveDateColumn" value="#{pc_Search.showApproveDateColumn}"/><br/>
  <h:outputLabel for="b0_showArchiveDateColumn" value="Show the archived column"/> <h:selectBooleanCheckbox id="b0_showArchiveDateColumn" value="#{pc_Search.showArchiveDateColumn}"/><br/>
  <h:outputLabel for="b0_showAsIsDateColumn" value="Show the as is column"/> <h:selectBooleanCheckbox id="b0_showAsIsDateColumn" value="#{pc_Search.showAsIsDateColumn}"/><br/>
  <h:outputLabel for="b0_showDraftDateColumn" value="Show the draft column"/> <h:selectBooleanCheckbox id="b0_showDraftDateColumn" value="#{pc_Search.showDraftDateColumn}"/><br/>
  <h:outputLabel for="b0_showEvalReviewDateColumn" value="Show the evaluation review column"/> <h:selectBooleanCheckbox id="b0_showEvalReviewDateColumn" value="#{pc_Search.showEvalReviewDateColumn}"/><br/>
  <h:outputLabel for="b0_showPlanReviewDateColumn" value="Show the planning review column"/> <h:selectBooleanCheckbox id="b0_showPlanReviewDateColumn" value="#{pc_Search.showPlanReviewDateColumn}"/><br/>
  <h:outputLabel for="b0_showRetireDateColumn" value="Show the retired column"/> <h:selectBooleanCheckbox id="b0_showRetireDateColumn" value="#{pc_Search.showRetireDateColumn}"/><br/>
  <h:outputLabel for="b0_showReviewDateColumn" value="Show the review column"/> <h:selectBooleanCheckbox id="b0_showReviewDateColumn" value="#{pc_Search.showReviewDateColumn}"/><br/>
  <h:dataTable id="b0_facetSelections" value="#{pc_Search.facetSelections}" var="row"><f:facet name="header"><h:outputText value="Selected facets"/></f:facet><h:column><h:outputText value="#{pc_Search.mappings.getMapping(row.facetName, row.facetName)}"/></h:column><h:column><h:outputText value="#{pc_Search.mappings.getMapping(row.facetName, row.item)}"/></h:column><h:column><h:outputLink value="index.faces"><f:param name="n" value="#{pc_Search.fullNode}"/><f:param name="r" value="#{row.facetName},#{row.item}"/><h:outputText value="Remove"/></h:outputLink></h:column></h:dataTable>
  <ram:facetCounts2 id="b0_facetResults" value="#{pc_Search.facetResults}" var="item" mapping="itemName"><h:outputLink value="index.faces"><f:param name="n" value="#{pc_Search.fullNode}"/><f:param name="a" value="#{item.facetName},#{item.itemName}"/><h:outputText value="#{itemName} (#{item.count})"/></h:outputLink></ram:facetCounts2>
  <ram:tagCloud id="b0_tags" value="#{pc_Search.results.tags}" tagVar="tag" tagCountVar="tagCount"><h:outputLink value="index.faces"><f:param name="n" value="#{pc_Search.fullNode}"/><f:param name="a" value="fTag,#{tag}"/><h:outputText value="#{tag} (#{tagCount})"/></h:outputLink></ram:tagCloud>
  <h:outputLabel for="b0_sort" value="Sort by"/> <h:inputText id="b0_sort" value="#{pc_Search.sort}"/><br/>
  <h:outputText id="b0_sortLabel" value="#{pc_Search.sortLabel}"/><br/>
  <h:outputLabel for="b0_devopsViewURL" value="DevOps view address"/> <h:inputText id="b0_devopsViewURL" value="#{pc_Search.devopsViewURL}"/><br/>
  <h:dataTable id="b0_textQueries" value="#{pc_Search.textQueries}" var="row"><f:facet name="header"><h:outputText value="Search words"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_txtSearch" value="Search text"/> <h:inputText id="b0_txtSearch" value="#{pc_Search.txtSearch}"/><br/>
  <h:outputLabel for="b0_andSearch" value="All of the words"/> <h:inputText id="b0_andSearch" value="#{pc_Search.andSearch}"/><br/>
  <h:outputLabel for="b0_exactSearch" value="The exact phrase"/> <h:inputText id="b0_exactSearch" value="#{pc_Search.exactSearch}"/><br/>
  <h:outputLabel for="b0_notSearch" value="None of the words"/> <h:inputText id="b0_notSearch" value="#{pc_Search.notSearch}"/><br/>
  <h:outputLabel for="b0_orSearch" value="Any of the words"/> <h:inputText id="b0_orSearch" value="#{pc_Search.orSearch}"/><br/>
  <h:outputLabel for="b0_fullNode" value="Full search"/> <h:inputText id="b0_fullNode" value="#{pc_Search.fullNode}"/><br/>
  <h:outputLabel for="b0_facetNode" value="Facet search"/> <h:inputText id="b0_facetNode" value="#{pc_Search.facetNode}"/><br/>
  <h:dataTable id="b0_currentFacets" value="#{pc_Search.currentFacets}" var="row"><f:facet name="header"><h:outputText value="Facets in use"/></f:facet><h:column><h:outputText value="#{row.facetNameMapping}"/></h:column><h:column><h:outputText value="#{row.itemList}"/></h:column></h:dataTable>
  <h:dataTable id="b0_currentAndFacets" value="#{pc_Search.currentAndFacets}" var="row"><f:facet name="header"><h:outputText value="Facets that all must match"/></f:facet><h:column><h:outputText value="#{row.facetNameMapping}"/></h:column><h:column><h:outputText value="#{row.itemList}"/></h:column></h:dataTable>
  <h:dataTable id="b0_currentOrFacets" value="#{pc_Search.currentOrFacets}" var="row"><f:facet name="header"><h:outputText value="Facets of which one must match"/></f:facet><h:column><h:outputText value="#{row.facetNameMapping}"/></h:column><h:column><h:outputText value="#{row.itemList}"/></h:column></h:dataTable>
  <h:dataTable id="b0_currentNotFacets" value="#{pc_Search.currentNotFacets}" var="row"><f:facet name="header"><h:outputText value="Facets that must not match"/></f:facet><h:column><h:outputText value="#{row.facetNameMapping}"/></h:column><h:column><h:outputText value="#{row.itemList}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_sortDirection" value="Sort direction"/> <h:inputText id="b0_sortDirection" value="#{pc_Search.sortDirection}"/><br/>
  <h:outputLink id="b0_feedUrl" value="#{pc_Search.feedUrl}"><h:outputText value="Feed"/></h:outputLink><br/>
  <h:outputLabel for="b0_artifactSearch" value="Artifact"/> <h:inputText id="b0_artifactSearch" value="#{pc_Search.artifactSearch}"/><br/>
  <h:outputLabel for="b0_shortDescriptionSearch" value="Short description"/> <h:inputText id="b0_shortDescriptionSearch" value="#{pc_Search.shortDescriptionSearch}"/><br/>
  <h:outputLabel for="b0_descriptionSearch" value="Description"/> <h:inputText id="b0_descriptionSearch" value="#{pc_Search.descriptionSearch}"/><br/>
  <h:outputLabel for="b0_nameSearch" value="Name"/> <h:inputText id="b0_nameSearch" value="#{pc_Search.nameSearch}"/><br/>
  <h:outputLabel for="b0_ownerSearch" value="Owner"/> <h:inputText id="b0_ownerSearch" value="#{pc_Search.ownerSearch}"/><br/>
  <h:outputLabel for="b0_versionSearch" value="Version"/> <h:inputText id="b0_versionSearch" value="#{pc_Search.versionSearch}"/><br/>
  <h:outputLabel for="b0_subscriptionName" value="Subscription name"/> <h:inputText id="b0_subscriptionName" value="#{pc_Search.subscriptionName}"/><br/>
  <h:outputLabel for="b0_subscribeAllowed" value="Subscribing allowed"/> <h:selectBooleanCheckbox id="b0_subscribeAllowed" value="#{pc_Search.subscribeAllowed}"/><br/>
  <h:outputLabel for="b0_idSearch" value="ID"/> <h:inputText id="b0_idSearch" value="#{pc_Search.idSearch}"/><br/>
  <h:outputText value="From: "/><h:outputText id="b0_fromDate" value="#{pc_Search.fromDate}"/><br/>
  <h:outputText value="To: "/><h:outputText id="b0_toDate" value="#{pc_Search.toDate}"/><br/>
  <h:outputText value="Submitted from: "/><h:outputText id="b0_fromDateSubmitted" value="#{pc_Search.fromDateSubmitted}"/><br/>
  <h:outputText value="Submitted to: "/><h:outputText id="b0_toDateSubmitted" value="#{pc_Search.toDateSubmitted}"/><br/>
  <h:outputLabel for="b0_ratingSearch" value="Rating"/> <h:inputText id="b0_ratingSearch" value="#{pc_Search.ratingSearch}"/><br/>
  <h:dataTable id="b0_searchResults" rendered="#{pc_Search.renderResults}" binding="#{pc_Search.searchResults}" value="#{pc_Search.results.groupedVersionAssetsList}" rows="#{pc_Search.rowsPerPage}" rowClasses="#{pc_Search.searchResultsRowClasses}" var="row"><h:column><h:outputLink value="../assetDetail/generalDetails.faces"><f:param name="guid" value="#{row.assetIdentification.GUID}"/><f:param name="v" value="#{row.version}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_searchArtifacts" value="Search the artifacts"/> <h:selectBooleanCheckbox id="b0_searchArtifacts" value="#{pc_Search.searchArtifacts}"/><br/>
  <h:outputText value="Artifact ID: "/><h:outputText id="b0_artifactId" value="#{pc_Search.artifactId}"/><br/>
  <h:outputText value="Artifact version: "/><h:outputText id="b0_artifactVersion" value="#{pc_Search.artifactVersion}"/><br/>
  <h:outputLabel for="b0_rowsPerPage" value="Rows per page"/> <h:inputText id="b0_rowsPerPage" value="#{pc_Search.rowsPerPage}"/><br/>
  <h:outputLabel for="b0_modifierSearch" value="Modified by"/> <h:inputText id="b0_modifierSearch" value="#{pc_Search.modifierSearch}"/><br/>
  <h:outputLabel for="b0_attributeNameSearch" value="Attribute name"/> <h:inputText id="b0_attributeNameSearch" value="#{pc_Search.attributeNameSearch}"/><br/>
  <h:outputLabel for="b0_attributeValueSearch" value="Attribute value"/> <h:inputText id="b0_attributeValueSearch" value="#{pc_Search.attributeValueSearch}"/><br/>
  <h:outputLabel for="b0_searchShadowAssets" value="Include shadow assets"/> <h:selectBooleanCheckbox id="b0_searchShadowAssets" value="#{pc_Search.searchShadowAssets}"/><br/>
  <h:outputLabel for="b0_searchForums" value="Search the forums"/> <h:selectBooleanCheckbox id="b0_searchForums" value="#{pc_Search.searchForums}"/><br/>
  <h:outputText id="b0_discussionTopicString" value="#{pc_Search.discussionTopicString}"/><br/>
  <h:outputText id="b0_discussionForumString" value="#{pc_Search.discussionForumString}"/><br/>
  <h:outputText value="Title: "/><h:outputText id="b0_title" value="#{pc_Search.title}"/><br/>
  <h:outputLabel for="b0_page" value="Page"/> <h:inputText id="b0_page" value="#{pc_Search.page}"/><br/>
  <h:outputText id="b0_pagerMessage" rendered="#{pc_Search.renderResults}" value="#{pc_Search.pagerMessage}"/><br/>
  <h:outputLabel for="b0_searchNodeString" value="Search as text"/> <h:inputText id="b0_searchNodeString" value="#{pc_Search.searchNodeString}"/><br/>
  <h:outputLink id="b0_visualBrowseURL" value="#{pc_Search.visualBrowseURL}"><h:outputText value="Visual browse"/></h:outputLink><br/>
  <h:outputText value="Did you mean: "/><h:outputText id="b0_correctedQuery" value="#{pc_Search.correctedQuery}"/><br/>
  <h:panelGroup rendered="#{pc_Search.submitEditorBusyDialogVisible}"><h:outputText id="b0_submitEditorBusyDialogVisible" value="Another submission is in progress."/><br/></h:panelGroup>
  <h:dataTable id="b0_attributeColumns" value="#{pc_Search.attributeColumns}" var="row"><f:facet name="header"><h:outputText value="Attribute columns"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Number of attribute columns: "/><h:outputText id="b0_attributeColumnCount" value="#{pc_Search.attributeColumnCount}"/><br/>
  <h:outputText value="Attribute of column 1: "/><h:outputText id="b0_attribute1Name" value="#{pc_Search.attribute1Name}"/><br/>
  <h:outputText value="Attribute of column 2: "/><h:outputText id="b0_attribute2Name" value="#{pc_Search.attribute2Name}"/><br/>
  <h:outputText value="Attribute of column 3: "/><h:outputText id="b0_attribute3Name" value="#{pc_Search.attribute3Name}"/><br/>
  <h:outputText value="Attribute of column 4: "/><h:outputText id="b0_attribute4Name" value="#{pc_Search.attribute4Name}"/><br/>
  <h:outputText value="Attribute of column 5: "/><h:outputText id="b0_attribute5Name" value="#{pc_Search.attribute5Name}"/><br/>
  <h:outputText id="b0_saveSearchMessage" value="#{pc_Search.saveSearchMessage}"/><br/>
  <h:commandButton id="b0_doExportToZip" value="Export to zip" action="#{pc_Search.doExportToZip}"/>
  <h:commandButton id="b0_doExportToCSV" value="Export to CSV" action="#{pc_Search.doExportToCSV}"/>
  <h:commandButton id="b0_doSubscribeAction" value="Subscribe" action="#{pc_Search.doSubscribeAction}"/>
  <h:commandButton id="b0_doSubmitAssetAction" value="Submit asset" action="#{pc_Search.doSubmitAssetAction}"/>
  <h:commandButton id="b0_doSubmitActionForce" value="Submit anyway" action="#{pc_Search.doSubmitActionForce}"/>
  <h:commandButton id="b0_doCancelSubmitEditorBusyAction" value="Do not submit" action="#{pc_Search.doCancelSubmitEditorBusyAction}"/>
  <h:commandButton id="b0_doStartBulkOperationsTask" value="Start a bulk operation" action="#{pc_Search.doStartBulkOperationsTask}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
