<%-- The /admin/group/editCQRepo page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_EditCQRepo.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_cq_repos}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_EditCQRepo.cqConnection.selectedName}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputTextarea id="b0_description" value="#{pc_EditCQRepo.cqConnection.selectedDescription}"/><br/>
  <h:outputLabel for="b0_url" value="Web client URL"/> <h:inputText id="b0_url" value="#{pc_EditCQRepo.cqConnection.selectedURL}"/><br/>
  <h:outputLabel for="b0_userName" value="User"/> <h:inputText id="b0_userName" value="#{pc_EditCQRepo.cqConnection.userName}"/><br/>
  <h:outputLabel for="b0_password" value="Password"/> <h:inputSecret id="b0_password" value="#{pc_EditCQRepo.cqConnection.password}" redisplay="true"/><br/>
  <h:outputLabel for="b0_schema" value="Schema"/> <h:inputText id="b0_schema" value="#{pc_EditCQRepo.cqConnection.selectedSchema}" valueChangeListener="#{pc_EditCQRepo.cqConnection.handleSchemaComboValueChange}"/>
    <h:dataTable id="b0_allSchemas" value="#{pc_EditCQRepo.cqConnection.allSchemas}" var="schema"><f:facet name="header"><h:outputText value="Schema repositories"/></f:facet><h:column><h:outputText value="#{schema}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_database" value="Database"/> <h:inputText id="b0_database" value="#{pc_EditCQRepo.cqConnection.selectedDatabase}"/>
    <h:dataTable id="b0_allDatabases" value="#{pc_EditCQRepo.cqConnection.allDatabases}" var="database"><f:facet name="header"><h:outputText value="Databases of the schema repository"/></f:facet><h:column><h:outputText value="#{database}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doCreateConnectionAction" value="Create connection" action="#{pc_EditCQRepo.doCreateConnectionAction}"/>
  <h:commandButton id="b0_doCancelConnection" value="Cancel" action="#{pc_EditCQRepo.doCancelConnection}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
