<%-- The /admin/repository/modifyLibrary page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ModifyLibrary.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_library}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Action: "/><h:outputText id="b0_action" value="#{pc_ModifyLibrary.action}"/><br/>
  <h:outputText value="Schema set id: "/><h:outputText id="b0_schemaSetID" value="#{pc_ModifyLibrary.schemaSetID}"/><br/>
  <h:outputText value="Schema set version: "/><h:outputText id="b0_schemaSetVersion" value="#{pc_ModifyLibrary.schemaSetVersion}"/><br/>
  <h:outputText value="Tab id: "/><h:outputText id="b0_tabID" value="#{pc_ModifyLibrary.tabID}"/><br/>
  <h:outputText value="Disassociate library: "/><h:outputText id="b0_disassociateLibrary" value="#{pc_ModifyLibrary.disassociateLibrary}"/><br/>
  <h:outputLabel for="b0_create" value="Create"/> <h:selectBooleanCheckbox id="b0_create" value="#{pc_ModifyLibrary.create}"/><br/>
  <h:outputText value="View or import: "/><h:outputText id="b0_viewOrImport" value="#{pc_ModifyLibrary.viewOrImport}"/><br/>
  <h:outputText value="Asset types tab label: "/><h:outputText id="b0_assetTypesTabLabel" value="#{pc_ModifyLibrary.assetTypesTabLabel}"/><br/>
  <h:outputText value="Assets tab label: "/><h:outputText id="b0_assetsTabLabel" value="#{pc_ModifyLibrary.assetsTabLabel}"/><br/>
  <h:outputText value="Category schemas tab label: "/><h:outputText id="b0_categorySchemasTabLabel" value="#{pc_ModifyLibrary.categorySchemasTabLabel}"/><br/>
  <h:outputText value="Asset attributes tab label: "/><h:outputText id="b0_assetAttributesTabLabel" value="#{pc_ModifyLibrary.assetAttributesTabLabel}"/><br/>
  <h:outputText value="Relationships tab label: "/><h:outputText id="b0_relationshipsTabLabel" value="#{pc_ModifyLibrary.relationshipsTabLabel}"/><br/>
  <h:outputText value="Pending library: "/><h:outputText id="b0_pendingLibrary" value="#{pc_ModifyLibrary.pendingLibrary}"/><br/>
  <h:outputLink id="b0_exportLink" value="#{pc_ModifyLibrary.exportLink}" rendered="#{pc_ModifyLibrary.viewOrImport}"><h:outputText value="Export link"/></h:outputLink><br/>
  <h:dataTable id="b0_availableRelationships" value="#{pc_ModifyLibrary.availableRelationships}" var="row"><f:facet name="header"><h:outputText value="Available relationships"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_availableAttributes" value="#{pc_ModifyLibrary.availableAttributes}" var="row"><f:facet name="header"><h:outputText value="Available attributes"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_availableCategorySchemas" value="#{pc_ModifyLibrary.availableCategorySchemas}" var="row"><f:facet name="header"><h:outputText value="Available category schemas"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_availableAssetTypes" value="#{pc_ModifyLibrary.availableAssetTypes}" var="row"><f:facet name="header"><h:outputText value="Available asset types"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Create load enabled: "/><h:outputText id="b0_createLoadEnabled" value="#{pc_ModifyLibrary.createLoadEnabled}"/><br/>
  <h:outputText value="Page title: "/><h:outputText id="b0_pageTitle" value="#{pc_ModifyLibrary.pageTitle}"/><br/>
  <h:outputText value="Page description: "/><h:outputText id="b0_pageDescription" value="#{pc_ModifyLibrary.pageDescription}"/><br/>
  <h:commandButton id="b0_doExportSchemaSet" value="Export schema set" action="#{pc_ModifyLibrary.doExportSchemaSet}"/>
  <h:commandButton id="b0_doAddSelectedAssetTypes" value="Add selected asset types" action="#{pc_ModifyLibrary.doAddSelectedAssetTypes}"/>
  <h:commandButton id="b0_doCreateSchemaSet" value="Create schema set" action="#{pc_ModifyLibrary.doCreateSchemaSet}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_ModifyLibrary.doCancel}"/>
  <h:commandButton id="b0_doAddSelectedCategorySchemas" value="Add selected category schemas" action="#{pc_ModifyLibrary.doAddSelectedCategorySchemas}"/>
  <h:commandButton id="b0_doAddSelectedAttributes" value="Add selected attributes" action="#{pc_ModifyLibrary.doAddSelectedAttributes}"/>
  <h:commandButton id="b0_doAddSelectedRelationships" value="Add selected relationships" action="#{pc_ModifyLibrary.doAddSelectedRelationships}"/>
  <h:commandButton id="b0_doUnloadLibrary" value="Unload library" action="#{pc_ModifyLibrary.doUnloadLibrary}"/>
  <h:commandButton id="b0_doGotoLoadLibrary" value="Goto load library" action="#{pc_ModifyLibrary.doGotoLoadLibrary}"/>
  <h:commandButton id="b0_doGotoEnableDisassociateLibrary" value="Goto enable disassociate library" action="#{pc_ModifyLibrary.doGotoEnableDisassociateLibrary}"/>
  <h:commandButton id="b0_doGotoDisassociateEnabledLibrary" value="Goto disassociate enabled library" action="#{pc_ModifyLibrary.doGotoDisassociateEnabledLibrary}"/>
  <h:commandButton id="b0_doGotoUnloadLibrary" value="Goto unload library" action="#{pc_ModifyLibrary.doGotoUnloadLibrary}"/>
  <h:commandButton id="b0_doGotoRevertLibrary" value="Goto revert library" action="#{pc_ModifyLibrary.doGotoRevertLibrary}"/>
  <h:commandButton id="b0_doImportUploadedLibrary" value="Import uploaded library" action="#{pc_ModifyLibrary.doImportUploadedLibrary}"/>
  <h:commandButton id="b0_doDisassociateLibrary" value="Disassociate library" action="#{pc_ModifyLibrary.doDisassociateLibrary}"/>
  <h:commandButton id="b0_doLoadLibrary" value="Load library" action="#{pc_ModifyLibrary.doLoadLibrary}"/>
  <h:commandButton id="b0_doLoadConflictLibrary" value="Load conflict library" action="#{pc_ModifyLibrary.doLoadConflictLibrary}"/>
  <h:commandButton id="b0_doRevertLibrary" value="Revert library" action="#{pc_ModifyLibrary.doRevertLibrary}"/>
  <h:commandButton id="b0_doGotoCreateNewVersion" value="Goto create new version" action="#{pc_ModifyLibrary.doGotoCreateNewVersion}"/>
  <h:commandButton id="b0_doDeleteLibrary" value="Delete library" action="#{pc_ModifyLibrary.doDeleteLibrary}"/>
  <h:commandButton id="b0_doEditAssets" value="Edit assets" action="#{pc_ModifyLibrary.doEditAssets}"/>
  <h:commandButton id="b0_doRemoveAssetType" value="Remove asset type" action="#{pc_ModifyLibrary.doRemoveAssetType}"/>
  <h:commandButton id="b0_doRemoveCategorySchema" value="Remove category schema" action="#{pc_ModifyLibrary.doRemoveCategorySchema}"/>
  <h:commandButton id="b0_doRemoveAssetAttribute" value="Remove asset attribute" action="#{pc_ModifyLibrary.doRemoveAssetAttribute}"/>
  <h:commandButton id="b0_doRemoveAssetRelationship" value="Remove asset relationship" action="#{pc_ModifyLibrary.doRemoveAssetRelationship}"/>
  <h:commandButton id="b0_doRemoveAsset" value="Remove asset" action="#{pc_ModifyLibrary.doRemoveAsset}"/>
  <h:commandButton id="b0_doRemoveSelected" value="Remove selected" action="#{pc_ModifyLibrary.doRemoveSelected}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
