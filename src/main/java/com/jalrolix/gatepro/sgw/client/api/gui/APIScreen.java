/*
 * Swing component that wraps an ActiveTerm widget as a VDUDisplay. Text from the connection enters
 * through putString, and keystrokes are turned into VDUInput calls on the attached buffer. Helper
 * methods read rows back for searching, last-line editing and text export. The constructor styles
 * the widget from Styler's second style and finds its vertical scroll bar, which putString scrolls
 * to the bottom before each write. Output can also be captured to a file with setFileOut and
 * stopWriteFile, or appended to a log with writeLog.
 */
package com.jalrolix.gatepro.sgw.client.api.gui;

import com.jalrolix.gatepro.sgw.client.api.Terminal;
import com.jalrolix.gatepro.sgw.client.common.Styler;
import com.jalrolix.gatepro.sgw.client.common.UserStyleBO;
import com.jalrolix.gatepro.sgw.client.terminal.VDUBuffer;
import com.jalrolix.gatepro.sgw.client.terminal.VDUDisplay;
import com.jalrolix.gatepro.sgw.client.terminal.VDUInput;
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

public class APIScreen extends JComponent implements VDUDisplay, KeyListener {

    private ActiveTerm term;
    private VDUBuffer buffer;
    /**
     * Cell size is measured once in the constructor, from the width of '@' and the font's line
     * height.
     */
    private int charWidth;
    private int charHeight;
    /**
     * Filled lazily from the cursor by getCurrentPoint and kept until setCurrentPoint replaces it.
     */
    private Point currentPoint;
    private JScrollBar scrollBar;
    /**
     * When true, Backspace erases a cell locally and the Left/Right keys move the temporary
     * cursor.
     */
    private boolean isBackspace = false;
    /**
     * Capture writer, null when no capture is running; putString appends to it.
     */
    private BufferedWriter out;
    private String fileName = "";
    private UserStyleBO style;
    private ObjectOutputStream oos;
    /**
     * When non-null, the arrow-key moves in keyPressed are mirrored to this screen's terminal as
     * well.
     */
    private APIScreen realTerminal;
    private boolean isFakeMode;
    /**
     * When true, putString rewrites the ANSI erase-display sequence ESC[J into erase-line ESC[K.
     */
    private boolean nokiaCase;
    private boolean isLogTrace = false;
    private String currentLogFile;
    private FileWriter fileWriter;
    /**
     * Multicaster chain built by addKeyListener and fed by processKeyEvent.
     */
    private KeyListener keyListener;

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

    public APIScreen(VDUBuffer vduBuffer) {
        this();
        setVDUBuffer(vduBuffer);
    }

    public APIScreen() {
        term = new ActiveTerm();
        // Index 1 is read, so Styler must supply at least two styles.
        style = Styler.getStyles()[1];

        term.setFont(Styler.getRealFont(style.getFont()));
        FontMetrics fm = term.getFontMetrics(term.getFont());
        charWidth = fm.charWidth('@');
        charHeight = fm.getHeight();

        term.setAutoscrolls(true);
        term.setCursorVisible(true);
        // Wrapped lines make horizontal scrolling unnecessary, so it is turned on only when
        // wrapping is off.
        term.setHorizontallyScrollable(!style.isWrapLines());
        term.setEmulation("dtterm");

        term.setBackground(Styler.getRealColor(style.getBackgroundColor()));
        term.setForeground(Styler.getRealColor(style.getForegroundColor()));
        term.setHighlightColor(Styler.getRealColor(style.getSelectionColor()));
        term.setHistorySize(style.getHistorySize().intValue());
        term.setEnabled(true);
        term.setClickToType(false);

        // find the terminal's own vertical scroll bar
        BorderLayout layout = (BorderLayout) term.getLayout();
        // Looks for the child placed in BorderLayout's "East" slot, which is taken to be the
        // scroll bar; the last match wins. putString uses scrollBar without a null check, so it
        // must be found here.
        for (int i = 0; i < term.getComponentCount(); i++) {
            if (layout.getConstraints(term.getComponent(i)).toString().equals("East")) {
                scrollBar = (JScrollBar) term.getComponent(i);
            }
        }
        setLayout(new BorderLayout());
        add(term, BorderLayout.CENTER);


    }

