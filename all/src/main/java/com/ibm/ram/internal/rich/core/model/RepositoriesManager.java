package com.ibm.ram.internal.rich.core.model;

import com.ibm.ram.common.data.RepositoryIdentification;
import com.ibm.ram.internal.rich.core.wsmodel.RepositoryConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * The asset repository connections of the rich client.
 */
public class RepositoriesManager {

	private static final RepositoriesManager INSTANCE = new RepositoriesManager();

	private final List<RepositoryConnection> repositories = new ArrayList<RepositoryConnection>();

	public static RepositoriesManager getInstance() {
		return INSTANCE;
	}

	public synchronized void addRepository(RepositoryConnection repository) {
		repositories.add(repository);
	}

	/**
	 * @return the connection to the identified repository's server (as the identified user, when
	 *         one is named), or null
	 */
	public synchronized RepositoryConnection findRepository(RepositoryIdentification identification) {
		if (identification == null || identification.getServerURL() == null) {
			return null;
		}
		for (RepositoryConnection repository : repositories) {
			if (stripSlash(repository.getUrl()).equals(stripSlash(identification.getServerURL()))
					&& (identification.getLoginId() == null || identification.getLoginId().equals(repository.getUser()))) {
				return repository;
			}
		}
		return null;
	}

	private static String stripSlash(String url) {
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url; //$NON-NLS-1$
	}
}
