<%-- The /admin/group/workflows page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Workflows.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_review_create}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_selectedWorkflow" value="Workflow"/> <h:selectOneMenu id="b0_selectedWorkflow" value="#{pc_Workflows.selectedWorkflow}"><f:selectItems value="#{pc_Workflows.workflowList}"/></h:selectOneMenu><br/>
  <h:commandButton id="b0_doCreateWorkflow" value="Create workflow" action="#{pc_Workflows.doCreateWorkflow}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
