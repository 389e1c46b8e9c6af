<%-- The /admin/repository/libraries page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_Libraries.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.section_libraries}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Show all libraries: "/><h:outputText id="b0_showAllLibraries" value="#{pc_Libraries.showAllLibraries}"/><br/>
  <h:outputLabel for="b0_deleteDialogVisible" value="Delete dialog visible"/> <h:selectBooleanCheckbox id="b0_deleteDialogVisible" value="#{pc_Libraries.deleteDialogVisible}"/><br/>
  <h:outputText value="Schema sets help page: "/><h:outputText id="b0_schemaSetsHelpPage" value="#{pc_Libraries.schemaSetsHelpPage}"/><br/>
  <h:dataTable id="b0_schemaSetList" value="#{pc_Libraries.schemaSetList}" var="row"><f:facet name="header"><h:outputText value="Schema set list"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Create allowed: "/><h:outputText id="b0_createAllowed" value="#{pc_Libraries.createAllowed}"/><br/>
  <h:outputText value="Community id: "/><h:outputText id="b0_communityId" value="#{pc_Libraries.communityId}"/><br/>
  <h:outputLabel for="b0_schemaSetDescription" value="Schema set description"/> <h:inputTextarea id="b0_schemaSetDescription" value="#{pc_Libraries.schemaSetDescription}" rows="3" cols="60"/><br/>
  <h:outputText value="Built in library description js: "/><h:outputText id="b0_builtInLibraryDescriptionJS" value="#{pc_Libraries.builtInLibraryDescriptionJS}"/><br/>
  <h:outputLabel for="importLibraryFileUpload" value="Import library file"/> <hx:fileupload id="importLibraryFileUpload" binding="#{pc_Libraries.importLibraryFile}"/><br/>
  <h:outputLabel for="b0_askImportLibraryNameVersion" value="Ask import library name version"/> <h:selectBooleanCheckbox id="b0_askImportLibraryNameVersion" value="#{pc_Libraries.askImportLibraryNameVersion}"/><br/>
  <h:outputLabel for="b0_importLibraryName" value="Import library name"/> <h:inputText id="b0_importLibraryName" value="#{pc_Libraries.importLibraryName}"/><br/>
  <h:outputLabel for="b0_importLibraryVersion" value="Import library version"/> <h:inputText id="b0_importLibraryVersion" value="#{pc_Libraries.importLibraryVersion}"/><br/>
  <h:outputText value="Sample library import needed: "/><h:outputText id="b0_sampleLibraryImportNeeded" value="#{pc_Libraries.sampleLibraryImportNeeded}"/><br/>
  <h:outputText value="Built in library import available: "/><h:outputText id="b0_builtInLibraryImportAvailable" value="#{pc_Libraries.builtInLibraryImportAvailable}"/><br/>
  <h:outputText value="Soa library import needed: "/><h:outputText id="b0_soaLibraryImportNeeded" value="#{pc_Libraries.soaLibraryImportNeeded}"/><br/>
  <h:outputText value="Osgi library import needed: "/><h:outputText id="b0_osgiLibraryImportNeeded" value="#{pc_Libraries.osgiLibraryImportNeeded}"/><br/>
  <h:outputText value="Deployer library import needed: "/><h:outputText id="b0_iwdLibraryImportNeeded" value="#{pc_Libraries.iwdLibraryImportNeeded}"/><br/>
  <h:outputText value="R pmlibrary import needed: "/><h:outputText id="b0_rPMLibraryImportNeeded" value="#{pc_Libraries.RPMLibraryImportNeeded}"/><br/>
  <h:outputText value="M avenlibrary import needed: "/><h:outputText id="b0_mAVENLibraryImportNeeded" value="#{pc_Libraries.MAVENLibraryImportNeeded}"/><br/>
  <h:outputText value="D voplibrary import needed: "/><h:outputText id="b0_dVOPLibraryImportNeeded" value="#{pc_Libraries.DVOPLibraryImportNeeded}"/><br/>
  <h:outputLabel for="b0_importType" value="Import type"/> <h:inputText id="b0_importType" value="#{pc_Libraries.importType}"/><br/>
  <h:outputLabel for="b0_importBuiltInLibrary" value="Import built in library"/> <h:inputText id="b0_importBuiltInLibrary" value="#{pc_Libraries.importBuiltInLibrary}"/><br/>
  <h:dataTable id="b0_viewSelections" value="#{pc_Libraries.viewSelections}" var="row"><f:facet name="header"><h:outputText value="View selections"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_selectedView" value="Selected view"/> <h:inputText id="b0_selectedView" value="#{pc_Libraries.selectedView}"/><br/>
  <h:commandButton id="b0_doDeleteLibrary" value="Delete library" action="#{pc_Libraries.doDeleteLibrary}"/>
  <h:commandButton id="b0_doCreateNewLibrary" value="Create new library" action="#{pc_Libraries.doCreateNewLibrary}"/>
  <h:commandButton id="b0_doUploadLibrary" value="Upload library" action="#{pc_Libraries.doUploadLibrary}"/>
  <h:commandButton id="b0_doUpdateSchemaSetVersion" value="Update schema set version" action="#{pc_Libraries.doUpdateSchemaSetVersion}"/>
  <h:commandButton id="b0_doToggleShowAllLibraries" value="Toggle show all libraries" action="#{pc_Libraries.doToggleShowAllLibraries}"/>
  <h:commandButton id="b0_doCancelImportLibrary" value="Cancel import library" action="#{pc_Libraries.doCancelImportLibrary}"/>
  <h:commandButton id="b0_doImportLibrary" value="Import library" action="#{pc_Libraries.doImportLibrary}"/>
  <h:commandButton id="b0_doImportIwdLibrary" value="Import deployer library" action="#{pc_Libraries.doImportIwdLibrary}"/>
  <h:commandButton id="b0_doImportOSGiLibrary" value="Import osgi library" action="#{pc_Libraries.doImportOSGiLibrary}"/>
  <h:commandButton id="b0_doImportSOALibrary" value="Import soalibrary" action="#{pc_Libraries.doImportSOALibrary}"/>
  <h:commandButton id="b0_doImportRPMLibrary" value="Import rpmlibrary" action="#{pc_Libraries.doImportRPMLibrary}"/>
  <h:commandButton id="b0_doImportMavenLibrary" value="Import maven library" action="#{pc_Libraries.doImportMavenLibrary}"/>
  <h:commandButton id="b0_doImportDevOpsLibrary" value="Import dev ops library" action="#{pc_Libraries.doImportDevOpsLibrary}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
