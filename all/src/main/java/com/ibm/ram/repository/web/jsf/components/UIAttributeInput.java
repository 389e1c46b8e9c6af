package com.ibm.ram.repository.web.jsf.components;

import com.ibm.faces.component.UIColumnEx;
import com.ibm.faces.component.UIScriptCollector;
import com.ibm.faces.component.html.HtmlAjaxRefreshSubmit;
import com.ibm.faces.component.html.HtmlBehavior;
import com.ibm.faces.component.html.HtmlBehaviorKeyPress;
import com.ibm.faces.component.html.HtmlCommandExButton;
import com.ibm.faces.component.html.HtmlDataTableEx;
import com.ibm.faces.component.html.HtmlGraphicImageEx;
import com.ibm.faces.component.html.HtmlInputRowSelect;
import com.ibm.faces.component.html.HtmlPanelDialog;
import com.ibm.faces.component.html.HtmlRequestLink;
import com.ibm.faces.converter.NumberConverterEx;
import com.ibm.faces.renderkit.html_extended.Utils;
import com.ibm.faces.util.TagUtil;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.AttributeRestricted;
import com.ibm.ram.common.emf.AttributeUnrestricted;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.CustomUserInformationFactory;
import com.ibm.ram.repository.security.CustomUserInformationManager;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.AttributeUtil;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.jsf.converters.NodeDescriptorConverter;
import com.ibm.ram.repository.web.security.Login;
import com.ibm.ram.repository.web.users.UserSearchUtilities;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.faces.FacesException;
import javax.faces.application.FacesMessage;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIColumn;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.UISelectItems;
import javax.faces.component.html.HtmlDataTable;
import javax.faces.component.html.HtmlGraphicImage;
import javax.faces.component.html.HtmlInputHidden;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlOutputLabel;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.component.html.HtmlSelectBooleanCheckbox;
import javax.faces.component.html.HtmlSelectManyListbox;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;
import javax.faces.el.ValueBinding;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

public class UIAttributeInput extends UIInput implements NamingContainer {
	
	public static class AttributeValue {
		
		private String value;
		private int index;
		
		public AttributeValue(String value, int index) {
			this.value = value;
			this.index = index;
		}
		
		public int getIndex() {
			return index;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return value;
		}
		
	}

	private static Logger logger = Logger.getLogger(UIAttributeInput.class);

	/* HTML tag attributes */
	private static final String TYPE = "type";
	private static final String VALUE = "value";
	
	/* Child component ids */
	private static final String ASSET = "asset";
	
	/* Other constants */
	private static final String DATE_STYLE_MEDIUM = "medium";
	private static final String USER_DETAIL_LINK = "/secure/userDetail.faces?uid=";
	private static final String USER_GROUP_DETAIL_LINK = "/community/userGroup.faces?gid={0}&ugid={1}";
	
	/* Dummy NodeDescriptor for listboxes */
	private NodeDescriptor dummyNodeDescriptor;

	/* The converter for NodeDescriptors */
	private Converter nodeDescConverter = new NodeDescriptorConverter();

	/* Map to store the ids of components for each attribute type */
	private Map<String, String[]> componentMap = new HashMap<String, String[]>();
	
	/* Map to store the search queries for each user attribute component */
	private Map<String, String> searchQueries = new HashMap<String, String>();
	
	/* Map to store the search ldap flags for each user attribute component */
	private Map<String, Boolean> searchLdapMap = new HashMap<String, Boolean>();

	/* Script collector used to aggregate scripts with same content */
	private UIScriptCollector scriptCollector;

	// *******************************************************************************************
	// *** Constructor *****************************************************************************
	// *******************************************************************************************
	
	/**
	 * Constructor for <code>UIAttributeInput</code>.  Use the default <code>javax.faces.Text</code>
	 * renderer.
	 */
	public UIAttributeInput() {
		super();
		setRendererType(null);
	}
	
	// *******************************************************************************************
	// *** Methods for creating default JSF components for each type of attribute ******************
	// *******************************************************************************************

	/**
	 * Creates the components for <code>bool</code> type attributes
	 */
	private void createBooleanComponents() {

		/* <h:selectOneMenu> for boolean attributes */
		HtmlSelectOneMenu menu = new HtmlSelectOneMenu();
		menu.setId(AttributeConstants.BOOLEAN + "_MENU");
		menu.setStyleClass("shortSelect");
		getChildren().add(menu);
		this.componentMap.put(AttributeConstants.BOOLEAN, new String[] {menu.getId()});

		/* <h:selectItems> for true/false */
		UISelectItems selectItems = new UISelectItems();
		selectItems.setId(AttributeConstants.BOOLEAN + "_SELECT_ITEMS");
		List items = new ArrayList();
		items.add(new SelectItem("unset", ""));
		items.add(new SelectItem(Boolean.TRUE.toString(), WebMessages.getString("common_true")));
		items.add(new SelectItem(Boolean.FALSE.toString(), WebMessages.getString("common_false")));
		selectItems.setValue(items);
		menu.getChildren().add(selectItems);
	}
	
	/**
	 * Creates the components for <code>date</code> type attributes
	 */
	private void createDateComponents() {

		/* <h:inputHidden> to store the 'yyyy-MM-dd' formatted string */
		HtmlInputHidden input = new HtmlInputHidden();
		input.setId(AttributeConstants.DATE + "_INPUT_HIDDEN");
		getChildren().add(input);
		this.componentMap.put(AttributeConstants.DATE, new String[] {input.getId()});
	}

	/**
	 * Creates the components for <code>link</code> type attributes
	 */
	private void createLinkComponents() {
		
		/* <h:panelGroup> for the whole Ajax group */
		HtmlPanelGroup ajaxGroup = new HtmlPanelGroup();
		ajaxGroup.setId(AttributeConstants.LINK + "_AJAX_GROUP");
		getChildren().add(ajaxGroup);

		/* <h:ajaxRefreshSubmit> for Ajax refresh */
		HtmlAjaxRefreshSubmit ajaxRefresh = new HtmlAjaxRefreshSubmit();
		ajaxRefresh.setId(AttributeConstants.LINK + "_AJAX_REFRESH");
		ajaxRefresh.setTarget(AttributeConstants.LINK + "_AJAX_GROUP");
		ajaxGroup.getChildren().add(ajaxRefresh);

		/* <h:panelDialog> for the dialog */
		HtmlPanelDialog dialog = new HtmlPanelDialog();
		dialog.setId(AttributeConstants.LINK + "_DIALOG");
		dialog.setType("modeless");
		dialog.setAlign("center");
		dialog.setValign("middle");
		dialog.setStyleClass("panelDialog");
		dialog.setTitle(WebMessages.getString("dialog_title_add_link"));
		ajaxGroup.getChildren().add(dialog);

		/* <h:panelGrid> for dialog content (Url/Label input text fields) */
		HtmlPanelGrid mainPanel = new HtmlPanelGrid();
		mainPanel.setId("linkDialog_mainPanel");
		mainPanel.setColumns(2);
		dialog.getChildren().add(mainPanel);
		
		/* <h:outputLabel> for link Url */
		HtmlOutputLabel urlLabel = new HtmlOutputLabel();
		urlLabel.setId("linkDialog_urlLabel");
		urlLabel.setValue(WebMessages.getString("option_url"));
		urlLabel.setFor("linkDialog_linkUrl");
		mainPanel.getChildren().add(urlLabel);

		/* <h:inputText> for link Url */
		HtmlInputText url = new HtmlInputText();
		url.setId("linkDialog_linkUrl");
		url.setStyleClass("shortField");
		url.setImmediate(true);
		mainPanel.getChildren().add(url);
		
		/* <h:outputLabel> for link label */
		HtmlOutputLabel labelLabel = new HtmlOutputLabel();
		labelLabel.setId("linkDialog_labelLabel");
		labelLabel.setValue(WebMessages.getString("column_label"));
		labelLabel.setFor("linkDialog_linkLabel");
		mainPanel.getChildren().add(labelLabel);

		/* <h:inputText> for link Label */
		HtmlInputText label = new HtmlInputText();
		label.setId("linkDialog_linkLabel");
		label.setStyleClass("shortField");
		label.setImmediate(true);
		mainPanel.getChildren().add(label);

		/* <h:panelGrid> for dialog content (presets) */
		HtmlPanelGrid presetMainPanel = new HtmlPanelGrid();
		presetMainPanel.setId("preset_linkDialog_mainPanel");
		presetMainPanel.setColumns(2);
		dialog.getChildren().add(presetMainPanel);

		/* <h:outputLabel> for link Url */
		HtmlOutputLabel presetUrlLabel = new HtmlOutputLabel();
		presetUrlLabel.setId("preset_linkDialog_urlLabel");
		presetUrlLabel.setValue(WebMessages.getString("option_url"));
		presetUrlLabel.setFor("preset_linkDialog_linkUrl");
		presetMainPanel.getChildren().add(presetUrlLabel);

		/* <h:outputLabel> for link Url */
		HtmlOutputLabel presetUrl = new HtmlOutputLabel();
		presetUrl.setId("preset_linkDialog_linkUrl");
		presetUrl.setFor(AttributeConstants.LINK + "_MENU");
		presetMainPanel.getChildren().add(presetUrl);

		/* <h:outputLabel> for link label */
		HtmlOutputLabel presetLabelLabel = new HtmlOutputLabel();
		presetLabelLabel.setId("preset_linkDialog_labelLabel");
		presetLabelLabel.setValue(WebMessages.getString("column_label"));
		presetLabelLabel.setFor(AttributeConstants.LINK + "_MENU");
		presetMainPanel.getChildren().add(presetLabelLabel);

		/* <h:selectOneMenu> for the link label */
		HtmlSelectOneMenu menu = new HtmlSelectOneMenu();
		menu.setId(AttributeConstants.LINK + "_MENU");
		menu.setStyleClass("shortSelect");
		menu.setConverter(this.nodeDescConverter);
		menu.setOnchange("showPresetUrls(this);");
		presetMainPanel.getChildren().add(menu);

		/* <h:panelGroup> for the button panel */
		HtmlPanelGroup buttonPanel = new HtmlPanelGroup();
		buttonPanel.setId("linkDialog_buttonPanel");
		buttonPanel.setStyleClass("dialogActionGroup");
		buttonPanel.setStyle("width: 100%");
		dialog.getChildren().add(buttonPanel);

		/* <h:commandExButton> for the Ok button */
		HtmlCommandExButton okButton = new HtmlCommandExButton();
		okButton.setId("linkDialog_okButton");
		okButton.setStyleClass("commandExButton");
		okButton.setIconDepressed("/theme/images/transparent.gif");
		okButton.setType("button");
		okButton.setValue(WebMessages.getString("button_ok"));
		buttonPanel.getChildren().add(okButton);

		/* <h:behavior> for the Ok button */
		String targetAction = AttributeConstants.LINK + "_AJAX_GROUP";
		HtmlBehavior okBehavior = new HtmlBehavior();
		okBehavior.setId(AttributeConstants.LINK + "_DIALOG_OK_BEHAVIOR");
		okBehavior.setEvent("onclick");
		okBehavior.setBehaviorAction("hide;get;stop");
		okBehavior.setTargetAction(AttributeConstants.LINK + "_DIALOG;" + targetAction);
		okButton.getChildren().add(okBehavior);

		/* <h:commandExButton> for the Cancel button */
		HtmlCommandExButton cancelButton = new HtmlCommandExButton();
		cancelButton.setId("linkDialog_cancelButton");
		cancelButton.setStyleClass("commandExButton");
		cancelButton.setIconDepressed("/theme/images/transparent.gif");
		cancelButton.setType("button");
		cancelButton.setValue(WebMessages.getString("button_cancel"));
		buttonPanel.getChildren().add(cancelButton);

		/* <h:behavior> for the Cancel button */
		HtmlBehavior cancelBehavior = new HtmlBehavior();
		cancelBehavior.setId("linkDialog_cancelBehavior");
		cancelBehavior.setEvent("onclick");
		cancelBehavior.setBehaviorAction("hide;stop");
		cancelBehavior.setTargetAction(AttributeConstants.LINK + "_DIALOG");
		cancelButton.getChildren().add(cancelBehavior);

		/* <h:dataTable> for the links */
		HtmlDataTable dataTable = new HtmlDataTable();
		dataTable.setId(AttributeConstants.LINK + "_VALUES_TABLE");
		dataTable.setBorder(0);
		dataTable.setVar(VALUE);
		dataTable.setCellpadding("0px");
		dataTable.setCellspacing("0px");
		dataTable.setStyle("margin-bottom: 5px;");
		ajaxGroup.getChildren().add(dataTable);

		/* <h:column> for the links */
		UIColumn column1 = new UIColumn();
		column1.setId(AttributeConstants.LINK + "_VALUE_COLUMN");
		dataTable.getChildren().add(column1);

		/* <h:requestLink> for the remove icon */
		HtmlRequestLink removeLinkLink = new HtmlRequestLink();
		removeLinkLink.setId(AttributeConstants.LINK + "_REMOVE_LINK_LINK");
		removeLinkLink.setTitle(WebMessages.getString("button_remove"));
		column1.getChildren().add(removeLinkLink);

		/* <h:graphicImageEx> for the remove icon */
		HtmlGraphicImageEx removeLinkImage = new HtmlGraphicImageEx();
		removeLinkImage.setId(AttributeConstants.LINK + "_REMOVE_LINK_IMAGE");
		removeLinkImage.setValue("/theme/images/icons/etool16/remove-link-user.gif");
		removeLinkLink.getChildren().add(removeLinkImage);
		
		/* The hidden input used to identify which link to remove when the remove icon is clicked */
		HtmlInputHidden linkIdInput = new HtmlInputHidden();
		linkIdInput.setId(AttributeConstants.LINK + "_REMOVE_LINK_ID");
		ajaxGroup.getChildren().add(linkIdInput);

		/* <h:behavior> for the remove icon */
		HtmlBehavior removeLinkBehavior = new HtmlBehavior();
		removeLinkBehavior.setId(AttributeConstants.LINK + "_REMOVE_LINK_BEHAVIOR");
		removeLinkBehavior.setEvent("onclick");
		removeLinkBehavior.setBehaviorAction("get;stop");
		removeLinkBehavior.setTargetAction(targetAction);
		removeLinkLink.getChildren().add(removeLinkBehavior);
		
		/* <h:outputText> for the link text */
		HtmlOutputText link = new HtmlOutputText();
		link.setId(AttributeConstants.LINK + "_LINK");
		link.setEscape(false);
		link.setValueBinding(VALUE, TagUtil.getValueBinding("#{" + VALUE + "}"));
		column1.getChildren().add(link);

		/* <h:requestLink> for adding a new link */
		HtmlRequestLink addLinkLink = new HtmlRequestLink();
		addLinkLink.setId(AttributeConstants.LINK + "_ADD_LINK_LINK");
		addLinkLink.setValue(WebMessages.getString("button_add_link"));
		addLinkLink.setStyleClass("addValueLink");
		ajaxGroup.getChildren().add(addLinkLink);

		/* <h:behavior> for adding a new link */
		HtmlBehavior behavior = new HtmlBehavior();
		behavior.setId(AttributeConstants.LINK + "_BEHAVIOR");
		behavior.setEvent("onclick");
		behavior.setBehaviorAction("show;stop");
		addLinkLink.getChildren().add(behavior);
		
		this.componentMap.put(AttributeConstants.LINK, new String[] {ajaxGroup.getId()});
	}
	
