<%-- The /assetDetail/downloadRelated page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_DownloadRelated.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_download_releate}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_relatedAssets" value="#{pc_DownloadRelated.relatedAssets}" var="row"><f:facet name="header"><h:outputText value="Related assets"/></f:facet><h:column><h:outputLink value="#{row.downloadURL}"><h:outputText value="#{row.assetName} #{row.assetVersion}"/></h:outputLink></h:column><h:column><h:outputText value="#{row.relationship}"/></h:column></h:dataTable>
  <h:outputLink id="b0_downloadURL" value="#{pc_DownloadRelated.downloadURL}"><h:outputText value="Download"/></h:outputLink><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
