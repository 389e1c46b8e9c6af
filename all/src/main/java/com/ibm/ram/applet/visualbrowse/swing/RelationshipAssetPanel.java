package com.ibm.ram.applet.visualbrowse.swing;

import com.ibm.ram.client.RAMCredentials;
import com.ibm.ram.internal.common.data.SearchAssetInformationSO;
import com.ibm.ram.internal.common.data.SearchRelationshipInformationSO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The relationships of an asset as a tree: a node for each relationship type, with the related
 * assets under it.
 */
public class RelationshipAssetPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * @param serverURL
	 *            the server of the asset
	 * @param creds
	 *            the user's credentials on the server; the relationships come with the asset, so
	 *            the server is not asked
	 */
	public RelationshipAssetPanel(SearchAssetInformationSO root, URL serverURL, RAMCredentials creds) {
		super(new BorderLayout());
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root.getName() + " " + root.getIdentification().getVersion()); //$NON-NLS-1$
		Map<String, DefaultMutableTreeNode> types = new LinkedHashMap<String, DefaultMutableTreeNode>();
		for (SearchRelationshipInformationSO rel : root.getRelationshipInformation()) {
			DefaultMutableTreeNode type = types.get(rel.getDisplayRelationshipType());
			if (type == null) {
				type = new DefaultMutableTreeNode(rel.getDisplayRelationshipType());
				types.put(rel.getDisplayRelationshipType(), type);
				rootNode.add(type);
			}
			type.add(new DefaultMutableTreeNode(rel.getRelatedAssetId() + " " + rel.getRelatedAssetVersion())); //$NON-NLS-1$
		}
		JTree tree = new JTree(rootNode);
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		add(new JScrollPane(tree), BorderLayout.CENTER);
		setPreferredSize(new Dimension(400, 300));
	}
}
