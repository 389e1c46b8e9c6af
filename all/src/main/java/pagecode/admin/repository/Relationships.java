package pagecode.admin.repository;

import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;

import org.apache.commons.lang.StringEscapeUtils;

import pagecode.admin.repository.Libraries.UILibrary;

/**
 * The Class Relationships.
 */
public class Relationships extends RepositoryAdministrationPageCodeBase {

	/**
	 * Class to store values and id's to display in rows.
	 */
	public static class RelationshipWrapper {

		/**
		 * The Asset Relationship Type.
		 */
		private AssetRelationType relationship;
		
		/**
		 * The id.
		 */
		private int id;
		
		/**
		 * List of libraries.
		 */
		private List<UILibrary> libraries;
		
		/**
		 * The encoded relationship name
		 */
		private String encodedRelationshipName = null;
		
		/**
		 * Instantiates a new relationship wrapper.
		 * 
		 * @param relationship the relationship
		 * @param id the id
		 */
		public RelationshipWrapper(AssetRelationType relationship, int id) {
			this.relationship = relationship;
			this.id = id;
		}

		/**
		 * Gets the id.
		 * 
		 * @return the id
		 */
		public int getId() {
			return id;
		}

		/**
		 * Gets the relationship.
		 * 
		 * @return the relationship
		 */
		public AssetRelationType getRelationship() {
			return this.relationship;
		}
		
