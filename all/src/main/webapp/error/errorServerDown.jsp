<%-- Shown for every request while the repository could not start: the reasons it recorded. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" session="false" %>
<%@ page import="com.ibm.ram.repository.web.bundles.WebMessages, com.ibm.ram.was.ServerAccess, com.ibm.ram.internal.common.bundles.AbstractMessages, com.ibm.ram.internal.common.bundles.StoredMessage, org.apache.commons.lang.StringEscapeUtils" %>
<% response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE); %>
<html><head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/><title><%= WebMessages.getString("error_server_down_title", request.getLocale()) %></title></head>
<body>
<h2><%= WebMessages.getString("error_server_down_title", request.getLocale()) %></h2>
<p><%= WebMessages.getString("error_server_down", request.getLocale()) %></p>
<ul>
<% for (StoredMessage message : ServerAccess.INSTANCE.getServerKaput()) {
	for (String line : AbstractMessages.formatStoredMessage(message)) { %>
<li><%= StringEscapeUtils.escapeHtml(line) %></li>
<% } } %>
</ul>
</body></html>
