<%-- The /assetDetail/createTopic page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_CreateTopic.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_discussion}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_message" value="Message"/> <h:inputText id="b0_message" value="#{pc_CreateTopic.message}"/><br/>
  <h:outputLabel for="b0_title" value="Title"/> <h:inputText id="b0_title" value="#{pc_CreateTopic.title}" maxlength="#{pc_CreateTopic.MAX_TITLE_LENGTH}"/><br/>
  <h:outputText id="b0_createHeadline" value="#{pc_CreateTopic.createHeadline}"/><br/>
  <h:outputText id="b0_editHeadline" value="#{pc_CreateTopic.editHeadline}"/><br/>
  <h:outputLabel for="feedbackUpload" value="Attachment"/> <hx:fileupload id="feedbackUpload" binding="#{pc_CreateTopic.feedbackUpload}"/><br/>
  <h:outputLabel for="b0_deleteAttachment" value="Attachment to delete"/> <h:inputText id="b0_deleteAttachment" value="#{pc_CreateTopic.deleteAttachment}"/><br/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_CreateTopic.doCancel}"/>
  <h:commandButton id="b0_doCancelEdit" value="Cancel the edit" action="#{pc_CreateTopic.doCancelEdit}"/>
  <h:commandButton id="b0_doCreateTopic" value="Create topic" action="#{pc_CreateTopic.doCreateTopic}"/>
  <h:commandButton id="b0_doRefreshState" value="Refresh state" action="#{pc_CreateTopic.doRefreshState}"/>
  <h:commandButton id="b0_doEditTopic" value="Edit topic" action="#{pc_CreateTopic.doEditTopic}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
