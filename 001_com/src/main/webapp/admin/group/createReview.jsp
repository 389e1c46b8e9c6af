<%-- The /admin/group/createReview page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CreateReview.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_review_create}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.name}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputTextarea id="b0_description" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.description}"/><br/>
  <h:selectBooleanCheckbox id="b0_autoPublish" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.autoPublish}"/> <h:outputLabel for="b0_autoPublish" value="Publish when the review completes"/><br/>
  <h:selectBooleanCheckbox id="b0_reviewsPrivate" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.reviewsPrivate}"/> <h:outputLabel for="b0_reviewsPrivate" value="Private reviews"/><br/>
  <h:dataTable id="b0_reviewerGroups" value="#{pc_CreateReview.reviewInfo.reviewerGroups}" var="row">
    <f:facet name="header"><h:outputText value="Reviewers"/></f:facet>
    <h:column><h:outputText value="#{row.displayID}"/></h:column>
    <h:column><h:outputText value="#{row.uids}" rendered="#{row.displayID == 'users'}"/></h:column>
    <h:column><h:outputLabel for="threshold" value="Votes needed"/> <h:inputText id="threshold" value="#{row.selectedThreshold}" size="3"/></h:column>
  </h:dataTable>
  <h:outputLabel for="b0_reviewerUid" value="Reviewer user id"/> <h:inputText id="b0_reviewerUid" value="#{pc_CreateReview.reviewerUid}"/>
  <h:commandButton id="b0_doAddReviewer" value="Add reviewer" action="#{pc_CreateReview.doAddReviewer}"/>
  <h:commandButton id="b0_doRemoveReviewer" value="Remove reviewer" action="#{pc_CreateReview.doRemoveReviewer}"/><br/>
  <h:commandButton id="b0_doSave" value="Save" action="#{pc_CreateReview.doSave}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_CreateReview.doCancel}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