    /**
     * Registers on the inner screen, where typing actually lands. Each call adds this listener
     * again, so calling twice handles every key twice.
     */
    public void initKeyListener() {
        term.getScreen().addKeyListener(this);
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // The local erase is only an echo; the Backspace key is still forwarded to the buffer
        // below.
        if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE && isBackspace) {
            backSpace();
        }
        // Alt+C, Alt+N and Ctrl+Space end here and never reach the buffer.
        if (e.isAltDown() && e.getKeyChar() == 'c') {
            return;
        } else if (e.isAltDown() && e.getKeyChar() == 'n') {
            return;
        } else if (e.isControlDown() && e.getKeyChar() == KeyEvent.VK_SPACE) {
            return;
        }
        if (buffer != null && buffer instanceof VDUInput) {
            ((VDUInput) buffer).keyTyped(e.getKeyCode(), e.getKeyChar(), getModifiers(e));
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {

        // Ctrl+Insert copies and Shift+Insert pastes through the nearest enclosing Terminal. The
        // walk up the parents assumes there is one; with none, parent becomes null and the loop
        // throws.
        if ((e.isControlDown() || e.isShiftDown()) && e.getKeyCode() == KeyEvent.VK_INSERT) {
            Component parent = getParent();
            while (!(parent instanceof Terminal)) {
                parent = parent.getParent();
            }
            if (e.isControlDown()) {
                ((Terminal) parent).copy();
            } else {
                ((Terminal) parent).paste();
            }
            return;
        } else if (e.isAltDown() && e.getKeyCode() == KeyEvent.VK_C) {
            return;
        } else if (e.isAltDown() && e.getKeyCode() == KeyEvent.VK_N) {
            return;
        } else if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_F4) {
            return;
        } else if (e.isControlDown() && e.getKeyChar() == KeyEvent.VK_SPACE) {
            return;
        } else if (realTerminal != null) {
            // The left move stops at column 0. The right move stops at the trimmed cursor-row
            // length: for "abc  " the column can reach 3 but not 4.
            if (e.getKeyCode() == KeyEvent.VK_LEFT && isBackspace) {
                Coord coord = term.getCursorCoord();

                if (coord.col > 0) {
                    coord.col--;
                }
                term.setTmpCursorCoord(coord);
                realTerminal.getTerm().setTmpCursorCoord(coord);

            } else if (e.getKeyCode() == KeyEvent.VK_RIGHT && isBackspace) {
                Coord coord = term.getCursorCoord();
                if (coord.col < getLastLine().length()) {
                    coord.col++;
                }
                term.setTmpCursorCoord(coord);
                realTerminal.getTerm().setTmpCursorCoord(coord);
            }
        }
        // Arrow keys and every other key not returned above are still forwarded; the instanceof
        // test also rejects a null buffer.
        if (buffer != null && buffer instanceof VDUInput) {
            ((VDUInput) buffer).keyPressed(e.getKeyCode(), e.getKeyChar(), getModifiers(e));
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    @Override
    public void addKeyListener(KeyListener newListener) {
        // enableEvents makes the component deliver key events to processKeyEvent even though the
        // listener lives in this class's own field.
        keyListener = AWTEventMulticaster.add(keyListener, newListener);
        enableEvents(KeyEvent.KEY_EVENT_MASK);
    }

    @Override
    public void removeKeyListener(KeyListener oldListener) {
        keyListener = AWTEventMulticaster.remove(keyListener, oldListener);
    }

    // hands this component's key events to the listeners added above
    @Override
    protected void processKeyEvent(KeyEvent e) {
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
     * Maps AWT modifier state to VDUInput flags bit by bit; for example, Ctrl+Shift gives
     * KEY_CONTROL | KEY_SHIFT.
     */
    private int getModifiers(KeyEvent e) {
        return (e.isControlDown() ? VDUInput.KEY_CONTROL : 0)
                | (e.isShiftDown() ? VDUInput.KEY_SHIFT : 0)
                | (e.isAltDown() ? VDUInput.KEY_ALT : 0)
                | (e.isActionKey() ? VDUInput.KEY_ACTION : 0);
    }

    /**
     * Searches forward from begin. It returns the start and the exclusive end of the first match,
     * or null if there is none. The query is trimmed, so it must not be blank, since charAt(0) is
     * read. With word set, the query is padded with one space on each side. matchPos carries
     * across row ends, so rows are treated as joined without a separator.
     */
    public Point[] find(String s, Point begin, boolean forward, boolean matchCase, boolean word, boolean wrapAround) {
        int l, c;
        int matchPos;
        Point start = null;

        s = s.trim();

        if (word) {
            s = " " + s + " ";
        }
        if (!forward) {
            return findReverse(s, begin, matchCase);
        }
        matchPos = 0;
        for (l = begin.y; l < term.getRows(); l++) {
            String tmp = term.getRowText(l);
            for (c = (l == begin.y ? begin.x : 0); c < tmp.length(); c++) {
                if (matchPos == 0) {
                    start = new Point(c, l);
                }

                // special case to search for a word at the very start of the buffer
                if (l == 0 && c == 0 && word) {
                    matchPos = 1;
                }

                char c1 = tmp.charAt(c);
                char c2 = s.charAt(matchPos);
                if (!matchCase) {
                    c1 = Character.toLowerCase(c1);
                    c2 = Character.toLowerCase(c2);
                }

                if (c1 == c2) {
                    matchPos++;
                    if (matchPos >= s.length()) {
                        // The end point is one past the last matched column on the row where the
                        // match finished.
                        return new Point[]{start, new Point(c + 1, l)};
                    }
                } else {
                    // After a partial match, the scan restarts at the match's start; the loop's
                    // c++ then resumes one column later. Searching "aab" in "aaab": the match
                    // begun at 0 fails at column 2, the scan resumes at 1, and it matches columns
                    // 1 to 3.
                    if (matchPos > 0) {
                        // try again from the character after this match's start
                        l = start.y;
                        tmp = term.getRowText(l);
                        c = start.x;
                    }
                    matchPos = 0;
                }
            }
        }
        return null;
    }

    /**
     * Backward counterpart of find. It matches the query from its last character leftward and
     * records the exclusive end when a match begins. It returns the start and end points, or null.
     * Word padding is already applied by find, but there is no special case for the buffer's first
     * cell here.
     */
    private Point[] findReverse(String s, Point begin, boolean matchCase) {
        int l, c;
        int matchPos;
        Point end = null;

        matchPos = s.length() - 1;
        for (l = begin.y; l >= 0; l--) {
            String tmp = term.getRowText(l);
            for (c = (l == begin.y ? begin.x : tmp.length() - 1); c >= 0; c--) {
                if (matchPos == s.length() - 1) {
                    end = new Point(c + 1, l);
                }

                // begin.x may lie past the row's text, so those columns are skipped rather than
                // read.
                if (c >= tmp.length()) {
                    continue;
                }

                char c1 = tmp.charAt(c);
                char c2 = s.charAt(matchPos);
                if (!matchCase) {
                    c1 = Character.toLowerCase(c1);
                    c2 = Character.toLowerCase(c2);
                }

                if (c1 == c2) {
                    matchPos--;
                    if (matchPos < 0) {
                        return new Point[]{new Point(c, l), end};
                    }
                } else {
                    if (matchPos < s.length() - 1) {
                        // try again from the character before this match's end
                        l = end.y;
                        tmp = term.getRowText(l);
                        c = end.x - 1;
                    }
                    matchPos = s.length() - 1;
                }
            }
        }
        return null;
    }

    /**
     * Joins rows 0 through the cursor row with CR LF and adds no trailing break. Rows below the
     * cursor are left out.
     */
    public String getText() {
        String text = "";
        for (int i = 0; i < term.getCursorRow(); i++) {
            text += term.getRowText(i) + "\r\n";
        }
        text += term.getRowText(term.getCursorRow());
        return text;
    }

    /**
     * @return the terminal
     */
    public ActiveTerm getTerm() {
        return term;
    }

    /**
     * @param term the terminal to set
     */
    public void setTerm(ActiveTerm term) {
        this.term = term;
    }

    public void setFocus(boolean focus) {
    }

    public String getSelection() {
        return term.getSelectedText();
    }

    public void clearSelection() {
        term.clearSelection();
    }

    public Dimension getDimension() {
        return getSize();
    }

    public Dimension getRealSize() {
        return this.getSize();
    }

    /**
     * Opens the file in append mode, writes and closes it on each call. A null path does nothing,
     * and IO errors are only printed.
     */
    public void writeLog(String dirFile, String msg) {
        try {
            if (dirFile == null) {
                return;
            }
            fileWriter = new FileWriter(dirFile, true);
            try {
                fileWriter.write(msg);
            } finally {
                fileWriter.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void putString(String s) {
        // Also clears isSpecial when the rewrite happens.
        if (nokiaCase&&s.indexOf("\033[J") >= 0) {
            s = s.replace("\033[J", "\033[K");
            this.isSpecial=false;
        }
        // Scrolling to the bottom first keeps newly written output in view.
        scrollBar.setValue(scrollBar.getMaximum());
        term.putChars(s.toCharArray(), 0, s.length());
        try {
            // The capture gets the text exactly as written to the terminal, escape sequences
            // included.
            if (out != null) {
                out.append(s);
                out.flush();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Backspace, space, backspace: steps left, blanks the cell, and leaves the cursor on it.
     */
    public void backSpace() {
        term.putChar('\b');
        term.putChar(' ');
        term.putChar('\b');

    }

    /**
     * Issues one erase per character of the untrimmed cursor row, so trailing spaces count: "ab  "
     * gives four erasures leftward from the cursor.
     */
    public void clearLastLine() {
        String lastLine = getLastLineNoTrim();
        if (lastLine == null || lastLine.isEmpty()) {
            return;
        }
        for (int i = 0; i < lastLine.length(); i++) {
            backSpace();
        }
    }

    /**
     * Trimmed text of the cursor row; returns "" if reading the row throws.
     */
    public String getLastLine() {
        try {
            return term.getRowText(term.getCursorRow()).trim();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * @return the currentPoint
     */
    public Point getCurrentPoint() {
        // Computed only on the first call. Later calls return the cached point even after the
        // cursor moves.
        if (currentPoint == null) {
            currentPoint = new Point(term.getCursorCol(), term.getCursorRow());
        }
        return currentPoint;
    }

    /**
     * @param currentPoint the currentPoint to set
     */
    public void setCurrentPoint(Point currentPoint) {
        this.currentPoint = currentPoint;
    }

    public String getLastLineNoTrim() {
        try {
            return term.getRowText(term.getCursorRow());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public int getCharWidth() {
        return charWidth;
    }

    public int getCharHeight() {
        return charHeight;
    }

    /**
     * No-op: text reaches the screen through putString writing straight into the widget.
     */
    @Override
    public void redraw() {
    }

    @Override
    public void updateScrollBar() {
    }

    @Override
    public void setVDUBuffer(VDUBuffer buffer) {
        // The buffer gets a back-link to this display. A null buffer throws at the next line.
        this.buffer = buffer;
        buffer.setDisplay(this);
    }

    @Override
    public VDUBuffer getVDUBuffer() {
        return this.buffer;
    }

    public JScrollBar getScrollBar() {
        return scrollBar;
    }

    public void setIsBackspace(boolean isBackspace) {
        this.isBackspace = isBackspace;
    }

    /**
     * A capture that is already open is closed first, then the file is opened. The current cursor
     * row is written after a CR LF so the capture begins with the line in progress. fileName is
     * updated only once the open succeeds.
     */
    public void setFileOut(String fileName, boolean append) {
        try {
            // a capture already open is closed first
            stopWriteFile();
            out = new BufferedWriter(new FileWriter(fileName, append));
            this.fileName = fileName;
            out.append("\r\n" + getLastLineNoTrim());
            out.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopWriteFile() {
        try {
            if (out != null) {
                out.close();
                out = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reset even when no capture was open, so getFileName returns "" whenever nothing is being
        // captured.
        fileName = "";
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * @param nokiaCase the nokiaCase to set
     */
    public void setNokiaCase(boolean nokiaCase) {
        this.nokiaCase = nokiaCase;
    }

    /**
     * @return the isFakeMode
     */
    public boolean isIsFakeMode() {
        return isFakeMode;
    }
    /**
     * Cleared by putString when the nokiaCase rewrite fires; otherwise it changes only through its
     * setter.
     */
    private boolean isSpecial=false;

    /**
     * @return the isSpecial
     */
    public boolean isIsSpecial() {
        return isSpecial;
    }

    /**
     * @param isSpecial the isSpecial to set
     */
    public void setIsSpecial(boolean isSpecial) {
        this.isSpecial = isSpecial;
    }

    /**
     * @param isFakeMode the isFakeMode to set
     */
    public void setIsFakeMode(boolean isFakeMode) {
        this.isFakeMode = isFakeMode;
    }
}
