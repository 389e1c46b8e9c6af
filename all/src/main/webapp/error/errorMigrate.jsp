<%-- The /error/errorMigrate page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ErrorMigrate.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Error migrate</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText id="b0_databaseVersionMessage" value="#{pc_ErrorMigrate.databaseVersionMessage}" rendered="#{pc_ErrorMigrate.databaseMessageRendered}"/><br/>
  <h:outputText id="b0_indexVersionMessage" value="#{pc_ErrorMigrate.indexVersionMessage}" rendered="#{pc_ErrorMigrate.indexMessageRendered}"/><br/>
  <h:outputText id="b0_rTCVersionMessage" value="#{pc_ErrorMigrate.RTCVersionMessage}" rendered="#{pc_ErrorMigrate.RTCMessageRendered}"/><br/>
  <h:outputText value="Database version: "/><h:outputText id="b0_dbVersion" value="#{pc_ErrorMigrate.dbVersion}"/> <h:outputText value="Software version: "/><h:outputText id="b0_softwareVersion" value="#{pc_ErrorMigrate.softwareVersion}"/><br/>
  <h:outputText value="Index version: "/><h:outputText id="b0_indexVersion" value="#{pc_ErrorMigrate.indexVersion}"/> <h:outputText value="Index software version: "/><h:outputText id="b0_indexSoftwareVersion" value="#{pc_ErrorMigrate.indexSoftwareVersion}"/><br/>
  <h:outputText value="Migrated" rendered="#{pc_ErrorMigrate.migrated}"/>
  <h:commandButton id="b0_doMigrate" value="Migrate" action="#{pc_ErrorMigrate.doMigrate}" rendered="#{pc_ErrorMigrate.admin}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
