/*
 * Drives a JSF page that creates a new repository attribute or edits an existing one, keeping the
 * form state in a UIAttribute held in the session between requests. getAttribute finds that model
 * in one of three ways: the bean field, the session entry keyed by getPersistKey, or a fresh one
 * built from the "auri" or "atype" request context. Setters such as setDoAddValue and
 * setIndexToRemove take a submitted value and change the list of preset values. doUpdate checks
 * the model and turns it into a restricted or unrestricted Attribute for AssetTypeManager.
 * UIXMLArtifactAttributeConstraint edits the file types, namespace mappings and XPath of an xml
 * attribute, and can test them against an uploaded sample file whose path is kept in the session.
 */
package pagecode.admin.repository;

import com.ibm.faces.component.html.HtmlFileupload;
import com.ibm.faces.fileupload.util.ContentElement;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.AttributeRestricted;
import com.ibm.ram.common.emf.AttributeSetting;
import com.ibm.ram.common.emf.AttributeUnrestricted;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.NamespaceMapping;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.data.XMLArtifactAttributeConstraint;
import com.ibm.ram.internal.common.util.XMLUtility;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIData;
import javax.faces.context.FacesContext;

public class ModifyAttribute extends RepositoryAdministrationPageCodeBase {

	/**
	 * Prefix of the session key that holds the UIAttribute. The full key adds getPersistKey, so a
	 * new date attribute is stored under "modifyAttribute_date" and an edited one under
	 * "modifyAttribute_" plus its URI.
	 */
	public static final String ATTRIBUTE_SESSION_KEY = "modifyAttribute_";
	/**
	 * Session key for the path of the uploaded sample XML file. doUploadSampleXMLDocument writes
	 * it; getSampleFile reads it; deleteSample deletes the file and removes the key.
	 */
	private static final String SAMPLE_FILE_PATH_KEY = "SAMPLE_XML_FILE_PATH";
	// Define properties
	private UIAttribute attribute;
	/**
	 * Decoded "auri" parameter, read lazily by getAttributeURI and then reused.
	 */
	private String attrURI;
	private UIData valuesTable;
	private String newValue;
	private String newLinkURL;
	private String newLinkLabel;
	/**
	 * URL given by setDoAddLinkURLToAdd, held until setDoAddLinkLabelToAdd pairs it with a label.
	 */
	private String URL;
	/**
	 * Set only on the create-by-type branch of getAttribute. When the model comes from the session
	 * or from a URI it stays null.
	 */
	private String atype;

