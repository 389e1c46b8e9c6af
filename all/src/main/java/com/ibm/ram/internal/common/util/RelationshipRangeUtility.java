package com.ibm.ram.internal.common.util;

import java.io.Serializable;

import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.data.RelationshipRange;
import com.ibm.ram.defaultprofile.RelatedAsset;

/**
 * Relationships to ranges of versions of an asset, and what the repository knows of a
 * relationship of an asset ({@link RelationshipInfo}). The information is kept in the description
 * of the related asset in the manifest, as text that {@link #convertToString(RelationshipInfo)}
 * writes and {@link #getInfo(RelatedAsset)} reads.
 * 
 * <p>A range is written like an interval: <code>[1.0,2.0)</code> holds the versions from 1.0
 * (included) to 2.0 (excluded); an empty bound is open (<code>[1.0,)</code>); a single version
 * <code>1.0</code> holds that version and all higher ones. Versions are compared with
 * {@link Utilities#compareVersions(String, String)}.
 */
public class RelationshipRangeUtility {

	private static final String PREFIX = "ramrel:"; //$NON-NLS-1$
	private static final String RANGE = "range="; //$NON-NLS-1$

	private RelationshipRangeUtility() {
	}

	/**
	 * A range of versions.
	 */
	public static class RangeInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String low;
		private final boolean lowIncluded;
		private final String high;
		private final boolean highIncluded;
		private final String text;