	/**
	 * Creates the components for self-defined type attributes.
	 */
	@SuppressWarnings("unchecked")
	private void createSelfDefinedComponents(){
		
		/* Content of what is being displayed will be links only. */
		/* Works the same way as User create components, but removing the 'Add User Button' */
		
		/* <h:panelGroup> for the whole Ajax group */
		HtmlPanelGroup ajaxGroup = new HtmlPanelGroup();
		ajaxGroup.setId(AttributeConstants.SELF_DEFINED + "_AJAX_GROUP");
		getChildren().add(ajaxGroup);
		
		/* <h:ajaxRefreshSubmit> for Ajax refresh */
		HtmlAjaxRefreshSubmit ajaxRefresh = new HtmlAjaxRefreshSubmit();
		ajaxRefresh.setId(AttributeConstants.SELF_DEFINED + "_AJAX_REFRESH");
		ajaxRefresh.setTarget(AttributeConstants.SELF_DEFINED + "_AJAX_GROUP");
		ajaxGroup.getChildren().add(ajaxRefresh);
		
		/* Target of the remove icon behavior */
		String targetAction = AttributeConstants.SELF_DEFINED + "_AJAX_GROUP";
		
		/* <h:dataTable> for user display */
		HtmlDataTable dataTable = new HtmlDataTable();
		dataTable.setId(AttributeConstants.SELF_DEFINED + "_VALUES_TABLE");
		dataTable.setBorder(0);
		dataTable.setVar(VALUE);
		dataTable.setCellpadding("0px");
		dataTable.setCellspacing("0px");
		ajaxGroup.getChildren().add(dataTable);
		
		/* <h:column> for the value */
		UIColumn column1 = new UIColumn();
		column1.setId(AttributeConstants.SELF_DEFINED + "_VALUE_COLUMN");
		dataTable.getChildren().add(column1);
		
		/* <h:requestLink> for the remove icon */
		HtmlRequestLink removeUserLink = new HtmlRequestLink();
		removeUserLink.setId(AttributeConstants.SELF_DEFINED + "_REMOVE_LINK_LINK");
		removeUserLink.setTitle(WebMessages.getString("button_remove"));
		column1.getChildren().add(removeUserLink);
		
		/* <h:graphicImageEx> for the remove icon */
		HtmlGraphicImageEx removeLinkImage = new HtmlGraphicImageEx();
		removeLinkImage.setId(AttributeConstants.SELF_DEFINED + "_REMOVE_LINK_IMAGE");
		removeLinkImage.setValue("/theme/images/icons/etool16/remove-link-user.gif");
		removeUserLink.getChildren().add(removeLinkImage);
		
		/* The hidden input used to identify which user to remove when the remove icon is clicked */
		HtmlInputHidden linkIdInput = new HtmlInputHidden();
		linkIdInput.setId(AttributeConstants.SELF_DEFINED + "_REMOVE_LINK_ID");
		ajaxGroup.getChildren().add(linkIdInput);
		
		/* <h:behavior> for the remove icon */
		HtmlBehavior removeLinkBehavior = new HtmlBehavior();
		removeLinkBehavior.setId(AttributeConstants.SELF_DEFINED + "_REMOVE_LINK_BEHAVIOR");
		removeLinkBehavior.setEvent("onclick");
		removeLinkBehavior.setBehaviorAction("get;stop");
		removeLinkBehavior.setTargetAction(targetAction);
		removeUserLink.getChildren().add(removeLinkBehavior);
		

		/* <h:outputText> for the user id */
		HtmlOutputText link = new HtmlOutputText();
		link.setId(AttributeConstants.SELF_DEFINED + "_LINK");
		link.setEscape(false);
		link.setValueBinding(VALUE, TagUtil.getValueBinding("#{" + VALUE + "}"));
		column1.getChildren().add(link);
			
		this.componentMap.put(AttributeConstants.SELF_DEFINED, new String[] {ajaxGroup.getId()});

	}

	
	/**
	 * Creates the components for <code>number</code> type attributes
	 */
	@SuppressWarnings("unchecked")
	private void createNumberComponents() {

		/* <h:inputText> for number attributes */
		HtmlInputText input = new HtmlInputText();
		input.setId(AttributeConstants.NUMBER + "_INPUT_TEXT");
		input.setStyleClass("shortField");
		getChildren().add(input);
		
		/* Set the number converter attributes */
		NumberConverterEx numberCon = new NumberConverterEx();
		numberCon.setMinFractionDigits(1);
		numberCon.setMaxFractionDigits(10);
		input.setConverter(numberCon);
		
		this.componentMap.put(AttributeConstants.NUMBER, new String[] {input.getId()});
	}
	
	/**
	 * Creates the components for <code>resource</code> type attributes
	 */
	private void createResourceComponents() {
	}

	/**
	 * Creates the components for <code>text</code> type attributes
	 */
	@SuppressWarnings("unchecked")
	private void createTextComponents() {

		/* <h:inputText> for text attributes */
		HtmlInputText input = new HtmlInputText();
		input.setId(AttributeConstants.TEXT + "_INPUT_TEXT");
		input.setStyleClass("shortField");
		getChildren().add(input);
		this.componentMap.put(AttributeConstants.TEXT + "_INPUT_TEXT", new String[] {input.getId()});

		/* <h:selectOneMenu> for restricted text attributes */
		HtmlSelectOneMenu menu = new HtmlSelectOneMenu();
		menu.setId(AttributeConstants.TEXT + "_MENU");
		menu.setStyleClass("shortSelect");
		menu.setConverter(this.nodeDescConverter);
		getChildren().add(menu);
		this.componentMap.put(AttributeConstants.TEXT + "_MENU", new String[] {menu.getId()});
		
		/* <h:selectManyListbox> for restricted multi-valued attributes */
		HtmlSelectManyListbox listbox = new HtmlSelectManyListbox();
		listbox.setId(AttributeConstants.TEXT + "_LISTBOX");
		listbox.setSize(5);
		listbox.setStyleClass("shortSelect");
		listbox.setConverter(this.nodeDescConverter);
		getChildren().add(listbox);
		this.componentMap.put(AttributeConstants.TEXT + "_LISTBOX", new String[] {listbox.getId()});
		
		/* The group for the multi-valued attributes */
		HtmlPanelGroup ajaxGroup = new HtmlPanelGroup();
		ajaxGroup.setId(AttributeConstants.TEXT + "_AJAX_GROUP");
		getChildren().add(ajaxGroup);
		
		/* <h:ajaxRefreshSubmit> for Ajax refresh */
		HtmlAjaxRefreshSubmit ajaxRefresh = new HtmlAjaxRefreshSubmit();
		ajaxRefresh.setId(AttributeConstants.TEXT + "_AJAX_REFRESH");
		ajaxRefresh.setTarget(AttributeConstants.TEXT + "_AJAX_GROUP");
		ajaxGroup.getChildren().add(ajaxRefresh);

		/* <h:dataTable> for the values */
		HtmlDataTable dataTable = new HtmlDataTable();
		dataTable.setId(AttributeConstants.TEXT + "_VALUES_TABLE");
		dataTable.setBorder(0);
		dataTable.setVar(VALUE);
		dataTable.setCellpadding("0px");
		dataTable.setCellspacing("0px");
		dataTable.setStyle("margin-bottom: 5px;");
		ajaxGroup.getChildren().add(dataTable);

		/* <h:column> for the values */
		UIColumn column1 = new UIColumn();
		column1.setId(AttributeConstants.TEXT + "_VALUE_COLUMN");
		dataTable.getChildren().add(column1);

		/* <h:requestLink> for the remove icon */
		HtmlRequestLink removeValueLink = new HtmlRequestLink();
		removeValueLink.setId(AttributeConstants.TEXT + "_REMOVE_VALUE_LINK");
		removeValueLink.setTitle(WebMessages.getString("button_remove"));
		column1.getChildren().add(removeValueLink);

		/* <h:graphicImageEx> for the remove icon */
		HtmlGraphicImageEx removeValueImage = new HtmlGraphicImageEx();
		removeValueImage.setId(AttributeConstants.TEXT + "_REMOVE_VALUE_IMAGE");
		removeValueImage.setValue("/theme/images/icons/etool16/remove-link-user.gif");
		removeValueLink.getChildren().add(removeValueImage);
		
		/* The hidden input used to identify which value to remove when the remove icon is clicked */
		HtmlInputHidden valueIdInput = new HtmlInputHidden();
		valueIdInput.setId(AttributeConstants.TEXT + "_REMOVE_VALUE_ID");
		ajaxGroup.getChildren().add(valueIdInput);

		/* <h:behavior> for the remove icon */
		HtmlBehavior removeValueBehavior = new HtmlBehavior();
		removeValueBehavior.setId(AttributeConstants.TEXT + "_REMOVE_VALUE_BEHAVIOR");
		removeValueBehavior.setEvent("onclick");
		removeValueBehavior.setBehaviorAction("get;stop");
		removeValueBehavior.setTargetAction(AttributeConstants.TEXT + "_AJAX_GROUP");
		removeValueLink.getChildren().add(removeValueBehavior);
		
		/* <h:outputText> for the value text */
		HtmlOutputText value = new HtmlOutputText();
		value.setId(AttributeConstants.TEXT + "_VALUE");
		value.setEscape(false);
		value.setValueBinding(VALUE, TagUtil.getValueBinding("#{" + VALUE + "}"));
		column1.getChildren().add(value);

		/* <h:inputText> for a new value */
		HtmlInputText valueInput = new HtmlInputText();
		valueInput.setId(AttributeConstants.TEXT + "_ADD_VALUE_INPUT");
		valueInput.setStyleClass("shortField");
		valueInput.setImmediate(true);
		ajaxGroup.getChildren().add(valueInput);

		/* <h:requestLink> to add a new value */
		HtmlRequestLink addValueLink = new HtmlRequestLink();
		addValueLink.setId(AttributeConstants.TEXT + "_ADD_VALUE_LINK");
		addValueLink.setValue(WebMessages.getString("common_add"));
		addValueLink.setStyleClass("addValueLink");
		ajaxGroup.getChildren().add(addValueLink);
		
		/* <h:inputHidden> to capture if Add has been clicked */
		HtmlInputHidden clickedHiddenInput = new HtmlInputHidden();
		clickedHiddenInput.setId(AttributeConstants.TEXT + "_CLICKED_HEDDEN_INPUT");
		clickedHiddenInput.setSubmittedValue("false");
		ajaxGroup.getChildren().add(clickedHiddenInput);

		/* <h:behavior> for add link */
		HtmlBehavior addValueBehavior = new HtmlBehavior();
		addValueBehavior.setId(AttributeConstants.TEXT + "_ADD_VALUE_BEHAVIOR");
		addValueBehavior.setEvent("onclick");
		addValueBehavior.setOnActionFunction("setAddClicked(this)");
		addValueBehavior.setBehaviorAction("get;stop");
		addValueBehavior.setTargetAction(AttributeConstants.TEXT + "_AJAX_GROUP");
		addValueLink.getChildren().add(addValueBehavior);
		
		this.componentMap.put(AttributeConstants.TEXT + "_MULTI", new String[] {ajaxGroup.getId()});
	}
	
	/**
	 * Creates the components for <code>user</code> type attributes
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private void createUserComponents() {
		
		/* <h:panelGroup> for the whole Ajax group */
		HtmlPanelGroup ajaxGroup = new HtmlPanelGroup();
		ajaxGroup.setId(AttributeConstants.USER + "_AJAX_GROUP");
		getChildren().add(ajaxGroup);
		
		/* <h:ajaxRefreshSubmit> for Ajax refresh */
		HtmlAjaxRefreshSubmit ajaxRefresh = new HtmlAjaxRefreshSubmit();
		ajaxRefresh.setId(AttributeConstants.USER + "_AJAX_REFRESH");
		ajaxRefresh.setTarget(AttributeConstants.USER + "_AJAX_GROUP");
		ajaxGroup.getChildren().add(ajaxRefresh);
		
		/* <h:inputHidden> for the ok/cancel action */
		HtmlInputHidden submittedInput = new HtmlInputHidden();
		submittedInput.setId(AttributeConstants.USER + "_SUBMITTED_INPUT");
		ajaxGroup.getChildren().add(submittedInput);
		
		/* <h:panelDialog> for the dialog */
		HtmlPanelDialog dialog = new HtmlPanelDialog();
		dialog.setId(AttributeConstants.USER + "_DIALOG");
		dialog.setType("modeless");
		dialog.setAlign("center");
		dialog.setValign("middle");
		dialog.setStyleClass("panelDialog userSearchDialog");
		dialog.setTitle(WebMessages.getString("dialogTitle_admin_users"));
		ajaxGroup.getChildren().add(dialog);
		
		/* <h:panelGroup> for dialog content (wizard) */
		HtmlPanelGroup group1 = new HtmlPanelGroup();
		group1.setId(AttributeConstants.USER + "_DIALOG_WIZARD");
		dialog.getChildren().add(group1);

		/* <h:ajaxRefreshSubmit> for dialog content */
		HtmlAjaxRefreshSubmit ajax = new HtmlAjaxRefreshSubmit();
		ajax.setId(AttributeConstants.USER + "_DIALOG_AJAX");
		group1.getChildren().add(ajax);

