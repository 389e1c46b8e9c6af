<%-- The /admin/repository/wsSessionStatus page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_SessionStatus.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_status}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_webServices" value="Web services"/> <h:selectBooleanCheckbox id="b0_webServices" value="#{pc_SessionStatus.webServices}"/><br/>
  <h:dataTable id="b0_servers" value="#{pc_SessionStatus.servers}" var="row"><f:facet name="header"><h:outputText value="Servers"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_transmittals" value="#{pc_SessionStatus.transmittals}" var="row"><f:facet name="header"><h:outputText value="Transmittals"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Multi server: "/><h:outputText id="b0_multiServer" value="#{pc_SessionStatus.multiServer}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
