<%-- The /publish/publishAssetClassify page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.publish_wiz_categorize}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_hiddenURL" value="Address to go to"/> <h:inputText id="b0_hiddenURL" value="#{publishAssetHandler.hiddenURL}"/><br/>
  <h:outputLabel for="b0_pageChanges" value="Changes on the page"/> <h:selectBooleanCheckbox id="b0_pageChanges" value="#{publishAssetHandler.pageChanges}"/><br/>
  <h:commandButton id="b0_doCancelAction" value="Cancel" action="#{publishAssetHandler.doCancelAction}"/>
  <h:commandButton id="b0_doFinishAction" value="Finish" action="#{publishAssetHandler.doFinishAction}"/>
</h:panelGroup>
<h:panelGroup id="b1" layout="block">
  <h:outputText id="b1_helpText" value="#{publishAssetHandler.publishAssetClassify.helpText}"/><br/>
  <h:dataTable id="b1_schemaWrappers" value="#{publishAssetHandler.publishAssetClassify.schemaWrappers}" var="row"><f:facet name="header"><h:outputText value="Category schemas"/></f:facet><h:column><h:outputText value="#{row.schema.name}"/></h:column></h:dataTable>
  <h:dataTable id="b1_confirmedCategories" value="#{publishAssetHandler.publishAssetClassify.confirmedCategories}" var="row"><f:facet name="header"><h:outputText value="Confirmed categories"/></f:facet><h:column><h:outputText value="#{row.schema}"/></h:column><h:column><h:dataTable id="categories" value="#{row.categories}" var="category"><h:column><h:outputText value="#{category}"/></h:column></h:dataTable></h:column></h:dataTable>
  <h:dataTable id="b1_appliedSchemas" value="#{publishAssetHandler.publishAssetClassify.appliedSchemas}" var="row"><f:facet name="header"><h:outputText value="Category schemas applied"/></f:facet><h:column><h:outputText value="#{row.schema.name}"/></h:column></h:dataTable>
  <h:dataTable id="b1_selectedClassifications" value="#{publishAssetHandler.publishAssetClassify.selectedClassifications}" var="row"><f:facet name="header"><h:outputText value="Selected categories"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:commandButton id="b1_doNextAction" value="Next" action="#{publishAssetHandler.publishAssetClassify.doNextAction}"/>
  <h:commandButton id="b1_doBackAction" value="Back" action="#{publishAssetHandler.publishAssetClassify.doBackAction}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
