package pagecode.includes;

import javax.faces.context.FacesContext;

import pagecode.PageCodeBase;

/**
 * Backing bean of the artifacts section of the submit pages. It lives in the session, so the
 * attributes entered for the artifacts of one upload stay until a new upload resets them.
 */
public class Artifacts extends PageCodeBase {

	/** the name of the bean in the session */
	static final String BEAN_NAME = "pc_Artifacts"; //$NON-NLS-1$

	/**
	 * Drops the bean from the session, so the next upload starts with a new one.
	 */
	public static void resetArtifactAttributes() {
		FacesContext.getCurrentInstance().getExternalContext().getSessionMap().remove(BEAN_NAME);
	}
}
