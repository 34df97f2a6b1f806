/*
 * Renders one of four row kinds, chosen by the viewType fixed at construction: 0 accounts, 1 stock
 * movements, 2 commissions over a settlement, and any other value settlements. getView hands each
 * position to the matching builder. Each builder reuses convertView or inflates its own layout,
 * and resets every optional field so recycled rows keep no stale text or visibility. Account and
 * stock rows keep their child views in a holder stored as the view tag. The two settlement kinds
 * tag the row with its item and look views up on every bind.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.CompanyProfile;
import app.db.Settlement;
import app.db.StockMovement;
import app.db.TitleInterestCalculator;
import app.ui2.PdfShareUtils;
import app.ui4.OrderItemHolder;

import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;
import app.ui4.ContaViewHolder;

public final class RowAdapter extends ArrayAdapter
{
	public Context context;
	/**
	 * Final, so one adapter shows one row kind, which is why a recycled convertView always carries
	 * the layout and tag its builder expects.
	 */
	public final int viewType;
	
	public RowAdapter(Context context, int resource)
	{
		super(context, resource);
		this.viewType = 0;
	}
	
	/**
	 * Passes row_baixa to the base class only for viewType 3 and 0 otherwise; every builder
	 * inflates its own layout through the inflater obtained here.
	 */
	public RowAdapter(Context context, int viewType, byte flag) 
	{
		super(context, viewType == 3 ? R.layout.row_baixa : 0);
		this.viewType = viewType;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	    		
	}
	
	public LayoutInflater inflater;
	
	/**
	 * Casts without checking viewType, so a list holding other objects throws ClassCastException.
	 */
	public TitleInterestCalculator getCommission(int position)
	{
		return (TitleInterestCalculator)super.getItem(position);
	}
	
	public Settlement getSettlement(int position)
	{		
		return  (Settlement)super.getItem(position);
	}

	/**
	 * For types 2 and 3 the cast returns the same object but fails fast if the list holds the
	 * wrong type; other types return the item unchecked.
	 */
	@Override
	public Object getItem(int position) 
	{
		switch(viewType)
		{
		case 2:		
			return (TitleInterestCalculator)super.getItem(position);
		case 3:
			return (Settlement)super.getItem(position);
		default:
			return super.getItem(position);
		}
	}
	
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
            // determines the view type

            switch(viewType) 
            {
            case 0:
            	return getContaView(position, convertView, parent);
            case 1:
            	return getStockMovementView(position, convertView, parent);
            case 2:
        	   return getCommissionView(position, convertView, parent);
            // Any viewType other than 0, 1 and 2 lands here, so 3 and unexpected values both draw
            // settlement rows.
            default:
            	return getSettlementView(position, convertView, parent);
            }
 
    }

    //################ TITULOS COMISSAO   ##################
    
	private View getCommissionView(int position, View convertView, ViewGroup parent) 
	{
		View ret = convertView;
		TitleInterestCalculator item = (TitleInterestCalculator)super.getItem(position);
		// A null item returns convertView as given, which is null when no view is being recycled.
		if (item == null) return ret;
					
		if (ret == null){
			ret = inflater.inflate(R.layout.row_comissao_baixa, parent, false);
		} 
		
		TextView empresaNome = (TextView)ret.findViewById(R.id.txt_baixa_empresa_nome);
		TextView tituloNumero = (TextView)ret.findViewById(R.id.txt_baixa_numero_titulo);
		TextView baixaVlr = (TextView)ret.findViewById(R.id.txt_baixa_vlr_baixa);
		TextView baixaDt = (TextView)ret.findViewById(R.id.txt_baixa_dt_baixa);
		TextView comissaoVlr = (TextView)ret.findViewById(R.id.txt_comissao_vlr_comissao);
		TextView comissaoObs = (TextView)ret.findViewById(R.id.txt_baixa_obs);
		TextView comissaoObs2 = (TextView)ret.findViewById(R.id.txt_titulo_obs);
		
		final TextView vlrDesconto = (TextView)ret.findViewById(R.id.txt_baixa_vlr_desconto);		
		final TextView vlrAcresc = (TextView)ret.findViewById(R.id.txt_baixa_acresc);


		// The tag holds the bound calculator item, not a holder, so the lookups above repeat on
		// every bind.
		ret.setTag(item);	
		
		baixaDt.setText(item.titulo.settleDate.toDisplayString());
		baixaVlr.setText(PdfShareUtils.formatCurrency(item.titulo.amountPaid));
		

		
		// The surcharge label appears only for a positive computeTotal on the settlement; 12.5
		// shows the acresc text filled with the formatted 12.5 on green, while 0 or a negative
		// value hides it.
		double acrescimo = item.titulo.computeTotal();
		
		if(acrescimo > 0)
		{
			vlrAcresc.setVisibility(View.VISIBLE);			
			vlrAcresc.setText(String.format(context.getString(R.string.acresc), PdfShareUtils.formatCurrency(acrescimo)));
			vlrAcresc.setBackgroundColor(Color.GREEN);
		}
		else
		{			
			// Hiding in the else branch matters on recycled rows, which may still show a previous
			// item's surcharge.
			vlrAcresc.setVisibility(View.GONE);
		}
		
		if(item.titulo.discountValue > 0)
		{
			vlrDesconto.setVisibility(View.VISIBLE);			
			vlrDesconto.setText(String.format(context.getString(R.string.desc_finan), PdfShareUtils.formatCurrency(item.titulo.discountValue)));
			vlrDesconto.setBackgroundColor(Color.YELLOW);			
		}
		else
		{			
			vlrDesconto.setVisibility(View.GONE);
		}

		
		// titleRef is checked before its notes are read; an empty note hides the line just as a
		// missing title does.
		if(item.titulo.titleRef != null && item.titulo.titleRef.notes.length() > 0)
		{
			comissaoObs2.setVisibility(View.VISIBLE);
			comissaoObs2.setText(item.titulo.titleRef.notes);
		}
		else
			comissaoObs2.setVisibility(View.GONE);
			
			
		// The settlement's notes are read without a null check, so they must be non-null; empty
		// means hidden.
		if(item.titulo.notes.length() > 0)
		{
			comissaoObs.setVisibility(View.VISIBLE);
			comissaoObs.setText(item.titulo.notes);
			comissaoObs.setBackgroundColor(Color.GRAY);
		}
		else
			comissaoObs.setVisibility(View.GONE);
		
			
		// Title number and company name fall back to empty text so a recycled row's values are
		// cleared.
		if(item.titulo.titleRef != null)
		tituloNumero.setText((item.titulo.titleRef.number));
		else
			tituloNumero.setText("");
		
		if(item.titulo.cashier != null)
			empresaNome.setText(item.titulo.cashier.nameOrDefault());
		else
			empresaNome.setText("");
		
		// The commission shown is computed by computeBalanceInterest on the calculator, not read
		// from the settlement.
		comissaoVlr.setText(PdfShareUtils.formatCurrency( item.computeBalanceInterest()));
		
		return ret;
	}
    
    
    
	//################ BAIXAS ##################
    
	private View getSettlementView(int position, View convertView, ViewGroup parent) 
	{
		View ret = convertView;
		Settlement item = (Settlement)super.getItem(position);
		if (item == null) return ret;
					
		// Same reuse rule as commission rows, with row_baixa, the layout also given to the base
		// class for viewType 3.
		if (ret == null){
			ret = inflater.inflate(R.layout.row_baixa, parent, false);
		}
		
		TextView empresaNome = (TextView)ret.findViewById(R.id.txt_baixa_empresa_nome);
		TextView nroRecibo = (TextView)ret.findViewById(R.id.txt_baixa_nro_recibo);
		TextView tituloNumero = (TextView)ret.findViewById(R.id.txt_baixa_numero_titulo);
		TextView baixaVlr = (TextView)ret.findViewById(R.id.txt_baixa_vlr_baixa);
		TextView baixaDt = (TextView)ret.findViewById(R.id.txt_baixa_dt_baixa);
		TextView comissaoVlr = (TextView)ret.findViewById(R.id.txt_baixa_forma_recebim);
		TextView comissaoObs = (TextView)ret.findViewById(R.id.txt_baixa_obs);
		TextView comissaoObs2 = (TextView)ret.findViewById(R.id.txt_titulo_obs);
		
		final TextView vlrDesconto = (TextView)ret.findViewById(R.id.txt_baixa_vlr_desconto);		
		final TextView vlrAcresc = (TextView)ret.findViewById(R.id.txt_baixa_acresc);


		ret.setTag(item);	
		
		// The receipt field shows the raw timestamp as decimal text, with no date formatting.
		nroRecibo.setText(item.timestamp+"");
		baixaDt.setText(item.settleDate.toDisplayString());
		baixaVlr.setText(PdfShareUtils.formatCurrency(item.amountPaid));
		

		
		// Surcharge and discount follow the commission-row rules: shown only when positive, hidden
		// otherwise.
		double acrescimo = item.computeTotal();
		
		if(acrescimo > 0)
		{
			vlrAcresc.setVisibility(View.VISIBLE);			
			vlrAcresc.setText(String.format(context.getString(R.string.acresc), PdfShareUtils.formatCurrency(acrescimo)));
			vlrAcresc.setBackgroundColor(Color.GREEN);
		}
		else
		{			
			vlrAcresc.setVisibility(View.GONE);
		}
		
		if(item.discountValue > 0)
		{
			vlrDesconto.setVisibility(View.VISIBLE);			
			vlrDesconto.setText(String.format(context.getString(R.string.desc_finan), PdfShareUtils.formatCurrency(item.discountValue)));
			vlrDesconto.setBackgroundColor(Color.YELLOW);			
		}
		else
		{			
			vlrDesconto.setVisibility(View.GONE);
		}

		
		// Here the title text comes from observation, whereas commission rows read the title's
		// notes.
		if(item.titleRef != null && item.titleRef.observation.length() > 0)
		{
			comissaoObs2.setVisibility(View.VISIBLE);
			comissaoObs2.setText(item.titleRef.observation);
		}
		else
			comissaoObs2.setVisibility(View.GONE);
			
			
		if(item.notes.length() > 0)
		{
			comissaoObs.setVisibility(View.VISIBLE);
			comissaoObs.setText(item.notes);
			comissaoObs.setBackgroundColor(Color.GRAY);
		}
		else
			comissaoObs.setVisibility(View.GONE);
		
			
		if(item.titleRef != null)
		tituloNumero.setText((item.titleRef.number));
		else
			tituloNumero.setText("");
		
		if(item.cashier != null)
			empresaNome.setText(item.cashier.nameOrDefault());
		else
			empresaNome.setText("");
		
		// The payment label prefers the linked charge's label; with chargeRef null, for example,
		// the row shows paymentForm instead.
		String label = "";
		
		if(item.chargeRef != null)
			label = item.chargeRef.label;
		else
			label = item.paymentForm;
		
		comissaoVlr.setText(PdfShareUtils.truncate(7, label));
		
		return ret;
	}
	
	//################ CONTAS ##################
	
	private View getContaView(int position, View convertView, ViewGroup parent)
	{
				
		View ret = convertView;
		Conta item = (Conta)super.getItem(position);
		if (item == null) return ret;
		
		// ret is inflated before the holder decision, so the check on convertView below is the
		// same as asking whether ret is new.
		if(ret == null)
			ret = inflater.inflate(R.layout.row_conta2, parent, false);
		
		ContaViewHolder holder = null;
		
		 // Child views are looked up only for a new row; the holder stored as the tag serves every
		 // later bind of the recycled view.
		 if(convertView == null){
			
			 holder = new ContaViewHolder();
			 
			 holder.icon = (ImageView)ret.findViewById(R.id.img_icon);
			 holder.nome = (TextView)ret.findViewById(R.id.txt_row_conta_nome);
			 holder.grupo = (TextView)ret.findViewById(R.id.txt_row_conta_grupo);
			 holder.saldo = (TextView)ret.findViewById(R.id.txt_saldo);
			 
			 holder.previsto = (TextView)ret.findViewById(R.id.txt_previsto);  
			 holder.vlrPrevisto = (TextView)ret.findViewById(R.id.txt_vlr_previsto); 
			 
			 holder.imgIntegrado =   ret.findViewById(R.id.img_integrado_site); 
			 holder.frmIntegrado =   ret.findViewById(R.id.frm_integrado_site); 
			 holder.prgIntegrado =   ret.findViewById(R.id.prg_integrado_site); 
			 
				 
			 ret.setTag(holder);			            
		 }
		 else 
		 {
	     	            holder = (ContaViewHolder) ret.getTag();
         }
		 
		
		 
		 
		        
		        holder.icon.setImageResource(item.getIcon());
		        SpannableString txtCodCartao = item.styledName();
		        holder.nome.setText(txtCodCartao);		  
		        holder.grupo.setText(item.group);
		        
		        // The balance is formatted, then coloured by FlexTotals.colorNegativeRed from the
		        // same value.
		        String txts = PdfShareUtils.formatCurrency(item.balance);
		        holder.saldo.setText(txts);	 
		        
		        FlexTotals.colorNegativeRed(holder.saldo, item.balance);
		        
		        // The forecast pair shows only for a non-zero saldo; exactly 0.0 blanks both
		        // fields, recycled rows included.
		        if(item.saldo != 0.0)
		        {
		        	holder.previsto.setText(context.getString(R.string.row_conta_txt_row_valor_previsto));
		        	holder.vlrPrevisto.setText(PdfShareUtils.formatCurrency(item.saldo));
		        	FlexTotals.colorNegativeRed(holder.vlrPrevisto, item.saldo);
		        }
		        else
		        {
		        	holder.previsto.setText("");
		        	holder.vlrPrevisto.setText("");
		        }
		        
		        // Checked after the forecast branch so it wins: a hidden account's forecast is blanked
		        // even when the branch above just filled it.
		        if(item.isOculto())
		        {
		        	 holder.previsto.setText("");
		        	 holder.vlrPrevisto.setText("");
		        }
		        
		        holder.frmIntegrado.setVisibility(CompanyProfile.current().getVisibility());
		        // INVISIBLE keeps the progress view's space when jobStatus is 0, so the
		        // row layout does not shift.
		        holder.prgIntegrado.setVisibility(item.jobStatus == 0 ? View.INVISIBLE : View.VISIBLE);
		        // The integrated marker shows only for a positive webId.
		        holder.imgIntegrado.setVisibility(item.webId <= 0 ? View.GONE : View.VISIBLE);
		        
		        return ret;
	}
	
	private View getStockMovementView(int position, View convertView, ViewGroup parent)
	{
		View ret = convertView;        
        
        	 StockMovement otherItem = (StockMovement)super.getItem(position);
	         
	         if(otherItem == null)
	        	 return ret;
  	        
	         OrderItemHolder holder;
	         // The holder is built once per inflated view and found again through the tag on
	         // reuse.
	         if (ret == null)
	         {
	            ret = inflater.inflate(R.layout.row_cliente_sem_empresa, parent, false);
	           
	            holder = new OrderItemHolder();
	            holder.reference = (TextView)ret.findViewById(R.id.txt_titulo_cob_nome);
	            holder.description = (TextView)ret.findViewById(R.id.txt_titulo_cob_fones);
	            holder.supplierReference = (TextView)ret.findViewById(R.id.txt_titulo_cob_endereco);
	            holder.grade = (TextView)ret.findViewById(R.id.txt_dt_ult_venda);
	            holder.lots = (TextView)ret.findViewById(R.id.txt_vlr_total);
	            holder.notes = (TextView)ret.findViewById(R.id.txt_dias_sem_compras);
	            
	            ret.setTag(holder);
	            
	        }else{
	            holder = (OrderItemHolder) ret.getTag();
	        }
	         
	         
	          // Without a source the reference, description, address and notes fields are hidden
	          // while grade and lots stay visible; the branch below still sets every field so no
	          // old text survives recycling.
	          holder.reference.setVisibility(otherItem.source == null ? View.GONE : View.VISIBLE);
	          holder.description.setVisibility(otherItem.source == null ? View.GONE : View.VISIBLE);
	          holder.supplierReference.setVisibility(otherItem.source == null ? View.GONE : View.VISIBLE);           
	          
	          holder.notes.setVisibility(otherItem.source == null ? View.GONE : View.VISIBLE);
	          
	      
	         if(otherItem.source == null)
	         {
	        	 
                 holder.reference.setText(context.getString(R.string.sem_empresa));
                 holder.description.setText("");
                 holder.supplierReference.setText("");
                 holder.grade.setText("");
                 holder.lots.setText(PdfShareUtils.formatCurrency((double)0));
                 holder.notes.setText("");
	         }
	         else
	         {
		        holder.reference.setText(otherItem.source.nameOrDefault());
		        // Both phones are joined by a slash, for example 1234 and 5678 give 1234/5678.
		        holder.description.setText(otherItem.source.phone+"/"+ otherItem.source.phone2);
		        holder.supplierReference.setText(otherItem.source.addressLine());
		        
		        holder.grade.setText(otherItem.quantities.toDisplayString());
		   
		        holder.lots.setText(PdfShareUtils.formatCurrency(otherItem.unitCost));
		        
		        // Notes show createdAt, a space, then the label getDayLabel derives from the same
		        // value.
		        holder.notes.setText(otherItem.createdAt+" "+PdfShareUtils.getDayLabel(otherItem.createdAt));
	         }
	        
	    
	  
            return ret;
	}
	
}
