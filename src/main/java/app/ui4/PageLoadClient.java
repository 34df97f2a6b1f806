/*
 * Picks its behaviour by kind. Kinds 0 to 3 treat the target as a ProgressBar, showing it when a
 * page starts and hiding it when the page finishes. Any other kind treats the target as a
 * YouTubePlayer, leaves page start to the default handler, and after a page finishes posts a
 * synthetic touch to the web view. The target is cast without a check, so it must match the kind
 * given to the constructor.
 */
package app.ui4;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.report.AsyncTaskRunner;
import com.lannotro.vendas.tutorial.YouTubePlayer;

public final class PageLoadClient extends WebViewClient {
    public final int kind;

    public PageLoadClient(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    /**
     * Declared as KeyEvent.Callback so that one field can hold either a view or a player. The cast
     * in each callback depends on kind.
     */
    public final KeyEvent.Callback target;

    @Override
    public final void onPageFinished(WebView webView, String str) {
        int i = this.kind;
        KeyEvent.Callback callback = this.target;
        switch (i) {
            // Cases 0 to 3 run identical code.
            case 0:
                super.onPageFinished(webView, str);
                ((ProgressBar) callback).setVisibility(View.GONE);
                return;
            case 1:
                super.onPageFinished(webView, str);
                ((ProgressBar) callback).setVisibility(View.GONE);
                return;
            case 2:
                super.onPageFinished(webView, str);
                ((ProgressBar) callback).setVisibility(View.GONE);
                return;
            case 3:
                super.onPageFinished(webView, str);
                ((ProgressBar) callback).setVisibility(View.GONE);
                return;
            default:
                super.onPageFinished(webView, str);
                int noValue = YouTubePlayer.NO_VALUE;
                // The cast throws ClassCastException if the target is not a YouTubePlayer, and
                // getClass() throws if it is null.
                YouTubePlayer player = (YouTubePlayer) callback;
                player.getClass();
                // Simulates a tap at the centre of the page once it has loaded
                long uptimeMillis = SystemClock.uptimeMillis();
                int left = webView.getLeft();
                // The centre point is in parent coordinates, and the integer division happens
                // before the float conversion. For example, left 0 and width 1080 give x = 540.
                float width = webView.getWidth() / 2 + left;
                int top = webView.getTop();
                float height = webView.getHeight() / 2 + top;
                // Both events share one downTime and an eventTime 100 ms later. Action 0 is
                // ACTION_DOWN and action 1 is ACTION_UP.
                long eventTime = uptimeMillis + 100L;
                MotionEvent motionEventObtain = MotionEvent.obtain(uptimeMillis, eventTime, 0, width, height, 0);
                // The up point is offset by 10 pixels on each axis, so a down at (540, 960) pairs
                // with an up at (550, 970).
                float upX = width + 10.0f;
                float upY = height + 10.0f;
                MotionEvent motionEventObtain2 = MotionEvent.obtain(uptimeMillis, eventTime, 1, upX, upY, 0);
                // Posting to the web view runs the runner on the UI thread after this callback
                // returns.
                webView.post(new AsyncTaskRunner(webView, motionEventObtain, motionEventObtain2, 23, false));
                return;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        int i = this.kind;
        KeyEvent.Callback callback = this.target;
        switch (i) {
            case 0:
                super.onPageStarted(webView, str, bitmap);
                ((ProgressBar) callback).setVisibility(View.VISIBLE);
                return;
            case 1:
                super.onPageStarted(webView, str, bitmap);
                ((ProgressBar) callback).setVisibility(View.VISIBLE);
                return;
            case 2:
                super.onPageStarted(webView, str, bitmap);
                ((ProgressBar) callback).setVisibility(View.VISIBLE);
                return;
            case 3:
                super.onPageStarted(webView, str, bitmap);
                ((ProgressBar) callback).setVisibility(View.VISIBLE);
                return;
            default:
                // Other kinds only call the default handler when a page starts.
                super.onPageStarted(webView, str, bitmap);
                return;
        }
    }
}
