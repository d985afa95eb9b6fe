/*
 * Builds a modal 300×200 dialog with three labelled text fields and OK and Cancel buttons, laid
 * out in a GridBagLayout. The constructor lays out the components first and then wires the
 * buttons. Both buttons only hide the dialog. Because it is modal, a caller's setVisible(true)
 * blocks until either button is pressed and then returns with the dialog hidden but not disposed.
 */
package com.jalrolix.gatepro.sgw.client.api.gui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog for entering a key, user name and password.
 */
public class AppAuthenDialog extends JDialog{
    private JLabel appKeyLbl = new JLabel("Key");
    private JLabel usernameLbl = new JLabel("User Name");
    private JLabel passwordLbl = new JLabel("Password");
    private JTextField appKeyInput = new JTextField();
    private JTextField usernameInput = new JTextField();
    private JTextField passwordInput = new JTextField();  
    private JButton okBtn = new JButton("OK");
    private JButton cancelBtn = new JButton("Cancel");
    /**
     * The owner frame keeps the dialog above it and centred on it when it is shown.
     */
    public AppAuthenDialog(Frame owner){
        super(owner);        
        initComps();
        initListeners();
    }
    public void initListeners(){
        // Hiding a modal dialog is what releases the caller blocked in setVisible(true); OK and
        // Cancel both do only that.
        okBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
    }
    public void initComps(){
        JPanel mainPnl = new JPanel(new GridBagLayout());
        mainPnl.setBorder(BorderFactory.createTitledBorder("Authen"));
        
        // Rows 1 to 3 pair a label in column 1 with a field that spans columns 2 to 4 and fills
        // its cell. Row 4 holds the buttons in columns 2 and 3.
        mainPnl.add(appKeyLbl,new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 1, 1));
        mainPnl.add(appKeyInput,new GridBagConstraints(2, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 1, 1));
        
        mainPnl.add(usernameLbl,new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 1, 1));
        mainPnl.add(usernameInput,new GridBagConstraints(2, 2, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 1, 1));
        
        mainPnl.add(passwordLbl,new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 1, 1));
        mainPnl.add(passwordInput,new GridBagConstraints(2, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 1, 1));
        
        mainPnl.add(okBtn,new GridBagConstraints(2, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 1, 1));
        mainPnl.add(cancelBtn,new GridBagConstraints(3, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 1, 1));
        
        add(mainPnl);
        // Modality is set during construction, before any setVisible(true), so it is in force on
        // first show.
        setModal(true);
        setSize(300,200);
    }
}
