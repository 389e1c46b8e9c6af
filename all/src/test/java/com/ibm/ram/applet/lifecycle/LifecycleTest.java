/*
 * Loads a sample lifecycle the way the applet reads it from its page: it is encoded to JSON and
 * then URL-encoded, decoded back and handed to a `PageAccessor` that backs a new `LifecyclePanel`.
 * The tests then check the canvas model the panel builds, and edits that the page sends back
 * through `decodeAndUpdateComponent`. They also check clicks that report selections to the page,
 * and a save whose body and server reply pass through the accessor.
 */
package com.ibm.ram.applet.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.ibm.ram.applet.common.messages.AppletMessages;
import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.lifecycle.model.LifecycleCanvasModel;
import com.ibm.ram.applet.lifecycle.panel.LifecyclePanel;
import com.ibm.ram.applet.lifecycle.sprite.PrivateStateAnnotationSprite;
import com.ibm.ram.applet.lifecycle.sprite.StateSprite;
import com.ibm.ram.applet.lifecycle.sprite.TransitionSprite;
import com.ibm.ram.applet.lifecycle.util.JSONUtilities;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle;
import com.ibm.ram.internal.common.util.VisualLifecycleComponentWrapper;
import com.ibm.ram.internal.common.util.WriteServerDataCallback;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.BooleanProperty;
import com.ibm.ram.internal.jaxb.Coordinates;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.State;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.json.JsonUtil;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The lifecycle applet's jobs, as the applet's page methods run them: a lifecycle loaded from the
 * page's URL-encoded JSON, shown, edited and saved.
 */
public class LifecycleTest {

	/**
	 * The page and the server of the applet: records what the applet tells the page, and answers
	 * the save.
	 */
	private static class PageAccessor extends LifecycleWebAccessor {
		/**
		 * Set only when a save posts to the server: the URI and the body written by the save
		 * callback.
		 */
		String postedURI;
		String postedBody;
		/**
		 * The URL-encoded reply the next save reads; it must be set before any save runs.
		 */
		String reply;
		/**
		 * The success flag of the last save, or null before any save.
		 */
		Boolean saved;
		/**
		 * Every component the applet reports as selected, in click order.
		 */
		List<VisualLifecycleComponentWrapper> selected = new ArrayList<VisualLifecycleComponentWrapper>();

		PageAccessor(VisualLifecycle visualLifecycle) {
			super(visualLifecycle, null, null);
		}

		@Override
		public void saveComplete(boolean success, String message) {
			saved = success;
		}

		@Override
		public void selected(VisualLifecycleComponentWrapper component) {
			selected.add(component);
		}

		@Override
		public InputStream getInputStream(String uri, WriteServerDataCallback callback) {
			// The save callback writes its body into a buffer, which is recorded as text before
			// the reply is returned as the server's answer.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			callback.writeDataToServer(body);
			postedURI = uri;
			postedBody = new String(body.toByteArray());
			return new ByteArrayInputStream(reply.getBytes());
		}
	}

	private String encoded;
	private PageAccessor accessor;
	private LifecyclePanel panel;

	/**
	 * Each state gets an href under the workflow "wf", which `JAXBLinksUtil.getLink` uses when
	 * states are linked.
	 */
	private static State state(String id, String name) {
		State s = new State();
		s.setIdentifier(id);
		s.setName(name);
		s.setHref("internal/workflows/wf/states/" + id);
		return s;
	}

	private static Action action(String id, String name, State to) {
		Action a = new Action();
		a.setIdentifier(id);
		a.setName(name);
		a.setHref("internal/workflows/wf/actions/" + id);
		a.setTargetState(JAXBLinksUtil.getLink(to));
		return a;
	}

	/**
	 * Coordinates are set only when x is given, and y is taken as is. Each action becomes one exit
	 * condition, in the order passed, linking this state and that action.
	 */
	private static StateConfiguration config(State state, Integer x, Integer y, Action... actions) {
		StateConfiguration config = new StateConfiguration();
		config.setState(JAXBLinksUtil.getLink(state));
		if (x != null) {
			Coordinates c = new Coordinates();
			c.setX(x);
			c.setY(y);
			config.setCoordinates(c);
		}
		List<ExitCondition> conditions = config.getExitConditions();
		for (Action action : actions) {
			ExitCondition condition = new ExitCondition();
			condition.setState(config.getState());
			condition.setAction(JAXBLinksUtil.getLink(action));
			conditions.add(condition);
		}
		return config;
	}

