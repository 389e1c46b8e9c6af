package com.ibm.ram.client;

import org.w3c.dom.Node;

/**
 * A viewlet (widget) of the home page of a community, as the overview.xml of the community's home
 * page asset holds it: a &lt;widget&gt; element with id, title and colspan attributes and the
 * content as text, inside the &lt;column&gt; (1 to 3) where it shows.
 */
public class RAMHomepageViewlet {

	private final RAMCommunity fCommunity;

	private String fId;

	private String fTitle;

	private String fColspan;

	private String fContent;

	private int fColumn = 2;

	private boolean fDirty;

	/**
	 * A viewlet not in the home page yet.
	 */
	RAMHomepageViewlet(RAMCommunity community) {
		fCommunity = community;
	}

	/**
	 * @param viewletNode the &lt;widget&gt; element of the viewlet
	 */
	RAMHomepageViewlet(Node viewletNode, RAMCommunity community) {
		fCommunity = community;
		fId = attribute(viewletNode, "id"); //$NON-NLS-1$
		fTitle = attribute(viewletNode, "title"); //$NON-NLS-1$
		fColspan = attribute(viewletNode, "colspan"); //$NON-NLS-1$
		fContent = viewletNode.getFirstChild() == null ? null : viewletNode.getFirstChild().getNodeValue();
		Node column = viewletNode.getParentNode();
		if (column != null && "column".equals(column.getNodeName())) { //$NON-NLS-1$
			int index = 1;
			for (Node n = column.getPreviousSibling(); n != null; n = n.getPreviousSibling()) {
				if ("column".equals(n.getNodeName())) { //$NON-NLS-1$
					index++;
				}
			}
			fColumn = index;
		}
	}

	private static String attribute(Node node, String name) {
		Node attribute = node.getAttributes() == null ? null : node.getAttributes().getNamedItem(name);
		return attribute == null ? null : attribute.getNodeValue();
	}

	public String getId() {
		return fId;
	}

	public void setId(String id) {
		fId = id;
		setDirty();
	}

	public String getTitle() {
		return fTitle;
	}

	public void setTitle(String title) {
		fTitle = title;
		setDirty();
	}

	public String getColspan() {
		return fColspan;
	}

	public void setColspan(String colspan) {
		fColspan = colspan;
		setDirty();
	}

	public String getContent() {
		return fContent;
	}

	public void setContent(String content) {
		fContent = content;
		setDirty();
	}

	/**
	 * @return the column of the home page, 1 to 3
	 */
	public int getColumn() {
		return fColumn;
	}

	public void setColumn(int column) {
		fColumn = column;
		setDirty();
	}

	/**
	 * @return true when the viewlet changed since it was read
	 */
	public boolean isDirty() {
		return fDirty;
	}

	private void setDirty() {
		fDirty = true;
		fCommunity.setDirty(true);
	}
}
