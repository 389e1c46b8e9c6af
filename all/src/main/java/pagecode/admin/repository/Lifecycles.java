/*
 * Backing bean that lists master lifecycles as table rows. On the first call it loads the master
 * lifecycle links for the current user through LifecycleManager and wraps each in an entry tagged
 * with its position. The list is cached for later calls. If a RAMRestException is thrown, the
 * error is logged and null is returned while the cache stays null, so the next call tries again.
 */
package pagecode.admin.repository;

import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.LifecycleKind;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.repository.lifecycle.LifecycleManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Lifecycles extends RepositoryAdministrationPageCodeBase {

	private static Logger LOGGER = Logger.getLogger(Lifecycles.class);

	private static final String IMPLICIT_SUFIX = "com.ibm.ram.internal.lifecycle.implicit";

	private List<LifecycleTableEntry> fLifecycles;

	public static class LifecycleTableEntry {

		private String name;

		private String description;

		private String identifier;

		private int position;

		private LifecycleKind kind;

		/**
		 * Null means not yet known. getImplict computes it on first use unless setImplict already
		 * set it.
		 */
		private Boolean implict = null;
		
		public LifecycleTableEntry(Lifecycle lifecycle, int position) {
			name = lifecycle.getName();
			description = lifecycle.getDescription();
			identifier = lifecycle.getIdentifier();
			this.position = position;
			kind = lifecycle.getKind();
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getIdentifier() {
			return identifier;
		}

		public void setIdentifier(String identifier) {
			this.identifier = identifier;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public LifecycleKind getKind() {
			return kind;
		}

		/**
		 * True when the identifier ends with IMPLICIT_SUFIX, and the result is cached after the
		 * first check.
		 */
		public boolean getImplict() {
			if (implict == null)
				implict = getIdentifier().endsWith(IMPLICIT_SUFIX);
			return implict;
		}
		
		public void setImplict(boolean implict) {
			this.implict = implict;
		}
	}
	
	public List<LifecycleTableEntry> getMasterLifecycles() {
		try {
			if (fLifecycles == null) {
				LifecycleManager manager = new LifecycleManager();
				List<Link<Lifecycle>> allLifecycles = manager.getMasterLifecycles(getPojoUser(), true);
				fLifecycles = new ArrayList<LifecycleTableEntry>();
				// Positions are zero-based and follow the order the manager returned, so three
				// links get 0, 1 and 2.
				int x = 0;
				for (Link<Lifecycle> lcLink : allLifecycles) {
					// Each row copies the lifecycle's fields when it is built, so later changes to
					// the Lifecycle object are not reflected.
					Lifecycle lifecycle = lcLink.getValue();
					fLifecycles.add(new LifecycleTableEntry(lifecycle, x++));
				}
			}
		} catch (RAMRestException e) {
			LOGGER.error("Failed to load master lifecycles",e);
		}
		return fLifecycles;
	}
}
