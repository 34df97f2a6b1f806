/*
 * Tests a receivable title through the database helper and the title dialog. pay builds a
 * settlement the way the pending-titles screen does, lowers the title's balance and writes the
 * settlement and its ledger entry in one transaction. The first test pays 100 in two parts, checks
 * the stored settlement, the ledger row and the sync record, then deletes the last payment to
 * reopen the title. submit fills the title dialog and clicks save, and the second test confirms
 * the dialog that follows and then meets the duplicate warning. The last test checks which date
 * the settlement and its ledger entry each keep.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.fragment.app.FragmentActivity;

import app.ui2.DateValue;
import app.ui2.LedgerUtils;
import app.ui3.TitleDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** A receivable title paid in parts, as the finance screens settle it, and its sync record. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTitleTest {

    @After
    public void reset() {
        DatabaseHelperTest.resetStatics();
    }

    /** Pays amount on the title as the pending-titles screen does: settlement, new balance, ledger entry. */
    static Settlement pay(DatabaseHelper db, PaymentTitle title, Conta conta, double amount) {
        Settlement settlement = new Settlement();
        settlement.chargeId = title.chargeId;
        settlement.accountId = title.orderId;
        settlement.companyId = title.companyId;
        settlement.dueDate = new DateValue(2);
        settlement.settleDate = new DateValue(2);
        settlement.amountPaid = amount;
        // The settlement records the balance before this payment, because the title's balance is
        // lowered only on the next line: paying 40 on a title of 100 stores 100 here and leaves
        // the title at 60.
        settlement.balance = title.balance;
        settlement.accountRef = conta.id;
        title.balance -= amount;
        // The status is worked out from the new balance; the asserts below expect "AB" for a
        // balance of 60 and "QT" for a balance of 0.
        title.status = PaymentTitle.statusFor(title.balance);
        SQLiteDatabase sql = db.getWritableDatabase();
        // The settlement and its ledger entry share one transaction. If either call throws,
        // endTransaction runs without setTransactionSuccessful and neither write is kept.
        sql.beginTransaction();
        try {
            db.saveBaixa(title, settlement, sql, true);
            LedgerUtils.criarLancamento(db, title, settlement);
            sql.setTransactionSuccessful();
        } finally {
            sql.endTransaction();
        }
        return settlement;
    }

    @Test
    public void titleIsSettledInPartsAndReopenedWhenAPaymentIsDeleted() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // The default profile and categories are set up before the customer, the default account
        // and the title are created.
        db.assignDefaultProfile();
        Category.seedDefaults(db);
        Company customer = new Company();
        customer.name = "Mercado Sol";
        db.writeEmpresa(customer);
        Conta conta = Conta.getDefault();

        PaymentTitle title = new PaymentTitle();
        title.companyId = customer.idEmpresa;
        title.number = "15/1";
        title.titleValue = title.balance = 100;
        title.accountId = conta.id;
        db.saveTitulo(title);

        // First part: 40 of 100, leaving 60.
        Settlement first = pay(db, title, conta, 40);
        PaymentTitle read = db.loadTitle(title.titleId);
        assertEquals(60, read.balance, 0.001);
        assertEquals("AB", read.status);
        ArrayList<Settlement> baixas = db.listTituloBaixas(title.titleId);
        assertEquals(1, baixas.size());
        Settlement stored = baixas.get(0);
        // saveBaixa gives the settlement its id in titleId. The ledger query below looks the
        // settlement up by that value as idbaixa.
        assertEquals(first.titleId, stored.titleId);
        // The stored settlement's chargeId reads back as the title's id, which is what the test
        // expects.
        assertEquals(title.titleId, stored.chargeId);
        assertEquals(conta.id, stored.accountRef);
        assertEquals(40, stored.amountPaid, 0.001);
        // The balance before the payment, as pay set it, not the 60 left afterwards.
        assertEquals(100, stored.balance, 0.001);

        // The ledger entry goes to the settlement's account and names the settlement and title.
        Cursor c = db.getReadableDatabase().rawQuery(
                "select idconta, idtitulo, vlr_lanc, tipo from contas_lanc where idbaixa = ?",
                new String[]{String.valueOf(first.titleId)});
        // Exactly one ledger row per settlement.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(conta.id, c.getLong(0));
        assertEquals(title.titleId, c.getLong(1));
        assertEquals(40, c.getDouble(2), 0.001);
        assertEquals("R", c.getString(3));
        c.close();

        // The record that the sync sends for the settlement carries its amount and ledger entry.
        JSONObject json = stored.toSyncRecord();
        // The sync record carries the amount paid, a lanctos array with the one ledger entry, and
        // the account object.
        assertEquals(40, json.getDouble("vlr_baixa"), 0.001);
        assertEquals(1, json.getJSONArray("lanctos").length());
        assertNotNull(json.optJSONObject("conta"));

        // Paying the remaining 60 brings the balance from 60 to 0 and changes the status.
        Settlement second = pay(db, title, conta, 60);
        assertEquals("QT", db.loadTitle(title.titleId).status);
        assertEquals(0, db.loadTitle(title.titleId).balance, 0.001);

        // Deleting the second settlement gives its 60 back to the title: the balance is 60 again,
        // the status returns to "AB" and one settlement is left.
        db.deleteBaixa(db.findTituloBaixa(second.titleId));
        read = db.loadTitle(title.titleId);
        assertEquals(60, read.balance, 0.001);
        assertEquals("AB", read.status);
        assertEquals(1, db.listTituloBaixas(title.titleId).size());
    }

    /** Fills the title dialog as the user does (customer, number, amount, second payment method, due date) and saves. */
    static AlertDialog submit(FragmentActivity activity, Company customer, String number) throws Exception {
        TitleDialog dialog = new TitleDialog(activity, new PaymentTitle(), false, null);
        dialog.dialog.show();
        // The dialog's adapter fills after the dialog shows. Selecting position 1 below needs at
        // least two entries, so the test waits for them first.
        com.lannotro.vendas.ScreenFixture.waitFor(() -> dialog.adapter.getCount() >= 2);
        dialog.clientButton.setTag(customer);
        dialog.numberField.setText(number);
        dialog.amountField.setText("80");
        dialog.balanceField.setText("80");
        // The due date is set to today.
        dialog.dueDate.setDate(new Date(), activity);
        // Position 1 is the second payment method the caller saved, which the test expects back as
        // the title's chargeId.
        dialog.paymentMethodSpinner.setSelection(1);
        // Runs the posted work so that the selection and the typed fields are handled before the
        // save button is clicked.
        ShadowLooper.idleMainLooper();
        dialog.root.getRootView().findViewById(R.id.titSubmitButton).performClick();
        // This is the dialog that follows the click: either the save confirmation or the duplicate
        // warning.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void titleDialogSavesCustomerPaymentMethodAndNumber() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.assignDefaultProfile();
        PaymentMethod cash = new PaymentMethod(), pix = new PaymentMethod();
        cash.label = "Dinheiro";
        pix.label = "PIX";
        db.saveFormaCobranca(cash);
        db.saveFormaCobranca(pix);
        Company customer = new Company();
        customer.name = "Mercado Sol";
        db.writeEmpresa(customer);
        // The licence record that the start-up (TaskDispatcher 19) saves first.
        db.saveLicense(new License());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        AlertDialog confirm = submit(activity, customer, "NF 7");
        assertEquals(activity.getString(R.string.confirma_que_deseja_salvar_os_dados), Shadows.shadowOf(confirm).getMessage());
        // Confirming is what saves the title; idling the main looper lets that work finish before
        // the query runs.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Cursor c = db.getReadableDatabase().rawQuery("select idtitulo from titulos where numero = ?", new String[]{"NF 7"});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        PaymentTitle read = db.loadTitle(c.getLong(0));
        c.close();
        assertEquals(customer.idEmpresa, read.companyId);
        // The selected second method (PIX) is stored as the title's chargeId.
        assertEquals(pix.paymentId, read.chargeId);
        assertEquals(80, read.balance, 0.001);

        // The same number and value for the same customer again: the dialog asks before saving.
        AlertDialog duplicate = submit(activity, customer, "NF 7");
        // Only the warning's title is checked; this dialog is left unanswered, so no second title
        // is saved.
        assertEquals(activity.getString(R.string.titulo_duplicado), Shadows.shadowOf(duplicate).getTitle());
    }

    /** A settlement paid on an earlier day: the ledger entry takes that day and the settlement keeps its own registration date, also when it is saved again. */
    @Test
    public void ledgerEntryLeavesTheSettlementsRegistrationDate() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.assignDefaultProfile();
        Category.seedDefaults(db);
        Conta conta = Conta.getDefault();
        PaymentTitle title = new PaymentTitle();
        title.companyId = 1;
        title.titleValue = title.balance = 50;
        title.accountId = conta.id;
        db.saveTitulo(title);
        Settlement settlement = new Settlement();
        settlement.dueDate = new DateValue(2);
        // The expected registration date is dueDate in this format. The query below must read
        // dt_cadastro back as exactly this string.
        String registered = settlement.dueDate.format("yyyy-MM-dd'T'HH:mm:ssz");
        // A settle date of yesterday lets the ledger date be told apart from the registration
        // date.
        settlement.settleDate = DateValue.yesterday();
        settlement.amountPaid = 50;
        settlement.accountRef = conta.id;
        // The settlement is saved, given its ledger entry, then saved again. Even after the second
        // save, dt_cadastro must still hold the registration date and not the settle date.
        db.saveBaixa(title, settlement, null, true);
        LedgerUtils.criarLancamento(db, title, settlement);
        db.saveBaixa(title, settlement, null, true);

        Cursor c = db.getReadableDatabase().rawQuery(
                "select b.dt_cadastro, l.dt_lanc from titulos_baixas b join contas_lanc l on l.idbaixa = b.idbaixa where b.idbaixa = ?",
                new String[]{String.valueOf(settlement.titleId)});
        c.moveToFirst();
        assertEquals(registered, c.getString(0));
        // The ledger entry takes the settle day, in date-only form.
        assertEquals(DateValue.yesterday().format("yyyy-MM-dd"), c.getString(1));
        c.close();
    }
}
