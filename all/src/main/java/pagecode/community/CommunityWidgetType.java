/*
 * Defines the fixed set of community page widget kinds as an EMF enumerator. Each kind pairs an
 * int code with a short name, and the static literals, the array, the list and get all expose the
 * same seven instances. Display names and descriptions come from the message bundle, keyed by the
 * int code, and two of the kinds resolve an image path.
 */
package pagecode.community;

import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;

/**
 * This is the model class for the different type of widgets currently supported
 * by the Community page.
 */
public class CommunityWidgetType extends AbstractEnumerator {
	/**
	 * Codes run from 0 to 6 with no gaps. get switches on them and the bundle keys are built from
	 * them, so changing a code changes which bundle entry is shown.
	 */
	public static final int CUSTOM = 0;

	public static final int ADMINISTRATORS = 1;

	public static final int TAGS = 2;

	public static final int YOUR_ROLES = 3;

	public static final int POPULAR_ASSET_DOWNLOAD = 4;

	public static final int RECENT_ASSET_SUBMIT = 5;

	public static final int RECENT_FORUM_UPDATES = 6;

	public static final CommunityWidgetType CUSTOM_LITERAL = new CommunityWidgetType(
			CUSTOM, "custom");

	public static final CommunityWidgetType ADMINISTRATORS_LITERAL = new CommunityWidgetType(
			ADMINISTRATORS, "administrators");

	public static final CommunityWidgetType TAGS_LITERAL = new CommunityWidgetType(
			TAGS, "tags");

	public static final CommunityWidgetType YOUR_ROLES_LITERAL = new CommunityWidgetType(
			YOUR_ROLES, "your_roles");

	public static final CommunityWidgetType POPULAR_ASSET_DOWNLOAD_LITERAL = new CommunityWidgetType(
			POPULAR_ASSET_DOWNLOAD, "pop_downloads");

	public static final CommunityWidgetType RECENT_ASSET_SUBMIT_LITERAL = new CommunityWidgetType(
			RECENT_ASSET_SUBMIT, "recent_submit");

	public static final CommunityWidgetType RECENT_FORUM_UPDATE_LITERAL = new CommunityWidgetType(
			RECENT_FORUM_UPDATES, "recent_forum");

	/**
	 * Listed in code order, so each literal's index equals its value. EditSection builds its type
	 * choices from VALUES in this order, using getName as the label.
	 */
	public static final CommunityWidgetType[] VALUES_ARRAY = new CommunityWidgetType[] {
			CUSTOM_LITERAL, ADMINISTRATORS_LITERAL, TAGS_LITERAL,
			YOUR_ROLES_LITERAL, POPULAR_ASSET_DOWNLOAD_LITERAL,
			RECENT_ASSET_SUBMIT_LITERAL, RECENT_FORUM_UPDATE_LITERAL, };

	public static final List VALUES = Collections.unmodifiableList(Arrays
			.asList(VALUES_ARRAY));

	/**
	 * Returns the shared literal for a code, or null for any value outside 0 to 6, so callers must
	 * check the result.
	 */
	public static CommunityWidgetType get(int value) {
		switch (value) {
		case CUSTOM:
			return CUSTOM_LITERAL;
		case ADMINISTRATORS:
			return ADMINISTRATORS_LITERAL;
		case TAGS:
			return TAGS_LITERAL;
		case YOUR_ROLES:
			return YOUR_ROLES_LITERAL;
		case POPULAR_ASSET_DOWNLOAD:
			return POPULAR_ASSET_DOWNLOAD_LITERAL;
		case RECENT_ASSET_SUBMIT:
			return RECENT_ASSET_SUBMIT_LITERAL;
		case RECENT_FORUM_UPDATES:
			return RECENT_FORUM_UPDATE_LITERAL;
		default:
			return null;
		}

	}

	protected CommunityWidgetType(int value, String name) {
		super(value, name);
	}

	/**
	 * For TAGS (value 2) this looks up the key community_widget_2.
	 */
	public String getDisplayName() {
		return WebMessages.getString("community_widget_" + getValue());
	}

	/**
	 * Uses the same key as getDisplayName with a suffix, e.g. community_widget_2_description for
	 * TAGS.
	 */
	public String getDescription() {
		return WebMessages.getString("community_widget_" + getValue()
				+ "_description");
	}

	/**
	 * Only TAGS and YOUR_ROLES resolve an image from the registry; every other kind yields null.
	 */
	public String getImagePath() {
		String imagePath = null;
		switch (getValue()) {
		case CUSTOM: {
			imagePath = null;
		}
			break;

		case ADMINISTRATORS: {
			imagePath = null;
		}
			break;
		case TAGS: {
			imagePath = RAMImageRegistry.getImagePath(38);
		}
			break;

		case YOUR_ROLES: {
			imagePath = RAMImageRegistry
					.getImagePath(2);
		}
			break;
		case POPULAR_ASSET_DOWNLOAD: {
			imagePath = null;
		}
			break;
		case RECENT_ASSET_SUBMIT: {
			imagePath = null;
		}
			break;
		case RECENT_FORUM_UPDATES: {
			imagePath = null;
		}
			break;

		}

		return imagePath;
	}

}
