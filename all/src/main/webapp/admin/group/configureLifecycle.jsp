<%-- The /admin/group/configureLifecycle page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ConfigureLifecycle.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_review_create}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Community: "/><h:outputText id="b0_teamSpaceName" value="#{pc_ConfigureLifecycle.teamSpaceName}"/><br/>
  <h:dataTable id="b0_aleLifeCycles" value="#{pc_ConfigureLifecycle.aleLifeCycles}" var="row"><f:facet name="header"><h:outputText value="Lifecycles of the lifecycle server"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:dataTable id="b0_soaLifeCycles" value="#{pc_ConfigureLifecycle.soaLifeCycles}" var="row"><f:facet name="header"><h:outputText value="SOA lifecycles"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_selectedConnection" value="Connection"/> <h:selectOneMenu id="b0_selectedConnection" value="#{pc_ConfigureLifecycle.selectedConnection}"><f:selectItems value="#{pc_ConfigureLifecycle.repoConfigs}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_configureWSRR" value="Configure service registry"/> <h:selectBooleanCheckbox id="b0_configureWSRR" value="#{pc_ConfigureLifecycle.configureWSRR}"/><br/>
  <h:commandButton id="b0_doConfigure" value="Configure" action="#{pc_ConfigureLifecycle.doConfigure}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_ConfigureLifecycle.doCancel}"/>
  <h:commandButton id="b0_doAddConnection" value="Add connection" action="#{pc_ConfigureLifecycle.doAddConnection}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
