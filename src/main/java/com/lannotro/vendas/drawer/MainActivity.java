/*
 * Runs the main screen: a navigation drawer with an expandable menu and profile and seller
 * headers, a five-tab bottom bar that swaps fragments into R.id.frame_container, and the license
 * and lock checks. onCreate registers for seven EventBus events, builds the drawer, fills the
 * headers and title, adds the tabs and the start fragment, and may then show a lock dialog and
 * schedule a background task. After that, EventBus events, activity results and local broadcasts
 * update the screen through the same refresh methods. setupDrawer assigns the drawer views and the
 * toggle that those later methods read, so it must run first.
 */
package com.lannotro.vendas.drawer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.EventBus;
import app.db.License;
import app.report.BackgroundTask;
import app.db.Registry;
import app.db.Salesperson;
import app.drawer.handlers.GroupedExpandableAdapter;
import app.home.HomeMenu;
import app.drawer.MenuAction;
import app.report.CalendarFragment;
import app.report.FinanFragment;
import app.report.TitulosFinanceiroFragment;
import app.report.NotificationsFragment;
import app.report.StartFragment;
import app.report.VendorChangeCallback;
import app.backup.DialogChoiceListener;
import app.pdf.WindowedCanvas;
import app.report.Dispatcher;
import app.report.ReportBuilder4;
import app.sales.callback.DispatchCallback;
import app.ui3.BiometricSupport;
import app.ui.SellerChooser;
import app.ui2.SalesUtils;
import app.ui.UserSelectDialog;
import util.AppUpdateHelper;
import app.util.AppUtils;

import com.lannotro.backup.google.GDriveConfigurarActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.WebViewActivity;
import com.lannotro.vendas.widget.CheckLicenceOneTimeInitWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Passed to HomeMenu as its MenuAction in setupDrawer, and registered in onCreate as the EventBus
 * listener whose onEvent receives the subscribed events.
 */
@SuppressLint("InflateParams")
public class MainActivity extends AppCompatActivity implements MenuAction, EventBus.EventListener {


    public final static int DEFAULT_TAB = 0;


    /**
     * The drawer views below are assigned in setupDrawer. refreshProfileSection and
     * refreshSellerSection dereference the two header layouts, so they must not be called before
     * setupDrawer has run.
     */
    public DrawerLayout drawerLayout;
    public ExpandableListView menuList;
    public LinearLayout navDrawerHeader;
    public LinearLayout navDrawerSellerHeader;

    /**
     * Set in setupDrawer and read by onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected to keep the home indicator in step with the drawer.
     */
    public androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;

    /**
     * Rebuilt by reloadMenu each time the menu changes; its items list feeds a new adapter.
     */
    public HomeMenu menuBuilder;

    /**
     * Maps a tab index to that tab's badge TextView. addTab fills it and updateBadge reads it, so
     * only indices added as tabs have an entry.
     */
    public Hashtable<Integer, TextView> badgeViews = new Hashtable<>();


    /**
     * Lists the salespeople in the current profile's group and opens a chooser.
     * VendorChangeCallback receives the activity and the salesperson that was current before any
     * choice is made.
     */
    public static void openSellerSwitcher(final MainActivity activity) {
        final Salesperson seller = Salesperson.getCurrentOrDefault();
        ArrayList<Salesperson> list = Salesperson.getByGroup(CompanyProfile.current().profileId);
        SellerChooser sellerChooser = new SellerChooser(activity, list, new VendorChangeCallback(activity, seller, activity));
        sellerChooser.autoSelectSingle = true;
        sellerChooser.show();
    }

    /**
     * Opens the profile switcher; after a profile is picked its salespeople are offered, and the
     * one chosen is handed to callback, which may be null.
     */
    public static void switchProfile(androidx.fragment.app.FragmentActivity activity, app.adapter.ValueCallback callback) {
        UserSelectDialog dlg = new UserSelectDialog(activity, new DispatchCallback(0, callback, activity));
        dlg.dialog.show();
    }

