package com.ibm.ram.osgi;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * This class represents a OSGI Manifest. 
 *
 */

public class BundleManifest {

	
	/**
	 * QUOTE and COMMA drive getMultiLineHeader: commas split entries, except commas inside a
	 * quoted value.
	 */
	private static final String QUOTE = "\"";
	private static final String COMMA = ",";
	public static final String USES = "uses";
	public static final String MANDATORY = "mandatory";
	
	//Manifest header names
	public static final String SYMBOLIC_NAME = "Bundle-SymbolicName";
	public static final String BUNDLE_NAME = "Bundle-Name";
	public static final String MANIFEST_VERSION= "Manifest-Version";
	public static final String BUNDLE_VERSION = "Bundle-Version";
	public static final String LICENSE_URL = "Bundle-License";
	public static final String IMPORT_PACKAGE = "Import-Package";
	public static final String EXPORT_PACKAGE = "Export-Package";
	public static final String REQUIRE_BUNDLE = "Require-Bundle";
	public static final String FRAGMENT_HOST = "Fragment-Host";
	
	
	
	
	public static final String CAPABILITY_BUNDLE =  "bundle";
	public static final String CAPABILITY_PACKAGE =  "package";
	public static final String C_SYMBOLIC_NAME= "symbolicname";	
	public static final String C_DISPLAY_NAME = "presentationname";
	public static final String C_VERSION = "version";
	public static final String C_MANIFEST_VERSION = "manifestversion";
	
	/**
	 * The colon forms match directive keys as ComplexOSGIHeader stores them, colon kept; e.g.
	 * "mandatory:=x" is keyed "mandatory:".
	 */
	public static final String C_USES = "uses:";
	public static final String MANDATORY_DIRECTIVE = "mandatory:";
	public static final String C_BUNDLE_SYM_NAME = "bundle-symbolic-name";
	public static final String C_BUNDLE_VERSION = "bundle-version";
	
	public static final  String R_PACKAGE =  "package";
	public static final String R_BUNDLE =  "bundle";
	
	
	/**
	 * Null after the default constructor until setManifest is called, and every reader
	 * dereferences it, so it must be set first.
	 */
	private Manifest manifest;

	private String jarName;
	/**
	 * Zero length, so returning the same instance to every caller is harmless.
	 */
	private String[] EMPTY_ARRAY = new String [0];

	/**
	 * Default constructor.
	 * 
	 */
	public BundleManifest() {
		super();
	}

	public void setManifest(Manifest manifest) {
		this.manifest=manifest;
	}
	/**
	 * BundleManifest for a OSGI Jar (Bundle).
	 * 
	 * @param manifest
	 */
	public BundleManifest(Manifest manifest) {
		super();

		this.manifest = manifest;
	}
	
	public String getLicenceURL() {
		return manifest.getMainAttributes().getValue(LICENSE_URL);
	}
	
 	/**
	 * Return the Symbolic Name Bundle-SymbolicName.
	 * 
	 * @return
	 */
	public String getSymbolicName() {
		return manifest.getMainAttributes().getValue(SYMBOLIC_NAME);
	}	

	/**
	 * Returns a list of Header Names in the Manifest.
	 * 
	 * @return
	 */
	public ArrayList getAttributes() {
        // Only main-section headers are listed; per-entry sections of the manifest are not
        // included.
        ArrayList<String> keyList = new ArrayList<String>();
        Attributes atts=manifest.getMainAttributes();
		Set<Object> keys = atts.keySet();
		for (Object key : keys) {
			Attributes.Name attKey = (Attributes.Name) key;
			keyList.add(attKey.toString());
		}
		
		return keyList;
	}
	
	
	public String getValue(String key) {
		return manifest.getMainAttributes().getValue(key);
	}	
	
	/**
	 * Convenience method to get a complex OSGI Header. The array may contain
	 * several headers, one, or none.
	 * 
	 * @param key
	 * @return
	 */
	public ComplexOSGIHeader[] getComplexHeader(String key) {
		// With one entry or none, the raw header value is used unsplit. A present but empty header
		// yields one header with an empty raw string, and an absent header yields an empty array.
		ArrayList<ComplexOSGIHeader> list = new ArrayList<ComplexOSGIHeader>();

		String[] entries = getMultiLineHeader(key);

		if (entries.length > 1) {
			for (String entry : entries) {
				ComplexOSGIHeader complexHeader = new ComplexOSGIHeader(entry);
				list.add(complexHeader);
			}

		} else {
			String rawStr = manifest.getMainAttributes().getValue(key);
			if (rawStr != null) {
				ComplexOSGIHeader complexHeader = new ComplexOSGIHeader(rawStr);
				list.add(complexHeader);
			}
		}

		return list.toArray(new ComplexOSGIHeader[list.size()]);

	}

