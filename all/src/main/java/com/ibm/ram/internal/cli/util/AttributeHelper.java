/*
 * Parses a "name=value" argument and writes that value onto an asset, reporting the outcome as an
 * Eclipse status. The constructor does all the parsing. It uses the escape-aware separator search
 * from CategoryHelper, so "\=" can appear inside either part. setAttribute needs both parts to be
 * present.
 */
package com.ibm.ram.internal.cli.util;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.internal.cli.bundles.Messages;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AttributeHelper {
	
	public static final String SEPARATOR = "="; //$NON-NLS-1$
	
	private String name = null;
	private String value = null;
	
	/**
	 * Splits at the first unescaped "=": for example, "a\=b=c" gives name "a=b" and value "c".
	 * With no separator the whole string is the name and the value stays null, and "name=" also
	 * leaves the value null. Empty parts become null, so later checks only test for null.
	 */
	public AttributeHelper(String sAttribute) {
		if(sAttribute != null){
			int index = CategoryHelper.indexOfSeparator(SEPARATOR, 0, sAttribute);
			if(index > -1) {		
				name = sAttribute.substring(0, index);
				
				index = index + 1;
				if(index < sAttribute.length()) {
					value = sAttribute.substring(index);
				}
			}else {
				name = sAttribute;
			}
			
			if(name != null && name.isEmpty()) {
				name = null;
			}
			
			if(value != null && value.isEmpty()) {
				value = null;
			}
			
			if(name != null) {
				name = name.replaceAll("\\\\=", SEPARATOR);
			}
			
			if(value != null) {
				value = value.replaceAll("\\\\=", SEPARATOR);
			}
		}
	}


	/**
	 * If the asset already has the attribute, its values are replaced by the single parsed value.
	 * Otherwise a new attribute is built, and the result is still OK but carries a warning
	 * message. A missing name or value, or any exception, gives ERROR, with the exception's text
	 * placed before the error text.
	 */
	public IStatus setAttribute(RAMAsset asset) {
		IStatus status = null;
		String warningMessage = null;
		String errorMessage = null;
		String exceptionMessage = null;
		
		if(name != null && value != null) {
			try {
				AssetAttribute theAttribute = asset.getAssetAttribute(name);
				if(theAttribute == null) {
					AssetAttribute newAttr = new AssetAttribute();
					newAttr.setName(name);
					newAttr.setValues(new String[] { value });
					asset.setAssetAttributes(new AssetAttribute[] { newAttr });
					warningMessage = MessageFormat.format(Messages.getString("AttributeHelper.4"), name, asset.getTypeName()); //$NON-NLS-1$ 
				}else {					
					theAttribute.setValues(new String[] { value });
				}	
			}catch(Exception ex){
				errorMessage = MessageFormat.format(Messages.getString("AttributeHelper.3"), name); //$NON-NLS-1$
				exceptionMessage = ex.getLocalizedMessage();
			}
		}else {
			errorMessage = Messages.getString("AttributeHelper.1"); //$NON-NLS-1$
		}
		
		if(errorMessage == null) {
			status = new Status(IStatus.OK, this.getClass().getName(), warningMessage);
		}else {
			if(exceptionMessage != null) {
				errorMessage = exceptionMessage + "\n" +  errorMessage; //$NON-NLS-1$
			}
			status = new Status(IStatus.ERROR, this.getClass().getName(), errorMessage);
		}
		
		return status;
	}
}
