package com.ibm.ram.applet.visualbrowse.model;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The colour of each asset type on the canvas. A type gets the next colour of the palette when
 * first shown; a favorite keeps the colours it was saved with.
 */
public class TypeLegend {

	private static final Color[] PALETTE = { new Color(0x4f, 0x81, 0xbd), new Color(0xc0, 0x50, 0x4d), new Color(0x9b, 0xbb, 0x59),
			new Color(0x80, 0x64, 0xa2), new Color(0x4b, 0xac, 0xc6), new Color(0xf7, 0x96, 0x46), new Color(0x2c, 0x4d, 0x75),
			new Color(0x77, 0x2c, 0x2a), new Color(0x5f, 0x75, 0x30), new Color(0x27, 0x6a, 0x7c) };

	private static final Map<String, Color> typeColors = new LinkedHashMap<String, Color>();

	/**
	 * @return the colour of the type, given one if it has none yet
	 */
	public static synchronized Color getColor(String typeName) {
		Color color = typeColors.get(typeName);
		if (color == null) {
			color = PALETTE[typeColors.size() % PALETTE.length];
			typeColors.put(typeName, color);
		}
		return color;
	}

	/**
	 * @return the types shown so far, with their colours
	 */
	public static synchronized Map<String, Color> getTypeColors() {
		return new LinkedHashMap<String, Color>(typeColors);
	}

	/**
	 * @return the colours as RGB values, by type name, for a favorite
	 */
	public static synchronized Map<String, Integer> getSerializableTypeColorMap() {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		for (Map.Entry<String, Color> e : typeColors.entrySet()) {
			map.put(e.getKey(), e.getValue().getRGB());
		}
		return map;
	}

	/**
	 * Takes the colours of a favorite.
	 */
	public static synchronized void setSerializableTypeColorMap(Map<String, Integer> map) {
		typeColors.clear();
		for (Map.Entry<String, Integer> e : map.entrySet()) {
			typeColors.put(e.getKey(), new Color(e.getValue()));
		}
	}
}
