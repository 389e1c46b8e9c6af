package com.ibm.ram.repository.rest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Represents warnings for a given REST operation.
 *
 */
public class RestWarning {

	/**
	 * A single warning made of a code, a message and an issue time in milliseconds. equals
	 * compares all three, with a null-tolerant date comparison.
	 */
	public static class WarningEntry {
		private String warningValue = null;
		private int warnCode = 0;
		private String warnText = null;
		/**
		 * This default is always replaced by the constructor argument.
		 */
		private Long warnDate = (long) 0;
		
		/**
		 * constructs the warning entry
		 * @param code the warning code
		 * @param msg the warning message
		 * @param date the time the warning was issued, in milliseconds
		 */
		public WarningEntry(int code, String msg, Long date) {
			this.warnCode = code;
			this.warnText = msg;
			this.warnDate = date;
		}
		
		/**
		 * returns the warning code
		 * @return int 
		 */
		public int getWarnCode() {
			return warnCode;
		}
		
		/**
		 * returns the warning message value
		 * @return String
		 */
		public String getWarnText() {
			return warnText;
		}
		
		/**
		 * returns the date in long format the warning was issued
		 * @return Long
		 */
		public Long getWarnDate() {
			return warnDate;
		}
		
		
		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		public boolean equals(Object obj) {
			if ( obj instanceof WarningEntry) {
				WarningEntry we = (WarningEntry) obj;
				if ( we.getWarnCode() == getWarnCode()
						&& Objects.equals(we.getWarnDate(), getWarnDate())
						&& we.getWarnText().equals(getWarnText()))
					return true;
				else 
					return false;
			} else {
				return false;
			}
		}
		
		/**
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Warning: ");
			sb.append(""+getWarnCode() + " ");
			sb.append(""+getWarnText() + " ");
			// Each entry ends with a newline, so the list's toString prints one warning per line.
			// The date is rendered by Date.toString, or as null when absent.
			sb.append(""+(getWarnDate() == null ? null : new Date(getWarnDate()).toString())+"\n");
			return sb.toString();
		}
		
	}
	
	/**
	 * Warnings keep insertion order, and duplicates are kept.
	 */
	private List<WarningEntry> list = new ArrayList<WarningEntry>();

	public void addWarning( WarningEntry we ) {
		list.add(we);
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// An empty list yields an empty string.
		StringBuilder sb = new StringBuilder();
		for (WarningEntry we : list ) {
			sb.append(we.toString());
		}
		return sb.toString();
		
	}
	
}
