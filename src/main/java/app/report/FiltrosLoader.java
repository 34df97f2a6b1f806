/*
 * Runs one of three SQLite searches on a background thread, chosen by tipo, and returns the result
 * to the loader's caller. Filter settings arrive as a JSON string. Each static add*Filter helper
 * reads a key from it and, when the value is non-empty, appends one SQL condition string to a
 * list. That list is joined with " and " into the where clause. tipo 0 lists payment titles and
 * their totals in an OrderTotals, while other values list account entries in an ItemList. Any
 * exception during parsing or querying makes loadInBackground return null instead of a partial
 * result.
 */
package app.report;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import app.db.Category;
import app.db.DatabaseHelper;
import app.db.Company;
import app.db.PaymentTitle;
import app.db.Transaction2;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import app.sql.SqlUtils;
import app.util.SqlBuilder;

public final class FiltrosLoader extends AsyncTaskLoader<Object> {
    /**
     * 0 selects the payment-title search, 1 the entry search with sorting, and any other value the
     * plain entry search.
     */
    public final int tipo;
    /**
     * JSON text holding the filter keys read by loadInBackground; it is set by the string
     * constructor, which also fixes tipo to 1.
     */
    public String json;

    public FiltrosLoader(Context ctx, int t) {
        super(ctx);
        this.tipo = t;
    }

    public FiltrosLoader(Context ctx, String j) {
        super(ctx);
        this.tipo = 1;
        this.json = j;
    }

    /**
     * Rebuilds a comma list of ids as numeric text so it can sit inside an SQL in (...) clause.
     * Parts are trimmed, empty parts are dropped and each part goes through Long.parseLong, so "3,
     * 7,,9" becomes "3,7,9" and a non-numeric part throws NumberFormatException.
     */
    private static String toIdList(String s) {
        StringBuilder b = new StringBuilder();
        for (String part : s.split(",")) {
            String p = part.trim();
            if (p.isEmpty()) {
                continue;
            }
            // Commas are written only between ids, so an input with no ids yields an empty string.
            if (b.length() > 0) {
                b.append(",");
            }
            b.append(Long.parseLong(p));
        }
        return b.toString();
    }

    /**
     * Matches t.tipo exactly; inner double quotes are doubled so the value stays a single SQL
     * string literal.
     */
    public static void addTipoFilter(ArrayList<String> filtro, JSONObject o) {
        if(!o.optString("TIPO_TITULO", "").isEmpty()) {
            SqlBuilder.appendClause("(t.tipo = \"", o.optString("TIPO_TITULO", "").replace("\"", "\"\""), "\")", filtro);
        }
    }

    /**
     * Adds a due-date range only when both ends are present, so one missing end adds nothing. The
     * dates are compared as strftime('%s') epoch seconds, and single quotes are doubled to keep
     * the literals intact.
     */
    public static void addVencimentoFilter(ArrayList<String> filtro, JSONObject o) {
        if(!o.optString("DT_VENCIM_INI", "").isEmpty() && !o.optString("DT_VENCIM_FIM", "").isEmpty()) {
            filtro.add(SqlUtils.concatSql("(strftime('%s',t.dt_vencim) " + " between " + " strftime('%s','", o.optString("DT_VENCIM_INI").replace("'", "''"), "') " + " and strftime('%s', '", o.optString("DT_VENCIM_FIM").replace("'", "''"), "'))"));
        }
    }

    /**
     * Applies the same range test as the due-date filter to the entry date c.dt_lanc, using
     * DT_DESDE and DT_ATE.
     */
    public static void addPeriodoLancamentoFilter(ArrayList<String> filtro, JSONObject o) {
        if(!o.optString("DT_DESDE", "").isEmpty() && !o.optString("DT_ATE", "").isEmpty()) {
            filtro.add(SqlUtils.concatSql("(strftime('%s',c.dt_lanc) " + " between " + " strftime('%s','", o.optString("DT_DESDE").replace("'", "''"), "') " + " and strftime('%s', '", o.optString("DT_ATE").replace("'", "''"), "'))"));
        }
    }

    /**
     * Builds the same c.dt_lanc range condition as addPeriodoLancamentoFilter; the plain entry
     * search uses it.
     */
    public static void addDataLancamentoFilter(ArrayList<String> filtro, JSONObject o) {
        if(!o.optString("DT_DESDE", "").isEmpty() && !o.optString("DT_ATE", "").isEmpty()) {
            filtro.add(SqlUtils.concatSql("(strftime('%s',c.dt_lanc) " + " between " + " strftime('%s','", o.optString("DT_DESDE").replace("'", "''"), "') " + " and strftime('%s', '", o.optString("DT_ATE").replace("'", "''"), "'))"));
        }
    }