	/**
	 * Draft -submit-> Review -approve-> Approved, Review -reject-> Draft; Review is private and the
	 * state of the asset; Approved has no place yet.
	 */
	@Before
	public void setUp() {
		Workflow workflow = new Workflow();
		State draft = state("draft", "Draft"), review = state("review", "Review"), approved = state("approved", "Approved");
		Action submit = action("submit", "Submit", review), approve = action("approve", "Approve", approved), reject = action("reject", "Reject", draft);
		workflow.getStates().add(draft);
		workflow.getStates().add(review);
		workflow.getStates().add(approved);
		workflow.getActions().add(submit);
		workflow.getActions().add(approve);
		workflow.getActions().add(reject);
		Lifecycle lifecycle = new Lifecycle();
		lifecycle.setName("Sample");
		// Draft sits at (60, 80) and Review at (330, 80), with Review marked private; Approved is
		// given no coordinates.
		lifecycle.getStateConfigurations().add(config(draft, 60, 80, submit));
		StateConfiguration reviewConfig = config(review, 330, 80, approve, reject);
		reviewConfig.setPrivateCollboration(new BooleanProperty(true));
		lifecycle.getStateConfigurations().add(reviewConfig);
		lifecycle.getStateConfigurations().add(config(approved, null, null));
		VisualLifecycle visualLifecycle = new VisualLifecycle();
		visualLifecycle.setLifecycle(lifecycle);
		visualLifecycle.setWorkflow(workflow);
		visualLifecycle.setCurrentStateIdentifier("review");
		// The JSON is URL-encoded as the page hands it to the applet.
		encoded = RAMURLEncoder.encode(JsonUtil.getGson().toJson(visualLifecycle));

		// The applet's static English message bundle is set before any panel is built.
		LifecycleApplet.messages = new AppletMessages("com.ibm.ram.applet.lifecycle.bundles.lifecycleMessages", "en");
		// as LifecycleApplet.loadLifecycle reads the page's lifecycle
		accessor = new PageAccessor(JsonUtil.getGson().fromJson(RAMURLDecoder.decode(encoded), VisualLifecycle.class));
		panel = new LifecyclePanel(accessor, new Dimension(800, 600), true);
	}

	@Test
	public void testLifecycleReadFromAndWrittenBackToJSON() {
		LifecycleCanvasModel model = panel.getModel();
		// States are keyed by identifier in configuration order, and transitions by
		// "state:action".
		assertEquals("[draft, review, approved]", model.getStateElements().keySet().toString());
		assertEquals("[draft:submit, review:approve, review:reject]", model.getTransitionElements().keySet().toString());
		assertTrue(((PrivateStateAnnotationSprite) model.getPrivateStateAnnotationElements().get("review")).isPrivateState());
		assertFalse(((PrivateStateAnnotationSprite) model.getPrivateStateAnnotationElements().get("draft")).isPrivateState());
		StateSprite draft = (StateSprite) model.getStateElements().get("draft");
		assertEquals(60, draft.getX());
		// the state without a place is put where it overlaps no other state
		CanvasSprite approved = model.getStateElements().get("approved");
		for (String id : new String[] { "draft", "review" }) {
			CanvasSprite other = model.getStateElements().get(id);
			assertFalse(id, approved.intersects(other.getX(), other.getY(), other.getScalledWidth(), other.getScalledHeight()));
		}

		// getJSONLifecycle gives the lifecycle the page loaded
		Lifecycle sent = JsonUtil.getGson().fromJson(RAMURLDecoder.decode(encoded), VisualLifecycle.class).getLifecycle();
		// The JSON is compared as parsed trees, so key order and spacing do not matter, only the
		// content.
		assertEquals(JsonParser.parseString(JsonUtil.getGson().toJson(sent)), JsonParser.parseString(JSONUtilities.lifecycleToJSON(accessor.getLifecycle())));
	}

