<%-- The /myAssets/summary page: links to the user's pages, the children of its navigation link, and the summary. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Summary.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_mam}"/></h2>
<h:dataTable id="myAssetsPages" value="#{breadcrumbsManager.currentNavigationLink.children}" var="link">
  <h:column><h:outputLink value="#{link.URL}"><h:outputText value="#{link.label}"/></h:outputLink></h:column>
</h:dataTable>
<%@ include file="/myAssets/summaryForm.jspf" %>
<%@ include file="/includes/footer.jspf" %>
</f:view>
