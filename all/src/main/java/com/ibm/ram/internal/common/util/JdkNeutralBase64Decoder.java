package com.ibm.ram.internal.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A Base64 decoder that uses the implementation the running JDK provides, found by reflection so
 * that the code depends on no particular JDK.
 */
public class JdkNeutralBase64Decoder {

	private final Object decoder;
	private final Method decodeMethod;

	private JdkNeutralBase64Decoder(Object decoder, Method decodeMethod) {
		this.decoder = decoder;
		this.decodeMethod = decodeMethod;
	}

	public static JdkNeutralBase64Decoder newDecoder() throws ClassNotFoundException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException, InstantiationException {
		Class<?> base64 = Class.forName("java.util.Base64"); //$NON-NLS-1$
		Object decoder = base64.getMethod("getMimeDecoder").invoke(null); //$NON-NLS-1$
		Method decode = decoder.getClass().getMethod("decode", String.class); //$NON-NLS-1$
		return new JdkNeutralBase64Decoder(decoder, decode);
	}

	/**
	 * @return the bytes of the Base64 text; line breaks and other characters outside the Base64
	 *         alphabet are ignored
	 */
	public byte[] decodeBuffer(String text) throws IllegalAccessException, InvocationTargetException {
		return (byte[]) decodeMethod.invoke(decoder, text);
	}
}
