/*
 * Defines a fixed set of thirteen action constants, each pairing a numeric id with a message key
 * for its label; the private constructor keeps any other instances from being made. Ids 0 to 4
 * belong to library tasks, 5 to 8 to submission and 9 to 12 to bulk operations, and get maps an id
 * back to its shared constant. Several constants share a message key, such as the three add-asset
 * actions, so equal names do not mean equal actions; tasks compare actions by getId instead.
 */
package com.ibm.ram.repository.web.task;

import com.ibm.ram.repository.web.bundles.WebMessages;

/**
 * Enumerated types specifying the actions that a ITask can perform on a collection of a assets
 */
public class ActionType {
	
	/**
	 * Unique across all constants; this is the value that switch statements and isTaskAction
	 * compare.
	 */
	private int id;
	/**
	 * A key into WebMessages, not display text; it is resolved on each getName call.
	 */
	private String nlsNameKey;
	
	/**
	 * These int codes are the case labels in get and in the tasks' switch statements, so each must
	 * stay distinct and a compile-time constant.
	 */
	public static final int LIBRARY_ADD_ALL_SEARCH = 0;
	public static final int LIBRARY_ADD_ASSET = 1;
	public static final int LIBRARY_ADD_RELATED = 2;
	public static final int LIBRARY_CANCEL = 3;
	public static final int LIBRARY_VIEW = 4;
	
	public static final int SUBMIT_ADD_ALL_SEARCH = 5;
	public static final int SUBMIT_ADD_ASSET = 6;
	public static final int SUBMIT_CANCEL = 7;
	public static final int SUBMIT_VIEW = 8;
	
	public static final int BULK_OP_ADD_ALL_SEARCH = 9;
	public static final int BULK_OP_ADD_ASSET = 10;
	public static final int BULK_OP_CLOSE = 11;
	public static final int BULK_OP_VIEW = 12;

	/**
	 * Each constant is built from the matching code above, and get relies on that pairing: get(1)
	 * returns ACTION_LIBRARY_ADD_ASSET.
	 */
	public static final ActionType ACTION_LIBRARY_ADD_ALL_SEARCH = new ActionType(LIBRARY_ADD_ALL_SEARCH, "action_add_all_assets");
	public static final ActionType ACTION_LIBRARY_ADD_ASSET = new ActionType(LIBRARY_ADD_ASSET, "action_add_asset");
	public static final ActionType ACTION_LIBRARY_ADD_RELATED = new ActionType(LIBRARY_ADD_RELATED, "action_add_related_assets");
	public static final ActionType ACTION_LIBRARY_CANCEL = new ActionType(LIBRARY_CANCEL, "action_cancel_library");
	public static final ActionType ACTION_LIBRARY_VIEW = new ActionType(LIBRARY_VIEW, "action_view_library");
	
	public static final ActionType ACTION_SUBMIT_ADD_ALL_SEARCH = new ActionType(SUBMIT_ADD_ALL_SEARCH, "action_add_all_assets");
	public static final ActionType ACTION_SUBMIT_ADD_ASSET = new ActionType(SUBMIT_ADD_ASSET, "action_add_asset");
	public static final ActionType ACTION_SUBMIT_CANCEL = new ActionType(SUBMIT_CANCEL, "action_cancel");
	public static final ActionType ACTION_SUBMIT_VIEW = new ActionType(SUBMIT_VIEW, "action_view_summary");

	public static final ActionType ACTION_BULK_OP_ADD_ALL_SEARCH = new ActionType(BULK_OP_ADD_ALL_SEARCH, "action_add_all_assets");
	public static final ActionType ACTION_BULK_OP_ADD_ASSET = new ActionType(BULK_OP_ADD_ASSET, "action_add_asset");
	public static final ActionType ACTION_BULK_OP_CLOSE = new ActionType(BULK_OP_CLOSE, "action_close");
	public static final ActionType ACTION_BULK_OP_VIEW = new ActionType(BULK_OP_VIEW, "action_view_summary");
	
	/**
	 * Private ActionType constructor
	 *
	 * @param id
	 * @param nlsNameKey
	 */
	private ActionType(int id, String nlsNameKey) {
		this.id = id;
		this.nlsNameKey = nlsNameKey;
	}
	/**
	 * Get the ActionType ID
	 * 
	 * @return ActionType ID
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * Get the ActionType Name
	 * 
	 * @return the name of the action for the current locale 
	 */
	public String getName() {
		// Looks the key up on every call rather than caching the text.
		return WebMessages.getString(nlsNameKey);
	}	
	
	/**
	 * Returns the shared constant for an id, or null for any id outside 0 to 12; get(13) or
	 * get(-1) match no case and return null.
	 */
	public static ActionType get(int id) {
		ActionType returnVal = null;
		switch (id) {
		case LIBRARY_ADD_ALL_SEARCH: returnVal = ACTION_LIBRARY_ADD_ALL_SEARCH; break;
		case LIBRARY_ADD_ASSET: returnVal = ACTION_LIBRARY_ADD_ASSET; break;
		case LIBRARY_ADD_RELATED: returnVal = ACTION_LIBRARY_ADD_RELATED; break;
		case LIBRARY_CANCEL: returnVal = ACTION_LIBRARY_CANCEL; break;
		case LIBRARY_VIEW: returnVal = ACTION_LIBRARY_VIEW; break;
		
		case SUBMIT_ADD_ALL_SEARCH: returnVal = ACTION_SUBMIT_ADD_ALL_SEARCH; break;
		case SUBMIT_ADD_ASSET: returnVal = ACTION_SUBMIT_ADD_ASSET; break;
		case SUBMIT_CANCEL: returnVal = ACTION_SUBMIT_CANCEL; break;
		case SUBMIT_VIEW: returnVal = ACTION_SUBMIT_VIEW; break;

		case BULK_OP_ADD_ALL_SEARCH: returnVal = ACTION_BULK_OP_ADD_ALL_SEARCH; break;
		case BULK_OP_ADD_ASSET: returnVal = ACTION_BULK_OP_ADD_ASSET; break;
		case BULK_OP_CLOSE: returnVal = ACTION_BULK_OP_CLOSE; break;
		case BULK_OP_VIEW: returnVal = ACTION_BULK_OP_VIEW; break;
		}
		return returnVal;
	}
}
