/*
 * Backs the asset type editor page. It finds which type is being edited and wraps it in one of
 * three UIAssetType variants: a global type, an existing community relationship, or a new
 * community type. The wrapper is kept in the HTTP session between requests under a key built from
 * the type id and the community id. Inner helper classes each own one panel (category scoping,
 * artifact and relationship constraints, XML auto-categorization, search index rules), and
 * updateTypeInSession runs the helper for the panel now shown, copying its UI lists back into the
 * type's constraint groupings. Saving calls the wrapper's doUpdate, after which doRevert clears
 * the session state; a sample XML file whose path is kept in the session supports testing XPath
 * categorization rules.
 */
package pagecode.admin.repository;

import com.ibm.faces.component.html.HtmlFileupload;
import com.ibm.faces.fileupload.util.ContentElement;
import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.ArtifactConstraint;
import com.ibm.ram.common.emf.ArtifactConstraintType;
import com.ibm.ram.common.emf.ArtifactGrouping;
import com.ibm.ram.common.emf.ArtifactMatch;
import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.CategoryGrouping;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.ConstraintMatch;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.FileSelection;
import com.ibm.ram.common.emf.FileSelectionType;
import com.ibm.ram.common.emf.IndexingRule;
import com.ibm.ram.common.emf.NamespaceMapping;
import com.ibm.ram.common.emf.PackageType;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.common.emf.XMLArtifactCategoryConstraint;
import com.ibm.ram.common.emf.XMLArtifactConstraintGrouping;
import com.ibm.ram.common.emf.XMLArtifactIndexingRule;
import com.ibm.ram.common.emf.XMLElementIndexingEntry;
import com.ibm.ram.common.emf.impl.Attribute751GroupingImpl;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.common.util.XMLUtility;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetRelationshipManager.AssetRelationTypesLookup;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.AssetTypeManager.CommunityRelationshipNotFoundException;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetTypeNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.EntryAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryAsset;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.AssetTypeTest;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.search.index.rule.RuleType;
import com.ibm.ram.repository.search.index.rule.XMLArtifactRule;
import com.ibm.ram.repository.search.index.rule.XMLArtifactRuleEntry;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.jsf.components.WebCategorySchema;
import com.ibm.ram.repository.web.jsf.components.WebSubCategoryWithDescriptor;
import com.ibm.ram.repository.web.upload.WebCategoryConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIData;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

import pagecode.PageCodeBase;
import pagecode.admin.repository.Libraries.UILibrary;

/**
 * Most values are computed lazily and cached in fields of this bean, while the edited type itself
 * survives across requests in the session. Setting a cache field back to null, as doRevert and the
 * XML constraint commands do, makes the next getter rebuild it from the selected type.
 */
public class ModifyAssetType extends PageCodeBase {

  /**
   * Session key for xml asset constraint.
   */
  private final static String CUR_XML_CONSTRAINT_KEY = "CUR_XML_CONSTRAINT";

  /**
   * Prefix of the session key for the edited type. persistType appends the type id, plus '/' and
   * the community id when a community is set: type 42 in community 7 gives "modifyAssetType42/7",
   * and a new global type gives "modifyAssetType-1".
   */
  public final static String ASSETTYPE_SESSION_KEY = "modifyAssetType";

  private static Logger logger = Logger.getLogger(ModifyAssetType.class);

  /**
   * Holds one classification schema converted for the category picker. getAllCategories fills it
   * through the private setter, and the public setter lets the page bind back to the same wrapper.
   */
  public static class SchemaWrapper {
    private WebCategorySchema schema;

    public WebCategorySchema getSchema() {
      return schema;
    }

    public void setSchema(WebCategorySchema selected) {
      schema = selected;
    }

    private void setInternalSchema(WebCategorySchema selected) {
      schema = selected;
    }

  }

  /**
   * Wraps one XML auto-categorization constraint for display and editing. It is an inner class, so
   * it can use the page's resource set, logger and test-results field. Edits go straight into the
   * wrapped EMF constraint, which is the same object held in the type's constraint list, so no
   * separate copy-back step is needed. The setDelete... setters act as commands: a non-empty
   * submitted value triggers the deletion and the field is reset to null afterwards.
   */
  public class UIXMLArtifactCategoryConstraint {
    /**
     * Detached prefix/URI pair used both for rendering existing mappings and as the backing object
     * of the add form; values are copied from the EMF mapping, not linked to it.
     */
    public class UINamespaceMapping {
      private String fPrefix;

      private String fURI;

      public String getPrefix() {
        return fPrefix;
      }

      public void setPrefix(String prefix) {
        fPrefix = prefix;
      }

      public String getURI() {
        return fURI;
      }

      public void setURI(String uri) {
        fURI = uri;
      }
    }

    /**
     * Display pair for one category of the constraint: the id is the category URI stored in the
     * constraint, the display name is the resolved path built by getCategories.
     */
    public class UICategory {
      private String fDisplayName;

      private String fId;

      public String getDisplayName() {
        return fDisplayName;
      }

      public void setDisplayName(String displayName) {
        fDisplayName = displayName;
      }

      public String getId() {
        return fId;
      }

      public void setId(String id) {
        fId = id;
      }

    }

    /**
     * Position of the constraint in the type's list when this wrapper was built; new and
     * duplicated constraints are created with 0.
     */
    private int fIndex;

    private XMLArtifactCategoryConstraint fConstraint;

    private UINamespaceMapping fNewNamespaceMapping;

    /**
     * True only for the wrapper whose constraint is the one being edited, as stored in the session
     * under CUR_XML_CONSTRAINT_KEY.
     */
    private boolean fEditable;

    private String fSelectedNamespaceMappingPrefix;

    private String fDeleteNamespaceMappingPrefix;

    private String fSelectedFileType;

    private String fDeleteFileType;

    private String fNewFileType;

    private String fDeleteCategory;

    private File fSampleXMLFile;

    private String fDeleteSample;

    /**
     * Type id the wrapper was made for; getCurrentXMLCategoryConstaint compares it with the page's
     * type id to discard a session entry left over from another type.
     */
    private int fAssetTypeId;

    /**
     * @param constraint
     */
    public UIXMLArtifactCategoryConstraint(XMLArtifactCategoryConstraint constraint, int typeId, int index) {
      // The constraint is kept by reference, so every later change through this wrapper changes
      // the type's own constraint object.
      fConstraint = constraint;
      fAssetTypeId = typeId;
      fIndex = index;
    }

    /**
     * @return SelectedNamespaceMappingPrefix
     */
    public String getSelectedNamespaceMappingPrefix() {
      return fSelectedNamespaceMappingPrefix;
    }

    /**
     * @param selectedNamespaceMappingPrefix
     */
    public void setSelectedNamespaceMappingPrefix(String selectedNamespaceMappingPrefix) {
      fSelectedNamespaceMappingPrefix = selectedNamespaceMappingPrefix;
    }

    /**
     * @return DeleteNamespaceMappingPrefix
     */
    public String getDeleteNamespaceMappingPrefix() {
      return fDeleteNamespaceMappingPrefix;
    }

    /**
     * @param deleteNamespaceMappingPrefix
     * @throws Exception
     */
    public void setDeleteNamespaceMappingPrefix(String deleteNamespaceMappingPrefix) throws Exception {
      // Called by JSF when the hidden delete field is submitted. A null or empty value does
      // nothing, and the field is cleared afterwards so the next render shows no pending prefix.
      fDeleteNamespaceMappingPrefix = deleteNamespaceMappingPrefix;
      if (fDeleteNamespaceMappingPrefix != null && !fDeleteNamespaceMappingPrefix.equals("")) {
        doDeleteNamespaceMapping(fDeleteNamespaceMappingPrefix);
      }
      fDeleteNamespaceMappingPrefix = null;
    }

    /**
     * Returns the sample XML file that is uploaded for this rule.
     * 
     * @return sample xml file
     */
    public File getSampleFile() {
      // Resolves the uploaded sample lazily from the session path under SAMPLE_FILE_PATH_KEY. If
      // the path no longer points to an existing file, the key is removed so later calls stop
      // looking for it. The path lives in the session rather than in this wrapper, so every
      // constraint wrapper in the same session sees the same sample.
      if (fSampleXMLFile == null) {
        Map scope = FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
        String path = (String) scope.get(SAMPLE_FILE_PATH_KEY);
        if (path != null) {
          File sample = new File(path);
          if (sample.exists()) {
            fSampleXMLFile = sample;
          } else {
            scope.remove(SAMPLE_FILE_PATH_KEY);
          }
        }
      }
      return fSampleXMLFile;
    }

    public String getDeleteSample() {
      return fDeleteSample;
    }

    public void setDeleteSample(String deleteSample) {
      // Any non-empty submitted value deletes the session sample file and drops the cached File so
      // getSampleFile looks again. The submitted value itself is not stored, so the getter keeps
      // returning null.
      if (deleteSample != null && !"".equals(deleteSample)) {
        ModifyAssetType.deleteSample();
        fSampleXMLFile = null;
      }
    }

    /**
     * @return SelectedFileType
     */
    public String getSelectedFileType() {
      // Prefix or extension currently selected in the list; when non-empty, the matching add
      // command removes it first so an add acts as a replace.
      return fSelectedFileType;
    }

    /**
     * @param selectedFileType
     */
    public void setSelectedFileType(String selectedFileType) {
      fSelectedFileType = selectedFileType;
    }

    /**
     * @return NewFileType
     */
    public String getNewFileType() {
      return fNewFileType;
    }

    /**
     * @param newFileType
     */
    public void setNewFileType(String newFileType) {
      fNewFileType = newFileType;
    }

    /**
     * @return DeleteFileType
     */
    public String getDeleteFileType() {
      return fDeleteFileType;
    }

    /**
     * @param deleteFileType
     * @throws Exception
     */
    public void setDeleteFileType(String deleteFileType) throws Exception {
      // Same command pattern as the namespace delete: a non-empty extension is removed from the
      // artifact matches, then the field is cleared.
      fDeleteFileType = deleteFileType;
      if (fDeleteFileType != null && !fDeleteFileType.equals("")) {
        doDeleteFileType(fDeleteFileType);
      }
      fDeleteFileType = null;
    }

    /**
     * @return DeleteCategory
     */
    public String getDeleteCategory() {
      return fDeleteCategory;
    }

    /**
     * @param deleteCategory
     * @throws Exception
     */
    public void setDeleteCategory(String deleteCategory) throws Exception {
      // Same command pattern for categories: a non-empty category URI is removed from the
      // constraint, then the field is cleared.
      fDeleteCategory = deleteCategory;
      if (fDeleteCategory != null && !fDeleteCategory.equals("")) {
        doDeleteCategory(fDeleteCategory);
      }
      fDeleteCategory = null;
    }

    /**
     * @return Index
     */
    public int getIndex() {
      return fIndex;
    }

    /**
     * @param index
     */
    public void setIndex(int index) {
      fIndex = index;
    }

    /**
     * @return Constraint
     */
    public XMLArtifactCategoryConstraint getConstraint() {
      return fConstraint;
    }

    /**
     * @return Categories
     */
    public UICategory[] getCategories() {
      // Builds display names by resolving each stored category URI in the page's resource set,
      // which may load the schema resource. For a NodeDescriptor, the name is built by walking up
      // the getGeneral() parents and prefixing each name, then prefixing the schema name taken
      // from the highest node that has one. For example, node "Java" under "Language" in schema
      // "Tech" gives "Tech / Language / Java". If resolution fails or yields another object, the
      // raw URI is shown and the error is only logged. A null URI list gives an empty array.
      List cats = getConstraint().getCategoryURIs();
      UICategory[] ret = null;
      if (cats != null) {
        ret = new UICategory[cats.size()];
        for (int i = 0; i < cats.size(); i++) {
          ret[i] = new UICategory();
          String id = (String) cats.get(i);
          String name = id;
          try {
            URI uri = Utilities.createClassificationSchemaURI(id, getResourceSet());
            EObject eObject = getResourceSet().getEObject(uri, true);
            if (eObject instanceof NodeDescriptor) {
              NodeDescriptor nd = (NodeDescriptor) eObject;
              StringBuilder buffer = new StringBuilder();
              ClassificationSchema cs = nd.getClassificationSchema();
              buffer.append(nd.getName());
              while (nd.getGeneral() != null) {
                nd = nd.getGeneral();
                if (nd.getClassificationSchema() != null) {
                  cs = nd.getClassificationSchema();
                }
                buffer.insert(0, new StringBuilder().append(nd.getName()).append(" / ").toString());
              }
              buffer.insert(0, new StringBuilder().append(cs.getName()).append(" / ").toString());
              name = buffer.toString();
            }
          } catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
          }
          ret[i].setDisplayName(name);
          ret[i].setId(id);
        }
      } else {
        ret = new UICategory[0];
      }
      return ret;
    }

    /**
     * @return FileTypes
     */
    public String getFileTypes() {
      // Joins the match patterns with ", " whatever their match type, so ["xml", "xsd"] becomes
      // "xml, xsd" and an empty list becomes "".
      List<ArtifactMatch> artifactMatches = getConstraint().getArtifactMatches();
      StringBuilder ret = new StringBuilder();
      for (ArtifactMatch match : artifactMatches) {
        if (ret.length() > 0) {
          ret.append(", ");
        }
        ret.append(match.getMatchPattern());
      }
      return ret.toString();
    }

    /**
     * @return NamespaceMappings
     */
    public UINamespaceMapping[] getNamespaceMappings() {
      // Copies each EMF mapping into a new UINamespaceMapping. The counter starts at -1 and is
      // incremented before use, so the first mapping lands in slot 0. A null list gives an empty
      // array.
      List<NamespaceMapping> namespaces = getConstraint().getNamespaces();
      UINamespaceMapping[] ret = null;
      if (namespaces != null) {
        ret = new UINamespaceMapping[namespaces.size()];
        int i = -1;
        for (NamespaceMapping mapping : namespaces) {
          i++;
          ret[i] = new UINamespaceMapping();
          ret[i].setPrefix(mapping.getPrefix());
          ret[i].setURI(mapping.getURI());
        }
      } else {
        ret = new UINamespaceMapping[0];
      }

      return ret;
    }

    /**
     * @param constraint
     */
    public void setConstraint(XMLArtifactCategoryConstraint constraint) {
      fConstraint = constraint;
    }

    public boolean isEditable() {
      return fEditable;
    }

    public void setEditable(boolean editable) {
      fEditable = editable;
    }

    /**
     * Created on first access so the add form always has a non-null object to bind its prefix and
     * URI fields to.
     */
    public UINamespaceMapping getNewNamespaceMapping() {
      if (fNewNamespaceMapping == null) {
        fNewNamespaceMapping = new UINamespaceMapping();
      }
      return fNewNamespaceMapping;
    }

    /**
     * When a prefix is selected, its mapping is removed first, so the add replaces the selected
     * entry. The new mapping is then always appended. There is no check here for an existing
     * mapping with the same new prefix, and the form object keeps its values after the add.
     */
    public void doAddNewNamespaceMapping() throws Exception {
      if (getNewNamespaceMapping() == null) {
        return;
      }
      if (getSelectedNamespaceMappingPrefix() != null && !getSelectedNamespaceMappingPrefix().equals("")) {
        doDeleteNamespaceMapping(getSelectedNamespaceMappingPrefix());
      }
      NamespaceMapping mapping = EMFFactory.eINSTANCE.createNamespaceMapping();
      mapping.setPrefix(getNewNamespaceMapping().getPrefix());
      mapping.setURI(getNewNamespaceMapping().getURI());
      getConstraint().getNamespaces().add(mapping);
    }

    /**
     * Removes only the first mapping whose prefix equals the argument. The empty return value is
     * the JSF outcome, which keeps navigation on the current view.
     */
    public String doDeleteNamespaceMapping(String prefix) throws Exception {
      if (prefix == null || prefix.equals("")) {
        return "";
      }
      List<NamespaceMapping> mappings = getConstraint().getNamespaces();
      for (Iterator<NamespaceMapping> iterator = mappings.iterator(); iterator.hasNext();) {
        NamespaceMapping mapping = iterator.next();
        if (prefix.equals(mapping.getPrefix())) {
          iterator.remove();
          break;
        }
      }
      return "";
    }

    /**
     * An empty new type is ignored. A selected type is removed first, so the add acts as an edit.
     * A file-extension match is appended only if none with the same pattern exists: with "xml"
     * present, adding "xml" changes nothing, while adding "xsd" appends a FILE_EXTENSION match for
     * "xsd".
     */
    public void doAddNewFileType() throws Exception {
      if (getNewFileType() == null || getNewFileType().equals("")) {
        return;
      }
      if (getSelectedFileType() != null && !getSelectedFileType().equals("")) {
        doDeleteFileType(getSelectedFileType());
      }
      List<ArtifactMatch> matches = getConstraint().getArtifactMatches();
      boolean found = false;
      for (ArtifactMatch match : matches) {
        // The literal is cast to Object so that equals compares it with the match type as a plain
        // object.
        if (((Object) ArtifactConstraintType.FILE_EXTENSION_LITERAL).equals(match.getMatchType())
          && getNewFileType() != null && getNewFileType().equals(match.getMatchPattern())) {
          found = true;
          break;
        }
      }
      if (!found) {
        ArtifactMatch match = EMFFactory.eINSTANCE.createArtifactMatch();
        match.setMatchType(ArtifactConstraintType.FILE_EXTENSION_LITERAL);
        match.setMatchPattern(getNewFileType());
        matches.add(match);
      }
    }

    /**
     * Removes the first match whose pattern equals the extension, whatever its match type; null or
     * empty input is ignored.
     */
    public String doDeleteFileType(String extension) throws Exception {
      if (extension == null || extension.equals("")) {
        return "";
      }
      List<ArtifactMatch> matches = getConstraint().getArtifactMatches();
      for (Iterator<ArtifactMatch> iterator = matches.iterator(); iterator.hasNext();) {
        ArtifactMatch match = iterator.next();
        if (extension.equals(match.getMatchPattern())) {
          iterator.remove();
          break;
        }
      }
      return "";
    }

    /**
     * Removes the first category URI equal to the argument; null or empty input is ignored.
     */
    public String doDeleteCategory(String category) throws Exception {
      if (category == null || category.equals("")) {
        return "";
      }
      List<String> categories = getConstraint().getCategoryURIs();
      for (Iterator<String> iterator = categories.iterator(); iterator.hasNext();) {
        String uri = iterator.next();
        if (category.equals(uri)) {
          iterator.remove();
          break;
        }
      }
      return "";
    }

    /**
     * Gathers the messages that doTestConstraint queued for the sample-test component, appending
     * each message's summary and then its detail, each followed by a line break. The detail of a
     * successful test is already HTML. If the page's fXMLConstraintTestResults field is non-null,
     * an empty string is returned instead.
     */
    public String getXMLConstraintTestResults() {
      StringBuilder ret = new StringBuilder();
      if (fXMLConstraintTestResults == null) {
        Iterator<FacesMessage> messages = FacesContext.getCurrentInstance().getMessages(
          "assetTypesFragment:topForm:sampleXMLTest");
        if (messages != null) {
          while (messages.hasNext()) {
            FacesMessage message = messages.next();
            ret.append(new StringBuilder().append(message.getSummary()).append("<br/>").toString());
            ret.append(new StringBuilder().append(message.getDetail()).append("<br/>").toString());
          }
        }
      }
      return ret.toString();
    }

    public int getAssetTypeId() {
      return fAssetTypeId;
    }

