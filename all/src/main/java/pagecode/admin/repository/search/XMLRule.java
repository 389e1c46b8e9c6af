package pagecode.admin.repository.search;

import com.ibm.ram.repository.search.index.rule.XMLArtifactRule;
import com.ibm.ram.repository.search.index.rule.XMLArtifactRuleEntry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.faces.application.FacesMessage;

import pagecode.admin.repository.ModifyAssetType;

/**
 * Backing bean for editing an XML index rule. It maintains the properties
 * of the rule and keeps them in the session.
 */
public class XMLRule extends AbstractRule {
	public static final String XML_RULE_SESSION_KEY = "xmlRule";
	public static final String XML_RULE_SESSION_NAME_KEY = "xmlRuleName";
	public static final String XML_RULE_SESSION_DESC_KEY = "xmlRuleDesc";
	public static final String XML_RULE_SESSION_EXTENSIONS_KEY = "xmlRuleExtension";
	public static final String INSERT_ELEMENT = "insertElement";
	public static final String INSERT_ATTRIBUTE = "insertAttribute";
	public static final String EDIT_ELEMENT = "editElement";
	public static final String EDIT_ATTRIBUTE = "editAttribute";
	private String editElement;
	private boolean editIncludeAllAttributes;
	private String editFieldType;
	private String editID;
	private String editAttribute;
	
	private List<XMLArtifactRuleEntry> ruleEntries;
	private String assetTypeId;
	/**
	 * "-1" means no community; redirectToTypesPage then targets the repository-level page.
	 */
	private String communityId = "-1";
	
	public XMLRule(){
		super();
		// A non-empty "rid" selects an existing rule from the session list of rules being edited.
		String id = getFacesContext().getExternalContext().getRequestParameterMap().get("rid");
		assetTypeId = getRAMContext("atid");
		communityId = (getRAMContext("gid")==null || getRAMContext("gid").length()==0) ? communityId : getRAMContext("gid");
		if (id != null && id.length() > 0) {
			// This list must exist whenever rid is set; iterating a null list throws.
			List indexRulesToEdit = (List) getSessionScope().get("indexSessionRulesToAdd");

			XMLArtifactRule rule=null;
			Iterator iter = indexRulesToEdit.iterator();
			while (iter.hasNext()) {
				XMLArtifactRule ruleToEdit = (XMLArtifactRule) iter.next();
				if (id.equals(ruleToEdit.getId())) {
					rule=ruleToEdit;
					break;
				}
			}
			if (rule!=null){
				setName(rule.getName());
				setDescription(rule.getDescription());
				setRuleId(rule.getId());
				// Each extension is followed by a space, e.g. {"xml","xsd"} becomes "xml xsd ".
				StringBuffer sb = new StringBuffer();
				if (rule.getExtensions()!=null){
					for (int i=0;i<rule.getExtensions().length;i++){
						sb.append(rule.getExtensions()[i]);
						sb.append(" ");
					}
				}
				setExtensions(sb.toString());
				// Entries already in the session take precedence over the stored rule's entries,
				// so unsaved edits survive later requests.
				ruleEntries = getRules();
				if (ruleEntries==null){
					ruleEntries = new ArrayList<XMLArtifactRuleEntry>();
					XMLArtifactRuleEntry[] entries = rule.getEntries();
					if (entries != null) {
						for (int i = 0; i < entries.length; i++) {
							// Children get a back-reference to their top-level entry, which
							// doRemove uses to find the owning list.
							if (entries[i].getChildren() != null) {
								for (int j = 0; j < entries[i].getChildren().size(); j++) {
									// set the root entries
									entries[i].getChildren().get(j).setRoot(entries[i]);
								}
							}
							ruleEntries.add(entries[i]);
						}
					}
					
				}
				getSessionScope().put(XML_RULE_SESSION_KEY, ruleEntries);
			}
		}
		// Session values override the stored rule's values, so unsaved name, description and
		// extensions persist.
		String sessionName = (String)getSessionScope().get(XML_RULE_SESSION_NAME_KEY);
		String sessionDesc = (String)getSessionScope().get(XML_RULE_SESSION_DESC_KEY);
		String sessionExt = (String)getSessionScope().get(XML_RULE_SESSION_EXTENSIONS_KEY);
		if (sessionName != null) {
			setName(sessionName);
		}
		if (sessionDesc != null) {
			setDescription(sessionDesc);
		}
		if (sessionExt != null) {
			setExtensions(sessionExt);
		}
	}
	
	/**
	 * Get XML artifact rule entries.
	 * 
	 * @return XMLArtifactRuleEntry
	 */
	public List<XMLArtifactRuleEntry> getRuleEntries() {
		// When the session holds no entries, a new empty list is returned; it reaches the session
		// only through putRules.
		if (getRules() == null) {
			ruleEntries = new ArrayList<XMLArtifactRuleEntry>();
		}
		return ruleEntries;
	}

