// Stand-in for AndroidX FragmentActivity: an activity whose FragmentManager follows its lifecycle,
// and which hands menus, results and permission answers on to its fragments.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.loader.app.LoaderManager;

public class FragmentActivity extends ComponentActivity {
    private final FragmentManagerImpl fragments = new FragmentManagerImpl(this);
    private final SparseArray<Object[]> fragmentRequests = new SparseArray<>();
    private int nextFragmentRequest = 0x7f000000;
    private boolean stateSaved;

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    public LoaderManager getSupportLoaderManager() {
        return LoaderManager.getInstance(this);
    }

    boolean isStateSaved() {
        return stateSaved;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is not used for fragments here, unlike AndroidX, which restores the
        // saved fragments in onCreate; a recreated activity starts with none of them.
        fragments.moveToState(Fragment.CREATED);
    }

    /** A {@code <fragment>} tag of a layout: its class joins this activity's fragments, shown in a frame with the tag's id. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        String ns = "http://schemas.android.com/apk/res/android";
        FrameLayout frame = new FrameLayout(context, attrs);
        frame.setId(attrs.getAttributeResourceValue(ns, "id", View.NO_ID));
        try {
            // Only android:name is read; unlike AndroidX, the class attribute and android:tag are
            // ignored, so the fragment gets no tag and findFragmentByTag cannot find it.
            Fragment fragment = (Fragment) Class.forName(attrs.getAttributeValue(ns, "name")).getDeclaredConstructor().newInstance();
            fragment.mContainerId = frame.getId();
            fragments.addFragment(fragment);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return frame;
    }

    @Override
    protected void onStart() {
        stateSaved = false;
        super.onStart();
        fragments.moveToState(Fragment.VIEW_CREATED);
        fragments.moveToState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        stateSaved = false;
        fragments.moveToState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragments.moveToState(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    protected void onStop() {
        stateSaved = true;
        fragments.moveToState(Fragment.VIEW_CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.dispatchDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        boolean show = super.onCreatePanelMenu(featureId, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            show |= fragments.dispatchCreateOptionsMenu(menu, getMenuInflater());
        }
        return show;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        boolean show = super.onPreparePanel(featureId, view, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            fragments.dispatchPrepareOptionsMenu(menu);
        }
        return show;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        if (featureId == Window.FEATURE_CONTEXT_MENU) {
            return fragments.dispatchContextItemSelected(item);
        }
        return fragments.dispatchOptionsItemSelected(item);
    }

    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivity(intent);
            return;
        }
        int code = nextFragmentRequest++;
        fragmentRequests.put(code, new Object[]{fragment, requestCode});
        startActivityForResult(intent, code);
    }

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        int code = nextFragmentRequest++;
        fragmentRequests.put(code, new Object[]{fragment, requestCode});
        requestPermissions(permissions, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] request = fragmentRequests.get(requestCode);
        if (request != null) {
            fragmentRequests.remove(requestCode);
            ((Fragment) request[0]).onActivityResult((Integer) request[1], resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Object[] request = fragmentRequests.get(requestCode);
        if (request != null) {
            fragmentRequests.remove(requestCode);
            ((Fragment) request[0]).onRequestPermissionsResult((Integer) request[1], permissions, grantResults);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
