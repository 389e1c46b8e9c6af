<%-- The /publish/publishAssetFile page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.publish_wiz_attach}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_hiddenURL" value="Address to go to"/> <h:inputText id="b0_hiddenURL" value="#{publishAssetHandler.hiddenURL}"/><br/>
  <h:outputLabel for="b0_pageChanges" value="Changes on the page"/> <h:selectBooleanCheckbox id="b0_pageChanges" value="#{publishAssetHandler.pageChanges}"/><br/>
  <h:commandButton id="b0_doCancelAction" value="Cancel" action="#{publishAssetHandler.doCancelAction}"/>
  <h:commandButton id="b0_doFinishAction" value="Finish" action="#{publishAssetHandler.doFinishAction}"/>
</h:panelGroup>
<h:panelGroup id="b1" layout="block">
  <h:dataTable id="b1_artifacts" value="#{publishAssetHandler.publishAssetFile.artifacts}" var="row"><f:facet name="header"><h:outputText value="Artifacts"/></f:facet><h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column><h:column><h:outputText value="#{row.artifact.path}"/></h:column><h:column><h:outputText value="#{row.artifact.name}"/></h:column></h:dataTable>
  <h:dataTable id="b1_selectableArtifacts" value="#{publishAssetHandler.publishAssetFile.selectableArtifacts}" var="row"><f:facet name="header"><h:outputText value="Artifacts that can be selected"/></f:facet><h:column><h:outputText value="#{row.artifact.name}"/></h:column></h:dataTable>
  <h:outputText id="b1_helpText" value="#{publishAssetHandler.publishAssetFile.helpText}"/><br/>
  <h:dataTable id="b1_selectedArtifacts" value="#{publishAssetHandler.publishAssetFile.selectedArtifacts}" var="row"><f:facet name="header"><h:outputText value="Selected artifacts"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:commandButton id="b1_doNextAction" value="Next" action="#{publishAssetHandler.publishAssetFile.doNextAction}"/>
  <h:commandButton id="b1_doBackAction" value="Back" action="#{publishAssetHandler.publishAssetFile.doBackAction}"/>
  <h:commandButton id="b1_doFinishAction" value="Finish" action="#{publishAssetHandler.publishAssetFile.doFinishAction}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
