<%-- The /secure/userDetail page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<%@ include file="/includes/header.jspf" %>
<h2>User detail</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
