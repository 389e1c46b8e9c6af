/*
 * Checks whether the URL artifacts attached to an asset are reachable and reports one detail per
 * URL artifact in a shared Result. test() flattens the asset's artifact tree and hands it to
 * validateArtifacts, which starts one thread per http, https or ftp link and records a warning for
 * any other link. Each thread gets its connection through ConnectionManager, which opens it on yet
 * another thread and waits at most the configured timeout. All details go into the same Result
 * under its lock, and validateArtifacts joins every thread before test() sets the overall code and
 * message.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMFolderArtifact;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.policy.ArtifactResultDetail;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.core.CoreMessages;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.NullProgressMonitor;

public class ValidLinkPolicy extends AssetPolicy {

    /**
     * Bounds how long opening a URL connection may block: the opener runs on its own thread while
     * the caller waits on this object's monitor, and the two hand over the connection through the
     * fields below.
     */
    static class ConnectionManager {
        URL url;

        long timeout;

        /**
         * Set only when the waiting caller was interrupted before a connection arrived, so the
         * opener disconnects a late connection instead of publishing it.
         */
        boolean cancel = false;

        /**
         * Written by the opener thread and read by the caller, both while holding this object's
         * monitor.
         */
        URLConnection urlConnection = null;

        ConnectionManager(URL url, long timeout) {
            this.url = url;
            this.timeout = timeout;
        }

        /**
         * Returns null if opening failed with an IOException or had not finished when the wait
         * ended. A timeout of 0 makes wait(0) block until notified.
         */
        synchronized URLConnection getConnection() {
            Runnable r = new Runnable() {
                public void run() {
                    URLConnection connection = null;
                    try {
                        connection = url.openConnection();
                    } catch (IOException e) {

                    }

                    // The opener cannot take this lock until the caller's wait has released it or
                    // the synchronized method has returned, so a notify cannot happen before the
                    // caller starts waiting.
                    synchronized (ConnectionManager.this) {
                        if (cancel && connection != null) {
                            // close the connection if the wait was cancelled
                            if (connection instanceof HttpURLConnection) {
                                ((HttpURLConnection) connection).disconnect();
                            }
                        } else {
                            // notify the parent that connection has completed
                            urlConnection = connection;
                            ConnectionManager.this.notify();
                        }
                    }
                }
            };

            Thread urlThread = new Thread(r);
            urlThread.start();

            try {
                wait(timeout);
            } catch (InterruptedException e) {
                // On interrupt, a connection that has not arrived yet is marked cancelled. One
                // that has already arrived is disconnected but still returned.
                if (urlConnection == null) {
                    cancel = true;
                } else {
                    // wait was interrupted, disconnect
                    if (urlConnection instanceof HttpURLConnection) {
                        ((HttpURLConnection) urlConnection).disconnect();
                    }
                }
            }
            return urlConnection;
        }
    }

    /**
     * Only these protocols get a live connection test. Any other parsable protocol is reported as
     * a warning, code 1.
     */
    private static final String[] CONNECTABLE_PROTOCOLS = {"http", "https", "ftp"};

    private static final String TIMEOUT_PARAMETER = "timeout";
    
    private static final String RAM_VALID_LINK_POLICY = "RAM_VALID_LINK_POLICY";

    private PolicyGovernor governor;

    /**
     * Cached for configDetailsLocale and rebuilt by getConfigurationDetails when the requested
     * locale changes.
     */
    private ConfigurationDetails[] configDetails;
    private Locale configDetailsLocale;

    public ValidLinkPolicy(PolicyGovernor governor) {
        super();
        this.governor = governor;
    }

    public String getID() {
        return RAM_VALID_LINK_POLICY;
    }

    public String getName(Locale locale) {
        return CoreMessages.getString("name_ValidLinkPolicy", locale);
    }

    public String getDescription(Locale locale) {
        return CoreMessages.getString("desc_ValidLinkPolicy", locale);
    }

    public PolicyGovernor getPolicyGovernor() {
        return governor;
    }

    /**
     * Runs validateArtifacts to completion first, since every link thread is joined there. Only
     * then does it read the code from the Result.
     */
    public Result test() {
        Result retVal = new Result(this);
        RAMAsset asset = getPolicyContext().getRAMAsset();

        // get the artifact(s) to check
        RAMFolderArtifact folderArtifact = (RAMFolderArtifact) asset.getArtifactsRoot();
        Artifact[] artifacts = folderArtifact.computeArtifactsAsFlatList(new NullProgressMonitor());
        if (artifacts != null) {
            validateArtifacts(retVal, artifacts);
        }

        // Any code other than 2 is rewritten to 0 with a success message. A code of 2 is kept only
        // when the statusType parameter is "0"; any other statusType value downgrades it to 1. The
        // statusType parameter must be present, because its value is dereferenced without a check.
        if (retVal.getReturnCode() != 2) {
            retVal.setReturnCode(0);
            retVal.setMessage("All URL artifacts are valid and active links.");
        } else {
            // get the status details to apply to invalid links
            String statusType = getParameters().get("statusType").toString().trim();
            if ("0"
                    .equals(statusType)) {
                retVal.setReturnCode(2);
                retVal.setMessage("There were errors validating one or more URL artifact references.");
            } else {
                retVal.setReturnCode(1);
                retVal.setMessage("There were warnings validating one or more URL artifact references.");
            }
        }

        return retVal;
    }

    /**
     * Skips null artifacts, non-"url" artifacts and artifacts without a reference. A
     * MalformedURLException from new URL, such as for an unknown protocol, becomes a warning, code
     * 1, recorded directly on the calling thread.
     */
    private void validateArtifacts(final Result status, Artifact[] artifacts) {
        List threadList = new ArrayList();
        for (int i = 0; i < artifacts.length; i++) {
            final Artifact artifact = artifacts[i];
            if (artifact != null && "url".equals(artifact.getType())
                    && artifact.getReference() != null) {
                String urlString = artifact.getReference().getValue();
                StringBuffer message = new StringBuffer();
                // Read once per URL artifact, in milliseconds, and already clamped to 0–30000, so
                // the later int casts cannot overflow.
                final long timeout = getTimeout();
                try {
                    final URL url = new URL(urlString);
                    final Result resultStatus = status;
                    if (isConnectableProtocol(url.getProtocol())) {

                        Thread urlThread = new Thread(new Runnable() {
                            public void run() {

                                StringBuffer message = new StringBuffer();
                                URLConnection conn = null;
                                try {
                                    // The connection comes back unconnected or null. The same
                                    // timeout bounds the handover, the connect and the read, so
                                    // one slow link can take up to about three timeouts.
                                    conn = getConnection(url, timeout);
                                    if (conn != null) {
                                        conn.setConnectTimeout((int) timeout);
                                        conn.setReadTimeout((int) timeout);
                                        conn.connect();
                                        if (conn instanceof HttpURLConnection) {
                                            HttpURLConnection httpConn = (HttpURLConnection) conn;
                                            // HTTP 4xx and 5xx responses are errors carrying the
                                            // server's response message. Any other HTTP status,
                                            // and any non-HTTP connection such as ftp that
                                            // connects, counts as valid.
                                            if (httpConn.getResponseCode() >= 400
                                                    && httpConn.getResponseCode() <= 599) {
                                                message.append(httpConn.getResponseMessage());
                                                addStatusDetail(artifact, resultStatus,
                                                        2, message.toString());
                                            } else {
                                                message.append("Valid URL");
                                                addStatusDetail(artifact, resultStatus,
                                                        0, message.toString());
                                            }
                                        } else {
                                            message.append("Valid URL");
                                            addStatusDetail(artifact, resultStatus,
                                                    0, message.toString());
                                        }
                                    } else {
                                        message.append("Unable to connect to URL, as the connection timed out or was never established");
                                        addStatusDetail(artifact, resultStatus,
                                                2, message.toString());
                                    }

                                } catch (IOException ex) {
                                    message.append("Unable to connect to URL");
                                    addStatusDetail(artifact, resultStatus, 2,
                                            message.toString());
                                } finally {
                                    // Runs on every path, so HTTP connections are released whether
                                    // the check passed, failed or threw.
                                    if (conn instanceof HttpURLConnection) {
                                        ((HttpURLConnection) conn).disconnect();
                                    }
                                }
                            }
                        });
                        threadList.add(urlThread);
                        // start the thread - we will wait later on
                        // for all threads to finish
                        urlThread.start();
                    } else {

                        // unable to determine connectivity, reported as a warning
                        message.append("URL not checked for connectivity, please verify URL manually.");
                        addStatusDetail(artifact, status, 1, message.toString());
                    }
                } catch (MalformedURLException ex) {

                    // unable to determine connectivity, reported as a warning
                    message.append("URL not checked, the protocol is not supported please verify URL manually.");
                    addStatusDetail(artifact, status, 1, message.toString());
                }
            }
        }
        // Waits for every link thread, so all details are in the Result before test() inspects its
        // code. If a join is interrupted, the loop moves on to the next thread without waiting
        // further for that one.
        Iterator iterator = threadList.iterator();
        while (iterator.hasNext()) {
            Thread thisThread = (Thread) iterator.next();
            try {
                thisThread.join();
            } catch (InterruptedException e) {
                // nothing to do here but continue
            }
        }
    }

    private URLConnection getConnection(URL url, long timeout) throws IOException {
        ConnectionManager manager = new ConnectionManager(url, timeout);
        return manager.getConnection();
    }

    /**
     * Converts the timeout parameter from seconds to milliseconds. For example, "12" becomes
     * 12000, "45" is capped at 30000, and "-3" becomes 0. A missing parameter makes parseLong
     * receive null, which, like a non-numeric value, throws NumberFormatException and yields 5000.
     */
    private long getTimeout() {
        String timeoutString = getParameters().containsKey(TIMEOUT_PARAMETER) ? getParameters()
                .get(TIMEOUT_PARAMETER).toString().trim() : null;
        long ret = 0;
        try {
            ret = Long.parseLong(timeoutString);
            ret = ret * 1000; // convert to milliseconds
            if (ret < 0) {
                ret = 0;
            } else if (ret > 30000) { // maximum timeout period is 30sec
                ret = 30000;
            }
        } catch (NumberFormatException ex) {
            ret = 5000; // default timeout period 5 sec
        }
        return ret;
    }

    /**
     * Exact, case-sensitive match against CONNECTABLE_PROTOCOLS.
     */
    private boolean isConnectableProtocol(String protocol) {
        for (int k = 0; k < CONNECTABLE_PROTOCOLS.length; k++) {
            if (CONNECTABLE_PROTOCOLS[k].equals(protocol)) {
                return true;
            }
        }

        return false;
    }

    private void addStatusDetail(Artifact artifact, Result status, int code, String message) {
        // synchronize on the status object so it does not become
        // corrupted if it is updated by more than one thread at a time
        synchronized (status) {
            status.addDetail(new ArtifactResultDetail(artifact, code, message));
        }
    }

    public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
        // Rebuilds the cache when nothing is cached or the locale differs; two null locales count
        // as equal. For example, asking for the same locale twice returns the same array.
        if (configDetails == null || (locale == null ? configDetailsLocale != null : !locale.equals(configDetailsLocale))) {
            configDetailsLocale = locale;
            // Two entries: the optional timeout setting with localized label and description, and
            // the status setting whose value test() reads as statusType.
            configDetails = new ConfigurationDetails[] {
                    new ConfigurationDetails(TIMEOUT_PARAMETER, CoreMessages.getString(
                            "label_ValidLinkPolicy_timeout", locale), CoreMessages.getString(
                            "desc_ValidLinkPolicy_timeout", locale), false, false),
                    new PolicyStatusConfigurationDetails(locale) };

        }
        return configDetails;
    }

}
