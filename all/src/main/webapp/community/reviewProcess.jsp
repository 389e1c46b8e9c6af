<%-- The /community/reviewProcess page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CommunityConfiguration.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_review_process}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_reviewProcesses" value="#{pc_CommunityConfiguration.reviewProcesses}" var="row"><f:facet name="header"><h:outputText value="Review processes"/></f:facet>
    <h:column><h:outputText value="#{row.reviewConfiguration.name}"/></h:column></h:dataTable>
  <h:outputText value="Number of review processes: "/><h:outputText id="b0_reviewsCount" value="#{pc_CommunityConfiguration.reviewsCount}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
