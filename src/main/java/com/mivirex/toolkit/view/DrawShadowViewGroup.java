package com.mivirex.toolkit.view;

/**
 * View group that can show or hide a shadow.
 */
public interface DrawShadowViewGroup {

	/**
	 * The animate flag chooses whether the shadow change transitions.
	 */
	public void setShadowVisible(boolean visible, boolean animate);
}
