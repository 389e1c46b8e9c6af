package com.ibm.ram.client;

import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.Topic;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * An in memory class used to represent a Forum within RAM.  Forums are a convenient way 
 * to collaborate about an asset.  A Forum contains <code>RAMTopic</code>s.  
 * A RAMForum is committed to the server together with its asset.
 * 
 *
 */
public class RAMForum extends Forum {
	
	private final static Logger logger = Logger.getLogger(RAMForum.class.getName());
	private RAMTopic[] fTopics;
	private Forum fForum;
	private boolean fUpdate = false;
	private boolean fDirty = false;
	private boolean fDelete = false;
	private RAMUser fSubmitter;
	private RAMAsset fAsset;
	
	/**
	 * Wraps a forum read from the server. It counts as existing and is not dirty.
	 */
	RAMForum(RAMAsset asset, Forum forum) {	
		fAsset = asset;
		fForum = forum;
		fForum = forum;
		fUpdate = true;
	}
	
	/**
	 * Creates a new, uncommitted forum for the given asset.
	 * @param asset
	 * @param submitter
	 * @param title
	 * @param description
	 */
	RAMForum(RAMAsset asset, RAMUser submitter, String title, String description) {
		// The id and dates stay -1 until the server creates the forum. A null title or description
		// becomes an empty string. The submitter must be non-null, because setSubmitter
		// dereferences it.
		fAsset = asset;
		fForum = new Forum();
		fForum.setId(-1); //this will get set later when it's created under the asset
		fForum.setTitle(title == null ? "" : title); //$NON-NLS-1$
		fForum.setDescription(description == null ? "" : description); //$NON-NLS-1$
		setSubmitter(submitter);
		
		fForum.setSubmissionDate(-1);
		fForum.setLastUpdatedDate(-1);
		
		fUpdate = false;
		fDirty = true;
	}
	
