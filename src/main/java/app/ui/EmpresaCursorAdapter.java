/*
 * Binds one company per cursor row. bindView reads the row's idempresa, loads the Company through
 * DatabaseHelper into companyCache, and fills a row whose child views are looked up once and kept
 * in an EmpresaRowHolder stored as the view's tag. Public fields set by the owner steer binding:
 * readOnly disables the action buttons and the avatar, searchTerm is passed to the name
 * highlighting, and expandedIds decides which rows show the left marker. The cache lives until
 * notifyDataSetChanged clears it.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.RatingView;

import app.adapter.IndexedCallback;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.finan.handlers.ActionClickListener2;
import app.sync.JobSyncHelper;
import app.task.ActionHandler;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.image.ImageLoader;
import app.image.ImageRequest;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Observable;

public final class EmpresaCursorAdapter extends SimpleCursorAdapter
{
	/**
	 * May be null or empty; it is passed as is to PdfShareUtils.highlightMatches for both the name
	 * and the trade name.
	 */
	public String  searchTerm;
	public boolean readOnly;

	public IndexedCallback listener;
	public Observable      observable;

	public final ActionHandler   session;
	public final Context        context;
	public final DatabaseHelper database;
	/**
	 * Company ids whose rows show the left marker; only the keys are read here.
	 */
	public final LinkedHashMap expandedIds = new LinkedHashMap<>();
	/**
	 * Keyed by idempresa. A lookup that returned null is stored too, so a missing company is not
	 * queried again until the cache is cleared.
	 */
	public final HashMap<Long, Company>       companyCache = new HashMap<>();

	// ---------------------------------------------------------------------
	// Construtor
	// ---------------------------------------------------------------------

	public EmpresaCursorAdapter(Context context, ActionHandler session)
	{
		// Starts with no cursor, so the list stays empty until one is supplied. The column mapping
		// plays no part in binding, because bindView is overridden.
		super(context, R.layout.row_empresa2, null, new String[]{Constants.ID_COLUMN, "idempresa"}, null, 0);

		this.session  = session;
		this.context  = context;
		this.database = DatabaseHelper.getInstance(context);
	}

	// ---------------------------------------------------------------------
	// newView: infla o XML da row.
	// ---------------------------------------------------------------------

	@Override public final View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// Inflates without a parent; the child lookups happen later, on the first bindView of each
		// view.
		return LayoutInflater.from(context).inflate(R.layout.row_empresa2, null);
	}

	// ---------------------------------------------------------------------
	// bindView: preenche a row com a empresa do registro corrente do cursor.
	// Pegamos o idempresa pela coluna do proprio cursor.
	// ---------------------------------------------------------------------

	@Override public final void bindView(View view, Context context, Cursor cursor)
	{
		// getColumnIndex gives -1 when the column is absent, so the cursor's query must include
		// idempresa.
		long       idx     = cursor.getLong(cursor.getColumnIndex("idempresa"));

		if (! companyCache.containsKey(idx))
			companyCache.put(idx, database.getEmpresa(idx));

		Company company = companyCache.get(idx);

		// When no company exists for the id, the row is left as it was last bound.
		if (company == null) return;

		var holder  = (EmpresaRowHolder)view.getTag();

		// Only the first bind of a view looks up its children; recycled views reuse the tagged
		// holder.
		if (holder == null)
		{
			holder = new EmpresaRowHolder();
			holder.leftMarker          = view.findViewById(R.id.vw_left_marker);
			holder.referenciaView         = (TextView)view.findViewById(R.id.txt_row_empresa_referencia);
			holder.nomeView         = (TextView)view.findViewById(R.id.txt_row_empresa_nome);
			holder.fantasiaView    = (TextView)view.findViewById(R.id.txt_row_empresa_fantasia);
			holder.foneView        = (TextView)view.findViewById(R.id.txt_row_empresa_fone);
			holder.cidadeView      = (TextView)view.findViewById(R.id.txt_row_empresa_ds_cidade);
			holder.ufView       = (TextView)view.findViewById(R.id.txt_row_empresa_iduf);
			holder.inativoView        = (TextView)view.findViewById(R.id.txt_row_empresa_inativo);
			holder.badgeView  = (CircleImageView)view.findViewById(R.id.img_badge_cliente);
			holder.whatsappView       = (ImageView)view.findViewById(R.id.img_empresa_logo_whatsapp);
			holder.integradoWebView  = (ImageView)view.findViewById(R.id.img_integrado_web);
			holder.menuOverflowView = (ImageView)view.findViewById(R.id.img_menu_overflow);
			holder.integradoSiteIcon     = view.findViewById(R.id.img_integrado_site);
			holder.integradoSiteFrame    = view.findViewById(R.id.frm_integrado_site);
			holder.integradoSiteProgress = view.findViewById(R.id.prg_integrado_site);
			holder.jobStatusView        = view.findViewById(R.id.txt_job_msg_status);
			holder.retryButton         = view.findViewById(R.id.btn_retry);
			holder.editarButton       = (ImageView)view.findViewById(R.id.btn_row_empresa_editar);
			holder.callButton        = (ImageView)view.findViewById(R.id.btn_row_empresa_call);
			holder.gpsButton        = (ImageView)view.findViewById(R.id.btn_row_empresa_gps);
			holder.ratingView     = (RatingView)view.findViewById(R.id.ll_rating);
			view.setTag(holder);
		}

		// Rows are recycled, so every visibility, enabled state and listener below is set on each
		// bind, in both directions, to replace what the previous company left.
		holder.leftMarker.setVisibility(expandedIds.containsKey(company.idEmpresa) ? View.VISIBLE : View.GONE);

		holder.editarButton.setEnabled(!readOnly);
		holder.callButton.setEnabled(!readOnly);
		holder.gpsButton.setEnabled(!readOnly);

		// Codes 0, 1 and 2 go to the edit, call and GPS buttons, and code 3 goes to the avatar
		// below; each listener captures this bind's company.
		holder.editarButton.setOnClickListener(new CompanyActionListener(this, company, 0));
		holder.callButton.setOnClickListener(new CompanyActionListener(this, company, 1));
		holder.gpsButton.setOnClickListener(new CompanyActionListener(this, company, 2));

		holder.referenciaView.setText(company.formattedId());
		holder.nomeView.setText(PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, company.nameOrDefault(), searchTerm));
		holder.fantasiaView.setText(PdfShareUtils.highlightMatches(PdfShareUtils.blueColor, company.tradeName, searchTerm));
		holder.foneView.setText(company.phone);
		holder.cidadeView.setText(company.cityName);
		holder.ufView.setText(company.stateCode);
		holder.inativoView.setVisibility(company.isActive() ? View.GONE : View.VISIBLE);

		final File contatoFile = Company.contactMediaFile(company.idEmpresa);

		final ImageRequest imgRequest = ImageLoader.getInstance().load(contatoFile);
		imgRequest.placeholder(R.drawable.img_avatar_vazio);
		imgRequest.into(holder.badgeView);

		final CircleImageView badge = holder.badgeView;
		badge.setEnabled(!readOnly);
		badge.setOnClickListener(new CompanyActionListener(this, company, 3));

		// whatsappId is expected to be non-null here; an empty id hides the icon.
		holder.whatsappView.setVisibility(company.whatsappId.isEmpty() ? View.GONE : View.VISIBLE);

		holder.integradoWebView.setVisibility(View.GONE);

		holder.menuOverflowView.setOnClickListener(new PopupMenuHandler(7, this, company));

		// The sync frame's visibility comes from the current CompanyProfile, so it is the same for
		// every row.
		holder.integradoSiteFrame.setVisibility(CompanyProfile.current().getVisibility());
		// Any non-zero rowState shows the progress; INVISIBLE keeps the frame's size while the row
		// is idle.
		holder.integradoSiteProgress.setVisibility(company.rowState == 0 ? View.INVISIBLE : View.VISIBLE);
		JobSyncHelper.setJobIcon(company.pendingKey, (ImageView)holder.integradoSiteIcon,
				company.hasIdWeb());

		// A non-empty pendingChange shows both the message and the retry button, and the retry
		// listener of kind 12 targets this company.
		holder.jobStatusView.setVisibility(company.pendingChange.isEmpty() ? View.GONE : View.VISIBLE);
		((TextView)holder.jobStatusView).setText(company.pendingChange);

		final ActionClickListener2 retryListener = new ActionClickListener2(12);
		retryListener.target = company;
		holder.retryButton.setOnClickListener(retryListener);
		holder.retryButton.setVisibility(company.pendingChange.isEmpty() ? View.GONE : View.VISIBLE);

		holder.gpsButton.setImageResource(company.hasGps() ? R.drawable.gps_cheio : R.drawable.gps_vazio);

		// A ratio of 0 or less hides the stars but keeps their space; setStars still receives the
		// value.
		holder.ratingView.setVisibility((company.creditRatio > 0) ? View.VISIBLE : View.INVISIBLE);
		holder.ratingView.setStars(company.creditRatio);
	}

	@Override public final void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();

		// Cleared after notifying, so the next bind of each row reads its company again from the
		// database.
		companyCache.clear();
	}
}
