/*
 * Converts repository Subscription objects into TableEntry rows for the subscriptions page and
 * sorts lists of them. Each TableEntry copies the subscription's fields when constructed and
 * derives display values from them: a resource URI for asset subscriptions, a split parameter
 * array, an escaped name and localized frequency text. The integer subscription type selects this
 * behavior: 0 search, 1 asset, 2 forum, 3 topic.
 */
package pagecode.myAssets;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import pagecode.PageCodeBase;

public class SubscriptionsHelper extends PageCodeBase{
    /**
     * ASSET, FORUM and TOPIC become the first element of the array getParam returns for types 1, 2
     * and 3.
     */
    public static final String SUBSRIPTION_TYPE_PARM = "subt";
    public static final String ASSET = "asset";
    public static final String FORUM = "forum";
    public static final String TOPIC = "topic";

    public static class TableEntry {
        /**
         * Bound to the row checkbox and read by deleteSelectedSubscriptions in the page bean.
         */
        private boolean selected = false;
        private int id;
        private String frequencyName;
        /**
         * Name of the frequency actually in effect, shown inside the default message when
         * frequencyName is the default.
         */
        private String actualFrequencyName;
        private int subscriptionType;
        private String typeName;
        private String name;
        /**
         * Raw pipe-separated parameter string. For search subscriptions, the constructor replaces
         * every # in it with %23.
         */
        private String parameters;
        private long created;
        private String resourceURI;
        private String encodedName;
        /**
         * Lazily filled cache of getParam's result.
         */
        private String[] params;

        public TableEntry(Subscription subscription) {
            this.id = subscription.getId();
            this.frequencyName = subscription.getFrequency().getName();
            this.actualFrequencyName = subscription.getActualFrequency().getName();
            this.subscriptionType = subscription.getSubscriptionTypeId();
            this.typeName = subscription.getSubscriptionType().getName();
            this.name = subscription.getName();
            this.parameters = subscription.getParameters();
            // Creation time in epoch milliseconds, used for the newest-first sort.
            this.created = subscription.getCreated().getTime();
            // Asset subscriptions need at least two pipe-separated tokens. Example: the parameters
            // abc|1.0 give /oslc/assets/abc/1.0, with each token passed through
            // RAMURLEncoder.encode. The call to getParam here also fills the params cache.
            if (this.subscriptionType == 1) {
                StringBuilder sb = new StringBuilder();
                sb.append('/');
                sb.append("oslc");
                sb.append('/');
                sb.append("assets");
                sb.append('/');
                sb.append(RAMURLEncoder.encode(this.getParam()[1]));
                sb.append('/');
                sb.append(RAMURLEncoder.encode(this.getParam()[2]));
                this.resourceURI = sb.toString();
            } else if (this.subscriptionType == 0) {
                // %23 is the URL percent-encoding of #.
                this.parameters = this.parameters.replace("#", "%23");
            }
            this.encodedName = subscription.getName();
            if (this.encodedName != null){
                // Each backslash and single quote gets a backslash before it: "it's" becomes "it\'s".
                this.encodedName = this.encodedName.replace("\\", "\\\\").replaceAll("'", "\\\\'");
            }
        }

        /**
         * Get the name of the frequency
         */
        public String getFrequencyName() {
            // When frequencyName is the very same String object as the default literal's name, the
            // default's message is formatted with the localized actual frequency. Otherwise the
            // message for frequencyName itself is returned.
            if (this.frequencyName == SubscriptionFrequency.DEFAULT_LITERAL.getName()) {
                return MessageFormat.format(WebMessages.getString(SubscriptionFrequency.DEFAULT_LITERAL.getName()),
                                            WebMessages.getString(this.actualFrequencyName));
            }
            return WebMessages.getString(this.frequencyName);
        }

        /**
         * Get the name of the subscription type
         */
        public String getTypeName() {
            return this.typeName;
        }

        /**
         * Get the id for the subscription type
         */
        public int getSubscriptionType() {
            return this.subscriptionType;
        }

        public int getId() {
            return this.id;
        }

        public void setFrequencyName(String name) {
        };

        public boolean isSelected() {
            return this.selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isAsset() {
            if (this.subscriptionType == 1) { return true; }
            return false;
        }

        public boolean isSearch() {
            if (this.subscriptionType == 0) { return true; }
            return false;
        }

        public boolean isForum() {
            if (this.subscriptionType == 2) { return true; }
            return false;
        }

        public boolean isTopic() {
            if (this.subscriptionType == 3) { return true; }
            return false;
        }

        /**
         * Returns guid for asset subscriptions and n for every other type.
         */
        public String getParamName() {
            if (this.subscriptionType == 1) { return "guid"; }
            return "n";
        }

        /**
         * Splits parameters on | according to type. Asset gives {asset, token1, token2}; forum and
         * topic give their constant plus three tokens. Any other type, search included, gives one
         * element holding the whole string. Too few tokens make nextToken throw
         * NoSuchElementException, and extra tokens are ignored.
         */
        public String[] getParam() {
            if (this.params != null) { return this.params; }
            if (this.subscriptionType == 1) {
                StringTokenizer tokens = new StringTokenizer(this.parameters, "|");
                return this.params = new String[] {
                                                   ASSET, tokens.nextToken(), tokens.nextToken()
                };
            } else if (this.subscriptionType == 2) {
                StringTokenizer tokens = new StringTokenizer(this.parameters, "|");
                return this.params = new String[] {
                                                   FORUM, tokens.nextToken(), tokens.nextToken(), tokens.nextToken()
                };
            } else if (this.subscriptionType == 3) {
                StringTokenizer tokens = new StringTokenizer(this.parameters, "|");
                return this.params = new String[] {
                                                   TOPIC, tokens.nextToken(), tokens.nextToken(), tokens.nextToken()
                };
            }
            return this.params = new String[] {
                                               this.parameters
            };
        }

        public String getName() {
            return this.name;
        }

        public long getCreated() {
            return this.created;
        }

        @Override
        public String toString() {
            return this.name;
        }

        public String getResourceURI() {
            return this.resourceURI;
        }

        public String getEncodedName() {
            return encodedName;
        }
    }

    public TableEntry createEntry(Subscription subscription) {
        return new TableEntry(subscription);
    }

    /**
     * Sorts in place, either by locale-collated name or, when sortByName is false, newest first.
     */
    public void sortSubscriptions(List<TableEntry> subs, boolean sortByName) {
        if (sortByName) {
            Collections.sort(subs, new Comparator<TableEntry>() {
                Collator c;

                {
                    this.c = Collator.getInstance(getLocale());
                }

                public int compare(TableEntry o1, TableEntry o2) {
                    return this.c.compare(o1.getName(), o2.getName());
                }
            });
        } else {
            Collections.sort(subs, new Comparator<TableEntry>() {
                Collator c;

                {
                    this.c = Collator.getInstance(getLocale());
                }

                public int compare(TableEntry o1, TableEntry o2) {
                    // A larger created time sorts first. Example: a row created at 200 precedes
                    // one created at 100, and equal times fall back to collated names.
                    if (o1.getCreated() < o2.getCreated()) { return 1; }
                    if (o2.getCreated() < o1.getCreated()) { return -1; }

                    //same creation time, sort by name
                    return this.c.compare(o1.getName(), o2.getName());
                }
            });
        }

    }

}
