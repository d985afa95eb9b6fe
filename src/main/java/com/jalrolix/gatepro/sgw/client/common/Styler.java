/*
 * Provides a dialog for editing a display style: the font, three colors, the history size, line
 * wrapping and three save flags. It also holds the string codecs that turn fonts into
 * "name,style,size" and colors into "r,g,b". All instances share a static three-slot styles array:
 * slot 0 holds the defaults, slot 1 the active style and slot 2 the working copy that the controls
 * edit. initComponents runs from the constructor and builds the controls from the defaults;
 * refresh must come after it to load the active style into them. Apply snapshots slot 2 into a new
 * slot 1 object, and Restore resets slots 1 and 2 to the defaults and repaints every control.
 */
package com.jalrolix.gatepro.sgw.client.common;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Style editing dialog. Edits collect in styles[2]; Apply makes a copy of it the active one, and
 * Restore points the active slot back at the defaults.
 */
public class Styler extends JDialog implements MyConstants {

    /**
     * Maps setting labels to their editing components and is passed to PreviewPanel; it is static,
     * so each new dialog overwrites the entries of the previous one.
     */
    private static Properties currentSetting = new Properties();
    // index 0: default style, 1: active style, 2: style being edited
    private static UserStyleBO[] styles = initStyles();
    private JButton applyButton = new JButton(LanguageBundleUtils.getString("style.apply"));
    private JButton restoreButton = new JButton(LanguageBundleUtils.getString("style.restore"));
    private JButton closeButton = new JButton(LanguageBundleUtils.getString("style.close"));
    private JButton backColorComp = new JButton();
    private JButton foreColorComp = new JButton();
    private JButton selectColorComp = new JButton();
    private PreviewPanel previewPanel;
    private FontChooser fontComp;
    private JSpinner historySizeComp;
    private JCheckBox wrapToLineComp;
    private JCheckBox chkSaveConfig;
    private JCheckBox chkSaveHotkey;
    private JCheckBox chkSaveTerminal;
    /**
     * Style supplied from outside; refresh makes it the active one only when its font is set, so a
     * fresh instance, whose fields are all null, is ignored.
     */
    private UserStyleBO userStyleBO = new UserStyleBO();

    public UserStyleBO getUserStyleBO() {
        return userStyleBO;
    }

    public void setUserStyleBO(UserStyleBO userStyleBO) {
        this.userStyleBO = userStyleBO;
    }

    public Styler() {
        initComponents();
    }

    /**
     * Builds three distinct objects with identical values, so writes to the working slot never
     * reach the default slot. Through the converters below, the font becomes "Monospaced,0,12",
     * the foreground "255,255,255", the background "0,0,0" and the selection "204,204,255".
     */
    public static UserStyleBO[] initStyles() {
        UserStyleBO[] temp = new UserStyleBO[3];
        temp[0] = new UserStyleBO();
        temp[1] = new UserStyleBO();
        temp[2] = new UserStyleBO();

        for (UserStyleBO userStyleBO : temp) {
            userStyleBO.setFont(convertFontToString(new Font(Font.MONOSPACED, Font.PLAIN, 12)));
            userStyleBO.setForegroundColor(convertColorToString(Color.WHITE));
            userStyleBO.setBackgroundColor(convertColorToString(Color.BLACK));
            userStyleBO.setSelectionColor(convertColorToString(new Color(204, 204, 255)));
            userStyleBO.setHistorySize(Long.valueOf(10000));
            userStyleBO.setWrapLines(true);
            userStyleBO.setSaveConfig(true);
            userStyleBO.setSaveHotkey(false);
            userStyleBO.setSaveTerminal(true);
        }
        return temp;
    }

