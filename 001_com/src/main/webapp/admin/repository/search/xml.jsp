<%-- The /admin/repository/search/xml page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Xml.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_index_rules_XML}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_ruleEntries" value="#{pc_Xml.ruleEntries}" var="row"><f:facet name="header"><h:outputText value="Rule entries"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_editElement" value="Edit element"/> <h:inputText id="b0_editElement" value="#{pc_Xml.editElement}"/><br/>
  <h:outputLabel for="b0_editAttribute" value="Edit attribute"/> <h:inputText id="b0_editAttribute" value="#{pc_Xml.editAttribute}"/><br/>
  <h:outputLabel for="b0_editFieldType" value="Edit field type"/> <h:inputText id="b0_editFieldType" value="#{pc_Xml.editFieldType}"/><br/>
  <h:outputLabel for="b0_editID" value="Edit id"/> <h:inputText id="b0_editID" value="#{pc_Xml.editID}"/><br/>
  <h:outputLabel for="b0_editIncludeAllAttributes" value="Edit include all attributes"/> <h:selectBooleanCheckbox id="b0_editIncludeAllAttributes" value="#{pc_Xml.editIncludeAllAttributes}"/><br/>
  <h:dataTable id="b0_rules" value="#{pc_Xml.rules}" var="row"><f:facet name="header"><h:outputText value="Rules"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doEdit" value="Edit" action="#{pc_Xml.doEdit}"/>
  <h:commandButton id="b0_doRemove" value="Remove" action="#{pc_Xml.doRemove}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_Xml.doCancel}"/>
  <h:commandButton id="b0_doUpdate" value="Update" action="#{pc_Xml.doUpdate}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
