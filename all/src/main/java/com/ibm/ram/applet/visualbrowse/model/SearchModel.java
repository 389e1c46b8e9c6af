package com.ibm.ram.applet.visualbrowse.model;

import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.internal.common.data.SearchAssetInformationSO;

import java.util.Observable;

/**
 * The assets of the result table, whether each is on the canvas, and the asset or user they are
 * related to. Ticking an asset's box tells the observers with an {@link ExplorerCheckboxValue}.
 */
public class SearchModel extends Observable {

	private SearchAssetInformationSO[] results = new SearchAssetInformationSO[0];

	private boolean[] onCanvas = new boolean[0];

	private SearchAssetInformationSO relatedAsset;

	private UserInformation user;

	/**
	 * An asset put on or taken off the canvas from the result table.
	 */
	public static class ExplorerCheckboxValue {

		private final SearchAssetInformationSO assetInformation;

		private final boolean onCanvas;

		public ExplorerCheckboxValue(SearchAssetInformationSO assetInformation, boolean onCanvas) {
			this.assetInformation = assetInformation;
			this.onCanvas = onCanvas;
		}

		public SearchAssetInformationSO getAssetInformation() {
			return assetInformation;
		}

		public boolean isOnCanvas() {
			return onCanvas;
		}
	}

	/**
	 * @param results
	 *            the assets found
	 * @param onCanvas
	 *            for each asset, whether it is on the canvas
	 * @param relatedAsset
	 *            the asset the results are related to, or <code>null</code>
	 * @param user
	 *            the user who owns the results, or <code>null</code>
	 */
	public void setResults(SearchAssetInformationSO[] results, boolean[] onCanvas, SearchAssetInformationSO relatedAsset, UserInformation user) {
		this.results = results != null ? results : new SearchAssetInformationSO[0];
		this.onCanvas = onCanvas;
		this.relatedAsset = relatedAsset;
		this.user = user;
		setChanged();
		notifyObservers();
	}

	public void clearResultTable() {
		setResults(null, new boolean[0], null, null);
	}

	public SearchAssetInformationSO[] getResults() {
		return results;
	}

	public boolean isOnCanvas(int row) {
		return row < onCanvas.length && onCanvas[row];
	}

	/**
	 * Puts an asset of the table on the canvas or takes it off.
	 */
	public void setOnCanvas(int row, boolean value) {
		onCanvas[row] = value;
		setChanged();
		notifyObservers(new ExplorerCheckboxValue(results[row], value));
	}

	public SearchAssetInformationSO getRelatedAsset() {
		return relatedAsset;
	}

	public UserInformation getUser() {
		return user;
	}
}
