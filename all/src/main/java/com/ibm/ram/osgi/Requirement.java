package com.ibm.ram.osgi;

import java.util.Set;
import java.util.StringTokenizer;

public class Requirement {
	private static final String RESOLUTION = "resolution:"; //$NON-NLS-1$
	private static final String OPTIONAL = "optional"; //$NON-NLS-1$
	private static final String IMPORT_PACKAGE_DESC = "Import package ";
	private static final String REQUIRE_BUNDLE_DESC = "Require Bundle ";
	private static final String COMMA = ",";
	private ComplexOSGIHeader complexHeader;
	private String context;
	private String name;
	private boolean extend = false;
	private boolean multiple = false;
	private boolean optional = false;
	private String filter;
	private String comment;
	
	public Requirement(String context, ComplexOSGIHeader complexHeader) {
		this.context = context;
		this.complexHeader = complexHeader;
	}
	
	/**
	 * Returns the context, not the name field.
	 */
	public String getName() {
		return context;
	}

	/**
	 * Always false for the package and bundle contexts.
	 */
	public boolean isExtend() {
		if (context.equals("package") || context.equals("bundle")) { //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		} else {
			return extend;
		}
	}

	public boolean isMultiple() {
		if (context.equals("package") || context.equals("bundle")) { //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		} else {
			return multiple;
		}
	}

