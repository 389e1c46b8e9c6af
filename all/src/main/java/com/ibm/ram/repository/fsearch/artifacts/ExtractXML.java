package com.ibm.ram.repository.fsearch.artifacts;

import com.ibm.fsearch.index.IndexDoc;
import com.ibm.ram.common.emf.FileSelection;
import com.ibm.ram.common.emf.XMLArtifactIndexingRule;
import com.ibm.ram.common.emf.XMLElementIndexingEntry;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.search.query.QueryAttribute;
import com.ibm.ram.repository.search.query.XMLQuery;
import com.ibm.ram.repository.search.query.XMLQueryUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DefaultHandler for parsing XML artifacts according to the indexing rules for the asset's asset type.
 */
public class ExtractXML extends DefaultHandler {
    
    public static Logger LOGGER = Logger.getLogger(ExtractXML.class);
    
    public final static String DELIMITER = "\u0132\u0132\u0132\u0132\u0132"; //$NON-NLS-1$
    public static final String XPATH_WILDCARD = "//"; //$NON-NLS-1$
    public static final String PATERN_WILDCARD = ".*"; //$NON-NLS-1$
    public static final String TARGET_NAMESPACE_ATTRIBUTE = "targetNamespace"; //$NON-NLS-1$


    private IndexDoc document;
    private ArtifactHandler handler;
    private IAsset asset;
    private Stack elementStack;
    private List<XMLArtifactIndexingRule> rules;
    /**
     * Pattern does not override equals, so identical paths from different rules stay separate
     * keys, and each one is tested.
     */
    private Map<Pattern, WildcardRuleMapEntry> wildcardRuleMap;
    private String currentPath;
    private List<IndexableXMLData> indexableXMLDataList;
    private StringBuffer text;
    private boolean elementMatch;
    private int matchDepth;
    private int textMark;
    
    /**
     * Holds the XML path of a matched element together with its attributes and element text.
     */
    private static class IndexableXMLData {
        List<QueryAttribute> attributes;
        String path;
        
        public IndexableXMLData(List<QueryAttribute> attributes, String path) {
            super();
            this.attributes = attributes;
            this.path = path;
        }

        public List<QueryAttribute> getAttributes() {
            return attributes;
        }

        public String getPath() {
            return path;
        }
    }
    
