<%-- The /secure/bulkOperation page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_BulkOperation.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_bulk_operation}"/></h2>
<h:form id="form">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="ribbonItemInput" value="Ribbon item"/> <h:inputText id="ribbonItemInput" value="#{pc_BulkOperation.ribbonItem}"/><br/>
  <h:dataTable id="b0_assetsTable" binding="#{pc_BulkOperation.assetsTable}" value="#{pc_BulkOperation.uiAssets}" var="row"><h:column><h:selectBooleanCheckbox id="select"/></h:column><h:column><h:outputLink value="../assetDetail/index.faces"><f:param name="guid" value="#{row.id}"/><f:param name="v" value="#{row.version}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.version}"/></h:column><h:column><h:outputText value="#{row.type}"/></h:column><h:column><h:outputText value="#{row.group}"/></h:column><h:column><h:outputText value="#{row.stateName}"/></h:column><h:column><h:outputText value="#{row.validationMessages}"/></h:column></h:dataTable>
  <h:dataTable id="b0_assets" value="#{pc_BulkOperation.assets}" var="row"><f:facet name="header"><h:outputText value="Assets"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:dataTable id="b0_uiAssets" value="#{pc_BulkOperation.uiAssets}" var="row"><f:facet name="header"><h:outputText value="Assets shown"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_categoryReviewOverride" value="Skip the review for the category change"/> <h:selectBooleanCheckbox id="b0_categoryReviewOverride" value="#{pc_BulkOperation.categoryReviewOverride}"/><br/>
  <h:dataTable id="b0_schemas" value="#{pc_BulkOperation.schemas}" var="row"><f:facet name="header"><h:outputText value="Category schemas"/></f:facet><h:column><h:outputText value="#{row.schema.name}"/></h:column></h:dataTable>
  <h:outputLabel for="attributesSelect" value="Attribute"/> <h:selectOneMenu id="attributesSelect" value="#{pc_BulkOperation.selectedAttribute}" converter="AttributeConstraintConverter"><f:selectItems value="#{pc_BulkOperation.attributes}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_attributeValue" value="Attribute value" rendered="#{pc_BulkOperation.attributeToRender != null && !pc_BulkOperation.attributeToRender.restrictedValues}"/> <h:inputText id="b0_attributeValue" value="#{pc_BulkOperation.attributeToRender.unrestrictedAttributeValue}" rendered="#{pc_BulkOperation.attributeToRender != null && !pc_BulkOperation.attributeToRender.restrictedValues}"/><br/>
  <h:outputLabel for="b0_attributeReviewOverride" value="Skip the review for the attribute change"/> <h:selectBooleanCheckbox id="b0_attributeReviewOverride" value="#{pc_BulkOperation.attributeReviewOverride}"/><br/>
  <h:dataTable id="b0_noPermissionAssetsForModify" value="#{pc_BulkOperation.noPermissionAssetsForModify}" var="row"><f:facet name="header"><h:outputText value="Assets you may not modify"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:dataTable id="b0_noPermissionAssetsForPermissions" value="#{pc_BulkOperation.noPermissionAssetsForPermissions}" var="row"><f:facet name="header"><h:outputText value="Assets whose permissions you may not change"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:dataTable id="b0_noPermissionAssetsForDelete" value="#{pc_BulkOperation.noPermissionAssetsForDelete}" var="row"><f:facet name="header"><h:outputText value="Assets you may not delete"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:dataTable id="b0_noPermissionAssetsForDownload" value="#{pc_BulkOperation.noPermissionAssetsForDownload}" var="row"><f:facet name="header"><h:outputText value="Assets you may not download"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:dataTable id="b0_noPermissionAssetsForReviewOverride" value="#{pc_BulkOperation.noPermissionAssetsForReviewOverride}" var="row"><f:facet name="header"><h:outputText value="Assets whose review you may not skip"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:dataTable id="b0_assetsCannotSubmit" value="#{pc_BulkOperation.assetsCannotSubmit}" var="row"><f:facet name="header"><h:outputText value="Assets that cannot be submitted"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:dataTable id="b0_excludedAssetsForAssetType" value="#{pc_BulkOperation.excludedAssetsForAssetType}" var="row"><f:facet name="header"><h:outputText value="Assets left out for the asset type"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:dataTable id="b0_excludedAssetsForAttribute" value="#{pc_BulkOperation.excludedAssetsForAttribute}" var="row"><f:facet name="header"><h:outputText value="Assets left out for the attribute"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.version}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_selectedCommunity" value="Community"/> <h:selectOneMenu id="b0_selectedCommunity" value="#{pc_BulkOperation.selectedCommunity}" converter="ResourceGroupConverter"><f:selectItems value="#{pc_BulkOperation.communities}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_communityReviewOverride" value="Skip the review for the community change"/> <h:selectBooleanCheckbox id="b0_communityReviewOverride" value="#{pc_BulkOperation.communityReviewOverride}"/><br/>
  <h:outputLabel for="b0_assetTypeReviewOverride" value="Skip the review for the asset type change"/> <h:selectBooleanCheckbox id="b0_assetTypeReviewOverride" value="#{pc_BulkOperation.assetTypeReviewOverride}"/><br/>
  <h:outputLabel for="b0_selectedAssetType" value="Asset type"/> <h:selectOneMenu id="b0_selectedAssetType" value="#{pc_BulkOperation.selectedAssetType}" converter="AssetTypeConverter"><f:selectItems value="#{pc_BulkOperation.assetTypes}"/></h:selectOneMenu><br/>
  <h:dataTable id="b0_ownershipChanges" value="#{pc_BulkOperation.ownershipChanges}" var="row"><f:facet name="header"><h:outputText value="Ownership changes"/></f:facet><h:column><h:outputText value="#{row.user.name}"/></h:column><h:column><h:outputText value="#{row.countString}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_removedOwnerId" value="ID of the owner to remove"/> <h:inputText id="b0_removedOwnerId" value="#{pc_BulkOperation.removedOwnerId}"/><br/>
  <h:outputLabel for="b0_removedUserPermissionId" value="ID of the user permission to remove"/> <h:inputText id="b0_removedUserPermissionId" value="#{pc_BulkOperation.removedUserPermissionId}"/><br/>
  <h:dataTable id="b0_permissionChanges" value="#{pc_BulkOperation.permissionChanges}" var="row"><f:facet name="header"><h:outputText value="Permission changes"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:outputText value="#{row.permission}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_editAsUser" value="Edit as a user"/> <h:selectBooleanCheckbox id="b0_editAsUser" value="#{pc_BulkOperation.editAsUser}"/><br/>
  <h:outputLabel for="b0_nextPane" value="Next pane"/> <h:inputText id="b0_nextPane" value="#{pc_BulkOperation.nextPane}"/><br/>
  <h:outputLabel for="b0_pane" value="Pane"/> <h:inputText id="b0_pane" value="#{pc_BulkOperation.pane}"/><br/>
  <h:outputLabel for="b0_editID" value="ID to edit"/> <h:inputText id="b0_editID" value="#{pc_BulkOperation.editID}"/><br/>
  <h:dataTable id="b0_searchResults" value="#{pc_BulkOperation.searchResults}" var="row"><f:facet name="header"><h:outputText value="Search results"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:dataTable id="b0_targetUsers" value="#{pc_BulkOperation.targetUsers}" var="row"><f:facet name="header"><h:outputText value="Target users"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:dataTable id="b0_searchPermissions" value="#{pc_BulkOperation.searchPermissions}" var="row"><f:facet name="header"><h:outputText value="Search permissions"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_lockReason" value="Lock reason"/> <h:inputText id="b0_lockReason" value="#{pc_BulkOperation.lockReason}"/><br/>
  <h:commandButton id="b0_doDeleteSelectedAssets" value="Delete the selected assets" action="#{pc_BulkOperation.doDeleteSelectedAssets}"/>
  <h:commandButton id="b0_doDownloadSelectedAssets" value="Download the selected assets" action="#{pc_BulkOperation.doDownloadSelectedAssets}"/>
  <h:commandButton id="b0_doAddSelectedCategories" value="Add the selected categories" action="#{pc_BulkOperation.doAddSelectedCategories}"/>
  <h:commandButton id="b0_doRemoveSelectedCategories" value="Remove the selected categories" action="#{pc_BulkOperation.doRemoveSelectedCategories}"/>
  <h:commandButton id="b0_doReplaceWithSelectedCategories" value="Replace by the selected categories" action="#{pc_BulkOperation.doReplaceWithSelectedCategories}"/>
  <h:commandButton id="b0_doSetSelectedAssetsAttribute" value="Set the attribute of the selected assets" action="#{pc_BulkOperation.doSetSelectedAssetsAttribute}"/>
  <h:commandButton id="b0_doSetSelectedCommunity" value="Move to the selected community" action="#{pc_BulkOperation.doSetSelectedCommunity}"/>
  <h:commandButton id="b0_doSetSelectedAssetsAssetType" value="Set the asset type of the selected assets" action="#{pc_BulkOperation.doSetSelectedAssetsAssetType}"/>
  <h:commandButton id="b0_doRemoveSelectedAssets" value="Remove the selected assets" action="#{pc_BulkOperation.doRemoveSelectedAssets}"/>
  <h:commandButton id="b0_doSubmitForApproval" value="Submit for approval" action="#{pc_BulkOperation.doSubmitForApproval}"/>
  <h:commandButton id="b0_doCommitOwnershipChanges" value="Save the ownership changes" action="#{pc_BulkOperation.doCommitOwnershipChanges}"/>
  <h:commandButton id="b0_doCancelOwnershipChanges" value="Cancel the ownership changes" action="#{pc_BulkOperation.doCancelOwnershipChanges}"/>
  <h:commandButton id="b0_doCommitPermissionChanges" value="Save the permission changes" action="#{pc_BulkOperation.doCommitPermissionChanges}"/>
  <h:commandButton id="b0_doCancelPermissionChanges" value="Cancel the permission changes" action="#{pc_BulkOperation.doCancelPermissionChanges}"/>
  <h:commandButton id="b0_doLockSelectedAssets" value="Lock the selected assets" action="#{pc_BulkOperation.doLockSelectedAssets}"/>
  <h:commandButton id="b0_doUnlockSelectedAssets" value="Unlock the selected assets" action="#{pc_BulkOperation.doUnlockSelectedAssets}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
