/*
 * Backs a JSF page that edits the search index's boost weights and score settings held in the
 * repository configuration. Twenty-one string fields cache the form's values: each getter fills
 * its field from ConfigurationManager on first read, and each setter stores whatever the form
 * submits. Saving writes every field back through its getter, so untouched fields are re-written
 * with the values just loaded. Restoring defaults writes fixed values and then nulls every field
 * so the next reads reload them. Either action records activity 190 on success, or posts a
 * page-wide error message and logs on a configuration failure.
 */
package pagecode.admin.repository;

import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.fsearch.ScoringUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;

import org.apache.log4j.Logger;

/**
 * Relies on the inherited getRAMUser(), passed as the acting user to every configuration write and
 * to the activity record, and on the inherited facesContext, used to queue error messages for the
 * page.
 */
public class IndexConfiguration extends RepositoryAdministrationPageCodeBase
{
	//-----------------------------------------------------------------------------
	// LOGGER
	//-----------------------------------------------------------------------------
	/**
	 * The logger
	 */
	private static Logger logger = Logger.getLogger(IndexConfiguration.class);

	//-----------------------------------------------------------------------------
	// SAVE INDEX CONFIGURATION
	//-----------------------------------------------------------------------------
	public void doSaveConfiguration()
	{
		// All twenty-one writes share one try block, so a RAMConfigurationException from any call
		// skips the remaining writes and the activity record; properties set before the failing
		// call keep their new values.
		try
		{
			// Each value comes through its getter rather than the field, so a field the form never
			// set is loaded from configuration first and written back unchanged. Boost strings are
			// stored exactly as held, with no range or format check here.
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.tag.facet", getIndexBoostAssetTagFacet() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.name", getIndexBoostAssetName() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.guid", getIndexBoostAssetGuid() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.version", getIndexBoostAssetVersion() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.description.short", getIndexBoostAssetShortDescription() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.description", getIndexBoostAssetDescription() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.owners", getIndexBoostAssetOwners() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.state", getIndexBoostAssetState() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.last.modifier", getIndexBoostAssetLastModifier() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.submitter", getIndexBoostAssetSubmitter() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.custom.attribute.names", getIndexBoostAssetCustomAttributeNames() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.custom.attribute.values", getIndexBoostAssetCustomAttributeValues() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.community", getIndexBoostAssetCommunity() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.type", getIndexBoostAssetType() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.classifications", getIndexBoostAssetClassifications() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.relationship.types", getIndexBoostAssetRelationshipTypes() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.relationship.names", getIndexBoostAssetRelationshipNames() );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.artifact.names", getIndexBoostAssetArtifactNames() );
			// Score values live on the bean as strings and are turned back into the scoring enum
			// by ScoringUtilities.getScoringEnum just before writing, the reverse of the
			// toString() done in the score getters.
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.score.value.popularity", ScoringUtilities.getScoringEnum( getIndexScoreAssetPopularity() ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.score.value.date", ScoringUtilities.getScoringEnum( getIndexScoreAssetDate() ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.score.value.version", ScoringUtilities.getScoringEnum( getIndexScoreAssetVersion() ) );

			// write activity
			ActivityManager.getInstance().recordActivity( 190, null, null, getRAMUser(), 0L, null, null );
		}
		catch( RAMConfigurationException rce )
		{
			// Reached only on a configuration failure. Adding the message with a null client id
			// makes it a global JSF message not tied to any one component, and the exception is
			// logged with its stack trace.
			FacesMessage msg = new FacesMessage();
			msg.setSummary( WebMessages.getString( "admin_repository_index_configuration_error" ) );
			msg.setSeverity( FacesMessage.SEVERITY_ERROR );
			facesContext.addMessage( null, msg );
			logger.error( "Error setting index configuration", rce );
		}
	}
	//-----------------------------------------------------------------------------
	// RESTORE DEFAULT INDEX CONFIGURATION
	//-----------------------------------------------------------------------------
	