    /**
     * Loads the active style into the working copy and the controls. It reads fontComp and the
     * other components, so initComponents must already have run. Every string and the history size
     * in slot 1 must be non-null, or the parsers and the unboxing throw.
     */
    public void refresh() {
        if (userStyleBO.getFont() != null) {
            // This aliases the supplied object rather than copying it; Apply later replaces slot 1
            // with a new object instead of changing this one.
            styles[1] = userStyleBO;
        }
        // Edits start from the style that the controls below show.
        copy(styles[1], styles[2]);
        fontComp.setDefaultFont(getRealFont(styles[1].getFont()));

        // A 12-pixel line border in the same color covers the button face, so the button shows as
        // a color swatch; the same pair of calls appears wherever a color changes.
        foreColorComp.setBackground(getRealColor(styles[1].getForegroundColor()));
        foreColorComp.setBorder(BorderFactory.createLineBorder(getRealColor(styles[1].getForegroundColor()), 12));

        backColorComp.setBackground(getRealColor(styles[1].getBackgroundColor()));
        backColorComp.setBorder(BorderFactory.createLineBorder(getRealColor(styles[1].getBackgroundColor()), 12));

        selectColorComp.setBackground(getRealColor(styles[1].getSelectionColor()));
        selectColorComp.setBorder(BorderFactory.createLineBorder(getRealColor(styles[1].getSelectionColor()), 12));

        wrapToLineComp.setSelected(styles[1].isWrapLines());

        chkSaveConfig.setSelected(styles[1].getSaveConfig());
        chkSaveHotkey.setSelected(styles[1].getSaveHotkey());
        chkSaveTerminal.setSelected(styles[1].getSaveTerminal());
        // The spinner holds Integer values, so the Long history size is narrowed with intValue.
        historySizeComp.setValue(styles[1].getHistorySize().intValue());

        previewPanel.changes(getRealFont(styles[1].getFont()));
    }

    /**
     * Builds every control from the default style in slot 0, wires their listeners and lays them
     * out; it runs once, from the constructor.
     */
    public void initComponents() {
        /**
         * Create property form.
         *
         */
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(650, 400));
        fontComp = new FontChooser(this);
        fontComp.setDefaultFont(getRealFont(styles[0].getFont()));
        currentSetting.put("Font", fontComp);

        foreColorComp.setBackground(getRealColor(styles[0].getForegroundColor()));
        foreColorComp.setBorder(BorderFactory.createLineBorder(getRealColor(styles[0].getForegroundColor()), 12));

        backColorComp.setPreferredSize(new Dimension(20, 20));
        backColorComp.setBackground(getRealColor(styles[0].getBackgroundColor()));
        backColorComp.setBorder(BorderFactory.createLineBorder(getRealColor(styles[0].getBackgroundColor()), 12));

        selectColorComp.setBackground(getRealColor(styles[0].getSelectionColor()));
        selectColorComp.setBorder(BorderFactory.createLineBorder(getRealColor(styles[0].getSelectionColor()), 12));

        // The range is -30000 to 30000 in steps of 1, starting at the default 10000;
        // SpinnerNumberModel rejects a start value outside that range with
        // IllegalArgumentException.
        historySizeComp = new JSpinner(new SpinnerNumberModel(Integer.valueOf(styles[0].getHistorySize().intValue()),
                Integer.valueOf(-30000), Integer.valueOf(30000), Integer.valueOf(1)));
        wrapToLineComp = new JCheckBox(LanguageBundleUtils.getString("style.wrapline"));
        chkSaveConfig = new JCheckBox(LanguageBundleUtils.getString("style.SaveConfig"));
        chkSaveHotkey = new JCheckBox(LanguageBundleUtils.getString("style.SaveHotkey"));
        chkSaveTerminal = new JCheckBox(LanguageBundleUtils.getString("style.SaveTerminal"));

        wrapToLineComp.setSelected(styles[0].isWrapLines());

        chkSaveConfig.setSelected(styles[0].getSaveConfig());
        chkSaveHotkey.setSelected(styles[0].getSaveHotkey());
        chkSaveTerminal.setSelected(styles[0].getSaveTerminal());

        currentSetting.put("Foreground Color", foreColorComp);
        currentSetting.put("Background Color", backColorComp);
        currentSetting.put("Selection Background Color", selectColorComp);

        // The preview receives the default and working style objects and the component map. In
        // this class styles[2] is only ever written through copy and never replaced, so the
        // reference given here stays current after refresh and Restore.
        previewPanel = new PreviewPanel(styles[0], styles[2], currentSetting);
        fontComp.setChangeListener(previewPanel);
        // Each color button gets its own listener, and all of them are bound to the working style;
        // the listener tells the buttons apart by event source.
        foreColorComp.addActionListener(new ColorChoosingActionListener(styles[2]));
        backColorComp.addActionListener(new ColorChoosingActionListener(styles[2]));
        selectColorComp.addActionListener(new ColorChoosingActionListener(styles[2]));
        foreColorComp.addChangeListener(previewPanel);
        backColorComp.addChangeListener(previewPanel);
        selectColorComp.addChangeListener(previewPanel);
        historySizeComp.addChangeListener(previewPanel);

