<%-- The /community/discussionForum page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_DiscussionForum.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_topics}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h3><h:outputText id="b0_forum" value="#{pc_DiscussionForum.forum.title}"/></h3>
  <h:dataTable id="b0_discussionTopics" value="#{pc_DiscussionForum.discussionTopics}" var="row"><f:facet name="header"><h:outputText value="#{pc_DiscussionForum.topicListHeader}"/></f:facet>
    <h:column><h:outputLink value="discussionTopic.faces"><f:param name="gid" value="#{param.gid}"/><f:param name="fid" value="#{param.fid}"/><f:param name="tid" value="#{row.ID}"/><h:outputText value="#{row.title}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.user.name}"/></h:column>
    <h:column><h:outputText value="#{row.numPosts}"/></h:column>
    <h:column><h:outputText value="#{row.lastUpdatedDate}"/></h:column>
    <h:column rendered="#{pc_DiscussionForum.moderator}"><h:commandLink id="delete" action="#{pc_DiscussionForum.doDeleteTopic}"><f:setPropertyActionListener target="#{pc_DiscussionForum.deleteTopicID}" value="#{row.ID}"/><h:outputText value="Delete"/></h:commandLink></h:column>
  </h:dataTable>
  <h:outputText value="#{pc_DiscussionForum.discussionTopicCount} topics"/><br/>
  <h:commandButton id="b0_doCreateTopic" value="#{pc_DiscussionForum.newButtonLabel}" action="#{pc_DiscussionForum.doCreateTopic}" rendered="#{pc_DiscussionForum.discussionAllowed}"/>
  <h:outputLink id="b0_forums" value="forums.faces"><f:param name="gid" value="#{param.gid}"/><h:outputText value="#{msg.navigation_asset_details_forums}"/></h:outputLink>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
