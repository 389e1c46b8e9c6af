package com.ibm.ram.internal.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A Base64 encoder that uses the implementation the running JDK provides, found by reflection so
 * that the code depends on no particular JDK.
 */
public class JdkNeutralBase64Encoder {

	private final Object encoder;
	private final Method encodeMethod;

	private JdkNeutralBase64Encoder(Object encoder, Method encodeMethod) {
		this.encoder = encoder;
		this.encodeMethod = encodeMethod;
	}

	public static JdkNeutralBase64Encoder newEncoder() throws ClassNotFoundException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException, InstantiationException {
		Class<?> base64 = Class.forName("java.util.Base64"); //$NON-NLS-1$
		Object encoder = base64.getMethod("getEncoder").invoke(null); //$NON-NLS-1$
		Method encode = encoder.getClass().getMethod("encodeToString", byte[].class); //$NON-NLS-1$
		return new JdkNeutralBase64Encoder(encoder, encode);
	}

	/**
	 * @return the bytes in Base64 (RFC 4648, with padding)
	 */
	public String encode(byte[] bytes) throws IllegalAccessException, InvocationTargetException {
		return (String) encodeMethod.invoke(encoder, (Object) bytes);
	}
}
