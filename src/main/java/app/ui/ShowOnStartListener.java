package app.ui;

import android.view.View;
import android.view.animation.Animation;

import app.db.PanelState;

/**
 * AnimationListener: mostra o badge ativo quando a animação começa
 * e marca o flag animated=true.
 */
public final class ShowOnStartListener implements Animation.AnimationListener {

    /**
     * Making the badge visible on start rather than on end keeps it on screen for the whole
     * animation.
     */
    public final ImagePairHolder views;
    public final PanelState      state;

    public ShowOnStartListener( ImagePairHolder views, PanelState state ){
        this.views = views;
        this.state = state;
    }

    @Override
    public void onAnimationStart( Animation animation ){
        views.badge.setVisibility( View.VISIBLE );
        // The flag becomes true as soon as the animation starts, so it is already set while the
        // animation is still running, and RowAdapter2 does not fade the badge in again.
        state.animated = true;
    }

    @Override
    public void onAnimationEnd( Animation animation ){}

    @Override
    public void onAnimationRepeat( Animation animation ){}
}
