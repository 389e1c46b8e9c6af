/*
 * Root of the problems tree, built at construction from three lists of delimited path strings for
 * queries, charts and reports. Each path is split on DELIM and walked from the root: every token
 * but the last becomes or reuses a folder, and the last becomes a leaf of the list's kind. The
 * three parse passes share the same folders, so a query and a chart under the same path prefix end
 * up in one folder. The typed getters then filter the root's direct children once and cache them.
 */
package com.ibm.ram.repository.web.problems.nodes;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class QueryListRoot extends ProblemsNode {
	
	private String[] fAllQueries;
	private String[] fAllCharts;
	private String[] fAllReports;

	private FolderNode[] fFolders;
	private QueryNode[] fQueries;
	private ChartNode[] fCharts;
	private ReportNode[] fReports;

	/**
	 * All three arrays must be non-null, and an empty array adds nothing. Parsing runs here, so
	 * the tree is complete before any getter can cache the root's children.
	 */
	public QueryListRoot( String[] queries, String[] charts, String[] reports ) {
		super( "", null ); //$NON-NLS-1$
		fAllQueries = queries;
		fAllCharts = charts;
		fAllReports = reports;
		parseQueries();
		parseCharts();
		parseReports();
	}
	
	private void parseQueries() {
		for( int i = 0; i < fAllQueries.length; i++ ) {
			// StringTokenizer skips empty tokens, so leading, trailing or doubled delimiters add
			// no empty-named nodes.
			StringTokenizer toker = new StringTokenizer( fAllQueries[i], DELIM );
			ProblemsNode currentNode = this;
			while( toker.hasMoreTokens() ) {
				String name = toker.nextToken();
				// A node is created only when no child has this name; an existing child of any
				// kind is reused as is. For tokens A, B, Q, A and B become folders and Q a
				// QueryNode, and a later path A, C, R reuses the folder A.
				if( currentNode.getChild( name ) == null ) {
					if( toker.hasMoreTokens() ) {					
						FolderNode child = new FolderNode( name, currentNode );
						currentNode.addChild( child );
						currentNode = child;				
					}
					else {		
						QueryNode child = new QueryNode( name, currentNode );
						currentNode.addChild( child );
						currentNode = child;				
					}
				}
				else {
					// An exact duplicate path ends on an existing node and adds nothing.
					currentNode = currentNode.getChild( name );
				}
			}
		}
	}
	
	private void parseCharts() {
		for( int i = 0; i < fAllCharts.length; i++ ) {
			StringTokenizer toker = new StringTokenizer( fAllCharts[i], DELIM );
			ProblemsNode currentNode = this;
			while( toker.hasMoreTokens() ) {
				String name = toker.nextToken();
				if( currentNode.getChild( name ) == null ) {
					if( toker.hasMoreTokens() ) {					
						FolderNode child = new FolderNode( name, currentNode );
						currentNode.addChild( child );
						currentNode = child;				
					}
					else {		
						ChartNode child = new ChartNode( name, currentNode );
						currentNode.addChild( child );
						currentNode = child;				
					}
				}
				else {
					currentNode = currentNode.getChild( name );
				}
			}
		}		
	}
	
	private void parseReports() {
		for( int i = 0; i < fAllReports.length; i++ ) {
			StringTokenizer toker = new StringTokenizer( fAllReports[i], DELIM );
			ProblemsNode currentNode = this;
			while( toker.hasMoreTokens() ) {
				String name = toker.nextToken();
				if( currentNode.getChild( name ) == null ) {
					if( toker.hasMoreTokens() ) {					
						FolderNode child = new FolderNode( name, currentNode );
						currentNode.addChild( child );
						currentNode = child;				
					}
					else {		
						ReportNode child = new ReportNode( name, currentNode );
						currentNode.addChild( child );
						currentNode = child;				
					}
				}
				else {
					currentNode = currentNode.getChild( name );
				}
			}
		}		
	}
	

	/**
	 * Direct FolderNode children of the root, filtered once and cached like the other getters; the
	 * parsed tree is already complete when this runs.
	 */
	public FolderNode[] getFolders() {
		if( fFolders == null ) {
			ProblemsNode[] children = getChildren();
			List ret = new ArrayList();
			for( int i = 0; i < children.length; i++ ) {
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

	public boolean isRoot() {
		return true;
	}
}
