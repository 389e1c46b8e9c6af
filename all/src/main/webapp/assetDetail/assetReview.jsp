<%-- The /assetDetail/assetReview page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_AssetReview.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_review}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText id="b0_headerMessage" value="#{pc_AssetReview.headerMessage}"/><br/>
  <h:panelGroup rendered="#{pc_AssetReview.reviewAllowed}"><h:outputText id="b0_reviewAllowed" value="You can review this asset."/><br/></h:panelGroup>
  <h:dataTable id="b0_reviews" value="#{pc_AssetReview.reviews}" var="row"><f:facet name="header"><h:outputText value="Reviews"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:dataTable id="b0_nonWaitingReviews" value="#{pc_AssetReview.nonWaitingReviews}" var="row"><f:facet name="header"><h:outputText value="Reviews that are done"/></f:facet><h:column><h:outputLink value="../secure/userDetail.faces"><f:param name="uid" value="#{row.reviewer.uid}"/><h:outputText value="#{row.reviewer.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.statusDisplayName}"/></h:column><h:column><h:outputText value="#{row.timestamp}"/></h:column><h:column><h:outputText value="#{row.commentInHTML}" escape="false"/></h:column></h:dataTable>
  <h:dataTable id="b0_policyComplianceResults" value="#{pc_AssetReview.policyComplianceResults}" var="row"><f:facet name="header"><h:outputText value="Policy results"/></f:facet><h:column><h:outputText value="#{row.policy.name}"/></h:column><h:column><h:outputText value="#{row.statusName}"/></h:column><h:column><h:outputText value="#{row.message}"/></h:column><h:column><h:outputText value="#{row.timestampMessage}"/></h:column><h:column><h:dataTable value="#{row.details}" var="detail"><h:column><h:outputText value="#{detail.statusName}: "/><h:outputText value="#{detail.message}" escape="false"/></h:column></h:dataTable></h:column></h:dataTable>
  <h:outputText id="b0_policyComplianceOverallIconTitle" value="#{pc_AssetReview.policyComplianceOverallIconTitle}"/><br/>
  <h:outputText id="b0_policyComplianceOverallStatusMessage" value="#{pc_AssetReview.policyComplianceOverallStatusMessage}"/><br/>
  <h:dataTable id="b0_boardMembersReviews" value="#{pc_AssetReview.boardMembersReviews}" var="row"><f:facet name="header"><h:outputText value="Reviews of the review board members"/></f:facet><h:column><h:outputLink value="../secure/userDetail.faces"><f:param name="uid" value="#{row.reviewer.uid}"/><h:outputText value="#{row.reviewer.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.statusDisplayName}"/></h:column><h:column><h:outputText value="#{row.timestamp}"/></h:column><h:column><h:outputText value="#{row.commentInHTML}" escape="false"/></h:column></h:dataTable>
  <h:dataTable id="b0_userGroupReviewGroupWrapper" value="#{pc_AssetReview.userGroupReviewGroupWrapper}" var="row"><f:facet name="header"><h:outputText value="Reviewer groups"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.reviewsCount}/#{row.thresholdCount}"/></h:column></h:dataTable>
  <h:dataTable id="b0_userGroupReviewGroup" value="#{pc_AssetReview.userGroupReviewGroup}" var="row"><f:facet name="header"><h:outputText value="Reviewers of the groups"/></f:facet><h:column><h:outputText value="#{row.displayID}"/></h:column><h:column><h:outputText value="#{row.selectedThreshold}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_selectedReviewerGroup" value="Reviewer group"/> <h:selectOneMenu id="b0_selectedReviewerGroup" value="#{pc_AssetReview.selectedReviewerGroup}" converter="StandardConverter"><f:selectItems value="#{pc_AssetReview.reviewerGroups}"/></h:selectOneMenu><br/>
  <h:outputLabel for="feedbackUpload" value="Attachment"/> <hx:fileupload id="feedbackUpload" binding="#{pc_AssetReview.feedbackUpload}"/><br/>
  <h:outputLabel for="b0_reviewInstanceId" value="Review ID"/> <h:inputText id="b0_reviewInstanceId" value="#{pc_AssetReview.reviewInstanceId}"/><br/>
  <h:outputText value="Review: "/><h:outputText id="b0_reviewInstanceTitle" value="#{pc_AssetReview.reviewInstanceTitle}"/><br/>
  <h:outputText value="Review started: "/><h:outputText id="b0_reviewInstanceTimestamp" value="#{pc_AssetReview.reviewInstanceTimestamp}"/><br/>
  <h:dataTable id="b0_reviewInstances" value="#{pc_AssetReview.reviewInstances}" var="row"><f:facet name="header"><h:outputText value="Reviews of the asset"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_newReviewUserGroup" value="Reviewer group to add"/> <h:selectOneMenu id="b0_newReviewUserGroup" value="#{pc_AssetReview.reviewInstanceInfo.selectedReviewUserGroup}" converter="StandardConverter"><f:selectItems value="#{pc_AssetReview.newReviewUserGroupsList}"/></h:selectOneMenu><br/>
  <h:dataTable id="b0_allAvailableStateNames" value="#{pc_AssetReview.allAvailableStateNames}" var="row"><f:facet name="header"><h:outputText value="States"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_groupThresholds" value="Votes each group needs"/> <h:inputText id="b0_groupThresholds" value="#{pc_AssetReview.groupThresholds}"/><br/>
  <h:dataTable id="b0_stateAccessTableEntries" value="#{pc_AssetReview.stateAccessTableEntries}" var="row"><f:facet name="header"><h:outputText value="Access in each state"/></f:facet><h:column><h:selectBooleanCheckbox id="checked" value="#{row.checked}"/></h:column><h:column><h:outputText value="#{row.stateName}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_selectedUserGroupForStateAccessId" value="ID of the user group whose access is set"/> <h:inputText id="b0_selectedUserGroupForStateAccessId" value="#{pc_AssetReview.selectedUserGroupForStateAccessId}"/><br/>
  <h:outputLabel for="b0_reviewBoardMemberComment" value="Review board member comment"/> <h:inputTextarea id="b0_reviewBoardMemberComment" value="#{pc_AssetReview.reviewBoardMemberComment}" rows="3" cols="60"/><br/>
  <h:panelGroup rendered="#{pc_AssetReview.clearQuestReview}"><h:outputText value="Defect-tracker state: "/><h:outputText id="b0_cQCurrentState" value="#{pc_AssetReview.CQCurrentState}"/><br/></h:panelGroup>
  <h:outputText value="Expiration date: "/><h:outputText id="b0_expirationDate" value="#{pc_AssetReview.expirationDate}"/><br/>
  <h:panelGroup rendered="#{pc_AssetReview.reviewerActionsAllowed and !empty pc_AssetReview.reviewForSelectedGroup}"><h:outputLabel for="b0_reviewComment" value="Review comment"/> <h:inputTextarea id="b0_reviewComment" value="#{pc_AssetReview.reviewForSelectedGroup.comment}" rows="3" cols="60"/><br/></h:panelGroup>
  <h:commandButton id="b0_doDownloadMaterial" value="Download material" action="#{pc_AssetReview.doDownloadMaterial}"/>
  <h:commandButton id="b0_doClaimReview" value="Claim review" action="#{pc_AssetReview.doClaimReview}"/>
  <h:commandButton id="b0_doReleaseReviewClaim" value="Release review claim" action="#{pc_AssetReview.doReleaseReviewClaim}"/>
  <h:commandButton id="b0_doSetStateAccess" value="Set state access" action="#{pc_AssetReview.doSetStateAccess}"/>
  <h:commandButton id="b0_doSaveDraft" value="Save draft" action="#{pc_AssetReview.doSaveDraft}"/>
  <h:commandButton id="b0_doCancelReview" value="Cancel review" action="#{pc_AssetReview.doCancelReview}"/>
  <h:commandButton id="b0_doAccept" value="Accept" action="#{pc_AssetReview.doAccept}"/>
  <h:commandButton id="b0_doReject" value="Reject" action="#{pc_AssetReview.doReject}"/>
  <h:commandButton id="b0_doRemoveReviewer" value="Remove reviewer" action="#{pc_AssetReview.doRemoveReviewer}"/>
  <h:commandButton id="b0_doRemoveReviewerGroup" value="Remove reviewer group" action="#{pc_AssetReview.doRemoveReviewerGroup}"/>
  <h:commandButton id="b0_doAddUserGroup" value="Add user group" action="#{pc_AssetReview.doAddUserGroup}"/>
  <h:commandButton id="b0_doStartReview" value="Start review" action="#{pc_AssetReview.doStartReview}"/>
  <h:commandButton id="b0_doAcceptReview" value="Accept review" action="#{pc_AssetReview.doAcceptReview}"/>
  <h:commandButton id="b0_doRejectReview" value="Reject review" action="#{pc_AssetReview.doRejectReview}"/>
  <h:commandButton id="b0_doCQTryAgain" value="Try the defect tracker again" action="#{pc_AssetReview.doCQTryAgain}" rendered="#{pc_AssetReview.clearQuestReview}"/>
  <h:commandButton id="b0_doRefreshState" value="Refresh state" action="#{pc_AssetReview.doRefreshState}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
