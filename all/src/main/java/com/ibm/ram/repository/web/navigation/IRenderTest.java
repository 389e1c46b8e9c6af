package com.ibm.ram.repository.web.navigation;

/**
 * Decides whether a navigation link is shown as a tab, e.g. by the entitlements of the user.
 */
public interface IRenderTest {

	boolean render();
}
