<%-- The /myAssets/repositoryTeamSpaces page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_RepositoryTeamSpaces.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_mam_request_access}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_teamSpaceTable" binding="#{requestScope.teamSpaceTable}" value="#{pc_RepositoryTeamSpaces.teamSpaceTable}" var="row"><f:facet name="header"><h:outputText value="#{msg.navigation_communities}"/></f:facet>
    <h:column><h:outputLink value="../community/index.faces"><f:param name="gid" value="#{row.teamSpace.id}"/><h:outputText value="#{row.teamSpace.name}"/></h:outputLink></h:column>
    <h:column><h:dataTable value="#{row.roles}" var="item"><h:column><h:outputText value="#{item.roleName}"/></h:column></h:dataTable></h:column>
    <h:column><h:outputLink value="../admin/group/index.faces" rendered="#{row.admin}"><f:param name="gid" value="#{row.teamSpace.id}"/><h:outputText value="#{msg.navigation_administration}"/></h:outputLink>
      <h:commandButton id="request" value="Request permission" action="#{pc_RepositoryTeamSpaces.doRequestPermission}" rendered="#{empty row.roles and pc_Communities.canRequestPermission}"><f:setPropertyActionListener target="#{pc_RepositoryTeamSpaces.permissionRequestID}" value="form1:b0_teamSpaceTable:#{requestScope.teamSpaceTable.rowIndex}"/></h:commandButton></h:column>
  </h:dataTable>
  <h:outputLabel for="b0_permissionJustification" value="Why you need the permission"/> <h:inputTextarea id="b0_permissionJustification" value="#{pc_RepositoryTeamSpaces.permissionJustification}" rows="3" cols="60"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
