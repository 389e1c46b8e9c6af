package com.ibm.ram.applet.lifecycle;

import com.ibm.ram.applet.common.messages.AppletMessages;
import com.ibm.ram.applet.lifecycle.model.LifecycleCanvasLayout;
import com.ibm.ram.applet.lifecycle.panel.BusyPanel;
import com.ibm.ram.applet.lifecycle.panel.LifecyclePanel;
import com.ibm.ram.applet.lifecycle.sprite.StateSprite;
import com.ibm.ram.applet.lifecycle.util.JSONUtilities;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle;
import com.ibm.ram.internal.jaxb.Authorization;
import com.ibm.ram.internal.jaxb.BooleanProperty;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.json.JsonUtil;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import netscape.javascript.JSObject;

/**
 * The applet used to display the lifecycle visualization.
 * 
 * @see JApplet
 */
public class LifecycleApplet extends JApplet {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter containing the locale to load the applet strings for
     */
    public static final String LOCALE_PARAM = "locale";

    /**
     * The parameter indicating whether the general settings link is displayed
     */
    public static final String DISPLAY_GENERAL_SETTINGS_LINK_PARAM = "editable";

    /**
     * The direct reference to the messages object
     */
    public static AppletMessages messages = null;

    private JSObject jsWin = null;

    private LifecycleWebAccessor accessor;

    private LifecyclePanel lifecyclePanel;

    private BusyPanel busyPanel;

    private URL serverURL = null;

    /**
     * The single permit is held by init() for its whole run, so a caller that waits on it waits
     * until initialization has finished.
     */
    private final Semaphore INITILIZE_LOCK = new Semaphore(1);

    /**
     * Initialize the applet and display the visualization lifecycle
     * 
     * @see {@link JApplet#init()}
     */
    public void init() {
        try {
            // Taken before any other work and released in the finally block, so the permit comes
            // back even if a step below throws.
            INITILIZE_LOCK.acquire();
            super.init();
            try {
                // Fails when no browser JavaScript bridge is present; jsWin then stays null, and
                // every call into the page has to allow for that.
                jsWin = (JSObject) JSObject.class.getMethod("getWindow", java.applet.Applet.class).invoke(null, this); // getWindow(Applet) is gone from the JDK
            } catch (Throwable t) {
                // do nothing
            }

            // This field is static, so each init() replaces the messages for every user of
            // LifecycleApplet.messages.
            messages = new AppletMessages("com.ibm.ram.applet.lifecycle.bundles.lifecycleMessages", getParameter(LOCALE_PARAM));
            if (messages == null) {
                // in case it didn't work, default to English
                messages = new AppletMessages("com.ibm.ram.applet.lifecycle.bundles.lifecycleMessages", "en");
            }

            this.setBackground(Color.white);

            try {
                // If the system look and feel cannot be set, the default Swing look and feel stays
                // in place.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (ClassNotFoundException e) {
                // ignore client side styling if cannot be set
            } catch (InstantiationException e) {
                // ignore client side styling if cannot be set
            } catch (IllegalAccessException e) {
                // ignore client side styling if cannot be set
            } catch (UnsupportedLookAndFeelException e) {
                // ignore client side styling if cannot be set
            }

            // Wait briefly for the graphics context to become available
            int i = 0;
            // Stops as soon as a graphics context exists, and otherwise after six attempts: i runs
            // 0 through 5, so the wait is at most about 600 ms. When graphics is already present
            // the short-circuit leaves i unchanged.
            while (this.getGraphics() == null && i++ <= 5) {
                try {
                    System.out.println("Initilizing applet...");
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    // ignore
                }
            }

            // The parameter holds URL-encoded JSON for a VisualLifecycle. When it is absent, the
            // page is expected to supply the lifecycle later through loadLifecycle().
            String visualLifecycleParam = getParameter("visualLifecycle");
            if (visualLifecycleParam == null) {
                System.out.println("Using client data");
            } else {
                System.out.println("Using server data");
            }

            // A missing or empty parameter shows the busy panel instead of a lifecycle. An empty
            // string prints "Using server data" but still ends up here.
            if (visualLifecycleParam != null && visualLifecycleParam.length() > 0) {
                VisualLifecycle visualLifecycle = null;
                if (visualLifecycleParam != null) {
                    visualLifecycleParam = RAMURLDecoder.decode(visualLifecycleParam);
                    visualLifecycle = JsonUtil.getGson().fromJson(visualLifecycleParam, VisualLifecycle.class);
                }
                displayLifecycle(visualLifecycle);
            } else {
                displayBusyPanelInternal();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            INITILIZE_LOCK.release();
        }

    }

    private URL getServerURL() {
        if (serverURL == null) {
            try {
                serverURL = new URL(getCodeBase(), "..");
            } catch (MalformedURLException e) {
                serverURL = this.getCodeBase();
            }
        }
        return serverURL;
    }

    private void displayLifecycle(VisualLifecycle visualLifecycle) {
        visualLifecycle.setLifecycle(visualLifecycle.getLifecycle());
        // The accessor is replaced on the calling thread, before the panel is rebuilt. Until the
        // queued runnable runs, getters already see the new lifecycle while lifecyclePanel still
        // refers to the old panel, or is null.
        accessor = new LifecycleWebAccessor(visualLifecycle, LifecycleApplet.this, getServerURL());
        Runnable displayWorkflowRunnable = new Runnable() {
            @Override
            public void run() {
                getContentPane().removeAll();
                // Only the exact string "true" shows the link; a missing parameter or any other
                // value hides it.
                boolean displayGeneralSettingsLink = "true".equals(getParameter(DISPLAY_GENERAL_SETTINGS_LINK_PARAM)); //$NON-NLS-1$
                lifecyclePanel = new LifecyclePanel(accessor, getSize(), displayGeneralSettingsLink);
                LifecycleApplet.this.setContentPane(lifecyclePanel);
                // The page is notified from a separate thread, so the event dispatch thread is not
                // held while the JavaScript handler runs.
                Thread javascriptThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            accessor.initialized();
                        } catch (Throwable t) {
                            System.err.println("WARNING: The javascript function appletInitialized() is not implemented"); //$NON-NLS-1$
                            t.printStackTrace();
                        }
                    }
                });

