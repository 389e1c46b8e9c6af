/*
 * Tests StandardConverter, which maps between the labels and values of a select menu's items, and
 * IntegerConverter. menu() builds an HtmlSelectOneMenu whose UISelectItems child holds the given
 * items, and the converters read those items from the component.
 */
package com.ibm.ram.repository.web.jsf.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.faces.component.UISelectItems;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.convert.ConverterException;
import javax.faces.model.SelectItem;

import org.junit.Test;

/**
 * A posted label is turned back into the value of its select item, and a value into its label.
 */
public class StandardConverterTest {

	static HtmlSelectOneMenu menu(Object items) {
		HtmlSelectOneMenu menu = new HtmlSelectOneMenu();
		UISelectItems selectItems = new UISelectItems();
		selectItems.setValue(items);
		menu.getChildren().add(selectItems);
		return menu;
	}

	@Test
	public void convertsBetweenLabelsAndValuesOfTheItems() {
		// Two items share the label "two", with values 2 and 3; the expected 2 shows that the
		// first matching item wins.
		HtmlSelectOneMenu menu = menu(Arrays.asList(new SelectItem(Integer.valueOf(1), "one"), new SelectItem(Integer.valueOf(2), "two"), new SelectItem(Integer.valueOf(3), "two")));
		StandardConverter converter = new StandardConverter();
		assertEquals(Integer.valueOf(2), converter.getAsObject(null, menu, "two"));
		assertEquals("one", converter.getAsString(null, menu, Integer.valueOf(1)));
	}

	@Test
	public void fallsBackToTheLabelAndToTheValueText() {
		HtmlSelectOneMenu menu = menu(Arrays.asList(new SelectItem("v", "label")));
		StandardConverter converter = new StandardConverter();
		// "other" matches no label, so it comes back unchanged; likewise 7 matches no value and
		// comes back as its text "7".
		assertEquals("other", converter.getAsObject(null, menu, "other"));
		assertEquals("7", converter.getAsString(null, menu, Integer.valueOf(7)));
		// only the first select items are searched
		UISelectItems first = new UISelectItems();
		first.setValue(Arrays.asList(new SelectItem("w", "x")));
		menu.getChildren().add(0, first);
		// The new first child holds only label "x", so "label" now falls back to itself and "v" to
		// "v".
		assertEquals("label", converter.getAsObject(null, menu, "label"));
		assertEquals("v", converter.getAsString(null, menu, "v"));
	}

	@Test
	public void anIntegerThatDoesNotParseIsAConversionError() {
		IntegerConverter converter = new IntegerConverter();
		assertEquals(Integer.valueOf(12), converter.getAsObject(null, null, "12"));
		try {
			converter.getAsObject(null, null, "twelve");
			fail();
		} catch (ConverterException e) {
		}
		// Given a String rather than an Integer, getAsString returns null.
		assertEquals(null, converter.getAsString(null, null, "12"));
	}
}
