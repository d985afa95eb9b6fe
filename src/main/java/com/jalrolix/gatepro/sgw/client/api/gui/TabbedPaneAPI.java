/*
 * A tab pane whose tabs each hold a Terminal, keeping a reference to the TaskPaneAPI that owns it.
 * Every selection change runs focusTab. changeTabName also fires a state change after renaming, so
 * listeners run even when the selection is unchanged.
 */
package com.jalrolix.gatepro.sgw.client.api.gui;

import com.jalrolix.gatepro.sgw.client.api.Terminal;
import com.jalrolix.gatepro.sgw.client.common.MyConstants;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedPaneAPI extends JTabbedPane implements MyConstants{
    private TaskPaneAPI taskPane = null;

    public TabbedPaneAPI(TaskPaneAPI taskPane) {
       this.taskPane = taskPane;
       jbInit();
    }        
        
    @Override
    public void removeTabAt(int index){
       getComponentAt(index);
       super.removeTabAt(index);
    }
      
    private void jbInit(){
        this.addChangeListener(new ChangeListener(){
            @Override
            public void stateChanged(ChangeEvent e) {
                focusTab();
            }     
        });
    }

    public void changeTabName(String title){
		// With no tabs, getSelectedIndex returns -1 and setTitleAt throws
		// IndexOutOfBoundsException.
		setTitleAt(getSelectedIndex(), title);
        fireStateChanged();
    }
    
    public void focusTab(){
        int selectedIndex = getSelectedIndex();
        String name = "";
        for (int i = 0; i < getTabCount(); i++) {
            // Casts every tab's component to Terminal. Any other component type throws
            // ClassCastException on each selection change.
            Terminal tPane = (Terminal) getComponentAt(i);
            name = tPane.toString();
        }
    }

    public TaskPaneAPI getTaskPane() {
        return taskPane;
    }
}
