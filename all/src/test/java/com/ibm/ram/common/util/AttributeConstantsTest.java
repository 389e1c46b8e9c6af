/*
 * Checks how AttributeConstants reads stored date values and that its type enum names match the
 * stored type names.
 */
package com.ibm.ram.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class AttributeConstantsTest {

	@Test
	public void readsStoredAndISODates() {
		// A string of digits is read as milliseconds since the epoch, and a Long is taken as the
		// same count directly.
		assertEquals(new Date(1234567890123L), AttributeConstants.getDate("1234567890123")); //$NON-NLS-1$
		assertEquals(new Date(42L), AttributeConstants.getDate(Long.valueOf(42)));
		// An ISO date is expected at midnight in the default time zone, as GregorianCalendar
		// builds it, and formats back to the same text.
		Date iso = AttributeConstants.getDate("2010-02-17"); //$NON-NLS-1$
		assertEquals(new GregorianCalendar(2010, Calendar.FEBRUARY, 17).getTime(), iso);
		assertEquals("2010-02-17", AttributeConstants.DATE_FORMAT.format(iso)); //$NON-NLS-1$
		// Text that fits neither form gives null, as does null input.
		assertNull(AttributeConstants.getDate("next week")); //$NON-NLS-1$
		assertNull(AttributeConstants.getDate(null));
	}

	@Test
	public void typeNamesAreTheStoredNames() {
		// valueOf works here only because the enum constants are spelled exactly as the stored
		// names.
		assertEquals(AttributeConstants.Type.bool, AttributeConstants.Type.valueOf(AttributeConstants.BOOLEAN));
		assertEquals(AttributeConstants.Type.resource, AttributeConstants.Type.valueOf(AttributeConstants.RESOURCE));
	}
}
