package com.ibm.ram.common.status;

import com.ibm.ram.was.ServerAccess;

import java.io.Serializable;

public class ETagInfo implements Serializable
{

	private static final long serialVersionUID = 1L;
/**
 * A 'last modified time', the max of all items.
 */
	public final long lastModified;
/**
 * An ETag, which should be unique.
 */
	public final long etag;
/**
 * It is useful to know what logs the ETag has seen. Note that this is not persisted.
 */
	public final transient ServerAccess.Logs localLogs;
	
	public ETagInfo(long lastModified, long etag, ServerAccess.Logs localLogs)
	{
		this.lastModified = lastModified;
		this.etag = etag;
		this.localLogs = localLogs;
	}

	// Combines two ETags; the combined one carries no logs.
	public ETagInfo(ETagInfo a, ETagInfo b)
	{
		// Example: lastModified 5 and 9 give 9. Etags 3 and 4 give 7.
		this.lastModified = Math.max(a.lastModified, b.lastModified);
		this.etag = a.etag + b.etag;
		localLogs = null;
	}
}
