<%-- The /error/errorMigrate page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ErrorMigrate.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2>Error migrate</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Admin: "/><h:outputText id="b0_admin" value="#{pc_ErrorMigrate.admin}"/><br/>
  <h:outputText value="Db version: "/><h:outputText id="b0_dbVersion" value="#{pc_ErrorMigrate.dbVersion}"/><br/>
  <h:outputText value="Software version: "/><h:outputText id="b0_softwareVersion" value="#{pc_ErrorMigrate.softwareVersion}"/><br/>
  <h:outputText value="Database version message: "/><h:outputText id="b0_databaseVersionMessage" value="#{pc_ErrorMigrate.databaseVersionMessage}"/><br/>
  <h:outputText value="Database message rendered: "/><h:outputText id="b0_databaseMessageRendered" value="#{pc_ErrorMigrate.databaseMessageRendered}"/><br/>
  <h:outputText value="Index version: "/><h:outputText id="b0_indexVersion" value="#{pc_ErrorMigrate.indexVersion}"/><br/>
  <h:outputText value="Index software version: "/><h:outputText id="b0_indexSoftwareVersion" value="#{pc_ErrorMigrate.indexSoftwareVersion}"/><br/>
  <h:outputText value="Index version message: "/><h:outputText id="b0_indexVersionMessage" value="#{pc_ErrorMigrate.indexVersionMessage}"/><br/>
  <h:outputText value="Index message rendered: "/><h:outputText id="b0_indexMessageRendered" value="#{pc_ErrorMigrate.indexMessageRendered}"/><br/>
  <h:outputText value="R tcversion: "/><h:outputText id="b0_rTCVersion" value="#{pc_ErrorMigrate.RTCVersion}"/><br/>
  <h:outputText value="R tcsoftware version: "/><h:outputText id="b0_rTCSoftwareVersion" value="#{pc_ErrorMigrate.RTCSoftwareVersion}"/><br/>
  <h:outputText value="R tcversion message: "/><h:outputText id="b0_rTCVersionMessage" value="#{pc_ErrorMigrate.RTCVersionMessage}"/><br/>
  <h:outputText value="R tcmessage rendered: "/><h:outputText id="b0_rTCMessageRendered" value="#{pc_ErrorMigrate.RTCMessageRendered}"/><br/>
  <h:outputLabel for="b0_migrated" value="Migrated"/> <h:selectBooleanCheckbox id="b0_migrated" value="#{pc_ErrorMigrate.migrated}"/><br/>
  <h:commandButton id="b0_doMigrate" value="Migrate" action="#{pc_ErrorMigrate.doMigrate}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
