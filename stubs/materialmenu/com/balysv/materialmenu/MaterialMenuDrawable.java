/*
 * Stands in for material-menu's MaterialMenuDrawable (com.balysv.materialmenu, not served): only
 * the icon states the app names.
 */
package com.balysv.materialmenu;

public class MaterialMenuDrawable {

	public enum IconState {
		BURGER, ARROW
	}
}
