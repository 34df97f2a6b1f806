/*
 * Builds one of two settings dialogs whose shared fields hold different things depending on the
 * constructor used. The one-argument constructor inflates the e-mail sending layout. It fills the
 * attachment, recipient and price checkboxes and the address fields from per-user values read
 * through SettingsCache. The constructor taking a FilterListener inflates the product print layout
 * and uses several Object fields as preference key strings. It restores the model, display and
 * ordering choices, and rebuilds the saved brand and category selections into maps keyed by id.
 * updateMarcas and updateCategorias merge chosen items into those maps and refresh the two
 * selection button labels.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannotro.vendas.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import app.db.Brand;
import app.db.Category2;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.SettingsCache;
import app.report.SegmentedProfileListener;
import app.ui.ActionClickListener2;
import app.ui2.Constants;
import app.ui2.FilterListener;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.SqlBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class ReportOptionsDialog {
   /**
    * In the e-mail dialog this is the CC-company checkbox; in the print dialog it is the
    * order-by-code radio button.
    */
   public final CompoundButton ccEmpresaCheck;
   public final Activity activity;
   public final CompoundButton alternativoCheck;
   public final Button categoriasLabel;
   /**
    * In the print dialog this is a HashMap from category id to Category2; in the e-mail dialog it
    * is the second CSV attachment checkbox.
    */
   public Object categoriasMap;
   public final CompoundButton empresaCheck;
   /**
    * In the print dialog this is the preference key for the report model; in the e-mail dialog it
    * is the second JSON attachment checkbox.
    */
   public final Object json2Check;
   public final Button marcasLabel;
   /**
    * In the print dialog this is the key for the show-images flag; in the e-mail dialog it is the
    * hide-price checkbox.
    */
   public final Object ocultarPrecoCheck;
   public final Object emailAlternativo;
   public final Object ccEmailAlternativo;
   public final Object emailAlternativo2;
   public final Object ccEmailAlternativo2;
   public final AlertDialog dialog;
   public final CheckBox pdfCheck;
   public final CheckBox excelCheck;
   public final CheckBox csvCheck;
   public final CheckBox jsonCheck;
   /**
    * In the print dialog this is the preference key holding saved brand ids joined by
    * Constants.LIST_SEPARATOR.
    */
   public final Object marcasKey;
   public final Object categoriasKey;
   /**
    * In the print dialog this is a HashMap from brand id to Brand that backs the brand button
    * label; in the e-mail dialog it is the second Excel attachment checkbox.
    */
   public Object marcasMap;

   // E-mail sending settings dialog
   public ReportOptionsDialog(Activity activity) {
      // In this dialog these two fields hold EmailOptionsClickListener instances (modes 0 and 1), not
      // preference keys as in the print dialog.
      this.marcasKey = new EmailOptionsClickListener(this, 0);
      this.categoriasKey = new EmailOptionsClickListener(this, 1);
      this.activity = activity;
      // OK and Cancel are added with no listeners, and setCancelable(false) stops the back key and
      // outside touches from closing the dialog.
      this.dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.envio_de_e_mails))
              .setPositiveButton(activity.getString(android.R.string.ok), null)
              .setNegativeButton(activity.getString(android.R.string.cancel), null).setCancelable(false).create();
      // The layout is inflated into the dialog created above, so all findViewById lookups below
      // search this one view tree.
      View view = SqlBuilder.inflateInto(activity, R.layout.activity_dialog_config_envio_emails, null, this.dialog);
      RadioGroup group = (SegmentedGroup) view.findViewById(R.id.segmented_perfil);
      this.pdfCheck = (CheckBox) view.findViewById(R.id.chk_anexa_pdf);
      this.excelCheck = (CheckBox) view.findViewById(R.id.chk_anexa_excel);
      this.csvCheck = (CheckBox) view.findViewById(R.id.chk_anexa_csv);
      this.jsonCheck = (CheckBox) view.findViewById(R.id.chk_anexa_json);
      this.empresaCheck = (CheckBox) view.findViewById(R.id.chk_envio_empresa);
      this.ccEmpresaCheck = (CheckBox) view.findViewById(R.id.chk_cc_envio_empresa);
      this.alternativoCheck = (CheckBox) view.findViewById(R.id.chk_envio_alternativo);
      // marcasLabel is typed Button but here holds a checkbox; this compiles because CheckBox
      // extends Button.
      this.marcasLabel = (CheckBox) view.findViewById(R.id.chk_cc_envio_alternativo);
      this.emailAlternativo = (EditText) view.findViewById(R.id.txt_email_alternativo);
      this.ccEmailAlternativo = (EditText) view.findViewById(R.id.txt_cc_email_alternativo);
      this.categoriasLabel = (CheckBox) view.findViewById(R.id.chk_anexa_pdf2);
      this.marcasMap = (CheckBox) view.findViewById(R.id.chk_anexa_excel2);
      this.categoriasMap = (CheckBox) view.findViewById(R.id.chk_anexa_csv2);
      this.json2Check = (CheckBox) view.findViewById(R.id.chk_anexa_json2);
      this.ocultarPrecoCheck = (CheckBox) view.findViewById(R.id.chk_ocultar_preco);
      this.emailAlternativo2 = (EditText) view.findViewById(R.id.txt_email_alternativo2);
      this.ccEmailAlternativo2 = (EditText) view.findViewById(R.id.txt_cc_email_alternativo2);
      // SegmentedProfileListener in mode 1 is given the whole inflated view so it can act on the
      // profile tabs' content.
      group.setOnCheckedChangeListener(new SegmentedProfileListener(view, 1));
      int mode = PdfShareUtils.mode;
      long userId = CompanyProfile.current().userId;
      // Each flag is a per-user boolean with a default for when it is unset. PDF, company e-mail
      // and hide-price default to checked, and the other flags default to unchecked.
      this.pdfCheck.setChecked(SettingsCache.getUserBoolean(userId, true, "envia_pdf"));
      this.excelCheck.setChecked(SettingsCache.getUserBoolean(userId, false, "envia_xls"));
      this.csvCheck.setChecked(SettingsCache.getUserBoolean(userId, false, "envia_csv"));
      this.jsonCheck.setChecked(SettingsCache.getUserBoolean(userId, false, "envia_json"));
      this.empresaCheck.setChecked(SettingsCache.getUserBoolean(userId, true, "envia_email_empresa"));
      this.ccEmpresaCheck.setChecked(SettingsCache.getUserBoolean(userId, false, "envia_cc_email_empresa"));
      // The alternative recipients have no stored flag of their own. Their checkboxes are ticked
      // only when the stored address is non-empty, so a saved address ticks the box and an empty
      // one leaves it clear.
      String alternativo = SettingsCache.getUserSetting("envia_email_alternativo", "", userId);
      String ccAlternativo = SettingsCache.getUserSetting("envia_cc_email_alternativo", "", userId);
      this.alternativoCheck.setChecked(!alternativo.isEmpty());
      ((CompoundButton) this.marcasLabel).setChecked(!ccAlternativo.isEmpty());
      ((TextView) this.emailAlternativo).setText(alternativo);
      ((TextView) this.ccEmailAlternativo).setText(ccAlternativo);
      ((CompoundButton) this.categoriasLabel).setChecked(SettingsCache.getUserBoolean(userId, true, "envia_pdf2"));
      ((CompoundButton) this.marcasMap).setChecked(SettingsCache.getUserBoolean(userId, false, "envia_xls2"));
      ((CompoundButton) this.categoriasMap).setChecked(SettingsCache.getUserBoolean(userId, false, "envia_csv2"));
      ((CompoundButton) this.json2Check).setChecked(SettingsCache.getUserBoolean(userId, false, "envia_json2"));
      ((CompoundButton) this.ocultarPrecoCheck).setChecked(SettingsCache.getUserBoolean(userId, true, "ocultar_preco"));
      ((TextView) this.emailAlternativo2).setText(SettingsCache.getUserSetting("envia_email_alternativo2", "", userId));
      ((TextView) this.ccEmailAlternativo2).setText(SettingsCache.getUserSetting("envia_cc_email_alternativo2", "", userId));
   }

   // Product print options dialog
   public ReportOptionsDialog(Activity activity, FilterListener listener) {
      // These placeholder maps are replaced further down by the maps rebuilt from saved
      // preferences.
      this.marcasMap = new HashMap();
      this.categoriasMap = new HashMap();
      // Each key is FormatUtil's simple class name followed by a suffix, for example the name
      // followed by MODELO_RELAT for the report model.
      this.json2Check = FormatUtil.class.getSimpleName().concat("MODELO_RELAT");
      this.ocultarPrecoCheck = FormatUtil.class.getSimpleName().concat("COM_IMAGENS");
      this.emailAlternativo = FormatUtil.class.getSimpleName().concat("EXIBIR_PRECO");
      this.ccEmailAlternativo = FormatUtil.class.getSimpleName().concat("EXIBIR_ESTOQUE");
      this.emailAlternativo2 = FormatUtil.class.getSimpleName().concat("COM_ESTOQUE");
      this.ccEmailAlternativo2 = FormatUtil.class.getSimpleName().concat("ORDENACAO");
      this.marcasKey = FormatUtil.class.getSimpleName().concat("MARCAS");
      this.categoriasKey = FormatUtil.class.getSimpleName().concat("CATEGORIAS");
      FilterClickListener marcasClick = new FilterClickListener(this, 1);
      FilterClickListener categoriasClick = new FilterClickListener(this, 2);
      this.activity = activity;
      // The AlertDialog itself gets no buttons; the layout's own ok and cancel views are wired at
      // the end of the constructor.
      this.dialog = (new AlertDialog.Builder(activity)).setCancelable(false).create();
      View view = SqlBuilder.inflateInto(activity, R.layout.app_imprimir_produtos_dialog, null, this.dialog);
      this.dialog.setTitle(activity.getString(R.string.opcoes));
      // empresaCheck holds the listing-model radio here.
      this.empresaCheck = (RadioButton)view.findViewById(R.id.rb_modelo_listagem);
      CompoundButton gradeRadio = (RadioButton)view.findViewById(R.id.rb_modelo_grade);
      this.pdfCheck = (CheckBox)view.findViewById(R.id.chk_exibir_imagens);
      this.excelCheck = (CheckBox)view.findViewById(R.id.chk_exibir_preco);
      this.csvCheck = (CheckBox)view.findViewById(R.id.chk_exibir_estoque);
      this.jsonCheck = (CheckBox)view.findViewById(R.id.chk_com_estoque);
      this.ccEmpresaCheck = (RadioButton)view.findViewById(R.id.rb_produto_codigo);
      CompoundButton codigoRadio = this.ccEmpresaCheck;
      CompoundButton codigoNumericoRadio = (RadioButton)view.findViewById(R.id.rb_produto_codigo_numerico);
      this.alternativoCheck = (RadioButton)view.findViewById(R.id.rb_produto_desc);
      CompoundButton descRadio = this.alternativoCheck;
      this.marcasLabel = (Button)view.findViewById(R.id.btnSelecMarcasProdutos);
      this.marcasLabel.setOnClickListener(marcasClick);
      this.categoriasLabel = (Button)view.findViewById(R.id.btnSelecCategoriasProdutos);
      this.categoriasLabel.setOnClickListener(categoriasClick);
      // The model key stores L for listing, and any other stored value selects the grid radio
      // instead.
      this.empresaCheck.setChecked(PdfShareUtils.getPreferenceWithDefault((String)this.json2Check, "L").equals("L"));
      gradeRadio.setChecked(!this.empresaCheck.isChecked());
      // The four display flags store S for yes and default to S, so an unset key leaves its box
      // checked.
      this.pdfCheck.setChecked(PdfShareUtils.getPreferenceWithDefault((String)this.ocultarPrecoCheck, "S").equals("S"));
      this.excelCheck.setChecked(PdfShareUtils.getPreferenceWithDefault((String)this.emailAlternativo, "S").equals("S"));
      this.csvCheck.setChecked(PdfShareUtils.getPreferenceWithDefault((String)this.ccEmailAlternativo, "S").equals("S"));
      this.jsonCheck.setChecked(PdfShareUtils.getPreferenceWithDefault((String)this.emailAlternativo2, "S").equals("S"));
      String saved = PdfShareUtils.getPreferenceWithDefault((String)this.ccEmailAlternativo2, "C");
      // For ordering, C selects code, D selects description, and any other stored value selects
      // numeric code.
      if (saved.equals("C")) {
         codigoRadio.setChecked(true);
      } else if (saved.equals("D")) {
         descRadio.setChecked(true);
      } else {
         codigoNumericoRadio.setChecked(true);
      }

      // The saved brand string is a list of ids, or empty when nothing was chosen.
      saved = PdfShareUtils.getPreferenceWithDefault((String)this.marcasKey, "");
      // All brands of the current user are indexed by id so that each saved id can be resolved to
      // a Brand object.
      ArrayList brands = DatabaseHelper.getDefaultInstance().listBrands(CompanyProfile.current().userId, false);
      HashMap brandsById = new HashMap();
      Iterator iterator = brands.iterator();

      while(iterator.hasNext()) {
         Brand brand = (Brand)iterator.next();
         brandsById.put(brand.idBrand, brand);
      }

      HashMap selectedBrands = new HashMap();
      ArrayList brandIds = new ArrayList();
      if (!TextUtils.isEmpty(saved)) {
         // Constants.LIST_SEPARATOR is passed to String.split, so it is read as a regular
         // expression.
         String[] parts = saved.split(Constants.LIST_SEPARATOR);
         int length = parts.length;

         // Each part is parsed with a 0 in front, so "12" reads as 12 and an empty part as id 0.
         // Non-numeric text throws NumberFormatException out of the constructor.
         for(int index = 0; index < length; ++index) {
            // leading zero keeps empty entries parseable
            Long id = Long.parseLong("0" + parts[index]);
            brandIds.add(id);
         }
      }

      iterator = brandIds.iterator();

      while(iterator.hasNext()) {
         Long id = (Long)iterator.next();
         // A saved id with no matching brand is dropped, so the selection holds only brands that
         // still exist.
         if (brandsById.containsKey(id)) {
            selectedBrands.put(id, brandsById.get(id));
         }
      }

      // This replaces the placeholder map, so only resolved saved brands start selected.
      this.marcasMap = selectedBrands;
      saved = PdfShareUtils.getPreferenceWithDefault((String)this.categoriasKey, "");
      // Categories are listed without a user id, unlike brands, and are resolved the same way as
      // brands.
      ArrayList categories = DatabaseHelper.getDefaultInstance().listCategories(false);
      HashMap categoriesById = new HashMap();
      iterator = categories.iterator();

      while(iterator.hasNext()) {
         Category2 category = (Category2)iterator.next();
         categoriesById.put(category.categoryId, category);
      }

      HashMap selectedCategories = new HashMap();
      ArrayList categoryIds = new ArrayList();
      if (!TextUtils.isEmpty(saved)) {
         String[] parts = saved.split(Constants.LIST_SEPARATOR);
         int length = parts.length;

         for(int index = 0; index < length; ++index) {
            Long id = Long.parseLong("0" + parts[index]);
            categoryIds.add(id);
         }
      }

      iterator = categoryIds.iterator();

      while(iterator.hasNext()) {
         Long id = (Long)iterator.next();
         // A saved id that is unknown, or 0 from an empty part, is skipped unless a category has
         // that id.
         if (categoriesById.containsKey(id)) {
            selectedCategories.put(id, categoriesById.get(id));
         }
      }

      this.categoriasMap = selectedCategories;
      // Each map is passed its own values, which puts the same entries back and only sets the
      // button labels.
      this.updateCategorias(((HashMap)this.categoriasMap).values());
      this.updateMarcas(((HashMap)this.marcasMap).values());
      // Cancel uses FilterClickListener mode 0; OK passes this dialog and the FilterListener to
      // ActionClickListener2 with code 24.
      view.findViewById(R.id.cancel).setOnClickListener(new FilterClickListener(this, 0));
      view.findViewById(R.id.ok).setOnClickListener(new ActionClickListener2(24, this, listener));
   }

   /**
    * Merges the given categories into categoriasMap by id and never removes entries. The label is
    * then set from the merged map's size.
    */
   public void updateCategorias(Collection categories) {
      Iterator iterator = categories.iterator();

      while(iterator.hasNext()) {
         Category2 category = (Category2)iterator.next();
         ((HashMap)this.categoriasMap).put(category.categoryId, category);
      }

      // An empty map shows the plain title; otherwise the joined names are passed to
      // truncateWithEllipsis with limit 20 and shown in the categorias_s2 format.
      if (((HashMap)this.categoriasMap).size() == 0) {
         this.categoriasLabel.setText(this.activity.getString(R.string.categorias));
      } else {
         this.categoriasLabel.setText(this.activity.getString(R.string.categorias_s2, PdfShareUtils.truncateWithEllipsis(20, SalesUtils.joinNames(((HashMap)this.categoriasMap).values()))));
      }

   }

   /**
    * Merges the given brands into marcasMap by id and never removes entries.
    */
   public void updateMarcas(Collection brands) {
      Iterator iterator = brands.iterator();

      while(iterator.hasNext()) {
         Brand brand = (Brand)iterator.next();
         ((HashMap)this.marcasMap).put(brand.idBrand, brand);
      }

      // The label choice depends on the size of the passed collection, not of the map. An empty
      // argument shows the plain title, and otherwise descriptions from the merged map are shown,
      // truncated with limit 20.
      if (brands.size() == 0) {
         this.marcasLabel.setText(this.activity.getString(R.string.marcas));
      } else {
         this.marcasLabel.setText(this.activity.getString(R.string.marcas_s2, PdfShareUtils.truncateWithEllipsis(20, SalesUtils.joinDescriptions(((HashMap)this.marcasMap).values()))));
      }

   }
}
