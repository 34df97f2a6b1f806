/*
 * Bottom-sheet filter for picking companies. A search box suggests companies, and the companies
 * found in recent searches appear as chips. Each picked company becomes a row in a horizontal
 * strip. The selected map and the strip's child rows are kept in step by toggleEntity, which uses
 * the company id both as the map key and as the row's view tag. After a row is added, a posted
 * task scrolls the strip. attachOkButton wires the sheet's OK button to hand over a selection when
 * the button exists in the layout.
 */
package app.ui3;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dlg.DlgTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.adapter.ClickHandler;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.RecentSearches;
import app.db.SearchEntry;
import app.finan.handlers.FinanItemClickListener;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.ui.CompanyListAdapter;
import app.ui2.PdfShareUtils;

public final class FilterSheet2 extends BottomSheetHelper {
	/**
	 * Selected companies keyed by company id. The key is the same value that tags each strip row,
	 * so an entry and its row can be found and removed together.
	 */
	public final HashMap selected;
	public final int limit;
	public final HorizontalScrollView entityScroll;
	public final LinearLayout entityHolder;

	public FilterSheet2(Activity activity) {
		super(activity);
		this.selected = new HashMap();
		this.limit = 100;

		FinanItemClickListener itemClickListener = new FinanItemClickListener(this, 13);

		this.dialog.getWindow().setSoftInputMode(16);
		this.dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

		this.setLayout(R.layout.app_sheet_filter_empresas);
		AutoCompleteTextView searchView = (AutoCompleteTextView) ((DlgTextView) this.contentView
				.findViewById(R.id.txt_busca_produto));
		this.entityScroll = (HorizontalScrollView) this.contentView.findViewById(R.id.entity_horizscroll);
		this.entityHolder = (LinearLayout) this.contentView.findViewById(R.id.entity_layout_holder);
		ImageView clearButton = (ImageView) this.contentView.findViewById(R.id.btnClear);

		CompanyListAdapter adapter = new CompanyListAdapter(this.dialog.getContext(),
				1);
		searchView.setAdapter(adapter);
		// Suggestions start after a single typed character.
		searchView.setThreshold(1);
		searchView.setOnItemClickListener(itemClickListener);
		ChipGroup chipGroup = (ChipGroup) this.contentView.findViewById(R.id.chipGroup);
		chipGroup.removeAllViews();
		RecentSearches recentSearches = new RecentSearches(null, 100);
		ArrayList recent = recentSearches.loadRecent();
		ArrayList companies = new ArrayList();

		Object found;
		// A recent search counts only if its text parses as a long and names an existing company.
		// Other text throws NumberFormatException, or the lookup returns null or fails, and the
		// entry is skipped.
		for (Iterator iterator = recent.iterator(); iterator.hasNext(); ) {
			SearchEntry entry = (SearchEntry) iterator.next();

			try {
				found = DatabaseHelper.getDefaultInstance()
						.getEmpresa(Long.parseLong(entry.text));
				if (found != null) {
					companies.add((Company) found);
				}
			} catch (Exception ignored) {
				// entries that are not company ids are skipped
			}
		}

		// Builds one chip per company found. The label is cut to 15 characters with an ellipsis,
		// and the chip's tag holds the whole Company for the click handler.
		for (Iterator iterator = companies.iterator(); iterator.hasNext(); ) {
			Company company = (Company) iterator.next();
			Chip chip = new Chip(chipGroup.getContext());
			chip.setText(PdfShareUtils.truncateWithEllipsis(15, company.razaoOrFantasia()));
			chip.setTag(company);
			chipGroup.addView(chip);
			ImageView icon = new ImageView(chipGroup.getContext());
			File imagePath = Company.contactFile(company.idEmpresa);
			ImageLoader imageLoader = ImageLoader.get();
			ImageRequest request = imageLoader.load(imagePath);
			request.into(icon);
			chip.setChipIcon(icon.getDrawable());
			chip.setOnClickListener(new ClickHandler(this,
					15));
		}

	}

	/**
	 * Toggles a company. If it is already selected, it leaves the map and the strip. Otherwise a row is
	 * inflated, added, recorded, and the strip scrolls to it.
	 */
	public final void toggleEntity(Company company) {
		HashMap selected = this.selected;
		LayoutInflater inflater;
		View row;
		ImageView badge;
		TextView nameView;
		View deleteView;
		// A company already in the map is removed, so calling this twice with the same company
		// adds its row and then takes it away again.
		if (selected.containsKey(company.idEmpresa)) {
			Company previous = (Company) selected.get(company.idEmpresa);
			selected.remove(company.idEmpresa);
			// Finds the row by the id tag set when it was added.
			this.entityHolder.removeView(this.entityHolder.findViewWithTag(company.idEmpresa));
		} else {
			inflater = LayoutInflater.from(this.dialog.getContext());
			row = inflater.inflate(R.layout.row_entity_empresa,
					null);
			row.setTag(company.idEmpresa);
			badge = (ImageView) row.findViewById(R.id.img_entity_empresa_badge);
			nameView = (TextView) row.findViewById(R.id.txt_entity_empresa_nome);
			deleteView = row.findViewById(R.id.txt_entity_empresa_delete);
			nameView.setText(PdfShareUtils.truncateWithEllipsis(15, company.name));
			// The delete control carries the same id tag, so its click handler can identify which
			// company to drop.
			deleteView.setTag(company.idEmpresa);
			deleteView.setOnClickListener(new ActionClickListener3(this,
					12));
			File imagePath = Company.contactMediaFile(company.idEmpresa);
			ImageLoader imageLoader = ImageLoader.get();
			ImageRequest request = imageLoader.load(imagePath);
			request.placeholder(R.drawable.img_avatar_vazio);
			request.into(badge);
			this.entityHolder.addView(row);
			// The map is updated only after the row is in the holder, so the map and the strip
			// change together.
			selected.put(company.idEmpresa, company);
			TaskRunner scrollTask = new TaskRunner(this, 24);
			// Posting defers the scroll until after the new row is laid out. TaskRunner case 24
			// then calls fullScroll on this sheet's entityScroll.
			this.entityScroll.post(scrollTask);
		}

		this.entityHolder.invalidate();
	}

	/**
	 * Starts with an empty selection list. If the layout has no OK view, nothing is wired. Returns
	 * this so calls can be chained.
	 */
	public final BottomSheetHelper attachOkButton(SheetActionHandler action) {
		SelectionList selection = new SelectionList();
		selection.items = new ArrayList();
		View okButton = this.contentView.findViewById(R.id.ok);
		if (okButton != null) {
			androidx.appcompat.app.DialogClickHandlers clickListener = new androidx.appcompat.app.DialogClickHandlers(this, selection, action, this, 6);
			okButton.setOnClickListener(clickListener);
		}

		return this;
	}

}
