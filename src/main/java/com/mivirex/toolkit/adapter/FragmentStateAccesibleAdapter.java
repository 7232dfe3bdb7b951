/*
 * Serves pager pages from a per-position cache of weak references, so a fragment still held
 * elsewhere is handed back instead of rebuilt. The pager calls getItem, which delegates to
 * getFragmentAt. The subclass's initFragmentAt runs only when a position has no entry or its
 * fragment has been collected, and the new result replaces the old entry.
 */
package com.mivirex.toolkit.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public abstract class FragmentStateAccesibleAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    protected WeakReference<Context> weakContext;
    protected Hashtable<Integer, WeakReference<T>> fragmentReferences = new Hashtable<>();

    public FragmentStateAccesibleAdapter(Context context, FragmentManager fm) {
        super(fm);
        weakContext = new WeakReference<>(context);
    }

    @Override
    public final Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    public final T getFragmentAt(int position) {
        T fragment = null;
        if (fragmentReferences.containsKey(position)) {
            fragment = fragmentReferences.get(position).get();
        }
        if (fragment == null) {
                fragment = initFragmentAt(position);
                fragmentReferences.remove(position);
                fragmentReferences.put(position, new WeakReference<>(fragment));
        }
        return fragment;
    }

    public abstract T initFragmentAt(int position);

}
