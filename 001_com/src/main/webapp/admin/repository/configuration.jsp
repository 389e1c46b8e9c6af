<%-- The /admin/repository/configuration page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Configuration.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_config}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_email_warn_msg" value="Email warn msg"/> <h:inputText id="b0_email_warn_msg" value="#{pc_Configuration.email_warn_msg}"/><br/>
  <h:outputLabel for="b0_email_block_msg" value="Email block msg"/> <h:inputText id="b0_email_block_msg" value="#{pc_Configuration.email_block_msg}"/><br/>
  <h:outputLabel for="b0_checked" value="Checked"/> <h:selectBooleanCheckbox id="b0_checked" value="#{pc_Configuration.checked}"/><br/>
  <h:outputLabel for="b0_checkedDoc" value="Checked doc"/> <h:selectBooleanCheckbox id="b0_checkedDoc" value="#{pc_Configuration.checkedDoc}"/><br/>
  <h:outputLabel for="b0_checkedAbd" value="Checked abd"/> <h:selectBooleanCheckbox id="b0_checkedAbd" value="#{pc_Configuration.checkedAbd}"/><br/>
  <h:outputLabel for="b0_checkedWS" value="Checked ws"/> <h:selectBooleanCheckbox id="b0_checkedWS" value="#{pc_Configuration.checkedWS}"/><br/>
  <h:outputText value="Repository id: "/><h:outputText id="b0_repositoryId" value="#{pc_Configuration.repositoryId}"/><br/>
  <h:outputLabel for="b0_repositoryName" value="Repository name"/> <h:inputText id="b0_repositoryName" value="#{pc_Configuration.repositoryName}"/><br/>
  <h:outputText value="Db version: "/><h:outputText id="b0_dbVersion" value="#{pc_Configuration.dbVersion}"/><br/>
  <h:outputText value="Software version: "/><h:outputText id="b0_softwareVersion" value="#{pc_Configuration.softwareVersion}"/><br/>
  <h:outputLabel for="b0_currentServerPath" value="Current server path"/> <h:inputText id="b0_currentServerPath" value="#{pc_Configuration.currentServerPath}"/><br/>
  <h:outputText value="Suggested server path: "/><h:outputText id="b0_suggestedServerPath" value="#{pc_Configuration.suggestedServerPath}"/><br/>
  <h:outputText value="Suggested server path string: "/><h:outputText id="b0_suggestedServerPathString" value="#{pc_Configuration.suggestedServerPathString}"/><br/>
  <h:outputLabel for="b0_mailServer" value="Mail server"/> <h:inputText id="b0_mailServer" value="#{pc_Configuration.mailServer}"/><br/>
  <h:outputLabel for="b0_administratorEmailAddress" value="Administrator email address"/> <h:inputText id="b0_administratorEmailAddress" value="#{pc_Configuration.administratorEmailAddress}"/><br/>
  <h:outputLabel for="b0_emailReturnAddress" value="Email return address"/> <h:inputText id="b0_emailReturnAddress" value="#{pc_Configuration.emailReturnAddress}"/><br/>
  <h:outputLabel for="b0_emailReturnName" value="Email return name"/> <h:inputText id="b0_emailReturnName" value="#{pc_Configuration.emailReturnName}"/><br/>
  <h:outputLabel for="b0_maximumNumberOfSessionsPerUser" value="Maximum number of sessions per user"/> <h:inputText id="b0_maximumNumberOfSessionsPerUser" value="#{pc_Configuration.maximumNumberOfSessionsPerUser}"/><br/>
  <h:outputLabel for="b0_mavenSessionTimeout" value="Maven session timeout"/> <h:inputText id="b0_mavenSessionTimeout" value="#{pc_Configuration.mavenSessionTimeout}"/><br/>
  <h:outputLabel for="b0_enableAutoFeaturedContent" value="Enable auto featured content"/> <h:selectBooleanCheckbox id="b0_enableAutoFeaturedContent" value="#{pc_Configuration.enableAutoFeaturedContent}"/><br/>
  <h:outputLabel for="b0_enablePopularityIndexing" value="Enable popularity indexing"/> <h:selectBooleanCheckbox id="b0_enablePopularityIndexing" value="#{pc_Configuration.enablePopularityIndexing}"/><br/>
  <h:outputText value="Repository local folder read only: "/><h:outputText id="b0_ramLocalFolderReadOnly" value="#{pc_Configuration.ramLocalFolderReadOnly}"/><br/>
  <h:outputLabel for="b0_ramLocalFolder" value="Repository local folder"/> <h:inputText id="b0_ramLocalFolder" value="#{pc_Configuration.ramLocalFolder}"/><br/>
  <h:outputText value="Index folder read only: "/><h:outputText id="b0_indexFolderReadOnly" value="#{pc_Configuration.indexFolderReadOnly}"/><br/>
  <h:outputLabel for="b0_indexFolder" value="Index folder"/> <h:inputText id="b0_indexFolder" value="#{pc_Configuration.indexFolder}"/><br/>
  <h:outputText value="Repository persist folder read only: "/><h:outputText id="b0_ramPersistFolderReadOnly" value="#{pc_Configuration.ramPersistFolderReadOnly}"/><br/>
  <h:outputLabel for="b0_ramPersistFolder" value="Repository persist folder"/> <h:inputText id="b0_ramPersistFolder" value="#{pc_Configuration.ramPersistFolder}"/><br/>
  <h:outputLabel for="b0_abdPath" value="Abd path"/> <h:inputText id="b0_abdPath" value="#{pc_Configuration.abdPath}"/><br/>
  <h:outputText value="Suggested abd path: "/><h:outputText id="b0_suggestedAbdPath" value="#{pc_Configuration.suggestedAbdPath}"/><br/>
  <h:outputLabel for="b0_docPath" value="Doc path"/> <h:inputText id="b0_docPath" value="#{pc_Configuration.docPath}"/><br/>
  <h:outputText value="Suggested doc path: "/><h:outputText id="b0_suggestedDocPath" value="#{pc_Configuration.suggestedDocPath}"/><br/>
  <h:outputText value="Suggested doc path string: "/><h:outputText id="b0_suggestedDocPathString" value="#{pc_Configuration.suggestedDocPathString}"/><br/>
  <h:outputLabel for="b0_webServicesPath" value="Web services path"/> <h:inputText id="b0_webServicesPath" value="#{pc_Configuration.webServicesPath}"/><br/>
  <h:outputText value="Suggested web services path: "/><h:outputText id="b0_suggestedWebServicesPath" value="#{pc_Configuration.suggestedWebServicesPath}"/><br/>
  <h:outputText value="Suggested web services path string: "/><h:outputText id="b0_suggestedWebServicesPathString" value="#{pc_Configuration.suggestedWebServicesPathString}"/><br/>
  <h:outputLabel for="b0_rTCDisabled" value="R tcdisabled"/> <h:selectBooleanCheckbox id="b0_rTCDisabled" value="#{pc_Configuration.RTCDisabled}"/><br/>
  <h:outputLabel for="b0_rTCPath" value="R tcpath"/> <h:inputText id="b0_rTCPath" value="#{pc_Configuration.RTCPath}"/><br/>
  <h:outputLabel for="b0_rTCTimeout" value="R tctimeout"/> <h:inputText id="b0_rTCTimeout" value="#{pc_Configuration.RTCTimeout}"/><br/>
  <h:outputText value="Suggested rtcpath: "/><h:outputText id="b0_suggestedRTCPath" value="#{pc_Configuration.suggestedRTCPath}"/><br/>
