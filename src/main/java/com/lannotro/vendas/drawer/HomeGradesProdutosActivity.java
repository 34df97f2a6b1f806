package com.lannotro.vendas.drawer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.report.DrawerUpdateTask;
import app.report.GradeClickListener;
import app.report.GradeSelectionCallbacks;
import app.report.ProductEditTask;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.sales.callback.MultiPurposeHolder;

import app.ui.CustomListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.DatabaseHelper;
import app.db.ListRowHolder;
import app.db.PriceGrade;
import app.db.Product;
import app.db.RowState;
import app.db.SequenceEntry;

/**
 * Lets the user pick price grades for a product and builds a grid that crosses their items. On
 * save it returns the active combinations under "LISTA" and the whole setup as JSON under
 * "GRADE_CONFIG".
 */
public class HomeGradesProdutosActivity extends VMAppCompatActivity {

    /**
     * Holds every registered grade. loadData replaces it on each reload and leaves it unchanged if
     * loading fails.
     */
    public ArrayList gradeList;
    public long idMaterial = 0;
    public String referencia="";
    public String dsMaterial="";
    public String gradeConfig="";

    public TextView txtCodProduto;
    public TextView txtDsProduto;

    public TableLayout gridTable;

    /**
     * Holds the chosen grades in selection order. This order fixes the grid's column order and the
     * order of the saved "keys" array.
     */
    public final ArrayList selectedGrades = new ArrayList<>();
    /**
     * Each entry is one grid row: a List of RowState. Column 0 is an item of the first selected
     * grade, followed by every item of each other selected grade. With grades A(P,M) and
     * B(Red,Blue) this gives 2 rows: [P,Red,Blue] and [M,Red,Blue].
     */
    public final ArrayList gridRows = new ArrayList<>();

