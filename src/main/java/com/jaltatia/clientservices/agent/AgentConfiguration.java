package com.jaltatia.clientservices.agent;

/**
 * Agent settings of a user configuration.
 */
public class AgentConfiguration {
	private boolean mEnabled = false;

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}
}
