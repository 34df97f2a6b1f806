package com.lannotro.registro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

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
import org.robolectric.shadows.ShadowToast;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.Salesperson;
import app.license.billing.LicenseBillingManager;
import app.sync.ApiSettings;
import app.sync.PublishDialog;
import app.tasks.TaskDispatcher;
import app.ui.ParamItem;
import app.util.AppUtils;

import com.android.billingclient.api.m_2;
import com.lannotro.vendas.ComprarGlobalActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.ScreenFixture;
import com.lannotro.vendas.drawer.MainActivity;
import com.lannotro.vendas.pedido.SplashActivity;

import server.AppServer;

/** Registration and login of an account on the program's server, through the account screens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private AppServer server;

    @Before
    public void startProgram() throws Exception {
        server = ScreenFixture.serveLoopback();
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
        Intent[] next = {null};
        ScreenFixture.waitFor(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }

    /** Runs the main looper until a message dialog shows; its text. */
    static String message() throws InterruptedException {
        AlertDialog[] dialog = {null};
        ScreenFixture.waitFor(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].isShowing() && !(dialog[0] instanceof ProgressDialog));
        return dialog[0] == null ? null : String.valueOf(Shadows.shadowOf(dialog[0]).getMessage());
    }

    private Login2Activity login(String user, String password) {
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        type(login.usernameField, user);
        type(login.passwordField, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Focuses the field and types the text on the keyboard, as a user does. */
    public static void type(TextView field, String text) {
        field.requestFocus();
        // What the field holds is selected, so that the keys replace it.
        if (field instanceof EditText) ((EditText) field).selectAll();
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
            field.getRootView().dispatchKeyEvent(key);
    }

    private RegisterActivity register(String user, String password) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register.usernameField, user);
        type(register.passwordField, password);
        type(register.confirmField, password);
        ((CheckBox) register.findViewById(R.id.chk_concordar)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        return register;
    }

    @Test
    public void registersAndLogsIn() throws Exception {
        RegisterActivity form = register("ana@loja.example", "senha123");
        // Both typed passwords are hidden.
        assertTrue(form.passwordField.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod
                && form.confirmField.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        assertEquals(MyAccountActivity.class.getName(), nextScreen(form));
        assertEquals("ana@loja.example", License.getInstance().extra);

        // The same address again is refused by the server and the screen stays.
        ShadowAlertDialog.reset();
        register("ana@loja.example", "outra99");
        assertTrue(message().endsWith("Usu\u00e1rio j\u00e1 cadastrado."));

        ShadowAlertDialog.reset();
        Login2Activity wrong = login("ana@loja.example", "errada1");
        assertEquals(wrong.getString(R.string.usuario_senha_invalido), message());
        assertFalse(wrong.isFinishing());

        Login2Activity login = login("ana@loja.example", "senha123");
        // The password is hidden until "Mostrar/ocultar senha" shows it.
        assertTrue(login.passwordField.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        login.findViewById(R.id.txt_show_hide_password).performClick();
        assertTrue(login.passwordField.getTransformationMethod() instanceof android.text.method.HideReturnsTransformationMethod);
        assertEquals(MyAccountActivity.class.getName(), nextScreen(login));
        assertEquals("S", License.getInstance().loggedIn);
        assertEquals("senha123", License.getInstance().lockState);

        // The account screen checks the account again; the server gives no licence, so it shows
        // the licence as expired with the buy button.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ScreenFixture.waitFor(() -> account.expiredView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, account.expiredView.getVisibility());
        assertEquals(View.VISIBLE, account.buyButton.getVisibility());
        assertEquals("F", License.getCurrentType());
    }

    @Test
    public void loginWithTheMainScreenOpenShowsTheAccountAndTheResetMailsIt() throws Exception {
        assertEquals(MyAccountActivity.class.getName(), nextScreen(register("bia@loja.example", "senha456")));
        // The account's licence ends today: the open main screen's banner says so on the login,
        // and the open purchase screen refreshes its tiers, both on the main thread.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ComprarGlobalActivity buy = Robolectric.buildActivity(ComprarGlobalActivity.class).setup().get();
        buy.userCountText.setText("");
        assertEquals(MyAccountActivity.class.getName(), nextScreen(login("bia@loja.example", "senha456")));
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.hoje_vence_a_sua_licenca_renovar),
                ((TextView) main.findViewById(R.id.txtMsgFimLicenca)).getText().toString());
        assertEquals(buy.getResources().getQuantityString(R.plurals.qtde_usuarios, 3, 3), buy.userCountText.getText().toString());

        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ScreenFixture.waitFor(() -> account.propertyAdapter.getCount() > 0);
        assertEquals("bia@loja.example", account.nameView.getText().toString());
        assertEquals("bia@loja.example", ((ParamItem) account.propertyAdapter.getItem(0)).value);
        assertEquals("key_pass", ((ParamItem) account.propertyAdapter.getItem(1)).key);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class).putExtra("email", "bia@loja.example");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        ShadowAlertDialog.reset();
        reset.findViewById(R.id.btn_send).performClick();
        assertTrue(message().startsWith(reset.getString(R.string.e_mail_enviado_com_sucesso_verifique_sua_caixa_e_entrada_de_e_mail_e_verifique_que_o_email_nao_tenha_sido_tratado_como_spam)));
    }

    @Test
    public void storePlanButtonStartsThePurchaseAndTheLicenceStaysUnpaid() throws Exception {
        ComprarGlobalActivity buy = Robolectric.buildActivity(ComprarGlobalActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The store's details of the annual plan, as its product query answers them.
        LicenseBillingManager.getInstance().findProduct("vendas_assinatura_anual").printer = new m_2(
                "{\"productId\":\"vendas_assinatura_anual\",\"subscriptionOfferDetails\":[{\"pricingPhases\":[{\"formattedPrice\":\"R$ 99,90\"}]}]}");
        List skus = (List) LicenseBillingManager.getInstance().purchasedSkus;
        skus.add("vendas_assinatura_mensal");
        ShadowToast.reset();
        buy.annualGooglePlayButton.performClick();
        ShadowLooper.idleMainLooper();
        // The store's answer (no purchase) reached the purchases listener, which found none.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(skus.isEmpty());
        assertEquals("F", License.getCurrentType());
    }

    @Test
    public void loggedInSellersUidAndTokenReachThePublication() throws Exception {
        assertEquals(MyAccountActivity.class.getName(), nextScreen(register("caio@loja.example", "senha789")));
        // The seller of the profile with the uid and token that the site's answer gives it.
        Salesperson seller = new Salesperson();
        seller.teamId = 12;
        seller.documentNumber = "u-caio";
        seller.phone = "tk-caio";
        seller.groupId = CompanyProfile.current().profileId;
        DatabaseHelper.getDefaultInstance().saveVendedor(seller);
        AppUtils.storeSalespersonId(seller.salespersonId);
        Salesperson.loadCurrent();

        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        PublishDialog publish = new PublishDialog(screen, new ApiSettings(6));
        publish.dialog.show();
        publish.publishButton.performClick();
        ScreenFixture.waitFor(() -> !publish.titleText.getText().toString().equals(screen.getString(R.string.verificando)));
        // Past the uid and token, the catalogue's precheck asks for the work area that the online
        // activation gives, which this profile has not had.
        assertEquals(screen.getString(R.string.usuario_referencia_nao_pode_ser_vazia), publish.messageText.getText().toString());
    }
}
