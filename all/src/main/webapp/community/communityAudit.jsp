<%-- The /community/communityAudit page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CommunityAudit.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_community_audit}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <input type="hidden" name="reportId" value="activityAuditReset"/>
  <h:outputLabel for="b0_fromDate" value="From"/> <h:inputText id="b0_fromDate" value="#{pc_CommunityAudit.fromDate}"><f:convertDateTime pattern="yyyy-MM-dd"/></h:inputText>
  <h:outputLabel for="b0_toDate" value="To"/> <h:inputText id="b0_toDate" value="#{pc_CommunityAudit.toDate}"><f:convertDateTime pattern="yyyy-MM-dd"/></h:inputText><br/>
  <h:dataTable id="b0_tableEntries" value="#{pc_CommunityAudit.tableEntries}" var="row"><f:facet name="header"><h:outputText value="Activities"/></f:facet>
    <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column>
    <h:column><h:outputText value="#{row.name}"/></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
  </h:dataTable>
  <h:commandButton id="b0_generateAudit" value="Show the activities" action="#{pc_CommunityAudit.generateAudit}"/><br/>
  <h:dataTable id="b0_audit" value="#{pc_CommunityAudit.audit.results}" var="row" rendered="#{pc_CommunityAudit.audit != null}"><f:facet name="header"><h:outputText id="b0_totalAuditResults" value="#{pc_CommunityAudit.totalAuditResults}"/></f:facet>
    <h:column><h:outputText value="#{row.timestamp}"/></h:column>
    <h:column><h:outputText value="#{row.user.name}"/></h:column>
    <h:column><h:outputText value="#{row.name}"/></h:column>
    <h:column><h:outputLink value="#{row.link}" rendered="#{!empty row.link}"><h:outputText value="#{row.target}"/></h:outputLink><h:outputText value="#{row.target}" rendered="#{empty row.link}"/></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
  </h:dataTable>
  <h:commandButton id="b0_doExportToCSV" value="Export to CSV" action="#{pc_CommunityAudit.doExportToCSV}" rendered="#{pc_CommunityAudit.audit != null}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
