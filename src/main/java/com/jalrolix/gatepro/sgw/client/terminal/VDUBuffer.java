package com.jalrolix.gatepro.sgw.client.terminal;

/**
 * The emulation's screen state beside its display: the screen size, how many rows the buffer
 * keeps, and the buffer row of the cursor.
 */
public class VDUBuffer {

    protected VDUDisplay display;
    protected int width;
    protected int height;
    protected int bufferSize;
    /**
     * Counts rows as the screen's ActiveTerm does, one per line feed, up to the buffer's last row.
     */
    protected int cursorRow = 0;

    public VDUBuffer(int width, int height) {
        setScreenSize(width, height, false);
    }

    public void setDisplay(VDUDisplay display) {
        this.display = display;
    }

    /**
     * A size of 0 or less, as from a pane that is not laid out yet, is kept as given.
     */
    public void setScreenSize(int width, int height, boolean broadcast) {
        this.width = width;
        this.height = height;
        if (broadcast && display != null) {
            display.redraw();
        }
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        if (bufferSize > 0 && cursorRow >= bufferSize) {
            cursorRow = bufferSize - 1;
        }
    }

    public int getCurrentRowOfBuffer() {
        return cursorRow;
    }

    protected void lineFeed() {
        if (bufferSize <= 0 || cursorRow < bufferSize - 1) {
            cursorRow++;
        }
    }
}
