package pagecode.admin.group.lifecycle;

/**
 * How the votes on leaving a state of the lifecycle being edited are counted.
 */
public class VoteConfiguration {
}
