<%-- The /community/createTopic page. --%>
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
  <h3><h:outputText value="#{empty param.tid ? pc_CreateTopic.createHeadline : pc_CreateTopic.editHeadline}"/></h3>
  <h:outputLabel for="b0_title" value="Title"/> <h:inputText id="b0_title" value="#{pc_CreateTopic.title}" maxlength="#{pc_CreateTopic.MAX_TITLE_LENGTH}" size="60"/><br/>
  <h:outputLabel for="b0_message" value="Message"/><br/> <h:inputTextarea id="b0_message" value="#{pc_CreateTopic.message}" rows="6" cols="80"/><br/>
  <h:outputLabel for="feedbackUpload" value="Attachment"/> <hx:fileupload id="feedbackUpload" binding="#{pc_CreateTopic.feedbackUpload}"/><br/>
  <h:panelGroup rendered="#{!empty param.tid && pc_CreateTopic.topic.attachment != null}"><h:outputText value="#{pc_CreateTopic.topic.attachment.name} "/><h:selectOneMenu id="b0_deleteAttachment" value="#{pc_CreateTopic.deleteAttachment}"><f:selectItem itemValue="0" itemLabel="Keep"/><f:selectItem itemValue="1" itemLabel="Remove"/></h:selectOneMenu><br/></h:panelGroup>
  <h:commandButton id="b0_doCreateTopic" value="Create topic" action="#{pc_CreateTopic.doCreateTopic}" rendered="#{empty param.tid}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_CreateTopic.doCancel}" immediate="true" rendered="#{empty param.tid}"/>
  <h:commandButton id="b0_doEditTopic" value="Save" action="#{pc_CreateTopic.doEditTopic}" rendered="#{!empty param.tid}"/>
  <h:commandButton id="b0_doCancelEdit" value="Cancel" action="#{pc_CreateTopic.doCancelEdit}" immediate="true" rendered="#{!empty param.tid}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
