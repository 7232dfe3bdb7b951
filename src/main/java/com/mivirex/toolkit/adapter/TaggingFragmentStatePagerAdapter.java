package com.mivirex.toolkit.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Works like the support library's FragmentStatePagerAdapter: a page's fragment is added when the
 * pager needs it, its state is saved when it is removed and restored when it is built again, and
 * the adapter's state is saved and restored with the pager's. In addition each page's fragment is
 * added under {@link #getTag(int)}, so that the page can find what is registered under its tag.
 */
public abstract class TaggingFragmentStatePagerAdapter extends PagerAdapter {

    private static final String KEY_STATES = "states";
    private static final String KEY_FRAGMENT_PREFIX = "f";

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurrentTransaction;

    // Both are indexed by position: the saved states of removed pages, the fragments of live ones.
    private ArrayList<Fragment.SavedState> mSavedStates = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private Fragment mCurrentPrimaryItem;

    public TaggingFragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * The tag that the page's fragment is added under; null adds it without a tag. It is asked
     * right after {@link #getItem(int)}.
     */
    public String getTag(int position) {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mFragments.size() > position && mFragments.get(position) != null) {
            return mFragments.get(position);
        }

        Fragment fragment = getItem(position);
        if (mSavedStates.size() > position && mSavedStates.get(position) != null) {
            fragment.setInitialSavedState(mSavedStates.get(position));
        }
        // Only the primary page shows its menu, see setPrimaryItem.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        put(mFragments, position, fragment);

        getTransaction().add(container.getId(), fragment, getTag(position));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        put(mSavedStates, position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        put(mFragments, position, null);

        getTransaction().remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurrentTransaction != null) {
            mCurrentTransaction.commitNowAllowingStateLoss();
            mCurrentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * Keeps the saved states of removed pages and a reference to each live page's fragment, whose
     * own state (its tag included) the FragmentManager saves.
     */
    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        state.putParcelableArray(KEY_STATES, mSavedStates.toArray(new Fragment.SavedState[mSavedStates.size()]));
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                mFragmentManager.putFragment(state, KEY_FRAGMENT_PREFIX + i, fragment);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }

        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        mSavedStates.clear();
        mFragments.clear();

        Parcelable[] savedStates = bundle.getParcelableArray(KEY_STATES);
        if (savedStates != null) {
            for (Parcelable savedState : savedStates) {
                mSavedStates.add((Fragment.SavedState) savedState);
            }
        }

        for (String key : bundle.keySet()) {
            if (key.startsWith(KEY_FRAGMENT_PREFIX)) {
                int position = Integer.parseInt(key.substring(KEY_FRAGMENT_PREFIX.length()));
                Fragment fragment = mFragmentManager.getFragment(bundle, key);
                if (fragment != null) {
                    fragment.setMenuVisibility(false);
                    put(mFragments, position, fragment);
                }
            }
        }
    }

    private FragmentTransaction getTransaction() {
        if (mCurrentTransaction == null) {
            mCurrentTransaction = mFragmentManager.beginTransaction();
        }
        return mCurrentTransaction;
    }

    /**
     * Sets the value at the position, growing the list with nulls up to it.
     */
    private static <T> void put(ArrayList<T> list, int position, T value) {
        while (list.size() <= position) {
            list.add(null);
        }
        list.set(position, value);
    }
}
