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
  <h:dataTable id="b0_forumAssets" value="#{pc_DiscussionForum.forumAssets}" var="row"><f:facet name="header"><h:outputText value="Assets of the forum"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:outputText value="Number of assets: "/><h:outputText id="b0_forumAssetCount" value="#{pc_DiscussionForum.forumAssetCount}"/><br/>
  <h:dataTable id="b0_forumCommunities" value="#{pc_DiscussionForum.forumCommunities}" var="row"><f:facet name="header"><h:outputText value="Communities of the forum"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:outputText value="Number of communities: "/><h:outputText id="b0_forumCommunityCount" value="#{pc_DiscussionForum.forumCommunityCount}"/><br/>
  <h:dataTable id="b0_discussionTopics" value="#{pc_DiscussionForum.discussionTopics}" var="row"><f:facet name="header"><h:outputText value="Topics"/></f:facet><h:column><h:outputLink value="discussionTopic.faces"><f:param name="guid" value="#{param.guid}"/><f:param name="v" value="#{param.v}"/><f:param name="tid" value="#{row.ID}"/><h:outputText value="#{row.title}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.numPosts}"/></h:column></h:dataTable>
  <h:outputText value="Number of topics: "/><h:outputText id="b0_discussionTopicCount" value="#{pc_DiscussionForum.discussionTopicCount}"/><br/>
  <h:outputText id="b0_topicListHeader" value="#{pc_DiscussionForum.topicListHeader}"/><br/>
  <h:outputText id="b0_deleteDialogTitle" value="#{pc_DiscussionForum.deleteDialogTitle}"/><br/>
  <h:outputText id="b0_newButtonLabel" value="#{pc_DiscussionForum.newButtonLabel}"/><br/>
  <h:outputText id="b0_newTopicHeader" value="#{pc_DiscussionForum.newTopicHeader}"/><br/>
  <h:dataTable id="b0_jazzConnections" value="#{pc_DiscussionForum.jazzConnections}" var="row"><f:facet name="header"><h:outputText value="Team server connections"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:outputLink id="b0_problemsRepoURL" value="#{pc_DiscussionForum.problemsRepoURL}"><h:outputText value="Defect tracker"/></h:outputLink><br/>
  <h:outputText value="Number of queries: "/><h:outputText id="b0_queryCount" value="#{pc_DiscussionForum.queryCount}"/><br/>
  <h:outputLabel for="b0_selectedProblemsConfigId" value="Defect-tracker connection ID"/> <h:inputText id="b0_selectedProblemsConfigId" value="#{pc_DiscussionForum.selectedProblemsConfigId}"/><br/>
  <h:outputLabel for="b0_deleteTopicID" value="ID of the topic to delete"/> <h:inputText id="b0_deleteTopicID" value="#{pc_DiscussionForum.deleteTopicID}"/><br/>
  <h:dataTable id="b0_allProblemTrackingConfigErrors" value="#{pc_DiscussionForum.allProblemTrackingConfigErrors}" var="row"><f:facet name="header"><h:outputText value="Errors of the defect-tracker connections"/></f:facet><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:dataTable id="b0_allProblemTrackingConfigs" value="#{pc_DiscussionForum.allProblemTrackingConfigs}" var="row"><f:facet name="header"><h:outputText value="Defect-tracker connections"/></f:facet><h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column><h:column><h:outputText value="#{row.config.name}"/></h:column></h:dataTable>
  <h:dataTable id="b0_allQueries" value="#{pc_DiscussionForum.allQueries}" var="row"><f:facet name="header"><h:outputText value="Queries"/></f:facet><h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column><h:column><h:outputLink value="queryResults.faces" rendered="#{row.config.type != 'Chart' and row.config.type != 'Report'}"><f:param name="guid" value="#{param.guid}"/><f:param name="v" value="#{param.v}"/><f:param name="qid" value="#{row.config.id}"/><f:param name="runQuery" value="true"/><h:graphicImage value="#{row.icon}"/> <h:outputText value="#{row.config.name}"/></h:outputLink><h:outputLink value="#{row.config.URL}" rendered="#{row.config.type == 'Chart' or row.config.type == 'Report'}"><h:graphicImage value="#{row.icon}"/> <h:outputText value="#{row.config.name}"/></h:outputLink></h:column></h:dataTable>
  <h:dataTable id="b0_allQueriesInConfig" value="#{pc_DiscussionForum.allQueriesInConfig}" var="row"><f:facet name="header"><h:outputText value="Queries of the connection"/></f:facet><h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column><h:column><h:outputText value="#{row.config.name}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_searchText" value="Search text"/> <h:inputTextarea id="b0_searchText" value="#{pc_DiscussionForum.searchText}" rows="3" cols="60"/><br/>
  <h:outputLabel for="b0_sortText" value="Sort by"/> <h:inputTextarea id="b0_sortText" value="#{pc_DiscussionForum.sortText}" rows="3" cols="60"/><br/>
  <h:outputLabel for="b0_sortDir" value="Sort direction"/> <h:inputText id="b0_sortDir" value="#{pc_DiscussionForum.sortDir}"/><br/>
  <h:dataTable id="b0_searchResults" value="#{pc_DiscussionForum.searchResults}" var="row"><f:facet name="header"><h:outputText value="Search results"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_communitySearchText" value="Search communities"/> <h:inputTextarea id="b0_communitySearchText" value="#{pc_DiscussionForum.communitySearchText}" rows="3" cols="60"/><br/>
  <h:outputLabel for="b0_communitySortText" value="Sort communities by"/> <h:inputTextarea id="b0_communitySortText" value="#{pc_DiscussionForum.communitySortText}" rows="3" cols="60"/><br/>
  <h:outputLabel for="b0_communitySortDir" value="Community sort direction"/> <h:inputText id="b0_communitySortDir" value="#{pc_DiscussionForum.communitySortDir}"/><br/>
  <h:dataTable id="b0_communitySearchResults" value="#{pc_DiscussionForum.communitySearchResults}" var="row"><f:facet name="header"><h:outputText value="Communities found"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doMoveQueryConfigsUp" value="Move queries up" action="#{pc_DiscussionForum.doMoveQueryConfigsUp}"/>
  <h:commandButton id="b0_doMoveQueryConfigsDown" value="Move queries down" action="#{pc_DiscussionForum.doMoveQueryConfigsDown}"/>
  <h:commandButton id="b0_doAddQueriesAction" value="Add queries" action="#{pc_DiscussionForum.doAddQueriesAction}"/>
  <h:commandButton id="b0_doDeleteQueryConfig" value="Delete query" action="#{pc_DiscussionForum.doDeleteQueryConfig}"/>
  <h:commandButton id="b0_doDeleteTopic" value="Delete topic" action="#{pc_DiscussionForum.doDeleteTopic}"/>
  <h:commandButton id="b0_doUpdateConfig" value="Turn problem tracking on or off" action="#{pc_DiscussionForum.doUpdateConfig}"/>
  <h:commandButton id="b0_doUpdateConfigAction" value="Use the selected problems config" action="#{pc_DiscussionForum.doUpdateConfigAction}"/>
  <h:commandButton id="b0_doSortDiscussion" value="Sort topics" action="#{pc_DiscussionForum.doSortDiscussion}"/>
  <h:commandButton id="b0_doDiscussionTopic" value="Open topic" action="#{pc_DiscussionForum.doDiscussionTopic}"/>
  <h:commandButton id="b0_doUserDetail" value="Show user" action="#{pc_DiscussionForum.doUserDetail}"/>
  <h:commandButton id="b0_doCreateTopic" value="Create topic" action="#{pc_DiscussionForum.doCreateTopic}"/>
  <h:commandButton id="b0_doAddForumLink" value="Add forum link" action="#{pc_DiscussionForum.doAddForumLink}"/>
  <h:commandButton id="b0_doAddCommunityForumLink" value="Add community forum link" action="#{pc_DiscussionForum.doAddCommunityForumLink}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
