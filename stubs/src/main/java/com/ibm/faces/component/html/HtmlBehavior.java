/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.component.html;

import javax.faces.component.UIComponentBase;

/**
 * Runs actions on target components when its parent gets an event (hx:behavior); the stand-in
 * writes no markup.
 */
public class HtmlBehavior extends UIComponentBase {

	private String event;
	private String behaviorAction;
	private String targetAction;
	private String onActionFunction;

	public HtmlBehavior() {
		setRendererType(null);
	}

	@Override
	public String getFamily() {
		return "com.ibm.faces.Behavior";
	}

	public String getEvent() { return event; }
	public void setEvent(String event) { this.event = event; }
	public String getBehaviorAction() { return behaviorAction; }
	public void setBehaviorAction(String behaviorAction) { this.behaviorAction = behaviorAction; }
	public String getTargetAction() { return targetAction; }
	public void setTargetAction(String targetAction) { this.targetAction = targetAction; }
	public String getOnActionFunction() { return onActionFunction; }
	public void setOnActionFunction(String onActionFunction) { this.onActionFunction = onActionFunction; }
}
