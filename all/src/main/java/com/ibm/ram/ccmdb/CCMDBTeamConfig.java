/*
 * Holds the settings for a CCMDB connection: server URL, login, encoding, polling interval,
 * default owner, last synchronization time, FTP transfer details and a search query. Each accessor
 * reads or writes a field of the CCMDBConfigMetaData object that the base class keeps, so this
 * class adds no state of its own. Both passwords pass through PasswordUtil: the setters store
 * encrypted text and the getters return it decrypted. An instance is built either from metadata
 * directly or from its XML encoding.
 */
package com.ibm.ram.ccmdb;

import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.AdminTeamConfig;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.util.PasswordUtil;

import java.util.Date;

public class CCMDBTeamConfig extends AdminTeamConfig
{

  public CCMDBTeamConfig(final String xmlMetadata)
  {
    // The XML is decoded into a fresh CCMDBConfigMetaData, which is then passed to the other
    // constructor. The cast assumes decodeXML returns an object of that type.
    this((CCMDBConfigMetaData) ProblemsUtil.decodeXML(xmlMetadata, new CCMDBConfigMetaData()));
  }

  public CCMDBTeamConfig(final CCMDBConfigMetaData adminTeamConfigMetadata)
  {
    super(adminTeamConfigMetadata);
  }

  @Override
  public String getType()
  {
    // Reports this configuration as the CCMDB connection type, as a string.
    return ProblemSDOConstants.ConnectionType.CCMDB.toString();
  }

  public String getEncoding()
  {
    return getCCMDBMetaData().getEncoding();
  }

  public void setEncoding(final String encoding)
  {
    getCCMDBMetaData().setEncoding(encoding);
  }

  public String getLogin()
  {
    return getCCMDBMetaData().getLogin();
  }

  public void setLogin(final String login)
  {
    getCCMDBMetaData().setLogin(login);
  }

  public String getPassword()
  {
    // The stored value is the encrypted text written by setPassword, so it is decrypted on the way
    // out.
    return PasswordUtil.decryptPassword(getCCMDBMetaData().getPassword());
  }

  public void setPassword(final String password)
  {
    final String encryptedPassword = PasswordUtil.encryptPassword(password);
    getCCMDBMetaData().setPassword(encryptedPassword);
  }

  public String getTimerInterval()
  {
    return getCCMDBMetaData().getTimerInterval();
  }

  public void setTimerInterval(final String interval)
  {
    getCCMDBMetaData().setTimerInterval(interval);
  }

  public int getDefaultOwnerId()
  {
    return getCCMDBMetaData().getDefaultOwnerId();
  }

  public void setDefaultOwnerId(final int id)
  {
    getCCMDBMetaData().setDefaultOwnerId(id);
  }

  public User getDefaultOwner() throws IRepositoryAccess.UserNotFoundException
  {
    // Resolves the stored id to a repository user on every call; an id with no matching user
    // raises UserNotFoundException.
    return ProblemsUtil.lookupUser(getDefaultOwnerId());
  }

  public void setLastSynchronized(final Date lastSynchronized)
  {
    getCCMDBMetaData().setLastSynchronized(lastSynchronized);
  }

  public Date getLastSynchronized()
  {
    return getCCMDBMetaData().getLastSynchronized();
  }

  public String getURL()
  {
    return getCCMDBMetaData().getURL();
  }

  public void setURL(final String url)
  {
    getCCMDBMetaData().setURL(url);
  }

  protected CCMDBConfigMetaData getCCMDBMetaData()
  {
    // Both constructors hand the base class a CCMDBConfigMetaData, and this cast relies on that.
    return (CCMDBConfigMetaData) getMetadata();
  }

  public void setFtpPassword(final String password)
  {
    // Encrypted the same way as the main password, and decrypted again by getFtpPassword.
    final String encryptedPassword = PasswordUtil.encryptPassword(password);
    getCCMDBMetaData().setFtpPassword(encryptedPassword);
  }

  public String getFtpPassword()
  {
    return PasswordUtil.decryptPassword(getCCMDBMetaData().getFtpPassword());
  }

  public String getFtpUser()
  {
    return getCCMDBMetaData().getFtpUser();
  }

  public void setFtpUser(final String ftpUser)
  {
    getCCMDBMetaData().setFtpUser(ftpUser);
  }

  /**
   * Gets the FTP server name
   * 
   * @return the FTP server name
   */
  public String getFtpServerName()
  {
    return getCCMDBMetaData().getFtpServerName();
  }

  /**
   * Sets the FTP server name
   * 
   * @param ftpServerName
   *          the FTP server name
   */
  public void setFtpServerName(final String ftpServerName)
  {
    getCCMDBMetaData().setFtpServerName(ftpServerName);

  }

  public String getFtpTargetDir()
  {
    return getCCMDBMetaData().getFtpTargetDir();
  }

  public void setFtpTargetDir(final String ftpTargetDir)
  {
    getCCMDBMetaData().setFtpTargetDir(ftpTargetDir);

  }

  public String getSearchQuery()
  {
    return getCCMDBMetaData().getSearchQuery();
  }

  public void setSearchQuery(final String searchQuery)
  {
    getCCMDBMetaData().setSearchQuery(searchQuery);
  }

}
