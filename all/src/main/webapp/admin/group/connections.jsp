<%-- The /admin/group/connections page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Connections.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_connections}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_defectRepoConfigs" value="#{pc_Connections.defectRepoConfigs}" var="row"><f:facet name="header"><h:outputText value="Defect-tracker connections"/></f:facet>
    <h:column><h:graphicImage value="#{row.icon}" rendered="#{!empty row.icon}"/> <h:outputLink value="#{row.editURL}"><f:param name="gid" value="#{param.gid}"/><f:param name="dtid" value="#{row.config.id}"/><h:outputText value="#{empty row.config.name ? row.config.id : row.config.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.config.description}"/></h:column>
    <h:column><h:commandLink id="delete" action="#{pc_Connections.doDeleteProblemTrackingConnection}"><f:param name="dtid" value="#{row.config.id}"/><h:outputText value="Delete"/></h:commandLink></h:column>
  </h:dataTable>
  <h:outputText value="Number of defect-tracker connections: "/><h:outputText id="b0_defectReposCount" value="#{pc_Connections.defectReposCount}"/><br/>
  <h:outputLabel for="b0_newRepoDestination" value="New connection"/> <h:selectOneMenu id="b0_newRepoDestination" value="#{pc_Connections.newRepoDestination}"><f:selectItem itemValue="EDIT_CQ_DEFECT_TRACKING_CONFIG" itemLabel="#{msg.navigation_admin_teamspace_cq_connection}"/><f:selectItems value="#{pc_Connections.connectionTypes}"/></h:selectOneMenu>
  <h:commandButton id="b0_doCreateNewRepo" value="New connection" action="#{pc_Connections.doCreateNewRepo}"/>
  <h:commandButton id="b0_doDeleteProblemTrackingConnections" value="Delete defect-tracker connections" action="#{pc_Connections.doDeleteProblemTrackingConnections}"/><br/>
  <h:dataTable id="b0_wSRRRepoConfigs" value="#{pc_Connections.WSRRRepoConfigs}" var="row"><f:facet name="header"><h:outputText value="#{msg.navigation_admin_teamspace_wsrr_connection}"/></f:facet>
    <h:column><h:graphicImage value="#{row.icon}" rendered="#{!empty row.icon}"/> <h:outputLink value="#{row.editURL}"><f:param name="gid" value="#{param.gid}"/><f:param name="dtid" value="#{row.config.id}"/><h:outputText value="#{row.config.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.config.description}"/></h:column>
    <h:column><h:commandLink id="synchronize" action="#{row.doSynchronizeWSSRTORAM}"><h:outputText value="Synchronize"/></h:commandLink>
      <h:commandLink id="delete" action="#{pc_Connections.doDeleteWSRRConnection}"><f:param name="dtid" value="#{row.config.id}"/><h:outputText value="Delete"/></h:commandLink></h:column>
  </h:dataTable>
  <h:outputText value="Number of service registry connections: "/><h:outputText id="b0_wSRRReposCount" value="#{pc_Connections.WSRRReposCount}"/><br/>
  <h:commandButton id="b0_doAddConnectionAction" value="Add service registry connection" action="#{pc_Connections.doAddConnectionAction}"/>
  <h:commandButton id="b0_doDeleteWSRRConnections" value="Delete service registry connections" action="#{pc_Connections.doDeleteWSRRConnections}"/><br/>
  <h:dataTable id="b0_cCMDBRepoConfigs" value="#{pc_Connections.CCMDBRepoConfigs}" var="row"><f:facet name="header"><h:outputText value="#{msg.navigation_admin_teamspace_ccmdb_connection}"/></f:facet>
    <h:column><h:outputLink value="#{row.editURL}"><f:param name="gid" value="#{param.gid}"/><f:param name="dtid" value="#{row.config.id}"/><h:outputText value="#{row.config.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.config.description}"/></h:column>
    <h:column><h:commandLink id="synchronize" action="#{row.doSynchronizeCCMDBTORAM}"><h:outputText value="Synchronize"/></h:commandLink>
      <h:commandLink id="dla" action="#{row.doDLAOutput}"><h:outputText value="Discovery output"/></h:commandLink>
      <h:commandLink id="delete" action="#{pc_Connections.doDeleteCCMDBConnection}"><f:param name="dtid" value="#{row.config.id}"/><h:outputText value="Delete"/></h:commandLink></h:column>
  </h:dataTable>
  <h:outputText value="Number of configuration database connections: "/><h:outputText id="b0_cCMDBReposCount" value="#{pc_Connections.CCMDBReposCount}"/><br/>
  <h:commandButton id="b0_doAddCCMDBConnectionAction" value="Add configuration database connection" action="#{pc_Connections.doAddCCMDBConnectionAction}"/>
  <h:commandButton id="b0_doDeleteCCMDBConnections" value="Delete configuration database connections" action="#{pc_Connections.doDeleteCCMDBConnections}"/><br/>
  <h:commandButton id="b0_doAddJazzConnectionAction" value="Add team server connection" action="#{pc_Connections.doAddJazzConnectionAction}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
