<%-- The /assetDetail/generalDetails page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_GeneralDetails.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_general}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText id="b0_assetTitle" value="#{pc_GeneralDetails.assetTitle}"/><br/>
  <h:dataTable id="b0_owners" value="#{pc_GeneralDetails.owners}" var="row"><f:facet name="header"><h:outputText value="Owners"/></f:facet><h:column><h:outputLink value="../secure/userDetail.faces"><f:param name="uid" value="#{row.uid}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column></h:dataTable>
  <h:outputText value="Rating: "/><h:outputText id="b0_averageRatingText" value="#{pc_GeneralDetails.averageRatingText}"/><br/>
  <h:outputText value="Categories: "/><h:outputText id="b0_classification" value="#{pc_GeneralDetails.classification}" escape="false"/><br/>
  <h:outputLink id="b0_searchRelatedAssetLink" value="#{pc_GeneralDetails.searchRelatedAssetLink}"><h:outputText value="Search for related assets"/></h:outputLink><br/>
  <h:outputText value="Description: "/><h:outputText id="b0_description" value="#{pc_GeneralDetails.description}"/><br/>
  <h:dataTable id="b0_relatedAssets" value="#{pc_GeneralDetails.relatedAssets}" var="row"><f:facet name="header"><h:outputText value="Related assets"/></f:facet><h:column><h:outputText value="#{row.relationshipName}"/></h:column>
    <h:column><h:dataTable value="#{row.relatedAssetEntries}" var="ra"><h:column><h:outputLink value="generalDetails.faces" rendered="#{!ra.remote}"><f:param name="guid" value="#{ra.id}"/><f:param name="v" value="#{ra.version}"/><h:outputText value="#{ra.displayName}"/></h:outputLink><h:outputText value="#{ra.displayName}" rendered="#{ra.remote}"/></h:column></h:dataTable></h:column></h:dataTable>
  <h:outputText value="Type: "/><h:outputText id="b0_type" value="#{pc_GeneralDetails.type}"/><br/>
  <h:dataTable id="b0_customAttributesWithValues" value="#{pc_GeneralDetails.customAttributesWithValues}" var="row"><f:facet name="header"><h:outputText value="Attributes"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:dataTable value="#{row.attributeValue}" var="val"><h:column><h:outputText value="#{val}" escape="#{row.type != 'xml' && row.name != 'Build URL'}"/></h:column></h:dataTable><h:dataTable value="#{row.attributeValues}" var="val"><h:column><h:outputText value="#{val.name}" escape="#{row.type != 'link'}"/></h:column></h:dataTable></h:column></h:dataTable>
  <h:dataTable id="b0_columnOneAttributes" value="#{pc_GeneralDetails.columnOneAttributes}" var="row"><f:facet name="header"><h:outputText value="Attributes in the first column"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:dataTable value="#{row.attributes}" var="attr"><h:column><h:outputText value="#{attr.name}"/></h:column><h:column><h:dataTable value="#{attr.attributeValue}" var="val"><h:column><h:outputText value="#{val}" escape="#{attr.type != 'xml' && (attr.type != 'link' || attr.attributeURI != null) && attr.name != 'Build URL'}"/></h:column></h:dataTable><h:dataTable value="#{attr.attributeValues}" var="val"><h:column><h:outputText value="#{val.name}" escape="#{attr.type != 'link'}"/></h:column></h:dataTable></h:column></h:dataTable></h:column></h:dataTable>
  <h:dataTable id="b0_columnTwoAttributes" value="#{pc_GeneralDetails.columnTwoAttributes}" var="row"><f:facet name="header"><h:outputText value="Attributes in the second column"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column><h:column><h:dataTable value="#{row.attributes}" var="attr"><h:column><h:outputText value="#{attr.name}"/></h:column><h:column><h:dataTable value="#{attr.attributeValue}" var="val"><h:column><h:outputText value="#{val}" escape="#{attr.type != 'xml' && (attr.type != 'link' || attr.attributeURI != null) && attr.name != 'Build URL'}"/></h:column></h:dataTable><h:dataTable value="#{attr.attributeValues}" var="val"><h:column><h:outputText value="#{val.name}" escape="#{attr.type != 'link'}"/></h:column></h:dataTable></h:column></h:dataTable></h:column></h:dataTable>
  <h:outputLabel for="b0_newState" value="New state"/> <h:inputText id="b0_newState" value="#{pc_GeneralDetails.newState}"/><br/>
  <h:dataTable id="b0_contentsWrappers" value="#{pc_GeneralDetails.contentsWrappers}" var="row"><f:facet name="header"><h:outputText value="Contents"/></f:facet><h:column><h:outputLink value="#{row.link}"><h:graphicImage value="#{row.imageURL}" alt="#{row.title}"/><h:outputText value="#{row.title}"/></h:outputLink></h:column></h:dataTable>
  <h:dataTable id="b0_submitMessages" value="#{pc_GeneralDetails.submitMessages}" var="row"><f:facet name="header"><h:outputText value="Messages"/></f:facet><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:dataTable id="b0_licenseNotFoundMessages" value="#{pc_GeneralDetails.licenseNotFoundMessages}" var="row"><f:facet name="header"><h:outputText value="Licence messages"/></f:facet><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:dataTable id="b0_busyMessages" value="#{pc_GeneralDetails.busyMessages}" var="row"><f:facet name="header"><h:outputText value="Messages about work in progress"/></f:facet><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:dataTable id="b0_gadgets" value="#{pc_GeneralDetails.gadgets}" var="row"><f:facet name="header"><h:outputText value="Gadgets"/></f:facet><h:column><h:outputText value="#{row}" escape="false"/></h:column></h:dataTable>
  <h:commandButton id="b0_doForceStateChange" value="Force state change" action="#{pc_GeneralDetails.doForceStateChange}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
