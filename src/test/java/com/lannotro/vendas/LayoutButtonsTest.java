package com.lannotro.vendas;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lannotro.cert.TestActivity;
import com.lannotro.intro.CustomIntro;
import com.lannotro.vendas.importar.ImportarCadastrosActivity;
import com.lannotro.vendas.importar.ImportarMob3Activity;
import com.lannotro.vendas.pedido.AnyOrientationCaptureActivity;

/** The buttons that the screens' layouts bind by name reach their screens' click methods. */
@RunWith(RobolectricTestRunner.class)
public class LayoutButtonsTest {

    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    static void buttons(View root, List<Button> found) {
        if (root instanceof Button && root.hasOnClickListeners()) found.add((Button) root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) buttons(((ViewGroup) root).getChildAt(i), found);
    }

    @Test
    public void eachBoundButtonRunsItsScreensMethod() throws Exception {
        ScreenFixture.startProgram();
        Class<?>[] screens = {ExportarExcelActivity.class, FireShareActivity.class, ImportarCadastrosActivity.class,
                ImportarMob3Activity.class, ConfigBoletoActivity.class, BoletoConfigActivity.class, SuporteActivity.class,
                SuporteWhatsAppActivity.class, AnyOrientationCaptureActivity.class, CustomIntro.class, TestActivity.class};
        StringBuilder failed = new StringBuilder();
        int pressed = 0;
        for (Class<?> screen : screens) {
            Activity activity = ScreenFixture.open(screen.asSubclass(Activity.class));
            // The intro's button is on its last slide.
            for (TextView next; (next = ScreenFixture.find(activity.getWindow().getDecorView(), TextView.class, "NEXT")) != null
                    && next.getVisibility() == View.VISIBLE; ScreenFixture.settle()) next.performClick();
            List<Button> found = new ArrayList<>();
            buttons(activity.getWindow().getDecorView(), found);
            for (Button button : found) {
                try {
                    button.performClick();
                    pressed++;
                } catch (IllegalStateException e) {
                    // A name that the screen lacks fails here; what the method itself throws is its own job's.
                    if (String.valueOf(e.getMessage()).startsWith("Could not find")) failed.append(screen.getSimpleName()).append(": ").append(e.getMessage()).append('\n');
                    else pressed++;
                }
            }
        }
        assertEquals("", failed.toString());
        // The 19 buttons that the layouts bind by name, and the sharing screen's send button.
        assertEquals(20, pressed);
    }
}
