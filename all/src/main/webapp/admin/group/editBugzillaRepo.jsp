<%-- The /admin/group/editBugzillaRepo page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_EditBugzillaRepo.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_cq_connection}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_EditBugzillaRepo.adminTeamConfigWorkingCopy.name}" required="true"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputTextarea id="b0_description" value="#{pc_EditBugzillaRepo.adminTeamConfigWorkingCopy.description}"/><br/>
  <h:outputLabel for="b0_url" value="URL"/> <h:inputText id="b0_url" value="#{pc_EditBugzillaRepo.selectedURL}" required="true" validator="#{pc_EditBugzillaRepo.validateWebURL}" size="60"/><br/>
  <h:outputLabel for="b0_login" value="User"/> <h:inputText id="b0_login" value="#{pc_EditBugzillaRepo.adminTeamConfigWorkingCopy.login}"/><br/>
  <h:outputLabel for="b0_password" value="Password"/> <h:inputSecret id="b0_password" value="#{pc_EditBugzillaRepo.adminTeamConfigWorkingCopy.password}" redisplay="true"/><br/>
  <h:outputLabel for="b0_encoding" value="Encoding"/> <h:inputText id="b0_encoding" value="#{pc_EditBugzillaRepo.adminTeamConfigWorkingCopy.encoding}"/><br/>
  <h:commandButton id="b0_doUpdateRepo" value="Save" action="#{pc_EditBugzillaRepo.doUpdateRepo}"/>
  <h:commandButton id="b0_doCancel" value="Cancel" action="#{pc_EditBugzillaRepo.doCancel}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
