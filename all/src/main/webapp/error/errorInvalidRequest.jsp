<%-- Answer for a form post whose CSRF token does not match the session's (403). --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" session="false" %>
<%@ page import="com.ibm.ram.repository.web.bundles.WebMessages" %>
<html><head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/><title><%= WebMessages.getString("error_invalid_request_title", request.getLocale()) %></title></head>
<body>
<h2><%= WebMessages.getString("error_invalid_request_title", request.getLocale()) %></h2>
<p><%= WebMessages.getString("error_invalid_request", request.getLocale()) %></p>
<p><a href="<%= request.getContextPath() %>/home.faces"><%= WebMessages.getString("navigation_home", request.getLocale()) %></a></p>
</body></html>
