<%-- The small preview of an asset (OSLC compact rendering) that AssetPreviewServlet forwards to
     for /previewResource/asset/<guid>/<version>: its name, version, state, type, community,
     description, owners and related assets, or why it cannot be shown. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.ibm.ram.repository.web.preview.AssetPreviewBean" %>
<%@ page import="com.ibm.ram.internal.common.data.SearchOwnerInformationSO" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils" %>
<jsp:useBean id="assetPreview" class="com.ibm.ram.repository.web.preview.AssetPreviewBean" scope="request"/>
<%
	assetPreview.setRequest(request);
	AssetPreviewBean.Status status = assetPreview.getStatus();
%>
<html>
<head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/theme/global.css"/></head>
<body class="preview">
<% if (assetPreview.getAsset() == null) { %>
<p id="previewMessage"><%= StringEscapeUtils.escapeHtml(status != null ? status.getMessage() : "") %></p>
<% } else { %>
<h3 id="previewName"><%= StringEscapeUtils.escapeHtml(assetPreview.getAsset().getName()) %></h3>
<table>
<tr><td><%= StringEscapeUtils.escapeHtml(com.ibm.ram.repository.web.bundles.WebMessages.getString("column_version")) %></td><td><%= StringEscapeUtils.escapeHtml(assetPreview.getVersion()) %></td></tr>
<tr><td><%= StringEscapeUtils.escapeHtml(com.ibm.ram.repository.web.bundles.WebMessages.getString("column_state")) %></td><td><img src="<%= request.getContextPath() + assetPreview.getStateImageSrc() %>" alt=""/> <%= StringEscapeUtils.escapeHtml(assetPreview.getState()) %></td></tr>
<tr><td><%= StringEscapeUtils.escapeHtml(com.ibm.ram.repository.web.bundles.WebMessages.getString("column_type")) %></td><td><%= StringEscapeUtils.escapeHtml(assetPreview.getType()) %></td></tr>
<tr><td><%= StringEscapeUtils.escapeHtml(com.ibm.ram.repository.web.bundles.WebMessages.getString("column_community")) %></td><td><a href="<%= request.getContextPath() %>/community/index.faces?gid=<%= assetPreview.getCommunityId() %>"><%= StringEscapeUtils.escapeHtml(assetPreview.getCommunity()) %></a></td></tr>
<tr><td><%= StringEscapeUtils.escapeHtml(com.ibm.ram.repository.web.bundles.WebMessages.getString("column_owners")) %></td><td><%
	SearchOwnerInformationSO[] owners = assetPreview.getOwners();
	for (int i = 0; owners != null && i < owners.length; i++) {
		%><%= i > 0 ? ", " : "" %><%= StringEscapeUtils.escapeHtml(owners[i].getName()) %><%
	}
%></td></tr>
<tr><td><%= StringEscapeUtils.escapeHtml(com.ibm.ram.repository.web.bundles.WebMessages.getString("section_related_assets")) %></td><td><%= assetPreview.getNumberOfRelatedAssets() %> <%= StringEscapeUtils.escapeHtml(assetPreview.getRelationshipInfo() != null ? assetPreview.getRelationshipInfo() : "") %></td></tr>
</table>
<p id="previewDescription"><%= StringEscapeUtils.escapeHtml(assetPreview.getShortDescription()) %></p>
<% } %>
</body>
</html>
