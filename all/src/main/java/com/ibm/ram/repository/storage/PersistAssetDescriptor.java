package com.ibm.ram.repository.storage;

/**
 * What a persistence adapter keeps of an asset while it is persisted: the descriptor is handed
 * back to the same adapter to commit or back out the asset.
 */
public abstract class PersistAssetDescriptor {

	/**
	 * Checks, for tests, the state an adapter leaves after it cleaned up an asset.
	 */
	public interface JUnitPersistAssetTester {
		void testPostCleanup();
	}

	private final PersistenceAdapter adapter;

	protected PersistAssetDescriptor(PersistenceAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * @return the adapter that persisted the asset
	 */
	public PersistenceAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Records, for tests, the state before the asset is cleaned up.
	 * @return the tester of the state after the clean up, or <code>null</code> if the adapter
	 * leaves nothing to test
	 */
	protected JUnitPersistAssetTester testPreCleanup() {
		return null;
	}
}
