<%-- The container's form login page (WEB-INF/web.xml): user ID and password go to j_security_check. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" session="false" %>
<%@ page import="com.ibm.ram.repository.web.bundles.WebMessages" %>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/><title><%= WebMessages.getString("common_signin", request.getLocale()) %></title></head>
<body>
<h2><%= WebMessages.getString("common_signin", request.getLocale()) %></h2>
<% if (request.getParameter("loginError") != null) { %>
<p id="loginError"><%= WebMessages.getString("login_error", request.getLocale()) %></p>
<% } %>
<form id="loginForm" method="post" action="<%= request.getContextPath() %>/j_security_check">
  <label for="j_username"><%= WebMessages.getString("login_user_id", request.getLocale()) %></label>
  <input type="text" id="j_username" name="j_username"/><br/>
  <label for="j_password"><%= WebMessages.getString("login_password", request.getLocale()) %></label>
  <input type="password" id="j_password" name="j_password"/><br/>
  <input type="submit" value="<%= WebMessages.getString("common_signin", request.getLocale()) %>"/>
</form>
</body>
</html>
