/*
 * Edits one report's layout: which fields are shown, their order, position, width and alignment,
 * and the document's font size. The report comes from the "report_code" extra. Its default JSON is
 * read from the assets and, the first time, stored as the user's REPORT_CONFIG registry entry.
 * setupViews then loads the field configuration into the list and the font size into the seek bar.
 * Saving writes the edited fields and the font size back into that entry and closes the screen.
 * Restoring the defaults goes through a confirmation dialog.
 */
package com.lannotro.vendas.drawer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.report.FontSizeChangeListener;
import app.report.DialogClickHandler3;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMAppCompatActivity;

import app.ui.ReportRowAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui2.PdfShareUtils;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.ReportConfig;
import app.db.TextAlignment;

/**
 * Tela de personalização de relatórios.
 * <p>
 * Permite ao usuário configurar a exibição dos campos no relatório
 * e ajustar o tamanho da fonte do documento.
 */
public class DesignReportActivity extends VMAppCompatActivity {

    /**
     * Built while the activity is constructed and holds the field list and font size that the
     * adapter, the seek bar listener and the save action all share.
     */
    public final ReportConfig reportConfigManager = new ReportConfig(this);
    /**
     * Stays empty when the extra is missing, which makes the asset path "relatorios/.json".
     */
    public String reportCode = "";
    public String reportJson = "";
    public ReportRowAdapter adapter;

    public SeekBar fontSizeSeekBar;
    public TextView fontSizeText;

    /**
     * Created with this activity and attached to the seek bar in setupViews.
     */
    public final FontSizeChangeListener seekBarListener = new FontSizeChangeListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.design_report_activity);

        Bundle args = getIntent().getExtras();
        if (args != null && args.containsKey("report_code")) {
            reportCode = args.getString("report_code", "");
        }

        // The asset holds the default layout and is used only when no saved copy exists yet.
        reportJson = PdfShareUtils.readAsset("relatorios/" + reportCode + ".json");

        // Seeding the registry before setupViews lets loadFieldConfig find a stored entry even on
        // first use.
        if (!reportConfigManager.hasSavedReport(reportCode)) {
            DatabaseHelper.getInstance((Context) reportConfigManager.listeners)
                    .saveUserRegistry(CompanyProfile.current().userId, reportCode, reportJson, "REPORT_CONFIG");
        }

        this.setupViews();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_design_report, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save_report) {
            try {
                // Starts from the stored report so keys other than "fields" and "font_size" keep
                // their values.
                JSONObject reportObject = reportConfigManager.loadReport(reportCode);
                JSONArray fieldsArray = new JSONArray();
                for (TextAlignment field : (ArrayList<TextAlignment>) reportConfigManager.getSortedFields()) {
                    JSONObject fieldObject = new JSONObject();
                    fieldObject.put("field_name", field.name);
                    fieldObject.put("label", field.text);
                    fieldObject.put("visible", field.visible);
                    // Keys are filled from the TextAlignment members as written: "order" from
                    // width, "left" from height and "width" from margin.
                    fieldObject.put("order", field.width);
                    fieldObject.put("left", field.height);
                    fieldObject.put("width", field.margin);
                    fieldObject.put("align", field.align);
                    fieldsArray.put(fieldObject);
                }
                reportObject.put("fields", fieldsArray);
                reportObject.put("font_size", reportConfigManager.notifyDepth);
                // The registry write is the last step, so if a JSONException stops the loop
                // nothing is saved; the screen still closes either way.
                DatabaseHelper.getInstance((Context) reportConfigManager.listeners)
                        .saveUserRegistry(CompanyProfile.current().userId, reportCode, reportObject.toString(), "REPORT_CONFIG");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.finish();
        } else if (id == R.id.action_restaurar_padrao) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(this.getString(R.string.restaurar_padrao))
                    .setMessage(this.getString(R.string.restaurar_padrao_relatorio))
                    .setPositiveButton(this.getString(android.R.string.ok), new DialogClickHandler3(this, 2))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            dialog.show();
        }
        return true;
    }

    /**
     * Configura os componentes visuais da tela (ListView e SeekBar) a partir da configuração do relatório.
     */
    public final void setupViews() {
        try {
            // Must run before getSortedFields so the adapter gets the fields for reportCode.
            reportConfigManager.loadFieldConfig(reportCode);
            

            adapter = new ReportRowAdapter(this, reportConfigManager.getSortedFields(), 1);
            ListView listView = findViewById(R.id.lvRepDsn);
            listView.setAdapter(adapter);

            fontSizeSeekBar = findViewById(R.id.seekBar);
            fontSizeText = findViewById(R.id.txtFontSize);
            // The listener is attached before setProgress, so the loaded size reaches
            // seekBarListener whenever it differs from the bar's current progress.
            fontSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
            fontSizeSeekBar.setProgress(reportConfigManager.notifyDepth);
        } catch (Exception ex) {
            // Any failure here is only logged, which can leave the list or the seek bar unset.
            ex.printStackTrace();
        }
    }
}
