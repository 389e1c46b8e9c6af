<%-- The /admin/group/review page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Review.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_review}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_reviews" value="#{pc_Review.reviews}" var="row"><f:facet name="header"><h:outputText value="Reviews"/></f:facet><h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column><h:column><h:outputLink value="createReview.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="rpid" value="#{row.review.reviewProcessID}"/><h:outputText value="#{row.review.reviewConfiguration.name}"/></h:outputLink></h:column></h:dataTable>
  <h:outputText value="Reviews count: "/><h:outputText id="b0_reviewsCount" value="#{pc_Review.reviewsCount}"/><br/>
  <h:dataTable id="b0_policyProcesses" value="#{pc_Review.policyProcesses}" var="row"><f:facet name="header"><h:outputText value="Policy processes"/></f:facet><h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column><h:column><h:outputLink value="createReview.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="rpid" value="#{row.review.reviewProcessID}"/><h:outputText value="#{row.review.reviewConfiguration.name}"/></h:outputLink></h:column></h:dataTable>
  <h:outputText value="Policy process count: "/><h:outputText id="b0_policyProcessCount" value="#{pc_Review.policyProcessCount}"/><br/>
  <h:outputLabel for="b0_newReviewType" value="New review type"/> <h:inputText id="b0_newReviewType" value="#{pc_Review.newReviewType}"/><br/>
  <h:dataTable id="b0_reviewTypes" value="#{pc_Review.reviewTypes}" var="row"><f:facet name="header"><h:outputText value="Review types"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_lifecycles" value="#{pc_Review.lifecycles}" var="row"><f:facet name="header"><h:outputText value="Lifecycles"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Lifecycle table size: "/><h:outputText id="b0_lifecycleTableSize" value="#{pc_Review.lifecycleTableSize}"/><br/>
  <h:outputLabel for="b0_lifecycleTableAjax" value="Lifecycle table ajax"/> <h:inputText id="b0_lifecycleTableAjax" value="#{pc_Review.lifecycleTableAjax}"/><br/>
  <h:outputLabel for="b0_importBuiltInLifecycle" value="Import built in lifecycle"/> <h:inputText id="b0_importBuiltInLifecycle" value="#{pc_Review.importBuiltInLifecycle}"/><br/>
  <h:outputText value="Sample library loaded: "/><h:outputText id="b0_sampleLibraryLoaded" value="#{pc_Review.sampleLibraryLoaded}"/><br/>
  <h:outputText value="O sgi library loaded: "/><h:outputText id="b0_oSGiLibraryLoaded" value="#{pc_Review.OSGiLibraryLoaded}"/><br/>
  <h:outputText value="R pmlibrary loaded: "/><h:outputText id="b0_rPMLibraryLoaded" value="#{pc_Review.RPMLibraryLoaded}"/><br/>
  <h:outputText value="Configure soabutton needed: "/><h:outputText id="b0_configureSOAButtonNeeded" value="#{pc_Review.configureSOAButtonNeeded}"/><br/>
  <h:outputText value="Configure osgi button needed: "/><h:outputText id="b0_configureOSGiButtonNeeded" value="#{pc_Review.configureOSGiButtonNeeded}"/><br/>
  <h:outputText value="Configure rpmbutton needed: "/><h:outputText id="b0_configureRPMButtonNeeded" value="#{pc_Review.configureRPMButtonNeeded}"/><br/>
  <h:outputText value="Configure dev ops button needed: "/><h:outputText id="b0_configureDevOpsButtonNeeded" value="#{pc_Review.configureDevOpsButtonNeeded}"/><br/>
  <h:outputText value="Dev ops library loaded: "/><h:outputText id="b0_devOpsLibraryLoaded" value="#{pc_Review.devOpsLibraryLoaded}"/><br/>
  <h:commandButton id="b0_doMoveUp" value="Move up" action="#{pc_Review.doMoveUp}"/>
  <h:commandButton id="b0_doMoveDown" value="Move down" action="#{pc_Review.doMoveDown}"/>
  <h:commandButton id="b0_doDeleteReviews" value="Delete reviews" action="#{pc_Review.doDeleteReviews}"/>
  <h:commandButton id="b0_doCreateReviewProcess" value="Create review process" action="#{pc_Review.doCreateReviewProcess}"/>
  <h:commandButton id="b0_doCreatePolicyProcess" value="Create policy process" action="#{pc_Review.doCreatePolicyProcess}"/>
  <h:commandButton id="b0_doMovePolicyProcessUp" value="Move policy process up" action="#{pc_Review.doMovePolicyProcessUp}"/>
  <h:commandButton id="b0_doMovePolicyProcessDown" value="Move policy process down" action="#{pc_Review.doMovePolicyProcessDown}"/>
  <h:commandButton id="b0_doDeletePolicyProcesses" value="Delete policy processes" action="#{pc_Review.doDeletePolicyProcesses}"/>
  <h:commandButton id="b0_doSaveAsIs" value="Save as is" action="#{pc_Review.doSaveAsIs}"/>
  <h:commandButton id="b0_doCancelAsIs" value="Cancel as is" action="#{pc_Review.doCancelAsIs}"/>
  <h:commandButton id="b0_doImportLifecycle" value="Import lifecycle" action="#{pc_Review.doImportLifecycle}"/>
  <h:commandButton id="b0_doConfigureSOALifeCycle" value="Configure soalife cycle" action="#{pc_Review.doConfigureSOALifeCycle}"/>
  <h:commandButton id="b0_doConfigureOSGiLifeCycle" value="Configure osgi life cycle" action="#{pc_Review.doConfigureOSGiLifeCycle}"/>
  <h:commandButton id="b0_doConfigureRPMLifeCycle" value="Configure rpmlife cycle" action="#{pc_Review.doConfigureRPMLifeCycle}"/>
  <h:commandButton id="b0_doConfigureDevOpsLifeCycle" value="Configure dev ops life cycle" action="#{pc_Review.doConfigureDevOpsLifeCycle}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
