<%-- The /assetDetail/discussionPost page. --%>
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
  <h:outputLabel for="b0_message" value="Message"/> <h:inputText id="b0_message" value="#{pc_DiscussionPost.message}"/><br/>
  <h:outputLabel for="feedbackUpload" value="Attachment"/> <hx:fileupload id="feedbackUpload" binding="#{pc_DiscussionPost.feedbackUpload}"/><br/>
  <h:outputLabel for="b0_deleteAttachment" value="Attachment to delete"/> <h:inputText id="b0_deleteAttachment" value="#{pc_DiscussionPost.deleteAttachment}"/><br/>
  <h:commandButton id="b0_doMakePost" value="Post" action="#{pc_DiscussionPost.doMakePost}"/>
  <h:commandButton id="b0_doDeletePost" value="Delete post" action="#{pc_DiscussionPost.doDeletePost}"/>
  <h:commandButton id="b0_doEditPost" value="Edit post" action="#{pc_DiscussionPost.doEditPost}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
