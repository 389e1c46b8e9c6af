/*
 * Backs the attribute create and edit dialog. It holds the form fields, including the id of the
 * attribute being edited, the value-clearing flag, a hidden multi-select value and the chosen
 * type. A non-empty edit id switches the dialog into edit mode, which hides the checkbox and picks
 * the help topic. It also supplies the list of attribute types, sorted by their localized labels.
 */
package pagecode.admin.repository;

import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import javax.faces.model.SelectItem;

public class Attributes extends RepositoryAdministrationPageCodeBase {

	/**
	 * This is kept as the text "false" or "true" rather than a boolean, and it starts as "false".
	 */
	private String clearAttributeValues = Boolean.FALSE.toString();

	public String getClearAttributeValues() {
		return clearAttributeValues;
	}

	public void setClearAttributeValues(String value) {
		clearAttributeValues = value;
	}

	/**
	 * In edit mode the checkbox is hidden by an inline style; in create mode the empty style
	 * leaves it visible.
	 */
	public String getCheckboxStyle() {
		if (isEditAttribute()) {
			return "display: none";
		} else {
			return "";
		}
	}

	private String attIdToEdit;

	public String getAttributeIdToEdit() {
		return attIdToEdit;
	}

	public void setAttributeIdToEdit(String value) {
		attIdToEdit = value;
	}

	public String getEditCreateDialogInfopopId() {
		// Chooses between two help topic ids based on whether an existing attribute is being
		// edited.
		return isEditAttribute() ? "raac0041" : "raca0001";
	}

	/**
	 * A null or empty id means a new attribute is being created.
	 */
	public boolean isEditAttribute() {
		return getAttributeIdToEdit() != null
				&& getAttributeIdToEdit().length() != 0;
	}

	private String hiddenMultiSelect;

	public String getHiddenMultiSelect() {
		return hiddenMultiSelect;
	}

	public void setHiddenMultiSelect(String value) {
		hiddenMultiSelect = value;
	}

	/**
	 * This only returns the navigation outcome and changes no state.
	 */
	public String doUpdateAttribute() {
		return "createAttribute";
	}

	/**
	 * Show the dialog if there is a message related to the input component
	 */
	public boolean isShowDialog() {
		return getFacesContext().getMessages("createAttributeForm:newAttributeName").hasNext();
	}

	private SelectItem[] attributeTypes = null;

	/**
	 * The eight items are built once per bean and sorted by label with a case-ignoring collator.
	 * Their order therefore follows the user's language rather than the order written here.
	 */
	public SelectItem[] getAttributeTypes() {
		if (attributeTypes == null) {
			attributeTypes = new SelectItem[] {
					new SelectItem(AttributeConstants.BOOLEAN, WebMessages
							.getString("label_attribute_bool")),
					new SelectItem(AttributeConstants.DATE, WebMessages
							.getString("label_attribute_date")),
					new SelectItem(AttributeConstants.LINK, WebMessages
							.getString("label_attribute_link")),
					new SelectItem(AttributeConstants.NUMBER,
							WebMessages.getString("label_attribute_number")),
					new SelectItem(AttributeConstants.RESOURCE, WebMessages
							.getString("label_attribute_resource")),
					new SelectItem(AttributeConstants.TEXT, WebMessages
							.getString("label_attribute_text")),
					new SelectItem(AttributeConstants.USER, WebMessages
							.getString("label_attribute_user")),
					new SelectItem(AttributeConstants.XML, WebMessages
							.getString("label_attribute_xml")) };

			Arrays.sort(attributeTypes, new Comparator<SelectItem>() {
				private Collator collator = RepositorySessionHandler
						.getRepositorySessionHandler().getIgnoreCaseCollator();

				public int compare(SelectItem si1, SelectItem si2) {
					return collator.compare(si1.getLabel(), si2.getLabel());
				}
			});
		}
		return attributeTypes;
	}

	/**
	 * New attributes default to the text type until the form sets another.
	 */
	private String newAttributeType = AttributeConstants.TEXT;

	public String getNewAttributeType() {
		return newAttributeType;
	}

	public void setNewAttributeType(String type) {
		newAttributeType = type;
	}

}
