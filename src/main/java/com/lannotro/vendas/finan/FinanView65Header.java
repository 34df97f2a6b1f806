/*
 * Draws the navigation header: the current period label, today's weekday and day, and the current
 * account group. The previous and next arrows share one HeaderClickListener with code 2, and
 * tapping the month label reaches that same listener through ActionClickListener2 with code 5.
 * refresh() fills the texts directly on the calling thread instead of posting to the StorageQueue,
 * and replays a fade on the month label. applyConfig() shows the profile selector only when more
 * than one account group exists.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.TextView;

import app.report.CallbackAction;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;
import app.finan.handlers.AccountGroups;

import app.finan.handlers.ActionClickListener2;
import app.finan.handlers.HeaderClickListener;

import java.util.Date;
import java.util.Observable;

import app.ui2.PdfShareUtils;
import app.ui2.ViewAnimations;

public class FinanView65Header extends FinanViewBase {

    public TextView todayText;
    public TextView profileText;
    public View profileLayout;
    public TextView monthText;
    public View prevMonthButton;
    /**
     * Final, so both constructors create it. Code 27 is passed with this view.
     */
    public final CallbackAction navigationController;

    /**
     * Creates listeners only; the layout, text views and click wiring exist only after the
     * two-argument constructor.
     */
    public FinanView65Header(Context context) {
        super(context);
        final HeaderClickListener btnShowHideClickListener = new HeaderClickListener(FinanView65Header.this, 1);
        this.navigationController = new CallbackAction(FinanView65Header.this, 27);
    }

    @Override
    public final void refresh() {
        super.refresh();

        // Any Exception is caught and its stack trace printed. A failing step leaves the later
        // labels unchanged and does not reach the caller.
        try
        {
            final Activity activity = (Activity) this.getContext();
            final p_2 perfTimer = p_2.d(this.getClass().getSimpleName());

            // The label comes from the period that the inherited titleProvider reports.
            this.monthText.setText(this.titleProvider.getPeriod().formatLabel());

            final Date today = new Date();
            // "EEE d" gives the abbreviated weekday and day of month, such as "Mon 5" in an
            // English locale, which is then passed through PdfShareUtils.capitalize.
            this.todayText.setText(PdfShareUtils.capitalize(DateFormat.format("EEE d", today).toString()));
            this.profileText.setText(AccountGroups.getInstance().currentGroup);

            Interpolator animationInterpolator = ViewAnimations.easeInOutInterpolator;

            // Starts the platform fade_out animation on the month label, then hands the label to
            // ViewAnimations.fadeIn.
            this.monthText.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
            ViewAnimations.fadeIn(activity, this.monthText);
            perfTimer.k();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void applyConfig() {
        super.applyConfig();

        int profileVisibility;

        // The profile selector is only shown when there is more than one profile
        profileVisibility = (AccountGroups.getInstance().groups.size() > 1) ? View.VISIBLE : View.INVISIBLE;

        // INVISIBLE keeps the selector's space in the layout. For example, one group leaves it
        // INVISIBLE and three groups make it VISIBLE.
        this.profileLayout.setVisibility(profileVisibility);
    }

    @Override
    public final void update(Observable o, Object data) {
        // Unlike the other panels, the payload is not checked, so any update while visible
        // refreshes.
        if (!isVisibleNow())
            return;

        refresh();
    }

    public FinanView65Header(Context context, AttributeSet attrs) {
        super(context, attrs);

        final HeaderClickListener btnShowHideClickListener = new HeaderClickListener(FinanView65Header.this, 1);
        this.navigationController = new CallbackAction(FinanView65Header.this, 27);
        // One instance serves both arrow buttons, and the month label reuses it through
        // ActionClickListener2.
        final HeaderClickListener prevNextMonthClickListener = new HeaderClickListener(FinanView65Header.this, 2);

        // Panel metadata inherited from FinanViewBase: viewId 65 and order 21.
        viewId = 65;
        title = context.getString(R.string.navegacao);
        iconRes = R.drawable.painel_nav;
        order = 21;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.finan_view_22_header, this, true);

        View btnShowHide = findViewById(R.id.btnShowHide);
        this.todayText = (TextView) findViewById(R.id.txt_dia_hoje);
        this.profileLayout = findViewById(R.id.ll_perfil);
        this.profileText = (TextView) findViewById(R.id.txt_perfil);
        this.profileLayout.setOnClickListener(new HeaderClickListener(FinanView65Header.this, 0));

        this.prevMonthButton = findViewById(R.id.img_mes_left);
        this.monthText = (TextView) findViewById(R.id.txt_mes);
        View nextMonthButton = findViewById(R.id.img_mes_right);

        // The month label stays empty until the first refresh fills it.
        this.monthText.setText("");

        btnShowHide.setOnClickListener(btnShowHideClickListener);
        this.prevMonthButton.setOnClickListener(prevNextMonthClickListener);
        nextMonthButton.setOnClickListener(prevNextMonthClickListener);
        this.monthText.setOnClickListener(new ActionClickListener2(prevNextMonthClickListener, 5));
    }
}
