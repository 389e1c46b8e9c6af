package com.ibm.ram.repository.wsrr.condition;

import com.ibm.ram.repository.wsrr.WSRRServiceProxy;
import com.ibm.ram.wsrr.sdo.BaseObject;
import com.ibm.ram.wsrr.sdo.GenericObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the published objects of a service-registry server whose name matches a text.
 */
public class WSRRSearchDocument {

	/** Objects whose name matches the text, ignoring case. */
	private static final String NAME_QUERY = "/WSRR/GenericObject[matches(@name,''{0}'',''i'')]"; //$NON-NLS-1$

	/**
	 * @param text the regular expression the name must contain
	 * @param url the web services base URL of the server
	 * @return the matching objects as WSRRDocument
	 */
	public List fetch(String text, String url, String user, String password) throws Exception {
		WSRRServiceProxy proxy = new WSRRServiceProxy(url, user, password);
		BaseObject[] objects = proxy.getBaseObjects(MessageFormat.format(NAME_QUERY, text.replace("'", "''"))); //$NON-NLS-1$ //$NON-NLS-2$
		List documents = new ArrayList();
		if (objects != null) {
			for (BaseObject object : objects) {
				WSRRDocument document = new WSRRDocument();
				document.setId(object.getBsrURI());
				document.setName(object.getName());
				document.setNamespace(object.getNamespace());
				document.setVersion(object.getVersion());
				if (object instanceof GenericObject)
					document.setType(((GenericObject) object).getPrimaryType());
				documents.add(document);
			}
		}
		return documents;
	}
}
