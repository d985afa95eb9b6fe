/*
 * Shows a modal login dialog that collects an account name and a password. The login button, or
 * Enter through the default button, runs check, and only when both fields are non-blank does it
 * set connect and dispose the dialog. Because the dialog is modal, a caller can read isConnect,
 * getTxtUsername and getTxtPass after setVisible(true) returns. Closing the window instead leaves
 * connect false.
 */
package com.jalrolix.gatepro.sgw.client.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginInfoForm extends JDialog {

    private JLabel lblUserName = new JLabel(LanguageBundleUtils.getString("login.account"));
    private JLabel lblPass = new JLabel(LanguageBundleUtils.getString("login.password"));
    private JTextField txtUsername = new JTextField(30);
    private JPasswordField txtPass = new JPasswordField(30);
    private JButton btnChoose = new JButton(LanguageBundleUtils.getString("login.login"));
    private JCheckBox chkRemember = new JCheckBox(LanguageBundleUtils.getString("login.remember"), false);
    private boolean connect = false;
    private int exchangeId;

    public LoginInfoForm(JComponent parent, int exchangeId) {
        this.exchangeId = exchangeId;
        setLocationRelativeTo(parent);
        // Being modal makes setVisible(true) block the caller until dispose, which is what lets
        // isConnect be read right after.
        setModal(true);
        init();
    }

    private void init() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setSize(300, 120);
        setResizable(false);

        Insets insets = new Insets(2, 2, 2, 2);
        // A left inset of 54 indents the remember checkbox within the button row.
        Insets insets2 = new Insets(2, 54, 2, 2);

        setLayout(new GridBagLayout());
        getContentPane().setLayout(new GridBagLayout());


        // Labels get weightx 0 and the text fields 1.0, so extra width goes to the fields; the
        // button panel spans both columns on row 2.
        add(lblUserName, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, insets, 0, 0));
        add(txtUsername, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, insets, 0, 0));
        add(lblPass, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, insets, 0, 0));
        add(txtPass, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, insets, 0, 0));

        JPanel btnPanel = new JPanel(new GridBagLayout());
        btnPanel.add(chkRemember, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, insets2, 0, 0));
        btnPanel.add(btnChoose, new GridBagConstraints(2, 0, 1, 1, 2.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, insets, 0, 0));
        add(btnPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0));


        btnChoose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (check()) {
                    // The dialog closes, and reports a connect, only when check passes.
                    connect = true;
                    dispose();
                }
            }
        });
        getRootPane().setDefaultButton(btnChoose);

    }

    private boolean check() {
        // The trimmed username is written back, so getTxtUsername returns it trimmed; the password
        // is trimmed only for the blank test, so getTxtPass returns it as typed, e.g. " a " passes
        // and stays " a ".
        txtUsername.setText(txtUsername.getText().trim());
        if ("".equals(txtUsername.getText())) {
            // Each failed check shows a message, moves focus to the offending field and returns
            // false, so the dialog stays open and connect stays false.
            JOptionPane.showMessageDialog(this, LanguageBundleUtils.getString("login.account_not_null"));
            txtUsername.requestFocus();
            return false;
        } else if ("".equals(String.valueOf(txtPass.getPassword()).trim())) {
            JOptionPane.showMessageDialog(this, LanguageBundleUtils.getString("login.password_not_null"));
            txtPass.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    public boolean isConnect() {
        return connect;
    }

    /**
     * Builds a new String from the password characters on each call.
     */
    public String getTxtPass() {
        return String.valueOf(txtPass.getPassword());
    }

    public String getTxtUsername() {
        return txtUsername.getText();
    }
}
