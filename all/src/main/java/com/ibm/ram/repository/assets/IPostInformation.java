package com.ibm.ram.repository.assets;

/**
 * A forum, topic or post of a discussion found by a search.
 */
public interface IPostInformation {

	String getForumId();

	String getTopicId();

	String getPostId();

	String getType();

	/**
	 * @return the message to show for the match
	 */
	String getDisplayMessage();

	String getTopicName();

	String getForumName();

	boolean isTopic();

	boolean isForum();

	boolean isPost();
}
