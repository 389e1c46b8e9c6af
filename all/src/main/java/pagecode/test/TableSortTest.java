/*
 * Test page bean that supplies ten generated rows for a sortable table. Each row knows its
 * position and returns CSS display styles that show or hide its move-up and move-down controls.
 * getRows builds the rows lazily. getNumRows reads fRows directly, so fRows is null until getRows
 * or setRows has run.
 */
package pagecode.test;

import pagecode.PageCodeBase;

public class TableSortTest extends PageCodeBase {

	public class TableData {
		private int fIndex;
		private String fC1;
		private String fC2;
		private String fC3;

		public String getC1() {
			return fC1;
		}

		public void setC1(String c1) {
			fC1 = c1;
		}

		public String getC2() {
			return fC2;
		}

		public void setC2(String c2) {
			fC2 = c2;
		}

		public String getC3() {
			return fC3;
		}

		public void setC3(String c3) {
			fC3 = c3;
		}

		public int getIndex() {
			return fIndex;
		}

		public void setIndex(int index) {
			fIndex = index;
		}

		/**
		 * Only the row at index 0 hides the move-up control. getNoMoveUpStyle always returns the
		 * opposite value, so exactly one of the pair is shown.
		 */
		public String getMoveUpStyle() {
			if (getIndex() > 0)
				return "display:block"; //$NON-NLS-1$

			return "display:none"; //$NON-NLS-1$
		}

		public String getNoMoveUpStyle() {
			if (getIndex() > 0)
				return "display:none"; //$NON-NLS-1$
			
			return "display:block"; //$NON-NLS-1$
		}

		/**
		 * The row reaches getNumRows through its enclosing bean. With ten rows, only index 9 gets
		 * display:none here and display:block from getNoMoveDownStyle.
		 */
		public String getMoveDownStyle() {
			if (getIndex() != getNumRows() - 1)
				return "display:block"; //$NON-NLS-1$

			return "display:none"; //$NON-NLS-1$
		}

		public String getNoMoveDownStyle() {
			if (getIndex() != getNumRows() - 1)
				return "display:none"; //$NON-NLS-1$

			return "display:block"; //$NON-NLS-1$
		}

	}

	public TableData[] fRows;

	public TableSortTest() {
		
	}

	public TableData[] getRows() {
		if (fRows == null) {
			fRows = new TableData[10];
			for (int i = 0; i < 10; i++) {
				fRows[i] = new TableData();
				// Each index matches its array position, which the move styles depend on. Rows
				// passed to setRows keep whatever indexes they were given.
				fRows[i].setIndex(i);
				fRows[i].setC1("Row " + i + " Column 1 data");
				fRows[i].setC2("Row " + i + " Column 2 data");
				fRows[i].setC3("Row " + i + " Column 3 data");
			}
		}
		return fRows;
	}

	public int getNumRows() {
		return fRows.length;
	}
	
	public void setRows(TableData [] rowArray) {
		fRows = rowArray;
	}
	
}
