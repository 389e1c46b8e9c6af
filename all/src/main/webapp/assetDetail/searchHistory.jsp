<%-- The /assetDetail/searchHistory page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Metrics.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_statistics_search}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_versions" value="#{pc_Metrics.versions}" var="row"><f:facet name="header"><h:outputText value="Versions"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:outputText id="b0_assetTitle" value="#{pc_Metrics.assetTitle}"/><br/>
  <h:dataTable id="b0_events" value="#{pc_Metrics.events}" var="row"><f:facet name="header"><h:outputText value="Events"/></f:facet>
    <h:column><h:outputLink value="../secure/userDetail.faces" rendered="#{!empty row.user}"><f:param name="uid" value="#{row.user.uid}"/><h:outputText value="#{row.user.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.sentenceDescription}" escape="false" rendered="#{!empty row.sentenceDescription}"/><h:outputLink value="#{row.link}" rendered="#{empty row.sentenceDescription}"><h:outputText value="#{empty row.title ? row.name : row.title}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.timestampString}"/></h:column>
  </h:dataTable>
  <h:outputText value="Number of events: "/><h:outputText id="b0_numberOfEvents" value="#{pc_Metrics.numberOfEvents}"/><br/>
  <h:outputText id="b0_lastDownloadActivityMessage" value="#{pc_Metrics.lastDownloadActivityMessage}"/><br/>
  <h:commandButton id="b0_doChangeLockState" value="Lock or unlock" action="#{pc_Metrics.doChangeLockState}"/>
  <h:commandButton id="b0_doRateAction" value="Rate" action="#{pc_Metrics.doRateAction}"/>
  <h:commandButton id="b0_doReviewAction" value="Review" action="#{pc_Metrics.doReviewAction}"/>
  <h:commandButton id="b0_doStartLifecycleReviewAction" value="Start lifecycle review" action="#{pc_Metrics.doStartLifecycleReviewAction}"/>
  <h:commandButton id="b0_doRemoveRating" value="Remove rating" action="#{pc_Metrics.doRemoveRating}"/>
  <h:commandButton id="b0_doRequestDownloadPermission" value="Request download permission" action="#{pc_Metrics.doRequestDownloadPermission}"/>
  <h:commandButton id="b0_doDeleteAction" value="Delete" action="#{pc_Metrics.doDeleteAction}"/>
  <h:commandButton id="b0_doEditSubscription" value="Edit subscription" action="#{pc_Metrics.doEditSubscription}"/>
  <h:commandButton id="b0_doDeleteSubscription" value="Delete subscription" action="#{pc_Metrics.doDeleteSubscription}"/>
  <h:commandButton id="b0_doEditSubscriptionForum" value="Edit the forum subscription" action="#{pc_Metrics.doEditSubscriptionForum}"/>
  <h:commandButton id="b0_doDeleteSubscriptionToForum" value="Delete the forum subscription" action="#{pc_Metrics.doDeleteSubscriptionToForum}"/>
  <h:commandButton id="b0_doEditSubscriptionTopic" value="Edit the topic subscription" action="#{pc_Metrics.doEditSubscriptionTopic}"/>
  <h:commandButton id="b0_doDeleteSubscriptionToTopic" value="Delete the topic subscription" action="#{pc_Metrics.doDeleteSubscriptionToTopic}"/>
  <h:commandButton id="b0_doProvideASIS" value="Provide as is" action="#{pc_Metrics.doProvideASIS}"/>
  <h:commandButton id="b0_doRevertToDraft" value="Revert to draft" action="#{pc_Metrics.doRevertToDraft}"/>
  <h:commandButton id="b0_doSubmitForApproval" value="Submit for approval" action="#{pc_Metrics.doSubmitForApproval}"/>
  <h:commandButton id="b0_doUpdateAction" value="Update" action="#{pc_Metrics.doUpdateAction}"/>
  <h:commandButton id="b0_doDuplicateAction" value="Duplicate" action="#{pc_Metrics.doDuplicateAction}"/>
  <h:commandButton id="b0_doCreateNewVersionAction" value="Create new version" action="#{pc_Metrics.doCreateNewVersionAction}"/>
  <h:commandButton id="b0_doUpdateActionForce" value="Update anyway" action="#{pc_Metrics.doUpdateActionForce}"/>
  <h:commandButton id="b0_doCancelUpdateEditorBusyAction" value="Do not update" action="#{pc_Metrics.doCancelUpdateEditorBusyAction}"/>
  <h:commandButton id="b0_doRetireAsset" value="Retire asset" action="#{pc_Metrics.doRetireAsset}"/>
  <h:commandButton id="b0_doArchiveAsset" value="Archive asset" action="#{pc_Metrics.doArchiveAsset}"/>
  <h:commandButton id="b0_doEmailAction" value="Email" action="#{pc_Metrics.doEmailAction}"/>
  <h:commandButton id="b0_doSubscribeAction" value="Subscribe" action="#{pc_Metrics.doSubscribeAction}"/>
  <h:commandButton id="b0_doSubscribeForumAction" value="Subscribe to the forum" action="#{pc_Metrics.doSubscribeForumAction}"/>
  <h:commandButton id="b0_doSubscribeTopicAction" value="Subscribe to the topic" action="#{pc_Metrics.doSubscribeTopicAction}"/>
  <h:commandButton id="b0_doPublishAsset" value="Publish asset" action="#{pc_Metrics.doPublishAsset}"/>
  <h:commandButton id="b0_doDownloadRelated" value="Download with related assets" action="#{pc_Metrics.doDownloadRelated}"/>
  <h:commandButton id="b0_doPostLifecycleReviewComment" value="Post lifecycle review comment" action="#{pc_Metrics.doPostLifecycleReviewComment}"/>
  <h:commandButton id="b0_doApproveAsset" value="Approve asset" action="#{pc_Metrics.doApproveAsset}"/>
  <h:commandButton id="b0_doRejectAsset" value="Reject asset" action="#{pc_Metrics.doRejectAsset}"/>
  <h:commandButton id="b0_doWithdrawVote" value="Withdraw vote" action="#{pc_Metrics.doWithdrawVote}"/>
  <h:commandButton id="b0_doViewCollaboratorsNavigationAction" value="View collaborators" action="#{pc_Metrics.doViewCollaboratorsNavigationAction}"/>
  <h:commandButton id="b0_doCommentCollaboratorsNavigationAction" value="Comment to collaborators" action="#{pc_Metrics.doCommentCollaboratorsNavigationAction}"/>
  <h:commandButton id="b0_doSubscribersEmailAction" value="Email the subscribers" action="#{pc_Metrics.doSubscribersEmailAction}"/>
  <h:commandButton id="b0_doEditAction" value="Edit" action="#{pc_Metrics.doEditAction}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
