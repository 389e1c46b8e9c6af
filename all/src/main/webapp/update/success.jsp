<%-- The /update/success page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Success.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.submit_wiz_success}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText id="b0_displayMessage" value="#{pc_Success.displayMessage}"/><br/>
  <h:outputText value="Name: "/><h:outputText id="b0_name" value="#{pc_Success.name}"/><br/>
  <h:outputText value="Version: "/><h:outputText id="b0_version" value="#{pc_Success.version}"/><br/>
  <h:outputText value="ID: "/><h:outputText id="b0_guid" value="#{pc_Success.guid}"/><br/>
  <h:outputText id="b0_linkName" value="#{pc_Success.linkName}"/><br/>
  <h:dataTable id="b0_forums" value="#{pc_Success.forums}" var="row"><f:facet name="header"><h:outputText value="Forums"/></f:facet><h:column><h:commandLink id="forum" value="#{row.title}" action="#{pc_Success.doDiscussionForum}"><f:param name="fid" value="#{row.ID}"/></h:commandLink></h:column></h:dataTable>
  <h:outputLabel for="b0_subscriptionName" value="Subscription name"/> <h:inputText id="b0_subscriptionName" value="#{pc_Success.subscriptionName}"/><br/>
  <h:panelGroup rendered="#{pc_Success.currentlySubscribed}"><h:outputText value="Frequency: "/><h:outputText id="b0_frequencyName" value="#{pc_Success.frequencyName}"/><br/></h:panelGroup>
  <h:panelGroup rendered="#{!pc_Success.currentlySubscribed}"><h:outputLabel for="b0_subscriptionFrequency" value="Frequency"/> <h:selectOneMenu id="b0_subscriptionFrequency" value="#{pc_Success.subscriptionFrequency}" converter="StandardConverter"><f:selectItems value="#{pc_Success.subscriptionFrequencies}"/></h:selectOneMenu><br/></h:panelGroup>
  <h:outputText value="Subscribed: "/><h:outputText id="b0_currentlySubscribed" value="#{pc_Success.currentlySubscribed}"/><br/>
  <h:outputLabel for="b0_copySender" value="Send me a copy"/> <h:selectBooleanCheckbox id="b0_copySender" value="#{pc_Success.copySender}"/><br/>
  <h:outputLabel for="b0_emailMessage" value="Message"/> <h:inputTextarea id="b0_emailMessage" value="#{pc_Success.emailMessage}" rows="3" cols="60"/><br/>
  <h:outputLabel for="b0_emailSubject" value="Subject"/> <h:inputText id="b0_emailSubject" value="#{pc_Success.emailSubject}"/><br/>
  <h:outputLabel for="b0_emailFrom" value="From"/> <h:inputText id="b0_emailFrom" value="#{pc_Success.emailFrom}"/><br/>
  <h:outputLabel for="b0_emailTo" value="To"/> <h:inputText id="b0_emailTo" value="#{pc_Success.emailTo}"/><br/>
  <h:commandButton id="b0_doSubscribe" value="Subscribe" action="#{pc_Success.doSubscribe}"/>
  <h:commandButton id="b0_doUnSubscribe" value="Unsubscribe" action="#{pc_Success.doUnSubscribe}"/>
  <h:commandButton id="b0_doEmailAction" value="Email" action="#{pc_Success.doEmailAction}"/>
  <h:commandButton id="b0_doAssetDetails" value="Asset details" action="#{pc_Success.doAssetDetails}"/>
  <h:commandButton id="b0_doAssetForums" value="Forums" action="#{pc_Success.doAssetForums}"/>
  <h:commandButton id="b0_doAssetReview" value="Review" action="#{pc_Success.doAssetReview}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
