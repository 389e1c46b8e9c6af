/*
 * Runs RAMIntegrator on a component registered with the deploy configuration factory, with its
 * repository client replaced by an in-memory helper that answers versions from a list and states
 * from a map. Each test builds the component, wires an integrator to it, calls integrate and
 * checks which component versions were created, their links and the statuses copied from the
 * asset's states. Calling integrate a second time on the same component shows that existing
 * versions are not created again and that a status is added only when a state has changed.
 */
package com.ibm.ram.udeploy.repo.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.urbancode.ds.subsys.deploy.config.Component;
import com.urbancode.ds.subsys.deploy.config.DeployConfigFactory;
import com.urbancode.ds.subsys.deploy.config.Version;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

/**
 * Version import and status mirroring, with the repository's answers held in memory.
 */
public class RAMIntegratorTest {

	/** The asset's versions (newest first) and their states. */
	static class InMemoryRAM extends RAMHelper {
		/**
		 * State per version name; a version missing from the map gives null from getState.
		 */
		final Map<String, String> states = new HashMap<String, String>();
		final List<String> versions;

		InMemoryRAM(String... versions) throws IOException {
			super("http://repo/ram/", "u", "p", "G1", null, null, null);
			this.versions = Arrays.asList(versions);
		}

		@Override
		public List<String> getLatestVersions(int count) {
			// subList returns a view, and Math.min keeps a count above the size from throwing: for
			// 3.0, 2.0, 1.0 a count of 2 gives 3.0 and 2.0, and a count of 5 gives all three.
			return versions.subList(0, Math.min(count, versions.size()));
		}

		@Override
		public String getVersion(String revision) {
			for (String v : versions) {
				// Each star becomes .* and the whole version must match, so revision 2.* becomes
				// 2..*, and scanning newest first returns 2.1 before 2.0; a revision with no
				// match, such as 9.*, falls through to null.
				if (v.matches(revision.replace("*", ".*"))) {
					return v;
				}
			}
			return null;
		}

		@Override
		public String getState(String version) {
			return states.get(version);
		}

		@Override
		public String getWebURL() {
			return "http://repo/ram/";
		}
	}

	private static Component component() {
		Component component = new Component("RAM", false);
		component.setProperty("guid", "G1");
		component.setProperty("copyCount", "2");
		// The integrator is given only the component's id, so the component is put into the
		// factory's shared instance first.
		DeployConfigFactory.getInstance().addComponent(component);
		return component;
	}

	private static RAMIntegrator integrator(Component component, Map<String, String> initProps, RAMHelper ram) throws Exception {
		RAMIntegrator integrator = new RAMIntegrator(component.getId(), initProps);
		// Sets the private ramClient field after construction, so integrate reads versions and
		// states from the given helper.
		Field f = RAMIntegrator.class.getDeclaredField("ramClient");
		f.setAccessible(true);
		f.set(integrator, ram);
		return integrator;
	}

	@Test
	public void importsNewVersionsAndMirrorsStates() throws Exception {
		Component component = component();
		component.createVersion("1.0");
		InMemoryRAM ram = new InMemoryRAM("3.0", "2.0", "1.0");
		ram.states.put("3.0", "Draft");
		ram.states.put("2.0", "Approved");
		ram.states.put("1.0", "Retired");

		List<UUID> created = integrator(component, new HashMap<String, String>(), ram).integrate();

		// Version 1.0 already exists, so only 3.0 and 2.0 are created, in that order.
		assertEquals(Arrays.asList(component.getVersion("3.0").getId(), component.getVersion("2.0").getId()), created);
		Version v2 = component.getVersion("2.0");
		assertEquals("http://repo/ram/assetDetail/generalDetails.faces?guid=G1&v=2.0", v2.getLinks().get("RAM Url"));
		assertEquals("Approved", v2.getLatestStatus().getStatus().getName());
		// the version that was there already gets the asset's state too
		assertEquals("Retired", component.getVersion("1.0").getLatestStatus().getStatus().getName());

		// an unchanged state adds no status; a changed one is added
		ram.states.put("1.0", "Approved");
		// There is nothing new to create, so the list is empty; 2.0 keeps one status and 1.0 gains
		// a second, Approved after Retired.
		assertTrue(integrator(component, new HashMap<String, String>(), ram).integrate().isEmpty());
		assertEquals(1, v2.getStatuses().size());
		assertEquals(2, component.getVersion("1.0").getStatuses().size());
		assertEquals("Approved", component.getVersion("1.0").getLatestStatus().getStatus().getName());
	}

	@Test
	public void revisionImportsOnlyTheFirstMatch() throws Exception {
		Component component = component();
		InMemoryRAM ram = new InMemoryRAM("2.1", "2.0", "1.0");
		Map<String, String> props = new HashMap<String, String>();
		props.put("revision", "2.*");

		List<UUID> created = integrator(component, props, ram).integrate();

		assertEquals(1, created.size());
		assertEquals(created.get(0), component.getVersion("2.1").getId());
		assertNull(component.getVersion("2.0"));
		// an asset version without a state gets no status
		assertNull(component.getVersion("2.1").getLatestStatus());

		props.put("revision", "9.*");
		assertTrue(integrator(component, props, ram).integrate().isEmpty());
	}
}
