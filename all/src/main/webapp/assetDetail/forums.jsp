<%-- The /assetDetail/forums page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_Forums.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_discuss}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_discussionPosts" value="#{pc_DiscussionTopic.discussionPosts}" var="row"><f:facet name="header"><h:outputText value="Posts"/></f:facet><h:column><h:outputText value="#{row.index}"/></h:column><h:column><h:outputText value="#{row.discussionPost.user.userid}"/></h:column><h:column><h:outputText value="#{row.discussionPost.description}"/></h:column><h:column><h:outputText value="#{row.discussionPost.replyToPost.ID}"/></h:column><h:column><h:outputText id="postID" value="#{row.discussionPost.ID}"/></h:column></h:dataTable>
  <h:outputText value="Number of posts: "/><h:outputText id="b0_numPosts" value="#{pc_DiscussionTopic.numPosts}"/><br/>
  <h:outputLabel for="b0_message" value="Message"/> <h:inputText id="b0_message" value="#{pc_DiscussionTopic.message}"/><br/>
  <h:outputText id="b0_deleteDialogTitle" value="#{pc_DiscussionTopic.deleteDialogTitle}"/><br/>
  <h:outputText id="b0_topicLabel" value="#{pc_DiscussionTopic.topicLabel}"/><br/>
  <h:outputLabel for="b0_selectedSort" value="Sort by"/> <h:selectOneMenu id="b0_selectedSort" value="#{pc_DiscussionTopic.selectedSort}"><f:selectItems value="#{pc_DiscussionTopic.sortSelections}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_replyPostID" value="ID of the post to reply to"/> <h:inputText id="b0_replyPostID" value="#{pc_DiscussionTopic.replyPostID}"/><br/>
  <h:outputLabel for="b0_editPostID" value="ID of the post to edit"/> <h:inputText id="b0_editPostID" value="#{pc_DiscussionTopic.editPostID}"/><br/>
  <h:panelGroup rendered="#{!empty pc_DiscussionTopic.topic.backendType and pc_DiscussionTopic.topic.state == 'Pending'}"><h:outputText id="b0_pendingMessage" value="#{pc_DiscussionTopic.pendingMessage}"/><br/></h:panelGroup>
  <h:outputLabel for="b0_editOCC" value="Change count of the post to edit"/> <h:inputText id="b0_editOCC" value="#{pc_DiscussionTopic.editOCC}"/><br/>
  <h:outputLabel for="feedbackUpload" value="Attachment"/> <hx:fileupload id="feedbackUpload" binding="#{pc_DiscussionTopic.feedbackUpload}"/><br/>
  <h:outputLabel for="b0_deleteAttachment" value="Attachment to delete"/> <h:inputText id="b0_deleteAttachment" value="#{pc_DiscussionTopic.deleteAttachment}"/><br/>
  <h:commandButton id="b0_doMakePost" value="Post" action="#{pc_DiscussionTopic.doMakePost}"/>
  <h:commandButton id="b0_doIgnoreProblemError" value="Ignore the defect-tracker error" action="#{pc_DiscussionTopic.doIgnoreProblemError}"/>
  <h:commandButton id="b0_doRefreshState" value="Refresh state" action="#{pc_DiscussionTopic.doRefreshState}"/>
  <h:commandButton id="b0_doRetryProblemNotify" value="Report to the defect tracker again" action="#{pc_DiscussionTopic.doRetryProblemNotify}"/>
  <h:commandButton id="b0_doRetryProblemResponseNotify" value="Send the reply to the defect tracker again" action="#{pc_DiscussionTopic.doRetryProblemResponseNotify}"/>
  <h:commandButton id="b0_doDeleteTopic" value="Delete topic" action="#{pc_DiscussionTopic.doDeleteTopic}"/>
  <h:commandButton id="b0_doEditPost" value="Edit post" action="#{pc_DiscussionTopic.doEditPost}"/>
  <h:commandButton id="b0_doDeletePost" value="Delete post" action="#{pc_DiscussionTopic.doDeletePost}"/>
</h:panelGroup>
<h:panelGroup id="b1" layout="block">
  <h:outputLabel for="b1_forumName" value="Forum name"/> <h:inputText id="b1_forumName" value="#{pc_Forums.forumName}"/><br/>
  <h:outputLabel for="b1_forumPrivate" value="Private forum"/> <h:selectBooleanCheckbox id="b1_forumPrivate" value="#{pc_Forums.forumPrivate}"/><br/>
  <h:dataTable id="b1_forums" value="#{pc_Forums.forums}" var="row"><f:facet name="header"><h:outputText value="Forums"/></f:facet><h:column><h:outputLink value="discussionForum.faces"><f:param name="guid" value="#{param.guid}"/><f:param name="v" value="#{param.v}"/><f:param name="fid" value="#{row.ID}"/><h:outputText value="#{row.title}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.numTopics}"/></h:column></h:dataTable>
  <h:outputText value="Number of forums: "/><h:outputText id="b1_forumsCount" value="#{pc_Forums.forumsCount}"/><br/>
  <h:dataTable id="b1_searchResults" value="#{pc_Forums.searchResults}" var="row"><f:facet name="header"><h:outputText value="Search results"/></f:facet><h:column><h:outputText value="#{row.forumName}"/></h:column><h:column><h:outputText value="#{row.topicName}"/></h:column><h:column><h:outputText value="#{row.message}"/></h:column></h:dataTable>
  <h:outputText value="Number of results: "/><h:outputText id="b1_resultsCount" value="#{pc_Forums.resultsCount}"/><br/>
  <h:outputLabel for="b1_forumDialogVisible" value="Show the dialog to create a forum"/> <h:selectBooleanCheckbox id="b1_forumDialogVisible" value="#{pc_Forums.forumDialogVisible}"/><br/>
  <h:outputLabel for="b1_editForumDialogVisible" value="Show the dialog to edit a forum"/> <h:selectBooleanCheckbox id="b1_editForumDialogVisible" value="#{pc_Forums.editForumDialogVisible}"/><br/>
  <h:outputLabel for="b1_deleteForumDialogVisible" value="Show the dialog to delete a forum"/> <h:selectBooleanCheckbox id="b1_deleteForumDialogVisible" value="#{pc_Forums.deleteForumDialogVisible}"/><br/>
  <h:outputLabel for="b1_editForumID" value="ID of the forum to edit"/> <h:inputText id="b1_editForumID" value="#{pc_Forums.editForumID}"/><br/>
  <h:outputLabel for="b1_nameFilter" value="Filter by name"/> <h:inputText id="b1_nameFilter" value="#{pc_Forums.nameFilter}"/><br/>
  <h:commandButton id="b1_doSortFourms" value="Sort forums" action="#{pc_Forums.doSortFourms}"/>
  <h:commandButton id="b1_doCreateForum" value="Create forum" action="#{pc_Forums.doCreateForum}"/>
  <h:commandButton id="b1_doDeleteForum" value="Delete forum" action="#{pc_Forums.doDeleteForum}"/>
  <h:commandButton id="b1_doEditForum" value="Edit forum" action="#{pc_Forums.doEditForum}"/>
  <h:commandButton id="b1_doFilter" value="Filter" action="#{pc_Forums.doFilter}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
