<%-- The /admin/repository/sessionStatus page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_SessionStatus.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_status}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_webServices" value="Web service sessions"/> <h:selectBooleanCheckbox id="b0_webServices" value="#{pc_SessionStatus.webServices}"/>
  <h:commandButton id="b0_show" value="Show"/><br/>
  <h:dataTable id="b0_transmittals" value="#{pc_SessionStatus.transmittals}" var="row"><f:facet name="header"><h:outputText value="Sessions"/></f:facet>
    <h:column><h:outputText value="#{row.key}" rendered="#{pc_SessionStatus.multiServer}"/>
      <h:outputText value=" Peak: "/><h:outputText value="#{row.value.peakSessionCount}"/> <h:outputText value="#{row.value.peakSessionTimeString}"/>
      <h:dataTable value="#{row.value.userSessionCounts}" var="item"><h:column><h:outputText value="#{item.user}"/></h:column><h:column><h:outputText value="#{item.count}"/></h:column></h:dataTable>
      <h:dataTable value="#{row.value.sessionDetails}" var="item"><h:column><h:outputText value="#{item.user}"/></h:column><h:column><h:outputText value="#{item.sessionId}"/></h:column></h:dataTable></h:column>
  </h:dataTable>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
