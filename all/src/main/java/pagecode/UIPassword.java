package pagecode;

/**
 * A password shown in a page. The page gets a placeholder instead of the password, so the
 * password never reaches the browser; a value the page sends back replaces the password unless it
 * is that placeholder.
 */
public class UIPassword {

	/** what the page shows for a set password */
	static final String PLACEHOLDER = "********"; //$NON-NLS-1$

	private String password;

	public UIPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the placeholder if a password is set, else an empty string
	 */
	public String getValue() {
		return password == null || password.length() == 0 ? "" : PLACEHOLDER; //$NON-NLS-1$
	}

	public void setValue(String value) {
		if (!PLACEHOLDER.equals(value)) {
			password = value;
		}
	}

	public String getPassword() {
		return password;
	}
}
