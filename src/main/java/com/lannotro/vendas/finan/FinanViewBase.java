package com.lannotro.vendas.finan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotro.vendas.R;

import app.finan.handlers.ActionClickListener2;
import app.finan.handlers.NoOpLongClickListener;
import app.finan.handlers.FinanViewManager;
import app.finan.handlers.PeriodProvider;
import app.finan.handlers.SecondaryPeriodProvider;

import eightbitlab.com.blurview.BlurView;

import java.util.Observable;
import java.util.Observer;

import app.ui2.PdfShareUtils;

import app.db.License;

import app.blur.BlurAlgorithm;
import app.blur.BlurController;

/**
 * Classe base para todas as Finan* views do painel.
 * <p>
 * Cada subclasse registra seu próprio viewId e implementa refresh().
 */
public class FinanViewBase extends LinearLayout implements Observer {

    // Suporte a blur (em cache até setInvalidate())
    public static Boolean blurSupported;

    public SecondaryPeriodProvider homeHandler;

    // Período exibido no título
    public PeriodProvider titleProvider;
    /**
     * Must be set before applyConfig or toggleVisible, which read it without a null check.
     */
    public FinanViewManager configStore;

    // ID da view
    public int viewId;

    // Título e estado
    public boolean hidden;
    public boolean collapsed;
    public int order;

    public View titleView;

    /**
     * Starts empty, so updateTitle shows just " (label)" if a subclass never sets it.
     */
    public String title = "";

    // Ícone do painel
    public int iconRes = 0;

    // Listener de clique no título
    public final ActionClickListener2 titleListener = new ActionClickListener2(this, 7);

    // Listener de long click no título
    public final NoOpLongClickListener titleLongListener = new NoOpLongClickListener();

    public FinanViewBase(Context context) {
        super(context);
    }

    public FinanViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinanViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ignores notifications; subclasses that react must override this.
     */
    @Override
    public void update(Observable observable, Object data) {
        // override nas subclasses
    }

    /**
     * Hook for a change of the panel's saved settings; panels 17, 18 and 20 override it.
     */
    public void onConfigChanged() {
    }

    /**
     * As subclasses sobrescrevem para implementar a lógica específica da view.
     */
    public void refresh() {
        int color = PdfShareUtils.blueColor;
        // Subclasses call this first, so the title is updated before their own load.
        updateTitle();
    }

    /**
     * Auxiliar para mostrar/ocultar um TextView-badge.
     */
    public static void setBadgeCount(TextView badge, int itemCount) {
        // Zero hides the badge; any other count is shown with a plus sign, e.g. 5 becomes "+5".
        badge.setVisibility(itemCount == 0 ? GONE : VISIBLE);
        badge.setText("+" + itemCount);
    }

    public final boolean isVisibleNow() {
        // Only VISIBLE counts; INVISIBLE and GONE both return false.
        return getVisibility() == VISIBLE;
    }

    /**
     * Indica se o blur está habilitado; o valor fica em cache até setInvalidate().
     */
    public static boolean isBlurSupported() {
        // null means not computed yet. The value is read from License once and reused until
        // setInvalidate() clears it.
        if (blurSupported == null) {
            blurSupported = License.isBlocked();
        }
        return blurSupported;
    }

    public static void setInvalidate() {
        blurSupported = null;
    }


    /**
     * Aplica o estado salvo (ordem, visibilidade e colapso).
     * Usa os valores padrão quando ainda não tem nada salvo.
     */
    public void applyConfig() {
        // a view 18 só é tratada quando o blur está habilitado
        if (viewId == 18) {
            // View 18 ignores saved order, visibility and collapse. Without blur, nothing is
            // changed. With blur, order is its index in configStore.order, or -1 if absent.
            if (isBlurSupported()) {
                order = configStore.order.indexOf(viewId);
                setIsVisible(true);
            }
            return;
        }

        // Precedence is saved "ordem", then index in configStore.order, then the constructor
        // default. Example: no saved value and the id at index 3 gives order 3; an absent id
        // keeps, say, 240.
        int defaultOrdem = configStore.order.indexOf(viewId) > -1 ? configStore.order.indexOf(viewId) : order;
        order = configStore.getConfigValue(viewId, "ordem").equals("") ? defaultOrdem : PdfShareUtils.parseInt(configStore.getConfigValue(viewId, "ordem"));

        // hidden forces GONE whatever was saved.
        if (hidden) setIsVisible(false);
        else {
            boolean defaultVisivel = configStore.order.contains(viewId);
            String c = configStore.getConfigValue(viewId, "visible");
            // "S" means visible and any other non-empty value hidden. Empty falls back to whether
            // the id is in configStore.order.
            setIsVisible(c.equals("") ? defaultVisivel : c.equals("S"));
        }

        boolean defaultCollapsed = false; // views são expandidas por padrão
        String c2 = configStore.getConfigValue(viewId, "collapsed");
        // Only the field is set; setupForCollapsed applies it to the layout.
        setIsCollapsed(c2.equals("") ? defaultCollapsed : c2.equals("S"));
    }

    // toggleHidden
    public final void toggleVisible() {
        // The saved value is read back after the change, so "S" or "N" matches what is on screen.
        setIsVisible(!isVisibleNow());
        configStore.putConfigValue(viewId, "visible", isVisibleNow() ? "S" : "N");
    }

    public void updateTitle() {
        TextView txtTitle = ((TextView) findViewById(R.id.txt_title));

        if (txtTitle != null && titleProvider != null) {
            // Skipped silently when the layout has no txt_title or no titleProvider is set.
            txtTitle.setText(title + " (" + titleProvider.getPeriod().getLabel() + ")");
        }
    }

    /**
     * Conecta o BlurView da lib eightbitlab ao container da view.
     */
    public void setBlur(View topView) {
        if (topView == null) return;

        View blurTarget = findViewById(R.id.blurView);
        if (blurTarget == null) return;

        // The current controller is destroyed before the replacement takes its place, and the
        // radius is set on the new one.
        if (isBlurSupported()) {
            BlurView blurView = (BlurView) blurTarget;

            ViewGroup rootView = (ViewGroup) findViewById(R.id.ll_container);

            BlurAlgorithm algorithm = new BlurAlgorithm(getContext());

            blurView.c.destroy();
            BlurController newBlurController = new BlurController(blurView, rootView, blurView.d, algorithm);
            blurView.c = newBlurController;

            newBlurController.radius = 3.0f;
        }

        // Applied whether or not the blur was wired, so without support the target is GONE.
        blurTarget.setVisibility(isBlurSupported() ? VISIBLE : GONE);
    }

    public void setIsVisible(boolean b) {
        setVisibility(b ? VISIBLE : GONE);
    }

    public void setIsCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /**
     * Needs both ll_container and txt_title; if either is missing, nothing is changed. When
     * expanded, the title shows img_expand and the container is VISIBLE.
     */
    public void setupForCollapsed() {
        View ll = findViewById(R.id.ll_container);

        if (ll == null) return;

        this.titleView = findViewById(R.id.txt_title);
        if (this.titleView == null) return;

        this.titleView.setOnClickListener(this.titleListener);
        this.titleView.setOnLongClickListener(this.titleLongListener);
        boolean expand = !collapsed;
        int color = PdfShareUtils.blueColor;
        Drawable img = this.titleView.getContext().getResources().getDrawable(expand ? R.drawable.img_expand : R.drawable.img_collapse);

        ((TextView) titleView).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, img, null);
        ll.setVisibility(collapsed ? GONE : VISIBLE);
    }
}
