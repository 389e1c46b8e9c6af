<%-- The /admin/group/userGroupSearch page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_UserGroupSearch.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_users_group_search}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_searchTerm" value="Find users"/> <h:inputText id="b0_searchTerm" value="#{pc_UserGroupSearch.searchTerm}"/>
  <h:commandButton id="b0_doSearchUserGroups" value="Search" action="#{pc_UserGroupSearch.doSearchUserGroups}"/><br/>
  <h:dataTable id="b0_maxDisplayUsersExceededMessage" value="#{pc_UserGroupSearch.maxDisplayUsersExceededMessage}" var="row" rendered="#{pc_UserGroupSearch.maxDisplayUsersExceeded}"><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:dataTable id="b0_groupUsers" value="#{pc_UserGroupSearch.groupUsers}" var="row"><f:facet name="header"><h:outputText value="Users"/></f:facet>
    <h:column><h:outputLink value="../../secure/userDetail.faces"><f:param name="uid" value="#{row.info.uid}"/><h:outputText value="#{row.info.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.info.email}"/></h:column>
    <h:column><h:dataTable value="#{row.groups}" var="item"><h:column><h:graphicImage value="#{item.image}" title="#{item.hoverText}"/> <h:outputLink value="../../community/userGroup.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="ugid" value="#{item.group.id}"/><h:outputText value="#{item.group.name}"/></h:outputLink></h:column></h:dataTable></h:column>
  </h:dataTable>
  <h:dataTable id="b0_userGroups" value="#{pc_UserGroupSearch.userGroups}" var="row"><f:facet name="header"><h:outputText value="#{msg.navigation_admin_teamspace_users_group}"/></f:facet>
    <h:column><h:graphicImage value="#{row.image}" title="#{row.hoverText}"/> <h:outputLink value="../../community/userGroup.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="ugid" value="#{row.group.id}"/><h:outputText value="#{row.group.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.group.description}"/></h:column>
  </h:dataTable>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
