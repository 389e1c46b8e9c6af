<%-- The /admin/repository/modifyAttribute page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ModifyAttribute.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2>Modify attribute</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Edit: "/><h:outputText id="b0_edit" value="#{pc_ModifyAttribute.edit}"/><br/>
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_ModifyAttribute.attribute.name}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputText id="b0_description" value="#{pc_ModifyAttribute.attribute.description}"/><br/>
  <h:outputLabel for="b0_doAddValue" value="Add value"/> <h:inputText id="b0_doAddValue" value="#{pc_ModifyAttribute.doAddValue}"/><br/>
  <h:outputLabel for="b0_doAddLinkLabelToAdd" value="Add link label to add"/> <h:inputText id="b0_doAddLinkLabelToAdd" value="#{pc_ModifyAttribute.doAddLinkLabelToAdd}"/><br/>
  <h:outputLabel for="b0_doAddLinkURLToAdd" value="Add link urlto add"/> <h:inputText id="b0_doAddLinkURLToAdd" value="#{pc_ModifyAttribute.doAddLinkURLToAdd}"/><br/>
  <h:outputLabel for="b0_newValue" value="New value"/> <h:inputText id="b0_newValue" value="#{pc_ModifyAttribute.newValue}"/><br/>
  <h:outputLabel for="b0_newLinkURL" value="New link url"/> <h:inputText id="b0_newLinkURL" value="#{pc_ModifyAttribute.newLinkURL}"/><br/>
  <h:outputLabel for="b0_newLinkLabel" value="New link label"/> <h:inputText id="b0_newLinkLabel" value="#{pc_ModifyAttribute.newLinkLabel}"/><br/>
  <h:dataTable id="b0_valuesTable" binding="#{pc_ModifyAttribute.valuesTable}" var="row"><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Table index: "/><h:outputText id="b0_tableIndex" value="#{pc_ModifyAttribute.tableIndex}"/><br/>
  <h:outputText value="Can update: "/><h:outputText id="b0_canUpdate" value="#{pc_ModifyAttribute.canUpdate}"/><br/>
  <h:outputText value="A type: "/><h:outputText id="b0_aType" value="#{pc_ModifyAttribute.AType}"/><br/>
  <h:outputLabel for="b0_indexToRemove" value="Index to remove"/> <h:inputText id="b0_indexToRemove" value="#{pc_ModifyAttribute.indexToRemove}"/><br/>
  <h:outputText value="Show constraints panel: "/><h:outputText id="b0_showConstraintsPanel" value="#{pc_ModifyAttribute.showConstraintsPanel}"/><br/>
  <h:outputText value="Show text constraints panel: "/><h:outputText id="b0_showTextConstraintsPanel" value="#{pc_ModifyAttribute.showTextConstraintsPanel}"/><br/>
  <h:commandButton id="b0_doRevert" value="Revert" action="#{pc_ModifyAttribute.doRevert}"/>
  <h:commandButton id="b0_doUpdate" value="Update" action="#{pc_ModifyAttribute.doUpdate}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
