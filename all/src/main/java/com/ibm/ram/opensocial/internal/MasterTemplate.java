package com.ibm.ram.opensocial.internal;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text with named parameters, written ${name}. The text is read once; each
 * {@link #newInstance()} gives a template whose parameters are filled in separately.
 */
public class MasterTemplate {

	private static final Pattern PARAMETER = Pattern.compile("\\$\\{([A-Za-z0-9_.-]+)\\}"); //$NON-NLS-1$

	/** the text pieces between the parameters; one more than there are parameters */
	final List<String> pieces = new ArrayList<String>();

	/** the parameter names in the order they stand */
	final List<String> names = new ArrayList<String>();

	/**
	 * Reads the template (UTF-8) and closes the stream.
	 */
	public MasterTemplate(InputStream stream) {
		this(Util.stringBuffer(stream).toString());
	}

	public MasterTemplate(String text) {
		Matcher matcher = PARAMETER.matcher(text);
		int start = 0;
		while (matcher.find()) {
			pieces.add(text.substring(start, matcher.start()));
			names.add(matcher.group(1));
			start = matcher.end();
		}
		pieces.add(text.substring(start));
	}

	public ParameterizedTemplate newInstance() {
		return new ParameterizedTemplate(this);
	}
}
