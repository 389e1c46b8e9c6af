<%-- The /community/communityConfiguration page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CommunityConfiguration.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_config}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_types" value="#{pc_CommunityConfiguration.types}" var="row"><f:facet name="header"><h:outputText value="Asset types"/></f:facet><h:column>
    <h:dataTable value="#{row.items}" var="item"><h:column><h:outputLink value="communityModifyAssetType.faces"><f:param name="gid" value="#{pc_CommunityConfiguration.community.id}"/><f:param name="fType" value="#{item.itemName}"/><h:outputText value="#{item.itemName}"/></h:outputLink></h:column><h:column><h:outputText value="#{item.displayCount}"/></h:column></h:dataTable></h:column></h:dataTable>
  <h:outputText value="Number of asset types: "/><h:outputText id="b0_typesCount" value="#{pc_CommunityConfiguration.typesCount}"/><br/>
  <h:dataTable id="b0_schemas" value="#{pc_CommunityConfiguration.schemas}" var="row"><f:facet name="header"><h:outputText value="Category schemas"/></f:facet><h:column>
    <h:dataTable value="#{row.items}" var="item"><h:column><h:outputLink value="communitySchema.faces"><f:param name="gid" value="#{pc_CommunityConfiguration.community.id}"/><f:param name="Classification" value="#{item.itemName}"/><h:outputText value="#{item.itemName}"/></h:outputLink></h:column><h:column><h:outputText value="#{item.displayCount}"/></h:column></h:dataTable></h:column></h:dataTable>
  <h:outputText value="Number of category schemas: "/><h:outputText id="b0_schemasCount" value="#{pc_CommunityConfiguration.schemasCount}"/><br/>
  <h:dataTable id="b0_userGroups" value="#{pc_CommunityConfiguration.userGroups}" var="row"><f:facet name="header"><h:outputText value="#{msg.navigation_admin_teamspace_users_group}"/></f:facet>
    <h:column><h:outputLink value="userGroup.faces" rendered="#{row != null}"><f:param name="gid" value="#{pc_CommunityConfiguration.community.id}"/><f:param name="ugid" value="#{row.groupId}"/><h:outputText value="#{row.groupName}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.groupDescription}" rendered="#{row != null}"/></h:column></h:dataTable>
  <h:outputText id="b0_pagerMessage" value="#{pc_CommunityConfiguration.pagerMessage}"/>
  <h:outputLink id="b0_previous" value="communityConfiguration.faces" rendered="#{pc_CommunityConfiguration.page > 1}"><f:param name="gid" value="#{pc_CommunityConfiguration.community.id}"/><f:param name="page" value="#{pc_CommunityConfiguration.page - 1}"/><h:outputText value="Previous"/></h:outputLink>
  <h:outputLink id="b0_next" value="communityConfiguration.faces" rendered="#{pc_CommunityConfiguration.page * pc_CommunityConfiguration.rowsPerPage < pc_CommunityConfiguration.userGroupsCount}"><f:param name="gid" value="#{pc_CommunityConfiguration.community.id}"/><f:param name="page" value="#{pc_CommunityConfiguration.page + 1}"/><h:outputText value="Next"/></h:outputLink><br/>
  <h:dataTable id="b0_lifecycles" value="#{pc_CommunityConfiguration.lifecycles}" var="row"><f:facet name="header"><h:outputText value="Lifecycles"/></f:facet>
    <h:column><h:outputLink value="lifecycle.faces"><f:param name="gid" value="#{pc_CommunityConfiguration.community.id}"/><f:param name="rpid" value="#{row.identifier}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column></h:dataTable>
  <h:outputText value="Number of lifecycles: "/><h:outputText id="b0_lifecyclesCount" value="#{pc_CommunityConfiguration.lifecyclesCount}"/><br/>
  <h:dataTable id="b0_reviewProcesses" value="#{pc_CommunityConfiguration.reviewProcesses}" var="row"><f:facet name="header"><h:outputText value="Review processes"/></f:facet>
    <h:column><h:outputText value="#{row.reviewConfiguration.name}"/></h:column></h:dataTable>
  <h:outputText value="Number of review processes: "/><h:outputText id="b0_reviewsCount" value="#{pc_CommunityConfiguration.reviewsCount}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
