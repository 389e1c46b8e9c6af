/*
 * Answers the group page's access checks for the current user: repository admin on the console
 * group, and community or forum admin on the group whose id comes from the request's gid
 * parameter.
 */
package pagecode.admin.group;

import com.ibm.ram.repository.sdo.Entitlement;

import pagecode.PageCodeBase;

public class Index extends PageCodeBase {

  public boolean isRepositoryAdmin() {
    return (getRAMUser().isEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL));
  }

  public boolean isCommunityAdmin() {
    try {
      // With gid absent, String.valueOf gives "null"; that or any non-numeric text makes parseInt
      // throw, and the check returns false.
      int id = Integer.parseInt(String.valueOf(this.requestParam.get("gid")));
      return (getRAMUser().isEntitled(id, Entitlement.ADMIN_LITERAL));
    } catch (NumberFormatException e) {
      return false;
    }
  }

  public boolean isForumAdmin() {
    try {
      int id = Integer.parseInt(String.valueOf(this.requestParam.get("gid")));
      return (getRAMUser().isEntitled(id, Entitlement.FORUM_ADMIN_LITERAL));
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
