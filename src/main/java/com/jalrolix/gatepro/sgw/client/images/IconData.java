/*
 * Wraps any object, returns it unchanged and uses its toString as the display text.
 */
package com.jalrolix.gatepro.sgw.client.images;

public class IconData {
	protected Object     m_data;
	
	   public IconData(Object data) {
		    m_data = data;
		  }

		 
		  public Object getObject() {
		    return m_data;
		  }

		 
		  public String toString() {
		    return m_data.toString();
		  }
}