		/* <h:panelGroup> for dialog content (Select Group) */
		HtmlPanelGroup group2 = new HtmlPanelGroup();
		group2.setId(AttributeConstants.USER + "_DIALOG_GROUP2");
		group1.getChildren().add(group2);

		/* <h:panelGrid> for dialog content (Select Group) */
		HtmlPanelGrid searchForm = new HtmlPanelGrid();
		searchForm.setId(AttributeConstants.USER + "_DIALOG_GRID1");
		searchForm.setStyleClass("searchForm");
		searchForm.setColumns(1);
		searchForm.setWidth("525");
		searchForm.setColumnClasses("searchInput");
		searchForm.setCellpadding("3");
		searchForm.setCellspacing("0");
		group2.getChildren().add(searchForm);
		
		/* <h:column> for dialog content (Select Group) */
		UIColumn column = new UIColumn();
		column.setId(AttributeConstants.USER + "_DIALOG_GRID1_COLUMN");
		searchForm.getChildren().add(column);

		/* <h:inputText> for the search text */
		HtmlInputText searchText = new HtmlInputText();
		searchText.setId(AttributeConstants.USER + "_DIALOG_SEARCH_TEXT");
		searchText.setStyle("width: 250px; margin-right: 3px;");
		searchText.setTitle(WebMessages.getString("alt_search_user_input"));
		column.getChildren().add(searchText);

		/* <h:behavior> for the search text */
		HtmlBehaviorKeyPress searchTextBehavior = new HtmlBehaviorKeyPress();
		searchTextBehavior.setId(AttributeConstants.USER + "_DIALOG_SEARCH_TEXT_BEHAVIOR");
		searchTextBehavior.setKey("ENTER");
		searchTextBehavior.setBehaviorAction("click");
		searchTextBehavior.setTargetAction(AttributeConstants.USER + "_DIALOG_SEARCH_BUTTON");
		searchText.getChildren().add(searchTextBehavior);
		
		/* <h:commandExButton> for the search button */
		HtmlCommandExButton searchButton = new HtmlCommandExButton();
		searchButton.setId(AttributeConstants.USER + "_DIALOG_SEARCH_BUTTON");
		searchButton.setValue(WebMessages.getString("button_search"));
		searchButton.setStyleClass("commandExButton");
		searchButton.setIconDepressed("/theme/images/transparent.gif");
		column.getChildren().add(searchButton);

		/* <h:behavior> for the search button */
		HtmlBehavior searchBehavior = new HtmlBehavior();
		searchBehavior.setId(AttributeConstants.USER + "_DIALOG_SEARCH_BEHAVIOR");
		searchBehavior.setEvent("onclick");
		searchBehavior.setOnActionFunction("startUserAnimation(this)");
		searchBehavior.setBehaviorAction("get;stop");
		searchBehavior.setTargetAction(AttributeConstants.USER + "_DIALOG_GROUP2");
		searchButton.getChildren().add(searchBehavior);
		
		/* <h:panelGroup> for ldap */
		HtmlPanelGroup searchLdapGroup = new HtmlPanelGroup();
		searchLdapGroup.setId(AttributeConstants.USER + "_DIALOG_SEARCH_LDAP_GROUP");
		searchLdapGroup.setStyle("margin-left: 10px;");
		column.getChildren().add(searchLdapGroup);

		/* <h:selectBooleanCheckbox> for ldap */
		HtmlSelectBooleanCheckbox ldapCheckbox = new HtmlSelectBooleanCheckbox();
		ldapCheckbox.setId(AttributeConstants.USER + "_DIALOG_SEARCH_LDAP");
		searchLdapGroup.getChildren().add(ldapCheckbox);

		/* <h:outputText> for ldap */
		HtmlOutputText ldapLabel = new HtmlOutputText();
		ldapLabel.setId(AttributeConstants.USER + "_DIALOG_SEARCH_LDAP_LABEL");
		ldapLabel.setValue(WebMessages.getString("dialog_admin_userRoles_registry"));
		searchLdapGroup.getChildren().add(ldapLabel);

		HtmlPanelGroup group3 = new HtmlPanelGroup();
		group3.setId(AttributeConstants.USER + "_DIALOG_GROUP3");
		group3.setStyle("display:block; margin-top: 5px;");
		group2.getChildren().add(group3);
		
		/* <h:panelGroup> for the search animation */
		HtmlPanelGroup animationGroup = new HtmlPanelGroup();
		animationGroup.setId(AttributeConstants.USER + "_DIALOG_ANIMATION_GROUP");
		animationGroup.setStyle("display:none; height: 300px; width: 525px; text-align:center;");
		group3.getChildren().add(animationGroup);
		
		HtmlGraphicImage animation = new HtmlGraphicImage();
		animation.setId(AttributeConstants.USER + "_DIALOG_ANIMATION");
		animation.setValue("/theme/images/icon_animated_busy.gif");
		animation.setStyle("margin-top:140px");
		animation.setAlt(WebMessages.getString("alt_loading_icon"));
		animationGroup.getChildren().add(animation);
		
		/* The panel group for messages when the search returns too many results */
		HtmlPanelGroup messagesGroup = new HtmlPanelGroup();
		messagesGroup.setId(AttributeConstants.USER + "_DIALOG_MESSAGE_GROUP");
		messagesGroup.setStyle("display:block;");
		messagesGroup.setValueBinding("rendered", TagUtil.getValueBinding("#{pc_UserSearchDialog.maxResultsExceeded}"));
		group3.getChildren().add(messagesGroup);

		/* <h:messagesEx> for the restricted page */
		UIMessagesEx messages = new UIMessagesEx();
		messages.setId(AttributeConstants.USER + "_DIALOG_MESSAGES");
		messages.setSize("small");
		messages.setFor(AttributeConstants.USER + "_DIALOG_SEARCH_RESULTS_GROUP");
		messages.setValueBinding("messages", TagUtil.getValueBinding("#{pc_UserSearchDialog.resultsExceededMessage}"));
		messagesGroup.getChildren().add(messages);
		
		/* <h:panelGroup> for search results */
		HtmlPanelGroup resultsGroup = new HtmlPanelGroup();
		resultsGroup.setId(AttributeConstants.USER + "_DIALOG_SEARCH_RESULTS_GROUP");
		resultsGroup.setStyle("display:block; height: 300px; overflow-y: auto; width: 525px; padding: 1px 0 0 1px;");
		group3.getChildren().add(resultsGroup);
		
		/* <h:dataTableEx> for user results */
		HtmlDataTableEx resultsTable = new HtmlDataTableEx();
		resultsTable.setId(AttributeConstants.USER + "_DIALOG_RESULTS_TABLE");
		resultsTable.setStyleClass("displayTable");
		resultsTable.setStyle("width: 499px;");
		resultsTable.setRowClasses("oddRow, evenRow");
		resultsTable.setBorder(0);
		resultsTable.setVar("userOrGroup");
		resultsTable.setRows(1000);
		resultsTable.setColumnClasses("selectColumn, noClass, noClass");
		resultsTable.setSummary(WebMessages.getString("alt_table_user_results"));
		resultsTable.setValue(new SearchUserResultEntry[0]);
		resultsGroup.getChildren().add(resultsTable);
		
		/* <h:columnEx> for user results (select) */
		UIColumnEx selectionColumn = new UIColumnEx();
		selectionColumn.setId(AttributeConstants.USER + "_DIALOG_SELECTION_COLUMN");
		resultsTable.getChildren().add(selectionColumn);
		
		/* <h:inputRowSelect> for user results */
		HtmlInputRowSelect resultCheckbox = new HtmlInputRowSelect();
		resultCheckbox.setId(AttributeConstants.USER + "_DIALOG_RESULT_CHECKBOX");
		resultCheckbox.setSelectOne(java.lang.Boolean.TRUE.toString());
		resultCheckbox.setSrcSelected(RAMImageRegistry.getImagePath(19));
		resultCheckbox.setSrcUnselected(RAMImageRegistry.getImagePath(21));
		resultCheckbox.setValueBinding("value", TagUtil.getValueBinding("#{userOrGroup.selected}"));
		selectionColumn.getChildren().add(resultCheckbox);

		/* <h:columnEx> for user results (name) */
		UIColumnEx nameColumn = new UIColumnEx();
		nameColumn.setId(AttributeConstants.USER + "_DIALOG_NAME_COLUMN");
		nameColumn.setWidth("50%");
		resultsTable.getChildren().add(nameColumn);

		/* <h:outputText> for user results (name header) */
		HtmlOutputText nameHeader = new HtmlOutputText();
		nameHeader.setId(AttributeConstants.USER + "_DIALOG_NAME_HEADER");
		nameHeader.setValue(WebMessages.getString("column_name"));
		nameColumn.setHeader(nameHeader);
	
		/* <h:graphicImageEx> for user results (name) */
		HtmlGraphicImageEx userIcon = new HtmlGraphicImageEx();
		userIcon.setId(AttributeConstants.USER + "_USER_ICON");
		userIcon.setValue("/theme/images/admin/person.gif");
		userIcon.setValueBinding("rendered", TagUtil.getValueBinding("#{userOrGroup.user}"));
		userIcon.setStyle("margin-right: 3px; vertical-align: bottom;");
		nameColumn.getChildren().add(userIcon);
	
		/* <h:graphicImageEx> for user results (name) */
		HtmlGraphicImageEx userGroupIcon = new HtmlGraphicImageEx();
		userGroupIcon.setId(AttributeConstants.USER + "_USER_GROUP_ICON");
		userGroupIcon.setValue("/theme/images/icons/obj16/usergroup_obj.gif");
		userGroupIcon.setValueBinding("rendered", TagUtil.getValueBinding("#{userOrGroup.userGroup}"));
		userGroupIcon.setStyle("margin-right: 3px; vertical-align: bottom;");
		nameColumn.getChildren().add(userGroupIcon);
	
		/* <h:outputText> for user results (name) */
		HtmlOutputText name = new HtmlOutputText();
		name.setId(AttributeConstants.USER + "_DIALOG_USER_NAME");
		name.setValueBinding("value", TagUtil.getValueBinding("#{userOrGroup.name}"));
		nameColumn.getChildren().add(name);
		
		/* <h:columnEx> for user results (e-mail) */
		UIColumnEx moreInfoColumn = new UIColumnEx();
		moreInfoColumn.setId(AttributeConstants.USER + "_DIALOG_EMAIL_COLUMN");
		moreInfoColumn.setWidth("50%");
		resultsTable.getChildren().add(moreInfoColumn);

		/* <h:outputText> for user results (e-mail) */
		HtmlOutputText email = new HtmlOutputText();
		email.setId(AttributeConstants.USER + "_DIALOG_USER_EMAIL");
		email.setValueBinding("rendered", TagUtil.getValueBinding("#{userOrGroup.user}"));
		email.setValueBinding("value", TagUtil.getValueBinding("#{userOrGroup.email}"));
		moreInfoColumn.getChildren().add(email);
		
		/* <h:outputText> for user results (description) */
		HtmlOutputText desc = new HtmlOutputText();
		desc.setId(AttributeConstants.USER + "_DIALOG_USER_GROUP_DESCRIPTION");
		desc.setValueBinding("rendered", TagUtil.getValueBinding("#{userOrGroup.userGroup}"));
		desc.setValueBinding("value", TagUtil.getValueBinding("#{userOrGroup.description}"));
		moreInfoColumn.getChildren().add(desc);
		
		/* <h:panelGroup> for the action buttons */
		HtmlPanelGroup actionGroup = new HtmlPanelGroup();
		actionGroup.setId(AttributeConstants.USER + "_DIALOG_ACTION_GROUP");
		actionGroup.setStyleClass("dialogActionGroup");
		dialog.getChildren().add(actionGroup);
		
		String targetAction = AttributeConstants.USER + "_AJAX_GROUP";
		
		/* <h:commandExButton> for the Ok button */
		HtmlCommandExButton okButton = new HtmlCommandExButton();
		okButton.setId(AttributeConstants.USER + "_DIALOG_OK");
		okButton.setIconDepressed("/theme/images/transparent.gif");
		okButton.setStyleClass("commandExButton");
		okButton.setType("button");
		okButton.setValue(WebMessages.getString("button_ok"));
		actionGroup.getChildren().add(okButton);
		
		/* <h:behavior> for the Ok button */
		HtmlBehavior okBehavior = new HtmlBehavior();
		okBehavior.setId(AttributeConstants.USER + "_DIALOG_OK_BEHAVIOR");
		okBehavior.setEvent("onclick");
		okBehavior.setBehaviorAction("hide;get;stop");
		okBehavior.setTargetAction(AttributeConstants.USER + "_DIALOG;" + targetAction);
		okButton.getChildren().add(okBehavior);
		
		/* <h:commandExButton> for the Cancel button */
		HtmlCommandExButton cancelButton = new HtmlCommandExButton();
		cancelButton.setId(AttributeConstants.USER + "_DIALOG_CANCEL");
		cancelButton.setIconDepressed("/theme/images/transparent.gif");
		cancelButton.setStyleClass("commandExButton");
		cancelButton.setType("button");
		cancelButton.setValue(WebMessages.getString("button_cancel"));
		actionGroup.getChildren().add(cancelButton);
		
		/* <h:behavior> for the Cancel button */
		HtmlBehavior cancelBehavior = new HtmlBehavior();
		cancelBehavior.setId(AttributeConstants.USER + "_DIALOG_CANCEL_BEHAVIOR");
		cancelBehavior.setEvent("onclick");
		cancelBehavior.setBehaviorAction("hide;stop");
		cancelBehavior.setTargetAction(AttributeConstants.USER + "_DIALOG");
		cancelButton.getChildren().add(cancelBehavior);
		
		/* <ram:infopop> for the user-defined attribute */
		UIInfopop infopop = new UIInfopop();
		infopop.setId(AttributeConstants.USER + "_DIALOG_INFOPOP");
		infopop.getAttributes().put("contextId", "");
		group1.getChildren().add(infopop);
		
		/* The hidden input used to capture the user id for the user being added */
		HtmlInputHidden currentUserUidInput = new HtmlInputHidden();
		currentUserUidInput.setId(AttributeConstants.USER + "_USER_ID");
		ajaxGroup.getChildren().add(currentUserUidInput);

