// Stand-in for AndroidX FragmentManager: adds, replaces, removes, hides and shows fragments of one
// activity, moves them through the activity's lifecycle, keeps the back stack and hands them menu
// calls.
package androidx.fragment.app;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentManager {
    final FragmentActivity host;
    final ArrayList<Fragment> added = new ArrayList<>();
    final ArrayList<BackStackRecord> backStack = new ArrayList<>();
    int curState = Fragment.INITIALIZING;
    boolean destroyed;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(this);
    }

    /**
     * Always false, as this stub's transactions run during commit; AndroidX runs the queued
     * transactions here and returns whether any ran.
     */
    public boolean executePendingTransactions() {
        return false;
    }

    public boolean isStateSaved() {
        return host.isStateSaved();
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(added);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = added.size() - 1; i >= 0; i--) {
            if (tag.equals(added.get(i).I)) {
                return added.get(i);
            }
        }
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).mContainerId == id) {
                return added.get(i);
            }
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return backStack.size();
    }

    /**
     * Pops at once, unlike AndroidX, where popBackStack only schedules the pop.
     */
    public void popBackStack() {
        popBackStackImmediate();
    }

    public boolean popBackStackImmediate() {
        if (backStack.isEmpty()) {
            return false;
        }
        backStack.remove(backStack.size() - 1).undo();
        return true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    // Fragment moves, used by BackStackRecord.

    void addFragment(Fragment fragment) {
        if (added.contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        added.add(fragment);
        fragment.mAdded = true;
        fragment.mRemoving = false;
        fragment.performAttach(host, this);
        moveToState(fragment, curState);
    }

    void removeFragment(Fragment fragment) {
        // Always destroys and detaches the fragment, unlike AndroidX, where a fragment removed by
        // a back-stack transaction only loses its view and is kept until the pop.
        fragment.mRemoving = true;
        moveToState(fragment, Fragment.INITIALIZING);
        added.remove(fragment);
        fragment.mAdded = false;
        fragment.performDetach();
    }

    /**
     * No hidden flag is stored and onHiddenChanged runs on every call, unlike AndroidX, which
     * records the hidden state and calls it only when that state changes.
     */
    void setHidden(Fragment fragment, boolean hidden) {
        if (fragment.mView != null) {
            fragment.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        fragment.onHiddenChanged(hidden);
    }

    void moveToState(int state) {
        curState = state;
        for (Fragment fragment : new ArrayList<>(added)) {
            moveToState(fragment, state);
        }
    }

    void moveToState(Fragment f, int state) {
        if (f.mState < state) {
            if (f.mState < Fragment.CREATED) {
                f.performCreate();
            }
            if (f.mState < Fragment.VIEW_CREATED && state >= Fragment.VIEW_CREATED) {
                if (f.mContainerId != 0) {
                    View container = host.findViewById(f.mContainerId);
                    if (!(container instanceof ViewGroup)) {
                        throw new IllegalArgumentException("No view found for id 0x"
                                + Integer.toHexString(f.mContainerId) + " for fragment " + f);
                    }
                    f.mContainer = (ViewGroup) container;
                }
                f.performCreateView();
            }
            if (f.mState < Fragment.STARTED && state >= Fragment.STARTED) {
                f.performStart();
            }
            if (f.mState < Fragment.RESUMED && state >= Fragment.RESUMED) {
                f.performResume();
            }
        } else {
            if (f.mState > Fragment.STARTED && state <= Fragment.STARTED) {
                f.performPause();
            }
            if (f.mState > Fragment.VIEW_CREATED && state <= Fragment.VIEW_CREATED) {
                f.performStop();
            }
            if (f.mState > Fragment.CREATED && state <= Fragment.CREATED) {
                f.performDestroyView();
            }
            if (f.mState > Fragment.INITIALIZING && state <= Fragment.INITIALIZING) {
                f.performDestroy();
            }
        }
    }

    void dispatchDestroy() {
        destroyed = true;
        for (Fragment fragment : new ArrayList<>(added)) {
            moveToState(fragment, Fragment.INITIALIZING);
            fragment.performDetach();
        }
        curState = Fragment.INITIALIZING;
    }

    boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean show = false;
        for (Fragment fragment : added) {
            if (fragment.mHasMenu && fragment.mView != null && fragment.mView.getVisibility() == View.VISIBLE) {
                fragment.onCreateOptionsMenu(menu, inflater);
                show = true;
            }
        }
        return show;
    }

    void dispatchPrepareOptionsMenu(Menu menu) {
        for (Fragment fragment : added) {
            if (fragment.mHasMenu) {
                fragment.onPrepareOptionsMenu(menu);
            }
        }
    }

    boolean dispatchOptionsItemSelected(MenuItem item) {
        for (Fragment fragment : added) {
            if (fragment.mHasMenu && fragment.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

    boolean dispatchContextItemSelected(MenuItem item) {
        for (Fragment fragment : added) {
            if (fragment.onContextItemSelected(item)) {
                return true;
            }
        }
        return false;
    }
}