		/**
		 * Checks if can delete the relationship.
		 * 
		 * @return true, if can delete
		 */
		public boolean isCanDelete() {
			// Relationships whose name is in the standard set can never be deleted.
			if (!AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(relationship.getName())
					&& (relationship.getReverse() == null || !AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(relationship.getReverse().getName()))){
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Sets the libraries.
		 * 
		 * @param libraries the new libraries
		 */
		public void setLibraries(List<UILibrary> libraries) {
			this.libraries = libraries;
		}
		
		/**
		 * Gets the libraries.
		 * 
		 * @return the libraries.
		 */
		public List<UILibrary> getLibraries(){
			// Loaded once and cached. Every library except the last gets ", " appended so the
			// names render as a list; for libraries A, B and C the display names become "A, ", "B,
			// " and "C". A null collection yields an empty list.
			if(libraries==null){
				Collection<IRepositoryAccess.LibraryAsset> collection = IRepositoryAccess.FACTORY.getInstance().getLibraryAsset(IRepositoryAccess.LibraryEntryType.relationship, relationship.getName());
				List<UILibrary> uilibs = new ArrayList<UILibrary>();
				if(collection!=null){
					int c=0;
					for (IRepositoryAccess.LibraryAsset libraryAsset : collection) {
						UILibrary uilib = new UILibrary(libraryAsset);
						if(c++<collection.size()-1){
							uilib.setDisplayName(uilib.getDisplayName()+", ");
						}
						uilibs.add(uilib);
					}
				}
				setLibraries(uilibs);
			}
			return libraries;
		}

		public String getEncodedRelationshipName() {
			if(encodedRelationshipName == null) {
				// escapeHtml leaves the apostrophe unchanged, so it is replaced separately. This
				// lets the name sit inside a single-quoted attribute or script string.
				encodedRelationshipName = StringEscapeUtils.escapeHtml(getRelationship().getName());
				encodedRelationshipName = encodedRelationshipName.replaceAll("'", "&#39;");
			}
			return encodedRelationshipName;
		}
	}
	
	/**
	 * The relationship list.
	 */
	private List<RelationshipWrapper> relationshipList;

	/**
	 * The new relationship primary (forward) name.
	 */
	private String newRelationshipPname;
	
	/**
	 * The new relationship secondary (reverse) name.
	 */
	private String newRelationshipSname;
	
	/** The name of the relationship being renamed */
	private String editRelationshipName;

	/**
	 * Gets the relationship to edit
	 * 
	 * @return The relationship being edited
	 */
	public String getEditRelationshipName() {
		return editRelationshipName;
	}

	/**
	 * Sets the relationship to edit
	 * 
	 * @param name The name of the relationship being edited
	 */
	public void setEditRelationshipName(String name) {
		// The name arrives URL-encoded from the request.
		this.editRelationshipName = RAMURLDecoder.decode(name);
	}

	/**
	 * Gets the relationship list.
	 * 
	 * @return the relationship list
	 */
	public List<RelationshipWrapper> getRelationshipList() {
		// Built once per bean instance. The manager's list is copied first so removing entries
		// does not change it.
		if (relationshipList == null) {
			List l = AssetRelationshipManager.getInstance().getAssetRelationshipTypes();
			List types = new ArrayList(l.size());
			types.addAll(l);
			Iterator iter = types.iterator();
			while (iter.hasNext()) {
				AssetRelationType r = (AssetRelationType) iter.next();
				// Only the preferred end of each pair is kept, so every forward/reverse pair
				// appears once.
				if (!r.isPreferredEnd())
					iter.remove();
			}
			// Sorted by display name with a collator for the user's locale, so ordering follows
			// that language's rules.
			Collections.sort(types, new Comparator() {
				Collator c;
				{
					c = Collator.getInstance(getLocale());
				}
				public int compare(Object o1, Object o2) {
					return c.compare(((AssetRelationType)o1).getDisplayName(),((AssetRelationType)o2).getDisplayName());
				}
			});
			relationshipList = new ArrayList<RelationshipWrapper>(types.size());
			// Each wrapper's id is its position in the sorted list; getRelationship() finds the
			// "rid" value against this same ordering.
			for (int i = 0; i < types.size(); i++)
				relationshipList.add(new RelationshipWrapper((AssetRelationType) types.get(i), i));
		}
		return relationshipList;
	}
	
	/**
	 * Gets the rows per page.
	 * 
	 * @return the rows per page
	 */
	public int getRowsPerPage(){
		return 25;
	}

	/**
	 * Gets the relationship count.
	 * 
	 * @return the relationship count
	 */
	public int getRelationshipCount(){
		return getRelationshipList().size();
	}
	
	/**
	 * Checks if repoExists is same as newName using ignore case.
	 * 
	 * @param rel the AssetRelationType to compare
	 * @param name the new name to compare
	 * @return true, if is same
	 */
	private boolean isSame (AssetRelationType rel, String name) {
		// A null type matches only a null or empty name. Names are checked for blanks before this
		// is called, so a missing reverse never counts as a clash.
		if (rel == null) {
			if (name == null || name.length() == 0)
				return true;
			else
				return false;
		}
		// When creating, a name clashes with either the display name or the internal name,
		// ignoring case. When renaming, only display names are compared. For example, "DEPENDSON"
		// clashes with internal name "dependsOn" on create but not on rename.
		if (!name.equalsIgnoreCase(rel.getDisplayName())) {
			//if this is a rename make sure that the relationship name is not compared
			if (isEdit())
				return Boolean.FALSE;
			if (!name.equalsIgnoreCase(rel.getName()))
				return false;
		}
		return true;
	}
	
	
	/**
     * Creates the relationship.
     * 
     * @return the string
     */
    public String doCreateRelationship() {
    	
        // Edit mode is decided by whether the edit name resolves to an existing type.
        if (!isValid())
        	return null;
        
        // A rename changes only display names; internal names stay as they are. The reverse end is
        // renamed only if one exists.
        if (isEdit()) {
        	AssetRelationType relationship = getEditRelationshipType();
        	relationship.setDisplayName(newRelationshipPname);
        	if(relationship.getReverse() != null) {
        		relationship.getReverse().setDisplayName(newRelationshipSname);
        	}
        	AssetRelationshipManager.getInstance().updateRelationshipType(relationship, getRAMUser());
        	relationshipList = null;
        	return "relationships";
        } 

		// A new pair uses the entered names as both display and internal names.
		AssetRelationType primary = SDOFactory.eINSTANCE.createAssetRelationType();
		AssetRelationType secondary = SDOFactory.eINSTANCE.createAssetRelationType();
		primary.setDisplayName(newRelationshipPname);
		primary.setName(newRelationshipPname);
		secondary.setDisplayName(newRelationshipSname);
		secondary.setName(newRelationshipSname);

		AssetRelationshipManager.getInstance().addRelationType(primary, secondary, getRAMUser());

		// Cleared so the next render reloads the list with the new type. Returning null keeps the
		// user on the same page.
		relationshipList = null;
		
    	return null;
    }
    
    private boolean isEdit() {
    	if (getEditRelationshipType() != null)
    		return true;
    	return false;
    }
    
	/**
	 * The checks run in order, and the first failure adds its message and reopens the dialog. The
	 * equality check is case-sensitive on the trimmed names.
	 */
	private boolean isValid() {
		
		if (UtilitiesCommon.isEmptyStringTrimmed(newRelationshipPname)) {
			getFacesContext().addMessage("relationshipForm:createRelDialog", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("errorMessage_relationship_name_empty"), null));
			setShowDialog(true);
			return false;
		}
		
		if (UtilitiesCommon.isEmptyStringTrimmed(newRelationshipSname)) {
			getFacesContext().addMessage("relationshipForm:createRelDialog", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("errorMessage_relationship_reversed_name_empty"), null));
			setShowDialog(true);
			return false;
		}

