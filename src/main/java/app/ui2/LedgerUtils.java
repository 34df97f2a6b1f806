/*
 * Static ledger helpers over the contas_lanc and titulos tables. Some methods gather entries,
 * titles and accounts as raw ArrayLists; others sum balances with SQL; criarLancamento writes one
 * entry for a settled title; buildCategoriaMatch guesses a category from past entries'
 * descriptions. Query methods read only ids from a cursor and then load each object with a
 * separate DatabaseHelper call. Dates enter SQL as yyyy-MM-dd text compared through
 * strftime('%s'), so comparisons happen in seconds against midnight of the given day. The label
 * fields read app string resources when the class initializes, so VMApp.currentApp must already be
 * set on first use.
 */
package app.ui2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.db.Category;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.PaymentTitle;
import app.db.Settlement;
import app.db.Transaction2;
import app.matching.CategoryMatcher;
import app.matching.CategoryTree;

public abstract class LedgerUtils
    {
    /**
     * criarLancamento puts labelRecebDe at the start of the memo for credit entries and
     * labelPagtoPara for all others.
     */
    public static final String labelRecebDe =
        VMApp.currentApp.getString(R.string.receb_de);
    public static final String labelPagtoPara =
        VMApp.currentApp.getString(R.string.pagto_para);
    public static final String labelAutomPagto =
        VMApp.currentApp.getString(R.string.autom_via_pagto);

    /** remove lancamentos associados a uma baixa */
    public static void removeLancamentos(
        final long idbaixa, final DatabaseHelper conta)
    {
    // Obtém a baixa
    conta.findTituloBaixa(idbaixa);

    // Obtém todos os lancamentos de uma baixa e exclui
    for (final Transaction2 lancamento : conta.getLancamentosByBaixa(idbaixa))
        {
        // Entries are deleted one call at a time, so an exception partway leaves the earlier
        // deletions in place.
        conta.deleteAccountEntry(lancamento);
        }
    }

    /**
     * Obtém todos os lancamentos de todas os titulos de um pedido.
     *
     * @param idpedido código do pedido
     * @return lista com todos os lancamentos de todas os titulos
     */
    public static ArrayList getLancamentosByEmpresa(
        final long idpedido, final DatabaseHelper dbh)
        {
        // Two passes: first collect settlement ids for every title of the order, then fetch the
        // entries of each. Results come out grouped by title, then by settlement, in the order the
        // helper methods return them.
        ArrayList lancs = new ArrayList();
        final ArrayList titulos = dbh.loadTitulosByPedido(idpedido);
        final ArrayList baixas = new ArrayList();

        for (final Iterator iter = titulos.iterator(); iter.hasNext();)
            {
            final PaymentTitle titulo = (PaymentTitle)iter.next();
            final long idtitulo = titulo.titleId;
            final ArrayList tbaixas = dbh.listTituloBaixas(idtitulo);
            for (final Iterator iterb = tbaixas.iterator(); iterb.hasNext();)
                {
                final Settlement baixa = (Settlement)iterb.next();
                // The id stored for each settlement is its titleId field, and that value is passed
                // to getLancamentosByBaixa below.
                final long idbaixa = baixa.titleId;
                baixas.add(idbaixa);
                }
            }
        // Ids are not deduplicated, so a repeated id adds its entries twice.
        for (final Iterator iter = baixas.iterator(); iter.hasNext();)
            {
            final long idbaixa = (Long)iter.next();
            final ArrayList llcs = dbh.getLancamentosByBaixa(idbaixa);
            lancs.addAll(llcs);
            }
        return lancs;
        }

    /**
     * Obtém as contas marcadas como simples.
     *
     * @return lista com as contas simples
     */
    public static ArrayList getContasSimples(final DatabaseHelper contacontroller)
        {
        // Result keeps the order of loadContas.
        final ArrayList contas = new ArrayList();
        final ArrayList todas = contacontroller.loadContas();

        for (final Iterator contai = todas.iterator(); contai.hasNext();)
            {
            final Conta conta = (Conta)contai.next();
            // The comparison is exact and case-sensitive, so only "S" counts. A null incluirFluxoCaixa
            // throws NullPointerException.
            if (!conta.incluirFluxoCaixa.equals("S"))
                {
                continue;
                }
            contas.add(conta);
            }
        return contas;
        }

    /**
     * Returns the entries of the given accounts whose dt_lanc lies after inicio and up to fim. An
     * entry at midnight of inicio's day is excluded; one at midnight of fim's day is included.
     */
    public static ArrayList getLancamentosByContas(
        final ArrayList idcontas,
        final DateValue inicio,
        final DateValue fim,
        final DatabaseHelper contacontroller)
        {
        final ArrayList lancamentos = new ArrayList();

        // With no account ids, an empty list is returned and the database is not touched.
        if (idcontas.size() == 0)
            {
            return lancamentos;
            }

        // Each id goes through toString, so a list holding 3 and 7 becomes "3,7" inside the IN
        // clause.
        final String ids = TextUtils.join(",", idcontas);

        final String filtro =
            " and (strftime('%s', dt_lanc) > strftime('%s','" + inicio.formatPattern("yyyy-MM-dd")
            + "')) and (strftime('%s', dt_lanc) <= strftime('%s','" + fim.formatPattern("yyyy-MM-dd") + "'))";

        final String sql =
            "select\n".concat(
                "idlanc\n").concat(
                "from contas_lanc\n").concat(
                "where idconta in (" + ids + ")\n").concat(
                filtro);

        final SQLiteDatabase db = contacontroller.getReadableDatabase();
        final Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null)
            {
            if (cursor.moveToFirst())
                {
                do
                    {
                    // Only idlanc is selected; each row costs one more loadLancamento lookup to
                    // build the full entry.
                    final long idlanc =
                        cursor.getLong(cursor.getColumnIndex("idlanc"));
                    final Transaction2 lanc =
                        contacontroller.loadLancamento(idlanc);
                    lancamentos.add(lanc);
                    }
                while (cursor.moveToNext());
                }
            cursor.close();
            }
        return lancamentos;
        }

    /**
     * Retorna lista com todos os titulos em aberto para intervalo de datas
     * informado, dentro das contas e para os usuarios informados.
     *
     * @param contacontroller bd
     * @param idusuarios filtra titulos de vendedores (usuarios)
     * @param idcontas lista de codigos de contas
     * @param inicio data inicio do intervalo de datas
     * @param fim data fim do intervalo de datas
     * @return lista com os titulos em aberto
     */
    public static ArrayList getTitulosAbertos(
        final DatabaseHelper contacontroller,
        final ArrayList idusuarios,
        final ArrayList idcontas,
        final DateValue inicio,
        final DateValue fim)
        {
        // Selects titles with a positive balance and a status other than CN, for the given users
        // and accounts, due after inicio and up to fim.
        final String strini = inicio.formatPattern("yyyy-MM-dd");
        final String strfin = fim.formatPattern("yyyy-MM-dd");

        final ArrayList where = new ArrayList();

        where.add(
            "t.idusuario in (" + PdfShareUtils.joinIds(idusuarios) + ")");

        where.add(
            "t.idconta in (" + PdfShareUtils.joinIds(idcontas) + ")");

        where.add("t.vlr_saldo > 0");

        where.add("t.status <> 'CN'");

        where.add(
            "strftime('%s', t.dt_vencim) > strftime('%s', '" + strini +
            "') and strftime('%s', t.dt_vencim) <= strftime('%s', '" + strfin + "')");

        // Every condition is ANDed. The date condition carries its own inner "and", which is
        // harmless because nothing here is ORed.
        final String filtro = TextUtils.join(" and ", where);

        final String sql =
            " select\n".concat(
                "\tidtitulo\n").concat(
                " from\n").concat(
                "\ttitulos t\n").concat(
                " where\n").concat(
                filtro);
        final SQLiteDatabase db = contacontroller.getReadableDatabase();
        // The query has no placeholders, so an empty argument array is passed.
        final Cursor cursor = db.rawQuery(sql, new String[]{});
        final ArrayList lista = new ArrayList();

        if (cursor != null)
            {
            if (cursor.moveToFirst())
                {
                do
                    {
                    final long idtitulo = cursor.getLong(
                        cursor.getColumnIndex(
                            "idtitulo"));

                    final PaymentTitle titulo =
                        contacontroller.loadTitle(idtitulo);

                    lista.add(titulo);
                    }
                while (cursor.moveToNext());
                }
            cursor.close();
            }

        return lista;
        }

    /**
     * Sums one account's entries, adding tipo R and subtracting tipo D. For example R 100, D 30
     * and R 20 give 90. Rows of any other tipo make CASE return null, and SUM skips those rows.
     */
    public static double getSaldoConta(
        final long idconta, final SQLiteDatabase db,
        final boolean conciliados)
        {

        String concil = "";
        // The optional clause follows the where line after its newline, so conciliados=true limits
        // the sum to entries marked 'S'.
        if (conciliados)
            {
            concil =
                "and conciliado = 'S'";
            }

        final String sql =
            "select\n".concat("ifnull(sum(\n").concat(
                "CASE (tipo)\n").concat(
                " WHEN 'R' THEN vlr_lanc\n").concat(
                " WHEN 'D'  THEN -vlr_lanc\n").concat(
                "END \n").concat(
                "),0) as vlr_lanc\n").concat(
                "from contas_lanc\n").concat(
                "where idconta = ?\n").concat(
                concil);

        final Cursor cursor = db.rawQuery(sql,
            new String[]{
                String.valueOf(idconta)});

        if (cursor != null)
            {
            // An aggregate query always returns one row, and ifnull turns an empty sum into 0. The
            // final return 0 covers only a null cursor.
            if (cursor.moveToFirst())
                {
                final int colidx = cursor.getColumnIndex("vlr_lanc");
                final double valor = cursor.getDouble(colidx);
                cursor.close();
                return valor;
                }
            cursor.close();
            }

        return 0;
        }

    /**
     * Retorna saldo das contas informadas nas datas informadas
     *
     * @param db conta
     * @param idcontas lista de codigos de contas
     * @param data data do saldo
     * @return saldo em ddata para as contas informadas
     */
    public static double getSaldoContasAte(
        final SQLiteDatabase db, final ArrayList idcontas,
        final DateValue data)
        {

        // An empty account list gives 0 without a query.
        if (idcontas.size() == 0)
            {
            return 0;
            }

        final String ids = TextUtils.join(",", idcontas);

        final String fim = data.formatPattern("yyyy-MM-dd");
        final String datafim =
            " and (strftime('%s', dt_lanc) <= strftime('%s','" + fim + "'))";

        final String sql =
            "select\n".concat("ifnull(sum(\n").concat(
                "CASE (tipo)\n").concat(
                " WHEN 'R' THEN vlr_lanc\n").concat(
                " WHEN 'D'  THEN -vlr_lanc\n").concat(
                "END \n").concat(
                "),0) as vlr_lanc\n").concat(
                "from contas_lanc\n").concat(
                "where idconta in (" + ids + ")\n").concat(
                datafim).concat(
                "");

        final Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null)
            {
            if (cursor.moveToFirst())
                {
                final int colidx = cursor.getColumnIndex("vlr_lanc");
                final double valor = cursor.getDouble(colidx);
                cursor.close();
                return valor;
                }
            cursor.close();
            }
        return 0;
        }

    /**
     * Calcula saldo dos titulos de um usuario ate uma data.
     *
     * @param data até a qual será feito o saldo
     * @param idusuario código do usuario
     * @param contacontroller bd
     * @return saldo de titulos para um usuario ate uma data
     */
    public static double getSaldoUsuario(final DatabaseHelper contacontroller,
        final long idusuario, final DateValue data)
        {
        final String fim = data.formatPattern("yyyy-MM-dd");

        final String sql =
            " select\n".concat(
                "ifnull(sum(\n").concat(
                "CASE (tipo)\n").concat(
                " WHEN 'R' THEN  t.vlr_saldo\n").concat(
                " WHEN 'P'  THEN -t.vlr_saldo\n").concat(
                "END \n").concat(
                "),0) as vlr_saldo\n").concat(
                " from\n").concat(
                "\ttitulos t\n").concat(
                " where\n").concat(
                "   t.idusuario = ?\n").concat(
                "   and t.status <> 'CN'\n").concat(
                "   and t.vlr_saldo > 0\n").concat(
                "   and strftime('%s', t.dt_vencim) <= strftime('%s', '" + fim + "')");

        final SQLiteDatabase db = contacontroller.getReadableDatabase();
        final Cursor cursor = db.rawQuery(sql,
            new String[]{String.valueOf(idusuario)});

        if (cursor != null)
            {
            if (cursor.moveToFirst())
                {
                final int colidx = cursor.getColumnIndex("vlr_saldo");
                final double saldo = cursor.getDouble(colidx);
                cursor.close();
                return saldo;
                }
            cursor.close();
            }
        return 0;
        }

    /** cria lancamento contábil para baixa do título informado
     */
    public static void criarLancamento(final DatabaseHelper contacontroller,
        final PaymentTitle titulo, final Settlement baixa)
        {
        // AssertionError is thrown explicitly here, so the check runs even with JVM assertions
        // disabled.
        if (titulo.companyId <= 0)
            {
            throw new AssertionError("Título sem empresa.");
            }

        final Company empresa
            = contacontroller.getEmpresa(titulo.companyId);

        final long idusuario =
            baixa.accountId;

        // A missing company is replaced by a blank Company so the memo can still be built below.
        Company conta = empresa;
        if (conta == null)
            {
            conta = new Company();
            }

        final Transaction2 lanc = new Transaction2();
        lanc.companyId = baixa.accountRef;
        // A new DateValue is built so that setMillis further down changes only this entry's date
        // and not the settlement's dueDate. Only the kind taken from dueDate survives, because the
        // value is replaced by settleDate.
        lanc.clearDate = new DateValue(baixa.dueDate.value, baixa.dueDate.kind);
        lanc.accountId = idusuario;
        // A receivable title gives tipo R; anything else gives D. These are the same tipo values
        // the balance queries sum.
        lanc.kind = titulo.isReceita() ? "R" : "D";
        lanc.conciliated = "N";
        lanc.type = "BXTS";

        Category catfin =
            Category.findById(titulo.categoryId);

        // A title with no category, or one of id 0, falls back to lookup OE when lanc.isCredit()
        // is true and to OS otherwise.
        if (catfin == null || catfin.idCategory == 0)
            {
            if (lanc.isCredit())
                {
                catfin =
                    contacontroller.getOrLoadLookup("OE");
                }
            else
                {
                catfin =
                    contacontroller.getOrLoadLookup("OS");
                }
            }

        lanc.categoryId = catfin.idCategory;
        final String t = lanc.isCredit() ? labelRecebDe : labelPagtoPara;
        // The memo reads: the label, a space, formattedId, a hyphen, nameOrDefault, then a
        // trailing space.
        final String nomeempresa = " " + conta.formattedId()
            + "-" + conta.nameOrDefault()
            + " ";
        lanc.memo = t + nomeempresa;

        lanc.titleId = baixa.chargeId;
        lanc.clientId = baixa.titleId;
        lanc.clearDate.setMillis(((Date)baixa.settleDate.value).getTime());
        lanc.document = titulo.number;
        lanc.value = baixa.amountPaid;
        lanc.notes = baixa.notes;
        // Each entry gets a fresh random syncCode, so saving the same settlement twice creates two
        // distinct entries.
        lanc.syncCode = PdfShareUtils.randomUuid();

        // webRevision stays empty unless formatting the current time succeeds.
        lanc.webRevision = "";
        final Date now = new Date();
        if (now.getTime() != 0)
            {
            try
                {
                lanc.webRevision = DateFormat
                    .format("yyyy-MM-dd'T'kk:mm:ssz", now)
                    .toString();
                }
            // não considerar problemas ao formatar data
            catch (final Exception ignore)
                {
                }
            }

        // The entry is written with one saveInTransaction call; nothing is returned to the caller.
        contacontroller.saveInTransaction(lanc);
        }

    /**
     * Guesses a category for a description. The two resource strings are stripped from it, and the
     * result is matched against the descriptions of earlier entries with origem AV and the same
     * tipo. Only idCategory of the returned Category is set, and only when something matches.
     */
    public static Category buildCategoriaMatch(
        final String descricao, final boolean receita)
        {
        final Category catfino = new Category();
        final String regex1 = VMApp.currentApp.getString(R.string.compra_no_d_bito);
        final String regex2 = VMApp.currentApp.getString(R.string.compra_no_cr_dito);

        // replaceAll treats both resource strings as regular expressions, and regex1 is removed
        // before regex2.
        final String cleanRegex2  = descricao
            .replaceAll(regex1, "")
            .replaceAll(regex2, "");

        final ArrayList catidentif = new ArrayList();
        final DatabaseHelper contacontroller =
            DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());

        final HashMap categoriastr = new HashMap();
        final String tipo =
            receita ? "R" : "D";
        final String sql =
        "select idcatfinan, ds_lanc from contas_lanc " +
        "where origem =? and tipo = ? order by idlanc";
        final SQLiteDatabase conta = contacontroller.getReadableDatabase();
        final Cursor cursor =
            conta.rawQuery(sql, new String[]{"AV", tipo});

        if (cursor != null)
            {
            if (cursor.moveToFirst())
                {
                do
                    {
                    // A null ds_lanc is treated as empty and skipped. continue inside do-while
                    // jumps to moveToNext, so the loop keeps advancing.
                    final String categfin = cursor.getString(1) != null
                        ? cursor.getString(1) : "";
                    if (categfin.length() == 0)
                        {
                        continue;
                        }
                    final ArrayList ids = new ArrayList();
                    ids.add(cursor.getLong(0));
                    // Rows arrive in idlanc order and put overwrites, so for a repeated
                    // description the category of its last entry wins.
                    categoriastr.put(categfin, ids);
                    }
                while (cursor.moveToNext());
                }
            cursor.close();
            }
        final CategoryTree catmaster = new CategoryTree();
        for (final Iterator cati =
             categoriastr.entrySet().iterator(); cati.hasNext();)
            {
            final Map.Entry entry = (Map.Entry)cati.next();
            final String value = (String)entry.getKey();
            catmaster.put((ArrayList)entry.getValue(), value);
            }
        final CategoryMatcher cm = new CategoryMatcher(catmaster);
        final HashMap regex = cm.match(cleanRegex2);
        final Set regvalues = regex.keySet();

        // The matcher's keys come from a HashMap, whose iteration order is unspecified. When
        // several descriptions match, which category ends up first is not fixed by entry order.
        for (Iterator regi = regvalues.iterator(); regi.hasNext();)
            {
            final Collection value = (Collection)regi.next();
            final Object collclass = regex.get(value);
            Objects.toString(collclass);

            for (Iterator ids = value.iterator(); ids.hasNext();)
                {
                final Long idcatfinan = (Long)ids.next();

                catidentif.add(idcatfinan);
                }
            }

        // With no match, idCategory is left at whatever Category starts with.
        if (catidentif.size() > 0)
            {
            catfino.idCategory = (Long)catidentif.get(0);
            }
        return catfino;
        }
    }
