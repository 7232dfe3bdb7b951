/*
 * Builds push-navigation fragments for a pager on demand and caches each one weakly by position.
 * With each fragment it stores a string tag that ConfigManager assigns to the fragment's config.
 * Titles and configs are resolved through that tag: getTitleAt asks getConfig, which builds the
 * page first if it has no tag yet and then looks the config up by tag. The context is held weakly,
 * and once it is collected no new page is built.
 */
package com.mivirex.toolkit.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mivirex.toolkit.config.ConfigManager;
import com.mivirex.toolkit.config.PushNavigationFragmentConfig;
import com.mivirex.toolkit.fragment.PushNavigationFragment;
import com.mivirex.toolkit.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public abstract class ViewPagerPushNavigationAdapter extends TaggingFragmentStatePagerAdapter {

    protected WeakReference<Context> mWeakContext;
    protected Hashtable<Integer, WeakReference<PushNavigationFragment>> mFragmentReferences = new Hashtable<>();
    protected Hashtable<Integer, String> mFragmentTags = new Hashtable<>();

    public ViewPagerPushNavigationAdapter(Context context, FragmentManager fm) {
        super(fm);
        mWeakContext = new WeakReference<>(context);
    }

    @Override
    public final Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitleAt(position);
    }

    public final PushNavigationFragment getFragmentAt(int position) {
        PushNavigationFragment fragment = null;
        if (mFragmentReferences.containsKey(position)) {
            fragment = mFragmentReferences.get(position).get();
        }
        // A page is built only when the cache holds no live fragment and the context is still
        // reachable; otherwise the cached fragment, or null, is returned.
        if (fragment == null && mWeakContext.get() != null) {
            fragment = initFragmentAt(position);
            // initFragmentAt must not return null here, since its config is read at once; equal
            // configs get the same tag from ConfigManager.
            mFragmentTags.put(position, ConfigManager.getInstance().getTag(fragment.getConfig(mWeakContext.get())));
            mFragmentReferences.remove(position);
            mFragmentReferences.put(position, new WeakReference<PushNavigationFragment>(fragment));
        }
        return fragment;
    }

    @Override
    public String getTag(int position) {
        // Null for a position that was never built here.
        return mFragmentTags.get(position);
    }

    public final CharSequence getTitleAt(int position) {
        PushNavigationFragmentConfig config = getConfig(position);
        return config != null ? config.mTitle : "";
    }

    public abstract PushNavigationFragment initFragmentAt(int position);

    /**
     * An empty tag means this page was never built here, so building it first registers its config
     * and stores the tag. With the context gone nothing is built, and no config resolves.
     */
    public final PushNavigationFragmentConfig getConfig(int position) {
        if (TextUtils.isEmpty(getTag(position))) {
            getFragmentAt(position);
        }
        return TextUtils.isEmpty(getTag(position)) ? null : ConfigManager.getInstance().getConfigFor(getTag(position));
    }

}
