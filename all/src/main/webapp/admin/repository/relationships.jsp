<%-- The /admin/repository/relationships page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Relationships.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_relationships}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_relationshipList" value="#{pc_Relationships.relationshipList}" var="row"><f:facet name="header"><h:outputText value="#{msg.navigation_admin_repos_relationships}"/></f:facet>
    <h:column><h:outputText value="#{row.relationship.displayName}"/></h:column>
    <h:column><h:outputText value="#{row.relationship.reverse.displayName}"/></h:column>
    <h:column><h:dataTable value="#{row.libraries}" var="item"><h:column><h:outputLink value="#{item.link}" rendered="#{!empty item.link}"><h:outputText value="#{item.displayName}"/></h:outputLink><h:outputText value="#{item.displayName}" rendered="#{empty item.link}"/></h:column></h:dataTable></h:column>
    <h:column><h:commandButton id="rename" value="Rename" action="#{pc_Relationships.doUpdateRelationship}"><f:setPropertyActionListener target="#{pc_Relationships.editRelationshipName}" value="#{row.relationship.name}"/></h:commandButton>
      <h:outputLink value="confirmDeleteRelationship.faces" rendered="#{row.canDelete}"><f:param name="rid" value="#{row.relationship.name}"/><h:outputText value="Delete"/></h:outputLink></h:column>
  </h:dataTable>
  <h:outputText value="Number of relationship types: "/><h:outputText id="b0_relationshipCount" value="#{pc_Relationships.relationshipCount}"/><br/>
  <h:inputHidden id="b0_editRelationshipName" value="#{pc_Relationships.editRelationshipName}"/>
  <h:outputText value="#{pc_Relationships.editDialogHelpText}"/><br/>
  <h:outputLabel for="b0_newRelationshipPname" value="Relationship name"/> <h:inputText id="b0_newRelationshipPname" value="#{pc_Relationships.newRelationshipPname}"/> <h:outputText id="b0_relationTypeInfoText" value="#{pc_Relationships.relationTypeInfoText}"/><br/>
  <h:outputLabel for="b0_newRelationshipSname" value="Reverse name"/> <h:inputText id="b0_newRelationshipSname" value="#{pc_Relationships.newRelationshipSname}"/> <h:outputText id="b0_reverseTypeInfoText" value="#{pc_Relationships.reverseTypeInfoText}"/><br/>
  <h:commandButton id="b0_doCreateRelationship" value="Save relationship" action="#{pc_Relationships.doCreateRelationship}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
