<%-- The /community/discussionTopic page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_CommunityForums.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_discussion}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h3><h:outputText value="#{pc_DiscussionTopic.topicLabel}: "/><h:outputText id="b0_title" value="#{pc_DiscussionTopic.topic.title}"/></h3>
  <h:outputText value="#{pc_DiscussionTopic.topic.user.name}, #{pc_DiscussionTopic.topic.lastUpdatedDate}"/><br/>
  <h:outputText id="b0_description" value="#{pc_DiscussionTopic.topic.description}" escape="false"/><br/>
  <h:outputText value="#{pc_DiscussionTopic.topic.attachment.name}" rendered="#{pc_DiscussionTopic.topic.attachment != null}"/>
  <h:panelGroup rendered="#{!empty pc_DiscussionTopic.topic.backendType}"><h:outputText value="#{pc_DiscussionTopic.topic.backendType}: #{pc_DiscussionTopic.topic.state}"/> <h:commandButton id="b0_doRefreshState" value="Refresh the state" action="#{pc_DiscussionTopic.doRefreshState}"/><br/></h:panelGroup>
  <h:panelGroup rendered="#{pc_DiscussionTopic.topic.messageType == pc_DiscussionTopic.MESSAGE_TYPE_ERROR}"><h:outputText value="#{pc_DiscussionTopic.topic.message}"/>
    <h:commandButton id="b0_doRetryProblemNotify" value="Retry" action="#{pc_DiscussionTopic.doRetryProblemNotify}"/> <h:commandButton id="b0_doRetryProblemResponseNotify" value="Retry the response" action="#{pc_DiscussionTopic.doRetryProblemResponseNotify}"/>
    <h:commandButton id="b0_doIgnoreProblemError" value="Ignore" action="#{pc_DiscussionTopic.doIgnoreProblemError}"/><br/></h:panelGroup>
  <h:outputLink id="b0_editTopic" value="createTopic.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="fid" value="#{param.fid}"/><f:param name="tid" value="#{pc_DiscussionTopic.topic.ID}"/><h:outputText value="Edit the topic"/></h:outputLink>
  <h:commandButton id="b0_doDeleteTopic" value="#{pc_DiscussionTopic.deleteDialogTitle}" action="#{pc_DiscussionTopic.doDeleteTopic}"/><br/>
  <h:dataTable id="b0_sortSelections" value="#{pc_DiscussionTopic.sortSelections}" var="sort"><h:column><h:outputLink value="discussionTopic.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="fid" value="#{param.fid}"/><f:param name="tid" value="#{pc_DiscussionTopic.topic.ID}"/><f:param name="d" value="#{sort.value}"/><h:outputText value="#{sort.label}"/></h:outputLink></h:column></h:dataTable>
  <h:dataTable id="b0_discussionPosts" value="#{pc_DiscussionTopic.discussionPosts}" var="row"><f:facet name="header"><h:outputText value="#{pc_DiscussionTopic.numPosts} posts"/></f:facet>
    <h:column><h:outputLink value="discussionPost.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="fid" value="#{param.fid}"/><f:param name="tid" value="#{pc_DiscussionTopic.topic.ID}"/><f:param name="post" value="#{row.discussionPost.ID}"/><h:outputText value="#{row.index}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.discussionPost.user.name}"/></h:column>
    <h:column><h:outputText value="#{row.discussionPost.lastUpdatedDate}"/></h:column>
    <h:column><h:outputText value="#{row.replyToComment} " rendered="#{row.discussionPost.replyToPost != null}"/><h:outputText id="description" value="#{row.discussionPost.description}" escape="false"/> <h:outputText value="#{row.discussionPost.attachment.name}" rendered="#{row.discussionPost.attachment != null}"/></h:column>
    <h:column><h:commandButton id="reply" value="Reply with the message below" action="#{pc_DiscussionTopic.doMakePost}"><f:setPropertyActionListener target="#{pc_DiscussionTopic.replyPostID}" value="#{row.discussionPost.ID}"/></h:commandButton>
      <h:commandButton id="edit" value="Replace by the message below" action="#{pc_DiscussionTopic.doEditPost}"><f:setPropertyActionListener target="#{pc_DiscussionTopic.editPostID}" value="#{row.discussionPost.ID}"/></h:commandButton>
      <h:commandLink id="delete" action="#{pc_DiscussionTopic.doDeletePost}"><f:param name="post" value="#{row.discussionPost.ID}"/><h:outputText value="Delete"/></h:commandLink></h:column>
  </h:dataTable>
  <h:outputLabel for="b0_message" value="Message"/><br/> <h:inputTextarea id="b0_message" value="#{pc_DiscussionTopic.message}" rows="6" cols="80"/><br/>
  <h:outputLabel for="feedbackUpload" value="Attachment"/> <hx:fileupload id="feedbackUpload" binding="#{pc_DiscussionTopic.feedbackUpload}"/>
  <h:selectOneMenu id="b0_deleteAttachment" value="#{pc_DiscussionTopic.deleteAttachment}"><f:selectItem itemValue="0" itemLabel="Keep the attachment of a replaced post"/><f:selectItem itemValue="1" itemLabel="Remove the attachment of a replaced post"/></h:selectOneMenu><br/>
  <h:commandButton id="b0_doMakePost" value="Post" action="#{pc_DiscussionTopic.doMakePost}"/>
  <h:outputLink id="b0_forum" value="discussionForum.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="fid" value="#{param.fid}"/><h:outputText value="#{pc_DiscussionTopic.topic.forum.title}"/></h:outputLink>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
