package com.mivirex.toolkit.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * Custom TextView that allows for a centered title within the app's toolbar.
 * <p/>
 * This is accomplished by centering the title TextView (using gravity in the layout)
 * and then equalizing padding on the title so the position of the text appears to
 * be centered on the entire toolbar as well. This avoids text being centered but
 * visibly shifted to one side due to asymmetrical menu buttons or icons.
 */
public class FixedCenterTextView extends TextView {

	public FixedCenterTextView(Context context) {
		super(context);
		setupView();
	}

	public FixedCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	public FixedCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupView();
	}

	/**
	 * Sets up any attributes or resources that may be needed.
	 */
	private void setupView() {
		this.setSingleLine(true);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			ViewParent parent = getParent();
			int availableWidth = l; // distance from our view to the edge of the parent (left side)
			int requiredWidth = r; // right edge of our view relative to the parent

			ViewGroup parentViewGroup = null;
			while (parent != null) {
				if (parent instanceof Toolbar) {
					parentViewGroup = (Toolbar) parent;
					break;
				}
				else if (parent instanceof ViewGroup) {
					// we need to account for the location of our parent and grandparent
					// relative to our Toolbar's root view
					availableWidth += ((ViewGroup) parent).getLeft();
					requiredWidth += ((ViewGroup) parent).getLeft();
				}
				parent = parent.getParent();
			}
			// Without a Toolbar ancestor or before it has a width, normal layout runs unchanged.
			if (parentViewGroup != null && parentViewGroup.getWidth() > 0) {
				// determine maximum amount of padding either side of our view
				requiredWidth = parentViewGroup.getWidth() - requiredWidth;

				// determine which width is larger - available width, or required width -
				// and use remaining space as padding
				int padding = availableWidth > requiredWidth ?
						availableWidth - requiredWidth : requiredWidth - availableWidth;

				// apply padding
				if (availableWidth > requiredWidth) {
					setPadding(0, getPaddingTop(), padding, getPaddingBottom());
				}
				else {
					setPadding(padding, getPaddingTop(), 0, getPaddingBottom());
				}
				// super.onLayout is skipped for this pass, relying on the requested layout to
				// apply the new padding.
				requestLayout();
				return;
			}
		}

		super.onLayout(changed, l, t, r, b);
	}
}