        applyButton.addActionListener(new ApplyListener());
        restoreButton.addActionListener(new RestoreListener());
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        buttonPanel.add(applyButton);
        buttonPanel.add(restoreButton);
        buttonPanel.add(closeButton);

        // GridBagConstraints arguments run gridx, gridy, gridwidth, gridheight, weightx, weighty,
        // anchor, fill, insets, ipadx, ipady. The settings stack in column 0 on rows 1 to 9 with a
        // 30-pixel left inset.
        this.add(new StylerComponent("Font", fontComp), new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 30, 5, 5), 1, 1));
        this.add(new StylerComponent(LanguageBundleUtils.getString("style.foreColor"), foreColorComp), new GridBagConstraints(0, 2, 1, 1, 0.3, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 1, 1));
        this.add(new StylerComponent(LanguageBundleUtils.getString("style.backgroundColor"), backColorComp), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 1, 1));

        this.add(new StylerComponent(LanguageBundleUtils.getString("style.selectionColor"), selectColorComp), new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 1, 1));
        this.add(new StylerComponent(LanguageBundleUtils.getString("style.historySize"), historySizeComp), new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 0), 1, 1));
        this.add(new StylerComponent("", wrapToLineComp), new GridBagConstraints(0, 6, 3, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 0), 1, 1));
        this.add(new StylerComponent("", chkSaveConfig), new GridBagConstraints(0, 7, 3, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 0), 1, 1));
        this.add(new StylerComponent("", chkSaveHotkey), new GridBagConstraints(0, 8, 3, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 0), 1, 1));
        this.add(new StylerComponent("", chkSaveTerminal), new GridBagConstraints(0, 9, 3, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0, 0), 1, 1));
        // The buttons sit in column 2 on row 11, below all the settings rows.
        this.add(buttonPanel, new GridBagConstraints(2, 11, 2, 1, 1.0, 1.0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 1, 1));

        // The preview spans rows 2 to 4 in column 2, beside the three color rows, and fills its
        // cell in both directions.
        this.add(previewPanel, new GridBagConstraints(2, 2, 1, 3, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 1, 1));
    }

    /**
     * Parses the "name,style,size" form written by convertFontToString, so "Monospaced,0,12"
     * becomes a plain 12-point monospaced font. A string with fewer than three parts throws
     * ArrayIndexOutOfBoundsException, and a non-numeric style or size throws
     * NumberFormatException.
     */
    public static Font getRealFont(String font) {
        String[] parts = font.split(",");
        return new Font(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    /**
     * Parses "r,g,b", so "204,204,255" gives the default selection color; a component outside 0 to
     * 255 makes the Color constructor throw IllegalArgumentException.
     */
    public static Color getRealColor(String color) {
        String[] parts = color.split(",");
        return new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    public static String convertFontToString(Font font) {
        return font.getName() + "," + font.getStyle() + "," + font.getSize();
    }

    /**
     * Only red, green and blue are written, so any alpha is dropped and colors read back through
     * getRealColor are opaque.
     */
    public static String convertColorToString(Color color) {
        return color.getRed() + "," + color.getGreen() + "," + color.getBlue();
    }

    /**
     * Opens a color chooser for whichever color button fired and writes the pick into the style
     * the listener was built with.
     */
    class ColorChoosingActionListener implements ActionListener {

        UserStyleBO newStyle;

        public ColorChoosingActionListener(UserStyleBO newStyle) {
            this.newStyle = newStyle;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Color newColor = JColorChooser.showDialog(Styler.this, "Choose Background Color", null);
            // Cancelling the chooser returns null, which leaves both the style and the button
            // unchanged.
            if (newColor == null) {
                return;
            }
            String color = convertColorToString(newColor);
            // Buttons are matched against the three fields by equals; only the matched color field
            // of the style changes, while the repaint below always applies to the source.
            if (e.getSource().equals(foreColorComp)) {
                newStyle.setForegroundColor(color);
            } else if (e.getSource().equals(backColorComp)) {
                newStyle.setBackgroundColor(color);
            } else if (e.getSource().equals(selectColorComp)) {
                newStyle.setSelectionColor(color);
            }
            ((JButton) e.getSource()).setBackground(newColor);
            ((JButton) e.getSource()).setBorder(BorderFactory.createLineBorder(newColor, 12));
        }
    }

    /**
     * Copies the four checkbox states into the working style, then makes a detached copy of that
     * style the active one and tells the user.
     */
    class ApplyListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            //By default the wrapline will be true
            if (wrapToLineComp.isSelected()) {
                styles[2].setWrapLines(true);
            } else {
                styles[2].setWrapLines(false);
            }
            if (chkSaveConfig.isSelected()) {
                styles[2].setSaveConfig(true);
            } else {
                styles[2].setSaveConfig(false);
            }
            if (chkSaveHotkey.isSelected()) {
                styles[2].setSaveHotkey(true);
            } else {
                styles[2].setSaveHotkey(false);
            }
            if (chkSaveTerminal.isSelected()) {
                styles[2].setSaveTerminal(true);
            } else {
                styles[2].setSaveTerminal(false);
            }
            // A copy, so later edits wait for the next Apply.
            styles[1] = copy(styles[2], new UserStyleBO());
            JOptionPane.showMessageDialog(Styler.this, LanguageBundleUtils.getString("style.changed"), "", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Returns the active slot, the working slot and every control to the defaults in slot 0.
     */
    class RestoreListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Slot 1 now aliases the defaults object itself, and slot 2 starts again from them.
            styles[1] = styles[0];
            copy(styles[0], styles[2]);
            fontComp.setDefaultFont(getRealFont(styles[0].getFont()));
            foreColorComp.setBackground(getRealColor(styles[0].getForegroundColor()));
            foreColorComp.setBorder(BorderFactory.createLineBorder(getRealColor(styles[0].getForegroundColor()), 12));
            backColorComp.setBackground(getRealColor(styles[0].getBackgroundColor()));
            backColorComp.setBorder(BorderFactory.createLineBorder(getRealColor(styles[0].getBackgroundColor()), 12));
            selectColorComp.setBackground(getRealColor(styles[0].getSelectionColor()));
            selectColorComp.setBorder(BorderFactory.createLineBorder(getRealColor(styles[0].getSelectionColor()), 12));

            wrapToLineComp.setSelected(styles[0].isWrapLines());
            chkSaveConfig.setSelected(styles[0].getSaveConfig());
            chkSaveHotkey.setSelected(styles[0].getSaveHotkey());
            chkSaveTerminal.setSelected(styles[0].getSaveTerminal());
            historySizeComp.setValue(styles[0].getHistorySize().intValue());

            // The preview is redrawn with the default font only after the controls are reset.
            previewPanel.changes(getRealFont(styles[0].getFont()));

            JOptionPane.showMessageDialog(Styler.this, LanguageBundleUtils.getString("style.restored"), "", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Copies every setting of from into to, and returns to.
     */
    private static UserStyleBO copy(UserStyleBO from, UserStyleBO to) {
        // Each field is copied by reference. The values are Strings, a Long and Booleans, which
        // are immutable, so from and to share no changeable state afterwards.
        to.setUsername(from.getUsername());
        to.setFont(from.getFont());
        to.setForegroundColor(from.getForegroundColor());
        to.setBackgroundColor(from.getBackgroundColor());
        to.setSelectionColor(from.getSelectionColor());
        to.setHistorySize(from.getHistorySize());
        to.setWrapLines(from.isWrapLines());
        to.setSaveConfig(from.getSaveConfig());
        to.setSaveHotkey(from.getSaveHotkey());
        to.setSaveTerminal(from.getSaveTerminal());
        return to;
    }

    /**
     * Returns the live static array, not a copy, so a caller that changes an entry changes what
     * every dialog uses.
     */
    public static UserStyleBO[] getStyles() {
        return styles;
    }

    /**
     * Standalone harness: a frame whose button opens a new Styler on each click, and all of those
     * dialogs share the static styles.
     */
    public static void main(String args[]) {
        JButton button = new JButton("Hello");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                new Styler().setVisible(true);
            }
        });
        JFrame frame = new JFrame();
        frame.setSize(800, 500);
        frame.getContentPane().add(button);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
}
