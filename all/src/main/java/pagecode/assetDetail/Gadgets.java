/*
 * Page bean that adds nothing to AssetDetailBase.
 */
package pagecode.assetDetail;

public class Gadgets extends AssetDetailBase {

}
