<%-- The /feeds page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Feeds.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_feeds}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLink id="b0_allAssetsFeed" value="#{pc_Feeds.allAssetsFeed.url}"><h:outputText value="#{pc_Feeds.allAssetsFeed.name}"/></h:outputLink><br/>
  <h:dataTable id="b0_categoryFeeds" value="#{pc_Feeds.categoryFeeds}" var="row"><f:facet name="header"><h:outputText value="Feeds of the categories"/></f:facet><h:column><h:outputLink value="#{row.url}"><h:outputText value="#{row.name}"/></h:outputLink></h:column></h:dataTable>
  <h:dataTable id="b0_groupFeeds" value="#{pc_Feeds.groupFeeds}" var="row"><f:facet name="header"><h:outputText value="Feeds of the communities"/></f:facet><h:column><h:outputLink value="#{row.url}"><h:outputText value="#{row.name}"/></h:outputLink></h:column></h:dataTable>
  <h:dataTable id="b0_typeFeeds" value="#{pc_Feeds.typeFeeds}" var="row"><f:facet name="header"><h:outputText value="Feeds of the asset types"/></f:facet><h:column><h:outputLink value="#{row.url}"><h:outputText value="#{row.name}"/></h:outputLink></h:column></h:dataTable>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
