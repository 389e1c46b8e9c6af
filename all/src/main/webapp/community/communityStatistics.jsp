<%-- The /community/communityStatistics page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CommunityStatistics.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_community_statistics}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Assets: "/><h:outputText id="b0_numberOfAssets" value="#{pc_CommunityStatistics.numberOfAssets}"/><br/>
  <h:outputText value="Downloads: "/><h:outputText id="b0_usageCount" value="#{pc_CommunityStatistics.usageCount}"/><br/>
  <h:outputText value="Subscriptions: "/><h:outputText id="b0_subscriptionsCount" value="#{pc_CommunityStatistics.subscriptionsCount}"/><br/>
  <h:dataTable id="b0_topTenUsed" value="#{pc_CommunityStatistics.topTenUsed}" var="row"><f:facet name="header"><h:outputText value="Most used"/></f:facet><h:column><h:outputLink value="../assetDetail/index.faces"><f:param name="guid" value="#{row.id}"/><f:param name="v" value="#{row.version}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:dataTable id="b0_topTenRated" value="#{pc_CommunityStatistics.topTenRated}" var="row"><f:facet name="header"><h:outputText value="Best rated"/></f:facet><h:column><h:outputLink value="../assetDetail/index.faces"><f:param name="guid" value="#{row.id}"/><f:param name="v" value="#{row.version}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:dataTable id="b0_topTenViewed" value="#{pc_CommunityStatistics.topTenViewed}" var="row"><f:facet name="header"><h:outputText value="Most viewed"/></f:facet><h:column><h:outputLink value="../assetDetail/index.faces"><f:param name="guid" value="#{row.id}"/><f:param name="v" value="#{row.version}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
