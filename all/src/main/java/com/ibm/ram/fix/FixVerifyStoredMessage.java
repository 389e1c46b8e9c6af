package com.ibm.ram.fix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;

/**
 * Verifies that the installed fixes are complete: every file a fix replaced is in the
 * application.
 */
public class FixVerifyStoredMessage extends Fixes {

	public FixVerifyStoredMessage(FileAccess access) {
		super(access);
	}

	/**
	 * @return a message for each file a fix replaced that is missing; empty if the fixes are
	 *         complete
	 */
	public Collection<StoredMessage> getInstalledFixErrors() throws IOException {
		List<StoredMessage> errors = new ArrayList<StoredMessage>();
		for (PatchControl fix : getInstalledFixes()) {
			for (String file : fix.getFiles()) {
				if (!getFileAccess().exists(file)) {
					errors.add(new StoredMessage(CommonMessages.class).addMessage("Fixes.missingFile", fix.getId(), file) //$NON-NLS-1$
							.getStoredMessage());
				}
			}
		}
		return errors;
	}
}
