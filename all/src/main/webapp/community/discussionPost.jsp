<%-- The /community/discussionPost page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_DiscussionPost.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_post}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h3><h:outputLink id="b0_topic" value="discussionTopic.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="fid" value="#{param.fid}"/><f:param name="tid" value="#{pc_DiscussionPost.discussionPost.topic.ID}"/><h:outputText value="#{pc_DiscussionPost.discussionPost.topic.title}"/></h:outputLink></h3>
  <h:outputText value="#{pc_DiscussionPost.discussionPost.user.name}, #{pc_DiscussionPost.discussionPost.lastUpdatedDate}"/><br/>
  <h:outputText id="b0_description" value="#{pc_DiscussionPost.discussionPost.description}" escape="false"/><br/>
  <h:outputText value="#{pc_DiscussionPost.discussionPost.attachment.name}" rendered="#{pc_DiscussionPost.discussionPost.attachment != null}"/>
  <h:selectOneMenu id="b0_deleteAttachment" value="#{pc_DiscussionPost.deleteAttachment}" rendered="#{pc_DiscussionPost.discussionPost.attachment != null}"><f:selectItem itemValue="0" itemLabel="Keep"/><f:selectItem itemValue="1" itemLabel="Remove on Replace"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_message" value="Message"/><br/> <h:inputTextarea id="b0_message" value="#{pc_DiscussionPost.message}" rows="6" cols="80"/><br/>
  <h:outputLabel for="feedbackUpload" value="Attachment"/> <hx:fileupload id="feedbackUpload" binding="#{pc_DiscussionPost.feedbackUpload}"/><br/>
  <h:commandButton id="b0_doMakePost" value="Post to the topic" action="#{pc_DiscussionPost.doMakePost}"/>
  <h:commandButton id="b0_doEditPost" value="Replace the post" action="#{pc_DiscussionPost.doEditPost}"/>
  <h:commandButton id="b0_doDeletePost" value="Delete the post" action="#{pc_DiscussionPost.doDeletePost}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
