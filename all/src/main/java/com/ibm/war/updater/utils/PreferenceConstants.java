package com.ibm.war.updater.utils;

/**
 * Constant definitions for plugin preference settings.
 * 
 */
public class PreferenceConstants {

	/*
	 * The location of the watched folder.
	 **/
	public static final String WATCHED_FOLDER_PATH = "watchedFolder";

}
