<%-- The /secure/register page. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.ibm.com/ram/jsf" prefix="ram" %>
<f:view>
<h:outputText value="#{pc_Preferences.checkRender()}" converter="RenderCheckConverter"/>
<%@ include file="/includes/header.jspf" %>
<h2>Register</h2>
<h:form id="form1">
<%@ include file="/includes/context.jspf" %>
<ram:context name="origin" rendered="#{!empty param['origin']}"/>
<ram:context name="originParms" rendered="#{!empty param['originParms']}"/>
<h:panelGroup id="b0" layout="block">
  <h:outputLink id="b0_userImageURL" value="#{pc_Preferences.userImageURL}"><h:outputText value="User image"/></h:outputLink><br/>
  <h:outputLabel for="b0_name" value="Name"/> <h:inputText id="b0_name" value="#{pc_Preferences.user.definedName}" disabled="#{!pc_Preferences.editableDisplayName}"/><br/>
  <h:outputLabel for="b0_email" value="E-mail"/> <h:inputText id="b0_email" value="#{pc_Preferences.user.email}" disabled="#{!pc_Preferences.editableEmail}"/><br/>
  <h:outputLabel for="b0_phone" value="Phone"/> <h:inputText id="b0_phone" value="#{pc_Preferences.user.phone}" disabled="#{!pc_Preferences.editablePhone}"/><br/>
  <h:outputLabel for="b0_emailFormat" value="E-mail format"/> <h:selectOneMenu id="b0_emailFormat" value="#{pc_Preferences.user.emailFormat}" converter="StandardConverter"><f:selectItems value="#{pc_Preferences.emailFormats}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_subscriptionFrequency" value="Subscription frequency"/> <h:selectOneMenu id="b0_subscriptionFrequency" value="#{pc_Preferences.user.subscriptionFrequency}" converter="StandardConverter"><f:selectItems value="#{pc_Preferences.subscriptionFrequencies}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_timeZone" value="Time zone"/> <h:selectOneMenu id="b0_timeZone" value="#{pc_Preferences.timeZone}"><f:selectItems value="#{pc_Preferences.availableTimeZones}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_userLocale" value="Locale"/> <h:selectOneMenu id="b0_userLocale" value="#{pc_Preferences.userLocale}" converter="StandardConverter" disabled="#{!pc_Preferences.editableEmailLocale}"><f:selectItems value="#{pc_Preferences.emailLocales}"/></h:selectOneMenu><br/>
  <h:outputLabel for="b0_userAutoSubscribe" value="Subscribe automatically"/> <h:selectBooleanCheckbox id="b0_userAutoSubscribe" value="#{pc_Preferences.userAutoSubscribe}"/><br/>
  <h:outputLabel for="b0_notifyUserOfOwnChanges" value="Notify me of my own changes"/> <h:selectBooleanCheckbox id="b0_notifyUserOfOwnChanges" value="#{pc_Preferences.notifyUserOfOwnChanges}"/><br/>
  <h:outputLabel for="b0_showArtifactDownloadWarningDialog" value="Warn before an artifact is downloaded"/> <h:selectBooleanCheckbox id="b0_showArtifactDownloadWarningDialog" value="#{pc_Preferences.showArtifactDownloadWarningDialog}"/><br/>
  <h:outputLabel for="b0_title" value="Title"/> <h:inputText id="b0_title" value="#{pc_Preferences.title}"/><br/>
  <h:outputLabel for="b0_location" value="Location"/> <h:inputText id="b0_location" value="#{pc_Preferences.location}"/><br/>
  <h:panelGroup rendered="#{pc_Preferences.enterpriseServer}"><h:outputLabel for="b0_eeConsumerLicenseAssigned" value="Consumer licence assigned"/> <h:selectBooleanCheckbox id="b0_eeConsumerLicenseAssigned" value="#{pc_Preferences.eeConsumerLicenseAssigned}" disabled="#{!pc_Preferences.eeConsumerLicenseAllowed}"/><br/></h:panelGroup>
  <h:panelGroup rendered="#{pc_Preferences.enterpriseServer}"><h:outputLabel for="b0_eePublisherLicenseAssigned" value="Publisher licence assigned"/> <h:selectBooleanCheckbox id="b0_eePublisherLicenseAssigned" value="#{pc_Preferences.eePublisherLicenseAssigned}" disabled="#{!pc_Preferences.eePublisherLicenseAllowed}"/><br/></h:panelGroup>
  <h:panelGroup rendered="#{!pc_Preferences.enterpriseServer}"><h:outputLabel for="b0_seAuthorizedLicenseAssigned" value="Authorized licence assigned"/> <h:selectBooleanCheckbox id="b0_seAuthorizedLicenseAssigned" value="#{pc_Preferences.seAuthorizedLicenseAssigned}" disabled="#{!pc_Preferences.seAuthorizedLicenseAllowed}"/><br/></h:panelGroup>
  <h:panelGroup rendered="#{pc_Preferences.enterpriseServer}"><h:outputText value="Consumer licence: "/><h:outputText id="b0_eeConsumerLicenseName" value="#{pc_Preferences.eeConsumerLicenseName}"/><br/></h:panelGroup>
  <h:panelGroup rendered="#{pc_Preferences.enterpriseServer or pc_Preferences.seAuthorizedLicenseAllowed}"><h:outputText value="Authorized licence: "/><h:outputText id="b0_authorizedLicenseName" value="#{pc_Preferences.authorizedLicenseName}"/><br/></h:panelGroup>
  <h:outputText value="Authorized user licences in use: "/><h:outputText id="b0_userAuthorizedCounts" value="#{pc_Preferences.userAuthorizedCounts}"/><br/>
  <h:outputLabel for="b0_mobileNumber" value="Mobile number"/> <h:inputText id="b0_mobileNumber" value="#{pc_Preferences.mobileNumber}"/><br/>
  <h:outputLabel for="b0_mobileCarrier" value="Mobile carrier"/> <h:selectOneMenu id="b0_mobileCarrier" value="#{pc_Preferences.mobileCarrier}"><f:selectItems value="#{pc_Preferences.mobileCarriers}"/></h:selectOneMenu><br/>
  <h:commandButton id="b0_modifyUser" value="Save" action="#{pc_Preferences.register}"/>
</h:panelGroup>
</h:form>
<%@ include file="/includes/footer.jspf" %>
</f:view>
