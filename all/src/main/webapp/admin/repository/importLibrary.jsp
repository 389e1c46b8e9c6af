<%-- The /admin/repository/importLibrary page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ImportLibrary.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_tools}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block" rendered="#{pc_ImportLibrary.importInput != null}">
  <h:outputText value="#{pc_ImportLibrary.importInput.name} #{pc_ImportLibrary.importInput.version}"/><br/>
  <h:outputText value="#{pc_ImportLibrary.importInput.shortDescription}"/><br/>
  <h:dataTable id="b0_types" value="#{pc_ImportLibrary.importInput.types}" var="row" rendered="#{!empty pc_ImportLibrary.importInput.types}"><f:facet name="header"><h:outputText value="Asset types"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="exists, replaced" rendered="#{row.exists and row.replaceFlag == 0}"/><h:outputText value="exists, duplicated" rendered="#{row.exists and row.replaceFlag != 0}"/></h:column></h:dataTable>
  <h:dataTable id="b0_attributes" value="#{pc_ImportLibrary.importInput.attributes}" var="row" rendered="#{!empty pc_ImportLibrary.importInput.attributes}"><f:facet name="header"><h:outputText value="Attributes"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="exists, replaced" rendered="#{row.exists and row.replaceFlag == 0}"/><h:outputText value="exists, duplicated" rendered="#{row.exists and row.replaceFlag != 0}"/></h:column></h:dataTable>
  <h:dataTable id="b0_classifications" value="#{pc_ImportLibrary.importInput.classifications}" var="row" rendered="#{!empty pc_ImportLibrary.importInput.classifications}"><f:facet name="header"><h:outputText value="Category schemas"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="exists, replaced" rendered="#{row.exists and row.replaceFlag == 0}"/><h:outputText value="exists, duplicated" rendered="#{row.exists and row.replaceFlag != 0}"/></h:column></h:dataTable>
  <h:dataTable id="b0_relations" value="#{pc_ImportLibrary.importInput.relations}" var="row" rendered="#{!empty pc_ImportLibrary.importInput.relations}"><f:facet name="header"><h:outputText value="Relationship types"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="exists, replaced" rendered="#{row.exists and row.replaceFlag == 0}"/><h:outputText value="exists, duplicated" rendered="#{row.exists and row.replaceFlag != 0}"/></h:column></h:dataTable>
  <h:dataTable id="b0_communities" value="#{pc_ImportLibrary.importInput.communities}" var="row" rendered="#{!empty pc_ImportLibrary.importInput.communities}"><f:facet name="header"><h:outputText value="Communities"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="exists, replaced" rendered="#{row.exists and row.replaceFlag == 0}"/><h:outputText value="exists, duplicated" rendered="#{row.exists and row.replaceFlag != 0}"/></h:column></h:dataTable>
  <h:dataTable id="b0_reviews" value="#{pc_ImportLibrary.importInput.reviews}" var="row" rendered="#{!empty pc_ImportLibrary.importInput.reviews}"><f:facet name="header"><h:outputText value="Review processes"/></f:facet><h:column><h:outputText value="#{row.reviewName} (#{row.communityName})"/></h:column><h:column><h:outputText value="exists, replaced" rendered="#{row.exists and row.replaceFlag == 0}"/><h:outputText value="exists, duplicated" rendered="#{row.exists and row.replaceFlag != 0}"/></h:column></h:dataTable>
  <h:dataTable id="b0_assets" value="#{pc_ImportLibrary.importInput.assets}" var="row" rendered="#{!empty pc_ImportLibrary.importInput.assets}"><f:facet name="header"><h:outputText value="Assets"/></f:facet><h:column><h:outputText value="#{row.name} #{row.version}"/></h:column><h:column><h:outputText value="exists, replaced" rendered="#{row.exists and row.replaceFlag == 0}"/><h:outputText value="exists, duplicated" rendered="#{row.exists and row.replaceFlag != 0}"/></h:column></h:dataTable>
  <h:panelGroup rendered="#{pc_ImportLibrary.importInput.conflicting}"><h:outputText value="The library holds items that other libraries hold too."/> <h:commandButton id="b0_replaceAll" value="Replace them all" action="#{pc_ImportLibrary.importInput.replaceAll}"/> <h:commandButton id="b0_duplicateAll" value="Duplicate them all" action="#{pc_ImportLibrary.importInput.duplicateAll}"/><br/></h:panelGroup>
  <h:selectBooleanCheckbox id="b0_importDisconnected" value="#{pc_ImportLibrary.importInput.importDisconnected}"/> <h:outputLabel for="b0_importDisconnected" value="Import without a link to the library"/><br/>
  <h:commandButton id="b0_doImport" value="Import" action="#{pc_ImportLibrary.doImport}"/>
  <h:outputLink id="b0_cancel" value="tools.faces"><h:outputText value="Cancel"/></h:outputLink>
</h:panelGroup>
<h:outputLink id="b0_tools" value="tools.faces" rendered="#{pc_ImportLibrary.importInput == null}"><h:outputText value="No library waits to be imported; choose one on the tools page."/></h:outputLink>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
