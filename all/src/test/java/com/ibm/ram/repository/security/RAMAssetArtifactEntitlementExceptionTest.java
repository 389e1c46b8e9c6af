package com.ibm.ram.repository.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.sdo.Entitlement;

/**
 * The message of a denied artifact download.
 */
public class RAMAssetArtifactEntitlementExceptionTest {

	/** @return a stand-in of the interface whose getters answer the given values, or a default */
	private static Object stub(Class<?> type, final Object... values) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				for (int i = 0; i < values.length; i += 2) {
					if (method.getName().equals(values[i])) {
						return values[i + 1];
					}
				}
				Class<?> r = method.getReturnType();
				return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : r.isInterface() ? stub(r) : null;
			}
		});
	}

	@Test
	public void aUserWhoCannotSeeTheAssetIsShownItsIdInsteadOfItsName() {
		IUserInformation user = (IUserInformation) stub(IUserInformation.class, "getUid", "u1"); //$NON-NLS-1$ //$NON-NLS-2$
		IAsset asset = (IAsset) stub(IAsset.class, "getName", "Payroll", "getId", "{A1}", "getVersion", "1.0", "getStateStr", "Approved"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		String message = new RAMAssetArtifactEntitlementException(user, asset, "/docs", "a.txt", Entitlement.DOWNLOAD_ASSET_LITERAL, false).getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(message, message.contains("{A1}")); //$NON-NLS-1$
		assertFalse(message, message.contains("Payroll")); //$NON-NLS-1$
	}
}
