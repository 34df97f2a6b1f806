/*
 * Binds cursor rows to one of two row layouts, picked by mode. Each bind reads the row id from the
 * cursor and loads a full record through dataSource. In mode 0 that is a Product3 image record,
 * shown with its thumbnail, texts, sync status and four action buttons. In any other mode it is a
 * Settings price table plus its Salesperson, shown with code, name, sync status, retry and delete.
 * Image-row button clicks go through RowClickListener to listener, and price-table rows use
 * ActionClickListener2 instances.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.adapter.IndexedCallback;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Product3;
import app.db.Salesperson;
import app.db.Settings;
import app.finan.handlers.ActionClickListener2;
import app.sync.JobSyncHelper;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;

import java.io.File;

public final class CursorRowAdapter extends SimpleCursorAdapter {
	/**
	 * Fixed at construction: 0 selects image rows, and every other value selects price-table rows.
	 */
	public final int mode;
	/**
	 * Must be assigned before the first bindView, because both modes call it without a null check.
	 */
	public DatabaseHelper dataSource;

	/**
	 * Receives image-row button clicks; while it is null those clicks do nothing.
	 */
	public IndexedCallback listener;

	public CursorRowAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, int mode) {
		super(context, layout, c, from, to, flags);			
		this.mode = mode;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
        switch (mode){
            case 0:
                // A closed cursor leaves the recycled view showing whatever it held before.
                if (!cursor.isClosed()) {

                    long id = cursor.getLong(cursor.getColumnIndex(Constants.COLUMN_ID));
                    Product3 imagem = dataSource.loadImagem(id);

                    // When no record exists for the id, the view is also left unchanged.
                    if (imagem != null) {

                        ImageView img = (ImageView) view.findViewById(R.id.thumbnail);

                        TextView dsv = (TextView) view.findViewById(R.id.txt_dsv);
                        TextView titulo = (TextView) view.findViewById(R.id.txt_titulo_imagem);
                        TextView resumo = (TextView) view.findViewById(R.id.txt_resumo_imagem);
                        TextView priority = (TextView) view.findViewById(R.id.chk_imagem_padrao);
                        View b1 = view.findViewById(R.id.btn_editar);
                        View boundaryStatusButton = view.findViewById(R.id.btn_def_padrao);
                        View b3 = view.findViewById(R.id.btn_share);
                        View deleteButton = view.findViewById(R.id.btn_delete);

                        View integradoSite = view.findViewById(R.id.img_integrado_site);
                        View frmIntegrado = view.findViewById(R.id.frm_integrado_site);
                        View prgIntegrado = view.findViewById(R.id.prg_integrado_site);
                        TextView txtStatusIntegracao = (TextView) view.findViewById(R.id.txt_job_msg_status);

                        File imageFile = new File(imagem.getMediaPath());
                        if (imageFile.exists()) {
                            Uri uri = Uri.fromFile(imageFile);
                            // Clearing the bitmap first makes setImageURI decode the file again,
                            // even if this recycled view last showed the same URI.
                            img.setImageBitmap(null);
                            img.setImageURI(uri);
                        } else {
                            // A missing file gets the empty product placeholder.
                            img.setImageResource(R.drawable.img_avatar_produto_vazio);
                        }

                        int blueColor = PdfShareUtils.blueColor;
                        // Hidden, yet still filled with both ids.
                        dsv.setVisibility(View.GONE);
                        dsv.setText("idimg=" + imagem.productId + ", idimg_web=" + imagem.rowIndex);
                        titulo.setText(imagem.title);
                        resumo.setText(imagem.summary);
                        // type must not be null; "P" shows the marker, and INVISIBLE keeps its
                        // space so the layout does not shift.
                        priority.setVisibility(imagem.type.equals("P") ? View.VISIBLE : View.INVISIBLE);

                        CompanyProfile branch = CompanyProfile.current();

                        // The sync frame follows the current company profile, so it is the same
                        // for every row.
                        frmIntegrado.setVisibility(branch.getVisibility());
                        // level 0 hides the progress indicator, and any other value shows it.
                        prgIntegrado.setVisibility(imagem.level == 0 ? View.INVISIBLE : View.VISIBLE);
                        JobSyncHelper.setJobIcon(imagem.cacheKey, (ImageView) integradoSite, imagem.rowIndex > 0);

                        // extraData must not be null; an empty string hides the status line.
                        txtStatusIntegracao.setVisibility(imagem.extraData.isEmpty() ? View.GONE : View.VISIBLE);
                        txtStatusIntegracao.setText(imagem.extraData);

                        // Each button passes a different number, 1 to 4, which RowClickListener
                        // hands to listener.onIndexed as the index, so the listener tells the
                        // buttons apart by it.
                        b1.setOnClickListener(new RowClickListener(this, 1, imagem));
                        boundaryStatusButton.setOnClickListener(new RowClickListener(this, 2, imagem));
                        b3.setOnClickListener(new RowClickListener(this, 3, imagem));
                        deleteButton.setOnClickListener(new RowClickListener(this, 4, imagem));
                    }
                }
                break;
            default:
                if (!cursor.isClosed()) {

                    long id = cursor.getLong(cursor.getColumnIndex(Constants.COLUMN_ID));
                    Settings priceTable = dataSource.findSellerPriceTable(id);

                    if (priceTable != null) {

                        // A price table whose installId finds no salesperson is shown with a new
                        // Salesperson named with the nao_definido string.
                        Salesperson vendedor = dataSource.findVendedor(priceTable.installId);
                        if (vendedor == null) {
                            vendedor = new Salesperson();
                            vendedor.name = context.getString(R.string.nao_definido);
                        }

                        TextView txt_codigo = (TextView) view.findViewById(R.id.txt_codigo);
                        TextView txt_vendedor = (TextView) view.findViewById(R.id.txt_vend);

                        View btn_delete = view.findViewById(R.id.img_delete);

                        View integradoSite = view.findViewById(R.id.img_integrado_site);
                        View frmIntegrado = view.findViewById(R.id.frm_integrado_site);
                        View prgIntegrado = view.findViewById(R.id.prg_integrado_site);
                        TextView txtStatusIntegracao = (TextView) view.findViewById(R.id.txt_job_msg_status);
                        View btnRetry = view.findViewById(R.id.btn_retry);

                        txt_codigo.setText(vendedor.reference);
                        txt_vendedor.setText(vendedor.getNameOrDefault());

                        // Retry uses the imported finance ActionClickListener2 with code 18,
                        // targeted at this price table.
                        ActionClickListener2 click = new ActionClickListener2(18);
                        click.target = priceTable;
                        btnRetry.setOnClickListener(click);

                        CompanyProfile branch = CompanyProfile.current();

                        frmIntegrado.setVisibility(branch.getVisibility());
                        // Same pattern as image rows: columnFour 0 hides the progress indicator,
                        // and columnOne above 0 is passed to the job icon.
                        prgIntegrado.setVisibility(priceTable.columnFour == 0 ? View.INVISIBLE : View.VISIBLE);
                        JobSyncHelper.setJobIcon(priceTable.sessionKey, (ImageView) integradoSite, priceTable.columnOne > 0);

                        txtStatusIntegracao.setVisibility(priceTable.email.isEmpty() ? View.GONE : View.VISIBLE);
                        txtStatusIntegracao.setText(priceTable.email);

                        // A non-empty email shows both the status text and the retry button; an
                        // empty one hides both.
                        btnRetry.setVisibility(priceTable.email.isEmpty() ? View.GONE : View.VISIBLE);
                        // The fully qualified name selects app.ui.ActionClickListener2, not the
                        // imported finance class of the same name.
                        btn_delete.setOnClickListener(new app.ui.ActionClickListener2(7, this, priceTable));
                    }
                }
                break;
        }

	}

	


}
