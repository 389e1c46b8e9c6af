<%-- The /error/errorConfiguration page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ErrorConfiguration.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2>Error configuration</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_errorMessages" value="#{pc_ErrorConfiguration.errorMessages}" var="row"><f:facet name="header"><h:outputText value="Error messages"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Retry license: "/><h:outputText id="b0_retryLicense" value="#{pc_ErrorConfiguration.retryLicense}"/><br/>
  <h:outputText value="Force persist sync: "/><h:outputText id="b0_forcePersistSync" value="#{pc_ErrorConfiguration.forcePersistSync}"/><br/>
  <h:outputText value="Show login: "/><h:outputText id="b0_showLogin" value="#{pc_ErrorConfiguration.showLogin}"/><br/>
  <h:outputText value="Show config link: "/><h:outputText id="b0_showConfigLink" value="#{pc_ErrorConfiguration.showConfigLink}"/><br/>
  <h:outputText value="Show contact admin: "/><h:outputText id="b0_showContactAdmin" value="#{pc_ErrorConfiguration.showContactAdmin}"/><br/>
  <h:commandButton id="b0_doRetry" value="Retry" action="#{pc_ErrorConfiguration.doRetry}"/>
  <h:commandButton id="b0_doSyncPersist" value="Sync persist" action="#{pc_ErrorConfiguration.doSyncPersist}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
