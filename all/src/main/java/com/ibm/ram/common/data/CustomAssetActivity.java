package com.ibm.ram.common.data;

/**
 * An activity a client records on an asset: a label with an optional description and number.
 */
public class CustomAssetActivity extends AssetActivity {

	private static final long serialVersionUID = 1L;

	private String label;
	private String description;
	private long numberData;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getNumberData() {
		return numberData;
	}

	public void setNumberData(long numberData) {
		this.numberData = numberData;
	}

}
