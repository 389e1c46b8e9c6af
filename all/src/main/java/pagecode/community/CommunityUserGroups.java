/*
 * Lists the user groups of the current community. A GroupsHelper builds the entries once per bean
 * and they are cached as a fixed-size list; getGroupCount reads that same cached list.
 */
package pagecode.community;

import java.util.Arrays;
import java.util.List;

import pagecode.admin.group.GroupsHelper;

public class CommunityUserGroups extends CommunityProfileBase{
    private List userGroups;

    private GroupsHelper grpHelper;

    private GroupsHelper getGroupHelper() {
        if (grpHelper == null) {
            grpHelper = new GroupsHelper(getCommunity());
        }
        return grpHelper;
    }

    public List getUserGroups() {
        if(userGroups==null) {
            userGroups = Arrays.asList(getGroupHelper().createGroupEntries());
        }
        return userGroups;
    }

    public int getGroupCount() {
        return getUserGroups().size();
    }
}
