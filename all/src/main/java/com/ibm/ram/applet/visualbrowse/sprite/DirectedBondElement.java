package com.ibm.ram.applet.visualbrowse.sprite;

import com.ibm.ram.applet.common.model.AbstractCanvasModel;
import com.ibm.ram.internal.common.data.SearchRelationshipInformationSO;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A bond drawn while walking the chosen relationship types of an asset: an arrow for each chosen
 * relationship between the two assets, labelled with the types. Each asset has a map of the types
 * chosen for it, counting the directed bonds that show each type at that asset; the bond keeps
 * those counts as it gains and loses types.
 */
public class DirectedBondElement extends BondElement {

	private static final Color DIRECTED_BOND_COLOR = new Color(0x4f, 0x81, 0xbd);

	/**
	 * The relationship types shown, seen from element A.
	 */
	private final Set<InOutRelationType> relations = new LinkedHashSet<InOutRelationType>();

	/**
	 * @param mapA
	 *            the types chosen for asset A, with their counts
	 * @param mapB
	 *            the types chosen for asset B, with their counts
	 * @param fromA
	 *            whether the types chosen for A are shown
	 * @param fromB
	 *            whether the types chosen for B are shown
	 */
	public DirectedBondElement(ExplorerAssetElement elementA, ExplorerAssetElement elementB, Map<InOutRelationType, Integer> mapA,
			Map<InOutRelationType, Integer> mapB, boolean fromA, boolean fromB) {
		super(ElementTypes.DIRECTED_BOND, elementA, elementB);
		Set<InOutRelationType> chosen = new LinkedHashSet<InOutRelationType>();
		if (fromA && mapA != null) {
			chosen.addAll(mapA.keySet());
		}
		if (fromB && mapB != null) {
			for (InOutRelationType r : mapB.keySet()) {
				chosen.add(r.flip());
			}
		}
		addRelations(chosen, mapA, mapB);
	}

	/**
	 * @return the types of the relationships between the two assets, seen from A
	 */
	private Set<InOutRelationType> getLinkTypes() {
		ExplorerAssetElement a = (ExplorerAssetElement) getElementA();
		ExplorerAssetElement b = (ExplorerAssetElement) getElementB();
		Set<InOutRelationType> types = new LinkedHashSet<InOutRelationType>();
		for (SearchRelationshipInformationSO rel : a.getInfo().getRelationshipInformation()) {
			if (isRelatedTo(rel, b)) {
				types.add(new InOutRelationType(rel.getRelationshipType(), rel.getDisplayRelationshipType(), InOutRelationType.OUTGOING));
				types.add(new InOutRelationType(rel.getReverseRelationshipType(), rel.getDisplayReverseRelationshipType(),
						InOutRelationType.INCOMING));
			}
		}
		for (SearchRelationshipInformationSO rel : b.getInfo().getRelationshipInformation()) {
			if (isRelatedTo(rel, a)) {
				types.add(new InOutRelationType(rel.getRelationshipType(), rel.getDisplayRelationshipType(), InOutRelationType.INCOMING));
				types.add(new InOutRelationType(rel.getReverseRelationshipType(), rel.getDisplayReverseRelationshipType(),
						InOutRelationType.OUTGOING));
			}
		}
		return types;
	}

	private static boolean isRelatedTo(SearchRelationshipInformationSO rel, ExplorerAssetElement asset) {
		return String.valueOf(rel.getRelatedAssetId()).equals(asset.getInfo().getIdentification().getGUID())
				&& String.valueOf(rel.getRelatedAssetVersion()).equals(asset.getInfo().getIdentification().getVersion());
	}

	/**
	 * Shows the chosen types (seen from A) that link the assets and are not shown yet, counting them
	 * in both maps.
	 */
	private void addRelations(Set<InOutRelationType> chosen, Map<InOutRelationType, Integer> mapA, Map<InOutRelationType, Integer> mapB) {
		for (InOutRelationType r : getLinkTypes()) {
			if (chosen.contains(r) && relations.add(r)) {
				count(mapA, r, 1, true);
				count(mapB, r.flip(), 1, true);
			}
		}
	}

	private static void count(Map<InOutRelationType, Integer> map, InOutRelationType r, int delta, boolean keep) {
		if (map != null) {
			Integer old = map.get(r);
			int value = (old == null ? 0 : old.intValue()) + delta;
			if (value <= 0 && !keep) {
				map.remove(r);
			} else {
				map.put(r, Integer.valueOf(delta < 0 ? Math.max(value, 0) : value));
			}
		}
	}

