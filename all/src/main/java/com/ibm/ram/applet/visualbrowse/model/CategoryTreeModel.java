package com.ibm.ram.applet.visualbrowse.model;

import com.ibm.ram.applet.visualbrowse.VisualBrowseApplet;
import com.ibm.ram.applet.visualbrowse.swing.JFilter;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.SearchFilter;
import com.ibm.ram.common.data.SearchFilterItem;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.util.FacetConverter;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The categories of the category schemas as a tree: under the root a node for each category (a
 * facet of the search), under it its subcategories (the items of the facet), each with the count
 * of the last search. Choosing a subcategory tells the observers.
 */
public class CategoryTreeModel extends Observable {

	/**
	 * A node of the tree: its name in the search index (a facet or facet item), the name shown, and
	 * the count.
	 */
	public static class CategoryNode {

		private final String name;

		private final String displayName;

		private int count = 0;

		private boolean filtered = false;

		CategoryNode(String displayName) {
			this.name = FacetConverter.convertFacetName(displayName);
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}

		public int getCount() {
			return count;
		}

		/**
		 * @return whether a filter of the search is this category
		 */
		public boolean isFiltered() {
			return filtered;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private final DefaultMutableTreeNode root;

	private final DefaultTreeModel treeModel;

	private TreePath selectedPath;

	public CategoryTreeModel(SearchFilter[] filters, CategorySchema[] schemas) {
		root = new DefaultMutableTreeNode(VisualBrowseApplet.messages.getString("facet_categories")); //$NON-NLS-1$
		if (schemas != null) {
			for (CategorySchema schema : schemas) {
				for (Category category : schema.getCategories()) {
					DefaultMutableTreeNode node = new DefaultMutableTreeNode(new CategoryNode(category.getName()));
					addSubCategories(node, category.getSubCategories());
					root.add(node);
				}
			}
		}
		treeModel = new DefaultTreeModel(root);
		update(filters, null);
	}

	private static void addSubCategories(DefaultMutableTreeNode parent, SubCategory[] subCategories) {
		if (subCategories != null) {
			for (SubCategory sub : subCategories) {
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(new CategoryNode(sub.getName()));
				addSubCategories(node, sub.getSubCategories());
				parent.add(node);
			}
		}
	}

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	/**
	 * Takes the counts of a search, and marks the categories that are filters of it.
	 */
	public void update(SearchFilter[] facets, List<JFilter> filters) {
		Set<FacetSelectionSO> selections = new HashSet<FacetSelectionSO>();
		if (filters != null) {
			for (JFilter filter : filters) {
				if (filter.getFilter().getFacetSelection() != null) {
					selections.add(filter.getFilter().getFacetSelection());
				}
			}
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode facetNode = (DefaultMutableTreeNode) root.getChildAt(i);
			String facetName = facetNode.getUserObject().toString();
			SearchFilter facet = null;
			for (int j = 0; facets != null && j < facets.length; j++) {
				if (facets[j] != null && facetName.equals(facets[j].getName())) {
					facet = facets[j];
				}
			}
			Enumeration<?> e = facetNode.breadthFirstEnumeration();
			while (e.hasMoreElements()) {
				CategoryNode node = (CategoryNode) ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
				node.count = 0;
				if (facet != null && facet.getItems() != null) {
					for (SearchFilterItem item : facet.getItems()) {
						if (node.name.equals(item.getItemName())) {
							node.count = item.getCount();
						}
					}
				}
				node.filtered = selections.contains(new FacetSelectionSO(facetName, node.name));
			}
		}
		treeModel.reload();
	}

	/**
	 * Chooses a category and tells the observers.
	 */
	public void select(TreePath path) {
		selectedPath = path;
		setChanged();
		notifyObservers(path);
	}

	/**
	 * @return the path chosen last
	 */
	public TreePath getSelectedPaths() {
		return selectedPath;
	}

	/**
	 * @return the name shown of the subcategory chosen last; <code>null</code> when none is, or
	 *         the root or a category is
	 */
	public String getSelectedComponent() {
		if (selectedPath == null || selectedPath.getPathCount() < 3) {
			return null;
		}
		return ((CategoryNode) ((DefaultMutableTreeNode) selectedPath.getLastPathComponent()).getUserObject()).getDisplayName();
	}
}
