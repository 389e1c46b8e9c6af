<%-- The /admin/group/editCustomReviewRepo page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_EditCustomReviewRepo.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_custom_review_repos}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Selected config name: "/><h:outputText id="b0_selectedConfigName" value="#{pc_EditCustomReviewRepo.selectedConfigName}"/><br/>
  <h:dataTable id="b0_connectionDetails" value="#{pc_EditCustomReviewRepo.connectionDetails}" var="row"><f:facet name="header"><h:outputText value="Connection details"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_customReviewVariables" value="#{pc_EditCustomReviewRepo.customReviewVariables}" var="row"><f:facet name="header"><h:outputText value="Custom review variables"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doCreateConnectionAction" value="Create connection" action="#{pc_EditCustomReviewRepo.doCreateConnectionAction}"/>
  <h:commandButton id="b0_doCancelConnection" value="Cancel connection" action="#{pc_EditCustomReviewRepo.doCancelConnection}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
