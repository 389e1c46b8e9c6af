<%-- The asset for a mobile browser: the OSLC asset service forwards its WML requests here with the
     asset in the request attribute "asset". --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="org.melmezo.asset.internal.Asset, org.melmezo.asset.internal.ResourceRef, com.ibm.ram.repository.util.EncodingUtilities" %>
<% Asset asset = (Asset) request.getAttribute("asset"); %>
<html>
<head><title><%= EncodingUtilities.htmlEncodeString(asset.getTitle()) %></title></head>
<body>
<h1><%= EncodingUtilities.htmlEncodeString(asset.getTitle()) %></h1>
<p><%= asset.getDescription() != null ? EncodingUtilities.htmlEncodeString(asset.getDescription()) : "" %></p>
<ul>
<% ResourceRef[] refs = { asset.getType(), asset.getRAMCommunity(), asset.getState() };
   for (ResourceRef ref : refs) {
     if (ref != null) { %>
  <li><a href="<%= EncodingUtilities.htmlEncodeString(String.valueOf(ref.getResource())) %>"><%= EncodingUtilities.htmlEncodeString(String.valueOf(ref.getValue())) %></a></li>
<%   }
   } %>
</ul>
<p><a href="<%= EncodingUtilities.htmlEncodeString(String.valueOf(asset.getAbout())) %>"><%= EncodingUtilities.htmlEncodeString(String.valueOf(asset.getAbout())) %></a></p>
</body>
</html>