    public LinearLayout holderLayout;
    public HorizontalScrollView horizScroll;

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any returning activity, whatever its result, so grades registered in
        // HomeGradesActivity show up here.
        loadData();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_grades_produto_activity);

        final Bundle extras = getIntent().getExtras();
        // Every extra is optional. A missing key keeps the field's default.
        if (extras != null) {
            if (extras.containsKey("idmaterial")) {
                idMaterial = extras.getLong("idmaterial",0);
            }
            if(extras.containsKey("referencia")){
                referencia = extras.getString("referencia","");
            }
            if(extras.containsKey("ds_mat")){
                dsMaterial = extras.getString("ds_mat","");
            }
            if(extras.containsKey("grade_config")){
                gradeConfig = extras.getString("grade_config","");
            }
        }

        new CustomListAdapter(this, 3);

        gridTable = (TableLayout) findViewById(R.id.gridtable);

        txtCodProduto= (TextView)findViewById(R.id.txt_produto_cod_produto);
        txtDsProduto = (TextView)findViewById(R.id.txt_produto_ds_produto);

        horizScroll = (HorizontalScrollView)findViewById(R.id.entity_horizscroll);
        holderLayout = (LinearLayout)findViewById(R.id.entity_layout_holder);
        loadData();

        //carregar config salva
        if(gradeConfig.equals("") || gradeConfig.equals("{}")){
            addAddButton();
        }else{
            loadGradeConfig(gradeConfig);
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_grade_produtos, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_cadastro_grades:
                startActivity(new Intent(this, HomeGradesActivity.class));
                break;

            case R.id.action_cadastros_grades:
                final MultiPurposeHolder multiPurposeHolder =
                    new MultiPurposeHolder(this, new PriceGrade(), new GradeSelectionCallbacks(this));
                ((Dialog) multiPurposeHolder.primary).show();
                break;

            case R.id.action_salvar_grade_produto:

                final Intent intent = new Intent();
                final Bundle bundle = new Bundle();
                // Labels come from the cell states in gridRows, not from selectedGrades.
                final ArrayList<String> result = buildSelectionLabels(gridRows);

                intent.putStringArrayListExtra("LISTA",result);

                // Cria JSONObject root
                JSONObject root = new JSONObject();
                String jsonString;
                // The saved shape is {"versao":"1","keys":[grades],"values":[[cells]]}.
                // loadGradeConfig reads back only "keys" and "values".
                try{
                    // 1. version
                    root.put("versao", "1");
                    // 2. keys = JSONArray de grades (toJsonGrades)
                    JSONArray keysArray = toJsonGrades(selectedGrades);
                    root.put("keys",keysArray);
                    // 3. values = JSONArray de linhas (toJsonValues)
                    JSONArray valuesArray = toJsonValues(gridRows);
                    root.put("values",valuesArray);
                    jsonString = root.toString(1); // Transforma em string formatada (com identação de 1 espaço)
                }catch (Exception e){
                    e.printStackTrace();
                    jsonString = null;
                }

                intent.putExtra("GRADE_CONFIG",jsonString);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * adiciona botao de adicionar
     */
    public final void addAddButton() {
        // Insere botao de adicionar item de grade
        final View addButtonView = getLayoutInflater().inflate(R.layout.row_entity_grade_add, null);
        final Button addButton = (Button) addButtonView.findViewById(R.id.txt_entity_grade_add);
        addButton.setOnClickListener(new GradeClickListener(this,1));
        holderLayout.addView(addButtonView);
    }

    /**
     * Carregar o titulo e a lista de grades cadastradas
     */
    public final void loadData() {
        try {

            // monta a lista de grades cadastradas
            final DatabaseHelper datasource = DatabaseHelper.getInstance(getApplicationContext());

            Product materialTemp = datasource.loadProduto(idMaterial);
            gradeList= datasource.loadGrades();

            // Runs immediately when already on the UI thread; otherwise it is posted to it.
            runOnUiThread(new DrawerUpdateTask(11, this, materialTemp));

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * adiciona ou remove um grade do layout horizontal
     * configura remoção do layout atraves do listener buttonDeleteRowClick
     * @param listRowHolder o objeto que representa uma linha da lista
     */
    public final void toggleGrade(final ListRowHolder listRowHolder) {

        if (selectedGrades.indexOf(listRowHolder) > -1) {
            // Grade já está marcada, remover seleçao
            holderLayout.removeView(listRowHolder.rowView);
            selectedGrades.remove(listRowHolder);
        } else {
            // insere layout de grade na HorizontalScrollView
            final View rowView = getLayoutInflater().inflate(R.layout.row_entity_grade, null);
            final TextView gradeName = (TextView) rowView.findViewById(R.id.txt_entity_grade_ds_grade);
            final View btnDelete = rowView.findViewById(R.id.txt_entity_grade_delete);

            // configura texto da grade
            gradeName.setText(listRowHolder.itemRef.name);
            // vincula o grade ao botão de remoção
            btnDelete.setTag(listRowHolder);
            btnDelete.setOnClickListener(new GradeClickListener(this,0));

            // anima layout inserido
            final Animation animation = android.view.animation.AnimationUtils.loadAnimation(this,
                    android.R.anim.fade_in);
            rowView.startAnimation(animation);

            // atualiza a referencia RowRecord com o layout de grade
            listRowHolder.rowView = rowView;
            // Insere o o layout de grade na posicao anterior ao botão de adicionar
            holderLayout.addView(rowView, holderLayout.getChildCount() - 1);

            // adiciona na lista de grades selecionados
            selectedGrades.add(listRowHolder);
            // Posted so it runs after this insertion has been handled.
            horizScroll.post(new ProductEditTask(this, 7));


        }
        holderLayout.invalidate();
    }



    /**
     * Col 1 2 3
     * Row *
     * 1   x 1 x
     * 2   x 2 x
     * 3   z 3 a
     *
     * @param data colunas com a lista de linhas
     */
    public final void renderGrid(final ArrayList data) {

        // limpa as linhas anteriores
        gridTable.removeAllViews();

        // percorre as colunas da primeira lista de items da grade, será o mesmo número de colunas da tabela
        // a partir da coluna 1 (segunda) os dados da primeira coluna serão posicionados aa linha
        for (int r = 0; r < data.size(); r++) {
            final List rList = (List)data.get(r);

            // cria uma nova linha na tabela
            final TableRow rowObject = new TableRow(this);
            rowObject.setPadding(5, 5, 5, 5);

            // Percorre as linhas da coluna
            for (int c = 0; c < rList.size(); c++) {

                final RowState rowRecord = (RowState) rList.get(c);
                final View rowTextView = getLayoutInflater().inflate(R.layout.row_entity_grade_item, null);
                final TextView nameView = (TextView) rowTextView.findViewById(R.id.txt_entity_grade_item);
                final ImageView btnEdit = (ImageView) rowTextView.findViewById(R.id.txt_entity_grade_opcoes);
                nameView.setText(rowRecord.text);

                // vincula a celula ao botão de opções
                btnEdit.setTag(rowRecord);
                btnEdit.setOnClickListener(new GradeClickListener(this,2));

                // anima inserção
                final Animation animation = android.view.animation.AnimationUtils.loadAnimation(this,
                        android.R.anim.fade_in);
                rowTextView.startAnimation(animation);

                // adiciona view no objeto de linha da tabela
                rowRecord.view = rowTextView;

                // adiciona a celula na linha
                rowObject.addView(rowTextView);
                // Reapplies the stored active flag to the new view, so saved or toggled states
                // survive a redraw.
                setCellActive(rowRecord, rowRecord.visible);
            }

            // adiciona linha na tabela
            gridTable.addView(rowObject);

        }

    }


    /**
     *   Constroi uma lista de linhas contendo a descrição de cada celular do grid
     *   ex grid1 = col1, col2, col3
     *
     *   Col 1 2 3
     *   Row 1 x x x     ->  gridRows
     *   Row 2 x x x
     *   Row 3 x x x
     *
     *   Percorre as linhas e depois as colunas
     *
     *   Col 1 2 3
     *   Row * * *     ->  RowState
     *   1   1 1 1
     *   2   2 2 2
     *   3   x y z
     *
     * @param grades colunas com a lista de linhas
     */
    public final void buildGrid(final ArrayList grades) {

        // limpa a lista de linhas
        gridRows.clear();

        // Nenhuma grade selecionada
        if (grades.size() == 0) {
            gridTable.removeAllViews();
            return;
        }

        // carregar as strings da grade
        final DatabaseHelper datasource = DatabaseHelper.getInstance(this);

        // Loads items for all grades before building, because every row needs the full item list
        // of each other grade.
        for(final ListRowHolder lH: (ArrayList<ListRowHolder>) grades){
        lH.children = datasource.loadGradeItens(lH.itemRef.id);
        }

        // Percorre a primeira lista (ListRowHolder -> ArrayList itens)
        final ArrayList firstChildren = ((ListRowHolder)grades.get(0)).children;

        // Percorre a primeira lista de itens
        for (int row = 0; row < firstChildren.size(); row++) {

            // Insere uma nova linha
            gridRows.add(new ArrayList());

            // adiciona a primeira celula(grade)
            final RowState rowRecord = new RowState();
            rowRecord.text = ((SequenceEntry) firstChildren.get(row)).label;
            final SequenceEntry entry = (SequenceEntry) firstChildren.get(row);
            rowRecord.position= row;

            // Adiciona o rowRecord na primeira coluna da modelo de grade
            ((List) gridRows.get(row)).add(rowRecord);
        }

        // percorre os grades, criando a tabela, criando a celula de cada linha
        for (int row = 0; row < gridRows.size(); row++) {

            // da segunda coluna em diante , adicionar na tabela(já criada para a primeira coluna) coluna por coluna (linha * coluna)
            for (int col = 1; col < grades.size(); col++) {

                // A matriz de linhas
                final List rowList = (List) gridRows.get(row);
                // Lista baseado na segunda coluna da lista grade
                final ArrayList childRow = ((ListRowHolder) grades.get(col)).children;

                for (int r = 0; r < childRow.size(); r++) {
                    final RowState rowRecord = new RowState();
                    rowRecord.text = ((SequenceEntry) childRow.get(r)).label;
                    final SequenceEntry entry = (SequenceEntry) childRow.get(r);
                    rowRecord.position= row;
                    rowList.add(rowRecord);
                }

            }
        }

        renderGrid(gridRows);

    }

    /**
     * constroi uma lista formatada com as celulas que estão ativas.
     * Leva em conta que a primeira linha sempre fará parte do termo
     *
     * @param rowsList matriz com todos os itens
     * @return list
     */
    public static ArrayList buildSelectionLabels(final ArrayList rowsList) {

        final ArrayList labels = new ArrayList();
        for (int i = 0; i < rowsList.size(); i++) {
            final List row = (List) rowsList.get(i);

            RowState cel = null;
            for (int colIndex = 0; colIndex < row.size(); colIndex++) {
                final RowState cell = (RowState) row.get(colIndex);

                // para cada item do grid deve haver um item selecionado (coluna 0)
                if (colIndex == 0) {
                    if (!cell.visible) {
                        // celula inicial desmarcada não gera termo próprio
                        cel = cell;
                        continue;
                    }
                    cel = cell;
                }
                // Only single-cell rows reach this line for column 0 while active; wider rows add
                // nothing for column 0.
                if (row.size() == 1) {
                    labels.add(cel.text);
                } else {
                    // Skips column 0 itself, which is both cel and cell.
                    if (cel != cell) {
                        // se a celula atual não estiver selecionada uma celula (linha) especifica será adicionada
                        if (cell.visible) {
                            labels.add(cel.text + " " + cell.text);
                        }
                    }
                }
            }
        }
        return labels;
    }

    /**
     * Fields are written under the same keys that loadGradeConfig and PriceGrade.parseJson read
     * back, so renaming one side breaks reloading.
     */
    public static JSONArray toJsonGrades(final ArrayList selectedGrades) throws JSONException
    {
        // Cria JSONArray para representar a lista de objetos selectedGrade
        JSONArray gradesArray = new JSONArray();

        // Percorre a lista ArrayList para obter cada objeto PriceGrade
        for (ListRowHolder listRowHolder : (ArrayList<ListRowHolder>) selectedGrades)
        {
            PriceGrade grade = listRowHolder.itemRef;
            JSONObject gradeJson = new JSONObject();
            try {
                gradeJson.put("idgrade", grade.id);
                gradeJson.put("idperfil", grade.profileId);
                gradeJson.put("ds_grade", grade.name);
                gradeJson.put("obs", grade.notes);
                gradeJson.put("info_itens", grade.itemsInfo);
                gradeJson.put("ordem", grade.order);
            } catch (JSONException e) {
                // A failed field is logged, and the partly filled object is still added.
                e.printStackTrace();
            }
            // JSONArray de itens da grade
            JSONArray ArrayItemEntries = new JSONArray();

            // Percorre lista de itens da grade
            for (SequenceEntry children : listRowHolder.children) {
                JSONObject jsonIten = new JSONObject();
                try {
                    // counter maps to "idgradeitem" and number to "idgrade". loadGradeConfig
                    // reverses this exact mapping.
                    jsonIten.put("idgradeitem", children.counter);
                    jsonIten.put("idgrade", children.number);
                    jsonIten.put("ds_item", children.label);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayItemEntries.put(jsonIten);
            }

            // Adiciona o objeto JSON da lista de iten de uma grade
            gradeJson.put("itens",ArrayItemEntries);
            // Adiciona o objeto JSON no array de objetos
            gradesArray.put(gradeJson);
        }
        // Retorna o JSONArray
        return gradesArray;
    }

    /**
     * Keeps row and cell order, so a reload rebuilds the same grid without the database.
     */
    public static JSONArray toJsonValues(final ArrayList gridRows)
    {
        JSONArray grades = new JSONArray();
        for(final Object objLinha : gridRows)
        {
            JSONArray gradesLinha = new JSONArray();
            List<RowState> linha = (List<RowState>) objLinha;
            for(int i = 0; i < linha.size(); i++) {
                RowState celula = linha.get(i);
                JSONObject jsonCelula = new JSONObject();
                try {
                    jsonCelula.put("ds_item", celula.text);
                    jsonCelula.put("ativo", celula.visible);
                    jsonCelula.put("row_index", celula.position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gradesLinha.put(jsonCelula);
            }
            grades.put(gradesLinha);
        }
        return grades;
    }

    /**
     * Carrega a grade
     *
     * @param configGrade
     */
    private void loadGradeConfig(String configGrade) {

        if (configGrade.equals("")) {
            return;
        }

        selectedGrades.clear();

        try {
            JSONObject jsonObject = new JSONObject(configGrade);

            JSONArray keysArray = jsonObject.getJSONArray("keys");
            JSONArray valuesArray = jsonObject.getJSONArray("values");

            selectedGrades.clear();
            gridRows.clear();

            // Limpa a tela
            holderLayout.removeAllViews();

            // adiciona o botao de adicionar grade
            addAddButton();

            // Carrega as grades
            for (int i = 0; i < keysArray.length(); i++) {
                PriceGrade priceGrade = new PriceGrade();
                JSONObject jsonGrade = keysArray.getJSONObject(i);
                // Item fields below are read with the same keys toJsonGrades writes.
                priceGrade.parseJson(jsonGrade);

                ListRowHolder itemFrade = new ListRowHolder();
                itemFrade.itemRef = priceGrade;
                itemFrade.children = new ArrayList();

                // JSONArray de itens da grade
                JSONArray itensGrade = jsonGrade.getJSONArray("itens");

                //Carrega os itens da grade
                for (int x = 0; x < itensGrade.length(); x++) {
                    JSONObject jsonItem = itensGrade.getJSONObject(x);
                    SequenceEntry itemGrade = new SequenceEntry();

                    try {
                        itemGrade.counter =jsonItem.getLong("idgradeitem");
                        itemGrade.number = jsonItem.getLong("idgrade");
                        itemGrade.label = jsonItem.getString("ds_item");
                    } catch (JSONException e) {
                        // A missing item field is logged, and the item is kept with the values
                        // parsed so far.
                        e.printStackTrace();
                    }
                    itemFrade.children.add(itemGrade);
                }

                // selectedGrades was cleared, so each grade here takes the insert branch.
                toggleGrade(itemFrade);
            }

            for (int x = 0; x < valuesArray.length(); x++) {

                final ArrayList coluna = new ArrayList();
                JSONArray jsonColuna = valuesArray.getJSONArray(x);

                for (int k = 0; k < jsonColuna.length(); k++) {
                    RowState rowRecord = new RowState();
                    JSONObject jsonItem = jsonColuna.getJSONObject(k);

                    try {
                        rowRecord.text = jsonItem.getString("ds_item");
                        rowRecord.visible = jsonItem.getBoolean("ativo");
                        // row_index goes back into position, matching what toJsonValues wrote.
                        rowRecord.position = jsonItem.getInt("row_index");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    coluna.add(rowRecord);
                }
                gridRows.add(coluna);

            }


            // Renders the saved cells with their stored active flags.
            renderGrid(gridRows);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * muda o estado de um componente para ativo ou desativo (alfa 1)
     * @param rowRecord a celula (model)
     * @param active se ativa ou desativa
     */
    public static void setCellActive(final RowState rowRecord, final boolean active) {
        // marca celula como visivel
        rowRecord.visible = active;
        if (active) {
            // exibe celula
            rowRecord.view.setAlpha(1.0f);
        } else {
            // oculta celula
            rowRecord.view.setAlpha(0.25f);
        }
    }
}
