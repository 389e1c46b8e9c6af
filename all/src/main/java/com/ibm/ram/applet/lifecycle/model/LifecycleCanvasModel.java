/*
 * Builds the sprites of a visual lifecycle in two passes over its state configurations. The first
 * pass makes a state sprite and a padlock annotation for each configuration. It takes state names
 * from the workflow when it lists them. The second pass adds a transition for each exit condition
 * whose action has a target state, when both end states got sprites. States with stored
 * coordinates start at them; layoutElement places the rest through LifecycleCanvasLayout. The
 * three maps are returned as the fields themselves.
 */
package com.ibm.ram.applet.lifecycle.model;

import com.ibm.ram.applet.common.model.AbstractCanvasModel;
import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.lifecycle.sprite.PrivateStateAnnotationSprite;
import com.ibm.ram.applet.lifecycle.sprite.StateSprite;
import com.ibm.ram.applet.lifecycle.sprite.TransitionSprite;
import com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle;
import com.ibm.ram.internal.common.util.VisualLifecycleAccessor;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.State;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sprites of a lifecycle: a state sprite and a private state annotation for each state
 * configuration, keyed by the state identifier, and a transition sprite for each exit condition
 * whose action leads to a state of the lifecycle, keyed by
 * {@link VisualLifecycleAccessor#getTransitionIdentifier(ExitCondition)}.
 */
public class LifecycleCanvasModel extends AbstractCanvasModel {

	/**
	 * Insertion order follows the configurations, and LifecycleCanvasLayout.layout uses that order
	 * to hand out slots.
	 */
	private final Map<String, CanvasSprite> stateElements = new LinkedHashMap<String, CanvasSprite>();

	private final Map<String, CanvasSprite> transitionElements = new LinkedHashMap<String, CanvasSprite>();

	private final Map<String, CanvasSprite> privateStateAnnotationElements = new HashMap<String, CanvasSprite>();

	public LifecycleCanvasModel(VisualLifecycleAccessor accessor) {
		VisualLifecycle visualLifecycle = accessor.getVisualLifecycle();
		Workflow workflow = visualLifecycle.getWorkflow();
		Map<String, String> stateNames = new HashMap<String, String>();
		Map<String, Action> actions = new HashMap<String, Action>();
		// Without a workflow, names fall back to link titles or identifiers, and no action
		// resolves, so no transition is made.
		if (workflow != null) {
			for (State state : workflow.getStates()) {
				stateNames.put(state.getIdentifier(), state.getName());
			}
			for (Action action : workflow.getActions()) {
				actions.put(action.getIdentifier(), action);
			}
		}

		for (StateConfiguration config : visualLifecycle.getLifecycle().getStateConfigurations()) {
			String stateId = JAXBLinksUtil.getStateIdentifier(config.getState().getHref());
			// containsKey is used so that a workflow state wins even when its name is null.
			String name = stateNames.containsKey(stateId) ? stateNames.get(stateId) : getTitle(config.getState(), stateId);
			// A state is current when its identifier equals the lifecycle's current state
			// identifier.
			StateSprite state = new StateSprite(config, name, stateId.equals(visualLifecycle.getCurrentStateIdentifier()));
			if (config.getCoordinates() != null) {
				state.setX(config.getCoordinates().getX());
				state.setY(config.getCoordinates().getY());
				state.setTargetX(config.getCoordinates().getX());
				state.setTargetY(config.getCoordinates().getY());
			}
			// The flag passed is whether the configuration gave coordinates; annotations and
			// transitions always pass true.
			addElement(state, config.getCoordinates() != null);
			stateElements.put(stateId, state);

			// A missing private collaboration value counts as not private.
			PrivateStateAnnotationSprite annotation = new PrivateStateAnnotationSprite(state, config.getPrivateCollboration() != null
					&& config.getPrivateCollboration().getValue());
			addElement(annotation, true);
			privateStateAnnotationElements.put(stateId, annotation);
		}

		// transitions between the same two states, counted by direction
		Map<String, Integer> pairs = new HashMap<String, Integer>();
		// Transitions come in a second pass because a condition may lead to a state whose
		// configuration comes later.
		for (StateConfiguration config : visualLifecycle.getLifecycle().getStateConfigurations()) {
			for (ExitCondition condition : config.getExitConditions()) {
				Action action = actions.get(JAXBLinksUtil.getActionIdentifier(condition.getAction()));
				// Conditions whose action is unknown or has no target state get no sprite.
				if (action == null || action.getTargetState() == null) {
					continue;
				}
				String fromId = JAXBLinksUtil.getStateIdentifier(condition.getState().getHref());
				String toId = JAXBLinksUtil.getStateIdentifier(action.getTargetState().getHref());
				StateSprite from = (StateSprite) stateElements.get(fromId);
				StateSprite to = (StateSprite) stateElements.get(toId);
				if (from != null && to != null) {
					String pair = fromId + "->" + toId; //$NON-NLS-1$
					// The first A->B transition gets index 0, the next 1. B->A is a different key,
					// so it starts again at 0.
					int index = pairs.containsKey(pair) ? pairs.get(pair) + 1 : 0;
					pairs.put(pair, index);
					// The label is the action's name, or else its link title, or else its
					// identifier.
					TransitionSprite transition = new TransitionSprite(condition, from, to, action.getName() != null ? action.getName()
							: getTitle(condition.getAction(), action.getIdentifier()), index);
					addElement(transition, true);
					transitionElements.put(VisualLifecycleAccessor.getTransitionIdentifier(condition), transition);
				}
			}
		}
	}

	private static String getTitle(Link<?> link, String identifier) {
		String title = link.getTitle() != null ? JAXButil.toString(link.getTitle()) : null;
		// An empty title falls back to the identifier just as a missing one does.
		return title != null && title.length() > 0 ? title : identifier;
	}

	/**
	 * @return the state sprites by state identifier
	 */
	public Map<String, CanvasSprite> getStateElements() {
		return stateElements;
	}

	/**
	 * @return the transition sprites by transition identifier
	 */
	public Map<String, CanvasSprite> getTransitionElements() {
		return transitionElements;
	}

	/**
	 * @return the private state annotations by state identifier
	 */
	public Map<String, CanvasSprite> getPrivateStateAnnotationElements() {
		return privateStateAnnotationElements;
	}

	@Override
	protected void layoutElement(CanvasSprite ce) {
		// Only state sprites are expected here; any other sprite fails the cast.
		LifecycleCanvasLayout.placeState(this, (StateSprite) ce);
	}

	@Override
	public void groupElements(int groupType, boolean animate) {
		// groupType is ignored: every state is given a new slot in order before painting starts.
		LifecycleCanvasLayout.layout(this, animate);
		startPainting();
	}
}
