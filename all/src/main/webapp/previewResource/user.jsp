<%-- The small preview of a user (OSLC compact rendering) at /previewResource/user/<uid>: the
     user's picture, name, title, e-mail, phone, location and office; rendering=compact shows the
     name and picture only. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.ibm.ram.repository.internal.preview.user.IProfileUser" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils" %>
<jsp:useBean id="userPreview" class="com.ibm.ram.repository.web.preview.UserPreviewBean" scope="request"/>
<%
	String uid = request.getPathInfo() != null ? request.getPathInfo().substring(1) : null;
	if (uid != null && uid.length() > 0) {
		request.setAttribute("uid", com.ibm.ram.common.util.RAMURLDecoder.decode(uid));
	}
	userPreview.setRequest(request);
	IProfileUser user = userPreview.getUser();
%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/theme/global.css"/></head>
<body class="preview">
<% if (user != null) { %>
<% if (userPreview.getUserImageURL() != null) { %><img id="previewImage" src="<%= StringEscapeUtils.escapeHtml(userPreview.getUserImageURL()) %>" alt=""/><% } %>
<h3 id="previewName"><%= StringEscapeUtils.escapeHtml(user.getName()) %></h3>
<% if (!userPreview.isCompact()) { %>
<table>
<% String[][] rows = { { "preview_user_title", user.getTitle() }, { "preview_user_email", user.getEmailAddress() }, { "preview_user_phone", user.getPhoneNumber() },
		{ "preview_user_location", user.getLocation() }, { "preview_user_office", user.getOffice() } };
	for (String[] row : rows) {
		if (row[1] != null && row[1].length() > 0) { %>
<tr><td><%= StringEscapeUtils.escapeHtml(com.ibm.ram.repository.web.bundles.WebMessages.getString(row[0])) %></td><td><%= StringEscapeUtils.escapeHtml(row[1]) %></td></tr>
<% } } %>
</table>
<% } %>
<% } %>
</body>
</html>
