/*
 * Turns an IndexDoc into a Lucene Document and adds it to the writer. addDoc takes values from
 * four sources in order: configured fields, the category map, reader fields, and runtime fields.
 * Configured and runtime fields go through indexField, which uses the field's IndexField settings
 * to add a stored original, a lowercase searchable copy (optionally with acronyms), a facet path
 * field or a sortable field. Text values are passed through FullWidthFilter.toNormalWidth before
 * indexing.
 */
package com.ibm.fsearch.index;

import com.ibm.fsearch.config.FacetData;
import com.ibm.fsearch.config.IndexConfig;
import com.ibm.fsearch.config.IndexField;
import com.ibm.fsearch.config.RuntimeIndexField;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.repository.fsearch.util.FullWidthFilter;

import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;

/**
 * Index Utility class for RAM
 */
public class IndexUtils {

	private IndexUtils() {}
	
	/**
	 * Add the specified indexDoc to the index, only the fields specified in the indexDoc will be added
	 * 
	 * @param indexWriter Index Writer
	 * @param facetData facet data
	 * @param indexConfig Index config
	 * @param indexDoc Document to index
	 * @throws IOException
	 */
	public static void addDoc(IndexWriter indexWriter, FacetData facetData,
			IndexConfig indexConfig, IndexDoc indexDoc) throws IOException {
		Document doc = new Document();

		for (String name : indexDoc.getFields()) {

			String value = indexDoc.getField(name);
			// May be null for names the config does not know; indexField then adds a plain
			// analyzed, unstored field.
			IndexField field = indexConfig.getAttribute(name);

			indexField(field, name, value, doc, facetData);
		}

		for (Map.Entry<String, String> entry : indexDoc.getCategoryFieldMap().entrySet()){
			indexCategory(entry.getKey(),entry.getValue(), doc);
		}

		for (String name : indexDoc.getReaders()) {
			if (name != null) {
				Reader value = indexDoc.getReader(name);
				if (value != null) {
					Field current = new Field(name, value);
					doc.add(current);
				}
			}
		}
		
		for (String name : indexDoc.getRuntimeIndexFields().keySet()){
			RuntimeIndexField field = indexDoc.getRuntimeIndexFields().get(name);
			// The field's own name and value are used; the map key is not.
			indexField(field ,field.getName(),field.getValue(), doc,facetData);
		}

		indexWriter.addDocument(doc);

	}

