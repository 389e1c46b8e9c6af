<%-- The /admin/group/configureProblems page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ConfigureProblems.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_problems_config}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_ConfigureProblems.problemsConfig.name}" required="true"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputTextarea id="b0_description" value="#{pc_ConfigureProblems.problemsConfig.description}"/><br/>
  <h:outputLabel for="b0_entityName" value="Record type the topics become"/> <h:selectOneMenu id="b0_entityName" value="#{pc_ConfigureProblems.problemsConfig.entityName}"><f:selectItems value="#{pc_ConfigureProblems.entityNames}"/></h:selectOneMenu>
  <h:commandButton id="b0_showFields" value="Show its fields"/><br/>
  <h:outputLabel for="b0_title" value="Field of a topic's title"/> <h:selectOneMenu id="b0_title" value="#{pc_ConfigureProblems.problemsConfig.fieldsMap.Title}"><f:selectItems value="#{pc_ConfigureProblems.fieldNames}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_descriptionField" value="Field of a topic's description"/> <h:selectOneMenu id="b0_descriptionField" value="#{pc_ConfigureProblems.problemsConfig.fieldsMap.Description}"><f:selectItems value="#{pc_ConfigureProblems.fieldNames}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_response" value="Field of a topic's responses"/> <h:selectOneMenu id="b0_response" value="#{pc_ConfigureProblems.problemsConfig.fieldsMap.Response}"><f:selectItems value="#{pc_ConfigureProblems.fieldNames}"/></h:selectOneMenu><br/>
  <h:commandButton id="b0_doSave" value="Save" action="#{pc_ConfigureProblems.doSave}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_ConfigureProblems.doCancel}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
