package com.ibm.ram.repository.storage;

import java.io.File;

/**
 * This class is not a part of the official API, nor should it ever be. It is to only be used
 * for JUnit testing of the persistence adapters.
 * 
 */
public class JUnitPersistenceTest {

	/**
	 * Only static helpers; no instances.
	 */
	private JUnitPersistenceTest() {
	}
	
	/**
	 * This class is ONLY used for JUnit testing!!
	 * 
	 * @param pad The PersistAssetDescriptor to be tested with.
	 * @return JUnitPersistAssetTester for the PersistAssetDescriptor pad.
	 */
	public static PersistAssetDescriptor.JUnitPersistAssetTester getPADTester(PersistAssetDescriptor pad) {
		// A null descriptor gives null instead of an exception.
		return pad!=null?pad.testPreCleanup():null;
	}
	
	/**
	 * This class is ONLY used for JUnit testing!!
	 * 
	 * @param pad The PersistAssetDescriptor to look for the underlying folder.
	 * @return {@link File} of the asset folder.
	 */
	public static File getAssetFolder(PersistAssetDescriptor pad) {
		// pad must be a BasePersistAssetDescriptor, or the cast throws ClassCastException.
		return ((BaseFileSystemPersistenceAdapter.BasePersistAssetDescriptor)pad).getAssetFolder();
	}
	
}
