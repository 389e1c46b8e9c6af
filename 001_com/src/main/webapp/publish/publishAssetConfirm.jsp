<%-- The /publish/publishAssetConfirm page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.publish_wiz_confirm}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_hiddenURL" value="Hidden url"/> <h:inputText id="b0_hiddenURL" value="#{publishAssetHandler.hiddenURL}"/><br/>
  <h:outputLabel for="b0_pageChanges" value="Page changes"/> <h:selectBooleanCheckbox id="b0_pageChanges" value="#{publishAssetHandler.pageChanges}"/><br/>
  <h:commandButton id="b0_doCancelAction" value="Cancel" action="#{publishAssetHandler.doCancelAction}"/>
  <h:commandButton id="b0_doFinishAction" value="Finish" action="#{publishAssetHandler.doFinishAction}"/>
</h:panelGroup>
<h:panelGroup id="b1" layout="block">
  <h:outputText value="Completed: "/><h:outputText id="b1_completed" value="#{publishAssetHandler.publishAssetConfirm.completed}"/><br/>
  <h:outputText value="Enabled: "/><h:outputText id="b1_enabled" value="#{publishAssetHandler.publishAssetConfirm.enabled}"/><br/>
  <h:outputLabel for="b1_dummyHiddenField" value="Dummy hidden field"/> <h:inputText id="b1_dummyHiddenField" value="#{publishAssetHandler.publishAssetConfirm.dummyHiddenField}"/><br/>
  <h:outputText value="Valid info page input: "/><h:outputText id="b1_validInfoPageInput" value="#{publishAssetHandler.publishAssetConfirm.validInfoPageInput}"/><br/>
  <h:commandButton id="b1_doNextAction" value="Next" action="#{publishAssetHandler.publishAssetConfirm.doNextAction}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