    /**
     * Builds one bottom-bar tab from R.layout.tab_view. The tab's tag is its index as a string,
     * which onTabChanged parses back to pick a fragment, so the tags and the switch there must
     * agree.
     */
    @SuppressWarnings("deprecation")
    public final void addTab(TabHost tabHost, int index, String title) {

        @SuppressLint("InflateParams") View tabIndicator = getLayoutInflater().inflate(R.layout.tab_view, null);
        TextView title_tab = tabIndicator.findViewById(R.id.tab_indicator_tv);
        title_tab.setText(title);
        ImageView icon = tabIndicator.findViewById(R.id.tab_indicator_iv);
        TextView textView = tabIndicator.findViewById(R.id.unread_cart_count_textview);
        // Only the first badge view for an index is kept. If a tab is added again with the same
        // index, updateBadge still writes to the earlier view.
        if (!badgeViews.containsKey(index)) {
            badgeViews.put(index, textView);
        }
        // Indices 0 to 4 each get a normal and hover icon pair. Any other index leaves the icon as
        // it was inflated.
        switch (index) {
            case 0:
                setTabIcon(R.drawable.ic_home, R.drawable.ic_home_hover, icon);
                break;
            case 1:
                setTabIcon(R.drawable.ic_vendas, R.drawable.ic_vendas_hover, icon);
                break;
            case 2:
                setTabIcon(R.drawable.ic_finan, R.drawable.ic_finan_hover, icon);
                break;
            case 3:
                setTabIcon(R.drawable.ic_agenda, R.drawable.ic_agenda_hover, icon);
                break;
            case 4:
                setTabIcon(R.drawable.ic_inbox, R.drawable.ic_inbox_hover, icon);
                break;
        }

        TabHost.TabSpec tabSpec = tabHost.newTabSpec(String.valueOf(index));
        tabSpec.setIndicator(tabIndicator);
        // The tab's own content is an empty TextView. The screen the user sees is the fragment
        // that the tab-change listener places in R.id.frame_container.
        tabSpec.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return new TextView(MainActivity.this);
            }
        });
        tabHost.addTab(tabSpec);
    }

    /**
     * Fills the drawer header from CompanyProfile.current() and attaches the header button
     * listeners. Calling it again replaces each listener instead of adding another, because
     * setOnClickListener keeps one listener per view.
     */
    public final void refreshProfileSection() {

        CompanyProfile profile = CompanyProfile.current();
        ImageView imageView = navDrawerHeader.findViewById(R.id.img_menu_drawer_perfil);
        TextView txt_menu_drawer_razao_social = navDrawerHeader.findViewById(R.id.txt_menu_drawer_razao_social);
        TextView txt_menu_drawer_nome_vend_usuario = navDrawerHeader.findViewById(R.id.txt_menu_drawer_nome_vend_usuario);

        ImageView switcherButton = navDrawerHeader.findViewById(R.id.img_menu_drawer_troca_vennd);

        ImageView img_menu_drawer_dados_rep = navDrawerHeader.findViewById(R.id.img_menu_drawer_dados_rep);
        ImageView img_menu_drawer_config = navDrawerHeader.findViewById(R.id.img_menu_drawer_config);
        ImageView img_menu_drawer_backup = navDrawerHeader.findViewById(R.id.img_menu_drawer_backup);

        String displayName = profile.getFullDisplayName();
        txt_menu_drawer_razao_social.setText(displayName);

        txt_menu_drawer_nome_vend_usuario.setText(profile.userName);

        // Uses the mini logo file for the profile's userId when it exists on disk. Otherwise the
        // bundled default avatar is shown.
        File thumb = CompanyProfile.miniLogoFile(profile.userId);
        if (thumb.exists()) {
            Drawable avatar = Drawable.createFromPath(thumb.getAbsolutePath());
            imageView.setImageDrawable(avatar);
        } else {
            imageView.setImageResource(R.drawable.avatar_representada);
        }

        // The switcher is visible only when the profile group has at least one salesperson. With
        // zero it is GONE and takes no space in the layout.
        switcherButton.setVisibility(Salesperson.getByGroup(CompanyProfile.current().profileId).size() > 0 ? View.VISIBLE : View.GONE);
        switcherButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSellerSwitcher(MainActivity.this);
            }
        });

        img_menu_drawer_dados_rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportBuilder4 sheetShare = new ReportBuilder4(MainActivity.this);
                sheetShare.loadOwnCompany();
                sheetShare.showShareOptions(VMApp.getResText(R.string.compartilhar_dados));
            }
        });
        img_menu_drawer_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeUsuarioEdicaoActivity.class);
                intent.putExtra("idusuario", AppUtils.getSyncInfoFor(MainActivity.this).userId);
                // Request code 1004 is matched in onActivityResult. There, a RESULT_OK from the
                // editor refreshes the license label, the headers and the title.
                startActivityForResult(intent, 1004);
            }
        });


        img_menu_drawer_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, GDriveConfigurarActivity.class);
                startActivity(intent);
            }
        });


        int colorID = AppUtils.colorBlueLight;
        updateActionBarTitle();
    }

    /**
     * Shows the full name of the current or default salesperson with the fixed seller avatar. It
     * then refreshes the license label and the action bar title, so callers get all three updated.
     */
    public final void refreshSellerSection() {


        navDrawerSellerHeader.setVisibility(View.GONE);

        ImageView photoContainer = navDrawerSellerHeader.findViewById(R.id.img_menu_avatar_vendedor);
        TextView sellerName = navDrawerSellerHeader.findViewById(R.id.txt_menu_drawer_nome_vend);

        Salesperson seller = Salesperson.getCurrentOrDefault();
        String sellerNameText = seller.getFullName();
        sellerName.setText(sellerNameText);

        photoContainer.setImageResource(R.drawable.img_avatar_vendedor);


        updateVersionWarning();
        updateActionBarTitle();
    }

    /**
     * StateListDrawable uses the first state set that matches. The hover drawable therefore wins
     * for focused, pressed or selected views, and the empty set, added last, is the fallback. If
     * the empty set were added first it would match every state and the hover image would never
     * show.
     */
    public final void setTabIcon(int resIdNormal, int resIdHover, ImageView img) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable d2 = getResources().getDrawable(resIdHover);
        drawable.addState(new int[]{android.R.attr.state_focused}, d2);
        drawable.addState(new int[]{android.R.attr.state_pressed}, d2);
        drawable.addState(new int[]{android.R.attr.state_selected}, d2);

        Drawable d = getResources().getDrawable(resIdNormal);
        drawable.addState(new int[]{}, d);
        img.setImageDrawable(drawable);
    }

    /**
     * Rebuilds the menu items and installs a new adapter over them, so the list shows the rebuilt
     * items.
     */
    public final void reloadMenu() {
        menuBuilder.buildMenu();
        GroupedExpandableAdapter adapter = new GroupedExpandableAdapter(this, (ArrayList) menuBuilder.items);
        menuList.setAdapter(adapter);
    }

    /**
     * Wires the drawer: it creates and stores the toggle, fills the expandable menu, and attaches
     * listeners to both headers and to the footer links. It also sets the version label.
     */
    public final void setupDrawer() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        drawerLayout = findViewById(R.id.drawer_layout);

        // Both overrides set the toggle position to one end (1.0f or 0.0f). They update the
        // content description only while the indicator is enabled, then rebuild the options menu
        // and re-sync the indicator.
        androidx.appcompat.app.ActionBarDrawerToggle mDrawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout) {

            @Override
            public void a() {
                setPosition(1.0f);
                if (mDrawerIndicatorEnabled) {
                    mActivityImpl.setActionBarDescription(mCloseDrawerContentDescRes);
                }
                invalidateOptionsMenu();
                syncState();
            }

            @Override
            public void d() {
                setPosition(0.0f);
                if (mDrawerIndicatorEnabled) {
                    mActivityImpl.setActionBarDescription(mOpenDrawerContentDescRes);
                }
                invalidateOptionsMenu();
                syncState();
            }
        };

        this.drawerToggle = mDrawerToggle;
        // register the toggle as a drawer listener
        if (drawerLayout.D == null) {
            drawerLayout.D = new ArrayList<>();
        }
        drawerLayout.D.add(mDrawerToggle);

        menuList = drawerLayout.findViewById(R.id.lvMenuDrawer);
        // Child taps go to ChildClickListener, which runs the listener of the DrawerItem kept in
        // each child view's tag.
        menuList.setOnChildClickListener(new ChildClickListener());
        menuBuilder = new HomeMenu(this, this);
        reloadMenu();

        navDrawerHeader = findViewById(R.id.navdrawer);
        navDrawerHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int defaultTab = DEFAULT_TAB;
                // Tapping the profile header opens the profile switcher with a null callback, so
                // nothing runs after a pick beyond the dialog's own handling.
                switchProfile(MainActivity.this, null);
            }
        });

        navDrawerSellerHeader = findViewById(R.id.navdrawerVendedor);
        navDrawerSellerHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSellerSwitcher(MainActivity.this);
            }
        });

        TextView titlt_aplicativo_txt = findViewById(R.id.txt_nav_versao);

        String versaoPrompt = AppUtils.getVersionName();

        // For example, a version name of 2.5.1 produces the label v2.5.1.
        String appVersionLabel = String.format("v%s", versaoPrompt);
        titlt_aplicativo_txt.setText(appVersionLabel);

        View txtTermosUso = findViewById(R.id.txt_termos_uso);
        View txtPoliticaPriv = findViewById(R.id.txt_politica_priv);

        TextView txtInstall = findViewById(R.id.txt_inst411);

        txtTermosUso.setOnClickListener(termsListener);
        txtPoliticaPriv.setOnClickListener(privacyListener);
        txtInstall.setText(com.google.android.play.core.appupdate.s_2.i());
    }

    /**
     * Field initializers run when the instance is created, before onCreate, so setupDrawer can
     * attach this listener. The "URL" extra names a page bundled in the app assets for
     * WebViewActivity to load.
     */
    public View.OnClickListener termsListener = new View.OnClickListener() {
        public void onClick(View v) {

            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
            intent.putExtra("URL", "file:///android_asset/termos.html");
            startActivity(intent);
        }
    };

    /**
     * Same pattern as termsListener, pointing WebViewActivity at the bundled privacy page.
     */
    public View.OnClickListener privacyListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
            intent.putExtra("URL", "file:///android_asset/politica.html");
            startActivity(intent);
        }
    };

    /**
     * The title is the profile's full display name. A salesperson id above zero adds a subtitle of
     * the name plus " (G)" for a manager or " (V)" otherwise. An id of zero or less falls back to
     * the app name as the subtitle.
     */
    public final void updateActionBarTitle() {
        CompanyProfile profile = CompanyProfile.current();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            String displayName = profile.getFullDisplayName();
            actionBar.setTitle(displayName);

            Salesperson seller = Salesperson.getCurrentOrDefault();
            if (seller.salespersonId > 0) {
                String title = seller.getNameOrDefault() + " " + (seller.isManager() ? "(G)" : "(V)");
                actionBar.setSubtitle(title);
            } else {
                actionBar.setSubtitle(getString(R.string.app_name));
            }
        }
    }


    /**
     * Shows the current license type label in txt_aviso_versao after first checking whether the
     * license has expired.
     */
    public final void updateVersionWarning() {
        try {

            long remaining = SalesUtils.daysUntilLicenseExpiry();

            // A negative day count, for example -1, means the expiry date has passed. The stored
            // license type is then set to "F" and saved, so the label read below comes from the
            // new type.
            if (remaining < 0) {
                License config = License.getInstance();
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
                config.licenseType = "F";
                dbHelper.saveConfig(config);
            }

            // The instance is fetched again here, after the possible save.
            License config = License.getInstance();
            TextView txt_aviso_versao = findViewById(R.id.txt_aviso_versao);
            // Only layouts that contain txt_aviso_versao show the label. Without that view, the
            // method only performs the expiry check.
            if (txt_aviso_versao != null) {

                String typeLabel = License.getTypeLabel(config.licenseType);

                txt_aviso_versao.setText(typeLabel);

                int colorID = AppUtils.colorBlueLight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each event is tested on its own, and each branch redraws only the parts that event affects.
     * Profile and user changes both run the same refresh, in this order: license label, profile
     * header, seller header.
     */
    @Override
    public final void onEvent(int nEvt) {
        if (nEvt == EventBus.EVENT_LICENSE_STATUS) {
            updateVersionWarning();
        }
        if (nEvt == EventBus.EVENT_SIMPLE_MODE) {
            // The cached mode is cleared before the rebuild, so the rebuilt menu cannot use the
            // value cached before the event.
            AppUtils.cachedSimpleMode = null;
            reloadMenu();
        }

        if (nEvt == EventBus.EVENT_MENU_CHANGED || nEvt == EventBus.EVENT_MENU_OPTIONS_CHANGED) {
            reloadMenu();
        }


        if (nEvt == EventBus.EVENT_PROFILE_CHANGED) {
            updateVersionWarning();
            refreshProfileSection();
            refreshSellerSection();
        }

        if (nEvt == EventBus.EVENT_USER_CHANGED) {
            updateVersionWarning();
            refreshProfileSection();
            refreshSellerSection();
        }


        if (nEvt == EventBus.EVENT_SELLER_CHANGED) {
            refreshSellerSection();
        }
    }

    /**
     * Only the profile editor's result (request 1004 with RESULT_OK) triggers a refresh. A
     * cancelled edit leaves the screen unchanged.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 1004) {
            updateVersionWarning();
            refreshProfileSection();
            refreshSellerSection();
        }
    }

    /**
     * Re-syncs the drawer toggle after a configuration change so its indicator matches the new
     * configuration.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.mActivityImpl.getThemeUpIndicator();
        drawerToggle.syncState();
    }

    /**
     * Builds the whole screen in a fixed order: event registration, drawer, headers and title,
     * tabs, the start fragment, the lock check, the update helper and the delayed task.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        // onDestroy undoes each of these seven registrations one for one. An event added here
        // needs a matching removal there.
        EventBus.getInstance().addListener(this, EventBus.EVENT_LICENSE_STATUS);
        EventBus.getInstance().addListener(this, EventBus.EVENT_SIMPLE_MODE);
        EventBus.getInstance().addListener(this, EventBus.EVENT_MENU_CHANGED);
        EventBus.getInstance().addListener(this, EventBus.EVENT_MENU_OPTIONS_CHANGED);
        EventBus.getInstance().addListener(this, EventBus.EVENT_USER_CHANGED);
        EventBus.getInstance().addListener(this, EventBus.EVENT_PROFILE_CHANGED);
        EventBus.getInstance().addListener(this, EventBus.EVENT_SELLER_CHANGED);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setHomeButtonEnabled(true);
            actionBar.n();
            actionBar.t();
        }

        try {

            CheckLicenceOneTimeInitWorker.enqueue();

            // setupDrawer must come first, because the two refresh calls read the header views it
            // looks up. An exception anywhere in this block skips every step after it.
            setupDrawer();

            refreshProfileSection();
            refreshSellerSection();

            updateActionBarTitle();

            TabHost bottomMenu = findViewById(R.id.bottomBar);
            bottomMenu.setup();

            // Tabs are added as indices 0 to 4 in this order. The icon switch in addTab, the
            // fragment switch below and badge indices 2 and 4 in updateBadge all rely on this
            // order.
            int tabIndex = 0;
            addTab(bottomMenu, tabIndex++, VMApp.getResText(R.string.inicio));
            addTab(bottomMenu, tabIndex++, VMApp.getResText(R.string.vendas));
            addTab(bottomMenu, tabIndex++, VMApp.getResText(R.string.financeiro));
            addTab(bottomMenu, tabIndex++, VMApp.getResText(R.string.agenda));
            addTab(bottomMenu, tabIndex++, VMApp.getResText(R.string.avisos));

            // The listener is attached after the tabs. TabHost selects tab 0 when the first tab is
            // added, and with no listener yet that selection creates no fragment; this is why
            // StartFragment is added explicitly below.
            bottomMenu.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String s) {
                    Fragment fragment;

                    // The tag is the index string set in addTab. For example, "2" selects the
                    // financial branch, and any value outside 0 to 4 falls back to StartFragment.
                    int index = Integer.parseInt(s);
                    switch (index) {

                        case 0:
                            fragment = new StartFragment();
                            break;
                        case 1:
                            fragment = new PedidosFragment();
                            break;
                        case 2:
                            int id = AppUtils.colorBlueLight;
                            // Registry flag 52, read with true as its default, selects
                            // FinanFragment. When the flag is false, TitulosFinanceiroFragment is
                            // used.
                            boolean isFinanPanel = Registry.getFlag(52, true);
                            fragment = isFinanPanel ? new FinanFragment() : new TitulosFinanceiroFragment();
                            break;
                        case 3:
                            fragment = new CalendarFragment();
                            break;
                        case 4:
                            fragment = new NotificationsFragment();
                            break;
                        default:
                            fragment = new StartFragment();
                    }

                    androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();

                    // Operation 2 is FragmentTransaction's replace operation, so each tab change
                    // swaps the fragment in frame_container instead of stacking fragments. No back
                    // stack entry is added, and commitInternal(false) is the same path that
                    // commit() takes.
                    @SuppressLint("CommitTransaction") androidx.fragment.app.BackStackRecord ft = new androidx.fragment.app.BackStackRecord(fragmentManager);
                    ft.doAddOp(R.id.frame_container, fragment, null, 2);
                    ft.commitInternal(false);
                }
            });


            // The launch screen, matching tab 0, which TabHost selected without firing the
            // listener.
            StartFragment fragment = new StartFragment();

            androidx.fragment.app.FragmentManager fragmentManager2 = getSupportFragmentManager();

            @SuppressLint("CommitTransaction") androidx.fragment.app.BackStackRecord ft = new androidx.fragment.app.BackStackRecord(fragmentManager2);
            ft.doAddOp(R.id.frame_container, fragment, null, 2);
            ft.commitInternal(false);


            // An empty lock password shows no dialog. The value FINGER_PRINT selects the biometric
            // dialog.
            String psw = License.getLockPassword();
            if (!psw.equals("")) {
                if (psw.equals("FINGER_PRINT")) {

                    // The biometric dialog appears only when fingerprint hardware is present and
                    // at least one fingerprint is enrolled. Otherwise this setting shows no lock
                    // dialog at all.
                    boolean isHard = BiometricSupport.isFingerprintHardwarePresent();
                    if (isHard && BiometricSupport.hasEnrolledFingerprint()) {
                        Dispatcher dlg = new Dispatcher(this, false, null);
                        ((AlertDialog) dlg.payload).show();
                    }
                } else {
                    // Any other non-empty value is passed to WindowedCanvas, and its target is
                    // shown as an AlertDialog.
                    WindowedCanvas pdlg = new WindowedCanvas(this, psw, null);
                    ((AlertDialog) pdlg.target).show();
                }
            }

            AppUpdateHelper.init(this);

            BackgroundTask paramSyncTask = new BackgroundTask(1);
            // Task 1 runs 3000 ms later, and only if the main handler exists.
            if (VMApp.mainHandler != null)
                VMApp.mainHandler.postDelayed(paramSyncTask, 3000);
        } catch (Exception e) {
            String s = e.toString();
            int colorID = AppUtils.colorBlueLight;
        }
    }

    /**
     * Removes the same seven registrations that onCreate made, before calling super.onDestroy, so
     * this activity no longer stays registered with EventBus.
     */
    @Override
    public final void onDestroy() {
        EventBus.getInstance().removeListener(this, EventBus.EVENT_LICENSE_STATUS);
        EventBus.getInstance().removeListener(this, EventBus.EVENT_SIMPLE_MODE);

        EventBus.getInstance().removeListener(this, EventBus.EVENT_MENU_CHANGED);
        EventBus.getInstance().removeListener(this, EventBus.EVENT_MENU_OPTIONS_CHANGED);
        EventBus.getInstance().removeListener(this, EventBus.EVENT_USER_CHANGED);
        EventBus.getInstance().removeListener(this, EventBus.EVENT_PROFILE_CHANGED);
        EventBus.getInstance().removeListener(this, EventBus.EVENT_SELLER_CHANGED);

        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        androidx.appcompat.app.ActionBarDrawerToggle mDrawerToggle = drawerToggle;
        boolean flag = false;
        // Only the home item is handled here, and only when the toggle's mDrawerIndicatorEnabled flag
        // is set. Everything else goes to super.
        if (item != null && item.getItemId() == android.R.id.home &&
                mDrawerToggle.mDrawerIndicatorEnabled) {
            mDrawerToggle.toggle();
            flag = true;
        }
        // When the toggle handled the home tap, the short-circuit skips super.
        return flag || super.onOptionsItemSelected(item);

    }

    /**
     * Unregisters both receivers that onResume registered. The two methods must stay paired, so
     * the receivers are active only between resume and pause.
     */
    @Override
    public final void onPause() {
        super.onPause();
        app.broadcast.LocalBroadcast localBroadcaster = app.broadcast.LocalBroadcast.getInstance(this);
        localBroadcaster.unregisterReceiver(unreadBadgeReceiver);
        localBroadcaster.unregisterReceiver(lockReceiver);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        // Syncing here, after onPostCreate, lets the indicator reflect any drawer state restored
        // from savedInstanceState.
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Each time the activity returns to the foreground, it registers the receivers, refreshes the
     * license label and badges, and re-runs the block check.
     */
    @Override
    public final void onResume() {
        super.onResume();
        app.broadcast.LocalBroadcast localBroadcaster = app.broadcast.LocalBroadcast.getInstance(this);
        localBroadcaster.registerReceiver(unreadBadgeReceiver, new IntentFilter("com.lannotro.vendas.UPDATE_UNREAD"));
        localBroadcaster.registerReceiver(lockReceiver, new IntentFilter("com.lannotro.vendas.widget.APP_BLOQUEIO"));
        updateVersionWarning();
        // Badges for tabs 2 and 4 are read from their stored preferences every time, so counts
        // that changed while paused are shown.
        updateBadge(2, "TMP_BADGE_NOTIF_FINAN");
        updateBadge(4, "TMP_BADGE_NOTIF_AVISOS");
        License config = License.getInstance();
        // A phone value of "S" in the license shows a non-cancelable dialog from
        // R.layout.bloqueio_dialog. Its only button is handled by DialogChoiceListener created
        // with code 1.
        boolean isBlock = config.phone.equals("S");
        if (isBlock) {
            AlertDialog dlg = new AlertDialog.Builder(this).setCancelable(false)
                    .setPositiveButton(VMApp.getResText(R.string.fechar), new DialogChoiceListener(this, 1))
                    .create();
            dlg.setView(getLayoutInflater().inflate(R.layout.bloqueio_dialog, null));
            dlg.show();
        }
    }

    /**
     * Does nothing for an index that has no badge view. Otherwise the preference is parsed to a
     * count and shown: for example "3" shows a visible 3, while a count of 0 or less hides the
     * badge.
     */
    public final void updateBadge(int index, String pref) {
        if (!badgeViews.containsKey(index)) {
            return;
        }

        TextView countTextView = badgeViews.get(index);
        int count = AppUtils.parseIntSafe(AppUtils.getPref(this, pref));
        countTextView.setText(String.valueOf(count));

        TextView textView = badgeViews.get(index);
        textView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on the UPDATE_UNREAD broadcast while the activity is resumed, and refreshes the same
     * two badges that onResume does.
     */
    public final BroadcastReceiver unreadBadgeReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            updateBadge(2, "TMP_BADGE_NOTIF_FINAN");
            updateBadge(4, "TMP_BADGE_NOTIF_AVISOS");
        }
    };

    /**
     * Runs on the APP_BLOQUEIO broadcast while the activity is resumed. It applies the same phone
     * check and block dialog as onResume, with the dialog's layout passed to setView by resource
     * id.
     */
    public final BroadcastReceiver lockReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            License config = License.getInstance();
            boolean isSoft = config.phone.equals("S");
            if (isSoft) {
                AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                        .setPositiveButton(VMApp.getResText(R.string.fechar), new DialogChoiceListener(MainActivity.this, 1))
                        .setView(R.layout.bloqueio_dialog).create();
                dialog.show();
            }
        }
    };
}
