<%-- The /assetDetail/review page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ReviewDetails.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_lifecycle_review}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  
  <h:dataTable id="b0_assetHistory" value="#{pc_ReviewDetails.assetHistory}" var="row"><f:facet name="header"><h:outputText value="History of the asset"/></f:facet><h:column><h:outputText value="#{row.tableHeader}"/></h:column><h:column><h:outputText value="#{row.approvingUsersText}"/> <h:outputText value="#{row.rejectingUsersText}"/> <h:outputText value="#{row.awaitingUsersText}"/> <h:outputText value="#{row.policyResultsText}"/></h:column>
    <h:column><h:dataTable value="#{row.stateEvent}" var="event"><h:column><h:outputText value="#{event.date}"/></h:column><h:column><h:outputText value="#{event.author}"/></h:column><h:column><h:outputText value="#{event.message}" escape="false"/></h:column></h:dataTable></h:column></h:dataTable>
  <h:outputLabel for="b0_selectedLifecycleReviewGroup" value="Review group"/> <h:selectOneMenu id="b0_selectedLifecycleReviewGroup" value="#{pc_ReviewDetails.selectedLifecycleReviewGroup}"><f:selectItems value="#{pc_ReviewDetails.lifecycleUserReviewGroups}"/></h:selectOneMenu><br/>
  <h:dataTable id="b0_userVotes" value="#{pc_ReviewDetails.userVotes}" var="row"><f:facet name="header"><h:outputText value="Votes"/></f:facet><h:column><h:outputLink value="../secure/userDetail.faces"><f:param name="uid" value="#{row.uid}"/><h:outputText value="#{row.author}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.message}" escape="false"/></h:column><h:column><h:outputText value="#{row.date}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_shownFullHistory" value="Show the full history"/> <h:selectBooleanCheckbox id="b0_shownFullHistory" value="#{pc_ReviewDetails.shownFullHistory}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
