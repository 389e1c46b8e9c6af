<%-- The /admin/group/index page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_AdminGroup.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h3><h:outputLink value="../../community/index.faces"><f:param name="gid" value="#{pc_AdminGroup.RAMGroup.id}"/><h:outputText id="b0_name" value="#{pc_AdminGroup.RAMGroup.name}"/></h:outputLink></h3>
  <h:outputText value="#{pc_AdminGroup.RAMGroup.description}"/><br/>
  <h:panelGroup rendered="#{pc_AdminGroup.communityAdmin}">
    <h:outputLink value="users.faces"><f:param name="gid" value="#{param.gid}"/><h:outputText value="#{msg.navigation_admin_teamspace_users}"/></h:outputLink>
    <h:outputLink value="groupRoles.faces"><f:param name="gid" value="#{param.gid}"/><h:outputText value="Roles"/></h:outputLink>
    <h:outputLink value="userGroupDetail.faces"><f:param name="gid" value="#{param.gid}"/><h:outputText value="#{msg.navigation_admin_teamspace_users_group}"/></h:outputLink>
    <h:outputLink value="review.faces"><f:param name="gid" value="#{param.gid}"/><h:outputText value="#{msg.navigation_admin_teamspace_review}"/></h:outputLink>
    <h:outputLink value="connections.faces"><f:param name="gid" value="#{param.gid}"/><h:outputText value="#{msg.navigation_admin_teamspace_connections}"/></h:outputLink>
  </h:panelGroup>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
