package com.lannotro.registro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.db.License;
import app.tasks.TaskDispatcher;

import com.lannotro.vendas.R;
import com.lannotro.vendas.pedido.SplashActivity;

import server.AppServer;

/** Registration and login of an account on the program's server, through the account screens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private AppServer server;

    @Before
    public void startProgram() throws Exception {
        server = AppServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("#tmp_host", server.baseUrl()).putString("#tmp_ambiente", "0").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        new TaskDispatcher(19, splash, splash).run();
        // The splash hands on to its next screen; that start is not this test's.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        while (Shadows.shadowOf(splash).getNextStartedActivity() != null) ;
    }

    @After
    public void stop() {
        server.stop();
        locale.LocaleManager.instance = null;
    }

    /** Runs the main looper until the screen starts another one; the name of that screen. */
    static String nextScreen(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next.getComponent().getClassName();
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper until a message dialog shows; its text. */
    static String message() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) return String.valueOf(Shadows.shadowOf(dialog).getMessage());
            Thread.sleep(50);
        }
        return null;
    }

    private Login2Activity login(String user, String password) {
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        login.usernameField.setText(user);
        login.passwordField.setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void registersAndLogsIn() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.usernameField.setText("ana@loja.example");
        register.passwordField.setText("senha123");
        register.confirmField.setText("senha123");
        ((CheckBox) register.findViewById(R.id.chk_concordar)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(MyAccountActivity.class.getName(), nextScreen(register));
        assertEquals("ana@loja.example", License.getInstance().extra);

        // The same address again is refused by the server and the screen stays.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        again.usernameField.setText("ana@loja.example");
        again.passwordField.setText("outra99");
        again.confirmField.setText("outra99");
        ((CheckBox) again.findViewById(R.id.chk_concordar)).setChecked(true);
        ShadowAlertDialog.reset();
        again.findViewById(R.id.btn_register).performClick();
        assertTrue(message().endsWith("Usu\u00e1rio j\u00e1 cadastrado."));

        ShadowAlertDialog.reset();
        Login2Activity wrong = login("ana@loja.example", "errada1");
        assertEquals(wrong.getString(R.string.usuario_senha_invalido), message());
        assertFalse(wrong.isFinishing());

        Login2Activity login = login("ana@loja.example", "senha123");
        assertEquals(MyAccountActivity.class.getName(), nextScreen(login));
        assertEquals("S", License.getInstance().loggedIn);
        assertEquals("senha123", License.getInstance().lockState);

        // The account screen checks the account again; the server gives no licence, so it shows
        // the licence as expired with the buy button.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        for (int i = 0; i < 100 && account.expiredView.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, account.expiredView.getVisibility());
        assertEquals(View.VISIBLE, account.buyButton.getVisibility());
        assertEquals("F", License.getCurrentType());
    }
}
