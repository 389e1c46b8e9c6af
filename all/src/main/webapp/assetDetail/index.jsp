<%-- The /assetDetail/index page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_AssetDetail.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="State: "/><h:outputText id="b0_currentStateName" value="#{pc_AssetDetail.currentStateName}"/><br/>
  <h:outputText id="b0_browserTitle" value="#{pc_AssetDetail.browserTitle}"/><br/>
  <h:dataTable id="b0_versions" value="#{pc_AssetDetail.versions}" var="row"><f:facet name="header"><h:outputText value="Versions"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_rating" value="Rating"/> <h:selectOneRadio id="b0_rating" value="#{pc_AssetDetail.rating}"><f:selectItem itemValue="1" itemLabel="1"/><f:selectItem itemValue="2" itemLabel="2"/><f:selectItem itemValue="3" itemLabel="3"/><f:selectItem itemValue="4" itemLabel="4"/><f:selectItem itemValue="5" itemLabel="5"/></h:selectOneRadio>
  <h:outputText id="b0_downloadButtonText" value="#{pc_AssetDetail.downloadButtonText}"/><br/>
  <h:outputText id="b0_assetTitle" value="#{pc_AssetDetail.assetTitle}"/><br/>
  <h:outputText id="b0_deleteConfirmationMessage" value="#{pc_AssetDetail.deleteConfirmationMessage}"/><br/>
  <h:outputLink id="b0_feedUrl" value="#{pc_AssetDetail.feedUrl}"><h:outputText value="Feed"/></h:outputLink><br/>
  <h:outputLink id="b0_visualBrowseUrl" value="#{pc_AssetDetail.visualBrowseUrl}"><h:outputText value="Visual browse"/></h:outputLink><br/>
  <h:dataTable id="b0_tags" value="#{pc_AssetDetail.tags}" var="row"><f:facet name="header"><h:outputText value="Tags"/></f:facet><h:column><h:outputLink value="../search/index.faces"><f:param name="n" value="#{row.searchNode}"/><h:outputText value="#{row.tag}"/></h:outputLink></h:column><h:column><h:commandLink id="deleteTag" value="Remove" action="#{pc_AssetDetail.deleteTag}" rendered="#{row.canDelete}"><f:param name="tag" value="#{row.tag}"/></h:commandLink></h:column></h:dataTable>
  <h:panelGroup rendered="#{pc_AssetDetail.canAddTags}"><h:outputLabel for="b0_newTag" value="New tag"/> <h:inputText id="b0_newTag" value="#{pc_AssetDetail.newTag}" validator="#{pc_AssetDetail.validateNewTag}"/> <h:commandButton id="b0_addTag" value="Add tag" action="#{pc_AssetDetail.addTag}"/><br/></h:panelGroup>
  <h:panelGroup rendered="#{pc_AssetDetail.subscribeAllowed}"><h:outputLabel for="b0_subscriptionName" value="Subscription name"/> <h:inputText id="b0_subscriptionName" value="#{pc_AssetDetail.subscriptionName}"/>
  <h:outputLabel for="b0_subscriptionFrequency" value="Frequency"/> <h:selectOneMenu id="b0_subscriptionFrequency" value="#{pc_AssetDetail.subscriptionFrequency}" converter="StandardConverter"><f:selectItems value="#{pc_AssetDetail.subscriptionFrequencies}"/></h:selectOneMenu>
  <h:outputText id="b0_subscriptionFrequencyName" value="#{pc_AssetDetail.subscriptionFrequencyName}" rendered="#{pc_AssetDetail.alreadySubscribed}"/><br/></h:panelGroup>
  <h:outputLink id="b0_downloadRelatedLink" value="#{pc_AssetDetail.downloadRelatedLink}"><h:outputText value="Download with related assets"/></h:outputLink><br/>
  <h:outputText value="From: "/><h:outputText id="b0_emailFrom" value="#{pc_AssetDetail.emailFrom}"/><br/>
  <h:outputLabel for="b0_copySender" value="Send me a copy"/> <h:selectBooleanCheckbox id="b0_copySender" value="#{pc_AssetDetail.copySender}"/><br/>
  <h:outputLabel for="b0_emailTo" value="To"/> <h:inputText id="b0_emailTo" value="#{pc_AssetDetail.emailTo}"/>
  <h:outputLabel for="b0_emailCc" value="Cc"/> <h:inputText id="b0_emailCc" value="#{pc_AssetDetail.emailCc}"/>
  <h:outputLabel for="b0_emailBcc" value="Bcc"/> <h:inputText id="b0_emailBcc" value="#{pc_AssetDetail.emailBcc}"/><br/>
  <h:outputLabel for="b0_emailSubject" value="Subject"/> <h:inputText id="b0_emailSubject" value="#{pc_AssetDetail.emailSubject}"/><br/>
  <h:outputLabel for="b0_emailMessage" value="Message"/> <h:inputTextarea id="b0_emailMessage" value="#{pc_AssetDetail.emailMessage}" rows="3" cols="60"/><br/>
  <h:outputLabel for="b0_subscribersEmailTo" value="To the subscribers"/> <h:inputText id="b0_subscribersEmailTo" value="#{pc_AssetDetail.subscribersEmailTo}"/>
  <h:outputLabel for="b0_subscribersEmailCc" value="Cc"/> <h:inputText id="b0_subscribersEmailCc" value="#{pc_AssetDetail.subscribersEmailCc}"/>
  <h:outputLabel for="b0_subscribersEmailBcc" value="Bcc"/> <h:inputText id="b0_subscribersEmailBcc" value="#{pc_AssetDetail.subscribersEmailBcc}"/><br/>
  <h:outputLabel for="b0_subscribersEmailSubject" value="Subject to the subscribers"/> <h:inputText id="b0_subscribersEmailSubject" value="#{pc_AssetDetail.subscribersEmailSubject}"/><br/>
  <h:outputLabel for="b0_subscribersEmailMessage" value="Message to the subscribers"/> <h:inputTextarea id="b0_subscribersEmailMessage" value="#{pc_AssetDetail.subscribersEmailMessage}" rows="3" cols="60"/><br/>
  <h:commandButton id="b0_doChangeLockState" value="Lock or unlock" action="#{pc_AssetDetail.doChangeLockState}"/>
  <h:commandButton id="b0_doRateAction" value="Rate" action="#{pc_AssetDetail.doRateAction}"/>
  <h:commandButton id="b0_doReviewAction" value="Review" action="#{pc_AssetDetail.doReviewAction}"/>
  <h:commandButton id="b0_doStartLifecycleReviewAction" value="Start lifecycle review" action="#{pc_AssetDetail.doStartLifecycleReviewAction}"/>
  <h:commandButton id="b0_doRemoveRating" value="Remove rating" action="#{pc_AssetDetail.doRemoveRating}"/>
  <h:commandButton id="b0_doRequestDownloadPermission" value="Request download permission" action="#{pc_AssetDetail.doRequestDownloadPermission}"/>
  <h:commandButton id="b0_doDeleteAction" value="Delete" action="#{pc_AssetDetail.doDeleteAction}"/>
  <h:commandButton id="b0_doEditSubscription" value="Edit subscription" action="#{pc_AssetDetail.doEditSubscription}" rendered="#{pc_AssetDetail.alreadySubscribed}"/>
  <h:commandButton id="b0_doDeleteSubscription" value="Delete subscription" action="#{pc_AssetDetail.doDeleteSubscription}" rendered="#{pc_AssetDetail.alreadySubscribed}"/>
  <h:commandButton id="b0_doEditSubscriptionForum" value="Edit the forum subscription" action="#{pc_AssetDetail.doEditSubscriptionForum}"/>
  <h:commandButton id="b0_doDeleteSubscriptionToForum" value="Delete the forum subscription" action="#{pc_AssetDetail.doDeleteSubscriptionToForum}"/>
  <h:commandButton id="b0_doEditSubscriptionTopic" value="Edit the topic subscription" action="#{pc_AssetDetail.doEditSubscriptionTopic}"/>
  <h:commandButton id="b0_doDeleteSubscriptionToTopic" value="Delete the topic subscription" action="#{pc_AssetDetail.doDeleteSubscriptionToTopic}"/>
  <h:commandButton id="b0_doProvideASIS" value="Provide as is" action="#{pc_AssetDetail.doProvideASIS}"/>
  <h:commandButton id="b0_doRevertToDraft" value="Revert to draft" action="#{pc_AssetDetail.doRevertToDraft}"/>
  <h:commandButton id="b0_doSubmitForApproval" value="Submit for approval" action="#{pc_AssetDetail.doSubmitForApproval}"/>
  <h:commandButton id="b0_doUpdateAction" value="Update" action="#{pc_AssetDetail.doUpdateAction}"/>
  <h:commandButton id="b0_doDuplicateAction" value="Duplicate" action="#{pc_AssetDetail.doDuplicateAction}"/>
  <h:commandButton id="b0_doCreateNewVersionAction" value="Create new version" action="#{pc_AssetDetail.doCreateNewVersionAction}"/>
  <h:panelGroup rendered="#{pc_AssetDetail.updateEditorBusyDialogVisible}"><h:outputText id="b0_updateEditorBusyDialogVisible" value="Another submission or update is in progress."/><br/></h:panelGroup>
  <h:commandButton id="b0_doUpdateActionForce" value="Update anyway" action="#{pc_AssetDetail.doUpdateActionForce}"/>
  <h:commandButton id="b0_doCancelUpdateEditorBusyAction" value="Do not update" action="#{pc_AssetDetail.doCancelUpdateEditorBusyAction}"/>
  <h:commandButton id="b0_doRetireAsset" value="Retire asset" action="#{pc_AssetDetail.doRetireAsset}"/>
  <h:commandButton id="b0_doArchiveAsset" value="Archive asset" action="#{pc_AssetDetail.doArchiveAsset}"/>
  <h:commandButton id="b0_doEmailAction" value="Email" action="#{pc_AssetDetail.doEmailAction}"/>
  <h:commandButton id="b0_doSubscribeAction" value="Subscribe" action="#{pc_AssetDetail.doSubscribeAction}" rendered="#{pc_AssetDetail.subscribeAllowed and !pc_AssetDetail.alreadySubscribed}"/>
  <h:commandButton id="b0_doSubscribeForumAction" value="Subscribe to the forum" action="#{pc_AssetDetail.doSubscribeForumAction}"/>
  <h:commandButton id="b0_doSubscribeTopicAction" value="Subscribe to the topic" action="#{pc_AssetDetail.doSubscribeTopicAction}"/>
  <h:commandButton id="b0_doPublishAsset" value="Publish asset" action="#{pc_AssetDetail.doPublishAsset}"/>
  <h:commandButton id="b0_doDownloadRelated" value="Download with related assets" action="#{pc_AssetDetail.doDownloadRelated}"/>
  <h:commandButton id="b0_doPostLifecycleReviewComment" value="Post lifecycle review comment" action="#{pc_AssetDetail.doPostLifecycleReviewComment}"/>
  <h:commandButton id="b0_doApproveAsset" value="Approve asset" action="#{pc_AssetDetail.doApproveAsset}"/>
  <h:commandButton id="b0_doRejectAsset" value="Reject asset" action="#{pc_AssetDetail.doRejectAsset}"/>
  <h:commandButton id="b0_doWithdrawVote" value="Withdraw vote" action="#{pc_AssetDetail.doWithdrawVote}"/>
  <h:commandButton id="b0_doViewCollaboratorsNavigationAction" value="View collaborators" action="#{pc_AssetDetail.doViewCollaboratorsNavigationAction}"/>
  <h:commandButton id="b0_doCommentCollaboratorsNavigationAction" value="Comment to collaborators" action="#{pc_AssetDetail.doCommentCollaboratorsNavigationAction}"/>
  <h:commandButton id="b0_doSubscribersEmailAction" value="Email the subscribers" action="#{pc_AssetDetail.doSubscribersEmailAction}"/>
  <h:commandButton id="b0_doEditAction" value="Edit" action="#{pc_AssetDetail.doEditAction}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