	/**
	 * Index the field with the given field configuration and value.
	 * 
	 * @param field field configuration, may be null
	 * @param name field name
	 * @param value field value, nothing is indexed if null
	 * @param doc document to add the fields to
	 * @param facetData facet data
	 */
	private static void indexField(IndexField field,String name, String value, Document doc,FacetData facetData) {
		
		// Set only when the stored searchable-text branch has already added the original under the
		// plain name, so the generic field at the end is not added a second time.
		boolean fieldAdded = false;
		if (value != null) {
			if (field != null) {
				if (field.isSearchableText()) {
					if(field.isStore()){
						Field current = new Field(name, value.toString(), Field.Store.YES, Field.Index.NOT_ANALYZED);
						current.setBoost(field.getBoost());
						doc.add(current);
						// The lowercase value is also what the facet tokenizer below sees.
						value = value.toLowerCase();
						Field.Index indexField = Field.Index.NO;

						if(field.isIndex()){
							if(field.isTokenize()){
								indexField = Field.Index.ANALYZED;
							} else{
								indexField = Field.Index.NOT_ANALYZED;
							}
						}
						
						String indexValue = FullWidthFilter.toNormalWidth(value
								.toString(), false);
						// add index field for possible acronyms
						if(field.isIndexPossibleAcronyms()){
							StringBuilder valueWithAcronymBuilder = new StringBuilder(indexValue);
							// Example: "big red dog" has initials b, r, d; prefixes of length two
							// or more give "br" and "brd", so the indexed text becomes "big red
							// dog" plus those two words.
							String[] acronyms = IndexUtils.getPossibleAcronyms(indexValue);
							for (String acronym : acronyms){
								if (acronym != null && acronym.length() > 0){
									valueWithAcronymBuilder.append(" ");
									valueWithAcronymBuilder.append(acronym);
								}
							}
							indexValue = valueWithAcronymBuilder.toString();
						}
						if(field.isIndex()){
							Field next = new Field(SearchUtil.getSearchableField(name), indexValue, Field.Store.NO, indexField);
							next.setBoost(field.getBoost());
							doc.add(next);
						}
						fieldAdded = true;
					} else {
						// Searchable but not stored: the value is only lowercased and is later
						// added by the generic block.
						value = value.toLowerCase();
					}
				}
				
				// Facet fields replace each space-separated token with its item paths from
				// facetData and index the joined result under the denormalized name. Sortable
				// fields are skipped in this case.
				if(facetData.isFacet(name)){
					StringBuffer buf = new StringBuffer();
					StringTokenizer st = new StringTokenizer(value," ");
					while(st.hasMoreTokens()){
						String token = st.nextToken();
						String v = facetData.getItemPaths(name, token);
						buf.append(v);
						if (st.hasMoreTokens()){
							buf.append(" ");
						}
					}
					
					// Leading spaces appear when the first tokens map to empty paths; they are
					// stripped so an all-empty result adds no field.
					while (buf.length() > 0 && buf.charAt(0) == ' '){
						buf.deleteCharAt(0);
					}
					if(buf.length() > 0){
						Field current = new Field(SearchUtil.getDenormalizedField(name),
								FullWidthFilter.toNormalWidth(buf
										.toString(), false),
								Field.Store.NO, Field.Index.ANALYZED);
						current.setBoost(field.getBoost());
						doc.add(current);
					}
				} else if (field.isStore() && field.isSortable()){
					Field sortedField = new Field(SearchUtil.getSortableField(name), 
							FullWidthFilter.toNormalWidth(value.toString().toLowerCase(), false), Field.Store.NO,
							Field.Index.NOT_ANALYZED);
					 sortedField.setBoost(field.getBoost());
					 doc.add(sortedField);
				}
				
				if (!fieldAdded) {
					Field.Store storeField = Field.Store.NO;
					if (field.isStore()) {
						storeField = Field.Store.YES;
					}
					Field.Index indexField = Field.Index.NO;
					if (field.isIndex()) {

						if (field.isTokenize()) {
							indexField = Field.Index.ANALYZED;
						} else {
							indexField = Field.Index.NOT_ANALYZED;
							
						}
					}
					
					Field current = new Field(name, FullWidthFilter
								.toNormalWidth(value.toString(), false),
								storeField, indexField);
					current.setBoost(field.getBoost());
					doc.add(current);
				}

			} else {
				// Field without configuration: indexed as analyzed text, not stored, under its own
				// name.
				Field searchableField = new Field(name, FullWidthFilter
						.toNormalWidth(value, false),
						Field.Store.NO, Field.Index.ANALYZED);
				
				doc.add(searchableField);
				
			}
		}
	}
	
	
	/**
	 * Adds the same normalized value twice: unstored under the denormalized name and stored under
	 * the plain name, both analyzed.
	 */
	private static void indexCategory(String name,String value, Document doc){
		value = FullWidthFilter.toNormalWidth(value,false);
		Field categoryField = new Field(SearchUtil.getDenormalizedField(name),value,
				Field.Store.NO, Field.Index.ANALYZED);
		
		Field storedCategoryField = new Field(name, value, Field.Store.YES, Field.Index.ANALYZED);
		doc.add(categoryField);
		doc.add(storedCategoryField);
	}
	/**
	 * Returns ANALYZED only for indexed, tokenized, unstored fields; other indexed fields get
	 * NOT_ANALYZED, or the no-norms variant when norms are omitted.
	 */
	private static Field.Index getFieldIndexValue(IndexField field) {

		if (field.isIndex()) {
			if (field.isTokenize() && !field.isStore()) {
				return Field.Index.ANALYZED;
			} else {
				if (field.isOmitNorms()) {
					return Field.Index.NOT_ANALYZED_NO_NORMS;
				}
				return Field.Index.NOT_ANALYZED;
			}
		} else {
			return Field.Index.NO;
		}
	}
	
	/**
	 * get all possible acronyms within a string
	 * @param s input string
	 * @return array of all possible acronyms, empty array if there no possible acronyms
	 */
	private static String[] getPossibleAcronyms(String s){
		Set<String> possibleAcronyms = new HashSet<String>();
		StringBuilder acronymBuilder = new StringBuilder();
		// Splitting on single spaces yields empty tokens for runs of spaces; these are skipped, so
		// they add no initial.
		for (String token : s.split(" ")){
			if (token != null && token.length() > 0){
				acronymBuilder.append(token.charAt(0));
				if (acronymBuilder.length() >= 2){
					possibleAcronyms.add(acronymBuilder.toString());
				}
			}
		}
		// Order comes from a HashSet and is not fixed.
		return possibleAcronyms.toArray(new String[possibleAcronyms.size()]);
	}
}
