/*
 * Represents one response to a problem by delegating its id, text, submission date, submitter id,
 * message, message type and attachment to a ProblemResponseMetadata object. That metadata object
 * is also what toString turns into XML and what the string constructor decodes from XML. The
 * submitting user is looked up from the submitter id on first request and cached. The owning
 * problem is held only in this object and is not part of the encoded metadata.
 */
package com.ibm.ram.problems;

import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.User;

import java.util.Date;

public class ProblemResponseImpl implements ProblemResponse {
    
    private ProblemResponseMetadata fProblemResponseMetadata;
    private User fUser;
    private Problem fProblem;
    
    public ProblemResponseImpl()
    {
        // Starts with empty metadata so every delegating accessor has an object to call.
        this(new ProblemResponseMetadata());
    }
    
    public ProblemResponseImpl(ProblemResponseMetadata problemMetadata)
    {
        setMetadata(problemMetadata);
    }
    
    public ProblemResponseImpl(String xmlMetadata)
    {
        // Decodes the XML into a fresh metadata instance; toString produces the matching encoding,
        // so a response can round-trip through a string.
        this((ProblemResponseMetadata)ProblemsUtil.decodeXML(xmlMetadata, new ProblemResponseMetadata()));
    }
    
    ProblemResponseMetadata getMetadata() {
        return fProblemResponseMetadata;
    }

    /**
     * Every accessor dereferences this field, so passing null here makes them throw
     * NullPointerException.
     */
    protected void setMetadata(ProblemResponseMetadata problemResponseMetadata) {
        fProblemResponseMetadata = problemResponseMetadata;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ram.problems.ProblemResponse#getId()
     */
    public int getId() {
        return getMetadata().getId();
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.problems.ProblemResponse#setId(int)
     */
    public void setId(int id) {
        getMetadata().setId(id);
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.problems.ProblemResponse#getResponse()
     */
    public String getResponse() {
        return getMetadata().getResponse();
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.problems.ProblemResponse#setResponse(java.lang.String)
     */
    public void setResponse(String response) {
        getMetadata().setResponse(response);
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.problems.ProblemResponse#getSubmissionDate()
     */
    public Date getSubmissionDate() {
        return getMetadata().getSubmissionDate();
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.problems.ProblemResponse#setSubmissionDate(java.util.Date)
     */
    public void setSubmissionDate(Date submissionDate) {
        getMetadata().setSubmissionDate(submissionDate);
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.problems.ProblemResponse#getSubmitterId()
     */
    public int getSubmitterId() {
        return getMetadata().getSubmitterId();
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.problems.ProblemResponse#setSubmitterId(int)
     */
    public void setSubmitterId(int submitterId) {
        getMetadata().setSubmitterId(submitterId);
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.problems.ProblemResponse#getUser()
     */
    public User getUser() throws IRepositoryAccess.UserNotFoundException {
        // The user is looked up once from the submitter id and then cached, and a later
        // setSubmitterId does not clear that cached user. A failed lookup propagates
        // UserNotFoundException and leaves nothing cached, so the next call tries again.
        if (fUser == null) {
            fUser = ProblemsUtil.lookupUser(getSubmitterId());
        }
        return fUser;
    }

    /* (non-Javadoc)
     * @see com.ibm.ram.problems.ProblemResponse#getProblem()
     */
    public Problem getProblem() {
        return fProblem;
    }
    
    public void setProblem(Problem problem)
    {
        fProblem = problem;
    }

    public void setUser(User user) {
        // Replaces the cached user, so getUser returns it without any lookup, even if it does not
        // match the submitter id.
        fUser = user;
    }
    
    /**
     * Encode to XML
     * @return String encoded xml
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Only the metadata is encoded, so the user and problem references set on this object do
        // not appear in the XML.
        return ProblemsUtil.encodeToXML(getMetadata());
    }

    public String getMessage() {
        return getMetadata().getMessage();
    }

    public void setMessage(String message) {
        getMetadata().setMessage(message);
    }

    @Override
    public int getMessageType()
    {
    	return getMetadata().getMessageType();
    }
  
    public void setMessageType(int type)
    {
    	getMetadata().setMessageType(type);;
    }
    
    @Override
    public String getAttachment()
    {
    	return getMetadata().getAttachment();
    }

    public void setAttachment(String attachment)
    {
    	getMetadata().setAttachment(attachment);
    }

}
