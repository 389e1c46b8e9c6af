<%-- The /admin/group/userGroupDetail page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_UserGroupDetail.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_users_group}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_table" binding="#{pc_UserGroupDetail.table}" value="#{pc_UserGroupDetail.userGroups}" var="row"><f:facet name="header"><h:outputText value="#{msg.navigation_admin_teamspace_users_group}"/></f:facet>
    <h:column><h:graphicImage value="#{row.image}" title="#{row.imageHoverText}"/> <h:outputLink value="../../community/userGroup.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="ugid" value="#{row.groupId}"/><h:outputText value="#{row.groupName}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.groupDescription}"/></h:column>
    <h:column><h:dataTable value="#{row.roles}" var="item"><h:column><h:outputText value="#{item.roleName}"/></h:column></h:dataTable></h:column>
    <h:column><h:commandButton id="b0_doDelete" value="Delete" action="#{pc_UserGroupDetail.doDelete}"/></h:column>
  </h:dataTable>
  <h:outputLabel for="b0_searchTerm" value="Find user groups"/> <h:inputText id="b0_searchTerm" value="#{pc_UserGroupDetail.searchTerm}"/>
  <h:commandButton id="b0_doSearchUserGroups" value="Search" action="#{pc_UserGroupDetail.doSearchUserGroups}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
