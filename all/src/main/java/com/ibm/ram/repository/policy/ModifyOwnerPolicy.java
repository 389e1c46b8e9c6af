/*
 * Sets the owners of the policy context's asset from two sources: the values of a configured user
 * attribute on the asset, and a semicolon-separated list of user IDs in the parameters. test()
 * gathers the IDs and looks up each one that is not already an owner through the RAM session. In
 * add mode it merges them into the current owners; in replace mode the gathered IDs become the
 * whole owner list. It saves the asset only when the owner set changes. getConfigurationDetails
 * declares the three parameters that test() and isAdd read.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.RAMUser;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Policy that allows the owners of the asset to be set to user IDs obtained from an asset attribute on the asset and
 * from a configured list of user IDs. If users do not currently exist with these IDs, this policy will fail and abort
 * processing. If the add option is selected, the obtained user IDs will be added to the user IDs of the current asset
 * owners. If this option is not selected, users will be replaced with the obtained ones.
 * 
 * 
 * 
 */
public class ModifyOwnerPolicy extends AssetPolicy {

    // Logger
    private static Logger LOGGER = Logger.getLogger(ModifyOwnerPolicy.class); //$NON-NLS-1$

    // policy ID
    public static final String POLICY_ID = "RAM_MODIFY_OWNER";

    // attribute name
    public static final String ATTR_NAME = "POL_ATTR_NAME";

    // no attribute name
    public static final String ATTR_NAME_NONE = "NONE";

    // user IDs
    public static final String USER_IDS = "POL_USER_IDS";

    // target override type attribute
    public static final String TARGET_OVERRIDE = "POL_ATTR_OVERRIDE";

    // add value
    public static final String OVERRIDE_ADD = "add";

    // replace value
    public static final String OVERRIDE_REPLACE = "replace";

    // all target override type values
    public static final String[] OVERRIDE_VALUES = new String[] {OVERRIDE_ADD, OVERRIDE_REPLACE};

    /**
     * Returned by getPolicyGovernor; set once by the constructor.
     */
    private PolicyGovernor governor;

    /**
     * Caches the mode after the first isAdd call, so later changes to the TARGET_OVERRIDE
     * parameter are not seen by this instance.
     */
    private Boolean add = null;

    /**
     * Constructor
     * 
     * @param governor
     */
    public ModifyOwnerPolicy(PolicyGovernor governor) {
        this.governor = governor;
    }

    @Override
    public String getID() {
        return POLICY_ID;
    }

    @Override
    public PolicyGovernor getPolicyGovernor() {
        return governor;
    }

