<%-- The /community/forums page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_CommunityForums.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2><h:outputText value="#{msg.navigation_asset_details_forums}"/></h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<h:panelGroup id="b0" layout="block">
  <h:outputLabel for="b0_nameFilter" value="Find in the forums"/> <h:inputText id="b0_nameFilter" value="#{pc_CommunityForums.nameFilter}"/>
  <h:commandButton id="b0_doFilter" value="Find" action="#{pc_CommunityForums.doFilter}"/>
  <h:commandButton id="b0_clearFilter" value="Clear" action="#{pc_CommunityForums.clearFilter}" rendered="#{pc_CommunityForums.showRemoveFilter}"/><br/>
  <h:dataTable id="b0_searchResults" value="#{pc_CommunityForums.searchResults}" var="row" rendered="#{pc_CommunityForums.resultsCount > 0}"><f:facet name="header"><h:outputText value="Found"/></f:facet>
    <h:column><h:outputLink value="discussionForum.faces"><f:param name="gid" value="#{pc_CommunityForums.community.id}"/><f:param name="fid" value="#{row.forumID}"/><h:outputText value="#{row.forumName}"/></h:outputLink></h:column>
    <h:column><h:outputLink value="discussionTopic.faces" rendered="#{row.topic}"><f:param name="gid" value="#{pc_CommunityForums.community.id}"/><f:param name="fid" value="#{row.forumID}"/><f:param name="tid" value="#{row.topicID}"/><h:outputText value="#{row.topicName}"/></h:outputLink></h:column>
    <h:column><h:outputText value="#{row.userInfo}"/></h:column>
    <h:column><h:outputText value="#{row.message}" escape="false"/></h:column>
  </h:dataTable>
  <h:dataTable id="b0_forums" value="#{pc_CommunityForums.forums}" var="row"><f:facet name="header"><h:outputText value="Forums"/></f:facet>
    <h:column><h:outputLink value="discussionForum.faces"><f:param name="gid" value="#{pc_CommunityForums.community.id}"/><f:param name="fid" value="#{row.ID}"/><h:outputText value="#{row.title}"/></h:outputLink> <h:outputText value="(private)" rendered="#{!row.openToEveryone}"/></h:column>
    <h:column><h:outputText value="#{row.numTopics}"/></h:column>
    <h:column><h:outputText value="#{row.lastUpdatedDate}"/></h:column>
    <h:column rendered="#{pc_CommunityForums.moderator}"><h:commandButton id="edit" value="Rename" action="#{pc_CommunityForums.doEditForum}"><f:setPropertyActionListener target="#{pc_CommunityForums.editForumID}" value="#{row.ID}"/></h:commandButton>
      <h:commandButton id="delete" value="Delete" action="#{pc_CommunityForums.doDeleteForum}"><f:setPropertyActionListener target="#{pc_CommunityForums.editForumID}" value="#{row.ID}"/></h:commandButton></h:column>
  </h:dataTable>
  <h:outputText value="Forums: "/><h:outputText id="b0_forumsCount" value="#{pc_CommunityForums.forumsCount}"/><br/>
  <h:outputLabel for="b0_forumName" value="Forum name"/> <h:inputText id="b0_forumName" value="#{pc_CommunityForums.forumName}"/>
  <h:selectBooleanCheckbox id="b0_forumPrivate" value="#{pc_CommunityForums.forumPrivate}"/> <h:outputLabel for="b0_forumPrivate" value="Private"/>
  <h:commandButton id="b0_doCreateForum" value="Create forum" action="#{pc_CommunityForums.doCreateForum}"/><br/>
  <h:outputLink id="b0_feedUrl" value="#{pc_CommunityForums.feedUrl}"><h:outputText value="Feed"/></h:outputLink>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
