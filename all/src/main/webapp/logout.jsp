<%-- Signs the user out: the repository's own sign-out, then the session ends. A client that asks
     with clientLogout=true gets a plain answer; a browser goes back to the home page. --%>
<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" session="false" %>
<%@ page import="com.ibm.ram.repository.web.security.Login" %>
<%
	javax.servlet.http.HttpSession current = request.getSession(false);
	if (current != null) {
		Login login = (Login) current.getAttribute("loginUser");
		try {
			if (login != null) {
				login.logoutUser();
			}
		} finally {
			// the session ends even when the repository's sign-out fails
			current.invalidate();
		}
	}
	request.logout();
	if (!"true".equals(request.getParameter("clientLogout"))) {
		response.sendRedirect(request.getContextPath() + "/home.faces");
	}
%>
