/*
 * Screen for managing financial categories in two tabs: ViewPager position 0 shows expenses and
 * any other position shows incomes. onCreate starts a DrawerUpdateTask on a new Thread, passing
 * this activity, and returns without waiting for it. categories is the master list, and
 * addCategory and splitByType derive expenseCategories and incomeCategories from it. Menu actions
 * open dialogs that reorder the current tab's list, create a category through showCategoryDialog,
 * or confirm batch actions. The static helpers rebuild parent links in a flat list where maxValue
 * serves as the nesting level.
 */
package com.lannotro.vendas.drawer;

import app.engine.ActionDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.DialogClickHandlers;
import androidx.appcompat.app.ListItemClickHandlers;
import androidx.fragment.app.BackPressCallbacks;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ValueCallback;

import app.report.IconSelectListener;
import app.report.CategorySaveListener;
import app.report.BalanceObservable;
import app.report.DrawerUpdateTask;
import app.report.ActionMarker;
import app.report.CategoriaDialogClickListener;
import app.report.FormSaveListener;
import app.report.DialogDismissListener;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.ui.EventIconAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui2.DialogClickHandler2;
import app.ui2.SalesUtils;

import app.ui3.ReorderListener;
import app.ui3.RepeatTouchListener;

import app.ui4.MultiTypeListAdapter;

import app.db.DatabaseHelper;
import app.db.Category;
import app.db.ReportConfig;

import chart.support.ChartColors;

public class HomeCatFinanActivity extends VMAppCompatActivity implements ActionMarker {

    public static final int defaultTabIndex = 0;
    public ViewPager viewPager;
    /**
     * splitByType replaces both per-type lists with new objects. The menu handlers read them
     * without a null check, so they must be set before the reorder or add items are used.
     */
    public ArrayList incomeCategories;
    public ArrayList expenseCategories;
    /**
     * Master list of Category objects that addCategory appends to and splitByType partitions by
     * syncCode.
     */
    public ArrayList categories;
    public final BalanceObservable stateHolder = new BalanceObservable(0);

