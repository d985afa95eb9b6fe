/*
 * Hosts a tabbed pane of terminal sessions and opens a new terminal tab for a selected exchange
 * node. A connection request first works out the connection type from the node. It then asks the
 * server for a user API session id through APIUtils, and for SSH it shows a LoginInfoForm to
 * collect credentials. Finally it builds a Terminal sized to the pane's pixel dimensions and adds
 * it as a closable, selected tab. The RMI SSL socket factory is a static field, so every
 * TaskPaneAPI shares one instance, and the static setter replaces it for all of them.
 */
package com.jalrolix.gatepro.sgw.client.api.gui;

import com.jalrolix.gatepro.database.BO.V_PolicyExchangeBO;
import com.jalrolix.gatepro.sgw.client.api.APIUtils;
import com.jalrolix.gatepro.sgw.client.api.Terminal;
import com.jalrolix.gatepro.sgw.client.common.Constant;
import com.jalrolix.gatepro.sgw.client.common.LanguageBundleUtils;
import com.jalrolix.gatepro.sgw.client.common.LoginInfoForm;
import com.jalrolix.gatepro.sgw.client.common.RMISSLClientSocketFactory;
import com.jalrolix.gatepro.sgw.client.common.Styler;
import com.jalrolix.gatepro.sgw.client.common.UserStyleBO;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import sun.swing.SwingUtilities2;

//Lop hien thi tab pane
public class TaskPaneAPI extends JPanel {

    private static RMISSLClientSocketFactory rMISSLClientSocketFactory= new RMISSLClientSocketFactory();
    //Tab pane hien thi cac tab session
    private TabbedPaneAPI openedSessionPane;
    /**
     * Supplies the server address, port and session id used when requesting a user session, and is
     * handed to each Terminal.
     */
    private GateProGUI gatepro;

    public TaskPaneAPI(GateProGUI gatepro) {
        this.gatepro=gatepro;
        // The tabbed pane receives this panel and sits in CENTER so it fills the panel; terminal
        // rows and columns are later computed from this pane's current width and height.
        openedSessionPane = new TabbedPaneAPI(this);

        this.setLayout(new BorderLayout());

        this.add(openedSessionPane, BorderLayout.CENTER);

    }


    /**
     * @return the openedSessionPane
     */
    public TabbedPaneAPI getOpenedSessionPane() {
        return openedSessionPane;
    }

    /**
     * @param openedSessionPane the openedSessionPane to set
     */
    public void setOpenedSessionPane(TabbedPaneAPI openedSessionPane) {
        this.openedSessionPane = openedSessionPane;
    }


    /*Ham ket noi den mot node*/
    public void connectToNode(V_PolicyExchangeBO selectedTreeNode) {
    	// Delegates with terminal type 0.
    	connectToNode(selectedTreeNode,0);
        
    }
    public void connectToNode(V_PolicyExchangeBO policyExchangeBO,int terminalType) {
        // The connection type is worked out in two steps. A FIREWALL node becomes SSH when its
        // port string is "22" and TELNET otherwise, and an exchange type of "STP" in any case
        // overrides the result to TELNET_SSH. For example, a FIREWALL node on port 23 with type
        // STP ends as TELNET_SSH.
        String connectionType=policyExchangeBO.getConnectionTypeCode();
        if(connectionType.equals(Constant.CONNECTION_TYPE_FIREWALL)){
             if(policyExchangeBO.getExchangePort().equalsIgnoreCase("22")){
                 connectionType=Constant.CONNECTION_TYPE_SSH;
             }else {
                 connectionType=Constant.CONNECTION_TYPE_TELNET;
             }
        }
        if(policyExchangeBO.getExchangeTypeCode().equalsIgnoreCase("STP")){
            connectionType=Constant.CONNECTION_TYPE_TELNET_SSH;
        }
        if (policyExchangeBO != null && policyExchangeBO.getExchangeId() != null && policyExchangeBO.getExchangeId()!= 0) {
             // The session is created before any login prompt, so a -1 result stops the flow with
             // an error dialog and no tab is added.
             int userSessionId = getUserSessionId(policyExchangeBO);
            if(userSessionId==-1){
                JOptionPane.showMessageDialog(null, LanguageBundleUtils.getString("message.error.can_not_create_user_session"));
                return;
            }
            //Thuc hien lay tabpane
            TabbedPaneAPI opendSessionPane = getOpenedSessionPane();
            //Neu la ssh, hien thi giao dien login
            if (connectionType.equalsIgnoreCase(Constant.CONNECTION_TYPE_SSH)) {
                // Only SSH prompts for credentials; isConnect is read right after setVisible
                // returns, and when it is false no tab opens.
                LoginInfoForm form=new LoginInfoForm(this,policyExchangeBO.getExchangeId().intValue());
                form.setVisible(true);
                if(form.isConnect()){
                    connectToNode(policyExchangeBO, opendSessionPane,false, form.getTxtUsername(), form.getTxtPass(),userSessionId);
                }
            } else {//ket noi toi node telnet hoac node telnet SSH
                // TELNET and TELNET_SSH skip the login form and pass fixed username and password
                // strings.
                connectToNode(policyExchangeBO, opendSessionPane,false,"xxx", "xxx",userSessionId);
            }
        }
    }

