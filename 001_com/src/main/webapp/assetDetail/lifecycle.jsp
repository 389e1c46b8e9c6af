<%-- The /assetDetail/lifecycle page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_LifecycleDetails.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2>Lifecycle</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Browser title: "/><h:outputText id="b0_browserTitle" value="#{pc_LifecycleDetails.browserTitle}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
