<%-- The /admin/repository/confirmDeleteAttribute page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ConfirmDeleteAttribute.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Confirm delete attribute</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText id="b0_attribute" value="#{pc_ConfirmDeleteAttribute.attribute.name}"/><br/>
  <h:dataTable id="b0_typeDependencies" value="#{pc_ConfirmDeleteAttribute.typeDependencies}" var="row"><f:facet name="header"><h:outputText value="Asset types that use it"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doRemoveAttribute" value="Remove attribute" action="#{pc_ConfirmDeleteAttribute.doRemoveAttribute}"/>
  <h:outputLink value="attributes.faces"><h:outputText value="Cancel"/></h:outputLink>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
