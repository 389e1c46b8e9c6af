package com.ibm.ram.repository.fsearch.util;

import com.ibm.fsearch.config.FacetData;
import com.ibm.ram.internal.common.util.SearchUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collections;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.CharTokenizer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.WhitespaceTokenizer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.util.Version;

/**
 * Implementation of {@link Analyzer} that normalizes tokens extracted 
 * from the asset attributes.
 * 
 */
public class RAMAnalyzer extends StandardAnalyzer
{
	private FacetData fData;
	private Logger logger = Logger.getLogger(RAMAnalyzer.class);
	
	/**
	 * Constructor
	 * @param fData
	 */
	public RAMAnalyzer(FacetData fData)
	{
		super(Version.LUCENE_29, Collections.EMPTY_SET);
		this.fData = fData;
	}
	
	/* (non-Javadoc)
	 * @see org.apache.lucene.analysis.Analyzer#tokenStream(java.lang.String, java.io.Reader)
	 */
	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		return getTokenStream(fieldName, reader);
	}
	 /* (non-Javadoc)
	 * @see org.apache.lucene.analysis.Analyzer#reusableTokenStream(java.lang.String, java.io.Reader)
	 */
	public TokenStream reusableTokenStream(String fieldName, Reader reader) throws IOException {
		return getTokenStream(fieldName, reader);
	}
	 /**
	 * Internal method that takes a field name/value and returns the corresponding tokenstream
	 * @param fieldName the field name
	 * @param reader the reader used for getting inputstream
	 * @return the tokenstream
	 */
	private TokenStream getTokenStream(String fieldName, Reader reader)
	{
		TokenStream stream = null;
		if (isUseStoredFieldFilter(fieldName)) {
			stream=  
				new StoredFieldFilter(new StoredFieldTokenizer(reader));
		}  
		else if (fieldName.equals(SearchUtil.getSearchableField("_guid_"))) {
			stream = new LowerCaseFilter(new GUIDTokenizer(reader));
		}
		else if ((fData != null && fData.isFacet(fieldName)) 
				|| "_nameExact_".equals(fieldName)) 
		{
			/*The fieldName may have a prefix of "_downloadRoles_" 
			if fieldName: ""ibm_downloadUrl_67fb465f-67b9-4d9a-82cc-87b076caec4f_dwn0_downloadRoles_"*/ 
			stream = new LowerCaseFilter(new WhitespaceTokenizer(reader));
		} 
		else if (fieldName.endsWith(SearchUtil.getDenormalizedField(""))) {
			// the item paths of a facet, each one term as the searches and facet counts name it
			stream = new WhitespaceTokenizer(reader);
		}
		else if (fieldName.equals("_roles_") || fieldName.equals(SearchUtil.getSearchableField("_downloadRoles_"))) {
			//handle security roles, user input should be tokenized for case-insensitive search with wildcard(*)
			stream = new LowerCaseFilter(new WhitespaceTokenizer(reader));
		}
		else if (fieldName.equals(SearchUtil.getSearchableField("_version_"))) {
			char[] buffer = new char[128];
			try {
				int dataLen = reader.read(buffer);
				// read() returns -1 for an empty value
				String buf = dataLen > 0 ? new String (buffer, 0,dataLen) : "";
				StringReader termReader = new StringReader(buf);
				if (!Pattern.matches("", buf))
				{
					stream = new VersionFilter(new WhitespaceTokenizer(termReader));
				}
				else 
				{
					stream = new LowerCaseFilter(new WhitespaceTokenizer(termReader));					
				}
			} catch (IOException e) {
				logger.error("Search term can't be parsed in the version field!");
			}
		}
		else if (fieldName.equals("{_shortDescription_") 
				|| fieldName.equals("_description_"))
		{
			stream = new DescriptionFilter(new WhitespaceTokenizer(reader));
		}
		else 
			stream = super.tokenStream(fieldName, reader);
		return stream;
	}
	/**
	 * is stored field 
	 * @param field
	 * @return true if the field is _guid_, uniqueAssetId, _typeURI_, _version_ or _communityLifecycleId_, otherwise false
	 */
	public static boolean isUseStoredFieldFilter(String field) {
		return "_guid_".equals(field) || "uniqueAssetId".equals(field) || 
				"_typeURI_".equals(field) || "_version_".equals(field)||"_communityLifecycleId_".equals(field);
	}
	
	/**
	 * Tokenizer that only builds tokens in the same case as the original field data 
	 */
	private static class GUIDTokenizer extends CharTokenizer {

	    public GUIDTokenizer(Reader in) {
	      super(in);
	    }

	    protected boolean isTokenChar(char c) {
	      return Character.isLetterOrDigit(c);
	    }
	  }


	  /**
	   * A Tokenizer that create a single token from an entire field.
	   */
	  private static class StoredFieldTokenizer extends CharTokenizer {

	    /**
	     * Constructor
	     * @param in reader for getting the data
	     */
	    public StoredFieldTokenizer(Reader in) {
	      super(in);
	    }

	    /**
	     * if token accepted, return the token
	     * @param c the private used for the StoredFieldTokenizer
	     * @return the result of isTokenChar is always true
	     */
	    protected boolean isTokenChar(char c) {
	      return true;
	    }
	  }

	  /**
	   * The StoredFieldFilter is used with the StoredFieldTokenizer to create
	   * a TokenStream that outputs only a single token which is the entire field
	   */
	  private static class StoredFieldFilter extends TokenFilter {
	    
	    /**
	     * Filter for the StoredFieldTokenizer
	     * @param in the TokenStream parameter
	     */
	    public StoredFieldFilter(TokenStream in) {
	      super(in);
	    }

	    /**
	     * getting the next extracted token
	     * @return the next token
	     */
	    public Token next() throws IOException {
	      Token t = input.next();
	      if (t == null) return null;
	      return t;
	    }
		/* (non-Javadoc)
		 * @see org.apache.lucene.analysis.TokenStream#next(org.apache.lucene.analysis.Token)
		 */
		public Token next(Token reusableToken) throws IOException {
			return next();
		}

	  }
	  /**
	   * The filter is used for the fieldName=="_version_"
	   */
	  private static class VersionFilter extends TokenFilter {
		    
		    /**
		     * Filter for the version field
		     * @param in the TokenStream parameter
		     */
		    public VersionFilter(TokenStream in) {
		      super(in);
		    }

		    /**
		     * getting the next extracted token
		     * @return the next token
		     */
		    public Token next(Token reusableToken) throws IOException {
		      assert reusableToken != null;
		      Token nextToken = input.next(reusableToken);
		      if(nextToken != null){
		  		String text = tokenizeVersion(nextToken.termText());
				nextToken.setTermBuffer(text);
			    return nextToken;
		      }
		      else
		    	  return null;
		    }
			  
		  }
	  /**
	   * The filter is used for the two fieldNames: "_shortDescription_" and "_description_" 
	   */
	  private static class DescriptionFilter extends TokenFilter {
		    
		    /**
		     * Filter for the description fields
		     * @param in the TokenStream parameter
		     */
		    public DescriptionFilter(TokenStream in) {
		      super(in);
		    }

		    /**
		     * getting the next extracted token
		     * @return the next token
		     */
		    public Token next(Token reusableToken) throws IOException {
		      assert reusableToken != null;
		      Token nextToken = input.next(reusableToken);
		      if(nextToken != null){
		  		String text = tokenizeDescription(nextToken.termText());
				nextToken.setTermBuffer(text);
			    return nextToken;
		      }
		      else
		    	  return null;
		    }
		    
		}
	
/**Pre-process the content string of "_version_" field, handle the special cases to make sure it can be tokenized and searched correctly.
 * @param conent
 * @return
 */
public static String tokenizeVersion(String conent)
{
	if (conent != null && conent.length() > 0)
	{
		conent = conent.replaceAll("", "");
		conent = conent.toLowerCase();
		conent = conent.replaceAll("", "");
	}
	return conent;
}

private static String regex4non_word = "";
private static String regex4non_word_1 = "";
/**
 * Pre-process the content string of "_shortDescription_" and "_description_" fields, handle the special cases to make sure they can be tokenized and searched correctly.
 * @param content
 * @return
 */
public static String tokenizeDescription(String content)
{
	if (content != null && content.length() > 0)
	{
		content = content.toLowerCase();
		content = content.replaceAll("", " ");
		content = content.replaceAll(regex4non_word + "$", "");
		content = content.replaceAll("", " ");
		content = content.replaceAll(regex4non_word+"{2,}", " ");
		content = content.replaceAll("^"+regex4non_word+"{"+"1}", "");
		content = content.replaceAll(regex4non_word_1, " ");
	}
	return content;
}
}
