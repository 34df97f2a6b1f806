/*
 * Builds the dashboard's horizontal strip of tip cards. The AttributeSet constructor sets the
 * panel's identity, inflates its layout, and builds a fixed list of DicaItem entries. It then
 * inflates one card per entry into llDicasHolder in list order, so the list order is the on-screen
 * order. Every card shares the single dicaClickListener and carries its DicaItem as the card's
 * tag, while the show/hide button has its own listener instance. The cards are built once, in the
 * constructor.
 */
package com.lannotro.vendas.finan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.report.DicaItem;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.finan.handlers.DicasClickListener;

import java.util.ArrayList;
import java.util.Observable;

public class FinanView25Dicas extends FinanViewBase {

	/**
	 * Both fields are instances of the same listener class, told apart only by the integer passed
	 * with this view. The private one serves the show/hide button, and the public one is shared by
	 * every tip card.
	 */
	private final DicasClickListener showHideListener = new DicasClickListener(this, 0);
	public final DicasClickListener dicaClickListener = new DicasClickListener(this, 1);

	/**
	 * This constructor only calls the base constructor. It inflates nothing and sets no viewId,
	 * title, icon or order, so the tip strip exists only when the panel is built through the
	 * AttributeSet constructor.
	 */
	public FinanView25Dicas(Context context) {
		super(context);
	}
	
	@Override
	public final void update(Observable observable, Object data) {
		if (!isVisibleNow()) {
			return;
		}
	}
	
	@Override
	public final void updateTitle() {
	}

	public FinanView25Dicas(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewId = 25;
		title = context.getString(R.string.Dicas);
		iconRes = R.drawable.painel_dicas;
		order = 30;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflation must come before the findViewById calls below, because they search the views
		// that this call attaches to the panel.
		inflater.inflate(R.layout.finan_view_25_dicas, this, true);

		findViewById(R.id.btnShowHide).setOnClickListener(showHideListener);

		final HorizontalScrollView llDicasScroll = (HorizontalScrollView) findViewById(R.id.llDicasScroll);
		LinearLayout llDicasHolder = (LinearLayout) findViewById(R.id.llDicasHolder);

		// Clears any children the layout declares, so the holder ends up with only the cards added
		// in the loop.
		llDicasHolder.removeAllViews();

		ArrayList<DicaItem> dicas = new ArrayList<DicaItem>();
		// Each color is an opaque #RRGGBB string that Color.parseColor turns into the int painted
		// on the card's vw_cor_dica strip.
		dicas.add(new DicaItem(20, R.drawable.dica_11_dashboard, Color.parseColor("#ffcc00"), getContext().getString(R.string.videos_tutoriais), getContext().getString(R.string.videos_tutoriais_detalhe), 0));
		dicas.add(new DicaItem(1, R.drawable.dica_1, Color.parseColor("#00ff00"), getContext().getString(R.string.importar_cadastros), getContext().getString(R.string.faca_a_importacao_de_produto_e_clientes_via_planilhas_excel)));
		dicas.add(new DicaItem(2, R.drawable.dica_2, Color.parseColor("#3366ff"), getContext().getString(R.string.impressao_bluetooth), getContext().getString(R.string.imprima_no_cliente_os_pedidos_e_recibos)));
		dicas.add(new DicaItem(3, R.drawable.dica_3, Color.parseColor("#ffff00"), getContext().getString(R.string.exportar_cadastros), getContext().getString(R.string.exporte_os_cadastros_para_excel_e_importe_em_outro_aparelho)));

		VMApp app = VMApp.currentApp;

		dicas.add(new DicaItem(4, R.drawable.dica_4, Color.parseColor("#ffff99"), getContext().getString(R.string.gere_boletos), getContext().getString(R.string.gerar_boletos_das_parcelas_e_encaminhe_para_o_o_cliente), 0));
		dicas.add(new DicaItem(5, R.drawable.dica_5, Color.parseColor("#ff9999"), getContext().getString(R.string.relatorio_de_venda), getContext().getString(R.string.experimente_outros_modelos_de_relatorios_de_vendas)));
		dicas.add(new DicaItem(7, R.drawable.dica_7, Color.parseColor("#ccff99"), getContext().getString(R.string.enviar_venda_ao_cliente), getContext().getString(R.string.toque_no_icone_do_rorape_da_venda_para_enviar_por_whats_app_email_e_otras), 0));
		dicas.add(new DicaItem(8, R.drawable.dica_8, Color.parseColor("#808000"), getContext().getString(R.string.enviar_catalogos), getContext().getString(R.string.envie_catalogo_de_produtos_tabelas_de_precos_ou_arquivos_para_seus_clientes)));
		dicas.add(new DicaItem(10, R.drawable.dica_10, Color.parseColor("#ff3333"), getContext().getString(R.string.dica_relatorios), getContext().getString(R.string.acesse_o_menu_lateral_e_utilize_os_relatorios_disponiveis_de_vendas_produtos_estoque_inventario_e_comissoes), 0));

		for (DicaItem dica : dicas) {
			// The cast requires the context to be an Activity; any other Context throws
			// ClassCastException here.
			View v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.row_entity_finan_view_dica, null);
			v.findViewById(R.id.card_view).setOnClickListener(dicaClickListener);
			// The tag lets the one shared listener find which DicaItem belongs to the tapped card.
			v.findViewById(R.id.card_view).setTag(dica);

			View vw_cor_dica = v.findViewById(R.id.vw_cor_dica);
			ImageView img_dica = (ImageView) v.findViewById(R.id.img_dica);
			TextView txt_titulo_dica = (TextView) v.findViewById(R.id.txt_titulo_dica);
			TextView txt_desc_dica = (TextView) v.findViewById(R.id.txt_desc_dica);

			vw_cor_dica.setBackgroundColor(dica.color);
			img_dica.setImageResource(dica.imageRes);
			txt_titulo_dica.setText(dica.title);
			txt_desc_dica.setText(dica.description);

			// Highlighted tips get a short back-and-forth slide on the title
			if (dica.id == 0) {
				// Slides the title 100 pixels to the right over 1000 ms. One repeat in REVERSE
				// mode plays it back, so the whole motion lasts about 2 seconds. With fill-after
				// off, the title ends at its laid-out position.
				TranslateAnimation anim = new TranslateAnimation(0, 100, 0, 0);
				anim.setDuration(1000);
				anim.setRepeatCount(1);
				anim.setRepeatMode(Animation.REVERSE);
				anim.setFillAfter(false);
				txt_titulo_dica.startAnimation(anim);
			}

			llDicasHolder.addView(v);
		}

		llDicasHolder.invalidate();
	}
}
