package com.ibm.ram.repository.policy;

import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.repository.core.CoreMessages;

import java.util.Locale;

/**
 * The "statusType" setting shared by several policies: it says whether a failed check is reported
 * as an error (value "0", return code 2) or as a warning (value "1", return code 1). Errors are
 * the default.
 */
public class PolicyStatusConfigurationDetails extends SelectBoxConfigurationDetails {

	/** The key of the setting, read by the policies from their parameters. */
	public static final String STATUS_TYPE_PARAMETER = "statusType"; //$NON-NLS-1$

	/** Failures are errors. */
	public static final String STATUS_ERROR = "0"; //$NON-NLS-1$

	/** Failures are warnings. */
	public static final String STATUS_WARNING = "1"; //$NON-NLS-1$

	private static final String[] VALUES = { STATUS_ERROR, STATUS_WARNING };

	public PolicyStatusConfigurationDetails(Locale locale) {
		super(STATUS_TYPE_PARAMETER, CoreMessages.getString("label_PolicyStatus", locale), //$NON-NLS-1$
				VALUES,
				new String[] { CoreMessages.getString("label_PolicyStatus_error", locale), //$NON-NLS-1$
						CoreMessages.getString("label_PolicyStatus_warning", locale) }, //$NON-NLS-1$
				CoreMessages.getString("desc_PolicyStatus", locale), STATUS_ERROR); //$NON-NLS-1$
	}
}
