package com.ibm.ram.cache;

/**
 * The inter-server notification manager used when no way to reach other servers is configured:
 * notifications stay on this server. It keeps the id of the configuration error, if any, that
 * kept a networked manager from being created.
 */
class DummyInterServerNotificationManager extends InterServerNotificationManager {

	private final String configurationError;

	DummyInterServerNotificationManager(String configurationError) {
		this.configurationError = configurationError;
	}

	@Override
	public String getConfigurationError() {
		return configurationError;
	}

	@Override
	public boolean isNetworked() {
		return false;
	}

	@Override
	protected void doInitialize() {
	}

	@Override
	public void postMessage(NotificationManager.Message message, String... param) {
		// No other server to post to.
	}

	@Override
	protected void doClose() {
	}

	@Override
	public void releaseForContext() {
	}

	@Override
	public void setActiveServerProbeInterval(int secs) {
	}
}
