/*
 * Tests the simple query parser on whole query strings. One query has three and-joined terms: a
 * quoted value with escaped quotes, an in-list and a date, followed by a /sort clause. Another has
 * a /sort inside quotes, and three malformed inputs must throw ParseException.
 */
package org.melmezo.asset.internal.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;
import org.melmezo.asset.internal.query.ast.Node;
import org.melmezo.asset.internal.query.ast.OperatorKind;
import org.melmezo.asset.internal.query.ast.Query;
import org.melmezo.asset.internal.query.ast.Term;

public class SimpleQueryParserTest {

	@Test
	public void parsesTermsListsAndSort() throws Exception {
		Query query = SimpleQueryParser.parse("dcterms:title=\"My \\\"big\\\" asset\" and oslc_asset:state in [\"a\", b] and dcterms:modified>=2010-02-17T16:53:32.521-05:00/sort=-dcterms:modified"); //$NON-NLS-1$
		assertEquals(3, query.size());
		Iterator<Node> it = query.iterator();
		Term title = (Term) it.next();
		assertEquals("dcterms:title", title.getPropertyName()); //$NON-NLS-1$
		assertEquals(OperatorKind.Equal, title.getOperatorKind());
		// The escaped quotes inside the value come out unescaped, while the outer quotes stay part
		// of the value.
		assertEquals(Arrays.asList("\"My \"big\" asset\""), title.getValues()); //$NON-NLS-1$
		Term state = (Term) it.next();
		// Quoted list items keep their quotes, and unquoted ones stay bare.
		assertEquals(Arrays.asList("\"a\"", "b"), state.getValues()); //$NON-NLS-1$ //$NON-NLS-2$
		Term modified = (Term) it.next();
		assertEquals(OperatorKind.GreaterThanOrEqual, modified.getOperatorKind());
		assertEquals("2010-02-17T16:53:32.521-05:00", modified.getValues().get(0)); //$NON-NLS-1$
		assertEquals("dcterms:modified", query.getSortProperty()); //$NON-NLS-1$
		// The minus in front of the sort property gives descending order.
		assertEquals(Query.SortOrder.DESC, query.getSortOrder());
		// A blank query parses to null rather than to an empty query.
		assertNull(SimpleQueryParser.parse(" ")); //$NON-NLS-1$
	}

	@Test
	public void slashSortInsideQuotesIsAValue() throws Exception {
		Query query = SimpleQueryParser.parse("title!=\"a/sort=b\""); //$NON-NLS-1$
		assertNull(query.getSortProperty());
		assertEquals(OperatorKind.NotEqual, ((Term) query.iterator().next()).getOperatorKind());
	}

	@Test(expected = ParseException.class)
	public void rejectsMissingOperator() throws Exception {
		SimpleQueryParser.parse("title \"x\""); //$NON-NLS-1$
	}

	@Test(expected = ParseException.class)
	public void rejectsTermsWithoutAnd() throws Exception {
		// Two terms side by side need and between them.
		SimpleQueryParser.parse("a=1 b=2"); //$NON-NLS-1$
	}

	@Test(expected = ParseException.class)
	public void rejectsUnterminatedString() throws Exception {
		SimpleQueryParser.parse("a=\"x"); //$NON-NLS-1$
	}
}
