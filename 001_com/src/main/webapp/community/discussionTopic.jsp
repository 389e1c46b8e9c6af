<%-- The /community/discussionTopic page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CommunityForums.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_discussion}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Header sorted: "/><h:outputText id="b0_headerSorted" value="#{pc_CommunityForums.headerSorted}"/><br/>
  <h:outputText value="Date default sort order: "/><h:outputText id="b0_dateDefaultSortOrder" value="#{pc_CommunityForums.dateDefaultSortOrder}"/><br/>
  <h:dataTable id="b0_forums" value="#{pc_CommunityForums.forums}" var="row"><f:facet name="header"><h:outputText value="Forums"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Forums count: "/><h:outputText id="b0_forumsCount" value="#{pc_CommunityForums.forumsCount}"/><br/>
  <h:outputText value="Moderator: "/><h:outputText id="b0_moderator" value="#{pc_CommunityForums.moderator}"/><br/>
  <h:outputLabel for="b0_editForumID" value="Edit forum id"/> <h:inputText id="b0_editForumID" value="#{pc_CommunityForums.editForumID}"/><br/>
  <h:outputLabel for="b0_forumDialogVisible" value="Forum dialog visible"/> <h:selectBooleanCheckbox id="b0_forumDialogVisible" value="#{pc_CommunityForums.forumDialogVisible}"/><br/>
  <h:outputLabel for="b0_forumName" value="Forum name"/> <h:inputText id="b0_forumName" value="#{pc_CommunityForums.forumName}"/><br/>
  <h:outputLabel for="b0_forumPrivate" value="Forum private"/> <h:selectBooleanCheckbox id="b0_forumPrivate" value="#{pc_CommunityForums.forumPrivate}"/><br/>
  <h:outputLink id="b0_feedUrl" value="#{pc_CommunityForums.feedUrl}"><h:outputText value="Feed url"/></h:outputLink><br/>
  <h:outputLink id="b0_forumFeedUrl" value="#{pc_CommunityForums.forumFeedUrl}"><h:outputText value="Forum feed url"/></h:outputLink><br/>
  <h:outputLink id="b0_topicFeedUrl" value="#{pc_CommunityForums.topicFeedUrl}"><h:outputText value="Topic feed url"/></h:outputLink><br/>
  <h:dataTable id="b0_searchResults" value="#{pc_CommunityForums.searchResults}" var="row"><f:facet name="header"><h:outputText value="Search results"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Results count: "/><h:outputText id="b0_resultsCount" value="#{pc_CommunityForums.resultsCount}"/><br/>
  <h:outputLabel for="b0_nameFilter" value="Name filter"/> <h:inputText id="b0_nameFilter" value="#{pc_CommunityForums.nameFilter}"/><br/>
  <h:outputText value="Show remove filter: "/><h:outputText id="b0_showRemoveFilter" value="#{pc_CommunityForums.showRemoveFilter}"/><br/>
  <h:commandButton id="b0_doSortForums" value="Sort forums" action="#{pc_CommunityForums.doSortForums}"/>
  <h:commandButton id="b0_doCreateForum" value="Create forum" action="#{pc_CommunityForums.doCreateForum}"/>
  <h:commandButton id="b0_doDeleteForum" value="Delete forum" action="#{pc_CommunityForums.doDeleteForum}"/>
  <h:commandButton id="b0_doEditForum" value="Edit forum" action="#{pc_CommunityForums.doEditForum}"/>
  <h:commandButton id="b0_doFilter" value="Filter" action="#{pc_CommunityForums.doFilter}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
