package com.ibm.ram.applet.visualbrowse.model;

import com.ibm.ram.applet.visualbrowse.sprite.ExplorerAssetElement;
import com.ibm.ram.applet.visualbrowse.sprite.InOutRelationType;
import com.ibm.ram.internal.common.data.SearchRelationshipInformationSO;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A relationship type of an asset that can be chosen to walk along, and whether it is chosen.
 */
public class SelectionItem {

	private final InOutRelationType relationType;

	private boolean selected;

	public SelectionItem(InOutRelationType relationType, boolean selected) {
		this.relationType = relationType;
		this.selected = selected;
	}

	public InOutRelationType getRelationType() {
		return relationType;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * @return an item for each relationship type of the asset, in both directions, none chosen
	 */
	public static SelectionItem[] generateSeletionItems(ExplorerAssetElement ae) {
		return generateSeletionItems(ae, null);
	}

	/**
	 * @param selected
	 *            the types chosen before, <code>null</code> for none
	 * @return an item for each relationship type of the asset, in both directions
	 */
	public static SelectionItem[] generateSeletionItems(ExplorerAssetElement ae, Map<InOutRelationType, Integer> selected) {
		Set<InOutRelationType> types = new LinkedHashSet<InOutRelationType>();
		for (SearchRelationshipInformationSO rel : ae.getInfo().getRelationshipInformation()) {
			types.add(new InOutRelationType(rel.getRelationshipType(), rel.getDisplayRelationshipType(), InOutRelationType.OUTGOING));
			types.add(new InOutRelationType(rel.getReverseRelationshipType(), rel.getDisplayReverseRelationshipType(),
					InOutRelationType.INCOMING));
		}
		SelectionItem[] items = new SelectionItem[types.size()];
		int i = 0;
		for (InOutRelationType type : types) {
			items[i++] = new SelectionItem(type, selected != null && selected.containsKey(type));
		}
		return items;
	}
}
