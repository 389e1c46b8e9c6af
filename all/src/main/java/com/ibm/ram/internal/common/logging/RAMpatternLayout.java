package com.ibm.ram.internal.common.logging;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

/**
 * RAMpatternLayout extends the PatternLayout to support the formatting {i}.
 * This formatting inserts a message code prefix chosen by the logger and the
 * level of the event.
 * 
 * For each logger you can define msgcodes with the following structure:
 * loggername0:[ERROR#],[WARN#],[INFO#][/loggername1:[ERROR#],[WARN#],[INFO#]]
 * The keys for a specific message will be searched by the longest matching
 * path: for a given class name = a.b.c.X, it will try to get keys for the
 * values whose key is a.b.c.X, a.b.c, a.b, a, and so on.
 * For the root parent it will use "." as the key.
 */
public class RAMpatternLayout extends PatternLayout {
	/**
	 * Constant use to define root logger
	 */
	private static final String ROOT_PATH = "."; //$NON-NLS-1$

	/**
	 * Seperator for codes in the properties mapping
	 */
	public static String KeySeperator = ","; //$NON-NLS-1$

	/*
	 * Injection for msgCodes
	 */
	private String msgCodes;

	@Override
	protected PatternParser createPatternParser(String pattern) {

		return new RAMpatternParser(pattern);
	}

	/**
	 * RAMpatternParser extends the pattern parser to add a new converter for
	 * "i"
	 * 
	 * 
	 */
	public class RAMpatternParser extends PatternParser {

		/**
		 * RAM pattern parser constructor
		 * 
		 * @param pattern
		 *            pattern layout string
		 */
		public RAMpatternParser(String pattern) {
			super(pattern);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.apache.log4j.helpers.PatternParser#finalizeConverter(char)
		 */
		@Override
		protected void finalizeConverter(char c) {
			if (c != 'i') {
				super.finalizeConverter(c);
			} else {
				// The buffered text of this conversion is discarded before the converter is added,
				// so it is not emitted as a literal.
				this.currentLiteral.setLength(0);
				addConverter(new PrefixConverter());
			}
		}

		/**
		 * PrefixConverter converts the prefix \{i\}
		 * 
		 * 
		 */
		private class PrefixConverter extends PatternConverter {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.apache.log4j.helpers.PatternConverter#convert(org.apache.log4j.spi.LoggingEvent)
			 */
			@Override
			protected String convert(LoggingEvent event) {
				// messages that already contain a CRRAM code get no prefix
				if (event.getRenderedMessage() != null
						&& event.getRenderedMessage().contains("CRRAM")) { //$NON-NLS-1$
					return "";
				}
				// Resolving always reaches the "." entry that activateOptions adds, so any logger
				// name that does not match falls back to the root codes.
				String[] keys = getCodeKeys(event.getLoggerName());
				String key = null;
				// FATAL and ERROR use slot 0, WARN uses slot 1, and INFO and DEBUG use slot 2. Any
				// other level, or a slot left empty, gives no prefix.
				switch (event.getLevel().toInt()) {
				case Priority.FATAL_INT:
				case Priority.ERROR_INT:
					key = keys[0];
					break;
				case Priority.WARN_INT:
					key = keys[1];
					break;
				case Priority.DEBUG_INT:
				case Priority.INFO_INT:
					key = keys[2];
					break;
				}

				if (key != null) {
					return CoreLoggingMessages.getString(key);
				} else {
					return ""; //$NON-NLS-1$
				}
			}

			/**
			 * Support hierarchy lookup of the keys. Try to look for the
			 * specific log keys. If keys not found, move up to related parent.
			 * 
			 * @param loggerName
			 *            name of the logger.
			 * @return an array of the keys for the current logger
			 */
			private String[] getCodeKeys(String loggerName) {
				// First, just check to see if it is in the map already.
				String[] keys = codeMap.get(loggerName);
				if (keys != null) {
					return keys;
				}
				// working variable for the logger name
				String workingLoggerName = loggerName;

				// start at the end and parse backwards
				// even though the root package and it's properties is not
				// a logger, it doesn't hurt to treat it like one.
				int ndx = workingLoggerName.length();
				// For "a.b.c.X", this tries "a.b.c", then "a.b", then "a", and finally falls back
				// to the "." root entry. The exact name has already been checked above.
				for (;;) {
					ndx = workingLoggerName.lastIndexOf('.', ndx);
					if (ndx < 0) {
						// if here it is because there's been no match
						// so we take the root path as the code keys
						return codeMap.get(ROOT_PATH);
					}
					workingLoggerName = workingLoggerName.substring(0, ndx);
					keys = codeMap.get(workingLoggerName);
					if (keys != null) {
						// Found the first parent in the list so let's put
						// it in the map...
						codeMap.putIfAbsent(loggerName, keys);
						return keys;
					}
				}

			}
		}
	}