	/**
	 * Some keys may contain more than a single value. This method will return
	 * mutiple strings for key. Otherwise it will return one string.
	 * 
	 * e.g 1) com.acme.package;version=1.34 ;uses="com.potato";mandatory
	 * com.acme
	 * .package;version
	 * =1.34;uses="com.potato,com.acme.util.api,com.acme.manager.api";mandatory
	 * com.acme
	 * .package.model;version=1.34;uses="com.potato,com.acme.util.api,com.acme.manager.api"
	 * 
	 * e.g 2) com.acme.potato
	 */
	public String[] getMultiLineHeader(String key) {
		// Splits on commas, then rejoins pieces of a quoted value. Example:
		// 'a;uses="x,y";version=1,b' tokenizes to 'a;uses="x', 'y";version=1', 'b' and returns
		// 'a;uses="x,y";version=1' and 'b'. Pieces are trimmed and rejoined with a bare comma.
		String rawStr = manifest.getMainAttributes().getValue(key);
		if (rawStr != null && rawStr.length() > 0) {

			ArrayList<String> list = new ArrayList<String>();

			StringTokenizer tokenizer = new StringTokenizer(rawStr, COMMA);
			
			String token = null;
			
			// True while inside an open quote. i is 0 on the opening piece, so that piece is not
			// also tested as a closing one.
			boolean handlingQuotesStart = false;
			
			StringBuilder quotedEntry = null;
			
			int i=-1;
			
			while (tokenizer.hasMoreTokens()) {

				
				if (handlingQuotesStart) {
					i++;

				}
				token = tokenizer.nextToken();
				token = token.trim();
				
				// Check if there is a complete token
				if(handlingQuotesStart==false){
					quotedEntry = new StringBuilder();

					// An even number of quotes in one piece, none included, means every quoted
					// value closes within it, so the piece is complete.
					if(!hasOddQuoteCount(token)){
						list.add(token);
					}else{
						// An odd number of quotes leaves a value open that spans the following
						// comma-separated pieces.
						handlingQuotesStart = true;
						quotedEntry.append(token);
						i=0;
					}
					
				}
				
				if (!handlingQuotesStart || i==0)
					continue;

				// An odd number of quotes closes the value, counting any later quoted values of
				// the same piece: the assembled entry is emitted and the state reset.
				if (hasOddQuoteCount(token)) {
					quotedEntry.append(COMMA);
					quotedEntry.append(token);
					handlingQuotesStart = false;
					i = -1;
					list.add(quotedEntry.toString());

				} else {
					// No closing quote yet, so this piece sits inside the value; keep appending.
					i++;
					quotedEntry.append(COMMA);
					quotedEntry.append(token);

				}

			}

			// Take the list and parsed
			ArrayList<String> finalList = parseAgain(list);

			return finalList.toArray(new String[finalList.size()]);
		} else {
			return EMPTY_ARRAY;
		}
	}
	
	/**
	 * True when the piece holds an odd number of quotes, so it opens or closes a quoted value
	 * that spans comma-separated pieces.
	 */
	private static boolean hasOddQuoteCount(String token) {
		return (token.length() - token.replace(QUOTE, "").length()) % 2 == 1;
	}

	/**
	 * Expands entries that name several packages sharing one attribute list, e.g. "a;b;version=1"
	 * gives "a;version=1" and "b;version=1". Any piece containing "=" counts as an attribute,
	 * directives with ":=" included. Entries with one name or none pass through unchanged.
	 */
	private ArrayList<String> parseAgain(List<String> list) {

		ArrayList<String> returnList = new ArrayList<String>();

		for (String rawStr : list) {

			StringTokenizer tokenizer = new StringTokenizer(rawStr, ";");
			String token = null;

			ArrayList<String> names = new ArrayList<String>();
			ArrayList<String> atts = new ArrayList<String>();

			int namesCount = 0;
			while (tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();
				// first token should be the name of the package
				int index = token.indexOf("=");
				if (index == -1) {
					names.add(token);
					namesCount++;
				} else {
					atts.add(token);
				}
			}

			// if there are multiple names in the string, we need to process it
			if (namesCount > 1) {
				for (String name : names) {
					StringBuilder newName = new StringBuilder(name);
					for (String att : atts) {
						newName.append(";");
						newName.append(att);
					}
					returnList.add(newName.toString());
				}
			} else {
				// just add the original string
				returnList.add(rawStr);

			}
		}

		return returnList;
	}



	/**
	 * Returns true if the key is for a single or multi value header.
	 * 
	 * @param key
	 * @return
	 */
	public boolean isMultiValuedKey(String key) {

		// Counts every comma, including those inside quoted values, so 'a;version="[1,2)"' is
		// reported multi-valued here. An absent header is single-valued.
		String rawStr = manifest.getMainAttributes().getValue(key);
		if (rawStr != null) {

			StringTokenizer tokenizer = new StringTokenizer(rawStr, ",");

			if (tokenizer.countTokens() == 1) {
				return false;
			}

			return true;
		} else {

			return false;
		}
	}