		/**
		 * @throws IllegalArgumentException
		 *             if the text is not a range
		 */
		public RangeInfo(String range) {
			String r = range == null ? "" : range.trim(); //$NON-NLS-1$
			if (r.length() == 0) {
				throw new IllegalArgumentException("Empty version range"); //$NON-NLS-1$
			}
			char first = r.charAt(0);
			if (first == '[' || first == '(') {
				char last = r.charAt(r.length() - 1);
				int comma = r.indexOf(',');
				if (r.length() < 3 || (last != ']' && last != ')') || comma < 0) {
					throw new IllegalArgumentException("Invalid version range: " + range); //$NON-NLS-1$
				}
				String l = r.substring(1, comma).trim();
				String h = r.substring(comma + 1, r.length() - 1).trim();
				low = l.length() > 0 ? l : null;
				high = h.length() > 0 ? h : null;
				lowIncluded = first == '[' && low != null;
				highIncluded = last == ']' && high != null;
				if (low != null && high != null && Utilities.compareVersions(low, high) > 0) {
					throw new IllegalArgumentException("Invalid version range: " + range); //$NON-NLS-1$
				}
				text = (lowIncluded ? "[" : "(") + (low != null ? low : "") + ',' + (high != null ? high : "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						+ (highIncluded ? "]" : ")"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				low = r;
				lowIncluded = true;
				high = null;
				highIncluded = false;
				text = r;
			}
		}

		public boolean isInRange(String version) {
			return version != null && isInRange(Utilities.getVersionArray(version));
		}

		/**
		 * @param version
		 *            a version split by {@link Utilities#getVersionArray(String)}
		 */
		public boolean isInRange(Object[] version) {
			if (version == null) {
				return false;
			}
			if (low != null) {
				int c = Utilities.compareVersions(version, Utilities.getVersionArray(low));
				if (c < 0 || (c == 0 && !lowIncluded)) {
					return false;
				}
			}
			if (high != null) {
				int c = Utilities.compareVersions(version, Utilities.getVersionArray(high));
				if (c > 0 || (c == 0 && !highIncluded)) {
					return false;
				}
			}
			return true;
		}

		/**
		 * @return the range as text
		 */
		public String toString() {
			return text;
		}

		public boolean equals(Object obj) {
			return obj instanceof RangeInfo && ((RangeInfo) obj).text.equals(text);
		}

		public int hashCode() {
			return text.hashCode();
		}
	}

	public static boolean isVersionInRange(RelationshipRange range, String version) {
		return range != null && range.getRangeInfo() != null && range.getRangeInfo().isInRange(version);
	}

	/**
	 * @return the text of the information:
	 *         <code>ramrel:id=..;state=..;to=..;source=..;reverse=..[;highest=..;range=..]</code>,
	 *         <code>null</code> for <code>null</code>
	 */
	public static String convertToString(RelationshipInfo info) {
		if (info == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(PREFIX);
		sb.append("id=").append(info.getId()); //$NON-NLS-1$
		sb.append(";state=").append(info.getStateId()); //$NON-NLS-1$
		sb.append(";to=").append(info.getToAssetId()); //$NON-NLS-1$
		sb.append(";source=").append(info.isSource()); //$NON-NLS-1$
		sb.append(";reverse=").append(info.isReverseRange()); //$NON-NLS-1$
		RelationshipRange range = info.getRange();
		if (range != null) {
			sb.append(";highest=").append(range.isHighestVersionRangeRelationship()); //$NON-NLS-1$
			sb.append(';').append(RANGE).append(range.getRangeInfo());
		}
		return sb.toString();
	}

	/**
	 * @return the text of a new relationship (without ids) to the range
	 */
	public static String convertToString(RelationshipRange range) {
		return convertToString(new RelationshipInfo(0, 0, 0, range, false, false));
	}

	/**
	 * @return the information in the description of the related asset, or <code>null</code> if
	 *         it holds none
	 */
	public static RelationshipInfo getInfo(RelatedAsset relatedAsset) {
		if (relatedAsset == null || relatedAsset.getDescription() == null) {
			return null;
		}
		return parse(relatedAsset.getDescription().getValue());
	}

	static RelationshipInfo parse(String text) {
		if (text == null || !text.startsWith(PREFIX)) {
			return null;
		}
		String s = text.substring(PREFIX.length());
		String rangeText = null;
		int r = s.indexOf(';' + RANGE);
		if (r >= 0) {
			rangeText = s.substring(r + 1 + RANGE.length());
			s = s.substring(0, r);
		}
		int id = 0;
		int state = 0;
		int to = 0;
		boolean source = false;
		boolean reverse = false;
		boolean highest = false;
		try {
			for (String pair : s.split(";")) { //$NON-NLS-1$
				int eq = pair.indexOf('=');
				if (eq < 0) {
					return null;
				}
				String key = pair.substring(0, eq);
				String value = pair.substring(eq + 1);
				if ("id".equals(key)) { //$NON-NLS-1$
					id = Integer.parseInt(value);
				} else if ("state".equals(key)) { //$NON-NLS-1$
					state = Integer.parseInt(value);
				} else if ("to".equals(key)) { //$NON-NLS-1$
					to = Integer.parseInt(value);
				} else if ("source".equals(key)) { //$NON-NLS-1$
					source = Boolean.parseBoolean(value);
				} else if ("reverse".equals(key)) { //$NON-NLS-1$
					reverse = Boolean.parseBoolean(value);
				} else if ("highest".equals(key)) { //$NON-NLS-1$
					highest = Boolean.parseBoolean(value);
				}
			}
			RelationshipRange range = rangeText != null ? new RelationshipRange(new RangeInfo(rangeText), highest) : null;
			return new RelationshipInfo(id, state, to, range, source, reverse);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * @return the range of a relationship to a range of versions, or <code>null</code>
	 */
	public static RelationshipRange getRange(RelatedAsset relatedAsset) {
		RelationshipInfo info = getInfo(relatedAsset);
		return info != null ? info.getRange() : null;
	}

	public static boolean isRangeRelationship(RelatedAsset relatedAsset) {
		return getRange(relatedAsset) != null;
	}

	/**
	 * @return whether the related asset holds the range relationship that goes to this asset
	 */
	public static boolean isReverseRangeRelationship(RelatedAsset relatedAsset) {
		RelationshipInfo info = getInfo(relatedAsset);
		return info != null && info.isReverseRange();
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Identifies a relationship by the asset version it goes to, its type and the information
	 * without the relationship and state ids.
	 */
	public static class RelatedInfoKey {
		private final String toGuid;
		private final String toVersion;
		private final String relTypeId;
		private final RelationshipInfo info;

		public RelatedInfoKey(String toGuid, String toVersion, String relTypeId, RelationshipInfo info) {
			this.toGuid = toGuid;
			this.toVersion = toVersion;
			this.relTypeId = relTypeId;
			this.info = info;
		}

		public RelatedInfoKey(RelatedAsset relatedAsset, RelationshipInfo info) {
			this(relatedAsset.getAssetId(), relatedAsset.getAssetVersion(), relatedAsset.getRelationshipType(), info);
		}

		public RelatedInfoKey(RelatedAsset relatedAsset) {
			this(relatedAsset, RelationshipRangeUtility.getInfo(relatedAsset));
		}

		public String getToGuid() {
			return toGuid;
		}

		public String getToVersion() {
			return toVersion;
		}

		public String getRelTypeId() {
			return relTypeId;
		}

		public RelationshipInfo getInfo() {
			return info;
		}

		public boolean equals(Object obj) {
			if (obj == null || obj.getClass() != getClass()) {
				return false;
			}
			RelatedInfoKey k = (RelatedInfoKey) obj;
			if (!same(toGuid, k.toGuid) || !same(toVersion, k.toVersion) || !same(relTypeId, k.relTypeId)) {
				return false;
			}
			if (info == null || k.info == null) {
				// no information (a relationship sent over REST): the stored one to the same version
				return true;
			}
			return same(info.getRange(), k.info.getRange()) && info.isSource() == k.info.isSource()
					&& info.isReverseRange() == k.info.isReverseRange();
		}

		public int hashCode() {
			int h = toGuid == null ? 0 : toGuid.hashCode();
			h = 31 * h + (toVersion == null ? 0 : toVersion.hashCode());
			return 31 * h + (relTypeId == null ? 0 : relTypeId.hashCode());
		}
	}

	/**
	 * Identifies a relationship like {@link RelatedInfoKey}, but with all of its information,
	 * including the relationship and state ids.
	 */
	public static class RelatedIdKey extends RelatedInfoKey {

		public RelatedIdKey(String toGuid, String toVersion, String relTypeId, RelationshipInfo info) {
			super(toGuid, toVersion, relTypeId, info);
		}

		public RelatedIdKey(RelatedAsset relatedAsset, RelationshipInfo info) {
			super(relatedAsset, info);
		}

		public boolean equals(Object obj) {
			return super.equals(obj) && same(getInfo(), ((RelatedIdKey) obj).getInfo());
		}

		public int hashCode() {
			return 31 * super.hashCode() + (getInfo() == null ? 0 : getInfo().getId());
		}
	}

	/**
	 * Identifies a relationship to a range of versions by the asset it goes to, its type and the
	 * range, whatever version of the range the related asset names.
	 */
	public static class RelatedRangeInfoKey {
		private final String toGuid;
		private final String relTypeId;
		private final RelationshipRange range;

		public RelatedRangeInfoKey(RelatedAsset relatedAsset, RelationshipInfo info) {
			this.toGuid = relatedAsset.getAssetId();
			this.relTypeId = relatedAsset.getRelationshipType();
			this.range = info != null ? info.getRange() : null;
		}

		public boolean equals(Object obj) {
			if (!(obj instanceof RelatedRangeInfoKey)) {
				return false;
			}
			RelatedRangeInfoKey k = (RelatedRangeInfoKey) obj;
			return same(toGuid, k.toGuid) && same(relTypeId, k.relTypeId) && same(range, k.range);
		}

		public int hashCode() {
			int h = toGuid == null ? 0 : toGuid.hashCode();
			h = 31 * h + (relTypeId == null ? 0 : relTypeId.hashCode());
			return 31 * h + (range == null ? 0 : range.hashCode());
		}
	}
}
