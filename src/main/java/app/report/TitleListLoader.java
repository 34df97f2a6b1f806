/*
 * Loads the current user's payment titles in the background and totals them. jsonFilter must be
 * set before loading. It is parsed as JSON, and its keys choose SQL conditions that are joined
 * with "and". The query reads title ids from titulos, left-joined to empresas, ordered by due
 * date. Each title is then loaded in full with its company, added to the items, and counted as
 * either a receipt or a payment. onStartLoading forces a fresh load each time. Any exception,
 * including invalid JSON, makes the loader return null instead of totals.
 */
package app.report;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.ui2.SalesUtils;
import app.util.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public final class TitleListLoader extends AsyncTaskLoader<OrderTotals> {
	public String jsonFilter;

	/**
	 * Column of empresas, under alias e, that the search filter matches; it is prefixed with "e."
	 * and placed directly into the condition text.
	 */
	public String searchColumn;

	public TitleListLoader(Context context) {
		super(context);
	}


	@Override
	public final OrderTotals loadInBackground() {
		BigDecimal totalReceitas;
		BigDecimal totalDespesas;
		BigDecimal totalPagamento;

		final OrderTotals totals = new OrderTotals();

		try {
			JSONObject params = new JSONObject(jsonFilter);

			DatabaseHelper dbhelper = DatabaseHelper.getInstance(getContext().getApplicationContext());

			ArrayList<String> conditions = new ArrayList<String>();

			// This is the only bound parameter, filled from CompanyProfile.current().userId, and
			// it is always the first condition, so the where clause is never empty.
			conditions.add("(t.idusuario = ?)");

			addTypeFilter(conditions, params);

			// TAG_FILTRO picks the conditions. ULTIMOS_MOVIMENTOS and PERIODO add status and due
			// date, LUPA adds status and text search, and PRO adds nothing more. SIMPLE adds due
			// date, status and situation. An unknown tag only logs, leaving the user and type
			// conditions.
			if(params.optString("TAG_FILTRO").equals("FILTRO_ULTIMOS_MOVIMENTOS")) {
				if(!params.optString("STATUS").equals("")) {
					// STATUS "AB" keeps titles whose balance is above 0, any other non-empty value
					// keeps those with balance 0, and an empty value adds nothing.
					conditions.add(" t.vlr_saldo " + (params.optString("STATUS").equals("AB") ? ">" : "=") + " 0");
				}
				addDueDateFilter(conditions, params);
			} else if(params.optString("TAG_FILTRO").equals("FILTRO_PERIODO")) {
				if(!params.optString("STATUS").equals("")) {
					conditions.add(" t.vlr_saldo " + (params.optString("STATUS").equals("AB") ? ">" : "=") + " 0");
				}
				addDueDateFilter(conditions, params);
			} else if (params.optString("TAG_FILTRO").equals("FILTRO_LUPA")) {
				if(!params.optString("STATUS").equals("")) {
					conditions.add(" t.vlr_saldo " + (params.optString("STATUS").equals("AB") ? ">" : "=") + " 0");
				}
				addSearchFilter(params, conditions, "e." + searchColumn);

			} else if(params.optString("TAG_FILTRO").equals("FILTRO_VERSAO_PRO")) {
				// no extra conditions
			} else if(params.optString("TAG_FILTRO").equals("FILTRO_VERSAO_SIMPLE")) {
				addDueDateFilter(conditions, params);

				if(!params.optString("STATUS").equals("")) {
					conditions.add(" t.vlr_saldo " + (params.optString("STATUS").equals("AB") ? ">" : "=") + " 0");
				}

				// SITUACAO "S" keeps titles due before today, and any other non-empty value keeps
				// those due today or later. Both sides are compared as Unix seconds, and today is
				// formatted as yyyy-MM-dd.
				if(!params.optString("SITUACAO").equals("")) {
					Date now = new Date();
					String dateStr = "";

					if (now.getTime() != 0) {
						try {
							CharSequence dateValues = DateFormat.format("yyyy-MM-dd",
									now);
							dateStr = dateValues.toString();
						} catch (Exception e) {
							// ignore
						}
					}

					String exp = "(strftime('%s',t.dt_vencim) "
							+ ( params.optString("SITUACAO").equals("S") ? "<" : ">=" )
							+ " strftime('%s','" + dateStr + "') )";
					conditions.add(exp);
				}

			} else {
				Log.e("erro", "Erro ao filtrar...nao poderia ter entrado aqui.");
			}

			// For example, the user condition and the type condition become "(t.idusuario = ?) and
			// (t.tipo = ...)".
			String where = TextUtils.join(" and ", conditions);

			String querySalesmen = "";
			querySalesmen += " select\n";
			querySalesmen += "\tt.idtitulo\n";
			querySalesmen += " from\n";
			querySalesmen += "\ttitulos t\n";
			querySalesmen += "\tleft join empresas e on e.idempresa = t.idempresa\n";
			querySalesmen += " where\n";
			querySalesmen += where;
			// Sorting on strftime('%s') orders titles by due date in seconds.
			querySalesmen += " order by strftime('%s', t.dt_vencim)";
			final SQLiteDatabase mainDb = dbhelper.getReadableDatabase();

            long userId = CompanyProfile.current().userId;

            String[] smQueryParams = new String[] {
                    String.valueOf(userId)
            };

			Cursor cursor = null;
			totalReceitas = BigDecimal.ZERO;
			totalDespesas = BigDecimal.ZERO;
			totalPagamento = BigDecimal.ZERO;
			cursor = mainDb.rawQuery(querySalesmen, smQueryParams);
			PaymentTitle titulo;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// The query returns only ids, so each title costs a loadTitle call plus a
						// getEmpresa call for its company.
						final long columnIdTitulo = cursor.getLong(cursor.getColumnIndex("idtitulo"));
						titulo = dbhelper.loadTitle(columnIdTitulo);

						titulo.company = dbhelper.getEmpresa(titulo.companyId);

						// Titles are summed as receipts when isReceita is true and as payments
						// otherwise. For example, receipts of 300 and payments of 120 give
						// totalAmount 300, totalDiscount 120 and totalTax 180, which is receipts
						// minus payments.
						if (titulo.isReceita()) {
							totalReceitas = totalReceitas.add(BigDecimal.valueOf(titulo.titleValue));
						} else {
							totalPagamento = totalPagamento.add(BigDecimal.valueOf(titulo.titleValue));
						}

						totals.items.add(titulo);
					} while (cursor.moveToNext());
				}

				totalDespesas = totalReceitas.subtract(totalPagamento);
				cursor.close();
			} else {
				// With a null cursor, all three totals stay zero and items stays empty.
				totalDespesas = BigDecimal.ZERO;
				totalPagamento = BigDecimal.ZERO;
			}
			totals.totalAmount = totalReceitas;
			totals.totalDiscount = totalPagamento;
			totals.totalTax = totalDespesas;
		} catch (Exception e) {
			// A failure anywhere discards the partial items, and the loader delivers null.
			return null;
		}

		return totals;
	}

	@Override
	public final void onStartLoading() {
		// No result is cached, so every start of the loader runs the query again.
		forceLoad();
	}

	/**
	 * Adds an inclusive BETWEEN on due date only when both DT_VENCIM_INI and DT_VENCIM_FIM are
	 * non-empty; both values are quoted with sqlEscapeString and compared as seconds.
	 */
	public static void addDueDateFilter(ArrayList<String> conditions, JSONObject params) {
		if(!params.optString("DT_VENCIM_INI", "").isEmpty() && !params.optString("DT_VENCIM_FIM", "").isEmpty()) {
			String dt_vencim_ini = params.optString("DT_VENCIM_INI");
			String dt_vencim_fim = params.optString("DT_VENCIM_FIM");

			String exp = "(strftime('%s',t.dt_vencim)" +
					"  between  strftime('%s'," +
					DatabaseUtils.sqlEscapeString(dt_vencim_ini) +
					") " +
					" and strftime('%s', " +
					DatabaseUtils.sqlEscapeString(dt_vencim_fim) +
					"))";

			conditions.add(exp);
		}
	}

	/**
	 * When TIPO_TITULO is non-empty, it is quoted with sqlEscapeString and matched exactly against
	 * t.tipo.
	 */
	public static void addTypeFilter(ArrayList<String> conditions, JSONObject params) {
		if(!params.optString("TIPO_TITULO", "").isEmpty()) {
			conditions.add("(t.tipo = " + DatabaseUtils.sqlEscapeString(params.optString("TIPO_TITULO", "")) + ")");
		}
	}

	public static void addSearchFilter(final JSONObject params, final ArrayList<String> conditions,
	                                   String prefix) {
		// An empty TEXTO_LUPA adds nothing. Otherwise, the escaped text is matched as a substring
		// in the prefix column and in t.numero, and a transliterated copy is matched in
		// e.nome_busca, with the three alternatives ORed.
		if (!params.optString("TEXTO_LUPA", "").isEmpty()) {
			String search1 = SalesUtils.escapeSqlString(params.optString("TEXTO_LUPA"));
			String search2 = AppUtils.transliterate(search1);

			StringBuilder sb = new StringBuilder();
			sb.append("( (");
			sb.append(prefix).append(" like \"%").append(search1).append("%\")");
			sb.append(" or (e.nome_busca like \"%").append(search2).append("%\")");
			sb.append(" or (t.numero like \"%").append(search1).append("%\") )");
			conditions.add(sb.toString());
		}
	}
}
