<%-- The /admin/group/createReview page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CreateReview.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_review_create}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.name}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputTextarea id="b0_description" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.description}"/><br/>
  <h:selectBooleanCheckbox id="b0_autoPublish" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.autoPublish}"/> <h:outputLabel for="b0_autoPublish" value="Publish when the review completes"/><br/>
  <h:selectBooleanCheckbox id="b0_reviewsPrivate" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.reviewsPrivate}"/> <h:outputLabel for="b0_reviewsPrivate" value="Private reviews"/><br/>
  <h:panelGroup rendered="#{!pc_CreateReview.reviewInfo.policyReview}">
  <h:dataTable id="b0_reviewerGroups" value="#{pc_CreateReview.reviewInfo.reviewerGroups}" var="row">
    <f:facet name="header"><h:outputText value="Reviewers"/></f:facet>
    <h:column><h:outputText value="#{row.displayID}"/></h:column>
    <h:column><h:outputText value="#{row.uids}" rendered="#{row.displayID == 'users'}"/></h:column>
    <h:column><h:outputLabel for="threshold" value="Votes needed"/> <h:inputText id="threshold" value="#{row.selectedThreshold}" size="3"/></h:column>
  </h:dataTable>
  <h:outputLabel for="b0_reviewerUid" value="Reviewer user id"/> <h:inputText id="b0_reviewerUid" value="#{pc_CreateReview.reviewerUid}"/>
  <h:commandButton id="b0_doAddReviewer" value="Add reviewer" action="#{pc_CreateReview.doAddReviewer}"/>
  <h:commandButton id="b0_doRemoveReviewer" value="Remove reviewer" action="#{pc_CreateReview.doRemoveReviewer}"/><br/>
  </h:panelGroup>
  <h:outputLabel for="b0_policies" value="Policies"/> <h:selectManyListbox id="b0_policies" value="#{pc_CreateReview.selectedPolicies}" converter="PolicyConverter" size="8"><f:selectItems value="#{pc_CreateReview.policies}"/></h:selectManyListbox>
  <h:commandButton id="b0_doSelectPolicies" value="Show their settings" action="#{pc_CreateReview.doSelectPolicies}"/><br/>
  <h:dataTable id="b0_policySettings" value="#{pc_CreateReview.policySettings}" var="row">
    <f:facet name="header"><h:outputText value="Policy settings"/></f:facet>
    <h:column><h:outputText value="#{pc_CreateReview.policyNames[row.policyID]}"/></h:column>
    <h:column><h:outputText value="#{row.label}" title="#{row.description}"/></h:column>
    <h:column>
      <h:inputText id="text" value="#{row.value}" rendered="#{row.textbox && !row.password}"/>
      <h:inputSecret id="secret" value="#{row.value}" redisplay="true" rendered="#{row.textbox && row.password}"/>
      <h:selectOneMenu id="select" value="#{row.selectedSelect}" rendered="#{row.select}"><f:selectItems value="#{row.selectItems}"/></h:selectOneMenu>
      <h:selectManyCheckbox id="checkboxes" value="#{row.selectedMultiValues}" rendered="#{row.checkboxes}"><f:selectItems value="#{row.multiValuesItems}"/></h:selectManyCheckbox>
      <h:selectManyListbox id="multiSelect" value="#{row.selectedMultiValues}" rendered="#{row.multiSelect}"><f:selectItems value="#{row.multiValuesItems}"/></h:selectManyListbox>
      <h:selectManyListbox id="relationships" value="#{row.selectedRelationshipTypes}" rendered="#{row.relationship}"><f:selectItems value="#{row.relationshipTypes}"/></h:selectManyListbox>
    </h:column>
  </h:dataTable>
  <h:panelGroup rendered="#{pc_CreateReview.reviewInfo.policyReview}">
  <h:outputText value="Run the policies when an asset is "/>
  <h:selectBooleanCheckbox id="b0_runSubmit" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.runPoliciesSubmit}"/> <h:outputLabel for="b0_runSubmit" value="submitted"/>
  <h:selectBooleanCheckbox id="b0_runApprove" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.runPoliciesApprove}"/> <h:outputLabel for="b0_runApprove" value="approved"/>
  <h:selectBooleanCheckbox id="b0_runPublish" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.runPoliciesPublish}"/> <h:outputLabel for="b0_runPublish" value="published"/>
  <h:selectBooleanCheckbox id="b0_runRetire" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.runPoliciesRetire}"/> <h:outputLabel for="b0_runRetire" value="retired"/>
  <h:selectBooleanCheckbox id="b0_runArchive" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.runPoliciesArchive}"/> <h:outputLabel for="b0_runArchive" value="archived"/>
  <h:selectBooleanCheckbox id="b0_runDelete" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.runPoliciesDelete}"/> <h:outputLabel for="b0_runDelete" value="deleted"/><br/>
  <h:selectBooleanCheckbox id="b0_runTimer" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.runPoliciesTimer}"/> <h:outputLabel for="b0_runTimer" value="Run them again on an approved asset every"/>
  <h:inputText id="b0_timerAmount" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.policyTimerCalendarAmount}" size="3"/>
  <h:selectOneMenu id="b0_timerField" value="#{pc_CreateReview.reviewInfo.reviewConfiguration.policyTimerCalendarField}"><f:selectItems value="#{pc_CreateReview.timerFields}"/></h:selectOneMenu><br/>
  </h:panelGroup>
  <h:commandButton id="b0_doSave" value="Save" action="#{pc_CreateReview.doSave}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_CreateReview.doCancel}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
