/*
 * Builds the custom tab header for a session tab: a server label, a spacer and a close button.
 * Clicking the button asks for a yes/no confirmation. On yes, the Terminal shown in that tab is
 * passed to the static closeTerminalPane, which destroys the session and removes the tab. The
 * button has a hover outline driven by mouse enter and exit events.
 */
package com.jalrolix.gatepro.sgw.client.api.gui;

import com.jalrolix.gatepro.sgw.client.api.Terminal;
import com.jalrolix.gatepro.sgw.client.images.IconLoader;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ButtonTabComponent extends JPanel {

    private ImageIcon closeIconFocus;
    private ImageIcon closeIconUnFocus;

    public ButtonTabComponent() {
    }

    /**
     * The focus flag only picks which of the two close icons the button starts with. The label
     * text is the given server string as is.
     */
    public ButtonTabComponent(String server, final TabbedPaneAPI openedSessionPane, boolean focus) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Both icons are looked up as resources relative to the IconLoader class, so the image
        // files must sit in that class's package.
        URL imageURL = IconLoader.class.getResource("closeIconFocus.jpg");
        closeIconFocus = new ImageIcon(imageURL);
        imageURL = IconLoader.class.getResource("closeIconUnFocus.jpg");
        closeIconUnFocus = new ImageIcon(imageURL);
        add(new JLabel(server));
        add(new JLabel("   "));
        setOpaque(false);
        JButton closeBtn = new JButton();
        if (focus) {
            closeBtn.setIcon(closeIconFocus);
        } else {
            closeBtn.setIcon(closeIconUnFocus);
        }
        closeBtn.setContentAreaFilled(false);
        closeBtn.setRolloverEnabled(true);
        closeBtn.setFocusable(false);
        closeBtn.setBorder(BorderFactory.createEtchedBorder());
        closeBtn.setBorderPainted(false);
        closeBtn.setToolTipText("Đóng kết nối");
        closeBtn.setFocusPainted(false);
        closeBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The tab index is looked up at click time because removing other tabs shifts
                // indexes. A value of -1 means this header is no longer attached to any tab, and
                // the click then does nothing.
                int i = openedSessionPane.indexOfTabComponent(ButtonTabComponent.this);
                if (i != -1) {
                    // Any other answer, or closing the dialog, leaves the tab open.
                    if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(openedSessionPane, "Ban chan chan muon dong tab nay?\nKet noi den node mang se bi ngat!", "Xac nhan dong ket noi", JOptionPane.YES_NO_OPTION)) {
                        // The cast requires every tab's content component to be a Terminal, or a
                        // ClassCastException is thrown.
                        Terminal tPanel = (Terminal) openedSessionPane.getComponentAt(i);
                        closeTerminalPane(tPanel, openedSessionPane);
                    }
                }
            }
        });
        closeBtn.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                Component component = e.getComponent();
                if (component instanceof AbstractButton) {
                    AbstractButton button = (AbstractButton) component;
                    // The etched border is painted only while the pointer is over the button,
                    // which gives the hover outline.
                    button.setBorderPainted(true);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                Component component = e.getComponent();
                if (component instanceof AbstractButton) {
                    AbstractButton button = (AbstractButton) component;
                    button.setBorderPainted(false);
                }
            }
        });
        add(closeBtn);
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    }

    /**
     * If any step fails, the exception is printed and swallowed.
     */
    public static void closeTerminalPane(Terminal tPanel, TabbedPaneAPI opendSessionPane){
         try {
            // destroy runs before remove, so a failing destroy leaves the tab in the pane.
            tPanel.destroy();
            opendSessionPane.remove(tPanel);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // A garbage collection is requested in finally, so it runs even when destroy or remove
            // failed.
            Runtime.getRuntime().gc();
        }
    
    }
}
