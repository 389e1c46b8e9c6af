<%-- The /admin/repository/relationships page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Relationships.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_relationships}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_editRelationshipName" value="Edit relationship name"/> <h:inputText id="b0_editRelationshipName" value="#{pc_Relationships.editRelationshipName}"/><br/>
  <h:dataTable id="b0_relationshipList" value="#{pc_Relationships.relationshipList}" var="row"><f:facet name="header"><h:outputText value="Relationship list"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Rows per page: "/><h:outputText id="b0_rowsPerPage" value="#{pc_Relationships.rowsPerPage}"/><br/>
  <h:outputText value="Relationship count: "/><h:outputText id="b0_relationshipCount" value="#{pc_Relationships.relationshipCount}"/><br/>
  <h:outputLabel for="b0_newRelationshipPname" value="New relationship pname"/> <h:inputText id="b0_newRelationshipPname" value="#{pc_Relationships.newRelationshipPname}"/><br/>
  <h:outputLabel for="b0_newRelationshipSname" value="New relationship sname"/> <h:inputText id="b0_newRelationshipSname" value="#{pc_Relationships.newRelationshipSname}"/><br/>
  <h:outputLabel for="b0_deleteDialogVisible" value="Delete dialog visible"/> <h:selectBooleanCheckbox id="b0_deleteDialogVisible" value="#{pc_Relationships.deleteDialogVisible}"/><br/>
  <h:outputLabel for="b0_showDialog" value="Show dialog"/> <h:selectBooleanCheckbox id="b0_showDialog" value="#{pc_Relationships.showDialog}"/><br/>
  <h:outputText value="Edit dialog help text: "/><h:outputText id="b0_editDialogHelpText" value="#{pc_Relationships.editDialogHelpText}"/><br/>
  <h:outputText value="Edit dialog infopop context id: "/><h:outputText id="b0_editDialogInfopopContextId" value="#{pc_Relationships.editDialogInfopopContextId}"/><br/>
  <h:outputText value="Relation type info text: "/><h:outputText id="b0_relationTypeInfoText" value="#{pc_Relationships.relationTypeInfoText}"/><br/>
  <h:outputText value="Reverse type info text: "/><h:outputText id="b0_reverseTypeInfoText" value="#{pc_Relationships.reverseTypeInfoText}"/><br/>
  <h:commandButton id="b0_doCreateRelationship" value="Create relationship" action="#{pc_Relationships.doCreateRelationship}"/>
  <h:commandButton id="b0_doEditRelationship" value="Edit relationship" action="#{pc_Relationships.doEditRelationship}"/>
  <h:commandButton id="b0_doUpdateRelationship" value="Update relationship" action="#{pc_Relationships.doUpdateRelationship}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
