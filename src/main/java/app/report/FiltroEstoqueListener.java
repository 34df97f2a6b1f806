/*
 * Receives a value picked for one stock-movement filter, shows it on the filter's menu button,
 * then asks the fragment to reload. The kind given at construction fixes how the value is read: 0
 * as a brand, 1 as a category and anything else as a classification. Each case writes the same
 * three button fields: the visible "label: reference" text, the id as subtitle text, and a copy of
 * the button text as suffix.
 */
package app.report;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstMovEstoqueFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

import app.adapter.ValueCallback;
import app.db.Brand;
import app.db.Category2;
import app.db.Classification;
import app.engine.StringUtils;

public final class FiltroEstoqueListener implements ValueCallback {

    public final MenuButtonView view;

    public final HomeLstMovEstoqueFragment fragment;

    /**
     * This selects the case in onValue. A value whose type does not match the kind throws
     * ClassCastException on the cast.
     */
    public final int kind;

    public FiltroEstoqueListener(HomeLstMovEstoqueFragment frag, MenuButtonView view, int kind) {
        super();
        this.kind = kind;
    	this.fragment = frag;
    	this.view = view;
    }

    @Override
    public final void onValue(Object value) {

        switch(this.kind) {
        case 0:
        	//Marca
        	HomeLstMovEstoqueFragment frag = this.fragment;
        	MenuButtonView view = this.view;
        
            Brand brand = (Brand) value;
            // A null value changes nothing on the button and triggers no reload.
            if ( brand != null ) {
            	String marca = StringUtils.concat(VMApp.currentApp.getString(R.string.marca3), 
            			": ", brand.reference);
            
	        	view.setButtonText(marca);
	        	long ref = brand.idBrand;
	        	// The id is stored as its decimal string, for example brand id 42 becomes "42".
	        	view.subtitleText = String.valueOf(ref);
	        	String txt = view.getButtonText();
	            // The text is read back from the view rather than reusing marca, so suffixText
	            // holds whatever setButtonText left on the button.
	            view.suffixText = txt;
	        	frag.reloadData();
            }
        	break;
        
        case 1:
        	//Categoria
        	HomeLstMovEstoqueFragment frag2 = this.fragment;
        	MenuButtonView view2 = this.view;
        	
            Category2 category = (Category2) value;
            if ( category != null ) {
            	String cat = StringUtils.concat(VMApp.currentApp.getString(R.string.categoria8), 
            			": ", category.reference);
            	
            	view2.setButtonText(cat);
            	long ref2 = category.categoryId;
	        	view2.subtitleText = String.valueOf(ref2);
	        	String txt2 = view2.getButtonText();
	            view2.suffixText = txt2;
	        	frag2.reloadData();
            }
        	break;
        	
        // Every kind other than 0 and 1 lands here, including negative ones.
        default:
        	//Classificação
        	HomeLstMovEstoqueFragment frag3 = this.fragment;
        	MenuButtonView view3 = this.view;
        	
            Classification classification = (Classification) value;
            if ( classification != null ) {
            	String cls = StringUtils.concat(VMApp.currentApp.getString(R.string.classificacao8), 
            			": ", classification.reference);
            	
            	view3.setButtonText(cls);
            	long ref3 = classification.classId;
	        	view3.subtitleText = String.valueOf(ref3);
	        	String txt3 = view3.getButtonText();
	            view3.suffixText = txt3;
	        	frag3.reloadData();
            }
        }
        	          	
    }
}
