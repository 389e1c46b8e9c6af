package com.ibm.ram.internal.common.util;

import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.StateConfiguration;

/**
 * A part of a lifecycle shown by the lifecycle applet: the lifecycle itself, a state
 * configuration or an exit condition (a transition).
 */
public class VisualLifecycleComponentWrapper {

	public static final int LIFECYCLE = -1;
	public static final int STATE_CONFIGURATION = 1;
	public static final int EXIT_CONDITION = 2;

	private final int type;
	private final Object component;

	/**
	 * The lifecycle itself.
	 */
	public VisualLifecycleComponentWrapper() {
		this.type = LIFECYCLE;
		this.component = null;
	}

	public VisualLifecycleComponentWrapper(StateConfiguration stateConfiguration) {
		this.type = STATE_CONFIGURATION;
		this.component = stateConfiguration;
	}

	public VisualLifecycleComponentWrapper(ExitCondition exitCondition) {
		this.type = EXIT_CONDITION;
		this.component = exitCondition;
	}

	/**
	 * @return {@link #LIFECYCLE}, {@link #STATE_CONFIGURATION} or {@link #EXIT_CONDITION}
	 */
	public int getType() {
		return type;
	}

	public Object getComponent() {
		return component;
	}
}
