/*
 * Wraps an ActiveTerm emulator widget as a Swing component that a VDUBuffer draws into and reads
 * keys from. The constructor styles the widget from the second entry of Styler's style list,
 * measures its character cell and finds its scroll bar. setVDUBuffer then links buffer and display
 * both ways. initKeyListener must be called before key events from the widget's screen reach
 * keyTyped and keyPressed, which drop some combinations and forward the rest to the buffer when it
 * is a VDUInput. Output arrives through putString, which can also copy it to a capture file, while
 * find, getText and the line helpers read text back from the widget's rows.
 */
package com.jalrolix.gatepro.sgw.client.terminal;

import com.jalrolix.gatepro.sgw.client.api.Terminal;
import com.jalrolix.gatepro.sgw.client.common.Styler;
import com.jalrolix.gatepro.sgw.client.common.UserStyleBO;
import com.jalrolix.gatepro.sgw.client.terminalemulator.ActiveTerm;
import org.netbeans.lib.terminalemulator.Coord;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

public class NewSwingTerminal extends JComponent implements VDUDisplay, KeyListener {

    public String getCurrentLogFile() {
        return currentLogFile;
    }

    public void setCurrentLogFile(String currentLogFile) {
        this.currentLogFile = currentLogFile;
    }

    public boolean isIsLogTrace() {
        return isLogTrace;
    }

    public void setIsLogTrace(boolean isLogTrace) {
        this.isLogTrace = isLogTrace;
    }

    /**
     * Runs the no-argument constructor first, so the widget exists before the buffer is attached
     * and told about this display.
     */
    public NewSwingTerminal(VDUBuffer vduBuffer) {
        this();
        setVDUBuffer(vduBuffer);
    }

    public NewSwingTerminal() {
        super();

        term = new ActiveTerm();
        // Index 1 picks the second configured style, and the font and colours below all come from
        // it.
        style = Styler.getStyles()[1];
        term.setFont(Styler.getRealFont(style.getFont()));
        FontMetrics fm = term.getFontMetrics(term.getFont());
        // The cell size is measured once here from the styled font, as the width of '@' and the
        // full line height, so a later font change is not reflected in charWidth or charHeight.
        charWidth = fm.charWidth('@');
        charHeight = fm.getHeight();

        term.setAutoscrolls(true);
        term.setCursorVisible(true);
        // Horizontal scrolling is on only when the style does not wrap lines.
        term.setHorizontallyScrollable(!style.isWrapLines());
        term.setEmulation("dtterm");
        term.setBackground(Styler.getRealColor(style.getBackgroundColor()));
        term.setForeground(Styler.getRealColor(style.getForegroundColor()));
        term.setHighlightColor(Styler.getRealColor(style.getSelectionColor()));
        term.setHistorySize(style.getHistorySize().intValue());
        term.setEnabled(true);
        term.setClickToType(false);
        // locate the terminal's vertical scroll bar (placed East in its layout)
        BorderLayout layout = (BorderLayout) term.getLayout();
        // If more than one child sits East, the last one found is kept.
        for (int i = 0; i < term.getComponentCount(); i++) {
            if (layout.getConstraints(term.getComponent(i)).toString().equals("East")) {
                scrollBar = (JScrollBar) term.getComponent(i);
            }
        }

        setLayout(new BorderLayout());
        add(term, BorderLayout.CENTER);
    }