	/**
	 * Find the rule entry addressed by a component id. The token after
	 * "categoryTable" is the index of the rule entry; an optional token after
	 * "levelsTable" is the index of its child entry.
	 * 
	 * @param editID the component id
	 * @return the matching entry, or null if the id has no "categoryTable" part
	 */
	public XMLArtifactRuleEntry getRuleEntry(String editID) {

		// Example: "f:categoryTable:2:levelsTable:0:x" gives child 0 of entry 2, and
		// "f:categoryTable:2:edit" gives entry 2. A non-numeric or out-of-range index throws.
		StringTokenizer st = new StringTokenizer(editID, ":");
		// skip tokens up to and including "categoryTable"
		while (st.hasMoreElements() && !st.nextToken().equals("categoryTable")) {
			// keep search for the next token if not equal yet
			if (!st.hasMoreElements()) {
				// if token doesn't contain anymore elements, it means it
				// cannot find it so return null.
				return null;
			}
		}
		// Convert the entryID to integer, and retrieve the object from the collection
		int ruleEntryIndex = Integer.parseInt(st.nextToken());
		// The index counts positions in the session list of entries.
		XMLArtifactRuleEntry ruleEntry = getRuleEntries().get(ruleEntryIndex);
		// This empty loop only consumes tokens up to and including "levelsTable".
		while (st.hasMoreElements() && !st.nextToken().equals("levelsTable")) {

		}
		XMLArtifactRuleEntry entry;
		if (st.hasMoreElements()) {
			int levelEntryIndex = Integer.parseInt(st.nextToken());
			entry = ruleEntry.getChildren().get(levelEntryIndex);
		}
		else {
			entry = ruleEntry;
		}

		return entry;
	}

	/**
	 * @return the editElement
	 */
	public String getEditElement() {
		return editElement;
	}

	/**
	 * @param editElement the editElement to set
	 */
	public void setEditElement(String editElement) {
		this.editElement = editElement;
	}


	/**
	 * @return the editAttribute
	 */
	public String getEditAttribute() {
		return editAttribute;
	}

	/**
	 * @param editAttribute the editAttribute to set
	 */
	public void setEditAttribute(String editAttribute) {
		this.editAttribute = editAttribute;
	}

	/**
	 * @return the editFieldType
	 */
	public String getEditFieldType() {
		return editFieldType;
	}

	/**
	 * @param editFieldType the editFieldType to set
	 */
	public void setEditFieldType(String editFieldType) {
		this.editFieldType = editFieldType;
	}

	/**
	 * @return the editID
	 */
	public String getEditID() {
		return editID;
	}

	/**
	 * @param editID the editID to set
	 */
	public void setEditID(String editID) {
		this.editID = editID;
	}

	/**
	 * @return the editIncludeAllAttributes
	 */
	public boolean isEditIncludeAllAttributes() {
		return editIncludeAllAttributes;
	}
	/**
	 * @param editIncludeAllAttributes the editIncludeAllAttributes to set
	 */
	public void setEditIncludeAllAttributes(boolean editIncludeAllAttributes) {
		this.editIncludeAllAttributes = editIncludeAllAttributes;
	}

	/**
	 * Store the current rule entries, name, description and extensions
	 * in the session.
	 */
	public void putRules() {
		// Each action ends here so the next request, whose bean is rebuilt from the session, sees
		// the change.
		getSessionScope().put(XML_RULE_SESSION_KEY, ruleEntries);
		getSessionScope().put(XML_RULE_SESSION_NAME_KEY, getName());
		getSessionScope().put(XML_RULE_SESSION_DESC_KEY, getDescription());
		getSessionScope().put(XML_RULE_SESSION_EXTENSIONS_KEY, getExtensions());
	}

	/**
	 * Load the rule entries from the session.
	 */
	public List<XMLArtifactRuleEntry> getRules() {
		// The field is overwritten with the session value, even when that value is null.
		ruleEntries = (List<XMLArtifactRuleEntry>) getSessionScope().get(XML_RULE_SESSION_KEY);
		return ruleEntries;
	}
	
