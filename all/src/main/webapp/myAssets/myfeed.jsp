<%-- The /myAssets/myfeed page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Myfeed.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_mam_myfeed}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLink id="b0_userImageURL" value="#{pc_Myfeed.userImageURL}"><h:outputText value="User image"/></h:outputLink><br/>
  <h:outputLink id="b0_feedUrl" value="#{pc_Myfeed.feedUrl}"><h:outputText value="Feed"/></h:outputLink><br/>
  <h:outputLabel for="b0_oldestActivityId" value="ID of the oldest activity"/> <h:inputText id="b0_oldestActivityId" value="#{pc_Myfeed.oldestActivityId}"/><br/>
  <h:outputLabel for="b0_myFeedStartTime" value="Start of my feed"/> <h:inputText id="b0_myFeedStartTime" value="#{pc_Myfeed.myFeedStartTime}"/><br/>
  <h:outputLabel for="b0_oldestActivityDate" value="Date of the oldest activity"/> <h:inputText id="b0_oldestActivityDate" value="#{pc_Myfeed.oldestActivityDate}"/><br/>
  <h:outputText value="Number of my feed activities to show: "/><h:outputText id="b0_numberOfMyFeedActivitiesToShow" value="#{pc_Myfeed.numberOfMyFeedActivitiesToShow}"/><br/>
  <h:outputLabel for="b0_numberOfMyFeedActivitiesToShowPreference" value="Number of my feed activities to show (preference)"/> <h:inputText id="b0_numberOfMyFeedActivitiesToShowPreference" value="#{pc_Myfeed.numberOfMyFeedActivitiesToShowPreference}"/><br/>
  <h:outputLabel for="b0_numberOfDaysToShowMyFeed" value="Number of days to show my feed"/> <h:inputText id="b0_numberOfDaysToShowMyFeed" value="#{pc_Myfeed.numberOfDaysToShowMyFeed}"/><br/>
  <h:outputLabel for="b0_numberOfDaysToShowMyFeedPreference" value="Number of days to show my feed (preference)"/> <h:inputText id="b0_numberOfDaysToShowMyFeedPreference" value="#{pc_Myfeed.numberOfDaysToShowMyFeedPreference}"/><br/>
  <h:dataTable id="b0_myFeedActivity" value="#{pc_Myfeed.myFeedActivity}" var="row"><f:facet name="header"><h:outputText value="Activity in my feed"/></f:facet><h:column><h:outputText value="#{row.timestampString}"/></h:column><h:column><h:outputText value="#{row.sentenceDescription}" escape="false"/></h:column></h:dataTable>
  <h:commandButton id="b0_doSavePreferences" value="Save preferences" action="#{pc_Myfeed.doSavePreferences}"/>
  <h:commandButton id="b0_doPostLifecycleReviewComment" value="Post a lifecycle review comment" action="#{pc_Myfeed.doPostLifecycleReviewComment}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
