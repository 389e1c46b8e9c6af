package com.ibm.ram.repository.mail;

import static org.junit.Assert.assertArrayEquals;

import java.util.Map;

import org.junit.Test;

import com.ibm.ram.internal.common.util.Utilities;

/**
 * An attachment goes into the post office's job as its map, written as XML, and is read back from
 * it when the mail is delivered.
 */
public class AttachmentTest {

	@SuppressWarnings("unchecked")
	@Test
	public void binaryBytesComeBackFromTheMapAsTheyWere() {
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xFF, '\r', '\n' };
		String xml = Utilities.encodeToXML(new Attachment(bytes, "image/png", "a.png").getSerializableMap()); //$NON-NLS-1$ //$NON-NLS-2$
		assertArrayEquals(bytes, new Attachment((Map<Object, String>) Utilities.decodeXML(xml)).getBytes());
	}
}
