<%-- The application's root: the home page. --%>
<% response.sendRedirect(request.getContextPath() + "/home.faces"); %>