    /**
     * Constructor, construct the wildcard rule map and initialize the document, handler and asset
     * @param document - the {@link IndexDoc} into which content is stored
     * @param handler - the {@link ArtifactHandler} providing access to the artifact contents
     * @param asset - the asset to which the artifact belongs
     */
    public ExtractXML(IndexDoc document, ArtifactHandler handler, IAsset asset) {
        currentPath = null;
        indexableXMLDataList = new ArrayList<IndexableXMLData>();
        text = new StringBuffer();
        elementMatch = false;
        this.document = document;
        this.handler = handler;
        this.asset = asset;
        
        elementStack = new Stack();
        wildcardRuleMap = new HashMap<Pattern, WildcardRuleMapEntry>();
        if (this.asset != null && this.asset.getType() != null) {
            try {
                // first see if there is a community override
                List comRel = AssetTypeManager.getInstance().getAssetType(this.asset.getType().getId())
                        .getCommunityRelationships();
                // The loop does not break, so the last matching override in the list wins.
                if (comRel != null) {
                    for (Iterator iter = comRel.iterator(); iter.hasNext();) {
                        AssetTypeCommunityRelationship rel = (AssetTypeCommunityRelationship) iter.next();
                        if (rel != null
                                && this.asset.getGroup() != null
                                && rel.getCommunityId() == this.asset.getGroup().getId()
                                && rel.isOverrideIndexingRules()) {
                            rules = rel.getAssetTypeConfiguration().getIndexingRules();
                        }
                    }
                }
                if (rules == null) { // if no community override, then use the asset type indexing rules
                    rules = AssetTypeManager.getInstance().getAssetType(this.asset.getType().getId())
                            .getAssetTypeConfiguration().getIndexingRules();
                } 
                // for each indexing rule set 
                for (int i = 0; i < rules.size(); ++i) {
                    XMLArtifactIndexingRule xmlRule = rules.get(i);
                    List<XMLElementIndexingEntry> entries = xmlRule.getElements();
                    
                    // for each rule within the rule set
                    for (int j = 0; j < entries.size(); ++j) {
                        String path = entries.get(j).getElement();
                        StringBuffer pathBuffer = new StringBuffer();

                        // prefix with a wildcard unless the path already starts with "//"
                        if (!path.startsWith(XPATH_WILDCARD)) { 
                            pathBuffer.append(PATERN_WILDCARD);
                        }
                        
                        // Example: "a/b" becomes ".*" + ".*a/" + ".*b/" = ".*.*a/.*b/", which
                        // matches "root/a/b/". "//x" becomes ".*.*x/". "ns:a/ns:b" becomes
                        // ".*ns:a/ns:b/". Rule text is compiled unescaped, so a '.' in an element
                        // name keeps its regex meaning, and ".*a" also matches an element named
                        // "xa".
                        path = path.replaceAll(XPATH_WILDCARD, PATERN_WILDCARD);
                        
                        // prefix each element without a namespace prefix with ".*"
                        String[] elements = path.split("/"); //$NON-NLS-1$
                        for (int k = 0; k < elements.length; k++) {
                            StringBuffer sb = new StringBuffer();
                            // only need to modify the pattern if there is no prefix for the element
                            if (elements[k].indexOf(':') == -1) {
                                sb.append(PATERN_WILDCARD);
                            } 
                            sb.append(elements[k]);
                            sb.append('/');
                            pathBuffer.append(sb.toString());
                        }

                        Pattern p = Pattern.compile(pathBuffer.toString());
                        wildcardRuleMap.put(p, new WildcardRuleMapEntry(entries.get(j), xmlRule.getFileSelections()));
                    }
                    
                }
            } catch (IRepositoryAccess.AssetTypeNotFoundException e) {
                // On a missing asset type the rule map stays empty, so only targetNamespace
                // attributes are ever collected.
                handleAssetTypeException(asset, e);
            }
        } else {
            handleAssetTypeException(asset, null);
        }
    }