		if (newRelationshipPname.equals(newRelationshipSname)) {
			getFacesContext().addMessage("relationshipForm:createRelDialog", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("errorMessage_relationship_same"), null));
			setShowDialog(true);
			return false;
		}
		
		Iterator iter = getRelationshipList().iterator();
		while (iter.hasNext()) {
			RelationshipWrapper wrapper = (RelationshipWrapper) iter.next();
			AssetRelationType rel = wrapper.getRelationship();
			AssetRelationType rev = rel.getReverse();

			// When renaming, the pair being edited is skipped so its own current names do not
			// count as a clash.
			if (isEdit()) {
				AssetRelationType editRelationshipType = getEditRelationshipType(); 
				if (rel != null && editRelationshipType.getName().equals(rel.getName())) 
					continue;
				if (rev != null && editRelationshipType.getName().equals(rev.getName())) 
					continue;
			}
			
			if (isSame(rel, newRelationshipPname) || isSame(rel, newRelationshipSname) || isSame(rev, newRelationshipPname) || isSame(rev, newRelationshipSname)) {
					getFacesContext().addMessage("relationshipForm:createRelDialog", new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("errorMessage_relationship_exists"), null));
					setShowDialog(true);
					return false;
			}
		}
		
    	return true;

    }
    

	/**
	 * Gets the new relationship primary (forward) name.
	 * 
	 * @return the new relationship primary name
	 */
	public String getNewRelationshipPname() {
		// In edit mode the getter always returns the stored display name. doCreateRelationship and
		// isValid read the field directly, so the submitted value is still the one applied.
		if (!UtilitiesCommon.isEmptyString(getEditRelationshipName())) {
			AssetRelationType relationship = getEditRelationshipType();
			newRelationshipPname = relationship.getDisplayName();
		}
		return newRelationshipPname;
	}

	/**
	 * Sets the new relationship primary (forward) name.
	 * 
	 * @param newRelationshipPname the new relationship primary name
	 */
	public void setNewRelationshipPname(String newRelationshipPname) {
		// Trimmed here, so the blank, equality and clash checks compare names without surrounding
		// whitespace.
		if (newRelationshipPname != null) {
			newRelationshipPname = newRelationshipPname.trim();
		}
		this.newRelationshipPname = newRelationshipPname;
	}

	/**
	 * Gets the new relationship secondary (reverse) name.
	 * 
	 * @return the new relationship secondary name
	 */
	public String getNewRelationshipSname() {
		if (!UtilitiesCommon.isEmptyString(getEditRelationshipName())) {
			AssetRelationType relationship = getEditRelationshipType();
			if(relationship.getReverse() != null){
				newRelationshipSname = relationship.getReverse().getDisplayName();
			}
		}
		return newRelationshipSname;
	}

	/**
	 * Sets the new relationship secondary (reverse) name.
	 * 
	 * @param newRelationshipSname the new relationship secondary name
	 */
	public void setNewRelationshipSname(String newRelationshipSname) {
		if (newRelationshipSname != null) {
			newRelationshipSname = newRelationshipSname.trim();
		}
		this.newRelationshipSname = newRelationshipSname;
	}

	/** Flag to indicate whether the relationship delete dialog is visible */
	private boolean dialogVisisble = false;
	/** The relationship the delete dialog action applies to */
	private AssetRelationType relationship;
	private AssetRelationshipManager.AssetRelationTypesLookup assetRelTypeLookUp;
	private AssetRelationType editRelationshipType;
	
	/**
	 * Is the relationship delete dialog visible
	 * @return True if it's visible
	 */
	public boolean isDeleteDialogVisible() {
		// The dialog stays open while validation messages are queued for it.
		if (dialogVisisble || getFacesContext().getMessages("deleteForm:deleteDialog").hasNext())
			return true;
		return false;
	}
	
	/**
	 * Sets whether the relationship delete dialog is visible
	 * @param showing The value to set
	 */
	public void setDeleteDialogVisible(boolean showing) {
		dialogVisisble = showing;
	}
	
	/**
	 * Gets the relationship the delete dialog operates on
	 * @return The relationship
	 */
	public AssetRelationType getRelationship() {
		if (relationship == null ) {
			// "rid" is parsed as an int, so a non-numeric value throws NumberFormatException. If
			// no wrapper has that id, null is returned and the lookup runs again on the next call.
			String idString = getRAMContext("rid");
			if (idString == null || idString.equals(""))
				return null;
			int id = Integer.parseInt(idString);
			Iterator relationships = getRelationshipList().iterator();
			while (relationships.hasNext()) {
				RelationshipWrapper wrapper = (RelationshipWrapper)relationships.next();
				if (wrapper.getId() == id) {
					relationship = wrapper.getRelationship();
					break;
				}
				    
			}
		}
		return relationship;
	}

	public String doEditRelationship() {
		getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("admin_repository_assetConfig_notYet"), null));
		return null;
	}
	
	public boolean isShowDialog(){
		// The create dialog also stays open when messages are attached to either name field.
		if(showDialog || getFacesContext().getMessages("relationshipForm:pRelName").hasNext() || getFacesContext().getMessages("relationshipForm:sRelName").hasNext()){
			return true;
		}else
			return false;
	}
	
	public void setShowDialog(boolean value){
		showDialog = value;
	}
	
	private boolean showDialog = false;

	public String doUpdateRelationship() {
		return "modifyRelationship";
	}
	
	
	
	private AssetRelationshipManager.AssetRelationTypesLookup getRelationshipTypeLookup(){
		if(assetRelTypeLookUp==null){
			assetRelTypeLookUp = AssetRelationshipManager.getInstance().getLookupTables();
		}
		return assetRelTypeLookUp;
	}
	public AssetRelationType getEditReverseRelationship(){
		AssetRelationType relType = getEditRelationshipType();
		if(relType!=null)
			return relType.getReverse();
		return null;
	}
	public AssetRelationType getEditRelationshipType(){
		// An unknown name leaves this null, so isEdit() is false and the page behaves as a create.
		if(editRelationshipType==null){
			String name = getEditRelationshipName();
			if (name != null){
				AssetRelationshipManager.AssetRelationTypesLookup assetRelTypeLookUp = getRelationshipTypeLookup();
				editRelationshipType = assetRelTypeLookUp.getFromName(name);
			}
		}
		return editRelationshipType;
	}
	public String getEditDialogHelpText() {
		if(isEdit())
			return WebMessages.getString("help_dialog_rename_relationship");
		else
			return WebMessages.getString("help_dialog_new_relationship");
	}

	public String getEditDialogInfopopContextId() {
		return isEdit() ? "ranr0002" : "ranr0001";
	}

	public String getRelationTypeInfoText() {
		if (isEdit())
			return "ID: "+getEditRelationshipType().getName();
		else
			return WebMessages.getString("dialog_admin_createRelationship_type_example");
	}

	public String getReverseTypeInfoText() {
		if (isEdit()){
			if(getEditRelationshipType().getReverse()!=null)
				return "ID: "+getEditRelationshipType().getReverse().getName();
			else{
				// A type without a reverse end shows the label with no ID.
				return "ID: ";
			}
		}else
			return WebMessages.getString("dialog_admin_createRelationship_reverse_example");
	}


	
}
