<%-- The /help/rcpInstallation page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_RcpInstallation.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_help_rich}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="The server settings are complete: "/><h:outputText id="b0_configuredProperly" value="#{pc_RcpInstallation.configuredProperly}"/><br/>
  <h:outputText value="Help path of the web services: "/><h:outputText id="b0_webServicesHelpPath" value="#{pc_RcpInstallation.webServicesHelpPath}"/><br/>
  <h:outputText value="Web services path: "/><h:outputText id="b0_webServicesPath" value="#{pc_RcpInstallation.webServicesPath}"/><br/>
  <h:outputText value="Web path: "/><h:outputText id="b0_webPath" value="#{pc_RcpInstallation.webPath}"/><br/>
  <h:outputText value="WSDL: "/><h:outputText id="b0_wsdl" value="#{pc_RcpInstallation.wsdl}"/><br/>
  <h:outputText value="Update site: "/><h:outputText id="b0_updateSite" value="#{pc_RcpInstallation.updateSite}"/><br/>
  <h:outputLink id="b0_searchEngineUrl" value="#{pc_RcpInstallation.searchEngineUrl}"><h:outputText value="Search engine URL"/></h:outputLink><br/>
  <h:outputLink id="b0_ccmdbImURL" value="#{pc_RcpInstallation.ccmdbImURL}"><h:outputText value="Configuration database URL"/></h:outputLink><br/>
  <h:outputLink id="b0_insightURL" value="#{pc_RcpInstallation.insightURL}"><h:outputText value="Reporting URL"/></h:outputLink><br/>
  <h:outputLink id="b0_brinonixURL" value="#{pc_RcpInstallation.brinonixURL}"><h:outputText value="Brinonix url"/></h:outputLink><br/>
  <h:outputLink id="b0_ccmdbDlaURL" value="#{pc_RcpInstallation.ccmdbDlaURL}"><h:outputText value="Configuration database discovery URL"/></h:outputLink><br/>
  <h:outputLink id="b0_zipToolURL" value="#{pc_RcpInstallation.zipToolURL}"><h:outputText value="Zip tool"/></h:outputLink><br/>
  <h:dataTable id="b0_iWidgets" value="#{pc_RcpInstallation.IWidgets}" var="row"><f:facet name="header"><h:outputText value="Widgets"/></f:facet><h:column><h:outputLink value="#{row.url}"><h:outputText value="#{row.name}"/></h:outputLink></h:column></h:dataTable>
  <h:dataTable id="b0_gadgets" value="#{pc_RcpInstallation.gadgets}" var="row"><f:facet name="header"><h:outputText value="Gadgets"/></f:facet><h:column><h:outputLink value="#{row.url}"><h:outputText value="#{row.name}"/></h:outputLink></h:column></h:dataTable>
  <h:outputLink id="b0_nfsServerURL" value="#{pc_RcpInstallation.nfsServerURL}"><h:outputText value="NFS server"/></h:outputLink><br/>
  <h:outputLink id="b0_toolsURL" value="#{pc_RcpInstallation.toolsURL}"><h:outputText value="Tools"/></h:outputLink><br/>
  <h:outputLink id="b0_uDeployURL" value="#{pc_RcpInstallation.uDeployURL}"><h:outputText value="Deployment tool plug-in"/></h:outputLink><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
