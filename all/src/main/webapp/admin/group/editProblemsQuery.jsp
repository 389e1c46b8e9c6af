<%-- The /admin/group/editProblemsQuery page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_EditProblemsQuery.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_cq_query}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_type" value="Type"/> <h:selectOneMenu id="b0_type" value="#{pc_EditProblemsQuery.queryConfig.type}"><f:selectItems value="#{pc_EditProblemsQuery.types}"/></h:selectOneMenu>
  <h:commandButton id="b0_showQueries" value="Show the defect tracker's items of the type"/><br/>
  <h:outputLabel for="b0_name" value="Name"/> <h:selectOneMenu id="b0_name" value="#{pc_EditProblemsQuery.queryConfig.name}"><f:selectItems value="#{pc_EditProblemsQuery.queryNames}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputTextarea id="b0_description" value="#{pc_EditProblemsQuery.queryConfig.description}"/><br/>
  <h:outputLink id="b0_url" value="#{pc_EditProblemsQuery.queryConfig.URL}" rendered="#{!empty pc_EditProblemsQuery.queryConfig.URL}"><h:outputText value="Run it in the defect tracker's web client"/></h:outputLink><br/>
  <h:commandButton id="b0_doSave" value="Save" action="#{pc_EditProblemsQuery.doSave}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_EditProblemsQuery.doCancel}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
