<%-- The /admin/repository/modifyFriendServer page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ModifyFriendServer.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Modify friend server</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:inputHidden id="b0_cc" value="#{pc_ModifyFriendServer.cc}"/>
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_ModifyFriendServer.name}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputText id="b0_description" value="#{pc_ModifyFriendServer.description}"/><br/>
  <h:outputLabel for="b0_selectedServerType" value="Server type"/> <h:selectOneMenu id="b0_selectedServerType" value="#{pc_ModifyFriendServer.selectedServerType}"><f:converter converterId="javax.faces.Integer"/><f:selectItems value="#{pc_ModifyFriendServer.serverTypes}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_consumerKey" value="Consumer key"/> <h:inputText id="b0_consumerKey" value="#{pc_ModifyFriendServer.consumerKey}"/><br/>
  <h:outputLabel for="b0_consumerSecret" value="Consumer secret"/> <h:inputSecret id="b0_consumerSecret" value="#{pc_ModifyFriendServer.consumerSecret.value}" autocomplete="off" redisplay="true"/><br/>
  <h:outputLabel for="b0_rootServicesUrl" value="Root services URL"/> <h:inputText id="b0_rootServicesUrl" value="#{pc_ModifyFriendServer.rootServicesUrl}" size="60"/><br/>
  <h:outputLabel for="b0_oslcDomain" value="OSLC domain"/> <h:selectOneMenu id="b0_oslcDomain" value="#{pc_ModifyFriendServer.oslcDomain}"><f:selectItems value="#{pc_ModifyFriendServer.oslcDomains}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_trusted" value="Trusted"/> <h:selectBooleanCheckbox id="b0_trusted" value="#{pc_ModifyFriendServer.trusted}"/><br/>
  <h:outputLabel for="b0_authUrl" value="Authorization URL"/> <h:inputText id="b0_authUrl" value="#{pc_ModifyFriendServer.authUrl}" size="60"/><br/>
  <h:outputLabel for="b0_username" value="User"/> <h:inputText id="b0_username" value="#{pc_ModifyFriendServer.username}"/><br/>
  <h:outputLabel for="b0_password" value="Password"/> <h:inputSecret id="b0_password" value="#{pc_ModifyFriendServer.password.value}" autocomplete="off" redisplay="true"/><br/>
  <h:outputLabel for="b0_url" value="URL"/> <h:inputText id="b0_url" value="#{pc_ModifyFriendServer.url}" size="60"/><br/>
  <h:outputLabel for="b0_oauthRequestUrl" value="Request token URL"/> <h:inputText id="b0_oauthRequestUrl" value="#{pc_ModifyFriendServer.oauthRequestUrl}" size="60"/><br/>
  <h:outputLabel for="b0_oauthAuthUrl" value="User authorization URL"/> <h:inputText id="b0_oauthAuthUrl" value="#{pc_ModifyFriendServer.oauthAuthUrl}" size="60"/><br/>
  <h:outputLabel for="b0_oauthAccessUrl" value="Access token URL"/> <h:inputText id="b0_oauthAccessUrl" value="#{pc_ModifyFriendServer.oauthAccessUrl}" size="60"/><br/>
  <h:commandButton id="b0_doUpdate" value="Save" action="#{pc_ModifyFriendServer.doUpdate}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_ModifyFriendServer.doCancel}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
