<%-- The /admin/repository/modifyFriendServer page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ModifyFriendServer.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2>Modify friend server</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_create" value="Create"/> <h:selectBooleanCheckbox id="b0_create" value="#{pc_ModifyFriendServer.create}"/><br/>
  <h:outputLabel for="b0_cc" value="Cc"/> <h:inputText id="b0_cc" value="#{pc_ModifyFriendServer.cc}"/><br/>
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_ModifyFriendServer.name}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputText id="b0_description" value="#{pc_ModifyFriendServer.description}"/><br/>
  <h:outputLabel for="b0_consumerKey" value="Consumer key"/> <h:inputText id="b0_consumerKey" value="#{pc_ModifyFriendServer.consumerKey}"/><br/>
  <h:outputLabel for="b0_friendKey" value="Friend key"/> <h:inputText id="b0_friendKey" value="#{pc_ModifyFriendServer.friendKey}"/><br/>
  <h:outputLabel for="b0_url" value="Url"/> <h:inputText id="b0_url" value="#{pc_ModifyFriendServer.url}"/><br/>
  <h:outputLabel for="b0_rootServicesUrl" value="Root services url"/> <h:inputText id="b0_rootServicesUrl" value="#{pc_ModifyFriendServer.rootServicesUrl}"/><br/>
  <h:outputLabel for="b0_oauthRequestUrl" value="Oauth request url"/> <h:inputText id="b0_oauthRequestUrl" value="#{pc_ModifyFriendServer.oauthRequestUrl}"/><br/>
  <h:outputLabel for="b0_oauthAuthUrl" value="Oauth auth url"/> <h:inputText id="b0_oauthAuthUrl" value="#{pc_ModifyFriendServer.oauthAuthUrl}"/><br/>
  <h:outputLabel for="b0_oauthAccessUrl" value="Oauth access url"/> <h:inputText id="b0_oauthAccessUrl" value="#{pc_ModifyFriendServer.oauthAccessUrl}"/><br/>
  <h:outputLabel for="b0_selectedServerType" value="Selected server type"/> <h:selectOneMenu id="b0_selectedServerType" value="#{pc_ModifyFriendServer.selectedServerType}"><f:selectItems value="#{pc_ModifyFriendServer.serverTypes}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_oslcDomain" value="Oslc domain"/> <h:selectOneMenu id="b0_oslcDomain" value="#{pc_ModifyFriendServer.oslcDomain}"><f:selectItems value="#{pc_ModifyFriendServer.oslcDomains}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_trusted" value="Trusted"/> <h:selectBooleanCheckbox id="b0_trusted" value="#{pc_ModifyFriendServer.trusted}"/><br/>
  <h:outputLabel for="b0_authUrl" value="Auth url"/> <h:inputText id="b0_authUrl" value="#{pc_ModifyFriendServer.authUrl}"/><br/>
  <h:outputLabel for="b0_username" value="Username"/> <h:inputText id="b0_username" value="#{pc_ModifyFriendServer.username}"/><br/>
  <h:commandButton id="b0_doUpdate" value="Update" action="#{pc_ModifyFriendServer.doUpdate}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_ModifyFriendServer.doCancel}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
