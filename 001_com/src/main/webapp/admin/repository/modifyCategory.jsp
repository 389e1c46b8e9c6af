<%-- The /admin/repository/modifyCategory page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_ModifyCategory.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_category_schema}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:inputHidden id="b0_editFieldType" value="#{pc_ModifyCategory.editFieldType}"/>
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_ModifyCategory.schemaSDO.name}" disabled="#{!pc_ModifyCategory.canUpdate}"/><br/>
  <h:outputText value="Description: #{pc_ModifyCategory.schemaDescription}"/><br/>
  <h:dataTable id="b0_categories" value="#{pc_ModifyCategory.schema.descriptor}" var="row"><f:facet name="header"><h:outputText value="Categories"/></f:facet><h:column><h:outputText value="#{row.name}"/></h:column></h:dataTable>
  <h:panelGroup rendered="#{!pc_ModifyCategory.create}"><h:outputText value="Libraries: "/><h:dataTable id="b0_libraries" value="#{pc_ModifyCategory.libraries}" var="row"><h:column><h:outputLink value="#{row.link}"><h:outputText value="#{row.displayName}"/></h:outputLink></h:column></h:dataTable></h:panelGroup>
  <h:panelGroup rendered="#{pc_ModifyCategory.global}">
    <h:selectBooleanCheckbox id="b0_restricted" value="#{pc_ModifyCategory.restricted}" disabled="#{!pc_ModifyCategory.canUpdate}"/> <h:outputLabel for="b0_restricted" value="Only in the communities checked below"/><br/>
    <h:dataTable id="b0_communities" value="#{pc_ModifyCategory.communityTableEntries}" var="row">
      <h:column><h:panelGroup rendered="#{row.communityEntry1 != null}"><h:selectBooleanCheckbox id="c1" value="#{row.communityEntry1.communityChecked}"/> <h:outputText value="#{row.communityEntry1.community.name}"/></h:panelGroup></h:column>
      <h:column><h:panelGroup rendered="#{row.communityEntry2 != null}"><h:selectBooleanCheckbox id="c2" value="#{row.communityEntry2.communityChecked}"/> <h:outputText value="#{row.communityEntry2.community.name}"/></h:panelGroup></h:column>
      <h:column><h:panelGroup rendered="#{row.communityEntry3 != null}"><h:selectBooleanCheckbox id="c3" value="#{row.communityEntry3.communityChecked}"/> <h:outputText value="#{row.communityEntry3.community.name}"/></h:panelGroup></h:column>
    </h:dataTable>
  </h:panelGroup>
  <h:commandButton id="b0_doUpdate" value="#{pc_ModifyCategory.OKButtonText}" action="#{pc_ModifyCategory.doUpdate}" rendered="#{pc_ModifyCategory.canUpdate}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_ModifyCategory.doCancel}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
