/*
 * Combines up to four optional clauses (and, or, exact phrase, not) into one search term string,
 * which getTerm builds on first use and caches in term. Each setter clears term so the next
 * getTerm rebuilds it. The not clause goes through normalizeNotSearch, which prefixes each word or
 * complete quoted phrase with a dash.
 */
package com.ibm.ram.repository.search.query;

import com.ibm.ram.internal.common.util.SearchUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A basic search query.  Includes support for all types of query (normal, and, or, and not)
 *
 * @see IQuery
 * @see AbstractQuery
 */
public class BasicQuery extends AbstractQuery {
	
	/**
	 * A double-quoted phrase in which a backslash escapes the next character, so \" does not close
	 * the phrase.
	 */
	static private final Pattern DOUBLE_QUOTED_STRING_PATTERN = Pattern.compile("\"([^\"\\\\]|\\\\.)*\"");
	/**
	 * Runs of whitespace; splitting on it can leave empty elements, which the loops below skip.
	 */
	static private final Pattern SPACE_MATCHING_PATTERN = Pattern.compile("[\\s]+");
	
	private String andSearch;
	private String orSearch;
	private String exactPhrase;
	private String notSearch;
	
	protected String term;

	/**
	 * Default constructor
	 */
	public BasicQuery() {
		super();
	}

	/**
	 * Constructs and initializes a new basic query with the given and search terms.
	 */
	public BasicQuery(String andSearch) {
		super();
		this.andSearch = andSearch;
	}
	
	@Override
	public String getTerm() {
		// Example: and a b, or c d, phrase e f, not g gives a b (...) "e f" -g with a trailing
		// space, where the parentheses hold SearchUtil's result for c d. A space goes before a
		// clause only when text already precedes it.
		if (term == null) {
			StringBuffer termBuffer = new StringBuffer();		
			if(getAndSearch() != null && getAndSearch().length() > 0) {
				termBuffer.append(getAndSearch());
			}
			if (getOrSearch() != null && getOrSearch().length() > 0) {
				termBuffer.append((termBuffer.length() > 0) ? " " : "");
				String trimmedOrSearch = getOrSearch().trim();
				// Since the text is trimmed, a space at an index above zero means more than one
				// word; only then is it passed to SearchUtil and wrapped in parentheses.
				if (trimmedOrSearch.indexOf(" ") > 0) {
					termBuffer.append("(");
					termBuffer.append(SearchUtil.getOrSearch(trimmedOrSearch));
					termBuffer.append(")");
				}
				else {
					termBuffer.append(trimmedOrSearch);
				}
			}		
			if (exactPhrase != null && getExactPhrase().length() > 0) {
				termBuffer.append((termBuffer.length() > 0) ? " " : "");
				termBuffer.append("\"");
				termBuffer.append(getExactPhrase());
				termBuffer.append("\"");
			}
			if (notSearch != null && getNotSearch().length() > 0) {
				termBuffer.append((termBuffer.length() > 0) ? " " : "");
				termBuffer.append(normalizeNotSearch(getNotSearch().trim()));
			}
			term = termBuffer.toString();
		}
				
		return term;
	}

	public String getAndSearch() {
		return andSearch;
	}

	public void setAndSearch(String andSearch) {
		this.term = null;
		this.andSearch = andSearch;
	}

	public String getOrSearch() {
		return orSearch;
	}

	public void setOrSearch(String orSearch) {
		this.term = null;
		this.orSearch = orSearch;
	}

	public String getExactPhrase() {
		return exactPhrase;
	}

	public void setExactPhrase(String exactPhrase) {
		this.term = null;
		this.exactPhrase = exactPhrase;
	}

	public String getNotSearch() {
		return notSearch;
	}

	public void setNotSearch(String notSearch) {
		this.term = null;
		this.notSearch = notSearch;
	}

	/**
	 * Example: foo "bar baz" qux becomes -foo -"bar baz" -qux with a trailing space.
	 */
	private String normalizeNotSearch(String notSearch) {
		StringBuffer termBuffer = new StringBuffer("");
		if (notSearch.indexOf("\"") == -1) {
			
			String[] words = SPACE_MATCHING_PATTERN.split(notSearch.subSequence(0, notSearch.length()));

			for (int i = 0; i < words.length; i++) {
				if(words[i].trim().length() > 0){
					termBuffer.append('-');
					termBuffer.append(words[i]);
					termBuffer.append(' ');
				}						
			}

		} else {
	        
			Matcher doubleQuoteMatcher = DOUBLE_QUOTED_STRING_PATTERN.matcher(notSearch);

	        int start = 0;
	        while (doubleQuoteMatcher.find())
	        {
	        	
	            // Words between the end of the previous phrase and the start of this one are
	            // negated one by one before the phrase itself.
	            String everythingBeforeQuote = notSearch.substring(start,doubleQuoteMatcher.start());
	    		String[] words = SPACE_MATCHING_PATTERN.split(everythingBeforeQuote.subSequence(0, everythingBeforeQuote.length()));
	    		
	    		for (int i = 0; i < words.length; i++) {
	    			if(words[i].trim().length() > 0){
		    			termBuffer.append('-');
		    			termBuffer.append(words[i]);
		    			termBuffer.append(' ');
	    			}						
	    		}
	        	
	            //append the next match with a dash to the buffer
	        	termBuffer.append('-');
	        	termBuffer.append(doubleQuoteMatcher.group());
	        	termBuffer.append(' ');
	            
	            //update the starting index to be after this match
	            start = doubleQuoteMatcher.end();
	        } 

	        //negate the words following the last quoted phrase
	        String everythingAfterLastQuote = notSearch.substring(start);
	        // A quote with no closing partner stays inside a word: a "b yields -a -"b because no
	        // full phrase matches.
	        String[] remainingWords = SPACE_MATCHING_PATTERN.split(everythingAfterLastQuote);
	        for (int i = 0; i < remainingWords.length; i++) {
	        	if(remainingWords[i].trim().length() > 0){
	        		termBuffer.append('-');
	        		termBuffer.append(remainingWords[i]);
	        		termBuffer.append(' ');
	        	}
	        }
		}
		return termBuffer.toString();
	}
}