		/* <h:dataTable> for user display */
		HtmlDataTable dataTable = new HtmlDataTable();
		dataTable.setId(AttributeConstants.USER + "_VALUES_TABLE");
		dataTable.setBorder(0);
		dataTable.setVar(VALUE);
		dataTable.setCellpadding("0px");
		dataTable.setCellspacing("0px");
		dataTable.setStyle("margin-bottom: 5px;");
		ajaxGroup.getChildren().add(dataTable);
		
		/* <h:column> for the value */
		UIColumn column1 = new UIColumn();
		column1.setId(AttributeConstants.USER + "_VALUE_COLUMN");
		dataTable.getChildren().add(column1);
		
		/* <h:requestLink> for the remove icon */
		HtmlRequestLink removeUserLink = new HtmlRequestLink();
		removeUserLink.setId(AttributeConstants.USER + "_REMOVE_USER_LINK");
		removeUserLink.setTitle(WebMessages.getString("button_remove"));
		column1.getChildren().add(removeUserLink);
		
		/* <h:graphicImageEx> for the remove icon */
		HtmlGraphicImageEx removeUserImage = new HtmlGraphicImageEx();
		removeUserImage.setId(AttributeConstants.USER + "_REMOVE_USER_IMAGE");
		removeUserImage.setValue("/theme/images/icons/etool16/remove-link-user.gif");
		removeUserLink.getChildren().add(removeUserImage);
		
		/* The hidden input used to identify which user to remove when the remove icon is clicked */
		HtmlInputHidden userIdInput = new HtmlInputHidden();
		userIdInput.setId(AttributeConstants.USER + "_REMOVE_USER_ID");
		ajaxGroup.getChildren().add(userIdInput);
		
		/* <h:behavior> for the remove icon */
		HtmlBehavior removeUserBehavior = new HtmlBehavior();
		removeUserBehavior.setId(AttributeConstants.USER + "_REMOVE_USER_BEHAVIOR");
		removeUserBehavior.setEvent("onclick");
		removeUserBehavior.setBehaviorAction("get;stop");
		removeUserBehavior.setTargetAction(targetAction);
		removeUserLink.getChildren().add(removeUserBehavior);
		
		/* <h:outputText> for the user id */
		HtmlOutputText userLink = new HtmlOutputText();
		userLink.setId(AttributeConstants.USER + "_USER_LINK");
		userLink.setEscape(false);
		userLink.setValueBinding(VALUE, TagUtil.getValueBinding("#{" + VALUE + "}"));
		column1.getChildren().add(userLink);

		/* <h:requestLink> for adding a new user */
		HtmlRequestLink addUserLink = new HtmlRequestLink();
		addUserLink.setId(AttributeConstants.USER + "_ADD_USER_LINK");
		addUserLink.setValue(WebMessages.getString("button_add_user"));
		addUserLink.setStyleClass("addValueLink");
		ajaxGroup.getChildren().add(addUserLink);

		/* <h:behavior> for adding a new user */
		HtmlBehavior addUserBehavior = new HtmlBehavior();
		addUserBehavior.setId(AttributeConstants.USER + "_ADD_USER_BEHAVIOR");
		addUserBehavior.setEvent("onclick");
		addUserBehavior.setBehaviorAction("get;show;stop");
		addUserBehavior.setTargetAction(AttributeConstants.USER + "_DIALOG_WIZARD;" + AttributeConstants.USER + "_DIALOG");
		addUserLink.getChildren().add(addUserBehavior);
		
