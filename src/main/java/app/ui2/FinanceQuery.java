/*
 * Runs SQLite queries over financial entries (contas_lanc), titles (titulos), their settlements
 * (titulos_baixas), companies and orders, and turns the rows into loaded model objects, signed
 * totals or counts. Most methods are static. They gather WHERE conditions as strings in a list,
 * join them with " and ", and run rawQuery. Each then either reloads every matched row by id
 * through DatabaseHelper, reads a single aggregate row, or, for order counts, reads one row per
 * seller. Signed sums count 'R' as positive and 'D' (entries) or 'P' (titles) as negative, so a
 * caller's 'D' is rewritten to 'P' before titles are filtered. A query object is made by create(),
 * which also stores it in the static current; the caller then fills database and the other fields
 * before calling getTitulos, getBaixas or the summary methods, which read that state.
 */
package app.ui2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.coordinatorlayout.widget.ListComparator;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.Settlement;
import app.db.Transaction2;
import app.finan.handlers.AccountGroups;
import app.finan.handlers.CalendarPeriod;
import app.report.OrderUtils;
import app.util.SqlBuilder;
import app.sql.SqlUtils;
import app.util.AppUtils;

import com.lannotro.vendas.dao.Conta;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds the filter state read by the instance methods and by getTitulos. The fields are public and
 * are set directly by the caller between create() and a query.
 */
public final class FinanceQuery {

   /**
    * Set by every call to create(), so it refers to the most recently created query. getTitulos
    * reads its filters from here rather than from an instance, so a later create() replaces what
    * it sees.
    */
   public static FinanceQuery current;

   /**
    * Not set by create(), yet getTitulos, getBaixas and both summary methods dereference it, so
    * the caller must assign it before querying.
    */
   public DatabaseHelper database;
   /**
    * Raw SQL conditions that getTitulos and getBaixas append unchanged to the WHERE list and AND
    * with the rest; create() starts it empty.
    */
   public ArrayList extraFilters;
   /**
    * Joined with commas into an IN list on t.idconta or b.idconta; an empty list produces the text
    * "in ()".
    */
   public List accountIds;
   public List extraIds;
   /**
    * The date filter is applied only when both dateStart and dateEnd are non-null; create() leaves
    * both null, which means no date limit.
    */
   public DateValue dateStart;
   public DateValue dateEnd;
   /**
    * Escaped with SalesUtils.escapeSqlString and matched as %text% against the company trade name,
    * the transliterated nome_busca and the title number. An empty string means no text filter.
    */
   public String search;
   /**
    * A value above zero adds a t.idvendedor condition; the default 0 leaves sellers unfiltered.
    */
   public long sellerId;
   /**
    * Type code, where empty means no type filter. getTitulos, getTitulosSummary and
    * getBaixasSummary overwrite 'D' with 'P' in this field, so the change persists into later
    * calls on the same object.
    */
   public String tipo;
   /**
    * Joined into the t.idusuario IN list.
    */
   public List userIds;
   /**
    * Left null by create(); null skips the t.idpedido condition, while a non-null empty list
    * yields "in ()".
    */
   public List orderIds;

   /**
    * Fields not set here keep Java defaults: database and orderIds stay null and sellerId stays 0.
    */
   public static FinanceQuery create() {
      final FinanceQuery financeQuery = new FinanceQuery();
      financeQuery.userIds = new ArrayList();
      financeQuery.accountIds = new ArrayList();
      financeQuery.tipo = "";
      financeQuery.search = "";
      financeQuery.dateStart = null;
      financeQuery.dateEnd = null;
      financeQuery.extraFilters = new ArrayList();
      FinanceQuery.current = financeQuery;
      return financeQuery;
   }

