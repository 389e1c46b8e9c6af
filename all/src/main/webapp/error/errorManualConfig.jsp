<%-- The /error/errorManualConfig page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ErrorManualConfig.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Error manual config</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText id="b0_configNeededMessage" value="#{pc_ErrorManualConfig.configNeededMessage}"/><br/>
  <h:dataTable id="b0_configurationMessages" value="#{pc_ErrorManualConfig.configurationMessages}" var="row"><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Software version: "/><h:outputText id="b0_softwareVersion" value="#{pc_ErrorManualConfig.softwareVersion}"/><br/>
  <h:commandButton id="b0_doAcceptMissingBIN" value="Accept the missing binaries" action="#{pc_ErrorManualConfig.doAcceptMissingBIN}" rendered="#{pc_ErrorManualConfig.admin and pc_ErrorManualConfig.missingBIN}"/>
  <h:commandButton id="b0_doRetry" value="Retry" action="#{pc_ErrorManualConfig.doRetry}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