	/**
	 * Delete all rules from session.
	 */
	public void deleteRules() {
		// The saved rules list is left in place; only the editing state is cleared.
		getSessionScope().remove("indexRuleType");
		getSessionScope().remove(XML_RULE_SESSION_KEY);
		getSessionScope().remove(XML_RULE_SESSION_NAME_KEY);
		getSessionScope().remove(XML_RULE_SESSION_DESC_KEY);
		getSessionScope().remove(XML_RULE_SESSION_EXTENSIONS_KEY);
	}
	
	
	public String doEdit(){
		// The edit field type must not be null.
		if (getEditFieldType().equals(EDIT_ELEMENT)){
			if (getEditElement()!=null && getEditElement().length()>0){
				XMLArtifactRuleEntry entry = getRuleEntry(getEditID());
				if (entry!=null){
					entry.setElement(getEditElement());
					entry.setIncludeAllAttributes(isEditIncludeAllAttributes());
				}
			}
		}else
		if (getEditFieldType().equals(EDIT_ATTRIBUTE)){
			if (getEditAttribute()!=null && getEditAttribute().length()>0){
				XMLArtifactRuleEntry entry = getRuleEntry(getEditID());
				if (entry!=null){
					// Attribute entries keep their name in the element field, as INSERT_ATTRIBUTE
					// creates them.
					entry.setElement(getEditAttribute());
				}
			}
		}else
		if (getEditFieldType().equals(INSERT_ELEMENT)){
			if (getEditElement()!=null && getEditElement().length()>0){
				// A null root marks a top-level entry.
				getRuleEntries().add(new XMLArtifactRuleEntry(getEditElement(),isEditIncludeAllAttributes(),null));
			}
		}else
		if (getEditFieldType().equals(INSERT_ATTRIBUTE)){
			if (getEditAttribute()!=null && getEditAttribute().length()>0){
				XMLArtifactRuleEntry entry = getRuleEntry(getEditID());
				if (entry!=null){
					entry.getChildren().add(new XMLArtifactRuleEntry(getEditAttribute(),isEditIncludeAllAttributes(),entry));
				}
			}
		}	
		putRules();
		
		return null;
	}
	
	public String doRemove(){
		XMLArtifactRuleEntry entry = getRuleEntry(getEditID());
		if (entry!=null){
			// Top-level entries come out of the entry list; child entries come out of their
			// parent's children.
			if (entry.getRoot()==null){
				getRuleEntries().remove(entry);
			}else{
				entry.getRoot().getChildren().remove(entry);
			}
		}
		putRules();
		return null;
	}
	
	public void doCancel(){
		deleteRules();
		redirectToTypesPage();
	}
	
	public void doUpdate(){
		// If we don't have a name to store via the UI, then
		// report it on the page
		if (getName() == null || getName().length() == 0) {
			getFacesContext().addMessage("topForm:nameInput", 
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							WebMessages.getString("common_required_field"), null));
			return;
		}
		
		// generate an id if the rule has none yet
		if (getRuleId()==null || getRuleId().length()<=0){
			// Only new rules get a generated id; an edited rule keeps its own, so the replacement
			// below matches it.
			setRuleId(ModifyAssetType.generateIndexRuleId());			
		}
		 	
		// create a new rule instance
		XMLArtifactRule rule = new XMLArtifactRule(getRuleId(),
				                                   getName(), 
				                                   getDescription(), 		
				                                   getRuleEntries().toArray(new XMLArtifactRuleEntry[getRuleEntries().size()]),
				                                   (validateExtension(getExtensions().split(" ")))); 
		// store it in a list
		List editRules = (List) getSessionScope().get("indexSessionRulesToAdd");
		// see if we have a session list
		if (editRules==null){
			// create the list
			editRules = new ArrayList();				
		}
		// replace any existing rule with the same id
		Iterator iter = editRules.iterator();
		while (iter.hasNext()){
			XMLArtifactRule oldRule = (XMLArtifactRule)iter.next();
			// Removing any rule with the same id makes a save replace the earlier version instead
			// of adding a duplicate.
			if (oldRule.getId().equals(rule.getId())){
				iter.remove();
			}
		}
		editRules.add(rule);
		
		getSessionScope().put("indexSessionRulesToAdd", editRules);
		// Clear the editing state only after the rule is in the saved list.
		deleteRules();
		// send the user back to the asset type page
		redirectToTypesPage();
		
	}
	
	
	private String[] validateExtension(String [] extension) {
		String [] retVal=null;
		if (extension!=null){
			// lets make sure there is at least one value
			for (int i=0;i<extension.length;i++){
				if (extension[i].length()>0){
					retVal = extension;
					break;
				}
			}
		}
		return retVal;
	}
	
	private void redirectToTypesPage(){
		StringBuffer sb = new StringBuffer();
		int community=-1;
		try{
			 community = Integer.parseInt(communityId);
		}catch (NumberFormatException nfe){
			community=-1;
		}
		if (community==-1 ){
			sb.append("/admin/repository/modifyAssetType.faces");
		}else{
			sb.append("/admin/group/communityModifyAssetType.faces");
		}	
		// add in the html parameters
		if (assetTypeId!=null && assetTypeId.length()>0){
			sb.append("?gid=");
			sb.append(communityId);
			sb.append("&atid=");
			sb.append(assetTypeId);
			sb.append("&pid=");
			sb.append(3);
		}
		redirectToPage(sb.toString());
	}

}