    @Override
	public final void onConfigurationChanged(Configuration p1) {
		super.onConfigurationChanged(p1);
    }
	
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_cat_finan_activity);
    
        if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
        
        BackPressCallbacks callback = new BackPressCallbacks(this, 11);
        getOnBackPressedDispatcher().addCallback(this, callback);

        // The task runs on a plain new Thread rather than the UI thread, and this activity is
        // passed to it twice.
        new Thread(new DrawerUpdateTask(4, this, this)).start();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cat_finan, menu);
        // Two entries from the inflated menu resource are hidden here, so this screen's menu does
        // not show them.
        MenuItem item = menu.findItem(R.id.img_menu_atualizar_categorias);
        if (item!=null)
        	item.setVisible(false);
        item = menu.findItem(R.id.img_menu_50_35_15);
        if (item!=null)
        	item.setVisible(false);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                return true;
            case R.id.img_menu_ordenar:
            {
            	// Reordering edits the current tab's list in place. The adapter, the arrow
            	// listeners and the OK handler all share this same list object.
            	int idx = viewPager.getCurrentItem();
        		// Tab 0 maps to expenses; every other tab index maps to incomes.
        		ArrayList currentList = (idx==0? expenseCategories: incomeCategories);
            	// An empty list shows a toast and returns false instead of opening a reorder
            	// dialog with nothing in it.
            	if (currentList.size() ==0)
            	{
                    Toast.makeText(this, VMApp.currentApp.getString(R.string.nao_existem_itens_para_ordenar), Toast.LENGTH_LONG).show();
                   	return false;
            	}
            	
            	ArrayList lst = currentList;
            	
            	// ActionDialog is built with the tab index and is handed to the OK handler below,
            	// together with the same list object.
            	ActionDialog adlg = new ActionDialog(this,this, idx);
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	LayoutInflater inflater = this.getLayoutInflater();
                // Inflate and set the layout for the dialog
                // Pass null as the parent view because its going in the dialog layout
            	View layout = inflater.inflate(R.layout.activity_list_catfinan_ordenacao_dialog, null);
                builder.setView(layout);
                MultiTypeListAdapter adapter = null;
                adapter = new MultiTypeListAdapter(this, lst, 0);
                builder.setPositiveButton(android.R.string.ok, new DialogClickHandler2(lst, 23, adlg, false));
                builder.setNegativeButton(android.R.string.cancel, null);
                final MultiTypeListAdapter fadp = adapter;
                ListView listView = (ListView)layout.findViewById(R.id.lvListDialog);
				// seleciona o primeiro item
				if (lst.size()>0)
				{
					// Preselecting position 0 gives the arrow buttons an item to act on before the
					// user taps any row.
					fadp.selectedPosition = 0;
				}
				
				listView.setOnItemClickListener(new ListItemClickHandlers(fadp, 10, listView, false));
				listView.setAdapter(adapter);
				// Reporta ação de mover o item no mesmo dialog
				ReorderListener mUpListener = new ReorderListener(fadp, lst, listView, 0); 
				View btn = (ImageView)layout.findViewById(R.id.btn_up);
				btn.setOnClickListener(mUpListener);
				// Up and down each get a click listener and a RepeatTouchListener that wraps the
				// same ReorderListener instance. Left and right get a click listener only. The
				// modes passed to ReorderListener are 0 to 3, for up, down, left and right.
				btn.setOnTouchListener(new RepeatTouchListener(mUpListener));
				ReorderListener mDownListener = new ReorderListener(fadp, lst, listView, 1); 
				btn = (ImageView)layout.findViewById(R.id.btn_down);
				btn.setOnClickListener(mDownListener);
				btn.setOnTouchListener(new RepeatTouchListener(mDownListener, (byte) 0));
				//botoes para esquerda/direita
				btn = (ImageView)layout.findViewById(R.id.btn_left);
				btn.setOnClickListener(new ReorderListener(lst, fadp, listView, 2));
				btn = (ImageView)layout.findViewById(R.id.btn_right);
				btn.setOnClickListener(new ReorderListener(lst, fadp, listView, 3));				
				
				builder.show();
				return true;
            }
            case R.id.img_menu_add:
            {
            	final HomeCatFinanActivity owner = this;
            	// When the permission check reports a block, the handler returns false and no
            	// dialog opens.
            	if (SalesUtils.checkAccessBlocked(owner, "PERM_CAD_CATEGORIA_FINANVEIRA")){
            		return false;
            	}
            	int idx = viewPager.getCurrentItem();
            	ArrayList currentList;
            	if (idx==0)
            		currentList = expenseCategories;
            	else
            		currentList = incomeCategories;		
            	final Category category = new Category();
            	// The new category takes its type from the open tab. maxValue 2 sets its level as
            	// findPreviousSibling reads it, so it will look for an earlier entry of level 0 or
            	// 1 as parent.
            	category.syncCode = (idx==0? Category.TYPE_EXPENSE: Category.TYPE_INCOME);
            	category.maxValue = 2;
        		final ArrayList finalList = currentList;
        		final int tabIndex = idx;
            	// The dialog edits this new Category, and CategorySaveListener also receives the
            	// tab's list and index.
            	showCategoryDialog(owner, category, new CategorySaveListener(this, category, finalList, owner, tabIndex));
            	return true;
            }
            case R.id.img_menu_definir_cores:
            {
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
            	adb.setTitle(VMApp.currentApp.getString(R.string.atualizar_cores));
    	    	adb.setMessage(VMApp.currentApp.getString(R.string.deseja_atualizar_as_cores_das_categorias));
    		   	// Each confirmation passes its own mode to CategoriaDialogClickListener: 2 here
    		   	// for colors, 1 for updating categories and 0 for the 50/35/15 set. Cancel just
    		   	// closes the dialog.
    		   	adb.setPositiveButton(android.R.string.ok, new CategoriaDialogClickListener(this, 2));
    		   	adb.setNegativeButton(android.R.string.cancel, null);
    		   	adb.show();		
            	return true;
            }    
            case R.id.img_menu_atualizar_categorias:
            {
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
            	adb.setTitle(VMApp.currentApp.getString(R.string.atualizar_categorias));
    	    	adb.setMessage(VMApp.currentApp.getString(R.string.deseja_atualizar_as_categorias_ja_lancadas_no_app));
    		   	adb.setPositiveButton(android.R.string.ok, new CategoriaDialogClickListener(this, 1));
    		   	adb.setNegativeButton(android.R.string.cancel, null);
    		   	adb.show();		
            	return true;
            }  
            case R.id.img_menu_50_35_15:{
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
            	adb.setTitle(getString(R.string.categorias_modelos));
    	    	adb.setMessage(VMApp.currentApp.getString(R.string.deseja_incluir_as_categorias_50_35_15));
    		   	adb.setPositiveButton(android.R.string.ok, new CategoriaDialogClickListener(this, 0));
    		   	adb.setNegativeButton(android.R.string.cancel, null);
    		   	adb.show();		
            	return true;
            }
        }
        // Item ids not handled above also report true.
        return true;
    }
    
    public final void clearCache(){
		// Sends EVENT_ID_K through the ReportConfig singleton's listeners.
		ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_ID_K);	    	
    }
    
    public final void addCategory(final Category category) {
        // Add the category to the list
        categories.add(category);

        // Assign min values based on list position and category type
        int size = categories.size();
        // minValue is rewritten for every entry, not just the new one: it becomes position plus
        // 100 for expenses or position plus 200 for incomes. For example, an expense at index 2
        // gets 102 and an income at index 3 gets 203. With at most 100 entries, every expense
        // value (at most 199) stays below every income value. Sorting runs after this numbering,
        // so the comparator sees the new values. splitByType then rebuilds both tab lists.
        for (int i = 0; i < size; i++) {
            Category currentCategory = (Category) categories.get(i);
            int baseValue = currentCategory.syncCode.equals(Category.TYPE_EXPENSE) ? 100 : 200;
            currentCategory.minValue = i + baseValue;
        }

        // Sort the categories
        categories.sort(new androidx.coordinatorlayout.widget.ListComparator(3));

        // Split by type
        splitByType();
    }
    
    
    public final void showCategoryDialog(final Activity owner, final Category category, final ValueCallback callback){

        // Being non-cancelable, the dialog ignores back and outside taps. Its own buttons receive
        // ad so they can close it.
        final AlertDialog ad = new AlertDialog.Builder(owner).setCancelable(false).create();
        EventIconAdapter eida = new EventIconAdapter(owner);
        eida.insert(0,0);
        LayoutInflater inflater = owner.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_dialog_cat_financeira, null);

        ad.setView(dialogView);
        ad.setTitle(owner.getString(R.string.categoria8));

        final EditText txtName = (EditText)dialogView.findViewById(R.id.txt_conta_nome);
        final EditText txtPerc = (EditText)dialogView.findViewById(R.id.txt_perc_meta);
        Button btnColorPicker = (Button) dialogView.findViewById(R.id.btn_cor);

        final Spinner spinner = (Spinner)dialogView.findViewById(R.id.spn_icon);

        // define uma cor default
        if (category.idCategory==0){
            List<Integer> colors = getColorOptions();
            category.colorValue = colors.get(0);
        }
        btnColorPicker.setBackgroundColor(category.colorValue);

        txtName.setText(category.categoryName);
        txtPerc.setText(String.valueOf(category.percent));

        Button cmd = (Button)dialogView.findViewById(R.id.confirmSubmitButton);
        cmd.setOnClickListener(new FormSaveListener(category, txtName, txtPerc, owner, callback, ad));
        cmd = (Button)dialogView.findViewById(R.id.confirmCancelButton);
        cmd.setOnClickListener(new DialogDismissListener(ad, 0));

        // The color handler receives both this activity and owner, which may be a different
        // Activity because the caller supplies it.
        btnColorPicker.setOnClickListener(new DialogClickHandlers(this, owner, btnColorPicker, category, 1));
        spinner.setAdapter(eida);

        int lastIdx = category.iconId;
        //refresca a selecao de icones
        EventIconAdapter adp = (EventIconAdapter)spinner.getAdapter();
        int count = adp.getCount();
        int idx = 0;
        // Linear search for the category's iconId among the adapter items. On a match the loop
        // selects that position, sets idx to count, and the trailing idx++ leaves it at count + 1.
        // With no match the loop ends at exactly count. Example: with count 5 and a match at
        // position 2, idx ends at 6 and the fallback below is skipped. With no match idx ends at 5
        // and position 0 is selected, which also happens for an empty adapter.
        while (idx < count){
            int iid = adp.getItem(idx).intValue();
            if (iid == lastIdx){
                spinner.setSelection(idx);
                idx = count;
            }
            idx++;
        }
        // icone nao encontrado: seleciona o primeiro
        if (idx == count)
            spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new IconSelectListener(category, 0));
        ad.show();

    }

    /**
     * Five palettes joined in order, so index 0 is the first color of PALETTE_1. addAll requires
     * toList to return a modifiable list.
     */
    public final List getColorOptions(){
        List<Integer> result = ChartColors.toList(ChartColors.PALETTE_1);
        result.addAll(ChartColors.toList(ChartColors.PALETTE_2));
        result.addAll(ChartColors.toList(ChartColors.PALETTE_3));
        result.addAll(ChartColors.toList(ChartColors.PALETTE_4));
        result.addAll(ChartColors.toList(ChartColors.PALETTE_5));
        return result;
    }

    public final void linkCategories(){
    	// Only entries deeper than level 1 (maxValue > 1) get a new parent link; levels 0 and 1
    	// are left as loaded.
    	ArrayList<Category> toUpdate = new ArrayList<Category>();
        DatabaseHelper helper = DatabaseHelper.getInstance(this);
    	ArrayList<Category> flattenedList = helper.loadCatsFinanceiras();
    	for (Category item : flattenedList){
    		if (item.maxValue>1)
    			toUpdate.add(item);
    	}
        for (Category item : toUpdate){
            // The parent is searched for in the full loaded list, not in toUpdate, so a level-2
            // entry can attach to a level-1 or level-0 entry. An entry with no earlier shallower
            // one keeps parent null, and nothing is written for it.
            Category parentCategory = findPreviousSibling(flattenedList, item);
            item.parent = parentCategory;
			if (parentCategory==null) // categoria de topo da hierarquia
				continue;
            // The parent's id is passed first and the child's id second.
            helper.reassignCatFinanceira(parentCategory.idCategory, item.idCategory);
        }
    }


    /**
     * Atualiza as referencias de objetos parent baseado em nivel de hierarquia dentro da lista de retorno
     */
    public static void linkHierarchy(List<Category> categories){
    	
    	// findPreviousSibling returns only earlier entries, so in this forward pass each parent's
    	// own link is already set when findRoot walks up from it. The root's syncCode therefore
    	// reaches every linked descendant. Entries without a parent keep their own syncCode.
    	for (Category item : categories){
    		Category parent = findPreviousSibling(categories, item);
    		item.parent = parent;
    		// pode retornar null - aqui significa que é o item de topo da hierarquia
    		if (item.parent!=null)
    			// herda o sync code da raiz da hierarquia
    			item.syncCode = (parent==null? item:findRoot(parent)).syncCode;
    		
    	}
    	
    }

    /**
     * Localiza o item de topo da hierarquia
     */
    public static Category findRoot(Category item){
    	
   		// Recurses until it reaches an item whose parent is null and returns that item; an item
   		// without a parent is its own root.
   		return item.parent==null? item:findRoot(item.parent);
    	
    }
    
    
    /**
     * retorna o item anterior mais próximo com nivel (maxValue) menor que o do item
     */
    public static Category findPreviousSibling(List<Category> categories, Category item){
    	int idx;
    	// indexOf matches through Category's equals, so when two entries are equal the first one's
    	// position is used.
    	idx = categories.indexOf(item);

    	// item nao encontrado
    	if (idx==-1)
    		return null;
    	// nivel zero nao possui parent
    	if (categories.get(idx).maxValue==0)
    		return null;
    	Category result = null;
    	// Walks backwards from just before the item and stops at the first entry with a strictly
    	// smaller maxValue. For levels [0, 1, 2, 1], the item at index 3 skips index 2 (level 2)
    	// and index 1 (level 1, not smaller), then returns index 0. If no earlier entry is
    	// smaller, null is returned even for a nonzero level.
    	for (--idx;idx>=0;idx--)
    		if (categories.get(idx).maxValue < item.maxValue){
    			result = categories.get(idx);
    			break;
    		}
    	
		return result;
    }


    /**
     * separa as categorias por tipo (receita e despesa)
     */
    public final void splitByType(){
		// Both lists are new objects on each call, so references taken earlier, such as the list
		// captured by an open reorder dialog, keep pointing at the previous lists. Order within
		// each list follows categories.
		expenseCategories = new ArrayList<Category>();
		incomeCategories = new ArrayList<Category>();
		// realiza a separação por tipo    
		for (Category category : (ArrayList<Category>) categories){
			// Any syncCode other than TYPE_EXPENSE goes to incomes, and a null syncCode throws
			// here.
			if (category.syncCode.equals(Category.TYPE_EXPENSE))
				expenseCategories.add(category);
			else
				incomeCategories.add(category);
		}    
    }

}
