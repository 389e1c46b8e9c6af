<%-- The /communities/index page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Communities.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_communities}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_textQueries" value="#{pc_Communities.textQueries}" var="row"><f:facet name="header"><h:outputText value="Text queries"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_fullNode" value="Full node"/> <h:inputText id="b0_fullNode" value="#{pc_Communities.fullNode}"/><br/>
  <h:outputText value="Facet node: "/><h:outputText id="b0_facetNode" value="#{pc_Communities.facetNode}"/><br/>
  <h:outputLabel for="b0_txtSearch" value="Txt search"/> <h:inputText id="b0_txtSearch" value="#{pc_Communities.txtSearch}"/><br/>
  <h:outputLabel for="b0_searchForums" value="Search forums"/> <h:selectBooleanCheckbox id="b0_searchForums" value="#{pc_Communities.searchForums}"/><br/>
  <h:outputLabel for="b0_sort" value="Sort"/> <h:inputText id="b0_sort" value="#{pc_Communities.sort}"/><br/>
  <h:outputLabel for="b0_sortDirection" value="Sort direction"/> <h:inputText id="b0_sortDirection" value="#{pc_Communities.sortDirection}"/><br/>
  <h:outputText value="Details: "/><h:outputText id="b0_detailsAction" value="#{pc_Communities.detailsAction}"/><br/>
  <h:dataTable id="b0_adminCommunities" value="#{pc_Communities.adminCommunities}" var="row"><f:facet name="header"><h:outputText value="Admin communities"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Admin communities count: "/><h:outputText id="b0_adminCommunitiesCount" value="#{pc_Communities.adminCommunitiesCount}"/><br/>
  <h:outputText value="Rows per page: "/><h:outputText id="b0_rowsPerPage" value="#{pc_Communities.rowsPerPage}"/><br/>
  <h:outputLabel for="b0_permissionJustification" value="Permission justification"/> <h:inputText id="b0_permissionJustification" value="#{pc_Communities.permissionJustification}"/><br/>
  <h:outputText value="Can request permission: "/><h:outputText id="b0_canRequestPermission" value="#{pc_Communities.canRequestPermission}"/><br/>
  <h:outputLabel for="b0_permissionRequestID" value="Permission request id"/> <h:inputText id="b0_permissionRequestID" value="#{pc_Communities.permissionRequestID}"/><br/>
  <h:outputLabel for="b0_page" value="Page"/> <h:inputText id="b0_page" value="#{pc_Communities.page}"/><br/>
  <h:outputText value="Pager message: "/><h:outputText id="b0_pagerMessage" value="#{pc_Communities.pagerMessage}"/><br/>
  <h:commandButton id="b0_doRequestPermission" value="Request permission" action="#{pc_Communities.doRequestPermission}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
