<%-- The /assetDetail/ratings page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Ratings.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_ratings}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_feedbackEntries" value="#{pc_Ratings.feedbackEntries}" var="row"><f:facet name="header"><h:outputText value="Ratings and comments"/></f:facet><h:column><h:outputLink rendered="#{!row.anonymous}" value="../secure/userDetail.faces"><f:param name="uid" value="#{row.user.uid}"/><h:outputText value="#{row.user.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.rating}"/></h:column><h:column><h:outputText value="#{row.comment}"/></h:column><h:column><h:outputText value="#{row.timestamp}"/></h:column></h:dataTable>
  <h:outputText value="Number of ratings: "/><h:outputText id="b0_feedbackEntriesSize" value="#{pc_Ratings.feedbackEntriesSize}"/><br/>
  <h:outputText id="b0_ratingsText" value="#{pc_Ratings.ratingsText}"/><br/>
  <h:commandButton id="b0_doSortFeedback" value="Sort" action="#{pc_Ratings.doSortFeedback}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
