package com.lannotro.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;


import com.lannotro.vendas.drawer.MainActivity;
import com.lannotro.vendas.importar.ImportarMob3Activity;
import com.lannotro.vendas.pedido.AnyOrientationCaptureActivity;

/**
 * The buttons that the screens' layouts bind by name (android:onClick) and that no job's test
 * presses elsewhere: each does its screen's work.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutButtonsTest {

    @After
    public void resetLocale() {
        locale.LocaleManager.instance = null;
    }

    @Test
    public void eachBoundButtonDoesItsScreensWork() throws Exception {
        ScreenFixture.startProgram();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();

        // The spreadsheet and VENDR imports open the document picker.
        ImportarMob3Activity mob3 = ScreenFixture.open(ImportarMob3Activity.class);
        for (String text : new String[]{"Importar planilha", "Importar VENDR"}) {
            ScreenFixture.button(mob3, text).performClick();
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, app.getNextStartedActivity().getAction());
        }
        // The sharing screen's upload opens the upload screen.
        ScreenFixture.button(ScreenFixture.open(FireShareActivity.class), "Enviar arquivos").performClick();
        assertEquals(UploadActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // The bank slip settings refuse an empty token.
        ConfigBoletoActivity slips = ScreenFixture.open(ConfigBoletoActivity.class);
        ScreenFixture.button(slips, "Salvar").performClick();
        assertEquals("Token inválido", slips.tokenInput.getError().toString());

        // Support asks for an account first: none is logged in.
        String needsAccount = RuntimeEnvironment.getApplication().getString(
                R.string.para_falar_com_o_suporte_e_necessario_criar_uma_conta_ou_se_ja_possui_deve_fazer_o_login);
        for (Class<? extends Activity> support : List.of(SuporteActivity.class, SuporteWhatsAppActivity.class)) {
            ScreenFixture.button(ScreenFixture.open(support), "Suporte").performClick();
            assertEquals(needsAccount, Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }

        // The scanner: with no item read there is no last one to delete; the list of read items shows.
        AnyOrientationCaptureActivity scanner = ScreenFixture.open(AnyOrientationCaptureActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        ScreenFixture.button(scanner, "Apagar último item").performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        ScreenFixture.button(scanner, "Ver itens").performClick();
        assertEquals(scanner.getString(R.string.itens), Shadows.shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

        // The bank slip test screen shares its sample slip as an image.
        ScreenFixture.button(ScreenFixture.open(BoletoConfigActivity.class), "Boleto modelo").performClick();
        Intent chooser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void ratingShowsTheStarsFirstAndALowRatingAsksWhy() throws Exception {
        ScreenFixture.startProgram();
        MainActivity main = ScreenFixture.open(MainActivity.class);
        ScreenFixture.clickDrawerItem(main, R.string.menu_drawer_avaliar);
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        RatingBar stars = rating.findViewById(R.id.ratingBar);
        View reasons = rating.findViewById(R.id.chk_rating_opc1);
        assertTrue(stars.isShown());
        assertFalse(reasons.isShown());
        assertFalse(rating.findViewById(R.id.ratingSubmitButton).isEnabled()); // "Enviar" waits for a star
        stars.setRating(2);
        assertTrue(rating.findViewById(R.id.ratingSubmitButton).isEnabled());
        rating.findViewById(R.id.ratingSubmitButton).performClick();
        assertFalse(stars.isShown());
        assertTrue(reasons.isShown());
    }

    /** The users' ordering dialog gives each listed profile its palette colour, also in a row view that the list reuses. */
    @Test
    public void orderingDialogColoursTheProfileOfAReusedRow() throws Exception {
        ScreenFixture.startProgram();
        app.db.CompanyProfile other = new app.db.CompanyProfile();
        other.profileId = app.db.CompanyProfile.current().profileId + 1;
        other.name = "OUTRA REPRESENTADA";
        app.db.DatabaseHelper db = app.db.DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.saveUsuario(other);
        // A first start leaves the licence free, which blocks the screen's menu: a trial is set here.
        app.db.License.getInstance().licenseType = "T";
        db.saveConfig(app.db.License.getInstance());
        Activity users = ScreenFixture.open(com.lannotro.vendas.drawer.HomeLstUsuariosActivity.class);
        Shadows.shadowOf(users).clickMenuItem(R.id.action_ordenar);
        android.widget.ListView rows = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvListDialog);
        View row = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        assertEquals(app.ui4.ColorListAdapter.CORES[1], ((android.graphics.drawable.ColorDrawable) row.findViewById(R.id.vw_left_color).getBackground()).getColor());
    }
}
