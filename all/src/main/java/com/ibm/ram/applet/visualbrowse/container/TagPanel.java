package com.ibm.ram.applet.visualbrowse.container;

import com.ibm.ram.applet.visualbrowse.controller.CanvasController;
import com.ibm.ram.applet.visualbrowse.model.FacetModel;
import com.ibm.ram.applet.visualbrowse.swing.JURL;
import com.ibm.ram.common.data.SearchFilter;
import com.ibm.ram.common.data.SearchFilterItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A cloud of the items of a facet: the more assets an item has, the larger its text. Clicking an
 * item filters the search by it.
 */
public class TagPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final float MIN_SIZE = 10f;
	private static final float MAX_SIZE = 22f;

	/**
	 * @param tags
	 *            the facet with its items, or <code>null</code> for none
	 * @param model
	 *            the facet section the cloud belongs to
	 */
	public TagPanel(SearchFilter tags, final CanvasController controller, FacetModel model) {
		super(new FlowLayout(FlowLayout.LEFT, 6, 2));
		setBackground(Color.white);
		setBorder(BorderFactory.createTitledBorder(model.getTitle()));
		if (tags == null || tags.getItems() == null) {
			return;
		}
		int max = 1;
		for (SearchFilterItem item : tags.getItems()) {
			max = Math.max(max, item.getCount());
		}
		for (SearchFilterItem item : tags.getItems()) {
			final JURL url = new JURL(item.getDisplayName(), null, item, false, false);
			url.setFont(url.getFont().deriveFont(MIN_SIZE + (MAX_SIZE - MIN_SIZE) * item.getCount() / max));
			url.setToolTipText(String.valueOf(item.getCount()));
			url.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					controller.addFacetFilter((SearchFilterItem) url.getData());
				}
			});
			add(url);
		}
	}

	/**
	 * As wide as the space it is in, as high as its items wrapped to that width take.
	 */
	@Override
	public Dimension getPreferredSize() {
		int width = getParent() != null && getParent().getWidth() > 0 ? getParent().getWidth() : 300;
		int x = 0, y = 0, rowHeight = 0;
		for (Component c : getComponents()) {
			Dimension d = c.getPreferredSize();
			if (x > 0 && x + d.width + 6 > width - 20) {
				x = 0;
				y += rowHeight + 2;
				rowHeight = 0;
			}
			x += d.width + 6;
			rowHeight = Math.max(rowHeight, d.height);
		}
		return new Dimension(width, y + rowHeight + 30);
	}
}
