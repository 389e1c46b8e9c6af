/*
 * Connects the lifecycle model held by the VisualLifecycleAccessor base class to the hosting
 * page's JavaScript through the applet's window object. Model events such as save completion and
 * selection become calls on the page ("saveComplete", "selected", "appletInitialized"). JSON sent
 * back from the page is URL-decoded, parsed with Gson into a state configuration or exit condition
 * and applied to the model. The constructor does not set the controller, so getController returns
 * null until setController is called. Every JavaScript call catches any Throwable and logs it, so
 * a missing window or page function never stops the applet.
 */
package com.ibm.ram.applet.lifecycle;

import com.ibm.ram.applet.lifecycle.controller.LifecycleCanvasController;
import com.ibm.ram.applet.lifecycle.util.JSONUtilities;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle;
import com.ibm.ram.internal.common.util.VisualLifecycleAccessor;
import com.ibm.ram.internal.common.util.VisualLifecycleComponentWrapper;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.json.JsonUtil;

import java.net.URL;

/**
 * An accessor for the lifecycle visualization from the web/client.
 */
public class LifecycleWebAccessor extends VisualLifecycleAccessor {

    /**
     * Source of the JavaScript window; the window may be null when the applet could not obtain it.
     */
    private LifecycleApplet applet;
    /**
     * Stays null until setController is called; the constructor never sets it.
     */
    private LifecycleCanvasController controller;

    /**
     * The preferred constructor for this accessor
     * 
     * @param visualLifecycle
     *            the visual lifecycle
     * @param applet
     *            the applet to access
     * @param serverURL
     *            the url of the server
     */
    public LifecycleWebAccessor(VisualLifecycle visualLifecycle, LifecycleApplet applet, URL serverURL) {
        super(visualLifecycle, serverURL);
        this.applet = applet;
    }

    @Override
    public void saveComplete(boolean success, String message) {

        // The page receives the success flag first, boxed as a Boolean, then the message; if the
        // window is null, the resulting NullPointerException is caught and logged below.
        Object args[] = new Object[2];
        args[0] = success;
        args[1] = message;

        try {
            applet.getJsWin().call("saveComplete", args); //$NON-NLS-1$
        } catch (Throwable t) {
            System.err.println("Javascript error calling saveComplete"); //$NON-NLS-1$
            t.printStackTrace();
        }
    }

    @Override
    public void selected(VisualLifecycleComponentWrapper component) {

        if (component != null) {
            // Slot 0 always holds the component type; slots 1 and 2 receive an identifier and a
            // JSON string that depend on the case below.
            Object args[] = new Object[3];
            args[0] = component.getType();

            switch (component.getType()) {

            case VisualLifecycleComponentWrapper.LIFECYCLE:
                if (applet.getJsWin() != null) {
                    args[1] = null;
                    args[2] = null;
                    try {
                        // Selecting the lifecycle itself calls the page's selected function with
                        // no arguments, unlike the other cases.
                        applet.getJsWin().call("selected", null); //$NON-NLS-1$
                    } catch (Throwable t) {
                        System.err.println("Javascript error calling selected"); //$NON-NLS-1$
                        t.printStackTrace();
                    }
                }

                break;
            case VisualLifecycleComponentWrapper.STATE_CONFIGURATION:

                StateConfiguration stateConfiguration = (StateConfiguration) component.getComponent();
                if (applet.getJsWin() != null) {
                    // A state configuration is identified by the state identifier taken from its
                    // state's href.
                    args[1] = JAXBLinksUtil.getStateIdentifier(stateConfiguration.getState().getHref());
                    args[2] = JSONUtilities.stateConfigurationToJSON(stateConfiguration);
                    try {
                        applet.getJsWin().call("selected", args); //$NON-NLS-1$
                    } catch (Throwable t) {
                        System.err.println("Javascript error calling selected"); //$NON-NLS-1$
                        t.printStackTrace();
                    }
                }
                break;
            case VisualLifecycleComponentWrapper.EXIT_CONDITION:
                ExitCondition condition = (ExitCondition) component.getComponent();
                if (applet.getJsWin() != null) {
                    // An exit condition is identified by its transition identifier rather than by
                    // an href.
                    args[1] = VisualLifecycleAccessor.getTransitionIdentifier(condition);
                    args[2] = JSONUtilities.conditionToJSON(condition);
                    try {
                        applet.getJsWin().call("selected", args); //$NON-NLS-1$
                    } catch (Throwable t) {
                        System.err.println("Javascript error calling selected"); //$NON-NLS-1$
                        t.printStackTrace();
                    }
                }
                break;
            // Any other component type makes no call to the page.
            default:
                break;
            }
        }
    }

    /**
     * @return the controller
     */
    public LifecycleCanvasController getController() {
        return controller;
    }

    /**
     * @param controller
     *            the controller to set
     */
    public void setController(LifecycleCanvasController controller) {
        this.controller = controller;
    }

    /**
     * @param componentType
     * @param component
     */
    public void decodeAndUpdateComponent(int componentType, String component) {

        // The page sends the component URL-encoded, so it must be decoded before Gson can parse
        // it; componentType selects the target class, and an unknown type updates nothing.
        component = RAMURLDecoder.decode(component);
        switch (componentType) {
        case VisualLifecycleComponentWrapper.STATE_CONFIGURATION:
            StateConfiguration stateConfig = JsonUtil.getGson().fromJson(component, StateConfiguration.class);

            updateLifecycleComponent(new VisualLifecycleComponentWrapper(stateConfig));
            break;
        case VisualLifecycleComponentWrapper.EXIT_CONDITION:

            ExitCondition exitCondition = JsonUtil.getGson().fromJson(component, ExitCondition.class);

            updateLifecycleComponent(new VisualLifecycleComponentWrapper(exitCondition));
            break;
        default:
            break;
        }

    }

    /**
     * Run on a separate thread by the applet once the lifecycle panel is shown; it tells the page
     * the applet is ready by calling appletInitialized with no arguments.
     */
    public void initialized() {
        try {
            applet.getJsWin().call("appletInitialized", null); //$NON-NLS-1$
        } catch (Throwable t) {
            System.err.println("Javascript error calling appletInitialized"); //$NON-NLS-1$
            t.printStackTrace();
        }
    }
}
