<%-- The /admin/repository/configuration page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_Configuration.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_config}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_headerMessages" value="#{pc_Configuration.headerMessages}" var="row"><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:outputText value="Repository ID: "/><h:outputText id="b0_repositoryId" value="#{pc_Configuration.repositoryId}"/><br/>
  <h:outputLabel for="b0_repositoryName" value="Repository name"/> <h:inputText id="b0_repositoryName" value="#{pc_Configuration.repositoryName}"/><br/>
  <h:outputText value="Database version: "/><h:outputText id="b0_dbVersion" value="#{pc_Configuration.dbVersion}"/><br/>
  <h:outputText value="Software version: "/><h:outputText id="b0_softwareVersion" value="#{pc_Configuration.softwareVersion}"/> <h:outputText value="#{pc_Configuration.version} #{pc_Configuration.buildVersion}"/><br/>
  <h3>Licence</h3>
  <h:dataTable id="b0_licenseErrorMessages" value="#{pc_Configuration.licenseErrorMessages}" var="row"><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_licenseType" value="Licence type"/> <h:selectOneMenu id="b0_licenseType" value="#{pc_Configuration.licenseType}"><f:selectItem itemValue="" itemLabel=""/><f:selectItem itemValue="adminOnly" itemLabel="Administrators only"/><f:selectItem itemValue="standard" itemLabel="Standard"/><f:selectItem itemValue="enterprise" itemLabel="Enterprise"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_licenseServerInfo" value="Licence server or key"/> <h:inputText id="b0_licenseServerInfo" value="#{pc_Configuration.licenseServerInfo}"/><br/>
  <h:outputText value="Licence key: "/><h:outputText id="b0_licenseKeyInformation" value="#{pc_Configuration.licenseKeyInformation}"/><br/>
  <h:panelGroup rendered="#{pc_Configuration.restoreTrial != null}"><h:selectBooleanCheckbox id="b0_restoreTrialChecked" value="#{pc_Configuration.restoreTrialChecked}"/> <h:outputLabel for="b0_restoreTrialChecked" value="#{pc_Configuration.restoreTrial}"/><br/></h:panelGroup>
  <h3>Server</h3>
  <h:outputLabel for="b0_currentServerPath" value="Server path"/> <h:inputText id="b0_currentServerPath" value="#{pc_Configuration.currentServerPath}" validator="#{pc_Configuration.validateSomserver}"/>
  <h:selectBooleanCheckbox id="b0_checked" value="#{pc_Configuration.checked}"/> <h:outputLabel for="b0_checked" value="#{pc_Configuration.suggestedServerPathString}"/><br/>
  <h:outputLabel for="b0_webServicesPath" value="Web services path"/> <h:inputText id="b0_webServicesPath" value="#{pc_Configuration.webServicesPath}" validator="#{pc_Configuration.validateSomserver}"/>
  <h:selectBooleanCheckbox id="b0_checkedWS" value="#{pc_Configuration.checkedWS}"/> <h:outputLabel for="b0_checkedWS" value="#{pc_Configuration.suggestedWebServicesPathString}"/><br/>
  <h:outputLabel for="b0_docPath" value="Help path"/> <h:inputText id="b0_docPath" value="#{pc_Configuration.docPath}"/>
  <h:selectBooleanCheckbox id="b0_checkedDoc" value="#{pc_Configuration.checkedDoc}"/> <h:outputLabel for="b0_checkedDoc" value="#{pc_Configuration.suggestedDocPathString}"/><br/>
  <h:outputLabel for="b0_abdPath" value="Process path"/> <h:inputText id="b0_abdPath" value="#{pc_Configuration.abdPath}"/>
  <h:selectBooleanCheckbox id="b0_checkedAbd" value="#{pc_Configuration.checkedAbd}"/> <h:outputLabel for="b0_checkedAbd" value="#{pc_Configuration.suggestedAbdPath}"/><br/>
  <h:outputLabel for="b0_maximumNumberOfSessionsPerUser" value="Maximum number of sessions per user"/> <h:inputText id="b0_maximumNumberOfSessionsPerUser" value="#{pc_Configuration.maximumNumberOfSessionsPerUser}"/><br/>
  <h:outputLabel for="b0_mavenSessionTimeout" value="Maven session timeout"/> <h:inputText id="b0_mavenSessionTimeout" value="#{pc_Configuration.mavenSessionTimeout}"/><br/>
  <h:selectBooleanCheckbox id="b0_enableAutoFeaturedContent" value="#{pc_Configuration.enableAutoFeaturedContent}"/> <h:outputLabel for="b0_enableAutoFeaturedContent" value="Featured content chosen automatically"/><br/>
  <h:selectBooleanCheckbox id="b0_enablePopularityIndexing" value="#{pc_Configuration.enablePopularityIndexing}"/> <h:outputLabel for="b0_enablePopularityIndexing" value="Popularity in the search index"/><br/>
  <h:outputLabel for="b0_remoteProcessInitPort" value="First port of the server's own processes"/> <h:inputText id="b0_remoteProcessInitPort" value="#{pc_Configuration.remoteProcessInitPort}"/> - <h:outputText value="#{pc_Configuration.remoteProcessEndingPort}"/><br/>
  <h:outputLabel for="b0_jobServerHeapSize" value="Job server heap size (MB)"/> <h:inputText id="b0_jobServerHeapSize" value="#{pc_Configuration.jobServerHeapSize}"/><br/>
  <h3>Storage</h3>
  <h:outputLabel for="b0_ramLocalFolder" value="Local folder"/> <h:inputText id="b0_ramLocalFolder" value="#{pc_Configuration.ramLocalFolder}" readonly="#{pc_Configuration.ramLocalFolderReadOnly}"/><br/>
  <h:outputLabel for="b0_indexFolder" value="Index folder"/> <h:inputText id="b0_indexFolder" value="#{pc_Configuration.indexFolder}" readonly="#{pc_Configuration.indexFolderReadOnly}"/><br/>
  <h:outputLabel for="b0_ramPersistFolder" value="Folder of stored files"/> <h:inputText id="b0_ramPersistFolder" value="#{pc_Configuration.ramPersistFolder}" readonly="#{pc_Configuration.ramPersistFolderReadOnly}"/><br/>
  <h:outputLabel for="b0_selectedPersistType" value="Storage type"/> <h:selectOneMenu id="b0_selectedPersistType" value="#{pc_Configuration.selectedPersistType}"><f:selectItems value="#{pc_Configuration.persistTypes}"/></h:selectOneMenu><br/>
  <h:dataTable id="b0_indexStatementMessage" value="#{pc_Configuration.indexStatementMessage}" var="row" rendered="#{!pc_Configuration.indexPresent}"><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h3>Database</h3>
  <h:dataTable id="b0_databaseConnectionErrorMessage" value="#{pc_Configuration.databaseConnectionErrorMessage}" var="row" rendered="#{!pc_Configuration.databaseConnectionSuccesful}"><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_dbUser" value="Database user"/> <h:inputText id="b0_dbUser" value="#{pc_Configuration.dbUser}" readonly="#{pc_Configuration.DBCrendentialReadOnly}"/><br/>
  <h:outputLabel for="b0_dbPassword" value="Database password"/> <h:inputSecret id="b0_dbPassword" value="#{pc_Configuration.dbPassword.value}" readonly="#{pc_Configuration.DBCrendentialReadOnly}" redisplay="true"/><br/>
  <h:panelGroup rendered="#{pc_Configuration.mappingInfoAvailable}"><h:outputText value="Database mapping: #{pc_Configuration.dbMapping}"/><br/></h:panelGroup>
  <h:panelGroup rendered="#{pc_Configuration.userMappingAvailable}"><h:outputText value="Database user mapping: #{pc_Configuration.dbUserMapping}"/><br/></h:panelGroup>
  <h3>Mail</h3>
  <h:outputLabel for="b0_mailServer" value="Mail server"/> <h:inputText id="b0_mailServer" value="#{pc_Configuration.mailServer}"/><br/>
  <h:outputLabel for="b0_administratorEmailAddress" value="Administrator email address"/> <h:inputText id="b0_administratorEmailAddress" value="#{pc_Configuration.administratorEmailAddress}"/><br/>
  <h:outputLabel for="b0_emailReturnAddress" value="Email return address"/> <h:inputText id="b0_emailReturnAddress" value="#{pc_Configuration.emailReturnAddress}"/><br/>
  <h:outputLabel for="b0_emailReturnName" value="Email return name"/> <h:inputText id="b0_emailReturnName" value="#{pc_Configuration.emailReturnName}"/><br/>
  <h:dataTable id="b0_mobileCarriers" value="#{pc_Configuration.mobileCarriers}" var="row"><f:facet name="header"><h:outputText value="Mobile carriers"/></f:facet><h:column><h:outputText value="#{row.carrierName}"/></h:column><h:column><h:outputText value="#{row.emailExtension}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_doAddPhoneCarrier" value="Mobile carriers (id,name,extension: ...; id -1 adds one)"/> <h:inputText id="b0_doAddPhoneCarrier" value="#{pc_Configuration.doAddPhoneCarrier}" size="80"/><br/>
  <h:outputText value="Default carriers: #{pc_Configuration.doRestoreDefaultPhoneCarriers}"/><br/>
  <h:outputLabel for="b0_newPhoneCarrierName" value="New carrier name"/> <h:inputText id="b0_newPhoneCarrierName" value="#{pc_Configuration.newPhoneCarrierName}"/>
  <h:outputLabel for="b0_newPhoneCarrierEmailExtension" value="extension"/> <h:inputText id="b0_newPhoneCarrierEmailExtension" value="#{pc_Configuration.newPhoneCarrierEmailExtension}"/><br/>
  <h3>Schedules</h3>
  <h:panelGrid columns="6">
    <h:outputText value="Metrics index (#{pc_Configuration.metricsIntervalText})"/>
    <h:selectOneRadio id="b0_metricIntervalChoice" value="#{pc_Configuration.metricIntervalChoice}"><f:selectItem itemValue="0" itemLabel="every"/><f:selectItem itemValue="1" itemLabel="at"/></h:selectOneRadio>
    <h:inputText id="b0_metricIndexInterval" value="#{pc_Configuration.metricIndexInterval}" size="4"/>
    <h:selectOneMenu id="b0_metricIndexMenu" value="#{pc_Configuration.metricIndexMenu}"><f:selectItems value="#{pc_Configuration.timeValues}"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_metricIntDay" value="#{pc_Configuration.metricIntDay}"><f:selectItems value="#{pc_Configuration.daysOfWeekValues}"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_metricIntTime" value="#{pc_Configuration.metricIntTime}"><f:selectItems value="#{pc_Configuration.hourValues}"/></h:selectOneMenu>
    <h:outputText value="Subscriptions (#{pc_Configuration.subscriptionIntervalText})"/>
    <h:selectOneRadio id="b0_subscriptionIntervalChoice" value="#{pc_Configuration.subscriptionIntervalChoice}"><f:selectItem itemValue="0" itemLabel="every"/><f:selectItem itemValue="1" itemLabel="at"/></h:selectOneRadio>
    <h:inputText id="b0_subscriptionInterval" value="#{pc_Configuration.subscriptionInterval}" size="4"/>
    <h:selectOneMenu id="b0_subscriptionMenu" value="#{pc_Configuration.subscriptionMenu}"><f:selectItems value="#{pc_Configuration.timeValues}"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_subscriptionIntDay" value="#{pc_Configuration.subscriptionIntDay}"><f:selectItems value="#{pc_Configuration.daysOfWeekValues}"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_subscriptionIntTime" value="#{pc_Configuration.subscriptionIntTime}"><f:selectItems value="#{pc_Configuration.hourValues}"/></h:selectOneMenu>
    <h:outputText value="User information (#{pc_Configuration.configTimerIntervalText})"/>
    <h:selectOneRadio id="b0_userInfoIntervalChoice" value="#{pc_Configuration.userInfoIntervalChoice}"><f:selectItem itemValue="0" itemLabel="every"/><f:selectItem itemValue="1" itemLabel="at"/></h:selectOneRadio>
    <h:inputText id="b0_userInfoInterval" value="#{pc_Configuration.userInfoInterval}" size="4"/>
    <h:selectOneMenu id="b0_userInfoMenu" value="#{pc_Configuration.userInfoMenu}"><f:selectItems value="#{pc_Configuration.timeValues}"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_userInfoIntDay" value="#{pc_Configuration.userInfoIntDay}"><f:selectItems value="#{pc_Configuration.daysOfWeekValues}"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_userInfoIntTime" value="#{pc_Configuration.userInfoIntTime}"><f:selectItems value="#{pc_Configuration.hourValues}"/></h:selectOneMenu>
    <h:outputText value="Review notifications (#{pc_Configuration.reviewNotificationIntervalText})"/>
    <h:selectOneRadio id="b0_reviewNotificationIntervalChoice" value="#{pc_Configuration.reviewNotificationIntervalChoice}"><f:selectItem itemValue="0" itemLabel="every"/><f:selectItem itemValue="1" itemLabel="at"/></h:selectOneRadio>
    <h:inputText id="b0_reviewNotificationInterval" value="#{pc_Configuration.reviewNotificationInterval}" size="4"/>
    <h:selectOneMenu id="b0_reviewNotificationMenu" value="#{pc_Configuration.reviewNotificationMenu}"><f:selectItems value="#{pc_Configuration.timeValues}"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_reviewNotificationIntDay" value="#{pc_Configuration.reviewNotificationIntDay}"><f:selectItems value="#{pc_Configuration.daysOfWeekValues}"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_reviewNotificationIntTime" value="#{pc_Configuration.reviewNotificationIntTime}"><f:selectItems value="#{pc_Configuration.hourValues}"/></h:selectOneMenu>
    <h:outputText value="Artifact cache refresh (#{pc_Configuration.artifactCacheRefreshIntervalText})"/>
    <h:selectOneRadio id="b0_artifactCacheRefreshIntervalChoice" value="#{pc_Configuration.artifactCacheRefreshIntervalChoice}"><f:selectItem itemValue="0" itemLabel="every"/><f:selectItem itemValue="1" itemLabel="at"/></h:selectOneRadio>
    <h:inputText id="b0_artifactCacheRefreshInterval" value="#{pc_Configuration.artifactCacheRefreshInterval}" size="4"/>
    <h:selectOneMenu id="b0_artifactCacheRefreshMenu" value="#{pc_Configuration.artifactCacheRefreshMenu}"><f:selectItems value="#{pc_Configuration.timeValues}"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_artifactCacheRefreshIntDay" value="#{pc_Configuration.artifactCacheRefreshIntDay}"><f:selectItems value="#{pc_Configuration.daysOfWeekValues}"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_artifactCacheRefreshIntTime" value="#{pc_Configuration.artifactCacheRefreshIntTime}"><f:selectItems value="#{pc_Configuration.hourValues}"/></h:selectOneMenu>
  </h:panelGrid>
  <h3>Lifecycle server</h3>
  <h:dataTable id="b0_rtcConnectionErrorMessage" value="#{pc_Configuration.RTCConnectionErrorMessage}" var="row"><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:outputText value="Connected: #{pc_Configuration.RTCValid} #{pc_Configuration.RTCVersion}"/><br/>
  <h:outputLabel for="b0_rTCPath" value="Path"/> <h:inputText id="b0_rTCPath" value="#{pc_Configuration.RTCPath}" disabled="#{pc_Configuration.RTCDisabled}"/>
  <h:selectBooleanCheckbox id="b0_checkedRTC" value="#{pc_Configuration.checkedRTC}"/> <h:outputLabel for="b0_checkedRTC" value="#{pc_Configuration.suggestedRTCPath}"/><br/>
  <h:outputLabel for="b0_rTCUser" value="User"/> <h:inputText id="b0_rTCUser" value="#{pc_Configuration.RTCUser}"/><br/>
  <h:outputLabel for="b0_rTCPassword" value="Password"/> <h:inputSecret id="b0_rTCPassword" value="#{pc_Configuration.RTCPassword.value}" redisplay="true"/><br/>
  <h:outputLabel for="b0_rTCTimeout" value="Timeout (seconds)"/> <h:inputText id="b0_rTCTimeout" value="#{pc_Configuration.RTCTimeout}"/><br/>
  <h:selectBooleanCheckbox id="b0_rTCOverrideEnabled" value="#{pc_Configuration.RTCOverrideEnabled}"/> <h:outputLabel for="b0_rTCOverrideEnabled" value="Allow a new lifecycle server"/><br/>
  <h:selectBooleanCheckbox id="b0_rTCDisabled" value="#{pc_Configuration.RTCDisabled}"/> <h:outputLabel for="b0_rTCDisabled" value="Lifecycle server disabled"/><br/>
  <h3>Expertise location</h3>
  <h:selectBooleanCheckbox id="b0_lCDisabled" value="#{pc_Configuration.LCDisabled}"/> <h:outputLabel for="b0_lCDisabled" value="Disabled"/><br/>
  <h:outputLabel for="b0_lCPath" value="Path"/> <h:inputText id="b0_lCPath" value="#{pc_Configuration.LCPath}"/>
  <h:selectBooleanCheckbox id="b0_checkedLC" value="#{pc_Configuration.checkedLC}"/> <h:outputLabel for="b0_checkedLC" value="#{pc_Configuration.suggestedLCPath}"/><br/>
  <h:outputLabel for="b0_lCUser" value="User"/> <h:inputText id="b0_lCUser" value="#{pc_Configuration.LCUser}"/><br/>
  <h:outputLabel for="b0_lCPassword" value="Password"/> <h:inputSecret id="b0_lCPassword" value="#{pc_Configuration.LCPassword.value}" redisplay="true"/><br/>
  <h3>Custom user information</h3>
  <h:selectBooleanCheckbox id="b0_ramCustomUserSet" value="#{pc_Configuration.ramCustomUserSet}"/> <h:outputLabel for="b0_ramCustomUserSet" value="Custom user information on"/><br/>
  <h:outputLabel for="b0_ramCustomUserInfoClass" value="Class"/> <h:inputText id="b0_ramCustomUserInfoClass" value="#{pc_Configuration.ramCustomUserInfoClass}" size="60"/><br/>
  <h:outputLabel for="b0_ramCustomAdminUserID" value="Administrator user ID"/> <h:inputText id="b0_ramCustomAdminUserID" value="#{pc_Configuration.ramCustomAdminUserID}"/><br/>
  <h:dataTable id="b0_classConfiguration" value="#{pc_Configuration.classConfiguration}" var="row"><h:column><h:outputText value="#{row.configInfo.label}" title="#{row.configInfo.description}"/></h:column>
    <h:column><h:inputText id="value" value="#{row.value}" rendered="#{!row.passwordConfig}"/><h:inputSecret id="password" value="#{row.password.value}" rendered="#{row.passwordConfig}" redisplay="true"/></h:column></h:dataTable>
  <h:commandButton id="b0_doUpdateCustomUserClassConfiguration" value="Update the custom user settings" action="#{pc_Configuration.doUpdateCustomUserClassConfiguration}"/><br/>
  <h3>Defect-tracker server</h3>
  <h:selectOneRadio id="b0_cQJREStyle" value="#{pc_Configuration.CQJREStyle}"><f:selectItem itemValue="0" itemLabel="This server's Java"/><f:selectItem itemValue="1" itemLabel="Java in a folder"/><f:selectItem itemValue="2" itemLabel="Java named by a JNDI variable"/></h:selectOneRadio>
  <h:outputLabel for="b0_cQJRELocation" value="Java folder"/> <h:inputText id="b0_cQJRELocation" value="#{pc_Configuration.CQJRELocation}"/><br/>
  <h:dataTable id="b0_localPathMessages" value="#{pc_Configuration.localPathMessages}" var="row"><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_cQJNDIVarName" value="JNDI variable"/> <h:inputText id="b0_cQJNDIVarName" value="#{pc_Configuration.CQJNDIVarName}"/><br/>
  <h:dataTable id="b0_jndiVariableMessage" value="#{pc_Configuration.JNDIVariableMessage}" var="row"><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <%-- the access lists live in a table the migration to the current database version makes --%>
  <h:panelGroup id="b0_access" rendered="#{pc_Configuration.dbVersion == pc_Configuration.softwareVersion}">
  <h3>Download access</h3>
  <h:selectBooleanCheckbox id="b0_accessEnabled" value="#{pc_Configuration.accessEnabled}"/> <h:outputLabel for="b0_accessEnabled" value="Download limits on"/><br/>
  <h:selectBooleanCheckbox id="b0_autoResolved" value="#{pc_Configuration.autoResolved}"/> <h:outputLabel for="b0_autoResolved" value="Resolved automatically"/><br/>
  <h:outputLabel for="b0_warningThreshold" value="Warning threshold"/> <h:inputText id="b0_warningThreshold" value="#{pc_Configuration.warningThreshold}"/><br/>
  <h:outputLabel for="b0_blockThreshold" value="Block threshold"/> <h:inputText id="b0_blockThreshold" value="#{pc_Configuration.blockThreshold}"/><br/>
  <h:outputLabel for="b0_timePeriod" value="Time period"/> <h:inputText id="b0_timePeriod" value="#{pc_Configuration.timePeriod}"/><br/>
  <h:outputLabel for="b0_emailRecipients" value="Email recipients"/> <h:inputText id="b0_emailRecipients" value="#{pc_Configuration.emailRecipients}"/><br/>
  <h:outputLabel for="b0_email_warn_msg" value="Warning email"/> <h:inputTextarea id="b0_email_warn_msg" value="#{pc_Configuration.email_warn_msg}" rows="3" cols="60"/><br/>
  <h:outputLabel for="b0_email_block_msg" value="Block email"/> <h:inputTextarea id="b0_email_block_msg" value="#{pc_Configuration.email_block_msg}" rows="3" cols="60"/><br/>
  <h:dataTable id="b0_blackList" value="#{pc_Configuration.blackListUserWrapper}" var="row"><f:facet name="header"><h:outputText value="Black list"/></f:facet>
    <h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.email}"/></h:column><h:column><h:outputText value="#{row.downloadCount}"/></h:column><h:column><h:outputText value="#{row.creationTime}"/></h:column>
    <h:column><h:commandLink id="remove" value="Remove" action="#{pc_Configuration.removeUserFromBlackList}"><f:param name="userId" value="#{row.userId}"/></h:commandLink></h:column></h:dataTable>
  <h:dataTable id="b0_whiteList" value="#{pc_Configuration.whiteListUserWrapper}" var="row"><f:facet name="header"><h:outputText value="White list"/></f:facet>
    <h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.email}"/></h:column><h:column><h:outputText value="#{row.downloadCount}"/></h:column><h:column><h:outputText value="#{row.creationTime}"/></h:column>
    <h:column><h:commandLink id="remove" value="Remove" action="#{pc_Configuration.removeUserFromWhiteList}"><f:param name="userId1" value="#{row.userId}"/></h:commandLink></h:column></h:dataTable>
  <h:dataTable id="b0_userSearchResults" value="#{pc_Configuration.userSearchResults}" var="row" rendered="#{pc_Configuration.userSearchResults != null}"><f:facet name="header"><h:outputText value="Users found"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.description}"/></h:column></h:dataTable>
  <h:panelGroup rendered="#{pc_Configuration.userSearchResults != null}">
    <h:commandLink id="b0_doAddUsersToBlackList" value="Add to the black list" action="#{pc_Configuration.doAddUsersToBlackList}"><f:param name="searchHandler" value="black"/></h:commandLink>
    <h:commandLink id="b0_doRemoveUsersFromBlackList" value="Remove from the black list" action="#{pc_Configuration.doRemoveUsersFromBlackList}"><f:param name="searchHandler" value="black"/></h:commandLink>
    <h:commandLink id="b0_doAddUsersToWhiteList" value="Add to the white list" action="#{pc_Configuration.doAddUsersToWhiteList}"><f:param name="searchHandler" value="white"/></h:commandLink>
    <h:commandLink id="b0_doRemoveUsersFromWhiteList" value="Remove from the white list" action="#{pc_Configuration.doRemoveUsersFromWhiteList}"><f:param name="searchHandler" value="white"/></h:commandLink>
    <h:commandButton id="b0_resetWizard" value="Clear" action="#{pc_Configuration.resetWizard}"/><br/>
  </h:panelGroup>
  <h:outputLabel for="csvUpload" value="Users file (CSV)"/> <hx:fileupload id="csvUpload" binding="#{pc_Configuration.csvUpload}"/>
  <h:commandButton id="b0_doUploadFile" value="Upload users" action="#{pc_Configuration.doUploadFile}"/>
  <h:commandButton id="b0_dosyncLDAP" value="Check the lists against the user directory" action="#{pc_Configuration.dosyncLDAP}"/><br/>
  <h:outputLabel for="b0_columnName" value="Report columns"/> <h:selectManyListbox id="b0_columnName" value="#{pc_Configuration.columnName}"><f:selectItems value="#{pc_Configuration.columnNames}"/></h:selectManyListbox>
  <h:outputLabel for="b0_sqlQuery" value="Filter"/> <h:inputText id="b0_sqlQuery" value="#{pc_Configuration.sqlQuery}"/>
  <h:outputLabel for="b0_reportType" value="Format"/> <h:selectOneMenu id="b0_reportType" value="#{pc_Configuration.reportType}"><f:selectItems value="#{pc_Configuration.reportTypes}"/></h:selectOneMenu>
  <h:commandButton id="b0_doDownloadReportsFile" value="Download report" action="#{pc_Configuration.doDownloadReportsFile}"/><br/>
  </h:panelGroup>
  <h3>Service registry connections</h3>
  <h:dataTable id="b0_wsrrRepos" value="#{pc_Configuration.WSRRRepoTableEntries}" var="row"><f:facet name="header"><h:outputText value="#{pc_Configuration.WSRRReposCount} connections"/></f:facet>
    <h:column><h:graphicImage value="#{row.icon}"/> <h:outputLink value="#{row.editURL}"><h:outputText value="#{row.config.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.config.description}"/></h:column>
    <h:column><h:commandLink id="delete" value="Delete" action="#{pc_Configuration.doDeleteWSRRConnection}"><f:param name="dtid" value="#{row.config.id}"/></h:commandLink></h:column></h:dataTable>
  <h:commandButton id="b0_doAddConnectionAction" value="Add connection" action="#{pc_Configuration.doAddConnectionAction}"/>
  <h:commandButton id="b0_doDeleteWSRRConnections" value="Delete all connections" action="#{pc_Configuration.doDeleteWSRRConnections}"/><br/>
  <h:commandButton id="b0_doSaveConfiguration" value="Save" action="#{pc_Configuration.doSaveConfiguration}"/>
