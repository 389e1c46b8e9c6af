<%-- The /admin/repository/attributes page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Attributes.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_attributes}"/></h2>
<h:form id="createForm">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="attributeType" value="Type of the new attribute"/> <h:selectOneMenu id="attributeType" value="#{pc_Attributes.newAttributeType}"><f:selectItems value="#{pc_Attributes.attributeTypes}"/></h:selectOneMenu>
  <h:commandButton id="b0_doUpdateAttribute" value="Create attribute" action="#{pc_Attributes.doUpdateAttribute}"/><br/>
</h:panelGroup>
</h:form>
<h:form id="form1">
<%-- The attributes, as the repository's internal REST service lists them for this page --%>
<table id="attributeList"></table>
<script type="text/javascript">
(function() {
	var request = new XMLHttpRequest();
	request.open("GET", "../../internal/attributes");
	request.setRequestHeader("Accept", "application/json");
	request.onload = function() {
		var table = document.getElementById("attributeList");
		JSON.parse(request.responseText).forEach(function(attribute) {
			var row = table.insertRow(-1), name = document.createElement(attribute.canModify ? "a" : "span");
			name.textContent = attribute.name;
			if (attribute.canModify) {
				name.href = "modifyAttribute.faces?auri=" + encodeURIComponent(attribute.identifier);
			}
			row.insertCell(-1).appendChild(name);
			row.insertCell(-1).textContent = attribute.description || "";
			row.insertCell(-1).textContent = attribute.type;
		});
	};
	request.send();
})();
</script>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
