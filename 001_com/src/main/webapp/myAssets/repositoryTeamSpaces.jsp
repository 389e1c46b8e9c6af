<%-- The /myAssets/repositoryTeamSpaces page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_RepositoryTeamSpaces.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_mam_request_access}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_teamSpaceTable" value="#{pc_RepositoryTeamSpaces.teamSpaceTable}" var="row"><f:facet name="header"><h:outputText value="Team space table"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_permissionJustification" value="Permission justification"/> <h:inputText id="b0_permissionJustification" value="#{pc_RepositoryTeamSpaces.permissionJustification}"/><br/>
  <h:outputLabel for="b0_permissionRequestID" value="Permission request id"/> <h:inputText id="b0_permissionRequestID" value="#{pc_RepositoryTeamSpaces.permissionRequestID}"/><br/>
  <h:commandButton id="b0_doRequestPermission" value="Request permission" action="#{pc_RepositoryTeamSpaces.doRequestPermission}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
