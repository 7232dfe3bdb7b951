package com.mivirex.toolkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling row with one tab per page of a {@link ViewPager}'s adapter, titled by
 * getPageTitle, and an indicator line under the selected tab that follows the pager while it
 * scrolls. A tap on a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Gives the indicator's colour for the selected position.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private static final int INDICATOR_HEIGHT_DP = 3;

	private final TabStrip mTabStrip;

	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	private boolean mDistributeEvenly;
	private boolean mUseSidePadding;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);
		// Lets evenly distributed tabs fill the whole width.
		setFillViewport(true);

		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.mTabColorizer = tabColorizer;
		mTabStrip.invalidate();
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	/**
	 * Pads the row on both sides so that the first and the last tab can scroll to the middle too.
	 */
	public void setUseSidePadding(boolean useSidePadding) {
		mUseSidePadding = useSidePadding;
		requestLayout();
	}

	/**
	 * Each tab is inflated from the layout, and its title goes into the TextView of that id. Call
	 * it before setViewPager.
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	/**
	 * The listener gets the pager's page events through this layout; a later call replaces it.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		mTabStrip.removeAllViews();

		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(new InternalViewPagerListener());
			populateTabStrip();
		}
	}

	/**
	 * Reads the tabs' titles again from the adapter.
	 */
	public void reloadTitles() {
		PagerAdapter adapter = mViewPager.getAdapter();
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			getTitleView(mTabStrip.getChildAt(i)).setText(adapter.getPageTitle(i));
		}
	}

	private void populateTabStrip() {
		PagerAdapter adapter = mViewPager.getAdapter();
		LayoutInflater inflater = LayoutInflater.from(getContext());

		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = inflater.inflate(mTabViewLayoutId, mTabStrip, false);
			getTitleView(tabView).setText(adapter.getPageTitle(i));

			LinearLayout.LayoutParams params = mDistributeEvenly
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabView.setSelected(i == mViewPager.getCurrentItem());
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					mViewPager.setCurrentItem(mTabStrip.indexOfChild(view));
				}
			});
			mTabStrip.addView(tabView, params);
		}
		mTabStrip.mSelectedPosition = mViewPager.getCurrentItem();
	}

	private TextView getTitleView(View tabView) {
		return tabView.findViewById(mTabViewTextViewId);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		int count = mTabStrip.getChildCount();
		if (count > 0) {
			int left = 0;
			int right = 0;
			if (mUseSidePadding) {
				left = Math.max(0, (getWidth() - mTabStrip.getChildAt(0).getWidth()) / 2);
				right = Math.max(0, (getWidth() - mTabStrip.getChildAt(count - 1).getWidth()) / 2);
			}
			if (left != mTabStrip.getPaddingLeft() || right != mTabStrip.getPaddingRight()) {
				// Laid out again with the new padding, which then stays.
				mTabStrip.setPadding(left, 0, right, 0);
			}
			scrollToTab(mTabStrip.mSelectedPosition, 0);
		}
	}

	/**
	 * Scrolls the row so that the point between the tab and the next one, at the given offset, is
	 * in the middle, as far as the row can scroll.
	 */
	private void scrollToTab(int position, float positionOffset) {
		View tab = mTabStrip.getChildAt(position);
		if (tab == null) {
			return;
		}

		float center = tab.getLeft() + tab.getWidth() / 2.0f;
		View nextTab = mTabStrip.getChildAt(position + 1);
		if (nextTab != null) {
			center += positionOffset * (nextTab.getLeft() + nextTab.getWidth() / 2.0f - center);
		}
		scrollTo((int) center - getWidth() / 2, 0);
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		private int mScrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mTabStrip.onViewPagerPageChanged(position, positionOffset);
			scrollToTab(position, positionOffset);

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// While the pager still scrolls, onPageScrolled moves the indicator there.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.onViewPagerPageChanged(position, 0);
				scrollToTab(position, 0);
			}
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				mTabStrip.getChildAt(i).setSelected(i == position);
			}

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mScrollState = state;

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	/**
	 * Holds the tabs and draws the indicator under the selected one, moved towards the next tab by
	 * the pager's scroll offset.
	 */
	private static class TabStrip extends LinearLayout {
		private final Paint mIndicatorPaint = new Paint();
		private final int mIndicatorHeight;

		private int mSelectedPosition;
		private float mSelectionOffset;
		private TabColorizer mTabColorizer;

		TabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
			mIndicatorHeight = (int) (INDICATOR_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		}

		void onViewPagerPageChanged(int position, float positionOffset) {
			mSelectedPosition = position;
			mSelectionOffset = positionOffset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			View selectedTab = getChildAt(mSelectedPosition);
			if (selectedTab == null) {
				return;
			}

			float left = selectedTab.getLeft();
			float right = selectedTab.getRight();
			View nextTab = getChildAt(mSelectedPosition + 1);
			if (mSelectionOffset > 0.0f && nextTab != null) {
				left += mSelectionOffset * (nextTab.getLeft() - left);
				right += mSelectionOffset * (nextTab.getRight() - right);
			}

			mIndicatorPaint.setColor(mTabColorizer != null ? mTabColorizer.getIndicatorColor(mSelectedPosition) : Color.DKGRAY);
			canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
		}
	}
}
