<%-- Answer for a page or file that does not exist (404). --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" isErrorPage="true" session="false" %>
<%@ page import="com.ibm.ram.repository.web.bundles.WebMessages" %>
<html><head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/><title><%= WebMessages.getString("error_page_not_found_title", request.getLocale()) %></title></head>
<body>
<h2><%= WebMessages.getString("error_page_not_found_title", request.getLocale()) %></h2>
<p><%= WebMessages.getString("error_page_not_found", request.getLocale()) %></p>
<p><a href="<%= request.getContextPath() %>/home.faces"><%= WebMessages.getString("navigation_home", request.getLocale()) %></a></p>
</body></html>
