/*
 * Builds the purchase screen, choosing which purchase options and license state to show from the
 * current License and the billing manager's product list. onCreate binds the views, registers for
 * the purchase-updated event and event -9000, and then calls refreshPurchaseViews.
 * refreshPurchaseViews sets the layout visibility, resets the seek bar to 1 and broadcasts -9000
 * with index 1. notify answers that event by mapping the index to a user count and filling in
 * prices from the matching products. onDestroy removes both listener registrations.
 */
package com.lannotro.vendas;

import android.os.Bundle;
import android.support.v4.media.session.SharedHelpers;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.license.billing.LicenseBillingManager;

import app.report.ActionClickListener3;
import app.report.BackPressFinisher;

import app.db.EventSink;
import app.db.License;
import app.db.ReportConfig;
import app.db.Salesperson;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.l_2;
import com.android.billingclient.api.m_2;

import app.printing.PriceItem;

import app.ui2.SalesUtils;

import app.ui4.TipClickListener;
import app.ui4.ColorRecord;

public class ComprarGlobalActivity extends VMAppCompatActivity implements EventSink {
    public SeekBar seekBar;
    public TextView userCountText;
    public TextView priceText;
    public TextView monthlyPriceText;
    public TextView pixPriceText;
    public TextView trialText;
    public TextView purchaseOriginText;
    public TextView planDescText;
    public String trialPeriod;
    public View proLayout;
    public View googlePlayLayout;
    public View monthlyGooglePlayButton;
    public View annualGooglePlayButton;
    public View manageSubscriptionButton;
    public View playstoreUnavailableText;
    public View inviteLayout;
    public View userCountLayout;
    public View brLayout;

    /**
     * Returns false when no License instance exists. Extended licenses take the kind from the
     * current (or default) salesperson; other licenses use the global licenseType, and only "P"
     * counts as pro.
     */
    public static boolean isPro() {
        License global = License.getInstance();
        if (global == null) {
            return false;
        }
        return License.isExtended() ? Salesperson.getCurrentOrDefault().licenseKind.equals("P") : global.licenseType.equals("P");
    }

    /**
     * True when the user is not pro or has at most 10 days left, and the license is not the free
     * tier. For example, a pro license on a non-free tier with 5 days left gives true.
     */
    public static boolean canShowPurchaseOptions() {
        VMApp app = VMApp.currentApp;

        return (!isPro() || SalesUtils.daysUntilLicenseExpiry() <= 10) && !License.isFreeTier();
    }

    public final ColorRecord planClickListener = new ColorRecord(this, 0);
    public final ColorRecord benefitsClickListener = new ColorRecord(this, 1);

    @Override
    public final void notify(int event, Object... eventArguments) {

        // A purchase update rebuilds the views, and refreshPurchaseViews itself broadcasts -9000,
        // so both events end up back in this method.
        if (event == ReportConfig.EVENT_PURCHASE_UPDATED) {
            refreshPurchaseViews();
        }
        if (event != -9000) {
            return;
        }
        // Without an index argument there is nothing to map, so the event is ignored.
        if (eventArguments.length == 0) {
            return;
        }
        int index = (Integer) eventArguments[0];
        // 1, 3, 6, 9
        int userCount = 9;
        if (index == 0) {
            userCount = 1;
        } else if (index == 1) {
            userCount = 3;
        } else if (index == 2) {
            userCount = 6;
        }

        // The annual button shows only for the single-user plan.
        annualGooglePlayButton.setVisibility(userCount == 1 ? View.VISIBLE : View.GONE);
        brLayout.setVisibility(canShowPurchaseOptions() ? View.VISIBLE : View.GONE);
        inviteLayout.setVisibility(canShowPurchaseOptions() ? View.VISIBLE : View.GONE);

        PriceItem annualProduct = LicenseBillingManager.getInstance().findProduct("vendas_assinatura_anual");
        m_2 annualDetails = annualProduct.printer;
        // With no details on the annual product, the stored formattedAmount is shown; otherwise
        // the text comes from the first entries of the details' nested lists.
        priceText.setText(annualDetails == null ? annualProduct.formattedAmount : annualDetails.h.get(0).b.b.get(0).a);
        annualGooglePlayButton.setTag("vendas_assinatura_anual");
        // The PIX price copies whatever annual price was just shown.
        pixPriceText.setText(priceText.getText());
        userCountText.setText(VMApp.getPluralString(R.plurals.qtde_usuarios, userCount, userCount));


        if (License.isFreeTier() && ((java.util.ArrayList) LicenseBillingManager.getInstance().products).isEmpty()) {
            SharedHelpers.t("Nenhum produtos instalado na Playstore ou o aparelho não possui Playstore.");
        }
        // Only products whose count equals the chosen user count update the monthly price and
        // button tag; if several match, the last one in the list wins.
        for (PriceItem p: (java.util.ArrayList<PriceItem>) LicenseBillingManager.getInstance().products) {
            if (p.count != userCount) {
                continue;
            }
            m_2 printer = p.printer;
            monthlyPriceText.setText(printer == null ? p.formattedAmount : printer.h.get(0).b.b.get(0).a);
            // The tag is the value the click listener gets from the button: the label when the
            // product has no details, otherwise the details' own value.
            monthlyGooglePlayButton.setTag(printer == null ? p.label : printer.c);

            if (printer == null) {
                SharedHelpers.t("Detalhe de produto: " + p.label + " não foi instalado na playstore");
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comprar_global);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Registered before the listeners so back navigation is handled even while setup runs.
        getOnBackPressedDispatcher().addCallback(this, new BackPressFinisher(this, 17));

        // Both registrations must be matched by the removals in onDestroy, or the singleton keeps
        // a reference to this finished activity.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_PURCHASE_UPDATED);
        ReportConfig.getInstance().addListener(this, -9000);

        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottie_banner);
        priceText = findViewById(R.id.txt_preco);
        monthlyPriceText = findViewById(R.id.txt_preco_mensal);
        pixPriceText = findViewById(R.id.txt_preco_pix);
        purchaseOriginText = findViewById(R.id.txt_origem_compra);
        planDescText = findViewById(R.id.txt_desc_plano);
        manageSubscriptionButton = findViewById(R.id.btn_gerenciar_assinatura);
        manageSubscriptionButton.setOnClickListener(new app.report.ActionClickListener3(8));
        findViewById(R.id.btnEnviarComprovante).setOnClickListener(new ColorRecord(this, 2));
        findViewById(R.id.btnEnviarComprovanteWhatsapp).setOnClickListener(new ColorRecord(this, 3));
        findViewById(R.id.btnPix).setOnClickListener(new ColorRecord(this, 4));
        findViewById(R.id.btnNuBank).setOnClickListener(new ColorRecord(this, 5));
        findViewById(R.id.btnItau).setOnClickListener(new app.report.ActionClickListener3(9));
        userCountText = findViewById(R.id.txt_num_usuarios);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new TipClickListener());

