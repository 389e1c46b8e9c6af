<%-- The /community/lifecycles page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CommunityConfiguration.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_review}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_lifecycles" value="#{pc_CommunityConfiguration.lifecycles}" var="row"><f:facet name="header"><h:outputText value="Lifecycles"/></f:facet>
    <h:column><h:outputLink value="lifecycle.faces"><f:param name="gid" value="#{pc_CommunityConfiguration.community.id}"/><f:param name="rpid" value="#{row.identifier}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column></h:dataTable>
  <h:outputText value="Number of lifecycles: "/><h:outputText id="b0_lifecyclesCount" value="#{pc_CommunityConfiguration.lifecyclesCount}"/><br/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
