/*
 * Binds cursor rows of two kinds, chosen by the variant passed to the constructor: type 0 shows a
 * cart, and any other type shows a saved sale summary tied to a company. In both kinds the cursor
 * supplies only the row id. The record is reloaded by that id, through Cart.findById or through
 * the DatabaseHelper held in dataSource, and the views are filled from it. The untyped fields
 * dataSource and cache must hold the right objects before binding: a RouteItemDialog for carts, or
 * a DatabaseHelper plus a HashMap for summaries. Each bind also attaches new click listeners that
 * carry the row's record.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.adapter.ActionClickListener;
import app.adapter.IndexedCallback;
import app.db.Cart;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PriceTable;
import app.db.SaleSummary;
import app.engine.StringUtils;
import app.finan.handlers.ActionClickListener2;
import app.sync.JobSyncHelper;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.RouteItemDialog;
import app.ui3.ClickDispatcher;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.HashMap;

public final class CursorRowAdapter3 extends SimpleCursorAdapter {

    /**
     * Fixed at construction. 0 selects the cart layout and every other value selects the summary
     * layout.
     */
    public final int rowType;

    /**
     * Only its presence matters here: when it is null, the cart row's overflow menu icon is
     * hidden.
     */
    public IndexedCallback callback;
    /**
     * Holds a RouteItemDialog for type 0 or a DatabaseHelper for other types. bindView casts it
     * without checking, so the wrong object throws ClassCastException.
     */
    public Object dataSource;
    /**
     * Must be a HashMap for non-zero types. It maps summary.totalSaved to a company and lives as
     * long as the adapter, so a company keeps the data from its first lookup for as long as this
     * map is kept.
     */
    public Object cache;
    public CursorRowAdapter3(Context context, int resource, Cursor cursor, String[] from, int[] to, int flags, int variant) {
        super(context, resource, cursor, from, to, flags);

        rowType = variant;
    }




    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        switch (rowType) {
            case 0:
                // A closed cursor binds nothing, so the recycled view keeps whatever it showed
                // before.
                if (!cursor.isClosed()) {
                    // Only the id column is read and the whole cart is loaded by it. A cart that
                    // is not found leaves the view as it was recycled.
                    final Cart c = Cart.findById(cursor.getLong(cursor.getColumnIndex(Constants.COLUMN_ID)));
                    if (c != null) {
final View idWebText;
final View dateText;
final View descText;
final View modeloRow;
final View txtCliente;
final View tabPrecoText;
final View totalText;
final View cartImage;
final View modeloFrame;
final View inativoText;
final View imgIntegradoWeb;
final View btnEdit;
final View btnShare;
final View imgIntegrado;
final View frmIntegrado;
final View prgIntegrado;
final View txtJobStatus;
final View btnRetry;
final View imgMenu;


                        idWebText = view.findViewById(R.id.txt_idcart_web);
                        dateText = view.findViewById(R.id.txt_row_dh_cadastro);


                        descText = view.findViewById(R.id.txt_ds_cart);
                        modeloRow =  view.findViewById(R.id.txt_row_modelo);

                        txtCliente = view.findViewById(R.id.txt_cliente);
                        tabPrecoText =  view.findViewById(R.id.txt_tab_preco);

                        totalText = view.findViewById(R.id.txt_vlr_total);

                        cartImage =  view.findViewById(R.id.img_cart);
                        modeloFrame = view.findViewById(R.id.frm_modelo);
                        inativoText = view.findViewById(R.id.txt_row_inativo);

                        imgIntegradoWeb = view.findViewById(R.id.img_integrado_web);

                        btnEdit = view.findViewById(R.id.btn_edit);

                        btnShare = view.findViewById(R.id.btn_share);
                        imgIntegrado = view.findViewById(R.id.img_integrado_site);

                        frmIntegrado = view.findViewById(R.id.frm_integrado_site);

                        prgIntegrado = view.findViewById(R.id.prg_integrado_site);
                        txtJobStatus = view.findViewById(R.id.txt_job_msg_status);


                        btnRetry = view.findViewById(R.id.btn_retry);

                        imgMenu = view.findViewById(R.id.img_menu_overflow);






                        // The web id text is filled but kept hidden.
                        idWebText.setVisibility(View.GONE);
                        ((TextView) dateText).setText(c.registrationDate.format(true));
                        ((TextView) idWebText).setText( String.valueOf(c.webCartId));

                        // The customer and price table lookups below go through this cast of
                        // dataSource.
                        final RouteItemDialog dialog =
                                (RouteItemDialog) dataSource;
                        ((TextView)descText).setText(
                                c.hasNoCompany() ? c.cartDescription
                                : StringUtils.concat( PdfShareUtils.truncateWithEllipsis(15,
                                                dialog.getCustomer(c.companyId).sidEmpresa), " ",
                                        PdfShareUtils.truncateWithEllipsis(25,
                                                dialog.getCustomer(c.companyId).displayName())));

                        // A zero or negative total hides the total text, though the text is still
                        // filled.
                        totalText.setVisibility(c.totalValue > 0 ? TextView.VISIBLE : TextView.GONE);
                        ((TextView)  totalText).setText( PdfShareUtils.formatCurrency( c.totalValue));

                        txtCliente.setVisibility(View.GONE);
                        // A price table id of 0 hides the price table label.
                        tabPrecoText.setVisibility(
                                c.priceTableId                == 0 ? View.GONE : View.VISIBLE

                        );

                        // A companyId above 0 shows the cart image. Exactly 0 shows the model
                        // frame and model row instead. A negative id shows neither.
                        cartImage.setVisibility(c.companyId               > 0 ? View.VISIBLE : View.GONE);
                        modeloFrame.setVisibility(c.companyId == 0 ? View.VISIBLE : View.GONE);
                        modeloRow.setVisibility(c.companyId == 0 ? View.VISIBLE : View.GONE);


                        final String tabPrecoFormat = context.getString(R.string.tab_preco_s);
                        // The price table is looked up by id through the dialog's getAddress even
                        // when its label is hidden.
                        final PriceTable priceTable = dialog.getAddress(c.priceTableId);
                        String tableName;
                        // An empty name takes the "not defined" text. Otherwise the assignment
                        // inside the condition copies the name, and a null name also falls through
                        // to that text.
                        if ("".equals(priceTable.tableName) || (tableName = priceTable.tableName) == null) {
                            tableName = VMApp.currentApp.getString(R.string.nao_definido);
                        }
                        ((TextView)    tabPrecoText).setText( String.format( tabPrecoFormat,
                                                PdfShareUtils.truncateWithEllipsis( 20, tableName)));

                        // The inactive marker shows only when isActive() is false.
                        inativoText.setVisibility(c.isActive() ? View.GONE : View.VISIBLE);



                        imgIntegradoWeb.setVisibility(View.GONE);
                        imgMenu.setVisibility(callback == null
                                ? View.GONE : View.VISIBLE);
                        // The menu listener is attached even while the icon is hidden. It receives
                        // code 0, this adapter and the cart.
                        imgMenu.setOnClickListener(new PopupMenuHandler(0, this, c));
                        // Edit and share both get an ActionClickListener with code 29 and the same
                        // cart.
                        btnEdit.setOnClickListener(new ActionClickListener(29, this, c));
                        btnShare.setOnClickListener(new ActionClickListener(29, this, c));
                        // The sync frame's visibility comes from the current company profile, so
                        // it is the same for every row.
                        frmIntegrado.setVisibility(CompanyProfile.current().getVisibility());
                        // A zero progress value makes the spinner INVISIBLE, which keeps its space
                        // in the layout.
                        prgIntegrado.setVisibility(c.progress == 0
                                ? View.INVISIBLE : View.VISIBLE);
                        // The sync icon depends on the cart's syncFlag and on whether webCartId is
                        // above 0.
                        JobSyncHelper.setJobIcon( c.syncFlag,
                                (ImageView) imgIntegrado, c.webCartId > 0);
                        // A non-empty web message shows both the status text and the retry button.
                        // An empty message hides both.
                        txtJobStatus.setVisibility(c.webMessage.isEmpty()
                                ? View.GONE : View.VISIBLE);
                        ((TextView) txtJobStatus).setText( c.webMessage);
                        // The retry listener takes code 9, and its target field is set to the cart
                        // before it is attached.
                        ActionClickListener2 listener = new ActionClickListener2(9);
                        listener.target = c;
                        btnRetry.setOnClickListener(
                                listener);
                        btnRetry.setVisibility(c.webMessage.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                }
                return;
            default:
                if (!cursor.isClosed()) {
                    // Same pattern as for carts: only the id column is read, and the summary is
                    // reloaded through the DatabaseHelper in dataSource.
                    long summaryId = cursor.getLong(cursor.getColumnIndex(Constants.COLUMN_ID));
                    final DatabaseHelper db = (DatabaseHelper) dataSource;
                    final SaleSummary summary = db.findWalletCompany(summaryId);
                    if (summary != null) {
                        final TextView codText = (TextView) view.findViewById(R.id.txt_cod);
                        final TextView nomeText = (TextView) view.findViewById(R.id.txt_nome);
                        final View imgDelete = view.findViewById(R.id.img_delete);
                        final View imgIntegrado = view.findViewById(R.id.img_integrado_site);
                        final View frmIntegrado = view.findViewById(R.id.frm_integrado_site);
                        final View prgIntegrado = view.findViewById(R.id.prg_integrado_site);
                        final View txtJobStatus = view.findViewById(R.id.txt_job_msg_status);
                        // Code and name are cleared first, so a recycled row never shows a
                        // previous company when the lookup finds none.
                        codText.setText("");
                        nomeText.setText("");

                        // Companies are looked up once per key and kept in the cache
                        final HashMap companies = (HashMap) cache;
                        // containsKey is used instead of a null check on get. A company that is
                        // not found is therefore stored as null and not queried again for the same
                        // totalSaved key.
                        if (!companies.containsKey(summary.totalSaved)) {
                            companies.put(summary.totalSaved, db.getEmpresa(summary.totalSaved));
                        }
                        final Company company = (Company) companies.get(summary.totalSaved);
                        if (company != null) {
                            codText.setText(company.sidEmpresa);
                            // The name passes through firstNonEmpty with an empty string as the
                            // fallback.
                            nomeText.setText(PdfShareUtils.firstNonEmpty(company.name, ""));
                        }
                        frmIntegrado.setVisibility(CompanyProfile.current().getVisibility());
                        // An itemCount of 0 keeps the spinner INVISIBLE. notes picks the sync
                        // icon, and monthStart above 0 supplies the third flag, as webCartId does
                        // for carts.
                        prgIntegrado.setVisibility(summary.itemCount == 0
                                ? View.INVISIBLE : View.VISIBLE);
                        JobSyncHelper.setJobIcon( summary.notes,
                                (ImageView) imgIntegrado, summary.monthStart > 0);
                        // iconName serves as the status message: when it is empty, the status text
                        // is hidden.
                        txtJobStatus.setVisibility(summary.iconName.isEmpty()
                                ? View.GONE : View.VISIBLE);
                        ((TextView) txtJobStatus).setText( summary.iconName);
                        // The delete icon dispatches code 9 with this adapter and the summary.
                        imgDelete.setOnClickListener(new ClickDispatcher(9, this, summary));
                    }
                }
                return;
        }
        }

}