	/*
	 * Map structure for the logging info
	 */
	private ConcurrentMap<String, String[]> codeMap = new ConcurrentHashMap<String, String[]>();

	/**
	 * Any key defined in the logging properties must have this prefix
	 */
	private static final String KEY_PREFIX = "RAMpatternLayout."; //$NON-NLS-1$

	/**
	 * Setter for the msgCodes
	 * 
	 * @param msgCodes
	 *            input message codes
	 */
	public void setMsgCodes(String msgCodes) {
		this.msgCodes = msgCodes;
	}

	/**
	 * @return String the input data configurations
	 */
	public String getMsgCodes() {
		return msgCodes;
	}

	/**
	 * Pattern for the splitting of the logger in the msgCodes.
	 */
	private static final Pattern LOGGER_SPLIT = Pattern.compile("/"); //$NON-NLS-1$

	/**
	 * Pattern for the code split
	 */
	private static final Pattern CODE_SPLIT = Pattern.compile(KeySeperator);

	@Override
	public void activateOptions() {
		// call the super's activation 1st.
		super.activateOptions();

		// Clearing also drops cached child lookups, so reactivating with new msgCodes leaves no
		// stale entries.
		codeMap.clear();

		if (msgCodes != null && msgCodes.length() > 0) {
			String[] loggers = LOGGER_SPLIT.split(msgCodes);
			String loggerIn;
			int cndx;
			String logger;
			String[] codes;
			String[] codesplit;
			int csplitNdx;

			ITERATORLOGGERS: {
				for (int iLoggers = 0; iLoggers < loggers.length; iLoggers++) {
					loggerIn = loggers[iLoggers];
					cndx = loggerIn.indexOf(':');
					if (cndx < 0) {
						LogLog
								.error("RAMPatternLayout.msgCodes invalid format. Missing logger name."); //$NON-NLS-1$
						// A malformed entry stops parsing of all the entries after it. Entries
						// already parsed are kept.
						break ITERATORLOGGERS;
					}
					logger = loggerIn.substring(0, cndx).trim().intern();
					if (logger.length() == 0) {
						LogLog
								.error("RAMPatternLayout.msgCodes invalid format. Missing logger name."); //$NON-NLS-1$
						break ITERATORLOGGERS;
					}

					// For example, "a.b:E1,,I3" gives {"RAMpatternLayout.E1", null,
					// "RAMpatternLayout.I3"}. Fewer than three codes leave the later slots null,
					// and extra codes are ignored.
					codesplit = CODE_SPLIT.split(loggerIn.substring(cndx + 1));

					// three codes, one for each type:
					// 1. Error
					// 2. Warning
					// 3. Info
					codes = new String[3];
					csplitNdx = -1;
					for (int cdndx = 0; cdndx < codes.length; cdndx++) {
						csplitNdx++;
						if (csplitNdx < codesplit.length) {
							codes[cdndx] = codesplit[csplitNdx].trim();
							if (codes[cdndx].length() > 0) {
								// fix the key so that it has the prefix
								// as per the property files
								codes[cdndx] = new StringBuilder(KEY_PREFIX)
										.append(codes[cdndx]).toString();
							} else {
								codes[cdndx] = null;
							}
						}

					}
					// A later entry for the same logger replaces an earlier one.
					codeMap.put(logger, codes);
				}
			}
		}
		
		// The root entry is always present, with no codes unless it is configured as ".". This
		// means root lookups never return null.
		if(!codeMap.containsKey(ROOT_PATH)){
			codeMap.put(ROOT_PATH, new String[3]);
		}
	}
}
