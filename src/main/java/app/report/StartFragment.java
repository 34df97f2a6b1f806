/*
 * Runs the start screen: it inflates the layout, hides every banner row, and wires the floating
 * buttons and the finance view manager, then keeps the screen in step with app events.
 * onCreateView registers the fragment with ReportConfig for a fixed set of event ids,
 * onDestroyView removes the same set, and notify sends each id to menu, banner or finance-view
 * updates. onResume registers the backup broadcast receiver that onPause unregisters, and it
 * refreshes the backup message, the current-month prompt and the ad banner. The fragment also
 * answers getPeriod and getPeriod2 with helpers that exist only after onCreateView.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lannotro.vendas.ComprarGlobalActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.MainActivity;
import com.lannotro.vendas.finan.FinanViewBase;

import app.adapter.ActionClickListener;
import app.adapter.ClickActionListener;
import app.db.CompanyProfile;
import app.db.EventSink;
import app.db.License;
import app.db.ReportConfig;
import app.db.Salesperson;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.finan.handlers.FinanViewManager;
import app.finan.handlers.PeriodProvider;
import app.finan.handlers.SecondaryPeriodProvider;
import app.tips.AppHelper;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui2.StorageQueue;
import app.ui2.ViewAnimations;
import app.ui3.TagSelectionDialog;
import app.ui4.TaggedClickListener;
import app.broadcast.LocalBroadcast;
import app.permission.PermissionUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class StartFragment
        extends Fragment
        implements
        SecondaryPeriodProvider,
        PeriodProvider,
        Observer,
        EventSink,
        LifecycleListener {

    /**
     * Time of the previous back press in milliseconds; check compares against it to detect a
     * second press within 2000 ms.
     */
    public long lastBackPressTime;
    /**
     * Captured in onCreateOptionsMenu and onPrepareOptionsMenu; while it is null, updateMenuItems
     * does nothing.
     */
    public Menu optionsMenu;
    /**
     * Root view inflated in onCreateView; most methods look up children through it, so they rely
     * on onCreateView having run.
     */
    public View startView;

    /**
     * Holds the finance views bound into the container layout, their order, their per-view config
     * values and the observable used to refresh them.
     */
    public final FinanViewManager finanContainer = new FinanViewManager(0);

    /**
     * Registration happens during construction, which meets the rule that a fragment registers
     * result launchers before it reaches the created state.
     */
    public final ActivityResultLauncher activityLauncher =
            registerForActivityResult(
                    new androidx.fragment.app.n0_2(3),
                    new CallbackDispatcher2(1));

    /**
     * Registered with LocalBroadcast in onResume and removed in onPause.
     */
    public final androidx.appcompat.app.ScreenBroadcastReceiver updateReceiver = new androidx.appcompat.app.ScreenBroadcastReceiver(this, 11);
    /**
     * Shared AccountGroups instance assigned in onCreateView; events M and N reload its groups.
     */
    public AccountGroups profileHelper;
    /**
     * Built in onCreateView from the "navmode" preference; onResume compares its current calendar
     * with today.
     */
    public CalendarPeriod monthHelper;

    @Override
    public final boolean check() {

        // Two presses within 2000 ms finish the activity. For example, a press at 10000 ms and
        // another at 11500 ms gives 12000 > 11500, so the activity finishes and false is returned.
        if ((lastBackPressTime + 2000) > System.currentTimeMillis()) {
            requireActivity().finish();
            return false;
        }

        Toast.makeText(
                        getContext(),
                        R.string.press_back_again_to_exit,
                        Toast.LENGTH_SHORT)
                .show();

        // Otherwise a toast asks for one more press, and this time becomes the start of the next
        // 2000 ms window.
        lastBackPressTime = System.currentTimeMillis();

        return true;
    }


    /**
     * Receives ReportConfig events; each id is tested in its own if, and the handlers for P and T
     * read positional values from args.
     */
    @Override
    public final void notify(int type,
                       Object... args) {

        Log.i("didReceived", "id=" + type);

        FinanViewManager finanView = finanContainer;

        // Event E refreshes the menu icons, the ad and benefits banners, marks finance views
        // invalid and notifies their observers.
        if (type == ReportConfig.EVENT_ID_E) {

            updateMenuItems();


            updateAdBanner();

            updateBenefitsBanner();


            FinanViewBase.setInvalidate();


            finanView.observable.notifyObservers();
        }

        //notificacao licenca atualizada
        if (type == ReportConfig.EVENT_ID_G) {

            // The type-55 view is registered from the layout the first time this event arrives, so
            // the lookup by type below can find it.
            if (!finanView.viewsById.containsKey(55)) {

                finanView.registerView(
                        (FinanViewBase) finanView.container.findViewById(
                                R.id.finanView55Online));
            }

            FinanViewBase view =
                    finanView.findViewByType(55);

            if (view != null) {

                boolean enabled =
                        CompanyProfile.current()
                                .hasAttachments();

                // Both hidden and visibility follow whether the current profile has attachments,
                // and the result is stored as "S" or "N" under the view's config.
                view.hidden = !enabled;

                view.setIsVisible(enabled);

                finanView.putConfigValue(
                        view.viewId,
                        "visible",
                        view.isVisibleNow() ? "S" : "N");

                if (!view.hidden) {

                    // Removing and re-adding at index 10 moves the view to position 10 in the
                    // container; order and the stored "ordem" value are set to 10 so the saved
                    // order matches the layout.
                    finanView.container.removeView(view);

                    finanView.container.addView(view, 10);

                    view.order = 10;

                    finanView.putConfigValue(
                            view.viewId,
                            "ordem",
                            String.valueOf(10));

                    view.applyConfig();
                }
            }

            Log.i("firex", "notificationLicenceUpdateReceiver");
        }

        //notificacao versao online
        if (type == ReportConfig.EVENT_ID_H) {

            FinanViewBase view =
                    finanView.findViewByType(55);

            if (view != null) {

                AccountGroups profile =
                        profileHelper;

                // The view is refreshed only once profileHelper exists, that is, after
                // onCreateView.
                if (profile != null) {

                    view.update(null, null);

                    Log.i("firex", "notificationVersaoOnline");
                }
            }
        }

        if (type == ReportConfig.EVENT_ID_I) {
            View updateView = getView().getRootView();
            setupFabMenu(updateView);
        }

        if (type == ReportConfig.EVENT_ID_M) {

            profileHelper.reloadGroups();
        }

        if (type == ReportConfig.EVENT_ID_L) {

            // Event L refreshes the menu and the finance views without touching the banners that
            // event E updates.
            updateMenuItems();


            finanContainer.observable.notifyObservers();
        }

        if (type == ReportConfig.EVENT_ID_N) {

            // Event N reloads the account groups and refreshes the finance views once
            // profileHelper has been created.
            AccountGroups profile =
                    profileHelper;

            if (profile != null &&
                    finanView != null) {

                profile.reloadGroups();


                finanView.observable.notifyObservers();


                Log.i("firex", "notificationPerfilHelper");
            }
        }

        if (type == ReportConfig.EVENT_ID_P) {

            Object[] args2 =
                    args;

            // Event P expects args[0] as a Boolean visibility and args[1] as an Integer version
            // code. A missing or mistyped value throws inside this try and is dropped before the
            // row's visibility changes.
            try {

                View root =
                        startView;

                if (root != null) {

                    View vwNovaVersao =
                            root.findViewById(R.id.ll_nova_versao);

                    if (vwNovaVersao != null) {

                        boolean visible =
                                (Boolean) args2[0];


                        int codVersao =
                                (Integer) args2[1];


                        vwNovaVersao.setVisibility(
                                visible
                                        ? View.VISIBLE
                                        : View.GONE);


                        View btnBaixar =
                                startView.findViewById(
                                        R.id.btn_nova_versao);

                        if (btnBaixar != null) {

                            // The download button's listener gets the version code with mode 1.
                            btnBaixar.setOnClickListener(
                                    new ClickActionListener(
                                            codVersao,
                                            1,
                                            this));
                        }
                    }
                }
            } catch (Exception ignored) {

            }
        }

        if (type == ReportConfig.EVENT_ID_Q) {
            // Event Q moves the type-115 view to the top when it is present.
            FinanViewBase view =
                    finanView.findViewByType(115);

            if (view != null) {

                finanView.moveToTop(view);
            }
        }

        if (type == ReportConfig.EVENT_ID_S) {
            updateBenefitsBanner();
        }


        if (type == ReportConfig.EVENT_ID_R) {
            int color = PdfShareUtils.blueColor;
        }

        if (type == ReportConfig.EVENT_ID_T) {


            View postNotifView =
                    startView.findViewById(
                            R.id.ll_post_notif);

            // This return ends notify as a whole; since this is the last handler, no other event
            // handling is skipped.
            if (postNotifView == null || args.length == 0) return;


            // args[0] is unboxed to boolean here; a null or non-Boolean value throws outside any
            // try.
            postNotifView.setVisibility(
                    (boolean) args[0]
                            ? View.VISIBLE
                            : View.GONE);


            // The close icon hides the notification row through ViewClickListener mode 0, and the
            // activate button gets HomeMenuClickListener mode 0.
            startView.findViewById(
                            R.id.img_close_post_notif)
                    .setOnClickListener(
                            new ViewClickListener(
                                    0,
                                    postNotifView));

            startView.findViewById(
                            R.id.btnAtivarPostNotif)
                    .setOnClickListener(
                            new HomeMenuClickListener(this, 0));
        }
    }

    /**
     * Shows the license-expiry banner only when every check passes: not free tier, no team, not a
     * seller, not closed through the "#TMP_CLOSE_ALERTA_FREE" preference, a nonzero license
     * createdAt, and at most 10 days to expiry.
     */
    public final void updateBenefitsBanner() {


        View parent =
                startView.findViewById(
                        R.id.vwBemeficios);

        if (parent == null) return;


        // Hiding first means each early return leaves the banner gone rather than showing old
        // text.
        parent.setVisibility(View.GONE);


        if (License.isFreeTier()) {
            return;
        }


        if (Salesperson
                .getCurrentOrDefault()
                .hasTeam()) {
            return;
        }


        if (Salesperson
                .getCurrentOrDefault()
                .isSeller()) {
            return;
        }


        //temp close mensagem free
        if (PdfShareUtils.getPreferenceBoolean(
                "#TMP_CLOSE_ALERTA_FREE",
                false)) {
            return;
        }


        if (License
                .getInstance()
                .createdAt ==
                0L) {
            return;
        }


        long dias = SalesUtils.daysUntilLicenseExpiry();

        // The long day count is narrowed to int; a negative value means the expiry date has
        // already passed.
        int diasLic = (int) dias;


        // For example, 11 days left returns here, while 10 days continues to build the message.
        if (diasLic > 10) {

            return;
        }


        startView.findViewById(
                        R.id.img_close_benef)
                .setOnClickListener(
                        new ViewClickListener(
                                1,
                                parent));


        View btnLinkLic =
                startView.findViewById(
                        R.id.btnVerificar);

        // A missing button or text view returns with the banner still hidden.
        if (btnLinkLic == null) return;

        btnLinkLic.setOnClickListener(
                new HomeMenuClickListener(this, 2));


        TextView txt =
                startView.findViewById(
                        R.id.txtMsgFimLicenca);

        if (txt == null) return;

        String s;

        // Three cases: 4 days gives the remaining-days message with the plural for 4; -3 gives the
        // expired message with 3 through Math.abs; 0 gives the expires-today message with no
        // arguments.
        if (diasLic > 0) {
            Object[] fmtArgs =
                    {
                            VMApp.getPluralString(
                                    R.plurals.qtde_dias,
                                    diasLic,
                                    diasLic)
                    };
            s = VMApp.currentApp.getString(
                    R.string.restam_s_dias_para_sua_licenca_vencer,
                    fmtArgs);
        } else {

            if (diasLic < 0) {

                Object[] fmtArgs =
                        {
                                VMApp.getPluralString(
                                        R.plurals.qtde_dias,
                                        Math.abs(diasLic),
                                        Math.abs(diasLic))
                        };

                s = VMApp.currentApp.getString(
                        R.string.licenca_vencida_ha_s_dias,
                        fmtArgs);
            } else {

                Object[] fmtArgs =
                        {
                        };

                s = VMApp.currentApp.getString(
                        R.string.hoje_vence_a_sua_licenca_renovar,
                        fmtArgs);
            }
        }

        txt.setText(s);


        // The banner becomes visible only after its text and listeners are in place.
        parent.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches listeners to the four floating buttons of the start menu, passing each one the menu
     * and the activity.
     */
    public final void setupFabMenu(View current) {
        FragmentActivity act = getActivity();
        FloatingActionMenu fm = current.findViewById(R.id.mnuFavStart);
        FloatingActionButton fab1 = current.findViewById(R.id.fab_novo_pedido);
        FloatingActionButton fab2 = current.findViewById(R.id.fab_novo_orcamento);
        FloatingActionButton fab3 = current.findViewById(R.id.fab_consulta_precos);
        FloatingActionButton fab4 = current.findViewById(R.id.fab_novo_evento);

        // Only the first button is checked; the other three are used as if present whenever it is.
        if (fab1 == null) return;

        // Modes 0 to 2 pick the action inside FabMenuClickListener3, and the fourth button uses
        // FabMenuClickListener5 with mode 4.
        fab1.setOnClickListener(new FabMenuClickListener3(this, fm, act, 0));
        fab2.setOnClickListener(new FabMenuClickListener3(this, fm, act, 1));
        fab3.setOnClickListener(new FabMenuClickListener3(this, fm, act, 2));
        fab4.setOnClickListener(new FabMenuClickListener5(fm, act, 4));
    }

    public final void updateAdBanner() {
        // The ad is shown, and a new request loaded, only when License.isBlocked() is true;
        // otherwise the view is hidden without loading, and each call while it is shown issues a
        // fresh load.
        boolean show = License.isBlocked();
        AdView adView =
                startView.findViewById(R.id.adView);
        if (show) {
            // Blocking descendant focus keeps the ad view's children from taking focus.
            adView.setDescendantFocusability(
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            int color = PdfShareUtils.blueColor;
            AdRequest.Builder builder = new AdRequest.Builder();
            adView.loadAd(builder.build());
        }
        adView.setVisibility(
                show ? View.VISIBLE : View.GONE);
    }

    public final void updateMenuItems() {
        // Returns silently until the activity, the menu and the license all exist, so calls made
        // before onCreateOptionsMenu have no effect.
        if (getActivity() == null) return;
        if (optionsMenu == null) return;
        if (License.getInstance() == null) return;
        MenuItem profileItem =
                optionsMenu.findItem(R.id.action_beneficios);
        if (profileItem != null) {
            profileItem.setVisible(true);
            // The icon starts as diamond_free; "P" switches it to diamond and "T" to
            // diamond_trial, while any other value keeps the free icon. The type comes from
            // Salesperson.licenseKind only when the license is extended and not free tier, and
            // from License.licenseType otherwise.
            int iconRes = R.drawable.diamond_free;
            if (License.isFreeTier()) {
                if ("P".equals(License.getInstance().licenseType))
                    iconRes = R.drawable.diamond;
                else if ("T".equals(License.getInstance().licenseType))
                    iconRes = R.drawable.diamond_trial;
            } else if (License.isExtended()) {
                if ("P".equals(Salesperson.getCurrentOrDefault().licenseKind))
                    iconRes = R.drawable.diamond;
                else if ("T".equals(Salesperson.getCurrentOrDefault().licenseKind))
                    iconRes = R.drawable.diamond_trial;
            } else {
                if ("P".equals(License.getInstance().licenseType))
                    iconRes = R.drawable.diamond;
                else if ("T".equals(License.getInstance().licenseType))
                    iconRes = R.drawable.diamond_trial;
            }
            profileItem.setIcon(iconRes);
        }
        MenuItem di =
                optionsMenu.findItem(
                        R.id.action_trocar_perfil);
        if (di != null) {
            // The switch-profile item is shown only when more than one CompanyProfile exists; its
            // icon is the current profile's logo file when that file exists, else the default
            // drawable.
            boolean show = CompanyProfile.listAll().size() > 1;
            di.setVisible(show);
            if (show) {
                CompanyProfile prof = CompanyProfile.current();
                File logo = CompanyProfile.logoFile(prof.userId);
                if (logo.exists()) {
                    String path = logo.getAbsolutePath();
                    Drawable d = Drawable.createFromPath(path);
                    di.setIcon(d);
                } else
                    di.setIcon(R.drawable.representadas);
            }
        }
        FragmentActivity act = getActivity();
        // Asks the activity to rebuild its options menu so the changed items take effect.
        act.invalidateOptionsMenu();
    }

    @Override
    public final void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {

        // Handles only request 456 with RESULT_OK and data. The "idpedido" extra defaults to 0,
        // the finance views refresh in any case, and the order opens only for a positive id.
        if (resultCode == Activity.RESULT_OK &&
                data != null &&
                requestCode == 456) {


            long idPedido =
                    data.getLongExtra(
                            "idpedido",
                            0L);

            finanContainer.observable.notifyObservers();


            if (idPedido > 0) {

                Activity act = getActivity();


                PermissionUtils.showOrder(act, idPedido);
            }
        }
    }


    @Override
    public final void onCreateOptionsMenu(
            Menu menu,
            MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


        // The activity's inflater replaces the one passed in; the menu is kept so later updates
        // can change its items.
        inflater = getActivity().getMenuInflater();


        inflater.inflate(
                R.menu.menu_start_activity,
                menu);

        optionsMenu = menu;
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        FinanViewManager finanView =
                finanContainer;


        startView =
                inflater.inflate(
                        R.layout.main_start_fragment2,
                        container,
                        false);


        // Registers for twelve ids, and onDestroyView removes the same twelve, so a new id has to
        // be added to both lists.
        ReportConfig conf =
                ReportConfig.getInstance();


        conf.addListener(
                this,
                ReportConfig.EVENT_ID_E);

        conf.addListener(
                this,
                ReportConfig.EVENT_ID_G);

        conf.addListener(
                this,
                ReportConfig.EVENT_ID_H);

        conf.addListener(
                this,
                ReportConfig.EVENT_ID_L);

        conf.addListener(
                this,
                ReportConfig.EVENT_ID_M);

        conf.addListener(
                this,
                ReportConfig.EVENT_ID_N);

        conf.addListener(
                this,
                ReportConfig.EVENT_ID_P);

        conf.addListener(
                this,
                ReportConfig.EVENT_ID_Q);

        conf.addListener(
                this,
                ReportConfig.EVENT_ID_R);

        conf.addListener(
                this,
                ReportConfig.EVENT_ID_S);

        conf.addListener(
                this,
                ReportConfig.EVENT_ID_T);

        conf.addListener(
                this,
                ReportConfig.TYPE_CODE_D);


        LinearLayout layout =
                startView.findViewById(
                        R.id.container);


        //allow onCreateOptionsMenu to be called
        setHasOptionsMenu(true);


        View root =
                startView;

        // Each banner row starts hidden, and notify, updateBenefitsBanner and onResume decide
        // later which rows appear; ids missing from the layout are skipped.
        int[] ids =
                {
                        R.id.llMsgBackup,
                        R.id.ll_nova_versao,
                        R.id.ll_alerta_pagar,
                        R.id.ll_promo,
                        R.id.vwBemeficios,
                        R.id.ll_post_notif,
                        R.id.ll_current_month
                };


        for (int i = 0, uLength = ids.length;
             i < uLength;
             i++) {

            View v =
                    root.findViewById(ids[i]);

            if (v != null)
                v.setVisibility(View.GONE);
        }

        setupFabMenu(startView);

        // The two activation rows are hidden inside try blocks, so any exception leaves them as
        // they were.
        try {

            View root2 =
                    startView;

            if (root2 != null) {

                View ll = root2.findViewById(
                        R.id.ll_ativar_gerente);

                if (ll != null) {
                    ll.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }


        try {

            View root2 =
                    startView;

            if (root2 != null) {

                View ll = root2.findViewById(
                        R.id.ll_ativar_loja);

                if (ll != null) {
                    ll.setVisibility(View.GONE);

                    VMApp app =
                            VMApp.currentApp;
                }
            }
        } catch (Exception e) {
        }


        View btnConfig =
                startView.findViewById(
                        R.id.img_config);

        btnConfig.setOnClickListener(
                new HomeMenuClickListener(this, 1));

        monthHelper = new CalendarPeriod(PdfShareUtils.getPreferenceInt(2, "navmode"));

        profileHelper =
                AccountGroups.getInstance();

        // The config name is the host activity's class name, so view config is kept separately for
        // each activity.
        finanView.configFileName =
                getActivity()
                        .getClass()
                        .getSimpleName();

        int[] data =
                {9, 70, 18};
        // The order list is replaced with 9, 70 and 18 before the views are bound.
        finanView.order.clear();
        finanView.order = PdfShareUtils.toIntList(data);

        Activity act = getActivity();

        // This fragment is passed as the second and third argument, and the helpers its getPeriod
        // and getPeriod2 return are already assigned at this point.
        finanView.bindViews(
                layout,
                this,
                this);

        // The fragment becomes an observer, and an immediate notify refreshes the views once.
        finanView.observable
                .addObserver(this);


        finanView.observable
                .notifyObservers();

        // A BackgroundTask with mode 10 is posted to the shared storage queue instead of running
        // inline here.
        StorageQueue.getStorageQueue().post(new BackgroundTask(10));

        AppHelper.getInstance(getActivity()).showTipForKeys(new String[]{"START_CLIPPY"},
                startView.findViewById(R.id.ll_clippy));

        return startView;
    }

    @Override
    public final void onDestroyView() {

        // Removes exactly the twelve ids registered in onCreateView, so ReportConfig stops calling
        // notify once the view is gone.
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_E);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_G);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_H);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_L);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_M);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_N);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_P);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_Q);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_R);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_S);
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_T);
        ReportConfig.getInstance().removeListener(this, ReportConfig.TYPE_CODE_D);

        super.onDestroyView();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_beneficios) {

            License lic =
                    License.getInstance();


            FragmentActivity act = getActivity();

            if (act == null) return false;


            VMApp app = VMApp.currentApp;


            // The user counts as pro when the type is "P", taken from Salesperson.licenseKind when
            // the license is extended and from License.licenseType otherwise; a null type throws
            // here.
            boolean isPro =
                    License.isExtended()
                            ? Salesperson.getCurrentOrDefault().licenseKind.equals("P")
                            : lic.licenseType.equals("P");


            // Non-pro users go to the purchase screen, and pro users see a tooltip dialog instead.
            if (!isPro) {

                Intent intent =
                        new Intent(
                                getActivity(),
                                ComprarGlobalActivity.class);

                act = getActivity();

                act.startActivity(intent);
            } else {
                Activity act2 = getActivity();
                TagSelectionDialog tagSelectionDialog = new TagSelectionDialog();

                AlertDialog alertDialog = new AlertDialog.Builder(act2)
                        .setCancelable(true)
                        .create();
                // The dialog is stored in the TagSelectionDialog so the close listener with mode 5
                // can reach it.
                tagSelectionDialog.dialog = alertDialog;
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View v = act2.getLayoutInflater().inflate(R.layout.dialog_tooltip, null);
                alertDialog.setView(v);

                v.findViewById(R.id.img_close).setOnClickListener(new TaggedClickListener(tagSelectionDialog, 5));

                Dialog dialog = tagSelectionDialog.dialog;

                // A transparent window background lets the inflated layout define the visible
                // shape.
                dialog.getWindow()
                        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.show();

            }

            // The benefits item returns false, while profile switching and unhandled items return
            // true, unless the activity is missing.
            return false;
        }


        if (id == R.id.action_trocar_perfil) {

            FragmentActivity act = getActivity();

            if (act == null) return false;

            MainActivity.switchProfile(act, null);
        }

        return true;
    }

    @Override
    public final void onPause() {

        Activity act = getActivity();

        if (act == null) return;

        // Unregisters the receiver added in onResume; nothing happens when the fragment is not
        // attached.
        LocalBroadcast broadcast = LocalBroadcast.getInstance(act);
        broadcast.unregisterReceiver(updateReceiver);

        super.onPause();
    }

    @Override
    public final void onPrepareOptionsMenu(
            Menu menu) {
        super.onPrepareOptionsMenu(menu);

        optionsMenu = menu;


        MenuItem mi = menu.findItem(
                R.id.action_trocar_perfil);

        if (mi != null) {

            //desativar troca de perfil
            int color = PdfShareUtils.blueColor;

            // The switch-profile item is hidden first, then updateMenuItems runs and sets its
            // visibility again from the profile count.
            mi.setVisible(false);
        }


        updateMenuItems();
    }

    @Override
    public final void onResume() {
        super.onResume();

        Activity act = getActivity();

        if (act == null) return;

        LocalBroadcast broadcast = LocalBroadcast.getInstance(act);

        // While the fragment is resumed, the receiver listens for the backup update action.
        IntentFilter filter = new IntentFilter("com.lannotro.vendas.UPDATE_BACKUP");

        broadcast.registerReceiver(updateReceiver, filter);

        updateMenuItems();


        View llMsgUpdate =
                startView.findViewById(R.id.llMsgBackup);

        if (llMsgUpdate != null) {

            License license = License.getInstance();

            // The backup date comes from quotaFlag, or from quota when quotaFlag is zero,
            // truncated to the day before counting.
            DateValue dDate = license.quotaFlag;
            if (dDate.isZero()) {
                dDate = license.quota;
            }
            dDate.truncateToDay();
            // The message shows when more than 1 day separates that date from today; for example,
            // 3 days shows it with 3 in the text, and 1 day hides it.
            boolean bShow = PdfShareUtils.daysBetween((Date) dDate.value, DateValue.todayDate()) > 1;


            llMsgUpdate.setVisibility(bShow ? View.VISIBLE : View.GONE);


            if (bShow) {

                //atualizar texto
                License license2 = License.getInstance();

                DateValue dDate2 = license2.quotaFlag;
                if (dDate2.isZero()) {
                    dDate2 = license2.quota;
                }
                dDate2.truncateToDay();
                long dias = PdfShareUtils.daysBetween((Date) dDate2.value, DateValue.todayDate());


                TextView txt = (TextView) startView.findViewById(R.id.txtMsgBackup);

                Object[] fmtArgs2 =
                        {
                                dias
                        };

                txt.setText(
                        Html.fromHtml(
                                this.getString(
                                        R.string.o_backup_esta_desactualizado, fmtArgs2)));


                View btnVideoAjuda =
                        startView.findViewById(R.id.btnVerVideoBackup);

                btnVideoAjuda.setOnClickListener(
                        new HomeMenuClickListener(this, 3));

                View btnFazerBackup =
                        startView.findViewById(R.id.btnFazerBackup);

                Activity act2 = getActivity();

                Interpolator interpolator = ViewAnimations.easeInOutInterpolator;

                // The backup button blinks and runs HomeMenuClickListener mode 4, and the help
                // video button uses mode 3.
                btnFazerBackup.startAnimation(
                        AnimationUtils.loadAnimation(
                                act2,
                                R.anim.blink));

                btnFazerBackup.setOnClickListener(
                        new HomeMenuClickListener(this, 4));
            }
        }


        CalendarPeriod mh = monthHelper;

        Calendar now = Calendar.getInstance();

        Calendar periodCalendar = mh.current;

        // Same month means the same year and the same month; March of last year against March now
        // differs, so the prompt appears.
        boolean sameMonth =
                periodCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                        && periodCalendar.get(Calendar.MONTH) == now.get(Calendar.MONTH);


        View btnCurrentMonth =
                startView.findViewById(R.id.ll_current_month);

        btnCurrentMonth.setVisibility(sameMonth ? View.GONE : View.VISIBLE);

        TextView txtCurrentMonth =
                (TextView) startView.findViewById(R.id.txt_current_month);

        Object[] fmtArgs =
                {
                        CalendarPeriod.getMonthName(
                                monthHelper.current.get(Calendar.MONTH))
                };

        String s = VMApp.currentApp.getString(
                R.string.deseja_mudar_o_app_para_exibir_o_m_s_atual,
                fmtArgs);

        txtCurrentMonth.setText(s);

        // The go-to-today listener, ActionClickListener 25, is set only when the prompt is
        // visible.
        if (!sameMonth) {

            startView.findViewById(R.id.btnGoToday).setOnClickListener(
                    new ActionClickListener(25, this, btnCurrentMonth));
        }

        // The ad banner is refreshed at the end of every resume.
        updateAdBanner();
    }

    @Override
    public final CalendarPeriod getPeriod() {

        // Null until onCreateView assigns it, and the same holds for getPeriod2.
        return monthHelper;
    }

    @Override
    public final AccountGroups getPeriod2() {

        return profileHelper;
    }

    /**
     * Observer callback for the registration in onCreateView; notifications do no work here.
     */
    @Override
    public final void update(Observable observable, Object arg) {
    }
}
