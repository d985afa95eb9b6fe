/*
 * Runs a small Swing client for a gateway. At build time, checkSSL makes sure the JRE trust store
 * holds a certificate under the alias "gatepro" and exits the JVM if that fails. The user then
 * types IP:PORT and presses Add. On the first click the panel logs in to get a session id. It then
 * fetches the allowed exchange policies through APIUtils with that id and looks for one whose IP
 * and port match the input exactly. A matching policy is handed to the TaskPaneAPI, which opens
 * the node connection. login retitles the dialog that showMe creates, so showMe must run before
 * the first Add click.
 */
package com.jalrolix.gatepro.sgw.client.api.gui;

import com.jalrolix.gatepro.database.BO.V_PolicyExchangeBO;
import com.jalrolix.gatepro.sgw.client.api.APIUtils;
import com.jalrolix.gatepro.sgw.client.common.Constant;
import com.jalrolix.gatepro.sgw.client.common.ProgressFrame;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GateProGUI extends JPanel {
    private String appKey;
    private String password;
    /**
     * Once true, later Add clicks skip login and reuse the stored sessionId.
     */
    private boolean isLogin;
    private String gateproIp;
    private int gateproPort;

    private JPanel commandPanel = new JPanel(new GridBagLayout());
    private JButton addBtn = new JButton("Add");
    private JTextField connectInput = new JTextField();
    private JPanel terminalPanel = new JPanel();
    /**
     * Static, so every new GateProGUI replaces the progress frame shared by all instances.
     */
    public static ProgressFrame progressBar;
    private JDialog testGateDialog;
    private String userLog;
    private int sessionId;

    private TaskPaneAPI taskPane;

    public GateProGUI(String gateproIp, int gateproPort, String appKey, String password){
        this.appKey = appKey;
        this.gateproIp = gateproIp;
        this.gateproPort = gateproPort;
        this.password = password;
       
        // initComps must run before initListeners: it creates taskPane, which the Add handler
        // uses. It may also end the JVM before any listener is attached.
        initComps();
        initListeners();
    }

    public void initListeners(){
        addBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(!connectInput.getText().trim().matches("\\d+\\.\\d+\\.\\d+\\.\\d+\\:\\d+")){
                    JOptionPane.showMessageDialog(GateProGUI.this, "Connect format invalid!! Please type again in valid format");
                    return;
                }
                if(!isLogin){
                    isLogin = login();
                }
               
                if(isLogin){
                    V_PolicyExchangeBO targetPolicyBO = null;
                    try {
                        // The regex guarantees exactly one colon, so the split always gives [ip,
                        // port].
                        String loginInfo[] = connectInput.getText().trim().split(":");
                        ArrayList<V_PolicyExchangeBO> list = (ArrayList<V_PolicyExchangeBO>) APIUtils.getPolicyExchangeOnDemand
                                (getGateproIp(), getGateproPort(), getSessionId(), loginInfo[0], loginInfo[1]);
                        for (V_PolicyExchangeBO policyExchangeBO : list) {
                            System.out.println("" + policyExchangeBO.getExchangeIp() + ":" + policyExchangeBO.getExchangePort());
                            if(policyExchangeBO.getExchangeIp().equalsIgnoreCase(loginInfo[0]) &&
                                    policyExchangeBO.getExchangePort().equalsIgnoreCase(loginInfo[1])){
                                targetPolicyBO = policyExchangeBO;
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        JOptionPane.showMessageDialog(GateProGUI.this, "Something wrong");
                        return;
                    }
                    if(targetPolicyBO != null){
                        taskPane.connectToNode(targetPolicyBO);
                    }else{
                        JOptionPane.showMessageDialog(GateProGUI.this, "You have no exchange match with this info! Contact your admin to ask about it");

                    }
                        
                }
            }
        });
    }

    public void initComps(){
        // A trust store that cannot be prepared ends the JVM with status 1 before any component is
        // built.
        if(!checkSSL()){
            System.out.println("Generate key error");
            System.exit(1);
        }
        setLayout(new BorderLayout());

        connectInput.setToolTipText("IP:PORT");
        progressBar = new ProgressFrame(JOptionPane.getFrameForComponent(this), "");

        commandPanel.setBorder(BorderFactory.createEmptyBorder());
        // The button sits at grid column 5 with weight 0.2 and keeps its natural size. The input
        // field spans columns 1 to 4 with weight 2.0 and fills the rest, so the field takes most
        // of the width.
        commandPanel.add(addBtn, new GridBagConstraints(5, 1, 1,
                1, 0.2, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(1,1,1,1), 1, 1));
        commandPanel.add(connectInput, new GridBagConstraints(1, 1, 4,
                1, 2.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(1,1,1,1), 1, 1));
        

        terminalPanel.setBorder(BorderFactory.createEmptyBorder());
        terminalPanel.setLayout(new BorderLayout());
        taskPane = new TaskPaneAPI(this);
        terminalPanel.add(taskPane, BorderLayout.CENTER);

        add(commandPanel,BorderLayout.NORTH);
        add(terminalPanel, BorderLayout.CENTER);

    }
    
    public boolean login() {
        // A port of 0 counts as missing, the same as a null host.
        if (gateproIp == null || gateproPort == 0 ){
            JOptionPane.showMessageDialog(this, "It seem to you missing gatepro authen info!!! Please provide them if you want continue");
            return false;
        }
        // A session id above zero means success. Zero or a negative value is treated as a rejected
        // login.
        sessionId = APIUtils.createApiSessionId(gateproIp, gateproPort, appKey, password);
        if (sessionId > 0) {
            // testGateDialog exists only after showMe, so this line needs showMe to have run
            // first.
            testGateDialog.setTitle(appKey);
            return true;
        }
        JOptionPane.showMessageDialog(this, "Your login info invalid!!!Please check again");
        return false;
    }

    public void showMe(Frame owner) {
        // The dialog is created once and reused. Later calls only show it again, keeping the same
        // owner, title and size. It is non-modal, so the owner window stays usable.
        if (testGateDialog == null) {
            testGateDialog = new JDialog(owner);
            testGateDialog.add(this);
            testGateDialog.setTitle("Gatepro Lite");
            testGateDialog.setSize(750, 550);
            testGateDialog.setModal(false);
        }
        testGateDialog.setVisible(true);
    }

    /**
     * Arguments: the gateway's host, port, app key and password. Closing the window ends the program.
     */
    public static void main(String[] args) {
        // Needs four arguments. Fewer throw ArrayIndexOutOfBoundsException, and a non-numeric port
        // throws NumberFormatException.
        GateProGUI gui = new GateProGUI(args[0], Integer.parseInt(args[1]), args[2], args[3]);
        gui.showMe(null);
        // The listener is attached after showMe because testGateDialog is null until then.
        gui.testGateDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
    }

    public void setConnectInfo(String connectInfo){
        connectInput.setText(connectInfo);
    }

    public TaskPaneAPI getTaskPane() {
        return taskPane;
    }

    public void setTaskPane(TaskPaneAPI taskPane) {
        this.taskPane = taskPane;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getUserLog() {
        return userLog;
    }

    public void setUserLog(String userLog) {
        this.userLog = userLog;
    }

    public String getGateproIp() {
        return gateproIp;
    }

    public void setGateproIp(String gateproIp) {
        this.gateproIp = gateproIp;
    }

    public int getGateproPort() {
        return gateproPort;
    }

    public void setGateproPort(int gateproPort) {
        this.gateproPort = gateproPort;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    /**
     * Returns true when the store already had, or now has, the "gatepro" certificate. It prefers
     * jssecacerts over cacerts in java.home/lib/security. Any exception outside the password retry
     * path is printed and turned into false.
     */
    private boolean checkSSL() {
        try {
            char SEP = File.separatorChar;
            File dir = new File(System.getProperty("java.home") + SEP + "lib" + SEP + "security");
            System.out.println("" + System.getProperty("java.home") + SEP + "lib" + SEP + "security");
            File file = new File(dir, "jssecacerts");
            if (!file.isFile()) {
                file = new File(dir, "cacerts");
                if (!file.isFile()) {
                    return false;
                }
            }
            InputStream in = new FileInputStream(file);

            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // "changeit" is the JDK's default trust store password, tried first before asking the
            // user.
            String passphrase = "changeit";
            // Loops until the store loads. Only a wrong-password cause prompts the user for a new
            // password; any other load failure returns false.
            while (true) {
                try {
                    ks.load(in, passphrase.toCharArray());
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    if (ioe.getCause() instanceof UnrecoverableKeyException) {
                        passphrase = JOptionPane.showInputDialog("It seems like you have changed the default password of Java.\nPlease provide correct password for keystore " + file.getName());
                        // An empty answer gives up and returns false.
                        if (passphrase.equals("")) {
                            return false;
                        }
                    } else {
                        // any other failure, such as a corrupt store, gives up instead of retrying
                        throw ioe;
                    }
                    // The failed attempt consumed the stream, so reopen it for the retry
                    in.close();
                    in = new FileInputStream(file);
                    continue;
                }
                break;
            }
            in.close();

            // The alias check means the certificate is added only once. Later runs find it and
            // write nothing.
            if (!ks.isCertificateEntry("gatepro")) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                Certificate cert =
                        cf.generateCertificate(Constant.class.getResourceAsStream("gatepro.crt"));
                ks.setCertificateEntry("gatepro", cert);
                // The store is always written to jssecacerts, even if it was loaded from cacerts.
                // Later runs then load jssecacerts first.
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
