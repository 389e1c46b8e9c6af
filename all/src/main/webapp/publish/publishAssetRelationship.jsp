<%-- The /publish/publishAssetRelationship page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.publish_wiz_associate}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_hiddenURL" value="Address to go to"/> <h:inputText id="b0_hiddenURL" value="#{publishAssetHandler.hiddenURL}"/><br/>
  <h:outputLabel for="b0_pageChanges" value="Changes on the page"/> <h:selectBooleanCheckbox id="b0_pageChanges" value="#{publishAssetHandler.pageChanges}"/><br/>
  <h:commandButton id="b0_doCancelAction" value="Cancel" action="#{publishAssetHandler.doCancelAction}"/>
  <h:commandButton id="b0_doFinishAction" value="Finish" action="#{publishAssetHandler.doFinishAction}"/>
</h:panelGroup>
<h:panelGroup id="b1" layout="block">
  <h:dataTable id="b1_suggestedRelationships" value="#{publishAssetHandler.publishAssetRelationship.suggestedRelationships}" var="row"><f:facet name="header"><h:outputText value="Suggested relationships"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.assetVersion}"/></h:column></h:dataTable>
  <h:outputText id="b1_helpText" value="#{publishAssetHandler.publishAssetRelationship.helpText}"/><br/>
  <h:dataTable id="b1_wsrrRelatedDocuments" value="#{publishAssetHandler.publishAssetRelationship.wsrrRelatedDocuments}" var="row"><f:facet name="header"><h:outputText value="Related documents in the service registry"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.type}"/></h:column><h:column><h:commandLink id="remove" value="Remove" action="#{publishAssetHandler.publishAssetRelationship.doRemoveDocument}"><f:param name="documentID" value="#{row.id}"/></h:commandLink></h:column></h:dataTable>
  <h:outputLabel for="b1_searchText" value="Search text"/> <h:inputTextarea id="b1_searchText" value="#{publishAssetHandler.publishAssetRelationship.searchText}" rows="3" cols="60"/><br/>
  <h:dataTable id="b1_searchResults" value="#{publishAssetHandler.publishAssetRelationship.searchResults}" var="row"><f:facet name="header"><h:outputText value="Search results"/></f:facet><h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.namespace}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column><h:column><h:outputText value="#{row.type}"/></h:column></h:dataTable>
  <h:outputLabel for="b1_singleSelect" value="Select one only"/> <h:inputText id="b1_singleSelect" value="#{publishAssetHandler.publishAssetRelationship.singleSelect}"/><br/>
  <h:dataTable id="b1_relatedDocumentIds" value="#{publishAssetHandler.publishAssetRelationship.relatedDocumentIds}" var="row"><f:facet name="header"><h:outputText value="IDs of related documents"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b1_suggestedRelationshipMessages" value="#{publishAssetHandler.publishAssetRelationship.suggestedRelationshipMessages}" var="row"><f:facet name="header"><h:outputText value="Messages about suggested relationships"/></f:facet><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:outputText value="Number of suggested relationships: "/><h:outputText id="b1_suggestedRelationshipCount" value="#{publishAssetHandler.publishAssetRelationship.suggestedRelationshipCount}"/><br/>
  <h:dataTable id="b1_filteredSuggestedRelationships" value="#{publishAssetHandler.publishAssetRelationship.filteredSuggestedRelationships}" var="row"><f:facet name="header"><h:outputText value="Suggested relationships found"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.assetVersion}"/></h:column><h:column><h:commandLink id="add" value="Add" action="#{publishAssetHandler.publishAssetRelationship.addSuggestedRelationship}"><f:param name="id" value="#{row.id}"/></h:commandLink></h:column></h:dataTable>
  <h:commandButton id="b1_doNextAction" value="Next" action="#{publishAssetHandler.publishAssetRelationship.doNextAction}"/>
  <h:commandButton id="b1_doBackAction" value="Back" action="#{publishAssetHandler.publishAssetRelationship.doBackAction}"/>
  <h:commandButton id="b1_doSearch" value="Search" action="#{publishAssetHandler.publishAssetRelationship.doSearch}"/>
  <h:commandButton id="b1_doAddRelatedDocuments" value="Add the related documents" action="#{publishAssetHandler.publishAssetRelationship.doAddRelatedDocuments}"/>
  <h:commandButton id="b1_addAllSuggestedRelationships" value="Add all suggested relationships" action="#{publishAssetHandler.publishAssetRelationship.addAllSuggestedRelationships}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
