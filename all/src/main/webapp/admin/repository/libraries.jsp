<%-- The /admin/repository/libraries page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_Libraries.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.section_libraries}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_selectedView" value="Show"/> <h:selectOneMenu id="b0_selectedView" value="#{pc_Libraries.selectedView}"><f:selectItems value="#{pc_Libraries.viewSelections}"/></h:selectOneMenu>
  <h:commandButton id="b0_doShow" value="Show"/>
  <h:dataTable id="b0_schemaSetList" value="#{pc_Libraries.schemaSetList}" var="row"><f:facet name="header"><h:outputText value="Libraries"/></f:facet>
    <h:column><h:graphicImage value="#{row.image}" title="#{row.imageHoverText}"/> <h:outputText value="#{row.name}"/></h:column>
    <h:column><h:dataTable id="versions" value="#{row.versions}" var="version">
      <h:column><h:graphicImage value="#{version.image}" title="#{version.imageHoverText}"/> <h:outputLink value="modifyLibrary.faces" title="#{version.versionHoverText}"><f:param name="lid" value="#{row.id}"/><f:param name="v" value="#{version.version}"/><f:param name="action" value="view"/><h:outputText value="#{version.versionText}"/></h:outputLink></h:column>
      <h:column><h:commandLink id="newVersion" value="New version" action="#{pc_Libraries.doUpdateSchemaSetVersion}" rendered="#{version.loaded}"><f:param name="lid" value="#{row.id}"/><f:param name="v" value="#{version.version}"/><f:param name="action" value="createnewversion"/></h:commandLink></h:column>
      <h:column><h:commandLink id="delete" value="Delete" action="#{pc_Libraries.doDeleteLibrary}" rendered="#{version.delete and !version.loaded}"><f:param name="lid" value="#{row.id}"/><f:param name="v" value="#{version.version}"/><f:param name="action" value="delete"/></h:commandLink></h:column>
    </h:dataTable></h:column>
  </h:dataTable>
  <h:commandButton id="b0_doCreateNewLibrary" value="Create a library" action="#{pc_Libraries.doCreateNewLibrary}" rendered="#{pc_Libraries.createAllowed}"/><br/>
  <h3>Import a library</h3>
  <h:selectOneRadio id="b0_importType" value="#{pc_Libraries.importType}" layout="pageDirection"><f:selectItem itemValue="IMPORT_UPLOAD" itemLabel="A library file"/><f:selectItem itemValue="IMPORT_BUILT_IN" itemLabel="A sample library" itemDisabled="#{!pc_Libraries.builtInLibraryImportAvailable and !pc_Libraries.iwdLibraryImportNeeded and !pc_Libraries.RPMLibraryImportNeeded and !pc_Libraries.MAVENLibraryImportNeeded and !pc_Libraries.DVOPLibraryImportNeeded}"/></h:selectOneRadio>
  <h:outputLabel for="importLibraryFileUpload" value="Library file"/> <hx:fileupload id="importLibraryFileUpload" binding="#{pc_Libraries.importLibraryFile}"/><br/>
  <h:outputLabel for="b0_importBuiltInLibrary" value="Sample library"/> <h:selectOneMenu id="b0_importBuiltInLibrary" value="#{pc_Libraries.importBuiltInLibrary}"><f:selectItems value="#{pc_Libraries.builtInLibraries}"/></h:selectOneMenu><br/>
  <h:commandButton id="b0_doImportLibrary" value="Import" action="#{pc_Libraries.doImportLibrary}"/><br/>
  <h:panelGroup id="b0_askNameVersion" rendered="#{pc_Libraries.askImportLibraryNameVersion}" layout="block">
    <h:outputText value="The file is a library of an older version: give it a name and a version."/><br/>
    <h:outputLabel for="b0_importLibraryName" value="Name"/> <h:inputText id="b0_importLibraryName" value="#{pc_Libraries.importLibraryName}"/><br/>
    <h:outputLabel for="b0_importLibraryVersion" value="Version"/> <h:inputText id="b0_importLibraryVersion" value="#{pc_Libraries.importLibraryVersion}"/><br/>
    <h:commandButton id="b0_doUploadLibrary" value="Import" action="#{pc_Libraries.doUploadLibrary}"/>
    <h:commandButton id="b0_doCancelImportLibrary" value="Cancel" action="#{pc_Libraries.doCancelImportLibrary}"/>
  </h:panelGroup>
  <h:panelGroup id="b0_samples" rendered="#{pc_Libraries.sampleLibraryImportNeeded or pc_Libraries.iwdLibraryImportNeeded or pc_Libraries.RPMLibraryImportNeeded or pc_Libraries.MAVENLibraryImportNeeded or pc_Libraries.DVOPLibraryImportNeeded}" layout="block">
    <h:commandButton id="b0_doImportSOALibrary" value="Import the service library" action="#{pc_Libraries.doImportSOALibrary}" rendered="#{pc_Libraries.soaLibraryImportNeeded}"/>
    <h:commandButton id="b0_doImportOSGiLibrary" value="Import the OSGi library" action="#{pc_Libraries.doImportOSGiLibrary}" rendered="#{pc_Libraries.osgiLibraryImportNeeded}"/>
    <h:commandButton id="b0_doImportIwdLibrary" value="Import the deployer library" action="#{pc_Libraries.doImportIwdLibrary}" rendered="#{pc_Libraries.iwdLibraryImportNeeded}"/>
    <h:commandButton id="b0_doImportRPMLibrary" value="Import the RPM library" action="#{pc_Libraries.doImportRPMLibrary}" rendered="#{pc_Libraries.RPMLibraryImportNeeded}"/>
    <h:commandButton id="b0_doImportMavenLibrary" value="Import the Maven library" action="#{pc_Libraries.doImportMavenLibrary}" rendered="#{pc_Libraries.MAVENLibraryImportNeeded}"/>
    <h:commandButton id="b0_doImportDevOpsLibrary" value="Import the DevOps library" action="#{pc_Libraries.doImportDevOpsLibrary}" rendered="#{pc_Libraries.DVOPLibraryImportNeeded}"/>
  </h:panelGroup>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
