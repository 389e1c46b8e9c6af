/*
 * Exposes one forum search document as post information. Each field is read from the document the
 * first time its getter is called and kept for later calls. Only the first text query is used,
 * split into words for the display message.
 */
package com.ibm.ram.repository.assets;

import com.ibm.fsearch.Doc;
import com.ibm.ram.internal.common.util.Utilities;

import java.util.List;

public class SearchPostInformation implements IPostInformation {

	private Doc doc;
	public String forumId; // fid
	private String topicId; // tid
	private String postId; // pid
	private String type; // type
	private String displayMessage;
	private String forumName; // forum
	private String topicName; // storedTitle
	private String[] textQueries;


	public SearchPostInformation(Doc doc, List textQueries) {
	
	this.doc = doc;
	
	// textQueries must be non-null; its first entry is split at every whitespace character or
	// ideographic space (U+3000), so "a b" gives {"a", "b"}.
	if (textQueries.size() != 0)
		this.textQueries = ((String)textQueries.get(0)).split("\\s|\u3000"); //$NON-NLS-1$
	else
		this.textQueries = new String[0];	
	}
	
	public String getForumId() {
		// A field missing from the document stays null, so it is looked up again on every call.
		if (forumId == null)
			this.forumId = doc.getField("fid"); //$NON-NLS-1$
		return forumId;
	}

	public String getTopicId() {
		if (topicId == null)
			this.topicId = doc.getField("tid"); //$NON-NLS-1$
		return topicId;
	}

	public String getPostId() {
		if (postId == null)
			this.postId = doc.getField("pid"); //$NON-NLS-1$
		return postId;
	}

	public String getType() {
		if (type == null)
			this.type = doc.getField("type"); //$NON-NLS-1$
		return type;
	}

	public String getDisplayMessage() {
		if (displayMessage == null) {
			// Built once from the query words and the document's postText field, with the bold
			// tags and fixed numbers passed to Utilities.getSnip.
			this.displayMessage = Utilities.getSnip(this.textQueries, 
										       doc.getField("postText"), //$NON-NLS-1$
										       "<b>", //$NON-NLS-1$
										       "</b>", //$NON-NLS-1$
										       10, 10, true, 75);
		}
		return displayMessage;
	}

	public String getTopicName() {
		if (topicName == null)
			this.topicName = doc.getField("storedTitle"); //$NON-NLS-1$
		return topicName;
	}

	public String getForumName() {
		if (forumName == null)
			this.forumName = doc.getField("forum"); //$NON-NLS-1$
		return forumName;
	}
	
	public boolean isTopic() {
		// Each type check needs a non-null type field, since equals is called on it directly.
		return getType().equals("t"); //$NON-NLS-1$
	}
	
	public boolean isForum() {
		return getType().equals("f"); //$NON-NLS-1$
	}

	public boolean isPost() {
		return getType().equals("p"); //$NON-NLS-1$
	}

}
