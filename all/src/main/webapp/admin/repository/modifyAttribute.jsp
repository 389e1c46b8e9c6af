<%-- The /admin/repository/modifyAttribute page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ModifyAttribute.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Modify attribute</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <ram:context name="atype" defaultValue="#{pc_ModifyAttribute.AType}" rendered="#{empty param['atype'] and !pc_ModifyAttribute.edit}"/>
  <h:outputText value="Type: "/><h:outputText id="b0_type" value="#{pc_ModifyAttribute.attribute.typeUIString}"/><br/>
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_ModifyAttribute.attribute.name}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputText id="b0_description" value="#{pc_ModifyAttribute.attribute.description}" size="60"/><br/>
  <h:outputLabel for="b0_multiSelect" value="More than one value"/> <h:selectBooleanCheckbox id="b0_multiSelect" value="#{pc_ModifyAttribute.attribute.multiSelect}"/><br/>
  <h:panelGroup rendered="#{pc_ModifyAttribute.attribute.showPresetValues}"><h:outputLabel for="b0_usePresetValues" value="Values from a list"/> <h:selectBooleanCheckbox id="b0_usePresetValues" value="#{pc_ModifyAttribute.attribute.usePresetValues}"/><br/></h:panelGroup>
  <h:panelGroup rendered="#{pc_ModifyAttribute.showTextConstraintsPanel}">
    <h:outputLabel for="b0_pattern" value="Pattern"/> <h:inputText id="b0_pattern" value="#{pc_ModifyAttribute.attribute.pattern}"/><br/>
    <h:outputLabel for="b0_patternErrorMessage" value="Message when the pattern does not match"/> <h:inputText id="b0_patternErrorMessage" value="#{pc_ModifyAttribute.attribute.patternErrorMessage}" size="60"/><br/>
    <h:outputLabel for="b0_defaultText" value="Default"/> <h:inputText id="b0_defaultText" value="#{pc_ModifyAttribute.attribute.defaultText}"/><br/>
  </h:panelGroup>
  <h:panelGroup rendered="#{pc_ModifyAttribute.attribute.type == 'number'}">
    <h:outputLabel for="b0_defaultNumber" value="Default"/> <h:inputText id="b0_defaultNumber" value="#{pc_ModifyAttribute.attribute.defaultNumber}"/>
    <h:outputLabel for="b0_minimumNumber" value="Minimum"/> <h:inputText id="b0_minimumNumber" value="#{pc_ModifyAttribute.attribute.minimumNumber}"/>
    <h:outputLabel for="b0_maximumNumber" value="Maximum"/> <h:inputText id="b0_maximumNumber" value="#{pc_ModifyAttribute.attribute.maximumNumber}"/><br/>
  </h:panelGroup>
  <h:panelGroup rendered="#{pc_ModifyAttribute.attribute.type == 'date'}">
    <h:outputLabel for="b0_defaultDate" value="Default"/> <h:inputText id="b0_defaultDate" value="#{pc_ModifyAttribute.attribute.defaultDate}"/>
    <h:outputLabel for="b0_minimumDate" value="Earliest"/> <h:inputText id="b0_minimumDate" value="#{pc_ModifyAttribute.attribute.minimumDate}"/>
    <h:outputLabel for="b0_maximumDate" value="Latest"/> <h:inputText id="b0_maximumDate" value="#{pc_ModifyAttribute.attribute.maximumDate}"/><br/>
  </h:panelGroup>
  <h:panelGroup rendered="#{pc_ModifyAttribute.attribute.type == 'bool'}"><h:outputLabel for="b0_defaultBoolean" value="Default"/> <h:selectOneMenu id="b0_defaultBoolean" value="#{pc_ModifyAttribute.attribute.defaultBoolean}"><f:selectItem itemValue="" itemLabel=""/><f:selectItem itemValue="true" itemLabel="true"/><f:selectItem itemValue="false" itemLabel="false"/></h:selectOneMenu><br/></h:panelGroup>
  <h:dataTable id="b0_valuesTable" binding="#{pc_ModifyAttribute.valuesTable}" value="#{pc_ModifyAttribute.attribute.values}" var="row"><f:facet name="header"><h:outputText value="Values"/></f:facet>
    <h:column><h:outputText value="#{row.value}" rendered="#{!empty row.value}"/><h:outputLink value="#{row.url}" rendered="#{empty row.value}"><h:outputText value="#{row.label}"/></h:outputLink></h:column>
    <h:column><h:commandButton id="remove" value="Remove"><f:setPropertyActionListener target="#{pc_ModifyAttribute.indexToRemove}" value="#{pc_ModifyAttribute.tableIndex}"/></h:commandButton></h:column>
  </h:dataTable>
  <h:panelGroup rendered="#{pc_ModifyAttribute.attribute.type != 'link'}"><h:outputLabel for="b0_doAddValue" value="Add value"/> <h:inputText id="b0_doAddValue" value="#{pc_ModifyAttribute.doAddValue}"/> <h:commandButton id="b0_add" value="Add"/><br/></h:panelGroup>
  <h:panelGroup rendered="#{pc_ModifyAttribute.attribute.type == 'link'}"><h:outputLabel for="b0_doAddLinkURLToAdd" value="Add link address"/> <h:inputText id="b0_doAddLinkURLToAdd" value="#{pc_ModifyAttribute.doAddLinkURLToAdd}"/>
    <h:outputLabel for="b0_doAddLinkLabelToAdd" value="label"/> <h:inputText id="b0_doAddLinkLabelToAdd" value="#{pc_ModifyAttribute.doAddLinkLabelToAdd}"/> <h:commandButton id="b0_addLink" value="Add"/><br/></h:panelGroup>
  <h:dataTable id="b0_libraries" value="#{pc_ModifyAttribute.attribute.libraries}" var="row" rendered="#{pc_ModifyAttribute.edit}"><f:facet name="header"><h:outputText value="Libraries"/></f:facet><h:column><h:outputLink value="#{row.link}"><h:outputText value="#{row.displayName}"/></h:outputLink></h:column></h:dataTable>
  <h:commandButton id="b0_doUpdate" value="Save" action="#{pc_ModifyAttribute.doUpdate}" rendered="#{pc_ModifyAttribute.canUpdate}"/>
  <h:commandButton id="b0_doRevert" value="Cancel" action="#{pc_ModifyAttribute.doRevert}" immediate="true"/>
  <h:outputLink value="confirmDeleteAttribute.faces" rendered="#{pc_ModifyAttribute.edit}"><f:param name="auri" value="#{pc_ModifyAttribute.attribute.URI}"/><h:outputText value="Delete"/></h:outputLink>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
