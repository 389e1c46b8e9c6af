<%-- The /admin/group/communityModifyCategory page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ModifyCategory.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_schemas_catagory}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Schema name: "/><h:outputText id="b0_schemaName" value="#{pc_ModifyCategory.schemaName}"/><br/>
  <h:outputText value="Schema description: "/><h:outputText id="b0_schemaDescription" value="#{pc_ModifyCategory.schemaDescription}"/><br/>
  <h:outputText value="Schema param: "/><h:outputText id="b0_schemaParam" value="#{pc_ModifyCategory.schemaParam}"/><br/>
  <h:outputText value="Create: "/><h:outputText id="b0_create" value="#{pc_ModifyCategory.create}"/><br/>
  <h:outputText value="Global: "/><h:outputText id="b0_global" value="#{pc_ModifyCategory.global}"/><br/>
  <h:outputText value="Show dialog: "/><h:outputText id="b0_showDialog" value="#{pc_ModifyCategory.showDialog}"/><br/>
  <h:outputText value="Can update: "/><h:outputText id="b0_canUpdate" value="#{pc_ModifyCategory.canUpdate}"/><br/>
  <h:outputText value="O kbutton text: "/><h:outputText id="b0_oKButtonText" value="#{pc_ModifyCategory.OKButtonText}"/><br/>
  <h:outputText value="Community id: "/><h:outputText id="b0_communityId" value="#{pc_ModifyCategory.communityId}"/><br/>
  <h:outputLabel for="b0_editFieldType" value="Edit field type"/> <h:inputText id="b0_editFieldType" value="#{pc_ModifyCategory.editFieldType}"/><br/>
  <h:outputText value="Restricted: "/><h:outputText id="b0_restricted" value="#{pc_ModifyCategory.restricted}"/><br/>
  <h:dataTable id="b0_communityTableEntries" value="#{pc_ModifyCategory.communityTableEntries}" var="row"><f:facet name="header"><h:outputText value="#{msg.navigation_communities}"/></f:facet><h:column><h:selectBooleanCheckbox id="checked1" value="#{row.communityEntry1.communityChecked}" rendered="#{row.communityEntry1 != null}"/> <h:outputText value="#{row.communityEntry1.community.name}"/></h:column><h:column><h:selectBooleanCheckbox id="checked2" value="#{row.communityEntry2.communityChecked}" rendered="#{row.communityEntry2 != null}"/> <h:outputText value="#{row.communityEntry2.community.name}"/></h:column><h:column><h:selectBooleanCheckbox id="checked3" value="#{row.communityEntry3.communityChecked}" rendered="#{row.communityEntry3 != null}"/> <h:outputText value="#{row.communityEntry3.community.name}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_ModifyCategory.doCancel}"/>
  <h:commandButton id="b0_doUpdate" value="Update" action="#{pc_ModifyCategory.doUpdate}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
