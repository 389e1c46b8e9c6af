<%-- The /myAssets/subscriptions page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Subscriptions.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_mam_subscriptions}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_subscriptions" value="#{pc_Subscriptions.subscriptions}" var="row"><f:facet name="header"><h:outputText value="Subscriptions"/></f:facet><h:column><h:outputLink value="../assetDetail/generalDetails.faces" rendered="#{row.asset}"><f:param name="guid" value="#{row.param[1]}"/><f:param name="v" value="#{row.param[2]}"/><h:outputText value="#{row.name}"/></h:outputLink><h:outputLink value="../search/index.faces" rendered="#{row.search}"><f:param name="n" value="#{row.param[0]}"/><h:outputText value="#{row.name}"/></h:outputLink><h:outputText value="#{row.name}" rendered="#{!row.asset and !row.search}"/></h:column><h:column><h:outputText value="#{row.typeName}"/></h:column><h:column><h:outputText value="#{row.frequencyName}"/></h:column><h:column><h:outputText value="#{row.id}"/></h:column><h:column><h:commandLink id="delete" value="Delete" action="#{pc_Subscriptions.doDeleteSubscription}"><f:param name="sid" value="#{row.id}"/></h:commandLink></h:column></h:dataTable>
  <h:outputText value="Number of subscriptions: "/><h:outputText id="b0_subscriptionsSize" value="#{pc_Subscriptions.subscriptionsSize}"/><br/>
  <h:outputLabel for="b0_selectedCategory" value="Category"/> <h:selectOneMenu id="b0_selectedCategory" value="#{pc_Subscriptions.selectedCategory}" converter="StandardConverter"><f:selectItems value="#{pc_Subscriptions.categoryOptions}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_selectedType" value="Type"/> <h:selectOneMenu id="b0_selectedType" value="#{pc_Subscriptions.selectedType}" converter="StandardConverter"><f:selectItems value="#{pc_Subscriptions.typeOptions}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_selectedGroup" value="Group"/> <h:selectOneMenu id="b0_selectedGroup" value="#{pc_Subscriptions.selectedGroup}" converter="StandardConverter"><f:selectItems value="#{pc_Subscriptions.groupOptions}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_newSubscriptionName" value="New subscription name"/> <h:inputText id="b0_newSubscriptionName" value="#{pc_Subscriptions.newSubscriptionName}"/><br/>
  <h:outputLabel for="b0_keyword" value="Keyword"/> <h:inputText id="b0_keyword" value="#{pc_Subscriptions.keyword}"/><br/>
  <h:outputLabel for="b0_subscriptionFrequencyForSearch" value="Frequency"/> <h:selectOneMenu id="b0_subscriptionFrequencyForSearch" value="#{pc_Subscriptions.subscriptionFrequencyForSearch}" converter="StandardConverter"><f:selectItems value="#{pc_Subscriptions.subscriptionFrequenciesForSearch}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_subscriptionFrequency" value="Frequency of others"/> <h:selectOneMenu id="b0_subscriptionFrequency" value="#{pc_Subscriptions.subscriptionFrequency}" converter="StandardConverter"><f:selectItems value="#{pc_Subscriptions.subscriptionFrequencies}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_subscriptionID" value="Subscription ID"/> <h:inputText id="b0_subscriptionID" value="#{pc_Subscriptions.subscriptionID}"/><br/>
  <h:commandButton id="b0_doDeleteSubscription" value="Delete subscription" action="#{pc_Subscriptions.doDeleteSubscription}"/>
  <h:commandButton id="b0_doAddSubscription" value="Add subscription" action="#{pc_Subscriptions.doAddSubscription}"/>
  <h:commandButton id="b0_doEditSubscription" value="Edit subscription" action="#{pc_Subscriptions.doEditSubscription}"/>
  <h:commandButton id="b0_doSearch" value="Search" action="#{pc_Subscriptions.doSearch}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
