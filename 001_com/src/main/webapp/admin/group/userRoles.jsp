<%-- The /admin/group/userRoles page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_UserRoles.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_user}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_allRoles" value="#{pc_UserRoles.allRoles}" var="row"><f:facet name="header"><h:outputText value="All roles"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_canAssign" value="Can assign"/> <h:selectBooleanCheckbox id="b0_canAssign" value="#{pc_UserRoles.canAssign}"/><br/>
  <h:outputLabel for="b0_canUnAssign" value="Can un assign"/> <h:selectBooleanCheckbox id="b0_canUnAssign" value="#{pc_UserRoles.canUnAssign}"/><br/>
  <h:outputLabel for="b0_displayName" value="Display name"/> <h:inputText id="b0_displayName" value="#{pc_UserRoles.displayName}"/><br/>
  <h:outputText value="User image alt: "/><h:outputText id="b0_userImageAlt" value="#{pc_UserRoles.userImageAlt}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
