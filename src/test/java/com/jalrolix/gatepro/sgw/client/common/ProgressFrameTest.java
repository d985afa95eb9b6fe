/*
 * Checks, in one event-thread task, that a ProgressFrame shows as soon as it is built, never takes
 * focus, shows each new message in its label after four spaces, and hides on stopProgress.
 */
package com.jalrolix.gatepro.sgw.client.common;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import static com.jalrolix.gatepro.sgw.client.UiDriver.find;
import static com.jalrolix.gatepro.sgw.client.UiDriver.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProgressFrameTest {

    @Test
    void showsEachMessageUntilStopped() {
        onEdt(() -> {
            ProgressFrame progress = new ProgressFrame(null, "Connecting...");
            progress.setMessage("Checking the login...");
            assertTrue(progress.isShowing());
            assertFalse(progress.isFocusableWindow());
            // find returns the first JLabel in the content pane, so the message label is expected
            // to come first.
            assertEquals("    Checking the login...", find(progress.getContentPane(), JLabel.class, l -> true).getText());
            progress.setMessage("Getting the policies...");
            assertEquals("    Getting the policies...", find(progress.getContentPane(), JLabel.class, l -> true).getText());
            progress.stopProgress();
            assertFalse(progress.isShowing());
            progress.dispose();
        });
    }
}
