<%-- The /admin/repository/modifyOAuthConsumer page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ModifyOAuthConsumer.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Modify oauth consumer</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:inputHidden id="b0_cc" value="#{pc_ModifyOAuthConsumer.cc}"/>
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_ModifyOAuthConsumer.name}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputText id="b0_description" value="#{pc_ModifyOAuthConsumer.description}"/><br/>
  <h:panelGroup rendered="#{!empty pc_ModifyOAuthConsumer.consumerKey}"><h:outputText value="Consumer key: "/><h:outputText id="b0_consumerKey" value="#{pc_ModifyOAuthConsumer.consumerKey}"/><br/></h:panelGroup>
  <h:outputLabel for="b0_consumerSecret" value="Consumer secret"/> <h:inputSecret id="b0_consumerSecret" value="#{pc_ModifyOAuthConsumer.consumerSecret.value}" autocomplete="off" redisplay="true"/><br/>
  <h:outputLabel for="b0_functionalUserId" value="Functional user ID"/> <h:inputText id="b0_functionalUserId" value="#{pc_ModifyOAuthConsumer.functionalUserId}"/> <h:outputText id="b0_functionalUserName" value="#{pc_ModifyOAuthConsumer.functionalUserName}"/>
  <h:commandLink id="b0_useRepositoryProcess"><f:setPropertyActionListener target="#{pc_ModifyOAuthConsumer.functionalUserId}" value="#{pc_ModifyOAuthConsumer.repositoryProcessUser.uid}"/><h:outputText value="#{pc_ModifyOAuthConsumer.repositoryProcessLinkText}"/></h:commandLink><br/>
  <h:commandButton id="b0_doUpdate" value="Save" action="#{pc_ModifyOAuthConsumer.doUpdate}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_ModifyOAuthConsumer.doCancel}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
