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
  <h:outputLabel for="b0_hiddenURL" value="Address to go to"/> <h:inputText id="b0_hiddenURL" value="#{publishAssetHandler.hiddenURL}"/><br/>
  <h:outputLabel for="b0_pageChanges" value="Changes on the page"/> <h:selectBooleanCheckbox id="b0_pageChanges" value="#{publishAssetHandler.pageChanges}"/><br/>
  <h:commandButton id="b0_doCancelAction" value="Cancel" action="#{publishAssetHandler.doCancelAction}"/>
  <h:commandButton id="b0_doFinishAction" value="Finish" action="#{publishAssetHandler.doFinishAction}"/>
</h:panelGroup>
<h:panelGroup id="b1" layout="block">
  <h:outputText id="b1_helpText" value="#{publishAssetHandler.publishAssetDestination.helpText}"/><br/>
  <h:outputLabel for="b1_selectedServer" value="Service registry server"/> <h:selectOneMenu id="b1_selectedServer" value="#{publishAssetHandler.publishAssetDestination.selectedServer}" converter="WSRRServerConfigConverter" valueChangeListener="#{publishAssetHandler.publishAssetDestination.handleWsrrServerListValueChange}"><f:selectItems value="#{publishAssetHandler.publishAssetDestination.wsrrServers}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b1_saveCredentials" value="Save the credentials"/> <h:selectBooleanCheckbox id="b1_saveCredentials" value="#{publishAssetHandler.publishAssetDestination.saveCredentials}"/><br/>
  <h:outputLabel for="b1_userName" value="User name"/> <h:inputText id="b1_userName" value="#{publishAssetHandler.publishAssetDestination.userName}"/><br/>
  <h:outputLabel for="b1_password" value="Password"/> <h:inputSecret id="b1_password" value="#{publishAssetHandler.publishAssetDestination.password.value}" autocomplete="off" redisplay="true"/><br/>
  <h:commandButton id="b1_doNextAction" value="Next" action="#{publishAssetHandler.publishAssetDestination.doNextAction}"/>
  <h:commandButton id="b1_doBackAction" value="Back" action="#{publishAssetHandler.publishAssetDestination.doBackAction}"/>
  <h:commandButton id="b1_doTestConnection" value="Test the connection" action="#{publishAssetHandler.publishAssetDestination.doTestConnection}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
