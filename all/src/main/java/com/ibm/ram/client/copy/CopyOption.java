package com.ibm.ram.client.copy;

/**
 * What RAMSession.createAsset copies from an asset: a set of the bits below.
 */
public class CopyOption {

	public static final long ARTIFACTS = 4L;
	public static final long COMMUNITY = 8L;
	public static final long ASSET_TYPE = 16L;
	public static final long CATEGORIES = 32L;
	public static final long ATTRIBUTES = 64L;
	public static final long RELATIONSHIPS = 256L;
	public static final long DESCRIPTION = 512L;
	public static final long SHORT_DESCRIPTION = 1024L;
	public static final long NAME = 2048L;

	private final long fOptions;

	/**
	 * @param options the bits of what to copy, for example NAME | ARTIFACTS
	 */
	public CopyOption(long options) {
		fOptions = options;
	}

	/**
	 * @return true when all the bits given are set
	 */
	public boolean isSet(long option) {
		return (fOptions & option) == option;
	}

	@Override
	public String toString() {
		return "CopyOption[" + Long.toBinaryString(fOptions) + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