	/**
	 * Convenience method to get capabilities from the bundle.This will return
	 * the capabilities
	 * 
	 * 1) bundle 2) packages
	 * 
	 * @return
	 */
	public Capability[] getCapabilities() {
		ArrayList<Capability> capabilityList = new ArrayList<Capability>();

		// Bundle
		Capability capability = new Capability(CAPABILITY_BUNDLE);
		// Missing headers are stored as null values; the bundle capability always carries these
		// four keys.
		capability.addProperty(C_SYMBOLIC_NAME, this.getValue(SYMBOLIC_NAME));
		capability.addProperty(C_DISPLAY_NAME, this.getValue(BUNDLE_NAME));
		capability.addProperty(C_VERSION, this.getValue(BUNDLE_VERSION));
		capability.addProperty(C_MANIFEST_VERSION,
				this.getValue(MANIFEST_VERSION));
		String fragmentHost = this.getValue(FRAGMENT_HOST);
		// Fragment-Host is recorded only when present and non-empty.
		if(fragmentHost!=null && fragmentHost.length()!=0)
		{
			capability.addProperty(BundleManifest.FRAGMENT_HOST, this
					.getValue(BundleManifest.FRAGMENT_HOST));			
		}
		
		capabilityList.add(capability);

		// Export Packages
		ComplexOSGIHeader[] exportPackages = getComplexHeader(EXPORT_PACKAGE);

		for (ComplexOSGIHeader exportPackage : exportPackages) {
			Capability capabilityPackage = new Capability(CAPABILITY_PACKAGE);
			capabilityPackage.addProperty(CAPABILITY_PACKAGE,
					exportPackage.getName());

			// Also true for a bundle-version attribute, whose value then becomes this package
			// version.
			if (exportPackage.hasVersionAttribute())
				capabilityPackage.addProperty(C_VERSION, exportPackage
						.getVersion());
			else
				capabilityPackage.addProperty(C_VERSION,
						"0.0.0");

			capabilityPackage.addProperty(C_BUNDLE_SYM_NAME, this
					.getValue(BundleManifest.SYMBOLIC_NAME));
			capabilityPackage.addProperty(C_BUNDLE_VERSION, this
					.getValue(BUNDLE_VERSION));

			// add all attributes
			if (exportPackage.getAllAttributes().size() > 0) {
				// Copied after the fixed properties, so a same-named attribute such as
				// bundle-symbolic-name replaces them. Version is never copied, since
				// ComplexOSGIHeader keeps it out of these maps. Directive keys keep their colon,
				// e.g. "uses:".
				Set<String> keys = exportPackage.getAllAttributes().keySet();
				for (String key : keys) {
					capabilityPackage.addProperty(key, exportPackage
							.getAllAttributes().get(key));
				}
			}
			
			//If there is no mandatory directive add it to the package - we need to know whether it is mandantory for package<->package matching	
			if(!exportPackage.getDirectives().containsKey(MANDATORY_DIRECTIVE))
			{
				// Each package capability thus carries either "mandatory:" with its value or
				// "mandatory" with an empty value.
				capabilityPackage.addProperty(MANDATORY, "");
			}
			
			capabilityList.add(capabilityPackage);
			
					

		}
		return capabilityList.toArray(new Capability[capabilityList.size()]);
	}

	/**
	 * Returns a array of requirements.
	 * 
	 * Requirement include,
	 * 
	 * Bundle return: 1) import packages 2) require bundles 3) fragment hosts.
	 * 
	 * @return
	 */
	public Requirement[] getRequirements() {
		// Order is imports, then required bundles, then fragment hosts; a host is typed as a
		// bundle requirement.
		ArrayList<Requirement> requirements = new ArrayList<Requirement>();

		// Add import packages
		ComplexOSGIHeader[] importPackages = getComplexHeader(IMPORT_PACKAGE);
		for (ComplexOSGIHeader importPackage : importPackages) {
			Requirement requirement = new Requirement(CAPABILITY_PACKAGE,
					importPackage);
			requirements.add(requirement);
		}

		// Add requires bundle
		ComplexOSGIHeader[] requireBundles = getComplexHeader(REQUIRE_BUNDLE);
		for (ComplexOSGIHeader requireBundle : requireBundles) {
			Requirement requirement = new Requirement(CAPABILITY_BUNDLE,
					requireBundle);
			requirements.add(requirement);
		}

		// Add host
		ComplexOSGIHeader[] fragmentHosts = getComplexHeader(FRAGMENT_HOST);
		for (ComplexOSGIHeader fragmentHost : fragmentHosts) {
			Requirement requirement = new Requirement(CAPABILITY_BUNDLE,
					fragmentHost);
			requirements.add(requirement);
		}

		return requirements.toArray(new Requirement[requirements.size()]);
	}

	public void setJarName(String jarName) {
		this.jarName = jarName;

	}

	public String getJarName() {
		return jarName;
	}

}
