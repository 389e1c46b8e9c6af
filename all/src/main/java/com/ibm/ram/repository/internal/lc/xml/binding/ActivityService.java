/*
 * Declares an XPath binding over the activities service document, filled in by
 * BindingFactory.createBinding; the two namespace prefixes declared here are the ones used in the
 * XPath expressions of both getters.
 */
package com.ibm.ram.repository.internal.lc.xml.binding;

import com.ibm.ram.repository.internal.xml.binding.XmlBinding;
import com.ibm.team.jfs.app.xml.binding.Namespace;
import com.ibm.team.jfs.app.xml.binding.Namespaces;
import com.ibm.team.jfs.app.xml.binding.XPathLocation;

@Namespaces(
{
	@Namespace(prefix = "app", uri = "http://www.w3.org/2007/app"),
	@Namespace(prefix = "atom", uri = "http://www.w3.org/2005/Atom")
})
public interface ActivityService extends XmlBinding {

	/**
	 * @return the version of the activities service
	 */
	@XPathLocation(path="/app:service/atom:generator/@version")
	public String getVersion();
	
	// Selects the href of the workspace collection whose atom title is exactly 'Overview'.
	@XPathLocation(path="/app:service/app:workspace/app:collection[atom:title='Overview']/@href")
	public String getActivityServiceURL();
}
