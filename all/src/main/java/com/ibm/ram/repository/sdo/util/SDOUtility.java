package com.ibm.ram.repository.sdo.util;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.status.JobStatusLocal;
import com.ibm.ram.rtc.access.Handle;
import com.ibm.ram.rtc.access.JCProjectArea;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;

import java.util.Locale;

/**
 * A utility class for SDO objects
 */
public class SDOUtility {
	/** Do not use this constructor */
	private SDOUtility() {
	}

	/**
	 * Looks up the translated version of a user name
	 * 
	 * @param user
	 *            the user
	 * @param l
	 *            the locale to use
	 * @return the translated user name
	 */
	public static String getTranslatedUserName(User user, Locale l) {
		// first look up in the properties file
		AbstractMessages.Translate translate = getTranslateForUserName(user);
		// not found in the properties file, just return the name
		// stored in the repository
		return translate == null ? user.getName() : translate.getString(l);
	}

	/**
	 * Looks up the translate for the name of the user, if any
	 * 
	 * @param user
	 *            the user whose name is to be translated
	 * @return a translate object for the user name, or <code>null</code>
	 *         if untranslated
	 */
	public static AbstractMessages.Translate getTranslateForUserName(User user) {
		return getTranslateForName(user.getName());
	}
	
	/**
	 * Looks up the translate for a given name
	 * @param name the name to translate
	 * @return a translate object for the name, or <code>null</code>
	 */
	public static AbstractMessages.Translate getTranslateForName(String name) {
		// A seeded name "%nls.<key> <name>" reads as the core message <key>, as JobStatusLocal reads a status.
		if (name != null && name.startsWith(JobStatusLocal.STATUS_MSG_KEY_PREFIX)) {
			name = name.substring(JobStatusLocal.STATUS_MSG_KEY_PREFIX.length()).split(" ")[0]; //$NON-NLS-1$
		}
		return AbstractMessages.getTranslateForString(name, CoreMessages.class);
	
	}
	
	/**
	 * Looks up the translated version of an object's name
	 * 
	 * @param name
	 *            the name
	 * @param l
	 *            the locale to use
	 * @return the translated name
	 */
	public static String getTranslatedName(String name, Locale l) {
		// first look up in the properties file
		AbstractMessages.Translate translate = getTranslateForName(name);
		// not found in the properties file, just return the name
		// stored in the repository
		return translate == null ? name : translate.getString(l);
	}
	
	/**
	 * Looks up the translated version of a user group name
	 * 
	 * @param usergroup
	 *            the user group
	 * @param l
	 *            the locale to use
	 * @return the translated user group name
	 */
	public static String getTranslatedUserGroupName(UserGroup usergroup, Locale l) {
		// first look up in the properties file
		AbstractMessages.Translate translate = getTranslateForUserGroupName(usergroup);
		// not found in the properties file, just return the name
		// stored in the repository
		return translate == null ? usergroup.getName() : translate.getString(l);
	}

	/**
	 * Looks up the translate for the name of the user group, if any
	 * 
	 * @param usergroup
	 *            the group whose name is to be translated
	 * @return a translate object for the user group name, or <code>null</code>
	 *         if untranslated
	 */
	public static AbstractMessages.Translate getTranslateForUserGroupName(UserGroup usergroup) {
		return AbstractMessages.getTranslateForString(usergroup.getName(),
				CoreMessages.class);
	}

	public static String getStateDisplayName(State state) {
		// States with the legacy or an empty workflow id show their stored name rather than the
		// id-based name.
		if (Utilities.LEGACY_WFID.equals(state.getJazzWorkflowId()) || UtilitiesCommon.isEmptyString(state.getJazzWorkflowId())) {
			return state.getName();
		}
		
		return getStateDisplayName(state.getJazzWorkflowId(), state.getJazzStateId());		
	}

	public static String getStateDisplayName(String workflowId, String stateId) {
		if (UtilitiesCommon.isEmptyString(workflowId) || UtilitiesCommon.isEmptyString(stateId)) {
			// A missing workflow or state id skips any lookup; the result is never null, since a
			// null state id becomes "".
			return stateId != null ? stateId : "";
		}
		
		if (Utilities.LEGACY_WFID.equals(workflowId)) {
			// Legacy workflow ids are never looked up in RTC; the id itself is the name, with
			// underscores as spaces, so "IN_REVIEW" shows as "IN REVIEW".
			return stateId.replace('_', ' ');
		}

		// Any failure to reach RTC or find the state falls back to the raw state id, so a display
		// name is always returned and none of these exceptions reach the caller.
		try {
			JazzClient jazzClient = JazzClient.getInstance();
			return jazzClient.getStateName(getProjectHandle(), workflowId,
					stateId);
		} catch (IllegalStateException e) {
			// This also catches the IllegalStateException that getProjectHandle throws when the
			// RTC connection check fails.
			return stateId;
		} catch (JazzClientException e) {
			return stateId;
		} catch (NotFoundException e) {
			return stateId;
		}
	}
	private static Handle<JCProjectArea> getProjectHandle()
			throws IllegalStateException {
		try {
			// see if it works
			if (!ConfigurationManager.getInstance().isRTCConnectionSuccesful(
					false)) {
				throw new IllegalStateException(
						"Cannot connect to internal RTC",
						ConfigurationManager.getInstance()
								.getLastConnectRTCError());
			}
			Handle<JCProjectArea> projectHandle = JazzClient.getInstance()
					.createHandle(
							ConfigurationManager.getInstance().getProperty(
									"com.ibm.ram.rtc.projecthande"));
			return projectHandle;
		} catch (JazzClientException e) {
			// Client errors become IllegalStateException, so getStateDisplayName catches one type
			// for every connection failure.
			throw new IllegalStateException("Error connecting to internal RTC",
					e);
		}

	}
}
