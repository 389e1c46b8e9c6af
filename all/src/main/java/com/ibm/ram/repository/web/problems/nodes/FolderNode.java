/*
 * A folder in the problems tree whose typed getters sort its children into subfolders, queries,
 * charts and reports. Each list is filtered once from getChildren and then cached, so the tree
 * must be fully built before any getter is first called.
 */
package com.ibm.ram.repository.web.problems.nodes;

import java.util.ArrayList;
import java.util.List;

public class FolderNode extends ProblemsNode {

	public static String TYPE_FOLDER = "Folder"; //$NON-NLS-1$

	/**
	 * Lazily filled caches, one per child kind. Null means not yet computed, and nothing here
	 * resets them, so children added after a getter has run are missing from its result.
	 */
	private FolderNode[] fFolders;
	private QueryNode[] fQueries;
	private ChartNode[] fCharts;
	private ReportNode[] fReports;
	
	
	public FolderNode( String name, ProblemsNode parent ) {
		super( name, parent );
		setType( TYPE_FOLDER );
	}
	
	public FolderNode[] getFolders() {
		if( fFolders == null ) {
			ProblemsNode[] children = getChildren();
			List ret = new ArrayList();
			for( int i = 0; i < children.length; i++ ) {
				// instanceof keeps only FolderNode children, in child order; a folder with none
				// yields an empty array, not null.
				if( children[i] instanceof FolderNode )
					ret.add( children[i] );
			}
			fFolders = (FolderNode[])ret.toArray( new FolderNode[ret.size()] );
		}
		
		return fFolders;
	}

	public QueryNode[] getQueries() {
		if( fQueries == null ) {
			ProblemsNode[] children = getChildren();
			List ret = new ArrayList();
			for( int i = 0; i < children.length; i++ ) {
				if( children[i] instanceof QueryNode )
					ret.add( children[i] );
			}
			fQueries = (QueryNode[])ret.toArray( new QueryNode[ret.size()] );
		}
		
		return fQueries;
	}

	public ChartNode[] getCharts() {
		if( fCharts == null ) {
			ProblemsNode[] children = getChildren();
			List ret = new ArrayList();
			for( int i = 0; i < children.length; i++ ) {
				if( children[i] instanceof ChartNode )
					ret.add( children[i] );
			}
			fCharts = (ChartNode[])ret.toArray( new ChartNode[ret.size()] );
		}
		
		return fCharts;
	}

	public ReportNode[] getReports() {
		if( fReports == null ) {
			ProblemsNode[] children = getChildren();
			List ret = new ArrayList();
			for( int i = 0; i < children.length; i++ ) {
				if( children[i] instanceof ReportNode )
					ret.add( children[i] );
			}
			fReports = (ReportNode[])ret.toArray( new ReportNode[ret.size()] );
		}
		
		return fReports;
	}

	public boolean isFolder() {
		return true;
	}
}
