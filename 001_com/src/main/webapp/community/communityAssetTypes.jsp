<%-- The /community/communityAssetTypes page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CommunityConfiguration.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_types}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_types" value="#{pc_CommunityConfiguration.types}" var="row"><f:facet name="header"><h:outputText value="Types"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_userGroups" value="#{pc_CommunityConfiguration.userGroups}" var="row"><f:facet name="header"><h:outputText value="User groups"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_schemas" value="#{pc_CommunityConfiguration.schemas}" var="row"><f:facet name="header"><h:outputText value="Schemas"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_userGroupsCount" value="User groups count"/> <h:inputText id="b0_userGroupsCount" value="#{pc_CommunityConfiguration.userGroupsCount}"/><br/>
  <h:outputText value="Types count: "/><h:outputText id="b0_typesCount" value="#{pc_CommunityConfiguration.typesCount}"/><br/>
  <h:outputText value="Schemas count: "/><h:outputText id="b0_schemasCount" value="#{pc_CommunityConfiguration.schemasCount}"/><br/>
  <h:dataTable id="b0_lifecycles" value="#{pc_CommunityConfiguration.lifecycles}" var="row"><f:facet name="header"><h:outputText value="Lifecycles"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Lifecycles count: "/><h:outputText id="b0_lifecyclesCount" value="#{pc_CommunityConfiguration.lifecyclesCount}"/><br/>
  <h:dataTable id="b0_reviewProcesses" value="#{pc_CommunityConfiguration.reviewProcesses}" var="row"><f:facet name="header"><h:outputText value="Review processes"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Reviews count: "/><h:outputText id="b0_reviewsCount" value="#{pc_CommunityConfiguration.reviewsCount}"/><br/>
  <h:outputLabel for="b0_page" value="Page"/> <h:inputText id="b0_page" value="#{pc_CommunityConfiguration.page}"/><br/>
  <h:outputText value="Pager message: "/><h:outputText id="b0_pagerMessage" value="#{pc_CommunityConfiguration.pagerMessage}"/><br/>
  <h:outputText value="Rows per page: "/><h:outputText id="b0_rowsPerPage" value="#{pc_CommunityConfiguration.rowsPerPage}"/><br/>
  <h:commandButton id="b0_doViewType" value="View type" action="#{pc_CommunityConfiguration.doViewType}"/>
  <h:commandButton id="b0_doViewSchema" value="View schema" action="#{pc_CommunityConfiguration.doViewSchema}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
