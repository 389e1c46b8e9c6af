<%-- The /admin/group/editBugzillaRepo page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_EditBugzillaRepo.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_cq_connection}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Selected config name: "/><h:outputText id="b0_selectedConfigName" value="#{pc_EditBugzillaRepo.selectedConfigName}"/><br/>
  <h:outputLink id="b0_selectedURL" value="#{pc_EditBugzillaRepo.selectedURL}"><h:outputText value="Selected url"/></h:outputLink><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
