<%-- The /admin/repository/search/rules page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Rules.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_index_rules}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:outputLink id="xmlRule" value="xml.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="atid" value="#{param.atid}"/><h:outputText value="New XML rule"/></h:outputLink>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
