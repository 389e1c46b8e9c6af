<%-- The /admin/repository/indexConfiguration page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_IndexConfiguration.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Index configuration</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_indexScoreAssetPopularity" value="Score by the asset's popularity"/> <h:inputText id="b0_indexScoreAssetPopularity" value="#{pc_IndexConfiguration.indexScoreAssetPopularity}"/><br/>
  <h:outputLabel for="b0_indexScoreAssetDate" value="Score by the asset's date"/> <h:inputText id="b0_indexScoreAssetDate" value="#{pc_IndexConfiguration.indexScoreAssetDate}"/><br/>
  <h:outputLabel for="b0_indexScoreAssetVersion" value="Score by the asset's version"/> <h:inputText id="b0_indexScoreAssetVersion" value="#{pc_IndexConfiguration.indexScoreAssetVersion}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetTagFacet" value="Weight of the asset's tags in the index"/> <h:inputText id="b0_indexBoostAssetTagFacet" value="#{pc_IndexConfiguration.indexBoostAssetTagFacet}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetName" value="Weight of the asset's name in the index"/> <h:inputText id="b0_indexBoostAssetName" value="#{pc_IndexConfiguration.indexBoostAssetName}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetGuid" value="Weight of the asset's ID in the index"/> <h:inputText id="b0_indexBoostAssetGuid" value="#{pc_IndexConfiguration.indexBoostAssetGuid}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetVersion" value="Weight of the asset's version in the index"/> <h:inputText id="b0_indexBoostAssetVersion" value="#{pc_IndexConfiguration.indexBoostAssetVersion}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetShortDescription" value="Weight of the asset's short description in the index"/> <h:inputTextarea id="b0_indexBoostAssetShortDescription" value="#{pc_IndexConfiguration.indexBoostAssetShortDescription}" rows="3" cols="60"/><br/>
  <h:outputLabel for="b0_indexBoostAssetDescription" value="Weight of the asset's description in the index"/> <h:inputTextarea id="b0_indexBoostAssetDescription" value="#{pc_IndexConfiguration.indexBoostAssetDescription}" rows="3" cols="60"/><br/>
  <h:outputLabel for="b0_indexBoostAssetOwners" value="Weight of the asset's owners in the index"/> <h:inputText id="b0_indexBoostAssetOwners" value="#{pc_IndexConfiguration.indexBoostAssetOwners}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetState" value="Weight of the asset's state in the index"/> <h:inputText id="b0_indexBoostAssetState" value="#{pc_IndexConfiguration.indexBoostAssetState}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetLastModifier" value="Weight of the asset's last modifier in the index"/> <h:inputText id="b0_indexBoostAssetLastModifier" value="#{pc_IndexConfiguration.indexBoostAssetLastModifier}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetSubmitter" value="Weight of the asset's submitter in the index"/> <h:inputText id="b0_indexBoostAssetSubmitter" value="#{pc_IndexConfiguration.indexBoostAssetSubmitter}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetCustomAttributeNames" value="Weight of the asset's attribute names in the index"/> <h:inputText id="b0_indexBoostAssetCustomAttributeNames" value="#{pc_IndexConfiguration.indexBoostAssetCustomAttributeNames}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetCustomAttributeValues" value="Weight of the asset's attribute values in the index"/> <h:inputText id="b0_indexBoostAssetCustomAttributeValues" value="#{pc_IndexConfiguration.indexBoostAssetCustomAttributeValues}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetCommunity" value="Weight of the asset's community in the index"/> <h:inputText id="b0_indexBoostAssetCommunity" value="#{pc_IndexConfiguration.indexBoostAssetCommunity}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetType" value="Weight of the asset's type in the index"/> <h:inputText id="b0_indexBoostAssetType" value="#{pc_IndexConfiguration.indexBoostAssetType}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetClassifications" value="Weight of the asset's categories in the index"/> <h:inputText id="b0_indexBoostAssetClassifications" value="#{pc_IndexConfiguration.indexBoostAssetClassifications}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetRelationshipTypes" value="Weight of the asset's relationship types in the index"/> <h:inputText id="b0_indexBoostAssetRelationshipTypes" value="#{pc_IndexConfiguration.indexBoostAssetRelationshipTypes}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetRelationshipNames" value="Weight of the asset's relationship names in the index"/> <h:inputText id="b0_indexBoostAssetRelationshipNames" value="#{pc_IndexConfiguration.indexBoostAssetRelationshipNames}"/><br/>
  <h:outputLabel for="b0_indexBoostAssetArtifactNames" value="Weight of the asset's artifact names in the index"/> <h:inputText id="b0_indexBoostAssetArtifactNames" value="#{pc_IndexConfiguration.indexBoostAssetArtifactNames}"/><br/>
  <h:dataTable id="b0_statementMessage" value="#{pc_IndexConfiguration.statementMessage}" var="row"><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doSaveConfiguration" value="Save configuration" action="#{pc_IndexConfiguration.doSaveConfiguration}"/>
  <h:commandButton id="b0_doRestoreDefaultConfiguration" value="Restore the default configuration" action="#{pc_IndexConfiguration.doRestoreDefaultConfiguration}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
