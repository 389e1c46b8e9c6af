/*
 * Orders users by display name using a collator for the session's locale. When names collate
 * equal, users are ordered by email, with users that have an email placed before those without
 * one. Two users with equal names and no emails compare as equal.
 */
package pagecode.assetDetail;

import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.security.IUserInformation;

import java.text.Collator;
import java.util.Comparator;

class UserInformationComparator implements Comparator<IUserInformation> {
    private Collator	     collator;
    
    UserInformationComparator() {
        super();
        // The locale is fixed when the comparator is built, so later locale changes in the session
        // do not affect it.
        collator = Collator.getInstance(RepositorySessionHandler.getSessionHandler().getLocale()); 
    }

    public int compare(IUserInformation user1, IUserInformation user2) {
        int retVal = collator.compare(user1.getName(), user2.getName());
        if(retVal == 0) {
            if(user1.getEmail() != null) {
                if (user2.getEmail() != null) {
                    retVal = collator.compare(user1.getEmail(), user2.getEmail());
                }
                else {
                    retVal = -1;
                }
            }
            else {
                if(user2.getEmail() != null) {
                    retVal = 1;
                }
            }
        }
        
        return retVal;
    }
}
