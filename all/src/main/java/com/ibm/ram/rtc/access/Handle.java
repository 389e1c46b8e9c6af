package com.ibm.ram.rtc.access;

/**
 * A reference to an item of type H on the team server, as the client implementation creates it
 * from the item's URL.
 */
public interface Handle<H> {

	/**
	 * @return the handle as text, as the configuration stores it
	 */
	public String getSerializedItemHandle();
}
