/*
 * Runs one of many small jobs as a Runnable; the integer kind, fixed at construction, picks the
 * job. The three untyped slots owner, data and extra mean different things for each kind. run()
 * switches on kind and either does the work inline or calls a private helper, and each branch
 * casts the slots to the types it expects, so a caller must pair the right kind with the right
 * objects. The jobs refresh finance panels and installment dialogs, compute balances and post them
 * back to the UI thread, copy documents, import bank statements, and step an RPC channel and its
 * socket transport. Many panel jobs end by calling k() on the object in extra.
 */
package app.report;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.billingclient.api.p_2;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.common.base.Preconditions;
import com.lannotro.map.MapsActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.DoctoActivity;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;
import com.lannotro.vendas.drawer.OFXReaderActivity;
import com.lannotro.vendas.finan.FinanView12VendasResumoGrafico;
import com.lannotro.vendas.finan.FinanView14TaxasMoedas;
import com.lannotro.vendas.finan.FinanView16Sonhos;
import com.lannotro.vendas.finan.FinanView46MetasVendas;
import com.lannotro.vendas.finan.FinanView4CatFinanceirasGrafico;
import com.lannotro.vendas.finan.FinanView55Online;
import com.lannotro.vendas.finan.FinanView5Contas;
import com.lannotro.vendas.finan.FinanView6VendasMesGrafico;
import com.lannotro.vendas.finan.FinanView80Entradas;

import app.adapter.ObjectCallback;
import app.db.Brand;
import app.db.Category;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.LineItem;
import app.db.LotItem;
import app.db.PaymentMethod2;
import app.db.PaymentTitle;
import app.db.Product;
import app.db.Category2;
import app.db.ReportRow;
import app.db.SaleDraft;
import app.db.SalesDocument;
import app.db.Salesperson;
import app.db.SeriesType;
import app.db.Transaction2;
import app.dialog.DialogHolder;
import app.engine.DispatchTask;
import app.engine.ListenerHolder;
import app.engine.StringUtils;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.finan.handlers.EntradaRowHolder;
import app.finan.handlers.ListItemHolder;
import app.finan.handlers.OnlineClickListener;
import app.finan.handlers.ReminderCardItem;
import app.finan.handlers.UpdateViewRunnable;
import app.sync.DialogStyle;
import app.ui.FormaCobrancaAdapter;
import app.db.PaymentMethod;
import app.ui.BrandAdapter;
import app.ui.CategoriaAdapter;
import app.ui.ContaSpinnerAdapter;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.FinanceQuery;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.ui3.AppHolder;
import app.ui3.EventFormState;
import app.ui3.FinanceDialog;
import app.ui3.InstallmentAdapter2;
import app.ui3.InstallmentAdapter3;
import app.ui3.InstallmentPaymentDialog;
import app.ui3.PaymentAllocator;
import app.ui3.PaymentAllocator2;
import app.ui3.SummaryUpdater;
import app.ui3.TaskRunner;
import callback.ResultCallback;
import channel.AuthorityUtils;
import channel.CallbackRunnable;
import channel.ChannelHelper;
import channel.ChannelImpl;
import channel.PendingCallStart;
import channel.PendingClose;
import channel.SecurityKeys;
import channel.StateListener;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import app.permission.PermissionUtils;
import http2.ErrorCode;
import http2.FrameReader;
import rpc.CallListener;
import rpc.CallStatus;
import rpc.CallStatusException;
import rpc.ConnState;
import rpc.Headers;
import rpc.Picker;
import rpc.ProxiedAddress;
import rpc.SecurityMode;
import rpc.SyncContext;
import rpc.SyncTask;
import rpc.TlsInfo;
import rpc.TransportAttrs;
import transport.BufferedSinkWrapper;
import transport.ClosedSource;
import transport.FrameHandler;
import transport.StreamTransport;
import transport.TlsUpgrader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Instances are plain carriers with no locking: owner, data and extra are public and mutable, so a
 * caller may fill them after construction, and only kind is final.
 */
