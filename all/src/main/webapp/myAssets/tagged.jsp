<%-- The /myAssets/tagged page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Tagged.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_mam_tagged}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_tag" value="Tag"/> <h:inputText id="b0_tag" value="#{pc_Tagged.tag}"/><br/>
  <h:dataTable id="b0_taggedAssets" value="#{pc_Tagged.taggedAssets}" var="row"><f:facet name="header"><h:outputText value="Tagged assets"/></f:facet><h:column><h:outputLink value="../assetDetail/generalDetails.faces"><f:param name="guid" value="#{row.id}"/><f:param name="v" value="#{row.version}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column></h:dataTable>
  <h:outputText id="b0_taggedHeaderText" value="#{pc_Tagged.taggedHeaderText}"/><br/>
  <h:outputText id="b0_taggedDescription" value="#{pc_Tagged.taggedDescription}" escape="false"/><br/>
  <h:dataTable id="b0_allTaggedAssets" value="#{pc_Tagged.allTaggedAssets.assets}" var="row" rendered="#{!empty pc_Tagged.tag}"><f:facet name="header"><h:outputText id="b0_allTaggedDescription" value="#{pc_Tagged.allTaggedDescription}" escape="false"/></f:facet><h:column><h:outputLink value="../assetDetail/generalDetails.faces"><f:param name="guid" value="#{row.id}"/><f:param name="v" value="#{row.version}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column></h:dataTable>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
