/*
 * Builds an ImageIcon from a resource name, resolved relative to this class's package.
 */
package com.jalrolix.gatepro.sgw.client.images;

import javax.swing.ImageIcon;

public class IconLoader {
	   public static ImageIcon icon(String filename) {
		    return new ImageIcon(IconLoader.class.getResource(filename));
		  }

}
