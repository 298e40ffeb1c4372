/*
 * Lazily finds a folder icon and caches it for later calls. It tries the platform's explorer
 * folder icon from UIManager first, then the look-and-feel directory icon converted to an Image.
 */
package com.velvefen.rbtool.core.project;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.openide.util.ImageUtilities;

public class RBUtils {
	private static Image folderIcon = null;

	public static Image getFolderIcon() {
		// If both lookups give null the cache stays null, so null is returned and the lookups run
		// again on the next call.
		if ( folderIcon == null ) {
			folderIcon = (Image)UIManager.get("Nb.Explorer.Folder.icon");
			if (folderIcon == null) {
				Icon nimbusFallback = UIManager.getIcon("FileView.directoryIcon");
				if(nimbusFallback != null)
					folderIcon = ImageUtilities.icon2Image(nimbusFallback);
			}
		}
		return folderIcon;
	}
}
