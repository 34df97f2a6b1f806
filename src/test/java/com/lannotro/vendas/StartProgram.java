package com.lannotro.vendas;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program under Robolectric as a device would: the application from the manifest
 * (VMApp) is created, the launcher SplashActivity (or the screen named by -Dstart.screen, with
 * -Dstart.extras=key=value,...) is launched, its start-up work runs, and every screen that it
 * opens is followed. The program's server is the loopback replacement in stubs/, started by
 * ScreenFixture.serveLoopback() and named by the #tmp_host setting. Each shown screen is written
 * under target/screens/ as a PNG screenshot and a text file with its view tree.
 *
 *   mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    static final String LAUNCHER = "com.lannotro.vendas.pedido.SplashActivity";

    @Test
    public void start() throws Exception {
        List<String> shown = run(System.getProperty("start.screen", LAUNCHER),
                System.getProperty("start.extras", ""),
                Integer.getInteger("start.max", 6));
        System.out.println("screens shown: " + shown);
    }

    /** Launches the screen and follows the screens that it starts; returns the shown ones. */
    static List<String> run(String screen, String extras, int max) throws Exception {
        if (screen.equals(LAUNCHER)) ScreenFixture.serveLoopback();
        else {
            // A named screen opens after the launcher's start-up work; the screens that the
            // launcher opened are not followed.
            ScreenFixture.startProgram();
            while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        }
        return follow(screen, extras, max);
    }

    static List<String> follow(String screen, String extras, int max) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(screen));
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        List<String> shown = new ArrayList<>();
        while (intent != null && shown.size() < max) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            ScreenFixture.settle();
            // The screen's start-up work (the launcher's, on its StorageQueue) starts the next screen when it ends.
            ScreenFixture.awaitStorageQueue();
            shown.add(cls.getName());
            write(activity, new File(dir, String.format("%02d-%s", shown.size(), cls.getSimpleName())));
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                intent = Shadows.shadowOf(activity).getNextStartedActivity();
            }
        }
        return shown;
    }

    static void write(Activity activity, File base) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(base.getPath() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder tree = new StringBuilder(activity.getClass().getName()).append('\n');
        dump(root, "", tree);
        Files.write(new File(base.getPath() + ".txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void dump(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) out.append(" (hidden)");
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ", out);
        }
    }
}