    /**
     * Process a beginning XML element
     * 
     * {@inheritDoc} 
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // reset the currentPath
        currentPath = null;
        if (elementStack.size() == matchDepth) { // note where a child of the matched element begins
            textMark = text.length();
        }
        // add this element to the stack
        elementStack.push(qName);
        List<QueryAttribute> attributeList = new ArrayList<QueryAttribute>();
        Set<String> addedAttributes = new HashSet<String>();
        
        // process target namespace first
        for (int i = 0; i < attributes.getLength(); ++i) {
            // A targetNamespace attribute is matched case-insensitively and recorded on any
            // element, regardless of the rules. It also makes the element count as matched.
            if (attributes.getQName(i).equalsIgnoreCase(TARGET_NAMESPACE_ATTRIBUTE)) {
                elementMatch = true;
                matchDepth = elementStack.size();
                attributeList.add(new QueryAttribute(attributes.getQName(i), attributes.getValue(i)));
                addedAttributes.add(attributes.getQName(i));
            }
        }
        
        // get the XPath-like string that represents the current element
        String currentPath = getCurrentPath();
        // Every pattern is tested, so several rules can add attributes to one element.
        // addedAttributes keeps each attribute name once.
        Set paths = wildcardRuleMap.keySet();
        
        // determine if any rule matches the current XML path
        for (Iterator iter = paths.iterator(); iter.hasNext();) {
            Pattern pattern = (Pattern) iter.next();
            if (pattern.matcher(currentPath).matches()) {
                boolean extensionMatch = false;
                WildcardRuleMapEntry entry = wildcardRuleMap.get(pattern);
                if (entry != null) {
                    if (entry.getSelections() != null && entry.getSelections().size() > 0) {
                        List<FileSelection> fileSelectionList = entry.getSelections();
                        for (int i = 0; i < fileSelectionList.size(); ++i) {
                            // The extension is the text after the last '.', compared exactly to
                            // the selection pattern. "a.xml" gives "xml". A name with no dot, or
                            // ending in a dot, never matches.
                            int extensionIndex = handler.getArtifactName().lastIndexOf(".");
                            if (extensionIndex != -1 && extensionIndex < handler.getArtifactName().length() - 1) {
                                String selectionExtension = fileSelectionList.get(i).getPattern();
                                if (handler.getArtifactName().substring(extensionIndex + 1).equals(selectionExtension)) {
                                    extensionMatch = true;
                                    break;
                                }
                            }
                            
                            // The artifact URL is tried with the same rule when the name gives no
                            // match.
                            if (handler.getArtifactUrl() != null && handler.getArtifactUrl().length() > 0) {
                                extensionIndex = handler.getArtifactUrl().lastIndexOf(".");
                                if (extensionIndex != -1 && extensionIndex < handler.getArtifactUrl().length() - 1) {
                                    String selectionExtension = fileSelectionList.get(i).getPattern();
                                    if (handler.getArtifactUrl().substring(extensionIndex + 1).equals(selectionExtension)) {
                                        extensionMatch = true;
                                        break;
                                    }
                                }
                            }
                        }
                    } else { // no file selection limitations
                        // A rule with no file selections applies to every artifact.
                        extensionMatch = true;
                    }
                if (extensionMatch) {
                	elementMatch = true;
                	matchDepth = elementStack.size();
                    // if the map entry indicates all attributes, add all that haven't already been added
                    if (entry.getEntry().isAllAttributes()) {
                        for (int i = 0; i < attributes.getLength(); ++i) {
                            if (!addedAttributes.contains(attributes.getQName(i))) {
                                attributeList.add(new QueryAttribute(attributes.getQName(i), attributes.getValue(i)));
                                addedAttributes.add(attributes.getQName(i));
                            }
                        }
                    } else {
                        // otherwise, only add the attribute values
                        // that match the entry's attribute names and haven't already been added
                        List attributesToIndex = entry.getEntry().getAttributes();
                        for (Iterator attributesToIndexIter = attributesToIndex.iterator(); attributesToIndexIter.hasNext();) {
                            String ruleAttribute = (String) attributesToIndexIter.next();
                            for (int i = 0; i < attributes.getLength(); ++i) {
                                if (attributes.getQName(i).equals(ruleAttribute)
                                        && !addedAttributes.contains(attributes.getQName(i))) {
                                    attributeList.add(new QueryAttribute(attributes.getQName(i), attributes.getValue(i)));
                                    addedAttributes.add(attributes.getQName(i));
                                }
                            }
                        }
                    }
                  }
                }
            }
        }
        // bundle all the data to index together
        if (attributeList.size() > 0) {
            indexableXMLDataList.add(new IndexableXMLData(attributeList, getCurrentPath()));
        }
    }
    
    /**
     * Process an ending XML element
     * 
     * {@inheritDoc} 
     */
    public void endElement(String uri, String localName, String name) {
        if (elementMatch && elementStack.size() > matchDepth) { // unmatched element inside a matched one
            if (elementStack.size() == matchDepth + 1) {
                text.setLength(textMark); // keep the child's text out of the parent's text
            }
            currentPath = null;
            elementStack.pop();
            return;
        }
        if (elementMatch) { // if any rule matched the current XML path
            // text holds only what arrived since the previous end element. For
            // "<a>x<b>y</b>z</a>" with b matched, b ends with "xy" and a ends with "z".
            String textVal = text.toString().trim();
            if (textVal.length() > 0) { // if there is any element text
                // add the element text to a placeholder attribute named "text"
                QueryAttribute textData = new QueryAttribute("text", textVal); //$NON-NLS-1$
                // The list is cleared at every end element that gets here, so its last entry
                // belongs to the element now ending.
                if (indexableXMLDataList.size() > 0) {
                    (indexableXMLDataList.get(indexableXMLDataList.size() - 1)).getAttributes().add(textData);
                } else {
                    // no attributes were added for the element
                    List<QueryAttribute> attributeList = new ArrayList<QueryAttribute>();
                    attributeList.add(textData); 
                    // The element is still on the stack because the pop happens last, so the path
                    // includes it.
                    indexableXMLDataList.add(new IndexableXMLData(attributeList, getCurrentPath()));
                }
            }
            for (IndexableXMLData data : indexableXMLDataList) { // for each element that matched any rule
                List attributeList = data.getAttributes();
                if (attributeList.size() > 0) { // if there are any attributes that matched any rule
                    // Each collected element adds one search entry and one stored entry. Stored
                    // entries are joined by the given separator.
                    String field = XMLQueryUtilities.buildXMLSearchFieldForIndex(data.getPath(), attributeList);
                    String storeField = XMLQueryUtilities.buildXMLStoreField(new XMLQuery(data.getPath(), (QueryAttribute[]) attributeList
                            .toArray(new QueryAttribute[attributeList.size()])));
                    if (field != null && field.length() > 0) {
                        getDocument().appendToField("xmlSearchData", field); //$NON-NLS-1$
                    }
                    if (storeField != null && storeField.length() > 0) {
                        getDocument().appendToField("xmlStoredData", storeField, "\u0925\u0925"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            }
            
        }
        
        resetElementData();
        
        // The pop comes last because the path built above must still include this element.
        elementStack.pop();
    }
    
    /**
     * Process element and attribute text
     * 
     * {@inheritDoc} 
     */
    public void characters(char[] ch, int start, int length) {
        // All text is kept, including whitespace between elements. The trim in endElement drops
        // leading and trailing whitespace.
        for (int i = start; i < start + length; ++i) {
            text.append(ch[i]);
        }
    }

    /**
     * @return the document
     */
    public IndexDoc getDocument() {
        return document;
    }
    
    /**
     * The path is cached until the next start or end element. It joins the stack from root down,
     * each name followed by "/": [root, a] gives "root/a/", matching the trailing "/" of every
     * pattern.
     */
    private String getCurrentPath() {
        if (currentPath == null) {
            StringBuffer sb = new StringBuffer();
            for (Iterator iter = elementStack.iterator(); iter.hasNext();) {
                sb.append(iter.next());
                sb.append("/"); //$NON-NLS-1$
            }
            currentPath = sb.toString();
        }
        return currentPath;
    }
    
    /**
     * Clears the data collected for the current element.
     */
    private void resetElementData() {
        // Runs after every end element except an unmatched one inside a matched element.
        elementMatch = false;
        indexableXMLDataList.clear();
        text = new StringBuffer();
        currentPath = null;
    }
    
    private void handleAssetTypeException(IAsset asset, Exception e) {
        if (e != null) {
            if (asset != null) {
                LOGGER.warn("Unable to find asset type for asset " + asset.getId() + " when attempting to index XML artifact content", e); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                LOGGER.warn("Asset is null when attempting to index XML artifact content", e); //$NON-NLS-1$
            }
        } else {
            if (asset != null) {
                LOGGER.warn("Unable to find asset type for asset " + asset.getId() + " when attempting to index XML artifact content"); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                LOGGER.warn("Asset is null when attempting to index XML artifact content"); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * Used to couple an indexing rule to the corresponding file selections
     */
    private static class WildcardRuleMapEntry {
        private XMLElementIndexingEntry entry;
        private List<FileSelection> selections;
        
        /**
         * Constructor
         * 
         * @param entry - the indexing rule
         * @param selections - the fileSelections (extensions list)
         */
        public WildcardRuleMapEntry(XMLElementIndexingEntry entry, List<FileSelection> selections) {
            this.entry = entry;
            this.selections = selections;
        }
        
        /**
         * @return the indexing rule
         */
        public XMLElementIndexingEntry getEntry() {
            return entry;
        }
        
        /**
         * @return the list of file selections
         */
        public List<FileSelection> getSelections() {
            return selections;
        }
    }

}
