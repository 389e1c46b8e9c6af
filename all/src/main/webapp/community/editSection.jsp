<%-- The /community/editSection page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_EditSection.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_community_overview}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_title" value="Title"/> <h:inputText id="b0_title" value="#{pc_EditSection.title}" size="60"/><br/>
  <h:outputLabel for="b0_freeFormContent" value="Content"/> <h:inputTextarea id="b0_freeFormContent" value="#{pc_EditSection.freeFormContent}" rows="10" cols="80"/><br/>
  <h:panelGroup rendered="#{empty pc_EditSection.widgetId}"><h:outputLabel for="b0_newWidgetType" value="Section type"/> <h:selectOneMenu id="b0_newWidgetType" value="#{pc_EditSection.newWidgetType}"><f:selectItems value="#{pc_EditSection.widgetTypeChoices}"/></h:selectOneMenu>
    <h:outputLabel for="b0_newWidgetLocation" value="Column"/> <h:inputText id="b0_newWidgetLocation" value="#{pc_EditSection.newWidgetLocation}" size="3"/><br/></h:panelGroup>
  <h:commandButton id="b0_doSave" value="Save" action="#{pc_EditSection.doSave}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_EditSection.doCancel}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
