<%-- The /admin/repository/administrators page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Administrators.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_administrators}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_administrators" value="#{pc_Administrators.administrators}" var="row"><f:facet name="header"><h:outputText value="Administrators"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_table" binding="#{pc_Administrators.table}" var="row"><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doRemoveAdministrator" value="Remove administrator" action="#{pc_Administrators.doRemoveAdministrator}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
