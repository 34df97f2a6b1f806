/*
 * Dashboard panel that shows quick-access tiles, at most one for each of two fixed account lookups
 * that succeeds. The constructor inflates the layout and wires the show/hide and details buttons
 * to BlocksClickListener codes 0 and 1. update reloads only while the panel is visible and the
 * notification carries no data, and refresh rebuilds the tiles through buildQuickAccessButtons.
 * Tiles go into horizontal rows of up to five, each row a new LinearLayout appended to
 * blocksContainer.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.p_2;
import com.lannotro.vendas.R;
import app.finan.handlers.AccountGroups;
import com.lannotro.vendas.dao.Conta;

import app.finan.handlers.BlockItem;
import app.finan.handlers.BlocksClickListener;

import java.util.ArrayList;
import java.util.Observable;

import app.ui2.PdfShareUtils;

public class FinanView17Blocks extends FinanViewBase {

	/**
	 * Set only by the attrs constructor, so buildQuickAccessButtons needs a panel created from
	 * XML.
	 */
	public LinearLayout blocksContainer;


	public FinanView17Blocks(Context context) {
		super(context);
		new BlocksClickListener(this, 0);
		new BlocksClickListener(this, 1);
	}

	public FinanView17Blocks(Context context, AttributeSet attrs) {
		super(context, attrs);

		viewId = 17;

		title = context.getString(R.string.finan_blocks);
		iconRes = R.drawable.painel_blocos ;
		order = 230;

		LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching with attachToRoot true puts the layout's views inside this panel, which is
		// what lets the findViewById calls below find them.
		inflater.inflate(R.layout.finan_view_17_blocks, this, true);

		View btnShowHide 			= findViewById(R.id.btnShowHide);
		View btnDetails 			= findViewById(R.id.btnDetails);

		BlocksClickListener showHideListener = new BlocksClickListener(this, 0);
		BlocksClickListener detailsListener = new BlocksClickListener(this, 1);

		btnShowHide.setOnClickListener(showHideListener);
		btnDetails.setOnClickListener(detailsListener);

		blocksContainer = (LinearLayout) findViewById(R.id.ll_container);

	}


	@Override
	public final void refresh() {
		super.refresh();
		p_2 tracking = p_2.d(getClass().getSimpleName());

		buildQuickAccessButtons();

		tracking.k();
	}

	@Override
	public final void onConfigChanged() {
	}


	@Override
	final public void update(Observable observable, Object data) {
		// Hidden panels skip the rebuild, and any non-null data value is ignored; only a null
		// notification leads to refresh.
		if(!isVisibleNow())
			return;

		if (data != null)
			return;

		refresh();
	}

	public final void buildQuickAccessButtons() {

		// A tile is added only when its lookup returns a non-null Conta, so the list holds zero,
		// one or two items; each label is "+1 " plus the account name, a hyphen and the second
		// lookup argument, such as "+1 PJ-" followed by that name.
		ArrayList<BlockItem> options = new ArrayList<>();

		String nomeConta = "PJ";
		Conta conta = AccountGroups.getInstance().findConta(nomeConta, "PagSeguro");
		if (conta != null){
			BlockItem option = new BlockItem(this, "+1 " + nomeConta + "-"
					+ "PagSeguro", R.drawable.img_contas,
					conta.id);
			options.add(option);
		}

		final String contaPF = "PF";
		Conta conta2 = AccountGroups.getInstance().findConta(contaPF, "Nubank");
		if (conta2 != null){
			BlockItem option = new BlockItem(this, "+1 " + contaPF + "-"
					+ "Nubank", R.drawable.img_vendedores,
					conta2.id);
			options.add(option);
		}

		ViewGroup container = blocksContainer;
		int groupSize = 5;
		View item;
		LinearLayout ll = null;

		// Old rows are cleared first so repeated refreshes don't stack tiles; with an empty list
		// the container is left empty.
		container.removeAllViews();
		for(int c=0; c < options.size(); c++){
			// A new row starts at every multiple of groupSize, and index 0 always starts one, so
			// ll is set before its first use; with 7 tiles, indexes 0 and 5 start rows of 5 and 2.
			if((c % groupSize) == 0) {
				ll = new LinearLayout(getContext());
				ll.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				container.addView(ll);
			}
			BlockItem op = options.get(c);

			// The cast requires the panel's context to be an Activity.
			LayoutInflater inflater =  ((Activity) getContext()).getLayoutInflater();
			item = inflater.inflate(R.layout.row_entity_start_acesso_rapido, null);
			TextView main_buttonText = (TextView) item.findViewById(R.id.txt_entity_acesso_rapido_nome);
			// op.position is passed to getDrawable as a drawable resource id and shown above the
			// tile text.
			Drawable img = getContext().getResources().getDrawable( op.position);
			int blueColor = PdfShareUtils.blueColor;
			main_buttonText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, img, null, null);
			main_buttonText.setText(op.title);
			item.setOnClickListener(op.timer);
			// The 0.2 weight is shared among the tiles of a row; a new LinearLayout is horizontal
			// by default, so tiles in a row sit side by side.
			item.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					0.2f));
			ll.addView(item);

		}
	}
}
