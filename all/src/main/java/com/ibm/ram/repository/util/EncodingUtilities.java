package com.ibm.ram.repository.util;

import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.configuration.ConfigurationManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class EncodingUtilities {
	
	private static final Logger LOGGER = Logger.getLogger(EncodingUtilities.class);
	
	/**
	 * Separators allowed between the pieces of a matched form: whitespace, ideographic space,
	 * slash, percent-encoded CR and LF, and quote characters.
	 */
	public static final String SPACE_PATTERN = "\\s|\u3000|/|%0A|%0D|\"|'|\u0091|\u0092"; //$NON-NLS-1$
	public static final String REPEATING_SPACE_PATTERN = "(\\s|\u3000|/|%0A|%0D|\"|'|\u0091|\u0092)*"; //$NON-NLS-1$
	/**
	 * Matches an opening or closing script, javascript or link tag through its closing bracket.
	 * The brackets may be literal or percent-encoded.
	 */
	public static final String JAVASCRIPT_PATTERN_1 = "(<|%3c)(/|%2f|" + SPACE_PATTERN + ")*(script|javascript|link).*?(>|%3e)"; //$NON-NLS-1$ //$NON-NLS-2$
	public static final String JAVASCRIPT_PATTERN_2 = "javascript(:|%3a)"; //$NON-NLS-1$
	public static final String JAVASCRIPT_PATTERN_3 = "(onblur|onchange|onfocus|onreset|onselect|onsubmit|onabort|onerror|" + //$NON-NLS-1$
													"onkeydown|onkeypress|onkeyup|onclick|ondblclick|onmousedown|" + //$NON-NLS-1$
													"onmousemove|onmouseout|onmouseover|onmouseup|" + //$NON-NLS-1$
													"onload|onunload|ondragdrop|onmove|onresize)" + REPEATING_SPACE_PATTERN + "="; //$NON-NLS-1$ //$NON-NLS-2$
	public static final String JAVASCRIPT_PATTERN_4 = "vbscript(:|%3a)"; //$NON-NLS-1$
	public static final String SEMI_COLON_PATTERN = "(:|=)"; //$NON-NLS-1$
	public static final String JAVASCRIPT_PATTERN_5 = "@import|moz-binding|" + SEMI_COLON_PATTERN + REPEATING_SPACE_PATTERN + "expression" + REPEATING_SPACE_PATTERN + "\\(|behavior" + REPEATING_SPACE_PATTERN + SEMI_COLON_PATTERN + "|\\<\\!--.*?(--\\>|$)|" + "--\\>|/\\*(?=.*\\*/)|\\*/|\\\\(\\d{2}|\\d{4}|\\d{6})(?=(\\D|$))"; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Matches the start of the same tags when no closing bracket follows. The lookahead always
	 * succeeds, so only the tag start is removed.
	 */
	public static final String JAVASCRIPT_PATTERN_6 = "(<|%3c)(/|%2f|" + SPACE_PATTERN + ")*(script|javascript|link)(?=.*)"; //$NON-NLS-1$ //$NON-NLS-2$
	public static final String JAVASCRIPT_PATTERN_7 = "%00"; //$NON-NLS-1$
	
	/**
	 * All alternatives are joined into one pattern and matched regardless of letter case.
	 */
	public static final Pattern JAVASCRIPT_PATTERNS = Pattern.compile(JAVASCRIPT_PATTERN_1 + "|" + JAVASCRIPT_PATTERN_2 + "|" + JAVASCRIPT_PATTERN_3 + "|" + JAVASCRIPT_PATTERN_4 + "|" + JAVASCRIPT_PATTERN_5 + "|" + JAVASCRIPT_PATTERN_6 + "|" + JAVASCRIPT_PATTERN_7, Pattern.CASE_INSENSITIVE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	/**
	 * "\w*" also matches the empty string. A string made only of letters, digits and underscores
	 * is returned unchanged by the encoders.
	 */
	public static final Pattern WORD_CHARACTERS_PATTERN = Pattern.compile("\\w*"); //$NON-NLS-1$
	public static final Pattern WORD_CHARACTERS_AND_FORWARD_SLASHES_PATTERN = Pattern.compile("[\\w/]*"); //$NON-NLS-1$
	
	/**
	 * Filter strings sent to an html page. Returns the data in an escaped(encoded) form.
	 * 
	 * @param stringToEncode
	 * 			the string that we are going to encode.
	 * @return the encoded String.
	 */
	public static String htmlEncodeString(String stringToEncode) {
		return StringEscapeUtils.escapeHtml(stringToEncode);
	}
	
	/**
	 * Filter tag attribute strings by escaping any non-alphanumeric
	 * values below 256 as hexadecimal escaped HTML code points.
	 * @param stringToEncode
	 * @return The encoded string
	 */
	@SuppressWarnings("nls")
	public static String htmlAttributeEncode(String stringToEncode) {
		// Null, empty and all-word-character strings are returned as they are.
		if(stringToEncode == null || stringToEncode.length() <= 0 || WORD_CHARACTERS_PATTERN.matcher(stringToEncode).matches()) {
			return stringToEncode;
		}
		
		StringBuilder encodedString = new StringBuilder();
		
		for(char c : stringToEncode.toCharArray()) {
			// Character.isLetterOrDigit accepts non-ASCII letters and digits, so they pass
			// unencoded. An underscore is encoded here unless the whole string took the early
			// return.
			if(Character.isLetterOrDigit(c)) {
				encodedString.append(c);
			} else {
				String charString = Character.toString(c);
				
				String encodedVal = htmlEncodeString(charString);
				// When escapeHtml has a named or numeric entity for the character, that entity is
				// used, e.g. '<' becomes "&lt;".
				if(!charString.equals(encodedVal)) {
					encodedString.append(encodedVal);
				} else {
					// Other characters below 256 become hex references without padding, e.g. a
					// space becomes "&#x20;". Characters from 256 up that escapeHtml leaves alone
					// pass through unchanged.
					if(c < 256) {
						encodedString.append("&#x");
						encodedString.append(Integer.toHexString((int) c));
						encodedString.append(';');
					} else {
						encodedString.append(c);
					}
				}
			}
		}
		
		return encodedString.toString();
	}
		
	/**
	 * Encodes the string for use in Javascript by escaping non-alphanumeric
	 * characters below 256 as hexadecimal escapes.
	 * 
	 * @param stringToEncode
	 * @return String the string we encoded
	 */
	public static String javascriptEncode(String stringToEncode) {
		if(stringToEncode == null || stringToEncode.length() <= 0 || WORD_CHARACTERS_PATTERN.matcher(stringToEncode).matches()) {
			return stringToEncode;
		}
		
		StringBuilder encodedString = new StringBuilder();
		
		for(char c : stringToEncode.toCharArray()) {
			javascriptEncode(c, encodedString);
		}
		
		return encodedString.toString();
	}	
	
	/**
	 * Encode a javascript character to a StringBuilder.
	 * 
	 * @param charToEncode
	 * 			character that we are going to encode.
	 * @param stringBuilder
	 * 			the StringBuilder that we append the encoded character to.
	 * @return a StringBuilder.
	 */
	public static StringBuilder javascriptEncode(char charToEncode, StringBuilder stringBuilder){
		// Appends to and returns the given builder so that calls can be chained. For example, '\n'
		// becomes "\x0a" and ' ' becomes "\x20".
		if(Character.isLetterOrDigit(charToEncode)) {
			stringBuilder.append(charToEncode);
		} else {
			if (charToEncode < 256) {
				stringBuilder.append("\\x");
				// \x escapes need exactly two hex digits
				if (charToEncode < 16) {
					stringBuilder.append('0');
				}
				stringBuilder.append(Integer.toHexString((int) charToEncode));
			} else {
				stringBuilder.append(charToEncode);
			}
		}	
		return stringBuilder;
	}
	
	/**
	 * Clears string of all characters that are non-alphanumeric or a forward slash. If a non-alphanumeric character is found the string returned will be empty.
	 * 
	 * @param stringToClear
	 *            - string to check and clear if non-alphanumeric characters are present
	 * @return - original string is there are no issues or an empty string is characters were cleared.
	 */
	public static String clearNonAlphanumericStrings(String stringToClear) {
		if(stringToClear == null) {
			return stringToClear;
		}
		
		// Only a string containing something other than word characters or '/' is replaced with
		// "". Null and empty input are returned as is.
		if(stringToClear.length() <= 0 || WORD_CHARACTERS_AND_FORWARD_SLASHES_PATTERN.matcher(stringToClear).matches()) {
			return stringToClear;
		}
		
		return "";
	}
	
	/**
	 * Returns an empty string if the string is not a number.
	 * 
	 * @param stringToClear
	 *            - string to check and clear if it is not a number
	 * @return - original string is there are no issues or an empty string is characters were cleared.
	 */
	public static String clearNonNumeric(String stringToClear) {
		// Input that is null, empty, fractional or outside the long range becomes "". A signed
		// value such as "-12" is kept.
		if(!isNumber(stringToClear)) {
			return "";
		}
		
		return stringToClear;
	}

	/**
	 * Clears strings from cross site scripting characters. We loop through all known patterns and remove any that we find.
	 * @param stringToClean string to clean of XSS
	 * @return the cleaned string
	 */
	public static String forceCleanXSS(String stringToClean) {
		if(stringToClean == null || stringToClean.length() <= 0) {
			return stringToClean;
		}
		
		String prevValue = null;
		
		// Repeats until a pass removes nothing, because removing a match can join the remaining
		// text into a new match. For example, "<scr<script>ipt>" becomes "<script>" and then "".
		// Every alternative consumes at least one character, so each pass that changes the string
		// makes it shorter and the loop ends.
		while(!stringToClean.equals(prevValue)){
			prevValue = stringToClean;
			
			Matcher matcher = JAVASCRIPT_PATTERNS.matcher(stringToClean);
			stringToClean = matcher.replaceAll("");
		}
		
		return stringToClean;
	}

	/**
	 * If we have set the property to check for XSS, we will check the string and return a clean string
	 * @param stringToClean string to clean of XSS
	 * @return the cleaned string
	 */
	public static String cleanXSS(String stringToClean) {
		// Without this configuration property the input is returned unfiltered.
		if(ConfigurationManager.getInstance().isPropertySet("com.ibm.ram.xss.filter")) { //$NON-NLS-1$
			stringToClean = forceCleanXSS(stringToClean);
		}
		
		return stringToClean;
	}
	

	/**
	 * HTML encodes the values of all messages in the stored message.
	 * 
	 * @param storedMessage
	 * @return the same stored message
	 */
	public static StoredMessage htmlEncodeStoredMessage(StoredMessage storedMessage) {
		// Encodes in place; the returned object is the one passed in.
		for(StoredMessage.Message message : storedMessage.getMessages()) {
			htmlEncodeMessage(message);
		}
		
		return storedMessage;
	}
	
	private static void htmlEncodeMessage(StoredMessage.Message message) {
		// Values are replaced through the list iterator, so the message's own list changes. Nested
		// messages are handled recursively, and every other value becomes an escaped String.
		ListIterator<Object> iter = message.getValues().listIterator();
		Object value;
		
		while(iter.hasNext()) {
			value = iter.next();
			
			if(value instanceof StoredMessage.Message) {
				htmlEncodeMessage((StoredMessage.Message) value);
			} else {
				iter.set(StringEscapeUtils.escapeHtml(value.toString()));
			}
		}
	}
	
	/**
	 * Checks if passed in string is a number.
	 * 
	 * @param toCheck string to check to see if a number
	 * @return boolean true is a number, false if not
	 */
	public static boolean isNumber(String toCheck) {
		if(toCheck == null || toCheck.length() <= 0) {
			return false;
		}
		
		boolean isNumber = true;
		
		try {
			Long.parseLong(toCheck);
		} catch (NumberFormatException e) {
			isNumber = false;
		}
		
		return isNumber;
	}	
	
	/**
	 * Encodes the URI path if the string is not a valid URI.
	 * 
	 * @param uriString
	 *            - the URI String to encode.
	 * @return the String encoded.
	 */
	public static String encodeURI(String uriString){
		if(uriString == null || uriString.length() <= 0){
			return uriString;
		}
		
		try {
			// The URI constructor is used only as a check. A string that already parses is
			// returned unchanged, so existing percent escapes are not encoded a second time. When
			// encoding fails, the error is logged and the input is returned unchanged.
			new URI(uriString);
		} catch (URISyntaxException e) {
			try {
				uriString = URIUtil.encodePath(uriString, "UTF-8");
			} catch (URIException e1) {
				LOGGER.error("Error encoding URI", e1);
			}
		}		
		
		return uriString;
	}
}
