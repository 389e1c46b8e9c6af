<%-- The /communities/index page: the communities the user sees, searched by the request's txt, page,
     forum, s (sort) and d (direction) as the page bean reads them. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Communities.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_communities}"/></h2>
<form id="search" method="get" action="index.faces">
  <h:outputLabel for="txt" value="#{msg.button_search}"/> <h:inputText id="txt" value="#{pc_Communities.txtSearch}"/>
  <input type="checkbox" id="forum" name="forum" value="true" <h:outputText value="checked" rendered="#{pc_Communities.searchForums}"/>/> <label for="forum"><h:outputText value="Search forums"/></label>
  <input type="submit" value="<h:outputText value="#{msg.button_search}"/>"/>
</form>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Sort: "/>
  <h:outputLink id="b0_nameSort" value="index.faces" styleClass="#{pc_Communities.nameSort.sortClass}"><f:param name="txt" value="#{pc_Communities.txtSearch}"/><f:param name="s" value="#{pc_Communities.nameSort.sortField}"/><f:param name="d" value="#{pc_Communities.nameSort.sortDirection}"/><h:outputText value="Name"/></h:outputLink> |
  <h:outputLink id="b0_relevanceSort" value="index.faces" styleClass="#{pc_Communities.relevanceSort.sortClass}"><f:param name="txt" value="#{pc_Communities.txtSearch}"/><f:param name="s" value="#{pc_Communities.relevanceSort.sortField}"/><f:param name="d" value="#{pc_Communities.relevanceSort.sortDirection}"/><h:outputText value="Relevance"/></h:outputLink> |
  <h:outputLink id="b0_popularitySort" value="index.faces" styleClass="#{pc_Communities.popularitySort.sortClass}"><f:param name="txt" value="#{pc_Communities.txtSearch}"/><f:param name="s" value="#{pc_Communities.popularitySort.sortField}"/><f:param name="d" value="#{pc_Communities.popularitySort.sortDirection}"/><h:outputText value="Popularity"/></h:outputLink><br/>
  <h:dataTable id="b0_results" value="#{pc_Communities.results.assetsList}" var="row"><f:facet name="header"><h:outputText value="#{msg.navigation_communities}"/></f:facet>
    <h:column><h:outputLink value="../community/index.faces"><f:param name="gid" value="#{row.communityId}"/><h:outputText value="#{row.groupStr}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.shortDescription}"/></h:column>
    <h:column rendered="#{pc_Communities.canRequestPermission}"><h:commandButton id="b0_doRequestPermission" value="Request permission" action="#{pc_Communities.doRequestPermission}"><f:setPropertyActionListener target="#{pc_Communities.permissionRequestID}" value="#{row.communityId}"/></h:commandButton></h:column>
  </h:dataTable>
  <h:outputText id="b0_pagerMessage" value="#{pc_Communities.pagerMessage}"/>
  <h:outputLink id="b0_previous" value="index.faces" rendered="#{pc_Communities.page > 0}"><f:param name="txt" value="#{pc_Communities.txtSearch}"/><f:param name="s" value="#{pc_Communities.sort}"/><f:param name="d" value="#{pc_Communities.sortDirection}"/><f:param name="page" value="#{pc_Communities.page - 1}"/><h:outputText value="Previous"/></h:outputLink>
  <h:outputLink id="b0_next" value="index.faces" rendered="#{(pc_Communities.page + 1) * pc_Communities.rowsPerPage < pc_Communities.results.totalMatches}"><f:param name="txt" value="#{pc_Communities.txtSearch}"/><f:param name="s" value="#{pc_Communities.sort}"/><f:param name="d" value="#{pc_Communities.sortDirection}"/><f:param name="page" value="#{pc_Communities.page + 1}"/><h:outputText value="Next"/></h:outputLink><br/>
  <h:panelGroup rendered="#{pc_Communities.canRequestPermission}"><h:outputLabel for="b0_permissionJustification" value="Why you need the permission"/> <h:inputTextarea id="b0_permissionJustification" value="#{pc_Communities.permissionJustification}" rows="3" cols="60"/><br/></h:panelGroup>
  <h:dataTable id="b0_adminCommunities" value="#{pc_Communities.adminCommunities}" var="row" rendered="#{pc_Communities.adminCommunitiesCount > 0}"><f:facet name="header"><h:outputText value="Communities you administer"/></f:facet>
    <h:column><h:outputLink value="../community/index.faces"><f:param name="gid" value="#{row.id}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column>
  </h:dataTable>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
