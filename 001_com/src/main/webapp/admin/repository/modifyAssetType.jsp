<%-- The /admin/repository/modifyAssetType page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_ModifyAssetType.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_types_definition}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Type id: "/><h:outputText id="b0_typeID" value="#{pc_ModifyAssetType.typeID}"/><br/>
  <h:outputText value="Global: "/><h:outputText id="b0_global" value="#{pc_ModifyAssetType.global}"/><br/>
  <h:outputLabel for="b0_selectedConditionSetIndex" value="Selected condition set index"/> <h:inputText id="b0_selectedConditionSetIndex" value="#{pc_ModifyAssetType.selectedConditionSetIndex}"/><br/>
  <h:outputLabel for="b0_deleteConditionSetIndex" value="Delete condition set index"/> <h:inputText id="b0_deleteConditionSetIndex" value="#{pc_ModifyAssetType.deleteConditionSetIndex}"/><br/>
  <h:outputLabel for="b0_duplicateConditionSetIndex" value="Duplicate condition set index"/> <h:inputText id="b0_duplicateConditionSetIndex" value="#{pc_ModifyAssetType.duplicateConditionSetIndex}"/><br/>
  <h:dataTable id="b0_allCategories" value="#{pc_ModifyAssetType.allCategories}" var="row"><f:facet name="header"><h:outputText value="All categories"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_selectedCategory" value="#{pc_ModifyAssetType.selectedCategory}" var="row"><f:facet name="header"><h:outputText value="Selected category"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="newSampleXMLFile" value="New sample xmlfile"/> <hx:fileupload id="newSampleXMLFile" binding="#{pc_ModifyAssetType.newSampleXMLFile}"/><br/>
  <h:outputLabel for="b0_showConstaintPanel" value="Show constaint panel"/> <h:inputText id="b0_showConstaintPanel" value="#{pc_ModifyAssetType.showConstaintPanel}"/><br/>
  <h:outputText value="Can update configuration: "/><h:outputText id="b0_canUpdateConfiguration" value="#{pc_ModifyAssetType.canUpdateConfiguration}"/><br/>
  <h:outputText value="Need to update: "/><h:outputText id="b0_needToUpdate" value="#{pc_ModifyAssetType.needToUpdate}"/><br/>
  <h:outputText value="Rows per page: "/><h:outputText id="b0_rowsPerPage" value="#{pc_ModifyAssetType.rowsPerPage}"/><br/>
  <h:outputText value="Community id: "/><h:outputText id="b0_communityId" value="#{pc_ModifyAssetType.communityId}"/><br/>
  <h:outputText value="Can update: "/><h:outputText id="b0_canUpdate" value="#{pc_ModifyAssetType.canUpdate}"/><br/>
  <h:dataTable id="b0_rolesWithTypeRestriction" value="#{pc_ModifyAssetType.rolesWithTypeRestriction}" var="row"><f:facet name="header"><h:outputText value="Roles with type restriction"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doAddCategoryCondition" value="Add category condition" action="#{pc_ModifyAssetType.doAddCategoryCondition}"/>
  <h:commandButton id="b0_doShowScoping" value="Show scoping" action="#{pc_ModifyAssetType.doShowScoping}"/>
  <h:commandButton id="b0_doShowConstaints" value="Show constaints" action="#{pc_ModifyAssetType.doShowConstaints}"/>
  <h:commandButton id="b0_doShowAutoCat" value="Show auto cat" action="#{pc_ModifyAssetType.doShowAutoCat}"/>
  <h:commandButton id="b0_doShowIndexRules" value="Show index rules" action="#{pc_ModifyAssetType.doShowIndexRules}"/>
  <h:commandButton id="b0_doEditXMLCategoryConstaint" value="Edit xmlcategory constaint" action="#{pc_ModifyAssetType.doEditXMLCategoryConstaint}"/>
  <h:commandButton id="b0_doDeleteXMLCategoryConstaint" value="Delete xmlcategory constaint" action="#{pc_ModifyAssetType.doDeleteXMLCategoryConstaint}"/>
  <h:commandButton id="b0_doCommitEditXMLCategoryConstaint" value="Commit edit xmlcategory constaint" action="#{pc_ModifyAssetType.doCommitEditXMLCategoryConstaint}"/>
  <h:commandButton id="b0_doDuplicateXMLCategoryConstaint" value="Duplicate xmlcategory constaint" action="#{pc_ModifyAssetType.doDuplicateXMLCategoryConstaint}"/>
  <h:commandButton id="b0_doAddXMLCategoryConstaint" value="Add xmlcategory constaint" action="#{pc_ModifyAssetType.doAddXMLCategoryConstaint}"/>
  <h:commandButton id="b0_doRevert" value="Revert" action="#{pc_ModifyAssetType.doRevert}"/>
  <h:commandButton id="b0_doUpdate" value="Update" action="#{pc_ModifyAssetType.doUpdate}"/>
  <h:commandButton id="b0_doUploadSampleXMLDocument" value="Upload sample xmldocument" action="#{pc_ModifyAssetType.doUploadSampleXMLDocument}"/>
  <h:commandButton id="b0_doParseSampleXMLDocument" value="Parse sample xmldocument" action="#{pc_ModifyAssetType.doParseSampleXMLDocument}"/>
  <h:commandButton id="b0_doTestConstraint" value="Test constraint" action="#{pc_ModifyAssetType.doTestConstraint}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