	/**
	 * Returns edit mode or create mode
	 * 
	 * @return true if edit mode, false to create
	 */
	public boolean isEdit() {
		// The UIAttribute(String) constructor leaves the wrapped Attribute null, so a non-null one
		// means the model was built from a stored attribute and the page is editing it.
		if (getAttribute().getAttribute() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Always returns null, so the bound input renders empty; the paired setter does the real work
	 * when a value is submitted.
	 */
	public String getDoAddValue() {
		return null;
	}

	public void setDoAddValue(String value) {
		List<AttributeValue> values = getAttribute().getValues();
		// Puts the list in position order before appending, so the new value lands after the
		// highest position. For example, values at positions 3, 1, 2 are reordered to 1, 2, 3.
		Collections.sort(values, new Comparator<AttributeValue>() {
			public int compare(AttributeValue o1, AttributeValue o2) {
				return o1.getPosition() - o2.getPosition();
			}
		});
		// Null or empty input adds nothing. addValue gives the new entry position size + 1 and
		// skips a value equal to one already in the list.
		if (value != null && value.length() > 0) {
			getAttribute().addValue(value);
		}
	}

	public void setDoAddLink(String value, String key) {
		List<AttributeValue> links = getAttribute().getValues();
		Collections.sort(links, new Comparator<AttributeValue>() {
			public int compare(AttributeValue o1, AttributeValue o2) {
				return o1.getPosition() - o2.getPosition();
			}
		});
		if (value != null && value.length() > 0) {
			// An empty label falls back to the URL itself, so the link still gets a visible name.
			if (key.isEmpty()) {
				key = value;
			}
			getAttribute().addLink(value, key);
		}
	}

	public String getDoAddLinkLabelToAdd() {
		return null;
	}

	public void setDoAddLinkLabelToAdd(String key) {
		// Pairs the label with the URL stored earlier by setDoAddLinkURLToAdd. While URL is still
		// null, setDoAddLink adds nothing.
		setDoAddLink(this.URL, key);
	}

	public String getDoAddLinkURLToAdd() {
		return null;
	}

	public void setDoAddLinkURLToAdd(String StringValue) {
		this.URL = StringValue;
	}

	public String getConstraintsPanelStyle() {
		// Hides the constraints panel once preset values are in use; getValuesPanelStyle below
		// does the opposite, so only one of the two is visible at a time.
		String style = "margin-bottom: 10px;";
		if (getAttribute().isUsePresetValues()) {
			style += " display: none;";
		}
		return style;
	}

	public String getTextConstraintsPanelStyle() {
		String style = "margin-bottom: 20px;";
		if (getAttribute().isUsePresetValues()) {
			style += " display: none;";
		}
		return style;
	}

	/**
	 * Shown only when preset values are in use: the reverse of the two constraint panel styles
	 * above.
	 */
	public String getValuesPanelStyle() {
		String style = "margin-bottom: 20px;";
		if (!getAttribute().isUsePresetValues()) {
			style += " display: none;";
		}
		return style;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public String getNewLinkURL() {
		return newLinkURL;
	}

	public void setNewLinkURL(String newLinkURL) {
		this.newLinkURL = newLinkURL;
	}

	public String getNewLinkLabel() {
		return newLinkLabel;
	}

	public void setNewLinkLabel(String newLinkLabel) {
		this.newLinkLabel = newLinkLabel;
	}

	public UIData getValuesTable() {
		return valuesTable;
	}

	public void setValuesTable(UIData valuesTable) {
		this.valuesTable = valuesTable;
	}

	public String getTableIndex() {
		// UIData reports -1 when no row is current, so outside table iteration this returns "-1".
		return Integer.toString(valuesTable.getRowIndex());
	}

	public String doRevert() {
		// Removes the sample file and the session model before going back to the list, so the next
		// visit starts from the stored attribute again.
		ModifyAttribute.deleteSample();
		clearPersistedAttribute();
		return "attributes";
	}

	private static void deleteSample() {
		String sampleXMLPath = (String) FacesContext.getCurrentInstance().getExternalContext().getSessionMap()
				.get(SAMPLE_FILE_PATH_KEY);
		// The file is deleted only when a path was recorded. The session key is removed either
		// way.
		if (sampleXMLPath != null) {
			new File(sampleXMLPath).delete();
		}
		FacesContext.getCurrentInstance().getExternalContext().getSessionMap().remove(SAMPLE_FILE_PATH_KEY);
	}

	/**
	 * Performs user input checking.  displays messages back to user as
	 * appropriate.
	 * @param attribute
	 * @return
	 */
	protected boolean isValidAttribute(UIAttribute attribute) {

		// setName trims its input, so a name made only of spaces arrives here as empty and is
		// rejected.
		String name = attribute.getName();
		if (name == null || name.length() == 0) {
			getFacesContext().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages
							.getString("form_admin_attribute_empty_name"), null)); //$NON-NLS-1$
			return false;
		}
		Attribute[] attributes = AssetTypeManager.getInstance().getAttributes();
		for (int i = 0; i < attributes.length; i++) {
			// Name clash check, ignoring case, that skips the attribute's own original name.
			// Renaming "Color" to "color" passes, but renaming it to the name of another attribute
			// "Size" fails.
			if (!attributes[i].getName().equalsIgnoreCase(getAttribute().getOriginalName())
					&& attributes[i].getName().equalsIgnoreCase(name)) {
				getFacesContext()
						.addMessage(
								null,
								new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(WebMessages
										.getString("form_admin_category_attribute_exists"), name), null)); //$NON-NLS-1$
				return false;
			}
		}
		switch (attribute.getAttributeType()) {
		case date:
			// Checked only when both bounds are set; one open end passes. DATE_FORMAT parsing is
			// used for both, so an unparsable bound is reported with the same minimum-check
			// message.
			if (getAttribute().getMinimumDate() != null && getAttribute().getMaximumDate() != null) {
				try {
					Date min = AttributeConstants.DATE_FORMAT.parse(getAttribute().getMinimumDate());
					Date max = AttributeConstants.DATE_FORMAT.parse(getAttribute().getMaximumDate());
					if (min.after(max)) {
						getFacesContext()
								.addMessage(
										null,
										new FacesMessage(
												FacesMessage.SEVERITY_ERROR,
												WebMessages
														.getString("form_admin_attribute_date_minimum_check"), null)); //$NON-NLS-1$
						return false;
					}
				} catch (ParseException e) {
					getFacesContext()
							.addMessage(
									null,
									new FacesMessage(
											FacesMessage.SEVERITY_ERROR, WebMessages
													.getString("form_admin_attribute_date_minimum_check"), null)); //$NON-NLS-1$
					return false;
				}
			}
			break;
		case number:
			// Only when both number bounds exist. The getters have stripped a trailing ".0", which
			// Double.parseDouble reads back the same way.
			if (getAttribute().getMinimumNumber() != null && getAttribute().getMaximumNumber() != null) {
				Double min = Double.parseDouble(getAttribute().getMinimumNumber());
				Double max = Double.parseDouble(getAttribute().getMaximumNumber());
				// A minimum of 10 and a maximum of 5 give compareTo > 0 and are rejected; equal
				// bounds pass.
				if (min.compareTo(max) > 0) {
					getFacesContext().addMessage(
							null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages
									.getString("form_admin_attribute_number_minimum_check"), null)); //$NON-NLS-1$
					return false;
				}
			}
			break;
		case xml:
			//have to check that if things have been fiddled with, they are valid
			//if they have been fiddled with then the constraint wont be null
			if (getAttribute().fXMLArtifactAttributeConstraint != null) {
				XMLArtifactAttributeConstraint xmlconstraint = getAttribute().getXMLArtifactAttributeConstraint()
						.getConstraint();
				if (UtilitiesCommon.isEmptyString(xmlconstraint.getFileTypes())) {
					getFacesContext().addMessage(
							null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages
									.getString("form_admin_attribute_xml_nofiletype"), null));
					return false;
				} else if (UtilitiesCommon.isEmptyString(xmlconstraint.getNamespaceMappings())) {
					getFacesContext().addMessage(
							null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages
									.getString("form_admin_attribute_xml_nomappings"), null));
					return false;
				} else if (UtilitiesCommon.isEmptyString(xmlconstraint.getXPath())) {
					getFacesContext().addMessage(
							null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages
									.getString("form_admin_attribute_xml_noxpath"), null));
					return false;
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Writes the validated model onto the wrapped Attribute and saves it. This is only called from
	 * doUpdate, after isEdit has confirmed that the Attribute exists.
	 */
	protected void doEdit() {
		UIAttribute attribute = getAttribute();
		if (isValidAttribute(attribute)) {
			Attribute _attribute = attribute.getAttribute();
			_attribute.setConfiguration(getAttribute().getConfigurationString());
			AssetTypeManager mgr = AssetTypeManager.getInstance();
			_attribute.setName(getAttribute().getName());
			_attribute.setDescription(getAttribute().getDescription());
			//handle attributes with constrains
			if (_attribute.isRestricted()) {
				AttributeRestricted attrRest = (AttributeRestricted) _attribute;
				attrRest.setSingleSetting(!getAttribute().isMultiSelect());
				if (!getAttribute().getValues().isEmpty()) {
					attrRest.getSettings().clear();
					List<AttributeValue> newsettings = getAttribute().getValues(); // get the UI array of atrribute settings
					// The settings are created in position order, so the stored order follows the
					// positions shown on the page and not the list's insertion order.
					sortValues(newsettings);
					int n = newsettings.size();
					for (int i = 0; i < n; i++) {
						// create a new setting object for each item in the settings array
						if (newsettings.get(i).getValue() != null) {
							//then it is a string attribute
							AttributeSetting newSetting = EMFFactory.eINSTANCE.createAttributeSetting(newsettings.get(i)
									.getValue(), null);
							attrRest.getSettings().add(newSetting); // add
						} else {
							//then it is a link attribute
							AttributeSetting newSetting = EMFFactory.eINSTANCE.createAttributeSetting(
									getAttribute().getAttributeType().toString(), newsettings.get(i).getUrl(),
									newsettings.get(i).getLabel());
							attrRest.getSettings().add(newSetting);
						}
					}
				} else {
					//No preset values, so clear out any prior settings.
					attrRest.getSettings().clear();
				}
			} else {
				AttributeUnrestricted attrUnrest = (AttributeUnrestricted) _attribute;
				// An unrestricted attribute has no settings, so only its single-setting flag is
				// copied.
				attrUnrest.setSingleSetting(!getAttribute().isMultiSelect());
			}
			try {
				// If the stored attribute has gone missing, AttributeNotFoundException makes it be
				// added as new, so the edit is not lost.
				mgr.updateAttribute(_attribute, getRAMUser());
			} catch (AssetTypeManager.AttributeNotFoundException e) {
				mgr.addAttributes(new Attribute[] { _attribute }, getRAMUser());
			}
		}
	}

	private void sortValues(List<AttributeValue> newsettings) {
		// Ascending by position. For example, positions 2, 1 become 1, 2.
		Collections.sort(newsettings, new Comparator<AttributeValue>() {
			public int compare(AttributeValue o1, AttributeValue o2) {
				return o1.getPosition() - o2.getPosition();
			}
		});
	}

	public boolean isCanUpdate() {
		UIAttribute attr = getAttribute();
		// Attributes whose URI Utilities.isDefinedAttributeURI accepts are treated as read-only;
		// every other one can be updated.
		if (attr != null && Utilities.isDefinedAttributeURI(attr.getURI())) {
			return false;
		}
		return true;
	}