    public void setAssetTypeId(int assetTypeId) {
      fAssetTypeId = assetTypeId;
    }
  }

  /**
   * One row of the search index rule table. It is built either from a saved EMF IndexingRule or
   * from an XMLArtifactRule pojo staged in the session, and its type label is localized through
   * the rule type's NLS key.
   */
  public static class UISearchIndexRule {
    private IndexingRule rule;

    private XMLArtifactRule pojoRule;

    private String name;

    private String description;

    private String type;

    private String id;

    private int typeId;

    /**
     * @param rule
     */
    public UISearchIndexRule(IndexingRule rule) {
      // Copies the display fields from the EMF rule; the rule itself is kept so getPojoRule can
      // convert it on demand.
      this.rule = rule;
      name = rule.getName(); // TODO can we just get rid of this? call rule.getName;
      description = rule.getDescription(); // TODO can we just get rid of this?
      // call rule.getDescription;
      if (rule.getType() != null)
        type = WebMessages.getString(RuleType.getRuleType(rule.getType().getValue()).getNlsKey());
      id = rule.getId();
      typeId = rule.getType().getValue();
    }

    /**
     * @param rule
     */
    public UISearchIndexRule(XMLArtifactRule rule) {
      // A staged pojo rule has no EMF counterpart here, so rule stays null and the pojo is stored
      // directly for getPojoRule to return.
      name = rule.getName(); // TODO can we just get rid of this? call rule.getName;
      description = rule.getDescription(); // TODO can we just get rid of this?
      type = WebMessages.getString(RuleType.getRuleType(rule.getTypeId()).getNlsKey());
      id = rule.getId();
      typeId = rule.getTypeId();
      pojoRule = rule;
    }

    public String getName() {
      return name;
    }

    public String getDescription() {
      return description;
    }

    public String getType() {
      return type;
    }

    public String getId() {
      return id;
    }

    public int getTypeId() {
      return typeId;
    }

    public IndexingRule getRule() {
      return rule;
    }

    /**
     * Lazily converts the EMF rule into the pojo the rule editor page works with. Extensions come
     * from each file selection's pattern. For XML rules, each element entry becomes a pojo entry
     * whose children carry the attribute names in their element field. For example, element "book"
     * with attributes ["id", "lang"] becomes entry "book" with children "id" and "lang". The
     * result is cached, so later changes to the EMF rule are not seen.
     */
    public XMLArtifactRule getPojoRule() {
      if (pojoRule == null) {
        pojoRule = new XMLArtifactRule();
        pojoRule.setId(rule.getId());
        pojoRule.setTypeId(rule.getType().getValue());
        pojoRule.setName(rule.getName());
        pojoRule.setDescription(rule.getDescription());
        List<FileSelection> fileSelections = rule.getFileSelections();
        String[] extensions = new String[fileSelections.size()];
        int i = -1;
        for (FileSelection fs : fileSelections) {
          i++;
          extensions[i] = fs.getPattern();
        }
        pojoRule.setExtensions(extensions);
        if (rule instanceof XMLArtifactIndexingRule) {
          XMLArtifactIndexingRule xmlRule = (XMLArtifactIndexingRule) rule;
          if (xmlRule.getElements() != null) {
            List<XMLElementIndexingEntry> ndxEntries = xmlRule.getElements();
            XMLArtifactRuleEntry[] pojoEntry = new XMLArtifactRuleEntry[ndxEntries.size()];
            int j = -1;
            for (XMLElementIndexingEntry entry : ndxEntries) {
              XMLArtifactRuleEntry newEntry = new XMLArtifactRuleEntry();
              newEntry.setElement(entry.getElement());
              newEntry.setIncludeAllAttributes(entry.isAllAttributes());
              List<XMLArtifactRuleEntry> attributes = new ArrayList<XMLArtifactRuleEntry>();
              List<String> entryAttrs = entry.getAttributes();
              for (String attr : entryAttrs) {
                XMLArtifactRuleEntry attributeEntry = new XMLArtifactRuleEntry();
                attributeEntry.setElement(attr);
                attributes.add(attributeEntry);
              }
              newEntry.setChildren(attributes);
              j++;
              pojoEntry[j] = newEntry;
            }
            pojoRule.setEntries(pojoEntry);
          }
        }
      }
      return pojoRule;
    }
  }

  /**
   * Row of the relationship constraint table. validAssetType is false only when a target type URI
   * is set but no such type exists, which lets the page offer removal of the constraint.
   */
  public static class UIRelationshipConstraint {
    private final RelationshipConstraint rc;

    private boolean validAssetType;

    private final String assetTypeName;

    private final String displayName;

    /**
     * Shared constructor; the display name comes from the lookup table by the constraint's
     * internal relationship name.
     */
    private UIRelationshipConstraint(RelationshipConstraint rc, AssetRelationTypesLookup lookup, String assetTypeName,
      boolean validAssetType) {
      this.rc = rc;
      this.displayName = lookup.getDisplayNameFromName(rc.getRelationship());
      this.validAssetType = validAssetType;
      this.assetTypeName = assetTypeName;
    }

    /**
     * A constraint to an existing asset type. If asset type has been deleted, want to allow user to delete this.
     */
    public UIRelationshipConstraint(RelationshipConstraint rc, AssetRelationTypesLookup lookup, AssetType type) {
      // The target type exists, so its name is shown and the row is valid.
      this(rc, lookup, type.getName(), true);
    }

    /**
     * A constraint on a deleted asset type.
     */
    public UIRelationshipConstraint(RelationshipConstraint rc, AssetRelationTypesLookup lookup) {
      // Used when there is no target type or it could not be found. An empty required type gives a
      // null name and a valid row. A set but unknown URI gives the localized "missing" message
      // with the URI filled in, and an invalid row: for "urn:x", {0} is "urn:x" and validAssetType
      // is false.
      this(rc, lookup, //
        UtilitiesCommon.isEmptyString(rc.getRequiredAssetType()) ?
          null :
          MessageFormat.format(WebMessages.getString("dialog_admin_assetType_missing"), rc.getRequiredAssetType()),
        UtilitiesCommon.isEmptyString(rc.getRequiredAssetType()));
    }

    public String getDisplayName() {
      return displayName;
    }

    public RelationshipConstraint getRelationshipConstraint() {
      return rc;
    }

    public String getAssetTypeName() {
      return assetTypeName;
    }

    public boolean isValidAssetType() {
      return validAssetType;
    }

    /**
     * True when the constraint names a target type URI, whether or not that type still exists.
     */
    public boolean isTargetTypeSet() {
      return !UtilitiesCommon.isEmptyString(rc.getRequiredAssetType());
    }
  }

  /**
   * Common base for the three edit modes. initializeGroupings splits the EMF constraint groupings
   * into separate UI lists, and the page's helper classes later write those lists back into the
   * same grouping list, which is shared by reference with the EMF configuration. Subclasses decide
   * where that list lives (type or community relationship), how permissions are checked and how
   * saving works.
   */
  public static abstract class UIAssetType {
    /**
     * Class to hold information about an asset type/community relationship.
     */
    public static class CommunityTableEntry {
      /**
       * Fixed three cells per table row; cells left null render empty in the last row of a block.
       */
      private CommunityEntry[] communityEntries = new CommunityEntry[3];

      public CommunityEntry getCommunityEntry1() {
        return communityEntries[0];
      }

      public void setCommunityEntry1(CommunityEntry ce) {
        communityEntries[0] = ce;
      }

      public CommunityEntry getCommunityEntry2() {
        return communityEntries[1];
      }

      public void setCommunityEntry2(CommunityEntry ce) {
        communityEntries[1] = ce;
      }

      public CommunityEntry getCommunityEntry3() {
        return communityEntries[2];
      }

      public void setCommunityEntry3(CommunityEntry ce) {
        communityEntries[2] = ce;
      }
    }

    /**
     * Class to hold information about an asset type/community relationship.
     */
    public static class CommunityEntry {
      /**
       * Checkbox state for the community; starts checked exactly when a relationship to that
       * community exists.
       */
      private boolean communityChecked;

      private AssetTypeCommunityRelationship communityRelationship;

      private final ResourceGroup community;

      public CommunityEntry(AssetTypeCommunityRelationship communityRelationship, ResourceGroup community) {
        this.communityRelationship = communityRelationship;
        this.community = community;
        this.communityChecked = communityRelationship != null;
      }

      public AssetTypeCommunityRelationship getCommunityRelationship() {
        return communityRelationship;
      }

      public void setCommunityRelationship(AssetTypeCommunityRelationship communityRelationship) {
        this.communityRelationship = communityRelationship;
      }

      /**
       * A relationship counts as overridden when it carries its own configuration or description,
       * or when the type is local to that community. With no relationship it is never overridden.
       */
      public boolean isCommunityOverridden() {
        if (communityRelationship == null)
          return false;
        return communityRelationship.isSetConfiguration() || communityRelationship.isSetDescription()
          || communityRelationship.isLocal();
      }

      public boolean isCommunityChecked() {
        return communityChecked;
      }

      public void setCommunityChecked(boolean checked) {
        this.communityChecked = checked;
      }

      public ResourceGroup getCommunity() {
        return community;
      }

      /**
       * Picks between two image-registry entries by override state; the hover text is given only
       * for the overridden image.
       */
      public String getCommunityImage() {
        return isCommunityOverridden() ? RAMImageRegistry.getImagePath(34) :
          RAMImageRegistry.getImagePath(33);
      }

      public String getCommunityHoverText() {
        return isCommunityOverridden() ? RAMImageRegistry.getImageHoverText(34) :
          "";
      }
    }

    /**
     * Schemas selected for category scoping; membership is tested by schema name in
     * getFilteredCategoryIndex.
     */
    private List<ClassificationSchema_sdo> filteredCategories = new ArrayList<ClassificationSchema_sdo>();

    private Collection<UILibrary> libraries;

    /**
     * Set to true by initializeGroupings as soon as a CategoryGrouping is present; the scoping
     * radio button switches it through setCategoryFilter.
     */
    private boolean categoryFilter = false;

    private List<ArtifactConstraint> artifactConstraints = new ArrayList<ArtifactConstraint>();

    private List<UIRelationshipConstraint> uiRelationshipConstraints = new ArrayList<UIRelationshipConstraint>();

    private Attribute751Grouping attributeGrouping;

    private List<XMLArtifactCategoryConstraint> fXMLArtifactCategoryConstraints =
      new ArrayList<XMLArtifactCategoryConstraint>();

    protected IRepositoryAccess access;

    /**
     * Grouping objects (one for each constraint type) which can be modified, serialized as xml, and placed within the
     * Asset Type.
     */
    private List<ConstraintGrouping> groupings;

    public UIAssetType(IRepositoryAccess access) {
      this.access = access;
    }

    /**
     * 
     * @return The ID of the type
     */
    public abstract int getTypeId();

    /**
     * 
     * @return whether the current user can update this asset type
     */
    public abstract boolean isCanUpdateConfiguration(IUser user);

    /**
     * @return whether the config override section should be shown.
     */
    public abstract boolean isShowConfigOverride();

    protected abstract void doUpdate(IUser user)
      throws EntryAlreadyExistsException, CollisionDetectedException, AssetTypeNotFoundException,
      CommunityRelationshipNotFoundException;

    public abstract boolean isCreateType();

    abstract boolean isCanUpdate(IUser user);

    public abstract String getName();

    public abstract String getVersion();

    public abstract String getURI();

    public abstract String getDescription();

    /**
     * Sets the description, used if the current asset type has overridden it
     * 
     * @param description
     */
    public abstract void setDescription(String description);

    public abstract String getPackageType();

    public abstract void setPackageType(String description);

    /**
     * Clears every derived list first, so a re-initialization after an override toggle does not
     * keep entries from the previous source. Unreadable category schemas are logged at info level
     * and skipped. Artifact, relationship and XML constraints from several groupings of one kind
     * are accumulated, while for attribute groupings the last one wins. When none exists, a
     * default attribute grouping is created but not added to the grouping list;
     * updateTypeInSession adds it later only if it is non-empty.
     */
    protected void initializeGroupings(List<ConstraintGrouping> groupings, AssetRelationTypesLookup relLookup) {
      this.groupings = groupings;

      getFilteredCategories().clear();
      artifactConstraints.clear();
      uiRelationshipConstraints.clear();
      fXMLArtifactCategoryConstraints.clear();
      attributeGrouping = null;

      for (ConstraintGrouping cg : groupings) {
        if (cg instanceof CategoryGrouping) {
          categoryFilter = true;
          List<String> schemaURIs = ((CategoryGrouping) cg).getClassificationSchemaURIs();
          for (String uri : schemaURIs) {
            try {
              addFilteredCategory(access.getClassificationSchema(uri));
            } catch (FileNotFoundException e) {
              // schema missing
              logger.info(e);
            }
          }
        } else if (cg instanceof ArtifactGrouping) {
          artifactConstraints.addAll(((ArtifactGrouping) cg).getConstraints());
        } else if (cg instanceof RelationshipGrouping) {
          for (RelationshipConstraint rc : ((RelationshipGrouping) cg).getConstraints()) {
            addRelationshipConstraint(relLookup, rc);
          }
        } else if (cg instanceof Attribute751Grouping) {
          attributeGrouping = (Attribute751Grouping) cg;
        } else if (cg instanceof XMLArtifactConstraintGrouping) {
          fXMLArtifactCategoryConstraints.addAll(((XMLArtifactConstraintGrouping) cg).getConstraints());
        }
      }

      if (attributeGrouping == null) {
        attributeGrouping = EMFFactory.eINSTANCE.createDefaultAttribute751Grouping();
      }

      AssetTypeManager.getInstance().fillInAttributesToConstraints(attributeGrouping);

    }

    /**
     * Resolves the target type through the per-wrapper cache and picks the matching
     * UIRelationshipConstraint constructor. Both an empty target and an unknown target use the
     * two-argument form, which sets the name and validity accordingly.
     */
    protected void addRelationshipConstraint(AssetRelationTypesLookup relLookup, RelationshipConstraint rc) {
      if (!UtilitiesCommon.isEmptyString(rc.getRequiredAssetType())) {
        AssetType assetType = getAssetType(rc.getRequiredAssetType(), access);
        if (assetType != null) {
          uiRelationshipConstraints.add(new UIRelationshipConstraint(rc, relLookup, assetType));
        } else {
          uiRelationshipConstraints.add(new UIRelationshipConstraint(rc, relLookup));
        }
      } else {
        uiRelationshipConstraints.add(new UIRelationshipConstraint(rc, relLookup));
      }
    }

    public List<ConstraintGrouping> getTypeGroupings() {
      return groupings;
    }

    private static final CommunityTableEntry[] EMPTYCOMMUNITIES = new CommunityTableEntry[0];

    /**
     * Cache of target type URI to AssetType. Missing types are stored as the NO_FOUND_TYPE
     * sentinel so a failed lookup is not repeated for the same URI.
     */
    private Map<String, AssetType> repTypes;

    /**
     * Returns the communities as table rows of three entries each. Empty unless a subclass provides communities.
     * 
     * @return community table rows
     */

    public CommunityTableEntry[] getCommunityTableEntries() {
      return EMPTYCOMMUNITIES;
    }

    /**
     * Shared sentinel, recognized by identity in getAssetType; it never leaves that method.
     */
    private static final AssetType NO_FOUND_TYPE = SDOFactory.eINSTANCE.createAssetType();

    /**
     * Looks the URI up in the cache first; otherwise converts it through the repository URI
     * converter and asks AssetTypeManager. AssetTypeNotFoundException is turned into the sentinel,
     * and the sentinel is reported to callers as null.
     */
    private AssetType getAssetType(String typeURI, IRepositoryAccess access) {
      if (repTypes == null) {
        repTypes = new HashMap<String, AssetType>();
      }
      AssetType t = repTypes.get(typeURI);
      if (t == null) {
        try {
          repTypes.put(typeURI, t = AssetTypeManager.getInstance().getAssetType(
            Utilities.getClassificationSchemaURIString(typeURI, access.getRAMURIConverter())));
        } catch (AssetTypeNotFoundException e) {
          repTypes.put(typeURI, t = NO_FOUND_TYPE);
        }
      }
      return t != NO_FOUND_TYPE ? t : null;
    }

    public List<ClassificationSchema_sdo> getFilteredCategories() {
      return filteredCategories;
    }

    public void addFilteredCategory(ClassificationSchema_sdo schema) {
      filteredCategories.add(schema);
    }

    /**
     * Returns the index of the schema among the filtered categories, or -1 if it is not one of them.
     * 
     * @param schema
     * @return
     */
    public int getFilteredCategoryIndex(ClassificationSchema_sdo schema) {
      // Matches by schema name, not by URI or identity, and returns the first index found or -1.
      for (int i = 0; i < filteredCategories.size(); i++) {
        if (filteredCategories.get(i).getName().equals(schema.getName())) {
          return i;
        }
      }
      return -1;
    }

    /**
     * Removes only the first schema with the same name, and does nothing when there is none.
     */
    public void removeFilteredCaterogy(ClassificationSchema_sdo schema) {
      int idx = getFilteredCategoryIndex(schema);
      if (idx >= 0) {
        getFilteredCategories().remove(idx);
      }
    }

    public boolean isCategoryFilter() {
      return categoryFilter;
    }

    public void setCategoryFilter(boolean categoryFilter) {
      this.categoryFilter = categoryFilter;
    }

    public List<ArtifactConstraint> getArtifactConstraints() {
      return artifactConstraints;
    }

    public void setArtifactConstraints(List<ArtifactConstraint> artifactConstraints) {
      this.artifactConstraints = artifactConstraints;
    }

    public List<UIRelationshipConstraint> getUIRelationshipConstraints() {
      return uiRelationshipConstraints;
    }

    /**
     * @return the fXMLArtifactCategoryConstraints
     */
    public List<XMLArtifactCategoryConstraint> getXMLArtifactCategoryConstraints() {
      return fXMLArtifactCategoryConstraints;
    }

    public abstract List<IndexingRule> getSearchIndexRules();

    private Locale locale;

    /**
     * Taken once from the request that first asks for it, then reused for the life of this
     * wrapper.
     */
    protected Locale getLocale() {
      if (locale == null) {
        locale = FacesContext.getCurrentInstance().getExternalContext().getRequestLocale();
      }
      return locale;
    }

    /**
     * @return
     */
    public Collection<UILibrary> getLibraries() {
      return libraries;
    }

    /**
     * @param library
     */
    public void setLibraries(Collection<UILibrary> library) {
      libraries = library;
    }

    /**
     * Attribute grouping as edited in the UI; the page serializes it to JSON for the client and
     * replaces it when JSON is posted back.
     */
    public Attribute751Grouping getAttributeConstraintsAsPojo() {
      return attributeGrouping;
    }

    public void setAttributeConstraintsAsPojo(Attribute751Grouping attributeGrouping) {
      this.attributeGrouping = attributeGrouping;
    }

  }

  /**
   * Edits an AssetType directly at repository level. A type id of -1 marks a type not yet saved,
   * so doUpdate adds instead of updating.
   */
  public static class UIGlobalType extends UIAssetType {
    private AssetType type;

    private List communities;

    private CommunityTableEntry[] communityEntries;

    public UIGlobalType(AssetType type, IRepositoryAccess access, AssetRelationTypesLookup relLookup) {
      super(access);
      this.type = type;
      initializeGroupings(type.getAssetTypeConfiguration().getConstraints(), relLookup);
    }

    @Override
    public String getURI() {
      return !isCreateType() ? type.getURI() : "";
    }

    /**
     * 
     * @return The ID of the type
     */
    @Override
    public int getTypeId() {
      return type.getId();
    }

    @Override
    boolean isCanUpdate(IUser user) {
      // Allowed only when the manager grants update rights to the user and the type is not a
      // system type; isCanUpdateConfiguration applies the same test.
      if (AssetTypeManager.getInstance().canUpdate(user) && !AssetTypeManager.isSystemType(type)) {
        return true;
      } else {
        return false;
      }
    }

    @Override
    public boolean isCanUpdateConfiguration(IUser user) {
      if (AssetTypeManager.getInstance().canUpdate(user) && !AssetTypeManager.isSystemType(type)) {
        return true;
      } else {
        return false;
      }
    }

    @Override
    public boolean isShowConfigOverride() {
      return false;
    }

    @Override
    public String getName() {
      return type.getName();
    }

    /**
     * Leading and trailing blanks are trimmed before storing; null is stored unchanged.
     */
    public void setName(String name) {
      if (name != null) {
        name = name.trim();
      }
      type.setName(name);
    }

    @Override
    public String getDescription() {
      return type.getDescription();
    }

    @Override
    public String getVersion() {
      return type.getVersion();
    }

    public boolean isRestricted() {
      return type.isRestricted();
    }

    @Override
    public String getPackageType() {
      return type.getAssetTypeConfiguration().getPackageType().getLiteral();
    }

    @Override
    public void setPackageType(String description) {
      // The name is looked up in the PackageType enumeration. The NONE value unsets the feature
      // rather than storing NONE, so the configuration carries no explicit package type.
      PackageType newPackageType = PackageType.get(description);
      if (newPackageType != PackageType.NONE_LITERAL) {
        type.getAssetTypeConfiguration().setPackageType(newPackageType);
      } else {
        type.getAssetTypeConfiguration().unsetPackageType();
      }
    }

    public void setRestricted(boolean restricted) {
      type.setRestricted(restricted);
    }

    @Override
    public void setDescription(String description) {
      // An empty description is stored as null rather than as an empty string.
      if (UtilitiesCommon.isEmptyString(description)) {
        type.setDescription(null);
      } else {
        type.setDescription(description);
      }
    }

    /**
     * The community list is filled as a side effect of building the table entries, so a null list
     * triggers that build first.
     */
    List getCommunities() {
      if (communities == null)
        getCommunityTableEntries();
      return communities;
    }

    @Override
    public CommunityTableEntry[] getCommunityTableEntries() {
      // Built once and then cached. Relationships are mapped by community id, and the
      // repository-wide community is skipped. Entries are sorted checked-first and then by name
      // with the session locale's collator. Checked and unchecked entries never share a row: with
      // 4 checked and 2 unchecked, the rows are [c0, c1, c2], [c3] and [u0, u1].
      if (communityEntries == null) {
        Map atcommuns = new HashMap(type.getCommunityRelationships().size());
        for (ListIterator itr = type.getCommunityRelationships().listIterator(); itr.hasNext();) {
          AssetTypeCommunityRelationship rel = (AssetTypeCommunityRelationship) itr.next();
          atcommuns.put(new Integer(rel.getCommunityId()), rel);
        }
        List communityRoots = access.getResourceGroups();
        communities = new ArrayList(communityRoots.size());
        int checkedComCnt = 0;
        for (Iterator itr = communityRoots.iterator(); itr.hasNext();) {
          ResourceGroup community = (ResourceGroup) itr.next();
          if (!com.ibm.ram.repository.security.SecurityManager.isRepositoryCommunity(community.getId())) {
            AssetTypeCommunityRelationship rel =
              (AssetTypeCommunityRelationship) atcommuns.get(new Integer(community.getId()));
            CommunityEntry ce =
              rel == null ? new CommunityEntry(null, community) : new CommunityEntry(rel, community);
            if (ce.isCommunityChecked()) {
              checkedComCnt++;
            }
            communities.add(ce);
          }
        }
        // Checked entries come first, each part ordered by community name using the session
        // locale's collation. The row split below counts positions in this sorted list.
        Collator c = Collator.getInstance(SessionHandler.getSessionHandler().getLocale());
        Collections.sort(communities, new Comparator() {
          @Override
          public int compare(Object o1, Object o2) {
            CommunityEntry entry1 = (CommunityEntry) o1;
            CommunityEntry entry2 = (CommunityEntry) o2;
            if (entry1.isCommunityChecked() != entry2.isCommunityChecked()) {
              return entry1.isCommunityChecked() ? -1 : 1;
            }
            ResourceGroup community1 = entry1.getCommunity();
            ResourceGroup community2 = entry2.getCommunity();
            return c.compare(community1.getName(), community2.getName());
          }
        });
        // Number of rows is ceil(checked / 3) + ceil(unchecked / 3), using integer division with
        // +2 for the ceiling: 4 checked and 2 unchecked give (6/3) + (4/3) = 2 + 1 = 3 rows.
        int cteSize = (checkedComCnt + 2) / 3 + (communities.size() - checkedComCnt + 2) / 3;
        communityEntries = new CommunityTableEntry[cteSize];
        int ceNtryCnt;
        int ceNdx = -1;
        for (int i = 0; i < cteSize; i++) {
          CommunityTableEntry cte = communityEntries[i] = new CommunityTableEntry();
          for (ceNtryCnt = 0; ceNtryCnt < 3; ceNtryCnt++) {
            // Reaching the first unchecked index part way through a row steps the index back one
            // and ends the row, so the unchecked block starts a fresh row. With 4 checked, row 1
            // takes index 3, then index 4 is pushed back and taken as the first cell of row 2. At
            // the first cell of a row, the index is used as is.
            if (++ceNdx == checkedComCnt) {
              if (ceNtryCnt != 0) {
                ceNdx--;
                break;
              }
            } else if (ceNdx >= communities.size())
              break;
            switch (ceNtryCnt) {
              case 0:
                cte.setCommunityEntry1((CommunityEntry) communities.get(ceNdx));
                break;
              case 1:
                cte.setCommunityEntry2((CommunityEntry) communities.get(ceNdx));
                break;
              case 2:
                cte.setCommunityEntry3((CommunityEntry) communities.get(ceNdx));
                break;
            }
          }
        }
      }
      return communityEntries;
    }

    /**
     * A new type (id -1) is added; otherwise the single type is sent through the batch update
     * call.
     */
    @Override
    protected void doUpdate(IUser user) throws EntryAlreadyExistsException, CollisionDetectedException {
      if (isCreateType()) {
        AssetTypeManager.getInstance().addAssetType(type, user);
      } else {
        AssetTypeManager.getInstance().updateAssetTypes(new AssetType[] {type}, user);
      }
    }

    /**
     * Update which community an asset type is at, if the asset type is restricted, we need to update ALL communities
     * that are checked. If it is not restricted, remove the relationships of communities that have not been
     * overridden.
     */
    public void doUpdateCommunities() {
      // For a restricted type the checkboxes are authoritative: unchecked communities lose their
      // relationship, and checked ones without a relationship get a new one linked to this type.
      // For an unrestricted type the checkboxes are ignored, and only relationships that carry no
      // override are dropped, so overridden community settings survive.
      if (type.isRestricted()) {
        for (Iterator itr = getCommunities().iterator(); itr.hasNext();) {
          CommunityEntry ce = (CommunityEntry) itr.next();
          if (!ce.isCommunityChecked()) {
            if (ce.getCommunityRelationship() != null) {
              type.getCommunityRelationships().remove(ce.getCommunityRelationship());
              ce.setCommunityRelationship(null);
            }
            continue;
          }
          if (ce.getCommunityRelationship() == null) {
            AssetTypeCommunityRelationship rel = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
            rel.setAssetTypeRelationship_assetType(type);
            rel.setCommunity(ce.getCommunity());
            ce.setCommunityRelationship(rel);
          }
        }
      } else {
        for (Iterator itr = getCommunities().iterator(); itr.hasNext();) {
          CommunityEntry ce = (CommunityEntry) itr.next();
          if (ce.getCommunityRelationship() == null || ce.isCommunityOverridden()) {
            continue;
          } else {
            type.getCommunityRelationships().remove(ce.getCommunityRelationship());
            ce.setCommunityRelationship(null);
          }
        }

      }
    }

    @Override
    public boolean isCreateType() {
      // An id of -1 is the only value treated as a type that has not been created yet.
      if (type.getId() == -1) {
        return true;
      }
      return false;
    }

    @Override
    public List<IndexingRule> getSearchIndexRules() {
      return type.getAssetTypeConfiguration().getIndexingRules();
    }

    /**
     * Gets all libraries.
     */
    @Override
    public Collection<UILibrary> getLibraries() {
      // Built lazily from the type's libraries and cached, even as an empty list when the manager
      // returns null. Every display name except the last gets ", " appended, so rendering the
      // names in sequence reads "A, B, C".
      if (super.getLibraries() == null) {
        Collection<LibraryAsset> library = AssetTypeManager.getInstance().getLibrary(type);
        List<UILibrary> uilibs = new ArrayList<UILibrary>();
        if (library != null) {
          int c = 0;
          for (LibraryAsset libraryAsset : library) {
            UILibrary uilib = new UILibrary(libraryAsset);
            if (c++ < library.size() - 1)
              uilib.setDisplayName(new StringBuilder().append(uilib.getDisplayName()).append(", ").toString());
            uilibs.add(uilib);
          }
        }

        setLibraries(uilibs);
      }
      return super.getLibraries();
    }

  }

  /**
   * Marks the two community-scoped variants; it adds nothing beyond the base class.
   */
  public static abstract class UICommunityType extends UIAssetType {

    public UICommunityType(IRepositoryAccess access) {
      super(access);
    }

  }

  /**
   * Edits a type as seen in one community through its AssetTypeCommunityRelationship.
   * configOverride decides whether the constraint groupings come from the relationship's own
   * configuration or from the type's.
   */
  public static class UICommunityTypeExistingType extends UICommunityType {
    private AssetType type;

    private AssetTypeCommunityRelationship comRel;

    private boolean newComRel;

    private boolean configOverride;

    private AssetRelationTypesLookup relLookup;

    /**
     * Wraps a relationship that already exists; it counts as overriding if either its constraints
     * or its indexing rules are overridden.
     */
    public UICommunityTypeExistingType(AssetType type, AssetTypeCommunityRelationship comRel,
      IRepositoryAccess access, AssetRelationTypesLookup relLookup) {
      super(access);
      this.type = type;
      this.comRel = comRel;
      this.newComRel = false;
      this.relLookup = relLookup;
      this.configOverride = this.comRel.isOverrideConstraints() || this.comRel.isOverrideIndexingRules();
      reinitializeGroupings();
    }

    /**
     * Creates the relationship and attaches it to the type immediately, so the type object already
     * includes it before saving. A restricted type gets a local relationship, which also starts in
     * override mode. newComRel makes doUpdate add the relationship instead of updating it.
     */
    public UICommunityTypeExistingType(AssetType type, ResourceGroup community, IRepositoryAccess access,
      AssetRelationTypesLookup relLookup) {
      super(access);
      this.type = type;
      this.comRel = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
      this.type.getCommunityRelationships().add(comRel);
      comRel.setCommunity(community);
      this.newComRel = true;
      if (type.isRestricted()) {
        comRel.setLocal(true);
      }
      this.configOverride = comRel.isLocal();
      this.relLookup = relLookup;
      reinitializeGroupings();
    }

    /**
     * Rebuilds the UI lists from whichever configuration is active; the lists are always replaced,
     * never merged.
     */
    private void reinitializeGroupings() {
      if (this.configOverride) {
        initializeGroupings(comRel.getAssetTypeConfiguration().getConstraints(), relLookup);
      } else {
        initializeGroupings(type.getAssetTypeConfiguration().getConstraints(), relLookup);
      }
    }

    @Override
    boolean isCanUpdate(IUser user) {
      // Rights are checked against the relationship's community, and system types are refused.
      if (AssetTypeManager.getInstance().canUpdate(user, comRel.getCommunity())
        && !AssetTypeManager.isSystemType(comRel)) {
        return true;
      } else {
        return false;
      }
    }

    @Override
    public boolean isCanUpdateConfiguration(IUser user) {
      // Configuration edits are allowed only while overriding; otherwise the shared type
      // configuration would be changed from a community page.
      if (configOverride && isCanUpdate(user)) {
        return true;
      } else {
        return false;
      }
    }

    @Override
    public boolean isShowConfigOverride() {
      // Local types always carry their own configuration, so the override toggle is shown only for
      // non-local relationships.
      return !comRel.isLocal();
    }

    public boolean isConfigOverridden() {
      return configOverride;
    }

    /**
     * Turning the override on replaces the relationship's constraints and indexing rules with deep
     * copies of the type's (EcoreUtil.copyAll) and copies the package type, so edits do not reach
     * the type. Turning it off unsets all three features so the type's configuration applies
     * again. Either way the UI lists are rebuilt, which discards edits not yet written into the
     * groupings. An unchanged value does nothing.
     */
    public void setConfigOverridden(boolean override) {
      if (override != this.configOverride) {
        if (override) {
          comRel.getAssetTypeConfiguration().getConstraints().clear();
          comRel.getAssetTypeConfiguration().getConstraints().addAll(
            EcoreUtil.copyAll(type.getAssetTypeConfiguration().getConstraints()));
          comRel.getAssetTypeConfiguration().getIndexingRules().clear();
          comRel.getAssetTypeConfiguration().getIndexingRules().addAll(
            EcoreUtil.copyAll(type.getAssetTypeConfiguration().getIndexingRules()));
          comRel.getAssetTypeConfiguration().setPackageType(type.getAssetTypeConfiguration().getPackageType());
        } else {
          comRel.getAssetTypeConfiguration().unsetConstraints();
          comRel.getAssetTypeConfiguration().unsetIndexingRules();
          comRel.getAssetTypeConfiguration().unsetPackageType();
        }
        this.configOverride = override;
        reinitializeGroupings();
      }
    }

    @Override
    public String getPackageType() {
      // A relationship without a configuration object reports NONE.
      AssetTypeConfiguration assetTypeConfiguration = comRel.getAssetTypeConfiguration();
      if (assetTypeConfiguration != null) {
        return assetTypeConfiguration.getPackageType().getLiteral();
      } else {
        return PackageType.NONE_LITERAL.getLiteral();
      }
    }

    @Override
    public void setPackageType(String description) {
      // Stores the looked-up value as is, NONE included; unlike UIGlobalType it never unsets the
      // feature.
      AssetTypeConfiguration assetTypeConfiguration = comRel.getAssetTypeConfiguration();
      if (assetTypeConfiguration != null) {
        assetTypeConfiguration.setPackageType(PackageType.get(description));
      }
    }

    @Override
    protected void doUpdate(IUser user)
      throws EntryAlreadyExistsException, CollisionDetectedException, AssetTypeNotFoundException,
      CommunityRelationshipNotFoundException {
      // A relationship created on this page is added under its type; an existing one is sent
      // through the batch update call.
      if (newComRel) {
        AssetTypeManager.getInstance().addAssetTypeCommunity(comRel.getAssetTypeRelationship_assetType(), comRel,
          user);
      } else {
        AssetTypeManager.getInstance().updateAssetTypeCommunities(new AssetTypeCommunityRelationship[] {comRel},
          user);
      }
    }

    @Override
    public String getDescription() {
      // Will come out as overridden if an override is present in the relationship
      // OR the asset type is local to the community.
      if (comRel.isSetDescription() || comRel.isLocal()) {
        return comRel.getDescription();
      }
      return type.getDescription();
    }

    /**
     * Sets the description. It is stored on the relationship if the type is local or already overridden, or if it is
     * not empty and differs from the type's description.
     * 
     * @param description
     */
    @Override
    public void setDescription(String description) {
      // Once the relationship is local or already overrides the description, any value is stored,
      // empty included. Otherwise only a non-empty value that differs from the type's description
      // starts an override. With a type description "Docs", submitting "Docs" or "" leaves the
      // relationship unchanged.
      if (comRel.isSetDescription() || comRel.isLocal()) {
        comRel.setDescription(description);
      } else {
        if (!UtilitiesCommon.isEmptyString(description)
          && !UtilitiesCommon.objectsEqual(type.getDescription(), description)) {
          comRel.setDescription(description);
        }
      }
    }

    @Override
    public String getName() {
      return type.getName();
    }

    @Override
    public String getVersion() {
      return type.getVersion();
    }

    @Override
    public boolean isCreateType() {
      return false;
    }

    /**
     * 
     * @return The ID of the type
     */
    @Override
    public int getTypeId() {
      return type.getId();
    }

    @Override
    public String getURI() {
      return !isCreateType() ? type.getURI() : "";
    }

    @Override
    public List<IndexingRule> getSearchIndexRules() {
      // Indexing rules are always read from the relationship's configuration, whatever the
      // override state.
      return comRel.getAssetTypeConfiguration().getIndexingRules();
    }
  }

  /**
   * A type that does not exist yet and is created inside one community. Its name is held here and
   * the relationship is local, so saving adds the type through addAssetTypeCommunity by name.
   */
  public static class UICommunityTypeNewType extends UICommunityType {
    private AssetTypeCommunityRelationship comRel;

    private String typeName;

    /**
     * Blank new type: a fresh relationship for the community, with groupings taken from its empty
     * configuration.
     */
    public UICommunityTypeNewType(String typeName, ResourceGroup community, IRepositoryAccess access,
      AssetRelationTypesLookup relLookup) {
      super(access);
      this.typeName = typeName;
      this.comRel = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
      this.comRel.setCommunity(community);
      initializeGroupings(comRel.getAssetTypeConfiguration().getConstraints(), relLookup);
    }

    /**
     * Copy from a prototype type. A restricted prototype contributes nothing. Otherwise its
     * description and deep copies of its constraints are taken. The result is always marked local.
     */
    public UICommunityTypeNewType(String typeName, AssetType prototype, ResourceGroup community,
      IRepositoryAccess access, AssetRelationTypesLookup relLookup) {
      super(access);
      this.typeName = typeName;
      this.comRel = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
      this.comRel.setCommunity(community);

      if (prototype.isRestricted()) {
        // this type is restricted to a community, just default as a local
        // type to the community we are creating the type in.
      } else {
        comRel.setDescription(prototype.getDescription());
        comRel.getAssetTypeConfiguration().getConstraints().addAll(
          EcoreUtil.copyAll(prototype.getAssetTypeConfiguration().getConstraints()));
      }

      comRel.setLocal(true);

      initializeGroupings(this.comRel.getAssetTypeConfiguration().getConstraints(), relLookup);
    }

    /**
     * Copy from an existing community relationship. The source type is read before the
     * relationship is detached, because afterwards the relationship no longer reaches it.
     * Description and constraints are filled from the source type only when the relationship has
     * none of its own and is not local, and the relationship is then made local.
     */
    public UICommunityTypeNewType(String typeName, AssetTypeCommunityRelationship comRel, IRepositoryAccess access,
      AssetRelationTypesLookup relLookup) {
      super(access);
      this.typeName = typeName;
      this.comRel = comRel;

      AssetType assetTypeFrom = comRel.getAssetTypeRelationship_assetType();
      // remove it from the old parent.
      this.comRel.setAssetTypeRelationship_assetType(null);

      if (this.comRel.isSetDescription() || this.comRel.isLocal()) {
        // keep it....
      } else {
        this.comRel.setDescription(assetTypeFrom.getDescription());
      }

      if (this.comRel.getAssetTypeConfiguration().isSetConstraints() || this.comRel.isLocal()) {
        // keep it....
      } else {
        this.comRel.getAssetTypeConfiguration().getConstraints().addAll(
          EcoreUtil.copyAll(assetTypeFrom.getAssetTypeConfiguration().getConstraints()));
      }

      this.comRel.setLocal(true);

      initializeGroupings(this.comRel.getAssetTypeConfiguration().getConstraints(), relLookup);
    }

    @Override
    boolean isCanUpdate(IUser user) {
      // Only community update rights are checked, since a new type cannot be a system type.
      return AssetTypeManager.getInstance().canUpdate(user, comRel.getCommunity());
    }

    @Override
    protected void doUpdate(IUser user) throws EntryAlreadyExistsException, CollisionDetectedException {
      AssetTypeManager.getInstance().addAssetTypeCommunity(typeName, comRel, user);
    }

    @Override
    public String getDescription() {
      return comRel.getDescription();
    }

    @Override
    public String getName() {
      return typeName;
    }

    public void setName(String name) {
      typeName = name;
    }

    @Override
    public String getPackageType() {
      AssetTypeConfiguration assetTypeConfiguration = comRel.getAssetTypeConfiguration();
      if (assetTypeConfiguration != null) {
        return assetTypeConfiguration.getPackageType().getLiteral();
      } else {
        return PackageType.NONE_LITERAL.getLiteral();
      }
    }

    @Override
    public void setPackageType(String description) {
      AssetTypeConfiguration assetTypeConfiguration = comRel.getAssetTypeConfiguration();
      if (assetTypeConfiguration != null) {
        assetTypeConfiguration.setPackageType(PackageType.get(description));
      }
    }

    @Override
    public String getVersion() {
      return "";
    }

    @Override
    public void setDescription(String description) {
      // An empty description unsets the feature instead of storing an empty string.
      if (!UtilitiesCommon.isEmptyString(description)) {
        comRel.setDescription(description);
      } else {
        comRel.unsetDescription();
      }

    }

    @Override
    public boolean isCreateType() {
      return true;
    }

    @Override
    public int getTypeId() {
      return -1;
    }

    @Override
    public String getURI() {
      return "";
    }

    @Override
    public boolean isShowConfigOverride() {
      return false;
    }

    @Override
    public boolean isCanUpdateConfiguration(IUser user) {
      // A type being created in the community is always editable by whoever reached this page.
      return true;
    }

    @Override
    public List<IndexingRule> getSearchIndexRules() {
      return comRel.getAssetTypeConfiguration().getIndexingRules();
    }
  }

  /**
   * Holds the state of the relationship constraint panel. newConstraint backs the add form and is
   * replaced after each successful add, so stored constraints are never shared with the form.
   */
  public class RelationshipFilterHelper {

    private UIData relationshipTable;

    private List relationshipList;

    private AssetRelationTypesLookup relLookup;

    private String selectedRelName;

    private AssetType noType;

    private List<SelectItem> targetTypes;

    private AssetType selectedTargetType;

    private RelationshipConstraint newConstraint = EMFFactory.eINSTANCE.createRelationshipConstraint();

    /**
     * Lazy initialize relation lookup.
     * 
     * @return
     */
    public AssetRelationTypesLookup getRelationLookup() {
      // Fetched from AssetRelationshipManager on first use and reused; the type wrappers receive
      // the same lookup when they are built.
      if (relLookup == null) {
        relLookup = AssetRelationshipManager.getInstance().getLookupTables();
      }
      return relLookup;
    }

    /**
     * Placeholder type for the "any" option in the target list. It is recognized elsewhere by
     * name, not identity.
     */
    private AssetType getNoType() {
      if (noType == null) {
        noType = SDOFactory.eINSTANCE.createAssetType();
        noType.setName(WebMessages.getString("option_any"));
      }
      return noType;
    }

    /**
     * Builds an HTML help table listing each relationship next to its counterpart. Visiting a
     * relation records both its own name and its counterpart's (the reverse if it is the preferred
     * end, otherwise the preferred one), so the pair appears once rather than in both directions.
     * The arrow icon URL is built from the request base.
     */
    public String getInfopopContent() {
      List rels = AssetRelationshipManager.getInstance().getAssetRelationshipTypes();
      Map visited = new HashMap();
      Iterator iter = rels.iterator();
      StringBuffer buffer = new StringBuffer();
      buffer.append(new StringBuilder().append("<span>").append(
        WebMessages.getString("dialog_admin_assetType_constraint_relationship_help")).append("</span>").toString());
      buffer.append("<table align=\"center\">");
      String imgsrc =
        new StringBuilder().append(RestUtils.getRequestBase(false)).append(
          "/theme/images/icons/obj16/relationship_arrow.gif").toString();

      while (iter.hasNext()) {
        AssetRelationType rel = (AssetRelationType) iter.next();
        if (visited.containsKey(rel.getName()))
          continue;
        visited.put(rel.getName(), rel.getName());
        buffer.append(new StringBuilder().append("<tr><td class=\"infopop\">").append(rel.getDisplayName()).append(
          "</td><td><img src=\"").append(imgsrc).append("\" /></td><td class=\"infopop\">").toString());
        if (rel.isPreferredEnd()) {
          visited.put(rel.getReverse().getName(), rel.getReverse().getName());
          buffer.append(new StringBuilder().append(rel.getReverse().getDisplayName()).append("</td>").toString());
        } else {
          visited.put(rel.getPreferred().getName(), rel.getPreferred().getName());
          buffer.append(new StringBuilder().append(rel.getPreferred().getDisplayName()).append("</td>").toString());
        }

        buffer.append("</tr>");
      }
      buffer.append("</table>");
      return buffer.toString();

    }

    /**
     * All asset types as select items, sorted by the inherited sortItems. The "any" placeholder is
     * inserted at index 0 after sorting so it stays first; the list is sized with one extra slot
     * for it.
     */
    public List<SelectItem> getTargetTypes() {
      if (targetTypes == null) {
        List types = AssetTypeManager.getInstance().getAssetTypes();
        targetTypes = new ArrayList<SelectItem>(types.size() + 1);
        Iterator iter = types.iterator();
        while (iter.hasNext()) {
          AssetType t = (AssetType) iter.next();
          targetTypes.add(new SelectItem(t, t.getName()));
        }
        sortItems(targetTypes);
        targetTypes.add(0, new SelectItem(getNoType(), getNoType().getName()));
      }
      return targetTypes;
    }

    /**
     * Sorts the relation types by display name with a collator for the page locale. The iterator
     * then replaces each element in place with a SelectItem of that display name, so the cached
     * list ends up holding SelectItems only. getSelectedRelationship maps the chosen display name
     * back to the internal name.
     */
    public List getRelationshipList() {
      if (relationshipList == null) {
        relationshipList = new ArrayList(getRelationLookup().getAssetRelationsCollection());
        Collections.sort(relationshipList, new Comparator() {
          Collator nlsCollator;

          {
            nlsCollator = Collator.getInstance(getLocale());
          }

          @Override
          public int compare(Object o1, Object o2) {
            AssetRelationType at1 = ((AssetRelationType) o1);
            AssetRelationType at2 = ((AssetRelationType) o2);
            return nlsCollator.compare(at1.getDisplayName(), at2.getDisplayName());
          }
        });
        for (ListIterator iter = relationshipList.listIterator(); iter.hasNext();) {
          iter.set(new SelectItem(((AssetRelationType) iter.next()).getDisplayName()));
        }
      }
      return relationshipList;
    }

    public String getSelectedRelName() {
      return selectedRelName;
    }

    public String getSelectedRelationship() {
      return getRelationLookup().getNameFromDisplayName(getSelectedRelName());
    }

    public void setSelectedRelName(String selectedRelName) {
      this.selectedRelName = selectedRelName;
    }

    public String doAddRelationship() {
      return null;
    }

    public String getNewCountType() {
      // Maps the form's count type to the label the selector uses; any value other than EXACTLY or
      // SAME_OR_LESS shows as "or more".
      if (newConstraint.getCountType() == ConstraintMatch.EXACTLY_LITERAL) {
        return "exactly";
      } else if (newConstraint.getCountType() == ConstraintMatch.SAME_OR_LESS_LITERAL) {
        return "or less";
      } else {
        return "or more";
      }
    }

    public void setNewCountType(String type) {
      // Reverse mapping: labels other than "exactly" and "or less" all select SAME_OR_MORE.
      if (type.equals("exactly")) {
        newConstraint.setCountType(ConstraintMatch.EXACTLY_LITERAL);
      } else if (type.equals("or less")) {
        newConstraint.setCountType(ConstraintMatch.SAME_OR_LESS_LITERAL);
      } else {
        newConstraint.setCountType(ConstraintMatch.SAME_OR_MORE_LITERAL);
      }
    }

    public RelationshipConstraint getNewConstraint() {
      return newConstraint;
    }

    public void setNewConstraint(RelationshipConstraint newConstraint) {
      this.newConstraint = newConstraint;
    }

    public int getNewCount() {
      return newConstraint.getCount();
    }

    public void setNewCount(int newCount) {
      newConstraint.setCount(newCount);
    }

    public UIData getRelationshipTable() {
      return relationshipTable;
    }

    public void setRelationshipTable(UIData relationshipTable) {
      this.relationshipTable = relationshipTable;
    }

    /**
     * Renders the hidden command field empty, so any value the browser submits reaches the setter
     * as a fresh command.
     */
    public String getDoRemoveRelationshipConstraint() {
      return "";
    }

    /**
     * Row index of the bound table at the moment a row is rendered; the page writes it into each
     * row's remove control.
     */
    public String getTableIndex() {
      return Integer.toString(relationshipTable.getRowIndex());
    }

    /**
     * An empty value is ignored. A row index removes that entry from the UI list, and the type is
     * re-stored in the session. The grouping itself changes only when doUpdate runs for the
     * constraints panel. A non-numeric value raises NumberFormatException.
     */
    public void setDoRemoveRelationshipConstraint(String rowIndex) {
      if (rowIndex.length() > 0) {
        int index = Integer.parseInt(rowIndex);
        removeRelationshipConstraint(index);
        persistType();
      }
    }

    private void removeRelationshipConstraint(int index) {
      getSelectedType().getUIRelationshipConstraints().remove(index);
    }

    public String getDoAddRelationshipConstraint() {
      return "";
    }

    /**
     * Rejects negative counts, and duplicates of an existing constraint with the same relationship
     * name. A duplicate is either both having no target type, or both naming the same target URI.
     * For example, with "uses" and no target already present, adding "uses" with "any" fails with
     * the first message; with "uses" to type URI X present, adding "uses" to X fails with the
     * second. Errors are attached to the relationshipFilters component.
     */
    private boolean isValid() {
      String msg = null;
      String rel = getSelectedRelationship();
      String tType = getSelectedTargetType().getName().equals(getNoType().getName()) ? null : getSelectedTargetType()
        .getName();
      if (newConstraint.getCount() >= 0) {
        for (Iterator iter = getSelectedType().getUIRelationshipConstraints().iterator(); iter.hasNext();) {
          UIRelationshipConstraint c = (UIRelationshipConstraint) iter.next();
          if (c.getRelationshipConstraint().getRelationship().equals(rel)) {
            String a = c.getRelationshipConstraint().getRequiredAssetType();
            if (a == null) {
              if (tType == null) {
                msg = MessageFormat.format(WebMessages.getString("errorMessage_rel_const_exist1"), rel);
                break;
              }
            } else if (tType != null && a.equals(getSelectedTargetType().getURI())) {
              msg = MessageFormat.format(WebMessages.getString("errorMessage_rel_const_exist2"), rel, tType);
              break;
            }
          }
        }
      } else {
        msg = WebMessages.getString("errorMessage_rel_asset_min_0");
      }
      if (msg != null) {
        FacesContext.getCurrentInstance().addMessage("assetTypesFragment:topForm:relationshipFilters",
          new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null));
        return false;
      }
      return true;
    }

    /**
     * "flip" swaps the selected relationship for its counterpart, and "add" validates and adds the
     * constraint; in every non-empty case the type is then stored in the session again.
     */
    public void setDoAddRelationshipConstraint(String val) {
      if (val.length() > 0) {
        if (val.equals("flip")) {
          flippRelationship();
        } else if (val.equals("add")) {
          if (isValid()) {
            addAddRelationshipConstraint();
            persistType();
          }
        }
        persistType();
      }
    }

    /**
     * Uses the reverse relation when there is one, otherwise the preferred one; if neither exists
     * the selection stays as it is.
     */
    public void flippRelationship() {
      AssetRelationType type = getRelationLookup().getFromDisplayName(getSelectedRelName());
      if (type.getReverse() != null) {
        type = type.getReverse();
      } else {
        type = type.getPreferred();
      }
      if (type != null) {
        setSelectedRelName(type.getDisplayName());
      }
    }

    /**
     * The relationship name is resolved from the selected display name before adding, because the
     * stored constraint uses internal names. Adding goes through the type wrapper so the target
     * type is resolved for display. A fresh constraint then resets the form, count and count type
     * included.
     */
    public void addAddRelationshipConstraint() {
      newConstraint.setRelationship(getSelectedRelationship());
      getSelectedType().addRelationshipConstraint(getRelationLookup(), newConstraint);
      newConstraint = EMFFactory.eINSTANCE.createRelationshipConstraint();

    }

    /**
     * Returns the type's relationship grouping, creating and appending an empty one when none
     * exists. So even reading isOnlyTheseRelationships can add a grouping to the type.
     */
    public RelationshipGrouping getRelationshipGrouping() {
      List<ConstraintGrouping> groupings = getSelectedType().getTypeGroupings();
      for (ConstraintGrouping g : groupings) {
        if (g instanceof RelationshipGrouping)
          return (RelationshipGrouping) g;
      }
      RelationshipGrouping grouping = EMFFactory.eINSTANCE.createRelationshipGrouping();
      groupings.add(grouping);
      return grouping;
    }

    /**
     * Writes the UI rows into the relationship grouping in table order. When there are no rows the
     * grouping is taken out of the type, so an empty grouping is not saved.
     */
    public void doUpdate() {
      RelationshipGrouping relationshipGrouping = getRelationshipGrouping();
      if (getSelectedType().getUIRelationshipConstraints().isEmpty()) {
        getSelectedType().getTypeGroupings().remove(relationshipGrouping);
      }
      List<RelationshipConstraint> constraints = relationshipGrouping.getConstraints();
      constraints.clear();
      for (UIRelationshipConstraint c : getSelectedType().getUIRelationshipConstraints()) {
        constraints.add(c.getRelationshipConstraint());
      }
    }

    public AssetType getSelectedTargetType() {
      return selectedTargetType;
    }

    /**
     * Choosing "any" clears the required type; any other choice stores the type's URI, which is
     * what duplicate checks and lookups compare against.
     */
    public void setSelectedTargetType(AssetType selectedTargetType) {
      this.selectedTargetType = selectedTargetType;
      if (getNoType().getName().equals(selectedTargetType.getName())) {
        newConstraint.setRequiredAssetType(null);
      } else {
        newConstraint.setRequiredAssetType(selectedTargetType.getURI());
      }

    }

    public boolean isOnlyTheseRelationships() {
      return getRelationshipGrouping().isOnlyThese();
    }

    public void setOnlyTheseRelationships(boolean isOnlyThese) {
      getRelationshipGrouping().setOnlyThese(isOnlyThese);
    }

  }

  /**
   * Moves the XML auto-categorization constraints edited on the page back into the type's
   * XMLArtifactConstraintGrouping.
   */
  public class XMLArtifactCategoryFilterHelper {

    /**
     * Same find-or-create pattern as the other helpers: a missing grouping is created and appended
     * to the type's list.
     */
    private XMLArtifactConstraintGrouping getXMLArtifactConstraintGrouping() {
      List<ConstraintGrouping> groupings = getSelectedType().getTypeGroupings();
      for (ConstraintGrouping g : groupings) {
        if (g instanceof XMLArtifactConstraintGrouping)
          return (XMLArtifactConstraintGrouping) g;
      }
      XMLArtifactConstraintGrouping grouping = EMFFactory.eINSTANCE.createXMLArtifactConstraintGrouping();
      groupings.add(grouping);
      return grouping;

    }

    /**
     * Any open edit is committed first, which drops the cached wrappers so they are rebuilt from
     * the type's current list. The UI list is a separate ArrayList filled in initializeGroupings,
     * so clearing the grouping's own list here does not empty it. With no constraints the grouping
     * is removed from the type altogether.
     */
    public void doUpdate() {
      if (getCurrentXMLCategoryConstaint() != null) {
        try {
          doCommitEditXMLCategoryConstaint();
        } catch (Exception e) {
          logger.warn("Commit error", e);
        }
      }
      UIXMLArtifactCategoryConstraint[] constraints = getXMLCategoryConstaints();
      XMLArtifactConstraintGrouping xmlArtifactGrouping = getXMLArtifactConstraintGrouping();
      if (constraints.length == 0) {
        getSelectedType().getTypeGroupings().remove(xmlArtifactGrouping);
      }
      List<XMLArtifactCategoryConstraint> curConstraints = xmlArtifactGrouping.getConstraints();
      curConstraints.clear();
      for (UIXMLArtifactCategoryConstraint c : constraints) {
        curConstraints.add(c.getConstraint());
      }

    }

  }

  /**
   * Applies search index rule changes staged in the session to the selected type's rule list, then
   * marks the type's assets for reindexing.
   */
  public class SearchIndexRuleFilterHelper {

    /**
     * Staged deletions come first: every rule whose id is in the delete list is removed. Then each
     * staged pojo either updates the EMF rule with the same id in place or becomes a new XML
     * indexing rule. Every rule in the list is cast to XMLArtifactIndexingRule, so only XML rules
     * are expected here. The session lists are not cleared in this method; doRevert does that
     * after saving.
     */
    public void doUpdate() {

      List<IndexingRule> ruleList = getSelectedType().getSearchIndexRules();
      boolean forceIndex = false;

      // Save rules to delete to the asset type
      List rulesToDelete = (List) getSessionScope().get(SESSION_INDEX_RULES_TO_DELETE);
      if (rulesToDelete != null) {
        forceIndex = true;
        for (Iterator iter = rulesToDelete.iterator(); iter.hasNext();) {
          String id = (String) iter.next();
          for (Iterator iterator = ruleList.iterator(); iterator.hasNext();) {
            IndexingRule rule = (IndexingRule) iterator.next();
            if (UtilitiesCommon.objectsEqual(rule.getId(), id)) {
              iterator.remove();
            }
          }
        }
      }

      // Save session rules to the asset type
      List sessionRules = (List) getSessionScope().get(SESSION_INDEX_RULES_TO_ADD);
      if (sessionRules != null) {
        forceIndex = true;
        for (int i = 0; i < sessionRules.size(); i++) {

          XMLArtifactRule rule = (XMLArtifactRule) sessionRules.get(i);
          XMLArtifactIndexingRule ruleToUpdate = null;

          // find the existing rule that we are updating.
          for (Iterator iter = ruleList.iterator(); iter.hasNext();) {
            XMLArtifactIndexingRule dbRule = (XMLArtifactIndexingRule) iter.next();
            // The pojo id is a String, so the EMF id is passed through String.valueOf before
            // comparing.
            if (rule.getId().equals(String.valueOf(dbRule.getId()))) {
              ruleToUpdate = dbRule;
              break;
            }
          }

          // Copy the values from the session rule to the emf rule
          if (ruleToUpdate != null) {
            copy(rule, ruleToUpdate);
          } else {
            XMLArtifactIndexingRule emfRule = EMFFactory.eINSTANCE.createXMLArtifactIndexingRule();
            copy(rule, emfRule);
            // TODO what entries are required for the rule, ruleType, rulesToAdd?
            ruleList.add(emfRule);
          }
        }
      }
      // Set whenever either staged list exists in the session, even an empty one. Assets are then
      // searched as the process user by type facet (and group facet in a community), and each
      // result's artifacts are marked dirty. Assets that have disappeared are skipped, and an
      // invalid query is only logged.
      if (forceIndex) {
        // Mark all assets of this type as dirty
        QueryBuilder builder =
          new QueryBuilder(com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
            "ram.repositoryprocess"));
        String typeName = getSelectedType().getName();
        if (typeName != null && typeName.length() > 0) {
          List facets = new ArrayList();
          facets.add(new FacetSelection("fType", FacetConverter.convertFacetValue(typeName)));
          if (getRAMGroup() != null) {
            facets.add(new FacetSelection("fGroup", FacetConverter.convertFacetValue(getRAMGroup().getName())));
          }
          builder.setFacetSelections(facets);
          try {
            SearchResults results = AssetManager.getInstance().searchAssets(builder);
            List<AbstractSearchAsset> resultList = results.getAssetList();
            // Mark all assets as dirty
            for (int i = 0; i < resultList.size(); i++) {
              int id = resultList.get(i).getDbId();
              try {
                IRepositoryAccess.FACTORY.getInstance().markArtifactsDirty(id);
              } catch (AssetNotFoundException e) {
              }
            }
          } catch (InvalidQueryException e) {
            logger.warn(
              new StringBuilder().append("Rules were changed, but can not reindex assets because query with type name ")
                .append(typeName).append(" is invalid").toString());
          }
        }
      }
    }

    /**
     * Overwrites id, name, description, file selections and element entries of the EMF rule from
     * the pojo. Null for either argument returns the EMF rule untouched. Attribute names are
     * copied only when the entry does not include all attributes. For example, extensions ["xml"]
     * and entry "book" with child "id" give one EXTENSION selection "xml" and one element "book"
     * with attribute "id".
     */
    private XMLArtifactIndexingRule copy(XMLArtifactRule rule, XMLArtifactIndexingRule emfRule) {
      if (rule == null || emfRule == null) {
        return emfRule;
      }
      emfRule.setId(rule.getId());
      emfRule.setName(rule.getName());
      emfRule.setDescription(rule.getDescription());

      // Copy extensions to file selections
      emfRule.getFileSelections().clear();
      if (rule.getExtensions() != null) {
        for (int i = 0; i < rule.getExtensions().length; i++) {
          FileSelection fs = EMFFactory.eINSTANCE.createFileSelection();
          fs.setType(FileSelectionType.EXTENSION_LITERAL);
          fs.setPattern(rule.getExtensions()[i]);
          emfRule.getFileSelections().add(fs);
        }
      }

      // Copy elements
      emfRule.getElements().clear();
      if (rule.getEntries() != null) {
        for (int i = 0; i < rule.getEntries().length; i++) {
          XMLElementIndexingEntry elementEntry = EMFFactory.eINSTANCE.createXMLElementIndexingEntry();
          elementEntry.setElement(rule.getEntries()[i].getElement());
          elementEntry.setAllAttributes(rule.getEntries()[i].isIncludeAllAttributes());

          if (!elementEntry.isAllAttributes()) {
            for (Iterator iter = rule.getEntries()[i].getChildren().iterator(); iter.hasNext();) {
              XMLArtifactRuleEntry entry = (XMLArtifactRuleEntry) iter.next();
              elementEntry.getAttributes().add(entry.getElement());
            }
          }
          emfRule.getElements().add(elementEntry);
        }
      }

      return emfRule;
    }

  }

  /**
   * Holds the state of the artifact constraint panel. newConstraint backs the add form and the
   * table binding supplies row indexes for removal.
   */
  public class ArtifactFilterHelper {
    private ArtifactConstraint newConstraint = EMFFactory.eINSTANCE.createArtifactConstraint();

    private UIData artifactTable;

    private boolean hasError = false;

    /**
     * A constraint that passes validateConstraint is added and the form is reset. A failure puts
     * an error on the add dialog and sets hasError, which stays set for the life of this helper.
     */
    public void addArtifactConstraint() {
      if (validateConstraint(newConstraint)) {
        getSelectedType().getArtifactConstraints().add(newConstraint);
        newConstraint = EMFFactory.eINSTANCE.createArtifactConstraint();
      } else {
        String msg = WebMessages.getString("ModifyAssetType_artifactConstraintCountOutOfRange");
        getFacesContext().addMessage("assetTypesFragment:topForm:addArtDialog",
          new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg));
        hasError = true;
      }
    }

    public boolean isError() {
      return hasError;
    }

    /**
     * Filename constraints may only require a count of 0 or 1, so "exactly 2 filename of
     * build.xml" is rejected. Every other match type accepts any count.
     */
    private boolean validateConstraint(ArtifactConstraint constraint) {
      if (constraint.getMatchType().getValue() == ArtifactConstraintType.FILENAME) {
        if (constraint.getCount() == 0 || constraint.getCount() == 1) {
          return true;
        } else {
          return false;
        }
      } else {
        return true;
      }
    }

    /**
     * Removes by UI row index.
     */
    public void removeArtifactConstraint(int index) {
      getSelectedType().getArtifactConstraints().remove(index);
    }

    /**
     * Removes the first constraint equal in count, count type, match type and type string.
     */
    public void removeArtifactConstraint(ArtifactConstraint constraint) {
      for (Iterator iter = getSelectedType().getArtifactConstraints().iterator(); iter.hasNext();) {
        ArtifactConstraint c = (ArtifactConstraint) iter.next();
        if (c.getCount() == constraint.getCount() && c.getCountType() == constraint.getCountType()
          && c.getMatchType() == constraint.getMatchType() && c.getType().equals(constraint.getType())) {
          iter.remove();
          break;
        }
      }
    }

    public int getNewCount() {
      return newConstraint.getCount();
    }

    public void setNewCount(int count) {
      newConstraint.setCount(count);
    }

    public String getNewCountType() {
      if (newConstraint.getCountType() == ConstraintMatch.EXACTLY_LITERAL) {
        return "exactly";
      } else if (newConstraint.getCountType() == ConstraintMatch.SAME_OR_LESS_LITERAL) {
        return "or less";
      } else {
        return "or more";
      }
    }

    public void setNewCountType(String type) {
      if (type.equals("exactly")) {
        newConstraint.setCountType(ConstraintMatch.EXACTLY_LITERAL);
      } else if (type.equals("or less")) {
        newConstraint.setCountType(ConstraintMatch.SAME_OR_LESS_LITERAL);
      } else {
        newConstraint.setCountType(ConstraintMatch.SAME_OR_MORE_LITERAL);
      }
    }

    /**
     * Label shown for the form's match type; a value outside the four handled types gives "".
     */
    public String getNewFormatType() {
      switch (newConstraint.getMatchType().getValue()) {
        case ArtifactConstraintType.FORMAT:
          return "format of";
        case ArtifactConstraintType.TYPE:
          return "label of";
        case ArtifactConstraintType.FILE_EXTENSION:
          return "file extension of";
        case ArtifactConstraintType.FILENAME:
          return "filename of";
      }
      return "";
    }

    /**
     * Unrecognized labels leave the current match type unchanged.
     */
    public void setNewFormatType(String type) {
      if (type.equals("format of")) {
        newConstraint.setMatchType(ArtifactConstraintType.FORMAT_LITERAL);
      } else if (type.equals("label of")) {
        newConstraint.setMatchType(ArtifactConstraintType.TYPE_LITERAL);
      } else if (type.equals("file extension of")) {
        newConstraint.setMatchType(ArtifactConstraintType.FILE_EXTENSION_LITERAL);
      } else if (type.equals("filename of")) {
        newConstraint.setMatchType(ArtifactConstraintType.FILENAME_LITERAL);
      }
    }

    public String getNewType() {
      return newConstraint.getType();
    }

    /**
     * One leading '.' is stripped for extension constraints and one leading '/' for filename
     * constraints, so ".txt" becomes "txt" and "/readme" becomes "readme". This depends on the
     * match type already being set when this setter runs.
     */
    public void setNewType(String type) {
      // trim off leading '.' to allow '.txt' as an extension
      if (newConstraint.getMatchType() == ArtifactConstraintType.FILE_EXTENSION_LITERAL && type.startsWith(".")) {
        type = type.substring(1);
      }
      if (newConstraint.getMatchType() == ArtifactConstraintType.FILENAME_LITERAL && type.startsWith("/")) {
        type = type.substring(1);
      }
      newConstraint.setType(type);
    }

    public boolean isDisplayArtifactTable() {
      if (getSelectedType().getArtifactConstraints().size() > 0) {
        return true;
      }
      return false;
    }

    /**
     * Find-or-create like the relationship helper, so calling it can append an empty artifact
     * grouping.
     */
    public ArtifactGrouping getArtifactGrouping() {
      List<ConstraintGrouping> groupings = getSelectedType().getTypeGroupings();
      for (ConstraintGrouping g : groupings) {
        if (g instanceof ArtifactGrouping)
          return (ArtifactGrouping) g;
      }
      ArtifactGrouping grouping = EMFFactory.eINSTANCE.createArtifactGrouping();
      groupings.add(grouping);
      return grouping;
    }

    /**
     * Writes the UI list into the grouping in list order, and removes the grouping from the type
     * when the list is empty.
     */
    public void doUpdate() {
      ArtifactGrouping artifactGrouping = getArtifactGrouping();
      if (getSelectedType().getArtifactConstraints().isEmpty()) {
        getSelectedType().getTypeGroupings().remove(artifactGrouping);
      }
      List<ArtifactConstraint> constraints = artifactGrouping.getConstraints();
      constraints.clear();
      for (ArtifactConstraint artCons : getSelectedType().getArtifactConstraints()) {
        constraints.add(artCons);
      }
    }

    public String getDoAddArtifactConstraint() {
      return "";
    }

    /**
     * Rejects negative counts, an empty type string (with a message chosen by the new constraint's
     * match type), and a type string already used by any existing constraint. That last check
     * ignores match type, and the message follows the existing constraint's match type. For
     * example, an existing label "doc" blocks a new file extension "doc" with the label-exists
     * message.
     */
    private boolean isValid() {
      String msg = null;
      if (newConstraint.getCount() >= 0) {
        if (newConstraint.getType().length() == 0) {
          switch (newConstraint.getMatchType().getValue()) {
            case ArtifactConstraintType.FORMAT:
              msg = WebMessages.getString("errorMessage_art_format");
              break;
            case ArtifactConstraintType.TYPE:
              msg = WebMessages.getString("errorMessage_art_label");
              break;
            case ArtifactConstraintType.FILE_EXTENSION:
              msg = WebMessages.getString("errorMessage_art_fileExt");
              break;
            case ArtifactConstraintType.FILENAME:
              msg = WebMessages.getString("errorMessage_art_fn");
              break;
          }
        } else {
          for (Iterator iter = getSelectedType().getArtifactConstraints().iterator(); iter.hasNext();) {
            ArtifactConstraint c = (ArtifactConstraint) iter.next();
            if (c.getType().equals(newConstraint.getType())) {
              switch (c.getMatchType().getValue()) {
                case ArtifactConstraintType.FORMAT:
                  msg = MessageFormat.format(WebMessages.getString("errorMessage_art_format_exists"), c.getType());
                  break;
                case ArtifactConstraintType.TYPE:
                  msg = MessageFormat.format(WebMessages.getString("errorMessage_art_label_exists"), c.getType());
                  break;
                case ArtifactConstraintType.FILE_EXTENSION:
                  msg = MessageFormat.format(WebMessages.getString("errorMessage_art_fileExt_exists"), c.getType());
                  break;
                case ArtifactConstraintType.FILENAME:
                  msg = MessageFormat.format(WebMessages.getString("errorMessage_art_fn_exists"), c.getType());
                  break;
              }
              break;
            }
          }
        }
      } else {
        msg = WebMessages.getString("errorMessage_art_min_0");
      }
      if (msg != null) {
        FacesContext.getCurrentInstance().addMessage("assetTypesFragment:topForm:artifactFilters",
          new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, null));
        return false;
      }
      return true;
    }

    /**
     * Validation runs twice: isValid checks emptiness and duplicates, then addArtifactConstraint
     * checks the filename count rule before adding.
     */
    public void setDoAddArtifactConstraint(String doAddArtifactConstraint) {
      if (doAddArtifactConstraint.length() > 0) {
        if (isValid()) {
          addArtifactConstraint();
          persistType();
        }
      }
    }

    public String getDoRemoveArtifactConstraint() {
      return "";
    }

    public String getTableIndex() {
      return Integer.toString(artifactTable.getRowIndex());
    }

    /**
     * Same removal command as for relationships: a row index removes the UI entry and re-stores
     * the type; a non-numeric value throws.
     */
    public void setDoRemoveArtifactConstraint(String rowIndex) {
      if (rowIndex.length() > 0) {
        int index = Integer.parseInt(rowIndex);
        removeArtifactConstraint(index);
        persistType();
      }
    }

    public UIData getArtifactTable() {
      return artifactTable;
    }

    public void setArtifactTable(UIData artifactTable) {
      this.artifactTable = artifactTable;
    }
  }

  /**
   * Holds the state of the category scoping panel: the available schemas laid out three per row,
   * with checkboxes bound back into each row.
   */
  public class SchemaFilterHelper {

    /**
     * One table row of up to three schemas with their checkbox states; cells past the last schema
     * stay null.
     */
    public class SchemaTableEntry {
      private boolean selected1;

      private boolean selected2;

      private boolean selected3;

      private ClassificationSchema_sdo schema1;

      private ClassificationSchema_sdo schema2;

      private ClassificationSchema_sdo schema3;

      public ClassificationSchema_sdo getSchema1() {
        return schema1;
      }

      public void setSchema1(ClassificationSchema_sdo schema) {
        this.schema1 = schema;
      }

      public boolean isSelected1() {
        return selected1;
      }

      public void setSelected1(boolean selected) {
        this.selected1 = selected;
      }

      public ClassificationSchema_sdo getSchema2() {
        return schema2;
      }

      public void setSchema2(ClassificationSchema_sdo schema2) {
        this.schema2 = schema2;
      }

      public ClassificationSchema_sdo getSchema3() {
        return schema3;
      }

      public void setSchema3(ClassificationSchema_sdo schema3) {
        this.schema3 = schema3;
      }

      public boolean isSelected2() {
        return selected2;
      }

      public void setSelected2(boolean selected2) {
        this.selected2 = selected2;
      }

      public boolean isSelected3() {
        return selected3;
      }

      public void setSelected3(boolean selected3) {
        this.selected3 = selected3;
      }
    }

    private ClassificationSchema_sdo[] repositorySchemas;

    private SchemaTableEntry[] schemaTableEntries;

    /**
     * Returns the classification schemas available for the current scope; private schemas are left out for global
     * types.
     * 
     * @return
     */
    public ClassificationSchema_sdo[] getRepositorySchemas() {
      // Cached once per page. In global scope every schema except those with PRIVATE sharing is
      // offered; in a community the schemas of that community are offered.
      if (repositorySchemas == null) {
        ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(getRAMRepositoryAccess());
        List sdoList;
        if (isGlobal()) {
          sdoList = schemaManager.getAllClassificationSchemas();
          for (Iterator itr = sdoList.iterator(); itr.hasNext();) {
            ClassificationSchema_sdo sdo = (ClassificationSchema_sdo) itr.next();
            if (sdo.getSharing() == ClassificationSchemaShare.PRIVATE_LITERAL)
              itr.remove();
          }
        } else {
          sdoList = schemaManager.getSchemaSDOs(getRAMGroup());

        }
        repositorySchemas = (ClassificationSchema_sdo[]) sdoList.toArray(new ClassificationSchema_sdo[sdoList.size()]);
      }
      return repositorySchemas;
    }

    /**
     * @return the schemas, three per table row, marked as selected if they are in the filter.
     */
    public SchemaTableEntry[] getCategoryFilters() {
      // Sorts the cached schema array in place by name using case-sensitive String order. The row
      // count is ceil(n / 3), and each cell is checked when a schema with the same name is in the
      // type's filtered categories. For example, 7 schemas give 3 rows, the last holding only
      // schema1. The table is cached until doRevert.
      if (schemaTableEntries == null) {

        ClassificationSchema_sdo[] schemas = getRepositorySchemas();
        Arrays.sort(schemas, new Comparator() {
          @Override
          public int compare(Object o1, Object o2) {
            return ((ClassificationSchema_sdo) o1).getName().compareTo(((ClassificationSchema_sdo) o2).getName());
          }
        });

        int schemaTableLength = schemas.length / 3;
        if (schemas.length % 3 > 0)
          schemaTableLength++;

        schemaTableEntries = new SchemaTableEntry[schemaTableLength];

        for (int i = 0; i < schemas.length; i++) {
          int idx = getSelectedType().getFilteredCategoryIndex(schemas[i]);
          int tableIndex = i / 3;

          switch (i % 3) {
            case 0:
              schemaTableEntries[tableIndex] = new SchemaTableEntry();
              schemaTableEntries[tableIndex].setSchema1(schemas[i]);
              schemaTableEntries[tableIndex].setSelected1(idx >= 0);
              break;
            case 1:
              schemaTableEntries[tableIndex].setSchema2(schemas[i]);
              schemaTableEntries[tableIndex].setSelected2(idx >= 0);
              break;
            case 2:
              schemaTableEntries[tableIndex].setSchema3(schemas[i]);
              schemaTableEntries[tableIndex].setSelected3(idx >= 0);
              break;
          }
        }
      }
      return schemaTableEntries;
    }

    public boolean isDisplayCategoryFilters() {
      return getSelectedType().isCategoryFilter();
    }

    /**
     * Value passed to the page script that sets the scoping radio button.
     */
    public String getCategoryFilteringMode() {
      if (getSelectedType().isCategoryFilter()) {
        return "subset";
      } else {
        return "all";
      }
    }

    /**
     * Only "subset" turns filtering on; any other value turns it off. The type is stored in the
     * session right away.
     */
    public void setCategoryFilteringMode(String mode) {
      getSelectedType().setCategoryFilter(mode.equals("subset"));
      persistType();
    }

    public void doRevert() {
      schemaTableEntries = null;
    }

    /**
     * Uses the first CategoryGrouping found. While filtering, one is created if needed, and its
     * URI list is rewritten from the checked cells. Each checked schema is also appended to the
     * filtered categories, with no check for duplicates. When filtering is off, the grouping is
     * removed and the filtered list is left as it is.
     */
    public void doUpdate() {
      List<ConstraintGrouping> groupings = getSelectedType().getTypeGroupings();
      CategoryGrouping cg = null;
      for (ConstraintGrouping g : groupings) {
        if (g instanceof CategoryGrouping) {
          cg = (CategoryGrouping) g;
          break;
        }
      }
      if (getSelectedType().isCategoryFilter()) {
        if (cg == null) {
          cg = EMFFactory.eINSTANCE.createCategoryGrouping();
          groupings.add(cg);
        }
        cg.getClassificationSchemaURIs().clear();
        for (int i = 0; i < getCategoryFilters().length; i++) {
          if (getCategoryFilters()[i].isSelected1()) {

            ClassificationSchema_sdo schema = getCategoryFilters()[i].getSchema1();
            cg.getClassificationSchemaURIs().add(schema.getURI());
            getSelectedType().addFilteredCategory(schema);
          }
          if (getCategoryFilters()[i].isSelected2()) {

            ClassificationSchema_sdo schema = getCategoryFilters()[i].getSchema2();
            cg.getClassificationSchemaURIs().add(schema.getURI());
            getSelectedType().addFilteredCategory(schema);
          }
          if (getCategoryFilters()[i].isSelected3()) {

            ClassificationSchema_sdo schema = getCategoryFilters()[i].getSchema3();
            cg.getClassificationSchemaURIs().add(schema.getURI());
            getSelectedType().addFilteredCategory(schema);
          }

        }
      } else if (cg != null) {
        groupings.remove(cg);
      }
    }

  }

  /**
   * One row of an attribute constraint table. It either wraps a custom Attribute or holds a plain
   * name and URI, and the getters fall back to those stored values when no attribute is set.
   */
  public static class TableEntry {
    Attribute attribute;

    String name;

    String uriString;

    boolean selected;

    List<String> authorizedUserIds = new ArrayList<String>();

    boolean required;

    boolean customAttribute;

    private TableEntry(Attribute attr) {
      this.attribute = attr;
      this.customAttribute = true;
    }

    private TableEntry(String name, String uri) {
      this.name = name;
      this.uriString = uri;
      this.customAttribute = false;
    }

    public Attribute getAttribute() {
      return attribute;
    }

    public void setAttribute(Attribute attr) {
      this.attribute = attr;
    }

    public boolean isSelected() {
      return selected;
    }

    public void setSelected(boolean selected) {
      this.selected = selected;
    }

    public boolean isRequired() {
      return required;
    }

    public void setRequired(boolean r) {
      required = r;
    }

    public boolean isCustomAttribute() {
      return customAttribute;
    }

    public List<String> getAuthorizedUserIds() {
      return authorizedUserIds;
    }

    /**
     * Only the first authorized user is shown, as a link to the user detail page with the id and
     * name HTML-escaped inside a localized sentence. An unknown user or a missing FacesContext
     * gives an empty string.
     */
    public String getAuthorizedUsersDisplayString() {
      String result = "";
      if (!authorizedUserIds.isEmpty()) {
        String userId = authorizedUserIds.get(0);
        IUserInformation user = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(userId);
        if (user != null) {
          StringBuffer buffer = new StringBuffer();
          FacesContext context = FacesContext.getCurrentInstance();
          if (context != null) {
            buffer.append("<a href=\"");
            buffer.append(context.getExternalContext().getRequestContextPath());
            buffer.append("/secure/userDetail.faces?uid=");
            buffer.append(escapeHtml(userId));
            buffer.append("\" target=\"_blank\">");
            buffer.append(escapeHtml(user.getName()));
            buffer.append("</a>");
          } 
          if (buffer.length() > 0) {
            result = MessageFormat.format(WebMessages.getString("ModifyAssetType_AttributeConstraint_OnlyUserCanEdit"), buffer.toString());
          }
        }
      }
      return result;
    }

    public String getDescription() {
      // Requires a wrapped attribute; entries built from a name and URI have none.
      return attribute.getDescription();
    }

    public String getName() {
      return attribute != null ? attribute.getName() : name;
    }

    public String getUriString() {
      return attribute != null ? attribute.getUriString() : uriString;
    }

    /**
     * Setter exists only so the field can be bound; the value cannot be changed.
     */
    public void setUriString(String uri) {
      // the URI is read-only
    }

  }

  /**
   * Repository access created for this page on first use and passed to every type wrapper and
   * resource set lookup.
   */
  private IRepositoryAccess uiAssetTypeRepo;

  private UIAssetType newAssetType;

  /**
   * Cached result of getTypeID; null until first resolved, then -1 for a new type.
   */
  private Integer typeID;

  /**
   * Per-request reference to the wrapper; the lasting copy lives in the session and is found by
   * getPersistedType.
   */
  private UIAssetType selectedType;

  private SchemaFilterHelper schemaFilter = new SchemaFilterHelper();

  private ArtifactFilterHelper artifactFilter = new ArtifactFilterHelper();

  private XMLArtifactCategoryFilterHelper fXMLArtifactCategoryFilter = new XMLArtifactCategoryFilterHelper();

  private SearchIndexRuleFilterHelper searchIndexRuleFilter = new SearchIndexRuleFilterHelper();

  private RelationshipFilterHelper relationshipFilter = new RelationshipFilterHelper();

  private List<RepositoryRole> rolesWithTypeRestriction;

  /**
   * Cached wrappers for the XML constraints; commands set it to null so the next access rebuilds
   * it with current indexes and editable flags.
   */
  private UIXMLArtifactCategoryConstraint[] fXMLCategoryConstaints;

  private HtmlFileupload fNewSampleXMLFile;

  private List fXMLConstraintTestResults;

  /**
   * These three hold command indexes submitted by the page; -1 means no command.
   */
  private int fSelectedConditionSetIndex = -1;

  private int fDeleteConditionSetIndex = -1;

  private int fDuplicateConditionSetIndex = -1;

  private List<SchemaWrapper> fAllCategories;

  private NodeDescriptor[] fSelectedCategory;

  private ResourceSet fResourceSet;

  /**
   * Panel ids for SCOPING, CONSTRAINTS, AUTO_CAT and INDEX_RULES; they are also the values carried
   * in the "pid" context parameter.
   */
  public static final int SCOPING = 0;

  public static final int CONSTRAINTS = 1;

  public static final int AUTO_CAT = 2;

  public static final int INDEX_RULES = 3;

  /**
   * Panel being shown; -1 until getShowConstaintPanel resolves it.
   */
  private int fShowConstaintPanel = -1;

  /**
   * Constant for the current path of the sample XML file that is saved in HTTP session that has not yet been saved to
   * the database.
   */
  private static final String SAMPLE_FILE_PATH_KEY = "SAMPLE_XML_FILE_PATH";

  /**
   * Created through the factory's createInstance on first use and reused for this page.
   */
  private IRepositoryAccess getAssetTypeRepoInstance() {
    if (uiAssetTypeRepo == null) {
      uiAssetTypeRepo = IRepositoryAccess.FACTORY.createInstance();
    }
    return uiAssetTypeRepo;
  }

  /**
   * Handles a clone request named by the "atiddup" context value. In global scope the loaded type
   * itself is reused, with id -1 and a null URI so saving adds it as new, and its name is wrapped
   * in the localized copy message. In a community, the type's relationship for that community is
   * detached into a new local type if one exists; otherwise the type acts as a prototype. A
   * non-numeric or unknown id returns null.
   */
  private UIAssetType createFromCopy() {
    String toCopyID = getRAMContext("atiddup");
    if (toCopyID != null) {
      try {
        int id = Integer.parseInt(toCopyID);
        try {
          AssetType at = AssetTypeManager.getInstance().getAssetType(id);
          // TODO: refactor this code
          ResourceGroup community = getRAMGroup();
          if (community == null) {
            at.getConfiguration();
            at.setId(-1);
            at.setName(MessageFormat.format(WebMessages.getString("submit_wiz_describe_bean_7"), at.getName()));
            at.setURI(null);

            return new UIGlobalType(at, getAssetTypeRepoInstance(), getRelationshipFilter().getRelationLookup());
          } else {
            for (Iterator itr = at.getCommunityRelationships().iterator(); itr.hasNext();) {
              AssetTypeCommunityRelationship comrel = (AssetTypeCommunityRelationship) itr.next();
              if (comrel.getCommunityId() == community.getId()) {
                comrel.getConfiguration();
                return new UICommunityTypeNewType(MessageFormat.format(WebMessages
                  .getString("submit_wiz_describe_bean_7"), at.getName()), comrel, getAssetTypeRepoInstance(),
                  getRelationshipFilter().getRelationLookup());
              }
            }
            return new UICommunityTypeNewType(MessageFormat.format(WebMessages.getString("submit_wiz_describe_bean_7"),
              at.getName()), at, community, getAssetTypeRepoInstance(), getRelationshipFilter().getRelationLookup());
          }
        } catch (AssetTypeNotFoundException e) {
        }
      } catch (NumberFormatException e) {
      }
    }
    return null;
  }

  /**
   * Clears any session entry for type -1 first, so an unsaved new type from earlier is not picked
   * up. Then a clone is tried, and failing that a blank global or community type is created to
   * match the current scope.
   */
  private UIAssetType getNewAssetType() {
    if (newAssetType == null) {
      // clear any existing new type session objects.
      clearPersistedType(-1);
      newAssetType = createFromCopy(); // check if this is a clone request.
      ResourceGroup community = getRAMGroup();
      if (newAssetType == null) {
        if (community == null) {
          newAssetType =
            new UIGlobalType(SDOFactory.eINSTANCE.createAssetType(), getAssetTypeRepoInstance(),
              getRelationshipFilter().getRelationLookup());
        } else {
          newAssetType =
            new UICommunityTypeNewType(null, community, getAssetTypeRepoInstance(), getRelationshipFilter()
              .getRelationLookup());
        }
      }
    }
    return newAssetType;
  }

  /**
   * Taken from the "atid" context value, where a malformed value gives -1. Without it, an "fType"
   * facet value is mapped to a type name through the facet mappings and looked up among the global
   * or community types. If several types match, the last one wins, and none gives -1, meaning a
   * new type. The result is cached.
   */
  public int getTypeID() {
    // cache the initialization.
    if (typeID == null) {
      int id = -1;
      String contextID = getRAMContext("atid");
      if (contextID != null) {
        try {
          id = Integer.parseInt(contextID);
        } catch (NumberFormatException npe) {
          // do nothing.
        }
      } else {
        // Check for a facet selection.
        String facetItemName = getRAMContext("fType");
        if (facetItemName != null) {
          // TODO: refactor this type mapping out of here
          IFacetMappingsSet mappingsSet = AssetManager.getInstance().getFacetMappingsSet();
          FacetMappings mappings = null;
          if (mappingsSet != null) {
            mappings = mappingsSet.getMappings();
          }
          String assetTypeName = mappings != null ? mappings.getMapping("fType", facetItemName) : null;
          ResourceGroup community = getRAMGroup();
          boolean global = community == null;
          List l = global ? AssetTypeManager.getInstance().getAssetTypes() : AssetTypeManager.getInstance()
            .getAssetTypes(community);
          for (Iterator itr = l.iterator(); itr.hasNext();) {
            AssetType type = (AssetType) itr.next();
            if (type.getName().equals(assetTypeName)) {
              id = type.getId();
            }
          }

        }
      }

      typeID = new Integer(id);
      return id;
    } else {
      return typeID.intValue();
    }
  }

  public boolean isGlobal() {
    if (getRAMGroup() == null) {
      return true;
    }
    return false;
  }

  /**
   * The session copy is used first, so edits made in earlier requests are kept. Otherwise a
   * negative id builds a new type, and an existing id is wrapped for the current scope. In a
   * community, an existing relationship is wrapped if there is one, and a new one is attached
   * otherwise. An unknown id raises a localized RAMmessageException. A freshly built wrapper is
   * stored in the session straight away.
   */
  public UIAssetType getSelectedType() {
    if (selectedType == null) {
      selectedType = getPersistedType();
      if (selectedType == null) {
        int id = getTypeID();
        // If the ID is negative, create a new Asset Type
        if (id < 0) {
          selectedType = getNewAssetType();
        } else {
          try {
            AssetType at = AssetTypeManager.getInstance().getAssetType(id);
            ResourceGroup community = getRAMGroup();
            // if dealing with a community, need to switch if it is there and if it is restricted, that is, if it not
            // restricted then create the community entry on persist.
            if (community != null) {
              boolean found = false;
              for (Iterator itr = at.getCommunityRelationships().iterator(); itr.hasNext();) {
                AssetTypeCommunityRelationship comrel = (AssetTypeCommunityRelationship) itr.next();
                if (community.getId() == comrel.getCommunityId()) {
                  found = true;
                  // current community is in list, need to show this object.
                  selectedType =
                    new UICommunityTypeExistingType(at, comrel, getAssetTypeRepoInstance(), getRelationshipFilter()
                      .getRelationLookup());
                  break;
                }
              }
              if (!found) {
                selectedType =
                  new UICommunityTypeExistingType(at, community, getAssetTypeRepoInstance(), getRelationshipFilter()
                    .getRelationLookup());
              }
            } else {
              selectedType =
                new UIGlobalType(at, getAssetTypeRepoInstance(), getRelationshipFilter().getRelationLookup());
            }
          } catch (AssetTypeNotFoundException e) {
            throw new RAMmessageException(MessageFormat.format(WebMessages.getString("ModifyAssetType.invalidtype"),
              new Object[] {new Integer(id)}));
          }
        }
        persistType();
      }
    }
    return selectedType;
  }

  public void setSelectedType(UIAssetType selectedType) {
    this.selectedType = selectedType;
  }

  /**
   * A selected node contributes its URI, which is the schema URI with the node's fragment
   * appended. An unselected node with a selected descendant is searched recursively. Results go
   * into the constraint being edited, so one must be open in the session.
   */
  private void addSubCategory(URI schemaURI, WebSubCategoryWithDescriptor webSubCategory) {
    if (webSubCategory.isSet()) {
      NodeDescriptor nd = webSubCategory.getInternalNodeDescriptor();
      String id = nd.eResource().getURIFragment(nd);

      String categoryUri = schemaURI.appendFragment(id).toString();
      getCurrentXMLCategoryConstaint().getConstraint().getCategoryURIs().add(categoryUri);
    } else if (webSubCategory.isChildSet()) {
      WebSubCategoryWithDescriptor[] subCats = webSubCategory.getSubCategories();
      for (WebSubCategoryWithDescriptor subCat : subCats) {
        addSubCategory(schemaURI, subCat);
      }
    }

  }

  /**
   * Walks every schema wrapper of the picker, every category and every subcategory, adding the
   * URIs of selected nodes to the constraint being edited. URIs already present are not checked
   * for, so picking a category twice adds it twice.
   */
  public void doAddCategoryCondition() throws Exception {
    List selectedSchemas = getAllCategories();
    List nodes = new ArrayList();
    for (Iterator schemaIt = selectedSchemas.iterator(); schemaIt.hasNext();) {
      SchemaWrapper sw = (SchemaWrapper) schemaIt.next();
      Category[] cats = sw.getSchema().getCategories();
      URI schemaURI = URI.createURI(sw.getSchema().getURI());
      for (int i = 0; i < cats.length; i++) {
        SubCategory[] subCats = cats[i].getSubCategories();
        for (int sci = 0; sci < subCats.length; sci++) {
          addSubCategory(schemaURI, (WebSubCategoryWithDescriptor) subCats[sci]);
        }
      }
    }// end for selected schemas

    if (nodes == null || nodes.size() <= 0)
      return;

    for (int i = 0; i < nodes.size(); i++) {
      NodeDescriptor nd = (NodeDescriptor) nodes.get(i);
      ClassificationSchema cs = nd.getClassificationSchema();
      String id = nd.eResource().getURIFragment(nd);
      String categoryUri = cs.eResource().getURI().appendFragment(id).toString();

      getCurrentXMLCategoryConstaint().getConstraint().getCategoryURIs().add(categoryUri);
    }
  }

  /**
   * When no index was bound, falls back to the "selectedConditionSetIndex" request parameter; a
   * value that fails to parse keeps -1.
   */
  public int getSelectedConditionSetIndex() {
    if (fSelectedConditionSetIndex == -1 && getRequestParam().get("selectedConditionSetIndex") != null) {
      try {
        fSelectedConditionSetIndex = Integer.parseInt((String) getRequestParam().get("selectedConditionSetIndex"));
      } catch (Exception e) {
        // Do nothing and use the default value -1
      }
    }
    return fSelectedConditionSetIndex;
  }

  public void setSelectedConditionSetIndex(int selectedConditionSetIndex) throws Exception {
    fSelectedConditionSetIndex = selectedConditionSetIndex;
  }

  public int getDeleteConditionSetIndex() {
    return fDeleteConditionSetIndex;
  }

  /**
   * Command setter: a non-negative index deletes that constraint, and the field goes back to -1 so
   * the command does not repeat.
   */
  public void setDeleteConditionSetIndex(int deleteConditionSetIndex) throws Exception {
    fDeleteConditionSetIndex = deleteConditionSetIndex;
    if (fDeleteConditionSetIndex >= 0) {
      doDeleteXMLCategoryConstaint();
    }
    fDeleteConditionSetIndex = -1;
  }

  public int getDuplicateConditionSetIndex() {
    return fDuplicateConditionSetIndex;
  }

  /**
   * Command setter: a non-negative index duplicates that constraint, then the field goes back to
   * -1.
   */
  public void setDuplicateConditionSetIndex(int duplicateConditionSetIndex) throws Exception {
    fDuplicateConditionSetIndex = duplicateConditionSetIndex;
    if (fDuplicateConditionSetIndex >= 0) {
      doDuplicateXMLCategoryConstaint();
    }
    fDuplicateConditionSetIndex = -1;
  }

  /**
   * Drops a session entry that belongs to a different type. For example, a constraint opened while
   * editing type 3 is discarded when type 5 is loaded, and null is returned.
   */
  public UIXMLArtifactCategoryConstraint getCurrentXMLCategoryConstaint() {
    Map scope = FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
    UIXMLArtifactCategoryConstraint curConstaint =
      (UIXMLArtifactCategoryConstraint) scope.get(CUR_XML_CONSTRAINT_KEY);
    if (curConstaint != null && getTypeID() != curConstaint.getAssetTypeId()) {
      scope.remove(CUR_XML_CONSTRAINT_KEY);
      curConstaint = null;
    }
    return curConstaint;
  }

  /**
   * Converts every available schema into a picker model, using the factory's shared repository
   * instance rather than the page's own. Schemas that cannot be loaded or that collide are skipped
   * silently. The list is cached for this page.
   */
  public List getAllCategories() {

    if (fAllCategories == null) {
      fAllCategories = new ArrayList();
      IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
      ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(ram);
      // get existed categories
      ClassificationSchema_sdo[] classificationSchemas = getSchemaFilter().getRepositorySchemas();
      // build all categories for schemas
      WebCategoryConverter converter = new WebCategoryConverter(new HashMap());
      for (int i = 0; i < classificationSchemas.length; i++) {
        try {
          ClassificationSchema_sdo cat = classificationSchemas[i];
          ClassificationSchema schema = schemaManager.getSchema(cat);
          SchemaWrapper sw = new SchemaWrapper();
          sw.setInternalSchema(converter.getSchema(schema, cat.getURI(), null, true));
          fAllCategories.add(sw);
        } catch (FileNotFoundException fnf) {

        } catch (CollisionDetectedException fnf) {

        }
      }
    }
    return fAllCategories;
  }

  public NodeDescriptor[] getSelectedCategory() {
    return fSelectedCategory;
  }

  public void setSelectedCategory(NodeDescriptor[] selectedCategory) {
    fSelectedCategory = selectedCategory;
  }

  /**
   * One wrapper per constraint, indexed by its position in the type's list. A wrapper is editable
   * when its constraint is the very object held by the session's current wrapper. A wrapper that
   * fails to build leaves its slot null.
   */
  public UIXMLArtifactCategoryConstraint[] getXMLCategoryConstaints() {
    if (fXMLCategoryConstaints == null) {
      List constaints = getSelectedType().getXMLArtifactCategoryConstraints();
      fXMLCategoryConstaints = new UIXMLArtifactCategoryConstraint[constaints.size()];
      UIXMLArtifactCategoryConstraint curConstrint =
        (UIXMLArtifactCategoryConstraint) getSessionScope().get(CUR_XML_CONSTRAINT_KEY);
      for (int i = 0; i < constaints.size(); i++) {
        try {
          UIXMLArtifactCategoryConstraint newConstaint =
            new UIXMLArtifactCategoryConstraint((XMLArtifactCategoryConstraint) constaints.get(i), getTypeID(), i);
          newConstaint.setEditable(curConstrint != null && curConstrint.getConstraint() == constaints.get(i));
          this.fXMLCategoryConstaints[i] = newConstaint;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return fXMLCategoryConstaints;
  }

  public HtmlFileupload getNewSampleXMLFile() {
    return fNewSampleXMLFile;
  }

  /**
   * @return int
   */
  public int getShowConstaintPanel() {
    // Read once from the "pid" context value; a missing or unparseable value selects SCOPING. The
    // number is not range-checked.
    if (fShowConstaintPanel == -1) {
      if (getRAMContext("pid") != null) {
        try {
          fShowConstaintPanel = Integer.parseInt(getRAMContext("pid"));
        } catch (Exception e) {
          fShowConstaintPanel = SCOPING;
        }
      } else {
        fShowConstaintPanel = SCOPING;
      }
    }
    return fShowConstaintPanel;
  }

  /**
   * @param showConstaintPanel
   */
  public void setShowConstaintPanel(int showConstaintPanel) {
    fShowConstaintPanel = showConstaintPanel;
  }

  /**
   * Each doShow method flushes the current panel's edits into the type before switching, because
   * updateTypeInSession only syncs the panel being shown. The new panel id is also put in request
   * scope so the rendered page sees it.
   */
  public String doShowScoping() {
    updateTypeInSession();
    fShowConstaintPanel = ModifyAssetType.SCOPING;
    getRequestScope().put("pid", ModifyAssetType.SCOPING);
    return "";
  }

  public String doShowConstaints() {
    updateTypeInSession();
    fShowConstaintPanel = ModifyAssetType.CONSTRAINTS;
    getRequestScope().put("pid", ModifyAssetType.CONSTRAINTS);
    return "";
  }

  public String doShowAutoCat() {
    updateTypeInSession();
    fShowConstaintPanel = ModifyAssetType.AUTO_CAT;
    getRequestScope().put("pid", ModifyAssetType.AUTO_CAT);
    return "";
  }

  public String doShowIndexRules() {
    updateTypeInSession();
    fShowConstaintPanel = ModifyAssetType.INDEX_RULES;
    getRequestScope().put("pid", ModifyAssetType.INDEX_RULES);
    return "";
  }

  public void setNewSampleXMLFile(HtmlFileupload fileupload) {
    fNewSampleXMLFile = fileupload;
  }

  /**
   * @return String
   */
  public String doEditXMLCategoryConstaint() throws Exception {
    // Needs a valid selected index. The chosen wrapper is stored in the session as the one being
    // edited, and only it is marked editable.
    int index = getSelectedConditionSetIndex();
    getSessionScope().put(CUR_XML_CONSTRAINT_KEY, getXMLCategoryConstaints()[index]);
    for (int i = 0; i < getXMLCategoryConstaints().length; i++) {
      getXMLCategoryConstaints()[i].setEditable(i == index);
    }
    return "";
  }

  /**
   * Ends any edit in progress, then removes the constraint by identity from the type's list. The
   * cache is dropped so indexes are renumbered on the next render.
   */
  public void doDeleteXMLCategoryConstaint() throws Exception {
    int index = getDeleteConditionSetIndex();
    getSessionScope().remove(CUR_XML_CONSTRAINT_KEY);
    UIXMLArtifactCategoryConstraint toBeRemoved = getXMLCategoryConstaints()[index];
    getSelectedType().getXMLArtifactCategoryConstraints().remove(toBeRemoved.getConstraint());
    fXMLCategoryConstaints = null;
  }

  /**
   * Edits were already written into the EMF constraint, so committing only ends edit mode and
   * drops the cache.
   */
  public void doCommitEditXMLCategoryConstaint() throws Exception {
    fXMLCategoryConstaints = null;
    getSessionScope().remove(CUR_XML_CONSTRAINT_KEY);
  }

  /**
   * Appends a new empty constraint, then copies into it the XPath, the match pattern, fresh copies
   * of every artifact match and namespace mapping, and the category URI strings. The source is
   * looked up before the cache is reset, so the index still refers to the list as rendered. The
   * copy becomes the constraint being edited.
   */
  public void doDuplicateXMLCategoryConstaint() throws Exception {
    XMLArtifactCategoryConstraint constraint = EMFFactory.eINSTANCE.createXMLArtifactCategoryConstraint();
    this.getSelectedType().getXMLArtifactCategoryConstraints().add(constraint);
    UIXMLArtifactCategoryConstraint newConstaint =
      new UIXMLArtifactCategoryConstraint(constraint, getTypeID(), 0);
    newConstaint.setEditable(true);

    int index = getDuplicateConditionSetIndex();
    UIXMLArtifactCategoryConstraint toBeDuped = getXMLCategoryConstaints()[index];
    newConstaint.getConstraint().setXpath(toBeDuped.getConstraint().getXpath());
    newConstaint.getConstraint().setXMatchPattern(toBeDuped.getConstraint().getXMatchPattern());

    List matches = toBeDuped.getConstraint().getArtifactMatches();
    for (int i = 0; i < matches.size(); i++) {
      ArtifactMatch matchToBeDuped = (ArtifactMatch) matches.get(i);
      ArtifactMatch match = EMFFactory.eINSTANCE.createArtifactMatch();
      match.setMatchType(matchToBeDuped.getMatchType());
      match.setMatchPattern(matchToBeDuped.getMatchPattern());
      newConstaint.getConstraint().getArtifactMatches().add(match);
    }

    List namespaces = toBeDuped.getConstraint().getNamespaces();
    for (int i = 0; i < namespaces.size(); i++) {
      NamespaceMapping namepscaeToBeDuped = (NamespaceMapping) namespaces.get(i);
      NamespaceMapping namespace = EMFFactory.eINSTANCE.createNamespaceMapping();
      namespace.setPrefix(namepscaeToBeDuped.getPrefix());
      namespace.setURI(namepscaeToBeDuped.getURI());
      newConstaint.getConstraint().getNamespaces().add(namespace);
    }

    newConstaint.getConstraint().getCategoryURIs().addAll(toBeDuped.getConstraint().getCategoryURIs());

    getSessionScope().put(CUR_XML_CONSTRAINT_KEY, newConstaint);
    fXMLCategoryConstaints = null;
  }

  /**
   * Appends an empty constraint and opens it for editing right away; the cache is dropped so it
   * shows up as a row.
   */
  public void doAddXMLCategoryConstaint() throws Exception {

    XMLArtifactCategoryConstraint constraint = EMFFactory.eINSTANCE.createXMLArtifactCategoryConstraint();
    this.getSelectedType().getXMLArtifactCategoryConstraints().add(constraint);
    UIXMLArtifactCategoryConstraint newConstaint =
      new UIXMLArtifactCategoryConstraint(constraint, getTypeID(), 0);
    newConstaint.setEditable(true);
    getSessionScope().put(CUR_XML_CONSTRAINT_KEY, newConstaint);
    fXMLCategoryConstaints = null;
  }

  /**
   * Emits a script block calling the page's setCategoryRadio and setCategoryRadioDisabled
   * functions. The mode is always "subset" or "all", and the disabled flag is the negation of the
   * user's configuration rights.
   */
  public String getCategoryJavaScript() {
    StringBuffer sb = new StringBuffer();
    sb.append("<script type=\"text/javascript\">");
    sb.append("setCategoryRadio('");
    sb.append(getSchemaFilter().getCategoryFilteringMode());
    sb.append("');");
    sb.append("setCategoryRadioDisabled(");
    sb.append(!getSelectedType().isCanUpdateConfiguration(getRAMUser()));
    sb.append(");");
    sb.append("</script>");
    return sb.toString();
  }

  public boolean isCanUpdateConfiguration() {
    // The selected type wrapper decides; global and community variants apply different permission
    // rules.
    return getSelectedType().isCanUpdateConfiguration(getRAMUser());
  }

  /**
   * Persist the current Asset type in the session.
   */
  private void persistType() {
    // The key uses the wrapper's own type id, so a new type is stored under -1, the same id
    // getTypeID gives when nothing is selected.
    UIAssetType t = getSelectedType();
    if (getRAMGroup() == null) {
      getSessionScope().put(ASSETTYPE_SESSION_KEY + t.getTypeId(), t);
    } else {
      getSessionScope().put(ASSETTYPE_SESSION_KEY + t.getTypeId() + '/' + getRAMGroup().getId(), t);

    }
  }

  /**
   * Looks the wrapper up by the page's resolved type id and community; the cast assumes only
   * UIAssetType values are stored under these keys.
   */
  private UIAssetType getPersistedType() {
    Object persisted;
    if (getRAMGroup() == null) {
      persisted = getSessionScope().get(ASSETTYPE_SESSION_KEY + getTypeID());
    } else {
      persisted = getSessionScope().get(ASSETTYPE_SESSION_KEY + getTypeID() + '/' + getRAMGroup().getId());
    }
    return (UIAssetType) persisted;
  }

  private void clearPersistedType() {
    clearPersistedType(getTypeID());
  }

  /**
   * Removes the session entry for an explicit id; getNewAssetType passes -1 to discard an unsaved
   * new type.
   */
  private void clearPersistedType(int typeID) {
    if (getRAMGroup() == null) {
      getSessionScope().remove(ASSETTYPE_SESSION_KEY + typeID);
    } else {
      getSessionScope().remove(ASSETTYPE_SESSION_KEY + typeID + '/' + getRAMGroup().getId());
    }
  }

  /**
   * Deletes the sample file, drops staged index rules, the session type and the open XML
   * constraint, and clears the page caches, so the next access reloads the type from the
   * repository. Returns the "types" outcome.
   */
  public String doRevert() {
    deleteSample();
    doRevertIndexRules();
    clearPersistedType();
    getSessionScope().remove(CUR_XML_CONSTRAINT_KEY);
    this.fXMLCategoryConstaints = null;
    selectedType = null;
    this.schemaFilter.doRevert();
    return "types";
  }

  /**
   * @return whether there are any edits to the selected type
   */
  public boolean isNeedToUpdate() {
    // Any session copy counts as pending edits. Because getSelectedType stores the wrapper as soon
    // as it is built, this is true once the type has been shown.
    if (getPersistedType() != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Called when the save button is pushed.
   * 
   * @return
   */
  public String doUpdate() {
    // Check for empty name
    if (UtilitiesCommon.isEmptyStringTrimmed(getSelectedType().getName())) {
      getFacesContext().addMessage("assetTypesFragment:topForm:typeNameEditable",
        new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("common_required_field"), null));
      return null;
    }
    UIAssetType uiat = getSelectedType();
    persistType();
    updateTypeInSession();
    boolean doRevert = true;
    boolean updated = false;
    try {
      try {
        uiat.doUpdate(getRAMUser());
        updated = true;
      } catch (CollisionDetectedException e) {
        FacesContext.getCurrentInstance().addMessage(
          null,
          new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(WebMessages
            .getString("errorMessage_asset_type_collides"), uiat.getName()), null));
      } catch (EntryAlreadyExistsException e) {
        doRevert = false;
        FacesContext.getCurrentInstance().addMessage(
          null,
          new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(WebMessages
            .getString("errorMessage_asset_type_exists"), uiat.getName()), null));
      } catch (AssetTypeNotFoundException e) {
        FacesContext.getCurrentInstance().addMessage(
          null,
          new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(WebMessages
            .getString("errorMessage_asset_type_not_found"), uiat.getName()), null));
      } catch (CommunityRelationshipNotFoundException e) {
        FacesContext.getCurrentInstance().addMessage(
          null,
          new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(WebMessages
            .getString("errorMessage_asset_type_community_not_found"), getRAMGroup().getName(), uiat.getName()), null));
      } catch (IllegalArgumentException e) {
        doRevert = false;
        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), null));
      }
    } finally {
      if (doRevert) {
        doRevert();
      } else {
        deleteSample();
      }
    }
    // If no exceptions were thrown, go back to the
    // asset type list
    if (updated) {
      return "types";
    } else {
      // There was an error saving the asset type, stay on the page
      return null;
    }

  }

  /**
   * Syncs only the panel being shown. Scoping writes category groupings and, for global types,
   * community relationships. Constraints writes artifact, relationship and attribute groupings.
   * The two remaining panels write XML categorization constraints and search index rules
   * respectively.
   */
  private void updateTypeInSession() {
    if (getShowConstaintPanel() == SCOPING) {
      this.schemaFilter.doUpdate();
      if (getSelectedType() instanceof UIGlobalType) {
        ((UIGlobalType) getSelectedType()).doUpdateCommunities();
      }
    } else if (getShowConstaintPanel() == CONSTRAINTS) {
      this.artifactFilter.doUpdate();
      this.relationshipFilter.doUpdate();
      // The first Attribute751Grouping in the list is replaced by the UI grouping, or removed when
      // that grouping is empty. When none existed, a non-empty UI grouping is appended.
      Attribute751Grouping attributeGrouping = getSelectedType().getAttributeConstraintsAsPojo();
      boolean foundAttr = false;
      for (ListIterator<ConstraintGrouping> cgItr = getSelectedType().getTypeGroupings().listIterator(); cgItr
        .hasNext();) {
        ConstraintGrouping cg = cgItr.next();
        if (!foundAttr && cg instanceof Attribute751Grouping) {
          foundAttr = true;
          if (attributeGrouping.isEmpty()) {
            cgItr.remove();
          } else {
            cgItr.set(attributeGrouping);
          }
          break;
        }
      }
      if (!foundAttr && !attributeGrouping.isEmpty()) {
        getSelectedType().getTypeGroupings().add(attributeGrouping);
      }
    } else if (getShowConstaintPanel() == AUTO_CAT) {
      this.fXMLArtifactCategoryFilter.doUpdate();
    } else if (getShowConstaintPanel() == INDEX_RULES) {
      this.searchIndexRuleFilter.doUpdate();
    }
  }

  public SchemaFilterHelper getSchemaFilter() {
    return schemaFilter;
  }

  /**
   * Taken once from the page's repository access; getCategories resolves category URIs through it.
   */
  private ResourceSet getResourceSet() {
    if (fResourceSet == null) {
      IRepositoryAccess access = getAssetTypeRepoInstance();
      fResourceSet = access.getResourceSet();
    }
    return fResourceSet;
  }

  public ArtifactFilterHelper getArtifactFilter() {
    return artifactFilter;
  }

  public RelationshipFilterHelper getRelationshipFilter() {
    return relationshipFilter;
  }

  @Override
  public int getRowsPerPage() {
    // Fixed page size used by the inherited paging support.
    return 5;
  }

  @Override
  public String checkRender() {
    // Access checks run only for requests under the /admin/ servlet path, with global or community
    // view rights asserted before the inherited check. Other paths return null without those
    // calls.
    HttpServletRequest request = (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
    String servlet = request.getServletPath();
    if (servlet.startsWith("/admin/")) {
      ResourceGroup community = getRAMGroup();
      if (community == null) {
        AssetTypeManager.getInstance().assertView(getRAMUser());
      } else {
        AssetTypeManager.getInstance().assertView(getRAMUser(), community);
      }
      return super.checkRender();
    }
    return null;
  }

  public int getCommunityId() {
    // -1 stands for global scope.
    ResourceGroup community = getRAMGroup();
    if (community == null) {
      return -1;
    } else {
      return community.getId();
    }
  }
  
  public boolean isCanUpdate() {
    // False when no type could be resolved; otherwise the selected wrapper's permission rule
    // applies.
    UIAssetType uiat = getSelectedType();
    if (uiat == null) {
      return false;
    }
    return uiat.isCanUpdate(getRAMUser());
  }

  /**
   * Needs the saved type's URI. If the type cannot be loaded, as for a new type with id -1, the
   * empty list is returned, and it stays cached because it was assigned first. Otherwise the
   * result is the roles of the current scope whose test is an AssetTypeTest for that URI.
   */
  public List<RepositoryRole> getRolesWithTypeRestriction() {
    if (rolesWithTypeRestriction == null) {
      rolesWithTypeRestriction = new ArrayList<RepositoryRole>();
      String uri;
      try {
        uri = AssetTypeManager.getInstance().getAssetType(getSelectedType().getTypeId()).getURI();
      } catch (AssetTypeNotFoundException e) {
        return rolesWithTypeRestriction;
      }
      for (RepositoryRole role : com.ibm.ram.repository.security.SecurityManager.getManager().getRoles(getRAMGroup())) {
        if (role.getRoleTest() instanceof AssetTypeTest) {
          if (uri.equals(((AssetTypeTest) role.getRoleTest()).getTypeURI())) {
            rolesWithTypeRestriction.add(role);
          }
        }
      }
    }
    return rolesWithTypeRestriction;
  }

  /**
   * Save the uploaded file to be used to debug search index rules. After the rule has taken effect, call
   * deleteSample() to remove the sample from the filesystem.
   * 
   * @return
   * @throws Exception
   */
  public String doUploadSampleXMLDocument() throws Exception {
    // Accepts an upload of at most 2097152 bytes (2 * 1024 * 1024, the "2" in the error message).
    // An accepted file replaces any earlier sample, its path goes into the session, and the open
    // constraint's cached file is reset so getSampleFile rereads the path. An oversized upload is
    // deleted and reported. No upload component means nothing happens.
    HtmlFileupload tempFileUpload = getNewSampleXMLFile();
    if (tempFileUpload != null) {
      ContentElement fileElement = (ContentElement) tempFileUpload.getLocalValue();
      if (fileElement == null) {
        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("error_empty_file_name"), null);
        FacesContext.getCurrentInstance().addMessage(null, msg);
        return "";
      }
      String path = fileElement.getContentValueAsString();
      File f = new File(path);
      if (f.length() <= 2097152L) {
        deleteSample();
        FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put(SAMPLE_FILE_PATH_KEY, path);
        if (getCurrentXMLCategoryConstaint() != null) {
          getCurrentXMLCategoryConstaint().fSampleXMLFile = null;
        }
      } else {
        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(WebMessages.getString("error_file_over_limit"), Integer.valueOf(2)), null);
        FacesContext.getCurrentInstance().addMessage(null, msg);
        f.delete();
      }
    }
    return "";
  }

  /**
   * Read the XML sample file and detect any unlisted namespace mappings. Any unlisted namespace mappings will be added
   * to the list of current mappings.
   * 
   * @return
   * @throws Exception
   */
  public String doParseSampleXMLDocument() throws Exception {
    // parse the document to detect namespaces and add to the namespaces list
    File file = this.getCurrentXMLCategoryConstaint().getSampleFile();
    // Needs a constraint open for editing. Namespace declarations found in the sample are merged
    // by prefix: a known prefix gets the new URI and an unknown one is appended. For example, a
    // sample declaring prefix a as u2, with a mapped to u1 in the rule, leaves a mapped to u2.
    if (file != null && file.exists()) {
      CharSequence content = getUploadedFileContent(file);
      NamespaceMapping[] mapping = XMLUtility.getNamespaceMappings(content);
      List namespaces = this.getCurrentXMLCategoryConstaint().getConstraint().getNamespaces();
      for (int i = 0; i < mapping.length; i++) {
        boolean found = false;
        for (int j = 0; j < namespaces.size(); j++) {
          NamespaceMapping existMapping = (NamespaceMapping) namespaces.get(j);
          if (mapping[i].getPrefix().equals(existMapping.getPrefix())) {
            existMapping.setURI(mapping[i].getURI());
            found = true;
            break;
          }
        }
        if (!found) {
          namespaces.add(mapping[i]);
        }
      }
    } else {
      FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("error_empty_file_name"), null);
      FacesContext.getCurrentInstance().addMessage(null, msg);
      return "";
    }
    return "";
  }

  /**
   * @param f
   * @return
   * @throws FileNotFoundException
   * @throws IOException
   * @throws CharacterCodingException
   */
  private CharSequence getUploadedFileContent(File f) throws FileNotFoundException, IOException, CharacterCodingException {
    // Memory-maps the whole file and decodes it with a new UTF-8 decoder, whose default action
    // reports malformed input as a CharacterCodingException instead of replacing it. A file that
    // does not exist yields null. The int cast on the size is within range for files under the
    // upload limit.
    CharSequence content = null;
    if (f.exists()) {
      FileInputStream fis = new FileInputStream(f);
      try {
        FileChannel fc = fis.getChannel();
        ByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, (int) fc.size());
        Charset cs = Charset.forName("UTF-8");
        CharsetDecoder cd = cs.newDecoder();
        content = cd.decode(bb);
      } finally {
        fis.close();
      }
    }
    return content;
  }

  /**
   * Test whether the xpath, regular expression and list of file types would automatically categorize a specified sample
   * XML document. The validity of the expression will be tested without requiring a save. The sample document must also
   * match one of the file types listed in order to be true.
   * 
   * @return
   * @throws Exception
   */
  public String doTestConstraint() throws Exception {
    // Checks in order that the XPath, the match pattern and the file types are present and that
    // the sample matches a file type. Each failure throws a RAMRuntimeException that the catch
    // turns into an error message on the sample-test component. Oversized or absent samples get
    // their own messages.
    File sampleFile = this.getCurrentXMLCategoryConstaint().getSampleFile();
    if (sampleFile != null) {
      if (sampleFile.length() <= 2097152L) {

        InputStream content = null;
        try {
          if (this.getCurrentXMLCategoryConstaint().getConstraint().getXpath() == null
            || "".equals(this.getCurrentXMLCategoryConstaint().getConstraint().getXpath())) {
            throw new RAMRuntimeException("XPATH expression is blank there is nothing to test", true);
          } else if (this.getCurrentXMLCategoryConstaint().getConstraint().getXMatchPattern() == null
            || "".equals(this.getCurrentXMLCategoryConstaint().getConstraint().getXMatchPattern())) {
            throw new RAMRuntimeException("No containing regular expression given to match your XPATH result against",
              true);
          } else if (this.getCurrentXMLCategoryConstaint().getConstraint().getArtifactMatches() == null
            || this.getCurrentXMLCategoryConstaint().getConstraint().getArtifactMatches().size() == 0) {
            throw new RAMRuntimeException("No File Types defined", true);
          }
          // give feedback to the user
          StringBuffer buffer = new StringBuffer();
          boolean passedTest = false;

          boolean match = XMLUtility.matchesFileTypes(this.getCurrentXMLCategoryConstaint().getConstraint(), sampleFile);
          if (!match) {
            throw new RAMRuntimeException("The sample file does not match any of the File Types", true);
          }

          content = new FileInputStream(sampleFile);
          // The rule's namespace mappings are passed to the XPath evaluation so prefixed names in
          // the expression resolve.
          NamespaceMapping[] mappings =
            this.getCurrentXMLCategoryConstaint().getConstraint().getNamespaces().toArray(
              new NamespaceMapping[this.getCurrentXMLCategoryConstaint().getConstraint().getNamespaces().size()]);

          Pattern pattern =
            Pattern.compile(this.getCurrentXMLCategoryConstaint().getConstraint().getXMatchPattern());
          buffer.append("<ul class=\"icon16UL\"><li class=\"icon16LI xpathResultListItem\">");
          buffer.append(new StringBuilder().append("XPATH <font class=\"deemphasized\">").append(
            escapeHtml(this.getCurrentXMLCategoryConstaint().getConstraint().getXpath())).append("</font> evaluates to...</li></ul>")
            .toString());

          Object xResult =
            XMLUtility.evaluateXPathExpression(content, this.getCurrentXMLCategoryConstaint().getConstraint()
              .getXpath(), mappings);
          // A null result and an empty node list both count as no result.
          if (xResult != null && !(xResult instanceof List && ((List) xResult).isEmpty())) {
            String value = XMLUtility.getStringValue(xResult);

            String[] values = value.split(";");// Accounts for multiple results
            for (int i = 0; i < values.length; i++) {

              // Each part becomes an element with its attributes, a list of bare attributes, or
              // plain text; every value is HTML-escaped because the detail is rendered as markup.
              XMLUtility.XMLResult result = XMLUtility.hydrateResult(values[i]);
              if (result.getElement() != null) {
                buffer.append("<ul class=\"icon16UL\"><li class=\"xmlElementListItem\">");
                buffer.append(new StringBuilder().append("<font class=\"deemphasized\">").append(escapeHtml(result
                  .getElement())).append("</font></li>").toString());
                String[][] attributes = result.getAttributes();
                if (attributes != null && attributes.length > 0) {
                  buffer.append("<ul class=\"icon16UL\">");
                  for (int j = 0; j < attributes.length; j++) {
                    buffer.append("<li class=\"xmlAttributeListItem\" style=\"margin-left:16px\">");

                    buffer.append(new StringBuilder().append("<font class=\"deemphasized\">").append(escapeHtml(attributes[j][0]))
                      .append("=</font>").append(escapeHtml(attributes[j][1])).append("</li>").toString());
                  }
                  buffer.append("</ul>");
                }
                buffer.append("</li></ul>");
              } else {
                if (result.getAttributes() != null) {
                  String[][] attributes = result.getAttributes();
                  for (int j = 0; j < attributes.length; j++) {
                    buffer.append("<ul class=\"icon16UL\"><li class=\"xmlAttributeListItem\">");
                    buffer.append(new StringBuilder().append("<font class=\"deemphasized\">").append(escapeHtml(attributes[j][0]))
                      .append("=</font>").append(escapeHtml(attributes[j][1])).append("</li></ul>").toString());
                  }
                } else if (result.getStringValue() != null) {
                  buffer.append("<ul class=\"icon16UL\"><li class=\"xmlTextListItem\">");
                  buffer.append(new StringBuilder().append(escapeHtml(result.getStringValue())).append("</li></ul>").toString());
                }
              }
            }

            // The pattern is searched in the whole joined value, not in each part, and every
            // find() is listed with all its groups from 0 to groupCount. For example, value "v1.2"
            // with pattern "v(\d)" gives Group[0]=v1 and Group[1]=1.
            Matcher matcher = pattern.matcher(value);
            match = matcher.find();

            buffer.append("<img class=\"iconPrefix\" src=\"../../theme/images/icons/obj16/expeval_16.gif\"/>");
            if (match) {
              buffer.append(new StringBuilder().append("Which has the following matches to the regular expression ")
                .append(escapeHtml(this.getCurrentXMLCategoryConstaint().getConstraint().getXMatchPattern())).append("<br/>")
                .toString());
              passedTest = true;
              while (match) {
                for (int i = 0; i <= matcher.groupCount(); i++) {
                  buffer.append(new StringBuilder().append("Group[").append(i).append("]=").append(escapeHtml(matcher.group(i)))
                    .append("<br/>").toString());
                }
                match = matcher.find();

              }
            } else {
              buffer.append(new StringBuilder().append("Which does not match the regular expression ").append(
                escapeHtml(this.getCurrentXMLCategoryConstaint().getConstraint().getXMatchPattern())).append("<br/>").toString());
            }

            // A passing test reports how many category URIs the rule would apply, with a separate
            // note when it has none.
            if (passedTest
              && (this.getCurrentXMLCategoryConstaint().getConstraint().getCategoryURIs() == null || this
                .getCurrentXMLCategoryConstaint().getConstraint().getCategoryURIs().size() == 0)) {
              buffer.append("<br/><img class=\"iconPrefix\" src=\"../../theme/images/icons/obj16/category_schema.gif\"/>");
              buffer.append("<b>No categorizations have been added to this rule</b>");
            } else if (passedTest) {
              buffer.append("<br/><img class=\"iconPrefix\" src=\"../../theme/images/icons/obj16/category_schema.gif\"/>");
              if (this.getCurrentXMLCategoryConstaint().getConstraint().getCategoryURIs().size() == 1) {
                buffer.append("The 1 categorization would be automatically applied");
              } else {
                buffer.append(new StringBuilder().append("The ").append(
                  this.getCurrentXMLCategoryConstaint().getConstraint().getCategoryURIs().size()).append(
                  " categorizations would be automatically applied").toString());
              }
            }

          } else {
            buffer.append("<div><b>An empty list</b></div>");
          }

          FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Results", buffer.toString());
          FacesContext.getCurrentInstance().addMessage("assetTypesFragment:topForm:sampleXMLTest", msg);
        } catch (Exception ex) {
          FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error Parsing Result", escapeHtml(ex.getLocalizedMessage()));
          FacesContext.getCurrentInstance().addMessage("assetTypesFragment:topForm:sampleXMLTest", msg);
        } finally {
          // The input stream is closed whether the test succeeds or fails.
          if (content != null) {
            content.close();
            content = null;
          }
        }
      } else {
        FacesMessage msg =
          new FacesMessage(FacesMessage.SEVERITY_ERROR, MessageFormat.format(WebMessages.getString("error_file_over_limit"), Integer.valueOf(2)), "");
        FacesContext.getCurrentInstance().addMessage("assetTypesFragment:topForm:sampleXMLTest", msg);
      }
    } else {
      FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("error_empty_file_name"), "");
      FacesContext.getCurrentInstance().addMessage("assetTypesFragment:topForm:sampleXMLTest", msg);
    }
    return "";
  }

  /**
   * Null passes through. The characters & < > " ' are replaced by entities, e.g. x & "y" becomes x
   * &amp; &quot;y&quot;.
   */
  private static String escapeHtml(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      switch (ch) {
        case '&':
          sb.append("&amp;");
          break;
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&#39;");
          break;
        default:
          sb.append(ch);
      }
    }
    return sb.toString();
  }

  /*** Search index rules ***/
  public static final String SESSION_RULE_TYPE = "indexRuleType";

  /**
   * Session list of XMLArtifactRule pojos staged by the rule editor, holding both new rules and
   * edited copies of saved ones.
   */
  public static final String SESSION_INDEX_RULES_TO_ADD = "indexSessionRulesToAdd";

  /**
   * Session list of rule id strings marked for deletion; they are applied when the index rules
   * panel is flushed.
   */
  public static final String SESSION_INDEX_RULES_TO_DELETE = "indexSessionRulesToDelete";

  private UISearchIndexRule[] searchIndexRules;

  private String selectedRuleType;

  private int showRulePanel = -1;

  private String attributeConstraintSerialization;

  private List ruleTypes;

  /**
   * Saved rules are listed unless a staged copy with the same id exists, the staged rules follow,
   * and ids marked for deletion are dropped. The rows are then sorted by name with the session
   * locale's collator. For example, saved A (id 1) and B (id 2), a staged edit B' of id 2 and id 1
   * marked for deletion give [B']. The result is cached.
   */
  public UISearchIndexRule[] getRules() {
    if (searchIndexRules == null) {
      List rules = getSelectedType().getSearchIndexRules();
      List sessionRulesToAdd = (List) getSessionScope().get(SESSION_INDEX_RULES_TO_ADD);
      if (sessionRulesToAdd == null) {
        sessionRulesToAdd = new ArrayList();
      }

      List searchIndexRulesList = new ArrayList();
      // Add all db rules
      outer: for (int i = 0; i < rules.size(); i++) {
        // Exclude and db rule object if we are going to add it to the list later
        for (Iterator iter = sessionRulesToAdd.iterator(); iter.hasNext();) {
          XMLArtifactRule rule = (XMLArtifactRule) iter.next();
          if (rule.getId().equals(String.valueOf(((IndexingRule) rules.get(i)).getId()))) {
            continue outer;
          }
        }
        searchIndexRulesList.add(new UISearchIndexRule((IndexingRule) rules.get(i)));
      }

      // Add all session rule objects
      for (int j = 0; j < sessionRulesToAdd.size(); j++) {
        searchIndexRulesList.add(new UISearchIndexRule((XMLArtifactRule) sessionRulesToAdd.get(j)));
      }

      // Exclude any rule objects that were going to be deleted
      List rulesToDelete = (List) getSessionScope().get(SESSION_INDEX_RULES_TO_DELETE);
      if (rulesToDelete != null) {
        for (Iterator iter = searchIndexRulesList.iterator(); iter.hasNext();) {
          UISearchIndexRule rule = (UISearchIndexRule) iter.next();
          for (Iterator deleteIter = rulesToDelete.iterator(); deleteIter.hasNext();) {
            String id = (String) deleteIter.next();
            if (UtilitiesCommon.objectsEqual(rule.getId(), id)) {
              iter.remove();
            }
          }
        }
      }

      Collator c = Collator.getInstance(SessionHandler.getSessionHandler().getLocale());
      Collections.sort(searchIndexRulesList, new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
          UISearchIndexRule ui1 = (UISearchIndexRule) o1;
          UISearchIndexRule ui2 = (UISearchIndexRule) o2;
          return c.compare(ui1.getName(), ui2.getName());
        }
      });

      searchIndexRules = (UISearchIndexRule[]) searchIndexRulesList.toArray(new UISearchIndexRule[searchIndexRulesList
        .size()]);
    }
    return searchIndexRules;
  }

  /**
   * Linear search by id through the merged list; a null id returns null.
   */
  private UISearchIndexRule getIndexRule(String id) {
    if (id != null) {
      UISearchIndexRule[] rules = getRules();
      for (int i = 0; i < rules.length; i++) {
        if (UtilitiesCommon.objectsEqual(rules[i].getId(), id)) {
          return rules[i];
        }
      }
    } else {
      return null;
    }
    return null;
  }

  public String getSelectedRuleType() {
    return selectedRuleType;
  }

  /**
   * Only rule type 0 is offered; the item value is its NLS key and the label its localized text.
   */
  public List getRuleTypes() {
    if (ruleTypes == null) {
      ruleTypes = new ArrayList();

      // Add XML types
      ruleTypes.add(new SelectItem(RuleType.getRuleType(0).getNlsKey(), WebMessages.getString(RuleType
        .getRuleType(0).getNlsKey())));
    }
    return ruleTypes;
  }

  public void setSelectedRuleType(String selectedRuleType) {
    this.selectedRuleType = selectedRuleType;
  }

  public int getRuleRowsPerPage() {
    return 25;
  }

  public int getRuleCount() {
    return getRules().length;
  }

  public void doCreateRule() {
    // Redirects to the XML rule editor with the type id, adding the community id when one is set.
    StringBuffer sb = new StringBuffer("/admin/repository/search/xml.jsp");
    sb.append("?atid=");
    sb.append(getTypeID());
    if (getRAMGroup() != null) {
      sb.append("&gid=");
      sb.append(getRAMGroup().getId());
    }
    redirectToPage(sb.toString());
  }

  /**
   * Delete the selected Index rule.
   * 
   * @return
   */
  public String doDeleteIndexRule() {
    // Get the selected rule
    String ruleId = getFacesContext().getExternalContext().getRequestParameterMap().get("rid");
    // Appends the "rid" request value to the staged deletions without checking for repeats, which
    // is harmless since deletion matches by id. The null outcome redisplays the page.
    if (ruleId != null) {
      List idsOfRulesToDelete = (List) getSessionScope().get(SESSION_INDEX_RULES_TO_DELETE);
      if (idsOfRulesToDelete == null) {
        idsOfRulesToDelete = new ArrayList();
      }
      idsOfRulesToDelete.add(ruleId);
      getSessionScope().put(SESSION_INDEX_RULES_TO_DELETE, idsOfRulesToDelete);
    }
    return null;
  }

  public void doRevertIndexRules() {
    // Drops both staged lists, so the next rule list shows only saved rules.
    getSessionScope().remove(SESSION_INDEX_RULES_TO_ADD);
    getSessionScope().remove(SESSION_INDEX_RULES_TO_DELETE);
  }

  /**
   * Determine what page to direct to based on the rule type. Add the existing rule to be edited to the session scope
   * object for XMLArtifactRule.
   * 
   * @return
   */
  public String doEditRule() {
    // Get the selected rule

    String type = getFacesContext().getExternalContext().getRequestParameterMap().get("type");

    // Stages the chosen rule's pojo, replacing any earlier staged copy with the same id, so the
    // editor page works on the latest version. An unknown id stores the list unchanged. The "type"
    // parameter picks the outcome: 0 goes to the XML rule editor, any other number returns null,
    // and a missing or non-numeric value throws NumberFormatException.
    List indexRulesToEdit = (List) getSessionScope().get(SESSION_INDEX_RULES_TO_ADD);
    if (indexRulesToEdit == null) {
      indexRulesToEdit = new ArrayList();
    }

    String ruleId = getFacesContext().getExternalContext().getRequestParameterMap().get("rid");

    UISearchIndexRule rule = this.getIndexRule(ruleId);
    if (rule != null) {

      // Replace any session copy of the rule with the one to edit so that it is available for the editor page
      for (Iterator iter = indexRulesToEdit.iterator(); iter.hasNext();) {
        XMLArtifactRule existingSessionRule = (XMLArtifactRule) iter.next();
        if (existingSessionRule.getId().equals(ruleId)) {
          iter.remove();
        }
      }
      indexRulesToEdit.add(rule.getPojoRule());
    }
    getSessionScope().put(SESSION_INDEX_RULES_TO_ADD, indexRulesToEdit);

    switch (Integer.parseInt(type)) {
      case 0:
        return "xmlSearchRule";
      default:
        return null;
    }
  }

  public int getShowRulePanel() {
    // A rule type stored in the session takes precedence over the bound value.
    Integer sessionShowRulePanel = (Integer) getSessionScope().get(SESSION_RULE_TYPE);
    if (sessionShowRulePanel != null) {
      showRulePanel = sessionShowRulePanel.intValue();
    }
    return showRulePanel;
  }

  public void setShowRulePanel(int showRulePanel) {
    this.showRulePanel = showRulePanel;
  }

  public static String generateIndexRuleId() {
    return UniqueIDGenerator.getUniqueID();
  }

  public String getAttributeConstraintSerialization() {
    // Gson serialization of the UI attribute grouping, cached for this page.
    if (attributeConstraintSerialization == null) {
      Attribute751Grouping attrGrouping = getSelectedType().getAttributeConstraintsAsPojo();
      attributeConstraintSerialization = JsonUtil.getGson().toJson(attrGrouping);
    }
    return attributeConstraintSerialization;

  }

  /**
   * Parses posted JSON into an Attribute751GroupingImpl and makes it the wrapper's attribute
   * grouping; updateTypeInSession later writes it into the type's groupings.
   */
  public void setAttributeConstraintSerialization(String json) {
    attributeConstraintSerialization = json;
    Attribute751Grouping attributeConstraints =
      (Attribute751Grouping) JsonUtil.getGson().fromJson(json, Attribute751GroupingImpl.class);
    getSelectedType().setAttributeConstraintsAsPojo(attributeConstraints);
  }

  /**
   * Delete the actual file if it exists and remove the session object.
   */
  private static void deleteSample() {
    // Static so the constraint wrapper can call it too; it works from the current FacesContext.
    // The session key is removed even when no path was stored.
    String sample =
      (String) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get(SAMPLE_FILE_PATH_KEY);
    if (sample != null) {
      (new File(sample)).delete();
    }
    FacesContext.getCurrentInstance().getExternalContext().getSessionMap().remove(SAMPLE_FILE_PATH_KEY);
  }

  List<SelectItem> packageTypes = null;

  public List getPackageTypes() {
    // One select item per PackageType value, with toString as both value and label; built once per
    // page.
    if (packageTypes == null) {
      packageTypes = new ArrayList<SelectItem>(PackageType.VALUES.size());
      for (Object value : PackageType.VALUES) {
        packageTypes.add(new SelectItem(value.toString(), value.toString()));
      }
    }
    return packageTypes;
  }

}
