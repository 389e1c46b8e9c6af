/*
 * Selects which artifact properties are loaded, from a fixed set of eight names. FULL selects all
 * of them. The public constructor takes the text of a properties parameter and lets
 * SelectivePropertiesParser split it. The package-private one takes an already parsed list, as
 * AssetPropOptions does for the sub-properties of its artifacts property. Each shouldLoad method
 * passes its name to the superclass check.
 */
package com.ibm.ram.internal.jaxb.util;

import java.util.List;

/**
 * The properties of artifacts that are loaded.
 */
public class ArtifactPropOptions extends PropOptions {

	private static final String NAME = "name"; //$NON-NLS-1$
	private static final String PATH = "path"; //$NON-NLS-1$
	private static final String LABEL = "label"; //$NON-NLS-1$
	private static final String DESCRIPTION = "description"; //$NON-NLS-1$
	private static final String TYPE = "type"; //$NON-NLS-1$
	private static final String SIZE = "size"; //$NON-NLS-1$
	private static final String MODIFIED = "modified"; //$NON-NLS-1$
	private static final String REFERENCE = "reference"; //$NON-NLS-1$

	/**
	 * Shared instance; AssetPropOptions keeps it unless its artifacts property has sub-properties
	 * of its own.
	 */
	public static final ArtifactPropOptions FULL = new ArtifactPropOptions(NAME, PATH, LABEL, DESCRIPTION, TYPE, SIZE, MODIFIED, REFERENCE);

	private ArtifactPropOptions(String... names) {
		super(names);
	}

	/**
	 * @param selectiveProperties the value of a "properties" parameter, e.g. "name,size"
	 */
	public ArtifactPropOptions(String selectiveProperties) {
		super(new SelectivePropertiesParser(selectiveProperties).getProperties());
	}

	/**
	 * Package-private, so only code of this package builds options from parsed properties.
	 */
	ArtifactPropOptions(List<SelectivePropertiesParser.Property> properties) {
		super(properties);
	}

	public boolean shouldLoadName() {
		return shouldLoad(NAME);
	}

	public boolean shouldLoadPath() {
		return shouldLoad(PATH);
	}

	public boolean shouldLoadLabel() {
		return shouldLoad(LABEL);
	}

	public boolean shouldLoadDescription() {
		return shouldLoad(DESCRIPTION);
	}

	public boolean shouldLoadType() {
		return shouldLoad(TYPE);
	}

	public boolean shouldLoadSize() {
		return shouldLoad(SIZE);
	}

	public boolean shouldLoadModified() {
		return shouldLoad(MODIFIED);
	}

	public boolean shouldLoadReference() {
		return shouldLoad(REFERENCE);
	}
}
