/*
 * Builds multi-field queries whose prefix and wildcard terms match how RAMAnalyzer indexed each
 * field: whole-value stored fields get raw term queries, version terms go through
 * RAMAnalyzer.tokenizeVersion, and wildcard terms always get a trailing '*' before the parent
 * parser builds the query.
 */
package com.ibm.ram.repository.fsearch.util;

import com.ibm.ram.internal.common.util.SearchUtil;

import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.Version;

/**
 * This class defines a new MultiFiledQueryParser which overrides the
 * getPrefixQuery() and getWildcardQuery()
 * 
 */
public class RAMMultiFieldQueryParser extends MultiFieldQueryParser
{
	public RAMMultiFieldQueryParser(String[] fields, Analyzer analyzer)
	{
		super(Version.LUCENE_29 ,fields, analyzer);
	}

	public RAMMultiFieldQueryParser(String[] fields, Analyzer analyzer, Map boosts)
	{
		super(Version.LUCENE_29 ,fields, analyzer, boosts);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.lucene.queryParser.MultiFieldQueryParser#getPrefixQuery(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	protected Query getPrefixQuery(String field, String termStr) throws ParseException
	{
		// These fields are indexed as one whole token by RAMAnalyzer's stored-field tokenizer, so
		// the prefix term is used as typed, bypassing the parent's term handling.
		if(RAMAnalyzer.isUseStoredFieldFilter(field)) {
			return newPrefixQuery(new Term(field, termStr));
		} if (SearchUtil.getSearchableField("_version_").equals(field)) {
			// Same normalization VersionFilter applies at index time, so prefixes line up with
			// indexed version tokens.
			termStr = RAMAnalyzer.tokenizeVersion(termStr);
		} 
		
		termStr = termStr.replaceFirst("", "");
		return super.getPrefixQuery(field, termStr);
	}

/* (non-Javadoc)
 * @see org.apache.lucene.queryParser.QueryParser#getWildcardQuery(java.lang.String, java.lang.String)
 */
@Override
protected Query getWildcardQuery(String field, String termStr)
		throws ParseException {
	if(RAMAnalyzer.isUseStoredFieldFilter(field)) {
		return newWildcardQuery(new Term(field, termStr));
	} if (SearchUtil.getSearchableField("_version_").equals(field)) {
		termStr = RAMAnalyzer.tokenizeVersion(termStr);
	} 
	
	termStr = termStr.replaceFirst("", "");
	
	//Always append a trailing wildcard to the search string
	termStr += "*";
	
	// For example "abc" becomes "abc*", while a term already ending in "*" gains a second one.
	return super.getWildcardQuery(field, termStr);
}	
}
