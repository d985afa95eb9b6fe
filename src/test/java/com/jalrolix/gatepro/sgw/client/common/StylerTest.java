/*
 * Drives the Styler window and its font and colour dialogs, then reads the results from the static
 * array that Styler.getStyles returns: as the assertions use it, index 0 holds the default style,
 * index 1 the active one that Apply sets and Restore resets, and index 2 the one being edited.
 * Fonts are kept as "family,style,size" strings and colours as "r,g,b", so Color.GREEN becomes
 * "0,255,0". The array outlives each test, so each test that applies a style ends by making the
 * default active again.
 */
package com.jalrolix.gatepro.sgw.client.common;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static com.jalrolix.gatepro.sgw.client.UiDriver.answer;
import static com.jalrolix.gatepro.sgw.client.UiDriver.button;
import static com.jalrolix.gatepro.sgw.client.UiDriver.find;
import static com.jalrolix.gatepro.sgw.client.UiDriver.later;
import static com.jalrolix.gatepro.sgw.client.UiDriver.onEdt;
import static com.jalrolix.gatepro.sgw.client.UiDriver.waitInDialog;
import static com.jalrolix.gatepro.sgw.client.UiDriver.waitUntil;
import static com.jalrolix.gatepro.sgw.client.UiDriver.waitWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

class StylerTest {

    private Styler styler;

    /**
     * Finds the label with the given title, then the first button in that label's container, so
     * each colour label must share its container with its own button.
     */
    private JButton colorButton(String title) {
        JLabel label = find(styler.getContentPane(), JLabel.class, l -> title.equals(l.getText()));
        return find(label.getParent(), JButton.class, b -> true);
    }

    /**
     * The click is queued with later because it opens the colour dialog; OK is pressed on the
     * chooser's own dialog, and the wait ends once the button's background shows the colour, the
     * sign that Styler took it.
     */
    private void chooseColor(String title, Color color) {
        later(() -> colorButton(title).doClick());
        JColorChooser chooser = waitInDialog(JColorChooser.class);
        onEdt(() -> {
            chooser.setColor(color);
            button((JDialog) SwingUtilities.getWindowAncestor(chooser), "OK").doClick();
        });
        waitUntil(() -> color.equals(colorButton(title).getBackground()), "the colour to be taken");
    }

    @Test
    void fontColoursHistoryAndWrapApplyThenRestoreAndClose() {
        onEdt(() -> {
            styler = new Styler();
            styler.setVisible(true);
        });

        // the font, through the chooser dialog
        later(() -> button(styler.getContentPane(), "...").doClick());
        FontChooserDialog fonts = waitWindow(FontChooserDialog.class);
        onEdt(() -> {
            // the family list: strings, not the style names; a machine may have few families
            find(fonts.getContentPane(), JList.class, l -> l.getModel().getElementAt(0) instanceof String
                    && !"Plain".equals(l.getModel().getElementAt(0))).setSelectedValue("Serif", true);
            // The list of four entries holds the styles, and index 1 gives style 1, Font.BOLD,
            // seen in "Serif,1,16" below; the list of thirteen holds the sizes.
            find(fonts.getContentPane(), JList.class, l -> l.getModel().getSize() == 4).setSelectedIndex(1);
            find(fonts.getContentPane(), JList.class, l -> l.getModel().getSize() == 13).setSelectedValue(16, true);
            button(fonts.getContentPane(), "OK").doClick();
        });
        // The edited style in index 2 takes the font once OK closes the chooser; the text field
        // then shows the family only.
        waitUntil(() -> "Serif,1,16".equals(Styler.getStyles()[2].getFont()), "the font to be taken");
        assertEquals("Serif", find(styler.getContentPane(), JTextField.class, t -> true).getText());

        chooseColor("Foreground color", Color.GREEN);
        chooseColor("Background color", Color.BLUE);
        chooseColor("Selection color", Color.RED);
        onEdt(() -> {
            find(styler.getContentPane(), JSpinner.class, s -> true).setValue(500);
            find(styler.getContentPane(), JCheckBox.class, c -> "Wrap lines".equals(c.getText())).setSelected(false);
        });

        later(() -> button(styler.getContentPane(), "Apply").doClick());
        // answer presses OK on the message dialog and returns its text.
        assertEquals("The style is changed; new terminals use it", answer(JOptionPane.OK_OPTION));
        UserStyleBO active = Styler.getStyles()[1];
        assertEquals("Serif,1,16", active.getFont());
        assertEquals("0,255,0", active.getForegroundColor());
        assertEquals("0,0,255", active.getBackgroundColor());
        assertEquals("255,0,0", active.getSelectionColor());
        assertEquals(500L, active.getHistorySize());
        assertFalse(active.isWrapLines());

        later(() -> button(styler.getContentPane(), "Restore").doClick());
        assertEquals("The default style is restored", answer(JOptionPane.OK_OPTION));
        // Restore makes index 1 the very object in index 0, hence assertSame rather than equal
        // fields.
        assertSame(Styler.getStyles()[0], Styler.getStyles()[1]);
        assertEquals("Monospaced,0,12", Styler.getStyles()[1].getFont());

        onEdt(() -> button(styler.getContentPane(), "Close").doClick());
        // Close disposes the window, which is then no longer displayable.
        assertFalse(styler.isDisplayable());
    }

    @Test
    void aRefreshedUserStyleKeepsItsColoursWhenOnlyACheckboxChanges() {
        // A style whose foreground differs from the default is loaded with setUserStyleBO and
        // refresh; Apply after only unticking Wrap lines must keep "1,2,3", so refresh has to
        // carry the colours into the window.
        UserStyleBO saved = Styler.initStyles()[0];
        saved.setForegroundColor("1,2,3");
        onEdt(() -> {
            styler = new Styler();
            styler.setUserStyleBO(saved);
            styler.refresh();
            styler.setVisible(true);
            find(styler.getContentPane(), JCheckBox.class, c -> "Wrap lines".equals(c.getText())).setSelected(false);
        });
        later(() -> button(styler.getContentPane(), "Apply").doClick());
        answer(JOptionPane.OK_OPTION);
        assertEquals("1,2,3", Styler.getStyles()[1].getForegroundColor());
        assertFalse(Styler.getStyles()[1].isWrapLines());
        // Makes the default active again for the tests that follow.
        Styler.getStyles()[1] = Styler.getStyles()[0];
        onEdt(styler::dispose);
    }

    @Test
    void fontChooserKeepsItsFontOnCancel() {
        onEdt(() -> {
            FontChooserDialog dialog = new FontChooserDialog(null, "", false, null);
            // With a null font the dialog starts at Monospaced, plain, 12; choosing 20 and then
            // pressing Cancel must leave 12.
            assertEquals("Monospaced,0,12", Styler.convertFontToString(dialog.getSelectedFont()));
            dialog.setVisible(true);
            find(dialog.getContentPane(), JList.class, l -> l.getModel().getSize() == 13).setSelectedValue(20, true);
            button(dialog.getContentPane(), "Cancel").doClick();
            assertEquals(12, dialog.getSelectedFont().getSize());
            dialog.dispose();
        });
    }
}
