package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import app.util.AppUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import app.ui2.Datav;
import u9.SqlBuilder;

/**
 * SQLite access for the sales data. Callers set userId and profileId before use; 0 means not set,
 * and writeEmpresa refuses to run while profileId is not positive.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public long userId = 0L;
    public long profileId = 0L;

    private void unusedPlaceholder() {
    }

    /**
     * The length is formatted with Locale.US so the digits stay ASCII in every locale, for example
     * 60 gives "VARCHAR(60)".
     */
    public final void addVarcharColumn(int n1, SQLiteDatabase db, String tableName, String colName) {
        addColumnIfNotExists(db, tableName, colName, String.format(Locale.US, "VARCHAR(%d)", Integer.valueOf(n1)));
    }

    public final void addTextColumn(String tableName, String columnName, SQLiteDatabase db) {
        addColumnIfNotExists(db, tableName, columnName, "TEXT");
    }

    public final void addRealColumn(String tableName, String columnName, SQLiteDatabase db) {
        addColumnIfNotExists(db, tableName, columnName, "REAL");
    }

    public final void addIntegerColumn(String tableName, String columnName, SQLiteDatabase db) {
        addColumnIfNotExists(db, tableName, columnName, "INTEGER");
    }

    public final ArrayList getLogsBackup(boolean readAll) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList list = new ArrayList();
        // An empty selection string means no WHERE filter, so readAll returns every status.
        Cursor cursor = db.query("log_backup", new String[]{"idlogbk"}, readAll ? "" : "status in ('O','I','E')", null, null, null, "idlogbk desc", readAll ? "200" : "100");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long id = (long) cursor.getInt(cursor.getColumnIndex("idlogbk"));
                    SQLiteDatabase db2 = getReadableDatabase();
                    // Each id is read again on its own. If that second query finds no row,
                    // contactLink stays null.
                    Cursor cursor2 = db2.query("log_backup", new String[]{"idlogbk", "dt_log", "status", "obs"}, "idlogbk=?", new String[]{String.valueOf(id)}, null, null, null, null);
                    ContactLink contactLink = null;
                    if (cursor2 != null) {
                        if (cursor2.moveToFirst()) {
                            do {
                                cursor2.getInt(cursor2.getColumnIndex("idlogbk"));
                                String dt = cursor2.getString(cursor2.getColumnIndex("dt_log"));
                                if (dt == null) {
                                    dt = "";
                                }
                                String status = cursor2.getString(cursor2.getColumnIndex("status"));
                                if (status == null) {
                                    status = "";
                                }
                                String obs = cursor2.getString(cursor2.getColumnIndex("obs"));
                                if (obs == null) {
                                    obs = "";
                                }
                                ContactLink contactLink2 = new ContactLink();
                                // Datav is built first so setDateTime has a target. A null dt_log
                                // reaches it as "".
                                contactLink2.date = new Datav(2);
                                contactLink2.status = "";
                                contactLink2.notes = "";
                                contactLink2.date.setDateTime(dt);
                                contactLink2.status = status;
                                contactLink2.notes = obs;
                                contactLink = contactLink2;
                            } while (cursor2.moveToNext());
                        }
                        cursor2.close();
                    }
                    // Added without a null check, so the list can hold null entries, unlike the
                    // other list readers in this class.
                    list.add(contactLink);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * A paymentId of 0 means a new row: an id is taken from nextSequence and the row is inserted.
     * Any other value updates the row with that idcobranca.
     */
    public final void saveFormaCobranca(PaymentMethod method) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ds_cob", method.label);
        SqlBuilder.putId(this, method.sequence, cv, "idusuario");
        cv.put("referencia", method.reference);
        cv.put("ativo", method.status);
        cv.put("tipo", method.kind);
        cv.put("bol_token", method.bolletoToken);
        cv.put("bol_pagseguro_email", method.info);
        cv.put("bol_pagseguro_token", method.extraInfo);
        cv.put("ordem", Integer.valueOf(method.parcelCount));
        cv.put("sidag", method.codeOne);
        cv.put("sidat", method.codeTwo);
        cv.put("sidcobranca", method.codeThree);
        cv.put("_rev", method.codeFour);
        cv.put("idcobranca_web", Integer.valueOf(method.installments));
        cv.put("_rev_web", method.version);
        cv.put("cod_sinc", method.syncCode);
        cv.put("baixa_parcela", method.payoutMode);
        long id = method.paymentId;
        if (id == 0) {
            long id2 = nextSequence("formas_cobrancas", true);
            cv.put("idcobranca", Long.valueOf(id2));
            // A blank reference defaults to the new id as text, for example id 37 gives "37".
            // Existing rows keep whatever reference they hold.
            if (method.reference.isEmpty()) {
                method.reference = String.valueOf(id2);
            }
            // Put again because the reference may have changed since line 93. A later put replaces
            // the earlier value.
            cv.put("referencia", method.reference);
            // insertOrThrow throws on failure instead of returning -1, so paymentId is only set
            // once the row exists.
            if (db.insertOrThrow("formas_cobrancas", null, cv) != -1) {
                method.paymentId = id2;
                return;
            }
            return;
        }
        db.update("formas_cobrancas", cv, "idcobranca=?", new String[]{String.valueOf(id)});
    }

    /**
     * An installmentId of 0 means a new flex row. The sequence id is written to the object and the
     * row before the insert.
     */
    public final void saveFlex(Installment2 flex) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ds_flex", flex.label);
        cv.put("vlr_credito", Double.valueOf(flex.baseValue));
        cv.put("perc_min", Double.valueOf(flex.interestValue));
        // Dates are stored as yyyy-MM-dd text, for example 2 March becomes "...-03-02".
        cv.put("dt_ini", flex.principal.formatPattern("yyyy-MM-dd"));
        cv.put("dt_fim", flex.fees.formatPattern("yyyy-MM-dd"));
        SqlBuilder.putId(this, flex.saleId, cv, "idusuario");
        cv.put("sidflex", flex.dueDate);
        cv.put("_rev", flex.paidDate);
        long id = flex.installmentId;
        if (id == 0) {
            long id2 = nextSequence("flex", true);
            flex.installmentId = id2;
            cv.put("idflex", Long.valueOf(id2));
            db.insert("flex", null, cv);
            return;
        }
        db.update("flex", cv, "idflex=?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns null when no cargas row has this id. NULL text columns come back as "". If several
     * rows match, the last one read is kept.
     */
    public final Carga getCarga(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor q = db.query("cargas", new String[]{"idcarga", "idusuario", "ds_carga", "ordem", "ativo", "acesso_rapido", "sidcarga", "_rev"}, "idcarga=?", new String[]{String.valueOf(id)}, null, null, null, null);
        Carga carga = null;
        if (q != null) {
            if (q.moveToFirst()) {
                do {
                    carga = new Carga();
                    carga.id = q.getLong(q.getColumnIndex("idcarga"));
                    carga.userId = q.getLong(q.getColumnIndex("idusuario"));
                    String str = q.getString(q.getColumnIndex("ds_carga"));
                    if (str == null) {
                        str = "";
                    }
                    carga.description = str;
                    carga.order = q.getInt(q.getColumnIndex("ordem"));
                    String str2 = q.getString(q.getColumnIndex("ativo"));
                    if (str2 == null) {
                        str2 = "";
                    }
                    carga.active = str2;
                    String str3 = q.getString(q.getColumnIndex("acesso_rapido"));
                    if (str3 == null) {
                        str3 = "";
                    }
                    carga.quickAccess = str3;
                    String str4 = q.getString(q.getColumnIndex("sidcarga"));
                    if (str4 == null) {
                        str4 = "";
                    }
                    carga.sid = str4;
                    String str5 = q.getString(q.getColumnIndex("_rev"));
                    if (str5 == null) {
                        str5 = "";
                    }
                    carga.rev = str5;
                } while (q.moveToNext());
            }
            q.close();
        }
        return carga;
    }


    /**
     * str is spliced into the selection as a column name; only str2 and the session id are bound
     * as arguments. Only the first matching table is returned, or null if none match.
     */
    public final PriceTable getTabPreco(Session session, String str, String str2) {
        SQLiteDatabase db = getReadableDatabase();
        // The concatenation gives "idusuario=? and <str>=?", with the arguments in that order.
        Cursor q = db.query("tabprecos", new String[]{"idtabpreco"}, SqlBuilder.concat("idusuario=? and ", str, "=?"), new String[]{String.valueOf(session.id), str2}, null, null, null, null);
        PriceTable priceTable = null;
        if (q != null) {
            if (q.moveToFirst()) {
                priceTable = getPriceTable(q.getInt(q.getColumnIndex("idtabpreco")));
            }
            q.close();
        }
        return priceTable;
    }

    public final void updateGps(double lat, double lng, long id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gps_lat", Double.valueOf(lat));
        cv.put("gps_lng", Double.valueOf(lng));
        db.update("empresas", cv, "idempresa=?", new String[]{String.valueOf(id)});
    }

    /**
     * Writes the company and its sync record in one transaction. If either step throws, neither is
     * kept.
     */
    public final long saveEmpresa(Company company) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Captured before writeEmpresa, because writeEmpresa sets idEmpresa when it inserts.
            // Checking afterwards would always see an existing company.
            boolean isNew = company.idEmpresa == 0;
            writeEmpresa(company);
            // The operation code is CAD for a new company and UPD for an existing one.
            long r = EntitySync.sendCompany(db, company, isNew ? "CAD" : "UPD");
            db.setTransactionSuccessful();
            return r;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts when idEmpresa is 0 and updates otherwise. It throws AssertionError before any write
     * if profileId is not positive, even when the company has its own profile.
     */
    public final void writeEmpresa(Company company) {
        SQLiteDatabase db = getWritableDatabase();
        if (this.profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido para a empresa.");
        }
        ContentValues cv = new ContentValues();
        // Companies without a profile fall back to the current profile
        long idPerfil = company.idPerfil;
        cv.put("idperfil", Long.valueOf(idPerfil == 0 ? this.profileId : idPerfil));
        cv.put("referencia", company.reference);
        cv.put("nome", company.name);
        // A transliterated copy of the name is stored in a separate column, nome_busca, next to
        // the original.
        cv.put("nome_busca", AppUtils.transliterate(company.name));
        cv.put("tipo_emp", company.companyType);
        cv.put("tipo_emp_for", company.companyTypeSupplier);
        cv.put("tipo_emp_tra", company.companyTypeCarrier);
        cv.put("tipo_emp_func", company.companyTypeEmployee);
        cv.put("tipo_emp_vend", company.companyTypeSeller);
        cv.put("nome_fantasia", company.tradeName);
        cv.put("tipo_doc", company.docType);
        cv.put("cnpj_cpf", company.cnpjCpf);
        cv.put("inscricao_est", company.stateRegistration);
        cv.put("ddd_fone", company.dddPhone);
        cv.put("idclassif", Long.valueOf(company.lastSyncTime));
        cv.put("fone", company.phone);
        cv.put("ddd_fone2", company.dddPhone2);
        cv.put("fone2", company.phone2);
        cv.put("fax", company.fax);
        cv.put("idendereco", Integer.valueOf(company.idEndereco));
        cv.put("cep", company.zipCode);
        cv.put("endereco", company.address);
        cv.put("bairro", company.neighborhood);
        cv.put("nro_endereco", company.addressNumber);
        cv.put("complemento", company.complement);
        cv.put("idcidade", Integer.valueOf(company.idCidade));
        cv.put("ds_cidade", company.cityName);
        cv.put("iduf", company.stateCode);
        cv.put("idcontato_comprador", Integer.valueOf(company.idContatoComprador));
        cv.put("email_comprador", company.buyerEmail);
        cv.put("fone_comprador", company.buyerPhone);
        cv.put("contato_comprador", company.buyerContact);
        cv.put("obs", company.notes);
        cv.put("obs_financeiras", company.financialNotes);
        cv.put("dt_atualizacao", company.lastUpdate);
        cv.put("email", company.email);
        cv.put("end_web", company.website);
        cv.put("skype", company.skype);
        cv.put("facebook", company.facebook);
        cv.put("whatsappid", company.whatsappId);
        cv.put("contact_id", company.contactId);
        cv.put("bloqueado", company.blocked);
        cv.put("msg_alerta", company.alertMessage);
        cv.put("tipo_emp", company.companyType);
        cv.put("dt_aniv", company.birthDate);
        cv.put("gps_lat", Double.valueOf(company.gpsLat));
        cv.put("gps_lng", Double.valueOf(company.gpsLng));
        cv.put("ativo", company.active);
        cv.put("arquivado", company.flagNo);
        cv.put("uid_vend", company.sellerUid);
        cv.put("idtabpreco", Long.valueOf(company.idPriceTable));
        cv.put("idcobranca", Long.valueOf(company.createdAt));
        cv.put("idcondpagto", Long.valueOf(company.idCondPagto));
        cv.put("limite_cred", Double.valueOf(company.creditLimit));
        cv.put("vlr_aberto_limite_cred_web", Double.valueOf(company.balance));
        cv.put("rating", Float.valueOf(company.creditRatio));
        // For a new company the id comes from nextSequence, and a blank reference defaults to that
        // id as text.
        if (company.idEmpresa == 0L) {
            long newId = nextSequence("empresas", true);
            cv.put("idempresa", Long.valueOf(newId));
            if (company.reference.isEmpty()) {
                company.reference = String.valueOf(newId);
            }
            cv.put("referencia", company.reference);
            // insertOrThrow throws on failure, so idEmpresa is assigned only after the row is
            // stored.
            db.insertOrThrow("empresas", null, cv);
            company.idEmpresa = newId;
        } else {
            // Updates leave referencia as the caller set it. No default is applied here.
            db.update("empresas", cv, "idempresa=?", new String[]{String.valueOf(company.idEmpresa)});
        }
    }

    /**
     * Returns null when no cargas_itens row has this id. NULL text columns come back as "".
     */
    public final CargaItem getCargaItem(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("cargas_itens", new String[]{"idcargaitem", "instrucoes", "idpedido", "ordem", "idcarga", "sidcargaitem", "_rev", "sidcarga"}, "idcargaitem=?", new String[]{String.valueOf(id)}, null, null, null, null);
        CargaItem item = null;
        if (cursor.moveToFirst()) {
            do {
                item = new CargaItem();
                item.id = cursor.getLong(cursor.getColumnIndex("idcargaitem"));
                String str = cursor.getString(cursor.getColumnIndex("instrucoes"));
                if (str == null) {
                    str = "";
                }
                item.instructions = str;
                item.orderId = cursor.getLong(cursor.getColumnIndex("idpedido"));
                item.position = cursor.getInt(cursor.getColumnIndex("ordem"));
                item.cargaId = cursor.getLong(cursor.getColumnIndex("idcarga"));
                String str2 = cursor.getString(cursor.getColumnIndex("sidcargaitem"));
                if (str2 == null) {
                    str2 = "";
                }
                item.sid = str2;
                String str3 = cursor.getString(cursor.getColumnIndex("_rev"));
                if (str3 == null) {
                    str3 = "";
                }
                item.rev = str3;
                String str4 = cursor.getString(cursor.getColumnIndex("sidcarga"));
                if (str4 == null) {
                    str4 = "";
                }
                item.cargaSid = str4;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return item;
    }


    /**
     * Items come back in ordem order. Each one is loaded by id, and ids that no longer resolve are
     * skipped.
     */
    public final ArrayList getCargaItens(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("cargas_itens", new String[]{"idcargaitem"}, "idcarga=?", new String[]{String.valueOf(id)}, null, null, "ordem", null);
        ArrayList list = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    CargaItem item = getCargaItem(cursor.getLong(0));
                    if (item != null) {
                        list.add(item);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Loads each recipient by its own idledest. Rows that vanish between the two queries are
     * skipped. With no ORDER BY, the row order is whatever SQLite returns.
     */
    public final ArrayList getListaEnvioDests(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("listas_envio_dest", new String[]{"idledest"}, "idle=?", new String[]{String.valueOf(id)}, null, null, null, null);
        ArrayList list = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long id2 = cursor.getLong(0);
                    SQLiteDatabase db2 = getReadableDatabase();
                    Cursor cursor2 = db2.query("listas_envio_dest", new String[]{"idledest", "idle", "idempresa", "status_envio", "msg_envio", "dh_envio"}, "idledest=?", new String[]{String.valueOf(id2)}, null, null, null, null);
                    EmailContato emailContato = null;
                    if (cursor2 != null) {
                        if (cursor2.moveToFirst()) {
                            do {
                                emailContato = new EmailContato();
                                emailContato.id = cursor2.getLong(cursor2.getColumnIndex("idledest"));
                                // idle is read but not kept, since the list is already filtered by
                                // it.
                                cursor2.getLong(cursor2.getColumnIndex("idle"));
                                emailContato.companyId = cursor2.getLong(cursor2.getColumnIndex("idempresa"));
                                String str = cursor2.getString(cursor2.getColumnIndex("status_envio"));
                                if (str == null) {
                                    str = "";
                                }
                                emailContato.sendStatus = str;
                                String str2 = cursor2.getString(cursor2.getColumnIndex("msg_envio"));
                                if (str2 == null) {
                                    str2 = "";
                                }
                                emailContato.sendMessage = str2;
                                String str3 = cursor2.getString(cursor2.getColumnIndex("dh_envio"));
                                if (str3 == null) {
                                    str3 = "";
                                }
                                emailContato.sentAt = str3;
                            } while (cursor2.moveToNext());
                        }
                        cursor2.close();
                    }
                    if (emailContato != null) {
                        list.add(emailContato);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Same pattern as getListaEnvioDests: one query per idleitem, unresolved ids skipped, order
     * unspecified.
     */
    public final ArrayList getListaEnvioItens(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("listas_envio_itens", new String[]{"idleitem"}, "idle=?", new String[]{String.valueOf(id)}, null, null, null, null);
        ArrayList list = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long id2 = cursor.getLong(0);
                    SQLiteDatabase db2 = getReadableDatabase();
                    Cursor cursor2 = db2.query("listas_envio_itens", new String[]{"idleitem", "idle", "idmaterial", "idtabprecoitem"}, "idleitem=?", new String[]{String.valueOf(id2)}, null, null, null, null);
                    LotKey lotKey = null;
                    if (cursor2 != null) {
                        if (cursor2.moveToFirst()) {
                            do {
                                lotKey = new LotKey();
                                lotKey.id = cursor2.getLong(cursor2.getColumnIndex("idleitem"));
                                lotKey.listId = cursor2.getLong(cursor2.getColumnIndex("idle"));
                                lotKey.materialId = cursor2.getLong(cursor2.getColumnIndex("idmaterial"));
                                lotKey.priceTableItemId = cursor2.getLong(cursor2.getColumnIndex("idtabprecoitem"));
                            } while (cursor2.moveToNext());
                        }
                        cursor2.close();
                    }
                    if (lotKey != null) {
                        list.add(lotKey);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * A NULL ativo counts as active; only 'N' excludes a table. With z, a synthetic table with id
     * 0 is placed first, before any stored table.
     */
    public final ArrayList getTabPrecos(long id, boolean z) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("tabprecos", new String[]{"idtabpreco"}, "idusuario=? and ifnull(ativo, 'S') <> 'N'", new String[]{String.valueOf(id)}, null, null, null, null);
        ArrayList list = new ArrayList();
        if (z) {
            // The synthetic entry belongs to this.userId, not to the id argument, and uses type
            // "A".
            list.add(new PriceTable(0L, this.userId, "", VMApp.currentApp.getString(R.string.cadastro_de_produtos), "", "", "", "", "", "", "", "", "", "", 0, "", "", "", "A", 0.0d));
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    PriceTable f = getPriceTable(cursor.getLong(cursor.getColumnIndex("idtabpreco")));
                    if (f != null) {
                        list.add(f);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    // Active price tables of type 'P' for the given user
    public final ArrayList getTabPrecosTipoP(long id) {
        SQLiteDatabase db = getReadableDatabase();
        // A NULL tipo_tab counts as 'P'.
        Cursor cursor = db.query("tabprecos", new String[]{"idtabpreco"}, "idusuario=? and ifnull(ativo, 'S') <> 'N' and ifnull(tipo_tab ,'P') = 'P'", new String[]{String.valueOf(id)}, null, null, null, null);
        ArrayList list = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    PriceTable f = getPriceTable(cursor.getLong(cursor.getColumnIndex("idtabpreco")));
                    if (f != null) {
                        list.add(f);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }


    /**
     * Stores the current time as epoch milliseconds in dh_ativ_recente.
     */
    public final void updateAtivRecente(long id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("dh_ativ_recente", Long.valueOf(new Date().getTime()));
        db.update("empresas", cv, "idempresa=?", new String[]{String.valueOf(id)});
    }

    /**
     * Loads cargas in ordem order, one getCarga call per id. Ids that return null are left out.
     */
    public final ArrayList getCargas(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("cargas", new String[]{"idcarga"}, "idusuario=?", new String[]{String.valueOf(id)}, null, null, "ordem", null);
        ArrayList list = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Carga carga = getCarga(cursor.getLong(cursor.getColumnIndex("idcarga")));
                    if (carga != null) {
                        list.add(carga);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns null when no marcas row has this id. A NULL ativo defaults to "S", which makes the
     * brand active, while other NULL text columns default to "".
     */
    public final Brand getMarca(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("marcas", new String[]{"idmarca", "idperfil", "idusuario", "referencia", "ds_marca", "ativo", "ordem", "sidmarca", "_rev", "sidag", "sidmarcacat", "_revcat", "idmarca_web", "_rev_web", "cod_sinc", "flag_sinc", "progresso", "msg_transmitido_web"}, "idmarca=?", new String[]{String.valueOf(id)}, null, null, null, null);
        Brand brand = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndex is looked up again for each read, so the column order in the
                // projection does not matter.
                Brand marca = new Brand(cursor.getLong(cursor.getColumnIndex("idmarca")), cursor.getLong(cursor.getColumnIndex("idperfil")), cursor.getString(cursor.getColumnIndex("referencia"))==null?"":cursor.getString(cursor.getColumnIndex("referencia")), cursor.getString(cursor.getColumnIndex("ds_marca"))==null?"":cursor.getString(cursor.getColumnIndex("ds_marca")), cursor.getString(cursor.getColumnIndex("ativo"))==null?"S":cursor.getString(cursor.getColumnIndex("ativo")), cursor.getString(cursor.getColumnIndex("sidmarca"))==null?"":cursor.getString(cursor.getColumnIndex("sidmarca")), cursor.getString(cursor.getColumnIndex("_rev"))==null?"":cursor.getString(cursor.getColumnIndex("_rev")), cursor.getString(cursor.getColumnIndex("sidag"))==null?"":cursor.getString(cursor.getColumnIndex("sidag")), cursor.getString(cursor.getColumnIndex("sidmarcacat"))==null?"":cursor.getString(cursor.getColumnIndex("sidmarcacat")), cursor.getString(cursor.getColumnIndex("_revcat"))==null?"":cursor.getString(cursor.getColumnIndex("_revcat")));
                marca.order = cursor.getInt(cursor.getColumnIndex("ordem"));
                marca.userId = cursor.getLong(cursor.getColumnIndex("idusuario"));
                marca.webId = cursor.getInt(cursor.getColumnIndex("idmarca_web"));
                marca.webRev = cursor.getString(cursor.getColumnIndex("_rev_web"))==null?"":cursor.getString(cursor.getColumnIndex("_rev_web"));
                marca.syncCode = cursor.getString(cursor.getColumnIndex("cod_sinc"))==null?"":cursor.getString(cursor.getColumnIndex("cod_sinc"));
                marca.syncFlag = cursor.getString(cursor.getColumnIndex("flag_sinc"))==null?"":cursor.getString(cursor.getColumnIndex("flag_sinc"));
                marca.progress = cursor.getInt(cursor.getColumnIndex("progresso"));
                marca.webMessage = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"))==null?"":cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                brand = marca;
            }
            cursor.close();
        }
        return brand;
    }
}
