/*
 * Binds one salesperson per cursor row. bindView takes the id from column 0 and loads the
 * salesperson through DatabaseHelper. It skips the row when that record is missing or the cursor
 * is closed. Access, wallet and linked price tables are memoized in three maps keyed by id, so
 * each id is queried once; a missing access or wallet is cached as a placeholder carrying an
 * invalid label. The rest of bindView sets text, colours, visibility and click listeners from
 * these records, while newView only inflates row_vendedor.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.IndexedCallback;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.PriceTable;
import app.db.Salesperson;
import app.db.SiteAccess;
import app.db.Wallet;
import app.finan.handlers.ActionClickListener2;
import app.sync.JobSyncHelper;
import app.ui2.PdfShareUtils;
import app.ui4.SelectableCursorAdapter;
import app.db.RowHolder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for Vendedor
 *
 */

public final class SellerCursorAdapter extends SelectableCursorAdapter {
    public final Context context;
    public final DatabaseHelper db;
    public final LayoutInflater inflater;

    /**
     * Entries are only added in this class, never removed.
     */
    public final HashMap<Long, SiteAccess> accountCache = new HashMap<>();
    public final HashMap<Long, Wallet> walletCache = new HashMap<>();
    public final HashMap<Long, List<PriceTable>> priceTableCache = new HashMap<>();
    
    /**
     * Captured from a tag view on the first bind while still 0, then used to restore tag text
     * after an error state set it to white on a recycled row.
     */
    public int textColor;

    public IndexedCallback pendingFilter;

    public IndexedCallback activeFilter;