	/**
	 * Once the resolution directive is "optional" this stays true; a later setOptional(false) is
	 * overridden on the next call.
	 */
	public boolean isOptional() {
		if(complexHeader.getDirectives().containsKey(RESOLUTION)) {
			String resolution = complexHeader.getDirectives().get(RESOLUTION);
			if(resolution.equals(OPTIONAL)) {
				optional = true;
			}
		}
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	/**
	 * Example: package com.foo with version 1.0 and no attributes gives
	 * "(&(package=com.foo)(version>=1.0))". Bundles add a version node only when the header has a
	 * version attribute and never get a mandatory node. Other contexts return the stored filter
	 * unchanged.
	 */
	public String getFilter() {
		if (context.equals("package")) {  //$NON-NLS-1$
			StringBuilder builder = new StringBuilder("(&("); //$NON-NLS-1$
			builder.append("package").append("="); //$NON-NLS-1$
			builder.append(complexHeader.getName());
			builder.append(")");  //$NON-NLS-1$
			//version
			builder.append(constructVersion());
			Set<String> keys = complexHeader.getAttributes().keySet();
			for(String key : keys) {
				builder.append(constructNode(key, complexHeader.getAttributes().get(key)));
			}
			//mandatory node
			String mandatoryNode = constructMandatoryNode();
			if(mandatoryNode != null) {
				builder.append(mandatoryNode);
			}
			//the final )
			builder.append(")"); //$NON-NLS-1$
			this.filter = builder.toString();
		} else if(context.equals("bundle")) { //$NON-NLS-1$
			StringBuilder builder = new StringBuilder("(&("); //$NON-NLS-1$
			builder.append("symbolicname").append("="); //$NON-NLS-1$
			builder.append(complexHeader.getName());
			builder.append(")"); //$NON-NLS-1$
			
			if (complexHeader.hasVersionAttribute()) {
				builder.append(constructVersion());
			}
			Set<String> keys = complexHeader.getAttributes().keySet();
			for(String key : keys) {
				builder.append(constructNode(key, complexHeader.getAttributes().get(key)));
			}
			//the final )
			builder.append(")"); //$NON-NLS-1$
			this.filter = builder.toString();
		}	
		return filter;
	}

	public String getComment() {

		if (comment == null || comment.length() == 0) {

			// only construct if we don't already have a made up comment
			if (context.equals("package")) { //$NON-NLS-1$
				StringBuilder builder = new StringBuilder(IMPORT_PACKAGE_DESC);
				builder.append(complexHeader.getRawString());
				comment = builder.toString();
			} else if (context.equals("bundle")) { //$NON-NLS-1$
				StringBuilder builder = new StringBuilder(REQUIRE_BUNDLE_DESC);
				builder.append(complexHeader.getRawString());
				comment = builder.toString();
			}
		}

		return comment;
	}

	/**
	 * Builds the LDAP version node(s) from the header's version.
	 * A plain version becomes (version>=X). A range becomes a lower and an upper bound node;
	 * an exclusive bound is turned inclusive and followed by a negated equality node.
	 * @return the version nodes
	 */
	private String constructVersion() {
		//sort out the version
		String version = complexHeader.getVersion();
		if(version == null || version.length() == 0) {
			//no version is equivalent to version 0
			version = "0.0.0"; //$NON-NLS-1$
		}
		
		// Example: "[1.0,2.0)" gives "(version>=1.0)(version<=2.0)(!(version=2.0))"; "1.0" gives
		// "(version>=1.0)".
		boolean startsWithRange = version.startsWith("[") || version.startsWith("(");	//$NON-NLS-1$ //$NON-NLS-2$
		StringBuilder builder = new StringBuilder();
		if(startsWithRange) {
			String rangeStart = version.startsWith("[") ? ">=" : ">";	//$NON-NLS-1$ //$NON-NLS-2$
			String rangeEnd = version.endsWith("]") ? "<=" : "<";	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			
			//get the values inside
			String bounds = version.substring(1, version.length() - 1);
			//separate the start & end
			StringTokenizer tokenizer = new StringTokenizer(bounds, COMMA);
			tokenizer.countTokens();
			// The first token becomes the lower bound; every later token is written with the
			// upper-bound operator.
			int i = 0;
			while(tokenizer.hasMoreTokens()) {
				String versionStr = tokenizer.nextToken().trim();
				builder.append("("); //$NON-NLS-1$
				builder.append("version");
				boolean fix = false;
				if (i == 0) {
					 if(rangeStart.equals(">")) {
						 rangeStart = ">=";	//$NON-NLS-1$
						 fix = true;
					 }
					builder.append(rangeStart);
					i++;
				} else {
					if (rangeEnd.equals("<")) { //$NON-NLS-1$
						rangeEnd = "<=";	 //$NON-NLS-1$
						//end is < so need to deal with exclusion in range
						fix = true;
					} 
					builder.append(rangeEnd);
				}
				builder.append(versionStr);
				builder.append(")");	 //$NON-NLS-1$
				
				if(fix) {
					//turn > into >= and < into <= and exclude the bound by concatenating a ! node
					builder.append("("); //$NON-NLS-1$
					builder.append("!"); //$NON-NLS-1$
					builder.append("(").append("version").append("=").append(versionStr).append(")");	//$NON-NLS-1$ //$NON-NLS-2$
					builder.append(")"); //$NON-NLS-1$
				}
				
			}
		} else {
			//if no explicit constraint, we need to default to version>=version
			builder.append("("); //$NON-NLS-1$
			builder.append("version");
			builder.append(">=");	 //$NON-NLS-1$
			builder.append(version);
			builder.append(")");	 //$NON-NLS-1$
		}
		return builder.toString();
	}

	/**
	 * Key and value are inserted as given, with no escaping of LDAP special characters.
	 */
	protected String constructNode(String key, String value) {
		StringBuilder builder = new StringBuilder();
		builder.append("("); //$NON-NLS-1$
		builder.append(key);
		builder.append("="); //$NON-NLS-1$
		builder.append(value);
		builder.append(")"); //$NON-NLS-1$
		return builder.toString();
	}

	/**
	 * Example: attribute keys a and b give "(mandatory:<*a,b)". Returns null when there are no
	 * attributes.
	 */
	protected String constructMandatoryNode() {
		Set<String> keys = complexHeader.getAttributes().keySet();
		if(keys.size() > 0) {
			//if there is mandatory keys
			//there has to be at least one key=value in the capability
			//(mandatory:<*x,y,...,z)
			StringBuilder builder = new StringBuilder();
			builder.append("("); //$NON-NLS-1$
			builder.append("mandatory:<*");	 //$NON-NLS-1$
			for(String key : keys) {
				builder.append(key);
				builder.append(COMMA);
			}
			String node = builder.toString();
			if(node.endsWith(COMMA)) {
				node = node.substring(0, node.lastIndexOf(COMMA));
			}
			StringBuilder finalString = new StringBuilder(node);
			finalString.append(")"); //$NON-NLS-1$
			return finalString.toString();
		}
		return null;
	}
}
