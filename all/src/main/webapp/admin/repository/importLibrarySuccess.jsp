<%-- The /admin/repository/importLibrarySuccess page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ImportLibrary.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_tools}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:outputText value="#{pc_ImportLibrary.importInput.name} #{pc_ImportLibrary.importInput.version} was imported." rendered="#{pc_ImportLibrary.importInput != null}"/><br/>
<h:outputLink id="b0_libraries" value="libraries.faces"><h:outputText value="Libraries"/></h:outputLink>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
