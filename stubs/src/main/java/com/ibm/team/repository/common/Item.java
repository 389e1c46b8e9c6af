/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The items kept in memory: each is its own handle, equal to the other handles of its id.
 */
package com.ibm.team.repository.common;

public class Item implements IItem, IAuditableHandle {

	/** A kind of item whose handles carry only the id. */
	public static final IItemType TYPE = new IItemType() {
		public IItemHandle createItemHandle(final UUID itemId, UUID stateId) {
			return new Item(itemId);
		}
	};

	private final UUID itemId;

	public Item() {
		this(UUID.generate());
	}

	/**
	 * Makes another state of the item of the id.
	 */
	protected Item(UUID itemId) {
		this.itemId = itemId;
	}

	public UUID getItemId() {
		return itemId;
	}

	public IItemHandle getItemHandle() {
		return this;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IItemHandle && ((IItemHandle) o).getItemId().equals(itemId);
	}

	@Override
	public int hashCode() {
		return itemId.hashCode();
	}
}
