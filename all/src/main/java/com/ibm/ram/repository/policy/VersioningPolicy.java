package com.ibm.ram.repository.policy;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetActivity;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.repository.core.CoreMessages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * This policy enforces that an asset version number increases whenever
 * an asset is modified. More specifically it allows an asset
 * administrator to specify what digit within the version number
 * increases based on the fields of the asset that were modified.
 * </p>
 */

public class VersioningPolicy extends AssetPolicy {

  private static final String RAM_VERSIONING_POLICY = "RAM_VERSIONING_POLICY";

  private static final String CATEGORY_MOD_DEC_PARAM = "catModDec";
  private static final String ARTIFACT_MOD_DEC_PARAM = "artifactModDec";
  private static final String DESCRIPTION_MOD_DEC_PARAM = "assetDescModDec";
  private static final String VERSIONING_SCHEME_PARAM = "versioningScheme";

  private static final String NUMERIC_VERSION_SCHEME_VALUE = "numericVersion";

  private static final String[] VERSION_SCHEME_VALUES = new String[] { NUMERIC_VERSION_SCHEME_VALUE };
  // -1 means no version change, 1000 means any newer version, others are digit positions
  private static final String[] VERSION_VALUES = new String[] { "-1", "0", "1", "2", "3", "4", "1000" };

  private boolean isAssetUpdated;
  private boolean isVersionChanged;
  private long changedMap;
  private int assetCategoryModPosition;
  private int artifactModPosition;
  private int assetDescModPosition;
  private int minimumVersionChangePosition;
  private String errorMessage;

  private PolicyGovernor governor;

  private ConfigurationDetails[] configDetails;
  private Locale configDetailsLocale;

  /**
   * This is constructor for the versioning policy.
   * 
   * @param governor -
   *          the policy governor.
   */
  public VersioningPolicy(PolicyGovernor governor) {
    this.governor = governor;
    this.isAssetUpdated = false;
    this.isVersionChanged = false;
    this.changedMap = 0;
    // Integer.MAX_VALUE means no version change is required; any configured position, including
    // 1000, is lower and replaces it.
    this.minimumVersionChangePosition = Integer.MAX_VALUE;
  }

  @Override
  public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
    if (configDetails == null || (locale == null ? configDetailsLocale != null : !locale.equals(configDetailsLocale))) {
      configDetailsLocale = locale;

      // These labels must stay in the same order and count as VERSION_VALUES, since both arrays
      // feed the same select boxes.
      String[] versionLabels = new String[] {
        CoreMessages.getString("value_noVersion_VersioningPolicy_versionLabel", locale),
        CoreMessages.getString("value_versionOne_VersioningPolicy_versionLabel", locale),
        CoreMessages.getString("value_versionTwo_VersioningPolicy_versionLabel", locale),
        CoreMessages.getString("value_versionThree_VersioningPolicy_versionLabel", locale),
        CoreMessages.getString("value_versionFour_VersioningPolicy_versionLabel", locale),
        CoreMessages.getString("value_versionFive_VersioningPolicy_versionLabel", locale),
        CoreMessages.getString("value_newerVersion_VersioningPolicy_versionLabel", locale) };

      configDetails = new ConfigurationDetails[] {
        new SelectBoxConfigurationDetails(VERSIONING_SCHEME_PARAM,
          CoreMessages.getString("label_VersioningPolicy_versioningScheme", locale), VERSION_SCHEME_VALUES,
          new String[] {
            CoreMessages.getString("value_numericLabel_VersioningPolicy_versioningScheme", locale) },
          CoreMessages.getString("desc_VersioningPolicy_versioningScheme", locale), NUMERIC_VERSION_SCHEME_VALUE),
        new SelectBoxConfigurationDetails(CATEGORY_MOD_DEC_PARAM,
          CoreMessages.getString("label_VersioningPolicy_catModDec", locale), VERSION_VALUES, versionLabels,
          CoreMessages.getString("desc_VersioningPolicy_catModDec", locale), "-1"),
        new SelectBoxConfigurationDetails(ARTIFACT_MOD_DEC_PARAM,
          CoreMessages.getString("label_VersioningPolicy_artifactModDec", locale), VERSION_VALUES, versionLabels,
          CoreMessages.getString("desc_VersioningPolicy_artifactModDec", locale), "-1"),
        new SelectBoxConfigurationDetails(DESCRIPTION_MOD_DEC_PARAM,
          CoreMessages.getString("label_VersioningPolicy_assetDescModDec", locale), VERSION_VALUES, versionLabels,
          CoreMessages.getString("desc_VersioningPolicy_assetDescModDec", locale), "-1"),
        new PolicyStatusConfigurationDetails(locale) };
    }

