package com.ibm.ram.problems;

import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemsConfig;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.User;

import java.util.Date;

public class ProblemImpl implements Problem {

	private ProblemMetadata fProblemMetadata;
	/**
	 * Starts as an empty array, so getProblemResponses returns an empty array rather than null
	 * until responses are set.
	 */
	private ProblemResponse[] fProblemResponses = new ProblemResponse[0];
	private ProblemsConfig fProblemsConfig;
	private User fUser;
		
	public ProblemImpl(ProblemMetadata problemMetadata) {
		setMetadata(problemMetadata);
	}	

	public ProblemImpl(String xmlMetadata) {
		// The decoded object is cast to ProblemMetadata, so the XML must decode to that type.
		this((ProblemMetadata)ProblemsUtil.decodeXML(xmlMetadata, new ProblemMetadata()));
	}
	
	protected ProblemMetadata getMetadata() {
		return fProblemMetadata;
	}
	
	protected void setMetadata(ProblemMetadata problemMetadata) {
		fProblemMetadata = problemMetadata;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Problem#getTitle()
	 */
	public String getTitle() {
		return getMetadata().getTitle();
	}
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Problem#getPID()
	 */
	public int getPID() {
		return getMetadata().getPID();
	}
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Problem#setTitle(java.lang.String)
	 */
	public void setTitle(String title) {
		getMetadata().setTitle(title);		
	}
	
	public void setUser(User user) {
		fUser = user;
	}
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Problem#setPID(int)
	 */
	public void setPID(int pid) {		
		getMetadata().setPID(pid);
	}
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Problem#getDescription()
	 */
	public String getDescription() {
		return getMetadata().getDescription();
	}
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Problem#setDescription(java.lang.String)
	 */
	public void setDescription(String description) {
		getMetadata().setDescription(description);		
	}
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Problem#getBackendId()
	 */
	public String getBackendId() {
		return getMetadata().getBackendId();
	}
	/**
	 * @param backendId The backendId to set.
	 */
	public void setBackendId(String backendId) {
		getMetadata().setBackendId(backendId);
	}
	
	public Date getSubmissionDate() {
		return getMetadata().getSubmissionDate();
	}
	
	public void setSubmissionDate(Date submissionDate) {
		getMetadata().setSubmissionDate(submissionDate);
	}

	public int getSubmitterId() {
		return getMetadata().getSubmitterId();
	}
	
	public void setSubmitterId(int submitterId) {
		// The cached user is dropped only when the ID actually changes. Setting the same ID keeps
		// the user already looked up.
		if(submitterId != getMetadata().getSubmitterId()) {
			fUser = null;
			getMetadata().setSubmitterId(submitterId);
		}
	}
	
	public User getUser() throws IRepositoryAccess.UserNotFoundException {
		// Looked up lazily by submitter ID. If the lookup throws UserNotFoundException, fUser
		// stays null and the next call tries again.
		if((fUser == null))
		{
			fUser = ProblemsUtil.lookupUser(getSubmitterId());
		}
		return fUser;
	}	
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Problem#getProblemResponses()
	 */
	public ProblemResponse[] getProblemResponses() {
		return fProblemResponses;
	}
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.Problem#setProblemResponses(com.ibm.ram.problems.ProblemResponse[])
	 */
	public void setProblemResponses(ProblemResponse[] problemResponses) {
		fProblemResponses = problemResponses;
	}
	/**
	 * @return Returns the backendURL.
	 */
	public String getBackendURL() {
		return getMetadata().getBackendURL();
	}
	/**
	 * @param backendURL The backendURL to set.
	 */
	public void setBackendURL(String backendURL) {
		getMetadata().setBackendURL(backendURL);
	}
	
	public String getBackendType() {
		return getMetadata().getBackendType();
	}

	public void setBackendType(String backendType) {
		getMetadata().setBackendType(backendType);
	}
		
	public String toString() {
		// Only the metadata is encoded. Responses, the config and the user are not part of the
		// XML.
		return ProblemsUtil.encodeToXML(getMetadata());
	}
	/**
	 * @return Returns the problemsConfig. If null is returned this means that the problem does not
	 * yet have an id or the config could not be found via the id.
	 */
	public ProblemsConfig getProblemsConfig() {
		// A config ID of -1 means no configuration. The fetch happens only when nothing is cached.
		if (fProblemsConfig == null && getProblemsConfigId() != -1) {
			
			//Fetch the ProblemsConfig by its id
			try {
				// On a failed fetch, setProblemsConfig(null) resets the ID to -1. Later calls then
				// return null without fetching again.
				fProblemsConfig = ProblemTrackingAdminServiceFactory.soleInstance
						.createDefectTackingAdminService().fetchProblemsConfigById(getProblemsConfigId());
			} catch (ProblemException e) {
				//The config could not be fetched.
				//Reset the id and also return null to indicate that no configuration was loaded
				setProblemsConfig(null);
			}
		}
		return fProblemsConfig;
	}
	/**
	 * @param config The problemsConfig to set.
	 */
	public void setProblemsConfig(ProblemsConfig config) {
		if(config != null) {
			//set the configuration id and store the full configuration so that it can be looked
			//up again if necessary
			setProblemsConfigId(config.getId());
			fProblemsConfig = config;
		} else {
			//null has been passed in, so null out the id and configuration together so that
			//there is consistency between them.
			setProblemsConfigId(-1);
			fProblemsConfig = null;
		}
	}
	/**
	 * @return Returns the problemsConfig id.
	 */
	public int getProblemsConfigId() {
		return getMetadata().getProblemsConfigId();
	}
	/**
	 * @param configId The problemsConfig id to set.
	 */
	public void setProblemsConfigId(int configId) {
		if(configId != getMetadata().getProblemsConfigId()) {
			// A changed ID invalidates the cached config, so the next getProblemsConfig fetches
			// the config for the new ID.
			fProblemsConfig = null;
			getMetadata().setProblemsConfigId(configId);
		}
	}

	public String getMessage() {
		return getMetadata().getMessage();
	}

	public void setMessage(String message) {
		getMetadata().setMessage(message);
	}

	public int getMessageType() {
		return getMetadata().getMessageType();
	}

	public void setMessageType(int type) {
		getMetadata().setMessageType(type);
	}

	/**
	 * @return Returns the state.
	 */
	public String getState() {
		return getMetadata().getState();
	}

	/**
	 * @param state The state to set.
	 */
	public void setState(String state) {
		getMetadata().setState(state);
	}
	
}
