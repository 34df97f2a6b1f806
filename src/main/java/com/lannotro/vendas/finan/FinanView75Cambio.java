/*
 * Currency converter panel with a left and a right side. Each side's box view holds its Currency
 * as its tag, and each EditText holds its numeric value as a Double tag. recalculate reads the
 * source side's value and the two rates from financeDialog, then writes the converted number to
 * the other side while suppressWatcher is raised. The first refresh restores the saved currencies
 * of both sides. After that, rates are fetched at most once per day unless forceRefresh is set.
 * setCurrency blocks until a background FinanceUiRunnable counts down its latch.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ScreenTasks;
import androidx.appcompat.widget.SwitchCompat;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;

import app.finan.handlers.Side;
import app.finan.handlers.FinanceUiRunnable;
import app.finan.handlers.FocusChangeHandler;
import app.finan.handlers.CambioClickListener;
import app.finan.handlers.CambioTextWatcher;

import app.adapter.CheckedChangeDispatcher;

import java.util.ArrayList;
import java.util.Observable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.factory.RowHolder;

import app.ui2.PdfShareUtils;
import app.ui2.Currency;
import app.ui2.StorageQueue;
import app.ui2.DateValue;
import app.ui2.DolarFetcher;
import app.ui2.SalesUtils;

import app.ui3.FinanceDialog;

public class FinanView75Cambio extends FinanViewBase {
    public EditText leftText;
    public EditText rightText;
    public View leftBox;
    public View rightBox;
    public FinanceDialog financeDialog;
    public TextView leftLabel;
    public TextView rightLabel;
    public ImageView leftImage;
    public ImageView rightImage;
    public ProgressBar progressBar;
    public boolean moedasLoaded;
    /**
     * This is a boxed Boolean that both constructors set to true, so the first refresh fetches
     * even if a fetch was already stored for today.
     */
    public Boolean forceRefresh;
    public SwitchCompat parallelSwitch;

    /**
     * This starts on the left side. recalculate uses it to pick the side that receives the
     * converted value.
     */
    public Side focusedSide = Side.left;
    /**
     * This stays true only while recalculate writes a value programmatically.
     */
    public boolean suppressWatcher;


    /**
     * Wires the listener codes as follows: 3 to show/hide, 4 to refresh, 2 to both currency boxes,
     * 0 to btnChange and 1 to reset. The text watchers and focus handler are added only after both
     * EditTexts are bound.
     */
    public FinanView75Cambio(Context context, AttributeSet attrs) {
        super(context, attrs);
        final FocusChangeHandler mFocusHandler = new FocusChangeHandler(0, this);
        final CheckedChangeDispatcher mCheckedChangeDispatcher = new CheckedChangeDispatcher(this, 12);

        CambioClickListener actionClickListener2 = new CambioClickListener(this, 0);
        CambioClickListener actionClickResetListener2 = new CambioClickListener(this, 1);
        CambioClickListener actionClickModeListener2 = new CambioClickListener(this, 2);
        CambioClickListener actionClickListener3 = new CambioClickListener(this, 3);
        forceRefresh = true;
        final CambioClickListener actionClickListenerRefresh = new CambioClickListener(this, 4);
        viewId = 75;
        title = context.getString(R.string.cambio);
        iconRes = R.drawable.painel_cambio;
        order = 221;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.finan_view_75_cambio, this, true);
        View btnShowHide = findViewById(R.id.btnShowHide);
        View btnRefresh = findViewById(R.id.btnRefresh);
        btnShowHide.setOnClickListener(actionClickListener3);
        btnRefresh.setOnClickListener(actionClickListenerRefresh);

        this.parallelSwitch = (SwitchCompat) this.findViewById(R.id.chkParalelo);
        final TextView iconSemDados = (TextView) this.findViewById(R.id.lbl_sem_dados);
        this.progressBar = (ProgressBar) this.findViewById(R.id.pgbar);

        leftBox = this.findViewById(R.id.ll_left);
        rightBox = this.findViewById(R.id.ll_right);
        leftBox.setOnClickListener(actionClickModeListener2);
        rightBox.setOnClickListener(actionClickModeListener2);
        leftLabel = (TextView) this.findViewById(R.id.lbl_left);
        rightLabel = (TextView) this.findViewById(R.id.lbl_right);
        leftText = (EditText) this.findViewById(R.id.txt_left);
        rightText = (EditText) this.findViewById(R.id.txt_right);
        leftImage = (ImageView) this.findViewById(R.id.img_left);
        this.rightImage = (ImageView) this.findViewById(R.id.img_right);
        ImageButton imgButton = (ImageButton) this.findViewById(R.id.btnChange);
        ImageButton reseteButton = (ImageButton) this.findViewById(R.id.btnReset);
        imgButton.setOnClickListener(actionClickListener2);
        reseteButton.setOnClickListener(actionClickResetListener2);


        final ArrayList<RowHolder> rowHoldersList = new ArrayList<RowHolder>();

        RowHolder rowHolder = new RowHolder(16);

        rowHoldersList.add(rowHolder);


        rowHoldersList.add(new RowHolder(16));
        rowHoldersList.add(new RowHolder(16));
        rowHoldersList.add(new RowHolder(16));
        parallelSwitch.setOnCheckedChangeListener(mCheckedChangeDispatcher);
        // Each side gets its own watcher that carries its Side and its EditText.
        getEditText(Side.left).addTextChangedListener(new CambioTextWatcher(this, Side.left, getEditText(Side.left)));
        getEditText(Side.right).addTextChangedListener(new CambioTextWatcher(this, Side.right, getEditText(Side.right)));

        getEditText(Side.left).setOnFocusChangeListener(mFocusHandler);
        getEditText(Side.right).setOnFocusChangeListener(mFocusHandler);
    }

    /**
     * This constructor inflates nothing, so every view field stays null and methods that touch
     * views throw NullPointerException.
     */
    public FinanView75Cambio(Context context) {
        super(context);
        new FocusChangeHandler(0, this);
        new CheckedChangeDispatcher(this, 12);
        new CambioClickListener(this, 0);
        new CambioClickListener(this, 1);
        new CambioClickListener(this, 2);
        new CambioClickListener(this, 3);
        forceRefresh = true;
        new CambioClickListener(this, 4);
    }

    public final EditText getEditText(Side left) {
        // Any value other than Side.left, including null, selects the right field.
        return left == Side.left ? leftText : rightText;
    }


    @Override
    public final void updateTitle() {}

    /**
     * keepNumericChars runs first, and then a comma decimal separator is turned into a dot, so
     * "350,75" is parsed as 350.75.
     */
    public static double parseRate(String value) {
        value = PdfShareUtils.keepNumericChars(value);
        value = value.replace(',', '.');
        return PdfShareUtils.parseDouble(value);
    }


    public final Currency getCurrencyTag(Side side) {
        // This returns whatever setCurrency stored. Before that it is null, and recalculate would
        // then fail on left.code.
        View boxView = side == Side.left ?
                leftBox : rightBox;
        return (Currency) boxView.getTag();
    }


    public final void recalculate(Side side) {
        // Until financeDialog is set, edits convert nothing.
        if (financeDialog == null)
            return;
        double rateA, rateB;

        Currency left = getCurrencyTag(Side.left);
        Currency right = getCurrencyTag(Side.right);


        boolean paralelo = parallelSwitch.isChecked();

        // With the parallel switch on, an Argentine peso side takes its rate from
        // financeDialog.tertiaryField instead of getRate.
        if(paralelo && left.code.equals(Currency.argentinePeso.code)){
            rateA = parseRate((String) financeDialog.tertiaryField);
        }else{
            rateA = financeDialog.getRate(left.code);
        }

        if(parallelSwitch.isChecked() && right.code.equals(Currency.argentinePeso.code)){
            rateB = parseRate((String) financeDialog.tertiaryField);
        }else{
            rateB = financeDialog.getRate(right.code);
        }


        EditText sourceEditText = getEditText(side);

        double valorAtual;
        try {
            // A missing tag unboxes as null and throws, and the catch treats that as 0.
            valorAtual = (Double) sourceEditText.getTag();
        } catch (Exception ex) {
            valorAtual = 0;
        }
        double tagRate = valorAtual;
        double destRate;
        // An edit on the right side scales the value with (rateA, rateB), and an edit on the left
        // side swaps the pair.
        if (side == Side.right)
            destRate = DateValue.multiplyDivide(tagRate, rateA, rateB);
        else
            destRate = DateValue.multiplyDivide(tagRate, rateB, rateA);

        try {
            // setText in setValueTag fires the TextWatchers synchronously, so they see this flag
            // as true. The finally block lowers it again even if formatting throws.
            suppressWatcher = true;
            // The target is chosen from focusedSide, not from the side argument.
            Side targetSide = focusedSide == Side.left ? Side.right : Side.left;
            setValueTag(targetSide, destRate);

        } finally {
            suppressWatcher = false;
        }

    }


    /**
     * Reads the preference "#moeda" plus the enum name, for example "#moedaleft". An empty stored
     * string counts as unset and falls back to the defaults: US dollar on the left, and on the
     * right the Argentine peso in an AR locale, otherwise the Brazilian real.
     */
    public static String getSavedCurrency(Side side) {

        String name = "#moeda" + side.name();
        String all = PdfShareUtils.getPreferenceWithDefault(name, "");

        if (all.length() > 0)
            return all;


        if (side == Side.left) {
            return Currency.usDollar.code;
        } else {
            if (SalesUtils.getAppLocale().getCountry().equals("AR")) {
                return Currency.argentinePeso.code;
            } else {
                return Currency.brazilianReal.code;
            }
        }
    }


    @Override
    public final void refresh() {

        // moedasLoaded makes the saved currencies restore only once per instance, before any rate
        // fetch.
        if (!this.moedasLoaded) {
            String leftCode = getSavedCurrency(Side.left);
            String rightCode = getSavedCurrency(Side.right);
            setCurrency(Currency.findByCode(leftCode), Side.left);
            setCurrency(Currency.findByCode(rightCode), Side.right);
            StorageQueue.getStorageQueue().post(new ScreenTasks(this, 9));
            this.moedasLoaded = true;
        }


        //allow one fetch per day
        long last = PdfShareUtils.getPreferenceLong(0L, "#LAST_MOEDAS_UPDATE");
        DateValue dtToday = DateValue.today();
        // The stored time is compared with today's DateValue. On a match without forceRefresh, the
        // method returns before super.refresh, so the base refresh is skipped too.
        if (last == dtToday.getTime() && !this.forceRefresh)
            return;

        super.refresh();
        Activity activity = (Activity) getContext();
        p_2 analytics = p_2.d(this.getClass().getSimpleName());

        // The progress bar is shown before the fetch, whose result goes to a FinanceUiRunnable
        // with code 7.
        progressBar.setVisibility(View.VISIBLE);

        String name = getClass().getSimpleName();
        new DolarFetcher(name).execute(new FinanceUiRunnable(this, 7, activity, analytics));

    }

    public final void setCurrency(final Currency currency, final Side leftRight) {

        final View boxView = leftRight == Side.left ?
                leftBox : rightBox;

        final TextView contLabel = leftRight == Side.left ?
                leftLabel : rightLabel;


        final ImageView contImage = leftRight == Side.left ?
                leftImage : rightImage;

        // The tag is what getCurrencyTag and recalculate read back, so it must be set before any
        // conversion.
        boxView.setTag(currency);
        contLabel.setText(currency.code);
        contImage.setImageResource(currency.getFlagResource());

        // espera a tarefa em segundo plano terminar
        final CountDownLatch doneSignal = new CountDownLatch(1);
        // A fresh single-thread executor runs one task. shutdown lets that task finish and then
        // frees the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new FinanceUiRunnable(this, 6, leftRight, doneSignal));
        executor.shutdown();

        try {
            // The calling thread waits here until the task counts down the latch. Any exception
            // from the wait is ignored and the method goes on to the animation.
            doneSignal.await();
        } catch (Throwable e) {
        }
        boxView.startAnimation(android.view.animation.AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
    }

    public void setValueTag(final Side leftRight, double value) {
        // The tag keeps the full double for later conversions, while the text shows it through
        // formatNumber with 2.
        getEditText(leftRight).setTag(value);
        getEditText(leftRight).setText(PdfShareUtils.formatNumber(2, value));
    }

    @Override
    public final void update(Observable o, Object data) {
        if (!isVisibleNow())
            return;
        if (data != null) {
            return;
        }
        refresh();
    }

}
