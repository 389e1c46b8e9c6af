<%-- The /publish/publishAssetDestination page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.publish_wiz_destination}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_hiddenURL" value="Hidden url"/> <h:inputText id="b0_hiddenURL" value="#{publishAssetHandler.hiddenURL}"/><br/>
  <h:outputLabel for="b0_pageChanges" value="Page changes"/> <h:selectBooleanCheckbox id="b0_pageChanges" value="#{publishAssetHandler.pageChanges}"/><br/>
  <h:commandButton id="b0_doCancelAction" value="Cancel" action="#{publishAssetHandler.doCancelAction}"/>
  <h:commandButton id="b0_doFinishAction" value="Finish" action="#{publishAssetHandler.doFinishAction}"/>
</h:panelGroup>
<h:panelGroup id="b1" layout="block">
  <h:outputText value="Enabled: "/><h:outputText id="b1_enabled" value="#{publishAssetHandler.publishAssetDestination.enabled}"/><br/>
  <h:outputText value="Help text: "/><h:outputText id="b1_helpText" value="#{publishAssetHandler.publishAssetDestination.helpText}"/><br/>
  <h:outputText value="Display errors: "/><h:outputText id="b1_displayErrors" value="#{publishAssetHandler.publishAssetDestination.displayErrors}"/><br/>
  <h:outputText value="Completed: "/><h:outputText id="b1_completed" value="#{publishAssetHandler.publishAssetDestination.completed}"/><br/>
  <h:outputLabel for="b1_selectedServer" value="Service registry server"/> <h:selectOneMenu id="b1_selectedServer" value="#{publishAssetHandler.publishAssetDestination.selectedServer}" converter="WSRRServerConfigConverter" valueChangeListener="#{publishAssetHandler.publishAssetDestination.handleWsrrServerListValueChange}"><f:selectItems value="#{publishAssetHandler.publishAssetDestination.wsrrServers}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b1_saveCredentials" value="Save credentials"/> <h:selectBooleanCheckbox id="b1_saveCredentials" value="#{publishAssetHandler.publishAssetDestination.saveCredentials}"/><br/>
  <h:outputLabel for="b1_userName" value="User name"/> <h:inputText id="b1_userName" value="#{publishAssetHandler.publishAssetDestination.userName}"/><br/>
  <h:outputLabel for="b1_password" value="Password"/> <h:inputSecret id="b1_password" value="#{publishAssetHandler.publishAssetDestination.password.value}" autocomplete="off" redisplay="true"/><br/>
  <h:commandButton id="b1_doNextAction" value="Next" action="#{publishAssetHandler.publishAssetDestination.doNextAction}"/>
  <h:commandButton id="b1_doBackAction" value="Back" action="#{publishAssetHandler.publishAssetDestination.doBackAction}"/>
  <h:commandButton id="b1_doTestConnection" value="Test connection" action="#{publishAssetHandler.publishAssetDestination.doTestConnection}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
