<%-- The /admin/repository/categories page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Categories.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_category_schemas}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_categoryEntries" value="#{pc_Categories.categoryEntries}" var="row"><f:facet name="header"><h:outputText value="#{pc_Categories.categoryCount} category schemas"/></f:facet>
    <h:column><h:graphicImage value="#{row.image}" title="#{row.imageHoverText}"/> <h:outputLink value="modifyCategory.faces"><f:param name="suri" value="#{row.URI}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
    <h:column><h:commandLink id="delete" value="Delete" action="#{pc_Categories.checkDeleteSchema}" rendered="#{row.deleteAllowed}"><f:param name="suri" value="#{row.URI}"/><f:param name="confirmDelete" value="true"/></h:commandLink></h:column>
  </h:dataTable>
  <h:outputLink id="b0_create" value="modifyCategory.faces" rendered="#{pc_Categories.createAllowed}"><h:outputText value="Create a category schema"/></h:outputLink><br/>
  <h:panelGroup id="b0_deleteDialog" rendered="#{pc_Categories.deleteDialogVisible or (!empty param.confirmDelete and pc_Categories.categorySchema != null)}" layout="block">
    <f:verbatim><input type="hidden" name="confirmDelete" value="true"/></f:verbatim>
    <h:outputText value="Delete #{pc_Categories.categorySchema.name}?"/>
    <h:dataTable id="b0_typeDependenciesNames" value="#{pc_Categories.typeDependenciesNames}" var="row"><f:facet name="header"><h:outputText value="Asset types that use the schema"/></f:facet><h:column><h:outputLink value="modifyAssetType.faces"><f:param name="atid" value="#{row.id}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column></h:dataTable>
    <h:commandButton id="b0_doRemoveSchema" value="Delete" action="#{pc_Categories.doRemoveSchema}"/>
    <h:outputLink id="b0_cancelDelete" value="categories.faces"><h:outputText value="Cancel"/></h:outputLink>
  </h:panelGroup>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