    return configDetails;
  }

  @Override
  public String getDescription(Locale locale) {
    return CoreMessages.getString("desc_VersioningPolicy", locale);
  }

  @Override
  public String getID() {
    return RAM_VERSIONING_POLICY;
  }

  /**
   * return informational details regarding the rules this policy is enforcing
   * based on the test that is currently being evaluated. The first detail
   * describes the supported version format.
   */
  private ResultDetail[] getInformation() {
    ResultDetail[] result;
    StringBuffer infoBuffer = new StringBuffer();
    List resultDetailList = new ArrayList();

    // supported version format type
    infoBuffer.append("Use the format A.B.C, where A, B, and C are integers, such as \"7.1.0\""); //$NON-NLS-1$
    resultDetailList.add(new ResultDetail(0, infoBuffer.toString()));

    infoBuffer = new StringBuffer();

    // DESCRIPTION MOD NO VERSION
    if (assetDescModPosition == -1) {
      infoBuffer.append("The policy specifies that if the asset description was modified, no version change is required." //$NON-NLS-1$
      );
    }

    // DESCRIPTION MOD NEWER VERSION
    else if (assetDescModPosition == 1000) {
      infoBuffer.append("The policy specifies that if the asset description was modified, the version must be newer."); //$NON-NLS-1$
    }

    // DESCRIPTION MOD INCREMENT
    else {
      // Positions are zero-based, so the text adds one. Position 0 is shown as digit <= 1.
      infoBuffer.append("The policy specifies that if the asset description was modified, the digit <= " //$NON-NLS-1$
        + (assetDescModPosition + 1) + " of the version must increase."); //$NON-NLS-1$
    }

    infoBuffer.append(" Description includes name, short description, and full description."); //$NON-NLS-1$
    resultDetailList.add(new ResultDetail(0, infoBuffer.toString()));
    infoBuffer = new StringBuffer();

    // ARTIFACT MOD NO VERSION
    if (artifactModPosition == -1) {
      infoBuffer.append("The policy specifies that if the asset's artifacts were modified, no version change is required" //$NON-NLS-1$
      );
    }

    // ARTIFACT MOD NEWER VERSION
    else if (artifactModPosition == 1000) {
      infoBuffer.append("The policy specifies that if the asset's artifacts were modified, the version must be newer"); //$NON-NLS-1$
    }

    // ARTIFACT MOD INCREMENT
    else {
      infoBuffer.append("The policy specifies that if the asset's artifacts were modified, the digit <= " //$NON-NLS-1$
        + (artifactModPosition + 1) + " of the version must increase."); //$NON-NLS-1$
    }

    resultDetailList.add(new ResultDetail(0, infoBuffer.toString()));
    infoBuffer = new StringBuffer();

    // CATEGORY MOD NO VERSION
    if (assetCategoryModPosition == -1) {
      infoBuffer.append("The policy specifies that if the asset classification was modified, no version change is required" //$NON-NLS-1$
      );
    }

    // CATEGORY MOD NEWER VERSION
    else if (assetCategoryModPosition == 1000) {
      infoBuffer.append("The policy specifies that if the asset classification was modified, the version must be newer"); //$NON-NLS-1$
    }

    // CATEGORY MOD INCREMENT
    else {
      infoBuffer.append("The policy specifies that if the asset classification was modified, the digit <= " //$NON-NLS-1$
        + (assetCategoryModPosition + 1) + " of the version must increase."); //$NON-NLS-1$
    }

    infoBuffer.append(" Classification includes both the custom attribute and category fields of an asset."); //$NON-NLS-1$

    resultDetailList.add(new ResultDetail(0, infoBuffer.toString()));
    result = new ResultDetail[resultDetailList.size()];
    // The array is pre-sized, so toArray fills it and returns the same array.
    result = (ResultDetail[]) resultDetailList.toArray(result);
    return result;
  }

  @Override
  public String getName(Locale locale) {
    return CoreMessages.getString("name_VersioningPolicy", locale);
  }

  @Override
  public PolicyGovernor getPolicyGovernor() {
    return this.governor;
  }

  /**
   * @return isAssetArtifactsModified - the boolean representing whether the
   *         asset's artifacts have been modified or not.
   */
  private boolean isAssetArtifactsModified() {
    if ((this.changedMap & 4L) != 0) {
      return true;
    }
    return false;
  }

  /**
   * @return isAssetCategorizationModified -the return whether the asset
   *         categorization was modified.
   */
  private boolean isAssetCategorizationModified() {
    if ((this.changedMap & 1L) != 0) {
      return true;
    }
    return false;
  }

  /**
   * @return isAssetDescriptionModified - the boolean representing whether an
   *         asset description has been modified or not.
   */
  private boolean isAssetDescriptionModified() {
    if ((this.changedMap & 0x10L) != 0) {
      return true;
    }
    return false;
  }

  /**
   * Return if a version change is required by the policy.
   */
  private boolean isVersionChangedRequired() {
    // True only after setMinimumIfNeeded has lowered the sentinel, meaning at least one modified
    // field demands a digit increase.
    if (minimumVersionChangePosition != Integer.MAX_VALUE) {
      return true;
    }
    return false;
  }

  /*
   * Return whether the version is valid or not based on whether a change is
   * required. The method properly sets the miminum value required to change the
   * digit specified for the version.
   */
  private boolean isVersionValid(RAMAsset curAsset) {
    if (Utilities.isVersionFormat(curAsset.getIdentification().getVersion())) {
      // Any version change passes here without comparing digits. Only an update that leaves the
      // version unchanged is checked against the configured positions.
      if (isAssetUpdated) {
        if (!this.isVersionChanged) {
          this.setMinimumVersionChangePosition();
          return !isVersionChangedRequired();
        }
      }
      return true;
    }
    // A version outside the expected format fails whatever the modification flags are.
    errorMessage = "Version does not match the recommended format"; //$NON-NLS-1$
    return false;
  }

  /**
   * will set the minimum that is required to increased on the current version
   * to be successful
   */
  private boolean setMinimumIfNeeded(int proposedMinimum) {
    // Only a strictly lower position replaces the current one, so the smallest position wins and,
    // on a tie, the earlier rule keeps its message. For example, description at 2 and artifacts at
    // 0 leave 0 and the artifacts message.
    if (proposedMinimum < minimumVersionChangePosition) {
      this.minimumVersionChangePosition = proposedMinimum;
      return true;
    }
    return false;
  }

  /**
   * This gives the position within the version number that must increase in
   * order to satisfy this policy. This method will set version change based on
   * three policy properties: category modified, description modified, and
   * artifact modified
   */
  private void setMinimumVersionChangePosition() {
    // DESCRIPTION CHANGED
    if (assetDescModPosition != -1) {
      if (isAssetDescriptionModified() && setMinimumIfNeeded(assetDescModPosition)) {
        errorMessage = "Asset description was modified, this requires digit <= " //$NON-NLS-1$
          + (assetDescModPosition + 1) + " of the version to increase.";
      }
    }

    // ARTIFACTS CHANGED
    if (artifactModPosition != -1) {
      if (isAssetArtifactsModified() && setMinimumIfNeeded(artifactModPosition)) {
        errorMessage = "Asset's artifacts were modified, this requires digit <= " //$NON-NLS-1$
          + (artifactModPosition + 1) + " of the version to increase."; //$NON-NLS-1$
      }
    }

    // CATEGORY CHANGED
    if (assetCategoryModPosition != -1) {
      if (isAssetCategorizationModified() && setMinimumIfNeeded(assetCategoryModPosition)) {
        errorMessage = "Asset classification was modified, this requires digit <= " //$NON-NLS-1$
          + (assetCategoryModPosition + 1) + " of the version to increase."; //$NON-NLS-1$
      }
    }
  }

  /**
   * This test passes, warns or fails based on the policy params and
   * the activity logs.
   */
  @Override
  public Result test() {

    Result ret = new Result(this);
    // These parses are outside the try, so a missing or non-numeric parameter is thrown to the
    // caller instead of giving return code 2.
    this.assetCategoryModPosition = Integer.parseInt(getParameters().get(CATEGORY_MOD_DEC_PARAM).toString());
    this.artifactModPosition = Integer.parseInt(getParameters().get(ARTIFACT_MOD_DEC_PARAM).toString());
    this.assetDescModPosition = Integer.parseInt(getParameters().get(DESCRIPTION_MOD_DEC_PARAM).toString());

    try {
      // activity type looked up for this asset
      int[] metricTypes = new int[] { 680 };

      RAMAsset curAsset = getPolicyContext().getRAMAsset();

      // The activity query covers one day either side of now, so the window is two days wide.
      Date now = new Date();
      Calendar cal = Calendar.getInstance();
      cal.setTime(now);
      cal.add(Calendar.DATE, 1);
      long tomorrow = cal.getTimeInMillis();

      cal = Calendar.getInstance();
      cal.setTime(now);
      cal.add(Calendar.DATE, -1);
      long yesterday = cal.getTimeInMillis();

      RAMAssetActivity[] assetActivity = curAsset.getActivites(metricTypes, yesterday, tomorrow);

      // the asset has been updated before this policy evaluation
      if (assetActivity.length > 0) {
        this.isAssetUpdated = true;
        // Only the first activity is read. If its raw data is null, changedMap keeps its previous
        // value.
        if (assetActivity[0].getRawData() != null) {
          this.changedMap = assetActivity[0].getRawData().getNumberData();
        }

        // bit set when the version itself was changed
        if ((this.changedMap & 0x20L) != 0) {
          this.isVersionChanged = true;
        }
      }

      if (!isVersionValid(curAsset)) {
        // A statusType of "0" gives the error detail severity 2; any other value gives severity 1.
        String statusType = getParameters().get("statusType").toString().trim();
        if ("0".equals(statusType)) {
          ret.addDetail(new ResultDetail(2, errorMessage));
        }
        else {
          ret.addDetail(new ResultDetail(1, errorMessage));
        }
        // The informational details follow the error so the failing result also lists every
        // configured rule.
        ResultDetail[] information = getInformation();
        for (int i = 0; i < information.length; i++) {
          ret.addDetail(information[i]);
        }
        return ret;
      }

      ret.setReturnCode(0);
      ret.setMessage("Version is valid");

    }
    catch (Throwable t) {
      ret.setReturnCode(2);
      ret.setMessage(t.getLocalizedMessage());
    }

    return ret;
  }

}
