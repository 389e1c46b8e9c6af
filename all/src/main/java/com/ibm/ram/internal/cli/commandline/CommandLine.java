package com.ibm.ram.internal.cli.commandline;

import com.ibm.ram.internal.cli.bundles.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parses args against the declared options. Arguments without a leading dash that aren't taken as
 * an option's value go to getValues().
 */
public class CommandLine {
	// List of values that don't belong to any declared option
	private List<String> values = null;
	private String[] args = null;
	// The Map of declared options. Just a list of _declared_ options
	private Map<String, Option> options = null;
	private static String DASH = "-";
	
	public CommandLine(String args[]) {
		super();
		this.options = new HashMap<String, Option>();
		this.values = new ArrayList<String>();
		this.args = args;
	}
	
	/**
	 * Options are keyed by name, so a later option with the same name replaces the earlier one.
	 * Names must include the dash, because lookup uses the raw argument, e.g. "-d".
	 */
	public void addOption(Option anOption) {
		if (anOption != null) {
			this.options.put(anOption.getName(), anOption);
		}
	}
	public void addOptions(Collection<Option> options) {
		if (options == null || options.isEmpty()) { return; }
		for (Option anOption : options) {
			addOption(anOption);
		}
	}
	public Option getOption(String optionName) {
		return this.options.get(optionName);
	}
	public List<Option> getOptions() {
		return new ArrayList<Option>(this.options.values());
	}
	public List<String> getValues() {
		return values;
	}
	
	public void parse() throws ParseException {
		int numArgs = args.length;
		Option theOption = null;
		// Starts at 1, so args[0] is never parsed.
		for (int currentArg = 1; currentArg < numArgs; currentArg++) {
			String anArg = args[currentArg];
			if (!anArg.startsWith(DASH)) {
				values.add(anArg);
			} else {
				theOption = options.get(anArg);
				if (theOption != null) {
					if (theOption.requiresValue()) {
						currentArg++;
						if (currentArg >= numArgs) {
							// No available option values
							String message = MessageFormat.format(Messages.getString("CommandLine.2"), theOption.getName()); //$NON-NLS-1$
							throw new ParseException(message);
						}
						anArg = args[currentArg];
						if (anArg.startsWith(DASH)) {
							// The next argument is another option, not a value
							String message = MessageFormat.format(Messages.getString("CommandLine.1"), theOption.getName()); //$NON-NLS-1$
							throw new ParseException(message);
						}
						if (theOption.supportsMultipleValues()) {
							// Takes consecutive non-dash arguments until the next option or the
							// end of args. For "-a x y -b", -a gets x and y, and -b is parsed
							// next.
							while (!anArg.startsWith(DASH) && currentArg < numArgs) {
								theOption.addValue(anArg);
								currentArg++;
								if (currentArg < numArgs) {
									anArg = args[currentArg];
								}
							}
							if (anArg.startsWith(DASH)) {
								// Exited because an option was found.
								// Let the outermost for loop increment currentArg and evaluate
								currentArg--;
							}
						} else {
							theOption.setValue(anArg);
						}
						theOption.set(true);
					} else {
						theOption.set(true);
					}
				} else {
					// Support condensed parameters (like -df instead of -d -f, for example)
					Option theMatchingOption = null;
					// An undeclared dashed argument is read as a run of single-letter flags, so
					// "-df" sets "-d" and "-f". A lone "-" yields no letters and is skipped.
					String anOption = DASH;
					for (int j = 1; j < anArg.length(); j++) {
						anOption = DASH + anArg.charAt(j);
						theMatchingOption = options.get(anOption);
						if (theMatchingOption == null) {
							String message = MessageFormat.format(Messages.getString("CommandLine.3"), anOption); //$NON-NLS-1$
							throw new ParseException(message);
						} else {
							if (theMatchingOption.requiresValue()) {
								// Options with values can't be combined like that
								String message = MessageFormat.format(Messages.getString("CommandLine.2"), theMatchingOption.getName()); //$NON-NLS-1$
								throw new ParseException(message);
							} else {
								theMatchingOption.set(true);
							}
						}
					}
				}
			}
		}
		// Checked only after every argument, so required options may appear anywhere. Map order
		// decides which missing option is reported.
		for (Option anOption: options.values()) {
			if (anOption.isRequired() && !anOption.isSet()) {
				String message = MessageFormat.format(Messages.getString("CommandLine.4"), anOption.getName()); //$NON-NLS-1$
				throw new ParseException(message);
			}
		}
	}
}
