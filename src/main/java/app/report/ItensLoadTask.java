/*
 * Runs one of two database reports off the main thread and then shows the result. Mode 0 totals
 * one company's non-cancelled orders for the current user, one Installment per order and product
 * cost, then opens an ActionDialog fed by MovimClientesCallback. Mode 1 sums the item quantities
 * of a load per product into CargaItem rows and a grand total, then fills the summary fragment's
 * list and counters. The fields change meaning by mode, so doInBackground and onPostExecute must
 * read context and dialog the way the chosen constructor set them.
 */
package app.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.db.Company;
import app.db.CompanyProfile;
import app.db.CargaItem;
import app.db.DatabaseHelper;
import app.db.Installment;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.Product;
import app.engine.ActionDialog;
import app.ui.CargaResumoFragment;
import app.ui.CustomListAdapter;
import app.ui2.PdfShareUtils;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeLstMovimClientesActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// mode 0: sales of a company per order; mode 1: item totals of a load
public final class ItensLoadTask extends AsyncTask {
    /**
     * Fixed by the constructor used, 0 or 1, and selects the branch in both doInBackground and
     * onPostExecute.
     */
    public final int mode;
    public final Object owner;
    /**
     * In mode 0 this is the Activity used for the database and the toast. In mode 1 it is the
     * running BigDecimal sum of quantities, starting at zero, which is why it is not final.
     */
    public Object context;
    public final long id;
    /**
     * Rows built in the background: Installment objects in mode 0, CargaItem objects in mode 1.
     */
    public final ArrayList items;
    /**
     * In mode 0 this is the progress dialog shown at construction and dismissed in onPostExecute.
     * In mode 1 it is the host activity used to build the adapter and find views.
     */
    public final Object dialog;

    public ItensLoadTask(HomeLstMovimClientesActivity activity, Activity context, long id) {
        this.mode = 0;
        this.items = new ArrayList();
        this.owner = activity;
        this.context = context;
        this.id = id;
        // The wait dialog appears as soon as the task is created, before execute is called.
        this.dialog = ProgressDialog.show(context, "", activity.getString(R.string.favor_aguarde));
    }

    public ItensLoadTask(CargaResumoFragment fragment, FragmentActivity activity, long id) {
        this.mode = 1;
        this.items = new ArrayList();
        this.owner = fragment;
        this.context = BigDecimal.ZERO;
        this.dialog = activity;
        this.id = id;
    }

