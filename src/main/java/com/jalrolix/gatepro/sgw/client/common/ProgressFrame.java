/*
 * Shows a small undecorated, non-focusable status dialog centred on the screen, holding one
 * bordered line of text. The public constructors all end in the three-argument one, which builds
 * the components in jbInit and then sizes and places the window. Text passed to the one- and
 * two-argument forms becomes the title, with no parent frame. Callers show or update the text with
 * setMessage and hide the window with stopProgress, since closing it through the window does
 * nothing.
 */
package com.jalrolix.gatepro.sgw.client.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ProgressFrame extends JDialog 
{
    private final int MY_WIDTH = 300;
    private final int MY_HEIGHT = 50;
	private JPanel jPanelFront = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private JLabel stateLabel = new JLabel();
	private String message = "";
	private Border border1;
    
    public ProgressFrame(String text) {
	    this(text,false);
	  }
    
    public ProgressFrame(String text, boolean modal) {
        this(null, text, modal);
    }

    public ProgressFrame(Frame parentFrame, String title) {
        this(parentFrame, title, false);
    }

    public ProgressFrame(Frame parentFrame, String title, boolean modal) {
        super(parentFrame, modal);

        try {
            setTitle(title);
            setUndecorated(true);
            // The window never becomes the focused window, so keyboard input stays with the window
            // that had it.
            this.setFocusableWindowState(false);
            jbInit();
            setFrameSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  
    

	private void jbInit() throws Exception 
    {
    	try
    	{
    		border1 = BorderFactory.createLineBorder(SystemColor.inactiveCaption,1);
    		setResizable(false);
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	    	getContentPane().setLayout(gridBagLayout1);
	    	jPanelFront.setLayout(gridBagLayout2);
	    	stateLabel.setBackground(this.getBackground());
	    	stateLabel.setForeground(Color.BLACK);
	    	stateLabel.setBorder(border1);
	    	
	    	// Minimum, maximum and preferred sizes are all pinned to 300 by 25, so the grid bag
	    	// layout cannot stretch or shrink the label.
	    	stateLabel.setMaximumSize(new Dimension(MY_WIDTH, 25));
	    	stateLabel.setMinimumSize(new Dimension(MY_WIDTH, 25));
	    	stateLabel.setPreferredSize(new Dimension(MY_WIDTH, 25));
	    	
	    	this.getContentPane().add(jPanelFront, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	    	
	    	jPanelFront.add(stateLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    	}catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    private void setFrameSize() 
    {
        try {
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			double screenWidth = dim.getWidth();
			double screenHeight = dim.getHeight();
			// Integer halves of the window size are subtracted from the screen centre: on a 1920
			// by 1080 screen this gives x = 960 - 150 = 810 and y = 540 - 25 = 515.
			this.setBounds((int)((screenWidth/2) - (MY_WIDTH/2)),
					(int)((screenHeight/2) - (MY_HEIGHT/2))
					, MY_WIDTH, MY_HEIGHT);
		} catch (Exception e) {
			e.printStackTrace();
		}
    
    }
    public void setMessage(String p_message)
    {
        try
        {
    	   message = p_message;
    	   stateLabel.setText("    " + message);
    	   this.setVisible(true);
    	   // The label text is painted right away instead of waiting for a queued repaint;
    	   // setVisible comes first so the window is displayable when its graphics are fetched.
    	   this.paint(this.getGraphics());
        }catch (Exception e)
        {
        	e.printStackTrace();
        }
    }
    
    public void stopProgress()
    {
      this.setVisible(false);
    }
    
    
    public static void main(String[] args)throws Exception {
    	JFrame dialog = new JFrame();
        dialog.setSize(500, 500);
        ProgressFrame progressFrame = new ProgressFrame(dialog,"Connecting...");
        progressFrame.setMessage("Alert");
        progressFrame.setFocusableWindowState(false);
        progressFrame.setVisible(true);
        dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
        
        Thread.sleep(5000);
        progressFrame.setMessage("Alert 123");
    }

    
}
