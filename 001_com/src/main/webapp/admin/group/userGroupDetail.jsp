<%-- The /admin/group/userGroupDetail page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_UserGroupDetail.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_users_group}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_userGroups" value="#{pc_UserGroupDetail.userGroups}" var="row"><f:facet name="header"><h:outputText value="User groups"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_table" binding="#{pc_UserGroupDetail.table}" var="row"><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_searchTerm" value="Search term"/> <h:inputText id="b0_searchTerm" value="#{pc_UserGroupDetail.searchTerm}"/><br/>
  <h:commandButton id="b0_doUpdateGroup" value="Update group" action="#{pc_UserGroupDetail.doUpdateGroup}"/>
  <h:commandButton id="b0_doDelete" value="Delete" action="#{pc_UserGroupDetail.doDelete}"/>
  <h:commandButton id="b0_doSearchUserGroups" value="Search user groups" action="#{pc_UserGroupDetail.doSearchUserGroups}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
