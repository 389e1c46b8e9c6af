<%-- Reached once the container has signed the user in: sends the user on to the page the sign-in
     started from (origin, originParms), or to the registration page first while the user's
     profile is not set up yet. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ page import="com.ibm.ram.repository.web.security.Login" %>
<f:view>
<%
	Login login = (Login) session.getAttribute("loginUser"); //$NON-NLS-1$
	String target = Login.getOrigin(request) == null ? "/home.faces" : login.getLoginProxyRedirectURL(); //$NON-NLS-1$
	response.sendRedirect(request.getContextPath() + target);
%>
</f:view>
