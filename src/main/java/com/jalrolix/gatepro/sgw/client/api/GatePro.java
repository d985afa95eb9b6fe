/*
 * Client entry point for the gateway. The constructor stores the gateway address and credentials
 * and authenticates straight away. Authentication first makes sure the local Java truststore holds
 * the bundled gateway certificate, then obtains a session id from the gateway. createSession and
 * createSecureSession both require that authentication, find the policy record matching the
 * requested exchange ip and port, and build a session that is given this GatePro and recorded in
 * listSession. createSession picks SSH or Telnet from the policy, while createSecureSession always
 * builds a TelnetSSHSession.
 */
package com.jalrolix.gatepro.sgw.client.api;

import com.jalrolix.gatepro.database.BO.V_PolicyExchangeBO;
import com.jalrolix.gatepro.sgw.client.common.Constant;
import com.jalrolix.gatepro.sgw.client.exception.AuthenFailException;
import com.jalrolix.gatepro.sgw.client.session.GateProSession;
import com.jalrolix.gatepro.sgw.client.session.SSHSession;
import com.jalrolix.gatepro.sgw.client.session.TelnetSSHSession;
import com.jalrolix.gatepro.sgw.client.session.TelnetSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class GatePro {

    private String gateproIp;
    private int gateproPort;
    private String appKey;
    private String password;
    private boolean authenticated;
    private int sessionId;
    private ArrayList<GateProSession> listSession = new ArrayList<GateProSession>();

    public GatePro(String gateproIp, int gateproPort, String appKey, String password) throws Exception {
        this.gateproIp = gateproIp;
        this.gateproPort = gateproPort;
        this.appKey = appKey;
        this.password = password;

        authenticate();
    }

    /**
     * Runs checkSSL first and ends the whole JVM with status 1 if the truststore cannot be
     * prepared. A session id above 0 marks success, while 0, a negative id or any exception
     * becomes AuthenFailException. A failure does not reset authenticated.
     */
    public void authenticate() throws AuthenFailException {
        try {
            if (!checkSSL()) {
                System.out.println("Generate key error");
                System.exit(1);
            }
            sessionId = APIUtils.createApiSessionId(gateproIp, gateproPort, appKey, password);
            if (sessionId > 0) {
                authenticated = true;
            } else {
                throw new AuthenFailException();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new AuthenFailException();
        }
    }

    /**
     * Throws AuthenFailException unless authenticate has succeeded. From the returned list, the
     * first entry whose ip and port both equal the request, ignoring case, is used. Any failure
     * during the lookup, including a null list, is reported as a generic Exception after printing
     * the cause.
     */
    public GateProSession createSession(String ip, String port) throws Exception {
        if (authenticated) {
            ArrayList<V_PolicyExchangeBO> list = null;
            V_PolicyExchangeBO targetPolicyBO = null;
            try {
                list = (ArrayList<V_PolicyExchangeBO>) APIUtils.getPolicyExchangeOnDemand(gateproIp, gateproPort, sessionId, ip, port);
                for (V_PolicyExchangeBO policyExchangeBO : list) {
                    System.out.println("" + policyExchangeBO.getExchangeIp() + ":" + policyExchangeBO.getExchangePort());
                    if (policyExchangeBO.getExchangeIp().equalsIgnoreCase(ip)
                            && policyExchangeBO.getExchangePort().equalsIgnoreCase(port)) {
                        targetPolicyBO = policyExchangeBO;
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new Exception("Something wrong");
            }
            if (targetPolicyBO == null) {
                throw new Exception("You have no exchange match with this info! Contact your admin to ask about it");
            } else {
                // A null from connectToNode is returned as it is and never added to listSession.
                GateProSession gateProSession = connectToNode(targetPolicyBO);
                if (gateProSession != null) {
                    listSession.add(gateProSession);
                    return gateProSession;
                } else {
                    return null;
                }
            }

        } else {
            throw new AuthenFailException();
        }
    }
    
    /**
     * Same lookup and matching as createSession, but the session is always built through
     * connectToNodeSSH, so the policy's connection type is not consulted.
     */
    public GateProSession createSecureSession(String ip, String port) throws Exception {
        if (authenticated) {
            ArrayList<V_PolicyExchangeBO> list = null;
            V_PolicyExchangeBO targetPolicyBO = null;
            try {
                list = (ArrayList<V_PolicyExchangeBO>) APIUtils.getPolicyExchangeOnDemand(gateproIp, gateproPort, sessionId, ip, port);
                for (V_PolicyExchangeBO policyExchangeBO : list) {
                    System.out.println("" + policyExchangeBO.getExchangeIp() + ":" + policyExchangeBO.getExchangePort());
                    if (policyExchangeBO.getExchangeIp().equalsIgnoreCase(ip)
                            && policyExchangeBO.getExchangePort().equalsIgnoreCase(port)) {
                        targetPolicyBO = policyExchangeBO;
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new Exception("Something wrong");
            }
            if (targetPolicyBO == null) {
                throw new Exception("You have no exchange match with this info! Contact your admin to ask about it");
            } else {
                GateProSession gateProSession = connectToNodeSSH(targetPolicyBO);
                if (gateProSession != null) {
                    listSession.add(gateProSession);
                    return gateProSession;
                } else {
                    return null;
                }
            }

        } else {
            throw new AuthenFailException();
        }
    }

    /**
     * @return the gateproIp
     */
    public String getGateproIp() {
        return gateproIp;
    }

    /**
     * @param gateproIp the gateproIp to set
     */
    public void setGateproIp(String gateproIp) {
        this.gateproIp = gateproIp;
    }

    /**
     * @return the gateproPort
     */
    public int getGateproPort() {
        return gateproPort;
    }

    /**
     * @param gateproPort the gateproPort to set
     */
    public void setGateproPort(int gateproPort) {
        this.gateproPort = gateproPort;
    }

    /**
     * @return the appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * @param appKey the appKey to set
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the authenticated
     */
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * @param authenticated the authenticated to set
     */
    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    /**
     * @return the sessionId
     */
    public int getSessionId() {
        return sessionId;
    }

    /**
     * @param sessionId the sessionId to set
     */
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return the listSession
     */
    public ArrayList<GateProSession> getListSession() {
        return listSession;
    }

    /**
     * @param listSession the listSession to set
     */
    public void setListSession(ArrayList<GateProSession> listSession) {
        this.listSession = listSession;
    }

    /**
     * A FIREWALL type is resolved by port: "22" becomes SSH and any other port TELNET, so FIREWALL
     * on port 23 yields a TelnetSession. Any type other than TELNET, ignoring case, including
     * TELNET_SSH, gets an SSHSession. A missing or zero exchange id returns null.
     */
    public GateProSession connectToNode(V_PolicyExchangeBO policyExchangeBO) {
        String connectionType = policyExchangeBO.getConnectionTypeCode();
        if (connectionType.equals("FIREWALL")) {
            if (policyExchangeBO.getExchangePort().equalsIgnoreCase("22")) {
                connectionType = "SSH";
            } else {
                connectionType = "TELNET";
            }
        }

        if (policyExchangeBO == null || policyExchangeBO.getExchangeId() == null || policyExchangeBO.getExchangeId() == 0) {
            return null;
        }

        if (!connectionType.equalsIgnoreCase("TELNET")) {
            return new SSHSession(this, policyExchangeBO);
        } else {
            return new TelnetSession(this, policyExchangeBO);
        }
    }
    
    /**
     * Builds a TelnetSSHSession whatever the policy's connection type, unless the exchange id is
     * missing or zero, in which case it returns null.
     */
    public GateProSession connectToNodeSSH(V_PolicyExchangeBO policyExchangeBO) {
        String connectionType = policyExchangeBO.getConnectionTypeCode();
        connectionType = "TELNET_SSH";

        if (policyExchangeBO == null || policyExchangeBO.getExchangeId() == null || policyExchangeBO.getExchangeId() == 0) {
            return null;
        }

        return new TelnetSSHSession(this, policyExchangeBO);
    }
    
    /**
     * Opens jssecacerts under the JRE's lib/security, falling back to cacerts, and returns false
     * if neither exists. It first tries the JDK's default store password; if that is rejected it
     * asks the user, and an empty answer gives up.
     */
    private boolean checkSSL() {

        char SEP = File.separatorChar;
        File dir = new File(System.getProperty("java.home") + SEP
                + "lib" + SEP + "security");
        File file = new File(dir, "jssecacerts");
        if (!file.isFile()) {
            // default trust store file
            file = new File(dir, "cacerts");
            if (!file.isFile()) {
                return false;
            }
        }
        try {
            InputStream in = new FileInputStream(file);
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            String passphrase = "changeit";
            while (true) {
                try {
                    ks.load(in, passphrase.toCharArray());
                } catch (IOException ioe) {
                    if (ioe.getCause() instanceof UnrecoverableKeyException) {
                        passphrase = JOptionPane.showInputDialog("It seems like you have changed the default password of Java.\n"
                                + "Please provide correct password for keystore " + file.getName());
                        if (passphrase.equals("")) {
                            return false;
                        }
                        // the failed attempt has consumed the stream, so read the keystore again
                        in.close();
                        in = new FileInputStream(file);
                        continue;
                    }
                    // any other failure, such as a corrupt store, gives up instead of retrying
                    throw ioe;
                }
                in.close();
                break;
            }

            // If the store has no "gatepro" certificate entry, the gatepro.crt resource beside
            // Constant is added, and the whole store is written to jssecacerts with the passphrase
            // that opened it. A store read from cacerts therefore becomes a new jssecacerts. Any
            // failure, such as no write access to the JRE directory, returns false, and
            // authenticate then exits.
            if (!ks.isCertificateEntry("gatepro")) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                Certificate cert;
                cert = cf.generateCertificate(Constant.class.getResourceAsStream("gatepro.crt"));

                ks.setCertificateEntry("gatepro", cert);
                FileOutputStream ksos = new FileOutputStream(dir.getPath() + SEP + "jssecacerts");
                ks.store(ksos, passphrase.toCharArray());
                ksos.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
}
