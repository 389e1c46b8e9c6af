<%-- The /admin/group/forumMapping page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ForumMapping.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_problems}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_defectRepoConfigs" value="#{pc_ForumMapping.defectRepoConfigs}" var="row"><f:facet name="header"><h:outputText value="Defect-tracker connections"/></f:facet>
    <h:column><h:graphicImage value="#{row.icon}"/> <h:outputLink value="#{row.editURL}"><f:param name="gid" value="#{param.gid}"/><f:param name="dtid" value="#{row.config.id}"/><h:outputText value="#{row.config.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.config.description}"/></h:column>
  </h:dataTable>
  <h:outputText value="#{pc_ForumMapping.defectReposCount} connections"/><br/>
  <h:panelGroup rendered="#{pc_ForumMapping.defectReposCount > 0}"><h:outputLabel for="b0_selectedRepoId" value="Connection"/> <h:selectOneMenu id="b0_selectedRepoId" value="#{pc_ForumMapping.selectedRepoId}"><f:selectItems value="#{pc_ForumMapping.repoSelectItems}"/></h:selectOneMenu>
  <h:commandButton id="b0_doAddProblemsConfigAction" value="Add defect-tracker configuration" action="#{pc_ForumMapping.doAddProblemsConfigAction}"/><br/></h:panelGroup>
  <h:dataTable id="b0_problemsConfigs" value="#{pc_ForumMapping.problemsConfigs}" var="row"><f:facet name="header"><h:outputText value="Defect-tracker configurations"/></f:facet>
    <h:column><h:outputLink value="configureProblems.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="pcid" value="#{row.config.id}"/><h:outputText value="#{row.config.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.config.description}"/></h:column>
    <h:column><h:commandLink id="delete" action="#{pc_ForumMapping.doDeleteProblemsConfig}"><f:param name="pcid" value="#{row.config.id}"/><h:outputText value="Delete"/></h:commandLink></h:column>
  </h:dataTable>
  <h:outputText value="#{pc_ForumMapping.problemsConfigsCount} problems configurations"/><br/>
  <h:panelGroup rendered="#{pc_ForumMapping.problemsConfigsCount > 0}"><h:commandButton id="b0_doDeleteProblemsConfigs" value="Delete all defect-tracker configurations" action="#{pc_ForumMapping.doDeleteProblemsConfigs}"/><br/>
  <h:outputLabel for="b0_selectedConfigId" value="Defect-tracker configuration"/> <h:selectOneMenu id="b0_selectedConfigId" value="#{pc_ForumMapping.selectedConfigId}"><f:selectItems value="#{pc_ForumMapping.problemsConfigsSelecctItems}"/></h:selectOneMenu>
  <h:commandButton id="b0_doCreateNewQuery" value="Create a query" action="#{pc_ForumMapping.doCreateNewQuery}"/><br/></h:panelGroup>
  <h:dataTable id="b0_allQueries" value="#{pc_ForumMapping.allQueries}" var="row"><f:facet name="header"><h:outputText value="Queries"/></f:facet>
    <h:column><h:graphicImage value="#{row.icon}"/> <h:outputLink value="editProblemsQuery.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="qid" value="#{row.config.id}"/><h:outputText value="#{row.config.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.config.description}"/></h:column>
    <h:column><h:commandLink id="delete" action="#{pc_ForumMapping.doDeleteQueryConfig}"><f:param name="qid" value="#{row.config.id}"/><h:outputText value="Delete"/></h:commandLink></h:column>
  </h:dataTable>
  <h:outputText value="#{pc_ForumMapping.queryCount} queries"/><br/>
  <h:commandButton id="b0_doDeleteQueryConfigs" value="Delete all queries" action="#{pc_ForumMapping.doDeleteQueryConfigs}" rendered="#{pc_ForumMapping.queryCount > 0}"/>
  <h:dataTable id="b0_allUsers" value="#{pc_ForumMapping.allUsers}" var="row"><f:facet name="header"><h:outputText value="#{pc_ForumMapping.userCount} users of the community"/></f:facet>
    <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column>
    <h:column><h:graphicImage value="#{row.icon}"/> <h:outputText value="#{row.name}"/></h:column>
  </h:dataTable>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
