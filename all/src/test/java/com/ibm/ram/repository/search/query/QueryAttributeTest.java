package com.ibm.ram.repository.search.query;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The token of an attribute, as the index stores it and as a search asks for it.
 */
public class QueryAttributeTest {

	@Test
	public void theIndexTokenIsTheSameAfterTheSearchTokenWasAskedFor() {
		QueryAttribute attribute = new QueryAttribute("text", "b a"); //$NON-NLS-1$ //$NON-NLS-2$
		// as a log line or the search shows it
		attribute.toString();
		assertEquals(new QueryAttribute("text", "b a").getToken(false), attribute.getToken(false)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
