<%-- The /community/communityStatistics page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CommunityStatistics.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_community_statistics}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Max collapsed: "/><h:outputText id="b0_maxCollapsed" value="#{pc_CommunityStatistics.maxCollapsed}"/><br/>
  <h:outputText value="Number of assets: "/><h:outputText id="b0_numberOfAssets" value="#{pc_CommunityStatistics.numberOfAssets}"/><br/>
  <h:outputText value="Usage count: "/><h:outputText id="b0_usageCount" value="#{pc_CommunityStatistics.usageCount}"/><br/>
  <h:outputText value="Subscriptions count: "/><h:outputText id="b0_subscriptionsCount" value="#{pc_CommunityStatistics.subscriptionsCount}"/><br/>
  <h:dataTable id="b0_topTenUsed" value="#{pc_CommunityStatistics.topTenUsed}" var="row"><f:facet name="header"><h:outputText value="Top ten used"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Top ten used size: "/><h:outputText id="b0_topTenUsedSize" value="#{pc_CommunityStatistics.topTenUsedSize}"/><br/>
  <h:dataTable id="b0_topTenRated" value="#{pc_CommunityStatistics.topTenRated}" var="row"><f:facet name="header"><h:outputText value="Top ten rated"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Top ten rated size: "/><h:outputText id="b0_topTenRatedSize" value="#{pc_CommunityStatistics.topTenRatedSize}"/><br/>
  <h:dataTable id="b0_topTenViewed" value="#{pc_CommunityStatistics.topTenViewed}" var="row"><f:facet name="header"><h:outputText value="Top ten viewed"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Top ten viewed size: "/><h:outputText id="b0_topTenViewedSize" value="#{pc_CommunityStatistics.topTenViewedSize}"/><br/>
  <h:outputText value="Encoded comm name: "/><h:outputText id="b0_encodedCommName" value="#{pc_CommunityStatistics.encodedCommName}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
