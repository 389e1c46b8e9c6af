<%-- The /assetDetail/discussionForum page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_DiscussionForum.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_topics}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_forumAssets" value="#{pc_DiscussionForum.forumAssets}" var="row"><f:facet name="header"><h:outputText value="Forum assets"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:outputText value="Forum asset count: "/><h:outputText id="b0_forumAssetCount" value="#{pc_DiscussionForum.forumAssetCount}"/><br/>
  <h:dataTable id="b0_forumCommunities" value="#{pc_DiscussionForum.forumCommunities}" var="row"><f:facet name="header"><h:outputText value="Forum communities"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:outputText value="Forum community count: "/><h:outputText id="b0_forumCommunityCount" value="#{pc_DiscussionForum.forumCommunityCount}"/><br/>
  <h:dataTable id="b0_discussionTopics" value="#{pc_DiscussionForum.discussionTopics}" var="row"><f:facet name="header"><h:outputText value="Discussion topics"/></f:facet><h:column><h:outputLink value="discussionTopic.faces"><f:param name="guid" value="#{param.guid}"/><f:param name="v" value="#{param.v}"/><f:param name="tid" value="#{row.ID}"/><h:outputText value="#{row.title}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.numPosts}"/></h:column></h:dataTable>
  <h:outputText value="Discussion topic count: "/><h:outputText id="b0_discussionTopicCount" value="#{pc_DiscussionForum.discussionTopicCount}"/><br/>
  <h:outputText value="Topic list header: "/><h:outputText id="b0_topicListHeader" value="#{pc_DiscussionForum.topicListHeader}"/><br/>
  <h:outputText value="Delete dialog title: "/><h:outputText id="b0_deleteDialogTitle" value="#{pc_DiscussionForum.deleteDialogTitle}"/><br/>
  <h:outputText value="New button label: "/><h:outputText id="b0_newButtonLabel" value="#{pc_DiscussionForum.newButtonLabel}"/><br/>
  <h:outputText value="New topic header: "/><h:outputText id="b0_newTopicHeader" value="#{pc_DiscussionForum.newTopicHeader}"/><br/>
  <h:outputText value="Config available: "/><h:outputText id="b0_configAvailable" value="#{pc_DiscussionForum.configAvailable}"/><br/>
  <h:dataTable id="b0_jazzConnections" value="#{pc_DiscussionForum.jazzConnections}" var="row"><f:facet name="header"><h:outputText value="Team server connections"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:outputText value="Team server configured: "/><h:outputText id="b0_jazzConfigured" value="#{pc_DiscussionForum.jazzConfigured}"/><br/>
  <h:outputText value="Problems config selected: "/><h:outputText id="b0_problemsConfigSelected" value="#{pc_DiscussionForum.problemsConfigSelected}"/><br/>
  <h:outputLink id="b0_problemsRepoURL" value="#{pc_DiscussionForum.problemsRepoURL}"><h:outputText value="Problems repo url"/></h:outputLink><br/>
  <h:outputText value="Query count: "/><h:outputText id="b0_queryCount" value="#{pc_DiscussionForum.queryCount}"/><br/>
  <h:outputLabel for="b0_selectedProblemsConfigId" value="Selected problems config id"/> <h:inputText id="b0_selectedProblemsConfigId" value="#{pc_DiscussionForum.selectedProblemsConfigId}"/><br/>
  <h:outputLabel for="b0_deleteTopicID" value="Delete topic id"/> <h:inputText id="b0_deleteTopicID" value="#{pc_DiscussionForum.deleteTopicID}"/><br/>
  <h:dataTable id="b0_allProblemTrackingConfigErrors" value="#{pc_DiscussionForum.allProblemTrackingConfigErrors}" var="row"><f:facet name="header"><h:outputText value="All problem tracking config errors"/></f:facet><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:dataTable id="b0_allProblemTrackingConfigs" value="#{pc_DiscussionForum.allProblemTrackingConfigs}" var="row"><f:facet name="header"><h:outputText value="All problem tracking configs"/></f:facet><h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column><h:column><h:outputText value="#{row.config.name}"/></h:column></h:dataTable>
  <h:dataTable id="b0_allQueries" value="#{pc_DiscussionForum.allQueries}" var="row"><f:facet name="header"><h:outputText value="All queries"/></f:facet><h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column><h:column><h:outputLink value="queryResults.faces" rendered="#{row.config.type != 'Chart' and row.config.type != 'Report'}"><f:param name="guid" value="#{param.guid}"/><f:param name="v" value="#{param.v}"/><f:param name="qid" value="#{row.config.id}"/><f:param name="runQuery" value="true"/><h:graphicImage value="#{row.icon}"/> <h:outputText value="#{row.config.name}"/></h:outputLink><h:outputLink value="#{row.config.URL}" rendered="#{row.config.type == 'Chart' or row.config.type == 'Report'}"><h:graphicImage value="#{row.icon}"/> <h:outputText value="#{row.config.name}"/></h:outputLink></h:column></h:dataTable>
  <h:dataTable id="b0_allQueriesInConfig" value="#{pc_DiscussionForum.allQueriesInConfig}" var="row"><f:facet name="header"><h:outputText value="All queries in config"/></f:facet><h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column><h:column><h:outputText value="#{row.config.name}"/></h:column></h:dataTable>
  <h:outputText value="Header sorted: "/><h:outputText id="b0_headerSorted" value="#{pc_DiscussionForum.headerSorted}"/><br/>
  <h:outputText value="Date default sort order: "/><h:outputText id="b0_dateDefaultSortOrder" value="#{pc_DiscussionForum.dateDefaultSortOrder}"/><br/>
  <h:outputLabel for="b0_searchText" value="Search text"/> <h:inputTextarea id="b0_searchText" value="#{pc_DiscussionForum.searchText}" rows="3" cols="60"/><br/>
  <h:outputText value="Name sort: "/><h:outputText id="b0_nameSort" value="#{pc_DiscussionForum.nameSort}"/><br/>
  <h:outputText value="Version sort: "/><h:outputText id="b0_versionSort" value="#{pc_DiscussionForum.versionSort}"/><br/>
  <h:outputText value="Type sort: "/><h:outputText id="b0_typeSort" value="#{pc_DiscussionForum.typeSort}"/><br/>
  <h:outputText value="No sort: "/><h:outputText id="b0_noSort" value="#{pc_DiscussionForum.noSort}"/><br/>
  <h:outputLabel for="b0_sortText" value="Sort text"/> <h:inputTextarea id="b0_sortText" value="#{pc_DiscussionForum.sortText}" rows="3" cols="60"/><br/>
  <h:outputText value="Name sort dir: "/><h:outputText id="b0_nameSortDir" value="#{pc_DiscussionForum.nameSortDir}"/><br/>
  <h:outputText value="Version sort dir: "/><h:outputText id="b0_versionSortDir" value="#{pc_DiscussionForum.versionSortDir}"/><br/>
  <h:outputText value="Type sort dir: "/><h:outputText id="b0_typeSortDir" value="#{pc_DiscussionForum.typeSortDir}"/><br/>
  <h:outputLabel for="b0_sortDir" value="Sort dir"/> <h:inputText id="b0_sortDir" value="#{pc_DiscussionForum.sortDir}"/><br/>
  <h:dataTable id="b0_searchResults" value="#{pc_DiscussionForum.searchResults}" var="row"><f:facet name="header"><h:outputText value="Search results"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_communitySearchText" value="Community search text"/> <h:inputTextarea id="b0_communitySearchText" value="#{pc_DiscussionForum.communitySearchText}" rows="3" cols="60"/><br/>
  <h:outputLabel for="b0_communitySortText" value="Community sort text"/> <h:inputTextarea id="b0_communitySortText" value="#{pc_DiscussionForum.communitySortText}" rows="3" cols="60"/><br/>
  <h:outputLabel for="b0_communitySortDir" value="Community sort dir"/> <h:inputText id="b0_communitySortDir" value="#{pc_DiscussionForum.communitySortDir}"/><br/>
  <h:outputText value="Community name sort dir: "/><h:outputText id="b0_communityNameSortDir" value="#{pc_DiscussionForum.communityNameSortDir}"/><br/>
  <h:dataTable id="b0_communitySearchResults" value="#{pc_DiscussionForum.communitySearchResults}" var="row"><f:facet name="header"><h:outputText value="Community search results"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doMoveQueryConfigsUp" value="Move query configs up" action="#{pc_DiscussionForum.doMoveQueryConfigsUp}"/>
  <h:commandButton id="b0_doMoveQueryConfigsDown" value="Move query configs down" action="#{pc_DiscussionForum.doMoveQueryConfigsDown}"/>
  <h:commandButton id="b0_doAddQueriesAction" value="Add queries" action="#{pc_DiscussionForum.doAddQueriesAction}"/>
  <h:commandButton id="b0_doDeleteQueryConfig" value="Delete query config" action="#{pc_DiscussionForum.doDeleteQueryConfig}"/>
  <h:commandButton id="b0_doDeleteTopic" value="Delete topic" action="#{pc_DiscussionForum.doDeleteTopic}"/>
  <h:commandButton id="b0_doUpdateConfig" value="Turn problem tracking on or off" action="#{pc_DiscussionForum.doUpdateConfig}"/>
  <h:commandButton id="b0_doUpdateConfigAction" value="Use the selected problems config" action="#{pc_DiscussionForum.doUpdateConfigAction}"/>
  <h:commandButton id="b0_doSortDiscussion" value="Sort discussion" action="#{pc_DiscussionForum.doSortDiscussion}"/>
  <h:commandButton id="b0_doDiscussionTopic" value="Discussion topic" action="#{pc_DiscussionForum.doDiscussionTopic}"/>
  <h:commandButton id="b0_doUserDetail" value="User detail" action="#{pc_DiscussionForum.doUserDetail}"/>
  <h:commandButton id="b0_doCreateTopic" value="Create topic" action="#{pc_DiscussionForum.doCreateTopic}"/>
  <h:commandButton id="b0_doAddForumLink" value="Add forum link" action="#{pc_DiscussionForum.doAddForumLink}"/>
  <h:commandButton id="b0_doAddCommunityForumLink" value="Add community forum link" action="#{pc_DiscussionForum.doAddCommunityForumLink}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
