<%-- The /assetDetail/downloads page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Downloads.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_statistics_downloads}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_userEmailTo" value="To"/> <h:inputText id="b0_userEmailTo" value="#{pc_Downloads.userEmailTo}"/><br/>
  <h:outputLabel for="b0_userEmailSubject" value="Subject"/> <h:inputText id="b0_userEmailSubject" value="#{pc_Downloads.userEmailSubject}"/><br/>
  <h:outputLabel for="b0_userEmailMessage" value="Message"/> <h:inputTextarea id="b0_userEmailMessage" value="#{pc_Downloads.userEmailMessage}" rows="3" cols="60"/><br/>
  <h:outputLabel for="b0_userEmailDialogVisible" value="Show the e-mail dialog"/> <h:selectBooleanCheckbox id="b0_userEmailDialogVisible" value="#{pc_Downloads.userEmailDialogVisible}"/><br/>
  <h:outputLabel for="b0_copySender" value="Send me a copy"/> <h:selectBooleanCheckbox id="b0_copySender" value="#{pc_Downloads.copySender}"/><br/>
  <h:dataTable id="b0_userDownloads" value="#{pc_Downloads.userDownloads}" var="row"><f:facet name="header"><h:outputText value="Downloads by user"/></f:facet><h:column><h:outputLink value="../secure/userDetail.faces"><f:param name="uid" value="#{row.uid}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.count}"/></h:column><h:column><h:outputText value="#{row.rating}"/></h:column><h:column><h:outputText value="#{row.lastDld}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_userPage" value="Page"/> <h:inputText id="b0_userPage" value="#{pc_Downloads.userPage}"/><br/>
  <h:outputText value="Number of pages: "/><h:outputText id="b0_userMaxPage" value="#{pc_Downloads.userMaxPage}"/><br/>
  <h:outputLabel for="b0_userSort" value="Sort by"/> <h:selectOneMenu id="b0_userSort" value="#{pc_Downloads.userSort}"><f:selectItem itemValue="nameDsc" itemLabel="Name, A to Z"/><f:selectItem itemValue="nameAsc" itemLabel="Name, Z to A"/><f:selectItem itemValue="dldDsc" itemLabel="Downloads, most first"/><f:selectItem itemValue="dldAsc" itemLabel="Downloads, fewest first"/><f:selectItem itemValue="ratingDsc" itemLabel="Rating, highest first"/><f:selectItem itemValue="ratingAsc" itemLabel="Rating, lowest first"/><f:selectItem itemValue="dateDsc" itemLabel="Date, newest first"/><f:selectItem itemValue="dateAsc" itemLabel="Date, oldest first"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_userRange" value="Time period"/> <h:selectOneMenu id="b0_userRange" value="#{pc_Downloads.userRange}"><f:selectItem itemValue="week" itemLabel="Week"/><f:selectItem itemValue="month" itemLabel="Month"/><f:selectItem itemValue="quarter" itemLabel="Quarter"/><f:selectItem itemValue="year" itemLabel="Year"/><f:selectItem itemValue="total" itemLabel="Total"/></h:selectOneMenu> <h:commandButton id="b0_show" value="Show"/><br/>
  <h:outputLabel for="b0_computeCharts" value="Show charts"/> <h:selectBooleanCheckbox id="b0_computeCharts" value="#{pc_Downloads.computeCharts}"/><br/>
  <h:outputText value="Users per page: "/><h:outputText id="b0_usersPerPage" value="#{pc_Downloads.usersPerPage}"/><br/>
  <h:commandButton id="b0_doUserEmailAction" value="Send e-mail" action="#{pc_Downloads.doUserEmailAction}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