	@Test
	public void testRuleEditsOnStatesAndTransitions() {
		LifecycleCanvasModel model = panel.getModel();
		// the page sends the exit condition of approve back with a rule
		ExitCondition approve = JsonUtil.getGson().fromJson(
				JSONUtilities.conditionToJSON(((TransitionSprite) model.getTransitionElements().get("review:approve")).getCondition()),
				ExitCondition.class);
		Rule rule = new Rule();
		rule.setTarget("reviewers");
		rule.setStringValue("2");
		approve.setRule(rule);
		// The edited condition goes back URL-encoded, as the page sends it.
		accessor.decodeAndUpdateComponent(2, RAMURLEncoder.encode(JSONUtilities.conditionToJSON(approve)));

		TransitionSprite transition = (TransitionSprite) model.getTransitionElements().get("review:approve");
		assertEquals("reviewers", transition.getCondition().getRule().getTarget());
		// the condition in its state's list is replaced too, so the lifecycle the page reads has the rule
		Lifecycle lifecycle = JsonUtil.getGson().fromJson(JSONUtilities.lifecycleToJSON(accessor.getLifecycle()), Lifecycle.class);
		// Configuration 1 is Review, whose exit conditions are approve then reject. Only approve
		// got the rule, so reject's stays null.
		assertEquals("2", lifecycle.getStateConfigurations().get(1).getExitConditions().get(0).getRule().getStringValue());
		assertNull(lifecycle.getStateConfigurations().get(1).getExitConditions().get(1).getRule());

		// the page makes the review state public
		StateSprite review = (StateSprite) model.getStateElements().get("review");
		StateConfiguration reviewConfig = JsonUtil.getGson().fromJson(JSONUtilities.stateConfigurationToJSON(review.getStateConfiguration()),
				StateConfiguration.class);
		reviewConfig.setPrivateCollboration(new BooleanProperty(false));
		// The edited state configuration is sent URL-encoded, like the condition above.
		accessor.decodeAndUpdateComponent(1, RAMURLEncoder.encode(JSONUtilities.stateConfigurationToJSON(reviewConfig)));
		assertFalse(review.getStateConfiguration().getPrivateCollboration().getValue());
		// The private annotation sprite follows the state configuration's new value.
		assertFalse(((PrivateStateAnnotationSprite) model.getPrivateStateAnnotationElements().get("review")).isPrivateState());

		// a click on a transition tells the page which exit condition is selected, a second one the lifecycle
		panel.getController().elementClicked(transition, null);
		panel.getController().elementClicked(transition, null);
		assertEquals(2, accessor.selected.size());
		// The first click reports the transition's own condition object; the second reports the
		// lifecycle.
		assertSame(transition.getCondition(), accessor.selected.get(0).getComponent());
		assertEquals(VisualLifecycleComponentWrapper.LIFECYCLE, accessor.selected.get(1).getType());
	}

	@Test
	public void testSaveSendsPlacesAndTakesServerIdentity() {
		CanvasSprite approved = panel.getModel().getStateElements().get("approved");
		// Moving Approved gives it the coordinates it lacked, and the save must carry them.
		approved.setX(500);
		approved.setY(300);
		VisualLifecycle reply = new VisualLifecycle();
		reply.getLifecycle().setIdentifier("lc9");
		reply.getLifecycle().setEtag("3");
		// The server's reply supplies an identifier and an etag that the accessor's lifecycle
		// takes on after the save.
		accessor.reply = RAMURLEncoder.encode(JsonUtil.getGson().toJson(reply));
		panel.getController().saveLifecycleToServer();

		// The save posts to "visual/lifecycle" with the whole visual lifecycle as JSON.
		assertEquals("visual/lifecycle", accessor.postedURI);
		VisualLifecycle posted = JsonUtil.getGson().fromJson(accessor.postedBody, VisualLifecycle.class);
		// Configuration 2 is Approved.
		Coordinates place = posted.getLifecycle().getStateConfigurations().get(2).getCoordinates();
		assertEquals(500, place.getX());
		assertEquals(300, place.getY());
		assertTrue(accessor.saved);
		assertEquals("lc9", accessor.getLifecycle().getIdentifier());
		assertEquals("3", accessor.getLifecycle().getEtag());

		// a reply without an etag is a failed save
		reply.getLifecycle().setIdentifier("lc10");
		// Without an etag the save is reported as failed, and the identifier stays "lc9" instead
		// of taking "lc10".
		reply.getLifecycle().setEtag(null);
		accessor.reply = RAMURLEncoder.encode(JsonUtil.getGson().toJson(reply));
		panel.getController().saveLifecycleToServer();
		assertFalse(accessor.saved);
		assertEquals("lc9", accessor.getLifecycle().getIdentifier());
	}
}
