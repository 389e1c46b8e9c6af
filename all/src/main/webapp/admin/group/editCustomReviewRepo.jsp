<%-- The /admin/group/editCustomReviewRepo page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_EditCustomReviewRepo.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_teamspace_custom_review_repos}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_EditCustomReviewRepo.adminTeamConfigWorkingCopy.name}"/><br/>
  <h:outputLabel for="b0_description" value="Description"/> <h:inputText id="b0_description" value="#{pc_EditCustomReviewRepo.adminTeamConfigWorkingCopy.description}" size="60"/><br/>
  <h:dataTable id="b0_connectionDetails" value="#{pc_EditCustomReviewRepo.connectionDetails}" var="row">
    <h:column><h:outputText value="#{row.label}"/></h:column>
    <h:column><h:inputText id="value" value="#{row.value}" rendered="#{!row.textArea}" autocomplete="off"/><h:inputTextarea id="area" value="#{row.value}" rendered="#{row.textArea}" rows="4" cols="60"/></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
  </h:dataTable>
  <h:dataTable id="b0_customReviewVariables" value="#{pc_EditCustomReviewRepo.customReviewVariables}" var="row"><f:facet name="header"><h:outputText value="Variables"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:commandButton id="b0_doCreateConnectionAction" value="Save" action="#{pc_EditCustomReviewRepo.doCreateConnectionAction}"/>
  <h:commandButton id="b0_doCancelConnection" value="Cancel" action="#{pc_EditCustomReviewRepo.doCancelConnection}" immediate="true"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
