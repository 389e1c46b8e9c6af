/*
 * Parses a "schema/category/subcategory" path and categorizes an asset under it, returning an
 * Eclipse status. The constructor splits the path with indexOfSeparator, which the other helpers
 * in this package also use for their own separators. setCategory then looks up the schema on the
 * session and the category within it before calling categorize.
 */
package com.ibm.ram.internal.cli.util;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMCategorySchema;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.internal.cli.bundles.Messages;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CategoryHelper {
	public static final String SEPARATOR = "/"; //$NON-NLS-1$
	
	private String schema = null;
	private String category = null;
	private String subCategory = null;
	
	/**
	 * Splits at the first two unescaped slashes, and everything after the second goes to
	 * subCategory as it is, so "S/C/x/y" gives schema "S", category "C" and subCategory "x/y". A
	 * path with no slash becomes the schema alone. Empty parts turn into null, and "\/" is
	 * unescaped to "/" in schema and category.
	 */
	public CategoryHelper(String path) {
		if(path != null){
			int firstSlash = indexOfSeparator(SEPARATOR, 0, path);
			if(firstSlash > -1) {
				schema = path.substring(0, firstSlash);
				
				int categoryStart = firstSlash + 1;
				if(categoryStart < path.length()) {
					int secondSlash = indexOfSeparator(SEPARATOR, categoryStart, path);
					if(secondSlash > -1) {
						category = path.substring(categoryStart, secondSlash);
						
						int subCategoryStart = secondSlash + 1;
						if(subCategoryStart < path.length()) {
							subCategory = path.substring(subCategoryStart);
						}
					}else {
						category = path.substring(categoryStart);
					}
				}
			}else {
				schema = path;
			}
			
			if(schema != null && schema.isEmpty()) {
				schema = null;
			}
			
			if(category != null && category.isEmpty()) {
				category = null;
			}
			
			if(subCategory != null && subCategory.isEmpty()) {
				subCategory = null;
			}
			
			if(schema != null) {
				schema = schema.replaceAll("\\\\/", SEPARATOR);
			}
			
			if(category != null) {
				category = category.replaceAll("\\\\/", SEPARATOR);
			}
		}
	}
	
	// Finds the next separator at or after startingIndex, skipping separators escaped with a backslash.
	public static int indexOfSeparator(String separator, int startingIndex, String path) {
		if(startingIndex < 0) {
			return -1;
		}
		
		int index = -1;
		// The loop ends when a separator is accepted or the search start reaches the end. A hit
		// escaped by a backslash moves the start just past it and searches again: in "a\/b/c" from
		// 0, the slash at 2 is escaped, so the search resumes at 3 and returns 4.
		while(index == -1 && startingIndex < path.length()) {
			int separatorIndex = path.indexOf(separator, startingIndex);
			if(separatorIndex > -1) {
				// A separator at position 0 has no preceding character to check, so it is accepted
				// at once.
				if(separatorIndex == 0) {
					index = 0;
				}else if(path.charAt(separatorIndex - 1) == '\\') {
					startingIndex = separatorIndex + 1;
				}else {
					index = separatorIndex;
				}
			}else {
				startingIndex = path.length();
			}
		}
		
		return index;
	}
	
	/**
	 * All three parts are required, so a path with only a schema and a category is rejected.
	 */
	public boolean isValid() {
		if(schema != null && category != null && subCategory != null) {
			return true;
		}
		return false;
	}
	
	public IStatus setCategory(RAMSession session, RAMAsset asset) {
		return setCategory(session, asset, false);
	}
	
	/**
	 * Each failure has its own message: invalid path, unknown schema, unknown category, or an
	 * exception from categorize, whose text is put ahead of the message. The forced flag goes
	 * straight to categorize, and the two-argument overload passes false.
	 */
	public IStatus setCategory(RAMSession session, RAMAsset asset, boolean forced) {
		IStatus status = null;
		String errorMessage = null;
		String exceptionMessage = null;
		
		if(isValid()) {
			RAMCategorySchema ramSchema = session.getCategorySchema(schema);
			if(ramSchema != null) {
				Category ramCategory = ramSchema.getCategory(category);
				if(ramCategory != null) {
					try {
						asset.categorize(ramCategory, subCategory, forced);
					}catch(Exception ex) {
						errorMessage = MessageFormat.format(Messages.getString("CategoryHelper.4"), subCategory); //$NON-NLS-1$
						exceptionMessage = ex.getLocalizedMessage();
					}
				}else {
					errorMessage = MessageFormat.format(Messages.getString("CategoryHelper.1"), category); //$NON-NLS-1$
				}
			}else {
				errorMessage = MessageFormat.format(Messages.getString("CategoryHelper.2"), schema); //$NON-NLS-1$
			}
		}else {
			errorMessage = Messages.getString("CategoryHelper.3"); //$NON-NLS-1$
		}
		
		if(errorMessage == null) {
			status = new Status(IStatus.OK, this.getClass().getName(), null);
		}else {
			if(exceptionMessage != null) {
				errorMessage = exceptionMessage + "\n" +  errorMessage; //$NON-NLS-1$
			}
			status = new Status(IStatus.ERROR, this.getClass().getName(), errorMessage);
		}
		
		return status;
	}
}
