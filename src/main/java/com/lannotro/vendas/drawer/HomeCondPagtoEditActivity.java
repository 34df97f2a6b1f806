/*
 * Edits or creates one payment term. onCreate loads it by the "idcondpagto" extra, where 0 means a
 * new term with a reference obtained from the helper, and fills the form. Two radio buttons choose
 * between a fixed due day repeated over an installment count and a free list of due days held by a
 * FieldListAdapter. The save menu item validates the percent and the reference, rebuilds daysSpec
 * from whichever mode is checked, stores the term and calls EntitySync.sendPaymentTerms. It then
 * returns that call's result as the "_id" extra. showNumberPicker builds a number dialog that
 * hands the chosen value to a ClickHandler.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.CheckedChangeDispatcher;

import app.report.ClickHandler;
import app.report.PaymentTermClickListener;
import app.report.DialogClickListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.widget.calendar.NumberPickerDialog;

import app.ui.FieldListAdapter;

import java.util.ArrayList;

import app.ui2.PdfShareUtils;
import app.ui2.Constants;
import app.ui2.SalesUtils;

import app.db.EntitySync;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTerms;

public class HomeCondPagtoEditActivity extends VMAppCompatActivity {

	/**
	 * The term being edited. daysSpec holds due days joined with Constants.LIST_SEPARATOR. kind is
	 * "F" for a fixed day, and any other value is treated as variable.
	 */
	public PaymentTerms condPagto;
	public EditText descriptionEdit;
	public EditText referenceEdit;
	public EditText percentEdit;
	public TextView activeText;
	public Button fixedDayButton;
	public Button installmentCountButton;
	public RadioButton fixedDueRadio;
	public RadioButton variableDueRadio;
	public View fixedDueLayout;
	public View variableDueLayout;
	public ListView dueDateList;
	public FieldListAdapter dueDateAdapter;

	/**
	 * One listener instance serves both radio buttons, so a change on either goes through the same
	 * handler.
	 */
	public final CheckedChangeDispatcher dueTypeListener = new CheckedChangeDispatcher(this, 6);

	@Override
    public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cond_pagto);

        Bundle param = getIntent().getExtras(); 
        long id = 0;
        if (param != null)
        	if (param.containsKey("idcondpagto"))
        		id = param.getLong("idcondpagto", 0);
        
        DatabaseHelper helper = DatabaseHelper.getInstance(this);
        if (id==0)
        {
        	condPagto = new PaymentTerms();
        	// obtem uma referencia 
        	String reference = helper.getCondicoesPagto(CompanyProfile.current().hasAttachments());
        	condPagto.alias = reference;
        }
        else
        	condPagto = helper.getPaymentConditionById(id);
        // An empty daysSpec becomes "0", so later code sees one entry rather than an empty string.
        if (condPagto.daysSpec.isEmpty())
        	condPagto.daysSpec = "0";
        descriptionEdit = (EditText)findViewById(R.id.txt_edicao_desc);
        referenceEdit = (EditText)findViewById(R.id.txt_cond_pagto_edit_refer);
        percentEdit = (EditText)findViewById(R.id.txt_edicao_perc_acresc);
        activeText = (TextView)findViewById(R.id.txt_ativo); 
        descriptionEdit.setText(condPagto.name);
        referenceEdit.setText(condPagto.alias);
        percentEdit.setText(String.valueOf(condPagto.minValue));
        // The reference field is editable only when the company profile reports no attachments.
        referenceEdit.setEnabled(!CompanyProfile.current().hasAttachments());
        activeText.setText(condPagto.isActive()? 
			  VMApp.currentApp.getString(R.string.sim) : VMApp.currentApp.getString(R.string.nao));

        fixedDueLayout = findViewById(R.id.ll_venc_fixo);
        variableDueLayout = findViewById(R.id.ll_venc_variavel);
        fixedDueRadio = (RadioButton)findViewById(R.id.rb_venc_fixo);
        variableDueRadio = (RadioButton)findViewById(R.id.rb_venc_variavel);
        fixedDueRadio.setOnCheckedChangeListener(dueTypeListener);
        variableDueRadio.setOnCheckedChangeListener(dueTypeListener);

        
        // The radios are set after dueTypeListener is attached, so the listener also fires for the
        // initial state whenever a button changes.
        fixedDueRadio.setChecked(condPagto.kind.equals("F"));
        variableDueRadio.setChecked(!condPagto.kind.equals("F"));
        
        fixedDayButton = (Button)findViewById(R.id.btn_dia_fixo);
        installmentCountButton = (Button)findViewById(R.id.btn_qtde_parc);
        fixedDayButton.setOnClickListener(new PaymentTermClickListener(this, 0));
        installmentCountButton.setOnClickListener(new PaymentTermClickListener(this, 1));
        // Only stored terms prefill the buttons. For example, three entries of 10 give day 10 and
        // count 3. The day shown is the first entry even when later entries differ.
        if (condPagto.id!=0)
        {
        	// desmembra a lista de dias
        	try
        	{
        		String[] days = condPagto.daysSpec.split(Constants.LIST_SEPARATOR);
        		fixedDayButton.setText(days[0]);
        		installmentCountButton.setText(String.valueOf(days.length));
        	}
        	catch (Exception E)
        	{
        		
        	}
        }
        
        dueDateList = (ListView)findViewById(R.id.lvVenc);
        ImageButton newDueDateButton = (ImageButton)findViewById(R.id.img_add_vencimento);
        newDueDateButton.setOnClickListener(new PaymentTermClickListener(this, 2));
        
        // In fixed mode the due-date list starts empty; in variable mode it starts from daysSpec.
        dueDateAdapter = new FieldListAdapter(this, condPagto.kind.equals("F")? "": condPagto.daysSpec);
        dueDateList.setAdapter(dueDateAdapter);
    }
	
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cond_pagto_edit, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_salvar_cond_pagto){
    		if (SalesUtils.checkAccessBlocked(this, "PERM_CAD_COND_PAGTO"))
    			return false;

        	condPagto.alias = referenceEdit.getText().toString();
        	condPagto.name = descriptionEdit.getText().toString();
        	try{
        		// A percent that Double.parseDouble rejects shows a toast and ends the save before
        		// anything is written.
        		condPagto.minValue = Double.parseDouble(percentEdit.getText().toString());
        	}catch(NumberFormatException e){
                Toast.makeText(this, VMApp.currentApp.getString(R.string.percentual_de_acrescimo_invalido), Toast.LENGTH_LONG).show();
        		return false;
        	} 
        	
        	// efetua a validação da referência   
        	DatabaseHelper helper = DatabaseHelper.getInstance(this);
        	SQLiteDatabase db = helper.getReadableDatabase();
            // Counts other terms of the same user whose reference matches case-insensitively. The
            // term's own id is excluded, so resaving an unchanged reference passes. Any count
            // above 0 stops the save with a message naming the reference.
            String sql = "SELECT count(referencia) FROM cond_pagtos where "+
            		"idusuario = "+helper.userId+" and referencia =?  COLLATE NOCASE  and idcondpagto <> "+condPagto.id;
            String args[] = new String[]{condPagto.alias};
            int ret = 0;
            Cursor cur = db.rawQuery(sql, args);
    		cur.moveToFirst();
    		ret = cur.getInt(0);
    		cur.close();
    		if (ret>0)
    		{
    	        PdfShareUtils.showInfo(this, String.format(VMApp.currentApp.getString(R.string.o_codigo_s_ja_esta_sendo_utilizado_em_outra_condicao_de_pagamento), condPagto.alias));
    	        return false;
    		}
    		
        	
        	ArrayList temp = new ArrayList();
        	condPagto.kind = fixedDueRadio.isChecked()? "F": "V";
    		if (condPagto.kind.equals("F"))// FIXO
    		{
    			// The day is clamped to 1..31, so 0 becomes 1 and 40 becomes 31. Day 15 with 3
    			// installments yields three "15" entries. A count of 0 or less adds nothing, which
    			// leaves daysSpec as an empty string after the join.
    			int dueDay = PdfShareUtils.parseInt(fixedDayButton.getText().toString());
    			int numInstallments = PdfShareUtils.parseInt(installmentCountButton.getText().toString());
    			// ajusta o numero do dia
    			if (dueDay<1)
    				dueDay = 1;
    			if (dueDay > 31)
    				dueDay = 31;
    			for (int k = 0;k<numInstallments;k++)
    				temp.add(String.valueOf(dueDay));
    		}
    		else{
    			// copia somente os dias de vencimentos
    			int k =0;
    			// Variable mode copies each adapter item as text, in list order, without any
    			// clamping.
    			while (k<dueDateAdapter.items.size())
    			{
    				temp.add(String.valueOf(dueDateAdapter.items.get(k)));
    				k++;
    			}    			
    		}
    		// atualiza para string
    		condPagto.daysSpec = TextUtils.join(Constants.LIST_SEPARATOR, temp.toArray());
    	 	// carrega o usuario
    		condPagto.created = CompanyProfile.current().userId;
    		// Insert versus update is decided from the id before saveCondPagto runs. It picks
    		// "CAD" or "UPD" for the sync call.
    		boolean isInsert = condPagto.id==0;
        	helper.saveCondPagto(condPagto);
        	long idx = EntitySync.sendPaymentTerms(helper.getWritableDatabase(), condPagto, isInsert?"CAD":"UPD");

            Intent data = new Intent();
            // The caller receives the value returned by sendPaymentTerms, not condPagto.id.
            data.putExtra("_id",  idx);
            setResult(RESULT_OK, data);
            finish();
        }
        return true;
    }

    // exibe um seletor numerico e repassa o valor escolhido ao handler
    public final void showNumberPicker(String title, int minValue, int maxValue, int value, ClickHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.activity_dialog_vencim_input_box, null);
        builder.setView(view);
        // Bounds are set before the value, because NumberPicker fits the value to its current
        // range.
        NumberPicker picker = (NumberPickerDialog) view.findViewById(R.id.nbrNumber);
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(value);
        builder.setTitle(title).setNegativeButton(android.R.string.cancel, null).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(handler, picker, 8)).create();
        builder.show();
    }

}
