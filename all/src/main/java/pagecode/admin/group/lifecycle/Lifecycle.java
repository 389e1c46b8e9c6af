/*
 * Holds a lifecycle's states and their per-state configurations, and looks up a configuration by
 * the id of its state, either directly or through a State object.
 */
package pagecode.admin.group.lifecycle;

import java.util.Iterator;
import java.util.List;

/**
 * Backing bean for the lifecycle editor.
 */
public class Lifecycle {

	private List<State> states;

	private List<StateConfiguration> stateConfigurations;

	/**
	 * The state must be non-null; the lookup is delegated to the String overload below.
	 */
	public StateConfiguration getStateConfiguration(State state) {
		return getStateConfiguration(state.getId());
	}

	public Lifecycle() {
	}

	public List<State> getStates() {
		return states;
	}

	public void setStates(List<State> states) {
		this.states = states;
	}

	public List<StateConfiguration> getStateConfigurations() {
		return stateConfigurations;
	}

	public void setStateConfigurations(
			List<StateConfiguration> stateConfigurations) {
		this.stateConfigurations = stateConfigurations;
	}

	/**
	 * This is a linear scan that returns the first configuration whose state id equals the
	 * argument, or null when none matches or when stateId is null; the configuration list must
	 * have been set first.
	 */
	public StateConfiguration getStateConfiguration(String stateId) {
		for (StateConfiguration sc : getStateConfigurations()) {
			if (sc.getState().getId().equals(stateId)) {
				return sc;
			}
		}
		return null;
	}

}