public final class AsyncTaskRunner
   implements Runnable {
   /**
    * Selects the branch of run(); the values 0 to 28 each have their own case, and any other value
    * runs the default location-tracking branch.
    */
   public final int kind;
   /**
    * The meaning of the three slots depends on kind; for example, kind 7 takes a ReminderCardItem
    * here, the message text in data and the reminder list in extra.
    */
   public Object owner;
   public Object data;
   public Object extra;

   /**
    * Kind 22 reads a Callable from data, a ResultCallback from extra and a Handler from owner.
    * This constructor sets none of them, so they must be assigned through the public fields before
    * run().
    */
   public AsyncTaskRunner() {
      this.kind = 22;
   }

   /**
    * Reminder card job: run() writes the text into the card only when the list in extra is
    * non-empty, and it always updates the card's visibility.
    */
   public AsyncTaskRunner(final ReminderCardItem owner, final ArrayList extra, final String data) {
      this.kind = 7;
      this.owner = owner;
      this.extra = extra;
      this.data = data;
   }

   /**
    * General form: the caller supplies kind and all three slots in owner, data, extra order, and
    * run() casts them according to kind.
    */
   public AsyncTaskRunner(final Object owner, final int kind, final Object data, final Object extra) {
      this.kind = kind;
      this.owner = owner;
      this.data = data;
      this.extra = extra;
   }

   /**
    * A named trace of a pending task (PdfShareUtils.startTask): the step name is kept in data and
    * the start time in extra; update moves to the next step and cancel ends the trace.
    */
   public AsyncTaskRunner(final String taskId, final String step) {
      this.kind = 30;
      this.owner = taskId;
      this.data = step;
      // The start time is boxed into extra, and cancel() unboxes it. extra must therefore stay
      // untouched for the whole life of the trace.
      this.extra = Long.valueOf(System.currentTimeMillis());
      Log.d("AsyncTaskRunner", taskId + ": " + step);
   }

   /**
    * Only the step text is replaced. The start time is kept, so cancel() still measures from
    * construction and not from the last step.
    */
   public final void update(final String step) {
      this.data = step;
      Log.d("AsyncTaskRunner", this.owner + ": " + step);
   }

   /**
    * Only logs the elapsed milliseconds and stops no work; a trace started at 1000 ms and
    * cancelled at 1450 ms logs "ended after 450 ms".
    */
   public final void cancel() {
      Log.d("AsyncTaskRunner", this.owner + " ended after " + (System.currentTimeMillis() - (Long) this.extra) + " ms");
   }

   /**
    * Takes the slots in data, extra, owner order, which differs from the four-argument constructor
    * above.
    */
   public AsyncTaskRunner(final Object data, final Object extra, final Object owner, final int kind, final boolean flag) {
      this.kind = kind;
      this.data = data;
      this.extra = extra;
      this.owner = owner;
   }


   /**
    * Kind 11: shows the sales goals list from data in its panel. The placeholder view uses 0
    * (VISIBLE) when the list is empty and 8 (GONE) otherwise.
    */
   private final void updateMetasView() {
      FinanView46MetasVendas view = (FinanView46MetasVendas) this.owner;
      View emptyView = view.emptyView;
      final List goals = (List) this.data;
      emptyView.setVisibility(goals.isEmpty() ? 0 : 8);
      // Clearing before addAll makes a repeated run replace the rows instead of appending to them.
      view.adapter.clear();
      view.adapter.addAll(goals);
      view.adapter.notifyDataSetChanged();
      view.setBlur(view.listView);
      ((p_2) this.extra).k();
   }

   /**
    * Kind 12: binds the PieData from data to the chart, then builds a legend below it from the
    * view's chartData set. A new set is built from a() on each entry, sorted with
    * ListComparator(10) and cut to ten entries. Each kept entry becomes a row showing the category
    * name, its percentage and its amount.
    */
   private final void buildCategoryChart() {
      FinanView4CatFinanceirasGrafico view = (FinanView4CatFinanceirasGrafico) this.owner;
      PieChart chart = view.pieChart;
      chart.m();
      chart.setDescription("");
      chart.setNoDataText(VMApp.currentApp.getString(R.string.sem_dados));
      chart.setCenterText(VMApp.currentApp.getString(R.string.categorias));
      chart.setTouchEnabled(true);
      // Percent values apply to the chart's own slices; the legend rows below compute their
      // percentages separately.
      chart.setUsePercentValues(true);
      chart.setDrawSliceText(false);
      chart.setData((PieData) this.data);
      chart.s.a = false;
      chart.postInvalidate();
      PieDataSet dataSet = view.chartData;
      ArrayList copies = new ArrayList<>();

      for (int i = 0; i < dataSet.k.size(); ++i) {
         copies.add(dataSet.k.get(i).a());
      }

      // Only this second set is sorted and trimmed. Its colors, sliceSpace and selectionShift are
      // taken from the view's set so the legend can match the chart.
      PieDataSet sortedSet = new PieDataSet(copies, dataSet.c);
      sortedSet.colors = dataSet.colors;
      sortedSet.sliceSpace = dataSet.sliceSpace;
      sortedSet.selectionShift = dataSet.selectionShift;
      List sorted = sortedSet.k;
      Collections.sort(sorted, new androidx.coordinatorlayout.widget.ListComparator(10));
      // Keeps the first ten entries after sorting; with 14 entries, the last four are removed.
      while (sorted.size() > 10) {
         sorted.remove(sorted.size() - 1);
      }

      ViewGroup container = view.gridLayout;
      container.removeAllViews();
      int index = 0;
      LinearLayout row = null;

      for (Entry entry : (List<Entry>) sorted) {
         // Any index modulo 1 is zero, so every entry opens a new horizontal row, and each row
         // holds exactly one legend item.
         if (index % 1 == 0) {
            row = new LinearLayout(view.getContext());
            row.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            container.addView(row);
         }

         // The total sums b() over the trimmed set only, and it is summed again for each entry, so
         // the percentages are shares of the kept slices and not of the full data.
         float total = 0.0F;

         for (Entry other : sortedSet.k) {
            total += other.b();
         }

         // The percentage comes from multiplyDivide with the entry's b(), 100 and that total.
         double percent = DateValue.multiplyDivide(entry.b(), 100.0, total);
         View rowView = ((Activity) view.getContext())
            .getLayoutInflater()
            .inflate(R.layout.row_entity_cat_finan_resumo, (ViewGroup) null);
         TextView nameText = (TextView) rowView.findViewById(R.id.txt_ds_cat);
         TextView percentText = (TextView) rowView.findViewById(R.id.txt_perc);
         TextView valueText = (TextView) rowView.findViewById(R.id.txt_valor);
         // The entry's f field must hold a LineItem; its product supplies the category name and
         // colour, and its amount supplies the value shown.
         LineItem slice = (LineItem) entry.f;
         nameText.setText(slice.product.categoryName);
         // The cast truncates, so a share of 33.9 is shown as "33%".
         percentText.setText((int) percent + "%");
         // The slice colour becomes the label's background, and SalesUtils.contrastColor derives
         // the text colour from that same colour.
         percentText.setTextColor(SalesUtils.contrastColor(slice.product.colorValue));
         percentText.setBackgroundColor(slice.product.colorValue);
         valueText.setText(PdfShareUtils.formatCurrency(slice.amount));
         ArrayList accountIds = view.homeHandler.getGroups().getIdsWithRFlag();
         // Each row gets an ActionClickListener with code 2, built from the view, the account ids
         // returned by getIdsWithRFlag() and the slice's product.
         rowView.setOnClickListener(new ActionClickListener(view, 2, accountIds, slice.product));
         // Weight 0.2 with 15 px side margins. Since each row holds one item, the item takes that
         // row's full width.
         ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-1, -2, 0.2F);
         params.setMargins(15, 0, 15, 0);
         rowView.setLayoutParams(params);
         row.addView(rowView);
         index++;
      }

      view.setBlur(view.pieChartLayout);
      ((p_2) this.extra).k();
   }

   /**
    * Kind 13: builds the online-services tile grid. Only the size of data is used, as the number
    * of pending transmissions. The full menu appears only when the company profile has attachments
    * and processStatus is 2. Otherwise a single status tile is shown, or a "go online" tile when
    * there are no attachments.
    */
   private final void buildOnlineMenu() {
      int pending = ((List) this.data).size();
      FinanView55Online view = (FinanView55Online) this.owner;
      ArrayList items = new ArrayList<>();
      SpreadsheetHandler holder = view.summaryHolder;
      // Both conditions must hold: attachments present and processStatus equal to 2. Every other
      // combination falls to the single-tile branch below.
      if (((CompanyProfile) holder.target).hasAttachments() && ((CompanyProfile) holder.target).processStatus == 2) {
         items.add(new ListItemHolder(view.getContext().getString(R.string.sincronizar_cadastros), R.drawable.img_sincronizar_cadastros, "", view.exportListener));
         StringBuilder builder = new StringBuilder().append(view.getContext().getString(R.string.transmitir));
         String suffix;
         // With 3 pending items, the label is the transmit text plus " (3)", built by
         // StringUtils.surround with " (" and ")". With none, nothing is appended.
         if (pending == 0) {
            suffix = "";
         } else {
            Locale locale = Locale.US;
            suffix = StringUtils.surround(pending, " (", ")");
         }

         String transmitLabel = builder.append(suffix).toString();
         int icon;
         // The icon switches between the empty and the full transmit image on the same pending
         // count as the label.
         if (pending == 0) {
            icon = R.drawable.img_transmitir_vendas_vazio;
         } else {
            icon = R.drawable.img_transmitir_vendas_cheio;
         }

         items.add(new ListItemHolder(transmitLabel, icon, "", view.showHideListener));
         // Only a manager gets the access, portfolio, salespeople, manager-site, monitor and shop
         // tiles. The last two are also kept on the view as selectedItemA and selectedItemB, with
         // the keys "pedidoCount" and "cartCount".
         if (Salesperson.getCurrentOrDefault().isManager()) {
            items.add(new ListItemHolder(view.getContext().getString(R.string.title_activity_acessos), R.drawable.menu_controle_acesso, "", view.refreshListener));
            items.add(new ListItemHolder(view.getContext().getString(R.string.carteiras_de_clientes), R.drawable.menu_carteiras_clientes, "", view.menuListener));
            items.add(new ListItemHolder(view.getContext().getString(R.string.vendedores), R.drawable.img_menu_vendedores, "", view.detailsListener));
            VMApp app = VMApp.currentApp;
            items.add(new ListItemHolder(view.getContext().getString(R.string.site_gerente), R.drawable.img_integrado_site, "", view.helpListener));
            view.selectedItemA = new ListItemHolder(view.getContext().getString(R.string.monitorar_vendas), R.drawable.img_monit_site, "pedidoCount", view.filterListener);
            items.add(view.selectedItemA);
            view.selectedItemB = new ListItemHolder(view.getContext().getString(R.string.loja_virtual), R.drawable.shop, "cartCount", view.sortListener);
            items.add(view.selectedItemB);
         }

         // The download tile is added for every user in this branch, after the manager tiles.
         StringBuilder downloadBuilder = new StringBuilder();
         Object[] formatArgs = new Object[0];
         String downloadText = VMApp.currentApp.getString(R.string.baixar_vendas, formatArgs);
         StringBuilder withLabel = downloadBuilder.append(downloadText);
         // A non-empty salesperson reference is appended in parentheses; for a reference of "12"
         // the label ends with " (12)".
         if (!TextUtils.isEmpty(Salesperson.getCurrentOrDefault().reference)) {
            downloadText = " ".concat("(" + Salesperson.getCurrentOrDefault().reference + ")");
         } else {
            downloadText = "";
         }

         String downloadLabel = withLabel.append(downloadText).toString();
         items.add(new ListItemHolder(downloadLabel, R.drawable.img_baixar_vendas_site, "", view.updateAListener));
      } else {
         // The status starts as the R.string.nenhum text, and a profile with attachments and a
         // status other than 0, 1 or 3 keeps it.
         String status = VMApp.currentApp.getString(R.string.nenhum);
         OnlineClickListener listener = view.updateBListener;
         ListItemHolder item;
         if (((CompanyProfile) holder.target).hasAttachments()) {
            if (((CompanyProfile) holder.target).processStatus == 0) {
               status = view.getContext().getString(R.string.n_o_iniciado);
            }

            if (((CompanyProfile) holder.target).processStatus == 1) {
               status = view.getContext().getString(R.string.publica_o_em_andamento);
            }

            int icon;
            // Only status 3 gets the error icon and error text; statuses 0 and 1 and any other
            // value use the info icon.
            if (((CompanyProfile) holder.target).processStatus == 3) {
               status = view.getContext().getString(R.string.erro_na_publica_o);
               icon = R.drawable.error;
            } else {
               icon = R.drawable.info;
            }

            // The status tile and the "go online" tile both use view.updateBListener as their
            // click handler.
            item = new ListItemHolder(view, status, icon, listener);
         } else {
            String goOnline = view.getContext().getString(R.string.tornar_online);
            item = new ListItemHolder(view, goOnline, R.drawable.img_integrar_oline, listener);
         }

         items.add(item);
      }

      ViewGroup container = view.containerLayout;
      container.removeAllViews();
      LinearLayout row = null;

      for (int i = 0; i < items.size(); ++i) {
         // Every fourth tile opens a new row, so seven tiles are laid out as rows of 4 and 3.
         if (i % 4 == 0) {
            row = new LinearLayout(view.getContext());
            row.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            container.addView(row);
         }

         ListItemHolder item = (ListItemHolder) items.get(i);
         View itemView = ((Activity) view.getContext())
            .getLayoutInflater()
            .inflate(R.layout.row_entity_with_badge, (ViewGroup) null);
         // The holder keeps references to this tile's label, icon and badge views. The null checks
         // below skip any of these that the inflated layout lacks.
         item.label = (TextView) itemView.findViewById(R.id.txt_entity_nome);
         item.icon = (ImageView) itemView.findViewById(R.id.txt_entity_icon);
         item.badge = (TextView) itemView.findViewById(R.id.cart_badge);
         TextView labelView = item.label;
         if (labelView != null) {
            labelView.setText(item.key);
         }

         ImageView iconView = item.icon;
         if (iconView != null) {
            iconView.setImageResource(item.kind);
         }

         // the order and cart counts arrive later through ReportConfig's count events
         item.setCount(0L);

         // The click handler is the holder's parent field, set when the holder was built above.
         itemView.setOnClickListener(item.parent);
         itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 0.2F));
         row.addView(itemView);
      }

      ((p_2) this.extra).k();
   }

   /**
    * Kind 15: hands the LineData in data to the view's static chart setup, then calls setBlur on
    * the chart.
    */
   private final void setupWeeklyChart() {
      FinanView6VendasMesGrafico view = (FinanView6VendasMesGrafico) this.owner;
      FinanView6VendasMesGrafico.setupGrapthVendasSemana(view.lineChart, (LineData) this.data);
      view.setBlur(view.lineChart);
      ((p_2) this.extra).k();
   }

   /**
    * Kind 16: builds the incoming-goods quick-access panel. Its seven tiles are fixed and do not
    * depend on the contents of data, and they are laid out four per row.
    */
   private final void buildQuickAccessMenu() {
      ((List) this.data).size();
      FinanView80Entradas view = (FinanView80Entradas) this.owner;
      ArrayList rows = new ArrayList<>();
      EntradaRowHolder createRow = new EntradaRowHolder(
         view,
         VMApp.currentApp.getString(R.string.criar),
         R.drawable.img_menu_add_prod,
         view.entradaListener1
      );
      EntradaRowHolder purchasesRow = new EntradaRowHolder(
         view,
         VMApp.currentApp.getString(R.string.compras),
         R.drawable.menu_doctos,
         view.entradaListener
      );
      EntradaRowHolder lotsRow = new EntradaRowHolder(
         view,
         VMApp.currentApp.getString(R.string.title_activity_docto_lotes_entrada),
         R.drawable.menu_lotes_entrada,
         view.entradaListener3
      );
      EntradaRowHolder needsRow = new EntradaRowHolder(
         view,
         VMApp.currentApp.getString(R.string.rel_necessidade_compra),
         R.drawable.menu_necess_compra,
         view.entradaListener5
      );
      EntradaRowHolder inventoryRow = new EntradaRowHolder(
         view,
         VMApp.currentApp.getString(R.string.menu_drawer_inventario),
         R.drawable.menu_inventario,
         view.entradaListener6
      );
      EntradaRowHolder purchasedRow = new EntradaRowHolder(
         view,
         VMApp.currentApp.getString(R.string.produtos_comprados),
         R.drawable.menu_inventario,
         view.entradaListener2
      );
      EntradaRowHolder tutorialsRow = new EntradaRowHolder(
         view,
         VMApp.currentApp.getString(R.string.videos_tutoriais),
         R.drawable.menu_youtube,
         view.entradaListener4
      );
      // This add order is the order of the tiles on screen: create, purchases, entry lots,
      // purchase needs, inventory, purchased products, tutorials.
      rows.add(createRow);
      rows.add(purchasesRow);
      rows.add(lotsRow);
      rows.add(needsRow);
      rows.add(inventoryRow);
      rows.add(purchasedRow);
      rows.add(tutorialsRow);
      ViewGroup container = view.container;
      container.removeAllViews();
      LinearLayout row = null;

      for (int i = 0; i < rows.size(); ++i) {
         if (i % 4 == 0) {
            row = new LinearLayout(view.getContext());
            row.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            container.addView(row);
         }

         EntradaRowHolder holder = (EntradaRowHolder) rows.get(i);
         View rowView = ((Activity) view.getContext())
            .getLayoutInflater()
            .inflate(R.layout.row_entity_start_acesso_rapido, (ViewGroup) null);
         TextView labelView = (TextView) rowView.findViewById(R.id.txt_entity_acesso_rapido_nome);
         holder.label = labelView;
         if (labelView != null) {
            labelView.setText(holder.title);
         }

         // The icon comes from the holder's code resource and is set as the top compound drawable,
         // so it sits above the label text.
         if (holder.label != null) {
            Drawable icon = holder.view.getContext().getResources().getDrawable(holder.code);
            TextView target = holder.label;
            int color = PdfShareUtils.blueColor;
            target.setCompoundDrawablesRelativeWithIntrinsicBounds((Drawable) null, icon, (Drawable) null, (Drawable) null);
         }

         rowView.setOnClickListener(holder.listener);
         rowView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 0.2F));
         row.addView(rowView);
      }

      ((p_2) this.extra).k();
   }

   /**
    * Kind 17: starts the pending call with the listener in data and the headers in extra.
    */
   private final void startStream() {
      ((PendingCallStart) this.owner).call.start((CallListener) this.data, (Headers) this.extra);
   }

   /**
    * Kind 18: delivers the close status in data and the trailers in extra to the pending close's
    * listener.
    */
   private final void closeStream() {
      ((PendingClose) this.owner).listener.onClose((CallStatus) this.data, (Headers) this.extra);
   }

   /**
    * Kind 19: runs a callback once the channel's state leaves source. If the current state already
    * differs, the callback runs at once on the channel executor. Otherwise a StateListener
    * wrapping it is added to the state manager's listener list.
    */
   private final void addSubchannelCallback() {
      ChannelImpl channel = (ChannelImpl) this.owner;
      ListenerHolder stateManager = channel.stateManager;
      Runnable callback = (Runnable) this.data;
      Executor executor = channel.executor;
      ConnState source = (ConnState) this.extra;
      // Guava's checkNotNull throws a NullPointerException with these names, before any listener
      // is created.
      Preconditions.checkNotNull(callback, "callback");
      Preconditions.checkNotNull(executor, "executor");
      Preconditions.checkNotNull(source, "source");
      StateListener listener = new StateListener(callback, executor);
      // States are compared by identity, which is valid for enum-like ConnState constants.
      if ((ConnState) stateManager.state != source) {
         executor.execute(callback);
      } else {
         stateManager.listeners.add(listener);
      }
   }

   /**
    * Kind 20: installs a new picker on the channel, makes the delayed transport reprocess with it,
    * then moves the state manager to the state in extra.
    */
   private final void updatePicker() {
      ChannelHelper helper = (ChannelHelper) this.owner;
      ChannelImpl channel = helper.channel;
      // A helper that is no longer the channel's current helper is ignored, so a stale helper
      // cannot replace the picker or the state.
      if (helper != channel.helper) {
         return;
      }

      Picker picker = (Picker) this.data;
      channel.picker = picker;
      channel.delayedTransport.reprocess(picker);
      // For SHUTDOWN, the picker is still installed and reprocessed, but the state manager is not
      // moved.
      ConnState shutdown = ConnState.SHUTDOWN;
      ConnState state = (ConnState) this.extra;
      if (state != shutdown) {
         helper.channel.logger.log(2, "Entering {0} state with picker: {1}", state, picker);
         helper.channel.stateManager.gotoState(state);
      }
   }

   /**
    * Kind 21: waits on the latch in data, then connects the socket directly or through an HTTP
    * proxy, and adds TLS when an SSL factory is set. It wires the socket into the sink wrapper in
    * extra and records the addresses and security level in the transport attributes.
    * CallStatusException goes to onError; any other exception goes to onException.
    */
   private final void connectSocket() {
      try {
         ((CountDownLatch) this.data).await();
      } catch (InterruptedException e) {
         // An interrupt restores the thread's interrupt flag, and connecting then continues
         // instead of aborting.
         Thread.currentThread().interrupt();
      }

      // The source starts as a buffer over ClosedSource, so the frame reader built in finally has
      // a source even when connecting fails before any socket stream exists.
      BufferedSource source = Okio.buffer(new ClosedSource());

      Socket socket;
      SSLSession session;
      try {
         StreamTransport transport = (StreamTransport) this.owner;
         ProxiedAddress proxied = transport.proxiedAddress;
         // Without a proxied address, the socket connects straight to the transport's address and
         // port.
         if (proxied == null) {
            socket = transport.socketFactory.createSocket(transport.address.getAddress(), ((StreamTransport) this.owner).address.getPort());
         } else {
            SocketAddress proxyAddress = proxied.proxyAddress;
            // Only InetSocketAddress proxies are handled. Any other type throws a
            // CallStatusException naming the class, and the catch below passes it to onError.
            if (!(proxyAddress instanceof InetSocketAddress)) {
               CallStatus status = CallStatus.defaultError.withDescription("Unsupported SocketAddress implementation "
                  + String.valueOf(((StreamTransport) this.owner).proxiedAddress.proxyAddress.getClass()));
               throw new CallStatusException(status);
            }

            // The proxy socket is created with the proxied target address and the proxy
            // credentials.
            socket = StreamTransport.createHttpProxySocket(transport, proxied.targetAddress, (InetSocketAddress) proxyAddress, proxied.username, proxied.password);
         }

         StreamTransport secured = (StreamTransport) this.owner;
         SSLSocketFactory sslFactory = secured.sslSocketFactory;
         // TLS is used only when the transport has an SSL socket factory; without one the session
         // stays null, which later selects SecurityMode.NONE.
         if (sslFactory != null) {
            HostnameVerifier verifier = secured.hostnameVerifier;
            String authority = secured.authority;
            // The authority is parsed as a URI to find a host for the TLS upgrade; when the URI
            // has no host, the raw authority string is used.
            URI uri = AuthorityUtils.toUri(authority);
            SSLSocket sslSocket = TlsUpgrader.upgrade(sslFactory, verifier, socket,
               uri.getHost() != null ? uri.getHost() : authority, ((StreamTransport) this.owner).targetPort(),
               ((StreamTransport) this.owner).connectionSpec);
            socket = sslSocket;
            session = sslSocket.getSession();
         } else {
            session = null;
         }

         // TCP_NODELAY turns off Nagle's algorithm, so small frames are sent at once instead of
         // being held for coalescing.
         socket.setTcpNoDelay(true);
         // The source is switched to the socket's input only after the socket and any TLS upgrade
         // have succeeded.
         source = Okio.buffer(Okio.source(socket));
         ((BufferedSinkWrapper) this.extra).attach(Okio.sink(socket), socket);
         StreamTransport current = (StreamTransport) this.owner;
         TransportAttrs attributes = current.attributes;
         // A copy of the transport's attributes with the socket's addresses, TLS session and
         // security level added replaces the old set.
         TransportAttrs builder = new TransportAttrs();
         builder.values.putAll(attributes.values);
         builder.values.put(Picker.REMOTE_ADDR, socket.getRemoteSocketAddress());
         builder.values.put(Picker.LOCAL_ADDR, socket.getLocalSocketAddress());
         builder.values.put(Picker.SSL_SESSION, session);
         // A TLS session maps to PRIVACY_AND_INTEGRITY, and a plain socket maps to NONE.
         builder.values.put(SecurityKeys.SECURITY_LEVEL, session == null ? SecurityMode.NONE : SecurityMode.PRIVACY_AND_INTEGRITY);
         current.attributes = builder;
      } catch (CallStatusException e) {
         ((StreamTransport) this.owner).onError(0, ErrorCode.INTERNAL_ERROR, e.status);
         // Both catch blocks return, so the locked block below runs only after a fully successful
         // connect.
         return;
      } catch (Exception e) {
         ((StreamTransport) this.owner).onException(e);
         return;
      } finally {
         // the frame handler is installed on every path, reading from whatever source was opened
         StreamTransport transport = (StreamTransport) this.owner;
         FrameReader reader = new FrameReader(source);
         transport.frameHandler = new FrameHandler(transport, reader);
      }

      // Under the transport lock, the socket, and the session when present, go through
      // Preconditions.checkNotNull, which throws on null.
      synchronized (((StreamTransport) this.owner).lock) {
         Socket checked = Preconditions.checkNotNull(socket, "socket");
         if (session != null) {
            TlsInfo tlsInfo = Preconditions.checkNotNull(new TlsInfo(session));
         }
      }
   }

   /**
    * Kind 22: calls the Callable in data on the current thread, then posts a CallbackRunnable of
    * kind 18 with the result and the ResultCallback from extra. Handler.post runs it on the
    * handler's looper thread.
    */
   private final void callAndPost() {
      Object result = null;

      try {
         result = ((Callable) this.data).call();
      } catch (Exception e) {
         // a failed call posts a null result
      }

      // The last argument is false, and the result may be null when the call failed.
      CallbackRunnable task = new CallbackRunnable((ResultCallback) this.extra, 18, result, false);
      ((Handler) this.owner).post(task);
   }

   /**
    * Kind 23: dispatches the MotionEvent in extra first and then the one in owner to the WebView
    * in data. A null WebView makes this a no-op.
    */
   private final void dispatchTouchEvents() {
      WebView webView = (WebView) this.data;
      if (webView != null) {
         webView.dispatchTouchEvent((MotionEvent) this.extra);
         webView.dispatchTouchEvent((MotionEvent) this.owner);
      }
   }

   @Override
   public String toString() {
      // Only kind 6 gives a custom description, built from the Runnable in extra; every other kind
      // uses Object.toString().
      switch(this.kind) {
         case 6:
            return ((Runnable) this.extra).toString() + "(scheduled in SynchronizationContext)";
         default:
            return super.toString();
      }
   }


   /**
    * Kind 24: fills the installment payment dialog from task.getObj() with the open installments
    * in data. It shows the totals, notifies the selection listener, and preselects the account of
    * the first payment title in extra.
    */
   private final void updateInstallmentsView() {
      List installments = (List) this.data;
      int size = installments.size();
      long accountId = 0L;
      TaskRunnable task = (TaskRunnable) this.owner;
      // The empty message names the sale when saleId is positive and the customer otherwise. The
      // list is hidden, but the totals and spinner are still refreshed below.
      if (size == 0) {
         InstallmentPaymentDialog dialog = (InstallmentPaymentDialog) task.getObj();
         dialog.noInstallmentsText.setText(dialog.saleId > 0L
            ? VMApp.currentApp.getString(R.string.a_venda_nao_possui_parcelas_em_aberto)
            : VMApp.currentApp.getString(R.string.o_cliente_nao_possui_parcelas_em_aberto));
         InstallmentPaymentDialog emptyDialog = (InstallmentPaymentDialog) task.getObj();
         emptyDialog.noInstallmentsText.setVisibility(View.VISIBLE);
         emptyDialog.installmentList.setVisibility(View.GONE);
      }

      ((InstallmentPaymentDialog) task.getObj()).installmentAdapter.clear();
      InstallmentPaymentDialog dialog = (InstallmentPaymentDialog) task.getObj();
      dialog.installmentAdapter.addAll(installments);
      // The three amounts come from entryValue, changeValue and selectedValue, in that order.
      dialog.totalTitlesText.setText(PdfShareUtils.formatCurrency(dialog.entryValue));
      dialog.overdueTotalText.setText(PdfShareUtils.formatCurrency(dialog.changeValue));
      dialog.notDueTotalText.setText(PdfShareUtils.formatCurrency(dialog.selectedValue));
      // The overdue total is highlighted only when changeValue is strictly positive; a value of 0
      // keeps the default background.
      if (dialog.changeValue > 0.0D) {
         dialog.overdueTotalText.setBackgroundResource(R.color.hint_color);
      }

      // After the adapter is refilled, the selection's adapter is redrawn and its change listener,
      // if any, receives the selection object.
      PaymentAllocator selection = dialog.installmentAdapter.selection;
      InstallmentAdapter2 adapter = selection.adapter;
      adapter.notifyDataSetChanged();
      ObjectCallback listener = adapter.changeListener;
      if (listener != null) {
         listener.onObject(selection);
      }

      dialog.accountSpinner.setAdapter(dialog.installmentLoader);
      Spinner spinner = dialog.accountSpinner;
      List titles = (List) this.extra;
      // With no titles, accountId stays 0, so the account with id 0 is selected if one exists.
      if (titles.size() > 0) {
         accountId = ((PaymentTitle) titles.get(0)).accountId;
      }

      // A dismissed dialog gets no selection change.
      if (!dialog.isDismissed()) {
         ArrayAdapter accounts = (ContaSpinnerAdapter) spinner.getAdapter();
         // The first account whose id matches is selected, and the method returns at once; if none
         // matches, position 0 is selected.
         for (int i = 0; i < accounts.getCount(); i++) {
            Conta account = (Conta) accounts.getItem(i);
            if (account != null && account.id == accountId) {
               spinner.setSelection(i);
               return;
            }
         }

         spinner.setSelection(0);
      }
   }

   /**
    * Kind 25: the same refresh as kind 24, applied to the shared AppHolder.sharedState instead of
    * a dialog object, with totalValue, overdueValue and openValue as the three totals.
    */
   private final void updateStaticInstallmentsView() {
      List installments = (List) this.data;
      if (installments.size() == 0) {
         AppHolder holder = AppHolder.sharedState;
         // The sale-specific empty text is set only in saleMode; otherwise the text view keeps
         // whatever it already shows.
         if (holder.saleMode) {
            holder.noInstallmentsText.setText(VMApp.currentApp.getString(R.string.a_venda_nao_possui_parcelas_em_aberto));
         }

         AppHolder.sharedState.noInstallmentsText.setVisibility(View.VISIBLE);
         AppHolder.sharedState.installmentList.setVisibility(View.GONE);
      }

      AppHolder.sharedState.installmentAdapter.clear();
      AppHolder.sharedState.installmentAdapter.addAll(installments);
      AppHolder totals = AppHolder.sharedState;
      totals.totalTitlesText.setText(PdfShareUtils.formatCurrency(totals.totalValue));
      AppHolder overdue = AppHolder.sharedState;
      overdue.overdueTotalText.setText(PdfShareUtils.formatCurrency(overdue.overdueValue));
      AppHolder notDue = AppHolder.sharedState;
      notDue.notDueTotalText.setText(PdfShareUtils.formatCurrency(notDue.openValue));
      AppHolder highlight = AppHolder.sharedState;
      if (highlight.overdueValue > 0.0D) {
         highlight.overdueTotalText.setBackgroundResource(R.color.hint_color);
      }

      PaymentAllocator2 selection = AppHolder.sharedState.installmentAdapter.summary;
      InstallmentAdapter3 adapter = selection.adapter;
      adapter.notifyDataSetChanged();
      ObjectCallback listener = adapter.filter;
      if (listener != null) {
         listener.onObject(selection);
      }

      AppHolder spinnerHolder = AppHolder.sharedState;
      spinnerHolder.accountSpinner.setAdapter(spinnerHolder.installmentLoader);
      DialogStyle style = (DialogStyle) ((TaskRunner) this.owner).payload;
      Spinner spinner = AppHolder.sharedState.accountSpinner;
      List titles = (List) this.extra;
      // The account of the first title is the one preselected; with no titles this is id 0. Unlike
      // kind 24, there is no dismissal check.
      long accountId = titles.size() > 0 ? ((PaymentTitle) titles.get(0)).accountId : 0L;
      ArrayAdapter accounts = (ContaSpinnerAdapter) spinner.getAdapter();
      for (int i = 0; i < accounts.getCount(); i++) {
         Conta account = (Conta) accounts.getItem(i);
         if (account != null && account.id == accountId) {
            spinner.setSelection(i);
            return;
         }
      }

      spinner.setSelection(0);
   }

   /**
    * Kind 26: runs in the background for the Conta in holder.list. It stores balance,
    * pendingBalance and projectedBalance on that account object. It then posts UpdateViewRunnable
    * with the current and future values to the activity in data.
    */
   private final void computeAccountBalance() {
      DialogHolder holder = (DialogHolder) this.owner;

      try {
         Conta account = (Conta) holder.list;
         account.balance = FinanceQuery.getBalanceBefore((DatabaseHelper) holder.view, account.id, (CalendarPeriod) holder.picker);
         Conta pendingAccount = (Conta) holder.list;
         pendingAccount.pendingBalance = FinanceQuery.getBalanceForConta((DatabaseHelper) holder.view, pendingAccount.id, (CalendarPeriod) holder.picker);
         DatabaseHelper database = (DatabaseHelper) holder.view;
         long accountId = ((Conta) holder.list).id;
         ArrayList accountIds = new ArrayList<>();
         accountIds.add(Long.valueOf(accountId));
         DateValue today = DateValue.today();
         Calendar farFuture = Calendar.getInstance();
         // Only the year is changed, so the end date is today's month, day and time in year 9999;
         // together with today as the start, this covers every later entry.
         farFuture.set(Calendar.YEAR, 9999);
         // future is taken as an absolute value, so it is always subtracted as a positive amount.
         double future = Math.abs(FinanceQuery.sumSnoEntries(accountIds, today, new DateValue(farFuture.getTime(), 2), database));
         // BigDecimal.valueOf adds the decimal forms of the doubles; with balance 100, pending 20
         // and future 30, current is 90.
         double current = BigDecimal.valueOf(((Conta) holder.list).balance)
            .add(BigDecimal.valueOf(((Conta) holder.list).pendingBalance).subtract(BigDecimal.valueOf(future))).doubleValue();
         // forecast is added only to the projected balance; continuing the example, a forecast of
         // 50 gives 100 + 20 + 50 - 30 = 140.
         double forecast = FinanceQuery.getSaldoForConta((DatabaseHelper) holder.view, (AccountGroups) holder.extra, ((Conta) holder.list).id, (CalendarPeriod) holder.picker);
         Conta projected = (Conta) holder.list;
         projected.projectedBalance = BigDecimal.valueOf(projected.balance).add(BigDecimal.valueOf(((Conta) holder.list).pendingBalance))
            .add(BigDecimal.valueOf(forecast).subtract(BigDecimal.valueOf(future))).doubleValue();
         ((Activity) this.data).runOnUiThread(new UpdateViewRunnable(this, current, future, 1));
      } catch (Exception e) {
         // On any failure, the stack trace is printed and nothing is posted, so the view keeps its
         // old values.
         e.printStackTrace();
      }
   }

   /**
    * Kind 27: computes the finance summary totals on the calling thread from fields of the summary
    * object, then posts a SummaryUpdater with all of them to the activity in data. Each total is a
    * BigDecimal sum of the parts listed before it.
    */
   private final void computeSummaryTotals() {
      com.bumptech.glide.DialogHolder summary = (com.bumptech.glide.DialogHolder) this.owner;

      try {
         double groupBalance = FinanceQuery.getTotalBalanceWithTitles(
            (DatabaseHelper) summary.e, (AccountGroups) summary.c, (ArrayList) summary.f, (CalendarPeriod) summary.d
         );
         DatabaseHelper database = (DatabaseHelper) summary.e;
         ArrayList accounts = (ArrayList) summary.f;
         HashMap columns = Transaction2.REGISTRY;
         CalendarPeriod period = (CalendarPeriod) summary.d;
         // Revenues use "R" and expenses "D" over the same period range, with the same account
         // list and the final argument true.
         double revenues = FinanceQuery.sumEntries(database, accounts, "R", period.getRangeStart(), period.getRangeEnd(), true);
         DatabaseHelper database1 = (DatabaseHelper) summary.e;
         ArrayList accounts1 = (ArrayList) summary.f;
         CalendarPeriod period1 = (CalendarPeriod) summary.d;
         double expenses = FinanceQuery.sumEntries(database1, accounts1, "D", period1.getRangeStart(), period1.getRangeEnd(), true);
         // The expenses are added as sumEntries returns them; for example, 1000, 300 and -120 give
         // an accountsTotal of 1180.
         double accountsTotal = BigDecimal.valueOf(groupBalance).add(BigDecimal.valueOf(revenues)).add(BigDecimal.valueOf(expenses))
            .doubleValue();
         double receivable = FinanceQuery.getSaldo(
            (DatabaseHelper) summary.e, (AccountGroups) summary.c, (ArrayList) summary.f, "R", (CalendarPeriod) summary.d
         );
         double payable = FinanceQuery.getSaldo(
            (DatabaseHelper) summary.e, (AccountGroups) summary.c, (ArrayList) summary.f, "P", (CalendarPeriod) summary.d
         );
         double periodSum = BigDecimal.valueOf(FinanceQuery.sumEntriesInPeriod((DatabaseHelper) summary.e, (ArrayList) summary.h, (CalendarPeriod) summary.d))
            .doubleValue();
         // titlesTotal is receivable "R" plus payable "P" plus the period entries for summary.h;
         // grandTotal then adds it to accountsTotal.
         double titlesTotal = BigDecimal.valueOf(receivable).add(BigDecimal.valueOf(payable))
            .add(BigDecimal.valueOf(periodSum)).doubleValue();
         double grandTotal = BigDecimal.valueOf(accountsTotal).add(BigDecimal.valueOf(titlesTotal)).doubleValue();
         DatabaseHelper database2 = (DatabaseHelper) summary.e;
         ArrayList otherAccounts = (ArrayList) summary.g;
         CalendarPeriod period2 = (CalendarPeriod) summary.d;
         // The period returned by copyToMonthStart is stepped back with previous(); entries up to
         // its range end form the opening balance for the summary.g accounts.
         CalendarPeriod previous = period2.copyToMonthStart();
         previous.previous();
         // The opening balance plus those accounts' movements in the current period, with an empty
         // type filter, gives otherAccountsTotal.
         double openingBalance = FinanceQuery.sumEntriesUntil(database2, otherAccounts, previous.getRangeEnd());
         double otherMovements = FinanceQuery.sumEntries(database2, otherAccounts, "", period2.getRangeStart(), period2.getRangeEnd(), true);
         double otherAccountsTotal = BigDecimal.valueOf(openingBalance).add(BigDecimal.valueOf(otherMovements)).doubleValue();
         DatabaseHelper database3 = (DatabaseHelper) summary.e;
         AccountGroups groups = (AccountGroups) summary.c;
         ArrayList otherAccounts1 = (ArrayList) summary.g;
         CalendarPeriod period3 = (CalendarPeriod) summary.d;
         DateValue start = period3.getRangeStart();
         DateValue end = period3.getRangeEnd();
         // The saldo summary uses AccountGroups.currentUserIds() and the summary.g list for the
         // current range, and only its total is kept.
         double summarized = FinanceQuery.getSaldoSummary(database3, AccountGroups.currentUserIds(), otherAccounts1, "", start, end).total;
         double otherPeriodSum = BigDecimal.valueOf(FinanceQuery.sumEntriesInPeriod((DatabaseHelper) summary.e, (ArrayList) summary.i, (CalendarPeriod) summary.d))
            .doubleValue();
         double otherTotal = BigDecimal.valueOf(otherAccountsTotal).add(BigDecimal.valueOf(summarized))
            .add(BigDecimal.valueOf(otherPeriodSum)).doubleValue();
         DatabaseHelper database4 = (DatabaseHelper) summary.e;
         ArrayList futureAccounts = (ArrayList) summary.j;
         // The span from DateValue.ofMonth(1000, 0) to a date in year 9999 makes allTime a sum
         // over the whole stored range for the summary.j accounts.
         DateValue from = DateValue.ofMonth(1000, 0);
         Calendar farFuture = Calendar.getInstance();
         farFuture.set(Calendar.YEAR, 9999);
         double allTime = FinanceQuery.sumSnoEntries(futureAccounts, from, new DateValue(farFuture.getTime(), 2), database4);
         ((Activity) this.data)
            .runOnUiThread(
               new SummaryUpdater(this, groupBalance, revenues, expenses, accountsTotal, receivable, payable, periodSum, titlesTotal,
                  accountsTotal, titlesTotal, grandTotal, otherAccountsTotal, summarized, otherPeriodSum, otherTotal, allTime)
            );
      } catch (Exception e) {
         // Any failure prints the trace and skips the UI update entirely.
         e.printStackTrace();
      }
   }

   /**
    * Kind 28: loads the payment methods from data and the accounts from extra into the event
    * form's adapters, then preselects the entries with id 0 in statusSpinner and typeSpinner.
    */
   private final void fillTitleSpinners() {
      TaskRunner runner = (TaskRunner) this.owner;

      try {
         ((EventFormState) runner.payload).typeAdapter.addAll((List) this.data);
         EventFormState form = (EventFormState) runner.payload;
         Spinner spinner = form.statusSpinner;
         // A spinner without an adapter skips the payment-method selection, but the account step
         // below still runs.
         ArrayAdapter adapter = (FormaCobrancaAdapter) spinner.getAdapter();
         if (adapter != null) {
            int i = 0;

            // The search stops at the first method whose paymentId is 0. If none matches and the
            // adapter has items, position 0 is chosen; an empty adapter leaves the selection
            // alone.
            while (true) {
               if (i >= adapter.getCount()) {
                  if (adapter.getCount() > 0) {
                     spinner.setSelection(0);
                  }
                  break;
               }

               PaymentMethod type = (PaymentMethod) adapter.getItem(i);
               if (type != null && type.paymentId == 0L) {
                  spinner.setSelection(i);
                  break;
               }

               ++i;
            }
         }

         ((EventFormState) runner.payload).motiveAdapter.addAll((List) this.extra);
         EventFormState accountForm = (EventFormState) runner.payload;
         spinner = accountForm.typeSpinner;
         ArrayAdapter accounts = (ContaSpinnerAdapter) spinner.getAdapter();
         // The account spinner follows the same rule: the first account with id 0 wins, and the
         // fallback is position 0.
         int j = 0;

         while (true) {
            if (j >= accounts.getCount()) {
               if (accounts.getCount() > 0) {
                  spinner.setSelection(0);
               }
               break;
            }

            Conta account = (Conta) accounts.getItem(j);
            if (account != null && account.id == 0L) {
               spinner.setSelection(j);
               break;
            }

            ++j;
         }
      } catch (Exception e) {
         // Any exception during filling shows the title-reading error toast on the form's
         // activity.
         Activity activity = ((EventFormState) runner.payload).activity;
         OrderUtils.showToast(VMApp.currentApp,
            R.string.algum_erro_ocorreu_na_leitura_do_titulo_verifique_se_os_dados_do_titulo_estao_corretos, activity,
            1);
      }
   }

   @Override
   public final void run() {
      // 8 is View.GONE, used by the reminder case. start serves as the loop counter for case 0's
      // titles and case 1's brands, and text holds the file content in case 3.
      int hidden = 8;
      String text = "";
      int start = 0;
      switch(this.kind) {
         // Kind 0: rebuilds a SalesDocument from the JSON in data and turns it into a new purchase
         // copy. The ids are zeroed, the old number moves to supplierOrderNumber, the type is
         // replaced by extra when non-empty, and the operation, company, payment condition and
         // charge are reloaded. The UI step then runs as DispatchTask 14.
         case 0: {
            String type = (String) this.extra;
            DoctoActivity activity = (DoctoActivity) this.owner;
            try {
               DatabaseHelper database = DatabaseHelper.getInstance(activity.getApplicationContext());
               SalesDocument document = new SalesDocument();
               // The new document is attached to the activity before parsing, and every step below
               // reads it back through activity.docto.
               activity.docto = document;
               String json = (String) this.data;
               document.items.clear();
               document.titles.clear();

               // A JSONException stops parsing at the failing key, yet the copy steps below still
               // run with whatever fields and items were already set.
               try {
                  JSONObject object = new JSONObject(json);
                  document.docId = object.getLong("iddocto");
                  document.userId = object.getLong("idusuario");
                  document.number = object.getString("numero");
                  document.nfeKey = object.getString("chave_nfe");
                  document.supplierOrderNumber = object.getString("nro_pedido_forn");
                  document.type = object.getString("tipo");
                  document.date.setDay(object.getString("dt_emissao"));
                  document.companyId = object.getLong("idempresa");
                  document.paymentTermId = object.getLong("idcondpagto");
                  document.chargeId = object.getLong("idcobranca");
                  document.grossValue = object.getDouble("vlr_bruto");
                  document.discountValue = object.getDouble("vlr_desc");
                  document.otherValue = object.getDouble("vlr_outras");
                  document.totalValue = object.getDouble("vlr_total");
                  document.createdAt.setDateTime(object.getString("dt_cadastro"));
                  document.comments = object.getString("obs");
                  document.webDocId = object.getInt("iddocto_web");
                  document.webRevision = object.getString("_rev_web");
                  document.syncCode = object.getString("cod_sinc");
                  document.transmittedWeb = object.getString("transmitido_web");
                  document.webMessage = object.getString("msg_transmitido_web");
                  document.checked = object.getInt("chequed");
                  document.progress = object.getInt("progresso");
                  document.flagSync = object.getString("flag_sinc");
                  JSONArray itemsArray = object.getJSONArray("itens");

                  for (int i = 0; i < itemsArray.length(); ++i) {
                     JSONObject itemObject = itemsArray.getJSONObject(i);
                     DocumentItem item = new DocumentItem();
                     item.loadFromJson(itemObject.toString());
                     document.items.add(item);
                  }

                  HashMap columns = PaymentTitle.classCache;
                  JSONArray titlesArray = object.getJSONArray("titulos");

                  // start is still 0 here, so every title is read.
                  for (; start < titlesArray.length(); ++start) {
                     JSONObject titleObject = titlesArray.getJSONObject(start);
                     PaymentTitle title = new PaymentTitle();
                     title.fromJson(titleObject.toString());
                     document.titles.add(title);
                  }
               } catch (JSONException e) {
                  e.printStackTrace();
               }

               SalesDocument copy = activity.docto;
               // The copy loses its id and number, and the source number is kept as the supplier
               // order number.
               copy.docId = 0L;
               copy.supplierOrderNumber = copy.number;
               copy.number = "";
               // An empty type string keeps the type read from the JSON.
               if (!type.equals("")) {
                  activity.docto.type = type;
               }

               // The operation is always the "C" series, looked up on the default database
               // instance rather than the one obtained above.
               SeriesType series = DatabaseHelper.getDefaultInstance().getOperation("C");
               SalesDocument withSeries = activity.docto;
               withSeries.operation = series;
               withSeries.operationId = series.operationId;
               withSeries.config = database.getEmpresa(withSeries.companyId);
               SalesDocument withTerm = activity.docto;
               withTerm.paymentCondition = database.getPaymentConditionById(withTerm.paymentTermId);
               SalesDocument withBilling = activity.docto;
               withBilling.charge = database.loadPaymentMethod(withBilling.chargeId);

               for (DocumentItem item : activity.docto.items) {
                  // Items and their lots get zero ids, so the copy carries none of the source's
                  // row ids.
                  item.itemId = 0L;
                  Product product = database.loadProduto(item.materialId);
                  // batchInfo is filled from the product only when the product is found in the
                  // database.
                  if (product != null) {
                     (item.batchInfo = new SaleDraft()).copyFrom(product);
                  }

                  for (LotItem lot : item.batches) {
                     lot.lotId = 0L;
                     lot.itemId = 0L;
                  }
               }

               for (PaymentTitle title : (List<PaymentTitle>) activity.docto.titles) {
                  // Every title is reopened as "AB" with its balance reset to the full titleValue
                  // and its ids cleared.
                  title.status = "AB";
                  title.balance = title.titleValue;
                  title.titleId = 0L;
                  title.docId = 0L;
               }

               activity.runOnUiThread(new DispatchTask(this, 14));
            } catch (Exception e) {
               // A failure prints the trace, and the UI dispatch is skipped.
               e.printStackTrace();
            }

            return;
         }
         // Kind 1: refills the product edit screen's category and brand adapters, held in fields
         // named cancelListener and dialogListener, from data and extra. It attaches them to the
         // spinners, selects the product's current category and brand, and only then sets canSave.
         case 1: {
            ProductEditTask task = (ProductEditTask) this.owner;
            ((HomeProdutoEdicaoActivity) task.target).cancelListener.clear();
            ((HomeProdutoEdicaoActivity) task.target).cancelListener.addAll((List) this.data);
            ((HomeProdutoEdicaoActivity) task.target).dialogListener.clear();
            ((HomeProdutoEdicaoActivity) task.target).dialogListener.addAll((List) this.extra);
            HomeProdutoEdicaoActivity screen = (HomeProdutoEdicaoActivity) task.target;
            screen.categorySpinner.setAdapter(screen.cancelListener);
            HomeProdutoEdicaoActivity brandScreen = (HomeProdutoEdicaoActivity) task.target;
            brandScreen.brandSpinner.setAdapter(brandScreen.dialogListener);
            HomeProdutoEdicaoActivity categoryScreen = (HomeProdutoEdicaoActivity) task.target;
            Spinner categorySpinner = categoryScreen.categorySpinner;
            long categoryId = categoryScreen.product.categoryId;
            ArrayAdapter categories = (CategoriaAdapter) categorySpinner.getAdapter();
            // A null item ends the search; without a match, the spinner keeps its default
            // position.
            for (int i = 0; i < categories.getCount(); i++) {
               Category2 category = (Category2) categories.getItem(i);
               if (category == null) {
                  break;
               }

               if (category.categoryId == categoryId) {
                  categorySpinner.setSelection(i);
                  break;
               }
            }

            HomeProdutoEdicaoActivity selectionScreen = (HomeProdutoEdicaoActivity) task.target;
            Spinner brandSpinner = selectionScreen.brandSpinner;
            long brandId = selectionScreen.product.brandId;
            ArrayAdapter brands = (BrandAdapter) brandSpinner.getAdapter();
            // start is 0 on entry to this case, so the brand search begins at the first item.
            for (; start < brands.getCount(); start++) {
               Brand brand = (Brand) brands.getItem(start);
               if (brand == null) {
                  break;
               }

               if (brand.idBrand == brandId) {
                  brandSpinner.setSelection(start);
                  break;
               }
            }

            ((HomeProdutoEdicaoActivity) task.target).canSave = true;
            return;
         }
         // Kind 2: imports the OFX movements in extra into the reader's account. It requires both
         // lookup categories "OE" and "OS"; otherwise only an error message is shown and nothing
         // is written.
         case 2: {
            Context context = (Activity) this.data;
            DatabaseHelper database = DatabaseHelper.getInstance(context);
            String table = Category.TABLE_NAME;
            Category revenueCategory = database.getOrLoadLookup("OE");
            Category expenseCategory = database.getOrLoadLookup("OS");
            if (revenueCategory != null && expenseCategory != null) {
               String[] idArgs = new String[1];
               String[] clearArgs = new String[2];
               OFXReaderActivity reader = (OFXReaderActivity) this.owner;
               long accountId = reader.account.id;
               ReportRow statement = (ReportRow) reader.parser.f;
               String accountCode = statement.accountCode;
               String org = statement.org;
               // Any other account linked to the same statement account code first has its accid
               // and org cleared, and then this account is linked. Afterwards at most one account
               // holds that code.
               SQLiteDatabase writableDatabase = database.getWritableDatabase();
               ContentValues values = new ContentValues();
               String accidColumn = Conta.COLUMN_ACCID;
               values.put(accidColumn, "");
               String orgColumn = Conta.COLUMN_ORG;
               values.put(orgColumn, "");
               clearArgs[0] = String.valueOf(accountId);
               clearArgs[1] = accountCode;
               writableDatabase.update("contas", values, "idconta<>? and accid=?", clearArgs);
               ContentValues linkValues = new ContentValues();
               linkValues.put(accidColumn, accountCode);
               linkValues.put(orgColumn, org);
               String where = StringUtils.append(new StringBuilder(), Conta.COLUMN_ID, "=?");
               idArgs[0] = String.valueOf(accountId);
               writableDatabase.update("contas", linkValues, where, idArgs);

               for (PaymentMethod2 movement : (List<PaymentMethod2>) this.extra) {
                  // Movements already marked enabled are skipped, and each saved one is marked, so
                  // a second run over the same list saves none of them again.
                  if (movement.enabled) {
                     continue;
                  }

                  Transaction2 transaction = new Transaction2();
                  // Credit movements become "R" and all others "D"; the type is always "AV".
                  transaction.kind = movement.isCreditPayment() ? "R" : "D";
                  transaction.type = "AV";
                  transaction.memo = movement.description;
                  DateValue date = transaction.clearDate;
                  Calendar calendar = movement.amount.toCalendar();
                  date.setMillis(calendar.getTimeInMillis());
                  // The stored value is the absolute amount, so the direction is carried only by
                  // kind.
                  transaction.value = Math.abs(movement.value);
                  transaction.webCode = movement.reference;
                  Category category = movement.category;
                  long categoryId;
                  if (category == null) {
                     categoryId = 0L;
                  } else {
                     categoryId = category.idCategory;
                  }

                  transaction.categoryId = categoryId;
                  // companyId receives the account id.
                  transaction.companyId = reader.account.id;
                  // Without a category on the movement, credits fall back to the "OE" category and
                  // debits to "OS", chosen by isCredit().
                  if (categoryId == 0L) {
                     transaction.categoryId = transaction.isCredit() ? revenueCategory.idCategory : expenseCategory.idCategory;
                  }

                  // Each transaction is saved on its own, so a failure partway through keeps the
                  // ones already saved.
                  database.saveInTransaction(transaction);
                  movement.enabled = true;
               }

               // The UI step runs as ProductEditTask 28 on the reader's UI thread.
               reader.runOnUiThread(new ProductEditTask(this, 28));
            } else {
               PdfShareUtils.showMessage(context, context.getString(R.string.categoria_de_receita_ou_despesa_padrao_nao_definida));
            }

            return;
         }
         // Kind 3: reads the file in data, keeps the text from the first "<OFX>" tag on, and
         // parses it as XML. It runs v(), w() and x() on the parser and sorts the rows. result is
         // 0 on success, 1 when the tag is absent and 2 on any exception. The credit and debit
         // counts and sums then go to OfxImportUpdater.
         case 3: {
            p_2 parser = new p_2(14);
            ReportRow statement = new ReportRow();
            statement.org = "";
            statement.accountCode = "";
            statement.rows = new ArrayList<>();
            statement.date = DateValue.empty();
            // The statement starts with empty values and an empty row list, so the counting loop
            // below works even when reading or parsing fails.
            parser.f = statement;
            OFXReaderActivity reader = (OFXReaderActivity) this.owner;
            reader.parser = parser;
            String absolutePath = ((File) this.data).getAbsolutePath();
            int result;
            try {
               int color = PdfShareUtils.blueColor;
               try {
                  InputStream stream = new FileInputStream(absolutePath);
                  byte[] bytes = new byte[stream.available()];
                  stream.read(bytes);
                  stream.close();
                  // The bytes are decoded with the platform default charset.
                  text = new String(bytes);
               } catch (IOException e) {
                  // an unreadable file leaves the content empty
               }

               // Every "&" becomes a space before parsing, since a bare ampersand is not valid
               // XML.
               String cleaned = text.replaceAll("&", " ");
               int ofxStart = cleaned.indexOf("<OFX>");
               // Without the tag, result is 1, the rows stay empty and all counts are zero.
               if (ofxStart == -1) {
                  result = 1;
               } else {
                  // The OFX part is written to a temporary file in the cache directory and parsed
                  // from there; the try-with-resources closes the input stream.
                  File file = File.createTempFile(Constants.C, Constants.q, PdfShareUtils.getCacheDirectory());
                  String ofxContent = cleaned.substring(ofxStart, cleaned.length());
                  Writer writer = new FileWriter(file, false);
                  try {
                     writer.write(ofxContent);
                     writer.flush();
                  } finally {
                     writer.close();
                  }
                  Document document;
                  try (FileInputStream input = new FileInputStream(file)) {
                     document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
                  }
                  parser.d = document;
                  NodeList institutions = document.getElementsByTagName("FI");
                  int position = 0;

                  // Each FI element overwrites org, so with several institutions the last one's
                  // ORG is kept.
                  while (true) {
                     int length = institutions.getLength();
                     ReportRow target = (ReportRow) parser.f;
                     if (position < length) {
                        target.org = p_2.m((Element) institutions.item(position), "ORG");
                        position++;
                        continue;
                     }

                     parser.v();
                     parser.w();
                     parser.x();
                     // Rows are sorted with TransactionComparator only after v(), w() and x() have
                     // run.
                     Collections.sort(target.rows, new TransactionComparator());
                     result = 0;
                     break;
                  }
               }
            } catch (Exception e) {
               // Any failure in writing, parsing or the parser steps sets result 2, and the rows
               // gathered so far are still counted.
               result = 2;
            }

            // All four accumulators start at BigDecimal zero, and credits and debits are split by
            // isCreditPayment().
            BigDecimal creditCount = BigDecimal.ZERO;
            Iterator iterator = ((ReportRow) reader.parser.f).rows.iterator();
            BigDecimal debitCount = creditCount;
            BigDecimal creditSum = debitCount;
            BigDecimal debitSum = creditSum;

            while (iterator.hasNext()) {
               PaymentMethod2 movement = (PaymentMethod2) iterator.next();
               if (movement.isCreditPayment()) {
                  creditCount = creditCount.add(BigDecimal.ONE);
                  creditSum = creditSum.add(BigDecimal.valueOf(movement.value));
                  continue;
               }

               debitCount = debitCount.add(BigDecimal.ONE);
               debitSum = debitSum.add(BigDecimal.valueOf(movement.value));
            }

            int credits = creditCount.intValue();
            int debits = debitCount.intValue();
            double creditTotal = creditSum.doubleValue();
            double debitTotal = debitSum.doubleValue();
            // For example, credit values 100.5 and 20 and one debit value 30 give 2, 120.5, 1, 30
            // and a total of 150.5.
            double total = creditSum.add(debitSum).doubleValue();
            // The updater runs on the activity held in extra.
            OfxImportUpdater updater = new OfxImportUpdater(this, credits, creditTotal, debits, debitTotal, total, result);
            ((Activity) this.extra).runOnUiThread(updater);
            return;
         }
         // Kind 4: passes the extra and owner objects to x() on the object in data.
         case 4: {
            com.android.billingclient.api.o_2 params = (com.android.billingclient.api.o_2) this.extra;
            CallbackDispatcher2 dispatcher = (CallbackDispatcher2) this.owner;
            ((com.android.billingclient.api.a0_2) this.data).x(params, dispatcher);
            return;
         }
         // Kind 5: passes the extra and owner objects to w() on the object in data.
         case 5: {
            com.android.billingclient.api.a_2 params = (com.android.billingclient.api.a_2) this.extra;
            Object handler = this.owner;
            ((com.android.billingclient.api.a0_2) this.data).w(params, handler);
            return;
         }
         // Kind 6: hands the SyncTask in data to the SyncContext in owner; toString() describes
         // this kind through the Runnable in extra.
         case 6:
            ((SyncContext) this.owner).execute((SyncTask) this.data);
            return;
         // Kind 7: the card is visible only when the reminder list is non-empty. Its holder is
         // then invalidated, and the BalanceObservable behind the card's listener notifies its
         // observers.
         case 7: {
            List reminders = (List) this.extra;
            int size = reminders.size();
            ReminderCardItem card = (ReminderCardItem) this.owner;
            if (size > 0) {
               ((TextView) card.view.findViewById(R.id.txt_msg)).setText((String) this.data);
            }

            card.view.setVisibility(reminders.size() > 0 ? 0 : hidden);
            card.slide.cardsHolder.invalidate();
            ((BalanceObservable) card.listener.target).notifyObservers();
            return;
         }
         // Kind 8: passes the CombinedData in data to the view's chart setup.
         case 8: {
            FinanView12VendasResumoGrafico view = (FinanView12VendasResumoGrafico) this.owner;
            view.setupGrapth(view.combinedChart, (CombinedData) this.data);
            ((p_2) this.extra).k();
            return;
         }
         // Kind 9: clears forceUpdate and refills the currency rates adapter from the
         // FinanceDialog items.
         case 9: {
            Boolean loading = Boolean.FALSE;
            FinanView14TaxasMoedas view = (FinanView14TaxasMoedas) this.owner;
            view.forceUpdate = loading;
            view.adapter.clear();
            view.adapter.addAll((ArrayList) ((FinanceDialog) this.data).items);
            // INVISIBLE hides the progress bar but keeps its layout space.
            view.progressBar.setVisibility(View.INVISIBLE);
            ((p_2) this.extra).k();
            return;
         }
         // Kind 10: same empty-view and adapter refresh as the goals panel, for the dreams list in
         // data.
         case 10: {
            FinanView16Sonhos view = (FinanView16Sonhos) this.owner;
            View emptyView = view.thisWayImage;
            List dreams = (List) this.data;
            emptyView.setVisibility(dreams.isEmpty() ? 0 : hidden);
            view.adapter.clear();
            view.adapter.addAll(dreams);
            view.adapter.notifyDataSetChanged();
            view.setBlur(view.listView);
            ((p_2) this.extra).k();
            return;
         }
         case 11:
            this.updateMetasView();
            return;
         case 12:
            this.buildCategoryChart();
            return;
         case 13:
            this.buildOnlineMenu();
            return;
         // Kind 14: refills the accounts panel's adapter from data; unlike the goal and dream
         // panels, it has no empty view and no blur step.
         case 14: {
            FinanView5Contas view = (FinanView5Contas) this.owner;
            view.adapter.clear();
            view.adapter.addAll((List) this.data);
            view.adapter.notifyDataSetChanged();
            ((p_2) this.extra).k();
            return;
         }
         case 15:
            this.setupWeeklyChart();
            return;
         case 16:
            this.buildQuickAccessMenu();
            return;
         case 17:
            this.startStream();
            return;
         case 18:
            this.closeStream();
            return;
         case 19:
            this.addSubchannelCallback();
            return;
         case 20:
            this.updatePicker();
            return;
         case 21:
            this.connectSocket();
            return;
         case 22:
            this.callAndPost();
            return;
         case 23:
            this.dispatchTouchEvents();
            return;
         case 24:
            this.updateInstallmentsView();
            return;
         case 25:
            this.updateStaticInstallmentsView();
            return;
         case 26:
            this.computeAccountBalance();
            return;
         case 27:
            this.computeSummaryTotals();
            return;
         case 28:
            this.fillTitleSpinners();
            return;
         // Default kind: starts location tracking for the map screen, using the Context in data
         // and the activity in extra as the LocationListener.
         default: {
            Context context = (Context) this.data;
            // "location" is the value of Context.LOCATION_SERVICE.
            LocationManager locationManager = (LocationManager) context.getSystemService("location");
            MapsActivity maps = (MapsActivity) this.owner;
            maps.locationManager = locationManager;
            // Tracking starts only when a location manager exists and either fine or coarse
            // location permission is granted, where 0 is PERMISSION_GRANTED.
            if (maps.locationManager != null
               && (
                  PermissionUtils.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0
                     || PermissionUtils.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0
               )) {
               try {
                  Criteria criteria = new Criteria();
                  // 1 is Criteria.ACCURACY_FINE.
                  criteria.setAccuracy(1);
                  // Updates are requested at most every 2000 ms or 5 m of movement; the null
                  // looper makes the platform use the calling thread's looper.
                  maps.locationManager
                     .requestLocationUpdates(2000L, 5.0F, criteria, (LocationListener) ((Activity) this.extra), null);
               } catch (Exception e) {
                  Log.e("MapsActivity", "Can't start location tracking", e);
               }
            }

            // locationSent is reset on every path, including when permission is missing or the
            // request fails.
            maps.locationSent = false;
            return;
         }
      }
   }
}
