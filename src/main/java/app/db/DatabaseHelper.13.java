package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import app.text.SqlBuilder;
import app.ui2.DateValue;
import app.ui2.LedgerUtils;
import app.ui2.PdfShareUtils;

// Local SQLite database of the sales app.
public final class DatabaseHelper extends SQLiteOpenHelper {
    public long userId = 0L;
    public long profileId = 0L;

    /**
     * Inserts a new perfis row when profileId is 0. Otherwise it updates the row with that id.
     */
    public final void saveProfile(Profile profile) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idperfil", profile.profileId);
        values.put("email", profile.email);
        values.put("id", profile.webId);
        values.put("uid", profile.uid);
        values.put("token", profile.token);
        values.put("nome", profile.name);
        values.put("nome_fantasia", profile.tradeName);
        values.put("cnpj_cpf", profile.taxId);
        values.put("inscricao_est", profile.stateRegistration);
        values.put("fone", profile.phone);
        values.put("fone2", profile.phone2);
        values.put("fax", profile.fax);
        values.put("cep", profile.postalCode);
        values.put("endereco", profile.address);
        values.put("bairro", profile.district);
        values.put("nro_endereco", profile.addressNumber);
        values.put("complemento", profile.complement);
        values.put("ds_cidade", profile.city);
        values.put("iduf", profile.stateId);
        values.put("obs", profile.notes);
        values.put("caminho_logo", profile.logoPath);
        values.put("caminho_logo_mini", profile.miniLogoPath);
        values.put("sidcarteira", profile.walletSid);
        values.put("idag", profile.agentId);
        values.put("_rev_web", profile.webRevision);
        values.put("dh_ult_pub", profile.lastPublished.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        // The original id is kept here because profileId is overwritten on insert. A zero id means
        // a new row.
        long existingId = profile.profileId;
        if (existingId == 0L) {
            // The new id is written back into the profile, so the caller ends up holding the id of
            // the inserted row.
            profile.profileId = this.nextSequence("perfis", true);
            // Replaces the zero that was put for idperfil above.
            values.put("idperfil", profile.profileId);
            db.insert("perfis", null, values);
        } else {
            db.update("perfis", values, "idperfil=?", new String[]{String.valueOf(existingId)});
        }

    }

    /**
     * Deletes a document and reverses its stock and ledger effects. Reads go through this helper's
     * own lookups. Deletes go through dbw, which the caller supplies.
     */
    public final void deleteDocument(long docId, SQLiteDatabase dbw) {
        SalesDocument dd = this.loadDocto(docId);
        if (dd == null) {
            new Exception("Documento n\u00e3io existe");
        }

        String recebDe = LedgerUtils.receivedFrom;
        // Titles, their settlements and the ledger entries are all gathered before any row is
        // deleted, because these lookups read rows that the deletes below remove.
        ArrayList titulos = this.loadTitulosByDocto(docId);
        ArrayList baixas = new ArrayList();

        Iterator ts = titulos.iterator();
        while (ts.hasNext()) {
            for (Settlement settlement : (ArrayList<Settlement>) this.listTituloBaixas(((PaymentTitle) ts.next()).titleId)) {
                baixas.add(Long.valueOf(settlement.titleId));
            }
        }

        ArrayList lancamentos = new ArrayList();
        // For each id collected from the settlements, the linked ledger entries are appended to
        // one list.
        for (Long baixaId : (ArrayList<Long>) baixas) {
            HashMap cache = Transaction2.classCache;
            lancamentos.addAll(this.loadLancamentosByBaixa(baixaId.longValue()));
        }

        // The operation found for the document is stored on it. Stock and finance handling below
        // both depend on its flags.
        if ((dd.operation = this.findOperation(dd.operationId)) == null) {
            new Exception("Operacao nao existe");
        }

        if (dd.operation.affectsStock()) {
            Iterator items = this.listDoctoItens(docId).iterator();

            while (items.hasNext()) {
                DocumentItem item = (DocumentItem) items.next();
                StockMovement m = new StockMovement();
                // The movement carries the opposite sign of the operation's signal, so it reverses
                // the stock effect the document had.
                m.quantity = dd.operation.getSignal() * -1;
                m.origin = "PVA";
                m.note = String.format(VMApp.currentApp.getString(R.string.estorno_exclusao_de_documentos_s), dd.docNumber);
                m.productId = item.materialId;
                m.lotId = 0L;
                m.companyId = dd.companyId;
                double quantity = item.entryQuantity;
                // Falls back to the item's quantity when the entry quantity is zero, negative or
                // NaN, because the test is written as "not greater than zero".
                if (!(quantity > 0.0D)) {
                    quantity = item.quantity;
                }

                m.value = quantity;
                // The balance is read before this movement is inserted, so it reflects stock as it
                // was before the reversal.
                m.balance = this.getStockQuantity(m.productId);
                this.insertStockMovement(m);
            }
        }

        if (dd.operation.affectsFinance()) {
            Iterator transactions = lancamentos.iterator();

            while (transactions.hasNext()) {
                Transaction2 transaction = (Transaction2) transactions.next();
                // Every collected ledger entry gets a reversing entry before the settlements and
                // titles behind it are deleted.
                this.createEstorno(transaction);
            }

            // Settlements, titles and document items are deleted only when the operation affects
            // finance. Lots, lot movements and the document row below are deleted in every case,
            // with the document row last.
            dbw.delete("titulos_baixas", "iddocto = ?", new String[]{String.valueOf(docId)});
            dbw.delete("titulos", "iddocto = ?", new String[]{String.valueOf(docId)});
            dbw.delete("doctos_itens", "iddocto = ?", new String[]{String.valueOf(docId)});
        }

        dbw.delete("doctos_lotes", "iddocto = ?", new String[]{String.valueOf(docId)});
        dbw.delete("doctos_lotes_movto", "iddocto = ?", new String[]{String.valueOf(docId)});
        dbw.delete("doctos", "iddocto = ?", new String[]{String.valueOf(docId)});
    }