    @Override
    public Result test() {
        Result result = new Result(this);
        try {
            Set<String> newOwnerIDs = new HashSet<String>();
            // Holds an attribute URI string, as offered by getConfigurationDetails, or
            // ATTR_NAME_NONE.
            String aID = (String) getParameters().get(ATTR_NAME);
            String userIDParam = (String) getParameters().get(USER_IDS);
            RAMSession ramSession = getPolicyContext().getRAMSession();

            RAMAsset ramAsset = getPolicyContext().getRAMAsset();

            // A null or NONE attribute name skips the asset lookup, so owner IDs then come only
            // from USER_IDS.
            if (aID != null && !ATTR_NAME_NONE.equals(aID)) {
                boolean attributeFound = false;
                for (AssetAttribute att : ramAsset.getAssetAttributes()) {
                    // Attributes are matched by URI suffix, and the first match with non-null
                    // values wins because of the break below. A match whose values are null counts
                    // as not found.
                    if (att.getURI().endsWith(aID) && (att.getValues() != null)) {
                        attributeFound = true;
                        for (String uid : att.getValues()) {
                            // Values ending with "~ug" are skipped; only the remaining values
                            // become candidate owner IDs.
                            if (!uid.endsWith("~ug")) {
                                newOwnerIDs.add(uid);
                            }
                        }

                        break;
                    }
                }

                // A configured attribute missing from the asset fails with code 2. The message
                // shows the type manager's display name, or the raw aID when the manager does not
                // know it.
                if (!attributeFound) {
                    String attName = aID;
                    try {
                        attName = AssetTypeManager.getInstance().getAttribute(aID).getName();
                    } catch (AssetTypeManager.AttributeNotFoundException ex) {
                        // nothing
                    }

                    result.setMessage(MessageFormat.format(CoreMessages.getString("message_policy_owner_not_set"),
                            attName));

                    result.setReturnCode(2);
                    return result;
                }
            }

            // Splits on ";", trims each piece and drops blanks, so " a; ;b " yields a and b. The
            // set merges duplicates with the attribute values.
            if (!UtilitiesCommon.isEmptyStringTrimmed(userIDParam)) {
                String[] userIDs = userIDParam.split(";");
                for (String curID : userIDs) {
                    if (!UtilitiesCommon.isEmptyStringTrimmed(curID)) {
                        curID = curID.trim();
                        newOwnerIDs.add(curID);
                    }
                }
            }

            // Nothing to apply is an error (code 2), and the asset is left untouched.
            if (newOwnerIDs.isEmpty()) {
                result.setMessage(CoreMessages.getString("message_policy_owner_not_configured"));
                result.setReturnCode(2);
            } else {

                StringBuilder msg = new StringBuilder("");

                // Keyed by uid so membership checks and the key-set comparison below work on IDs,
                // not objects.
                Map<String, UserInformation> oldOwners = new HashMap<String, UserInformation>();

                for (UserInformation oldOwner : ramAsset.getOwners()) {
                    oldOwners.put(oldOwner.getUid(), oldOwner);
                }

                Map<String, UserInformation> newOwners = new HashMap<String, UserInformation>();
                // Add mode starts from the current owners. Replace mode starts empty, so owners
                // not in newOwnerIDs are dropped.
                if (isAdd()) {
                    newOwners.putAll(oldOwners);
                }

                boolean assetUpdateNeeded = false;

                for (String uid : newOwnerIDs) {
                    // Only IDs that are not yet owners cost a session lookup. An unknown ID
                    // returns code 2 before setOwners, so no partial owner list is saved.
                    if (!oldOwners.containsKey(uid)) {
                        RAMUser user = ramSession.getUser(uid);
                        if (user != null) {
                            newOwners.put(uid, user);
                            if (msg.length() > 0) {
                                // Per-user messages are joined with an HTML line break.
                                msg.append("<br/>");
                            }

                            if (isAdd()) {
                                msg.append(MessageFormat.format(CoreMessages.getString("message_policy_owners_added"),
                                        user.getName()));
                            } else {
                                msg.append(MessageFormat.format(CoreMessages.getString("message_policy_owners_set"),
                                        user.getName()));
                            }
                            assetUpdateNeeded = true;
                        } else {
                            result.setMessage(MessageFormat.format(
                                    CoreMessages.getString("message_policy_owner_not_found"), uid));
                            result.setReturnCode(2);
                            return result;
                        }
                    } else {
                        // In replace mode an existing owner that is listed again keeps its current
                        // UserInformation. In add mode it is already in newOwners.
                        if (!isAdd()) {
                            newOwners.put(uid, oldOwners.get(uid));
                        }
                    }
                }

                // A save is needed when a user was added, or when the key sets differ without one.
                // The second case happens only in replace mode: with owners {a,b} and IDs {a},
                // nothing is added, but {a} differs from {a,b}, so "owner_extra" is reported and
                // the asset is saved with just a. The same input in add mode gives {a,b} and the
                // "nochanges" message.
                if (assetUpdateNeeded || !oldOwners.keySet().equals(newOwners.keySet())) {

                    if (!assetUpdateNeeded) {
                        msg.append(CoreMessages.getString("message_policy_owner_extra"));
                    }

                    ramAsset.setOwners(newOwners.values().toArray(new UserInformation[newOwners.size()]));
                    // Writes the modified asset back through the session; setOwners alone is
                    // followed by this put in every update path.
                    ramSession.put(ramAsset, new RAMStatusMonitor());

                } else {
                    msg.append(CoreMessages.getString("message_policy_owner_nochanges"));
                }

                result.setMessage(msg.toString());
                result.setReturnCode(0);
            }
        } catch (Throwable e) {
            // Any Throwable, including failures in getUser or put, is logged and turned into
            // return code 2 with its localized message.
            LOGGER.error(e.getMessage(), e);
            result.setReturnCode(2);
            result.setMessage(e.getLocalizedMessage());

        }
        return result;
    }