    public static void addTextoLupaFilter(ArrayList<String> filtro, JSONObject o) {
        if(!o.optString("TEXTO_LUPA", "").isEmpty()) {
            // aspas duplicadas para nao quebrar o literal SQL
            SqlBuilder.appendClause("(c.ds_lanc like \"%", o.optString("TEXTO_LUPA").replace("\"", "\"\""), "%\")", filtro);
        }
    }

    /**
     * Builds the same condition as addTextoLupaFilter, a substring match on c.ds_lanc; the plain
     * entry search uses it.
     */
    public static void addDescricaoLupaFilter(ArrayList<String> filtro, JSONObject o) {
        if(!o.optString("TEXTO_LUPA", "").isEmpty()) {
            // aspas duplicadas para nao quebrar o literal SQL
            SqlBuilder.appendClause("(c.ds_lanc like \"%", o.optString("TEXTO_LUPA").replace("\"", "\"\""), "%\")", filtro);
        }
    }

    /**
     * Builds one or-group so the text matches any of three columns as a substring: the trade name,
     * the search name (compared against a transliterated copy of the text) or the title number.
     * The text is passed through SalesUtils.escapeSqlString first.
     */
    public static void addBuscaLupaFilter(ArrayList<String> filtro, JSONObject o) {
        if(!o.optString("TEXTO_LUPA", "").isEmpty()) {
            String str = SalesUtils.escapeSqlString(o.optString("TEXTO_LUPA"));
            StringBuilder b = new StringBuilder();
            b.append("( (e.nome_fantasia like \"%");
            b.append(str);
            b.append("%\") or (e.nome_busca like \"%");
            b.append(AppUtils.transliterate(str));
            b.append("%\") or (t.numero like \"%");
            b.append(str);
            b.append("%\") )");
            filtro.add(b.toString());
        }
    }