                javascriptThread.start();
            }

        };

        // Swing components are created and swapped only on the event dispatch thread.
        SwingUtilities.invokeLater(displayWorkflowRunnable);
    }

    /**
     * Replaces whatever panel is showing, on the event dispatch thread, until a lifecycle is
     * displayed.
     */
    private void displayBusyPanelInternal() {
        Runnable displayBusyPanelRunnable = new Runnable() {
            @Override
            public void run() {
                getContentPane().removeAll();
                busyPanel = new BusyPanel(getSize());
                LifecycleApplet.this.setContentPane(busyPanel);
            }
        };
        SwingUtilities.invokeLater(displayBusyPanelRunnable);
    }

    /**
     * Start the applet
     * 
     * @see {@link JApplet#start()}
     */
    public void start() {
        super.start();
    }

    /**
     * Stop the applet
     * 
     * @see {@link JApplet#stop()}
     */
    public void stop() {
        super.stop();
    }

    /**
     * Get the handle to the javascript window object
     * 
     * @return the javascript window object
     */
    public JSObject getJsWin() {
        return jsWin;
    }

    /**
     * 
     * Display busy panel animation during calls to server
     */
    public void displayBusyPanel() {
        System.out.println("Display busy panel"); //$NON-NLS-1$
        try {
            PrivilegedAction<String> privlegedAction = new PrivilegedAction<String>() {
                @Override
                public String run() {
                    displayBusyPanelInternal();
                    return null;
                }
            };
            // Runs with the applet's own permissions rather than those of the calling page script.
            // Any failure is only printed.
            AccessController.doPrivileged(privlegedAction);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 
     * Get the starting state configuration element, defaulting to an empty String ("") if there is no starting state configuration.
     * 
     * @return the starting state configuration element
     */
    public String getStartingStateConfiguration(final String exitConditionIdentifier) {
        // Looks the state element up by exitConditionIdentifier. It returns "" if no panel exists
        // yet, the key is absent, or the element is not a StateSprite, because each of those
        // throws inside the action.
        System.out.println("getStartingStateConfiguration exitConditionIdentifier=" + exitConditionIdentifier); //$NON-NLS-1$
        String startingStateConfiguration = ""; //$NON-NLS-1$
        try {

            PrivilegedAction<String> privlegedAction = new PrivilegedAction<String>() {
                @Override
                public String run() {

                    return JSONUtilities.stateConfigurationToJSON(((StateSprite) lifecyclePanel.getModel().getStateElements()
                            .get(exitConditionIdentifier)).getStateConfiguration());
                }

            };
            startingStateConfiguration = AccessController.doPrivileged(privlegedAction);

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return startingStateConfiguration;
    }

    /**
     * 
     * Update the attributes of the JAXB ExitCondition or StateConfiguration that has changed with the provided updated component.
     * 
     * @param componentId
     * @param component
     */
    public void updateComponent(final int componentId, final String component) {
        System.out.println("update componentId=" + componentId); //$NON-NLS-1$
        try {
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    // componentId is passed on as the component type: 1 is a state configuration,
                    // 2 is an exit condition, and any other value is ignored.
                    accessor.decodeAndUpdateComponent(componentId, component);
                    return null;
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 
     * Select the component that matches the componentIdentifier
     * 
     * @param componentIdentifier
     */
    public void selectComponent(final String componentIdentifier) {
        System.out.println("Select component with identifier=" + componentIdentifier); //$NON-NLS-1$
        try {
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    // Before the first lifecycle is displayed, lifecyclePanel is null; the
                    // resulting exception is caught and printed.
                    lifecyclePanel.getController().selectComponent(componentIdentifier);
                    return null;
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Load a new lifecycle model into the lifecycle visualization panel
     * 
     * @param visualLifecycleJSON
     *            the new model to display
     */

    public void loadLifecycle(final String visualLifecycleJSON) {
        System.out.println("load lifecycle"); //$NON-NLS-1$
        try {

            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    // A null or empty string is ignored and the current display is kept.
                    if (visualLifecycleJSON != null && visualLifecycleJSON.length() > 0) {
                        String decodedVisualLifecycleJSON = visualLifecycleJSON;
                        // The page sends the JSON URL-encoded, the same as the init parameter, so
                        // it is decoded before parsing.
                        decodedVisualLifecycleJSON = RAMURLDecoder.decode(visualLifecycleJSON);
                        VisualLifecycle visualLifecycle = JsonUtil.getGson()
                                .fromJson(decodedVisualLifecycleJSON, VisualLifecycle.class);
                        displayLifecycle(visualLifecycle);
                    }
                    return null;
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Save the lifecycle back to the server
     */
    public void saveLifecycleToServer() {
        System.out.println("save lifecycle to server"); //$NON-NLS-1$
        try {
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    accessor.getController().saveLifecycleToServer();
                    return null;
                }
            });

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Get the lifecycle represented in JSON format
     * 
     * @return the lifecycle in JSON format
     */
    public String getJSONLifecycle() {
        System.out.println("get JSON Lifecycle"); //$NON-NLS-1$
        String lifecycle = ""; //$NON-NLS-1$
        try {
            PrivilegedAction<String> privlegedAction = new PrivilegedAction<String>() {
                @Override
                public String run() {
                    // Waits at most five seconds for init() to give up the permit. The lifecycle
                    // is read afterwards either way.
                    boolean acquired = false;
                    try {
                        // try to acquire the init lock
                        acquired = INITILIZE_LOCK.tryAcquire(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // couldn't acquire lock
                        System.err.println("Attempt was made to call applet method before initilization completed"); //$NON-NLS-1$ 
                    } finally {
                        if (acquired) {
                            INITILIZE_LOCK.release();
                        }
                    }
                    // If no lifecycle has been loaded, accessor is null and the caller receives
                    // "".
                    return JSONUtilities.lifecycleToJSON(accessor.getLifecycle());
                }

            };
            lifecycle = AccessController.doPrivileged(privlegedAction);

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return lifecycle;
    }

    /**
     * Get the lifecycle name
     * 
     * @return the lifecycle name
     */
    public String getLifecycleName() {
        // The getters and setters for name, description and workflow are not wrapped in a try
        // block. Before a lifecycle is loaded, the exception reaches the JavaScript caller.
        return accessor.getLifecycle().getName();
    }

    /**
     * Set the lifecycle name
     * 
     * @param name
     *            the new name of the lifecycle
     */
    public void setLifecycleName(String name) {
        accessor.getLifecycle().setName(name);
    }

    /**
     * Get the lifecycle description
     * 
     * @return the lifecycle description
     */
    public String getLifecycleDescription() {
        return accessor.getLifecycle().getDescription();
    }

    /**
     * Set the lifecycle description
     * 
     * @param description
     *            the new description of the lifecycle
     */
    public void setLifecycleDescription(String description) {
        accessor.getLifecycle().setDescription(description);
    }

    /**
     * Get the workflow name
     * 
     * @return the workflow name
     */
    public String getWorkflowName() {
        // The workflow element's value is taken as a Workflow, so any other value type throws
        // ClassCastException.
        return accessor.getLifecycle().getWorkflow().getValue().getName();
    }

    /**
     * Get the workflow description
     * 
     * @return the workflow description
     */
    public String getWorkflowDescription() {
        return accessor.getLifecycle().getWorkflow().getValue().getDescription();
    }

    /**
     * Set the lifecycle review board members can come from owners restriction
     * 
     * @param value
     *            true if owners can be selected from review board, false otherwise
     */
    public void setRestrictOwnersFromReviewBoard(boolean value) {
        BooleanProperty property = accessor.getLifecycle().getRestrictOwnerAsManagers();
        if (property == null) {
            property = new BooleanProperty();
            accessor.getLifecycle().setRestrictOwnerAsManagers(property);
        }
        property.setValue(value);
    }

    /**
     * Get the lifecycle review board members can come from owners restriction
     * 
     * @return true if owners can be selected from review board, false otherwise
     */
    public boolean isRestrictOwnersFromReviewBoard() {
        // A missing property counts as false.
        if (accessor.getLifecycle().getRestrictOwnerAsManagers() != null
                && accessor.getLifecycle().getRestrictOwnerAsManagers().getValue()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set the lifecycle review board members using the JSON formatted list of Authorization objects
     * 
     * @param autorizationJsonArray
     *            the JSON formatted list of Authorization objects
     */
    public void setReviewBoardMembers(final String autorizationJsonArray) {
        System.out.println("set lifecycle review board members"); //$NON-NLS-1$
        try {
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    String decodedAutorizationJsonArray = autorizationJsonArray;
                    decodedAutorizationJsonArray = RAMURLDecoder.decode(decodedAutorizationJsonArray);
                    // Parsing happens before the list is cleared, so a parse exception leaves the
                    // existing members in place.
                    Authorization[] authorizations = JSONUtilities.JSONToAuthorizationArray(decodedAutorizationJsonArray);
                    // The whole list is replaced in array order; an empty array removes all
                    // members.
                    accessor.getLifecycle().getReviewBoardMembers().clear();
                    for (int i = 0; i < authorizations.length; i++) {
                        accessor.getLifecycle().getReviewBoardMembers().add(authorizations[i]);
                    }
                    return null;
                }

            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Get the lifecycle review board members rule as a JSON formatted list of Authorization objects
     * 
     * @return the rule as a JSON formatted list of Authorization objects
     */
    public String getReviewBoardMembers() {
        System.out.println("get lifecycle review board members"); //$NON-NLS-1$
        String reviewBoardMembers = ""; //$NON-NLS-1$
        try {
            PrivilegedAction<String> privlegedAction = new PrivilegedAction<String>() {
                @Override
                public String run() {
                    return JSONUtilities.AuthorizationArrayToJSON(accessor.getLifecycle().getReviewBoardMembers());
                }

            };
            reviewBoardMembers = AccessController.doPrivileged(privlegedAction);

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return reviewBoardMembers;
    }

    /**
     * Set the lifecycle rule using the JSON formatted Rule object
     * 
     * @param ruleJSON
     *            the JSON formatted Rule object
     */
    public void setRule(final String ruleJSON) {
        System.out.println("set lifecycle rule"); //$NON-NLS-1$
        try {
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    // Unlike the review board setter, the rule string is parsed as given, without
                    // URL decoding.
                    Rule rule = JSONUtilities.JSONToRule(ruleJSON);
                    accessor.getLifecycle().setSelectionCondition(rule);
                    return null;
                }

            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Get the lifecycle rule expressed as a JSON formatted Rule object
     * 
     * @return the rule expressed as a JSON formatted Rule object
     */
    public String getRule() {
        System.out.println("get lifecycle rule"); //$NON-NLS-1$
        String rule = ""; //$NON-NLS-1$
        try {
            PrivilegedAction<String> privlegedAction = new PrivilegedAction<String>() {
                @Override
                public String run() {
                    return JSONUtilities.RuleToJSON(accessor.getLifecycle().getSelectionCondition());
                }

            };
            rule = AccessController.doPrivileged(privlegedAction);

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return rule;
    }

    /**
     * Get the parameter with the provided parameter name. The parameter name is case sensitive.
     * 
     * If the supplied parameter is not found null will be returned.
     * 
     * @param name
     *            the name of the parameter to get
     * 
     * @return the parameter value
     * 
     * @see {@link java.applet.Applet#getParameter(String)}
     */
    @Override
    public String getParameter(String name) {
        String parameter = super.getParameter(name);
        if (parameter != null) {
            return parameter;
        }

        return null;
    }

    /**
     * Center the lifecycle viewport
     * 
     */
    public void centerViewport() {
        System.out.println("centering lifecycle viewport"); //$NON-NLS-1$
        // Centering is based on the applet's current width.
        LifecycleCanvasLayout.centerViewport(this.getSize().getWidth());
    }
}