    /**
     * Returns a user's payment conditions ordered by ordem. An empty ativo applies no active
     * filter. ativo must not be null, because its length is read.
     */
    public final ArrayList loadPaymentConditions(long usuarioId, String ativo) {
        SQLiteDatabase dbr = this.getReadableDatabase();
        ArrayList cnds = new ArrayList();
        String sat = "";
        if (ativo.length() != 0) {
            // A NULL ativo column counts as 'S'.
            sat = SqlBuilder.concat(" and (ifnull(ativo, 'S') = '", ativo, "')");
        }

        Cursor cursor = dbr.query("cond_pagtos", new String[]{"idcondpagto"}, "idusuario=? ".concat(sat), new String[]{String.valueOf(usuarioId)}, null, null, "ordem", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int idcondpagto = cursor.getInt(cursor.getColumnIndex("idcondpagto"));
                    // Each condition is loaded whole by a separate lookup on its id.
                    cnds.add(this.getPaymentConditionById(idcondpagto));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return cnds;
    }

    /**
     * Returns the order whose idpedido_web matches, or null when none does. Only the first match
     * is loaded. A profile must be set first, or an AssertionError is thrown whether or not
     * assertions are enabled.
     */
    public final SalesOrder loadOrderByWebId(int webId) {
        if (this.profileId <= 0L) {
            throw new AssertionError("Nenhum perfil definido para acesso.");
        } else {
            SQLiteDatabase dbr = this.getReadableDatabase();
            SalesOrder order = null;
            Cursor cursor = dbr.query(
                    "pedidos",
                    new String[]{
                            "idpedido"
                    },
                    "idpedido_web=?",
                    new String[]{
                            String.valueOf(webId)
                    },
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndex("idpedido"));
                    order = this.loadOrder(id, null);
                }

                cursor.close();
                return order;
            } else {
                return order;
            }
        }
    }

    /**
     * Returns null when no title has this id. Most text columns that are NULL become empty
     * strings. tipo defaults to R and agendado defaults to N.
     */
    public final PaymentTitle loadTitle(long idtitulo) {
        SQLiteDatabase db = this.getReadableDatabase();
        PaymentTitle title = null;

        HashMap classCache = PaymentTitle.classCache;
        Cursor cursor = db.query("titulos", new String[] {
                "idtitulo", "idusuario", "idempresa", "idcobranca",
                "idcondpagto", "dt_cadastro", "dt_vencim", "numero",
                "idpedido", "iddocto", "vlr_titulo", "vlr_saldo",
                "vlr_multa", "perc_juros_mes", "status", "obs",
                "nro_parc", "tot_parc", "agendado", "tipo",
                "dt_emissao", "idconta", "cod_barras", "sidtitulo",
                "_rev", "sidag", "sidat", "sidpedido",
                "sidempresa", "sidcobranca", "sidcondpagto",
                "bol_tipo", "bol_code", "bol_link", "bol_paynumber",
                "bol_barcodeNumber", "bol_ourNumber", "bol_bankAccount",
                "bol_arq", "bol_dh_gerado", "bol_dh_envio",
                "sms_dh_envio", "idfixo", "idcatfinan",
                "idsubcatfinan", "idtitulo_web", "_rev_web",
                "cod_sinc", "transmitido_web", "msg_transmitido_web",
                "chequed", "progresso", "numero_tit_vend",
                "idvendedor", "flag_sinc"
        }, "idtitulo=?", new String[] {
                String.valueOf(idtitulo)
        }, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("idtitulo"));
                // The stored user id goes through resolveUserId rather than being used as is.
                long userId = this.resolveUserId(cursor.getLong(cursor.getColumnIndex("idusuario")));
                long companyId = cursor.getLong(cursor.getColumnIndex("idempresa"));
                long chargeId = cursor.getLong(cursor.getColumnIndex("idcobranca"));
                long paymentConditionId = cursor.getLong(cursor.getColumnIndex("idcondpagto"));
                // Only the registration date is parsed with parseFlexible. The other dates go
                // through the plain constructor.
                DateValue registrationDate = DateValue.parseFlexible(cursor.getString(cursor.getColumnIndex("dt_cadastro")));
                DateValue dueDate = new DateValue(cursor.getString(cursor.getColumnIndex("dt_vencim")));
                String number = cursor.getString(cursor.getColumnIndex("numero"));
                long orderId = cursor.getLong(cursor.getColumnIndex("idpedido"));
                long documentId = cursor.getLong(cursor.getColumnIndex("iddocto"));
                Double value = cursor.getDouble(cursor.getColumnIndex("vlr_titulo"));
                Double balance = cursor.getDouble(cursor.getColumnIndex("vlr_saldo"));
                Double fine = cursor.getDouble(cursor.getColumnIndex("vlr_multa"));
                Double monthlyInterest = cursor.getDouble(cursor.getColumnIndex("perc_juros_mes"));
                String status = cursor.getString(cursor.getColumnIndex("status"));
                String statusValue = status == null ? "" : status;
                String notes = cursor.getString(cursor.getColumnIndex("obs"));
                String notesValue = notes == null ? "" : notes;
                int installmentNumber = cursor.getInt(cursor.getColumnIndex("nro_parc"));
                int installments = cursor.getInt(cursor.getColumnIndex("tot_parc"));
                String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
                String tipoValue = tipo == null ? "R" : tipo;
                String issueDate = cursor.getString(cursor.getColumnIndex("dt_emissao"));
                String issueDateValue = issueDate == null ? "" : issueDate;
                DateValue issue = new DateValue(issueDateValue);
                long accountId = cursor.getLong(cursor.getColumnIndex("idconta"));
                String barcode = cursor.getString(cursor.getColumnIndex("cod_barras"));
                String barcodeValue = barcode == null ? "" : barcode;
                String sidTitulo = cursor.getString(cursor.getColumnIndex("sidtitulo"));
                String sidTituloValue = sidTitulo == null ? "" : sidTitulo;
                String rev = cursor.getString(cursor.getColumnIndex("_rev"));
                String revValue = rev == null ? "" : rev;
                String sidAg = cursor.getString(cursor.getColumnIndex("sidag"));
                String sidAgValue = sidAg == null ? "" : sidAg;
                String sidAt = cursor.getString(cursor.getColumnIndex("sidat"));
                String sidAtValue = sidAt == null ? "" : sidAt;
                String sidPedido = cursor.getString(cursor.getColumnIndex("sidpedido"));
                String sidPedidoValue = sidPedido == null ? "" : sidPedido;
                String sidEmpresa = cursor.getString(cursor.getColumnIndex("sidempresa"));
                String sidEmpresaValue = sidEmpresa == null ? "" : sidEmpresa;
                String sidCobranca = cursor.getString(cursor.getColumnIndex("sidcobranca"));
                String sidCobrancaValue = sidCobranca == null ? "" : sidCobranca;
                String sidCondPagto = cursor.getString(cursor.getColumnIndex("sidcondpagto"));
                String sidCondPagtoValue = sidCondPagto == null ? "" : sidCondPagto;
                String bolTipo = cursor.getString(cursor.getColumnIndex("bol_tipo"));
                String bolCode = cursor.getString(cursor.getColumnIndex("bol_code"));
                String bolCodeValue = bolCode == null ? "" : bolCode;
                String bolLink = cursor.getString(cursor.getColumnIndex("bol_link"));
                String bolLinkValue = bolLink == null ? "" : bolLink;
                String bolPayNumber = cursor.getString(cursor.getColumnIndex("bol_paynumber"));
                String bolPayNumberValue = bolPayNumber == null ? "" : bolPayNumber;
                String bolArq = cursor.getString(cursor.getColumnIndex("bol_arq"));
                String bolArqValue = bolArq == null ? "" : bolArq;
                String bolGeradoAt = cursor.getString(cursor.getColumnIndex("bol_dh_gerado"));
                String bolGeradoAtValue = bolGeradoAt == null ? "" : bolGeradoAt;
                DateValue bolGeradoAtDate = new DateValue(bolGeradoAtValue);
                String bolEnvioAt = cursor.getString(cursor.getColumnIndex("bol_dh_envio"));
                String bolEnvioAtValue = bolEnvioAt == null ? "" : bolEnvioAt;
                DateValue bolEnvioAtDate = new DateValue(bolEnvioAtValue);
                long smsEnvioAt = cursor.getLong(cursor.getColumnIndex("sms_dh_envio"));
                title = new PaymentTitle(
                        id,
                        userId,
                        companyId,
                        chargeId,
                        paymentConditionId,
                        registrationDate,
                        dueDate,
                        number,
                        orderId,
                        documentId,
                        value,
                        balance,
                        fine,
                        monthlyInterest,
                        statusValue,
                        notesValue,
                        installmentNumber,
                        installments,
                        tipoValue,
                        issue,
                        accountId,
                        barcodeValue,
                        sidTituloValue,
                        revValue,
                        sidAgValue,
                        sidAtValue,
                        sidPedidoValue,
                        sidEmpresaValue,
                        sidCobrancaValue,
                        sidCondPagtoValue,
                        bolCodeValue,
                        bolLinkValue,
                        bolPayNumberValue,
                        bolArqValue,
                        bolGeradoAtDate,
                        bolEnvioAtDate,
                        smsEnvioAt);
                // These columns are not constructor arguments, so they are set on the built title
                // afterwards.
                title.fixedId = cursor.getInt(cursor.getColumnIndex("idfixo"));
                title.categoryId = cursor.getInt(cursor.getColumnIndex("idcatfinan"));
                title.subcategoryId = cursor.getInt(cursor.getColumnIndex("idsubcatfinan"));
                String agendado = cursor.getString(cursor.getColumnIndex("agendado"));
                title.scheduled = agendado == null ? "N" : agendado;
                title.sellerId = cursor.getInt(cursor.getColumnIndex("idvendedor"));
                title.idTituloWeb = cursor.getInt(cursor.getColumnIndex("idtitulo_web"));
                String revWeb = cursor.getString(cursor.getColumnIndex("_rev_web"));
                title.rev = revWeb == null ? "" : revWeb;
                String codSinc = cursor.getString(cursor.getColumnIndex("cod_sinc"));
                title.codSinc = codSinc == null ? "" : codSinc;
                String barcodeNumber = cursor.getString(cursor.getColumnIndex("bol_barcodeNumber"));
                title.barcodeNumber = barcodeNumber == null ? "" : barcodeNumber;
                String ourNumber = cursor.getString(cursor.getColumnIndex("bol_ourNumber"));
                title.ourNumber = ourNumber == null ? "" : ourNumber;
                String bankAccount = cursor.getString(cursor.getColumnIndex("bol_bankAccount"));
                title.bankAccount = bankAccount == null ? "" : bankAccount;
                String transmitidoWeb = cursor.getString(cursor.getColumnIndex("transmitido_web"));
                title.transmittedWeb = transmitidoWeb == null ? "" : transmitidoWeb;
                String msgTransmitido = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                title.transmittedMessage = msgTransmitido == null ? "" : msgTransmitido;
                title.checkedAt = cursor.getLong(cursor.getColumnIndex("chequed"));
                title.progress = cursor.getInt(cursor.getColumnIndex("progresso"));
                String flagSinc = cursor.getString(cursor.getColumnIndex("flag_sinc"));
                title.flagSync = flagSinc == null ? "" : flagSinc;
                String numeroTitVend = cursor.getString(cursor.getColumnIndex("numero_tit_vend"));
                title.numeroTitVend = numeroTitVend == null ? "" : numeroTitVend;
            }
            cursor.close();
        }
        return title;
    }

    /**
     * Writes sync results to the user's usuarios row and copies the agent id onto the profile row.
     */
    public final void saveUserSync(CompanyProfile profile) {
        SQLiteDatabase dbu = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idag", profile.agentId);
        values.put("idat", profile.attachmentCount);
        values.put("cod_sinc", profile.syncCode);
        values.put("proc_status", profile.processStatus);
        // The status text passes through truncate with a limit of 1000 before it is stored.
        values.put("proc_msg", PdfShareUtils.truncate(1000, profile.processStatusText));
        dbu.update("usuarios", values, "idusuario=?", new String[]{String.valueOf(profile.userId)});
        ContentValues values1 = new ContentValues();
        values1.put("idag", profile.agentId);
        dbu.update("perfis", values1, "idperfil=?", new String[]{String.valueOf(profile.profileId)});
        // The cache is cleared only after both rows have been written.
        CompanyProfile.clearCache();
    }

    /**
     * Inserts or updates an item of acessos_site_itens. A profile must be set, and the record's
     * sentAt and createdAt, stored as idperfil and idacesso, must both be non-zero. Otherwise an
     * AssertionError is thrown.
     */
    public final void saveAccessItem(PendingRecord recebDe) {
        if (this.profileId <= 0L) {
            throw new AssertionError("Nenhum perfil definido para acesso.");
        } else if (recebDe.sentAt == 0L) {
            throw new AssertionError("Nenhum perfil definido para o acesso.");
        } else if (recebDe.createdAt == 0L) {
            throw new AssertionError("IDACESSO definido para o acesso Perm.");
        } else {
            SQLiteDatabase dbw = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("idacesso", recebDe.createdAt);
            cv.put("idperfil", recebDe.sentAt);
            cv.put("ds_acesso_item", recebDe.title);
            cv.put("chave", recebDe.recipient);
            cv.put("valor", recebDe.flag);
            cv.put("idacessoitem_web", recebDe.attempts);
            cv.put("_rev_web", recebDe.body);
            cv.put("ordem", recebDe.sendState);
            cv.put("cod_sinc", recebDe.subject);
            // idacesso_web is always written as 0.
            cv.put("idacesso_web", 0);
            cv.put("flag_sinc", recebDe.extra);
            cv.put("transmitido_web", recebDe.kind);
            if (recebDe.localId == 0L) {
                // A localId of 0 means a new row. insertOrThrow throws on failure instead of
                // returning -1, and the new row id is kept in localId so later saves update this
                // row.
                recebDe.localId = dbw.insertOrThrow("acessos_site_itens", null, cv);
            } else {
                dbw.update("acessos_site_itens", cv, "_id=?", new String[]{String.valueOf(recebDe.localId)});
            }

        }
    }

    public final void saveItem(Product item) {
        saveProduto(item, true);
    }

    public final void deleteDocumentItem(long itemId) {
        getWritableDatabase().delete("doctos_itens", "iddocitem = ?", new String[]{String.valueOf(itemId)});
    }

    /**
     * Covers only the current userId and only conditions marked active.
     */
    public final ArrayList loadActivePaymentConditions() {
        return loadPaymentConditions(userId, "S");
    }

    /**
     * Returns the order's fields ordered by idpedcampo. The list is empty when the cursor is null
     * or there are no rows.
     */
    public final ArrayList loadOrderFields(long pedidoId) {
        SQLiteDatabase dbr = this.getReadableDatabase();
        ArrayList campos = new ArrayList();

        Cursor cursor = dbr.query("pedidos_campos", new String[]{"idpedcampo"}, "idpedido=?", new String[]{String.valueOf(pedidoId)}, null, null, "idpedcampo", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long idpedcampo = cursor.getLong(cursor.getColumnIndex("idpedcampo"));
                    // Each id from the outer query is read again by its own query, so there is one
                    // extra query per field row.
                    Cursor c = dbr.query("pedidos_campos", new String[]{"idpedcampo", "idusuario", "idpedido", "nome_campo", "valor"}, "idpedcampo=?", new String[]{String.valueOf(idpedcampo)}, null, null, null, null);
                    OrderFieldValue field = null;
                    if (c != null) {
                        if (c.moveToFirst()) {
                            long idpedcampo1 = c.getLong(c.getColumnIndex("idpedcampo"));
                            long idusuario = c.getLong(c.getColumnIndex("idusuario"));
                            long idpedido = c.getLong(c.getColumnIndex("idpedido"));
                            String nome_campo = c.getString(c.getColumnIndex("nome_campo"));
                            if (nome_campo == null) {
                                nome_campo = "";
                            }

                            String valor = c.getString(c.getColumnIndex("valor"));
                            if (valor == null) {
                                valor = "";
                            }

                            field = new OrderFieldValue(0);
                            field.fieldValueId = idpedcampo1;
                            field.userId = idusuario;
                            field.orderId = idpedido;
                            field.fieldName = nome_campo;
                            field.fieldValue = valor;
                        }

                        c.close();
                    }

                    // The list can hold null entries. The field stays null when the second query
                    // returns no cursor or no row.
                    campos.add(field);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return campos;
    }

}