    public SellerCursorAdapter(Context context) {
        super(context);
        this.context = context;
        this.db = DatabaseHelper.getDefaultInstance();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        if (cursor.isClosed())  {
            return;
        }

        // Column 0 must hold the salesperson id.
        final long keyId = cursor.getLong(0);
        final Salesperson vendedor = db.findVendedor(keyId);
        if (vendedor == null) {
            return;
        }

        // Caching the placeholder lets later rows with the same accessId skip the query.
        if (!accountCache.containsKey(vendedor.accessId)) {
            SiteAccess acc = db.loadAcesso(vendedor.accessId);
            if (acc == null) {
                acc = new SiteAccess();
                acc.description = VMApp.currentApp.getString(R.string.acesso_invalido);
            }
            accountCache.put(vendedor.accessId, acc);
        }

        if (!walletCache.containsKey(vendedor.walletId)) {
            Wallet carteira = db.findWallet(vendedor.walletId);
            if (carteira == null) {
                carteira = new Wallet();
                carteira.walletName = VMApp.currentApp.getString(R.string.carteira_invalida);
            }
            walletCache.put(vendedor.walletId,carteira);
        }
        
        // Resolves each idtabpreco linked to this seller into a PriceTable, skipping ids with no
        // table; an empty list is cached too, so such a seller is queried once and its price-table
        // block stays hidden.
        if (!priceTableCache.containsKey(vendedor.salespersonId)) {
            // price tables linked to this seller
            Cursor tabCursor = DatabaseHelper.getDefaultInstance().getReadableDatabase()
                    .rawQuery("SELECT idtabpreco FROM tabprecos_vend where idvendedor = " + vendedor.salespersonId, null);
            List<PriceTable> tabela = new ArrayList<>();
            if (tabCursor != null) {
                if (tabCursor.moveToFirst()) {
                    do {
                        PriceTable tabPreco = DatabaseHelper.getDefaultInstance().getPriceTable(tabCursor.getLong(0));
                        if (tabPreco != null) {
                            tabela.add(tabPreco);
                        }
                    } while (tabCursor.moveToNext());
                }
                tabCursor.close();
            }
            priceTableCache.put(vendedor.salespersonId, tabela);
        }

        View left = view.findViewById(R.id.vw_left_marker);
        TextView infoDebug = (TextView) view.findViewById(R.id.txt_info_debug);// DEBUG view
        TextView ref = (TextView) view.findViewById(R.id.txt_ref);
        TextView desc = (TextView) view.findViewById(R.id.txt_desc);
        TextView typeTxt = (TextView) view.findViewById(R.id.txt_tipo);
        TextView inactive = (TextView) view.findViewById(R.id.txt_row_inativo);
        TextView attentionPadrao = (TextView) view.findViewById(R.id.txt_padrao);
        View menuOverflow = view.findViewById(R.id.img_menu_overflow);
        View editBtn = view.findViewById(R.id.btn_edit);
        View shareBtn = view.findViewById(R.id.btn_share);
        View tagBlock = view.findViewById(R.id.tag_bloqueio);

        TextView tagAcess = (TextView) view.findViewById(R.id.tag_acesso);
        TextView tagWallet = (TextView) view.findViewById(R.id.tag_carteira);
        TextView tabPrecoTextTag = (TextView) view.findViewById(R.id.tag_tab_precos);
        TextView textGrupos = (TextView) view.findViewById(R.id.tag_grupo_comp);
        TextView textTipoLic = (TextView) view.findViewById(R.id.tag_tipo_lic);

        View llAcess = view.findViewById(R.id.ll_acesso);
        View llCarteira = view.findViewById(R.id.ll_carteira);
        View llTabPrecos = view.findViewById(R.id.ll_tabprecos);
        View llGrupoComp = view.findViewById(R.id.ll_grupo_comp);

        View imgIntegrado = view.findViewById( R.id.img_integrado_site ); 
        View frmIntegrado = view.findViewById( R.id.frm_integrado_site ); 
        View prgIntegrado = view.findViewById( R.id.prg_integrado_site ); 
        
        View jobMSGStatus = view.findViewById( R.id.txt_job_msg_status );
        View btnReenviar = view.findViewById( R.id.btn_retry);
        
        // The left marker reflects selection state kept by SelectableCursorAdapter, keyed by
        // salespersonId.
        left.setVisibility(isSelected(vendedor.salespersonId) ? View.VISIBLE : View.GONE);

        if (textColor == 0) {
            textColor =  textGrupos.getCurrentTextColor();
        }

        // The debug line is always hidden; its id text is filled but not shown.
        infoDebug.setVisibility(View.GONE);
        infoDebug.setText(
                String.format(Locale.getDefault(), "idvendedor: %d (%d), idacesso: %d (%d), idcarteira %d (%s)",
                        vendedor.salespersonId,
                        vendedor.teamId,
                        vendedor.accessId,
                        vendedor.webAccessId,
                        vendedor.walletId,
                        vendedor.webWalletId
                )
        );

        ref.setText(vendedor.reference); /* Código */

        desc.setText(vendedor.getNameOrDefault()); /* Nome */

        // Managers get the blue border, sellers a transparent background, and any other role
        // resource 0, which removes the background left on a recycled row.
        typeTxt.setBackgroundResource(
                vendedor.isManager() ?  R.drawable.border_ui_flex_blue :
                (vendedor.isSeller() ? android.R.color.transparent : 0)
        );
        typeTxt.setText(vendedor.getRoleName());
        typeTxt.setVisibility(vendedor.isManager() ? View.VISIBLE : View.GONE);

        attentionPadrao.setVisibility(vendedor.hasSpecialPrivilege() ? View.VISIBLE : View.GONE);
        inactive.setVisibility(vendedor.isActive() ? View.GONE : View.VISIBLE);

        // Edit and share both get a listener built with code 12 and this seller; the retry button
        // below uses the imported ActionClickListener2 with code 19.
        editBtn.setOnClickListener(new app.ui.ActionClickListener2(12, this, vendedor));
        shareBtn.setOnClickListener(new app.ui.ActionClickListener2(12, this, vendedor));

        shareBtn.setVisibility(vendedor.hasTeam() ? View.VISIBLE : View.GONE);
        tagBlock.setVisibility(vendedor.isAutoRelease() ? View.VISIBLE : View.GONE);

        textTipoLic.setVisibility(View.GONE);
        textTipoLic.setText(License.getTypeLabel(vendedor.licenseKind));

        llAcess.setVisibility(vendedor.hasTeam() ? View.VISIBLE : View.GONE);
        // Reset before the checks so a recycled row does not keep the negative border.
        llAcess.setBackgroundResource(android.R.color.transparent);

        // An accessId of 0 or below shows the no-access text on the negative border; a positive id
        // whose cached entry has idAccess 0 shows the missing-access error instead.
        if (vendedor.accessId > 0) {
            final SiteAccess acc = accountCache.get(vendedor.accessId);

            if (acc == null || acc.idAccess == 0) {
                tagAcess.setText(context.getString(R.string.erro_o_acesso_n_o_existe));
                tagAcess.setTextColor(Color.WHITE);
                llAcess.setBackgroundResource(R.drawable.border_ui_flex_negativo);
            } else {
                tagAcess.setTextColor(textColor);
                tagAcess.setText(acc.description);
            }
        } else {
            tagAcess.setText(context.getString(R.string.sem_acesso_definido));
            tagAcess.setTextColor(Color.WHITE);
            llAcess.setBackgroundResource(R.drawable.border_ui_flex_negativo);
        }

        // Hidden for walletId 0 or below; a positive id whose cached wallet has id 0 shows the
        // error text on the negative border.
        llCarteira.setVisibility(vendedor.walletId > 0 ? View.VISIBLE : View.GONE);
        llCarteira.setBackgroundResource(android.R.color.transparent);

        if (vendedor.walletId > 0) {
            final Wallet wlt = walletCache.get(vendedor.walletId);

            if (wlt == null || wlt.id == 0) {
                tagWallet.setText(context.getString(R.string.erro_a_carteira_nao_existe));
                tagWallet.setTextColor(Color.WHITE);
                llCarteira.setBackgroundResource(R.drawable.border_ui_flex_negativo);
            } else {
                tagWallet.setTextColor(textColor);
                tagWallet.setText(wlt.walletName);
            }
        }

        // The cache was filled above for this id, so get returns a list and isEmpty cannot hit
        // null.
        llTabPrecos.setVisibility((priceTableCache.get(vendedor.salespersonId)).isEmpty() ? View.GONE : View.VISIBLE);

        if (llTabPrecos.getVisibility() == View.VISIBLE) {

            List<PriceTable> list = priceTableCache.get(vendedor.salespersonId);
            final String tabPrecosTextTag;

            if (list == null) {
                tabPrecosTextTag = "";
            } else {
                ArrayList<String> tabelas = new ArrayList<>();
                for (PriceTable tabPreco: list) {
                    tabelas.add(tabPreco.tableName);
                }
                // Names are joined with commas, tables A and B giving A,B, then passed to padRight
                // with 20.
                tabPrecosTextTag = TextUtils.join(",", tabelas);
            }

            tabPrecoTextTag.setText(PdfShareUtils.padRight(20, tabPrecosTextTag));
        }

        llGrupoComp.setVisibility(vendedor.groupComposition.isEmpty() ? View.GONE : View.VISIBLE);
        textGrupos.setText(vendedor.groupComposition);

        menuOverflow.setOnClickListener(new PopupMenuHandler(14, this, vendedor));

        frmIntegrado.setVisibility(CompanyProfile.current().getVisibility());

        // INVISIBLE at progresso 0 keeps the progress view's space in the layout.
        prgIntegrado.setVisibility(
                vendedor.progresso == 0 ? View.INVISIBLE : View.VISIBLE
        );

        JobSyncHelper.setJobIcon(vendedor.region, ((ImageView) imgIntegrado) , vendedor.hasTeam());

        // Status message and retry button appear together only for a non-empty msgTransmitidoWeb,
        // which must be non-null.
        jobMSGStatus.setVisibility(vendedor.msgTransmitidoWeb.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) jobMSGStatus).setText(vendedor.msgTransmitidoWeb);
        btnReenviar.setVisibility((vendedor.msgTransmitidoWeb.isEmpty() ? View.GONE : View.VISIBLE));
        ActionClickListener2 retryListener = new ActionClickListener2(19);
        retryListener.target = vendedor;
        btnReenviar.setOnClickListener(retryListener);

    }

    /**
     * CursorAdapter calls bindView after this to fill the row, and bindView finds its views
     * directly, not through the RowHolder.
     */
    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.row_vendedor, parent, false);

        RowHolder holder = new RowHolder();
        holder.view = view;
        view.setTag(holder);

        return view;
    }
}
