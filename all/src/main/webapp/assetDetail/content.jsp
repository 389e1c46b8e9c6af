<%-- The /assetDetail/content page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_Content.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_content}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Number of artifacts: "/><h:outputText id="b0_artifactCount" value="#{pc_Content.artifactCount}"/><br/>
  <h:outputText value="Last updated: "/><h:outputText id="b0_lastUpdateDate" value="#{pc_Content.lastUpdateDate}"/><br/>
</h:panelGroup>
<h:panelGroup id="b1" layout="block">
  <h:outputLabel for="b1_currentPath" value="Folder"/> <h:inputText id="b1_currentPath" value="#{pc_BrowseArtifacts.currentPath}"/><br/>
  <h:outputLabel for="b1_nameFilter" value="Filter by name"/> <h:inputText id="b1_nameFilter" value="#{pc_BrowseArtifacts.nameFilter}"/><br/>
  <hx:dataIterator id="b1_breadcrumbs" value="#{pc_BrowseArtifacts.breadcrumbs}" var="row" binding="#{pc_BrowseArtifacts.breadcrumbIterator}">
    <h:outputLink value="content.faces" rendered="#{pc_BrowseArtifacts.renderBreadcrumbLink}"><f:param name="guid" value="#{pc_BrowseArtifacts.guidParam}"/><f:param name="v" value="#{pc_BrowseArtifacts.versionParam}"/><f:param name="currentPath" value="#{row.escapedPath}"/><h:outputText value="#{row.name}"/></h:outputLink>
    <h:outputText value="#{row.name}" rendered="#{!pc_BrowseArtifacts.renderBreadcrumbLink}"/>
    <h:outputText value="#{pc_BrowseArtifacts.breadcrumbSlash}" rendered="#{pc_BrowseArtifacts.renderSeparator}"/>
  </hx:dataIterator><br/>
  <hx:dataIterator id="b1_offscreenBreadcrumbs" value="#{pc_BrowseArtifacts.breadcrumbs}" var="row" binding="#{pc_BrowseArtifacts.offscreenBreadcrumbIterator}">
    <h:outputLink value="content.faces" rendered="#{pc_BrowseArtifacts.renderOffscreenBreadcrumbLink}"><f:param name="guid" value="#{pc_BrowseArtifacts.guidParam}"/><f:param name="v" value="#{pc_BrowseArtifacts.versionParam}"/><f:param name="currentPath" value="#{row.escapedPath}"/><h:outputText value="#{row.name}"/></h:outputLink>
    <h:outputText value="#{row.name}" rendered="#{!pc_BrowseArtifacts.renderOffscreenBreadcrumbLink}"/>
    <h:outputText value="#{pc_BrowseArtifacts.breadcrumbSlash}" rendered="#{pc_BrowseArtifacts.renderOffscreenSeparator}"/>
  </hx:dataIterator><br/>
  <h:dataTable id="b1_filteredNodes" value="#{pc_BrowseArtifacts.filteredNodes}" var="row"><f:facet name="header"><h:outputText value="Artifacts found"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:dataTable id="b1_currentNodes" value="#{pc_BrowseArtifacts.currentNodes}" var="row"><f:facet name="header"><h:outputText value="Artifacts in the folder"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:outputLink id="b1_translationsLink" value="#{pc_BrowseArtifacts.translationsLink}"><h:outputText value="Translations"/></h:outputLink><br/>
  <h:commandButton id="b1_doSort" value="Sort" action="#{pc_BrowseArtifacts.doSort}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
