<%-- The /admin/group/review page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Review.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_review}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_reviews" value="#{pc_Review.reviews}" var="row"><f:facet name="header"><h:outputText value="Review processes"/></f:facet><h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column><h:column><h:outputLink value="createReview.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="rpid" value="#{row.review.reviewProcessID}"/><h:outputText value="#{row.review.reviewConfiguration.name}"/></h:outputLink></h:column></h:dataTable>
  <h:outputText value="Number of review processes: "/><h:outputText id="b0_reviewsCount" value="#{pc_Review.reviewsCount}"/><br/>
  <h:commandButton id="b0_doMoveUp" value="Move up" action="#{pc_Review.doMoveUp}"/>
  <h:commandButton id="b0_doMoveDown" value="Move down" action="#{pc_Review.doMoveDown}"/>
  <h:commandButton id="b0_doDeleteReviews" value="Delete reviews" action="#{pc_Review.doDeleteReviews}"/><br/>
  <h:panelGroup rendered="#{!empty pc_Review.reviewTypes}"><h:outputLabel for="b0_newReviewType" value="New review type"/> <h:selectOneMenu id="b0_newReviewType" value="#{pc_Review.newReviewType}"><f:selectItems value="#{pc_Review.reviewTypes}"/></h:selectOneMenu></h:panelGroup>
  <h:commandButton id="b0_doCreateReviewProcess" value="Create review process" action="#{pc_Review.doCreateReviewProcess}"/><br/>
  <h:dataTable id="b0_policyProcesses" value="#{pc_Review.policyProcesses}" var="row"><f:facet name="header"><h:outputText value="Policy processes"/></f:facet><h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column><h:column><h:outputLink value="createReview.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="rpid" value="#{row.review.reviewProcessID}"/><h:outputText value="#{row.review.reviewConfiguration.name}"/></h:outputLink></h:column></h:dataTable>
  <h:outputText value="Number of policy processes: "/><h:outputText id="b0_policyProcessCount" value="#{pc_Review.policyProcessCount}"/><br/>
  <h:commandButton id="b0_doCreatePolicyProcess" value="Create policy process" action="#{pc_Review.doCreatePolicyProcess}"/>
  <h:commandButton id="b0_doMovePolicyProcessUp" value="Move the policy process up" action="#{pc_Review.doMovePolicyProcessUp}"/>
  <h:commandButton id="b0_doMovePolicyProcessDown" value="Move the policy process down" action="#{pc_Review.doMovePolicyProcessDown}"/>
  <h:commandButton id="b0_doDeletePolicyProcesses" value="Delete policy processes" action="#{pc_Review.doDeletePolicyProcesses}"/><br/>
  <h:dataTable id="b0_asIsReviewers" value="#{pc_Review.asIsProcessInfo.reviewerGroups}" var="row"><f:facet name="header"><h:outputText value="As-is reviewers"/></f:facet><h:column><h:outputText value="#{row.displayID}"/></h:column><h:column><h:outputText value="#{row.selectedThreshold}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doSaveAsIs" value="Save as is" action="#{pc_Review.doSaveAsIs}"/>
  <h:commandButton id="b0_doCancelAsIs" value="Cancel the as-is review" action="#{pc_Review.doCancelAsIs}"/><br/>
  <h:dataTable id="b0_lifecycles" value="#{pc_Review.lifecycles}" var="row"><f:facet name="header"><h:outputText value="Lifecycles"/></f:facet>
    <h:column><h:outputLink value="lifecycleEditor.faces" rendered="#{!row.SOALifecycleEntry and !row.devOpsLifecycleEntry}"><f:param name="gid" value="#{param.gid}"/><f:param name="rpid" value="#{row.identifier}"/><h:outputText value="#{row.name}"/></h:outputLink>
      <h:dataTable value="#{row.SOALifeCycleTableEntries}" var="item" rendered="#{row.SOALifecycleEntry}"><h:column><h:outputLink value="lifecycleEditor.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="rpid" value="#{item.identifier}"/><h:outputText value="#{item.name}"/></h:outputLink></h:column></h:dataTable>
      <h:dataTable value="#{row.devOpsLifeCycleTableEntries}" var="item" rendered="#{row.devOpsLifecycleEntry}"><h:column><h:outputLink value="lifecycleEditor.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="rpid" value="#{item.identifier}"/><h:outputText value="#{item.name}"/></h:outputLink></h:column></h:dataTable></h:column>
    <h:column><h:outputLink value="confirmDeleteCommunityLifecycle.faces" rendered="#{!row.implict}"><f:param name="gid" value="#{param.gid}"/><f:param name="rpid" value="#{row.identifier}"/><h:outputText value="Delete"/></h:outputLink></h:column>
    <h:column><h:commandButton id="up" value="Up"><f:setPropertyActionListener target="#{pc_Review.lifecycleTableAjax}" value="u#{row.position}"/></h:commandButton>
      <h:commandButton id="down" value="Down"><f:setPropertyActionListener target="#{pc_Review.lifecycleTableAjax}" value="d#{row.position}"/></h:commandButton>
      <h:commandButton id="top" value="Top"><f:setPropertyActionListener target="#{pc_Review.lifecycleTableAjax}" value="t#{row.position}"/></h:commandButton></h:column>
  </h:dataTable>
  <h:outputLink value="selectLifecycle.faces"><f:param name="gid" value="#{param.gid}"/><h:outputText value="Create a lifecycle"/></h:outputLink><br/>
  <h:outputLabel for="b0_importBuiltInLifecycle" value="Built-in lifecycle to import"/> <h:selectOneMenu id="b0_importBuiltInLifecycle" value="#{pc_Review.importBuiltInLifecycle}"><f:selectItems value="#{pc_Review.builtInLifecycle}"/></h:selectOneMenu>
  <h:commandButton id="b0_doImportLifecycle" value="Import lifecycle" action="#{pc_Review.doImportLifecycle}"/><br/>
  <h:commandButton id="b0_doConfigureSOALifeCycle" value="Configure SOA lifecycle" action="#{pc_Review.doConfigureSOALifeCycle}" rendered="#{pc_Review.configureSOAButtonNeeded}"/>
  <h:commandButton id="b0_doConfigureOSGiLifeCycle" value="Configure OSGi lifecycle" action="#{pc_Review.doConfigureOSGiLifeCycle}" rendered="#{pc_Review.configureOSGiButtonNeeded}"/>
  <h:commandButton id="b0_doConfigureRPMLifeCycle" value="Configure RPM lifecycle" action="#{pc_Review.doConfigureRPMLifeCycle}" rendered="#{pc_Review.configureRPMButtonNeeded}"/>
  <h:commandButton id="b0_doConfigureDevOpsLifeCycle" value="Configure DevOps lifecycle" action="#{pc_Review.doConfigureDevOpsLifeCycle}" rendered="#{pc_Review.configureDevOpsButtonNeeded}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