    /**
     * Key events on the widget's screen do not reach keyTyped and keyPressed until this is called.
     */
    public void initKeyListener() {
        term.getScreen().addKeyListener(this);
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // With isBackspace set, a typed backspace is also erased locally by backSpace and is then
        // still forwarded below. Alt+c, Alt+n and Ctrl+Space are dropped here, as they are in
        // keyPressed.
        char keyChar = e.getKeyChar();
        if (keyChar == KeyEvent.VK_BACK_SPACE && isBackspace) {
            backSpace();
        }
        if (e.isAltDown() && keyChar == 'c') {
            return;
        }
        if (e.isAltDown() && keyChar == 'n') {
            return;
        }
        if (e.isControlDown() && keyChar == KeyEvent.VK_SPACE) {
            return;
        }
        // Only a buffer that also implements VDUInput receives keys, with the modifiers packed by
        // getModifiers.
        if (buffer != null && buffer instanceof VDUInput) {
            ((VDUInput) buffer).keyTyped(e.getKeyCode(), e.getKeyChar(), getModifiers(e));
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Ctrl+Insert copies, Shift+Insert pastes
        if ((e.isControlDown() || e.isShiftDown()) && e.getKeyCode() == KeyEvent.VK_INSERT) {
            // Walks up the parent chain to the nearest Terminal ancestor, which carries out the
            // copy or paste.
            Component parent = this.getParent();
            while (!(parent instanceof Terminal)) {
                parent = parent.getParent();
            }
            if (e.isControlDown()) {
                ((Terminal) parent).copy();
            } else {
                ((Terminal) parent).paste();
            }
            return;
        }
        // These combinations stop here.
        if (e.isAltDown() && e.getKeyCode() == KeyEvent.VK_C) {
            return;
        }
        if (e.isAltDown() && e.getKeyCode() == KeyEvent.VK_N) {
            return;
        }
        if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_F4) {
            return;
        }
        if (e.isControlDown() && e.getKeyChar() == KeyEvent.VK_SPACE) {
            return;
        }
        // When isBackspace is set, Left and Right move a temporary cursor on this widget and on
        // realTerminal's widget. The column stays at 0 or above on the left and at most at the
        // trimmed length of the cursor's row on the right. The key is still forwarded afterwards.
        if (realTerminal != null) {
            if (e.getKeyCode() == KeyEvent.VK_LEFT && isBackspace) {
                Coord tempCoord = this.term.getCursorCoord();
                if (tempCoord.col > 0) {
                    tempCoord.col -= 1;
                }
                this.term.setTmpCursorCoord(tempCoord);
                realTerminal.getTerm().setTmpCursorCoord(tempCoord);
            } else if (e.getKeyCode() == KeyEvent.VK_RIGHT && isBackspace) {
                Coord tempCoord = this.term.getCursorCoord();
                if (tempCoord.col < this.getLastLine().length()) {
                    tempCoord.col += 1;
                }
                this.term.setTmpCursorCoord(tempCoord);
                realTerminal.getTerm().setTmpCursorCoord(tempCoord);
            }
        }

        if (buffer != null && buffer instanceof VDUInput) {
            ((VDUInput) buffer).keyPressed(e.getKeyCode(), e.getKeyChar(), getModifiers(e));
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Listeners are chained in this class's own multicaster instead of the superclass list.
     * enableEvents turns on key event delivery for the component, and processKeyEvent hands the
     * events to them.
     */
    @Override
    public void addKeyListener(KeyListener listener) {
        this.keyListener = AWTEventMulticaster.add(this.keyListener, listener);
        enableEvents(KeyEvent.KEY_EVENT_MASK);
    }

    @Override
    public void removeKeyListener(KeyListener oldl) {
        keyListener = AWTEventMulticaster.remove(keyListener, oldl);
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
        // The superclass dispatch runs first, and then the listeners chained by addKeyListener get
        // the event according to its id.
        super.processKeyEvent(e);
        if (keyListener != null) {
            if (e.getID() == KeyEvent.KEY_TYPED) {
                keyListener.keyTyped(e);
            } else if (e.getID() == KeyEvent.KEY_PRESSED) {
                keyListener.keyPressed(e);
            } else if (e.getID() == KeyEvent.KEY_RELEASED) {
                keyListener.keyReleased(e);
            }
        }
    }

    /**
     * Builds the VDUInput modifier mask by OR-ing one bit per held modifier; for example,
     * Ctrl+Shift gives 0x01 | 0x02 = 3.
     */
    private int getModifiers(KeyEvent e) {
        return (e.isControlDown() ? VDUInput.KEY_CONTROL : 0)
                | (e.isShiftDown() ? VDUInput.KEY_SHIFT : 0)
                | (e.isAltDown() ? VDUInput.KEY_ALT : 0)
                | (e.isActionKey() ? VDUInput.KEY_ACTION : 0);
    }

    /**
     * Searches the widget's rows for searchString and returns its start and its exclusive end as
     * (column, row) points, or null when nothing matches. The string is trimmed first, and
     * wholeWordsOnly pads it with one space on each side so that only text bounded by spaces
     * matches.
     */
    public Point[] find(String searchString, Point startAt, boolean forward, boolean matchCase, boolean wholeWordsOnly, boolean continueFromTop) {
        searchString = searchString.trim();
        if (wholeWordsOnly) {
            searchString = " " + searchString + " ";
        }
        if (!forward) {
            return findReverse(searchString, startAt, matchCase);
        }
        // matchPos counts the characters matched so far. It is not reset when a row ends, so a
        // partial match can continue at column 0 of the next row.
        int matchPos = 0;
        Point start = null;
        for (int l = startAt.y; l < term.getRows(); l++) {
            String row = term.getRowText(l);
            for (int i = (l == startAt.y) ? startAt.x : 0; i < row.length(); i++) {
                if (matchPos == 0) {
                    start = new Point(i, l);
                }
                // At the very top-left cell the leading pad space counts as already matched, so a
                // word at the start of the text can still match.
                if (l == 0 && i == 0 && wholeWordsOnly) {
                    matchPos = 1;
                }
                char f = row.charAt(i);
                char s = searchString.charAt(matchPos);
                if (!matchCase) {
                    f = Character.toLowerCase(f);
                    s = Character.toLowerCase(s);
                }
                // Example: searching "ab" in the row "aab". Index 0 matches 'a' and index 1 fails,
                // so the scan restarts at index 1 after the loop increment, matches "ab" there,
                // and returns (1,l) and (3,l).
                if (f == s) {
                    matchPos++;
                    if (matchPos >= searchString.length()) {
                        return new Point[]{start, new Point(i + 1, l)};
                    }
                } else {
                    if (matchPos > 0) {
                        // try again from the character after this match's start
                        l = start.y;
                        row = term.getRowText(l);
                        i = start.x;
                    }
                    matchPos = 0;
                }
            }
        }
        return null;
    }

    /**
     * Mirrors the forward scan. It walks rows upward and columns leftward from startAt, matching
     * searchString from its last character back to its first, and returns the same start and
     * exclusive-end pair, or null.
     */
    private Point[] findReverse(String searchString, Point startAt, boolean matchCase) {
        int matchPos = searchString.length() - 1;
        Point end = null;

        for (int l = startAt.y; l >= 0; l--) {
            String row = term.getRowText(l);
            for (int i = (l == startAt.y) ? startAt.x : row.length() - 1; i >= 0; i--) {
                // end is fixed when a fresh match begins, one column past the current one.
                if (matchPos == searchString.length() - 1) {
                    end = new Point(i + 1, l);
                }
                // startAt.x may lie beyond the row's text, so columns past the end are skipped
                // while the scan moves left.
                if (i < row.length()) {
                    char f = row.charAt(i);
                    char s = searchString.charAt(matchPos);
                    if (!matchCase) {
                        f = Character.toLowerCase(f);
                        s = Character.toLowerCase(s);
                    }
                    if (f == s) {
                        matchPos--;
                        if (matchPos < 0) {
                            return new Point[]{new Point(i, l), end};
                        }
                    } else {
                        if (matchPos < searchString.length() - 1) {
                            // try again from the character before this match's end
                            l = end.y;
                            row = term.getRowText(l);
                            i = end.x - 1;
                        }
                        matchPos = searchString.length() - 1;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Joins the rows from the top through the cursor row with CRLF between them. Rows below the
     * cursor are left out, and the last row gets no line ending.
     */
    public String getText() {
        String txt = "";
        for (int i = 0; i < this.term.getCursorRow(); i++) {
            txt += this.term.getRowText(i) + "\r\n";
        }
        txt += this.term.getRowText(this.term.getCursorRow());
        return txt;
    }

    public ActiveTerm getTerm() {
        return term;
    }

    public void setTerm(ActiveTerm term) {
        this.term = term;
    }

    public void setFocus(boolean focus) {
    }

    public String getSelection() {
        return term.getSelectedText();
    }

    public void clearSelection() {
        this.term.clearSelection();
    }

    public Dimension getDimension() {
        return this.getSize();
    }

    public Dimension getRealSize() {
        return this.getSize();
    }

    /**
     * A null currentFile writes nothing, and an IOException is printed rather than thrown.
     */
    public void writeLog(String currentFile, String log) {
        try {
            if (currentFile == null) {
                return;
            }
            // Each call appends to currentFile and closes it again.
            fileWriter = new FileWriter(currentFile, true);
            try {
                fileWriter.write(log);
            } finally {
                fileWriter.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public void putString(String str) {
        // When nokiaCase is set, every erase-in-display sequence ESC [ J is rewritten as
        // erase-in-line ESC [ K before it reaches the emulator, and isSpecial is cleared.
        if (nokiaCase && str.indexOf("\033[J") >= 0) {
            str = str.replace("\033[J", "\033[K");
            isSpecial = false;
        }

        // Moving the scroll bar to its maximum first keeps the view on the newest output when the
        // user had scrolled back.
        scrollBar.setValue(scrollBar.getMaximum());
        term.putChars(str.toCharArray(), 0, str.length());
        try {
            // Mirrors the output to the capture file opened by setFileOut. Write errors are
            // printed.
            if (out != null) {
                out.append(str);
                out.flush();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Backspace, space, backspace blanks the cell left of the cursor on screen and leaves the
     * cursor there. Nothing is sent to the buffer.
     */
    public void backSpace() {
        term.putChar('\b');
        term.putChar(' ');
        term.putChar('\b');
    }

    /**
     * Issues one backSpace per character of the untrimmed cursor row, so trailing spaces count
     * too: "ab  " gives four. The erasing moves left from wherever the cursor is.
     */
    public void clearLastLine() {
        String lastString = this.getLastLineNoTrim();
        if (lastString == null || lastString.isEmpty()) {
            return;
        }
        for (int i = 0; i < lastString.length(); i += 1) {
            this.backSpace();
        }
    }

    /**
     * getText on the current line of this terminal
     *
     * @return Get text on the current line of this terminal
     */
    public String getLastLine() {
        // A failure reading the row is printed and turned into an empty string.
        try {
            return this.term.getRowText(this.term.getCursorRow()).trim();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * @return the currentPoint
     */
    public Point getCurrentPoint() {
        // The cursor position is captured on the first call and then cached. Later cursor moves
        // are not reflected until setCurrentPoint replaces it, and setting null makes the next
        // call capture it again.
        if (currentPoint == null) {
            currentPoint = new Point(this.term.getCursorCol(), this.term.getCursorRow());
        }
        return currentPoint;
    }

    /**
     * @param currentPoint the currentPoint to set
     */
    public void setCurrentPoint(Point currentPoint) {
        this.currentPoint = currentPoint;
    }

    /**
     * Get text on the current line of this terminal
     *
     * @return Get text on the current line of this terminal
     */
    public String getLastLineNoTrim() {
        try {
            return this.term.getRowText(this.term.getCursorRow());
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * @return the charWidth
     */
    public int getCharWidth() {
        return charWidth;
    }

    /**
     * @return the charHeight
     */
    public int getCharHeight() {
        return charHeight;
    }

    @Override
    public void redraw() {
        //drawing is done by ActiveTerm  internally

    }

    @Override
    public void updateScrollBar() {
    }

    @Override
    public void setVDUBuffer(VDUBuffer buffer) {
        // The link is made both ways: the buffer is told that this is its display.
        this.buffer = buffer;
        buffer.setDisplay(this);
    }

    @Override
    public VDUBuffer getVDUBuffer() {
        return buffer;
    }

    /**
     * @return the scrollBar
     */
    public JScrollBar getScrollBar() {
        return scrollBar;
    }

    /**
     * @param isBackspace the isBackspace to set
     */
    public void setIsBackspace(boolean isBackspace) {
        this.isBackspace = isBackspace;
    }

    public void setFileOut(String fileName, boolean append) {
        try {
            // A capture already open is closed first. The capture starts with a CRLF and the
            // untrimmed line currently in progress.
            stopWriteFile();
            // If opening fails, the exception is printed and no capture is active, because
            // stopWriteFile has already cleared out.
            out = new BufferedWriter(new FileWriter(fileName, append));
            this.fileName = fileName;
            out.append("\r\n" + this.getLastLineNoTrim());
            out.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaves the writer alone when no capture is open, but fileName is reset to "" either way, so
     * getFileName returns "" when nothing is being captured.
     */
    public void stopWriteFile() {
        try {
            if (out != null) {
                out.close();
                out = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        fileName = "";
    }

    /**
     * Get the value of fileName
     *
     * @return the value of fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Set the value of nokiaCase
     *
     * @param nokiaCase new value of nokiaCase
     */
    public void setNokiaCase(boolean nokiaCase) {
        this.nokiaCase = nokiaCase;
    }

    /**
     * Get the value of isFakeMode
     *
     * @return the value of isFakeMode
     */
    public boolean isIsFakeMode() {
        return isFakeMode;
    }

    /**
     * Get the value of isSpecial
     *
     * @return the value of isSpecial
     */
    public boolean isIsSpecial() {
        return isSpecial;
    }

    /**
     * Set the value of isSpecial
     *
     * @param isSpecial new value of isSpecial
     */
    public void setIsSpecial(boolean isSpecial) {
        this.isSpecial = isSpecial;
    }

    /**
     * Set the value of isFakeMode
     *
     * @param isFakeMode new value of isFakeMode
     */
    public void setIsFakeMode(boolean isFakeMode) {
        this.isFakeMode = isFakeMode;
    }

    /**
     * Turns on local erasing of a typed backspace in keyTyped and the Left/Right cursor moves in
     * keyPressed.
     */
    private boolean isBackspace = false;

    /**
     * Capture writer opened by setFileOut and written by putString; null while no capture is
     * active.
     */
    private BufferedWriter out;
    private String fileName = "";
    private ActiveTerm term;
    private VDUBuffer buffer;
    //the styles instance representing this terminal's style
    private UserStyleBO style;

    /**
     * Pixel size of one character cell, measured in the constructor.
     */
    private int charWidth, charHeight;

    private ObjectOutputStream oos;
    private NewSwingTerminal realTerminal;
    private boolean isFakeMode;
    private boolean nokiaCase;
    private boolean isLogTrace = false;
    private String currentLogFile;
    private FileWriter fileWriter;
    private KeyListener keyListener;

    private Point currentPoint;
    /**
     * The emulator's own vertical scroll bar, found in the constructor; putString moves it to the
     * bottom before each write.
     */
    private JScrollBar scrollBar;

    /**
     * Cleared by putString whenever it rewrites an erase sequence.
     */
    private boolean isSpecial = false;
}