</h:panelGroup>
<h:panelGroup id="b1" layout="block">
  <h:outputLabel for="b1_remoteArtifactCacheTimeoutSeconds" value="Remote artifact cache timeout seconds"/> <h:inputText id="b1_remoteArtifactCacheTimeoutSeconds" value="#{pc_AdvancedConfiguration.remoteArtifactCacheTimeoutSeconds}"/><br/>
  <h:outputText value="Remote artifact cache timeout milliseconds: "/><h:outputText id="b1_remoteArtifactCacheTimeoutMilliseconds" value="#{pc_AdvancedConfiguration.remoteArtifactCacheTimeoutMilliseconds}"/><br/>
  <h:outputLabel for="b1_stellentTimeoutMinutes" value="Document converter timeout minutes"/> <h:inputText id="b1_stellentTimeoutMinutes" value="#{pc_AdvancedConfiguration.stellentTimeoutMinutes}"/><br/>
  <h:outputText value="Document converter timeout milliseconds: "/><h:outputText id="b1_stellentTimeoutMilliseconds" value="#{pc_AdvancedConfiguration.stellentTimeoutMilliseconds}"/><br/>
  <h:outputLabel for="b1_stellentMaxFileSize" value="Document converter max file size"/> <h:inputText id="b1_stellentMaxFileSize" value="#{pc_AdvancedConfiguration.stellentMaxFileSize}"/><br/>
  <h:outputLabel for="b1_searchCacheSize" value="Search cache size"/> <h:inputText id="b1_searchCacheSize" value="#{pc_AdvancedConfiguration.searchCacheSize}"/><br/>
  <h:outputLabel for="b1_tagCountLimit" value="Tag count limit"/> <h:inputText id="b1_tagCountLimit" value="#{pc_AdvancedConfiguration.tagCountLimit}"/><br/>
  <h:outputLabel for="b1_maxFacetCount" value="Max facet count"/> <h:inputText id="b1_maxFacetCount" value="#{pc_AdvancedConfiguration.maxFacetCount}"/><br/>
  <h:outputLabel for="b1_indexReaderOpenInterval" value="Index reader open interval"/> <h:inputText id="b1_indexReaderOpenInterval" value="#{pc_AdvancedConfiguration.indexReaderOpenInterval}"/><br/>
  <h:outputLabel for="b1_assetIndexConcurrentThreads" value="Asset index concurrent threads"/> <h:inputText id="b1_assetIndexConcurrentThreads" value="#{pc_AdvancedConfiguration.assetIndexConcurrentThreads}"/><br/>
  <h:outputLabel for="b1_assetIndexerThreadPoolSize" value="Asset indexer thread pool size"/> <h:inputText id="b1_assetIndexerThreadPoolSize" value="#{pc_AdvancedConfiguration.assetIndexerThreadPoolSize}"/><br/>
  <h:outputLabel for="b1_artifactIndexConcurrentThreads" value="Artifact index concurrent threads"/> <h:inputText id="b1_artifactIndexConcurrentThreads" value="#{pc_AdvancedConfiguration.artifactIndexConcurrentThreads}"/><br/>
  <h:outputLabel for="b1_artifactIndexThreadPoolSize" value="Artifact index thread pool size"/> <h:inputText id="b1_artifactIndexThreadPoolSize" value="#{pc_AdvancedConfiguration.artifactIndexThreadPoolSize}"/><br/>
  <h:outputLabel for="b1_policyModDepth" value="Policy mod depth"/> <h:inputText id="b1_policyModDepth" value="#{pc_AdvancedConfiguration.policyModDepth}"/><br/>
  <h:outputLabel for="b1_assetIndexSchedule" value="Asset index schedule"/> <h:inputText id="b1_assetIndexSchedule" value="#{pc_AdvancedConfiguration.assetIndexSchedule}"/><br/>
  <h:outputLabel for="b1_artifactIndexSchedule" value="Artifact index schedule"/> <h:inputText id="b1_artifactIndexSchedule" value="#{pc_AdvancedConfiguration.artifactIndexSchedule}"/><br/>
  <h:outputLabel for="b1_immediateNotificationSchedule" value="Immediate notification schedule"/> <h:inputText id="b1_immediateNotificationSchedule" value="#{pc_AdvancedConfiguration.immediateNotificationSchedule}"/><br/>
  <h:outputLabel for="b1_forumIndexSchedule" value="Forum index schedule"/> <h:inputText id="b1_forumIndexSchedule" value="#{pc_AdvancedConfiguration.forumIndexSchedule}"/><br/>
  <h:outputLabel for="b1_stellentOn" value="Document converter on"/> <h:selectBooleanCheckbox id="b1_stellentOn" value="#{pc_AdvancedConfiguration.stellentOn}"/><br/>
  <h:outputText value="Document converter status: "/><h:outputText id="b1_stellentStatus" value="#{pc_AdvancedConfiguration.stellentStatus}"/><br/>
  <h:outputLabel for="b1_jobServerOn" value="Job server on"/> <h:selectBooleanCheckbox id="b1_jobServerOn" value="#{pc_AdvancedConfiguration.jobServerOn}"/><br/>
  <h:outputLabel for="b1_externalServerProductionKeysEnabled" value="External server production keys enabled"/> <h:selectBooleanCheckbox id="b1_externalServerProductionKeysEnabled" value="#{pc_AdvancedConfiguration.externalServerProductionKeysEnabled}"/><br/>
  <h:outputLabel for="b1_externalServerDebugEnabled" value="External server debug enabled"/> <h:selectBooleanCheckbox id="b1_externalServerDebugEnabled" value="#{pc_AdvancedConfiguration.externalServerDebugEnabled}"/><br/>
  <h:outputLabel for="b1_selectedArtifactIndexContentCharset" value="Selected artifact index content charset"/> <h:selectOneMenu id="b1_selectedArtifactIndexContentCharset" value="#{pc_AdvancedConfiguration.selectedArtifactIndexContentCharset}"><f:selectItems value="#{pc_AdvancedConfiguration.artifactIndexContentCharsets}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b1_selectedFacetCounterVersion" value="Selected facet counter version"/> <h:selectOneMenu id="b1_selectedFacetCounterVersion" value="#{pc_AdvancedConfiguration.selectedFacetCounterVersion}"><f:selectItems value="#{pc_AdvancedConfiguration.facetCounterVersions}"/></h:selectOneMenu><br/>
  <h:outputText value="Repository package name: "/><h:outputText id="b1_ramPackageName" value="#{pc_AdvancedConfiguration.ramPackageName}"/><br/>
  <h:outputText value="User logging package name: "/><h:outputText id="b1_userLoggingPackageName" value="#{pc_AdvancedConfiguration.userLoggingPackageName}"/><br/>
  <h:outputText value="Repository package name: "/><h:outputText id="b1_repositoryPackageName" value="#{pc_AdvancedConfiguration.repositoryPackageName}"/><br/>
  <h:outputText value="Fsearch package name: "/><h:outputText id="b1_fsearchPackageName" value="#{pc_AdvancedConfiguration.fsearchPackageName}"/><br/>
  <h:outputText value="Pagecode package name: "/><h:outputText id="b1_pagecodePackageName" value="#{pc_AdvancedConfiguration.pagecodePackageName}"/><br/>
  <h:outputText value="Web package name: "/><h:outputText id="b1_webPackageName" value="#{pc_AdvancedConfiguration.webPackageName}"/><br/>
  <h:outputText value="Problems package name: "/><h:outputText id="b1_problemsPackageName" value="#{pc_AdvancedConfiguration.problemsPackageName}"/><br/>
  <h:outputText value="Service registry package name: "/><h:outputText id="b1_wsrrPackageName" value="#{pc_AdvancedConfiguration.wsrrPackageName}"/><br/>
  <h:outputText value="Defects package name: "/><h:outputText id="b1_defectsPackageName" value="#{pc_AdvancedConfiguration.defectsPackageName}"/><br/>
  <h:outputLabel for="b1_ramLoggingLevel" value="Repository logging level"/> <h:inputText id="b1_ramLoggingLevel" value="#{pc_AdvancedConfiguration.ramLoggingLevel}"/><br/>
  <h:outputLabel for="b1_userLoggingLevel" value="User logging level"/> <h:inputText id="b1_userLoggingLevel" value="#{pc_AdvancedConfiguration.userLoggingLevel}"/><br/>
  <h:outputLabel for="b1_fsearchLoggingLevel" value="Fsearch logging level"/> <h:inputText id="b1_fsearchLoggingLevel" value="#{pc_AdvancedConfiguration.fsearchLoggingLevel}"/><br/>
  <h:outputLabel for="b1_pagecodeLoggingLevel" value="Pagecode logging level"/> <h:inputText id="b1_pagecodeLoggingLevel" value="#{pc_AdvancedConfiguration.pagecodeLoggingLevel}"/><br/>
  <h:outputLabel for="b1_loggersSerialized" value="Loggers serialized"/> <h:inputText id="b1_loggersSerialized" value="#{pc_AdvancedConfiguration.loggersSerialized}"/><br/>
  <h:dataTable id="b1_otherLoggers" value="#{pc_AdvancedConfiguration.otherLoggers}" var="row"><f:facet name="header"><h:outputText value="Other loggers"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b1_assetBuilderMenu" value="Asset builder menu"/> <h:inputText id="b1_assetBuilderMenu" value="#{pc_AdvancedConfiguration.assetBuilderMenu}"/><br/>
  <h:outputLabel for="b1_artifactBuilderMenu" value="Artifact builder menu"/> <h:inputText id="b1_artifactBuilderMenu" value="#{pc_AdvancedConfiguration.artifactBuilderMenu}"/><br/>
  <h:outputLabel for="b1_immediateNotificationBuilderMenu" value="Immediate notification builder menu"/> <h:inputText id="b1_immediateNotificationBuilderMenu" value="#{pc_AdvancedConfiguration.immediateNotificationBuilderMenu}"/><br/>
  <h:outputLabel for="b1_forumBuilderMenu" value="Forum builder menu"/> <h:inputText id="b1_forumBuilderMenu" value="#{pc_AdvancedConfiguration.forumBuilderMenu}"/><br/>
  <h:outputLabel for="b1_cQServerEnabled" value="C qserver enabled"/> <h:selectBooleanCheckbox id="b1_cQServerEnabled" value="#{pc_AdvancedConfiguration.CQServerEnabled}"/><br/>
  <h:outputLabel for="b1_fuzzySearchEnabled" value="Fuzzy search enabled"/> <h:selectBooleanCheckbox id="b1_fuzzySearchEnabled" value="#{pc_AdvancedConfiguration.fuzzySearchEnabled}"/><br/>
  <h:outputLabel for="b1_groupVersions" value="Group versions"/> <h:selectBooleanCheckbox id="b1_groupVersions" value="#{pc_AdvancedConfiguration.groupVersions}"/><br/>
  <h:outputLabel for="b1_rTCOverrideEnabled" value="R tcoverride enabled"/> <h:selectBooleanCheckbox id="b1_rTCOverrideEnabled" value="#{pc_AdvancedConfiguration.RTCOverrideEnabled}"/><br/>
  <h:outputLabel for="b1_rTCProjectAreaOverride" value="R tcproject area override"/> <h:inputText id="b1_rTCProjectAreaOverride" value="#{pc_AdvancedConfiguration.RTCProjectAreaOverride}"/><br/>
  <h:outputLabel for="b1_searchRoleCache" value="Search role cache"/> <h:selectBooleanCheckbox id="b1_searchRoleCache" value="#{pc_AdvancedConfiguration.searchRoleCache}"/><br/>
  <h:outputLabel for="b1_showStackTraceOnErrorPage" value="Show stack trace on error page"/> <h:selectBooleanCheckbox id="b1_showStackTraceOnErrorPage" value="#{pc_AdvancedConfiguration.showStackTraceOnErrorPage}"/><br/>
  <h:outputLabel for="b1_showUnknownErrorMessagesOnErrorPage" value="Show unknown error messages on error page"/> <h:selectBooleanCheckbox id="b1_showUnknownErrorMessagesOnErrorPage" value="#{pc_AdvancedConfiguration.showUnknownErrorMessagesOnErrorPage}"/><br/>
  <h:outputLabel for="b1_xssFilterEnabled" value="Xss filter enabled"/> <h:selectBooleanCheckbox id="b1_xssFilterEnabled" value="#{pc_AdvancedConfiguration.xssFilterEnabled}"/><br/>
  <h:outputLabel for="b1_downloadArtifactWarningEnabled" value="Download artifact warning enabled"/> <h:selectBooleanCheckbox id="b1_downloadArtifactWarningEnabled" value="#{pc_AdvancedConfiguration.downloadArtifactWarningEnabled}"/><br/>
  <h:outputLabel for="b1_downloadContentLengthOverTwoGigabytesEnabled" value="Download content length over two gigabytes enabled"/> <h:selectBooleanCheckbox id="b1_downloadContentLengthOverTwoGigabytesEnabled" value="#{pc_AdvancedConfiguration.downloadContentLengthOverTwoGigabytesEnabled}"/><br/>
  <h:outputLabel for="b1_communitiesPageHideNoaccess" value="Communities page hide noaccess"/> <h:inputText id="b1_communitiesPageHideNoaccess" value="#{pc_AdvancedConfiguration.communitiesPageHideNoaccess}"/><br/>
  <h:outputLabel for="b1_displayAssetNameInPermissionRequests" value="Display asset name in permission requests"/> <h:selectBooleanCheckbox id="b1_displayAssetNameInPermissionRequests" value="#{pc_AdvancedConfiguration.displayAssetNameInPermissionRequests}"/><br/>
  <h:outputLabel for="b1_synchronizedSearchEnabled" value="Synchronized search enabled"/> <h:selectBooleanCheckbox id="b1_synchronizedSearchEnabled" value="#{pc_AdvancedConfiguration.synchronizedSearchEnabled}"/><br/>
  <h:dataTable id="b1_statementMessage" value="#{pc_AdvancedConfiguration.statementMessage}" var="row"><f:facet name="header"><h:outputText value="Statement message"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="External server log location: "/><h:outputText id="b1_externalServerLogLocation" value="#{pc_AdvancedConfiguration.externalServerLogLocation}"/><br/>
  <h:commandButton id="b1_doExportModel" value="Export model" action="#{pc_AdvancedConfiguration.doExportModel}"/>
  <h:commandButton id="b1_doSaveConfiguration" value="Save configuration" action="#{pc_AdvancedConfiguration.doSaveConfiguration}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