</h:panelGroup>
<h:panelGroup id="b1" layout="block">
  <h:outputLabel for="b1_remoteArtifactCacheTimeoutSeconds" value="Cache timeout of remote artifacts (seconds)"/> <h:inputText id="b1_remoteArtifactCacheTimeoutSeconds" value="#{pc_AdvancedConfiguration.remoteArtifactCacheTimeoutSeconds}"/><br/>
  <h:outputText value="Cache timeout of remote artifacts (milliseconds): "/><h:outputText id="b1_remoteArtifactCacheTimeoutMilliseconds" value="#{pc_AdvancedConfiguration.remoteArtifactCacheTimeoutMilliseconds}"/><br/>
  <h:outputLabel for="b1_stellentTimeoutMinutes" value="Document converter timeout (minutes)"/> <h:inputText id="b1_stellentTimeoutMinutes" value="#{pc_AdvancedConfiguration.stellentTimeoutMinutes}"/><br/>
  <h:outputText value="Document converter timeout (milliseconds): "/><h:outputText id="b1_stellentTimeoutMilliseconds" value="#{pc_AdvancedConfiguration.stellentTimeoutMilliseconds}"/><br/>
  <h:outputLabel for="b1_stellentMaxFileSize" value="Maximum file size of the document converter"/> <h:inputText id="b1_stellentMaxFileSize" value="#{pc_AdvancedConfiguration.stellentMaxFileSize}"/><br/>
  <h:outputLabel for="b1_searchCacheSize" value="Size of the search cache"/> <h:inputText id="b1_searchCacheSize" value="#{pc_AdvancedConfiguration.searchCacheSize}"/><br/>
  <h:outputLabel for="b1_tagCountLimit" value="Maximum number of tags"/> <h:inputText id="b1_tagCountLimit" value="#{pc_AdvancedConfiguration.tagCountLimit}"/><br/>
  <h:outputLabel for="b1_maxFacetCount" value="Maximum number of facets"/> <h:inputText id="b1_maxFacetCount" value="#{pc_AdvancedConfiguration.maxFacetCount}"/><br/>
  <h:outputLabel for="b1_indexReaderOpenInterval" value="Interval to open the index reader"/> <h:inputText id="b1_indexReaderOpenInterval" value="#{pc_AdvancedConfiguration.indexReaderOpenInterval}"/><br/>
  <h:outputLabel for="b1_assetIndexConcurrentThreads" value="Concurrent threads of the asset index"/> <h:inputText id="b1_assetIndexConcurrentThreads" value="#{pc_AdvancedConfiguration.assetIndexConcurrentThreads}"/><br/>
  <h:outputLabel for="b1_assetIndexerThreadPoolSize" value="Thread pool size of the asset index"/> <h:inputText id="b1_assetIndexerThreadPoolSize" value="#{pc_AdvancedConfiguration.assetIndexerThreadPoolSize}"/><br/>
  <h:outputLabel for="b1_artifactIndexConcurrentThreads" value="Concurrent threads of the artifact index"/> <h:inputText id="b1_artifactIndexConcurrentThreads" value="#{pc_AdvancedConfiguration.artifactIndexConcurrentThreads}"/><br/>
  <h:outputLabel for="b1_artifactIndexThreadPoolSize" value="Thread pool size of the artifact index"/> <h:inputText id="b1_artifactIndexThreadPoolSize" value="#{pc_AdvancedConfiguration.artifactIndexThreadPoolSize}"/><br/>
  <h:outputLabel for="b1_policyModDepth" value="Depth of policy changes"/> <h:inputText id="b1_policyModDepth" value="#{pc_AdvancedConfiguration.policyModDepth}"/><br/>
  <h:outputLabel for="b1_assetIndexSchedule" value="Schedule of the asset index"/> <h:inputText id="b1_assetIndexSchedule" value="#{pc_AdvancedConfiguration.assetIndexSchedule}"/><br/>
  <h:outputLabel for="b1_artifactIndexSchedule" value="Schedule of the artifact index"/> <h:inputText id="b1_artifactIndexSchedule" value="#{pc_AdvancedConfiguration.artifactIndexSchedule}"/><br/>
  <h:outputLabel for="b1_immediateNotificationSchedule" value="Schedule of immediate notifications"/> <h:inputText id="b1_immediateNotificationSchedule" value="#{pc_AdvancedConfiguration.immediateNotificationSchedule}"/><br/>
  <h:outputLabel for="b1_forumIndexSchedule" value="Schedule of the forum index"/> <h:inputText id="b1_forumIndexSchedule" value="#{pc_AdvancedConfiguration.forumIndexSchedule}"/><br/>
  <h:outputLabel for="b1_stellentOn" value="Document converter on"/> <h:selectBooleanCheckbox id="b1_stellentOn" value="#{pc_AdvancedConfiguration.stellentOn}"/><br/>
  <h:outputText value="Document converter status: "/><h:outputText id="b1_stellentStatus" value="#{pc_AdvancedConfiguration.stellentStatus}"/><br/>
  <h:outputLabel for="b1_jobServerOn" value="Job server on"/> <h:selectBooleanCheckbox id="b1_jobServerOn" value="#{pc_AdvancedConfiguration.jobServerOn}"/><br/>
  <h:outputLabel for="b1_externalServerProductionKeysEnabled" value="Production keys for the external server"/> <h:selectBooleanCheckbox id="b1_externalServerProductionKeysEnabled" value="#{pc_AdvancedConfiguration.externalServerProductionKeysEnabled}"/><br/>
  <h:outputLabel for="b1_externalServerDebugEnabled" value="Debug the external server"/> <h:selectBooleanCheckbox id="b1_externalServerDebugEnabled" value="#{pc_AdvancedConfiguration.externalServerDebugEnabled}"/><br/>
  <h:outputLabel for="b1_selectedArtifactIndexContentCharset" value="Character set of indexed artifact contents"/> <h:selectOneMenu id="b1_selectedArtifactIndexContentCharset" value="#{pc_AdvancedConfiguration.selectedArtifactIndexContentCharset}"><f:selectItems value="#{pc_AdvancedConfiguration.artifactIndexContentCharsets}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b1_selectedFacetCounterVersion" value="Facet counter version"/> <h:selectOneMenu id="b1_selectedFacetCounterVersion" value="#{pc_AdvancedConfiguration.selectedFacetCounterVersion}"><f:selectItems value="#{pc_AdvancedConfiguration.facetCounterVersions}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b1_ramLoggingLevel" value="Repository logging level"/> <h:inputText id="b1_ramLoggingLevel" value="#{pc_AdvancedConfiguration.ramLoggingLevel}"/><br/>
  <h:outputLabel for="b1_userLoggingLevel" value="User logging level"/> <h:inputText id="b1_userLoggingLevel" value="#{pc_AdvancedConfiguration.userLoggingLevel}"/><br/>
  <h:outputLabel for="b1_fsearchLoggingLevel" value="Search logging level"/> <h:inputText id="b1_fsearchLoggingLevel" value="#{pc_AdvancedConfiguration.fsearchLoggingLevel}"/><br/>
  <h:outputLabel for="b1_pagecodeLoggingLevel" value="Page logging level"/> <h:inputText id="b1_pagecodeLoggingLevel" value="#{pc_AdvancedConfiguration.pagecodeLoggingLevel}"/><br/>
  <h:outputLabel for="b1_loggersSerialized" value="Loggers"/> <h:inputText id="b1_loggersSerialized" value="#{pc_AdvancedConfiguration.loggersSerialized}"/><br/>
  <h:dataTable id="b1_otherLoggers" value="#{pc_AdvancedConfiguration.otherLoggers}" var="row"><f:facet name="header"><h:outputText value="Other loggers"/></f:facet><h:column><h:outputText value="#{row.logger}"/></h:column><h:column><h:inputText id="level" value="#{row.setLevel}"/></h:column></h:dataTable>
  <h:outputLabel for="b1_assetBuilderMenu" value="Asset index builder"/> <h:inputText id="b1_assetBuilderMenu" value="#{pc_AdvancedConfiguration.assetBuilderMenu}"/><br/>
  <h:outputLabel for="b1_artifactBuilderMenu" value="Artifact index builder"/> <h:inputText id="b1_artifactBuilderMenu" value="#{pc_AdvancedConfiguration.artifactBuilderMenu}"/><br/>
  <h:outputLabel for="b1_immediateNotificationBuilderMenu" value="Immediate notification builder"/> <h:inputText id="b1_immediateNotificationBuilderMenu" value="#{pc_AdvancedConfiguration.immediateNotificationBuilderMenu}"/><br/>
  <h:outputLabel for="b1_forumBuilderMenu" value="Forum index builder"/> <h:inputText id="b1_forumBuilderMenu" value="#{pc_AdvancedConfiguration.forumBuilderMenu}"/><br/>
  <h:outputLabel for="b1_cQServerEnabled" value="Defect-tracker server enabled"/> <h:selectBooleanCheckbox id="b1_cQServerEnabled" value="#{pc_AdvancedConfiguration.CQServerEnabled}"/><br/>
  <h:outputLabel for="b1_fuzzySearchEnabled" value="Fuzzy search"/> <h:selectBooleanCheckbox id="b1_fuzzySearchEnabled" value="#{pc_AdvancedConfiguration.fuzzySearchEnabled}"/><br/>
  <h:outputLabel for="b1_groupVersions" value="Group the versions of an asset"/> <h:selectBooleanCheckbox id="b1_groupVersions" value="#{pc_AdvancedConfiguration.groupVersions}"/><br/>
  <h:outputLabel for="b1_rTCOverrideEnabled" value="Allow a new lifecycle server"/> <h:selectBooleanCheckbox id="b1_rTCOverrideEnabled" value="#{pc_AdvancedConfiguration.RTCOverrideEnabled}"/><br/>
  <h:outputLabel for="b1_rTCProjectAreaOverride" value="Lifecycle server project area"/> <h:inputText id="b1_rTCProjectAreaOverride" value="#{pc_AdvancedConfiguration.RTCProjectAreaOverride}"/><br/>
  <h:outputLabel for="b1_searchRoleCache" value="Cache roles in searches"/> <h:selectBooleanCheckbox id="b1_searchRoleCache" value="#{pc_AdvancedConfiguration.searchRoleCache}"/><br/>
  <h:outputLabel for="b1_showStackTraceOnErrorPage" value="Show the stack trace on the error page"/> <h:selectBooleanCheckbox id="b1_showStackTraceOnErrorPage" value="#{pc_AdvancedConfiguration.showStackTraceOnErrorPage}"/><br/>
  <h:outputLabel for="b1_showUnknownErrorMessagesOnErrorPage" value="Show unknown error messages on the error page"/> <h:selectBooleanCheckbox id="b1_showUnknownErrorMessagesOnErrorPage" value="#{pc_AdvancedConfiguration.showUnknownErrorMessagesOnErrorPage}"/><br/>
  <h:outputLabel for="b1_xssFilterEnabled" value="Cross-site scripting filter on"/> <h:selectBooleanCheckbox id="b1_xssFilterEnabled" value="#{pc_AdvancedConfiguration.xssFilterEnabled}"/><br/>
  <h:outputLabel for="b1_downloadArtifactWarningEnabled" value="Warn before an artifact is downloaded"/> <h:selectBooleanCheckbox id="b1_downloadArtifactWarningEnabled" value="#{pc_AdvancedConfiguration.downloadArtifactWarningEnabled}"/><br/>
  <h:outputLabel for="b1_downloadContentLengthOverTwoGigabytesEnabled" value="Allow downloads over two gigabytes"/> <h:selectBooleanCheckbox id="b1_downloadContentLengthOverTwoGigabytesEnabled" value="#{pc_AdvancedConfiguration.downloadContentLengthOverTwoGigabytesEnabled}"/><br/>
  <h:outputLabel for="b1_communitiesPageHideNoaccess" value="Hide the communities a user cannot access on the communities page"/> <h:inputText id="b1_communitiesPageHideNoaccess" value="#{pc_AdvancedConfiguration.communitiesPageHideNoaccess}"/><br/>
  <h:outputLabel for="b1_displayAssetNameInPermissionRequests" value="Show the asset name in permission requests"/> <h:selectBooleanCheckbox id="b1_displayAssetNameInPermissionRequests" value="#{pc_AdvancedConfiguration.displayAssetNameInPermissionRequests}"/><br/>
  <h:outputLabel for="b1_synchronizedSearchEnabled" value="Synchronized search"/> <h:selectBooleanCheckbox id="b1_synchronizedSearchEnabled" value="#{pc_AdvancedConfiguration.synchronizedSearchEnabled}"/><br/>
  <h:dataTable id="b1_statementMessage" value="#{pc_AdvancedConfiguration.statementMessage}" var="row"><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:outputText value="Log folder of the external server: "/><h:outputText id="b1_externalServerLogLocation" value="#{pc_AdvancedConfiguration.externalServerLogLocation}"/><br/>
  <h:commandButton id="b1_doExportModel" value="Export the model" action="#{pc_AdvancedConfiguration.doExportModel}"/>
  <h:commandButton id="b1_doSaveConfiguration" value="Save configuration" action="#{pc_AdvancedConfiguration.doSaveConfiguration}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
