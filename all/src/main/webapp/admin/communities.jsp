<%-- The /admin/communities page: the communities the user administers, each leading to its
     administration pages. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Communities.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_teamspaces}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_adminCommunities" value="#{pc_Communities.adminCommunities}" var="row"><f:facet name="header"><h:outputText value="#{msg.navigation_admin_repos_teamspaces}"/></f:facet>
    <h:column><h:outputLink value="group/index.faces"><f:param name="gid" value="#{row.id}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
    <h:column><h:outputLink value="../community/index.faces"><f:param name="gid" value="#{row.id}"/><h:outputText value="#{msg.navigation_communities}"/></h:outputLink></h:column>
  </h:dataTable>
  <h:outputText value="Number of communities you administer: "/><h:outputText id="b0_adminCommunitiesCount" value="#{pc_Communities.adminCommunitiesCount}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
