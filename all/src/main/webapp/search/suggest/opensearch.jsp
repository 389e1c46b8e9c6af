<%-- The OpenSearch description of the repository's search, which the extensions page offers to
     browsers: a search is the search page's "txt" query. --%><%@ page contentType="application/opensearchdescription+xml; charset=UTF-8" pageEncoding="UTF-8" %><%
	String base = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath(); //$NON-NLS-1$ //$NON-NLS-2$
%><?xml version="1.0" encoding="UTF-8"?>
<OpenSearchDescription xmlns="http://a9.com/-/spec/opensearch/1.1/">
  <ShortName>Asset repository</ShortName>
  <Description>Searches the assets of the repository</Description>
  <InputEncoding>UTF-8</InputEncoding>
  <Url type="text/html" template="<%= base %>/search/index.faces?txt={searchTerms}"/>
</OpenSearchDescription>