	/**
	 * Shows the types newly chosen for one of the assets.
	 * 
	 * @param relationOption
	 *            the types chosen for the asset the walk is at
	 * @param otherMap
	 *            the types of the other asset of the bond
	 * @param walkAtB
	 *            whether the walk is at asset B
	 */
	public void updateRelationMap(Map<InOutRelationType, Integer> relationOption, Map<InOutRelationType, Integer> otherMap, boolean walkAtB) {
		Set<InOutRelationType> chosen = new LinkedHashSet<InOutRelationType>();
		for (InOutRelationType r : relationOption.keySet()) {
			chosen.add(walkAtB ? r.flip() : r);
		}
		if (walkAtB) {
			addRelations(chosen, otherMap, relationOption);
		} else {
			addRelations(chosen, relationOption, otherMap);
		}
	}

	/**
	 * The bond is deleted: its types stop being counted.
	 * 
	 * @param keepA
	 *            whether the types of A stay chosen when no bond shows them any more
	 * @param keepB
	 *            whether the types of B stay chosen when no bond shows them any more
	 */
	public void updateRelationMapWhenDeleteDirectedBond(boolean keepA, boolean keepB, Map<InOutRelationType, Integer> mapA,
			Map<InOutRelationType, Integer> mapB) {
		for (InOutRelationType r : relations) {
			count(mapA, r, -1, keepA);
			count(mapB, r.flip(), -1, keepB);
		}
		relations.clear();
	}

	/**
	 * Types are no longer chosen for the asset the walk is at: the bond stops showing them, and the
	 * other asset stops counting them.
	 * 
	 * @param deletedMap
	 *            the types no longer chosen, seen from the asset the walk is at
	 * @param walkAtA
	 *            whether the walk is at asset A
	 */
	public void updateRelationMapWhenDeleteDirectedBond(Map<InOutRelationType, Integer> mapA, Map<InOutRelationType, Integer> mapB,
			Map<InOutRelationType, Integer> deletedMap, boolean walkAtA) {
		for (InOutRelationType r : new LinkedHashSet<InOutRelationType>(relations)) {
			if (deletedMap.containsKey(walkAtA ? r : r.flip())) {
				relations.remove(r);
				if (walkAtA) {
					count(mapB, r.flip(), -1, false);
				} else {
					count(mapA, r, -1, false);
				}
			}
		}
	}

	/**
	 * @return whether the bond still shows a relationship
	 */
	public boolean hasRelation() {
		return !relations.isEmpty();
	}

	@Override
	protected void drawImage(Graphics2D g) {
		if (AbstractCanvasModel.isHideRelationships() || relations.isEmpty()) {
			return;
		}
		Line2D line = getLine();
		g.setColor(DIRECTED_BOND_COLOR);
		g.setStroke(new BasicStroke(1.5f));
		g.draw(line);
		StringBuilder label = new StringBuilder();
		for (InOutRelationType r : relations) {
			// an outgoing type points from A to B
			if (r.getType() == InOutRelationType.OUTGOING) {
				drawArrowHead(g, line.getX1(), line.getY1(), line.getX2(), line.getY2(), getElementB().getScalledWidth() / 2);
			} else {
				drawArrowHead(g, line.getX2(), line.getY2(), line.getX1(), line.getY1(), getElementA().getScalledWidth() / 2);
			}
			if (label.length() > 0) {
				label.append(", "); //$NON-NLS-1$
			}
			label.append(r.getDisplayRelationName());
		}
		g.drawString(label.toString(), (float) (line.getX1() + line.getX2()) / 2 + 4, (float) (line.getY1() + line.getY2()) / 2 - 4);
	}

	/**
	 * Draws the head short of the centre of the sprite it points at, at its border across.
	 */
	private static void drawArrowHead(Graphics2D g, double x1, double y1, double x2, double y2, double inset) {
		double angle = Math.atan2(y2 - y1, x2 - x1);
		double length = Math.hypot(x2 - x1, y2 - y1);
		double d = Math.min(inset, length / 2);
		double tipX = x2 - d * Math.cos(angle), tipY = y2 - d * Math.sin(angle);
		for (double side : new double[] { -0.4, 0.4 }) {
			g.draw(new Line2D.Double(tipX, tipY, tipX - 10 * Math.cos(angle + side), tipY - 10 * Math.sin(angle + side)));
		}
	}
}
