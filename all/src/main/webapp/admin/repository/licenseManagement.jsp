<%-- The /admin/repository/licenseManagement page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_LicenseManagement.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_license_management}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_floatingLicenses" value="#{pc_LicenseManagement.floatingLicenses}" var="row" rendered="#{!empty pc_LicenseManagement.floatingLicenses}"><f:facet name="caption"><h:outputText value="Floating licences"/></f:facet><h:column><f:facet name="header"><h:outputText value="Licence"/></f:facet><h:outputText value="#{row.licenseDisplayName}"/></h:column><h:column><f:facet name="header"><h:outputText value="Total"/></f:facet><h:outputText value="#{row.totalNumberOfLicenses}"/></h:column><h:column><f:facet name="header"><h:outputText value="Assigned"/></f:facet><h:outputText value="#{row.totalNumberOfAssignedLicenses}"/></h:column><h:column><f:facet name="header"><h:outputText value="In use"/></f:facet><h:outputText value="#{row.totalNumberOfInUseLicenses}"/></h:column><h:column><f:facet name="header"><h:outputText value="Remaining"/></f:facet><h:outputText value="#{row.totalNumberOfRemainingLicenses}"/></h:column></h:dataTable>
  <h:dataTable id="b0_tokenLicenses" value="#{pc_LicenseManagement.tokenLicenses}" var="row" rendered="#{!empty pc_LicenseManagement.tokenLicenses}"><f:facet name="caption"><h:outputText value="Token licences"/></f:facet><h:column><f:facet name="header"><h:outputText value="Licence"/></f:facet><h:outputText value="#{row.licenseDisplayName}"/></h:column><h:column><f:facet name="header"><h:outputText value="Total"/></f:facet><h:outputText value="#{row.totalNumberOfLicenses}"/></h:column><h:column><f:facet name="header"><h:outputText value="Assigned"/></f:facet><h:outputText value="#{row.totalNumberOfAssignedLicenses}"/></h:column><h:column><f:facet name="header"><h:outputText value="In use"/></f:facet><h:outputText value="#{row.totalNumberOfInUseLicenses}"/></h:column><h:column><f:facet name="header"><h:outputText value="Remaining"/></f:facet><h:outputText value="#{row.totalNumberOfRemainingLicenses}"/></h:column><h:column><h:outputText value="#{row.tokenLicenseDetail}"/></h:column></h:dataTable>
  <h:dataTable id="b0_userAuthorizedLicenses" value="#{pc_LicenseManagement.userAuthorizedLicenses}" var="row"><f:facet name="caption"><h:outputText value="Authorized user licences"/></f:facet><h:column><f:facet name="header"><h:outputText value="Licence"/></f:facet><h:outputLink value="userLicenseAssignment.faces"><f:param name="license" value="#{row.licenseName}"/><h:outputText value="#{row.licenseDisplayName}"/></h:outputLink></h:column><h:column><f:facet name="header"><h:outputText value="Total"/></f:facet><h:outputText value="#{row.totalNumberOfLicenses}"/></h:column><h:column><f:facet name="header"><h:outputText value="Assigned"/></f:facet><h:outputText value="#{row.totalNumberOfAssignedLicenses}"/></h:column><h:column><f:facet name="header"><h:outputText value="In use"/></f:facet><h:outputText value="#{row.totalNumberOfInUseLicenses}"/></h:column><h:column><f:facet name="header"><h:outputText value="Remaining"/></f:facet><h:outputText value="#{row.totalNumberOfRemainingLicenses}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doExportToCSV" value="Export to CSV" action="#{pc_LicenseManagement.doExportToCSV}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
