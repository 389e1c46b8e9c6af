<%-- The /admin/repository/wsrrConfiguration page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Configuration.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Service registry configuration</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_wsrrRepos" value="#{pc_Configuration.WSRRRepoTableEntries}" var="row"><f:facet name="header"><h:outputText value="#{pc_Configuration.WSRRReposCount} connections"/></f:facet>
    <h:column><h:graphicImage value="#{row.icon}"/> <h:outputLink value="#{row.editURL}"><h:outputText value="#{row.config.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.config.description}"/></h:column>
    <h:column><h:commandLink id="delete" value="Delete" action="#{pc_Configuration.doDeleteWSRRConnection}"><f:param name="dtid" value="#{row.config.id}"/></h:commandLink></h:column></h:dataTable>
  <h:commandButton id="b0_doAddConnectionAction" value="Add connection" action="#{pc_Configuration.doAddConnectionAction}"/>
  <h:commandButton id="b0_doDeleteWSRRConnections" value="Delete all connections" action="#{pc_Configuration.doDeleteWSRRConnections}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
