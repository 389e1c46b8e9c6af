<%-- The /publish/index page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_publish_asset}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_hiddenURL" value="Address to go to"/> <h:inputText id="b0_hiddenURL" value="#{publishAssetHandler.hiddenURL}"/><br/>
  <h:outputLabel for="b0_pageChanges" value="Changes on the page"/> <h:selectBooleanCheckbox id="b0_pageChanges" value="#{publishAssetHandler.pageChanges}"/><br/>
  <h:commandButton id="b0_doCancelAction" value="Cancel" action="#{publishAssetHandler.doCancelAction}"/>
  <h:commandButton id="b0_doFinishAction" value="Finish" action="#{publishAssetHandler.doFinishAction}"/>
  <h:commandButton id="b0_publishAssetFile" value="#{msg.publish_wiz_attach}" action="publishAssetFile"/>
  <h:commandButton id="b0_publishAssetDestination" value="#{msg.publish_wiz_destination}" action="publishAssetDestination"/>
  <h:commandButton id="b0_publishAssetClassify" value="#{msg.publish_wiz_categorize}" action="publishAssetClassify"/>
  <h:commandButton id="b0_publishAssetRelationship" value="#{msg.publish_wiz_associate}" action="publishAssetRelationship"/>
  <h:commandButton id="b0_publishAssetConfirm" value="#{msg.publish_wiz_confirm}" action="publishAssetConfirm"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
