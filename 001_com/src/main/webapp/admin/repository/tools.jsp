<%-- The /admin/repository/tools page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_Tools.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_tools}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="User email message: "/><h:outputText id="b0_userEmailMessage" value="#{pc_Tools.userEmailMessage}"/><br/>
  <h:outputLabel for="b0_resetDBUserConfirm" value="Reset dbuser confirm"/> <h:inputText id="b0_resetDBUserConfirm" value="#{pc_Tools.resetDBUserConfirm}"/><br/>
  <h:outputLabel for="importModel" value="Import model"/> <hx:fileupload id="importModel" binding="#{pc_Tools.importModel}"/><br/>
  <h:outputLabel for="importLibary" value="Import library"/> <hx:fileupload id="importLibary" binding="#{pc_Tools.importLibrary}"/><br/>
  <h:outputLabel for="themeZipUpload" value="Theme zip upload"/> <hx:fileupload id="themeZipUpload" binding="#{pc_Tools.themeZipUpload}"/><br/>
  <h:outputText value="Status link action string: "/><h:outputText id="b0_statusLinkActionString" value="#{pc_Tools.statusLinkActionString}"/><br/>
  <h:outputText value="Send mail disabled: "/><h:outputText id="b0_sendMailDisabled" value="#{pc_Tools.sendMailDisabled}"/><br/>
  <h:outputText value="Cluster: "/><h:outputText id="b0_cluster" value="#{pc_Tools.cluster}"/><br/>
  <h:outputText value="Cluster support log help: "/><h:outputText id="b0_clusterSupportLogHelp" value="#{pc_Tools.clusterSupportLogHelp}"/><br/>
  <h:outputLabel for="emailJarUpload" value="Email jar upload"/> <hx:fileupload id="emailJarUpload" binding="#{pc_Tools.emailJarUpload}"/><br/>
  <h:outputLabel for="osgiMappingFileUpload" value="Osgi mapping file upload"/> <hx:fileupload id="osgiMappingFileUpload" binding="#{pc_Tools.osgiMappingFileUpload}"/><br/>
  <h:commandButton id="b0_doSendMail" value="Send mail" action="#{pc_Tools.doSendMail}"/>
  <h:commandButton id="b0_doBuildSearchIndex" value="Build search index" action="#{pc_Tools.doBuildSearchIndex}"/>
  <h:commandButton id="b0_doUpdateCustomUserInfo" value="Update custom user info" action="#{pc_Tools.doUpdateCustomUserInfo}"/>
  <h:commandButton id="b0_doSynchronizeCQ" value="Synchronize defect tracker" action="#{pc_Tools.doSynchronizeCQ}"/>
  <h:commandButton id="b0_doExpireOldAssets" value="Expire old assets" action="#{pc_Tools.doExpireOldAssets}"/>
  <h:commandButton id="b0_doImportModel" value="Import model" action="#{pc_Tools.doImportModel}"/>
  <h:commandButton id="b0_doImportLibrary" value="Import library" action="#{pc_Tools.doImportLibrary}"/>
  <h:commandButton id="b0_doImportSampleLibrary" value="Import sample library" action="#{pc_Tools.doImportSampleLibrary}"/>
  <h:commandButton id="b0_doExportModel" value="Export model" action="#{pc_Tools.doExportModel}"/>
  <h:commandButton id="b0_doUploadTheme" value="Upload theme" action="#{pc_Tools.doUploadTheme}"/>
  <h:commandButton id="b0_doDownloadCurrentTheme" value="Download current theme" action="#{pc_Tools.doDownloadCurrentTheme}"/>
  <h:commandButton id="b0_doRestoreDefaultTheme" value="Restore default theme" action="#{pc_Tools.doRestoreDefaultTheme}"/>
  <h:commandButton id="b0_doResetCaches" value="Reset caches" action="#{pc_Tools.doResetCaches}"/>
  <h:commandButton id="b0_doUploadCustomEmail" value="Upload custom email" action="#{pc_Tools.doUploadCustomEmail}"/>
  <h:commandButton id="b0_doDownloadCurrentEmail" value="Download current email" action="#{pc_Tools.doDownloadCurrentEmail}"/>
  <h:commandButton id="b0_doRestoreDefaultEmail" value="Restore default email" action="#{pc_Tools.doRestoreDefaultEmail}"/>
  <h:commandButton id="b0_doDownloadCurrentOSGiMapping" value="Download current osgi mapping" action="#{pc_Tools.doDownloadCurrentOSGiMapping}"/>
  <h:commandButton id="b0_doUploadOSGiMappingFile" value="Upload osgi mapping file" action="#{pc_Tools.doUploadOSGiMappingFile}"/>
  <h:commandButton id="b0_doRestoreDefaultOSGiMappingFile" value="Restore default osgi mapping file" action="#{pc_Tools.doRestoreDefaultOSGiMappingFile}"/>
  <h:commandButton id="b0_doDownloadNFSPropertiesFile" value="Download nfsproperties file" action="#{pc_Tools.doDownloadNFSPropertiesFile}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
