<%-- The /error/error page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Error.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Error</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText id="b0_errorMessage" value="#{pc_Error.errorMessage}"/><br/>
  <h:outputText id="b0_errorMessageWithId" value="#{pc_Error.errorMessageWithId}" rendered="#{pc_Error.showErrorMessageWithID}"/><br/>
  <h:outputText value="#{pc_Error.networkServerName}" rendered="#{pc_Error.showNetworkClusterServerName}"/>
  <h:panelGroup rendered="#{pc_Error.canAskPermission}"><h:outputText value="#{pc_Error.askPermissionMsg}"/><br/>
    <h:outputLabel for="b0_comments" value="Comments"/><br/> <h:inputTextarea id="b0_comments" value="#{pc_Error.comments}" rows="3" cols="60"/><br/>
    <h:commandButton id="b0_doRequestAccess" value="#{pc_Error.linkText}" action="#{pc_Error.doRequestAccess}"/></h:panelGroup>
  <h:commandButton id="b0_doNotifyAdmin" value="Notify the administrators" action="#{pc_Error.doNotifyAdmin}" rendered="#{!pc_Error.repositoryAdmin and !pc_Error.canAskPermission}"/>
  <h:panelGroup rendered="#{pc_Error.showTrace}"><pre><h:outputText id="b0_traceContent" value="#{pc_Error.traceContent}"/></pre></h:panelGroup>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
