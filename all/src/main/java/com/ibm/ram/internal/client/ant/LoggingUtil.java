package com.ibm.ram.internal.client.ant;

import com.ibm.ram.internal.client.ant.tasks.RAMTask;

import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectComponent;

/**
 * Logging of the Ant tasks and types. An error fails the build (BuildException), except in a
 * RAMTask whose failOnError is false, where it is only logged.
 */
public class LoggingUtil {

	public static void error(ProjectComponent pc, String message) {
		error(pc, message, null);
	}

	public static void error(ProjectComponent pc, Throwable t) {
		error(pc, t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString(), t);
	}

	public static void error(ProjectComponent pc, String message, Throwable t) {
		pc.log(message, Project.MSG_ERR);
		if (pc instanceof RAMTask && !((RAMTask) pc).isFailOnError()) {
			return;
		}
		if (t instanceof BuildException && message.equals(t.getMessage())) {
			throw (BuildException) t;
		}
		throw new BuildException(message, t);
	}

	public static void error(Project project, String message, Throwable t) {
		project.log(message, t, Project.MSG_ERR);
		throw new BuildException(message, t);
	}

	/**
	 * The element allows only one child of this kind.
	 */
	public static void warnOnlyOneChildAllowed(ProjectComponent pc, Object child) {
		warn(pc, MessageFormat.format("Only one {0} element is allowed in {1}; the later one is ignored.", //$NON-NLS-1$
				elementName(pc, child), elementName(pc, pc)));
	}

	/**
	 * The element needs at least one child of the kind of the example.
	 */
	public static void errorAtLeastOneChild(ProjectComponent pc, Object example) {
		error(pc, MessageFormat.format("{0} needs at least one {1} element.", elementName(pc, pc), elementName(pc, example))); //$NON-NLS-1$
	}

	/**
	 * Only one of the attributes may be set.
	 */
	public static void errorExclusiveAttributes(ProjectComponent pc, String attributes) {
		error(pc, MessageFormat.format("Only one of the attributes {0} of {1} may be set.", attributes, elementName(pc, pc))); //$NON-NLS-1$
	}

	public static void errorGettingObject(ProjectComponent pc, String name, Throwable t) {
		error(pc, MessageFormat.format("Unable to get {0} from the repository.", name), t); //$NON-NLS-1$
	}

	public static void warn(ProjectComponent pc, String message) {
		pc.log(message, Project.MSG_WARN);
	}

	public static void info(ProjectComponent pc, String message) {
		pc.log(message, Project.MSG_INFO);
	}

	public static void verbose(ProjectComponent pc, String message) {
		pc.log(message, Project.MSG_VERBOSE);
	}

	private static String elementName(ProjectComponent pc, Object element) {
		return pc.getProject() == null ? element.getClass().getSimpleName() : pc.getProject().getElementName(element);
	}
}
