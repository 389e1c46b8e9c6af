package com.ibm.ram.internal.common.data;

import java.io.Serializable;

/**
 * A saved visual browse canvas: its name, a thumbnail picture and the canvas as JSON (a
 * {@link VisualBrowseCanvasSO}).
 */
public class VisualBrowseFavoriteSO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The ID of the stored favorite. */
	private int id;

	private String name;

	/** The picture of the canvas (PNG). */
	private byte[] thumbnail;

	/** The canvas, a VisualBrowseCanvasSO written by JsonUtil. */
	private String canvasData;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getCanvasData() {
		return canvasData;
	}

	public void setCanvasData(String canvasData) {
		this.canvasData = canvasData;
	}
}
