<%-- The /myAssets/summary page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Summary.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_mam}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Page title: "/><h:outputText id="b0_pageTitle" value="#{pc_Summary.pageTitle}"/><br/>
  <h:outputText value="My assets viewlet title: "/><h:outputText id="b0_myAssetsViewletTitle" value="#{pc_Summary.myAssetsViewletTitle}" escape="false"/><br/>
  <h:outputLink id="b0_myFeedViewAllLink" value="#{pc_Summary.myFeedViewAllLink}"><h:outputText value="My feed view all link"/></h:outputLink><br/>
  <h:outputLink id="b0_myEnrollmentsFeedUrl" value="#{pc_Summary.myEnrollmentsFeedUrl}"><h:outputText value="My enrollments feed url"/></h:outputLink><br/>
  <h:outputLink id="b0_myAssetsViewAllLink" value="#{pc_Summary.myAssetsViewAllLink}"><h:outputText value="My assets view all link"/></h:outputLink><br/>
  <h:outputText value="Assets to review viewlet title: "/><h:outputText id="b0_assetsToReviewViewletTitle" value="#{pc_Summary.assetsToReviewViewletTitle}" escape="false"/><br/>
  <h:outputText value="Assets to review without votes viewlet title: "/><h:outputText id="b0_assetsToReviewWithoutVotesViewletTitle" value="#{pc_Summary.assetsToReviewWithoutVotesViewletTitle}" escape="false"/><br/>
  <h:outputLink id="b0_assetsToReviewViewAllLink" value="#{pc_Summary.assetsToReviewViewAllLink}"><h:outputText value="Assets to review view all link"/></h:outputLink><br/>
  <h:outputLink id="b0_assetsToReviewWithoutVotesViewAllLink" value="#{pc_Summary.assetsToReviewWithoutVotesViewAllLink}"><h:outputText value="Assets to review without votes view all link"/></h:outputLink><br/>
  <h:outputText value="Assets to manage viewlet title: "/><h:outputText id="b0_assetsToManageViewletTitle" value="#{pc_Summary.assetsToManageViewletTitle}" escape="false"/><br/>
  <h:outputLink id="b0_assetsToManageViewAllLink" value="#{pc_Summary.assetsToManageViewAllLink}"><h:outputText value="Assets to manage view all link"/></h:outputLink><br/>
  <h:outputText value="To dos viewlet title: "/><h:outputText id="b0_toDosViewletTitle" value="#{pc_Summary.toDosViewletTitle}" escape="false"/><br/>
  <h:outputText value="Downloads viewlet title: "/><h:outputText id="b0_downloadsViewletTitle" value="#{pc_Summary.downloadsViewletTitle}" escape="false"/><br/>
  <h:outputText value="Subscriptions viewlet title: "/><h:outputText id="b0_subscriptionsViewletTitle" value="#{pc_Summary.subscriptionsViewletTitle}" escape="false"/><br/>
  <h:outputText value="My feed viewlet title: "/><h:outputText id="b0_myFeedViewletTitle" value="#{pc_Summary.myFeedViewletTitle}" escape="false"/><br/>
  <h:dataTable id="b0_assetsToReviewList" value="#{pc_Summary.assetsToReviewList}" var="row"><f:facet name="header"><h:outputText value="Assets to review list"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:dataTable id="b0_assetsToReviewWithoutVotesList" value="#{pc_Summary.assetsToReviewWithoutVotesList}" var="row"><f:facet name="header"><h:outputText value="Assets to review without votes list"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:dataTable id="b0_assetsToReview" value="#{pc_Summary.assetsToReview}" var="row"><f:facet name="header"><h:outputText value="Assets to review"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:dataTable id="b0_assetsToReviewWithoutVotes" value="#{pc_Summary.assetsToReviewWithoutVotes}" var="row"><f:facet name="header"><h:outputText value="Assets to review without votes"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:outputText value="Assets to review size: "/><h:outputText id="b0_assetsToReviewSize" value="#{pc_Summary.assetsToReviewSize}"/><br/>
  <h:outputText value="Assets to review without votes size: "/><h:outputText id="b0_assetsToReviewWithoutVotesSize" value="#{pc_Summary.assetsToReviewWithoutVotesSize}"/><br/>
  <h:dataTable id="b0_assetsToManageList" value="#{pc_Summary.assetsToManageList}" var="row"><f:facet name="header"><h:outputText value="Assets to manage list"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:dataTable id="b0_assetsToManage" value="#{pc_Summary.assetsToManage}" var="row"><f:facet name="header"><h:outputText value="Assets to manage"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:outputText value="Assets to manage size: "/><h:outputText id="b0_assetsToManageSize" value="#{pc_Summary.assetsToManageSize}"/><br/>
  <h:dataTable id="b0_subscriptions" value="#{pc_Summary.subscriptions}" var="row"><f:facet name="header"><h:outputText value="Subscriptions"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.typeName}"/></h:column></h:dataTable>
  <h:outputText value="Subscriptions size: "/><h:outputText id="b0_subscriptionsSize" value="#{pc_Summary.subscriptionsSize}"/><br/>
  <h:dataTable id="b0_recentlyDownloadedAssets" value="#{pc_Summary.recentlyDownloadedAssets}" var="row"><f:facet name="header"><h:outputText value="Recently downloaded assets"/></f:facet><h:column><h:outputLink value="../assetDetail/generalDetails.faces"><f:param name="guid" value="#{row.asset.assetIdentification.GUID}"/><f:param name="v" value="#{row.asset.version}"/><h:outputText value="#{row.asset.name}"/></h:outputLink></h:column></h:dataTable>
  <h:dataTable id="b0_recentlyUpdatedAssets" value="#{pc_Summary.recentlyUpdatedAssets}" var="row"><f:facet name="header"><h:outputText value="Recently updated assets"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:dataTable id="b0_myAssets" value="#{pc_Summary.myAssets}" var="row"><f:facet name="header"><h:outputText value="My assets"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:outputText value="Number of my assets showing: "/><h:outputText id="b0_numberOfMyAssetsShowing" value="#{pc_Summary.numberOfMyAssetsShowing}"/><br/>
  <h:outputText value="Submit editor busy dialog visible: "/><h:outputText id="b0_submitEditorBusyDialogVisible" value="#{pc_Summary.submitEditorBusyDialogVisible}"/><br/>
  <h:panelGroup rendered="#{param.guid != null}"><h:outputText value="Can create new version: "/><h:outputText id="b0_canCreateNewVersion" value="#{pc_Summary.canCreateNewVersion}"/><br/></h:panelGroup>
  <h:panelGroup rendered="#{param.guid != null}"><h:outputText value="Can create duplicate: "/><h:outputText id="b0_canCreateDuplicate" value="#{pc_Summary.canCreateDuplicate}"/><br/></h:panelGroup>
  <h:dataTable id="b0_myTodos" value="#{pc_Summary.myTodos}" var="row"><f:facet name="header"><h:outputText value="My todos"/></f:facet><h:column><h:outputText value="#{row.todo.shortDescription}"/></h:column></h:dataTable>
  <h:dataTable id="b0_myRequests" value="#{pc_Summary.myRequests}" var="row"><f:facet name="header"><h:outputText value="My requests"/></f:facet><h:column><h:outputText value="#{row.label}"/></h:column></h:dataTable>
  <h:dataTable id="b0_myEnrolledAssetsActivity" value="#{pc_Summary.myEnrolledAssetsActivity}" var="row"><f:facet name="header"><h:outputText value="My enrolled assets activity"/></f:facet><h:column><h:outputText value="#{row.timestampString}"/></h:column><h:column><h:outputText value="#{row.sentenceDescription}" escape="false"/></h:column></h:dataTable>
  <h:outputText value="Number of my enrolled assets activities: "/><h:outputText id="b0_numberOfMyEnrolledAssetsActivities" value="#{pc_Summary.numberOfMyEnrolledAssetsActivities}"/><br/>
  <h:outputLabel for="b0_comments" value="Comments"/> <h:inputText id="b0_comments" value="#{pc_Summary.comments}"/><br/>
  <h:outputLabel for="b0_todoCompleted" value="Todo completed"/> <h:inputText id="b0_todoCompleted" value="#{pc_Summary.todoCompleted}"/><br/>
  <h:outputLink id="b0_userImageURL" value="#{pc_Summary.userImageURL}"><h:outputText value="User image url"/></h:outputLink><br/>
  <h:outputText value="User preferences action string: "/><h:outputText id="b0_userPreferencesActionString" value="#{pc_Summary.userPreferencesActionString}"/><br/>
  <h:outputText value="Tagged assets action string: "/><h:outputText id="b0_taggedAssetsActionString" value="#{pc_Summary.taggedAssetsActionString}"/><br/>
  <h:outputText value="Asset details action string: "/><h:outputText id="b0_assetDetailsActionString" value="#{pc_Summary.assetDetailsActionString}"/><br/>
  <h:outputText value="Search action string: "/><h:outputText id="b0_searchActionString" value="#{pc_Summary.searchActionString}"/><br/>
  <h:outputText value="Review action string: "/><h:outputText id="b0_reviewActionString" value="#{pc_Summary.reviewActionString}"/><br/>
  <h:outputText value="Lifecycle action string: "/><h:outputText id="b0_lifecycleActionString" value="#{pc_Summary.lifecycleActionString}"/><br/>
  <h:outputText value="User detail action string: "/><h:outputText id="b0_userDetailActionString" value="#{pc_Summary.userDetailActionString}"/><br/>
  <h:outputText value="User id: "/><h:outputText id="b0_userId" value="#{pc_Summary.userId}"/><br/>
  <h:outputText value="Submitter: "/><h:outputText id="b0_submitter" value="#{pc_Summary.submitter}"/><br/>
  <h:outputLabel for="b0_grantUserAccessLevel" value="Grant user access level"/> <h:inputText id="b0_grantUserAccessLevel" value="#{pc_Summary.grantUserAccessLevel}"/><br/>
  <h:commandButton id="b0_doSubmitAssetAction" value="Submit asset" action="#{pc_Summary.doSubmitAssetAction}"/>
  <h:commandButton id="b0_doSubmitActionForce" value="Submit action force" action="#{pc_Summary.doSubmitActionForce}"/>
  <h:commandButton id="b0_doCancelSubmitEditorBusyAction" value="Cancel submit editor busy" action="#{pc_Summary.doCancelSubmitEditorBusyAction}"/>
  <h:commandButton id="b0_doUpdateAction" value="Update" action="#{pc_Summary.doUpdateAction}"/>
  <h:commandButton id="b0_doCreateNewVersionAction" value="Create new version" action="#{pc_Summary.doCreateNewVersionAction}"/>
  <h:commandButton id="b0_doSubmitLikeThisAction" value="Submit like this" action="#{pc_Summary.doSubmitLikeThisAction}"/>
  <h:commandButton id="b0_doCompleteTodo" value="Complete todo" action="#{pc_Summary.doCompleteTodo}"/>
  <h:commandButton id="b0_doDelegateTask" value="Delegate task" action="#{pc_Summary.doDelegateTask}"/>
  <h:commandButton id="b0_doGrantUserAccessTask" value="Grant user access task" action="#{pc_Summary.doGrantUserAccessTask}"/>
  <h:commandButton id="b0_doRemoveTodo" value="Remove todo" action="#{pc_Summary.doRemoveTodo}"/>
  <h:commandButton id="b0_doStartBulkOperationsTask" value="Start bulk operations task" action="#{pc_Summary.doStartBulkOperationsTask}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
