/*
 * Checks RAMURLEncoder and RAMURLDecoder: UTF-8 form encoding and decoding, characters left
 * unescaped on request, null input, and malformed escapes.
 */
package com.ibm.ram.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RAMURLCodingTest {

	@Test
	public void encodesAsFormDataInUTF8AndDecodesBack() {
		String text = "a b&c=d/é+%"; //$NON-NLS-1$
		String encoded = RAMURLEncoder.encode(text);
		// Space becomes +, & = / + and % become %26 %3D %2F %2B %25, and é becomes its two UTF-8
		// bytes %C3%A9.
		assertEquals("a+b%26c%3Dd%2F%C3%A9%2B%25", encoded); //$NON-NLS-1$
		assertEquals(text, RAMURLDecoder.decode(encoded));
		assertNull(RAMURLEncoder.encode(null));
		assertNull(RAMURLDecoder.decode(null));
	}

	@Test
	public void keepsTheGivenCharacters() {
		// Listed characters such as '/' stay as they are; everything else is encoded as usual.
		assertEquals("docs/my+file.txt", RAMURLEncoder.encode("docs/my file.txt", new char[] { '/' })); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("/a%26b/", RAMURLEncoder.encode("/a&b/", new char[] { '/' })); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test(expected = IllegalArgumentException.class)
	public void invalidEscapeIsRejected() {
		// A % with no two hex digits after it is rejected with IllegalArgumentException.
		RAMURLDecoder.decode("100%"); //$NON-NLS-1$
	}
}
