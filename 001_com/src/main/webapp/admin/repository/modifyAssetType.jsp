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
<ram:context name="pid" explicitValue="#{pc_ModifyAssetType.showConstaintPanel}"/>
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_ModifyAssetType.selectedType.name}" disabled="#{!pc_ModifyAssetType.canUpdate}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputTextarea id="b0_description" value="#{pc_ModifyAssetType.selectedType.description}" rows="3" cols="60" disabled="#{!pc_ModifyAssetType.canUpdate}"/><br/>
  <h:outputText value="Version: #{pc_ModifyAssetType.selectedType.version}" rendered="#{!pc_ModifyAssetType.selectedType.createType}"/><br/>
  <h:outputLabel for="b0_packageType" value="Package type"/> <h:selectOneMenu id="b0_packageType" value="#{pc_ModifyAssetType.selectedType.packageType}" disabled="#{!pc_ModifyAssetType.canUpdateConfiguration}"><f:selectItems value="#{pc_ModifyAssetType.packageTypes}"/></h:selectOneMenu><br/>
  <h:dataTable id="b0_libraries" value="#{pc_ModifyAssetType.selectedType.libraries}" var="row"><f:facet name="header"><h:outputText value="Libraries"/></f:facet><h:column><h:outputLink value="#{row.link}"><h:outputText value="#{row.displayName}"/></h:outputLink></h:column></h:dataTable>
  <h:dataTable id="b0_rolesWithTypeRestriction" value="#{pc_ModifyAssetType.rolesWithTypeRestriction}" var="row" rendered="#{!pc_ModifyAssetType.global}"><f:facet name="header"><h:outputText value="Roles with type restriction"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doShowScoping" value="Scope" action="#{pc_ModifyAssetType.doShowScoping}"/>
  <h:commandButton id="b0_doShowConstaints" value="Constraints" action="#{pc_ModifyAssetType.doShowConstaints}"/>
  <h:commandButton id="b0_doShowAutoCat" value="Categorization" action="#{pc_ModifyAssetType.doShowAutoCat}"/>
  <h:commandButton id="b0_doShowIndexRules" value="Index rules" action="#{pc_ModifyAssetType.doShowIndexRules}"/>
  <h:panelGroup id="b0_scoping" rendered="#{pc_ModifyAssetType.showConstaintPanel == 0}" layout="block">
    <h:selectBooleanCheckbox id="b0_restricted" value="#{pc_ModifyAssetType.selectedType.restricted}" rendered="#{pc_ModifyAssetType.global}"/> <h:outputLabel for="b0_restricted" value="Only in the communities checked below" rendered="#{pc_ModifyAssetType.global}"/><br/>
    <h:dataTable id="b0_communities" value="#{pc_ModifyAssetType.selectedType.communityTableEntries}" var="row">
      <h:column><h:panelGroup rendered="#{row.communityEntry1 != null}"><h:selectBooleanCheckbox id="c1" value="#{row.communityEntry1.communityChecked}"/> <h:graphicImage value="#{row.communityEntry1.communityImage}" title="#{row.communityEntry1.communityHoverText}"/> <h:outputText value="#{row.communityEntry1.community.name}"/></h:panelGroup></h:column>
      <h:column><h:panelGroup rendered="#{row.communityEntry2 != null}"><h:selectBooleanCheckbox id="c2" value="#{row.communityEntry2.communityChecked}"/> <h:graphicImage value="#{row.communityEntry2.communityImage}" title="#{row.communityEntry2.communityHoverText}"/> <h:outputText value="#{row.communityEntry2.community.name}"/></h:panelGroup></h:column>
      <h:column><h:panelGroup rendered="#{row.communityEntry3 != null}"><h:selectBooleanCheckbox id="c3" value="#{row.communityEntry3.communityChecked}"/> <h:graphicImage value="#{row.communityEntry3.communityImage}" title="#{row.communityEntry3.communityHoverText}"/> <h:outputText value="#{row.communityEntry3.community.name}"/></h:panelGroup></h:column>
    </h:dataTable>
    <h:selectOneRadio id="b0_categoryFilteringMode" value="#{pc_ModifyAssetType.schemaFilter.categoryFilteringMode}" disabled="#{!pc_ModifyAssetType.canUpdateConfiguration}"><f:selectItem itemValue="all" itemLabel="All category schemas"/><f:selectItem itemValue="subset" itemLabel="Only the schemas checked below"/></h:selectOneRadio>
    <h:dataTable id="b0_categoryFilters" value="#{pc_ModifyAssetType.schemaFilter.categoryFilters}" var="row">
      <h:column><h:panelGroup rendered="#{row.schema1 != null}"><h:selectBooleanCheckbox id="s1" value="#{row.selected1}"/> <h:outputText value="#{row.schema1.name}"/></h:panelGroup></h:column>
      <h:column><h:panelGroup rendered="#{row.schema2 != null}"><h:selectBooleanCheckbox id="s2" value="#{row.selected2}"/> <h:outputText value="#{row.schema2.name}"/></h:panelGroup></h:column>
      <h:column><h:panelGroup rendered="#{row.schema3 != null}"><h:selectBooleanCheckbox id="s3" value="#{row.selected3}"/> <h:outputText value="#{row.schema3.name}"/></h:panelGroup></h:column>
    </h:dataTable>
  </h:panelGroup>
  <h:panelGroup id="b0_constraints" rendered="#{pc_ModifyAssetType.showConstaintPanel == 1}" layout="block">
    <h:dataTable id="b0_artifactConstraints" binding="#{pc_ModifyAssetType.artifactFilter.artifactTable}" value="#{pc_ModifyAssetType.selectedType.artifactConstraints}" var="row"><f:facet name="header"><h:outputText value="Artifact constraints"/></f:facet>
      <h:column><h:outputText value="#{row.count} #{row.countType} #{row.matchType} #{row.type}"/></h:column>
      <h:column><h:commandLink id="remove" value="Remove"><f:setPropertyActionListener target="#{pc_ModifyAssetType.artifactFilter.doRemoveArtifactConstraint}" value="#{pc_ModifyAssetType.artifactFilter.tableIndex}"/></h:commandLink></h:column>
    </h:dataTable>
    <h:inputText id="b0_artifactNewCount" value="#{pc_ModifyAssetType.artifactFilter.newCount}" size="3"/>
    <h:selectOneMenu id="b0_artifactNewCountType" value="#{pc_ModifyAssetType.artifactFilter.newCountType}"><f:selectItem itemValue="or more" itemLabel="or more"/><f:selectItem itemValue="exactly" itemLabel="exactly"/><f:selectItem itemValue="or less" itemLabel="or less"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_artifactNewFormatType" value="#{pc_ModifyAssetType.artifactFilter.newFormatType}"><f:selectItem itemValue="format of" itemLabel="artifacts with the format"/><f:selectItem itemValue="label of" itemLabel="artifacts with the label"/><f:selectItem itemValue="file extension of" itemLabel="files with the extension"/><f:selectItem itemValue="filename of" itemLabel="files named"/></h:selectOneMenu>
    <h:inputText id="b0_artifactNewType" value="#{pc_ModifyAssetType.artifactFilter.newType}"/>
    <h:commandButton id="b0_doAddArtifactConstraint" value="Add artifact constraint"><f:setPropertyActionListener target="#{pc_ModifyAssetType.artifactFilter.doAddArtifactConstraint}" value="add"/></h:commandButton><br/>
    <h:dataTable id="b0_relationshipConstraints" binding="#{pc_ModifyAssetType.relationshipFilter.relationshipTable}" value="#{pc_ModifyAssetType.selectedType.UIRelationshipConstraints}" var="row"><f:facet name="header"><h:outputText value="Relationship constraints"/></f:facet>
      <h:column><h:outputText value="#{row.relationshipConstraint.count} #{row.relationshipConstraint.countType} #{row.displayName} #{row.assetTypeName}"/></h:column>
      <h:column><h:commandLink id="remove" value="Remove"><f:setPropertyActionListener target="#{pc_ModifyAssetType.relationshipFilter.doRemoveRelationshipConstraint}" value="#{pc_ModifyAssetType.relationshipFilter.tableIndex}"/></h:commandLink></h:column>
    </h:dataTable>
    <h:selectBooleanCheckbox id="b0_onlyTheseRelationships" value="#{pc_ModifyAssetType.relationshipFilter.onlyTheseRelationships}"/> <h:outputLabel for="b0_onlyTheseRelationships" value="Only these relationships"/><br/>
    <h:inputText id="b0_relationshipNewCount" value="#{pc_ModifyAssetType.relationshipFilter.newCount}" size="3"/>
    <h:selectOneMenu id="b0_relationshipNewCountType" value="#{pc_ModifyAssetType.relationshipFilter.newCountType}"><f:selectItem itemValue="or more" itemLabel="or more"/><f:selectItem itemValue="exactly" itemLabel="exactly"/><f:selectItem itemValue="or less" itemLabel="or less"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_selectedRelName" value="#{pc_ModifyAssetType.relationshipFilter.selectedRelName}"><f:selectItems value="#{pc_ModifyAssetType.relationshipFilter.relationshipList}"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_selectedTargetType" value="#{pc_ModifyAssetType.relationshipFilter.selectedTargetType}" converter="AssetTypeConverter"><f:selectItems value="#{pc_ModifyAssetType.relationshipFilter.targetTypes}"/></h:selectOneMenu>
    <h:commandButton id="b0_doAddRelationshipConstraint" value="Add relationship constraint" action="#{pc_ModifyAssetType.relationshipFilter.doAddRelationship}"><f:setPropertyActionListener target="#{pc_ModifyAssetType.relationshipFilter.doAddRelationshipConstraint}" value="add"/></h:commandButton>
    <h:commandButton id="b0_doFlipRelationship" value="Reverse the relationship"><f:setPropertyActionListener target="#{pc_ModifyAssetType.relationshipFilter.doAddRelationshipConstraint}" value="flip"/></h:commandButton><br/>
    <h:outputLabel for="b0_attributeConstraints" value="Attribute constraints (JSON)"/><br/>
    <h:inputTextarea id="b0_attributeConstraints" value="#{pc_ModifyAssetType.attributeConstraintSerialization}" rows="6" cols="80" disabled="#{!pc_ModifyAssetType.canUpdateConfiguration}"/><br/>
  </h:panelGroup>
  <h:panelGroup id="b0_autoCat" rendered="#{pc_ModifyAssetType.showConstaintPanel == 2}" layout="block">
    <h:dataTable id="b0_xmlCategoryConstraints" value="#{pc_ModifyAssetType.XMLCategoryConstaints}" var="row"><f:facet name="header"><h:outputText value="Categorization by XML content"/></f:facet>
      <h:column><h:outputText value="#{row.constraint.xpath} #{row.constraint.XMatchPattern}"/></h:column>
      <h:column><h:outputText value="#{row.fileTypes}"/></h:column>
      <h:column><h:dataTable value="#{row.categories}" var="category"><h:column><h:outputText value="#{category.displayName}"/></h:column></h:dataTable></h:column>
      <h:column><h:commandLink id="edit" value="Edit" action="#{pc_ModifyAssetType.doEditXMLCategoryConstaint}"><f:param name="selectedConditionSetIndex" value="#{row.index}"/></h:commandLink></h:column>
      <h:column><h:commandLink id="duplicate" value="Duplicate"><f:setPropertyActionListener target="#{pc_ModifyAssetType.duplicateConditionSetIndex}" value="#{row.index}"/></h:commandLink></h:column>
      <h:column><h:commandLink id="delete" value="Delete"><f:setPropertyActionListener target="#{pc_ModifyAssetType.deleteConditionSetIndex}" value="#{row.index}"/></h:commandLink></h:column>
    </h:dataTable>
    <h:commandButton id="b0_doAddXMLCategoryConstaint" value="Add a condition" action="#{pc_ModifyAssetType.doAddXMLCategoryConstaint}"/><br/>
    <h:panelGroup id="b0_current" rendered="#{pc_ModifyAssetType.currentXMLCategoryConstaint != null}" layout="block">
      <h:outputLabel for="b0_xpath" value="XPath"/> <h:inputText id="b0_xpath" value="#{pc_ModifyAssetType.currentXMLCategoryConstaint.constraint.xpath}" size="60"/><br/>
      <h:outputLabel for="b0_xMatchPattern" value="Value pattern"/> <h:inputText id="b0_xMatchPattern" value="#{pc_ModifyAssetType.currentXMLCategoryConstaint.constraint.XMatchPattern}"/><br/>
      <h:dataTable id="b0_fileTypes" value="#{pc_ModifyAssetType.currentXMLCategoryConstaint.constraint.artifactMatches}" var="row"><f:facet name="header"><h:outputText value="File extensions"/></f:facet><h:column><h:outputText value="#{row.matchPattern}"/></h:column>
        <h:column><h:commandLink id="delete" value="Delete"><f:setPropertyActionListener target="#{pc_ModifyAssetType.currentXMLCategoryConstaint.deleteFileType}" value="#{row.matchPattern}"/></h:commandLink></h:column></h:dataTable>
      <h:inputText id="b0_newFileType" value="#{pc_ModifyAssetType.currentXMLCategoryConstaint.newFileType}"/> <h:commandButton id="b0_doAddNewFileType" value="Add extension" action="#{pc_ModifyAssetType.currentXMLCategoryConstaint.doAddNewFileType}"/><br/>
      <h:dataTable id="b0_namespaceMappings" value="#{pc_ModifyAssetType.currentXMLCategoryConstaint.namespaceMappings}" var="row"><f:facet name="header"><h:outputText value="Namespaces"/></f:facet><h:column><h:outputText value="#{row.prefix}"/></h:column><h:column><h:outputText value="#{row.URI}"/></h:column>
        <h:column><h:commandLink id="delete" value="Delete"><f:setPropertyActionListener target="#{pc_ModifyAssetType.currentXMLCategoryConstaint.deleteNamespaceMappingPrefix}" value="#{row.prefix}"/></h:commandLink></h:column></h:dataTable>
      <h:inputText id="b0_newPrefix" value="#{pc_ModifyAssetType.currentXMLCategoryConstaint.newNamespaceMapping.prefix}" size="8"/> <h:inputText id="b0_newURI" value="#{pc_ModifyAssetType.currentXMLCategoryConstaint.newNamespaceMapping.URI}" size="50"/> <h:commandButton id="b0_doAddNewNamespaceMapping" value="Add namespace" action="#{pc_ModifyAssetType.currentXMLCategoryConstaint.doAddNewNamespaceMapping}"/><br/>
      <h:dataTable id="b0_categories" value="#{pc_ModifyAssetType.currentXMLCategoryConstaint.categories}" var="row"><f:facet name="header"><h:outputText value="Categories given"/></f:facet><h:column><h:outputText value="#{row.displayName}"/></h:column>
        <h:column><h:commandLink id="delete" value="Delete"><f:setPropertyActionListener target="#{pc_ModifyAssetType.currentXMLCategoryConstaint.deleteCategory}" value="#{row.id}"/></h:commandLink></h:column></h:dataTable>
      <h:dataTable id="b0_allCategories" value="#{pc_ModifyAssetType.allCategories}" var="row"><f:facet name="header"><h:outputText value="Categories"/></f:facet><h:column><h:outputText value="#{row.schema.name}"/>
        <h:dataTable id="categories" value="#{row.schema.categories}" var="category"><h:column><h:outputText value="#{category.name}"/>
          <h:dataTable id="subCategories" value="#{category.subCategories}" var="sub"><h:column><h:selectBooleanCheckbox id="set" value="#{sub.set}"/> <h:outputText value="#{sub.name}"/></h:column></h:dataTable>
        </h:column></h:dataTable>
      </h:column></h:dataTable>
      <h:commandButton id="b0_doAddCategoryCondition" value="Add the checked categories" action="#{pc_ModifyAssetType.doAddCategoryCondition}"/>
      <h:commandButton id="b0_doCommitEditXMLCategoryConstaint" value="Done" action="#{pc_ModifyAssetType.doCommitEditXMLCategoryConstaint}"/><br/>
      <h:outputLabel for="newSampleXMLFile" value="Sample XML document"/> <hx:fileupload id="newSampleXMLFile" binding="#{pc_ModifyAssetType.newSampleXMLFile}"/>
      <h:commandButton id="b0_doUploadSampleXMLDocument" value="Upload" action="#{pc_ModifyAssetType.doUploadSampleXMLDocument}"/>
      <h:outputText value="#{pc_ModifyAssetType.currentXMLCategoryConstaint.sampleFile.name}" rendered="#{pc_ModifyAssetType.currentXMLCategoryConstaint.sampleFile != null}"/>
      <h:commandButton id="b0_doDeleteSample" value="Remove sample" rendered="#{pc_ModifyAssetType.currentXMLCategoryConstaint.sampleFile != null}"><f:setPropertyActionListener target="#{pc_ModifyAssetType.currentXMLCategoryConstaint.deleteSample}" value="delete"/></h:commandButton>
      <h:commandButton id="b0_doParseSampleXMLDocument" value="Show the document's namespaces" action="#{pc_ModifyAssetType.doParseSampleXMLDocument}"/>
      <h:commandButton id="b0_doTestConstraint" value="Test" action="#{pc_ModifyAssetType.doTestConstraint}"/><br/>
      <h:outputText value="#{pc_ModifyAssetType.currentXMLCategoryConstaint.XMLConstraintTestResults}" escape="false"/>
    </h:panelGroup>
  </h:panelGroup>
  <h:panelGroup id="b0_indexRules" rendered="#{pc_ModifyAssetType.showConstaintPanel == 3}" layout="block">
    <h:dataTable id="b0_rules" value="#{pc_ModifyAssetType.rules}" var="row"><f:facet name="header"><h:outputText value="#{pc_ModifyAssetType.ruleCount} index rules"/></f:facet>
      <h:column><h:commandLink id="edit" value="#{row.name}" action="#{pc_ModifyAssetType.doEditRule}"><f:param name="rid" value="#{row.id}"/><f:param name="type" value="#{row.typeId}"/></h:commandLink></h:column>
      <h:column><h:outputText value="#{row.description}"/></h:column><h:column><h:outputText value="#{row.type}"/></h:column>
      <h:column><h:commandLink id="delete" value="Delete" action="#{pc_ModifyAssetType.doDeleteIndexRule}"><f:param name="rid" value="#{row.id}"/></h:commandLink></h:column>
    </h:dataTable>
    <h:selectOneMenu id="b0_selectedRuleType" value="#{pc_ModifyAssetType.selectedRuleType}"><f:selectItems value="#{pc_ModifyAssetType.ruleTypes}"/></h:selectOneMenu>
    <h:commandButton id="b0_doCreateRule" value="Create a rule" action="#{pc_ModifyAssetType.doCreateRule}"/>
    <h:commandButton id="b0_doRevertIndexRules" value="Revert the rules" action="#{pc_ModifyAssetType.doRevertIndexRules}"/><br/>
  </h:panelGroup>
  <h:commandButton id="b0_doUpdate" value="Save" action="#{pc_ModifyAssetType.doUpdate}" rendered="#{pc_ModifyAssetType.canUpdate}"/>
  <h:commandButton id="b0_doRevert" value="Cancel" action="#{pc_ModifyAssetType.doRevert}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
