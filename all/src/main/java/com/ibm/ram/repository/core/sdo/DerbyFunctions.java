package com.ibm.ram.repository.core.sdo;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

/**
 * The functions the repository's schema on Derby declares (ramschema-derby.sql) for what the SQL
 * of the other databases does with their own functions: Derby runs them in Java.
 */
public final class DerbyFunctions {

	private DerbyFunctions() {
	}

	/**
	 * RAMSCHEMA.BITOR: the bits set in either value.
	 */
	public static long bitor(long x, long y) {
		return x | y;
	}

	/**
	 * RAMSCHEMA.XPATH_EXISTS: 1 if the XML document has a node the XPath selects, else 0 (also for
	 * data that is not XML, such as the text other metrics keep in the same column).
	 */
	public static int xpathExists(Clob document, String xpath) throws SQLException, IOException, XPathExpressionException {
		XPathExpression expression = XPathFactory.newInstance().newXPath().compile(xpath);
		Reader reader = document.getCharacterStream();
		try {
			return expression.evaluate(new InputSource(reader), XPathConstants.NODE) != null ? 1 : 0;
		} catch (XPathExpressionException e) {
			return 0;
		} finally {
			reader.close();
		}
	}
}
