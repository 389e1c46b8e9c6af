/*
 * Pairs a status code with a result item of any type, so a method can return both.
 */
package com.ibm.ram.nfs.libonc.nfs.types;

public class ItemStatus<T> {
	int status;
	T item;

	public ItemStatus() {
		// A status of -1 marks an object that no one has filled in yet.
		status = -1;
		item = null;
	}

	public ItemStatus(int status, T item) {
		this.status = status;
		this.item = item;
	}

	public int status() {
		return status;
	}

	public void status(int status) {
		this.status = status;
	}

	public T item() {
		return item;
	}

	public void item(T item) {
		this.item = item;
	}
}
