<%-- The /admin/repository/modifyOAuthConsumer page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ModifyOAuthConsumer.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2>Modify oauth consumer</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_ModifyOAuthConsumer.name}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputText id="b0_description" value="#{pc_ModifyOAuthConsumer.description}"/><br/>
  <h:outputLabel for="b0_consumerKey" value="Consumer key"/> <h:inputText id="b0_consumerKey" value="#{pc_ModifyOAuthConsumer.consumerKey}"/><br/>
  <h:outputLabel for="b0_functionalUserId" value="Functional user id"/> <h:inputText id="b0_functionalUserId" value="#{pc_ModifyOAuthConsumer.functionalUserId}"/><br/>
  <h:outputText value="Functional user name: "/><h:outputText id="b0_functionalUserName" value="#{pc_ModifyOAuthConsumer.functionalUserName}"/><br/>
  <h:outputLabel for="b0_cc" value="Cc"/> <h:inputText id="b0_cc" value="#{pc_ModifyOAuthConsumer.cc}"/><br/>
  <h:outputText value="Repository process link text: "/><h:outputText id="b0_repositoryProcessLinkText" value="#{pc_ModifyOAuthConsumer.repositoryProcessLinkText}"/><br/>
  <h:commandButton id="b0_doUpdate" value="Update" action="#{pc_ModifyOAuthConsumer.doUpdate}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_ModifyOAuthConsumer.doCancel}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
