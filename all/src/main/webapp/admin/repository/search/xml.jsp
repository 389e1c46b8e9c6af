<%-- The /admin/repository/search/xml page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Xml.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_index_rules_XML}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_Xml.name}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputText id="b0_description" value="#{pc_Xml.description}" size="60"/><br/>
  <h:outputLabel for="b0_extensions" value="File extensions"/> <h:inputText id="b0_extensions" value="#{pc_Xml.extensions}"/><br/>
  <h:dataTable id="categoryTable" binding="#{requestScope.ruleTable}" value="#{pc_Xml.ruleEntries}" var="row"><f:facet name="header"><h:outputText value="Elements"/></f:facet>
    <h:column><h:outputText value="#{row.element}"/> <h:outputText value="(all attributes)" rendered="#{row.includeAllAttributes}"/>
      <h:dataTable id="levelsTable" binding="#{requestScope.attributeTable}" value="#{row.children}" var="item"><h:column><h:outputText value="#{item.element}"/></h:column>
        <h:column><h:commandButton id="remove" value="Remove" action="#{pc_Xml.doRemove}"><f:setPropertyActionListener target="#{pc_Xml.editID}" value="form1:categoryTable:#{requestScope.ruleTable.rowIndex}:levelsTable:#{requestScope.attributeTable.rowIndex}"/></h:commandButton></h:column></h:dataTable></h:column>
    <h:column><h:commandButton id="addAttribute" value="Add the attribute" action="#{pc_Xml.doEdit}"><f:setPropertyActionListener target="#{pc_Xml.editFieldType}" value="insertAttribute"/><f:setPropertyActionListener target="#{pc_Xml.editID}" value="form1:categoryTable:#{requestScope.ruleTable.rowIndex}"/></h:commandButton>
      <h:commandButton id="remove" value="Remove" action="#{pc_Xml.doRemove}"><f:setPropertyActionListener target="#{pc_Xml.editID}" value="form1:categoryTable:#{requestScope.ruleTable.rowIndex}"/></h:commandButton></h:column>
  </h:dataTable>
  <h:outputLabel for="b0_editElement" value="Element"/> <h:inputText id="b0_editElement" value="#{pc_Xml.editElement}"/>
  <h:selectBooleanCheckbox id="b0_editIncludeAllAttributes" value="#{pc_Xml.editIncludeAllAttributes}"/> <h:outputLabel for="b0_editIncludeAllAttributes" value="with all its attributes"/>
  <h:commandButton id="b0_addElement" value="Add the element" action="#{pc_Xml.doEdit}"><f:setPropertyActionListener target="#{pc_Xml.editFieldType}" value="insertElement"/></h:commandButton><br/>
  <h:outputLabel for="b0_editAttribute" value="Attribute"/> <h:inputText id="b0_editAttribute" value="#{pc_Xml.editAttribute}"/><br/>
  <h:commandButton id="b0_doUpdate" value="Save" action="#{pc_Xml.doUpdate}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_Xml.doCancel}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