        findViewById(R.id.btnCartao).setOnClickListener(new ColorRecord(this, 6));
        googlePlayLayout = findViewById(R.id.llGooglePlay);
        // Stays hidden until refreshPurchaseViews decides whether Google Play purchase applies.
        googlePlayLayout.setVisibility(View.GONE);
        annualGooglePlayButton = findViewById(R.id.btnGooglePlayAnual);
        monthlyGooglePlayButton = findViewById(R.id.btnGooglePlayMensal);
        annualGooglePlayButton.setOnClickListener(planClickListener);
        monthlyGooglePlayButton.setOnClickListener(planClickListener);

        brLayout = findViewById(R.id.llbr);
        // This first pass uses INVISIBLE, so the space is still kept; later updates use GONE.
        brLayout.setVisibility(canShowPurchaseOptions() ? View.VISIBLE : View.INVISIBLE);

        userCountLayout = findViewById(R.id.ll_num_usuarios);

        findViewById(R.id.txt_beneficios).setOnClickListener(benefitsClickListener);
        findViewById(R.id.txt_beneficios2).setOnClickListener(benefitsClickListener);

        inviteLayout = findViewById(R.id.ll_invite);
        proLayout = findViewById(R.id.llPro);
        trialText = findViewById(R.id.txt_trial);
        playstoreUnavailableText = findViewById(R.id.txt_playstore_indisponível);
        // Runs last, because it needs every view above to be bound already.
        refreshPurchaseViews();
    }

    @Override
    public final void onDestroy() {
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_PURCHASE_UPDATED);
        ReportConfig.getInstance().removeListener(this, -9000);
        super.onDestroy();
    }

    public final void refreshPurchaseViews() {

        // Set before the null guard, so this text updates even when the other layouts are not yet
        // bound.
        playstoreUnavailableText.setVisibility(License.isFreeTier() && LicenseBillingManager.getInstance().readStarted ? View.VISIBLE : View.GONE);

        // Guards the calls made before onCreate has bound these layouts.
        if (proLayout == null || googlePlayLayout == null || inviteLayout == null) {
            return;
        }

        inviteLayout.setVisibility(!isPro() ? View.VISIBLE : View.GONE);
        proLayout.setVisibility(isPro() ? View.VISIBLE : View.GONE);
        // The user-count picker and the Google Play block appear only for non-pro users on the
        // free tier.
        userCountLayout.setVisibility(!isPro() && License.isFreeTier() ? View.VISIBLE : View.GONE);

        purchaseOriginText.setText(License.isFreeTier() ? VMApp.currentApp.getString(R.string.playstore) : VMApp.currentApp.getString(R.string.site2));
        planDescText.setText(VMApp.getPluralString(R.plurals.qtde_usuarios, LicenseBillingManager.getInstance().getUserCount(), LicenseBillingManager.getInstance().getUserCount()));
        planDescText.setVisibility(License.isFreeTier() ? View.VISIBLE : View.GONE);
        manageSubscriptionButton.setVisibility(isPro() && License.isFreeTier() ? View.VISIBLE : View.GONE);
        brLayout.setVisibility(canShowPurchaseOptions() ? View.VISIBLE : View.GONE);
        googlePlayLayout.setVisibility(!isPro() && License.isFreeTier() ? View.VISIBLE : View.GONE);
        if (!((java.util.ArrayList) LicenseBillingManager.getInstance().products).isEmpty()) {
            m_2 printer = ((java.util.ArrayList<PriceItem>) LicenseBillingManager.getInstance().products).get(0).printer;
            // Falls back to "P5D" when the first product has no details. The character at index 1
            // becomes the trial text, so "P5D" yields "5".
            trialPeriod = printer == null
                    ? "P5D"
                    : printer.h.get(0).b.b.get(0).b;

            // Strings of two characters or fewer are skipped, and any failure while formatting
            // leaves the old trial text in place.
            if (!TextUtils.isEmpty(trialPeriod) && trialPeriod.length() > 2) {
                try {
                    trialText.setText(VMApp.currentApp.getString(R.string.experimente_gratis_por_s, trialPeriod.substring(1, 2)));
                } catch (Exception ignore) {
                }
            }
        }
        // Resets the seek bar to position 1, and the broadcast that follows fills the prices to
        // match that position.
        seekBar.setProgress(1);
        ReportConfig.getInstance().notifyListeners(-9000, 1);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // This item closes the screen and consumes the event; every other item goes to the
        // superclass.
        if (item.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static final int DEFAULT_FLAG = 0;
}