	/**
	 * Should be called after an asset has been committed
	 * @param forum
	 */
	void updateForum(Forum forum, IProgressMonitor monitor) {
		boolean failed = false;
		// On a clean forum, the cached topics and submitter are dropped and the server's forum is
		// wrapped instead. The next getTopics then rebuilds from server data.
		if (!fDirty) {
			//don't create any topics
			monitor.beginTask(ClientMessages.getString("RAMForum.0"), 1); //$NON-NLS-1$
			fTopics = null;
			fSubmitter = null;
			fForum = forum;
			monitor.worked(1);
		} else {
			RAMTopic[] topics = (RAMTopic[]) getTopics();

			// One unit covers the forum and ten cover each topic (2 for creation, 8 for its
			// update). For example, 3 topics give 31 units.
			monitor.beginTask(ClientMessages.getString("RAMForum.1"), topics.length*10+1); //$NON-NLS-1$

			fSubmitter = null;
						
			//update the forum
			fForum.setDescription(forum.getDescription());
			fForum.setId(forum.getId());
			fForum.setSubmissionDate(forum.getSubmissionDate());
			fForum.setLastUpdatedDate(forum.getLastUpdatedDate());
			fForum.setState(forum.getState());
			fForum.setTitle(forum.getTitle());

			monitor.worked(1);
			
			//now for the topics
			for (int i = 0; !monitor.isCanceled() && i < topics.length; i++) {
				
				if (topics[i].isDirty()) {
					//create the topics
					try {
						Topic newTopic = topics[i];

						// Only topics not yet on the server are created through the web service.
						// Existing dirty topics are updated from themselves.
						if (!topics[i].isUpdate()) {
							monitor.subTask(MessageFormat.format(ClientMessages.getString("RAMForum.2"),getAsset().getName(), getTitle(), topics[i].getTitle())); //$NON-NLS-1$
							newTopic = getAsset().getSession().getRAMClient().getRAM1Webservice().createDiscussionTopic(getAsset().getIdentification().getGUID(), 
									getAsset().getIdentification().getVersion(), 
									topics[i].getTitle(),
									topics[i].getDescription(), 
									getId(), 
									topics[i].getSubmitter().getUid(),	
									topics[i].getSubmissionDate());
						}						
						
						monitor.worked(2);
						if (!monitor.isCanceled()) {
							topics[i].updateTopic(newTopic, new SubProgressMonitor(monitor, 8));
						}
					} catch (Exception e) {
						String message = MessageFormat.format(ClientMessages.getString("RAMForum.FAILED_TO_CREATE_TOPIC"),topics[i]); //$NON-NLS-1$
						logger.error(message, e);
						failed = true;
					}							
				} else {
					monitor.worked(10);
				}
			}
		}
		// On either branch the forum is from now on treated as existing on the server.
		fDirty = failed;
		fUpdate = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getId() {
		return fForum.getId();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setId(int id) {
		fForum.setId(id);
	}

	/**
	 * Creates a uncommitted topic
	 * @param title
	 * @param description
	 * @return the new topic
	 */
	public RAMTopic createTopic(String title, String description) {
		RAMTopic ret = new RAMTopic(this, getAsset().getSession().getUser(), title, description);

		// A fresh, longer array replaces the cached one, so arrays already returned do not change.
		RAMTopic[] topics = (RAMTopic[]) getTopics();
		RAMTopic[] newTopics = new RAMTopic[topics.length + 1];
		
		System.arraycopy(topics, 0, newTopics, 0, topics.length);

		newTopics[topics.length] = ret;
		fTopics = newTopics;
		
		setDirty(true);		
		return ret;
	}
	
	/**
	 * Only marking the forum dirty reaches the asset; clearing the flag leaves the asset's forum
	 * flag as it is.
	 */
	void setDirty(boolean dirty) {
		fDirty = dirty;
		if (dirty) {
			getAsset().setForumDirty(true);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Topic[] getTopics() {		
		// Server topics are wrapped once and cached. A null topic array gives an empty one.
		if (fTopics == null) {			
			if (fForum.getTopics() != null) {
				Topic[] wsTopics = fForum.getTopics();

				//may need to fix the topic's forum
				RAMTopic[] topics = new RAMTopic[wsTopics.length];
				for (int i = 0; i < wsTopics.length; i++) {
					topics[i] = new RAMTopic(this, wsTopics[i]);
				}
				fTopics = topics;
			} else {
				fTopics = new RAMTopic[0];
			}
		}
		return fTopics;
	}

	boolean isUpdate() {
		return fUpdate;
	}

	boolean isDelete() {
		return fDelete;
	}
	
	boolean isDirty() {
		return fDirty;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription() {
		return fForum.getDescription();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDescription(String description) {
		fForum.setDescription(description);		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getLastUpdatedDate() {
		return fForum.getLastUpdatedDate();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getState() {
		return fForum.getState();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSubmissionDate() {
		return fForum.getSubmissionDate();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UserInformation getSubmitter() {
		// Without a stored submitter, the session user is stored on the wrapped forum, and it is
		// then resolved through fetchUser.
		if (fSubmitter == null) {
			if (fForum.getSubmitter() == null) {
				fForum.setSubmitter(getAsset().getSession().getUser());
			}
			fSubmitter = getAsset().getSession().fetchUser(fForum.getSubmitter());
		}
		return fSubmitter;
	}
	
	/**
	 * Sets the submitter
	 * @param submitter
	 */
	public void setSubmitter(RAMUser submitter) {
		fForum.setSubmitter(submitter.getInternalUser());
		fSubmitter = submitter;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTitle() {
		return fForum.getTitle();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTitle(String title) {
		fForum.setTitle(title);
	}

	/**
	 * Gets the parent asset for this forum
	 */
	public RAMAsset getAsset() {
		return fAsset;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTopics(Topic[] topics) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMForum.METHOD_NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLastUpdatedDate(long lastUpdatedDate) {
		fForum.setLastUpdatedDate(lastUpdatedDate);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setState(String state) {
		fForum.setState(state);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSubmissionDate(long submissionDate) {
		fForum.setSubmissionDate(submissionDate);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSubmitter(UserInformation submitter) {
		fForum.setSubmitter(submitter);
	}
	
	@Override
	public String toString() {
		// Falls back to Object's form when there is no title to show.
		if (fForum == null || fForum.getTitle() == null) {
			return super.toString();
		}
		return getAsset()+"/"+getTitle(); //$NON-NLS-1$
	}
}
