/*
 * Feeds a Lucene spell checker with words taken from the terms of one index field, splitting each
 * term's text with a regular expression and lower-casing each piece. The constructor positions a
 * term enumeration at the field's first term, and WordIterator walks it, buffering the pieces of
 * one term before handing them out. The enumeration, buffer and started flag belong to the
 * dictionary, so every iterator it returns shares one position, and the enumeration is closed once
 * the field's terms run out.
 */
package com.ibm.ram.repository.search.spell;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.spell.Dictionary;

public class MultiFieldTokenizerDictionary implements Dictionary {

	private static final Logger logger = Logger.getLogger(MultiFieldTokenizerDictionary.class);
		
	public class WordIterator implements Iterator
	{

		/* (non-Javadoc)
		 * @see java.util.Iterator#hasNext()
		 */
		public boolean hasNext() {
			try
			{
				if (currentTerms.size() > 0)
				{
					return true;
				}
				if (termEnum != null)
				{
					// After the constructor the enumeration already sits on its first term, so the
					// first call only checks that term; later calls advance.
					boolean more = started ? termEnum.next() : termEnum.term() != null;
					started = true;
					if (!more)
					{
						closeTermEnum();
						return false;
					}
					String currentField = termEnum.term().field();
					// Terms are sorted by field, so the first term of another field ends this one.
					if (!field.equals(currentField))
					{
						closeTermEnum();
						return false;
					}
					// For example, with a space token the term text "order service" buffers
					// "order" and "service".
					String[] terms = termEnum.term().text().split(regexToken);
					for (int i = 0; i < terms.length; i++) {
						currentTerms.add(terms[i]);
					}
						
					return true;
				}
				
				return false;		
			}
			catch (IOException e)
			{
				logger.error("Spell check index will not be built.  Can not read fileds from the asset index");
				closeTermEnum();
				return false;
			}
		}

		/* (non-Javadoc)
		 * @see java.util.Iterator#next()
		 */
		public Object next() {
			if (currentTerms.size() > 0)
			{
				String nextVal = (String)currentTerms.remove(0);
				return nextVal.toLowerCase();
				
			}
			if (this.hasNext())
			{
				String nextVal = (String)currentTerms.remove(0);
				return nextVal.toLowerCase();
			}
			throw new NoSuchElementException();
			
		}

		/* (non-Javadoc)
		 * @see java.util.Iterator#remove()
		 */
		public void remove() {
		}
		
	}
	
    private IndexReader reader = null;
    private String field = null;
    private TermEnum termEnum;
    private List currentTerms = new ArrayList();
    private String regexToken;
    private boolean started = false;

    private void closeTermEnum() {
        if (termEnum != null) {
            try {
                termEnum.close();
            } catch (IOException e) {
                logger.error("Error closing asset index terms", e);
            }
            termEnum = null;
        }
    }
    
	

    public MultiFieldTokenizerDictionary(IndexReader reader, String field, String regexToken) {
        this.reader = reader;
        this.field = field;
        this.regexToken = regexToken;
        try
        {
        	// A term with empty text sorts before every term of the field, so the enumeration
        	// starts at the field's first term; if this fails the iterator yields nothing.
        	termEnum = this.reader.terms(new Term(this.field, ""));
        }
        catch(IOException e)
        {
        	logger.error("Error reading asset index", e);        	
        	termEnum = null;        	
        }
    }
    
    /* (non-Javadoc)
     * @see org.apache.lucene.search.spell.Dictionary#getWordsIterator()
     */
    public Iterator getWordsIterator() {
        return new WordIterator();
    }

	
}
