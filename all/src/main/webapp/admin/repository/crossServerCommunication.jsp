<%-- The /admin/repository/crossServerCommunication page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CrossServerCommunication.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_admin_repos_cross_server_communication}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:dataTable id="b0_friendServerMessages" value="#{pc_CrossServerCommunication.friendServerMessages}" var="row" rendered="#{!empty pc_CrossServerCommunication.friendServerMessages}"><h:column><h:outputText value="#{row.summary}"/></h:column></h:dataTable>
  <h:dataTable id="b0_consumerList" value="#{pc_CrossServerCommunication.consumerList}" var="row"><f:facet name="header"><h:outputText value="OAuth consumers"/></f:facet>
    <h:column><h:outputLink value="modifyOAuthConsumer.faces"><f:param name="consumerKey" value="#{row.consumerKey}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
    <h:column><h:outputText value="#{row.consumerKey}"/></h:column>
    <h:column><h:commandLink id="approve" action="#{pc_CrossServerCommunication.doApproveConsumer}" rendered="#{row.pending}"><f:param name="consumerKey" value="#{row.consumerKey}"/><h:outputText value="Approve"/></h:commandLink>
      <h:commandLink id="delete" action="#{pc_CrossServerCommunication.doDeleteConsumer}"><f:param name="consumerKey" value="#{row.consumerKey}"/><h:outputText value="Delete"/></h:commandLink></h:column>
  </h:dataTable>
  <h:outputText value="Number of consumers: "/><h:outputText id="b0_consumerCount" value="#{pc_CrossServerCommunication.consumerCount}"/><br/>
  <h:commandButton id="b0_doUpdateConsumer" value="New consumer" action="#{pc_CrossServerCommunication.doUpdateConsumer}"/><br/>
  <h:dataTable id="b0_friendServerList" value="#{pc_CrossServerCommunication.friendServerList}" var="row"><f:facet name="header"><h:outputText value="Friend servers"/></f:facet>
    <h:column><h:outputLink value="modifyFriendServer.faces"><f:param name="friendKey" value="#{row.key}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
    <h:column><h:outputLink value="#{row.url}"><h:outputText value="#{row.url}"/></h:outputLink></h:column>
    <h:column><h:commandLink id="approve" action="#{pc_CrossServerCommunication.doApproveFriendServer}" rendered="#{row.pending}"><f:param name="friendKey" value="#{row.key}"/><h:outputText value="Approve"/></h:commandLink>
      <h:commandLink id="delete" action="#{pc_CrossServerCommunication.doDeleteFriendServer}"><f:param name="friendKey" value="#{row.key}"/><h:outputText value="Delete"/></h:commandLink></h:column>
  </h:dataTable>
  <h:outputText value="Number of friend servers: "/><h:outputText id="b0_friendServerCount" value="#{pc_CrossServerCommunication.friendServerCount}"/><br/>
  <h:commandButton id="b0_doUpdateFriendServer" value="New friend server" action="#{pc_CrossServerCommunication.doUpdateFriendServer}"/><br/>
  <h:outputLabel for="b0_requestComments" value="Request comments"/> <h:inputTextarea id="b0_requestComments" value="#{pc_CrossServerCommunication.requestComments}" rows="3" cols="60"/>
  <h:commandButton id="b0_doRequestFriendServer" value="Request a friend server" action="#{pc_CrossServerCommunication.doRequestFriendServer}"/><br/>
  <h:dataTable id="b0_iwdConnectionList" value="#{pc_CrossServerCommunication.iwdConnectionList}" var="row"><f:facet name="header"><h:outputText value="Deployer connections"/></f:facet>
    <h:column><h:outputLink value="modifyIwdConnection.faces"><f:param name="iwdConnectionKey" value="#{row.key}"/><h:outputText value="#{row.name}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.description}"/></h:column>
    <h:column><h:outputText value="#{row.url}"/></h:column>
    <h:column><h:commandLink id="delete" action="#{pc_CrossServerCommunication.doDeleteIwdConnection}"><f:param name="iwdConnectionKey" value="#{row.key}"/><h:outputText value="Delete"/></h:commandLink></h:column>
  </h:dataTable>
  <h:outputText value="Number of deployer connections: "/><h:outputText id="b0_iwdConnectionCount" value="#{pc_CrossServerCommunication.iwdConnectionCount}"/><br/>
  <h:commandButton id="b0_doUpdateIwdConnection" value="New deployer connection" action="#{pc_CrossServerCommunication.doUpdateIwdConnection}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
