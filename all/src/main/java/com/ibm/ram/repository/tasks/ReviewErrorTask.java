/*
 * Task that links to the assetReview page for the asset named in its task key; the URL is built
 * once and cached.
 */
package com.ibm.ram.repository.tasks;

import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ToDo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReviewErrorTask extends TODOObject {

	private String url;

    /*
     * Regex pattern used to extract the asset guid and version from the task key.
     */
	private final Pattern PARAMS = Pattern.compile(".*guid\\=(.+)&v\\=(.+)"); //$NON-NLS-1$
	
	ReviewErrorTask(ToDo todo) {
		super(todo);
	}

	@Override
	public String getTitle() {
		return CoreMessages.getString("task.title.review.error"); //$NON-NLS-1$
	}
	
	@Override
	public String getActionLinkLabel() {
        return CoreMessages.getString("task.complete.link.review.error");
	}

	@Override
	public String getActionLinkURL() {
		if (url == null) {
			// The pattern must match the whole key and is greedy: for the key "x&guid=A1&v=2.0",
			// group 1 is "A1" and group 2 is "2.0".
			Matcher params = PARAMS.matcher(getTaskKey());

			StringBuilder problemLink = new StringBuilder();
			problemLink.append(IRepositoryAccess.FACTORY.getInstance().getServer());

			problemLink.append("assetDetail/assetReview.faces"); //$NON-NLS-1$

			// If the key does not match, the URL is the server and page alone, with no query
			// parameters.
			if (params.matches()) {
				String guid = params.group(1);
				String version = params.group(2);

                // Passing true marks guid as the first parameter, and v follows it.
                Utilities.appendQueryParm("guid", guid, true, problemLink); //$NON-NLS-1$

                Utilities.appendQueryParm("v", version, false, problemLink); //$NON-NLS-1$

				url = problemLink.toString();
			}

			url = problemLink.toString();
		}

		return url;
	}
	
	@Override
	public String getActionType() {
		return "ACTION_TYPE_URL";
	}

}
