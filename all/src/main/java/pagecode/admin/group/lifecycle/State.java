package pagecode.admin.group.lifecycle;

/**
 * A state of the lifecycle being edited.
 */
public class State {

	private final String id;

	public State(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
