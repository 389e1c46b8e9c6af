<%-- The WSDL of the repository's web service, which the extensions page links to: that of the SOAP
     end point services/RAM1. --%>
<% response.sendRedirect(request.getContextPath() + "/services/RAM1?wsdl"); %>
