<%-- The /admin/group/index page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_AdminGroup.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Repository admin: "/><h:outputText id="b0_repositoryAdmin" value="#{pc_AdminGroup.repositoryAdmin}"/><br/>
  <h:outputText value="Community admin: "/><h:outputText id="b0_communityAdmin" value="#{pc_AdminGroup.communityAdmin}"/><br/>
  <h:outputText value="Forum admin: "/><h:outputText id="b0_forumAdmin" value="#{pc_AdminGroup.forumAdmin}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
