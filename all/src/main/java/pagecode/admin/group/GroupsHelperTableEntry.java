/*
 * Holds one row of a group table: the group's id, name, description, resource group id and role
 * entries, plus a selection flag that the table can toggle. The constructor picks the row's icon
 * and hover text from the image registry by binding type and records whether the group is a
 * repository group. Every other field is returned by its getter exactly as the constructor stored
 * it.
 */
package pagecode.admin.group;

import com.ibm.ram.repository.web.RAMImageRegistry;

public class GroupsHelperTableEntry {
	
	/**
	 * Starts false and only setSelected changes it, so every new row begins unselected.
	 */
	private boolean selected = false;
	private boolean ramGroup;
	private String image;
	private String hoverText;
	private String imageHoverText;
	/**
	 * The array reference is kept as given, so later changes by the caller show through getRoles.
	 */
	private RolesHelper.TableEntry[] roles;
	private int groupId;
	private String groupName;
	private String groupDescription;
	private int resourceGroupId;
	
	public GroupsHelperTableEntry(int bindingType, RolesHelper.TableEntry[] roles, int groupId, String groupName, String groupDescription, int resourceGroupId){
		this.roles = roles;
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupDescription = groupDescription;
		this.resourceGroupId = resourceGroupId;
		
		// binding type 0 is a group kept in the repository itself
		if (bindingType == 0){
			image = RAMImageRegistry.getImagePath(30);
			hoverText = RAMImageRegistry.getImageHoverText(30);
			ramGroup = true;
		} else {
			image = RAMImageRegistry.getImagePath(31);
			hoverText = RAMImageRegistry.getImageHoverText(31);
			ramGroup = false;			
		}
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isRamGroup() {
		return ramGroup;
	}
	
	public String getHoverText() {
		return hoverText;
	}

	public String getImage() {
		return image;
	}
	
	public String getImageHoverText() {
		return hoverText;
	}

	public RolesHelper.TableEntry[] getRoles() {
		return roles;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupDescription() {
		return groupDescription;
	}

	public int getResourceGroupId() {
		return resourceGroupId;
	}
}
