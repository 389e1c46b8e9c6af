/*
 * Binds a REST failure reported by the server, readable either as a root element named error or
 * through ObjectFactory.createError. An Error holds a status code, a message and a flat list of
 * ErrorTraceElement frames, each naming a class, method, file and line.
 */
package com.ibm.ram.internal.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A failure of a REST request as the server reports it: status, message and the stack of the
 * cause.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "error")
@XmlRootElement(name = "error")
public class Error {

	/**
	 * A primitive int, so a document without this element reads as 0, not null.
	 */
	@XmlElement
	protected int statusCode;

	@XmlElement
	protected String message;

	@XmlElement
	protected List<ErrorTraceElement> trace;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int value) {
		this.statusCode = value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	/**
	 * Creates the list on first call and returns the live list; with no setter, callers add frames
	 * to it directly, and an Error with no frames still yields an empty list.
	 */
	public List<ErrorTraceElement> getTrace() {
		if (trace == null) {
			trace = new ArrayList<ErrorTraceElement>();
		}
		return this.trace;
	}


	/**
	 * One frame of the reported stack.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "errorTraceElement")
	public static class ErrorTraceElement {

		@XmlElement
		protected String className;

		@XmlElement
		protected String methodName;

		@XmlElement
		protected String fileName;

		/**
		 * Also a primitive int: a frame read without a line number gets 0.
		 */
		@XmlElement
		protected int lineNumber;

		public String getClassName() {
			return className;
		}

		public void setClassName(String value) {
			this.className = value;
		}

		public String getMethodName() {
			return methodName;
		}

		public void setMethodName(String value) {
			this.methodName = value;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String value) {
			this.fileName = value;
		}

		public int getLineNumber() {
			return lineNumber;
		}

		public void setLineNumber(int value) {
			this.lineNumber = value;
		}
	}
}
