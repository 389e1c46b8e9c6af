/*
 * Marks a method callable through the servlet and picks how its return value is written.
 */
package com.ibm.ram.repository.web.internal.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InternalServiceGet
{
	
	public enum RESPONSE_TYPE {
		JSON, STRING 
	};
	
	/**
	 * JSON unless the method asks for plain toString output.
	 */
	public RESPONSE_TYPE defaultResponseType() default RESPONSE_TYPE.JSON;

}
