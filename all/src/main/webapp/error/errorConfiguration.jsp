<%-- The /error/errorConfiguration page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ErrorConfiguration.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Error configuration</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_errorMessages" value="#{pc_ErrorConfiguration.errorMessages}" var="row"><h:column><h:outputText value="#{row.summary}"/> <h:outputText value="#{row.detail}"/></h:column></h:dataTable>
  <h:outputLink value="../login.jsp" rendered="#{pc_ErrorConfiguration.showLogin}"><h:outputText value="Sign in"/></h:outputLink>
  <h:outputLink value="../admin/repository/configuration.faces" rendered="#{pc_ErrorConfiguration.showConfigLink}"><h:outputText value="Configuration"/></h:outputLink>
  <h:outputText value="Please contact the repository administrator." rendered="#{pc_ErrorConfiguration.showContactAdmin}"/><br/>
  <h:commandButton id="b0_doRetry" value="Retry" action="#{pc_ErrorConfiguration.doRetry}"/>
  <h:commandButton id="b0_doSyncPersist" value="Synchronize the stored files" action="#{pc_ErrorConfiguration.doSyncPersist}" rendered="#{pc_ErrorConfiguration.forcePersistSync}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
