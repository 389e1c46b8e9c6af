/*
 * Validates small WSDL documents built in memory with WSDLValidator and a RAMURIResolver, then
 * checks the report's errors and messages. One template document is varied for each test: the
 * binding names a different port type, the service port points at an undefined binding, or the
 * document is replaced by XML that is cut off.
 */
package com.ibm.ram.wsdl.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.eclipse.wst.wsdl.validation.internal.IValidationMessage;
import org.eclipse.wst.wsdl.validation.internal.IValidationReport;
import org.junit.Test;

import com.ibm.ram.wsdl.resolver.RAMURIResolver;

/**
 * WSDL validation through the WST stand-ins (no repository: the documents import nothing).
 */
public class WSDLValidatorTest {

	/**
	 * The template defines only the port type EchoPort, so any other name leaves the binding's
	 * type reference unresolved.
	 */
	private static String wsdl(String portType) {
		return "<?xml version='1.0' encoding='UTF-8'?>\n"
				+ "<definitions name='Echo' targetNamespace='urn:echo' xmlns='http://schemas.xmlsoap.org/wsdl/'\n"
				+ "    xmlns:tns='urn:echo' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'\n"
				+ "    xmlns:xsd='http://www.w3.org/2001/XMLSchema'>\n"
				+ "  <message name='EchoRequest'><part name='text' type='xsd:string'/></message>\n"
				+ "  <message name='EchoResponse'><part name='text' type='xsd:string'/></message>\n"
				+ "  <portType name='EchoPort'>\n"
				+ "    <operation name='echo'><input message='tns:EchoRequest'/><output message='tns:EchoResponse'/></operation>\n"
				+ "  </portType>\n"
				+ "  <binding name='EchoBinding' type='tns:" + portType + "'>\n"
				+ "    <soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>\n"
				+ "    <operation name='echo'><soap:operation soapAction=''/>\n"
				+ "      <input><soap:body use='literal' namespace='urn:echo'/></input>\n"
				+ "      <output><soap:body use='literal' namespace='urn:echo'/></output>\n"
				+ "    </operation>\n"
				+ "  </binding>\n"
				+ "  <service name='EchoService'><port name='Echo' binding='tns:EchoBinding'>\n"
				+ "    <soap:address location='http://localhost/echo'/></port></service>\n"
				+ "</definitions>\n";
	}

	private static IValidationReport validate(String document) {
		// Each call builds a new validator and resolver, so no state carries over between tests;
		// the string goes in as UTF-8 bytes with file:/echo.wsdl as its URI.
		WSDLValidator validator = new WSDLValidator(null, new RAMURIResolver(null, null));
		return validator.validate("file:/echo.wsdl",
				new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)), null);
	}

	@Test
	public void validDocumentHasNoErrors() {
		IValidationReport report = validate(wsdl("EchoPort"));
		assertFalse(Arrays.toString(messages(report)), report.hasErrors());
	}

	@Test
	public void undefinedPortTypeIsAnError() {
		IValidationReport report = validate(wsdl("Missing"));
		assertTrue(report.hasErrors());
	}

	@Test
	public void undefinedBindingIsOneError() {
		// Only the service port's binding attribute changes, and the binding element still refers
		// to EchoPort; the test expects exactly one message, and on failure it lists them all.
		IValidationReport report = validate(wsdl("EchoPort").replace("binding='tns:EchoBinding'", "binding='tns:UndefinedBinding'"));
		assertEquals(Arrays.toString(messages(report)), 1, messages(report).length);
	}

	@Test
	public void malformedXmlIsAnError() {
		// The root element is never closed, so the document is not well-formed XML.
		IValidationReport report = validate("<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'>");
		assertTrue(report.hasErrors());
	}

	/**
	 * Gives the text of each message in report order, used as the assertion failure text.
	 */
	private static String[] messages(IValidationReport report) {
		IValidationMessage[] messages = report.getValidationMessages();
		String[] text = new String[messages.length];
		for (int i = 0; i < messages.length; i++)
			text[i] = messages[i].getMessage();
		return text;
	}
}
