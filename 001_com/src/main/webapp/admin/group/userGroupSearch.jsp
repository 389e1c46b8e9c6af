<%-- The /admin/group/userGroupSearch page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_UserGroupSearch.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_users_group_search}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_searchTerm" value="Search term"/> <h:inputText id="b0_searchTerm" value="#{pc_UserGroupSearch.searchTerm}"/><br/>
  <h:dataTable id="b0_groupUsers" value="#{pc_UserGroupSearch.groupUsers}" var="row"><f:facet name="header"><h:outputText value="Group users"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_userGroups" value="#{pc_UserGroupSearch.userGroups}" var="row"><f:facet name="header"><h:outputText value="User groups"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Max display users exceeded: "/><h:outputText id="b0_maxDisplayUsersExceeded" value="#{pc_UserGroupSearch.maxDisplayUsersExceeded}"/><br/>
  <h:dataTable id="b0_maxDisplayUsersExceededMessage" value="#{pc_UserGroupSearch.maxDisplayUsersExceededMessage}" var="row"><f:facet name="header"><h:outputText value="Max display users exceeded message"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doSearchUserGroups" value="Search user groups" action="#{pc_UserGroupSearch.doSearchUserGroups}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
