package com.ibm.ram.repository.internal.lc.xml.binding;

import com.ibm.ram.repository.internal.xml.binding.XmlBinding;
import com.ibm.team.jfs.app.xml.binding.Namespace;
import com.ibm.team.jfs.app.xml.binding.Namespaces;
import com.ibm.team.jfs.app.xml.binding.XPathLocation;

/**
 * The profile feed of one person, as the profiles service returns it for an email.
 */
@Namespaces(
{
	@Namespace(prefix = "atom", uri = "http://www.w3.org/2005/Atom"),
	@Namespace(prefix = "snx", uri = "http://www.ibm.com/xmlns/prod/sn")
})
public interface ProfileService extends XmlBinding {

	/**
	 * @return the user id of the person (the id to-dos are assigned to), or null when the feed
	 *         has no profile; the text may hold white space around the id
	 */
	@XPathLocation(path="/atom:feed/atom:entry/atom:contributor/snx:userid")
	public String getUserid();
}
