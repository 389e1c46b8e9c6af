package com.ibm.ram.internal.scm;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.internal.common.bundles.CommonMessages;

/**
 * Utilities for artifacts kept in a source control system: the reference of such an artifact
 * names the system in its kind and describes the location with properties.
 */
public class Utilities {

	/** The kinds of references that are not source control references. */
	private static final List<String> NON_SCM_KINDS = Arrays.asList("url", "wsrrartifact", "com.ibm.ram.reference.build"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private Utilities() {
	}

	/**
	 * What an artifact's reference tells of its place in a source control system.
	 */
	public static class SCMInformation {
		/** Whether the artifact is kept in a source control system. */
		public boolean scmFile;
		/** Whether the reference has a description. */
		public boolean scmDescriptionPresent;
		/** The description of the reference. */
		public String scmDescriptionValue;
		/** The properties of the description, or <code>null</code>. */
		public Properties scmProperties;
		/** The source control reference, or <code>null</code>. */
		public Reference scmReference;
	}

	public static SCMInformation getSCMInformation(Artifact artifact) {
		SCMInformation info = new SCMInformation();
		Reference ref = artifact != null ? artifact.getReference() : null;
		if (ref != null && ref.getReferenceKind() != null && ref.getReferenceKind().getName() != null
				&& !NON_SCM_KINDS.contains(ref.getReferenceKind().getName())) {
			info.scmFile = true;
			info.scmReference = ref;
			if (ref.getDescription() != null && ref.getDescription().getValue() != null
					&& ref.getDescription().getValue().length() > 0) {
				info.scmDescriptionPresent = true;
				info.scmDescriptionValue = ref.getDescription().getValue();
				try {
					info.scmProperties = deSerializeProperties(info.scmDescriptionValue);
				} catch (IOException e) {
					info.scmProperties = null;
				}
			}
		}
		return info;
	}

	/**
	 * Appends the source control information of an artifact as HTML.
	 */
	public static void appendSCMInformation(StringBuffer content, boolean scmFile, boolean scmDescriptionPresent,
			Properties properties) {
		if (!scmFile) {
			return;
		}
		content.append("<span>").append(CommonMessages.getString("Utilities.scmInformation")).append("</span>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (!scmDescriptionPresent || properties == null) {
			content.append("<br><i>").append(CommonMessages.getString("Utilities.scmNoInformation")).append("</i>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return;
		}
		content.append("<ul>"); //$NON-NLS-1$
		for (Object key : new TreeSet<Object>(properties.keySet())) {
			content.append("<li>").append(escape(String.valueOf(key))).append(": ") //$NON-NLS-1$ //$NON-NLS-2$
					.append(escape(properties.getProperty(String.valueOf(key)))).append("</li>"); //$NON-NLS-1$
		}
		content.append("</ul>"); //$NON-NLS-1$
	}

	private static String escape(String s) {
		return com.ibm.ram.internal.common.util.Utilities.escapeForXML(s);
	}

	/**
	 * @return the properties as text (without the date comment)
	 */
	public static String serializeProperties(Properties properties) throws IOException {
		StringWriter w = new StringWriter();
		properties.store(w, null);
		String s = w.toString();
		// drop the date comment line Properties.store writes first
		if (s.startsWith("#")) { //$NON-NLS-1$
			int nl = s.indexOf('\n');
			s = nl >= 0 ? s.substring(nl + 1) : ""; //$NON-NLS-1$
		}
		return s;
	}

	/**
	 * @return the properties of the text, or <code>null</code> if it holds none
	 * @throws IOException if the text is not in the form of properties
	 */
	public static Properties deSerializeProperties(String text) throws IOException {
		String s = processCRLF(text);
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		Properties p = new Properties();
		p.load(new StringReader(s));
		return p.isEmpty() ? null : p;
	}

	/**
	 * @return the text with its line ends (CR LF or CR) as LF
	 */
	public static String processCRLF(String text) {
		return text == null ? null : text.replace("\r\n", "\n").replace('\r', '\n'); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
