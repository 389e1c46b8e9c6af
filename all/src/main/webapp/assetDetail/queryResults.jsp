<%-- The /assetDetail/queryResults page: a defect query of the asset (qid), run in the defect tracker.
     Its field definitions and fields are maps, so their getters are called by name. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<%@ taglib uri="http://www.ibm.com/jsf/html_extended" prefix="hx" %>
<f:view>
<h:outputText value="#{pc_QueryResults.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{pc_QueryResults.selectedDefectQueryConfig.name}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputText value="#{pc_QueryResults.selectedDefectQueryConfig.description}"/><br/>
  <h:outputText value="No defect query is configured for the forums of this asset." rendered="#{!pc_QueryResults.defectsConfigured}"/>
  <h:commandButton id="b0_runQuery" value="Run the query" action="#{pc_QueryResults.runQuery}"/>
  <h:panelGroup rendered="#{pc_QueryResults.queryBeenRun}">
  <h:outputLink id="b0_newDefect" value="#{pc_QueryResults.allDefects.newDefectURL}"><h:outputText value="New record in the defect tracker"/></h:outputLink>
  <table id="form1:b0_defects">
    <tr><hx:dataIterator id="b0_headers" value="#{pc_QueryResults.queryResultColumnHeaders}" var="column"><th><h:outputText value="#{column.fieldDef.getHeaderName()}" title="#{column.fieldDef.getType()}"/></th></hx:dataIterator></tr>
    <hx:dataIterator id="b0_allDefects" value="#{pc_QueryResults.allDefects.defects}" var="defect"><tr>
      <hx:dataIterator id="b0_fields" value="#{defect.fields}" var="field"><td><h:outputLink value="#{defect.URL}" rendered="#{field.getHeaderName() == 'dbid'}"><h:outputText value="#{field.getValue()}"/></h:outputLink><h:outputText value="#{field.getValue()}" rendered="#{field.getHeaderName() != 'dbid'}"/></td></hx:dataIterator>
    </tr></hx:dataIterator>
  </table>
  </h:panelGroup>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
