<%-- The /admin/repository/modifyLibrary page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ModifyLibrary.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_library}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block" rendered="#{pc_ModifyLibrary.schemaSetWrapper != null}">
  <h3><h:outputText value="#{pc_ModifyLibrary.pageTitle}"/></h3>
  <h:outputText value="#{pc_ModifyLibrary.pageDescription}" escape="false"/><br/>
  <h:panelGroup rendered="#{pc_ModifyLibrary.pendingLibrary}">
    <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_ModifyLibrary.schemaSetWrapper.name}"/><br/>
    <h:outputLabel for="b0_version" value="Version"/> <h:inputText id="b0_version" value="#{pc_ModifyLibrary.schemaSetWrapper.version}"/><br/>
    <h:outputLabel for="b0_description" value="Description"/> <h:inputTextarea id="b0_description" value="#{pc_ModifyLibrary.schemaSetWrapper.description}" rows="3" cols="60"/><br/>
  </h:panelGroup>
  <h:panelGroup rendered="#{!pc_ModifyLibrary.pendingLibrary}">
    <h:outputText value="#{pc_ModifyLibrary.schemaSetWrapper.libraryTitle}"/><br/>
    <h:outputText value="#{pc_ModifyLibrary.schemaSetWrapper.description}"/><br/>
    <h:outputText value="Enabled" rendered="#{pc_ModifyLibrary.schemaSetWrapper.loaded}"/><h:outputText value=" (changed since it was enabled)" rendered="#{pc_ModifyLibrary.schemaSetWrapper.modified}"/><br/>
    <h:outputLink id="b0_exportLink" value="#{pc_ModifyLibrary.exportLink}" rendered="#{pc_ModifyLibrary.viewOrImport}"><h:outputText value="Download the library"/></h:outputLink><br/>
  </h:panelGroup>
  <h:outputText value="Library id: #{pc_ModifyLibrary.schemaSetWrapper.id}"/><br/>
  <h:dataTable id="b0_loadSummaryMessages" value="#{pc_ModifyLibrary.schemaSetWrapper.loadSummaryMessages}" var="row"><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_types" value="#{pc_ModifyLibrary.schemaSetWrapper.types}" var="row"><f:facet name="header"><h:outputText value="#{pc_ModifyLibrary.assetTypesTabLabel}"/></f:facet>
    <h:column rendered="#{pc_ModifyLibrary.pendingLibrary}"><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column>
    <h:column><h:graphicImage value="#{row.image}" rendered="#{row.image != null}"/> <h:outputLink value="#{row.link}" rendered="#{row.link != null}"><h:outputText value="#{row.name}"/></h:outputLink><h:outputText value="#{row.name}" rendered="#{row.link == null}"/></h:column>
    <h:column><h:dataTable id="colliding" value="#{row.collidingLibraries}" var="library" rendered="#{row.colliding}"><h:column><h:outputText value="also in #{library.name}"/></h:column></h:dataTable></h:column>
    <h:column><h:commandLink id="remove" value="Remove" action="#{pc_ModifyLibrary.doRemoveAssetType}" rendered="#{pc_ModifyLibrary.pendingLibrary or pc_ModifyLibrary.viewOrImport}"><f:param name="tid" value="#{row.typeID}"/></h:commandLink></h:column>
  </h:dataTable>
  <h:dataTable id="b0_categorySchemas" value="#{pc_ModifyLibrary.schemaSetWrapper.categorySchemas}" var="row"><f:facet name="header"><h:outputText value="#{pc_ModifyLibrary.categorySchemasTabLabel}"/></f:facet>
    <h:column rendered="#{pc_ModifyLibrary.pendingLibrary}"><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column>
    <h:column><h:graphicImage value="#{row.image}" rendered="#{row.image != null}"/> <h:outputLink value="#{row.link}" rendered="#{row.link != null}"><h:outputText value="#{row.name}"/></h:outputLink><h:outputText value="#{row.name}" rendered="#{row.link == null}"/></h:column>
    <h:column><h:dataTable id="colliding" value="#{row.collidingLibraries}" var="library" rendered="#{row.colliding}"><h:column><h:outputText value="also in #{library.name}"/></h:column></h:dataTable></h:column>
    <h:column><h:commandLink id="remove" value="Remove" action="#{pc_ModifyLibrary.doRemoveCategorySchema}" rendered="#{pc_ModifyLibrary.pendingLibrary or pc_ModifyLibrary.viewOrImport}"><f:param name="uri" value="#{row.uri}"/></h:commandLink></h:column>
  </h:dataTable>
  <h:dataTable id="b0_attributes" value="#{pc_ModifyLibrary.schemaSetWrapper.attributes}" var="row"><f:facet name="header"><h:outputText value="#{pc_ModifyLibrary.assetAttributesTabLabel}"/></f:facet>
    <h:column rendered="#{pc_ModifyLibrary.pendingLibrary}"><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column>
    <h:column><h:graphicImage value="#{row.image}" rendered="#{row.image != null}"/> <h:outputLink value="#{row.link}" rendered="#{row.link != null}"><h:outputText value="#{row.name}"/></h:outputLink><h:outputText value="#{row.name}" rendered="#{row.link == null}"/></h:column>
    <h:column><h:dataTable id="colliding" value="#{row.collidingLibraries}" var="library" rendered="#{row.colliding}"><h:column><h:outputText value="also in #{library.name}"/></h:column></h:dataTable></h:column>
    <h:column><h:commandLink id="remove" value="Remove" action="#{pc_ModifyLibrary.doRemoveAssetAttribute}" rendered="#{pc_ModifyLibrary.pendingLibrary or pc_ModifyLibrary.viewOrImport}"><f:param name="uri" value="#{row.uri}"/></h:commandLink></h:column>
  </h:dataTable>
  <h:dataTable id="b0_relationships" value="#{pc_ModifyLibrary.schemaSetWrapper.relationships}" var="row"><f:facet name="header"><h:outputText value="#{pc_ModifyLibrary.relationshipsTabLabel}"/></f:facet>
    <h:column rendered="#{pc_ModifyLibrary.pendingLibrary}"><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column>
    <h:column><h:graphicImage value="#{row.image}" rendered="#{row.image != null}"/> <h:outputLink value="#{row.link}" rendered="#{row.link != null}"><h:outputText value="#{row.displayName}"/></h:outputLink><h:outputText value="#{row.displayName}" rendered="#{row.link == null}"/></h:column>
    <h:column><h:dataTable id="colliding" value="#{row.collidingLibraries}" var="library" rendered="#{row.colliding}"><h:column><h:outputText value="also in #{library.name}"/></h:column></h:dataTable></h:column>
    <h:column><h:commandLink id="remove" value="Remove" action="#{pc_ModifyLibrary.doRemoveAssetRelationship}" rendered="#{pc_ModifyLibrary.pendingLibrary or pc_ModifyLibrary.viewOrImport}"><f:param name="name" value="#{row.name}"/></h:commandLink></h:column>
  </h:dataTable>
  <h:dataTable id="b0_assets" value="#{pc_ModifyLibrary.schemaSetWrapper.assets}" var="row"><f:facet name="header"><h:outputText value="#{pc_ModifyLibrary.assetsTabLabel}"/></f:facet>
    <h:column rendered="#{pc_ModifyLibrary.pendingLibrary}"><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column>
    <h:column><h:graphicImage value="#{row.image}" rendered="#{row.image != null}"/> <h:outputLink value="#{row.link}" rendered="#{row.link != null}"><h:outputText value="#{row.name} #{row.version}"/></h:outputLink><h:outputText value="#{row.name} #{row.version}" rendered="#{row.link == null}"/></h:column>
    <h:column><h:dataTable id="colliding" value="#{row.collidingLibraries}" var="library" rendered="#{row.colliding}"><h:column><h:outputText value="also in #{library.name}"/></h:column></h:dataTable></h:column>
    <h:column><h:commandLink id="remove" value="Remove" action="#{pc_ModifyLibrary.doRemoveAsset}" rendered="#{pc_ModifyLibrary.pendingLibrary or pc_ModifyLibrary.viewOrImport}"><f:param name="removeId" value="#{row.id}"/><f:param name="removeVersion" value="#{row.version}"/></h:commandLink></h:column>
  </h:dataTable>
  <h:commandButton id="b0_doRemoveSelected" value="Remove the checked" action="#{pc_ModifyLibrary.doRemoveSelected}" rendered="#{pc_ModifyLibrary.pendingLibrary}"/><br/>
  <h:dataTable id="b0_allConflicts" value="#{pc_ModifyLibrary.schemaSetWrapper.allConflicts}" var="row" rendered="#{!empty pc_ModifyLibrary.schemaSetWrapper.allConflicts}"><f:facet name="header"><h:outputText value="Held by other libraries too"/></f:facet>
    <h:column><h:outputText value="#{row.name}: #{row.typesCount} asset types, #{row.categoriesCount} category schemas, #{row.attributesCount} attributes, #{row.relationshipsCount} relationship types, #{row.assetsCount} assets"/></h:column></h:dataTable>
  <h:dataTable id="b0_availableAssetTypes" value="#{pc_ModifyLibrary.availableAssetTypes}" var="row" rendered="#{pc_ModifyLibrary.pendingLibrary}"><f:facet name="header"><h:outputText value="Asset types"/></f:facet>
    <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/> <h:graphicImage value="#{row.image}"/> <h:outputText value="#{row.name}"/></h:column>
  </h:dataTable>
  <h:commandButton id="b0_doAddSelectedAssetTypes" value="Add the checked" action="#{pc_ModifyLibrary.doAddSelectedAssetTypes}" rendered="#{pc_ModifyLibrary.pendingLibrary}"/><br/>
  <h:dataTable id="b0_availableCategorySchemas" value="#{pc_ModifyLibrary.availableCategorySchemas}" var="row" rendered="#{pc_ModifyLibrary.pendingLibrary}"><f:facet name="header"><h:outputText value="Category schemas"/></f:facet>
    <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/> <h:graphicImage value="#{row.image}"/> <h:outputText value="#{row.name}"/></h:column>
  </h:dataTable>
  <h:commandButton id="b0_doAddSelectedCategorySchemas" value="Add the checked" action="#{pc_ModifyLibrary.doAddSelectedCategorySchemas}" rendered="#{pc_ModifyLibrary.pendingLibrary}"/><br/>
  <h:dataTable id="b0_availableAttributes" value="#{pc_ModifyLibrary.availableAttributes}" var="row" rendered="#{pc_ModifyLibrary.pendingLibrary}"><f:facet name="header"><h:outputText value="Attributes"/></f:facet>
    <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/> <h:graphicImage value="#{row.image}"/> <h:outputText value="#{row.name}"/></h:column>
  </h:dataTable>
  <h:commandButton id="b0_doAddSelectedAttributes" value="Add the checked" action="#{pc_ModifyLibrary.doAddSelectedAttributes}" rendered="#{pc_ModifyLibrary.pendingLibrary}"/><br/>
  <h:dataTable id="b0_availableRelationships" value="#{pc_ModifyLibrary.availableRelationships}" var="row" rendered="#{pc_ModifyLibrary.pendingLibrary}"><f:facet name="header"><h:outputText value="Relationship types"/></f:facet>
    <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/> <h:graphicImage value="#{row.image}"/> <h:outputText value="#{row.displayName}"/></h:column>
  </h:dataTable>
  <h:commandButton id="b0_doAddSelectedRelationships" value="Add the checked" action="#{pc_ModifyLibrary.doAddSelectedRelationships}" rendered="#{pc_ModifyLibrary.pendingLibrary}"/><br/>
  <h:commandButton id="b0_doEditAssets" value="Add assets" action="#{pc_ModifyLibrary.doEditAssets}" rendered="#{pc_ModifyLibrary.pendingLibrary}"/><br/>
  <h:panelGroup rendered="#{pc_ModifyLibrary.create}">
    <h:commandButton id="b0_doCreateSchemaSet" value="Create the library" action="#{pc_ModifyLibrary.doCreateSchemaSet}" disabled="#{!pc_ModifyLibrary.createLoadEnabled}"/>
    <h:commandButton id="b0_doExportSchemaSet" value="Export" action="#{pc_ModifyLibrary.doExportSchemaSet}"/>
  </h:panelGroup>
  <h:panelGroup rendered="#{pc_ModifyLibrary.viewOrImport}">
    <h:commandButton id="b0_doGotoLoadLibrary" value="Enable" action="#{pc_ModifyLibrary.doGotoLoadLibrary}" rendered="#{!pc_ModifyLibrary.schemaSetWrapper.loaded}"/>
    <h:commandButton id="b0_doGotoEnableDisassociateLibrary" value="Enable without a link to the library" action="#{pc_ModifyLibrary.doGotoEnableDisassociateLibrary}" rendered="#{!pc_ModifyLibrary.schemaSetWrapper.loaded}"/>
    <h:commandButton id="b0_doGotoDisassociateEnabledLibrary" value="Remove the link to the library" action="#{pc_ModifyLibrary.doGotoDisassociateEnabledLibrary}" rendered="#{pc_ModifyLibrary.schemaSetWrapper.loaded}"/>
    <h:commandButton id="b0_doGotoUnloadLibrary" value="Disable" action="#{pc_ModifyLibrary.doGotoUnloadLibrary}" rendered="#{pc_ModifyLibrary.schemaSetWrapper.loaded}"/>
    <h:commandButton id="b0_doGotoRevertLibrary" value="Revert" action="#{pc_ModifyLibrary.doGotoRevertLibrary}" rendered="#{pc_ModifyLibrary.schemaSetWrapper.loaded and pc_ModifyLibrary.schemaSetWrapper.modified}"/>
    <h:commandButton id="b0_doGotoCreateNewVersion" value="New version" action="#{pc_ModifyLibrary.doGotoCreateNewVersion}" rendered="#{pc_ModifyLibrary.schemaSetWrapper.loaded}"/>
    <h:commandButton id="b0_doImportUploadedLibrary" value="Done" action="#{pc_ModifyLibrary.doImportUploadedLibrary}" rendered="#{pc_ModifyLibrary.action == 'import'}"/>
  </h:panelGroup>
  <h:panelGroup rendered="#{pc_ModifyLibrary.action == 'load'}">
    <h:commandButton id="b0_doLoadLibrary" value="Enable" action="#{pc_ModifyLibrary.doLoadLibrary}" rendered="#{!pc_ModifyLibrary.schemaSetWrapper.colliding and !pc_ModifyLibrary.disassociateLibrary}"/>
    <h:commandButton id="b0_doLoadConflictLibrary" value="Enable and replace what other libraries hold" action="#{pc_ModifyLibrary.doLoadConflictLibrary}" rendered="#{pc_ModifyLibrary.schemaSetWrapper.colliding and !pc_ModifyLibrary.disassociateLibrary}"/>
    <h:commandButton id="b0_doDisassociateLibrary" value="Enable without a link to the library" action="#{pc_ModifyLibrary.doDisassociateLibrary}" rendered="#{pc_ModifyLibrary.disassociateLibrary}"/>
  </h:panelGroup>
  <h:commandButton id="b0_doDisassociateEnabledLibrary" value="Remove the link to the library" action="#{pc_ModifyLibrary.doDisassociateLibrary}" rendered="#{pc_ModifyLibrary.action == 'disassociateEnabled'}"/>
  <h:commandButton id="b0_doUnloadLibrary" value="Disable" action="#{pc_ModifyLibrary.doUnloadLibrary}" rendered="#{pc_ModifyLibrary.action == 'unload'}"/>
  <h:commandButton id="b0_doRevertLibrary" value="Revert" action="#{pc_ModifyLibrary.doRevertLibrary}" rendered="#{pc_ModifyLibrary.action == 'revert'}"/>
  <h:commandButton id="b0_doDeleteLibrary" value="Delete" action="#{pc_ModifyLibrary.doDeleteLibrary}" rendered="#{pc_ModifyLibrary.action == 'delete'}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_ModifyLibrary.doCancel}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
