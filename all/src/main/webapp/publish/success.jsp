<%-- The /publish/success page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_PublishSuccess.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.publish_wiz_success}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText id="b0_displayMessage" value="#{pc_PublishSuccess.displayMessage}"/><br/>
  <h:outputText value="Name: "/><h:outputText id="b0_name" value="#{pc_PublishSuccess.name}"/><br/>
  <h:outputText value="Version: "/><h:outputText id="b0_version" value="#{pc_PublishSuccess.version}"/><br/>
  <h:outputText value="ID: "/><h:outputText id="b0_guid" value="#{pc_PublishSuccess.guid}"/><br/>
  <h:outputText id="b0_linkName" value="#{pc_PublishSuccess.linkName}"/><br/>
  <h:outputText id="b0_publishTitleName" value="#{pc_PublishSuccess.publishTitleName}"/><br/>
  <h:outputText value="Number of related assets: "/><h:outputText id="b0_numberOfRelatedAssets" value="#{pc_PublishSuccess.numberOfRelatedAssets}"/><br/>
  <h:dataTable id="b0_relatedAssetsEntries" value="#{pc_PublishSuccess.relatedAssetsEntries}" var="row"><f:facet name="header"><h:outputText value="Related assets"/></f:facet><h:column><h:outputLink value="../assetDetail/generalDetails.faces"><f:param name="guid" value="#{row.assetId}"/><f:param name="v" value="#{row.assetVersion}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.assetVersion}"/></h:column><h:column><h:outputText value="#{row.typeStr}"/></h:column><h:column><h:outputText value="#{row.assetStateDisplayName}"/></h:column><h:column><h:outputText value="#{row.groupStr}"/></h:column><h:column><h:outputText value="#{row.publishStatus}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_config" value="Configuration"/> <h:inputText id="b0_config" value="#{pc_PublishSuccess.config}"/><br/>
  <h:outputLabel for="b0_bsrUri" value="Address in the service registry"/> <h:inputText id="b0_bsrUri" value="#{pc_PublishSuccess.bsrUri}"/><br/>
  <h:commandButton id="b0_doSort" value="Sort" action="#{pc_PublishSuccess.doSort}"/>
  <h:commandButton id="b0_doPublishAsset" value="Publish asset" action="#{pc_PublishSuccess.doPublishAsset}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
