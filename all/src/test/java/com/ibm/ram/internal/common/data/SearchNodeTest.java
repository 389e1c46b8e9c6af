/*
 * Describes the search string that SearchNode parses and writes. It is a leading format digit
 * followed by dollar-separated parts. txt parts hold text queries, parts that start with a facet
 * name hold a selection as name, comma, item, and bare words such as art and sdw set flags. Facet
 * names may carry marker prefixes. The string may also be wrapped as ramSearch:( encoded text ),
 * or given in an older pipe-separated form without the digit.
 */
package com.ibm.ram.internal.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.ibm.ram.common.util.RAMURLEncoder;

/**
 * The search node string format.
 */
public class SearchNodeTest {

	@Test
	public void readsTextsSelectionsAndFlags() {
		// Traced: txt,web is the only text query, the three facet parts give three selections with
		// +fTag second, and art and sdw set the artifact and shadow-asset flags, while forums stay
		// off.
		SearchNode node = new SearchNode("1txt,web$fType,Documentation$+fTag,java$~fGroup,Team$art$sdw");
		assertEquals(Collections.singletonList("web"), node.getTextQueries());
		assertEquals(3, node.getAllSelections().size());
		assertEquals(new FacetSelectionSO("+fTag", "java"), node.getAllSelections().get(1));
		// primary selections first, peers after them
		assertEquals(new FacetSelectionSO("~fGroup", "Team"), node.getFacetSelections().get(2));
		assertTrue(node.isSearchArtifacts());
		assertFalse(node.isSearchForums());
		assertTrue(node.isSearchShadowAssets());
	}

	@Test
	public void lastSelectionOfAFacetIsInEffect() {
		// getAllSelections keeps both parts, but getFacetSelections keeps only the last one for
		// fType, so B replaces A.
		SearchNode node = new SearchNode("1fType,A$fType,B");
		assertEquals(2, node.getAllSelections().size());
		assertEquals(Collections.singletonList(new FacetSelectionSO("fType", "B")), node.getFacetSelections());
	}

	@Test
	public void writesTheSameString() {
		String text = "1txt,web$txt,ui$fType,Documentation$!fTag,old$frm";
		// Parsing and writing back gives the same text, including part order and the ! marker.
		assertEquals(text, new SearchNode(text).toString());
		List<FacetSelectionSO> selections = new ArrayList<FacetSelectionSO>();
		selections.add(new FacetSelectionSO("fState", "Approved"));
		// The same list is passed as both selection arguments, yet fState appears once; of the
		// three flags only the first is true, so only art is appended.
		assertEquals("1txt,a$fState,Approved$art", SearchNode.toString(Arrays.asList("a"), selections, selections, true, false, false));
		// A null string gives an empty node that writes as the empty string.
		assertEquals("", new SearchNode((String) null).toString());
	}

	@Test
	public void wrappedAndOldFormats() {
		// The wrapped form URL-encodes the inner string, so the space in hello world survives and
		// is decoded on parsing.
		String wrapped = "ramSearch:(" + RAMURLEncoder.encode("1txt,hello world$fType,Doc") + ")";
		assertTrue(SearchNode.isRAMSearchQuery(wrapped));
		assertFalse(SearchNode.isRAMSearchQuery("hello"));
		SearchNode node = new SearchNode(wrapped);
		assertEquals("hello world", node.getTextQueries().get(0));
		assertEquals("Doc", node.getFacetSelections().get(0).getItem());
		// removePrefixAndSuffix strips the wrapper when it is present and otherwise returns the
		// text unchanged.
		assertEquals("1x", SearchNode.removePrefixAndSuffix("ramSearch:(1x)"));
		assertEquals("plain", SearchNode.removePrefixAndSuffix("plain"));

		// The older format has no leading digit and separates parts with | instead of $.
		SearchNode old = new SearchNode("txt,a|fType,b|art");
		assertEquals("a", old.getTextQueries().get(0));
		assertEquals("b", old.getFacetSelections().get(0).getItem());
		assertTrue(old.isSearchArtifacts());
	}

	@Test
	public void nodeLinkIsEncoded() {
		// getNodeLink builds an encoded one-selection string with the format digit, which can be
		// wrapped and parsed back to the same item.
		assertEquals(RAMURLEncoder.encode("1fGroup,My Community"), SearchNode.getNodeLink("fGroup", "My Community"));
		assertEquals("My Community", new SearchNode("ramSearch:(" + SearchNode.getNodeLink("fGroup", "My Community") + ")")
				.getFacetSelections().get(0).getItem());
	}
}