    @Override
    public final Object doInBackground(Object[] values) {
        List result;
        switch (mode) {
            case 0:
                try {
                    // The filters keep the current user's rows, orders of type P or with no type,
                    // and anything not cancelled. The user id is bound through the ? placeholder,
                    // while the company id is written into the text.
                    ArrayList where = new ArrayList();
                    where.add("ped.idusuario = ?");
                    where.add("ifnull(ped.tipo_ped, 'P') = 'P'");
                    where.add("ifnull(ped.status_ped, '') <> 'CA'");
                    Locale locale = Locale.US;
                    where.add("ped.idempresa = " + this.id);
                    String selection = TextUtils.join(" and ", where);
                    // Groups by order, payment terms, payment method and product cost, so an order
                    // whose items have different costs yields several rows, each summed on its
                    // own. Net sale subtracts the general discount, and commission applies the
                    // product percentage, with missing values counted as 0. Rows come ordered by
                    // the first ten characters of the order date.
                    String sql = "".concat(" select\n").concat("\tped.idempresa, ped.idpedido, ped.idcondpagto, ped.idcobranca, prod.vlr_custo, sum(ite.qtde) qtde,\n").concat("\tsum(ite.vlr_total - ifnull(ite.vlr_desc_geral,0)) as vlr_venda,\n").concat("\tsum((ite.vlr_total - ifnull(ite.vlr_desc_geral,0)) * ifnull(prod.perc_comissao,0) /100) as vlr_comissao\n").concat(" from\n").concat("\tpedidos_itens ite\n").concat("\tleft join produtos prod on prod.idmaterial = ite.idmaterial\n").concat("\tleft join pedidos ped on ped.idpedido = ite.idpedido\n").concat("\tleft join empresas e on e.idempresa = ped.idempresa\n").concat(" where\n").concat(selection).concat(" group by  ped.idpedido, ped.idempresa, ped.idcondpagto, ped.idcobranca, prod.vlr_custo\n").concat(" order by   strftime('%s', substr(ped.dt_pedido,1,10))  ");
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance((Activity) this.context);
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    int color = PdfShareUtils.blueColor;
                    Cursor query = db.rawQuery(sql, new String[]{String.valueOf(CompanyProfile.current().userId)});
                    // A null or empty cursor leaves items empty and still returns the list, so the
                    // dialog opens with no rows.
                    if (query != null) {
                        if (query.moveToFirst()) {
                            do {
                                Installment installment = new Installment();
                                installment.company = dbHelper.getEmpresa(query.getLong(query.getColumnIndex("idempresa")));
                                // A company that can't be loaded is replaced by an empty Company,
                                // so every installment carries one.
                                if (installment.company == null) {
                                    installment.company = new Company();
                                }

                                installment.order = dbHelper.loadOrder(query.getLong(query.getColumnIndex("idpedido")), null);
                                PaymentMethod paymentMethod = dbHelper.loadPaymentMethod(query.getLong(query.getColumnIndex("idcobranca")));
                                PaymentTerms paymentTerm = dbHelper.getPaymentConditionById(query.getLong(query.getColumnIndex("idcondpagto")));
                                // Order id, number, company and date are copied only when the
                                // order still exists. Otherwise those fields keep their defaults.
                                if (installment.order != null) {
                                    installment.orderId = installment.order.orderId;
                                    installment.orderNumber = installment.order.orderNumber;
                                    installment.companyId = installment.order.companyId;
                                    installment.orderDate.value = (Date) installment.order.orderDate.value;
                                }

                                if (paymentMethod != null) {
                                    installment.paymentLabel = paymentMethod.label;
                                }

                                if (paymentTerm != null) {
                                    installment.paymentTermsName = paymentTerm.name;
                                }

                                installment.quantityUnits = query.getDouble(query.getColumnIndex("qtde"));
                                installment.totalValue = PdfShareUtils.roundHalfUp(2, query.getDouble(query.getColumnIndex("vlr_venda")));
                                installment.commissionValue = PdfShareUtils.roundHalfUp(2, query.getDouble(query.getColumnIndex("vlr_comissao")));
                                double cost = query.getDouble(query.getColumnIndex("vlr_custo"));
                                // Profit is set only for a positive unit cost. A sale of 100.00
                                // with cost 12.5 and quantity 4 gives 100.00 - 50.00 = 50.00. With
                                // cost 0 the field keeps its default.
                                if (cost > 0.0) {
                                    installment.profitValue = PdfShareUtils.roundHalfUp(2, installment.totalValue - cost * installment.quantityUnits);
                                }

                                this.items.add(installment);
                            } while (query.moveToNext());
                        }

                        query.close();
                    }

                    result = this.items;
                } catch (Exception e) {
                    Log.d("error", e.toString());
                    result = null;
                }

                return result;
            default: {
                String sql = "";
                DatabaseHelper db = DatabaseHelper.getDefaultInstance();
                ArrayList condQuery = new ArrayList();
                // Limits the load report to the current user's non-cancelled orders linked to this
                // load, binding both values as parameters in that order.
                condQuery.add("ped.idusuario = ?");
                condQuery.add("ifnull(ped.status_ped, '') <> 'CA'");
                condQuery.add("car.idcarga = ?");

                sql = sql.concat(" select\n");
                sql = sql.concat("\tite.idmaterial,  sum(ite.qtde) qtde\n");
                sql = sql.concat(" from\n");
                sql = sql.concat("\tcargas_itens car\n");
                sql = sql.concat("\tleft join pedidos ped on ped.idpedido = car.idpedido\n");
                sql = sql.concat("\tleft join pedidos_itens ite on ped.idpedido = ite.idpedido\n");
                sql = sql.concat("\tleft join produtos prod on prod.idmaterial = ite.idmaterial\n");
                sql = sql.concat(" where\n");
                sql = sql.concat(TextUtils.join(" and ", condQuery));
                // Produces one row per product across every order in the load, sorted by product
                // description.
                sql = sql.concat(" group by ite.idmaterial");
                sql = sql.concat(" order by prod.ds_mat asc");
                SQLiteDatabase readableDb = db.getReadableDatabase();
                int color = PdfShareUtils.blueColor;
                Cursor cursor = readableDb.rawQuery(sql, new String[]{String.valueOf(CompanyProfile.current().userId), String.valueOf(this.id)});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // The blank defaults stand when the product can't be loaded, so only
                            // the quantity is filled.
                            CargaItem car = new CargaItem();
                            car.reference = "";
                            car.description = "";
                            car.unitId = "";
                            car.quantity = 0.0;
                            Product prod = db.loadProduto(cursor.getLong(cursor.getColumnIndex("idmaterial")));
                            if (prod != null) {
                                car.reference = prod.reference;
                                car.description = prod.description;
                                car.unitId = prod.unitId;
                            }

                            car.quantity = cursor.getDouble(cursor.getColumnIndex("qtde"));
                            // Adds each quantity to the running total kept in context: rows of 2
                            // and 3.5 give 5.5.
                            this.context = ((BigDecimal) this.context).add(BigDecimal.valueOf(car.quantity));
                            this.items.add(car);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }

                // The rows and the total live in the fields, so the result is just TRUE.
                return Boolean.TRUE;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0: {
                List list = (List) result;
                Activity activity = (Activity) this.context;
                // A null list means the query failed and shows a toast, while an empty list still
                // opens the dialog. Both paths then dismiss the progress dialog opened by the
                // constructor.
                if (list != null) {
                    int defaultCode = HomeLstMovimClientesActivity.DEFAULT_CODE;
                    HomeLstMovimClientesActivity movimActivity = (HomeLstMovimClientesActivity) this.owner;
                    ActionDialog actionDialog = new ActionDialog(activity, new MovimClientesCallback(movimActivity, list, activity, 1));
                    actionDialog.flags = 31;
                    actionDialog.show();
                } else {
                    OrderUtils.showToast(VMApp.currentApp, R.string.erro_ao_gerar_o_relatorio, activity, 1);
                }

                ((ProgressDialog) this.dialog).dismiss();
                break;
            }
            default: {
                super.onPostExecute((Boolean) result);
                Context context = (Context) this.dialog;
                // Without a host activity nothing is shown, and the rows go unused.
                if (context != null) {
                    // A new adapter is made on each run and replaces the fragment's adapter. Its
                    // inflater comes from the activity's layout inflater service.
                    CustomListAdapter adapter = new CustomListAdapter(context, 0, 0);
                    adapter.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                    CargaResumoFragment fragment = (CargaResumoFragment) this.owner;
                    fragment.adapter = adapter;
                    fragment.adapter.addAll(this.items);
                    TextView itensView = (TextView) ((Activity) context).findViewById(R.id.txt_resumo_itens);
                    if (itensView != null) {
                        // The items counter shows the number of distinct products, not the summed
                        // quantity.
                        itensView.setText(String.valueOf(this.items.size()));
                    }

                    TextView volumesView = (TextView) ((Activity) context).findViewById(R.id.txt_resumo_volumes);
                    if (volumesView != null) {
                        // The BigDecimal total is shown as a double through this grouping pattern,
                        // with up to three decimals.
                        String pattern = "#,###,###.###";
                        double total = ((BigDecimal) this.context).doubleValue();
                        volumesView.setText(PdfShareUtils.formatWithPattern(pattern, total));
                    }

                    // The adapter is attached last, once it holds every row.
                    fragment.resumoList.setAdapter(fragment.adapter);
                }
            }
        }

    }
}
