package pagecode.review;

import com.ibm.ram.policy.Policy;

import java.util.Locale;

/**
 * A policy as a page shows it, in the user's language.
 */
public class PolicyUIWrapper {

	private final Policy policy;

	private final Locale locale;

	public PolicyUIWrapper(Policy policy, Locale locale) {
		this.policy = policy;
		this.locale = locale;
	}

	public Policy getPolicy() {
		return policy;
	}

	public String getName() {
		return policy.getName(locale);
	}

	public String getDescription() {
		return policy.getDescription(locale);
	}
}