	public String doUpdate() {
		// Proceeds only when no message has been queued in this request. An out-of-range default
		// added by setDefaultDate or setDefaultNumber carries ERROR severity, so that form is not
		// saved.
		if (FacesContext.getCurrentInstance().getMaximumSeverity() == null) {
			UIAttribute _attribute = getAttribute();
			//don't allow duplicate preset values to be saved
			if (_attribute.getValues() != null && !_attribute.getValues().isEmpty()) {
				String presetName = "";
				for (int i = 0; i < _attribute.getValues().size(); i++) {
					// AttributeValue.equals compares by value, or by label for links, so two
					// entries "red" give a frequency of 2. The first of them is named in the
					// error.
					int frequency = Collections.frequency(_attribute.getValues(), _attribute.getValues().get(i));
					presetName = _attribute.getValues().get(i).getValue();
					if (presetName == null) {
						presetName = _attribute.getValues().get(i).getLabel();
					}
					if (frequency > 1) {
						getFacesContext().addMessage(
								null,
								new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(WebMessages
										.getString("form_admin_attribute_value_exists"), presetName), null));
						return "";
					}
				}
			}
			//use valiation, to make sure requested
			//object is valid
			if (!isValidAttribute(_attribute)) {
				return null;
			}
			try {
				if (isEdit()) {
					doEdit();
				} else {
					// The create path picks the attribute kind from the preset-values switch: a
					// restricted attribute gets settings, an unrestricted one gets only the
					// multi-select flag.
					if (getAttribute().isUsePresetValues()) {
						AttributeRestricted attrRest = EMFFactory.eINSTANCE.createAttributeRestricted(getAttribute()
								.getName(), getAttribute().getDescription(), !getAttribute().isMultiSelect());
						attrRest.setAttributeType(getAttribute().getAttributeType());
						// Unlike doEdit, these settings are not sorted; they are added in list
						// order.
						List<AttributeValue> newsettings = getAttribute().getValues();
						// get the UI array of atrribute settings
						int n = newsettings.size();
						for (int i = 0; i < n; i++) {
							// create a new setting object for each item in the settings array
							if (newsettings.get(i).getValue() != null) {
								//then it is a string attribute
								AttributeSetting newSetting = EMFFactory.eINSTANCE.createAttributeSetting(newsettings
										.get(i).getValue(), null);
								attrRest.getSettings().add(newSetting); // add
							} else {
								//then it is a link attribute
								AttributeSetting newSetting = EMFFactory.eINSTANCE.createAttributeSetting(
										getAttribute().getAttributeType().toString(), newsettings.get(i).getUrl(),
										newsettings.get(i).getLabel());
								attrRest.getSettings().add(newSetting); // add
							}
						}
						attrRest.setConfiguration(getAttribute().getConfigurationString());
						// This returns from inside the try, so the finally block still removes the
						// sample and the session model.
						AssetTypeManager.getInstance().addAttributes(new Attribute[] { attrRest }, getRAMUser());
						return "attributes";
					} else {
						AttributeUnrestricted attrUnrest = EMFFactory.eINSTANCE.createAttributeUnrestricted(
								getAttribute().getName(), getAttribute().getDescription());
						attrUnrest.setAttributeType(getAttribute().getAttributeType());
						attrUnrest.setSingleSetting(!getAttribute().isMultiSelect());
						attrUnrest.setConfiguration(getAttribute().getConfigurationString());
						AssetTypeManager.getInstance().addAttributes(new Attribute[] { attrUnrest }, getRAMUser());
					}
				}
			} finally {
				// Runs even when saving throws, so a failed create or edit does not leave an old
				// form state or sample file in the session.
				deleteSample();
				clearPersistedAttribute();
			}
			return "attributes";
		}
		return "";
	}

	private void persistAttribute() {
		// Stores the current model under the per-attribute key, so the form state lasts across
		// requests until clearPersistedAttribute removes it.
		getSessionScope().put(ATTRIBUTE_SESSION_KEY + getPersistKey(), attribute);
	}

	public String getMultiSelectJavaScript() {
		// Produces a script that calls setMultiSelect with 'true' or 'false', based on
		// isMultiSelect, which also depends on the type.
		StringBuffer sb = new StringBuffer();
		sb.append("<script type=\"text/javascript\">");
		sb.append("setMultiSelect(\'");
		sb.append(getAttribute().isMultiSelect());
		sb.append("');");
		sb.append("</script>");
		return sb.toString();
	}

	private UIAttribute getPersistedAttribute() {
		// Returns null when nothing is stored, which makes getAttribute build a fresh model.
		return ((UIAttribute) getSessionScope().get(ATTRIBUTE_SESSION_KEY + getPersistKey()));
	}

	/**
	 * @return either atype or auri
	 */
	private String getPersistKey() {
		// Order of precedence: the cached atype first, then the attribute URI, then the "atype"
		// context value, and finally "?". This keeps the same key for the same page across
		// requests.
		if (!UtilitiesCommon.isEmptyString(atype)) {
			return atype;
		}
		if (UtilitiesCommon.isEmptyString(getAttributeURI())) {
			// Get the type
			final String type = getRAMContext("atype");
			if (!UtilitiesCommon.isEmptyString(type)) {
				return type;
			}
			// Without a type or a URI every such page shares the "modifyAttribute_?" key.
			return "?";
		}
		return getAttributeURI();
	}

	/**
	 * Look for attribute URI from parameters
	 * 
	 * @return String
	 */
	private String getAttributeURI() {
		// Resolved once per bean; a decoded URI is kept, while an empty parameter leaves attrURI
		// empty so it is looked up again next time.
		if (UtilitiesCommon.isEmptyString(attrURI)) {
			final String aURI = getRAMContext("auri");
			if (!UtilitiesCommon.isEmptyString(aURI)) {
				attrURI = RAMURLDecoder.decode(aURI);
			}
		}
		return attrURI;
	}

	private void clearPersistedAttribute() {
		clearPersistedAttribute(getPersistKey());
	}

	private void clearPersistedAttribute(String key) {
		getSessionScope().remove(ATTRIBUTE_SESSION_KEY + key);
	}

	public UIAttribute getAttribute() {
		// Tries, in order, the bean field, the session entry, a stored attribute by URI, and a new
		// model by type. Every branch either sets attribute or throws, so the caller never gets
		// null.
		if (attribute == null) {
			attribute = getPersistedAttribute();
			if (attribute == null) {
				String attrURI = getAttributeURI();
				if (!UtilitiesCommon.isEmptyString(attrURI)) {
					try {
						// A URI that AssetTypeManager cannot find is turned into
						// RAMmessageException carrying the lookup's message.
						attribute = new UIAttribute(AssetTypeManager.getInstance().getAttribute(attrURI));
						persistAttribute();
					} catch (AssetTypeManager.AttributeNotFoundException e) {
						throw new RAMmessageException(e.getMessage());
					}
				} else {
					// Get the type, and then check CreateForm
					String type = getRAMContext("atype");
					if (UtilitiesCommon.isEmptyString(type)) {
						type = getRAMContext("createForm:attributeType");
					}
					if (!UtilitiesCommon.isEmptyString(type)) {
						atype = type;
						attribute = new UIAttribute(type);
						persistAttribute();
					} else {
						throw new RAMmessageException("Neither type nor URI were sent to this page.");
					}
				}
			}
		}
		return attribute;
	}

	public String getAType() {
		// Only the create-by-type branch of getAttribute sets atype, so for an edited attribute
		// this still returns null.
		if (atype == null) {
			getAttribute();
		}
		return atype;
	}

	public void setAttribute(UIAttribute attribute) {
		this.attribute = attribute;
	}

	public int getIndexToRemove() {
		return -1;
	}

	public void setIndexToRemove(int StringValue) {
		// Sorting first means the submitted index counts rows in position order.
		List<AttributeValue> values = getAttribute().getValues();
		Collections.sort(values, new Comparator<AttributeValue>() {
			public int compare(AttributeValue o1, AttributeValue o2) {
				return o1.getPosition() - o2.getPosition();
			}
		});
		// The getter returns -1, so a form that does not choose a row submits -1 and nothing is
		// removed.
		if (StringValue > -1) {
			getAttribute().getValues().remove(StringValue);
		}
	}

	public boolean isShowConstraintsPanel() {
		// Date and number always have bounds to show, and text shows them when
		// isShowTextConstraintsPanel allows.
		if (AttributeConstants.DATE.equals(getAttribute().getType())
				|| AttributeConstants.NUMBER.equals(getAttribute().getType()) || isShowTextConstraintsPanel()) {
			return true;
		}
		return false;
	}

	public boolean isShowTextConstraintsPanel() {
		// Text attributes show pattern fields unless preset values are in use. getURI returns ""
		// rather than null for a new attribute, so in practice the preset-values test decides.
		if (AttributeConstants.TEXT.equals(getAttribute().getType())
				&& (getAttribute().getURI() == null || !getAttribute().isUsePresetValues())) {
			return true;
		}
		return false;
	}

	/**
	 * One preset entry. A text entry has a value; a link entry has a URL and a label and a null
	 * value. position sets the display and save order.
	 */
	public static class AttributeValue {

		private String value;
		private String url;
		private String label;
		private int position;

		public boolean equals(Object obj) {
			// Equality ignores position and URL: text entries compare by value, and link entries
			// by label. List.contains and Collections.frequency in addValue and doUpdate rely on
			// this.
			if (value != null) {
				return value.equals((((ModifyAttribute.AttributeValue) obj).getValue()));
			} else {
				return label.equals(((ModifyAttribute.AttributeValue) obj).getLabel());
			}
		}

		/**
		 * Link form; the value stays null, which is how doEdit and doUpdate tell links from text.
		 */
		public AttributeValue(int position, String url, String label) {
			this.position = position;
			this.url = url;
			this.label = label;
		}

		/**
		 * Text form; the URL and label stay null.
		 */
		public AttributeValue(int position, String value) {
			this.position = position;
			this.value = value;
		}

		/**
		 * @return
		 */
		public String getValue() {
			return value;
		}

		/**
		 * @param value
		 */
		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * @return
		 */
		public int getPosition() {
			return position;
		}

		/**
		 * @param position
		 */
		public void setPosition(int position) {
			this.position = position;
		}

		/**
		 * @return
		 */
		public String getUrl() {
			return url;
		}

		/**
		 * @param url
		 */
		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * @return
		 */
		public String getLabel() {
			return label;
		}

		/**
		 * @param label
		 */
		public void setLabel(String label) {
			this.label = label;
		}
	}

	/**
	 * Model class for UI interactions
	 */
	public static class UIAttribute {

		private String name;
		private String description;
		/**
		 * Holds settings such as "pattern", "default value", "minimum date" and "maximum number",
		 * written to the Attribute as XML by getConfigurationString. The "default value" key is
		 * shared by every type.
		 */
		private Map configuration = new HashMap();
		/**
		 * Created lazily by getValues, so it is never null to callers.
		 */
		private List<AttributeValue> values; //array to hold the settings for editing
		private boolean multiSelect = false;
		private boolean usePresetValues = false;
		/**
		 * Null for a new attribute, which is what isEdit, getURI and isShowPresetValues test.
		 */
		private Attribute attribute;
		private AttributeConstants.Type type;
		/**
		 * The name at load time; isValidAttribute uses it so that renaming an attribute does not
		 * clash with itself.
		 */
		private String originalName;
		private List<Libraries.UILibrary> libraries;
		/**
		 * Built lazily by getXMLArtifactAttributeConstraint; isValidAttribute reads it directly to
		 * see whether the XML editor was used.
		 */
		private UIXMLArtifactAttributeConstraint fXMLArtifactAttributeConstraint;

		/**
		 * Constructor taking an existing attribute
		 * 
		 * @param attribute
		 */
		public UIAttribute(Attribute attribute) {
			setName(attribute.getName());
			setOriginalName(attribute.getName());
			setDescription(attribute.getDescription());
			//types that can  support preset values
			if (attribute.isRestricted()) {
				AttributeRestricted attrRest = (AttributeRestricted) attribute;
				if (attrRest.getSettings() != null) {
					for (int i = 0; i < attrRest.getSettings().size(); i++) {
						// Positions start at 1. A "text" setting supplies its name as the value; a
						// "link" setting supplies its name as the URL and its description as the
						// label. Other type ids add no values.
						if ("text".equals(attribute.getAttributeTypeId())) {
							addValue(i + 1, (((AttributeSetting) attrRest.getSettings().get(i)).getName()));
						} else if ("link".equals(attribute.getAttributeTypeId())) {
							addLink(i + 1, ((AttributeSetting) attrRest.getSettings().get(i)).getName(),
									((AttributeSetting) attrRest.getSettings().get(i)).getDescription());
						}
					}
				}
				setMultiSelect(!attrRest.isSingleSetting());
			} else {
				AttributeUnrestricted attrUnrest = (AttributeUnrestricted) attribute;
				setMultiSelect(!attrUnrest.isSingleSetting());
			}
			// Decoded from XML into the map; if decoding gives null, the empty HashMap is kept.
			String config = attribute.getConfiguration();
			if (config != null) {
				Map tempConfig = com.ibm.ram.internal.common.util.Utilities.decodeXML(attribute.getConfiguration());
				if (tempConfig != null) {
					configuration = tempConfig;
				}
			}
			this.attribute = attribute;
			this.type = attribute.getAttributeType();
			// && binds before ||, so this is true for a restricted text attribute, or for any
			// attribute that loaded at least one value. A restricted link with two settings
			// qualifies through the second test.
			usePresetValues = AttributeConstants.TEXT.equals(getType()) && attribute != null && attribute.isRestricted()
					|| !getValues().isEmpty();
		}

		public UIAttribute(String type) {
			// Type.valueOf throws IllegalArgumentException for a name that is not a constant.
			this.type = AttributeConstants.Type.valueOf(type);
		}

		public String getURI() {
			if (attribute != null) {
				return attribute.getUriString();
			}
			// A new attribute reports "" rather than null.
			return "";
		}

		/**
		 * Skips a value equal to one already listed (see AttributeValue.equals); links added
		 * through addLink are not deduplicated.
		 */
		public void addValue(int position, String value) {
			// The list holds AttributeValue objects, so contains is called with an AttributeValue.
			if (!getValues().contains(new AttributeValue(position, value))) {
				getValues().add(new AttributeValue(position, value));
			}
		}

		public void addLink(int position, String url, String label) {
			getValues().add(new AttributeValue(position, url, label));
		}

		public void addValue(String value) {
			// The next position is size + 1, so with three entries the new one gets position 4.
			addValue(getValues().size() + 1, value);
		}

		public void addLink(String value, String label) {
			addLink(getValues().size() + 1, value, label);
		}

		/**
		 * @return String
		 */
		public String getOriginalName() {
			return originalName;
		}

		/**
		 * @return Attribute
		 */
		public Attribute getAttribute() {
			return attribute;
		}

		/**
		 * @return String
		 */
		public String getConfigurationString() {
			// Serializes the whole configuration map, so anything set or removed through the
			// setters below is reflected in the saved configuration.
			return com.ibm.ram.internal.common.util.Utilities.encodeToXML(configuration);
		}

		/**
		 * @return String
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return String
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * @return String
		 */
		public String getPattern() {
			// Returns null for a missing key or a non-String value.
			Object value = configuration.get("pattern");
			if (value != null && value instanceof String) {
				return (String) value;
			}
			return null;
		}

		/**
		 * @return String
		 */
		public String getPatternErrorMessage() {
			Object value = configuration.get("pattern error message");
			if (value != null && value instanceof String) {
				return (String) value;
			}
			return null;
		}

		/**
		 * @return String
		 * 
		 * Return string for UI interfaces
		 */
		public String getDefaultBoolean() {
			// Numbers and dates share this key, so for non-boolean types this returns null rather
			// than their default.
			Object value = configuration.get("default value");
			if (value != null && value instanceof Boolean) {
				return ((Boolean) value).toString();
			}
			return null;
		}

		/**
		 * @return String
		 */
		public String getDefaultDate() {
			return (String) configuration.get("default value");
		}

		/**
		 * @return String
		 */
		public String getDefaultNumber() {
			// Numbers are stored as Double, so 5.0 is displayed as "5" while 5.5 stays "5.5"; the
			// min and max getters do the same.
			if (configuration.containsKey("default value")) {
				String defaultNumber = configuration.get("default value").toString();
				if (defaultNumber.endsWith(".0")) {
					return defaultNumber.substring(0, defaultNumber.length() - 2);
				}
				return defaultNumber;
			}
			return null;
		}

		/**
		 * @return String
		 */
		public String getDefaultText() {
			Object value = configuration.get("default value");
			if (value != null && value instanceof String) {
				return (String) value;
			}
			return null;
		}

		/**
		 * returns enumeration type as a string
		 * @return String
		 * 
		 * 
		 */
		public String getType() {
			return type.toString();
		}

		/**
		 * returns user interface string type of attribute
		 * @return
		 */
		public String getTypeUIString() {
			return WebMessages.getString("label_attribute_" + getType());
		}

		/**
		 * @return Enumeration type
		 */
		public AttributeConstants.Type getAttributeType() {
			return type;
		}

		/**
		 * @return String
		 */
		public String getMinimumDate() {
			return (String) configuration.get("minimum date");
		}

		/**
		 * @return String
		 */
		public String getMaximumDate() {
			return (String) configuration.get("maximum date");
		}

		/**
		 * @return String
		 */
		public String getMinimumNumber() {
			if (configuration.containsKey("minimum number")) {
				String minimumNumber = configuration.get("minimum number").toString();
				if (minimumNumber.endsWith(".0")) {
					return minimumNumber.substring(0, minimumNumber.length() - 2);
				}
				return minimumNumber;
			}
			return null;
		}

		/**
		 * @return String
		 */
		public String getMaximumNumber() {
			if (configuration.containsKey("maximum number")) {
				String maximumNumber = configuration.get("maximum number").toString();
				if (maximumNumber.endsWith(".0")) {
					return maximumNumber.substring(0, maximumNumber.length() - 2);
				}
				return maximumNumber;
			}
			return null;
		}

		//====================================
		// XML
		//====================================

		public UIXMLArtifactAttributeConstraint getXMLArtifactAttributeConstraint() {
			// Built from the configuration map on first use. If construction throws, an empty
			// constraint is used so the XML editor still renders.
			if (fXMLArtifactAttributeConstraint == null) {
				try {
					XMLArtifactAttributeConstraint constr = new XMLArtifactAttributeConstraint(configuration);
					fXMLArtifactAttributeConstraint = new UIXMLArtifactAttributeConstraint(constr);
				} catch (Exception e) {
					fXMLArtifactAttributeConstraint = new UIXMLArtifactAttributeConstraint(
							new XMLArtifactAttributeConstraint());
				}
			}
			return fXMLArtifactAttributeConstraint;
		}

		/**
		 * @return List
		 */
		public List<AttributeValue> getValues() {
			if (values == null) {
				values = new ArrayList<AttributeValue>();
			}
			return values;
		}

		/**
		 * @param index
		 * 		Index of value to remove from list
		 */
		public void removeValue(int index) {
			getValues().remove(index);
		}

		/**
		 * @param name
		 */
		public void setOriginalName(String name) {
			originalName = name;
		}

		/**
		 * @param name
		 */
		public void setName(String name) {
			// Surrounding spaces are removed, so "  Size " is stored as "Size" and matches other
			// attributes exactly.
			if (name != null) {
				name = name.trim();
			}
			this.name = name;
		}

		/**
		 * @param description
		 */
		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * @param pattern
		 */
		public void setPattern(String pattern) {
			// An empty pattern removes the key rather than storing "", and the pattern error
			// message and text default setters below do the same.
			if (pattern != null && pattern.length() > 0) {
				configuration.put("pattern", pattern);
			} else {
				configuration.remove("pattern");
			}
		}

		/**
		 * @param msg
		 */
		public void setPatternErrorMessage(String msg) {
			if (msg != null && msg.length() > 0) {
				configuration.put("pattern error message", msg);
			} else {
				configuration.remove("pattern error message");
			}
		}

		/**
		 * @param value
		 */
		public void setDefaultBoolean(String value) {
			// validation done at the UI
			if (value != null && value.length() > 0) {
				// Boolean.valueOf treats anything other than "true" (ignoring case) as false.
				configuration.put("default value", Boolean.valueOf(value));
			} else {
				configuration.remove("default value");
			}
		}

		/**
		 * Set default date
		 * 
		 * @param date
		 *            Default date to apply, null to remove
		 */
		public void setDefaultDate(String date) {
			if (date != null && date.length() > 0) {
				try {
					// Each bound is parsed only when set; a missing bound leaves that side open.
					Date min = null, max = null;
					if (getMinimumDate() != null) {
						min = AttributeConstants.DATE_FORMAT.parse(getMinimumDate());
					}
					if (getMaximumDate() != null) {
						max = AttributeConstants.DATE_FORMAT.parse(getMaximumDate());
					}
					Date def = AttributeConstants.DATE_FORMAT.parse(date);

					// Inclusive range: a default equal to a bound is accepted.
					if ((min == null || def.after(min) || def.equals(min)) && (max == null || def.before(max) || def.equals(max))) {
						configuration.put("default value", date);
					}
					else
					{
						// An out-of-range date is still stored, but the ERROR message makes
						// doUpdate skip saving in this request.
						configuration.put("default value", date);
						String msg = WebMessages.getString("ModifyAttribute_Error_DefaultValueOutOfRange");
						FacesContext.getCurrentInstance().addMessage(null,
								new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null));
					}
				} catch (ParseException e) {
					// An unparsable date is also stored, with the same error message.
					configuration.put("default value", date);
					String msg = WebMessages.getString("ModifyAttribute_Error_DefaultValueOutOfRange");
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null));
				}
			} else {
				configuration.remove("default value");
			}
		}

		/**
		 * @param number
		 */
		public void setDefaultNumber(String number) {
			// With a minimum of 1 and a maximum of 10, a default of 12 is stored as 12.0 with an
			// error message, while 10 is stored silently. Non-numeric text makes
			// Double.parseDouble throw NumberFormatException.
			if (!UtilitiesCommon.isEmptyString(number)) {
				Double min = null;
				if (!UtilitiesCommon.isEmptyString(getMinimumNumber())) {
					min = Double.parseDouble(getMinimumNumber());
				}
				Double max = null;
				if (!UtilitiesCommon.isEmptyString(getMaximumNumber())) {
					max = Double.parseDouble(getMaximumNumber());
				}
				Double def = Double.parseDouble(number);

				if ((min == null || def >= min) && (max == null || def <= max)) {
					configuration.put("default value", def);
				}
				else
				{
					configuration.put("default value", def);
					String msg = WebMessages.getString("ModifyAttribute_Error_DefaultValueOutOfRange");
					FacesContext.getCurrentInstance().addMessage(null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null));
				}
			} else {
				configuration.remove("default value");
			}
		}

		/**
		 * @param text
		 */
		public void setDefaultText(String text) {
			if (text != null && text.length() > 0) {
				configuration.put("default value", text);
			} else {
				configuration.remove("default value");
			}
		}

		public boolean isShowPresetValues() {
			// Preset values can be chosen only while creating; an existing attribute has its
			// wrapped Attribute set.
			if (attribute == null) {
				return true;
			}
			return false;
		}

		/**
		 * @return boolean
		 */
		public boolean isUsePresetValues() {
			return usePresetValues;
		}

		/**
		 * @param usePresetValues
		 */
		public void setUsePresetValues(boolean usePresetValues) {
			// Turning presets on drops the pattern and its message, so a preset list is not also
			// limited by a regex.
			if (usePresetValues) {
				configuration.remove("pattern");
				configuration.remove("pattern error message");
			}
			this.usePresetValues = usePresetValues;
		}

		/**
		 * @return boolean
		 */
		public boolean isMultiSelect() {
			// Always multi-select for RESOURCE; optional for TEXT, LINK and USER; never for other types
			if (getType().equals(AttributeConstants.RESOURCE)) {
				return true;
			}
			if (getType().equals(AttributeConstants.TEXT) || getType().equals(AttributeConstants.LINK)
					|| getType().equals(AttributeConstants.USER)) {
				return multiSelect;
			}
			return false;
		}

		/**
		 * @param value
		 */
		public void setMultiSelect(boolean value) {
			this.multiSelect = value;
		}

		/**
		 * @param type
		 */
		public void setType(String type) {
			if (type != null) {
				this.type = AttributeConstants.Type.valueOf(type);
			} else {
				// A null type falls back to text; a non-null unknown name still throws from
				// valueOf.
				this.type = AttributeConstants.Type.text; // Default to text
			}
		}

		/**
		 * @param date
		 */
		public void setMinimumDate(String date) {
			if (date != null && date.length() > 0) {
				configuration.put("minimum date", date);
			} else {
				configuration.remove("minimum date");
			}
		}

		/**
		 * @param date
		 *
		 *  Set the maximum date (expressed as a String), null or empty to remove
		 */
		public void setMaximumDate(String date) {
			if (date != null && date.length() > 0) {
				configuration.put("maximum date", date);
			} else {
				configuration.remove("maximum date");
			}
		}

		/**
		 * @param value
		 */
		public void setMinimumNumber(String value) {
			if (value != null && value.length() > 0) {
				// Stored as a Double, which is why the getters strip ".0". Non-numeric text throws
				// NumberFormatException and leaves the map unchanged.
				configuration.put("minimum number", Double.parseDouble(value));
			} else {
				configuration.remove("minimum number");
			}
		}

		/**
		 * @param value
		 */
		public void setMaximumNumber(String value) {
			if (value != null && value.length() > 0) {
				configuration.put("maximum number", Double.parseDouble(value));
			} else {
				configuration.remove("maximum number");
			}
		}

		/**
		 * @param libraries
		 */
		public void setLibraries(List<Libraries.UILibrary> libraries) {
			this.libraries = libraries;
		}

		/**
		 * @return List
		 */
		public List<Libraries.UILibrary> getLibraries() {
			if (libraries == null) {
				// Fetched once for this attribute's URI and then cached through setLibraries.
				Collection<IRepositoryAccess.LibraryAsset> collection = IRepositoryAccess.FACTORY.getInstance()
						.getLibraryAsset(IRepositoryAccess.LibraryEntryType.attribute, attribute.getUriString());
				List<Libraries.UILibrary> uilibs = new ArrayList<Libraries.UILibrary>();
				if (collection != null) {
					int c = 0;
					for (IRepositoryAccess.LibraryAsset libraryAsset : collection) {
						Libraries.UILibrary uilib = new Libraries.UILibrary(libraryAsset);
						// Every name but the last gets ", " appended, so libraries A, B and C
						// display as "A, B, C" when shown in a row.
						if (c++ < collection.size() - 1) {
							uilib.setDisplayName(uilib.getDisplayName() + ", ");
						}
						uilibs.add(uilib);
					}
				}
				setLibraries(uilibs);
			}
			return libraries;
		}
	}

	/**
	 * Page model for an xml attribute's constraint. Its setters and do methods edit the wrapped
	 * XMLArtifactAttributeConstraint and manage the sample file used for testing.
	 */
	public static class UIXMLArtifactAttributeConstraint {

		private XMLArtifactAttributeConstraint fConstraint;
		private UINamespaceMapping fNewNamespaceMapping;
		/**
		 * Upload component that the page binds; doUploadSampleXMLDocument reads its local value.
		 */
		private HtmlFileupload fNewSampleXMLFile;
		private List fXMLConstraintTestResults;
		/**
		 * Prefix chosen for editing; doAddNewNamespaceMapping removes it before adding the new
		 * mapping, so an edit replaces the old entry.
		 */
		private String fSelectedNamespaceMappingPrefix;
		private String fDeleteNamespaceMappingPrefix;
		private String fSelectedFileType;
		private String fDeleteFileType;
		private String fNewFileType;
		/**
		 * Cached File for the session's sample path; it is reset to null whenever the sample is
		 * replaced or deleted.
		 */
		private File fSampleXMLFile;
		private String fDeleteSample;

		/**
		 * Inner (non-static) holder for one prefix and URI pair, used both for listing mappings
		 * and for the new-mapping form.
		 */
		public class UINamespaceMapping {

			private String fPrefix;
			private String fURI;

			public UINamespaceMapping() {
			}

			/**
			 * @return
			 */
			public String getPrefix() {
				return fPrefix;
			}

			/**
			 * @param prefix
			 */
			public void setPrefix(String prefix) {
				this.fPrefix = prefix;
			}

			/**
			 * @return
			 */
			public String getURI() {
				return fURI;
			}

			/**
			 * @param uri
			 */
			public void setURI(String uri) {
				this.fURI = uri;
			}
		}

		/**
		 * Plain display-name and id holder; nothing else in this class reads it.
		 */
		public class UICategory {

			private String fDisplayName;
			private String fId;

			public UICategory() {
			}

			/**
			 * @return
			 */
			public String getDisplayName() {
				return fDisplayName;
			}

			/**
			 * @param displayName
			 */
			public void setDisplayName(String displayName) {
				this.fDisplayName = displayName;
			}

			/**
			 * @return
			 */
			public String getId() {
				return fId;
			}

			/**
			 * @param id
			 */
			public void setId(String id) {
				this.fId = id;
			}
		}

		public UIXMLArtifactAttributeConstraint(XMLArtifactAttributeConstraint constraint) {
			fConstraint = constraint;
		}

		/**
		 * @return
		 */
		public String getSelectedNamespaceMappingPrefix() {
			return fSelectedNamespaceMappingPrefix;
		}

		/**
		 * @param selectedNamespaceMappingPrefix
		 */
		public void setSelectedNamespaceMappingPrefix(String selectedNamespaceMappingPrefix) {
			this.fSelectedNamespaceMappingPrefix = selectedNamespaceMappingPrefix;
		}

		/**
		 * @return
		 */
		public String getDeleteNamespaceMappingPrefix() {
			return fDeleteNamespaceMappingPrefix;
		}

		/**
		 * @param deleteNamespaceMappingPrefix
		 * @throws Exception
		 */
		public void setDeleteNamespaceMappingPrefix(String deleteNamespaceMappingPrefix) throws Exception {
			this.fDeleteNamespaceMappingPrefix = deleteNamespaceMappingPrefix;
			// A non-empty submitted prefix deletes that mapping; afterwards the field is cleared
			// so the bound input renders empty.
			if (fDeleteNamespaceMappingPrefix != null && !fDeleteNamespaceMappingPrefix.equals("")) {
				doDeleteNamespaceMapping(fDeleteNamespaceMappingPrefix);
			}
			fDeleteNamespaceMappingPrefix = null;
		}

		/**
		 * @return
		 */
		public String getSelectedFileType() {
			return fSelectedFileType;
		}

		/**
		 * @param selectedFileType
		 */
		public void setSelectedFileType(String selectedFileType) {
			this.fSelectedFileType = selectedFileType;
		}

		/**
		 * @return
		 */
		public String getNewFileType() {
			return fNewFileType;
		}

		/**
		 * @param newFileType
		 */
		public void setNewFileType(String newFileType) {
			this.fNewFileType = newFileType;
		}

		public File getSampleFile() {
			// The File is rebuilt from the session path only when not cached; it returns null when
			// no sample was uploaded.
			if (fSampleXMLFile == null) {
				String path = (String) FacesContext.getCurrentInstance().getExternalContext().getSessionMap()
						.get(SAMPLE_FILE_PATH_KEY);
				if (path != null) {
					fSampleXMLFile = new File(path);
				}
			}
			return fSampleXMLFile;
		}

		public String getDeleteSample() {
			return fDeleteSample;
		}

		public void setDeleteSample(String deleteSample) {
			// Any non-empty value triggers the delete, and the cache is cleared so getSampleFile
			// reports no file.
			if (deleteSample != null && !"".equals(deleteSample)) {
				ModifyAttribute.deleteSample();
				fSampleXMLFile = null;
			}
		}

		/**
		 * @return
		 */
		public String getDeleteFileType() {
			return fDeleteFileType;
		}

		/**
		 * @param deleteFileType
		 * @throws Exception
		 */
		public void setDeleteFileType(String deleteFileType) throws Exception {
			this.fDeleteFileType = deleteFileType;
			// Same trigger pattern as setDeleteNamespaceMappingPrefix: delete when a value is
			// given, then reset.
			if (fDeleteFileType != null && !fDeleteFileType.equals("")) {
				doDeleteFileType(fDeleteFileType);
			}
			fDeleteFileType = null;
		}

		/**
		 * @return
		 */
		public HtmlFileupload getNewSampleXMLFile() {
			return fNewSampleXMLFile;
		}

		/**
		 * @param htmlfileupload
		 */
		public void setNewSampleXMLFile(HtmlFileupload htmlfileupload) {
			this.fNewSampleXMLFile = htmlfileupload;
		}

		/**
		 * @return
		 */
		public XMLArtifactAttributeConstraint getConstraint() {
			return fConstraint;
		}

		public String getFileTypes() {
			// Joins types with commas and no spaces: ["xml", "xsd"] becomes "xml,xsd", and an
			// empty array gives "".
			String[] artifactMatches = getConstraint().getFileTypesArray();
			StringBuilder ret = new StringBuilder();
			for (int i = 0; i < artifactMatches.length; i++) {
				ret.append(artifactMatches[i]);
				if (i < artifactMatches.length - 1) {
					ret.append(",");
				}
			}
			return ret.toString();
		}

		public UINamespaceMapping[] getNamespaceMappings() {
			NamespaceMapping[] namespaces = getConstraint().getNamespaceMappingsArray();
			UINamespaceMapping[] ret = null;
			// A null array from the constraint becomes an empty array, so the page can iterate
			// without a null check.
			if (namespaces == null) {
				ret = new UINamespaceMapping[0];
			} else {
				ret = new UINamespaceMapping[namespaces.length];
				if (namespaces != null) {
					for (int i = 0; i < namespaces.length; i++) {
						ret[i] = new UINamespaceMapping();
						ret[i].setPrefix(namespaces[i].getPrefix());
						ret[i].setURI(namespaces[i].getURI());
					}
				}
			}
			return ret;
		}

		/**
		 * @param constraint
		 */
		public void setConstraint(XMLArtifactAttributeConstraint constraint) {
			this.fConstraint = constraint;
		}

		public UINamespaceMapping getNewNamespaceMapping() {
			// Created on demand, so the form always has a holder to bind its prefix and URI fields
			// to.
			if (fNewNamespaceMapping == null) {
				fNewNamespaceMapping = new UINamespaceMapping();
			}
			return fNewNamespaceMapping;
		}

		/**
		 *  
		 * @throws Exception
		 */
		public void doAddNewNamespaceMapping() throws Exception {
			if (getNewNamespaceMapping() != null) {
				// When an existing prefix is selected, the mapping under it is removed first, so
				// editing a mapping replaces it rather than adding a second one.
				if (getSelectedNamespaceMappingPrefix() != null && !getSelectedNamespaceMappingPrefix().equals("")) {
					doDeleteNamespaceMapping(getSelectedNamespaceMappingPrefix());
				}
				getConstraint()
						.addNamespaceMapping(getNewNamespaceMapping().getPrefix(), getNewNamespaceMapping().getURI());
				// Resets the form holder so the next render shows empty fields.
				fNewNamespaceMapping = null;
			}
		}

		/**
		 * @return
		 * @throws Exception
		 */
		public String doDeleteNamespaceMapping(String prefix) throws Exception {
			if (prefix != null && !prefix.equals("")) {
				getConstraint().removeNamespaceMapping(prefix);
			}
			return "";
		}

		/**
		 * @throws Exception
		 */
		public void doAddNewFileType() throws Exception {
			if (getNewFileType() != null && !getNewFileType().equals("")) {
				// Editing works the same as for mappings: the selected type is removed before the
				// new one is added. An empty new type changes nothing.
				if (getSelectedFileType() != null && !getSelectedFileType().equals("")) {
					doDeleteFileType(getSelectedFileType());
				}
				getConstraint().addFileType(getNewFileType());
				setNewFileType(null);
			}
		}

		/**
		 * @return
		 * @throws Exception
		 */
		public String doDeleteFileType(String extension) throws Exception {
			if (extension != null && !extension.equals("")) {
				// Exact, case-sensitive match; only the first matching entry is removed.
				String[] matches = getConstraint().getFileTypesArray();
				for (int i = 0; i < matches.length; i++) {
					String match = matches[i];
					if (extension.equals(match)) {
						getConstraint().removeFileType(match);
						return "";
					}
				}
			}
			return "";
		}

		/**
		 * @return
		 * @throws Exception
		 */
		public String doUploadSampleXMLDocument() throws Exception {
			HtmlFileupload tempFileUpload = getNewSampleXMLFile();
			if (tempFileUpload != null) {
				// The upload's local value is expected to be a ContentElement. If nothing was
				// sent, an error is shown and no sample is stored.
				ContentElement fileElement = (ContentElement) tempFileUpload.getLocalValue();
				if (fileElement == null) {
					FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
							WebMessages.getString("error_empty_file_name"), null);
					FacesContext.getCurrentInstance().addMessage(null, msg);
					return "";
				}
				// The content value is the path of the uploaded file on the server, and that path
				// is what gets stored.
				String path = fileElement.getContentValueAsString();
				File f = new File(path);
				// sample files are limited to 2 MB
				if (f.length() <= 2097152L) {
					// Any previous sample file is deleted before the new path is recorded, so the
					// session tracks one sample at a time.
					ModifyAttribute.deleteSample();
					FacesContext.getCurrentInstance().getExternalContext().getSessionMap()
							.put(SAMPLE_FILE_PATH_KEY, path);
					fSampleXMLFile = null;
				} else {
					// The message is formatted with 2 as its argument, and the oversized upload is
					// deleted from disk.
					FacesMessage msg = new FacesMessage(
							FacesMessage.SEVERITY_ERROR,
							MessageFormat
									.format(WebMessages.getString("error_file_over_limit"), 2),
							null);
					FacesContext.getCurrentInstance().addMessage(null, msg);
					f.delete();
				}
			}
			return "";
		}

		/**
		 * @return
		 * @throws Exception
		 */
		public String doParseSampleXMLDocument() throws Exception {
			File fileElement = getSampleFile();
			if (fileElement != null) {
				FileInputStream fis = new FileInputStream(fileElement);
				try {
					FileChannel fc = fis.getChannel();
					// Maps the whole file read-only from offset 0; the channel size is cast to int
					// for the mapping length.
					ByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, (int) fc.size());
					Charset cs = Charset.forName("UTF-8");
					CharsetDecoder cd = cs.newDecoder();
					// A fresh UTF-8 decoder reports malformed input by throwing
					// CharacterCodingException rather than replacing it.
					CharBuffer cb = cd.decode(bb);
					// Every namespace mapping XMLUtility finds in the sample is added to the
					// constraint. Nothing already there is removed first.
					NamespaceMapping[] mappings = XMLUtility.getNamespaceMappings(cb);
					for (int i = 0; i < mappings.length; i++) {
						getConstraint().addNamespaceMapping(mappings[i].getPrefix(), mappings[i].getURI());
					}
				} finally {
					fis.close();
				}
			} else {
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
						WebMessages.getString("error_empty_file_name"), null);
				FacesContext.getCurrentInstance().addMessage(null, msg);
			}
			return "";
		}

		/**
		 * @return
		 * @throws Exception
		 */
		public String doTestConstraint() throws Exception {
			//Uploaded file
			File fileElement = getSampleFile();
			if (fileElement != null) {
				InputStream content = null;
				try {
					//Constraint to apply to upload file
					if (getConstraint().getXPath() == null || "".equals(getConstraint().getXPath())) {
						throw new RAMRuntimeException("XPATH expression is blank there is nothing to test", true);
					}
					String[] extensions = getConstraint().getFileTypesArray();
					if (extensions == null || extensions.length == 0) {
						throw new RAMRuntimeException("No File Types defined");
					}
					StringBuffer buffer = new StringBuffer();
					content = new FileInputStream(fileElement);
					// The stream is opened before the file-type match so that the finally block
					// closes it on every path.
					boolean match = XMLUtility.matchesFileTypes(getConstraint(), fileElement);
					if (!match) {
						throw new RAMRuntimeException("The sample file does not match any of the File Types", true);
					} else {
						buffer
								.append("<ul class=\"icon16UL\"><li class=\"xpathResultListItem\">"); //$NON-NLS-1$
						buffer.append("XPATH <font class=\"deemphasized\">" + escapeHtml(getConstraint().getXPath()) //$NON-NLS-1$
								+ "</font> evaluates to...</li></ul>");
						Object xResult = XMLUtility.evaluateXPathExpression(content, getConstraint().getXPath(),
								getConstraint().getNamespaceMappingsArray());
						// && binds before ||, so this catches a null result or an empty List; a
						// non-empty result goes on to be rendered.
						if (xResult == null || xResult instanceof List && ((List) xResult).isEmpty()) {
							buffer.append("<div><b>An empty list</b></div>");
						} else {
							String value = XMLUtility.getStringValue(xResult);
							// XMLUtility.getStringValue joins the results with ";", and each piece
							// is parsed back by hydrateResult. A piece is rendered as an element
							// with its attributes, as bare attributes, or as text, in that order
							// of preference.
							String[] values = value.split(";");
							for (int i = 0; i < values.length; i++) {
								XMLUtility.XMLResult result = XMLUtility.hydrateResult(values[i]);
								if (result.getElement() != null) {
									buffer
											.append("<ul class=\"icon16UL\"><li class=\"xmlElementListItem\">"); //$NON-NLS-1$
									buffer.append("<font class=\"deemphasized\">" + escapeHtml(result.getElement()) //$NON-NLS-1$
											+ "</font></li>");
									String[][] attributes = result.getAttributes();
									if (attributes != null && attributes.length > 0) {
										buffer.append("<ul class=\"icon16UL\">");
										for (int j = 0; j < attributes.length; j++) {
											buffer
													.append("<li class=\"xmlAttributeListItem\" style=\"margin-left:16px\">");
											// Each attribute pair prints as name=value, with both
											// sides escaped.
											buffer.append("<font class=\"deemphasized\">" + escapeHtml(attributes[j][0]) //$NON-NLS-1$
													+ "=</font>" + escapeHtml(attributes[j][1]) + "</li>"); //$NON-NLS-1$ //$NON-NLS-2$
										}
										buffer.append("</ul>");
									}
									buffer.append("</li></ul>");
								} else if (result.getAttributes() != null) {
									String[][] attributes = result.getAttributes();
									for (int j = 0; j < attributes.length; j++) {
										buffer
												.append("<ul class=\"icon16UL\"><li class=\"xmlAttributeListItem\">"); //$NON-NLS-1$
										buffer
												.append("<font class=\"deemphasized\">" + escapeHtml(attributes[j][0]) //$NON-NLS-1$
														+ "=</font>" + escapeHtml(attributes[j][1]) + "</li></ul>"); //$NON-NLS-1$ //$NON-NLS-2$
									}
								} else if (result.getStringValue() != null) {
									buffer
											.append("<ul class=\"icon16UL\"><li class=\"xmlTextListItem\">"); //$NON-NLS-1$
									buffer.append(escapeHtml(result.getStringValue()) + "</li></ul>"); //$NON-NLS-1$
								}
							}
						}
						// The HTML is placed in the message detail under "topForm:sampleXMLTest",
						// the client id that getXMLConstraintTestResults reads back.
						FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Results", buffer.toString());
						FacesContext.getCurrentInstance().addMessage("topForm:sampleXMLTest", msg);
					}
				} catch (Exception ex) {
					// The exception message is escaped because it is shown inside the same HTML
					// output.
					FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error Parsing Result", escapeHtml(ex.getLocalizedMessage()));
					FacesContext.getCurrentInstance().addMessage("topForm:sampleXMLTest", msg);
				} finally {
					// Closes the stream opened for evaluation, whether or not the evaluation
					// failed.
					if (content != null) {
						content.close();
						content = null;
					}
				}
			} else {
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages
						.getString("error_empty_file_name"), "");
				FacesContext.getCurrentInstance().addMessage("topForm:sampleXMLTest", msg);
			}
			return "";
		}

		/**
		 * null becomes the text "null". Only the five markup characters are replaced: a<b&c
		 * becomes a&lt;b&amp;c.
		 */
		private static String escapeHtml(String text) {
			String s = String.valueOf(text);
			StringBuilder sb = new StringBuilder(s.length());
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				// Each character is visited once, so text that is already escaped is escaped
				// again: "&lt;" becomes "&amp;lt;".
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

		public String getXMLConstraintTestResults() {
			StringBuilder ret = new StringBuilder();
			// Collects every message queued for "topForm:sampleXMLTest" in this request, each as
			// summary, a break, then the detail (the HTML from doTestConstraint).
			if (fXMLConstraintTestResults == null) {
				Iterator messages = FacesContext.getCurrentInstance().getMessages("topForm:sampleXMLTest");
				if (messages != null) {
					while (messages.hasNext()) {
						FacesMessage message = (FacesMessage) messages.next();
						ret.append(message.getSummary()).append("<br/>");
						ret.append(message.getDetail());
					}
				}
			}
			return ret.toString();
		}
	}
}
