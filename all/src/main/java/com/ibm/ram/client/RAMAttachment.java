package com.ibm.ram.client;

import com.ibm.ram.common.data.Attachment;
import com.ibm.ram.common.data.exception.RAMRuntimeException;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * The attachment of a topic or post of the session, holding the values the server gave.
 */
public class RAMAttachment extends Attachment {

	private static final long serialVersionUID = 1L;

	private final transient Object fParent;

	/**
	 * @param parent the RAMTopic or RAMPost the attachment belongs to
	 */
	RAMAttachment(Object parent, Attachment attachment) {
		fParent = parent;
		try {
			for (PropertyDescriptor property : Introspector.getBeanInfo(Attachment.class, Object.class).getPropertyDescriptors()) {
				if (property.getReadMethod() != null && property.getWriteMethod() != null) {
					property.getWriteMethod().invoke(this, property.getReadMethod().invoke(attachment));
				}
			}
		} catch (Exception e) {
			throw new RAMRuntimeException(e);
		}
	}

	/**
	 * @return the RAMTopic or RAMPost the attachment belongs to
	 */
	public Object getParent() {
		return fParent;
	}
}