	public void doRestoreDefaultConfiguration()
	{
		// Keys are written in the same order as in doSaveConfiguration, and as there, a failure
		// part-way through leaves the earlier keys already reset while the later ones keep their
		// old values.
		try
		{
			// Defaults are passed as String.valueOf of a float, so they are stored in Java's float
			// text form; for example 1.0F is stored as "1.0" and 50.0F as "50.0".
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.tag.facet", String.valueOf( 1.0F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.name", String.valueOf( 50.0F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.guid", String.valueOf( 50.0F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.version", String.valueOf( 15.0F ) );
			// For this very small weight String.valueOf yields exponent form, "1.0E-7", which is
			// why getBoostProperty later rewrites stored values as plain decimals.
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.description.short", String.valueOf( 1e-07F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.description", String.valueOf( 1e-07F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.owners", String.valueOf( 1.5F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.state", String.valueOf( 0.2F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.last.modifier", String.valueOf( 1.0F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.submitter", String.valueOf( 1.5F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.custom.attribute.names", String.valueOf( 0.5F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.custom.attribute.values", String.valueOf( 0.5F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.community", String.valueOf( 0.2F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.type", String.valueOf( 0.2F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.classifications", String.valueOf( 0.2F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.relationship.types", String.valueOf( 1e-07F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.relationship.names", String.valueOf( 1e-07F ) );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.boost.asset.artifact.names", String.valueOf( 1e-07F ) );
			// Score defaults come straight from ConfigurationManager constants, without the
			// getScoringEnum conversion used when saving form values.
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.score.value.popularity", ConfigurationManager.INDEX_SCORE_VALUE_POPULARITY_DEFAULT );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.score.value.date", ConfigurationManager.INDEX_SCORE_VALUE_DATE_DEFAULT );
			ConfigurationManager.getInstance().setProperty( getRAMUser(), "com.ibm.ram.index.score.value.version", ConfigurationManager.INDEX_SCORE_VALUE_VERSION_DEFAULT );

			// clear stored values so they are refreshed from config when shown
			indexBoostAssetTagFacet = null;
			// The fields are cleared only after every write has succeeded; on an exception they
			// keep the values the user last submitted, so the page redisplays those instead of the
			// defaults.
			indexBoostAssetName = null;
			indexBoostAssetGuid = null;
			indexBoostAssetVersion = null;
			indexBoostAssetShortDescription = null;
			indexBoostAssetDescription = null;
			indexBoostAssetOwners = null;
			indexBoostAssetState = null;
			indexBoostAssetLastModifier = null;
			indexBoostAssetSubmitter = null;
			indexBoostAssetCustomAttributeNames = null;
			indexBoostAssetCustomAttributeValues = null;
			indexBoostAssetCommunity = null;
			indexBoostAssetType = null;
			indexBoostAssetClassifications = null;
			indexBoostAssetRelationshipTypes = null;
			indexBoostAssetRelationshipNames = null;
            indexBoostAssetArtifactNames = null;
            // Nulling the score fields too makes their getters re-read the enum from configuration
            // and cache its toString() form again.
            indexScoreAssetPopularity = null;
            indexScoreAssetDate = null;
            indexScoreAssetVersion = null;
         
			// write activity
			ActivityManager.getInstance().recordActivity( 190, null, null, getRAMUser(), 0L, null, null );
		}
		catch( RAMConfigurationException rce )
		{
			// Same error handling as in doSaveConfiguration; only the logged text differs.
			FacesMessage msg = new FacesMessage();
			msg.setSummary( WebMessages.getString( "admin_repository_index_configuration_error" ) );
			msg.setSeverity( FacesMessage.SEVERITY_ERROR );
			facesContext.addMessage( null, msg );
			logger.error( "Error restoring default index configuration", rce );
		}
	}
	
	//-----------------------------------------------------------------------------
	// PROPERTY ACCESSORS
	//-----------------------------------------------------------------------------
	private String indexBoostAssetTagFacet;
	/**
	 * Each field holds one configuration value as text. Null means not loaded yet and makes the
	 * getter fetch it; a non-null value, whether loaded or submitted, is returned as is until
	 * doRestoreDefaultConfiguration nulls it again.
	 */
	private String indexBoostAssetName;
	private String indexBoostAssetGuid;
	private String indexBoostAssetVersion;
	private String indexBoostAssetShortDescription;
	private String indexBoostAssetDescription;
	private String indexBoostAssetOwners;
	private String indexBoostAssetState;
	private String indexBoostAssetLastModifier;
	private String indexBoostAssetSubmitter;
	private String indexBoostAssetCustomAttributeNames;
	private String indexBoostAssetCustomAttributeValues;
	private String indexBoostAssetCommunity;
	private String indexBoostAssetType;
	private String indexBoostAssetClassifications;
	private String indexBoostAssetRelationshipTypes;
	private String indexBoostAssetRelationshipNames;
	private String indexBoostAssetArtifactNames;
	/**
	 * The three score fields hold the scoring enum's toString() form, while the eighteen boost
	 * fields hold plain decimal text.
	 */
	private String indexScoreAssetPopularity;
	private String indexScoreAssetDate;
	private String indexScoreAssetVersion;

	/**
	 * Fetches the popularity score once, through getEnumProperty typed to
	 * ScoringUtilities.ScoringEnum, then serves the cached string on later calls without going
	 * back to configuration.
	 */
	public String getIndexScoreAssetPopularity()
	{
		if( indexScoreAssetPopularity == null )
		{
		    // The score value is cached as the enum's string form, so the setter and getter deal
		    // only in strings.
		    indexScoreAssetPopularity = ConfigurationManager.getInstance().getEnumProperty( "com.ibm.ram.index.score.value.popularity", ScoringUtilities.ScoringEnum.class ).toString();
		}
		return indexScoreAssetPopularity;
	}

	/**
	 * Stores the submitted text as is; it becomes a scoring enum only when doSaveConfiguration
	 * passes it to ScoringUtilities.getScoringEnum.
	 */
	public void setIndexScoreAssetPopularity(String indexScoreAssetPopularity)
	{
	    this.indexScoreAssetPopularity = indexScoreAssetPopularity;
	}

	/**
	 * Same lazy load as the popularity getter, for the date score key.
	 */
	public String getIndexScoreAssetDate()
	{
		if( indexScoreAssetDate == null )
		{
		    indexScoreAssetDate = ConfigurationManager.getInstance().getEnumProperty( "com.ibm.ram.index.score.value.date", ScoringUtilities.ScoringEnum.class ).toString();
		}
		return indexScoreAssetDate;
	}

	public void setIndexScoreAssetDate(String indexScoreAssetDate)
	{
	    this.indexScoreAssetDate = indexScoreAssetDate;
	}

	/**
	 * Because doSaveConfiguration calls this getter, an unedited version score is read from
	 * configuration and written straight back on save.
	 */
	public String getIndexScoreAssetVersion()
	{
		if( indexScoreAssetVersion == null )
		{
		    indexScoreAssetVersion = ConfigurationManager.getInstance().getEnumProperty( "com.ibm.ram.index.score.value.version", ScoringUtilities.ScoringEnum.class ).toString();
		}
		return indexScoreAssetVersion;
	}

	public void setIndexScoreAssetVersion(String indexScoreAssetVersion)
	{
	    this.indexScoreAssetVersion = indexScoreAssetVersion;
	}

	/**
	 * Reads through getBoostProperty, so the cached value is plain decimal text; a stored "1.0"
	 * comes back as "1.0".
	 */
	public String getIndexBoostAssetTagFacet()
	{
		if( indexBoostAssetTagFacet == null )
		{
			indexBoostAssetTagFacet = getBoostProperty( "com.ibm.ram.index.boost.asset.tag.facet" );
		}
		return indexBoostAssetTagFacet;
	}

	/**
	 * No parsing happens here. The submitted text is written verbatim by doSaveConfiguration and
	 * must still parse as a decimal whenever getBoostProperty next reads that key from
	 * configuration.
	 */
	public void setIndexBoostAssetTagFacet(String indexBoostAssetTagFacet)
	{
		this.indexBoostAssetTagFacet = indexBoostAssetTagFacet;
	}

	/**
	 * After a restore this reloads the stored "50.0", which getBoostProperty returns unchanged.
	 */
	public String getIndexBoostAssetName()
	{
		if( indexBoostAssetName == null )
		{
			indexBoostAssetName = getBoostProperty( "com.ibm.ram.index.boost.asset.name" );
		}
		return indexBoostAssetName;
	}

	public void setIndexBoostAssetName(String indexBoostAssetName)
	{
		this.indexBoostAssetName = indexBoostAssetName;
	}
	
	public String getIndexBoostAssetGuid()
	{
		if( indexBoostAssetGuid == null )
		{
			indexBoostAssetGuid = getBoostProperty( "com.ibm.ram.index.boost.asset.guid" );
		}
		return indexBoostAssetGuid;
	}

	public void setIndexBoostAssetGuid(String indexBoostAssetGuid)
	{
		this.indexBoostAssetGuid = indexBoostAssetGuid;
	}
	
	public String getIndexBoostAssetVersion()
	{
		if( indexBoostAssetVersion == null )
		{
			indexBoostAssetVersion = getBoostProperty( "com.ibm.ram.index.boost.asset.version" );
		}
		return indexBoostAssetVersion;
	}

	public void setIndexBoostAssetVersion(String indexBoostAssetVersion)
	{
		this.indexBoostAssetVersion = indexBoostAssetVersion;
	}
	
	/**
	 * After a restore this returns "0.00000010" rather than the stored "1.0E-7", since
	 * getBoostProperty removes the exponent form.
	 */
	public String getIndexBoostAssetShortDescription()
	{
		if( indexBoostAssetShortDescription == null )
		{
			indexBoostAssetShortDescription = getBoostProperty( "com.ibm.ram.index.boost.asset.description.short" );
		}
		return indexBoostAssetShortDescription;
	}

	public void setIndexBoostAssetShortDescription( String indexBoostAssetShortDescription )
	{
		this.indexBoostAssetShortDescription = indexBoostAssetShortDescription;
	}
	
	public String getIndexBoostAssetDescription()
	{
		if( indexBoostAssetDescription == null )
		{
			indexBoostAssetDescription = getBoostProperty( "com.ibm.ram.index.boost.asset.description" );
		}
		return indexBoostAssetDescription;
	}

	public void setIndexBoostAssetDescription( String indexBoostAssetDescription )
	{
		this.indexBoostAssetDescription = indexBoostAssetDescription;
	}

	/**
	 * Restored default "1.5" is already plain text, so it reads back unchanged.
	 */
	public String getIndexBoostAssetOwners()
	{
		if( indexBoostAssetOwners == null )
		{
			indexBoostAssetOwners = getBoostProperty( "com.ibm.ram.index.boost.asset.owners" );
		}
		return indexBoostAssetOwners;
	}

	public void setIndexBoostAssetOwners( String indexBoostAssetOwners )
	{
		this.indexBoostAssetOwners = indexBoostAssetOwners;
	}

	public String getIndexBoostAssetState()
	{
		if( indexBoostAssetState == null )
		{
			indexBoostAssetState = getBoostProperty( "com.ibm.ram.index.boost.asset.state" );
		}
		return indexBoostAssetState;
	}

	public void setIndexBoostAssetState( String indexBoostAssetState )
	{
		this.indexBoostAssetState = indexBoostAssetState;
	}

	public String getIndexBoostAssetLastModifier()
	{
		if( indexBoostAssetLastModifier == null )
		{
			indexBoostAssetLastModifier = getBoostProperty( "com.ibm.ram.index.boost.asset.last.modifier" );
		}
		return indexBoostAssetLastModifier;
	}

	public void setIndexBoostAssetLastModifier( String indexBoostAssetLastModifier )
	{
		this.indexBoostAssetLastModifier = indexBoostAssetLastModifier;
	}

	public String getIndexBoostAssetSubmitter()
	{
		if( indexBoostAssetSubmitter == null )
		{
			indexBoostAssetSubmitter = getBoostProperty( "com.ibm.ram.index.boost.asset.submitter" );
		}
		return indexBoostAssetSubmitter;
	}

	public void setIndexBoostAssetSubmitter( String indexBoostAssetSubmitter )
	{
		this.indexBoostAssetSubmitter = indexBoostAssetSubmitter;
	}

	public String getIndexBoostAssetCustomAttributeNames()
	{
		if( indexBoostAssetCustomAttributeNames == null )
		{
			indexBoostAssetCustomAttributeNames = getBoostProperty( "com.ibm.ram.index.boost.asset.custom.attribute.names" );
		}
		return indexBoostAssetCustomAttributeNames;
	}

	public void setIndexBoostAssetCustomAttributeNames( String indexBoostAssetCustomAttributeNames )
	{
		this.indexBoostAssetCustomAttributeNames = indexBoostAssetCustomAttributeNames;
	}

	public String getIndexBoostAssetCustomAttributeValues()
	{
		if( indexBoostAssetCustomAttributeValues == null )
		{
			indexBoostAssetCustomAttributeValues = getBoostProperty( "com.ibm.ram.index.boost.asset.custom.attribute.values" );
		}
		return indexBoostAssetCustomAttributeValues;
	}

	public void setIndexBoostAssetCustomAttributeValues( String indexBoostAssetCustomAttributeValues )
	{
		this.indexBoostAssetCustomAttributeValues = indexBoostAssetCustomAttributeValues;
	}

	public String getIndexBoostAssetCommunity()
	{
		if( indexBoostAssetCommunity == null )
		{
			indexBoostAssetCommunity = getBoostProperty( "com.ibm.ram.index.boost.asset.community" );
		}
		return indexBoostAssetCommunity;
	}

	public void setIndexBoostAssetCommunity( String indexBoostAssetCommunity )
	{
		this.indexBoostAssetCommunity = indexBoostAssetCommunity;
	}

	public String getIndexBoostAssetType()
	{
		if( indexBoostAssetType == null )
		{
			indexBoostAssetType = getBoostProperty( "com.ibm.ram.index.boost.asset.type" );
		}
		return indexBoostAssetType;
	}

	public void setIndexBoostAssetType( String indexBoostAssetType )
	{
		this.indexBoostAssetType = indexBoostAssetType;
	}

	public String getIndexBoostAssetClassifications()
	{
		if( indexBoostAssetClassifications == null )
		{
			indexBoostAssetClassifications = getBoostProperty( "com.ibm.ram.index.boost.asset.classifications" );
		}
		return indexBoostAssetClassifications;
	}

	public void setIndexBoostAssetClassifications( String indexBoostAssetClassifications )
	{
		this.indexBoostAssetClassifications = indexBoostAssetClassifications;
	}

	/**
	 * Like the short description and artifact names, this weight defaults to 1e-07F, so after a
	 * restore it too reads back as "0.00000010".
	 */
	public String getIndexBoostAssetRelationshipTypes()
	{
		if( indexBoostAssetRelationshipTypes == null )
		{
			indexBoostAssetRelationshipTypes = getBoostProperty( "com.ibm.ram.index.boost.asset.relationship.types" );
		}
		return indexBoostAssetRelationshipTypes;
	}

	public void setIndexBoostAssetRelationshipTypes( String indexBoostAssetRelationshipTypes )
	{
		this.indexBoostAssetRelationshipTypes = indexBoostAssetRelationshipTypes;
	}

	public String getIndexBoostAssetRelationshipNames()
	{
		if( indexBoostAssetRelationshipNames == null )
		{
			indexBoostAssetRelationshipNames = getBoostProperty( "com.ibm.ram.index.boost.asset.relationship.names" );
		}
		return indexBoostAssetRelationshipNames;
	}

	public void setIndexBoostAssetRelationshipNames( String indexBoostAssetRelationshipNames )
	{
		this.indexBoostAssetRelationshipNames = indexBoostAssetRelationshipNames;
	}

	/**
	 * Last of the eighteen boost getters in file order; like the others it caches after its first
	 * read, so a change made to the configuration elsewhere is not seen until the field is nulled.
	 */
	public String getIndexBoostAssetArtifactNames()
	{
		if( indexBoostAssetArtifactNames == null )
		{
			indexBoostAssetArtifactNames = getBoostProperty( "com.ibm.ram.index.boost.asset.artifact.names" );
		}
		return indexBoostAssetArtifactNames;
	}

	public void setIndexBoostAssetArtifactNames( String indexBoostAssetArtifactNames )
	{
		this.indexBoostAssetArtifactNames = indexBoostAssetArtifactNames;
	}
	
    /**
     *	@return List
     */
    public List getStatementMessage()
    {
      // Builds a new one-element list on every call, holding a warning-level FacesMessage whose
      // summary and detail are the same localized text.
      List l = new ArrayList();
      String message = WebMessages.getString( "message_advanced_index_settings" );
      l.add( new FacesMessage( FacesMessage.SEVERITY_WARN, message, message ) );
      
      return l;
    }
    
    /**
     * Returns the property with the specified key as a plain number string,
     * without exponent notation.
     */
    private String getBoostProperty( String key )
    {
        String retVal = "";  
        // The configured text must parse as a decimal: new BigDecimal throws NumberFormatException
        // for any other text and NullPointerException for null, and either one propagates out of
        // the calling getter.
        retVal = ConfigurationManager.getInstance().getProperty( key );
        // toPlainString keeps the digits and scale but drops exponent notation; "1.0E-7" parses to
        // unscaled value 10 with scale 8 and prints as "0.00000010", while "50.0" prints
        // unchanged.
        retVal = new BigDecimal( retVal ).toPlainString();
        return retVal;
    }
}
