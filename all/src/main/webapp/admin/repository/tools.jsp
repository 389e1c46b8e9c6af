<%-- The /admin/repository/tools page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_Tools.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_tools}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h3>Mail</h3>
  <h:outputText value="#{pc_Tools.userEmailMessage}"/> <h:commandButton id="b0_doSendMail" value="Send a test message" action="#{pc_Tools.doSendMail}" disabled="#{pc_Tools.sendMailDisabled}"/><br/>
  <h:outputLabel for="emailJarUpload" value="Custom email templates (jar)"/> <hx:fileupload id="emailJarUpload" binding="#{pc_Tools.emailJarUpload}"/>
  <h:commandButton id="b0_doUploadCustomEmail" value="Upload" action="#{pc_Tools.doUploadCustomEmail}"/>
  <h:commandButton id="b0_doDownloadCurrentEmail" value="Download the current templates" action="#{pc_Tools.doDownloadCurrentEmail}"/>
  <h:commandButton id="b0_doRestoreDefaultEmail" value="Restore the default templates" action="#{pc_Tools.doRestoreDefaultEmail}"/><br/>
  <h3>Repository</h3>
  <h:commandButton id="b0_doBuildSearchIndex" value="Build the search index" action="#{pc_Tools.doBuildSearchIndex}"/>
  <h:commandButton id="b0_doUpdateCustomUserInfo" value="Update the user information" action="#{pc_Tools.doUpdateCustomUserInfo}"/>
  <h:commandButton id="b0_doSynchronizeCQ" value="Synchronize the defect tracker" action="#{pc_Tools.doSynchronizeCQ}"/>
  <h:commandButton id="b0_doExpireOldAssets" value="Expire old assets" action="#{pc_Tools.doExpireOldAssets}"/>
  <h:commandButton id="b0_doResetCaches" value="Reset the caches" action="#{pc_Tools.doResetCaches}"/>
  <h:outputLink id="b0_status" value="status.faces"><h:outputText value="Status"/></h:outputLink><br/>
  <h:outputLabel for="b0_resetDBUserConfirm" value="Confirm the database user reset"/> <h:inputText id="b0_resetDBUserConfirm" value="#{pc_Tools.resetDBUserConfirm}"/><br/>
  <h:outputText value="#{pc_Tools.clusterSupportLogHelp}" rendered="#{pc_Tools.cluster}"/>
  <h3>Libraries and models</h3>
  <h:outputLabel for="importLibary" value="Library"/> <hx:fileupload id="importLibary" binding="#{pc_Tools.importLibrary}"/>
  <h:commandButton id="b0_doImportLibrary" value="Import the library" action="#{pc_Tools.doImportLibrary}"/><br/>
  <h:outputLabel for="importModel" value="Model"/> <hx:fileupload id="importModel" binding="#{pc_Tools.importModel}"/>
  <h:commandButton id="b0_doImportModel" value="Import the model" action="#{pc_Tools.doImportModel}"/>
  <h:commandButton id="b0_doExportModel" value="Export the model" action="#{pc_Tools.doExportModel}"/><br/>
  <h:commandButton id="b0_doImportSampleLibrary" value="Import the sample library" action="#{pc_Tools.doImportSampleLibrary}"/><br/>
  <h3>Theme</h3>
  <h:outputLabel for="themeZipUpload" value="Theme (zip)"/> <hx:fileupload id="themeZipUpload" binding="#{pc_Tools.themeZipUpload}"/>
  <h:commandButton id="b0_doUploadTheme" value="Upload" action="#{pc_Tools.doUploadTheme}"/>
  <h:commandButton id="b0_doDownloadCurrentTheme" value="Download the current theme" action="#{pc_Tools.doDownloadCurrentTheme}"/>
  <h:commandButton id="b0_doRestoreDefaultTheme" value="Restore the default theme" action="#{pc_Tools.doRestoreDefaultTheme}"/><br/>
  <h3>OSGi mapping</h3>
  <h:outputLabel for="osgiMappingFileUpload" value="Mapping file"/> <hx:fileupload id="osgiMappingFileUpload" binding="#{pc_Tools.osgiMappingFileUpload}"/>
  <h:commandButton id="b0_doUploadOSGiMappingFile" value="Upload" action="#{pc_Tools.doUploadOSGiMappingFile}"/>
  <h:commandButton id="b0_doDownloadCurrentOSGiMapping" value="Download the current mapping" action="#{pc_Tools.doDownloadCurrentOSGiMapping}"/>
  <h:commandButton id="b0_doRestoreDefaultOSGiMappingFile" value="Restore the default mapping" action="#{pc_Tools.doRestoreDefaultOSGiMappingFile}"/><br/>
  <h3>NFS server</h3>
  <h:commandButton id="b0_doDownloadNFSPropertiesFile" value="Download the NFS server settings" action="#{pc_Tools.doDownloadNFSPropertiesFile}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
