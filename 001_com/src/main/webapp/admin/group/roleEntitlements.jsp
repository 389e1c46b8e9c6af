<%-- The /admin/group/roleEntitlements page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_RoleEntitlements.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_roles_permissions}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_allEntitlements" value="#{pc_RoleEntitlements.allEntitlements}" var="row"><f:facet name="header"><h:outputText value="All entitlements"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_testEntries" value="#{pc_RoleEntitlements.testEntries}" var="row"><f:facet name="header"><h:outputText value="Test entries"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Test entries ct: "/><h:outputText id="b0_testEntriesCt" value="#{pc_RoleEntitlements.testEntriesCt}"/><br/>
  <h:dataTable id="b0_userClassTestEntries" value="#{pc_RoleEntitlements.userClassTestEntries}" var="row"><f:facet name="header"><h:outputText value="User class test entries"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="User class test entries ct: "/><h:outputText id="b0_userClassTestEntriesCt" value="#{pc_RoleEntitlements.userClassTestEntriesCt}"/><br/>
  <h:outputText value="No update tests: "/><h:outputText id="b0_noUpdateTests" value="#{pc_RoleEntitlements.noUpdateTests}"/><br/>
  <h:selectOneRadio id="b0_andOrRadios" binding="#{pc_RoleEntitlements.andOrRadios}"/>
  <h:selectOneRadio id="b0_userClassAndOrRadios" binding="#{pc_RoleEntitlements.userClassAndOrRadios}"/>
  <h:selectBooleanCheckbox id="b0_usercheckbox" binding="#{pc_RoleEntitlements.usercheckbox}"/>
  <h:selectOneMenu id="b0_newTestTypecomponent" binding="#{pc_RoleEntitlements.newTestTypecomponent}"/>
  <h:inputHidden id="b0_assetCategorycomponent" binding="#{pc_RoleEntitlements.assetCategorycomponent}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
