package com.jalrolix.gatepro.sgw.client.terminal;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class Vt320Test {

    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private final vt320 emulation = new vt320(0, 0) {
        @Override
        public void write(byte[] b) {
            sent.writeBytes(b);
        }
    };

    private String sent() {
        String s = sent.toString();
        sent.reset();
        return s;
    }

    @Test
    void typedKeysGoAsTypedAndEnterAsCarriageReturn() {
        emulation.keyTyped(KeyEvent.VK_UNDEFINED, 'a', 0);
        assertEquals("a", sent());
        emulation.keyTyped(KeyEvent.VK_ENTER, '\n', 0);
        assertEquals("\r", sent());
        emulation.keyTyped(KeyEvent.VK_UNDEFINED, (char) 3, VDUInput.KEY_CONTROL);
        assertEquals("\u0003", sent());
    }

    @Test
    void pressedKeysSendTheirSequencesAndOthersNothing() {
        emulation.keyPressed(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
        emulation.keyPressed(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, 0);
        emulation.keyPressed(KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED, 0);
        emulation.keyPressed(KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED, 0);
        emulation.keyPressed(KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
        emulation.keyPressed(KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED, 0);
        emulation.keyPressed(KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED, 0);
        emulation.keyPressed(KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED, 0);
        assertEquals("\u001b[A\u001b[D\u001b[1~\u001b[4~\u001b[6~\u001b[2~\u001bOP\u001b[24~", sent());
        emulation.keyPressed(KeyEvent.VK_A, 'a', 0);
        emulation.keyPressed(KeyEvent.VK_ENTER, '\n', 0);
        assertEquals("", sent());
    }

    @Test
    void rowCountFollowsLineFeedsUpToTheBuffersLastRow() {
        emulation.setScreenSize(0, -3, true);
        emulation.putString("USERCODE:\r\nPASSWORD:\r\n");
        emulation.putString("<\n");
        assertEquals(3, emulation.getCurrentRowOfBuffer());
        emulation.setBufferSize(3);
        assertEquals(2, emulation.getCurrentRowOfBuffer());
        emulation.putString("\n\n");
        assertEquals(2, emulation.getCurrentRowOfBuffer());
    }
}
