package com.ibm.ram.repository.internal.preview.user;

/**
 * A link shown in the preview of a user: its name, target and icon.
 */
public interface IUserLink {

	public String getName();

	public String getLink();

	public String getIconLink();
}