    /*Ham ket noi den mot node*/
    public void connectToNode(V_PolicyExchangeBO policyExchangeBO, TabbedPaneAPI opendSessionPane,boolean autoConnect, String username, String pass,int userSessionId) {
        // The type is derived again with the same rules because this public overload does not
        // receive it from its caller.
        String connectionType=policyExchangeBO.getConnectionTypeCode();
        if(connectionType.equals(Constant.CONNECTION_TYPE_FIREWALL)){
             if(policyExchangeBO.getExchangePort().equalsIgnoreCase("22")){
                 connectionType=Constant.CONNECTION_TYPE_SSH;
             }else {
                  connectionType=Constant.CONNECTION_TYPE_TELNET;
             }
        }
        if(policyExchangeBO.getExchangeTypeCode().equalsIgnoreCase("STP")){
            connectionType=Constant.CONNECTION_TYPE_TELNET_SSH;
        }
        // The tab title falls back to the IP when the exchange name is null.
        String tabName=policyExchangeBO.getExchangeName()!=null?policyExchangeBO.getExchangeName():policyExchangeBO.getExchangeIp();
        
        try {
            //Thuc hien truyen style vao toa do
            UserStyleBO style = Styler.getStyles()[1];
            // Character metrics come from the font of style index 1, so the terminal grid follows
            // that style's font.
            Font font = Styler.getRealFont(style.getFont());
            FontMetrics fm = SwingUtilities2.getFontMetrics(null, font);
            int charWidth = fm.charWidth('@');
            int charHeight = fm.getHeight();
            //Thuc hien lay lai kich thuoc
            int width = opendSessionPane.getWidth();
            // Pixels become character cells by integer division. An 800 px wide pane with an 8 px
            // wide '@' gives 100 columns, and a 600 px tall pane with a 16 px line height gives
            // (600 - 70) / 16 = 33 rows.
            width = width / charWidth;
            int height = opendSessionPane.getHeight();
            height = (height - 70) / charHeight;
            //Thuc hien tao moi panel
            Terminal terminal = new Terminal(policyExchangeBO.getVendorCode(),policyExchangeBO.getExchangeTypeCode(),gatepro ,policyExchangeBO.getExchangeName(), policyExchangeBO.getExchangeIp(), policyExchangeBO.getExchangePort(), connectionType,policyExchangeBO.getExchangeId().intValue(), height, width, 12,autoConnect, username, pass,userSessionId,policyExchangeBO.getExchange_ip_id(),policyExchangeBO.getExchange_port_id());
            // The tab is appended last, so getTabCount() - 1 addresses it when attaching the
            // closable ButtonTabComponent and when selecting it.
            opendSessionPane.addTab(tabName, terminal);
            ButtonTabComponent buttonTabComponent = new ButtonTabComponent(tabName, opendSessionPane, true);
            opendSessionPane.setTabComponentAt(opendSessionPane.getTabCount() - 1, buttonTabComponent);
            opendSessionPane.setSelectedIndex(opendSessionPane.getTabCount() - 1);
            terminal.requestFocusOnRightComponent();
        } catch (Exception e) {
            // Any failure while building or adding the terminal is only printed, and the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

       public int getUserSessionId(V_PolicyExchangeBO node){
        // Creates a server-side API session for the node's exchange, IP and port ids, which are
        // unboxed with intValue, so a null id throws; the caller treats -1 as failure.
        return APIUtils.createUserApiSession(gatepro.getGateproIp(), gatepro.getGateproPort(), gatepro.getSessionId(), node.getExchangeId().intValue(), node.getExchange_ip_id().intValue(), node.getExchange_port_id().intValue(), null);
    }

    public static RMISSLClientSocketFactory getrMISSLClientSocketFactory() {
        return rMISSLClientSocketFactory;
    }

    public static void setrMISSLClientSocketFactory(RMISSLClientSocketFactory rMISSLClientSocketFactory) {
        TaskPaneAPI.rMISSLClientSocketFactory = rMISSLClientSocketFactory;
    }

    private void getListPropertyNodes() {
    }
}