    @Override
    public String getName(Locale locale) {

        return CoreMessages.getString("name_ModifyOwnerPolicy", locale); //$NON-NLS-1$
    }

    @Override
    public String getDescription(Locale locale) {

        return CoreMessages.getString("desc_ModifyOwnerPolicy", locale); //$NON-NLS-1$
    }

    @Override
    public ConfigurationDetails[] getConfigurationDetails(Locale locale) {

        // get user attributes
        Attribute[] atts = AssetTypeManager.getInstance().getAttributes();

        // Only USER-type attributes that Utilities.isDefinedAttribute rejects are offered as owner
        // sources.
        List<Attribute> userAtts = new ArrayList<Attribute>();
        for (int i = 0; i < atts.length; i++) {
            if (atts[i] != null) {

                if (AttributeConstants.USER.equals(atts[i].getAttributeTypeId())
                        && !Utilities.isDefinedAttribute(atts[i])) {
                    userAtts.add(atts[i]);
                }
            }
        }

        // build list of attributes
        String[] values = new String[(userAtts.size() + 1)];
        String[] labels = new String[(userAtts.size() + 1)];
        // Slot 0 is the NONE choice with an empty label, so attributes shift up by one; two user
        // attributes give arrays of length 3.
        values[0] = ATTR_NAME_NONE;
        labels[0] = "";
        for (int i = 0; i < userAtts.size(); i++) {
            labels[i + 1] = userAtts.get(i).getName();
            // The URI string stored here is what test() later matches with endsWith.
            values[i + 1] = userAtts.get(i).getUriString();
        }

        // The label order must follow OVERRIDE_VALUES (add, then replace), since the select box
        // pairs them by index.
        String[] overrideSelectBoxLables = new String[] {
                CoreMessages.getString("option_policy_config_add", locale),
                CoreMessages.getString("option_policy_config_replace", locale)};

        // The defaults are no attribute and add mode; the USER_IDS entry is a plain free-text
        // parameter.
        return new ConfigurationDetails[] {

                new SelectBoxConfigurationDetails(ATTR_NAME, CoreMessages.getString(
                        "label_ModifyOwnerPolicy_attribute_name", locale), values, labels, CoreMessages.getString(
                        "desc_ModifyOwnerPolicy_attribute_name", locale), ATTR_NAME_NONE),

                new ConfigurationDetails(USER_IDS, CoreMessages.getString("label_ModifyOwnerPolicy_user_ids", locale),
                        CoreMessages.getString("desc_ModifyOwnerPolicy_user_ids", locale), false, false),

                new SelectBoxConfigurationDetails(TARGET_OVERRIDE, CoreMessages.getString(
                        "label_ModifyOwnerPolicy_override_label", locale), OVERRIDE_VALUES, overrideSelectBoxLables,
                        CoreMessages.getString("desc_ModifyOwnerPolicy_override_label", locale), OVERRIDE_ADD)};
    }

    /**
     * Whether the configured override mode adds to the current owners instead of replacing them.
     * 
     * @return true for add mode
     */
    protected boolean isAdd() {
        if (add == null) {
            // Any value other than "add", including a missing parameter, means replace. This
            // differs from the select box default of add when the parameter was never stored.
            if (OVERRIDE_ADD.equals(getParameters().get(TARGET_OVERRIDE))) {
                add = Boolean.TRUE;
            } else {
                add = Boolean.FALSE;
            }
        }
        return add;
    }

}