    @Override
    public final Object loadInBackground() {
        switch(this.tipo) {
            case 0: {
                OrderTotals ot = new OrderTotals();
                try {
                    JSONObject json = new JSONObject(this.json);
                    ArrayList<String> v = new ArrayList<>();
                    DatabaseHelper instance = DatabaseHelper.getInstance(this.getContext().getApplicationContext());
                    // COMMALIST_USUARIOS and COMMALIST_CONTAS restrict the search by user and
                    // account ids; an absent key gives an empty string and adds no condition.
                    String usuarios = json.optString("COMMALIST_USUARIOS");
                    if (usuarios.length() > 0) {
                        v.add("(t.idusuario in (" + toIdList(usuarios) + "))");
                    }
                    String contas = json.optString("COMMALIST_CONTAS");
                    if (contas.length() > 0) {
                        v.add("(t.idconta in (" + toIdList(contas) + "))");
                    }

                    addTipoFilter(v, json);
                    // TAG_FILTRO picks which extra conditions apply. Recent movements and the
                    // simple version add the balance, due-range and overdue tests. Period adds
                    // balance and due range, lupa adds balance and the text search, and the pro
                    // version adds nothing more.
                    if (json.optString("TAG_FILTRO").equals("FILTRO_ULTIMOS_MOVIMENTOS")) {
                        if (!json.optString("STATUS").equals("")) {
                            // STATUS "AB" keeps titles with a positive balance; any other
                            // non-empty value keeps titles whose balance is zero.
                            v.add(" t.vlr_saldo " + (json.optString("STATUS").equals("AB") ? ">" : "=") + " 0");
                        }

                        addVencimentoFilter(v, json);
                        // SITUACAO compares the due date with today's date as yyyy-MM-dd: "S"
                        // keeps due dates before today, and any other non-empty value keeps today
                        // and later.
                        if (!json.optString("SITUACAO").equals("")) {
                            String data = "";
                            Date today = new Date();
                            if(today.getTime() != 0) {
                                try {
                                    data = DateFormat.format("yyyy-MM-dd", today).toString();
                                } catch (Exception e) {
                                }
                            }
                            String symbol = json.optString("SITUACAO").equals("S") ? "<" : ">=";
                            StringBuilder b = new StringBuilder();
                            b.append("(strftime('%s',t.dt_vencim) ");
                            b.append(symbol);
                            b.append(" strftime('%s','");
                            b.append(data);
                            b.append("') )");
                            v.add(b.toString());
                        }
                    } else if (json.optString("TAG_FILTRO").equals("FILTRO_PERIODO")) {
                        if (!json.optString("STATUS").equals("")) {
                            v.add(" t.vlr_saldo " + (json.optString("STATUS").equals("AB") ? ">" : "=") + " 0");
                        }

                        addVencimentoFilter(v, json);
                    } else if (json.optString("TAG_FILTRO").equals("FILTRO_LUPA")) {
                        if (!json.optString("STATUS").equals("")) {
                            v.add(" t.vlr_saldo " + (json.optString("STATUS").equals("AB") ? ">" : "=") + " 0");
                        }

                        addBuscaLupaFilter(v, json);
                    } else if (json.optString("TAG_FILTRO").equals("FILTRO_VERSAO_PRO")) {
                        // nenhum filtro adicional para FILTRO_VERSAO_PRO
                    } else if (json.optString("TAG_FILTRO").equals("FILTRO_VERSAO_SIMPLE")) {
                        addVencimentoFilter(v, json);
                        if (!json.optString("STATUS").equals("")) {
                            v.add(" t.vlr_saldo " + (json.optString("STATUS").equals("AB") ? ">" : "=") + " 0");
                        }
                        if (!json.optString("SITUACAO").equals("")) {
                            String data = "";
                            Date today = new Date();
                            if(today.getTime() != 0) {
                                try {
                                    data = DateFormat.format("yyyy-MM-dd", today).toString();
                                } catch (Exception e) {
                                }
                            }
                            String symbol = json.optString("SITUACAO").equals("S") ? "<" : ">=";
                            StringBuilder b = new StringBuilder();
                            b.append("(strftime('%s',t.dt_vencim) ");
                            b.append(symbol);
                            b.append(" strftime('%s','");
                            b.append(data);
                            b.append("') )");
                            v.add(b.toString());
                        }
                    }else {
                        // An unknown tag adds no condition here and only logs an error.
                        Log.e("erro", "Erro ao filtrar...nao poderia ter entrado aqui.");
                    }

                    String filtro = TextUtils.join(" and ", v);
                    Log.i("filtro123", filtro);
                    String query = "";
                    query = query + " select\n";
                    query = query + "\tt.idtitulo\n";
                    query = query + " from\n";
                    query = query + "\ttitulos t\n";
                    query = query + "\tleft join empresas e on e.idempresa = t.idempresa\n";
                    query = query + " where\n";
                    query = query + filtro;
                    query = query + " order by strftime('%s', t.dt_vencim)";
                    // Only idtitulo is selected; the left join on empresas lets the lupa condition
                    // refer to e.nome_fantasia and e.nome_busca.
                    Cursor cursor = instance.getReadableDatabase().rawQuery(query, null);
                    BigDecimal totalReceita = BigDecimal.ZERO;
                    BigDecimal totalDespesa = BigDecimal.ZERO;
                    BigDecimal totalDesconto = BigDecimal.ZERO;
                    BigDecimal totalTax = BigDecimal.ZERO;
                    if (cursor != null) {
                        try {
                        if (cursor.moveToFirst()) {
                            do {
                                // Each id is loaded as a full PaymentTitle and given its company
                                // and account, so the returned items carry both.
                                PaymentTitle titulo = instance.loadTitle(cursor.getLong(cursor.getColumnIndex("idtitulo")));
                                Company empresa = instance.getEmpresa(titulo.companyId);
                                titulo.company = empresa;
                                titulo.conta = instance.findConta(titulo.accountId);
                                // titleValue goes into the revenue total when isReceita() is true
                                // and into the expense total otherwise.
                                if (titulo.isReceita()) {
                                    totalReceita = totalReceita.add(BigDecimal.valueOf(titulo.titleValue));
                                } else {
                                    totalDespesa = totalDespesa.add(BigDecimal.valueOf(titulo.titleValue));
                                }
                                ot.items.add(titulo);
                            } while (cursor.moveToNext());
                        }
                        // The discount is the expense total negated, and the tax field holds
                        // revenue minus expenses. For example, revenue 300 and expenses 120 give
                        // totalDiscount -120 and totalTax 180.
                        totalDesconto = totalDespesa.multiply(BigDecimal.valueOf((long) -1));
                        totalTax = totalReceita.add(totalDesconto);
                        } finally {
                            cursor.close();
                        }
                    }
                    // With no matching rows, all three totals stay zero and items stays empty.
                    ot.totalAmount = totalReceita;
                    ot.totalDiscount = totalDesconto;
                    ot.totalTax = totalTax;

                } catch (Exception ex) {
                    // A failure anywhere in this branch discards the partial totals and returns
                    // null.
                    ot = null;
                }
                return ot;
            }
            case 1: {
                ItemList lista = new ItemList();
                try {
                    JSONObject json = new JSONObject(this.json);
                    DatabaseHelper instance = DatabaseHelper.getInstance(this.getContext().getApplicationContext());
                    ArrayList<String> filtro = new ArrayList<String>();
                    PdfShareUtils.parseLongList(json.optString("IDSUSUARIO_COMMATEXT", "0"));
                    // The account condition is always present, so the where clause is never empty;
                    // a missing idconta gives 0.
                    filtro.add("(c.idconta = " + json.optLong("idconta", 0) + ")");
                    // The text filter applies in both branches; outside the lupa tag, the
                    // entry-date range is added as well.
                    if (json.optString("TAG_FILTRO").equals("FILTRO_LUPA")) {
                        addTextoLupaFilter(filtro, json);
                    } else {
                        addTextoLupaFilter(filtro, json);
                        addPeriodoLancamentoFilter(filtro, json);
                    }
                    // An ORDERBY of vlr_lanc, in any letter case, sorts by value with the largest
                    // first. Otherwise entries sort newest date first, with the higher idlanc
                    // first on the same date.
                    String order = json.optString("ORDERBY", "").toLowerCase().equals("vlr_lanc") ? "c.vlr_lanc DESC" : "strftime('%s', c.dt_lanc) desc, c.idlanc desc";
                    String filtroString = TextUtils.join(" and ", filtro);
                    String query = "";
                    query = query + " select\n";
                    query = query + "\tc.idlanc\n";
                    query = query + " from\n";
                    query = query + "\tcontas_lanc c\n";
                    query = query + " where\n";
                    query = query + filtroString;
                    query = query + " order by ";
                    query = query + order;
                    Cursor cursor = instance.getReadableDatabase().rawQuery(query, null);
                    if (cursor != null) {
                        try {
                        if (cursor.moveToFirst()) {
                            do {
                                // Each entry is loaded by id and, when its category is found, gets
                                // that category and its icon id.
                                Transaction2 lancamento = instance.loadLancamento(cursor.getLong(cursor.getColumnIndex("idlanc")));
                                Category cat = instance.loadFinancialCategory(lancamento.categoryId);
                                if (cat != null) {
                                    lancamento.iconKind = cat.iconId;
                                    lancamento.category = cat;
                                }
                                lista.items.add(lancamento);
                            } while (cursor.moveToNext());
                        }
                        } finally {
                            cursor.close();
                        }
                    }

                } catch (Exception ex) {
                    lista = null;
                }
                return lista;
            }
            default: {
                ItemList lista = new ItemList();
                try {
                    JSONObject json = new JSONObject(this.json);
                    DatabaseHelper instance = DatabaseHelper.getInstance(this.getContext().getApplicationContext());
                    ArrayList<String> v = new ArrayList<String>();
                    // As in tipo 1, the account condition is always the first condition.
                    v.add("(c.idconta = " + json.optLong("idconta", 0) + ")");
                    // Lupa adds the description match and FILTRO_DATAS adds the entry-date range;
                    // any other tag filters by account alone.
                    if (json.optString("TAG_FILTRO").equals("FILTRO_LUPA")) {
                        addDescricaoLupaFilter(v, json);
                    } else {
                        if (json.optString("TAG_FILTRO").equals("FILTRO_DATAS")) {
                            addDataLancamentoFilter(v, json);
                        }
                    }
                    String filtro = TextUtils.join(" and ", v);
                    String query = "";
                    query = query + " select\n";
                    query = query + "\tc.idlanc\n";
                    query = query + " from\n";
                    query = query + "\tcontas_lanc c\n";
                    query = query + " where\n";
                    query = query + filtro;
                    query = query + " order by strftime('%s', c.dt_lanc) desc, c.idlanc desc";
                    Cursor cursor = instance.getReadableDatabase().rawQuery(query, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                Transaction2 lancamento = instance.loadLancamento(cursor.getLong(cursor.getColumnIndex("idlanc")));
                                // Only the icon id is copied from the category when one is found.
                                Category cat = instance.loadFinancialCategory(lancamento.categoryId);
                                if (cat != null) {
                                    lancamento.iconKind = cat.iconId;
                                }
                                lista.items.add(lancamento);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                } catch (Exception ex) {
                    lista = null;
                }
                return lista;
            }
        }
    }

    @Override
    public final void onStartLoading() {
        switch(this.tipo) {
            case 0: {
                this.forceLoad();
                break;
            }
            case 1: {
                this.forceLoad();
                break;
            }
            default: {
                this.forceLoad();
            }
        }
    }
}