		this.componentMap.put(AttributeConstants.USER, new String[] {ajaxGroup.getId()});
	}

	/**
	 * Creates the components for <code>xml</code> type attributes
	 */
	private void createXMLComponents() {
	}
	
	// *******************************************************************************************
	// *** Rendering Methods ***********************************************************************
	// *******************************************************************************************

	/**
	 * Sets the <code>rendered</code> property for all child JSF components based on the specified
	 * type.
	 * @param type the type of <code>UIAttributeInput</code> component being rendered
     * @param attr the actual <code>CustomAttributeUpdate</code> object
	 */
    @SuppressWarnings("unchecked")
	private void setRenderedChildren(String type, ManifestAccessor.CustomAttribute attr) {
    	if (type == null) {
    		for (Object obj : getChildren()) {
    			if (obj instanceof UIComponent) {
    				((UIComponent)obj).setRendered(true);
    			}
    		}
    		return;
    	}
    	if (AttributeConstants.TEXT.equals(type) && attr != null) {
    		boolean multiValue = isMultiValue(attr);
	    	if (attr.isRestrictedValues()) {
	    		if (multiValue) {
	    			type = type + "_LISTBOX";
	    		}
	    		else {
	    			type = type + "_MENU";
	    		}
	    	}
	    	else {
	    		if (multiValue) {
	    			type = type + "_MULTI";
	    		}
	    		else {
	    			type = type + "_INPUT_TEXT";
	    		}
	    	}
    	}
		for (String key : this.componentMap.keySet()) {
			String[] compIds = this.componentMap.get(key);
			boolean rendered = key.equals(type);
			for (String compId : compIds) {
				UIComponent comp = findComponent(compId);
				if (comp != null) {
					comp.setRendered(rendered);
				}
			}
		}
    }
    
	/* (non-Javadoc)
	 * @see javax.faces.component.UIComponent#decode(javax.faces.context.FacesContext)
	 */
    @Override
	public void decode(FacesContext context) {

    	/* Get the attribute */
		ManifestBuilder.CustomAttributeUpdate attr = getAttribute();
		if (attr == null || !attr.isEditable(getCurrentUser(context).getUid())) {
			return;
		}

		/* Get the type */
		String type = getType();
		
		/* Toggle the rendered states */
		setRenderedChildren(type, attr);

		if (AttributeConstants.BOOLEAN.equals(type)) {
			decodeBoolean(context, attr);
		}
		else if (AttributeConstants.DATE.equals(type)) {
			decodeDate(context, attr);
		}
		else if (AttributeConstants.LINK.equals(type)) {
			decodeLink(context, attr);
		}
		else if (AttributeConstants.NUMBER.equals(type)) {
			decodeNumber(context, attr);
		}
		else if (AttributeConstants.RESOURCE.equals(type)) {
			decodeResource(context, attr);
		}
		else if (AttributeConstants.TEXT.equals(type)) {
			decodeText(context, attr);
		}
		else if (AttributeConstants.USER.equals(type)) {
			decodeUser(context, attr);
		}
		else if (AttributeConstants.XML.equals(type)) {
			decodeXML(context, attr);
		}
		else if (AttributeConstants.SELF_DEFINED.equals(type)){
			decodeSelfDefinedAttribute(context, attr);
		}
	}
    
    /**
     * Decodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
     * <code>bool</code>
     * @param context the <code>FacesContext</code>
     * @param attr the <code>CustomAttributeUpdate</code> object
     */
	private void decodeBoolean(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) {
		if (attr.isRestrictedValues()) {
			return;
		}

		HtmlSelectOneMenu menu = (HtmlSelectOneMenu)findComponent(AttributeConstants.BOOLEAN + "_MENU");
		if (menu != null) {
			String value = (String)menu.getSubmittedValue();
			if (value == null || value.length() <= 0 || "unset".equals(value)) {
				attr.setUnrestrictedAttributeValue(null);
			}
			else {
				attr.setUnrestrictedAttributeValue(value);
			}
		}
	}

    /**
     * Decodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
     * <code>date</code>
     * @param context the <code>FacesContext</code>
     * @param attr the <code>CustomAttributeUpdate</code> object
     */
    private void decodeDate(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) {
		if (attr.isRestrictedValues()) {
			return;
		}

		HtmlInputHidden input = (HtmlInputHidden)findComponent(AttributeConstants.DATE + "_INPUT_HIDDEN");
		if (input != null) {
			String value = (String)input.getSubmittedValue();
			if (value == null || value.length() <= 0) {
				attr.setUnrestrictedAttributeValue(null);
			}
			else {
				attr.setUnrestrictedAttributeValue(value);
			}
		}
	}

	/**
	 * Decodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>text</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void decodeInputText(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) {
		HtmlInputText input = (HtmlInputText)findComponent(AttributeConstants.TEXT + "_INPUT_TEXT");
		if (input != null) {
			String value = (String)input.getSubmittedValue();
			value = EncodingUtilities.cleanXSS(value);
			attr.setUnrestrictedAttributeValue(value);
		}
	}

	/**
	 * Decodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>text</code>.
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	@SuppressWarnings("unchecked")
	private void decodeMultiValuedText(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) {

		HtmlInputHidden inputHidden = (HtmlInputHidden)findComponent(AttributeConstants.TEXT + "_CLICKED_HEDDEN_INPUT");
		String inputHiddenValue = (String)inputHidden.getSubmittedValue();
		
		/* Decode the input text component to get the new value specified and add to unrestricted values */
		if (inputHiddenValue.equals("true")) {
			HtmlInputText input = (HtmlInputText)findComponent(AttributeConstants.TEXT + "_ADD_VALUE_INPUT");
			if (input != null) {
				String value = (String)input.getValue();
				if (value != null && value.length() > 0) {
					value = EncodingUtilities.cleanXSS(value);
					Map config = getConfiguration(attr);
					if (config == null) {
						attr.getUnrestrictedAttributeValues().add(value);
					}
					else {
						String pattern = (String)config.get("pattern");
						if (pattern != null && !Pattern.matches(pattern, value)) {
							String msg = (String)config.get("pattern error message");
							if (msg == null) {
								msg = MessageFormat.format(WebMessages.getString("attribute_pattern_error_msg"), pattern);
							}
							context.addMessage(getClientId(context), new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg));
						}
						else {
							attr.getUnrestrictedAttributeValues().add(value);
						}
					}
				}
			}
		}
		
		inputHidden.setSubmittedValue("false");
		/* Decode the remove button to figure out which value to remove */
		HtmlInputHidden removeValueInput = (HtmlInputHidden)findComponent(AttributeConstants.TEXT + "_REMOVE_VALUE_ID");
		if (removeValueInput != null && !attr.isRestrictedValues() && attr.isAttributeSet()) {
			String valueIndexToRemove = (String)removeValueInput.getSubmittedValue();
			if (!UtilitiesCommon.isEmptyString(valueIndexToRemove)) {
				int index = Integer.parseInt(valueIndexToRemove);
				attr.getUnrestrictedAttributeValues().remove(index);
			}
		}
	}

	/**
	 * Decodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>link</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void decodeLink(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) {
		
		/* Decode the restricted value input */
		if (attr.isRestrictedValues()) {
			HtmlSelectOneMenu labelMenu = (HtmlSelectOneMenu)findComponent(AttributeConstants.LINK + "_MENU");
			if (labelMenu != null) {
				populatePresetLinks(labelMenu, attr);
				String url = (String)labelMenu.getSubmittedValue();
				NodeDescriptor[] oldLinks = attr.getRestrictedAttributeValues();
				if (url != null && url.length() > 0) {
					if (!" ".equals(url)) {
						NodeDescriptor[] descriptors = attr.getRestrictedValidAttributeValues();
						if (descriptors != null) {
							for (int i = 0; i < descriptors.length; i++) {
								if (url.equals(descriptors[i].getName())) {
									String label = descriptors[i].getDescription().getValue();
									Object obj = this.nodeDescConverter.getAsObject(context, labelMenu, label);
						        	if (obj instanceof NodeDescriptor) {
						        		NodeDescriptor link = (NodeDescriptor)obj;
										NodeDescriptor[] newLinks = null;
										if (oldLinks != null) {
											newLinks = new NodeDescriptor[oldLinks.length + 1];
											for (int j = 0; j < oldLinks.length; j++) {
												newLinks[j] = oldLinks[j];
											}
											newLinks[newLinks.length - 1] = link;
										}
										else {
											newLinks = new NodeDescriptor[] {link};
										}
										attr.setRestrictedAttributeValues(newLinks);
						        	}
									break;
								}
							}
						}
					}
					else if (oldLinks != null && oldLinks.length > 0 && oldLinks[0] == null){
						attr.setRestrictedAttributeValues(new NodeDescriptor[0]);
					}
				}
				labelMenu.setSubmittedValue(null);
			}
		}
		
		/* Decode the unrestricted value input */
		else {
			HtmlInputText urlInput = (HtmlInputText)findComponent("linkDialog_linkUrl");
			HtmlInputText labelInput = (HtmlInputText)findComponent("linkDialog_linkLabel");

			if (urlInput != null && labelInput != null) {
				String url = (String)urlInput.getValue();
				String label = (String)labelInput.getValue();
				if (label == null || label.length() == 0) {
					label = url;
				}
				
				if (url != null && url.length() > 0) {
					label = EncodingUtilities.cleanXSS(label);
					url = EncodingUtilities.cleanXSS(url);
					attr.getUnrestrictedAttributeValues().add("<a href=\"" + url + "\" target=\"_blank\">" + label + "</a>");
				}
			}
		}
	
		/* Decode the remove link component */
		HtmlInputHidden removeLinkInput = (HtmlInputHidden)findComponent(AttributeConstants.LINK + "_REMOVE_LINK_ID");
		if (removeLinkInput != null) {
			String linkIndexToRemove = (String)removeLinkInput.getSubmittedValue();
			if (!UtilitiesCommon.isEmptyString(linkIndexToRemove)) {
				int index = Integer.parseInt(linkIndexToRemove);
				if (attr.isRestrictedValues()) {
					NodeDescriptor[] oldLinks = attr.getRestrictedAttributeValues();
					if (oldLinks != null) {
						NodeDescriptor[] newLinks = new NodeDescriptor[oldLinks.length - 1];
						for (int i = 0, j = 0; i < oldLinks.length; i++) {
							if (i != index) {
								newLinks[j++] = oldLinks[i];
							}
						}
						attr.setRestrictedAttributeValues(newLinks);
					}
				}
				else {
					attr.getUnrestrictedAttributeValues().remove(index);
				}
			}
		}
	}

	/**
	 * Decodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>selfDefined</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void decodeSelfDefinedAttribute(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) {
		
		/* Make sure the check is for unrestricted values */
		if (attr.isRestrictedValues()) {
			return;
		}
	
		/* Decode the remove link component (if it exists) */
		HtmlInputHidden removeLinkInput = (HtmlInputHidden)findComponent(AttributeConstants.SELF_DEFINED + "_REMOVE_LINK_ID");
		if (removeLinkInput != null) {
			String linkIndexToRemove = (String)removeLinkInput.getSubmittedValue();
			if (!UtilitiesCommon.isEmptyString(linkIndexToRemove)) {
				int index = Integer.parseInt(linkIndexToRemove);
				attr.getUnrestrictedAttributeValues().remove(index);
			}
		}
	}

	/**
	 * Decodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>number</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void decodeNumber(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) {
		
        /* Number input components are for unrestricted attributes only */
		if (attr.isRestrictedValues()) {
			return;
		}
		
		/* Decode the number input text component */
		HtmlInputText input = (HtmlInputText)findComponent(AttributeConstants.NUMBER + "_INPUT_TEXT");
		if (input != null) {
			String value = (String)input.getSubmittedValue();
			if (value != null && value.length() > 0) {
				try {
					Double.parseDouble(value);
					if (value.contains(".")) {
						throw new NumberFormatException();
					}
					Object obj = input.getConverter().getAsObject(context, input, value);
					if (obj != null && obj instanceof Number) {
						attr.setUnrestrictedAttributeValue(obj.toString());
					}
					else {
						attr.setUnrestrictedAttributeValue(null);
					}
				}
				catch (NumberFormatException e) {
					attr.setUnrestrictedAttributeValue(value);
					input.setSubmittedValue(null);
				}
			}
			else {
				attr.setUnrestrictedAttributeValue(null);
			}
		}
	}

	/**
	 * Decodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>resource</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void decodeResource(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) {
	}
	
	/**
	 * Decodes a restricted multi-valued text attribute.
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void decodeSelectManyListbox(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) {
		
		/* Decode the select listbox component to get the new restricted values */
		HtmlSelectManyListbox listbox = (HtmlSelectManyListbox)findComponent(AttributeConstants.TEXT + "_LISTBOX");
		if (listbox != null) {
			populateSelectManyListbox(listbox, attr);
			String[] values = (String[])listbox.getSubmittedValue();
			if (values != null) {
				NodeDescriptor[] nodeDescriptors = new NodeDescriptor[values.length];
				for (int i = 0; i < values.length; i++) {
					nodeDescriptors[i] = (NodeDescriptor)this.nodeDescConverter.getAsObject(context, listbox, values[i]);
				}
	        	attr.setRestrictedAttributeValues(nodeDescriptors);
	        }
		}
	}

	/**
	 * Decodes a restricted single-valued text attribute.
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void decodeSelectOneMenu(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) {
		
		/* Decode the select menu component to get the new restricted value */
		HtmlSelectOneMenu menu = (HtmlSelectOneMenu)findComponent(AttributeConstants.TEXT + "_MENU");
		if (menu != null) {
			populateSelectOneMenu(menu, attr);
			String value = (String)menu.getSubmittedValue();
			if (value != null && value.length() > 0) {
				if (" ".equals(value)) {
					attr.setRestrictedAttributeValues(new NodeDescriptor[0]);
				}
				else {
		        	Object obj = this.nodeDescConverter.getAsObject(context, menu, value);
		        	if (obj instanceof NodeDescriptor) {
		        		attr.setRestrictedAttributeValues(new NodeDescriptor[] {(NodeDescriptor)obj});
		        	}
				}
			}
		}
	}

	/**
	 * Decodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>text</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void decodeText(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) {

		/* Determine whether it is a single or multi-valued object */
		boolean multiValue = isMultiValue(attr);
		
		/* Determine whether to use restricted or unrestricted values */
		if (attr.isRestrictedValues()) {
			if (multiValue) {
				decodeSelectManyListbox(context, attr);
			}
			else {
				decodeSelectOneMenu(context, attr);
			}
		}
		else {
			if (multiValue) {
				decodeMultiValuedText(context, attr);
			}
			else {
				decodeInputText(context, attr);
			}
		}	
	}
	
	/**
	 * Decodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>user</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void decodeUser(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) {
		
		/* Make sure the check is for unrestricted values */
		if (attr.isRestrictedValues()) {
			return;
		}
		
		/* Decode the search text and don't preserve previous search results */
		HtmlInputText searchText = (HtmlInputText)findComponent(AttributeConstants.USER + "_DIALOG_SEARCH_TEXT");
		if (searchText != null) {
			String value = (String)searchText.getSubmittedValue();

			String clientId = getClientId(context);
			if (!UtilitiesCommon.isEmptyString(value)) {
				String oldValue = this.searchQueries.put(clientId, value);
				if (!UtilitiesCommon.objectsEqual(oldValue, value)) {	
					HtmlDataTableEx resultsTable = (HtmlDataTableEx)findComponent(AttributeConstants.USER + "_DIALOG_RESULTS_TABLE");
					if (resultsTable != null) {
						resultsTable.setValue(new SearchUserResultEntry[0]);
					}
				}
			}
			else {
				this.searchQueries.remove(clientId);
			}
		}
		
		/* Decode the search checkbox */
		HtmlSelectBooleanCheckbox searchLdapCheckbox = (HtmlSelectBooleanCheckbox)findComponent(AttributeConstants.USER + "_DIALOG_SEARCH_LDAP");
		if (searchLdapCheckbox != null) {
			String value = (String)searchLdapCheckbox.getSubmittedValue();
			String clientId = searchLdapCheckbox.getClientId(context);
			this.searchLdapMap.put(clientId, Boolean.valueOf(value));
		}

		/* Decode the add user component (if it exists) */
		HtmlInputHidden currentUserUidInput = (HtmlInputHidden)findComponent(AttributeConstants.USER + "_USER_ID");
		if (currentUserUidInput != null && !attr.isRestrictedValues()) {
			String value = (String)currentUserUidInput.getSubmittedValue();
			if (!UtilitiesCommon.isEmptyString(value) && !attr.getUnrestrictedAttributeValues().contains(value)) {
				attr.getUnrestrictedAttributeValues().add(value);
			}
		}

		/* Decode the remove user component (if it exists) */
		HtmlInputHidden removeUserInput = (HtmlInputHidden)findComponent(AttributeConstants.USER + "_REMOVE_USER_ID");
		if (removeUserInput != null && !attr.isRestrictedValues()) {
			String userIndexToRemove = (String)removeUserInput.getSubmittedValue();
			if (!UtilitiesCommon.isEmptyString(userIndexToRemove)) {
				int index = Integer.parseInt(userIndexToRemove);
				attr.getUnrestrictedAttributeValues().remove(index);
			}
		}
	}
    
	/**
	 * Decodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>xml</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void decodeXML(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) {
	}
	
	/* (non-Javadoc)
	 * @see javax.faces.component.UIInput#encodeBegin(javax.faces.context.FacesContext)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void encodeBegin(FacesContext context) throws IOException {

		/* Get the attribute */
		ManifestBuilder.CustomAttributeUpdate attr = getAttribute();
		if (attr != null) {
			/* Get the type */
			String type = getType();

			/* Toggle the rendered states */
			setRenderedChildren(type, attr);

			if (AttributeConstants.BOOLEAN.equals(type)) {
				encodeBoolean(context, attr);
			}
			else if (AttributeConstants.DATE.equals(type)) {
				encodeDate(context, attr);
			}
			else if (AttributeConstants.LINK.equals(type)) {
				encodeLink(context, attr);
			}
			else if (AttributeConstants.NUMBER.equals(type)) {
				encodeNumber(context, attr);
			}
			else if (AttributeConstants.RESOURCE.equals(type)) {
				encodeResource(context, attr);
			}
			else if (AttributeConstants.TEXT.equals(type)) {
				encodeText(context, attr);
			}
			else if (AttributeConstants.USER.equals(type)) {
				encodeUser(context, attr);
			}
			else if (AttributeConstants.XML.equals(type)) {
				encodeXML(context, attr);
			}
			else if (AttributeConstants.SELF_DEFINED.equals(type)) {
				encodeSelfDefinedAttribute(context, attr);
		}
	    }
	}

    /**
     * Encodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
     * <code>bool</code>
     * @param context the <code>FacesContext</code>
     * @param attr the <code>CustomAttributeUpdate</code> object
     */
	private void encodeBoolean(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) throws IOException {
		if (attr.isRestrictedValues()) {
			return;
		}

        HtmlSelectOneMenu menu = (HtmlSelectOneMenu)findComponent(AttributeConstants.BOOLEAN + "_MENU");
        if (menu == null) {
        	createBooleanComponents();
        	menu = (HtmlSelectOneMenu)findComponent(AttributeConstants.BOOLEAN + "_MENU");
        }
        if (menu != null && attr != null) {
			menu.setTitle(attr.getName());
			boolean editable = attr.isEditable(getCurrentUser(context).getUid());
			menu.setReadonly(!editable);
			menu.setDisabled(!editable);
			String value = attr.getUnrestrictedAttributeValue();
			if (value != null && value.length() > 0) {
				menu.setValue(value);
			}
			else {
				Map config = getConfiguration(attr);
				if (config != null) {
					Object defaultValue = config.get("default value");
					if (defaultValue != null && defaultValue instanceof Boolean) {
						Boolean defaultBoolean = (Boolean)defaultValue;
						menu.setValue(defaultBoolean.toString());
						attr.setUnrestrictedAttributeValue(defaultBoolean.toString());
					}
				}
			}
        }
	}

	/**
	 * Returns the refreshed current user from the <code>loginUser</code> bean.
	 * @param context the <code>FacesContext</code>
	 * @return the current user
	 */
	private IUser getCurrentUser(FacesContext context) {

		ValueBinding vb = context.getApplication().createValueBinding("#{loginUser}");
		Login login = (Login)vb.getValue(context);
		return login.refreshUser(context, false);
	}

	/**
	 * Returns whether or not the specified <code>CustomAttribute</code> object is a single or
	 * multi-valued attribute.
	 * @param attr the <code>CustomAttribute</code> object
	 * @return <code>true</code> if the specified object is a multi-valued attribute, or
	 * <code>false</code> if it is single-valued
	 */
	private boolean isMultiValue(ManifestAccessor.CustomAttribute attr) {

		boolean multiValue = false;
		Attribute attrDef = getAttributeDefinition(attr);
		if (attrDef != null) {
			if (attrDef instanceof AttributeUnrestricted) {
				multiValue = !((AttributeUnrestricted)attrDef).isSingleSetting();
			}
			else if (attrDef instanceof AttributeRestricted) {
				multiValue = !((AttributeRestricted)attrDef).isSingleSetting();
			}
		}
		else {
			multiValue = !attr.isRestrictedValues() && attr.getUnrestrictedAttributeValues().size() > 1;
		}
		return multiValue;
	}
	
    /**
	 * Populates a restricted multi-valued text attribute listbox.
	 * @param listbox the <code>HtmlSelectManyListbox</code> object
	 * @param attr the <code>CustomAttribute</code> object
	 */
	@SuppressWarnings("unchecked")
	private void populateSelectManyListbox(HtmlSelectManyListbox listbox, ManifestAccessor.CustomAttribute attr) {
		listbox.getChildren().clear();
		
		/* Populate the valid values */
		if (attr.isRestrictedValues()) {
			NodeDescriptor[] descriptors = attr.getRestrictedValidAttributeValues();
			if (descriptors != null) {
				
				/* <h:selectItems> for restricted multi-valued attributes */
				UISelectItems selectItems = new UISelectItems();
				selectItems.setId(AttributeConstants.TEXT + "_LISTBOX_SELECT_ITEMS");
				List items = new ArrayList();
		
				/* Populate the SelectItems object */
				for (int i = 0; i < descriptors.length; i++) {
					items.add(new SelectItem(descriptors[i], descriptors[i].getName()));
				}
		
				selectItems.setValue(items);
				listbox.getChildren().add(selectItems);
			}
			
			/* Select the currently set values */
			NodeDescriptor[] values = attr.getRestrictedAttributeValues();
			if (values != null && values.length > 0) {
				listbox.setValue(values);
			}
		}
	}

    /**
	 * Populates a restricted single-valued text attribute menu.
	 * @param menu the <code>HtmlSelectOneMenu</code> object
	 * @param attr the <code>CustomAttribute</code> object
	 */
    @SuppressWarnings("unchecked")
	private void populateSelectOneMenu(HtmlSelectOneMenu menu, ManifestAccessor.CustomAttribute attr) {
		menu.getChildren().clear();
	
        /* Populate the valid values (if this is a restricted values attribute) */
        if (attr.isRestrictedValues()) {
        	NodeDescriptor[] descriptors = attr.getRestrictedValidAttributeValues();
        	if (descriptors != null) {
            
        		/* <h:selectItems> for restricted single-valued attributes */
        		UISelectItems selectItems = new UISelectItems();
        		selectItems.setId(AttributeConstants.TEXT + "_MENU_SELECT_ITEMS");
        		List items = new ArrayList();

        		/* There exists a dummy descriptor as the first option so that nothing else 
        		 * resembles a valid attribute value. */
        		items.add(new SelectItem(getDummyNodeDescriptor(), " "));

                /* Populate the SelectItems object */
	            for (int i = 0; i < descriptors.length; i++) {
	            	items.add(new SelectItem(descriptors[i], descriptors[i].getName()));
	            }
        	
            	selectItems.setValue(items);
        		menu.getChildren().add(selectItems);
        	}

        	/* Select the currently set value */
        	NodeDescriptor[] vals = attr.getRestrictedAttributeValues();
        	if (vals != null && vals.length > 0) {
        		menu.setValue(vals[0]);
        	}
        }
    }
    
	/**
	 * Populates the preset link label menu of a restricted link attribute.
	 * @param labelMenu the <code>HtmlSelectOneMenu</code> object
	 * @param attr the <code>CustomAttribute</code> object
	 */
    @SuppressWarnings("unchecked")
	private void populatePresetLinks(HtmlSelectOneMenu labelMenu, ManifestBuilder.CustomAttributeUpdate attr) {
		labelMenu.getChildren().clear();
	
        /* Populate the valid values (if this is a restricted values attribute) */
        if (attr.isRestrictedValues()) {
        	NodeDescriptor[] descriptors = attr.getRestrictedValidAttributeValues();
        	if (descriptors != null) {
            
        		/* <h:selectItems> for the preset link labels */
        		UISelectItems selectLabels = new UISelectItems();
        		selectLabels.setId(AttributeConstants.LINK + "_MENU_LABELS");
        		List labels = new ArrayList();

        		/* There exists a dummy descriptor as the first option so that nothing else 
        		 * resembles a valid attribute value. */
        		labels.add(new SelectItem(getDummyNodeDescriptor(), " "));

                /* Populate the SelectItems object */
	            for (int i = 0; i < descriptors.length; i++) {
	            	labels.add(new SelectItem(descriptors[i], descriptors[i].getDescription().getValue()));
	            }
        	
            	selectLabels.setValue(labels);
        		labelMenu.getChildren().add(selectLabels);
        	}
        }
    }
    
	/* (non-Javadoc)
	 * @see javax.faces.component.UIComponent#processDecodes(javax.faces.context.FacesContext)
	 */
    @Override
	public void processDecodes(FacesContext context) {
    	setRenderedChildren(getType(), getAttribute());
    	super.processDecodes(context);
    }

	/* (non-Javadoc)
	 * @see javax.faces.component.UIComponent#processUpdates(javax.faces.context.FacesContext)
	 */
    @Override
	public void processUpdates(FacesContext context) {
    	setRenderedChildren(getType(), getAttribute());
    	super.processUpdates(context);
    }
    
	/* (non-Javadoc)
	 * @see javax.faces.component.UIComponent#processValidators(javax.faces.context.FacesContext)
	 */
    @Override
	public void processValidators(FacesContext context) {
    	ManifestBuilder.CustomAttributeUpdate attr = getAttribute();
    	if (attr != null) {
	    	String type = getType();
	    	setRenderedChildren(type, attr);
			if (AttributeConstants.TEXT.equals(type) && attr.isRestrictedValues()) {
				if (attr.isManySelect()) {
					HtmlSelectManyListbox listbox = (HtmlSelectManyListbox)findComponent(AttributeConstants.TEXT + "_LISTBOX");
					if (listbox != null) {
						populateSelectManyListbox(listbox, attr);
					}
				}
				else {
					HtmlSelectOneMenu menu = (HtmlSelectOneMenu)findComponent(AttributeConstants.TEXT + "_MENU");
					if (menu != null) {
						populateSelectOneMenu(menu, attr);
					}
				}
			}
    	}
    	super.processValidators(context);
    }

	/* (non-Javadoc)
	 * @see javax.faces.component.UIComponentBase#restoreState(javax.faces.context.FacesContext, java.lang.Object)
	 */
    @SuppressWarnings("unchecked")
	@Override
	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[])state;
        super.restoreState(context, values[0]);
        this.componentMap = (Map)values[1];
        this.searchQueries = (Map)values[2];
        this.searchLdapMap = (Map)values[3];
	}
	
	/* (non-Javadoc)
	 * @see javax.faces.component.UIComponentBase#saveState(javax.faces.context.FacesContext)
	 */
	@Override
	public Object saveState(FacesContext context) {
		Object[] values = new Object[4];
		values[0] = super.saveState(context);
		values[1] = this.componentMap;
		values[2] = this.searchQueries;
		values[3] = this.searchLdapMap;
		return values;
	}

    /* (non-Javadoc)
     * @see javax.faces.component.UIComponent#encodeChildren(javax.faces.context.FacesContext)
     */
	@Override
	public void encodeChildren(FacesContext context) throws IOException {
		
		/* Get the type */
		String type = getType();
		
		/* Toggle the rendered states */
		setRenderedChildren(type, getAttribute());

		/* Figure out exactly which value */
		if (AttributeConstants.TEXT.equals(type)) {
			ManifestBuilder.CustomAttributeUpdate attr = getAttribute();
			if (attr != null) {
				boolean multiValue = isMultiValue(attr);
				if (attr.isRestrictedValues()) {
					if (multiValue) {
						type += "_LISTBOX";
					}
					else {
						type += "_MENU";
					}
				}
				else {
					if (multiValue) {
						type += "_MULTI";
					}
					else {
						type += "_INPUT_TEXT";
					}
				}
			}
		}
		String[] componentIds = this.componentMap.get(type);
		if (componentIds != null) {
			for (String componentId : componentIds) {
				UIComponent component = findComponent(componentId);
				if (component != null) {
					Utils.encodeComponent(context, component);
					enableComponent(component);
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * After the component is encoded, the disabled property for the main components are toggled so
	 * that all other attribute components will be set to be disabled.  When the page is posted back,
	 * the main components need to be toggled back on so that the processDecode phase will work
	 * correctly.
	 */
	private void enableComponent(UIComponent component) {
		if (component instanceof HtmlSelectOneMenu) {
			HtmlSelectOneMenu menu = (HtmlSelectOneMenu)component;
			if (menu != null) {
				menu.setDisabled(false);
				menu.setReadonly(false);
			}
		}
		else if (component instanceof HtmlInputText) {
			HtmlInputText input = (HtmlInputText)component;
			if (input != null) {
				input.setDisabled(false);
				input.setReadonly(false);
			}
		}
		else if (component instanceof HtmlSelectManyListbox) {
			HtmlSelectManyListbox listbox = (HtmlSelectManyListbox)component;
			if (listbox != null) {
				listbox.setDisabled(false);
				listbox.setReadonly(false);
			}
		}
	}
	
    /**
     * Returns the <code>UIScriptCollector</code> object that will be used to collect scripts.
     * @return the <code>UIScriptCollector</code> object that will be used to collect scripts
     */
    private UIScriptCollector getScriptCollector() {
        if (this.scriptCollector != null) {
            return this.scriptCollector;
        }
        this.scriptCollector = UIScriptCollector.find(this);
        if (this.scriptCollector == null) {
            throw new FacesException("<ram:infopop> must be contained in a " +
                                                "<hx:scriptCollector> tag.");
        }
        return this.scriptCollector;
    }

    /**
     * Encodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
     * <code>date</code>
     * @param context the <code>FacesContext</code>
     * @param attr the <code>CustomAttributeUpdate</code> object
     */
    private void encodeDate(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) throws IOException {
		if (attr.isRestrictedValues()) {
			return;
		}

		HtmlInputHidden input = (HtmlInputHidden)findComponent(AttributeConstants.DATE + "_INPUT_HIDDEN");
		if (input == null) {
			createDateComponents();
			input = (HtmlInputHidden)findComponent(AttributeConstants.DATE + "_INPUT_HIDDEN");
		}

        ResponseWriter writer = context.getResponseWriter();

		/* Render out the date input component */
		String id = getClientId(context);
		writer.startElement("input", null);
		writer.writeAttribute("type", "text", null);
		writer.writeAttribute("dojoType", "dijit.form.DateTextBox", null);
		writer.writeAttribute("id", id, null);
		writer.writeAttribute("name", id, null);
		writer.writeAttribute("class", "dateField", null);
		writer.writeAttribute("title", attr.getName(), null);
		writer.writeAttribute("constraints", "{formatLength:'medium'}", null);
		writer.writeAttribute("onchange", "setDateAttributeHiddenInput('" + input.getClientId(context) + "', '" + id + "');", null);
		boolean editable = attr.isEditable(getCurrentUser(context).getUid());
		if (!editable) {
			writer.writeAttribute("readonly", "readonly", null);
			writer.writeAttribute("disabled", "disabled", null);
		}
		writer.endElement("input");
		
		/* Render out the scripts to set the hidden date input component */
		String value = attr.getUnrestrictedAttributeValue();
		if (value != null) {
			Date date = AttributeConstants.getDate(value);
			if (date != null) {
				String formattedDate = AttributeConstants.DATE_FORMAT.format(date);
				getScriptCollector().addScriptOnce("dojo.addOnLoad(function(){dijit.byId('" + id + "').attr('value', dojo.date.stamp.fromISOString('" + formattedDate + "'));});");
				input.setValue(formattedDate);
			}
		}
		else {
			Map config = getConfiguration(attr);
			if (config != null) {
				Object defaultValue = config.get("default value");
				if (defaultValue != null && defaultValue instanceof String) {
					Date defaultDate = AttributeConstants.getDate(defaultValue);
					if (defaultDate != null) {
						String formattedDate = AttributeConstants.DATE_FORMAT.format(defaultDate);
						getScriptCollector().addScriptOnce("setDateAttribute('" + id + "', '" + formattedDate + "');");
						getScriptCollector().addScriptOnce("dojo.addOnLoad(function(){dijit.byId('" + id + "').attr('value', dojo.date.stamp.fromISOString('" + formattedDate + "'));});");
						input.setValue(formattedDate);
						attr.setUnrestrictedAttributeValue(formattedDate);
					}
				}
			}
		}
}

	/* (non-Javadoc)
	 * @see javax.faces.component.UIComponentBase#encodeEnd(javax.faces.context.FacesContext)
	 */
    @Override
	public void encodeEnd(FacesContext context) throws IOException {
	}

	/**
	 * Encodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>text</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void encodeInputText(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr)
			throws IOException {

		HtmlInputText input = (HtmlInputText)findComponent(AttributeConstants.TEXT + "_INPUT_TEXT");
		if (input == null) {
			createTextComponents();
			input = (HtmlInputText)findComponent(AttributeConstants.TEXT + "_INPUT_TEXT");
		}
		if (input != null && attr != null && !attr.isRestrictedValues()) {

			boolean editable = attr.isEditable(getCurrentUser(context).getUid());
			if (editable) {
				Map config = getConfiguration(attr);
				if (config != null) {
					String pattern = (String)config.get("pattern");
					if (pattern != null) {
						String msg = (String)config.get("pattern error message");
						if (msg == null) {
							msg = MessageFormat.format(WebMessages.getString("attribute_pattern_error_msg"), pattern);
						}
						input.setOnkeyup("validateAttributePattern('" + input.getClientId(context) + "', '" + RAMURLEncoder.encode(pattern) + "', '" + RAMURLEncoder.encode(msg) + "');");
					}
				}
			}
			input.setTitle(attr.getName());
			input.setReadonly(!editable);
			input.setDisabled(!editable);
			String value = attr.getUnrestrictedAttributeValue();
			if (value != null) {
				input.setValue(value);
			}
			else {
				input.setValue("");
			}
		}
	}
	
	/**
	 * Returns the link to the userDetail page for the user with the specified <code>uid</code>.
	 * @param the uid of the user
	 * @return the link to the userDetail page for the user with the specified <code>uid</code>
	 */
	private String getUserProfileLink(String uid) {
		StringBuffer buffer = new StringBuffer();
		IUserInformation user = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(uid);
		if  (user != null) {
			buffer.append("<a href=\"");
			buffer.append(getFacesContext().getExternalContext().getRequestContextPath());
			buffer.append(USER_DETAIL_LINK);
			buffer.append(escapeHtml(uid));
			buffer.append("\" target=\"_blank\">");
			buffer.append(escapeHtml(user.getName()));
			buffer.append("</a>");
		}
		else {
			buffer.append(escapeHtml(uid));
		}
		return buffer.toString();
	}

	/**
	 * Escapes the HTML special characters of the specified plain text.
	 * @param text the plain text
	 * @return the escaped text
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the link to the userGroup page for the userGroup with the specified <code>uid</code>.
	 * @param the uid of the userGroup
	 * @return the link to the userGroup page for the userGroup with the specified <code>uid</code>
	 */
	private String getUserGroupLink(String uid) {
		StringBuffer buffer = new StringBuffer();
		try {
			IUserGroupInformation userGroup = com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(Integer.parseInt(uid));
			buffer.append("<a href=\"");
			buffer.append(getFacesContext().getExternalContext().getRequestContextPath());
			buffer.append(MessageFormat.format(USER_GROUP_DETAIL_LINK, Integer.toString(userGroup.getCommunityId()), Integer.toString(userGroup.getUserGroupId())));
			buffer.append("\" target=\"_blank\">");
			buffer.append(escapeHtml(userGroup.getName()));
			buffer.append("</a>");
		}
		catch (NumberFormatException e) {
			buffer.append(escapeHtml(uid));
		} catch (IRepositoryAccess.UserGroupNotFoundException e) {
			buffer.append(escapeHtml(uid));
		}
		return buffer.toString();
	}

	/**
	 * Returns the link to the userDetail or userGroup page for the specified value.
	 * @param the uid of the user, or the user group id followed by <code>~ug</code>
	 * @return the link to the userDetail or userGroup page
	 */
	private String getUserLink(String value) {
		if (value.endsWith("~ug")) {
			return getUserGroupLink(value.substring(0, value.length() - 3));
		}
		else {
			return getUserProfileLink(value);
		}
	}
	
	/**
	 * Returns a <code>List</code> of <code>AttributeValue</code> objects for every <i>set</i>
	 * attribute value.
	 * @param attr the actual <code>CustomAttributeUpdate</code> object
	 */
	private List<AttributeValue> getAttributeValues(ManifestBuilder.CustomAttributeUpdate attr) {

		List<AttributeValue> valueList = new ArrayList<AttributeValue>();
		
		boolean multiValue = isMultiValue(attr);
		if (attr.isAttributeSet()) {
			if (multiValue) {
				if (!attr.isRestrictedValues()) {
					List<String> values = attr.getUnrestrictedAttributeValues();
					for (int i = 0; i < values.size(); i++) {
						String value = values.get(i);
						if (AttributeConstants.USER.equals(getType())) {
							value = getUserLink(value);
						}
						valueList.add(new AttributeValue(value, i));
					}
				}
				else {
					NodeDescriptor[] values = attr.getRestrictedAttributeValues();
					if (values != null) {
						for (int i = 0; i < values.length; i++) {
							String value = values[i].getName();
							if (AttributeConstants.USER.equals(getType())) {
								value = getUserLink(value);
							}
							if (AttributeConstants.LINK.equals(getType())) {
								value = getLinkLink(value, values[i].getDescription().getValue());
							}
							valueList.add(new AttributeValue(value, i));
						}
					}
				}
			}
			else {
				if (attr.isRestrictedValues()) {
					NodeDescriptor[] values = attr.getRestrictedAttributeValues();
					if (values != null && values.length > 0) {
						String value = values[0].getName();
						if (value != null) {
							if (AttributeConstants.USER.equals(getType())) {
								value = getUserLink(value);
							}
							if (AttributeConstants.LINK.equals(getType())) {
								value = getLinkLink(value, values[0].getDescription().getValue());
							}
							valueList.add(new AttributeValue(value, 0));
						}
					}
				}
				else {
					String value = attr.getUnrestrictedAttributeValue();
					if (value != null) {
						if (AttributeConstants.USER.equals(getType())) {
							value = getUserLink(value);
						}
						valueList.add(new AttributeValue(value, 0));
					}
				}
			}
		}
		return valueList;
	}
	
	/**
	 * Returns the link with the specified <code>label</code> that points to the specified <code>url</code>.
	 * @param the url of the link
	 * @param the label of the link
	 * @return the link with the specified <code>label</code> that points to the specified <code>url</code>
	 */
	private String getLinkLink(String url, String label) {
		return "<a href=\"" + url + "\" target=\"_blank\">" + label + "</a>";
	}

	Map<String, Attribute> attributeDefinitionCache = new HashMap<String, Attribute>();
	
	/**
	 * Returns the actual <code>Attribute</code> object that corresponds to the specified
	 * <code>CustomAttributeUpdate</code> object.
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 * @return the actual <code>Attribute</code> object that corresponds to the specified
	 * <code>CustomAttributeUpdate</code> object
	 */
	private Attribute getAttributeDefinition(ManifestAccessor.CustomAttribute attr) {
		Attribute attribute = null;
		String uri = attr.getURIString();
		if (!attributeDefinitionCache.containsKey(uri)) {
			try {
				attribute = AssetTypeManager.getInstance().getAttribute(uri);
			}
			catch (AssetTypeManager.AttributeNotFoundException e) {
				// IGNORE
			}
			attributeDefinitionCache.put(uri, attribute);
		}
		else {
			attribute = attributeDefinitionCache.get(uri);
		}
		return attribute;
	}

	/**
	 * Encodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>link</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	@SuppressWarnings("unchecked")
	private void encodeLink(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr)
			throws IOException {
		
		HtmlDataTable dataTable = (HtmlDataTable)findComponent(AttributeConstants.LINK + "_VALUES_TABLE");
		if (dataTable == null) {
			createLinkComponents();
			dataTable = (HtmlDataTable)findComponent(AttributeConstants.LINK + "_VALUES_TABLE");
		}
		boolean editable = attr.isEditable(getCurrentUser(context).getUid());
		List<AttributeValue> values = getAttributeValues(attr);

		/* Set the menu based on what type it is */
		HtmlSelectOneMenu menu = (HtmlSelectOneMenu)findComponent(AttributeConstants.LINK + "_MENU");
		HtmlPanelGrid mainPanel = (HtmlPanelGrid)findComponent("linkDialog_mainPanel");
		HtmlPanelGrid presetMainPanel = (HtmlPanelGrid)findComponent("preset_linkDialog_mainPanel");

		boolean isRestricted = attr.isRestrictedValues();
		if (isRestricted) {
			if (menu != null) {
				menu.setTitle(attr.getName());
				menu.setReadonly(!editable);
				menu.setDisabled(!editable);
				populatePresetLinks(menu, attr);
			}
			if (mainPanel != null) {
				mainPanel.setStyle("display: none");
			}
			if (presetMainPanel != null) {
				presetMainPanel.setStyle("display: block");
			}
		}
		else {
			if (mainPanel != null) {
				mainPanel.setStyle("display: block");
			}
			if (presetMainPanel != null) {
				presetMainPanel.setStyle("display: none");
			}
		}
		
		HtmlInputHidden removeLinkIdInput = (HtmlInputHidden)findComponent(AttributeConstants.LINK + "_REMOVE_LINK_ID");
		if (removeLinkIdInput != null) {
			removeLinkIdInput.setValue(null);
		}	
		if (dataTable != null) {
			if (!values.isEmpty()) {
				dataTable.setValue(values);
				dataTable.setRendered(true);
				HtmlRequestLink removeLink = (HtmlRequestLink)dataTable.findComponent(AttributeConstants.LINK + "_REMOVE_LINK_LINK");
				if (removeLink != null) {
					removeLink.setRendered(editable);
				}
				HtmlBehavior removeLinkBehavior = (HtmlBehavior)dataTable.findComponent(AttributeConstants.LINK + "_REMOVE_LINK_BEHAVIOR");
				if (removeLinkBehavior != null) {
					if (removeLinkIdInput != null) {
						removeLinkBehavior.setValueBinding("onActionFunction", TagUtil.getValueBinding("setHiddenField('" + removeLinkIdInput.getClientId(context) + "', '#{" + VALUE + ".index}')"));
					}
				}
			}
			else {
				dataTable.setRendered(false);
			}
		}
		
		/* The add link will always be displayed if the value set is multi-valued.  If the value set
		 * is single-valued then the add link will only be displayed while no value is set */
		boolean renderAdd = editable && (isMultiValue(attr) || values.isEmpty());
		HtmlRequestLink addLinkLink = (HtmlRequestLink)findComponent(AttributeConstants.LINK + "_ADD_LINK_LINK");
		if (addLinkLink != null) {
			addLinkLink.setRendered(renderAdd);
		}
		HtmlGraphicImageEx addLinkImage = (HtmlGraphicImageEx)findComponent(AttributeConstants.LINK + "_ADD_LINK_IMAGE");
		if (addLinkImage != null) {
			addLinkImage.setRendered(renderAdd);
		}
		HtmlBehavior behavior = (HtmlBehavior)findComponent(AttributeConstants.LINK + "_BEHAVIOR");
		HtmlPanelDialog dialog = (HtmlPanelDialog)findComponent(AttributeConstants.LINK + "_DIALOG");
		if (behavior != null) {
			behavior.setTargetAction(dialog.getClientId(context));
		}
	}
	
	/**
	 * Encodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>text</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	@SuppressWarnings("unchecked")
	private void encodeMultiValuedText(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr)
			throws IOException {

		HtmlDataTable dataTable = (HtmlDataTable)findComponent(AttributeConstants.TEXT + "_VALUES_TABLE");
		if (dataTable == null) {
			createTextComponents();
			dataTable = (HtmlDataTable)findComponent(AttributeConstants.TEXT + "_VALUES_TABLE");
		}

		List<AttributeValue> values = null;
		if (attr != null) {
			values = getAttributeValues(attr);
		}
		HtmlInputHidden removeValueIdInput = (HtmlInputHidden)findComponent(AttributeConstants.TEXT + "_REMOVE_VALUE_ID");
		if (removeValueIdInput != null) {
			removeValueIdInput.setValue(null);
		}	
		boolean editable = attr.isEditable(getCurrentUser(context).getUid());
		if (dataTable != null) {
			if (!values.isEmpty()) {
				dataTable.setValue(values);
				dataTable.setRendered(true);
				HtmlRequestLink removeValueLink = (HtmlRequestLink)dataTable.findComponent(AttributeConstants.TEXT + "_REMOVE_VALUE_LINK");
				if (removeValueLink != null) {
					removeValueLink.setRendered(editable);
				}
				HtmlBehavior removeValueBehavior = (HtmlBehavior)dataTable.findComponent(AttributeConstants.TEXT + "_REMOVE_VALUE_BEHAVIOR");
				if (removeValueBehavior != null) {
					if (removeValueIdInput != null) {
						removeValueBehavior.setValueBinding("onActionFunction", TagUtil.getValueBinding("setHiddenField('" + removeValueIdInput.getClientId(context) + "', '#{" + VALUE + ".index}')"));
					}
				}
			}
			else {
				dataTable.setRendered(false);
			}
		}
		
		boolean renderAdd = editable && (isMultiValue(attr) || values.isEmpty());
		HtmlInputText addValueInput = (HtmlInputText)findComponent(AttributeConstants.TEXT + "_ADD_VALUE_INPUT");
		if (addValueInput != null) {
			addValueInput.setRendered(renderAdd);
			if (renderAdd) {
				Map config = getConfiguration(attr);
				if (config != null) {
					String pattern = (String)config.get("pattern");
					if (pattern != null) {
						String msg = (String)config.get("pattern error message");
						if (msg == null) {
							msg = MessageFormat.format(WebMessages.getString("attribute_pattern_error_msg"), pattern);
						}
						addValueInput.setOnkeyup("validateAttributePattern('" + addValueInput.getClientId(context) + "', '" + RAMURLEncoder.encode(pattern) + "', '" + RAMURLEncoder.encode(msg) + "');");
					}
				}
			}
		}
		HtmlRequestLink addValueLink = (HtmlRequestLink)findComponent(AttributeConstants.TEXT + "_ADD_VALUE_LINK");
		if (addValueLink != null) {
			addValueLink.setRendered(renderAdd);
		}
		HtmlGraphicImageEx addValueImage = (HtmlGraphicImageEx)findComponent(AttributeConstants.TEXT + "_ADD_VALUE_IMAGE");
		if (addValueImage != null) {
			addValueImage.setRendered(renderAdd);
		}
	}

	/**
	 * Encodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>selfDefined</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	@SuppressWarnings("unchecked")
	private void encodeSelfDefinedAttribute(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr)
			throws IOException {
		
		if (attr.isRestrictedValues()) {
			return;
		}

		HtmlDataTable dataTable = (HtmlDataTable)findComponent(AttributeConstants.SELF_DEFINED + "_VALUES_TABLE");
		if (dataTable == null) {
			createSelfDefinedComponents();
			dataTable = (HtmlDataTable)findComponent(AttributeConstants.SELF_DEFINED + "_VALUES_TABLE");
		}

		List<AttributeValue> values = null;
		if (attr != null) {
			values = getAttributeValues(attr);
		}
		HtmlInputHidden removeLinkIdInput = (HtmlInputHidden)findComponent(AttributeConstants.SELF_DEFINED + "_REMOVE_LINK_ID");
		if (removeLinkIdInput != null) {
			removeLinkIdInput.setValue(null);
		}	
		boolean editable = attr.isEditable(getCurrentUser(context).getUid());
		if (dataTable != null) {
			if (!values.isEmpty()) {
				dataTable.setValue(values);
				dataTable.setRendered(true);
				HtmlRequestLink removeLink = (HtmlRequestLink)dataTable.findComponent(AttributeConstants.SELF_DEFINED + "_REMOVE_LINK_LINK");
				if (removeLink != null) {
					removeLink.setRendered(editable);
				}
				HtmlBehavior removeLinkBehavior = (HtmlBehavior)dataTable.findComponent(AttributeConstants.SELF_DEFINED + "_REMOVE_LINK_BEHAVIOR");
				if (removeLinkBehavior != null) {
					if (removeLinkIdInput != null) {
						removeLinkBehavior.setValueBinding("onActionFunction", TagUtil.getValueBinding("setHiddenField('" + removeLinkIdInput.getClientId(context) + "', '#{" + VALUE + ".index}')"));
					}
				}
			}
			else {
				dataTable.setRendered(false);
			}
		}
	}
	
	/**
	 * Encodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>number</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void encodeNumber(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr)
			throws IOException {
		if (attr.isRestrictedValues()) {
			return;
		}

		HtmlInputText input = (HtmlInputText)findComponent(AttributeConstants.NUMBER + "_INPUT_TEXT");
		if (input == null) {
			createNumberComponents();
			input = (HtmlInputText)findComponent(AttributeConstants.NUMBER + "_INPUT_TEXT");
		}
		if (input != null && attr != null && !attr.isRestrictedValues()) {
			input.setTitle(attr.getName());
			boolean editable = attr.isEditable(getCurrentUser(context).getUid());
			input.setReadonly(!editable);
			input.setDisabled(!editable);
			String value = attr.getUnrestrictedAttributeValue();
			if (value != null) {
				input.setValue(value);
			}
			else {
				Map config = getConfiguration(attr);
				if (config != null) {
					Object defaultValue = config.get("default value");
					if (defaultValue != null && defaultValue instanceof Double) {
						Double defaultDouble = (Double)defaultValue;
						String defaultString = defaultDouble.toString();
						if (defaultString.endsWith(".0")) {
							input.setValue(defaultString.substring(0, defaultString.length() - 2));
						}
						else {
							input.setValue(defaultDouble);
						}
						attr.setUnrestrictedAttributeValue(defaultValue.toString());
					}
				}
			}
		}
	}

	/**
	 * Encodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>resource</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void encodeResource(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr)
			throws IOException {
	}

	/**
	 * Encodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>text</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void encodeText(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr)
			throws IOException {

		/* Determine whether it is a single or multi-valued object */
		boolean multiValue = isMultiValue(attr);
		
		/* Determine whether to use restricted or unrestricted values */
		if (attr.isRestrictedValues()) {
			if (multiValue) {
				encodeSelectManyListbox(context, attr);
			}
			else {
				encodeSelectOneMenu(context, attr);
			}
		}
		else {
			if (multiValue) {
				encodeMultiValuedText(context, attr);
			}
			else {
				encodeInputText(context, attr);
			}
		}
	}

	/**
	 * Populates a restricted multi-valued text attribute listbox.
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void encodeSelectManyListbox(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr)
			throws IOException {

		HtmlSelectManyListbox listbox = (HtmlSelectManyListbox)findComponent(AttributeConstants.TEXT + "_LISTBOX");
		if (listbox == null) {
			createTextComponents();
			listbox = (HtmlSelectManyListbox)findComponent(AttributeConstants.TEXT + "_LISTBOX");
		}
		if (listbox != null && attr != null) {
			listbox.setTitle(attr.getName());
			boolean editable = attr.isEditable(getCurrentUser(context).getUid());
			listbox.setReadonly(!editable);
			listbox.setDisabled(!editable);

			/* Populate the select items component */
			populateSelectManyListbox(listbox, attr);
		}
	}

	/**
	 * Populates a restricted single-valued text attribute menu.
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void encodeSelectOneMenu(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr)
			throws IOException {

        HtmlSelectOneMenu menu = (HtmlSelectOneMenu)findComponent(AttributeConstants.TEXT + "_MENU");
        if (menu == null) {
        	createTextComponents();
        	menu = (HtmlSelectOneMenu)findComponent(AttributeConstants.TEXT + "_MENU");
        }
        if (menu != null && attr != null) {
			menu.setTitle(attr.getName());
			boolean editable = attr.isEditable(getCurrentUser(context).getUid());
			menu.setReadonly(!editable);
			menu.setDisabled(!editable);

			/* Populate the select items component */
			populateSelectOneMenu(menu, attr);
        }
	}

	/**
	 * Encodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>user</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	@SuppressWarnings("unchecked")
	private void encodeUser(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr)
			throws IOException {

		/* Protect against restricted value attributes */
		if (attr.isRestrictedValues()) {
			return;
		}
		
		/* Get the submitted hidden input component */
		HtmlInputHidden submittedInput = (HtmlInputHidden)findComponent(AttributeConstants.USER + "_SUBMITTED_INPUT");
		if (submittedInput == null) {
			createUserComponents();
			submittedInput = (HtmlInputHidden)findComponent(AttributeConstants.USER + "_SUBMITTED_INPUT");
		}
		if (submittedInput != null) {
			
			/* Set the Ok button to update the submitted hidden input with 'true' */
			HtmlCommandExButton okButton = (HtmlCommandExButton)findComponent(AttributeConstants.USER + "_DIALOG_OK");
			if (okButton != null) {
				okButton.setOnclick("setHiddenField('" + submittedInput.getClientId(context) + "', 'true');");
			}
			
			/* Set the Cancel button to update the submitted hidden input with 'false' */
			HtmlCommandExButton cancelButton = (HtmlCommandExButton)findComponent(AttributeConstants.USER + "_DIALOG_CANCEL");
			if (cancelButton != null) {
				cancelButton.setOnclick("setHiddenField('" + submittedInput.getClientId(context) + "', 'false');");
			}
		}

		List<AttributeValue> values = null;
		if (attr != null) {
			values = getAttributeValues(attr);
		}
		HtmlInputHidden removeUserIdInput = (HtmlInputHidden)findComponent(AttributeConstants.USER + "_REMOVE_USER_ID");
		if (removeUserIdInput != null) {
			removeUserIdInput.setValue(null);
		}
		
		boolean editable = attr.isEditable(getCurrentUser(context).getUid());
		HtmlDataTable dataTable = (HtmlDataTable)findComponent(AttributeConstants.USER + "_VALUES_TABLE");
		if (dataTable != null) {
			if (!values.isEmpty()) {
				dataTable.setValue(values);
				dataTable.setRendered(true);
				HtmlRequestLink removeLink = (HtmlRequestLink)dataTable.findComponent(AttributeConstants.USER + "_REMOVE_USER_LINK");
				if (removeLink != null) {
					removeLink.setRendered(editable);
				}
				HtmlBehavior removeUserBehavior = (HtmlBehavior)dataTable.findComponent(AttributeConstants.USER + "_REMOVE_USER_BEHAVIOR");
				if (removeUserBehavior != null) {
					if (removeUserIdInput != null) {
						removeUserBehavior.setValueBinding("onActionFunction", TagUtil.getValueBinding("setHiddenField('" + removeUserIdInput.getClientId(context) + "', '#{" + VALUE + ".index}')"));
					}
				}
			}
			else {
				dataTable.setRendered(false);
			}
		}
		
		/* The add user link will always be displayed if the value set is multi-valued.  If the
		 * value set is single-valued then the add user link will only be displayed while no value
		 * is set */
		boolean renderAdd = editable && (isMultiValue(attr) || values.isEmpty());
		HtmlRequestLink addLinkLink = (HtmlRequestLink)findComponent(AttributeConstants.USER + "_ADD_USER_LINK");
		if (addLinkLink != null) {
			addLinkLink.setRendered(renderAdd);
		}
		HtmlGraphicImageEx addLinkImage = (HtmlGraphicImageEx)findComponent(AttributeConstants.USER + "_ADD_USER_IMAGE");
		if (addLinkImage != null) {
			addLinkImage.setRendered(renderAdd);
		}
		
		/* <h:behavior> for the add User button */
		HtmlInputText searchText = (HtmlInputText)findComponent(AttributeConstants.USER + "_DIALOG_SEARCH_TEXT");
		HtmlBehavior addUserBehavior = (HtmlBehavior)findComponent(AttributeConstants.USER + "_ADD_USER_BEHAVIOR");
		if (addUserBehavior != null && searchText != null) {
			addUserBehavior.setOnActionFunction("setHiddenField('" + searchText.getClientId(context) + "', '')");
		}
		
		/* Only display the ldap search checkbox if custom user information is configured */
		HtmlPanelGroup searchLdapGroup = (HtmlPanelGroup)findComponent(AttributeConstants.USER + "_DIALOG_SEARCH_LDAP_GROUP");
		if (searchLdapGroup != null) {
			searchLdapGroup.setRendered(CustomUserInformationManager.isValidCustomUserInformation());
		}
			
		HtmlDataTableEx resultsTable = (HtmlDataTableEx)findComponent(AttributeConstants.USER + "_DIALOG_RESULTS_TABLE");
		
		/* If the correct search text component exists, then proceed */
		if (searchText != null && resultsTable != null) {
			String value = this.searchQueries.get(getClientId(context));
			if (value != null) {
				searchText.setValue(value);
				/* If specified, update the ldap checkbox */
				HtmlSelectBooleanCheckbox searchLdapCheckbox = (HtmlSelectBooleanCheckbox)findComponent(AttributeConstants.USER + "_DIALOG_SEARCH_LDAP");
				Boolean searchLdap = Boolean.FALSE;
				if (searchLdapCheckbox != null) {
					String clientId = searchLdapCheckbox.getClientId(context);
					searchLdap = this.searchLdapMap.get(clientId);
					if (searchLdap == null) {
						searchLdap = Boolean.FALSE;
					}
					searchLdapCheckbox.setSelected(searchLdap);
				}
				
				if (!UtilitiesCommon.isEmptyString(value)) {
					ClosableIterator<UserResultEntry> iter = UserSearchUtilities.searchSpecificUsers(value, searchLdap);
					List<SearchUserResultEntry> users = new ArrayList<SearchUserResultEntry>();
					boolean maxResultsExceeded = false;
					try {
						while (iter.hasNext()) {
							users.add((SearchUserResultEntry)iter.next());
						}
					}
					catch (CustomUserInformationFactory.MaximumResultsHitException e) {
						maxResultsExceeded = true;
					}
					finally {
						iter.close();
					}
					
					SearchUserResultEntry[] groups = UserSearchUtilities.searchUserGroups(value, null);
					for (SearchUserResultEntry group : groups) {
						users.add(group);
					}

					HtmlPanelGroup messageGroup = (HtmlPanelGroup)findComponent(AttributeConstants.USER + "_DIALOG_MESSAGE_GROUP");
					if (messageGroup != null) {
						messageGroup.setRendered(maxResultsExceeded);
					}
					SearchUserResultEntry[] results = users.toArray(new SearchUserResultEntry[users.size()]);
					UserSearchUtilities.sortResults(results, FacesContext.getCurrentInstance().getExternalContext().getRequestLocale());
					resultsTable.setValue(results);
				}
			}
		}
	}

	/**
	 * Returns the <code>ResourceGroup</code> object associated with this upload.
	 */
	private ResourceGroup getCommunity(FacesContext context) {
		HtmlInputHidden communityHiddenInput = (HtmlInputHidden)context.getViewRoot().findComponent("assetUploadForm:hiddenCommunityId");
		if (communityHiddenInput != null) {
			Integer id = (Integer)communityHiddenInput.getValue();
			try {
				RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(id.intValue());
				return root.getResourceGroups().get(0);
			}
			catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Encodes the children of the <code>UIAttributeInput</code> if <code>type</code> is
	 * <code>xml</code>
	 * @param context the <code>FacesContext</code>
	 * @param attr the <code>CustomAttributeUpdate</code> object
	 */
	private void encodeXML(FacesContext context, ManifestBuilder.CustomAttributeUpdate attr) throws IOException {
	}

	/**
	 * Returns the <code>CustomAttributeUpdate</code> object that corresponds to this
	 * <code>UIAttributeInput</code> tag.
	 * @return the <code>CustomAttributeUpdate</code> object that corresponds to this
	 * <code>UIAttributeInput</code> tag
	 */
	private ManifestBuilder.CustomAttributeUpdate getAttribute() {
		ManifestBuilder.CustomAttributeUpdate attr = null;
		ValueBinding vb = getValueBinding(VALUE);
		if (vb != null) {
			Object v = vb.getValue(getFacesContext());
			if (v == null) {
				return null;
			}
			
			if (!(v instanceof ManifestBuilder.CustomAttributeUpdate)) {
				logger.fatal("attribute must be a value binding of type com.ibm.ram.common.util.ManifestBuilder.CustomAttributeUpdate");
				throw new IllegalArgumentException("attribute must be a value binding of type com.ibm.ram.common.util.ManifestBuilder.CustomAttributeUpdate");
			}
			attr = (ManifestBuilder.CustomAttributeUpdate)v;
		}
		return attr;
	}

	/**
	 * Returns the configuration attributes corresponding to the specified attribute, or
	 * <code>null</code> if no configuration attributes exists.
	 * @param attr the attribute
	 * @return the configuration attributes corresponding to the specified attribute, or
	 * <code>null</code> if no configuration attributes exists
	 */
	private Map getConfiguration(ManifestBuilder.CustomAttributeUpdate attr) {
		return AttributeUtil.getAttributeConfig(getAttributeDefinition(attr));
	}

	/**
	 * Returns the date style for the date attributes.
	 * @return the date style for the date attributes
	 */
	private String getDateStyle() {
		String dateStyle = DATE_STYLE_MEDIUM;
		ValueBinding vb = getValueBinding("dateStyle");
		if (vb != null) {
			Object v = vb.getValue(getFacesContext());
			if (!(v instanceof String)) {
				logger.fatal("dateStyle must be a String");
				throw new IllegalArgumentException("dateStyle must be a String");
			}
			dateStyle = (String)v;
		}
		else {
			String ds = (String)getAttributes().get("dateStyle");
			if (ds != null) {
				dateStyle = ds;
			}
		}
		return dateStyle;
	}

	/**
	 * Returns the dummy NodeDescriptor.
	 */
	private NodeDescriptor getDummyNodeDescriptor() {
		if (this.dummyNodeDescriptor == null) {
			this.dummyNodeDescriptor = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
			this.dummyNodeDescriptor.setName(WebMessages.getString("submit_wiz_handler_bean_0"));
		}
		return this.dummyNodeDescriptor;
	}
	
	/* (non-Javadoc)
	 * @see javax.faces.component.UIComponent#getRendersChildren()
	 */
    public boolean getRendersChildren() {
    	return true;
    }

    /**
	 * Returns the type of attribute that this component represents.
	 * @return the type of attribute that this component represents
	 */
	private String getType() {
		String type = null;
		ValueBinding vb = getValueBinding(TYPE);
		if (vb != null) {
			Object v = vb.getValue(getFacesContext());
			if (v != null) {
				if (!(v instanceof String)) {
					logger.fatal("type must be a String");
					throw new IllegalArgumentException("type must be a String");
				}
				type = (String)v;
			}
		}
		else {
			type = (String)getAttributes().get(TYPE);
		}

		if (type == null) {
			type = AttributeConstants.TEXT;
		}
		return type;
	}

	/* (non-Javadoc)
	 * @see javax.faces.component.UIInput#updateModel(javax.faces.context.FacesContext)
	 */
	@Override
	public void updateModel(FacesContext context) {

		HtmlInputHidden submittedInput = (HtmlInputHidden)findComponent(AttributeConstants.USER + "_SUBMITTED_INPUT");
		if (submittedInput != null) {
			String submittedString = (String)submittedInput.getValue();
			if (!"true".equals(submittedString)) {
				return;
			}
			else {
				submittedInput.setValue(null);
			}
		}
	
		HtmlDataTableEx resultsTable = (HtmlDataTableEx)findComponent(AttributeConstants.USER + "_DIALOG_RESULTS_TABLE");
		
		/* Get the attribute */
		ManifestBuilder.CustomAttributeUpdate attribute = getAttribute();
		
		/* Toggle the rendered states */
		setRenderedChildren(getType(), attribute);

		if (resultsTable != null) {
			SearchUserResultEntry[] results = (SearchUserResultEntry[])resultsTable.getValue();
			if (results != null && results.length > 0) {
				IUser[] users = UserSearchUtilities.getTargetUsers(results);
				if (users.length > 0) {
					IUser user = users[0];
					if (!user.isRegistered()) {
						try {
							user = UserSearchUtilities.registerUser(user);
						} catch (UserSynchronizeWarningException e) {
							logger.debug(e.getMessage());
						}
					}
					if (user != null) {
						if (!attribute.isRestrictedValues() && !attribute.getUnrestrictedAttributeValues().contains(user.getUid())) {
							attribute.getUnrestrictedAttributeValues().add(user.getUid());
						}
						HtmlInputHidden currentUserUidInput = (HtmlInputHidden)findComponent(AttributeConstants.USER + "_USER_ID");
						if (currentUserUidInput != null) {
							currentUserUidInput.setValue(user.getUid());
						}
					}
					resultsTable.setValue(new SearchUserResultEntry[0]);
					searchQueries.remove(getClientId(context));
				}
				IUserGroupInformation[] userGroups = UserSearchUtilities.getTargetUserGroups(results);
				if (userGroups.length > 0) {
					IUserGroupInformation userGroup = userGroups[0];
					String userGroupId = Integer.toString(userGroup.getUserGroupId()) + "~ug";
					if (!attribute.isRestrictedValues() && !attribute.getUnrestrictedAttributeValues().contains(userGroupId)) {
						attribute.getUnrestrictedAttributeValues().add(userGroupId);
					}
					HtmlInputHidden currentUserUidInput = (HtmlInputHidden)findComponent(AttributeConstants.USER + "_USER_ID");
					if (currentUserUidInput != null) {
						currentUserUidInput.setValue(userGroupId);
					}
					resultsTable.setValue(new SearchUserResultEntry[0]);
					searchQueries.remove(getClientId(context));
				}
			}
		}
		
		HtmlInputHidden removeUserInput = (HtmlInputHidden)findComponent(AttributeConstants.USER + "_REMOVE_USER_ID");
		if (removeUserInput != null && !attribute.isRestrictedValues()) {
			String value = (String)removeUserInput.getValue();
			if (!UtilitiesCommon.isEmptyString(value) && value.equals(attribute.getUnrestrictedAttributeValue())) {
				attribute.setUnrestrictedAttributeValue(null);
			}
		}
		super.updateModel(context);
	}
}
