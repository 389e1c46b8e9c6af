<%-- The /admin/repository/customExtensions page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_CustomExtensions.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_custom_extensions}"/></h2>
<h:form id="form1" enctype="multipart/form-data">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_reviewExtensions" value="#{pc_CustomExtensions.reviewExtensions}" var="row"><f:facet name="header"><h:outputText value="Review extensions"/></f:facet>
    <h:column><h:outputText value="#{row.name}"/></h:column>
    <h:column><h:commandButton id="update" value="Update from the file" action="#{pc_CustomExtensions.doUpdateExtension}"><f:setPropertyActionListener target="#{pc_CustomExtensions.extensionUpdateID}" value="#{row.id}"/></h:commandButton>
      <h:commandButton id="delete" value="Delete" action="#{pc_CustomExtensions.doDeleteExtension}"><f:setPropertyActionListener target="#{pc_CustomExtensions.extensionDeleteID}" value="#{row.id}"/></h:commandButton></h:column>
  </h:dataTable>
  <h:outputText value="Number of review extensions: "/><h:outputText id="b0_reviewExtensionsCount" value="#{pc_CustomExtensions.reviewExtensionsCount}"/><br/>
  <h:dataTable id="b0_policyExtensions" value="#{pc_CustomExtensions.policyExtensions}" var="row"><f:facet name="header"><h:outputText value="Policy extensions"/></f:facet>
    <h:column><h:outputLink value="#{row.downloadURL}" rendered="#{!empty row.downloadURL}"><h:outputText value="#{row.name}"/></h:outputLink><h:outputText value="#{row.name}" rendered="#{empty row.downloadURL}"/></h:column>
    <h:column><h:commandButton id="update" value="Update from the file" action="#{pc_CustomExtensions.doUpdateExtension}"><f:setPropertyActionListener target="#{pc_CustomExtensions.extensionUpdateID}" value="#{row.id}"/></h:commandButton>
      <h:commandButton id="delete" value="Delete" action="#{pc_CustomExtensions.doDeleteExtension}"><f:setPropertyActionListener target="#{pc_CustomExtensions.extensionDeleteID}" value="#{row.id}"/></h:commandButton></h:column>
  </h:dataTable>
  <h:outputText value="Number of policy extensions: "/><h:outputText id="b0_policyExtensionsCount" value="#{pc_CustomExtensions.policyExtensionsCount}"/><br/>
  <h:outputLabel for="extensionUpdateFile" value="Update file"/> <hx:fileupload id="extensionUpdateFile" binding="#{pc_CustomExtensions.extensionUpdateFile}"/><br/>
  <h:outputLabel for="b0_extensionType" value="Extension type"/> <h:selectOneMenu id="b0_extensionType" value="#{pc_CustomExtensions.extensionType}"><f:converter converterId="javax.faces.Integer"/><f:selectItem itemValue="0" itemLabel="Review"/><f:selectItem itemValue="1" itemLabel="Policy"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_extensionClassName" value="Extension class name"/> <h:inputText id="b0_extensionClassName" value="#{pc_CustomExtensions.extensionClassName}" size="60"/><br/>
  <h:outputLabel for="extensionFile" value="Extension file"/> <hx:fileupload id="extensionFile" binding="#{pc_CustomExtensions.extensionFile}"/><br/>
  <h:outputLabel for="b0_runPending" value="Run the policies on pending assets"/> <h:selectBooleanCheckbox id="b0_runPending" value="#{pc_CustomExtensions.runPending}"/><br/>
  <h:commandButton id="b0_doCreateExtension" value="Create extension" action="#{pc_CustomExtensions.doCreateExtension}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
