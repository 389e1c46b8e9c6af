<%-- The /assetDetail/translation page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_Translation.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_translations}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="newFileArtifact" value="New file"/> <hx:fileupload id="newFileArtifact" binding="#{pc_Translation.newFileArtifact}"/><br/>
  <h:outputLabel for="b0_currentPath" value="Folder"/> <h:inputText id="b0_currentPath" value="#{pc_Translation.currentPath}"/><br/>
  <h:dataTable id="b0_translationFiles" value="#{pc_Translation.translationFiles}" var="row"><f:facet name="header"><h:outputText value="Translation files"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_charset" value="Character set"/> <h:inputText id="b0_charset" value="#{pc_Translation.charset}"/><br/>
  <h:commandButton id="b0_doFinishAction" value="Finish" action="#{pc_Translation.doFinishAction}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
