<%-- The /assetDetail/subscribers page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Subscribers.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_statistics_subscribers}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_subscribersTable" value="#{pc_Subscribers.subscribersTable}" var="row"><f:facet name="header"><h:outputText value="#{pc_Subscribers.subscribersTitle}"/></f:facet>
    <h:column><h:outputLink value="../secure/userDetail.faces"><f:param name="uid" value="#{row.uid}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column>
    <h:column><h:outputLink value="mailto:#{row.email}" rendered="#{!empty row.email}"><h:outputText value="#{row.email}"/></h:outputLink></h:column>
  </h:dataTable>
  <h:outputLabel for="b0_subscribersPage" value="Page"/> <h:inputText id="b0_subscribersPage" value="#{pc_Subscribers.subscribersPage}"/><br/>
  <h:outputText value="Number of pages: "/><h:outputText id="b0_subscribersMaxPage" value="#{pc_Subscribers.subscribersMaxPage}"/><br/>
  <h:outputLabel for="b0_subscribersSort" value="Sort by"/> <h:selectOneMenu id="b0_subscribersSort" value="#{pc_Subscribers.subscribersSort}"><f:selectItem itemValue="nameAsc" itemLabel="Name, ascending"/><f:selectItem itemValue="nameDsc" itemLabel="Name, descending"/><f:selectItem itemValue="emailAsc" itemLabel="Email, ascending"/><f:selectItem itemValue="emailDsc" itemLabel="Email, descending"/></h:selectOneMenu><br/>
  <h:outputText value="Subscribers per page: "/><h:outputText id="b0_subscribersPerPage" value="#{pc_Subscribers.subscribersPerPage}"/><br/>
  <h:commandButton id="b0_show" value="Show"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
