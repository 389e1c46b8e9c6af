<%-- The /admin/repository/customExtensions page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_CustomExtensions.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_custom_extensions}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="Show dialog: "/><h:outputText id="b0_showDialog" value="#{pc_CustomExtensions.showDialog}"/><br/>
  <h:dataTable id="b0_reviewExtensions" value="#{pc_CustomExtensions.reviewExtensions}" var="row"><f:facet name="header"><h:outputText value="Review extensions"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Review extensions count: "/><h:outputText id="b0_reviewExtensionsCount" value="#{pc_CustomExtensions.reviewExtensionsCount}"/><br/>
  <h:dataTable id="b0_policyExtensions" value="#{pc_CustomExtensions.policyExtensions}" var="row"><f:facet name="header"><h:outputText value="Policy extensions"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Policy extensions count: "/><h:outputText id="b0_policyExtensionsCount" value="#{pc_CustomExtensions.policyExtensionsCount}"/><br/>
  <h:outputLabel for="b0_extensionClassName" value="Extension class name"/> <h:inputText id="b0_extensionClassName" value="#{pc_CustomExtensions.extensionClassName}"/><br/>
  <h:outputLabel for="extensionFile" value="Extension file"/> <hx:fileupload id="extensionFile" binding="#{pc_CustomExtensions.extensionFile}"/><br/>
  <h:outputLabel for="extensionUpdateFile" value="Extension update file"/> <hx:fileupload id="extensionUpdateFile" binding="#{pc_CustomExtensions.extensionUpdateFile}"/><br/>
  <h:outputLabel for="b0_extensionUpdateID" value="Extension update id"/> <h:inputText id="b0_extensionUpdateID" value="#{pc_CustomExtensions.extensionUpdateID}"/><br/>
  <h:outputLabel for="b0_extensionDeleteID" value="Extension delete id"/> <h:inputText id="b0_extensionDeleteID" value="#{pc_CustomExtensions.extensionDeleteID}"/><br/>
  <h:outputLabel for="b0_extensionType" value="Extension type"/> <h:inputText id="b0_extensionType" value="#{pc_CustomExtensions.extensionType}"/><br/>
  <h:outputText value="Default policy name: "/><h:outputText id="b0_defaultPolicyName" value="#{pc_CustomExtensions.defaultPolicyName}"/><br/>
  <h:outputLabel for="b0_runPending" value="Run pending"/> <h:selectBooleanCheckbox id="b0_runPending" value="#{pc_CustomExtensions.runPending}"/><br/>
  <h:outputText value="Policy governor extension: "/><h:outputText id="b0_policyGovernorExtension" value="#{pc_CustomExtensions.policyGovernorExtension}"/><br/>
  <h:outputText value="Default policy: "/><h:outputText id="b0_defaultPolicy" value="#{pc_CustomExtensions.defaultPolicy}"/><br/>
  <h:commandButton id="b0_doCreateExtension" value="Create extension" action="#{pc_CustomExtensions.doCreateExtension}"/>
  <h:commandButton id="b0_doUpdateExtension" value="Update extension" action="#{pc_CustomExtensions.doUpdateExtension}"/>
  <h:commandButton id="b0_doDeleteExtension" value="Delete extension" action="#{pc_CustomExtensions.doDeleteExtension}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
