/*
 * Wraps one policy configuration detail for an edit form. It copies the detail's key, label,
 * description, default and flags into the base class and holds the entered value as a string. The
 * is... tests pick the widget from the wrapped detail's type: a select box, checkboxes or
 * multi-select for multi-value details, relationship types, or a text box for anything else.
 * Option lists are built lazily from the wrapped detail or from the relationship manager and then
 * cached. Multi-value and relationship selections are stored in the value as ';'-separated text.
 */
package pagecode.admin.group;

import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.MultiValuesConfigurationDetails;
import com.ibm.ram.extension.RelationshipConfigurationDetails;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.sdo.AssetRelationType;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.faces.model.SelectItem;

public class PolicyConfigurationDetailsWrapper extends ConfigurationDetails {
	
	private String policyID;
	private String value;
	private int index;
	private ConfigurationDetails details;
	private List selectList;
	private String selectedSelect;
	private List multiValuesList;
	private List selectedMultiValuesList;
	private List relationshipList;
	private List selectedRelationshipList;
	
	
	public PolicyConfigurationDetailsWrapper(String policyID, ConfigurationDetails details, int index) {
		super(details.getKey(), details.getLabel(), details.getDescription(), details.getDefaultValue(), 
				details.isPassword(), details.isConnectionInformation());
		this.details = details;
		this.policyID = policyID;
		this.index = index;
		// The value starts as the default, or stays null when there is no default.
		if (getDefaultValue() != null) value = getDefaultValue();
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}
	
	public int getIndex() {
		return this.index;
	}

	public String getPolicyID() {
		return this.policyID;
	}
	
	public boolean isRelationship() {
		return details instanceof RelationshipConfigurationDetails;
	}
	
	public boolean isTextbox() {
		// A multi-value detail that is neither checkbox nor multi-select also counts as a text box
		// here.
		if ((!isRelationship()) && (!isCheckboxes()) && (!isSelect()) && (!isMultiSelect())) {
			return true;
		}
		return false;
	}
	
	public boolean isMultiConf() {
		return details instanceof MultiValuesConfigurationDetails;
	}
	
	public boolean isCheckboxes() {
		if ((details instanceof MultiValuesConfigurationDetails) && 
				(((MultiValuesConfigurationDetails) details).isCheckbox())) {
			return true;
		}
		return false;
	}
	
	public boolean isMultiSelect() {
		if ((details instanceof MultiValuesConfigurationDetails) && 
				(((MultiValuesConfigurationDetails) details).isMultiSelect())) {
			return true;
		}
		return false;
	}
	
	public boolean isSelect() {
		return details instanceof SelectBoxConfigurationDetails;
	}
	
	public List getSelectItems() {
		// Built once on first read, with labels and values paired by position, so the values array
		// must be at least as long as the labels array. A non-select detail gets null.
		if (selectList==null && isSelect()) {
			String[] labels = ((SelectBoxConfigurationDetails) details).getSelectBoxLabels();
			String[] values = ((SelectBoxConfigurationDetails) details).getSelectBoxValues();
			selectList = new ArrayList();
			for(int k=0; k<labels.length; k++){
				selectList.add(new SelectItem(values[k],labels[k]));
			}
		}
		return selectList;
	}
	
	public String getSelectedSelect() {
		// Cached on first read: the current value, or "" when the value is null or empty.
		if (selectedSelect == null) {
			selectedSelect = "";
			if (getValue() != null && getValue().length() > 0) {
				selectedSelect = getValue();
			}
		}
		return this.selectedSelect;
	}
	
	public void setSelectedSelect(String selectedSelect) {
		setValue(selectedSelect);
	}
	
	public List getMultiValuesItems() {	
		// Only multi-value details get a list; every other kind returns null. Labels and values
		// pair by index as in getSelectItems.
		if (multiValuesList==null && isMultiConf()) {
			
			String[] labels = ((MultiValuesConfigurationDetails) details).getLabels();
			String[] values = ((MultiValuesConfigurationDetails) details).getValues();
			multiValuesList = new ArrayList();
			for (int k=0; k<labels.length; k++) {
				multiValuesList.add(new SelectItem(values[k], labels[k]));
			}
		}
		return multiValuesList;	
	}
	
	
	/**
	 * Value is a ';'-separated list: "a;b" gives [a, b]. String.split drops trailing empty
	 * strings, so a trailing ';' adds no empty entry. Cached after the first read.
	 */
	public List getSelectedMultiValues() {
		if (selectedMultiValuesList==null) {
			selectedMultiValuesList = new ArrayList();
			if (getValue() !=null && getValue().length()>0) {
				String[] selectedCheckboxes = value.split(";");
				for (int i=0; i<selectedCheckboxes.length; i++) {
					selectedMultiValuesList.add(selectedCheckboxes[i]);
				}
			}
		}
		return selectedMultiValuesList;
	}
	
	/**
	 * The items are written separated by ';': [a, b] gives "a;b", a lone checkbox "true" as the
	 * policies read it, and an empty list gives "". Items must be Strings and must not contain ';'.
	 */
	public void setSelectedMultiValues(List selectedMultiValuesList) {
		StringBuffer selectedMultiValues = new StringBuffer();
		Iterator itr = selectedMultiValuesList.iterator();
		while(itr.hasNext()) {
			selectedMultiValues.append((String)itr.next());
			if (itr.hasNext()) selectedMultiValues.append(";");
		}
		setValue(selectedMultiValues.toString());
	}
	
	public List getRelationshipTypes() {
		// The manager's types are copied before sorting, so its own list is not reordered; the
		// sort compares names with a locale-aware Collator.
		if (relationshipList==null && isRelationship())  {
			List l = AssetRelationshipManager.getInstance().getAssetRelationshipTypes();
			List types = new ArrayList(l.size());
	        types.addAll(l);
	        Collections.sort(types, new Comparator() {
	            Collator c = Collator.getInstance();
	            public int compare(Object o1, Object o2) {
	                  return c.compare(((AssetRelationType) o1).getName(), ((AssetRelationType) o2).getName());
	            }
			});
	        relationshipList = new ArrayList(types.size());
			for(int i = 0; i < types.size(); i++){
				// Each option uses the type name as both its value and its label.
				relationshipList.add(new SelectItem(((AssetRelationType)types.get(i)).getName(),((AssetRelationType)types.get(i)).getName()));
			}
		}
		return relationshipList;		
	}
	
	public List getSelectedRelationshipTypes() {
		// Parsed like getSelectedMultiValues: "x;y;" gives [x, y] because split drops the trailing
		// empty string.
		if (selectedRelationshipList==null) {
			selectedRelationshipList = new ArrayList();
			if (getValue() !=null && getValue().length()>0) {
				String[] selectedRelationships = value.split(";");
				for (int i=0; i<selectedRelationships.length; i++) {
					selectedRelationshipList.add(selectedRelationships[i]);
				}
			}
		}
		return selectedRelationshipList;
	}
	
	public void setSelectedRelationshipTypes(List selectedRelationshipList) {
		// Keeps the given list as the cache and writes each item followed by ';', so [x, y]
		// becomes "x;y;", which the getter above reads back as [x, y].
		this.selectedRelationshipList = selectedRelationshipList;
		StringBuffer selectedRelationships = new StringBuffer();
		Iterator itr = selectedRelationshipList.iterator();
		while(itr.hasNext()) {
			selectedRelationships.append((String)itr.next());
			selectedRelationships.append(";");
		}
		setValue(selectedRelationships.toString());
	}

}
