/*
 * Holds Bugzilla connection settings (host, port, protocol, login, password, encoding) inside a
 * BugzillaAdminTeamConfigMetadata kept by the AdminTeamConfig base, with no fields of its own.
 * Every getter and setter reads or writes that metadata through getBugzillaMetadata. An instance
 * can be built from a metadata object or from an XML string that is decoded into a new, empty
 * metadata instance.
 */
package com.ibm.ram.problems.bugzilla;

import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.admin.AdminTeamConfig;
import com.ibm.ram.problems.util.ProblemsUtil;

/**
 * 
 * Configuration data class for Bugzilla.
 * 
 */
public class BugzillaAdminTeamConfig extends AdminTeamConfig {

    public BugzillaAdminTeamConfig(BugzillaAdminTeamConfigMetadata adminTeamConfigMetadata) {
        super(adminTeamConfigMetadata);
    }

    public BugzillaAdminTeamConfig(String xmlMetadata) {
        // Decodes the XML into a fresh metadata object, casts the result, and passes it to the
        // other constructor, so both constructors end up in the same state.
        this((BugzillaAdminTeamConfigMetadata)ProblemsUtil.decodeXML(xmlMetadata, new BugzillaAdminTeamConfigMetadata()));
    }

    protected BugzillaAdminTeamConfigMetadata getBugzillaMetadata() {
        // The cast relies on the metadata given to the constructor being a
        // BugzillaAdminTeamConfigMetadata; both constructors here ensure that.
        return  (BugzillaAdminTeamConfigMetadata) getMetadata();
    }
    
    
    /**
     * @return the encoding
     */
    public String getEncoding() {
        return getBugzillaMetadata().getEncoding();
    }

    /**
     * sets the encoding
     */
    public void setEncoding(String encoding) {
        getBugzillaMetadata().setEncoding(encoding);
    }

    /**
     * @return the host value
     */
    public String getHost() {
        return getBugzillaMetadata().getHost();
    }

    /**
     * sets the host
     */
    public void setHost(String host) {
        getBugzillaMetadata().setHost(host);
    }

    /**
     * @return the login id
     */
    public String getLogin() {
        return getBugzillaMetadata().getLogin();
    }

    /**
     * sets the login value
     */
    public void setLogin(String login) {
        getBugzillaMetadata().setLogin(login);
    }

    /**
     * 
     * @return the password
     */
    public String getPassword() {
        return getBugzillaMetadata().getPassword();
    }

    /**
     * sets the password
     */
    public void setPassword(String password) {
        getBugzillaMetadata().setPassword(password);
    }

    /**
     * @return the port
     */
    public String getPort() {
        return getBugzillaMetadata().getPort();
    }

    /**
     * sets the port
     */
    public void setPort(String port) {
        // The port stays a String, so it is neither parsed nor range-checked here.
        getBugzillaMetadata().setPort(port);
    }

    /**
     * @return the protocol
     */
    public String getProtocal() {
        return getBugzillaMetadata().getProtocal();
    }

    /**
     * sets the protocol
     */
    public void setProtocal(String protocal) {
        getBugzillaMetadata().setProtocal(protocal);
    }

    /** (non-Javadoc)
     * @see com.ibm.ram.problems.admin.AdminTeamConfig#getType()
     */
    @Override
    public String getType() {
        // Returns the fixed Bugzilla connection type, whatever the stored metadata holds.
        return ProblemSDOConstants.ConnectionType.Bugzilla.toString();
    }   
      
}
