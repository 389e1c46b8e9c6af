package pagecode.myAssets;

import com.ibm.ram.repository.assets.IPostInformation;
import com.ibm.ram.repository.assets.SearchPostInformation;

/**
 * Wrapper for a <code>SearchPostInformation</code> object.
 */
public class PostUIWrapper implements IPostInformation {

	/**
	 * Every getter reads through to this post on each call, so the wrapper adds no state of its
	 * own.
	 */
	private SearchPostInformation searchPost;

	/**
	 * The post is stored as given; a null post makes every getter throw NullPointerException.
	 */
	public PostUIWrapper(SearchPostInformation post) {
		searchPost = post;
	}

	
	/**
	 * @return Returns the displayMessage.
	 */
	public String getDisplayMessage() {
		return searchPost.getDisplayMessage();
	}
	/**
	 * @return Returns the forumId.
	 */
	public String getForumId() {
		return searchPost.getForumId();
	}
	/**
	 * @return Returns the topicId.
	 */
	public String getTopicId() {
		return searchPost.getTopicId();
	}
	/**
	 * @return Returns the postId.
	 */
	public String getPostId() {
		return searchPost.getPostId();
	}
	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return searchPost.getType();
	}
	/**
	 * @return Returns whether this is a topic post.
	 */
	public boolean isTopic() {
		return searchPost.isTopic();
	}
	/**
	 * @return Returns whether this is a forum post.
	 */
	public boolean isForum() {
		return searchPost.isForum();
	}
	/**
	 * @return Returns whether this is a post.
	 */
	public boolean isPost() {
		return searchPost.isPost();
	}
	/**
	 * @return Returns the forumName.
	 */
	public String getForumName() {
		return searchPost.getForumName();
	}
	/**
	 * @return Returns the topicName.
	 */
	public String getTopicName() {
		return searchPost.getTopicName();
	}
}
