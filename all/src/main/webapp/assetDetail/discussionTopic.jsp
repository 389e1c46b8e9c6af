<%-- The /assetDetail/discussionTopic page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_DiscussionTopic.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_discussion}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h3><h:outputText id="b0_topicTitle" value="#{pc_DiscussionTopic.topic.title}"/></h3>
  <h:outputText id="b0_topicDescription" value="#{pc_DiscussionTopic.topic.description}"/><br/>
  <h:dataTable id="b0_discussionPosts" value="#{pc_DiscussionTopic.discussionPosts}" var="row"><f:facet name="header"><h:outputText value="Posts"/></f:facet><h:column><h:outputText value="#{row.index}"/></h:column>
    <h:column><h:outputLink value="../secure/userDetail.faces"><f:param name="uid" value="#{row.discussionPost.user.userid}"/><h:outputText value="#{row.discussionPost.user.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.discussionPost.description}"/></h:column><h:column><h:outputText value="#{row.discussionPost.replyToPost.ID}"/></h:column><h:column><h:outputText id="postID" value="#{row.discussionPost.ID}"/></h:column>
    <h:column><h:outputText value="#{row.discussionPost.submissionDate}"/></h:column></h:dataTable>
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
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
