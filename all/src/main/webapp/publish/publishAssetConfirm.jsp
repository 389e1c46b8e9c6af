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
  <h:outputLabel for="b0_hiddenURL" value="Address to go to"/> <h:inputText id="b0_hiddenURL" value="#{publishAssetHandler.hiddenURL}"/><br/>
  <h:outputLabel for="b0_pageChanges" value="Changes on the page"/> <h:selectBooleanCheckbox id="b0_pageChanges" value="#{publishAssetHandler.pageChanges}"/><br/>
  <h:commandButton id="b0_doCancelAction" value="Cancel" action="#{publishAssetHandler.doCancelAction}"/>
  <h:commandButton id="b0_doFinishAction" value="Finish" action="#{publishAssetHandler.doFinishAction}"/>
</h:panelGroup>
<h:panelGroup id="b1" layout="block">
  <h:outputLabel for="b1_dummyHiddenField" value="Hidden field"/> <h:inputText id="b1_dummyHiddenField" value="#{publishAssetHandler.publishAssetConfirm.dummyHiddenField}"/><br/>
  <h:commandButton id="b1_doNextAction" value="Next" action="#{publishAssetHandler.publishAssetConfirm.doNextAction}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
