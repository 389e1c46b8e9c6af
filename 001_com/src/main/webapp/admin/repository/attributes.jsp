<%-- The /admin/repository/attributes page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Attributes.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_attributes}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_clearAttributeValues" value="Clear attribute values"/> <h:inputText id="b0_clearAttributeValues" value="#{pc_Attributes.clearAttributeValues}"/><br/>
  <h:outputLabel for="b0_attributeIdToEdit" value="Attribute id to edit"/> <h:inputText id="b0_attributeIdToEdit" value="#{pc_Attributes.attributeIdToEdit}"/><br/>
  <h:outputText value="Edit create dialog infopop id: "/><h:outputText id="b0_editCreateDialogInfopopId" value="#{pc_Attributes.editCreateDialogInfopopId}"/><br/>
  <h:outputText value="Edit attribute: "/><h:outputText id="b0_editAttribute" value="#{pc_Attributes.editAttribute}"/><br/>
  <h:outputLabel for="b0_hiddenMultiSelect" value="Hidden multi select"/> <h:inputText id="b0_hiddenMultiSelect" value="#{pc_Attributes.hiddenMultiSelect}"/><br/>
  <h:outputText value="Show dialog: "/><h:outputText id="b0_showDialog" value="#{pc_Attributes.showDialog}"/><br/>
  <h:outputLabel for="b0_newAttributeType" value="New attribute type"/> <h:inputText id="b0_newAttributeType" value="#{pc_Attributes.newAttributeType}"/><br/>
  <h:commandButton id="b0_doUpdateAttribute" value="Update attribute" action="#{pc_Attributes.doUpdateAttribute}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
