<%-- The /admin/group/communityCategories page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Categories.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_schemas_categories}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_categoryEntries" value="#{pc_Categories.categoryEntries}" var="row"><f:facet name="header"><h:outputText value="Category schemas"/></f:facet>
    <h:column><h:graphicImage value="#{row.image}" title="#{row.imageHoverText}"/> <h:outputLink value="communityModifyCategory.faces"><f:param name="gid" value="#{pc_Categories.communityId}"/><f:param name="suri" value="#{row.URI}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
  </h:dataTable>
  <h:outputText value="Category count: "/><h:outputText id="b0_categoryCount" value="#{pc_Categories.categoryCount}"/><br/>
  <h:outputLink value="communityModifyCategory.faces" rendered="#{pc_Categories.createAllowed}"><f:param name="gid" value="#{pc_Categories.communityId}"/><h:outputText value="New category schema"/></h:outputLink>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
