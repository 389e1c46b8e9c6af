<%-- The /admin/group/roleEntitlements page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_RoleEntitlements.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_roles_permissions}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="inputName" value="Name"/> <h:inputText id="inputName" value="#{pc_RoleEntitlements.role.name}"/><br/>
  <h:outputLabel for="descriptionID" value="Description"/> <h:inputText id="descriptionID" value="#{pc_RoleEntitlements.role.description}" size="60"/><br/>
  <h:dataTable id="b0_allEntitlements" value="#{pc_RoleEntitlements.allEntitlements}" var="row"><f:facet name="header"><h:outputText value="Permissions"/></f:facet>
    <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}" disabled="#{row.disabled}"/></h:column>
    <h:column><h:outputText value="#{row.label}"/></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
  </h:dataTable>
  <h:panelGroup rendered="#{!pc_RoleEntitlements.noUpdateTests}">
    <h:selectOneRadio id="b0_andOr" value="#{pc_RoleEntitlements.testsRoot.andOr}" rendered="#{pc_RoleEntitlements.testEntriesCt > 1}"><f:selectItem itemValue="and" itemLabel="All of the conditions"/><f:selectItem itemValue="or" itemLabel="Any of the conditions"/></h:selectOneRadio>
    <h:dataTable id="b0_testEntries" value="#{pc_RoleEntitlements.testEntries}" var="row"><f:facet name="header"><h:outputText value="Asset conditions"/></f:facet>
      <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column>
      <h:column><h:outputText value="#{row.testTypeDisplayName}"/></h:column>
      <h:column><h:outputText value="#{row.notString}"/></h:column>
      <h:column><h:selectOneMenu value="#{row.selectedOption}" disabled="true"><f:selectItems value="#{row.typeOptions}"/></h:selectOneMenu></h:column>
    </h:dataTable>
    <h:commandButton id="b0_deleteRoleTests" value="Remove conditions" action="#{pc_RoleEntitlements.deleteRoleTests}" rendered="#{pc_RoleEntitlements.testEntriesCt > 0}"/><br/>
    <h:selectOneMenu id="b0_newNot" value="#{pc_RoleEntitlements.newTest.notString}"><f:selectItem itemValue="option_must_be" itemLabel="Must be"/><f:selectItem itemValue="option_must_not_be" itemLabel="Must not be"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_newOption" value="#{pc_RoleEntitlements.newTest.selectedOption}" converter="AssetTypeConverter" rendered="#{pc_RoleEntitlements.newTest.testType == 'role_test_asset_type'}"><f:selectItems value="#{pc_RoleEntitlements.newTest.typeOptions}"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_newTestTypecomponent" binding="#{pc_RoleEntitlements.newTestTypecomponent}"><f:selectItems value="#{pc_RoleEntitlements.testTypes}"/></h:selectOneMenu>
    <h:commandButton id="b0_addRoleTest" value="Add condition" action="#{pc_RoleEntitlements.addRoleTest}"/><br/>
    <h:selectOneRadio id="b0_ucAndOr" value="#{pc_RoleEntitlements.userClassTestsRoot.andOr}" rendered="#{pc_RoleEntitlements.userClassTestEntriesCt > 1}"><f:selectItem itemValue="and" itemLabel="All of the conditions"/><f:selectItem itemValue="or" itemLabel="Any of the conditions"/></h:selectOneRadio>
    <h:dataTable id="b0_userClassTestEntries" value="#{pc_RoleEntitlements.userClassTestEntries}" var="row"><f:facet name="header"><h:outputText value="User conditions"/></f:facet>
      <h:column><h:selectBooleanCheckbox id="selected" value="#{row.selected}"/></h:column>
      <h:column><h:outputText value="#{row.notString}"/></h:column>
      <h:column><h:outputText value="#{row.matchTypeString}"/></h:column>
      <h:column><h:outputText value="#{row.expression}"/></h:column>
    </h:dataTable>
    <h:commandButton id="b0_ucDeleteRoleTests" value="Remove user conditions" action="#{pc_RoleEntitlements.ucDeleteRoleTests}" rendered="#{pc_RoleEntitlements.userClassTestEntriesCt > 0}"/><br/>
    <h:selectOneMenu id="b0_ucNewNot" value="#{pc_RoleEntitlements.userClassNewTest.notString}"><f:selectItem itemValue="option_must_be" itemLabel="Must be"/><f:selectItem itemValue="option_must_not_be" itemLabel="Must not be"/></h:selectOneMenu>
    <h:selectOneMenu id="b0_ucNewMatch" value="#{pc_RoleEntitlements.userClassNewTest.matchType}" converter="StandardConverter"><f:selectItems value="#{pc_RoleEntitlements.userClassNewTest.matchTypes}"/></h:selectOneMenu>
    <h:inputText id="ucNew" value="#{pc_RoleEntitlements.userClassNewTest.expression}"/>
    <h:commandButton id="b0_ucAddRoleTest" value="Add user condition" action="#{pc_RoleEntitlements.ucAddRoleTest}"/><br/>
  </h:panelGroup>
  <h:commandButton id="b0_updateRole" value="Save" action="#{pc_RoleEntitlements.updateRole}"/>
  <h:commandButton id="b0_cancelUpdate" value="Cancel" action="#{pc_RoleEntitlements.cancelUpdate}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
