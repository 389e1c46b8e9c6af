<%-- The /assetDetail/downloadArtifactWarning page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_DownloadArtifactWarning.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Download artifact warning</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_artifactDownloadUrl" value="Download address"/> <h:inputText id="b0_artifactDownloadUrl" value="#{pc_DownloadArtifactWarning.artifactDownloadUrl}"/><br/>
  <h:outputLabel for="b0_downloadId" value="Download ID"/> <h:inputText id="b0_downloadId" value="#{pc_DownloadArtifactWarning.downloadId}"/><br/>
  <h:outputText value="Artifact: "/><h:outputText id="b0_artifactName" value="#{pc_DownloadArtifactWarning.artifactName}"/><br/>
  <h:outputText id="b0_browserTitle" value="#{pc_DownloadArtifactWarning.browserTitle}"/><br/>
  <h:outputText id="b0_headerTitle" value="#{pc_DownloadArtifactWarning.headerTitle}"/><br/>
  <h:outputText id="b0_warningMessage" value="#{pc_DownloadArtifactWarning.warningMessage}"/><br/>
  <h:outputLabel for="b0_doNotShowWarningAgain" value="Do not show this warning again"/> <h:selectBooleanCheckbox id="b0_doNotShowWarningAgain" value="#{pc_DownloadArtifactWarning.doNotShowWarningAgain}"/><br/>
  <h:commandButton id="b0_doDownload" value="Download" action="#{pc_DownloadArtifactWarning.doDownload}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_DownloadArtifactWarning.doCancel}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
