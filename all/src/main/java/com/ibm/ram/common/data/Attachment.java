package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A file attached to a topic or a post.
 */
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;
}
