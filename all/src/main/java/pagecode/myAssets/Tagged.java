/*
 * Backs a page showing the assets that carry one tag, read from request parameter t.
 * getTaggedAssets lists the current user's assets with that tag. getAllTaggedAssets runs an fTag
 * facet search capped at 25 results. Both cache their result for the bean's life, and the
 * description getters format localized messages with the tag and HTML-escape them.
 */
package pagecode.myAssets;

import com.ibm.faces.component.UIRequest;
import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetUIWrapper;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

import pagecode.PageCodeBase;

public class Tagged extends PageCodeBase {
    private String tag;
    private SearchResults results;
    private AssetUIWrapper[] taggedAssets;
    public String getTag() {
        if (this.tag == null) {
            // Read from the request only while no value is held, so a value set through setTag
            // takes precedence.
            this.tag = (String) UIRequest.getParameter("t");
        }
        return this.tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }

    public AssetUIWrapper[] getTaggedAssets() {
        if (this.taggedAssets == null) {
            // Each asset is wrapped in an AssetUIWrapper, and the resulting array is reused on
            // later calls.
            IAssetInformation[] assets = AssetManager.getInstance().getAssetsByUserAndTag(this.getRAMUser(), this.getTag());
            this.taggedAssets = new AssetUIWrapper[assets.length];
            for (int i = 0; i < assets.length; i++){
                this.taggedAssets[i] = new AssetUIWrapper(assets[i]);
            }
        }
        return this.taggedAssets;
    }
    public String getTaggedHeaderText() {
        return MessageFormat.format(WebMessages.getString("mam_tagged"), this.getTag());
    }
    public String getTaggedDescription() {
        // The whole formatted message is escaped, so markup in the tag is shown as text rather
        // than rendered.
        return StringEscapeUtils.escapeHtml(MessageFormat.format(WebMessages.getString("mam_tagged_description"), this.getTag()));
    }
    public String getAllTaggedDescription() {
        return StringEscapeUtils.escapeHtml(MessageFormat.format(WebMessages.getString("mam_tagged_all_description"), this.getTag()));
    }

    public SearchResults getAllTaggedAssets(){
        if (this.results == null){
            List facetSelections = new ArrayList();
            FacetSelection fs = new FacetSelection("fTag", this.getTag());
            facetSelections.add(fs);
            try {
                QueryBuilder qb = new QueryBuilder(this.getRAMUser());
                qb.setFacetSelections(facetSelections);
                qb.setMaxResults(25); //Limit the number of assets shown on the page
                // Shadow assets are included and facet match counts are calculated.
                qb.setSearchShadowAssets(true);
                qb.setCalculateFacetMatches(true);
                // An InvalidQueryException leaves results null, so a later call runs the search
                // again.
                this.results = new WebUISearchResults(AssetManager.getInstance().searchAssets(qb));
            } catch (InvalidQueryException e) {
                //Ignore, results stay null
            }
        }
        return this.results;
    }
}
