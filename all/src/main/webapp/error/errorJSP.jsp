<%-- Answer for a request the session may not make; with clientLogout=true the session ends. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" session="false" %>
<%@ page import="com.ibm.ram.repository.web.bundles.WebMessages" %>
<%
	if ("true".equals(request.getParameter("clientLogout"))) {
		javax.servlet.http.HttpSession current = request.getSession(false);
		if (current != null) {
			current.invalidate();
		}
	}
	response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
%>
<html><head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/><title><%= WebMessages.getString("error_title", request.getLocale()) %></title></head>
<body>
<h2><%= WebMessages.getString("error_title", request.getLocale()) %></h2>
<p><%= WebMessages.getString("error_session_invalid", request.getLocale()) %></p>
<p><a href="<%= request.getContextPath() %>/home.faces"><%= WebMessages.getString("navigation_home", request.getLocale()) %></a></p>
</body></html>
