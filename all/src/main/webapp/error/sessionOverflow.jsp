<%-- Answer when the repository holds as many sessions as it allows (503). --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" session="false" %>
<%@ page import="com.ibm.ram.repository.web.bundles.WebMessages" %>
<html><head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/><title><%= WebMessages.getString("error_session_overflow_title", request.getLocale()) %></title></head>
<body>
<h2><%= WebMessages.getString("error_session_overflow_title", request.getLocale()) %></h2>
<p><%= WebMessages.getString("error_session_overflow", request.getLocale()) %></p>
</body></html>