   /**
    * Only the month and day of dt_aniv are compared, so the year is ignored. Month and day are
    * compared together as a pair against the bounds taken from the two dates.
    */
   public static ArrayList getBirthdays(final DatabaseHelper dbHelper, final DateValue dateValue, final DateValue dateValue2) {
      final String[] split = dateValue.formatPattern("yyyy-MM-dd").split("-");
      final String s = split[1];
      final String s2 = split[2];
      final String[] split2 = dateValue2.formatPattern("yyyy-MM-dd").split("-");
      final String s3 = split2[1];
      final String s4 = split2[2];
      // Calendar.MONTH is 0-based, so 1 is added to get the same 1-based month that BirthdayDate
      // holds, for example March gives 3.
      final int n = dateValue.toCalendar().get(Calendar.MONTH) + 1;
      final int value = dateValue.toCalendar().get(Calendar.DAY_OF_MONTH);
      final int n2 = dateValue2.toCalendar().get(Calendar.MONTH) + 1;
      final int value2 = dateValue2.toCalendar().get(Calendar.DAY_OF_MONTH);
      new ArrayList();
      final SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
      final ArrayList<BirthdayDate> list = new ArrayList<BirthdayDate>();
      // The length check skips companies whose dt_aniv is shorter than a full yyyy-MM-dd date.
      // Only companies of the current profile are read.
      final Cursor rawQuery = readableDatabase.rawQuery("select * from empresas where idperfil = ? and  length(dt_aniv) >= 10", new String[]{String.valueOf(PdfShareUtils.getCurrentPerfilId())});
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               do {
                  final BirthdayDate parseDate = BirthdayDate.parseDate(rawQuery.getString(rawQuery.getColumnIndex("dt_aniv")));
                  final int month = parseDate.month;
                  // Worked example with a range from 03-10 to 04-05: a 03-15 birthday passes
                  // (month 3 reaches the start month, day 15 is at least 10, and month 3 is before
                  // 4). A 04-06 birthday fails the end test, because it has the end month and day
                  // 6 is past 5. A range whose start falls after its end in month-day order, such
                  // as 12-20 to 01-10, matches nothing.
                  if (month >= n) {
                     final int day = parseDate.day;
                     if ((month > n || day >= value) && (month < n2 || (month == n2 && day <= value2))) {
                        // The company is looked up only for rows that passed the date test.
                        parseDate.contact = dbHelper.getEmpresa(rawQuery.getLong(rawQuery.getColumnIndex("idempresa")));
                        list.add(parseDate);
                     }
                  }
               } while (rawQuery.moveToNext());
            }
            // Sorted inside the try while the cursor is still open; a null cursor returns the
            // empty list unsorted.
            Collections.sort(list, new ListComparator(19));
         }
         finally {
            rawQuery.close();
         }
      }
      return list;
   }

   /**
    * Returns the 'D' entries of category n on the listed accounts, excluding origin 'SNO', newest
    * first by date and then by id. An empty account list returns an empty result without querying.
    */
   public static ArrayList getCashEntriesByCategory(final DatabaseHelper dbHelper, final ArrayList list, final long n, final String s, final DateValue dateValue, final DateValue dateValue2) {
      final ArrayList<Transaction2> list2 = new ArrayList<Transaction2>();
      if (list.size() == 0) {
         return list2;
      }
      final ArrayList<String> list3 = new ArrayList<String>();
      list3.add("l.idconta in (" + TextUtils.join((CharSequence)",", (Iterable)list) + ")");
      list3.add("l.origem <> 'SNO'");
      list3.add("l.idcatfinan in (" + String.valueOf(n) + ")");
      // A non-empty search replaces the date range, so a text match is found at any date.
      if (s.length() == 0) {
         // strftime('%s', …) turns both sides into epoch seconds, and each bound is midnight of
         // its date. An entry stored with a time later than midnight on the end date therefore
         // falls outside the range.
         list3.add(SqlUtils.concat(" strftime('%s', l.dt_lanc)  between  strftime('%s','", dateValue.formatPattern("yyyy-MM-dd"), "')  and strftime('%s', '", dateValue2.formatPattern("yyyy-MM-dd"), "')\n"));
      }
      if (s.length() > 0) {
         final String sqlString = SalesUtils.escapeSqlString(s);
         list3.add(SqlUtils.concat("( (l.ds_lanc like \"%", sqlString, "%\") or (l.numero_doc like \"%", sqlString, "%\"))"));
      }
      list3.add("l.tipo = 'D'");
      final String join = TextUtils.join((CharSequence)" and ", (Iterable)list3);
      // The inner join drops entries that have no cat_financeiras row. Each matched row is then
      // turned into a full entry by reloading it by idlanc.
      final Cursor rawQuery = dbHelper.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll(SqlBuilder.concatAll("", "select \n", "l.idlanc, \n", "c.idcatfinan, \n", "c.ds_cat, \n"), "\tCASE (l.tipo) \n", "\t WHEN 'R' THEN l.vlr_lanc \n", "\t WHEN 'D'  THEN -l.vlr_lanc \n", "\tEND  \n"), "  as vlr_lanc \n", "from contas_lanc l \n", " join cat_financeiras c on l.idcatfinan = c.idcatfinan \n", "where\n").concat(join).concat(" order by strftime('%s', l.dt_lanc) desc, l.idlanc desc"), null);
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               do {
                  final Transaction2 loadLancamento = dbHelper.loadLancamento(rawQuery.getLong(rawQuery.getColumnIndex("idlanc")));
                  // Ids for which loadLancamento returns null are skipped.
                  if (loadLancamento != null) {
                     list2.add(loadLancamento);
                  }
               } while (rawQuery.moveToNext());
            }
         }
         finally {
            rawQuery.close();
         }
      }
      return list2;
   }

   /**
    * list holds user ids, list2 account ids, s a type code and s2 the search text; with b true
    * only entries are returned. With an empty account list nothing is queried. Entries come first,
    * newest first. When b is false, open titles follow, ordered by due date and converted to entry
    * form by fillTituloEntry, so the combined list is not sorted as a whole.
    */
   public static ArrayList getTitulosAndEntries(final DatabaseHelper databaseHelper, final ArrayList list, final ArrayList list2, final String s, final String s2, final DateValue dateValue, final DateValue dateValue2, final boolean b) {
      String tipo = s;
      final ArrayList<Transaction2> list3 = new ArrayList<Transaction2>();
      if (list2.size() == 0) {
         return list3;
      }
      final String formatPattern = dateValue.formatPattern("yyyy-MM-dd");
      final String formatPattern2 = dateValue2.formatPattern("yyyy-MM-dd");
      final ArrayList<String> list4 = new ArrayList<String>();
      list4.add("l.idconta in (" + TextUtils.join((CharSequence)",", (Iterable)list2) + ")");
      list4.add("l.origem <> 'SNO'");
      // Dates apply only without search; with a search text any date matches, for entries and
      // titles alike.
      if (s2.length() == 0) {
         list4.add(SqlUtils.concat("(strftime('%s', l.dt_lanc) >= strftime('%s','", formatPattern, "')) and (strftime('%s', l.dt_lanc) <= strftime('%s','", formatPattern2, "'))"));
      }
      // The entry filter uses s as given, so 'D' here selects debit entries before the rewrite
      // below is applied to titles.
      if (s.length() > 0) {
         SqlBuilder.addClause("(l.tipo = '", s, "')", list4);
      }
      if (s2.length() > 0) {
         final String sqlString = SalesUtils.escapeSqlString(s2);
         list4.add(SqlUtils.concat("( (l.ds_lanc like \"%", sqlString, "%\") or (l.numero_doc like \"%", sqlString, "%\"))"));
      }
      final String join = TextUtils.join((CharSequence)" and ", (Iterable)list4);
      final Cursor rawQuery = databaseHelper.getReadableDatabase().rawQuery(SqlBuilder.concatAll("", "select\n", "l.idlanc\n", "from contas_lanc l\n", "where\n").concat(join).concat(" order by strftime('%s', l.dt_lanc) desc, l.idlanc desc"), null);
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               do {
                  final Transaction2 loadLancamento = databaseHelper.loadLancamento(rawQuery.getLong(rawQuery.getColumnIndex("idlanc")));
                  // When titles are wanted, a bank transfer gets its title attached as copyEntry
                  // with the title's company loaded; copyEntry is null when loadTitle finds
                  // nothing.
                  if (loadLancamento.isBankTransfer() && !b) {
                     final PaymentTitle settlement = databaseHelper.loadTitle(loadLancamento.titleId);
                     loadLancamento.copyEntry = settlement;
                     if (settlement != null) {
                        settlement.company = databaseHelper.getEmpresa(settlement.companyId);
                     }
                  }
                  list3.add(loadLancamento);
               } while (rawQuery.moveToNext());
            }
         }
         finally {
            rawQuery.close();
         }
      }
      if (!b) {
         String s3 = "P";
         // Titles use 'P' where entries use 'D'
         if (s.equals("D")) {
            tipo = "P";
         }
         final ArrayList<String> list5 = new ArrayList<String>();
         SqlBuilder.addClause("t.idusuario in (", TextUtils.join((CharSequence)",", (Iterable)list), ")", list5);
         list5.add("t.idconta in (" + TextUtils.join((CharSequence)",", (Iterable)list2) + ")");
         // Limits the titles to those with a positive remaining balance that are not in status
         // 'CN'.
         list5.add("t.vlr_saldo > 0");
         list5.add("t.status <> 'CN'");
         if (s2.length() == 0) {
            list5.add(SqlUtils.concat("(strftime('%s', t.dt_vencim)  between  strftime('%s','", formatPattern, "')  and strftime('%s', '", formatPattern2, "'))"));
         }
         // Any non-empty type other than 'R' filters titles with 'P'. For example, s = 'D' makes
         // tipo 'P' and s3 stays 'P', while s = 'R' sets s3 to 'R'.
         if (tipo.length() > 0) {
            if (tipo.length() == 0) {
               s3 = "";
            }
            else if (tipo.equals("R")) {
               s3 = "R";
            }
            SqlBuilder.addClause("t.tipo = '", s3, "'", list5);
         }
         if (s2.length() > 0) {
            final String sqlString2 = SalesUtils.escapeSqlString(s2);
            // The left join keeps titles that have no company; with a search text, such titles can
            // then match only by t.numero.
            list5.add(OrderUtils.newStringBuilderFrom("( (e.nome_fantasia like \"%", sqlString2, "%\") or (e.nome_busca like \"%", AppUtils.transliterate(sqlString2), "%\") or (t.numero like \"%").append(sqlString2).append("%\") )").toString());
         }
         final String join2 = TextUtils.join((CharSequence)" and ", (Iterable)list5);
         final Cursor rawQuery2 = databaseHelper.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll("", " select\n", "\tt.idtitulo\n", " from\n", "\ttitulos t\n"), "\tleft join empresas e on e.idempresa = t.idempresa\n", " where\n", join2, " order by strftime('%s', t.dt_vencim), t.idtitulo desc"), null);
         final ArrayList<PaymentTitle> list6 = new ArrayList<PaymentTitle>();
         if (rawQuery2 != null) {
            try {
               if (rawQuery2.moveToFirst()) {
                  do {
                     list6.add(databaseHelper.loadTitle(rawQuery2.getLong(rawQuery2.getColumnIndex("idtitulo"))));
                  } while (rawQuery2.moveToNext());
               }
            }
            finally {
               rawQuery2.close();
            }
         }
         final ArrayList<Transaction2> list7 = new ArrayList<Transaction2>();
         // Each title becomes a new Transaction2 filled by fillTituloEntry and is appended after
         // all the entries.
         for (final PaymentTitle paymentTitle : list6) {
            final Transaction2 transaction2 = new Transaction2();
            FinanceQuery.fillTituloEntry(databaseHelper, paymentTitle, transaction2);
            list7.add(transaction2);
         }
         list3.addAll(list7);
      }
      return list3;
   }

   /**
    * Counts orders per seller for the profile's user within the date range, limited to orders with
    * lido = 'N'. Keys are seller ids (Long) and values are counts (Integer), so a seller with no
    * such order is absent rather than mapped to 0.
    */
   public static HashMap countPedidosBySeller(final DatabaseHelper dbHelper, final CompanyProfile companyProfile, final DateValue dateValue, final DateValue dateValue2) {
      final String formatPattern = dateValue.formatPattern("yyyy-MM-dd");
      final String formatPattern2 = dateValue2.formatPattern("yyyy-MM-dd");
      final ArrayList<String> list = new ArrayList<String>();
      list.add("p.idusuario = " + companyProfile.userId);
      // Comparing '%Y-%m-%d' strings drops any time of day. An order stored with a time on the end
      // date formats to the same text as the bound and is counted.
      list.add(OrderUtils.appendAll(new StringBuilder("strftime('%Y-%m-%d', p.dt_pedido)  between  strftime('%Y-%m-%d','"), formatPattern, "')  and strftime('%Y-%m-%d', '", formatPattern2, "')"));
      list.add("p.lido = 'N'");
      final Cursor rawQuery = dbHelper.getReadableDatabase().rawQuery(SqlBuilder.concatAll("", "select p.idvendedor, count(p.idvendedor)\n", "from pedidos p\n", "where\n", TextUtils.join((CharSequence)" and ", (Iterable)list)).concat(" group by p.idvendedor"), null);
      final HashMap hashMap = new HashMap();
      if (rawQuery != null) {
         if (rawQuery.moveToFirst()) {
            do {
               // Read by position: column 0 is idvendedor and column 1 its count, in select order.
               hashMap.put(rawQuery.getLong(0), rawQuery.getInt(1));
            } while (rawQuery.moveToNext());
         }
         rawQuery.close();
      }
      return hashMap;
   }

   /**
    * Returns the debit ('D') entries of category n on the listed accounts, excluding origin 'SNO',
    * newest first. A search text replaces the date range, and an empty account list returns at
    * once without querying.
    */
   public static ArrayList getCashEntries(final DatabaseHelper dbHelper, final ArrayList list, final long n, final String s, final DateValue dateValue, final DateValue dateValue2) {
      final ArrayList<Transaction2> list2 = new ArrayList<Transaction2>();
      if (list.size() == 0) {
         return list2;
      }
      final ArrayList<String> list3 = new ArrayList<String>();
      list3.add("l.idconta in (" + TextUtils.join((CharSequence)",", (Iterable)list) + ")");
      list3.add("l.origem <> 'SNO'");
      list3.add("l.idcatfinan in (" + String.valueOf(n) + ")");
      if (s.length() == 0) {
         list3.add(SqlUtils.concat(" strftime('%s', l.dt_lanc)  between  strftime('%s','", dateValue.formatPattern("yyyy-MM-dd"), "')  and strftime('%s', '", dateValue2.formatPattern("yyyy-MM-dd"), "')\n"));
      }
      if (s.length() > 0) {
         final String sqlString = SalesUtils.escapeSqlString(s);
         list3.add(SqlUtils.concat("( (l.ds_lanc like \"%", sqlString, "%\") or (l.numero_doc like \"%", sqlString, "%\"))"));
      }
      list3.add("l.tipo = 'D'");
      final String join = TextUtils.join((CharSequence)" and ", (Iterable)list3);
      // Only idlanc drives the result: each row is reloaded by id, and null results are dropped.
      final Cursor rawQuery = dbHelper.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll(SqlBuilder.concatAll("", "select \n", "l.idlanc, \n", "c.idcatfinan, \n", "c.ds_cat, \n"), "\tCASE (l.tipo) \n", "\t WHEN 'R' THEN l.vlr_lanc \n", "\t WHEN 'D'  THEN -l.vlr_lanc \n", "\tEND  \n"), "  as vlr_lanc \n", "from contas_lanc l \n", " join cat_financeiras c on l.idcatfinan = c.idcatfinan \n", "where\n").concat(join).concat(" order by strftime('%s', l.dt_lanc) desc, l.idlanc desc"), null);
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               do {
                  final Transaction2 loadLancamento = dbHelper.loadLancamento(rawQuery.getLong(rawQuery.getColumnIndex("idlanc")));
                  if (loadLancamento != null) {
                     list2.add(loadLancamento);
                  }
               } while (rawQuery.moveToNext());
            }
         }
         finally {
            rawQuery.close();
         }
      }
      return list2;
   }

   /**
    * Reads its filters from the static current, not from an instance, so create() must have run
    * and current.database must be set. Returns open titles (remaining balance above zero, status
    * not 'CN') with company and account attached. They are ordered by due date ascending and by id
    * descending within a date.
    */
   public static ArrayList getTitulos() {
      final FinanceQuery current = FinanceQuery.current;
      final ArrayList<String> list = new ArrayList<String>();
      // Rewrites current.tipo in place, so the 'P' remains in current for later calls.
      if (current.tipo.equals("D")) {
         current.tipo = "P";
      }
      SqlBuilder.addClause("t.idconta in (", TextUtils.join((CharSequence)",", (Iterable)current.accountIds), ")", list);
      list.add("t.idusuario in (" + TextUtils.join((CharSequence)",", (Iterable)current.userIds) + ")");
      list.add("t.status <> 'CN'");
      list.add("t.vlr_saldo > 0");
      // extraFilters are ANDed exactly as written.
      list.addAll(current.extraFilters);
      if (current.sellerId > 0L) {
         list.add(String.format(Locale.getDefault(), "t.idvendedor = %d", current.sellerId));
      }
      final List orderIds = current.orderIds;
      if (orderIds != null) {
         SqlBuilder.addClause("t.idpedido in (", TextUtils.join((CharSequence)",", (Iterable)orderIds), ")", list);
      }
      final DateValue dateStart = current.dateStart;
      // The due-date range applies only when both bounds are set, and both ends are inclusive at
      // midnight.
      if (dateStart != null && current.dateEnd != null) {
         list.add(SqlUtils.concat(" (strftime('%s', t.dt_vencim) >= strftime('%s','", dateStart.formatPattern("yyyy-MM-dd"), "')) and (strftime('%s', t.dt_vencim) <= strftime('%s','", current.dateEnd.formatPattern("yyyy-MM-dd"), "'))"));
      }
      if (!current.tipo.isEmpty()) {
         SqlBuilder.addClause("(t.tipo = '", current.tipo, "')", list);
      }
      if (!current.search.isEmpty()) {
         final String sqlString = SalesUtils.escapeSqlString(current.search);
         list.add(OrderUtils.newStringBuilderFrom("( (e.nome_fantasia like \"%", sqlString, "%\") or (e.nome_busca like \"%", AppUtils.transliterate(sqlString), "%\") or (t.numero like \"%").append(sqlString).append("%\") )").toString());
      }
      // The left join on empresas lets the search reach company names while still keeping titles
      // that have no company.
      final Cursor rawQuery = current.database.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll("", " select\n", "  t.idtitulo\n", " from\n", "\ttitulos t\n"), "\tleft join empresas e on e.idempresa = t.idempresa\n", " where\n", TextUtils.join((CharSequence)" and ", (Iterable)list), " order by strftime('%s', t.dt_vencim), t.idtitulo desc"), null);
      final ArrayList<PaymentTitle> list2 = new ArrayList<PaymentTitle>();
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               do {
                  final PaymentTitle loadTitle = current.database.loadTitle(rawQuery.getInt(0));
                  // A continue inside do-while jumps to the moveToNext() test, so a title that
                  // fails to load is skipped without ending the loop.
                  if (loadTitle == null) {
                     continue;
                  }
                  // Company and account are looked up one title at a time, after the cursor row is
                  // read.
                  loadTitle.company = current.database.getEmpresa(loadTitle.companyId);
                  loadTitle.conta = current.database.findConta(loadTitle.accountId);
                  list2.add(loadTitle);
               } while (rawQuery.moveToNext());
            }
         }
         finally {
            rawQuery.close();
         }
      }
      return list2;
   }

   /**
    * Returns loaded PaymentTitle objects. list holds user ids, list2 account ids, s a search text,
    * n a company id (0 or less means any) and s2 a type code, which is used as given without the
    * 'D' to 'P' rewrite. The inner join on empresas drops titles that have no matching company.
    */
   public static ArrayList getTitleIds(final DatabaseHelper dbHelper, final ArrayList list, final ArrayList list2, final DateValue dateValue, final DateValue dateValue2, final String s, final long n, final String s2) {
      final String formatPattern = dateValue.formatPattern("yyyy-MM-dd");
      final String formatPattern2 = dateValue2.formatPattern("yyyy-MM-dd");
      final String join = TextUtils.join((CharSequence)",", (Iterable)list);
      final String join2 = TextUtils.join((CharSequence)",", (Iterable)list2);
      final ArrayList<String> list3 = new ArrayList<String>();
      list3.add("t.idusuario in (" + join + ")");
      list3.add("t.idconta in (" + join2 + ")");
      list3.add("t.vlr_saldo > 0");
      list3.add("t.status <> 'CN'");
      if (n > 0L) {
         list3.add("t.idempresa = " + n);
      }
      if (!s2.isEmpty()) {
         SqlBuilder.addClause("t.tipo = '", s2, "'", list3);
      }
      // A search text drops the due-date range entirely. Without one, the lower bound is added
      // only when the formatted start is non-empty, while the upper bound is added every time.
      if (!s.isEmpty()) {
         final String sqlString = SalesUtils.escapeSqlString(s);
         list3.add(SqlUtils.concat("( (t.numero like \"%", sqlString, "%\") or (e.nome like \"%", sqlString, "%\"))"));
      }
      else {
         if (!formatPattern.isEmpty()) {
            SqlBuilder.addClause("strftime('%s', t.dt_vencim) >= strftime('%s', '", formatPattern, "')", list3);
         }
         SqlBuilder.addClause("strftime('%s', t.dt_vencim) <= strftime('%s', '", formatPattern2, "')", list3);
      }
      // An empty selection-args array is passed because every value is already written into the
      // SQL text.
      final Cursor rawQuery = dbHelper.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll("", " select\n", "\tidtitulo\n", " from\n", "\ttitulos t\n"), "\tjoin empresas e on t.idempresa = e.idempresa\n", " where\n", TextUtils.join((CharSequence)" and ", (Iterable)list3), " order by strftime('%s', t.dt_vencim), t.idtitulo desc"), new String[0]);
      final ArrayList<PaymentTitle> list4 = new ArrayList<PaymentTitle>();
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               do {
                  list4.add(dbHelper.loadTitle(rawQuery.getLong(rawQuery.getColumnIndex("idtitulo"))));
               } while (rawQuery.moveToNext());
            }
         }
         finally {
            rawQuery.close();
         }
      }
      return list4;
   }

   /**
    * Merges, for the current account group, up to 50 entries with the highest ids and up to 50
    * open titles, then sorts them with ListComparator. s is a search text applied to both halves.
    * When the group has no accounts, an empty list is returned before any query runs.
    */
   public static ArrayList getRecentEntries(final DatabaseHelper dbHelper, final AccountGroups accountGroups, final String s) {
      final ArrayList<Transaction2> list = new ArrayList<Transaction2>();
      final ArrayList<Long> list2 = new ArrayList<Long>();
      final Iterator<Conta> iterator = ((ArrayList<Conta>)accountGroups.getContasOfCurrentGroup()).iterator();
      while (iterator.hasNext()) {
         list2.add(iterator.next().id);
      }
      if (list2.size() == 0) {
         return list;
      }
      final ArrayList<String> list3 = new ArrayList<String>();
      list3.add("l.idconta in (" + TextUtils.join((CharSequence)",", (Iterable)list2) + ")");
      if (s.length() > 0) {
         final String sqlString = SalesUtils.escapeSqlString(s);
         list3.add(SqlUtils.concat("( (l.ds_lanc like \"%", sqlString, "%\") or (l.numero_doc like \"%", sqlString, "%\"))"));
      }
      final String join = TextUtils.join((CharSequence)" and ", (Iterable)list3);
      // There is no origin or date condition here, so entries of any origin, including 'SNO', can
      // appear.
      final Cursor rawQuery = dbHelper.getReadableDatabase().rawQuery(SqlBuilder.buildQuery(SqlBuilder.concatAll("", "select\n", "l.idlanc\n", "from contas_lanc l\n", "where\n"), join, " order by l.idlanc desc", " limit 50"), null);
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               do {
                  list.add(dbHelper.loadLancamento(rawQuery.getLong(rawQuery.getColumnIndex("idlanc"))));
               } while (rawQuery.moveToNext());
            }
         }
         finally {
            rawQuery.close();
         }
      }
      // Titles are also filtered by the current users from AccountGroups, while entries are
      // filtered by account alone.
      final ArrayList currentUserIds = AccountGroups.currentUserIds();
      final ArrayList<String> list4 = new ArrayList<String>();
      SqlBuilder.addClause("t.idconta in (", TextUtils.join((CharSequence)",", (Iterable)list2), ")", list4);
      list4.add("t.idusuario in (" + TextUtils.join((CharSequence)",", (Iterable)currentUserIds) + ")");
      if (s.length() > 0) {
         final String sqlString2 = SalesUtils.escapeSqlString(s);
         list4.add(OrderUtils.newStringBuilderFrom("( (e.nome_fantasia like \"%", sqlString2, "%\") or (e.nome_busca like \"%", AppUtils.transliterate(sqlString2), "%\") or (t.numero like \"%").append(sqlString2).append("%\") )").toString());
      }
      else {
         // Without a search, only first installments (nro_parc = 1) are listed, so a title split
         // into parts appears once; with a search, every installment can match.
         list4.add("t.nro_parc = 1\n");
      }
      list4.add("t.vlr_saldo > 0\n");
      list4.add("t.status <> 'CN'\n");
      final String join2 = TextUtils.join((CharSequence)" and ", (Iterable)list4);
      final Cursor rawQuery2 = dbHelper.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll("", " select\n", "\tidtitulo\n", " from\n", "\ttitulos t\n"), "\tleft join empresas e on e.idempresa = t.idempresa\n", " where\n", join2, " order by idtitulo desc").concat(" limit 50"), new String[0]);
      final ArrayList<PaymentTitle> list5 = new ArrayList<PaymentTitle>();
      if (rawQuery2 != null) {
         try {
            if (rawQuery2.moveToFirst()) {
               do {
                  list5.add(dbHelper.loadTitle(rawQuery2.getLong(rawQuery2.getColumnIndex("idtitulo"))));
               } while (rawQuery2.moveToNext());
            }
         }
         finally {
            rawQuery2.close();
         }
      }
      final ArrayList<Transaction2> list6 = new ArrayList<Transaction2>();
      for (final PaymentTitle paymentTitle : list5) {
         final Transaction2 entry = new Transaction2();
         FinanceQuery.fillTituloEntry(dbHelper, paymentTitle, entry);
         list6.add(entry);
      }
      list.addAll(list6);
      // Covers both the loaded entries and the converted titles, looking each account up from the
      // row's companyId field.
      for (final Transaction2 transaction2 : list) {
         transaction2.account = dbHelper.findConta(transaction2.companyId);
      }
      Collections.sort(list, new ListComparator(18));
      return list;
   }

   /**
    * Sums the account's entries, transfers included and 'SNO' excluded. The window runs between
    * the dates that the Conta derives from the period's current value through fechamento and
    * dueDate, both inclusive.
    */
   public static double getContaBalance(final DatabaseHelper dbHelper, final Conta conta, final CalendarPeriod calendarPeriod) {
      final ArrayList<Long> list = new ArrayList<Long>();
      list.add(conta.id);
      return sumEntries(dbHelper, list, "", conta.fechamento(calendarPeriod.current), conta.dueDate(calendarPeriod.current), true);
   }

   /**
    * Adds getContaBalance for every Conta in the list, each over its own fechamento-to-dueDate
    * window, so the accounts may cover different date spans. The total is accumulated as a double.
    */
   public static double getTotalBalance(final DatabaseHelper databaseHelper, final ArrayList list, final CalendarPeriod calendarPeriod) {
      final ArrayList<Long> list2 = new ArrayList<Long>();
      for (final Conta conta : (ArrayList<Conta>)list) {
         if (conta.isSomar()) {
            list2.add(conta.id);
         }
      }
      double n = 0.0;
      final Iterator<Object> iterator2 = list.iterator();
      while (iterator2.hasNext()) {
         n += getContaBalance(databaseHelper, (Conta)iterator2.next(), calendarPeriod);
      }
      return n;
   }

   /**
    * Entries of the single account id over the period's range start and end, with transfers
    * included.
    */
   public static double getBalanceForConta(final DatabaseHelper dbHelper, final long n, final CalendarPeriod calendarPeriod) {
      final ArrayList<Long> list = new ArrayList<Long>();
      list.add(n);
      return sumEntries(dbHelper, list, "", calendarPeriod.getRangeStart(), calendarPeriod.getRangeEnd(), true);
   }

   /**
    * Returns the signed sum of entries ('R' minus 'D') on the accounts between the two dates, both
    * inclusive, always excluding origin 'SNO'. s restricts the sum to one type, so s = 'D' gives
    * zero or less. b false also excludes origin 'TRANSF'. Example: R 100, D 30 and a TRANSF D 50
    * give 20 with b true and 70 with b false.
    */
   public static double sumEntries(final DatabaseHelper dbHelper, final ArrayList list, final String s, final DateValue dateValue, final DateValue dateValue2, final boolean b) {
      final String formatPattern = dateValue.formatPattern("yyyy-MM-dd");
      final String formatPattern2 = dateValue2.formatPattern("yyyy-MM-dd");
      final ArrayList<String> list2 = new ArrayList<String>();
      list2.add("l.idconta in (" + TextUtils.join((CharSequence)",", (Iterable)list) + ")");
      list2.add("l.origem <> 'SNO'");
      if (!b) {
         list2.add("l.origem <> 'TRANSF'");
      }
      list2.add(SqlUtils.concat("(strftime('%s', l.dt_lanc) >= strftime('%s','", formatPattern, "')) and (strftime('%s', l.dt_lanc) <= strftime('%s','", formatPattern2, "'))"));
      if (s.length() > 0) {
         SqlBuilder.addClause("l.tipo = '", s, "'", list2);
      }
      final String join = TextUtils.join((CharSequence)" and ", (Iterable)list2);
      // ifnull turns the NULL sum of zero rows into 0. A row whose tipo is neither 'R' nor 'D'
      // gets NULL from the CASE and is ignored by sum.
      final Cursor rawQuery = dbHelper.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll("", "select\n", "ifnull(sum(\n", "CASE (l.tipo)\n", " WHEN 'R' THEN vlr_lanc\n"), " WHEN 'D'  THEN -vlr_lanc\n", "END \n", "),0) as vlr_lanc\n", "from contas_lanc l\n").concat("where\n").concat(join), null);
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               return rawQuery.getDouble(rawQuery.getColumnIndex("vlr_lanc"));
            }
         }
         finally {
            rawQuery.close();
         }
      }
      // An aggregate without GROUP BY returns one row, so this return is mainly reached when the
      // cursor is null.
      return 0.0;
   }

   /**
    * Counterpart of sumEntries for origin 'SNO' alone, with no type or transfer option; note the
    * helper comes last in the parameter order.
    */
   public static double sumSnoEntries(final ArrayList list, final DateValue dateValue, final DateValue dateValue2, final DatabaseHelper dbHelper) {
      final String formatPattern = dateValue.formatPattern("yyyy-MM-dd");
      final String formatPattern2 = dateValue2.formatPattern("yyyy-MM-dd");
      final ArrayList<String> list2 = new ArrayList<String>();
      list2.add("l.idconta in (" + TextUtils.join((CharSequence)",", (Iterable)list) + ")");
      list2.add("l.origem = 'SNO'");
      list2.add("(strftime('%s', l.dt_lanc) >= strftime('%s','" + formatPattern + "')) and (strftime('%s', l.dt_lanc) <= strftime('%s','" + formatPattern2 + "'))");
      final String join = TextUtils.join((CharSequence)" and ", (Iterable)list2);
      final Cursor rawQuery = dbHelper.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll("", "select\n", "ifnull(sum(\n", "CASE (l.tipo)\n", " WHEN 'R' THEN vlr_lanc\n"), " WHEN 'D'  THEN -vlr_lanc\n", "END \n", "),0) as vlr_lanc\n", "from contas_lanc l\n").concat("where\n").concat(join), null);
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               return rawQuery.getDouble(rawQuery.getColumnIndex("vlr_lanc"));
            }
         }
         finally {
            rawQuery.close();
         }
      }
      return 0.0;
   }

   /**
    * An empty account list returns 0 before any query. Transfers are included, and only 'SNO' is
    * excluded.
    */
   public static double sumEntriesInPeriod(final DatabaseHelper databaseHelper, final ArrayList list, final CalendarPeriod calendarPeriod) {
      final DateValue rangeStart = calendarPeriod.getRangeStart();
      final DateValue rangeEnd = calendarPeriod.getRangeEnd();
      if (list.size() == 0) {
         return 0.0;
      }
      final String formatPattern = rangeStart.formatPattern("yyyy-MM-dd");
      final String formatPattern2 = rangeEnd.formatPattern("yyyy-MM-dd");
      final ArrayList<String> list2 = new ArrayList<String>();
      list2.add("l.idconta in (" + TextUtils.join((CharSequence)",", (Iterable)list) + ")");
      list2.add("l.origem <> 'SNO'");
      list2.add("(strftime('%s', l.dt_lanc) >= strftime('%s','" + formatPattern + "')) and (strftime('%s', l.dt_lanc) <= strftime('%s','" + formatPattern2 + "'))");
      final String join = TextUtils.join((CharSequence)" and ", (Iterable)list2);
      final Cursor rawQuery = databaseHelper.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll("", "select\n", "ifnull(sum(\n", "CASE (l.tipo)\n", " WHEN 'R' THEN vlr_lanc\n"), " WHEN 'D'  THEN -vlr_lanc\n", "END \n", "),0) as vlr_lanc\n", "from contas_lanc l\n").concat("where\n").concat(join), null);
      double double1 = 0.0;
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               double1 = rawQuery.getDouble(rawQuery.getColumnIndex("vlr_lanc"));
            }
         }
         finally {
            rawQuery.close();
         }
      }
      return double1;
   }

   /**
    * The cutoff is the range end of the period returned by copyToMonthStart after one step back
    * with previous(). Every non-SNO entry of the account dated on or before it is summed, with no
    * lower bound.
    */
   public static double getBalanceBefore(final DatabaseHelper dbHelper, final long n, final CalendarPeriod calendarPeriod) {
      final ArrayList<Long> list = new ArrayList<Long>();
      list.add(n);
      final CalendarPeriod copyToMonthStart = calendarPeriod.copyToMonthStart();
      copyToMonthStart.previous();
      return sumEntriesUntil(dbHelper, list, copyToMonthStart.getRangeEnd());
   }

   /**
    * Adds two parts. The first is the entry balance up to the same cutoff used by
    * getBalanceBefore. The second is the signed open-title balance ('R' plus, 'P' minus) of the
    * current users' titles due between today and that cutoff. When the cutoff is before today, the
    * title range is empty and adds 0.
    */
   public static double getTotalBalanceWithTitles(final DatabaseHelper databaseHelper, final AccountGroups accountGroups, final ArrayList list, final CalendarPeriod calendarPeriod) {
      final CalendarPeriod copyToMonthStart = calendarPeriod.copyToMonthStart();
      copyToMonthStart.previous();
      final double sumEntriesUntil = sumEntriesUntil(databaseHelper, list, copyToMonthStart.getRangeEnd());
      final ArrayList currentUserIds = AccountGroups.currentUserIds();
      final CalendarPeriod copyToMonthStart2 = calendarPeriod.copyToMonthStart();
      copyToMonthStart2.previous();
      final DateValue rangeEnd = copyToMonthStart2.getRangeEnd();
      final String formatPattern = DateValue.today().formatPattern("yyyy-MM-dd");
      final String formatPattern2 = rangeEnd.formatPattern("yyyy-MM-dd");
      final String join = TextUtils.join((CharSequence)",", (Iterable)currentUserIds);
      final String join2 = TextUtils.join((CharSequence)",", (Iterable)list);
      // Sums vlr_saldo, the same column whose positive value marks a title as open, so it sums
      // what remains open rather than the full title value.
      final String query = SqlBuilder.concatAll(SqlBuilder.concatAll("", " select\n", "ifnull(sum(\n", "CASE (tipo)\n", " WHEN 'R' THEN vlr_saldo\n"), " WHEN 'P'  THEN -vlr_saldo\n", "END \n", "),0) as vlr_saldo\n", " from\n").concat("\ttitulos t\n").concat(" where\n").concat("   t.idusuario in (" + join + ")\n").concat("   and t.idconta in (" + join2 + ")\n").concat("   and t.vlr_saldo > 0\n").concat("   and t.status <> 'CN'\n").concat(SqlUtils.concat("   and strftime('%s', t.dt_vencim) >= strftime('%s', '", formatPattern, "') and strftime('%s', t.dt_vencim) <= strftime('%s', '", formatPattern2, "')"));
      final Cursor rawQuery = databaseHelper.getReadableDatabase().rawQuery(query, new String[0]);
      double saldo = 0.0;
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               saldo = rawQuery.getDouble(rawQuery.getColumnIndex("vlr_saldo"));
            }
         }
         finally {
            rawQuery.close();
         }
      }
      // Adding through BigDecimal.valueOf avoids binary drift in this one step: 0.1 + 0.2 as
      // doubles gives 0.30000000000000004, while this path returns 0.3.
      return BigDecimal.valueOf(sumEntriesUntil).add(BigDecimal.valueOf(saldo)).doubleValue();
   }

   /**
    * Sums every non-SNO entry up to and including the date, with no lower bound. An empty list
    * returns 0 without querying.
    */
   public static double sumEntriesUntil(final DatabaseHelper dbHelper, final List list, final DateValue dateValue) {
      if (list.size() == 0) {
         return 0.0;
      }
      final String formatPattern = dateValue.formatPattern("yyyy-MM-dd");
      final ArrayList<String> list2 = new ArrayList<String>();
      list2.add("l.idconta in (" + TextUtils.join((CharSequence)",", (Iterable)list) + ")");
      list2.add("l.origem <> 'SNO'");
      list2.add("(strftime('%s', l.dt_lanc) <= strftime('%s','" + formatPattern + "'))");
      final String join = TextUtils.join((CharSequence)" and ", (Iterable)list2);
      final Cursor rawQuery = dbHelper.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll("", "select\n", "ifnull(sum(\n", "CASE (l.tipo)\n", " WHEN 'R' THEN vlr_lanc\n"), " WHEN 'D'  THEN -vlr_lanc\n", "END \n", "),0) as vlr_lanc\n", "from contas_lanc l\n").concat("where\n").concat(join), null);
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               return rawQuery.getDouble(rawQuery.getColumnIndex("vlr_lanc"));
            }
         }
         finally {
            rawQuery.close();
         }
      }
      return 0.0;
   }

   /**
    * list holds user ids and list2 account ids. total is the signed remaining balance of open
    * titles due in the range ('R' plus, 'P' minus), and count is the number of matched titles.
    * Both stay 0 if the cursor is null. Example: open titles R 200 and P 50 give total 150 and
    * count 2.
    */
   public static Amounts getSaldoSummary(final DatabaseHelper dbHelper, final ArrayList list, final ArrayList list2, final String s, final DateValue dateValue, final DateValue dateValue2) {
      final Amounts amounts = new Amounts();
      String s2 = s;
      if (s.equals("D")) {
         s2 = "P";
      }
      TextUtils.join((CharSequence)",", (Iterable)list);
      TextUtils.join((CharSequence)",", (Iterable)list2);
      final String formatPattern = dateValue.formatPattern("yyyy-MM-dd");
      final String formatPattern2 = dateValue2.formatPattern("yyyy-MM-dd");
      final ArrayList<String> list3 = new ArrayList<String>();
      SqlBuilder.addClause("t.idconta in (", TextUtils.join((CharSequence)",", (Iterable)list2), ")", list3);
      list3.add("t.idusuario in (" + TextUtils.join((CharSequence)",", (Iterable)list) + ")");
      list3.add("t.status <> 'CN'");
      list3.add("t.vlr_saldo > 0");
      if (s2.length() > 0) {
         SqlBuilder.addClause("(t.tipo = '", s2, "')", list3);
      }
      list3.add(SqlUtils.concat(" (strftime('%s', t.dt_vencim) >= strftime('%s','", formatPattern, "')) and (strftime('%s', t.dt_vencim) <= strftime('%s','", formatPattern2, "'))"));
      final String join = TextUtils.join((CharSequence)" and ", (Iterable)list3);
      final Cursor rawQuery = dbHelper.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll(SqlBuilder.concatAll("", " select\n", "ifnull(sum(\n", "CASE (tipo)\n", " WHEN 'R' THEN  t.vlr_saldo\n"), " WHEN 'P'  THEN -t.vlr_saldo\n", "END \n", "),0) as vlr_saldo,\n", "count(t.idtitulo) as cnt\n"), " from\n", "\ttitulos t\n", " where\n", join), null);
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               // Read by position: column 0 is the sum and column 1 the count.
               amounts.total = rawQuery.getDouble(0);
               amounts.count = rawQuery.getInt(1);
            }
         }
         finally {
            rawQuery.close();
         }
      }
      return amounts;
   }

   /**
    * Uses AccountGroups.currentUserIds() for the users and the period's range for the dates, and
    * returns only the total from getSaldoSummary.
    */
   public static double getSaldo(final DatabaseHelper dbHelper, final AccountGroups accountGroups, final ArrayList list, final String s, final CalendarPeriod calendarPeriod) {
      final DateValue rangeStart = calendarPeriod.getRangeStart();
      final DateValue rangeEnd = calendarPeriod.getRangeEnd();
      return getSaldoSummary(dbHelper, AccountGroups.currentUserIds(), list, s, rangeStart, rangeEnd).total;
   }

   /**
    * There is no type filter, so the account's receivable and payable balances net out, for
    * example R 80 and P 30 give 50.
    */
   public static double getSaldoForConta(final DatabaseHelper dbHelper, final AccountGroups accountGroups, final long n, final CalendarPeriod calendarPeriod) {
      final ArrayList<Long> list = new ArrayList<Long>();
      list.add(n);
      return getSaldoSummary(dbHelper, AccountGroups.currentUserIds(), list, "", calendarPeriod.getRangeStart(), calendarPeriod.getRangeEnd()).total;
   }

   /**
    * Unlike getSaldoSummary, this sums vlr_titulo and has no vlr_saldo > 0 condition. A title
    * therefore counts with its full value whatever remains open, as long as its status is not
    * 'CN'.
    */
   public static Amounts getTitulosTotals(final DatabaseHelper dbHelper, final AccountGroups accountGroups, final ArrayList list, final String s, final CalendarPeriod calendarPeriod) {
      final DateValue rangeStart = calendarPeriod.getRangeStart();
      final DateValue rangeEnd = calendarPeriod.getRangeEnd();
      final ArrayList currentUserIds = AccountGroups.currentUserIds();
      final Amounts amounts = new Amounts();
      String s3 = s;
      if (s.equals("D")) {
         s3 = "P";
      }
      TextUtils.join((CharSequence)",", (Iterable)currentUserIds);
      TextUtils.join((CharSequence)",", (Iterable)list);
      final String formatPattern = rangeStart.formatPattern("yyyy-MM-dd");
      final String formatPattern2 = rangeEnd.formatPattern("yyyy-MM-dd");
      final ArrayList<String> list2 = new ArrayList<String>();
      SqlBuilder.addClause("t.idconta in (", TextUtils.join((CharSequence)",", (Iterable)list), ")", list2);
      list2.add("t.idusuario in (" + TextUtils.join((CharSequence)",", (Iterable)currentUserIds) + ")");
      list2.add("t.status <> 'CN'");
      if (s3.length() > 0) {
         SqlBuilder.addClause("(t.tipo = '", s3, "')", list2);
      }
      list2.add(SqlUtils.concat(" (strftime('%s', t.dt_vencim) >= strftime('%s','", formatPattern, "')) and (strftime('%s', t.dt_vencim) <= strftime('%s','", formatPattern2, "'))"));
      final String join = TextUtils.join((CharSequence)" and ", (Iterable)list2);
      final Cursor rawQuery = dbHelper.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll(SqlBuilder.concatAll("", " select\n", "ifnull(sum(\n", "CASE (tipo)\n", " WHEN 'R' THEN  t.vlr_titulo\n"), " WHEN 'P'  THEN -t.vlr_titulo\n", "END \n", "),0) as vlr_titulo,\n", "count(t.idtitulo) as cnt\n"), " from\n", "\ttitulos t\n", " where\n", join), null);
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               amounts.total = rawQuery.getDouble(0);
               amounts.count = rawQuery.getInt(1);
            }
         }
         finally {
            rawQuery.close();
         }
      }
      return amounts;
   }

   /**
    * Sums the settlement amounts dated in the period on the listed accounts, using the
    * settlement's own b.idconta, for titles of the current users. The amounts are not signed by
    * type: with s empty, a receipt of 100 and a payment of 40 give 140.
    */
   public static double getBaixasTotal(final DatabaseHelper dbHelper, final AccountGroups accountGroups, final ArrayList list, final String s, final CalendarPeriod calendarPeriod) {
      final DateValue rangeStart = calendarPeriod.getRangeStart();
      final DateValue rangeEnd = calendarPeriod.getRangeEnd();
      final ArrayList currentUserIds = AccountGroups.currentUserIds();
      final ArrayList<String> list2 = new ArrayList<String>();
      String s3 = s;
      if (s.equals("D")) {
         s3 = "P";
      }
      TextUtils.join((CharSequence)",", (Iterable)currentUserIds);
      TextUtils.join((CharSequence)",", (Iterable)list);
      final String formatPattern = rangeStart.formatPattern("yyyy-MM-dd");
      final String formatPattern2 = rangeEnd.formatPattern("yyyy-MM-dd");
      SqlBuilder.addClause("b.idconta in (", TextUtils.join((CharSequence)",", (Iterable)list), ")", list2);
      list2.add("t.idusuario in (" + TextUtils.join((CharSequence)",", (Iterable)currentUserIds) + ")");
      if (s3.length() > 0) {
         SqlBuilder.addClause("(t.tipo = '", s3, "')", list2);
      }
      list2.add(SqlUtils.concat(" (strftime('%s', b.dt_baixa) >= strftime('%s','", formatPattern, "')) and (strftime('%s', b.dt_baixa) <= strftime('%s','", formatPattern2, "'))"));
      final String join = TextUtils.join((CharSequence)" and ", (Iterable)list2);
      final Cursor rawQuery = dbHelper.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll("", " select\n", "ifnull(sum(b.vlr_baixa),0) as vlr_baixa,\n", "count(b.idtitulo) as cnt\n", " from\n"), "\ttitulos_baixas b\n", "\tjoin titulos t on b.idtitulo = t.idtitulo\n", " where\n", join), null);
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               final double double1 = rawQuery.getDouble(0);
               rawQuery.getInt(1);
               return double1;
            }
         }
         finally {
            rawQuery.close();
         }
      }
      return 0.0;
   }

   /**
    * Turns a title into an entry-shaped row. Any kind other than "R" becomes "D", matching the
    * entry convention. The title is kept in originalEntry, and its company is loaded onto the
    * title passed in. issueDate and dueDate values are cast to Date and dereferenced, so both
    * must be set.
    */
   public static void fillTituloEntry(final DatabaseHelper dbHelper, final PaymentTitle paymentTitle, final Transaction2 transaction2) {
      paymentTitle.company = dbHelper.getEmpresa(paymentTitle.companyId);
      transaction2.originalEntry = paymentTitle;
      String kind;
      if (paymentTitle.type.equals("R")) {
         kind = "R";
      }
      else {
         kind = "D";
      }
      transaction2.kind = kind;
      transaction2.accountId = paymentTitle.accountId;
      transaction2.companyId = paymentTitle.accountId;
      // setMillis is called on the entry's own issueDate and clearDate, so those must be non-null
      // on the Transaction2 passed in, as they are on the new instances the callers here create.
      transaction2.issueDate.setMillis(((Date)paymentTitle.issueDate.value).getTime());
      transaction2.clearDate.setMillis(((Date)paymentTitle.dueDate.value).getTime());
      transaction2.memo = paymentTitle.getCondicao().displayName();
      transaction2.document = paymentTitle.number;
      transaction2.value = paymentTitle.titleValue;
      transaction2.notes = paymentTitle.notes;
   }

   /**
    * Lists settlements newest first by dt_baixa and then by id, using this object's title users,
    * settlement accounts, extraFilters, seller, date range, type and search. tipo is used as
    * stored, without the 'D' to 'P' rewrite. Each settlement gets its title, that title's company
    * as cashier, its payment method and its account attached.
    */
   public final ArrayList getBaixas() {
      final ArrayList<Settlement> list = new ArrayList<Settlement>();
      final ArrayList<String> list2 = new ArrayList<String>();
      SqlBuilder.addClause("t.idusuario in (", TextUtils.join((CharSequence)",", (Iterable)this.userIds), ")", list2);
      SqlBuilder.addClause("b.idconta in (", TextUtils.join((CharSequence)",", (Iterable)this.accountIds), ")", list2);
      list2.addAll(this.extraFilters);
      if (this.sellerId > 0L) {
         list2.add(String.format(Locale.getDefault(), "t.idvendedor = %d", this.sellerId));
      }
      if (this.dateStart != null && this.dateEnd != null) {
         // Only the first 11 characters of dt_baixa reach strftime, so any time-of-day part beyond
         // them is dropped before the comparison.
         list2.add(SqlUtils.concat(" strftime('%s', substr(b.dt_baixa,1,11)) between strftime('%s','", this.dateStart.formatPattern("yyyy-MM-dd"), "') and strftime('%s', '", this.dateEnd.formatPattern("yyyy-MM-dd"), "')\n"));
      }
      if (!this.tipo.isEmpty()) {
         SqlBuilder.addClause("t.tipo = '", this.tipo, "'", list2);
      }
      if (!this.search.isEmpty()) {
         final String sqlString = SalesUtils.escapeSqlString(this.search);
         list2.add(OrderUtils.newStringBuilderFrom("( (e.nome_fantasia like \"%", sqlString, "%\") or (e.nome_busca like \"%", AppUtils.transliterate(sqlString), "%\") or (t.numero like \"%").append(sqlString).append("%\") )").toString());
      }
      // The inner joins on titulos and empresas drop settlements whose title or company row is
      // missing.
      final Cursor rawQuery = this.database.getReadableDatabase().rawQuery(SqlBuilder.buildQuery(SqlBuilder.concatAll(SqlBuilder.concatAll("", " select\n", "\tt.idtitulo,\n", "\tb.idbaixa,\n", "\tt.idempresa\n"), " from\n", "\ttitulos_baixas b\n", "\tjoin titulos t on b.idtitulo = t.idtitulo\n", "\tjoin empresas e on t.idempresa = e.idempresa\n"), " where \n", TextUtils.join((CharSequence)" and ", (Iterable)list2), " order by strftime('%s', b.dt_baixa) desc, b.idbaixa desc"), null);
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               do {
                  final Settlement tituloBaixa = this.database.findTituloBaixa(rawQuery.getLong(rawQuery.getColumnIndex("idbaixa")));
                  // The order matters here: titleRef must be loaded before cashier, which reads
                  // titleRef.companyId.
                  tituloBaixa.titleRef = this.database.loadTitle(tituloBaixa.chargeId);
                  tituloBaixa.cashier = this.database.getEmpresa(tituloBaixa.titleRef.companyId);
                  tituloBaixa.chargeRef = this.database.loadPaymentMethod(tituloBaixa.chargeKey);
                  tituloBaixa.account = this.database.findConta(tituloBaixa.accountRef);
                  list.add(tituloBaixa);
               } while (rawQuery.moveToNext());
            }
         }
         finally {
            rawQuery.close();
         }
      }
      return list;
   }

   /**
    * Returns the signed remaining balance in total and the number of titles in count for open
    * titles (balance above zero, not 'CN'), filtered by accounts, users, seller, order ids, type
    * and due-date range. The 'D' to 'P' rewrite is stored back into this.tipo.
    */
   public final Amounts getTitulosSummary() {
      final Amounts amounts = new Amounts();
      if (this.tipo.equals("D")) {
         this.tipo = "P";
      }
      final ArrayList<String> list = new ArrayList<String>();
      SqlBuilder.addClause("t.idconta in (", TextUtils.join((CharSequence)",", (Iterable)this.accountIds), ")", list);
      list.add("t.idusuario in (" + TextUtils.join((CharSequence)",", (Iterable)this.userIds) + ")");
      list.add("t.status <> 'CN'");
      list.add("t.vlr_saldo > 0");
      if (this.sellerId > 0L) {
         list.add(String.format(Locale.getDefault(), "t.idvendedor = %d", this.sellerId));
      }
      final List orderIds = this.orderIds;
      if (orderIds != null) {
         SqlBuilder.addClause("t.idpedido in (", TextUtils.join((CharSequence)",", (Iterable)orderIds), ")", list);
      }
      if (!this.tipo.isEmpty()) {
         SqlBuilder.addClause("(t.tipo = '", this.tipo, "')", list);
      }
      if (this.dateStart != null && this.dateEnd != null) {
         list.add(SqlUtils.concat(" (strftime('%s', t.dt_vencim) >= strftime('%s','", this.dateStart.formatPattern("yyyy-MM-dd"), "')) and (strftime('%s', t.dt_vencim) <= strftime('%s','", this.dateEnd.formatPattern("yyyy-MM-dd"), "'))"));
      }
      final Cursor rawQuery = this.database.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll(SqlBuilder.concatAll("", " select\n", "ifnull(sum(\n", "CASE (tipo)\n", " WHEN 'R' THEN  t.vlr_saldo\n"), " WHEN 'P'  THEN -t.vlr_saldo\n", "END \n", "),0) as vlr_saldo,\n", "count(t.idtitulo) as cnt\n"), " from\n", "\ttitulos t\n", " where\n", TextUtils.join((CharSequence)" and ", (Iterable)list)), null);
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               amounts.total = rawQuery.getDouble(0);
               amounts.count = rawQuery.getInt(1);
            }
         }
         finally {
            rawQuery.close();
         }
      }
      return amounts;
   }

   /**
    * Returns the sum of settlement amounts in total and their number in count, with dates taken
    * from b.dt_baixa. count counts settlement rows, so one title settled in two parts adds 2. The
    * amounts are not signed by type.
    */
   public final Amounts getBaixasSummary() {
      final Amounts amounts = new Amounts();
      final ArrayList<String> list = new ArrayList<String>();
      if (this.tipo.equals("D")) {
         this.tipo = "P";
      }
      SqlBuilder.addClause("b.idconta in (", TextUtils.join((CharSequence)",", (Iterable)this.accountIds), ")", list);
      SqlBuilder.addClause("t.idusuario in (", TextUtils.join((CharSequence)",", (Iterable)this.userIds), ")", list);
      if (this.sellerId > 0L) {
         list.add(String.format(Locale.getDefault(), "t.idvendedor = %d", this.sellerId));
      }
      final List orderIds = this.orderIds;
      if (orderIds != null) {
         SqlBuilder.addClause("t.idpedido in (", TextUtils.join((CharSequence)",", (Iterable)orderIds), ")", list);
      }
      if (!this.tipo.isEmpty()) {
         SqlBuilder.addClause("(t.tipo = '", this.tipo, "')", list);
      }
      if (this.dateStart != null && this.dateEnd != null) {
         list.add(SqlUtils.concat(" (strftime('%s', b.dt_baixa) >= strftime('%s','", this.dateStart.formatPattern("yyyy-MM-dd"), "')) and (strftime('%s', b.dt_baixa) <= strftime('%s','", this.dateEnd.formatPattern("yyyy-MM-dd"), "'))"));
      }
      final Cursor rawQuery = this.database.getReadableDatabase().rawQuery(SqlBuilder.concatAll(SqlBuilder.concatAll("", " select\n", "ifnull(sum(b.vlr_baixa),0) as vlr_baixa,\n", "count(b.idtitulo) as cnt\n", " from\n"), "\ttitulos_baixas b\n", "\tjoin titulos t on b.idtitulo = t.idtitulo\n", " where\n", TextUtils.join((CharSequence)" and ", (Iterable)list)), null);
      if (rawQuery != null) {
         try {
            if (rawQuery.moveToFirst()) {
               amounts.total = rawQuery.getDouble(0);
               amounts.count = rawQuery.getInt(1);
            }
         }
         finally {
            rawQuery.close();
         }
      }
      return amounts;
   }
}
