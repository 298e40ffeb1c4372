package com.velvefen.rbtool.project.nodes.editors.settings;

import org.openide.util.NbBundle;

/**
 * Resource bundle
 */
class Bundle {

	/**
	 * Get the save action name.
	 *
	 * @return the action name
	 */
	static String ACTION_SAVE() {
		// Localized strings for the settings editor, read from Bundle.properties.
		return NbBundle.getMessage(Bundle.class, "ACTION_SAVE");
	}

	private void Bundle() {
	}
}
