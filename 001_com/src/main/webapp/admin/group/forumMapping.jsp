<%-- The /admin/group/forumMapping page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ForumMapping.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_problems}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_selectedConfigId" value="Selected config id"/> <h:inputText id="b0_selectedConfigId" value="#{pc_ForumMapping.selectedConfigId}"/><br/>
  <h:outputLabel for="b0_selectedRepoId" value="Selected repo id"/> <h:inputText id="b0_selectedRepoId" value="#{pc_ForumMapping.selectedRepoId}"/><br/>
  <h:dataTable id="b0_defectRepoConfigs" value="#{pc_ForumMapping.defectRepoConfigs}" var="row"><f:facet name="header"><h:outputText value="Defect repo configs"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_problemsConfigsSelecctItems" value="#{pc_ForumMapping.problemsConfigsSelecctItems}" var="row"><f:facet name="header"><h:outputText value="Problems configs selecct items"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_repoSelectItems" value="#{pc_ForumMapping.repoSelectItems}" var="row"><f:facet name="header"><h:outputText value="Repo select items"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_problemsConfigs" value="#{pc_ForumMapping.problemsConfigs}" var="row"><f:facet name="header"><h:outputText value="Problems configs"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Defect repos count: "/><h:outputText id="b0_defectReposCount" value="#{pc_ForumMapping.defectReposCount}"/><br/>
  <h:outputText value="Problems configs count: "/><h:outputText id="b0_problemsConfigsCount" value="#{pc_ForumMapping.problemsConfigsCount}"/><br/>
  <h:outputText value="Query count: "/><h:outputText id="b0_queryCount" value="#{pc_ForumMapping.queryCount}"/><br/>
  <h:dataTable id="b0_allQueries" value="#{pc_ForumMapping.allQueries}" var="row"><f:facet name="header"><h:outputText value="All queries"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="User count: "/><h:outputText id="b0_userCount" value="#{pc_ForumMapping.userCount}"/><br/>
  <h:dataTable id="b0_allUsers" value="#{pc_ForumMapping.allUsers}" var="row"><f:facet name="header"><h:outputText value="All users"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doAddProblemsConfigAction" value="Add problems config" action="#{pc_ForumMapping.doAddProblemsConfigAction}"/>
  <h:commandButton id="b0_doDeleteProblemsConfigs" value="Delete problems configs" action="#{pc_ForumMapping.doDeleteProblemsConfigs}"/>
  <h:commandButton id="b0_doDeleteProblemsConfig" value="Delete problems config" action="#{pc_ForumMapping.doDeleteProblemsConfig}"/>
  <h:commandButton id="b0_doCreateNewQuery" value="Create new query" action="#{pc_ForumMapping.doCreateNewQuery}"/>
  <h:commandButton id="b0_doDeleteQueryConfigs" value="Delete query configs" action="#{pc_ForumMapping.doDeleteQueryConfigs}"/>
  <h:commandButton id="b0_doDeleteQueryConfig" value="Delete query config" action="#{pc_ForumMapping.doDeleteQueryConfig}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
