package com.ibm.ram.problems;

/**
 * The metadata of a response to a problem: the discussion fields plus its id, text and
 * attachment reference.
 */
public class ProblemResponseMetadata extends DiscussionObjectMetadata {

	private static final long serialVersionUID = -6092458221634512387L;
	private static String ID_KEY			= "ID"; //$NON-NLS-1$
	private static String RESPONSE_KEY		= "RESPONSE"; //$NON-NLS-1$
	private static String ATTACHMENT_KEY	= "ATTACHMENT"; //$NON-NLS-1$

	public int getId() {
		int ret = -1;
		if(containsKey(ID_KEY))
			ret = ((Integer)get(ID_KEY)).intValue();
		return ret;
	}

	public void setId(int id) {
		put(ID_KEY, new Integer(id));
	}

	public String getResponse() {
		return (String)get(RESPONSE_KEY);
	}

	public void setResponse(String response) {
		put(RESPONSE_KEY, response);
	}

	public String getAttachment() {
		return (String)get(ATTACHMENT_KEY);
	}

	public void setAttachment(String attachment) {
		put(ATTACHMENT_KEY, attachment);
	}
}
