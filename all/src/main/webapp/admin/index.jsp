<%-- The /admin/index page: links to the administration pages, the children of its navigation link. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_administration}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:dataTable id="adminPages" value="#{breadcrumbsManager.currentNavigationLink.children}" var="link">
  <h:column><h:outputLink value="#{link.URL}"><h:outputText value="#{link.label}"/></h:outputLink></h:column>
</h:dataTable>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
