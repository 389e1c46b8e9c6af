<%-- The /community/communitySchemas page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CommunityConfiguration.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_category_schemas}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_schemas" value="#{pc_CommunityConfiguration.schemas}" var="row"><f:facet name="header"><h:outputText value="Category schemas"/></f:facet><h:column>
    <h:dataTable value="#{row.items}" var="item"><h:column><h:outputLink value="communitySchema.faces"><f:param name="gid" value="#{pc_CommunityConfiguration.community.id}"/><f:param name="Classification" value="#{item.itemName}"/><h:outputText value="#{item.itemName}"/></h:outputLink></h:column><h:column><h:outputText value="#{item.displayCount}"/></h:column></h:dataTable></h:column></h:dataTable>
  <h:outputText value="Number of category schemas: "/><h:outputText id="b0_schemasCount" value="#{pc_CommunityConfiguration.schemasCount}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
