/*
 * Serializable value that pairs a draft area id with a timestamp, both fixed at construction and
 * read as public final fields.
 */
package com.ibm.ram.common.status;

import java.io.Serializable;
import java.sql.Timestamp;

public class GetLogsListenerData implements Serializable
{

	private static final long serialVersionUID = 1L;
	public final String draftAreaId;
	public final Timestamp after;
	
	public GetLogsListenerData(String draftAreaId, Timestamp after)
	{
		this.draftAreaId = draftAreaId;
		this.after = after;
	}	
	
}
