/*
 * Stand-in for the help common library's error action: an action offered with an error, run on the
 * server (execute) or in the browser (the JavaScript function).
 */
package com.ibm.ut.help.common.error;

public interface IErrorAction {

	String getLabel();

	void execute();

	String getJSFunctionName();

	String getJSFunctionBody();
}
