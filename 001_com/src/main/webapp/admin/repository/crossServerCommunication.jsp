<%-- The /admin/repository/crossServerCommunication page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CrossServerCommunication.checkRender()}"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_cross_server_communication}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_consumerList" value="#{pc_CrossServerCommunication.consumerList}" var="row"><f:facet name="header"><h:outputText value="Consumer list"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Consumer count: "/><h:outputText id="b0_consumerCount" value="#{pc_CrossServerCommunication.consumerCount}"/><br/>
  <h:dataTable id="b0_friendServerList" value="#{pc_CrossServerCommunication.friendServerList}" var="row"><f:facet name="header"><h:outputText value="Friend server list"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputLabel for="b0_requestComments" value="Request comments"/> <h:inputText id="b0_requestComments" value="#{pc_CrossServerCommunication.requestComments}"/><br/>
  <h:outputText value="Friend server count: "/><h:outputText id="b0_friendServerCount" value="#{pc_CrossServerCommunication.friendServerCount}"/><br/>
  <h:dataTable id="b0_friendServerMessages" value="#{pc_CrossServerCommunication.friendServerMessages}" var="row"><f:facet name="header"><h:outputText value="Friend server messages"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:dataTable id="b0_iwdConnectionList" value="#{pc_CrossServerCommunication.iwdConnectionList}" var="row"><f:facet name="header"><h:outputText value="Deployer connection list"/></f:facet><h:column><h:outputText value="#{row}"/></h:column></h:dataTable>
  <h:outputText value="Deployer connection count: "/><h:outputText id="b0_iwdConnectionCount" value="#{pc_CrossServerCommunication.iwdConnectionCount}"/><br/>
  <h:commandButton id="b0_doUpdateConsumer" value="Update consumer" action="#{pc_CrossServerCommunication.doUpdateConsumer}"/>
  <h:commandButton id="b0_doDeleteConsumer" value="Delete consumer" action="#{pc_CrossServerCommunication.doDeleteConsumer}"/>
  <h:commandButton id="b0_doApproveConsumer" value="Approve consumer" action="#{pc_CrossServerCommunication.doApproveConsumer}"/>
  <h:commandButton id="b0_doUpdateFriendServer" value="Update friend server" action="#{pc_CrossServerCommunication.doUpdateFriendServer}"/>
  <h:commandButton id="b0_doRequestFriendServer" value="Request friend server" action="#{pc_CrossServerCommunication.doRequestFriendServer}"/>
  <h:commandButton id="b0_doDeleteFriendServer" value="Delete friend server" action="#{pc_CrossServerCommunication.doDeleteFriendServer}"/>
  <h:commandButton id="b0_doApproveFriendServer" value="Approve friend server" action="#{pc_CrossServerCommunication.doApproveFriendServer}"/>
  <h:commandButton id="b0_doUpdateIwdConnection" value="Update deployer connection" action="#{pc_CrossServerCommunication.doUpdateIwdConnection}"/>
  <h:commandButton id="b0_doDeleteIwdConnection" value="Delete deployer connection" action="#{pc_CrossServerCommunication.doDeleteIwdConnection}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
