<%-- The /myAssets/downloaded page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Downloaded.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_mam_downloads}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_downloadedAssets" value="#{pc_Downloaded.downloadedAssets}" var="row"><f:facet name="header"><h:outputText value="Downloaded in the last four weeks"/></f:facet>
    <h:column><h:outputLink value="../assetDetail/index.faces"><f:param name="guid" value="#{row.asset.id}"/><f:param name="v" value="#{row.asset.version}"/><h:outputText value="#{row.asset.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.asset.version}"/></h:column>
    <h:column><h:outputText value="#{row.downloaded}"/></h:column>
  </h:dataTable>
  <h:outputText value="Downloaded assets: "/><h:outputText id="b0_downloadedAssetsSize" value="#{pc_Downloaded.downloadedAssetsSize}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
