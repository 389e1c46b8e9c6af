<%-- The /admin/repository/licenseManagement page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_LicenseManagement.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_license_management}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_floatingLicenses" value="#{pc_LicenseManagement.floatingLicenses}" var="row"><f:facet name="header"><h:outputText value="Floating licenses"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_tokenLicenses" value="#{pc_LicenseManagement.tokenLicenses}" var="row"><f:facet name="header"><h:outputText value="Token licenses"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_userAuthorizedLicenses" value="#{pc_LicenseManagement.userAuthorizedLicenses}" var="row"><f:facet name="header"><h:outputText value="User authorized licenses"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doExportToCSV" value="Export to csv" action="#{pc_LicenseManagement.doExportToCSV}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
