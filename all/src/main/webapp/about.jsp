<%-- The /about page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_About.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_about}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Build version: "/><h:outputText id="b0_buildVersion" value="#{pc_About.buildVersion}"/><br/>
  <h:outputText value="Version: "/><h:outputText id="b0_version" value="#{pc_About.version}"/><br/>
  <h:dataTable id="b0_testFixes" value="#{pc_About.testFixes}" var="row"><f:facet name="header"><h:outputText value="Fixes installed for testing"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Server name: "/><h:outputText id="b0_networkServerName" value="#{pc_About.networkServerName}"/><br/>
  <h:outputText id="b0_fullAboutText" value="#{pc_About.fullAboutText}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
