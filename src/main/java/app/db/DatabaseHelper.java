package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import androidx.appcompat.widget.u2_2;
import app.engine.StringUtils;
import app.report.BalanceObservable;
import app.report.OrderUtils;
import app.sql.SqlUtils;
import app.sync.SyncItem;
import app.sync2.SalesUris;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.LedgerUtils;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.AppUtils;
import app.util.ConditionList;
import app.util.SqlBuilder;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Opens the "CatalogoQuard" database at schema version 1824; raising this number makes
 * SQLiteOpenHelper run its upgrade path on existing installs.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	public static DatabaseHelper instance;

	public long userId = 0L;
	public long profileId = 0L;

	public final ArrayList addedColumns = new ArrayList();

	public DatabaseHelper(Context context) {
		super(context, "CatalogoQuard", null, 1824);
	}

	/**
	 * A fresh database gets every table of the current schema: createTables2 builds the main ones
	 * and upgradeSchema the later tables and columns.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		createTables2(database);
		upgradeSchema(database, 0, 1824);
	}

	/**
	 * Seeds my_registros from registros only while my_registros has no rows, so rerunning it never
	 * duplicates data; only rows with IDPERFIL = 1 and a null IDUSUARIO are copied.
	 */
	public static void migrateMyRegistros(SQLiteDatabase database) {
		Cursor cursor = database.query("my_registros", null, null, null, null, null, null);
		// moveToFirst is true only when at least one row exists.
		boolean hasRows = cursor.moveToFirst();
		cursor.close();
		if (hasRows) {
			return;
		}

		String[] fromColumns = getColumnNames(database, "registros");
		String[] toColumns = getColumnNames(database, "my_registros");
		List targetList = Arrays.asList(fromColumns);
		// Copy only the columns both tables have
		ArrayList sharedColumns = new ArrayList();
		// Columns only in the target get their table defaults; columns only in the source are left
		// behind.
		for (String columnName : toColumns) {
			if (targetList.contains(columnName)) {
				sharedColumns.add(columnName);
			}
		}

		// With no shared columns this is empty and the INSERT is invalid SQL, so execSQL throws.
		String joined = TextUtils.join(",", sharedColumns.toArray());
		database.execSQL(
				"INSERT INTO my_registros("
						+ joined
						+ ") SELECT "
						+ joined
						+ " FROM registros WHERE IDPERFIL = 1 AND IDUSUARIO IS NULL");
	}

	/**
	 * A flag_nova_estr column marks the table as already rebuilt, so this returns early on later
	 * runs.
	 */
	public static void migrateEmpresas(SQLiteDatabase database) {
		if (columnExists("empresas", "flag_nova_estr", database)) {
			return;
		}

		createCompanyTable(database, "empresas_NOVO2");
		String[] fromColumns = getColumnNames(database, "empresas");
		String[] toColumns = getColumnNames(database, "empresas_NOVO2");
		List targetList = Arrays.asList(fromColumns);
		// Copy only the columns both tables have
		ArrayList sharedColumns = new ArrayList();
		for (String columnName : toColumns) {
			if (targetList.contains(columnName)) {
				sharedColumns.add(columnName);
			}
		}

		String joined = TextUtils.join(",", sharedColumns.toArray());
		database.execSQL(
				"INSERT INTO empresas_NOVO2("
						+ joined
						+ ") SELECT "
						+ joined
						+ " FROM empresas");
		// Dropping must come after the copy or the rows are lost, and before the rename, which
		// needs the name free.
		database.execSQL("DROP TABLE empresas");
		database.execSQL("ALTER TABLE empresas_NOVO2 RENAME TO empresas");
	}

	public static void migrateParamsSite(SQLiteDatabase database) {
		HashMap defaults = Param2.defaults;
		if (columnExists("params_site", "flag_nova_estr", database)) {
			return;
		}

		createParamTable(database, "params_site_NOVO");
		String[] fromColumns = getColumnNames(database, "params_site");
		String[] toColumns = getColumnNames(database, "params_site_NOVO");
		List targetList = Arrays.asList(fromColumns);
		// Copy only the columns both tables have
		ArrayList sharedColumns = new ArrayList();
		for (String columnName : toColumns) {
			if (targetList.contains(columnName)) {
				sharedColumns.add(columnName);
			}
		}

		String joined = TextUtils.join(",", sharedColumns.toArray());
		database.execSQL(
				"INSERT INTO params_site_NOVO("
						+ joined
						+ ") SELECT "
						+ joined
						+ " FROM params_site");
		database.execSQL("DROP TABLE params_site");
		database.execSQL("ALTER TABLE params_site_NOVO RENAME TO params_site");
	}

	public static void updateVendedorAccess(
			SQLiteDatabase database,
			Salesperson salesperson,
			SyncCounters syncCounters) {
		ContentValues values = new ContentValues();
		Salesperson current = Salesperson.currentSalesperson;
		values.put("idacesso", syncCounters.endTime);
		values.put("idacesso_web", salesperson.webAccessId);
		database.update(
				"vendedores",
				values,
				"idvendedor=?",
				new String[]{String.valueOf(syncCounters.elapsed)});
	}

	public static void migrateVendedores(SQLiteDatabase database) {
		Salesperson salesperson = Salesperson.currentSalesperson;
		if (columnExists("vendedores", "flag_nova_estr", database)) {
			return;
		}

		createSellerTable(database, "vendedores_NOVO2");
		String[] fromColumns = getColumnNames(database, "vendedores");
		String[] toColumns = getColumnNames(database, "vendedores_NOVO2");
		List targetList = Arrays.asList(fromColumns);
		// Copy only the columns both tables have
		ArrayList sharedColumns = new ArrayList();
		for (String columnName : toColumns) {
			if (targetList.contains(columnName)) {
				sharedColumns.add(columnName);
			}
		}

		String joined = TextUtils.join(",", sharedColumns.toArray());
		database.execSQL(
				"INSERT INTO vendedores_NOVO2("
						+ joined
						+ ") SELECT "
						+ joined
						+ " FROM vendedores");
		database.execSQL("DROP TABLE vendedores");
		database.execSQL("ALTER TABLE vendedores_NOVO2 RENAME TO vendedores");
	}

    /**
     * SQLiteOpenHelper subclass that builds the app's schema. No table declares a FOREIGN KEY, so id
     * columns such as idpedido, idmaterial or idempresa are plain values that SQLite never checks
     * against the table they name. For the same reason, the order in which tables are created here
     * does not matter to SQLite.
     */
    // Creates every table that does not exist yet, together with its indexes.
    public static void createTables2(SQLiteDatabase db) {
        HashMap hashMap;
        // Each block runs only when its table is missing. An existing table is never altered here,
        // so a column added to one of these statements reaches new databases only. Indexes are
        // created inside the same branch, so an index added to a block later is not built on a
        // database that already has that table.
        if (!tableExists(db, "my_config")) {
            // AUTOINCREMENT stops SQLite from ever reusing an idmyconfig, even after the highest
            // row is deleted, and it makes SQLite keep a sqlite_sequence table. SQLite does not
            // enforce the VARCHAR lengths used throughout this schema. They only give the column
            // TEXT affinity, so longer values are stored whole.
            db.execSQL("CREATE TABLE my_config (idmyconfig INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,nome TEXT,email TEXT,nome_fantasia TEXT,cnpj_cpf TEXT,inscricao_est TEXT,fone TEXT,fone2 TEXT,fax TEXT,cep TEXT,endereco TEXT,bairro TEXT,nro_endereco TEXT,complemento TEXT,ds_cidade TEXT,iduf TEXT,obs TEXT,caminho_logo TEXT,caminho_logo_mini TEXT,dt_cadastro_lic TEXT,dt_vencim_lic TEXT,tipo_lic TEXT,ja_avaliou TEXT,nro_licenca TEXT,uid TEXT,token TEXT,canal VARCHAR(100),sidacesso VARCHAR(100),cod_vend VARCHAR(20),sidcarteira VARCHAR(36),idsessao INTEGER,senha_bloqueio VARCHAR(100),bloqueio VARCHAR(1),logado VARCHAR(1),dh_ult_backup_remoto VARCHAR(50),instaid VARCHAR(100),origem_compra INTEGER, idusuario_logado INTEGER,versao_online_ant VARCHAR(1),versao_online VARCHAR(1),num_usuarios INTEGER)");
        }
        if (!tableExists(db, "my_registros")) {
            hashMap = SettingsRegistry.cache;
            db.execSQL("CREATE TABLE my_registros (idmyregistro INTEGER PRIMARY KEY AUTOINCREMENT,nome VARCHAR(100),valor TEXT)");
            // my_registros is looked up by nome, so that is the one column indexed.
            createIndex(1, db, "my_registros", "nome");
        }
        if (!tableExists(db, "perfis")) {
            // A plain INTEGER PRIMARY KEY without AUTOINCREMENT is an alias for the rowid. When an
            // insert leaves the id to SQLite, the id of a deleted top row can be handed out again.
            db.execSQL("CREATE TABLE perfis (idperfil INTEGER PRIMARY KEY,id INTEGER,nome TEXT,email TEXT,nome_fantasia TEXT,cnpj_cpf TEXT,inscricao_est TEXT,fone TEXT,fone2 TEXT,fax TEXT,cep TEXT,endereco TEXT,bairro TEXT,nro_endereco TEXT,complemento TEXT,ds_cidade TEXT,iduf TEXT,obs TEXT,caminho_logo TEXT,caminho_logo_mini TEXT,dt_cadastro_lic TEXT,dt_vencim_lic TEXT,tipo_lic TEXT,uid TEXT,token TEXT,canal VARCHAR(100),sidacesso VARCHAR(100),tipo VARCHAR(1),cod_vend VARCHAR(20),funcao VARCHAR(1),senha_bloqueio VARCHAR(100),sidcarteira VARCHAR(36),idsessao INTEGER,idag INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),status_sinc VARCHAR(2),dh_ult_pub VARCHAR(100),idusuario_logado INTEGER)");
        }
        if (!tableExists(db, "usuarios")) {
            // num_dec_vlr_unit_prod and num_dec_qtde_prod take the default 2 only when an insert
            // omits them. An explicit NULL is stored as NULL.
            db.execSQL("CREATE TABLE usuarios (idusuario INTEGER PRIMARY KEY,idperfil INTEGER, referencia VARCHAR(10), email TEXT,nome_usu TEXT,idvendedor INTEGER, idempresa INTEGER, idlista INTEGER, idfilial INTEGER, caminho_logo TEXT, caminho_logo_mini TEXT, url_android TEXT,url_android_interna TEXT,nome TEXT,nome_fantasia TEXT,tipo_doc VARCHAR(100),cnpj_cpf TEXT,inscricao_est TEXT,fone TEXT,fone2 TEXT,fax TEXT,cep TEXT,endereco TEXT,bairro TEXT,nro_endereco TEXT,complemento TEXT,ds_cidade TEXT,iduf TEXT,obs TEXT,texto_qrcode VARCHAR(255),texto_qrcode_copia_cola VARCHAR(1000),titulo VARCHAR(255),cargo VARCHAR(255),envia_pdf VARCHAR(1),envia_xls VARCHAR(1),envia_csv VARCHAR(1),envia_json VARCHAR(1),envio_configurado VARCHAR(1),envia_empresa VARCHAR(1),envia_remetente VARCHAR(1),email_alternativo VARCHAR(255),email_representada VARCHAR(255),campos_adic_json TEXT,end_web TEXT,skype TEXT,facebook TEXT,pais TEXT,hse TEXT,reg TEXT,versao TEXT,url_marca TEXT,cod_usuario TEXT,num_dec_vlr_unit_prod INTEGER DEFAULT 2,num_dec_qtde_prod INTEGER DEFAULT 2,assinatura  TEXT,sidag VARCHAR(36),sidat VARCHAR(36),_rev VARCHAR(100),idag INTEGER, idat INTEGER, _rev_web VARCHAR(100),cod_sinc VARCHAR(100),message_id INTEGER,proc_status INTEGER,ordem INTEGER,proc_msg VARCHAR(1000),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3),ativo VARCHAR(3))");
        }
        // If a statement in a block throws after its CREATE TABLE has run, the table exists on the
        // next call. Its guard then skips the rest of the block, so the missing indexes stay
        // missing unless the caller rolled the whole run back.
        if (!tableExists(db, "produtos")) {
            // The CREATE TABLE must stay first in each group, because CREATE INDEX on a table that
            // does not exist yet fails. SQLite keeps index names in one namespace per database,
            // which is why every name carries its table as a prefix. unique (idusuario,
            // referencia) rejects a second product with the same referencia for one user with a
            // constraint error. Rows whose referencia is NULL never collide, because SQLite treats
            // NULLs as distinct in a unique constraint.
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE produtos (idmaterial INTEGER PRIMARY KEY,idmaterialfilial INTEGER,idusuario INTEGER,ds_mat TEXT,ds_mat_busca TEXT,referencia TEXT,referencia_forn TEXT,codigo INTEGER,preco_venda DOUBLE,ds_marca TEXT,dados_tec TEXT,idum TEXT,estoque_real DOUBLE,estoque_real_rev DOUBLE,vlr_custo DOUBLE,perc_lucro DOUBLE,tipo_calc VARCHAR(1),idimg_padrao INTEGER,dt_atualizacao TEXT,cod_barras TEXT,cod_sim1 TEXT,cod_sim2 TEXT,cod_sim3 TEXT,cod_sim4 TEXT,cod_sim5 TEXT,perc_comissao DOUBLE,ativo TEXT,idcategoria INTEGER,tipo TEXT,grade TEXT,tamanho TEXT,cor TEXT,calc_estoque TEXT,pid TEXT,vid TEXT,sidag VARCHAR(36),sidat VARCHAR(36),sidmaterial VARCHAR(36),_rev VARCHAR(100),_revest VARCHAR(100),integra_estoque VARCHAR(1),integra_id VARCHAR(36),_revprod VARCHAR(100),sidcatalogo VARCHAR(36),dh_cadastro VARCHAR(100),idmarca INTEGER,estoque_min DOUBLE,estoque_max DOUBLE,grade_config TEXT,com_grade VARCHAR(1),qtde_unid DOUBLE,preco_unid DOUBLE,peso_bruto REAL,peso_liq REAL,promo_preco_venda DOUBLE,promo_qtde DOUBLE,idmaterial_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3),unique (idusuario,referencia))",
                    "CREATE INDEX produtos_001_ix ON produtos (referencia);",
                    "CREATE INDEX produtos_002_ix ON produtos (ds_mat);",
                    "CREATE INDEX produtos_003_ix ON produtos (preco_venda);");
            OrderUtils.execSqlAll(db, "CREATE INDEX produtos_004_ix ON produtos (referencia_forn);",
                    "CREATE INDEX produtos_005_ix ON produtos (codigo);",
                    "CREATE INDEX produtos_006_ix ON produtos (cod_barras);",
                    "CREATE INDEX produtos_007_ix ON produtos (ativo);");
            OrderUtils.execSqlAll(db, "CREATE INDEX produtos_009_ix ON produtos (idcategoria);",
                    "CREATE INDEX produtos_010_ix ON produtos (tipo);",
                    "CREATE INDEX produtos_011_ix ON produtos (calc_estoque);",
                    "CREATE INDEX produtos_012_ix ON produtos (pid);");
            OrderUtils.execSqlAll(db, "CREATE INDEX produtos_013_ix ON produtos (sidag);",
                    "CREATE INDEX produtos_014_ix ON produtos (sidat);",
                    "CREATE INDEX produtos_015_ix ON produtos (sidmaterial);",
                    "CREATE INDEX produtos_016_ix ON produtos (sidmaterial,idusuario);");
            OrderUtils.execSqlAll(db, "CREATE INDEX produtos_018_ix ON produtos (sidcatalogo);",
                    "CREATE INDEX produtos_019_ix ON produtos (idmarca);",
                    "CREATE INDEX produtos_020_ix ON produtos (com_grade);",
                    "CREATE INDEX produtos_021_ix ON produtos (ds_mat_busca);");
        }
        if (!tableExists(db, "imagens")) {
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE imagens (idimg INTEGER PRIMARY KEY,idimgmat INTEGER,idmaterial INTEGER,titulo TEXT,resumo TEXT,detalhe TEXT,tipo TEXT,dt_atualizacao TEXT,sidag VARCHAR(36),sidimg VARCHAR(36),_rev VARCHAR(100),referencia VARCHAR(100),nome_arq VARCHAR(255),sidmaterial VARCHAR(36),transferido VARCHAR(1),sidimgcat VARCHAR(36),_revimgcat VARCHAR(100),idperfil INTEGER,idusuario INTEGER,idimg_web INTEGER,idmaterial_web INTEGER,ordem INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))",
                    "CREATE INDEX imagens_001_IX ON imagens (idmaterial);",
                    "CREATE INDEX imagens_002_IX ON imagens (idimgmat);",
                    "CREATE INDEX imagens_003_IX ON imagens (sidimg);");
        }
        // Called without a guard of its own, so any existence check for empresas is up to
        // createCompanyTable. It receives the table name to create.
        createCompanyTable(db, "empresas");
        // Same pattern as empresas. Any existence check for pedidos is up to createOrderTable.
        createOrderTable(db, "pedidos");
        if (!tableExists(db, "pedidos_itens")) {
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE pedidos_itens (idpeditem INTEGER PRIMARY KEY,idpedido INTEGER,idmaterial INTEGER,idusuario INTEGER,idtabpreco INTEGER,qtde REAL,vlr_unit REAL,vlr_bruto REAL,tipo_desconto VARCHAR(1),perc_desc REAL,perc_desc_geral REAL,vlr_desc_geral REAL,vlr_desc REAL,vlr_total REAL,vlr_final REAL,obs VARCHAR(1000),obs_interna VARCHAR(1000),ordem INTEGER,tipo_comissao VARCHAR(1),vlr_bc_comissao REAL,perc_comissao REAL,vlr_comissao REAL,tipo_custo VARCHAR(1),vlr_custo_unit REAL,vlr_custo REAL,perc_lucro REAL,vlr_lucro REAL,sidpeditem VARCHAR(36),sidag VARCHAR(36),sidat VARCHAR(36),sidpedido VARCHAR(36),sidmaterial VARCHAR(36),_rev VARCHAR(100),vlr_frete REAL,vlr_seguro REAL,vlr_acresc REAL,vlr_acresc_geral REAL,preco_venda REAL,vlr_flex_unit REAL,vlr_flex REAL,idpeditem_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100))",
                    "CREATE INDEX pedidos_itens_001_ix ON pedidos_itens (idpedido);",
                    "CREATE INDEX pedidos_itens_002_ix ON pedidos_itens (idmaterial);",
                    "CREATE INDEX pedidos_itens_003_ix ON pedidos_itens (vlr_total);");
            OrderUtils.execSqlAll(db, "CREATE INDEX pedidos_itens_004_ix ON pedidos_itens (idtabpreco);",
                    "CREATE INDEX pedidos_itens_005_ix ON pedidos_itens (idusuario);",
                    "CREATE INDEX pedidos_itens_006_ix ON pedidos_itens (sidpeditem);",
                    "CREATE INDEX pedidos_itens_007_ix ON pedidos_itens (sidag);");
            db.execSQL("CREATE INDEX pedidos_itens_008_ix ON pedidos_itens (sidat);");
            db.execSQL("CREATE INDEX pedidos_itens_009_ix ON pedidos_itens (sidpedido);");
            db.execSQL("CREATE INDEX pedidos_itens_010_ix ON pedidos_itens (sidmaterial);");
        }
        if (!tableExists(db, "formas_cobrancas")) {
            // Same rule as produtos: one referencia per idusuario, and NULL referencias never
            // collide.
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE formas_cobrancas (idcobranca INTEGER PRIMARY KEY,ds_cob TEXT,referencia TEXT,ativo VARCHAR(1),idusuario INTEGER,ordem INTEGER,sidag VARCHAR(36),sidat VARCHAR(36),sidcobranca VARCHAR(36),_rev VARCHAR(100),tipo VARCHAR(1),bol_token VARCHAR(255),bol_pagseguro_email VARCHAR(255),bol_pagseguro_token VARCHAR(255),idcobranca_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),baixa_parcela VARCHAR(1),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3),unique (idusuario,referencia))",
                    "CREATE INDEX formas_cobrancas_001_ix ON formas_cobrancas (ds_cob);",
                    "CREATE INDEX formas_cobrancas_002_ix ON formas_cobrancas (idusuario);",
                    "CREATE INDEX formas_cobrancas_003_ix ON formas_cobrancas (referencia);");
        }
        if (!tableExists(db, "cond_pagtos")) {
            // Same rule as produtos: one referencia per idusuario, and NULL referencias never
            // collide.
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE cond_pagtos (idcondpagto INTEGER PRIMARY KEY,ds_cond TEXT,dias TEXT,referencia TEXT,ativo VARCHAR(1),tipo VARCHAR(1),perc_acresc REAL,perc_desc REAL,idusuario INTEGER,ordem INTEGER,sidag VARCHAR(36),sidat VARCHAR(36),sidcondpagto VARCHAR(36),_rev VARCHAR(100),idag INTEGER,idat INTEGER,idcondpagto_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3),unique (idusuario,referencia))",
                    "CREATE INDEX cond_pagtos_001_ix ON cond_pagtos (ds_cond);",
                    "CREATE INDEX cond_pagtos_002_ix ON cond_pagtos (idusuario);",
                    "CREATE INDEX cond_pagtos_0032_ix ON cond_pagtos (referencia);");
        }
        if (!tableExists(db, "sequencias")) {
            // nome_seq is a text primary key, so each sequence name holds exactly one row, and
            // inserting a name that already exists fails.
            db.execSQL("CREATE TABLE sequencias (nome_seq VARCHAR(50) PRIMARY KEY,prox_num integer)");
            db.execSQL("CREATE INDEX sequencias_001_ix ON sequencias (nome_seq);");
        }
        if (!tableExists(db, "registros")) {
            hashMap = SettingsCache.cache;
            db.execSQL("CREATE TABLE registros (idregistro INTEGER PRIMARY KEY AUTOINCREMENT,idperfil INTEGER,idusuario INTEGER,nome VARCHAR(100),tag TEXT,descricao TEXT,valor TEXT)");
            // Four single-column indexes numbered 1 to 4, for nome, tag, idperfil and idusuario.
            createIndex(1, db, "registros", "nome");
            createIndex(2, db, "registros", "tag");
            createIndex(3, db, "registros", "idperfil");
            createIndex(4, db, "registros", "idusuario");
        }
        if (!tableExists(db, "hist")) {
            // desc is an SQL keyword, so SQL that names this column may need it quoted. The same
            // applies to eventos and jobs.
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE hist (idhist INTEGER PRIMARY KEY,idusuario INTEGER,desc  VARCHAR(100),tipo_obj  VARCHAR(2),id_obj INTEGER,texto_obj TEXT,dh_atualiz_obj REAL,oper  VARCHAR(1),status  VARCHAR(1),id  VARCHAR(100),rev  VARCHAR(100),versionado  VARCHAR(1),transmitido  VARCHAR(1),dh_transmitido REAL,msg_envio VARCHAR(1000),nro_tentativa INTEGER)",
                    "CREATE INDEX hist_001_ix ON hist (idusuario);",
                    "CREATE INDEX hist_002_ix ON hist (id_obj);",
                    "CREATE INDEX hist_003_ix ON hist (dh_atualiz_obj);");
            OrderUtils.execSqlAll(db, "CREATE INDEX hist_004_ix ON hist (transmitido);",
                    "CREATE INDEX hist_005_ix ON hist (oper);",
                    "CREATE INDEX hist_006_ix ON hist (status);",
                    "CREATE INDEX hist_007_ix ON hist (id);");
            db.execSQL("CREATE INDEX hist_008_ix ON hist (rev);");
            db.execSQL("CREATE INDEX hist_009_ix ON hist (versionado);");
        }
        if (!tableExists(db, "titulos")) {
            hashMap = PaymentTitle.classCache;
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE titulos (idtitulo INTEGER PRIMARY KEY,idusuario INTEGER,idempresa INTEGER,idcobranca INTEGER,idcondpagto INTEGER,dt_cadastro TEXT,dt_vencim TEXT,numero TEXT,idpedido INTEGER,iddocto INTEGER,vlr_titulo REAL,vlr_multa REAL,perc_juros_mes REAL,vlr_saldo REAL,status TEXT,obs TEXT,agendado VARCHAR(1),nro_parc INTEGER,tot_parc INTEGER,tipo TEXT,dt_emissao TEXT,idconta INTEGER,cod_barras TEXT,idvendedor INTEGER,idfixo INTEGER,idcatfinan INTEGER,idsubcatfinan INTEGER,sidtitulo VARCHAR(36),_rev VARCHAR(36),sidag VARCHAR(36),sidat VARCHAR(36),sidpedido VARCHAR(36),sidempresa VARCHAR(36),sidcobranca VARCHAR(36),sidcondpagto VARCHAR(36),bol_tipo VARCHAR(1),bol_code VARCHAR(100),bol_link VARCHAR(1000),bol_paynumber VARCHAR(255),bol_barcodeNumber VARCHAR(255),bol_ourNumber VARCHAR(50),bol_bankAccount VARCHAR(50),bol_arq VARCHAR(255),bol_dh_gerado VARCHAR(50),bol_dh_envio VARCHAR(50),sms_dh_envio INTEGER,idag INTEGER,idat INTEGER,idtitulo_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,numero_tit_vend VARCHAR(100),flag_sinc VARCHAR(3))",
                    "CREATE INDEX titulos_001_ix ON titulos (numero);",
                    "CREATE INDEX titulos_002_ix ON titulos (dt_vencim);",
                    "CREATE INDEX titulos_003_ix ON titulos (idpedido);");
            OrderUtils.execSqlAll(db, "CREATE INDEX titulos_004_ix ON titulos (status);",
                    "CREATE INDEX titulos_005_ix ON titulos (vlr_titulo);",
                    "CREATE INDEX titulos_006_ix ON titulos (idempresa);",
                    "CREATE INDEX titulos_007_ix ON titulos (idcobranca);");
            OrderUtils.execSqlAll(db, "CREATE INDEX titulos_008_ix ON titulos (idcondpagto);",
                    "CREATE INDEX titulos_009_ix ON titulos (idusuario);",
                    "CREATE INDEX titulos_010_ix ON titulos (tipo);",
                    "CREATE INDEX titulos_011_ix ON titulos (idconta);");
            OrderUtils.execSqlAll(db, "CREATE INDEX titulos_012_ix ON titulos (sidtitulo);",
                    "CREATE INDEX titulos_013_ix ON titulos (sidpedido);",
                    "CREATE INDEX titulos_014_ix ON titulos (sidempresa);",
                    "CREATE INDEX titulos_015_ix ON titulos (sidcobranca);");
            db.execSQL("CREATE INDEX titulos_016_ix ON titulos (sidcondpagto);");
            db.execSQL("CREATE INDEX titulos_017_ix ON titulos (iddocto);");
            // These three run only in the branch where titulos was just created. On a database
            // that already has titulos they are not reached from here, despite the existence check
            // in their name.
            createIndexIfNotExists(db, "titulos", "_018_ix", new String[]{"idusuario", "idpedido"});
            createIndexIfNotExists(db, "titulos", "_019_ix", new String[]{"idusuario", "idpedido", "vlr_saldo"});
            createIndexIfNotExists(db, "titulos", "_020_ix", new String[]{"idvendedor"});
        }
        if (!tableExists(db, "titulos_baixas")) {
            // Indexes are numbered 1 to 14 in the order of the calls below. A new index needs a
            // number not yet used for this table.
            db.execSQL("CREATE TABLE titulos_baixas (idbaixa INTEGER PRIMARY KEY,idtitulo INTEGER,idusuario INTEGER,idpedido INTEGER,iddocto INTEGER,idempresa INTEGER,idconta INTEGER,dt_baixa TEXT,dt_cadastro TEXT,vlr_baixa REAL,perc_multa REAL,vlr_multa REAL,perc_juros REAL,vlr_juros REAL,perc_desconto REAL,vlr_desconto REAL,perc_outras_desp REAL,vlr_outras_desp REAL,vlr_saldo_tit REAL,forma_recebimento TEXT,idcobranca INTEGER,assinatura TEXT,obs TEXT,nro_recibo INTEGER,dt_recibo VARCHAR(50),obs_recibo VARCHAR(250),idvendedor INTEGER,sidbaixa VARCHAR(36),_rev VARCHAR(100),sidag VARCHAR(36),sidat VARCHAR(36),sidtitulo VARCHAR(36),sidpedido VARCHAR(36),sidempresa VARCHAR(36),idbaixa_web INTEGER,idtitulo_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, db, "titulos_baixas", "idtitulo");
            createIndex(2, db, "titulos_baixas", "dt_baixa");
            createIndex(3, db, "titulos_baixas", "dt_cadastro");
            createIndex(4, db, "titulos_baixas", "vlr_baixa");
            createIndex(5, db, "titulos_baixas", "idpedido");
            createIndex(6, db, "titulos_baixas", "idempresa");
            createIndex(7, db, "titulos_baixas", "sidbaixa");
            createIndex(8, db, "titulos_baixas", "sidtitulo");
            createIndex(9, db, "titulos_baixas", "sidpedido");
            createIndex(10, db, "titulos_baixas", "nro_recibo");
            createIndex(11, db, "titulos_baixas", "idconta");
            createIndex(12, db, "titulos_baixas", "iddocto");
            createIndex(13, db, "titulos_baixas", "idvendedor");
            createIndex(14, db, "titulos_baixas", "idusuario");
        }
        if (!tableExists(db, "tabprecos")) {
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE tabprecos (idtabpreco INTEGER PRIMARY KEY,idusuario INTEGER,referencia TEXT,ds_tab TEXT,dt_val_desde TEXT,dt_val_ate TEXT,ativo TEXT,tipo_tab VARCHAR(1),perc_acres_desc_prod REAL,sidcatalogo VARCHAR(36),_revcat VARCHAR(100),pais TEXT,regiao VARCHAR(100),dh_cad TEXT,agrupamento VARCHAR(100),uid_catalogo VARCHAR(36),ordem INTEGER,dh_modif VARCHAR(100),status_cat VARCHAR(1),sidmarcacat VARCHAR(36),sidtabpreco VARCHAR(36),sidag VARCHAR(36),sidat VARCHAR(36),_rev VARCHAR(36),idtabpreco_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))",
                    "CREATE INDEX tabprecos_001_ix ON tabprecos (idusuario);",
                    "CREATE INDEX tabprecos_002_ix ON tabprecos (referencia);",
                    "CREATE INDEX tabprecos_003_ix ON tabprecos (ds_tab);");
            db.execSQL("CREATE INDEX tabprecos_004_ix ON tabprecos (ativo);");
            db.execSQL("CREATE INDEX tabprecos_005_ix ON tabprecos (sidtabpreco);");
        }
        if (!tableExists(db, "tabprecos_itens")) {
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE tabprecos_itens (idtabprecoitem INTEGER PRIMARY KEY,idtabpreco INTEGER,idusuario INTEGER,idmaterial INTEGER,vlr_unit REAL,sidtabprecoitem VARCHAR(36),sidag VARCHAR(36),sidat VARCHAR(36),_rev VARCHAR(100),sidmaterial VARCHAR(36),sidtabpreco VARCHAR(36),sidcatalogo VARCHAR(36),sidproduto VARCHAR(36),sidcatprod VARCHAR(36),_revcatprod VARCHAR(100),idtabprecoitem_web INTEGER,idtabpreco_web INTEGER,idmaterial_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))",
                    "CREATE INDEX tabprecos_itens_001_ix ON tabprecos_itens (idtabpreco);",
                    "CREATE INDEX tabprecos_itens_002_ix ON tabprecos_itens (idusuario);",
                    "CREATE INDEX tabprecos_itens_003_ix ON tabprecos_itens (idmaterial);");
            OrderUtils.execSqlAll(db, "CREATE INDEX tabprecos_itens_004_ix ON tabprecos_itens (sidtabprecoitem);",
                    "CREATE INDEX tabprecos_itens_005_ix ON tabprecos_itens (sidmaterial);",
                    "CREATE INDEX tabprecos_itens_006_ix ON tabprecos_itens (sidtabpreco);",
                    "CREATE INDEX tabprecos_itens_007_ix ON tabprecos_itens (sidcatalogo);");
            db.execSQL("CREATE INDEX tabprecos_itens_008_ix ON tabprecos_itens (sidcatprod);");
            db.execSQL("CREATE INDEX tabprecos_itens_009_ix ON tabprecos_itens (sidproduto);");
        }
        if (!tableExists(db, "movestoque")) {
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE movestoque (idmovest INTEGER PRIMARY KEY,operacao TEXT,sinal INTEGER,idmaterial INTEGER,idusuario INTEGER,idpedido INTEGER,idempresa INTEGER,qtde REAL,estoque REAL,dt_mov TEXT,obs TEXT,idvendedor INTEGER,sidag VARCHAR(36),sidat VARCHAR(36),sidmaterial VARCHAR(36),_rev VARCHAR(100),sdh_cadastro INTEGER,nome_vendedor VARCHAR(100),uid VARCHAR(36),integra_id VARCHAR(36),sidmovest VARCHAR(36),status_sinc VARCHAR(1),idmovest_web INTEGER)",
                    "CREATE INDEX movestoque_001_ix ON movestoque (sinal);",
                    "CREATE INDEX movestoque_002_ix ON movestoque (idmaterial);",
                    "CREATE INDEX movestoque_003_ix ON movestoque (idusuario);");
            OrderUtils.execSqlAll(db, "CREATE INDEX movestoque_004_ix ON movestoque (idpedido);",
                    "CREATE INDEX movestoque_005_ix ON movestoque (dt_mov);",
                    "CREATE INDEX movestoque_006_ix ON movestoque (operacao);",
                    "CREATE INDEX movestoque_007_ix ON movestoque (sidag);");
            OrderUtils.execSqlAll(db, "CREATE INDEX movestoque_008_ix ON movestoque (sidat);",
                    "CREATE INDEX movestoque_009_ix ON movestoque (sidmaterial);",
                    "CREATE INDEX movestoque_010_ix ON movestoque (sdh_cadastro);",
                    "CREATE INDEX movestoque_011_ix ON movestoque (uid);");
            OrderUtils.execSqlAll(db, "CREATE INDEX movestoque_012_ix ON movestoque (integra_id);",
                    "CREATE INDEX movestoque_013_ix ON movestoque (sidmovest);",
                    "CREATE INDEX movestoque_014_ix ON movestoque (status_sinc);",
                    "CREATE INDEX movestoque_015_ix ON movestoque (idvendedor);");
            db.execSQL("CREATE INDEX movestoque_016_ix ON movestoque (idmovest_web);");
        }
        if (!tableExists(db, "log_backup")) {
            db.execSQL("CREATE TABLE log_backup (idlogbk INTEGER PRIMARY KEY AUTOINCREMENT,dt_log TEXT,status TEXT,obs TEXT)");
            db.execSQL("CREATE INDEX log_backup_001_ix ON log_backup (dt_log);");
            db.execSQL("CREATE INDEX log_backup_002_ix ON log_backup (status);");
        }
        if (!tableExists(db, "categorias")) {
            db.execSQL("CREATE TABLE categorias (idcategoria INTEGER PRIMARY KEY,referencia TEXT,ds_cat TEXT,idusuario INTEGER,ativo VARCHAR(1),ordem INTEGER,idcategoria_web INTEGER,cod_sinc VARCHAR(100),_rev_web VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            String[] columns = {"_rev_web", "idcategoria_web", "ds_cat", "cod_sinc"};
            // i runs from 0 to 2, so the loop indexes only the first three entries: _rev_web,
            // idcategoria_web and ds_cat get index numbers 0, 1 and 2. The other tables start
            // their numbering at 1.
            for (int i = 0; i < 3; i++) {
                createIndex(i, db, "categorias", columns[i]);
            }
        }
        if (!tableExists(db, "classificacoes")) {
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE classificacoes (idclassif INTEGER PRIMARY KEY,referencia TEXT,ds_classif TEXT,idusuario INTEGER,ativo VARCHAR(1),ordem INTEGER)",
                    "CREATE INDEX classificacoes_001_ix ON classificacoes (referencia);",
                    "CREATE INDEX classificacoes_002_ix ON classificacoes (ds_classif);",
                    "CREATE INDEX classificacoes_003_ix ON classificacoes (idusuario);");
        }
        if (!tableExists(db, "eventos")) {
            // dt is NOT NULL, so an event cannot be stored without a date.
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE eventos (idev INTEGER PRIMARY KEY NOT NULL,idperfil INTEGER,dt TEXT NOT NULL,desc TEXT,cor INTEGER,hora_ini TEXT,hora_fim TEXT,obs TEXT,idtipoev INTEGER,idmotivoev INTEGER,idstatusev INTEGER,idev_pai INTEGER,idempresa INTEGER,idpedido INTEGER)",
                    "CREATE INDEX eventos_001_ix ON eventos (dt);",
                    "CREATE INDEX eventos_002_ix ON eventos (idtipoev);",
                    "CREATE INDEX eventos_003_ix ON eventos (idmotivoev);");
            OrderUtils.execSqlAll(db, "CREATE INDEX eventos_004_ix ON eventos (idstatusev);",
                    "CREATE INDEX eventos_006_ix ON eventos (idev_pai);",
                    "CREATE INDEX eventos_007_ix ON eventos (idempresa);",
                    "CREATE INDEX eventos_008_ix ON eventos (idpedido);");
        }
        if (!tableExists(db, "tipos_eventos")) {
            db.execSQL("CREATE TABLE tipos_eventos (idtipoev INTEGER PRIMARY KEY NOT NULL,idperfil INTEGER,ds_tipo TEXT,icone INTEGER,tipo TEXT)");
            db.execSQL("CREATE INDEX tipos_eventos_001_ix ON tipos_eventos (ds_tipo);");
            db.execSQL("CREATE INDEX tipos_eventos_002_ix ON tipos_eventos (tipo);");
        }
        if (!tableExists(db, "motivo_eventos")) {
            db.execSQL("CREATE TABLE motivo_eventos (idmotivoev INTEGER PRIMARY KEY NOT NULL,idperfil INTEGER,ds_mot TEXT,tipo TEXT)");
            db.execSQL("CREATE INDEX motivo_eventos_001_ix ON motivo_eventos (ds_mot);");
            db.execSQL("CREATE INDEX motivo_eventos_002_ix ON motivo_eventos (tipo);");
        }
        if (!tableExists(db, "status_eventos")) {
            db.execSQL("CREATE TABLE status_eventos (idstatusev INTEGER PRIMARY KEY NOT NULL,idperfil INTEGER,ds_status TEXT,tipo TEXT)");
            db.execSQL("CREATE INDEX status_eventos_001_ix ON status_eventos (ds_status);");
            db.execSQL("CREATE INDEX status_eventos_002_ix ON status_eventos (tipo);");
        }
        if (!tableExists(db, "doctos")) {
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE doctos (iddocto INTEGER PRIMARY KEY,idoperacao INTEGER,idusuario INTEGER,idcondpagto INTEGER,idcobranca INTEGER,idempresa INTEGER,status VARCHAR(10),serie VARCHAR(10),numero VARCHAR(100),tipo VARCHAR(10),dt_emissao TEXT,dt_cadastro TEXT,vlr_bruto REAL,vlr_desc REAL,vlr_outras REAL,vlr_total REAL,chave_nfe TEXT,nro_pedido_forn VARCHAR(100),obs TEXT,iddocto_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))",
                    "CREATE INDEX doctos_001_ix ON doctos (idusuario);",
                    "CREATE INDEX doctos_002_ix ON doctos (idempresa);",
                    "CREATE INDEX doctos_003_ix ON doctos (status);");
            OrderUtils.execSqlAll(db, "CREATE INDEX doctos_004_ix ON doctos (tipo);",
                    "CREATE INDEX doctos_005_ix ON doctos (dt_emissao);",
                    "CREATE INDEX doctos_006_ix ON doctos (numero);",
                    "CREATE INDEX doctos_007_ix ON doctos (chave_nfe);");
            db.execSQL("CREATE INDEX doctos_008_ix ON doctos (idcondpagto);");
            db.execSQL("CREATE INDEX doctos_009_ix ON doctos (idcobranca);");
            db.execSQL("CREATE INDEX doctos_010_ix ON doctos (idoperacao);");
        }
        if (!tableExists(db, "doctos_itens")) {
            db.execSQL("CREATE TABLE doctos_itens (iddocitem INTEGER PRIMARY KEY,iddocto INTEGER,iddocitem_web INTEGER,idmaterial INTEGER,tipo_calc VARCHAR(1),vlr_custo_unit REAL,perc_lucro REAL,vlr_unit_venda REAL,vlr_unit REAL,qtde REAL,qtde_entrada REAL,tipo_desconto VARCHAR(1),vlr_bruto REAL,perc_desc REAL,vlr_desc REAL,vlr_total REAL)");
            db.execSQL("CREATE INDEX doctos_itens_001_ix ON doctos_itens (iddocto);");
            db.execSQL("CREATE INDEX doctos_itens_002_ix ON doctos_itens (idmaterial);");
        }
        if (!tableExists(db, "contas")) {
            // Column names come from the Conta constants. Renaming a constant changes the schema
            // only for databases created afterwards, because an existing contas table is left as
            // it is.
            StringBuilder builder = new StringBuilder("CREATE TABLE contas (").append(Conta.COLUMN_ID).append(" INTEGER PRIMARY KEY,").append(Conta.COLUMN_INT_1).append(" INTEGER,");
            // The two indexed column names are kept in locals because the same values are needed
            // again for contas_001_ix and contas_002_ix at the end of the chain.
            String firstIndexedColumn = Conta.COLUMN_TEXT_1;
            StringBuilder builder1 = builder.append(firstIndexedColumn).append(" VARCHAR(100),");
            String secondIndexedColumn = Conta.COLUMN_TEXT_2;
            db.execSQL(SqlBuilder.buildSql(SqlBuilder.buildSql(builder1.append(secondIndexedColumn).append(" VARCHAR(100),").append(Conta.COLUMN_TEXT_3).append(" VARCHAR(100),").append(Conta.COLUMN_CODE_1).append(" VARCHAR(10),").append(Conta.COLUMN_TEXT_4).append(" VARCHAR(100),").append(Conta.COLUMN_LONG_TEXT).append(" TEXT,").append(Conta.COLUMN_FLAG_1).append(" VARCHAR(1),").append(Conta.COLUMN_FLAG_2).append(" VARCHAR(1),").append(Conta.COLUMN_INT_2).append(" INTEGER,").append(Conta.COLUMN_INT_3).append(" INTEGER,").append(Conta.COLUMN_INT_4).append(" INTEGER,").append(Conta.COLUMN_FLAG_3).append(" VARCHAR(1),").append(Conta.COLUMN_FLAG_4).append(" VARCHAR(1),").append(Conta.COLUMN_INT_5).append(" INTEGER,").append(Conta.COLUMN_SHORT_TEXT).append(" VARCHAR(50),").append(Conta.COLUMN_INT_6).append(" INTEGER,").append(Conta.COLUMN_INT_7).append(" INTEGER,").append(Conta.COLUMN_REAL_1).append(" REAL,").append(Conta.COLUMN_REAL_2).append(" REAL,").append(Conta.COLUMN_REAL_3).append(" REAL,").append(Conta.COLUMN_INT_8).append(" INTEGER,").append(Conta.COLUMN_INT_9).append(" INTEGER,").append(Conta.COLUMN_DESCRIPTION).append(" VARCHAR(255),").append(Conta.COLUMN_TEXT_5).append(" VARCHAR(100),").append(Conta.COLUMN_FLAG_5).append(" VARCHAR(1),").append(Conta.COLUMN_FLAG_6).append(" VARCHAR(1),").append(Conta.COLUMN_TEXT_6).append(" VARCHAR(100),").append(Conta.COLUMN_TEXT_7).append(" VARCHAR(100),").append(Conta.COLUMN_FLAG_7).append(" VARCHAR(1),").append(Conta.COLUMN_WEB_ID).append(" INTEGER,").append(Conta.COLUMN_REV_WEB).append(" VARCHAR(100),").append(Conta.COLUMN_SYNC_CODE).append(" VARCHAR(100),").append(Conta.COLUMN_TRANSMITTED_WEB).append(" VARCHAR(3),").append(Conta.COLUMN_TRANSMITTED_WEB_MESSAGE).append(" VARCHAR(255),").append(Conta.COLUMN_CHECKED).append(" INTEGER,").append(Conta.COLUMN_PROGRESS).append(" INTEGER,").append(Conta.COLUMN_SYNC_FLAG).append(" VARCHAR(3),"), Conta.COLUMN_CODE_2, " VARCHAR(10))", db, "CREATE INDEX contas_001_ix ON contas ("), firstIndexedColumn, ");", db, "CREATE INDEX contas_002_ix ON contas (").append(secondIndexedColumn).append(");").toString());
        }
        if (!tableExists(db, "contas_lanc")) {
            hashMap = Transaction2.cache;
            db.execSQL("CREATE TABLE contas_lanc (idlanc INTEGER PRIMARY KEY,idconta INTEGER,idperfil INTEGER,idcatfinan INTEGER,idsubcatfinan INTEGER,idhist INTEGER,idtitulo INTEGER,idbaixa INTEGER,dh_cadastro TEXT,dt_lanc TEXT,dt_bom_para TEXT,tipo TEXT,origem VARCHAR(10),vlr_lanc REAL,numero_doc TEXT,conciliado VARCHAR(1),transferido VARCHAR(1),ds_lanc VARCHAR(255),idlanc_origem INTEGER,idlanc_dest INTEGER,obs TEXT,estornado VARCHAR(1),somar_lanc VARCHAR(1),fitid VARCHAR(100),idlanc_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,idpedido INTEGER,flag_sinc VARCHAR(3))");
            // Indexes are numbered 1 to 15 in the order of the calls below. A new index needs a
            // number not yet used for this table.
            createIndex(1, db, "contas_lanc", "idconta");
            createIndex(2, db, "contas_lanc", "idhist");
            createIndex(3, db, "contas_lanc", "idtitulo");
            createIndex(4, db, "contas_lanc", "dt_lanc");
            createIndex(5, db, "contas_lanc", "tipo");
            createIndex(6, db, "contas_lanc", "vlr_lanc");
            createIndex(7, db, "contas_lanc", "numero_doc");
            createIndex(8, db, "contas_lanc", "ds_lanc");
            createIndex(9, db, "contas_lanc", "idcatfinan");
            createIndex(10, db, "contas_lanc", "origem");
            createIndex(11, db, "contas_lanc", "idsubcatfinan");
            createIndex(12, db, "contas_lanc", "idlanc_origem");
            createIndex(13, db, "contas_lanc", "idlanc_dest");
            createIndex(14, db, "contas_lanc", "fitid");
            createIndex(15, db, "contas_lanc", "idperfil");
        }
        if (!tableExists(db, "notif")) {
            // Rows are keyed by sidnotif rather than by a generated number, so every insert must
            // supply it. A repeated sidnotif is rejected. idperfil is NOT NULL.
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE notif (sidnotif VARCHAR(36) PRIMARY KEY NOT NULL,idperfil INTEGER  NOT NULL,assunto VARCHAR(255),msg VARCHAR(2000),de VARCHAR(255),para VARCHAR(255),uid_de VARCHAR(36),uid_para VARCHAR(36),dh_cadastro VARCHAR(100),notificado VARCHAR(1),dh_notificado VARCHAR(100),lido VARCHAR(1),dh_lido VARCHAR(100),origem VARCHAR(1),cod_acao INTEGER)",
                    "CREATE INDEX notif_001_ix ON notif (idperfil);",
                    "CREATE INDEX notif_002_ix ON notif (de);",
                    "CREATE INDEX notif_003_ix ON notif (dh_cadastro);");
            OrderUtils.execSqlAll(db, "CREATE INDEX notif_004_ix ON notif (lido);",
                    "CREATE INDEX notif_005_ix ON notif (dh_lido);",
                    "CREATE INDEX notif_006_ix ON notif (notificado);",
                    "CREATE INDEX notif_007_ix ON notif (dh_notificado);");
        }
        if (!tableExists(db, "marcas")) {
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE marcas (idmarca INTEGER PRIMARY KEY NOT NULL,idperfil INTEGER,idusuario INTEGER,referencia varchar(20),ds_marca varchar(255),ativo varchar(1),ordem INTEGER,sidmarca VARCHAR(36),_rev VARCHAR(100),sidag VARCHAR(36),sidmarcacat VARCHAR(36),_revcat VARCHAR(100),idmarca_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))",
                    "CREATE INDEX marcas_001_ix ON marcas (referencia);",
                    "CREATE INDEX marcas_002_ix ON marcas (ds_marca);",
                    "CREATE INDEX marcas_003_ix ON marcas (sidmarca);");
            db.execSQL("CREATE INDEX marcas_004_ix ON marcas (idperfil);");
            db.execSQL("CREATE INDEX marcas_005_ix ON marcas (sidmarcacat);");
            db.execSQL("CREATE INDEX marcas_006_ix ON marcas (idusuario);");
        }
        if (!tableExists(db, "rotas")) {
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE rotas (idrota INTEGER PRIMARY KEY AUTOINCREMENT,idusuario INTEGER,ds_rota VARCHAR(255),ordem INTEGER,ativo VARCHAR(1),solic_ini_fim VARCHAR(1),geofence_radio INTEGER,acesso_rapido VARCHAR(1),sidrota VARCHAR(36),sidag VARCHAR(36),sidat VARCHAR(36),_rev VARCHAR(36))",
                    "CREATE INDEX rotas_001_ix ON rotas (idusuario);",
                    "CREATE INDEX rotas_002_ix ON rotas (sidrota);",
                    "CREATE INDEX rotas_003_ix ON rotas (ds_rota);");
            db.execSQL("CREATE INDEX rotas_004_ix ON rotas (ativo);");
            db.execSQL("CREATE INDEX rotas_005_ix ON rotas (ordem);");
        }
        if (!tableExists(db, "rotas_itens")) {
            // idrota is NOT NULL, so a route item cannot be stored without its route id. SQLite
            // still does not check that the route exists.
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE rotas_itens (idrotaitem INTEGER PRIMARY KEY AUTOINCREMENT,idrota INTEGER NOT NULL,idusuario INTEGER,tit_item VARCHAR(255),ds_item VARCHAR(255),gps_lat REAL,gps_lng REAL,dh_cadastro VARCHAR(50),dh_previsto VARCHAR(50),dh_realizado VARCHAR(50),instrucoes VARCHAR(1000),origem VARCHAR(1),idpedido INTEGER,idempresa INTEGER,ordem INTEGER,visitado VARCHAR(1),sidrotaitem VARCHAR(36),_rev VARCHAR(36),sidrota VARCHAR(36),sidag VARCHAR(36),sidat VARCHAR(36))",
                    "CREATE INDEX rotas_itens_001_ix ON rotas_itens (idusuario);",
                    "CREATE INDEX rotas_itens_002_ix ON rotas_itens (sidrota);",
                    "CREATE INDEX rotas_itens_003_ix ON rotas_itens (idpedido);");
            db.execSQL("CREATE INDEX rotas_itens_004_ix ON rotas_itens (idempresa);");
            db.execSQL("CREATE INDEX rotas_itens_005_ix ON rotas_itens (ordem);");
        }
        if (!tableExists(db, "cargas")) {
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE cargas (idcarga INTEGER PRIMARY KEY AUTOINCREMENT,idusuario INTEGER,ds_carga VARCHAR(255),ordem INTEGER,ativo VARCHAR(1),acesso_rapido VARCHAR(1),sidcarga VARCHAR(36),_rev VARCHAR(36))",
                    "CREATE INDEX cargas_001_ix ON cargas (idusuario);",
                    "CREATE INDEX cargas_002_ix ON cargas (sidcarga);",
                    "CREATE INDEX cargas_003_ix ON cargas (ds_carga);");
            db.execSQL("CREATE INDEX cargas_004_ix ON cargas (ativo);");
            db.execSQL("CREATE INDEX cargas_005_ix ON cargas (ordem);");
        }
        if (!tableExists(db, "cargas_itens")) {
            // idcarga is NOT NULL, so a load item cannot be stored without its load id. Its
            // existence is not checked.
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE cargas_itens (idcargaitem INTEGER PRIMARY KEY AUTOINCREMENT,idcarga INTEGER NOT NULL,instrucoes VARCHAR(1000),idpedido INTEGER,ordem INTEGER,sidcargaitem VARCHAR(36),_rev VARCHAR(36),sidcarga VARCHAR(36))",
                    "CREATE INDEX cargas_itens_001_ix ON cargas_itens (idcarga);",
                    "CREATE INDEX cargas_itens_002_ix ON cargas_itens (sidcarga);",
                    "CREATE INDEX cargas_itens_003_ix ON cargas_itens (idpedido);");
            db.execSQL("CREATE INDEX cargas_itens_004_ix ON cargas_itens (ordem);");
        }
        if (!tableExists(db, "cat_financeiras")) {
            String categoryName = Category.TABLE_NAME;
            db.execSQL("CREATE TABLE cat_financeiras (idcatfinan INTEGER PRIMARY KEY AUTOINCREMENT,idperfil INTEGER,ds_cat TEXT,icone INTEGER,tipo TEXT,ordem INTEGER,nivel INTEGER,sinal VARCHAR(2),perc_meta REAL,vlr_orcamento REAL,cor INTEGER)");
            createIndex(1, db, "cat_financeiras", "ds_cat");
            createIndex(2, db, "cat_financeiras", "tipo");
            createIndex(3, db, "cat_financeiras", "ordem");
            createIndex(4, db, "cat_financeiras", "nivel");
            createIndex(5, db, "cat_financeiras", "sinal");
        }
        if (!tableExists(db, "grades")) {
            db.execSQL("CREATE TABLE grades (idgrade INTEGER PRIMARY KEY,idperfil INTEGER,ds_grade VARCHAR(100),obs TEXT,info_itens VARCHAR(255),ordem INTEGER)");
            db.execSQL("CREATE INDEX grades_001_ix ON grades (ds_grade);");
            db.execSQL("CREATE INDEX grades_002_ix ON grades (ordem);");
        }
        if (!tableExists(db, "grades_itens")) {
            db.execSQL("CREATE TABLE grades_itens (idgradeitem INTEGER PRIMARY KEY,idgrade INTEGER,ds_item VARCHAR(255))");
            db.execSQL("CREATE INDEX grades_itens_001_ix ON grades_itens (idgrade);");
            db.execSQL("CREATE INDEX grades_itens_002_ix ON grades_itens (ds_item);");
        }
        if (!tableExists(db, "produtos_grades")) {
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE produtos_grades (idmatgrade INTEGER PRIMARY KEY,idmaterial INTEGER,ds_item VARCHAR(255),ordem INTEGER)",
                    "CREATE INDEX produtos_grades_001_ix ON produtos_grades (idmaterial);",
                    "CREATE INDEX produtos_grades_002_ix ON produtos_grades (ds_item);",
                    "CREATE INDEX produtos_grades_003_ix ON produtos_grades (ordem);");
        }
        if (!tableExists(db, "pedidos_grades")) {
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE pedidos_grades (idpedgrade INTEGER PRIMARY KEY,idmatgrade INTEGER,idpeditem INTEGER,idpedido INTEGER,idmaterial INTEGER,ds_item VARCHAR(255),qtde REAL,obs VARCHAR(255),ordem INTEGER,sidpedgrade VARCHAR(36),_rev VARCHAR(100))",
                    "CREATE INDEX pedidos_grades_001_ix ON pedidos_grades (idpedido);",
                    "CREATE INDEX pedidos_grades_002_ix ON pedidos_grades (idpeditem);",
                    "CREATE INDEX pedidos_grades_003_ix ON pedidos_grades (idmaterial);");
            db.execSQL("CREATE INDEX pedidos_grades_004_ix ON pedidos_grades (ordem);");
            db.execSQL("CREATE INDEX pedidos_grades_005_ix ON pedidos_grades (idmatgrade);");
        }
        if (!tableExists(db, "listas_envio")) {
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE listas_envio (idle INTEGER PRIMARY KEY AUTOINCREMENT,idusuario INTEGER,idtabpreco INTEGER,ds_le VARCHAR(100),modelo_relatorio VARCHAR(2),ordem INTEGER,tipo_lista VARCHAR(1),tipo_envio VARCHAR(1),ordenacao VARCHAR(1),assunto VARCHAR(100),corpo VARCHAR(100),assinatura VARCHAR(100),com_preco VARCHAR(1),com_imagens VARCHAR(1),com_estoque VARCHAR(1),exibir_estoque VARCHAR(1),caminho_anexo VARCHAR(255))",
                    "CREATE INDEX listas_envio_001_ix ON listas_envio (idusuario);",
                    "CREATE INDEX listas_envio_002_ix ON listas_envio (ds_le);",
                    "CREATE INDEX listas_envio_003_ix ON listas_envio (ordem);");
        }
        if (!tableExists(db, "listas_envio_itens")) {
            // idle is NOT NULL, so each item must name its list. Its existence is not checked.
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE listas_envio_itens (idleitem INTEGER PRIMARY KEY AUTOINCREMENT,idle INTEGER NOT NULL,idmaterial INTEGER,idtabprecoitem INTEGER)",
                    "CREATE INDEX listas_envio_itens_001_ix ON listas_envio_itens (idle);",
                    "CREATE INDEX listas_envio_itens_002_ix ON listas_envio_itens (idmaterial);",
                    "CREATE INDEX listas_envio_itens_003_ix ON listas_envio_itens (idtabprecoitem);");
        }
        if (!tableExists(db, "listas_envio_dest")) {
            // idle is NOT NULL, so each recipient must name its list. Its existence is not
            // checked.
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE listas_envio_dest (idledest INTEGER PRIMARY KEY AUTOINCREMENT,idle INTEGER NOT NULL,idempresa INTEGER,status_envio VARCHAR(1),msg_envio VARCHAR(100),dh_envio VARCHAR(50))",
                    "CREATE INDEX listas_envio_dest_001_ix ON listas_envio_dest (idle);",
                    "CREATE INDEX listas_envio_dest_002_ix ON listas_envio_dest (idempresa);",
                    "CREATE INDEX listas_envio_dest_003_ix ON listas_envio_dest (status_envio);");
        }
        if (!tableExists(db, "operacoes")) {
            db.execSQL("CREATE TABLE operacoes (idoperacao INTEGER PRIMARY KEY NOT NULL,ds_operacao VARCHAR(100),tipo VARCHAR(1),finan VARCHAR(1),estoque VARCHAR(1))");
            db.execSQL("CREATE INDEX operacoes_001_ix ON operacoes (idoperacao);");
            db.execSQL("CREATE INDEX operacoes_002_ix ON operacoes (ds_operacao);");
        }
        if (!tableExists(db, "sms")) {
            // _idgruposms is NOT NULL, so every message must carry a group id.
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE sms (_id INTEGER PRIMARY KEY NOT NULL,_idgruposms INTEGER NOT NULL,idusuario INTEGER,nome varchar(255),fone varchar(100),mensagen varchar(1000),status INTEGER,dh_enviado INTEGER,selecionado INTEGER,idtitulo INTEGER,idempresa INTEGER)",
                    "CREATE INDEX sms_001_ix ON sms (nome);",
                    "CREATE INDEX sms_002_ix ON sms (status);",
                    "CREATE INDEX sms_003_ix ON sms (dh_enviado);");
            OrderUtils.execSqlAll(db, "CREATE INDEX sms_004_ix ON sms (idtitulo);",
                    "CREATE INDEX sms_005_ix ON sms (idempresa);",
                    "CREATE INDEX sms_006_ix ON sms (selecionado);",
                    "CREATE INDEX sms_007_ix ON sms (_idgruposms);");
        }
        if (!tableExists(db, "pedidos_campos")) {
            // No unique constraint here, so the same nome_campo can be stored more than once for
            // one idpedido.
            db.execSQL("CREATE TABLE pedidos_campos (idpedcampo INTEGER PRIMARY KEY,idusuario INTEGER,idpedido INTEGER,nome_campo VARCHAR(100),valor VARCHAR(255))");
            createIndex(1, db, "pedidos_campos", "idpedido");
            createIndex(2, db, "pedidos_campos", "nome_campo");
            createIndex(3, db, "pedidos_campos", "idusuario");
        }
        if (!tableExists(db, "flex")) {
            OrderUtils.execSqlAll(db,
                    "CREATE TABLE flex (idflex INTEGER PRIMARY KEY AUTOINCREMENT,idusuario INTEGER,ds_flex VARCHAR(100),vlr_credito REAL,perc_min REAL,dt_ini VARCHAR(50),dt_fim VARCHAR(50),sidflex VARCHAR(36),_rev VARCHAR(36))",
                    "CREATE INDEX flex_001_ix ON flex (idusuario);",
                    "CREATE INDEX flex_002_ix ON flex (sidflex);",
                    "CREATE INDEX flex_003_ix ON flex (ds_flex);");
        }
        if (!tableExists(db, "tipos_doctos_emp")) {
            // idtipodoc is a text primary key, so each document type code appears once, and a
            // repeated code is rejected.
            db.execSQL("CREATE TABLE tipos_doctos_emp (idtipodoc VARCHAR(10) PRIMARY KEY,idperfil INTEGER,ordem INTEGER)");
        }
        // Any existence check for vendedores is up to createSellerTable.
        createSellerTable(db, "vendedores");
        if (!tableExists(db, "jobs")) {
            // unique (sidjob) makes a second job with an existing sidjob fail with a constraint
            // error. Every insert must supply idag, idusuario, idvendedor, sidjob, typ, l_time,
            // p1, p2 and action, since these columns are NOT NULL and have no default.
            db.execSQL("CREATE TABLE jobs (_id INTEGER PRIMARY KEY AUTOINCREMENT,idag INTEGER NOT NULL,idusuario INTEGER NOT NULL,idvendedor INTEGER NOT NULL,sidjob VARCHAR(50) NOT NULL,typ VARCHAR(10) NOT NULL,l_time INTEGER NOT NULL,q_time INTEGER,r_time INTEGER,l_time_done INTEGER,r_time_done INTEGER,idjobsession INTEGER,idsessao INTEGER,p1 INTEGER NOT NULL,p2 INTEGER NOT NULL,idpedido INTEGER,idpedido_web INTEGER,idempresa INTEGER,idempresa_web INTEGER,idvendedor_cad_web INTEGER,idvendedor_cad INTEGER,action VARCHAR(10) NOT NULL,msg_status VARCHAR(255),progresso INTEGER,EXTRA VARCHAR(255),EXTRA_WEB VARCHAR(255),EXTRA_TEXT TEXT,EXTRA_TEXT_WEB TEXT,desc VARCHAR(255),chequed INTEGER,unique (sidjob))");
            // Index 13 is not used. Index 14 is the composite index built by hand at the end of
            // this block.
            createIndex(1, db, "jobs", "sidjob");
            createIndex(2, db, "jobs", "l_time");
            createIndex(3, db, "jobs", "r_time");
            createIndex(4, db, "jobs", "l_time_done");
            createIndex(5, db, "jobs", "r_time_done");
            createIndex(6, db, "jobs", "idusuario");
            createIndex(7, db, "jobs", "idjobsession");
            createIndex(8, db, "jobs", "idsessao");
            createIndex(9, db, "jobs", "q_time");
            createIndex(10, db, "jobs", "idpedido");
            createIndex(11, db, "jobs", "idvendedor");
            createIndex(12, db, "jobs", "idvendedor_cad");
            // Formatted directly because this index covers two columns. %03d pads the number to
            // three digits, so "jobs" and 14 give "CREATE INDEX jobs_014_ix ON jobs (idusuario,
            // r_time);".
            db.execSQL(String.format("CREATE INDEX %s_%03d_ix ON %s (%s, %s);", "jobs", Integer.valueOf(14), "jobs", "idusuario", "r_time"));
        }
        if (!tableExists(db, "cotacoes")) {
            db.execSQL("CREATE TABLE cotacoes (idtaxamoeda INTEGER PRIMARY KEY AUTOINCREMENT,sigla VARCHAR(10) NOT NULL,nome VARCHAR(250),valor REAL NOT NULL,ordem INTEGER,cripto INTEGER,unique (sigla))");
            // sigla needs no index of its own here, because SQLite backs unique (sigla) with an
            // automatic index. sigla and valor are NOT NULL, so a rate without a code or a value
            // is rejected.
            createIndex(2, db, "cotacoes", "nome");
        }
        if (!tableExists(db, "vencim_fixos")) {
            db.execSQL("CREATE TABLE vencim_fixos (idfixo INTEGER PRIMARY KEY AUTOINCREMENT,ds_fixo VARCHAR(100),idusuario INTEGER,idempresa INTEGER,idconta INTEGER,idcobranca INTEGER,idcondpagto INTEGER,tipo VARCHAR(1),recorrencia VARCHAR(1),freq VARCHAR(1),dh_cadastro VARCHAR(20),dt_1ro_venc VARCHAR(12),vlr_total REAL,intervalo_dias INTEGER,ano_gerado INTEGER)");
            createIndex(1, db, "vencim_fixos", "ds_fixo");
            createIndex(2, db, "vencim_fixos", "ano_gerado");
        }
        if (!tableExists(db, "perfis_finan")) {
            // nome is NOT NULL, so a financial profile cannot be stored without a name.
            db.execSQL("CREATE TABLE perfis_finan (idperfinan INTEGER PRIMARY KEY,nome VARCHAR(100) NOT NULL,fixo VARCHAR(1),cor INTEGER,ordem INTEGER)");
            createIndex(1, db, "perfis_finan", "nome");
            createIndex(2, db, "perfis_finan", "ordem");
        }
        // Any existence check for params_site is up to createParamTable.
        createParamTable(db, "params_site");
        if (!tableExists(db, "areas_gerais")) {
            // idperfil is NOT NULL, so each area must carry a profile id.
            db.execSQL("CREATE TABLE areas_gerais (idag INTEGER PRIMARY KEY,idperfil INTEGER NOT NULL,_rev_web VARCHAR(100),unique (idag))");
        }
        if (!tableExists(db, "metas_vendas")) {
            db.execSQL("CREATE TABLE metas_vendas (idmetavenda INTEGER PRIMARY KEY AUTOINCREMENT,idperfil INTEGER,idusuario INTEGER,nome VARCHAR(255),vlr_meta REAL,dt_inicio VARCHAR(50),dt_fim VARCHAR(50),tipo INTEGER,commaText VARCHAR(255),commaTextIDs VARCHAR(255),ordem INTEGER)");
            createIndex(1, db, "metas_vendas", "idperfil");
            createIndex(2, db, "metas_vendas", "idusuario");
        }
        // Runs last. It takes no table name, so the table it builds is fixed inside
        // createAccessItemsTable.
        createAccessItemsTable(db);
    }

    public static void createIndex(int iteration, SQLiteDatabase db, String tableName, String fieldName) {
        // The index is named from the table and the iteration padded to three digits, so iteration
        // 7 on "empresas" gives "empresas_007_ix". There is no IF NOT EXISTS here, so reusing an
        // iteration on the same table makes execSQL throw.
        db.execSQL(String.format("CREATE INDEX %s_%03d_ix ON %s (%s);", tableName, iteration, tableName, fieldName));
    }

    /**
     * Both checks throw AssertionError, which is an Error, so callers catching only Exception will
     * not stop it. A null sidEmpresa throws NullPointerException at the length call instead.
     */
    public static void updateCompany(SQLiteDatabase db, Company company) {
        if (company.sidEmpresa.length() == 0) {
            throw new AssertionError("referencia na empresa nao pode ser vazio");
        }
        if (company.idPerfil == 0L) {
            throw new AssertionError("idperfil na empresa nao pode ser zero");
        }

        ContentValues values = new ContentValues();
        values.put("referencia", company.sidEmpresa);
        values.put("idempresa_web", company.idWeb);
        values.put("_rev_web", company.revision);
        values.put("cod_sinc", company.confirm5);
        values.put("idperfil", company.idPerfil);

        // Only these five columns are written, and the row is matched by idEmpresa. When no row
        // matches, nothing changes and nothing reports it.
        db.update("empresas", values, "idempresa=?", new String[]{String.valueOf(company.idEmpresa)});
    }

    public static void createIndexIfNotExists(SQLiteDatabase db, String tableName, String indexSuffix, String[] columns) {
        // The table name and suffix are joined with no separator between them. Columns are joined
        // with Constants.listSeparator, so that separator has to be valid between column names in
        // SQL. IF NOT EXISTS makes this safe to repeat, unlike createIndex.
        String sql = new StringBuilder("CREATE INDEX IF NOT EXISTS ").append(tableName).append(indexSuffix)
                .append(" ON ").append(tableName)
                .append(" (").append(TextUtils.join(Constants.listSeparator, columns)).append(");").toString();
        db.execSQL(sql);
    }

    public static void createAccessItemsTable(SQLiteDatabase db) {
        // When the table already exists, nothing runs, including the indexes. Indexes added here
        // later never reach databases that already have the table.
        if (!tableExists(db, "acessos_site_itens")) {
            db.execSQL("CREATE TABLE acessos_site_itens (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "idacessoitem_web INTEGER NOT NULL,"
                    + "idacesso INTEGER,"
                    + "chave VARCHAR(255),"
                    + "valor VARCHAR(2000),"
                    + "ds_acesso_item VARCHAR(255),"
                    + "idperfil INTEGER,"
                    + "ordem INTEGER,"
                    + "cod_sinc VARCHAR(100),"
                    + "idacesso_web INTEGER NOT NULL,"
                    + "_rev_web VARCHAR(100),"
                    + "transmitido_web VARCHAR(3),"
                    + "msg_transmitido_web VARCHAR(255),"
                    + "chequed INTEGER,"
                    + "progresso INTEGER,"
                    + "flag_sinc VARCHAR(3)"
                    + ")");

            int i = 0;
            createIndex(++i, db, "acessos_site_itens", "_rev_web");
            createIndex(++i, db, "acessos_site_itens", "idacessoitem_web");
            // index number 3 is not created for this table
            i++;
            // The bare increment above keeps this index at number 4, so its name stays
            // acessos_site_itens_004_ix.
            createIndex(++i, db, "acessos_site_itens", "chave");
        }
    }

    public static void createCompanyTable(SQLiteDatabase db, String tableName) {
        // An existing table is left untouched, with no column or index changes.
        if (tableExists(db, tableName)) {
            return;
        }

        db.execSQL("CREATE TABLE " + tableName + " (idempresa INTEGER PRIMARY KEY,"
                + "idperfil INTEGER,"
                + "nome TEXT,"
                + "referencia TEXT,"
                + "nome_fantasia TEXT,"
                + "tipo_doc VARCHAR(100),"
                + "cnpj_cpf TEXT,"
                + "inscricao_est TEXT,"
                + "idclassif INTEGER,"
                + "ddd_fone VARCHAR(10),"
                + "fone TEXT,"
                + "ddd_fone2 VARCHAR(10),"
                + "fone2 TEXT,"
                + "fax TEXT,"
                + "idendereco INTEGER,"
                + "cep TEXT,"
                + "endereco TEXT,"
                + "bairro TEXT,"
                + "nro_endereco TEXT,"
                + "complemento TEXT,"
                + "idcidade INTEGER,"
                + "ds_cidade TEXT,"
                + "iduf TEXT,"
                + "idcontato_comprador INTEGER,"
                + "email_comprador TEXT,"
                + "fone_comprador TEXT,"
                + "contato_comprador TEXT,"
                + "obs TEXT,"
                + "obs_financeiras TEXT,"
                + "dt_atualizacao TEXT,"
                + "email TEXT,"
                + "end_web TEXT,"
                + "skype TEXT,"
                + "facebook TEXT,"
                + "whatsappid TEXT,"
                + "contact_id TEXT,"
                + "bloqueado TEXT,"
                + "msg_alerta TEXT,"
                + "tipo_emp TEXT,"
                + "tipo_emp_for TEXT,"
                + "tipo_emp_func TEXT,"
                + "tipo_emp_tra TEXT,"
                + "tipo_emp_vend TEXT,"
                + "dt_aniv TEXT,"
                + "gps_lat REAL,"
                + "gps_lng REAL,"
                + "ativo VARCHAR(1),"
                + "arquivado VARCHAR(1),"
                + "sidag VARCHAR(36),"
                + "sidempresa VARCHAR(36),"
                + "_rev VARCHAR(100),"
                + "uid_vend VARCHAR(36),"
                + "idtabpreco INTEGER,"
                + "idcobranca INTEGER,"
                + "idcondpagto INTEGER,"
                + "dh_ativ_recente INTEGER,"
                + "limite_cred REAL,"
                + "vlr_aberto_limite_cred_web REAL,"
                + "nome_busca TEXT,"
                + "id_asaas VARCHAR(50),"
                + "idempresa_web INTEGER,"
                + "_rev_web VARCHAR(100),"
                + "cod_sinc VARCHAR(100),"
                + "transmitido_web VARCHAR(3),"
                + "msg_transmitido_web VARCHAR(255),"
                + "chequed INTEGER,"
                + "progresso INTEGER,"
                + "flag_sinc VARCHAR(3),"
                + "rating DOUBLE,"
                + "flag_nova_estr INTEGER)"
        );

        // Index names follow call order. Inserting a call in the middle renumbers every later
        // index, while databases that already have the table keep their old names.
        int iCounter = 0;
        createIndex(++iCounter,db,tableName,"nome");
        createIndex(++iCounter,db,tableName,"nome_fantasia");
        createIndex(++iCounter,db,tableName,"cnpj_cpf");
        createIndex(++iCounter,db,tableName,"cep");
        createIndex(++iCounter,db,tableName,"endereco");
        createIndex(++iCounter,db,tableName,"bairro");
        createIndex(++iCounter,db,tableName,"ds_cidade");
        createIndex(++iCounter,db,tableName,"iduf");
        createIndex(++iCounter,db,tableName,"contato_comprador");
        createIndex(++iCounter,db,tableName,"referencia");
        createIndex(++iCounter,db,tableName,"tipo_emp");
        createIndex(++iCounter,db,tableName,"tipo_emp_for");
        createIndex(++iCounter,db,tableName,"tipo_emp_func");
        createIndex(++iCounter,db,tableName,"tipo_emp_tra");
        createIndex(++iCounter,db,tableName,"tipo_emp_vend");
        createIndex(++iCounter,db,tableName,"contact_id");
        createIndex(++iCounter,db,tableName,"sidag");
        createIndex(++iCounter,db,tableName,"sidempresa");
        createIndex(++iCounter,db,tableName,"_rev");

        // The composite index is built inline because createIndex takes a single field. It still
        // uses the shared counter, so it becomes number 020 here.
        db.execSQL("CREATE INDEX "+tableName+"_"+String.format("%03d", ++iCounter)+"_ix ON "+tableName+" (sidempresa,idperfil);");

        // This comes after the composite index, so it is number 021.
        createIndex(++iCounter,db,tableName,"idclassif");
    }

    public static void createParamTable(SQLiteDatabase db, String tableName) {
        if (tableExists(db, tableName)) {
            return;
        }

        // nome and valor use COLLATE NOCASE, so comparisons on them ignore ASCII case. The index
        // on nome uses that collation too.
        StringBuilder query = new StringBuilder("CREATE TABLE ").append(tableName).append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT").append(",")
                .append("idpar_web").append(" INTEGER NOT NULL,")
                .append("_rev_web").append(" VARCHAR(100),")
                .append("cod_sinc").append(" VARCHAR(100),")
                .append("nome").append(" VARCHAR(255) NOT NULL COLLATE NOCASE,")
                .append("valor").append(" VARCHAR(2000) COLLATE NOCASE,")
                .append("idperfil").append(" INTEGER,")
                .append("transmitido_web").append(" VARCHAR(3),")
                .append("msg_transmitido_web").append(" VARCHAR(255),")
                .append("progresso").append(" INTEGER,")
                .append("flag_sinc").append(" VARCHAR(3),")
                .append("flag_nova_estr").append(" INTEGER)");

        HashMap paramCache = Param2.cache;
        db.execSQL(query.toString());

        int i = 0;
        createIndex(++i, db, tableName, "idpar_web");
        createIndex(++i, db, tableName, "nome");
    }

    public static void createOrderTable(SQLiteDatabase db, String tableName) {
        if (tableExists(db, tableName)) { return; }

        db.execSQL("CREATE TABLE " + tableName + " (" +
                "idpedido INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                "idusuario INTEGER,"+
                "nro_pedido VARCHAR(20),"+
                "dt_pedido TEXT,"+
                "hora_pedido VARCHAR(5),"+
                "idempresa INTEGER,"+
                "idtabpreco INTEGER,"+
                "idlista INTEGER,"+
                "idfilial INTEGER,"+
                "idvendedor INTEGER,"+
                "idcondpagto INTEGER,"+
                "idcobranca INTEGER,"+
                "vlr_bruto REAL,"+
                "perc_desc REAL,"+
                "vlr_desc REAL,"+
                "vlr_desc_unit REAL,"+
                "vlr_acresc REAL,"+
                "vlr_total REAL,"+
                "dt_cadastro TEXT,"+
                "obs_pedido TEXT,"+
                "rascunho VARCHAR(1),"+
                "tipo_desconto VARCHAR(1),"+
                "transmitido VARCHAR(1),"+
                "msg_transmitido VARCHAR(1000),"+
                "tipo_ped TEXT,"+
                "arquivado TEXT,"+
                "status_ped TEXT,"+
                "status_frete TEXT,"+
                "tipo_frete TEXT,"+
                "status_email_env TEXT,"+
                "status_email_lido TEXT,"+
                "dh_email_env TEXT,"+
                "status_email_env_rep VARCHAR(1),"+
                "dh_email_env_rep VARCHAR(50),"+
                "id_email TEXT,"+
                "assinatura TEXT,"+
                "idempresa_trans INTEGER,"+
                "vlr_frete REAL,"+
                "nro_ordem_compra TEXT,"+
                "dt_entrega TEXT,"+
                "hora_entrega VARCHAR(5),"+
                "peso_bruto REAL,"+
                "peso_liq REAL,"+
                "volumes REAL,"+
                "qtde_unid REAL,"+
                "vlr_custo REAL,"+
                "vlr_lucro REAL,"+
                "vlr_comissao REAL,"+
                "sidag VARCHAR(36),"+
                "sidat VARCHAR(36),"+
                "sidgt VARCHAR(36),"+
                "sidpedido VARCHAR(36),"+
                "_rev VARCHAR(100),"+
                "sidempresa VARCHAR(36),"+
                "version_code INTEGER,"+
                "tipo_ui INTEGER,"+
                "idrotaitem INTEGER,"+
                "idcargaitem INTEGER,"+
                "idcarga INTEGER,"+
                "vlr_acresc_unit REAL,"+
                "vlr_seguro REAL,"+
                "vlr_flex REAL,"+
                "tipo_acresc VARCHAR(1),"+
                "perc_acresc REAL,"+
                "idag INTEGER,"+
                "idat INTEGER,"+
                "idpedido_web INTEGER,"+
                "nro_pedido_web VARCHAR(20),"+
                "_rev_web VARCHAR(100),"+
                "cod_sinc VARCHAR(100),"+
                "transmitido_web VARCHAR(3),"+
                "msg_transmitido_web VARCHAR(255),"+
                "progresso INTEGER,"+
                "chequed INTEGER,"+
                "flag_sinc VARCHAR(3),"+
                "lido VARCHAR(1),"+
                "dh_baixado_web VARCHAR(50),"+
                "dh_atualizado_web VARCHAR(50),"+
                "tags VARCHAR(255),"+
                "captura VARCHAR(1),"+
                "idcart_web INTEGER,"+
                "status_ped_web VARCHAR(5),"+
                "flag_nova_estr INTEGER)");

        // As in createCompanyTable, call order fixes each index number, from nro_pedido at 001 to
        // sidempresa at 019.
        int iCounter = 0;
        createIndex(++iCounter,db,tableName,"nro_pedido");
        createIndex(++iCounter,db,tableName,"dt_pedido");
        createIndex(++iCounter,db,tableName,"idempresa");
        createIndex(++iCounter,db,tableName,"idvendedor");
        createIndex(++iCounter,db,tableName,"vlr_total");
        createIndex(++iCounter,db,tableName,"rascunho");
        createIndex(++iCounter,db,tableName,"transmitido");
        createIndex(++iCounter,db,tableName,"idusuario");
        createIndex(++iCounter,db,tableName,"idtabpreco");
        createIndex(++iCounter,db,tableName,"tipo_ped");
        createIndex(++iCounter,db,tableName,"status_ped");
        createIndex(++iCounter,db,tableName,"status_email_env");
        createIndex(++iCounter,db,tableName,"idempresa_trans");
        createIndex(++iCounter,db,tableName,"dt_entrega");
        createIndex(++iCounter,db,tableName,"sidag");
        createIndex(++iCounter,db,tableName,"sidat");
        createIndex(++iCounter,db,tableName,"sidgt");
        createIndex(++iCounter,db,tableName,"sidpedido");
        createIndex(++iCounter,db,tableName,"sidempresa");
    }

    /**
     * An empty reference throws AssertionError before any write.
     */
    public static void updateProduct(SQLiteDatabase db, Product product) {
        if (product.reference.length() == 0) {
            throw new AssertionError("referencia no produto nao pode ser vazio");
        }

        ContentValues values = new ContentValues();
        values.put("referencia", product.reference);
        values.put("idmaterial_web", product.webId);
        values.put("_rev_web", product.revision);
        values.put("cod_sinc", product.syncCode);
        int flagsMode = PdfShareUtils.mode;

        // The row is matched by productId, and a missing row is not reported.
        db.update("produtos", values, "idmaterial=?", new String[]{String.valueOf(product.productId)});
    }

    public static void createSellerTable(SQLiteDatabase db, String tableName) {
        if (tableExists(db, tableName)) {
            return;
        }

        StringBuilder query = new StringBuilder("CREATE TABLE ").append(tableName).append(" (")
                .append("idvendedor").append(" INTEGER PRIMARY KEY,")
                .append("idperfil").append(" INTEGER,")
                .append("referencia").append(" VARCHAR(100) NOT NULL,")
                .append("nome").append(" VARCHAR(255) NOT NULL,")
                .append("nome_fantasia").append(" VARCHAR(255),")
                .append("email").append(" VARCHAR(255),")
                .append("ativo").append(" VARCHAR(1) NOT NULL,")
                .append("email_contato").append(" VARCHAR(255),")
                .append("fone").append(" VARCHAR(100),")
                .append("fone2").append(" VARCHAR(100),")
                .append("tipo").append(" VARCHAR(1),")
                .append("tipo_lic").append(" VARCHAR(1),")
                .append("bloqueio").append(" VARCHAR(1),")
                .append("_rev_web").append(" VARCHAR(100),")
                .append("cod_sinc").append(" VARCHAR(100),")
                .append("versao_online").append(" VARCHAR(1),")
                .append("ordem").append(" INTEGER,")
                .append("nro_licenca").append(" VARCHAR(255),")
                .append("caminho_logo").append(" VARCHAR(1000),")
                .append("caminho_logo_mini").append(" VARCHAR(1000),")
                .append("dh_cadastro").append(" VARCHAR(100),")
                .append("dt_valido_ate").append(" VARCHAR(100),")
                .append("id").append(" INTEGER,")
                .append("uid").append(" VARCHAR(100),")
                .append("token").append(" VARCHAR(100),")
                .append("idag").append(" INTEGER,")
                .append("idacesso").append(" INTEGER,")
                .append("idcarteira").append(" INTEGER,")
                .append("transmitido_web").append(" VARCHAR(3),")
                .append("msg_transmitido_web").append(" VARCHAR(255),")
                .append("progresso").append(" INTEGER,")
                .append("flag_sinc").append(" VARCHAR(3),")
                .append("obriga_sincr").append(" VARCHAR(1),")
                .append("padrao").append(" VARCHAR(1),")
                .append("idacesso_web").append(" INTEGER,")
                .append("idcarteira_web").append(" INTEGER,")
                .append("grupo_comp").append(" VARCHAR(20),")
                .append("origem").append(" VARCHAR(5),")
                .append("flag_nova_estr").append(" INTEGER)");

        Salesperson defaultSalesperson = Salesperson.currentSalesperson;
        db.execSQL(query.toString());

        // The number 002 is written directly and no 001 index is created for this table.
        db.execSQL("CREATE INDEX " + tableName + "_002_ix ON " + tableName + " (nome);");
    }

    /**
     * The cursor must be positioned on a row and must hold every column read here. getColumnIndex
     * returns -1 for a missing column, and the getter then throws. This applies to the three
     * columns whose values are not kept as well.
     */
    public static Product2 readStockMovement(Cursor c) {
        long id = c.getLong(c.getColumnIndex("idmovest"));
        String operation = c.getString(c.getColumnIndex("operacao"));
        int sign = c.getInt(c.getColumnIndex("sinal"));
        long materialId = c.getLong(c.getColumnIndex("idmaterial"));
        long idUser = c.getLong(c.getColumnIndex("idusuario"));
        long orderId = c.getLong(c.getColumnIndex("idpedido"));
        long companyId = c.getLong(c.getColumnIndex("idempresa"));
        double quantity = c.getDouble(c.getColumnIndex("qtde"));
        double stock = c.getDouble(c.getColumnIndex("estoque"));
        String movementDate = c.getString(c.getColumnIndex("dt_mov"));
        String notes = c.getString(c.getColumnIndex("obs"));
        String agency = c.getString(c.getColumnIndex("sidag"));
        // Null text columns become "", but operacao and obs can still stay null.
        if (agency == null) {
            agency = "";
        }
        String account = c.getString(c.getColumnIndex("sidat"));
        if (account == null) {
            account = "";
        }
        String accountItem = c.getString(c.getColumnIndex("sidmaterial"));
        if (accountItem == null) {
            accountItem = "";
        }
        long createdAt = c.getLong(c.getColumnIndex("sdh_cadastro"));
        String uid = c.getString(c.getColumnIndex("uid"));
        if (uid == null) {
            uid = "";
        }
        String user = c.getString(c.getColumnIndex("nome_vendedor"));
        if (user == null) {
            user = "";
        }
        c.getString(c.getColumnIndex("integra_id"));
        c.getString(c.getColumnIndex("sidmovest"));
        c.getString(c.getColumnIndex("_rev"));
        String statusSinc = c.getString(c.getColumnIndex("status_sinc"));
        if (statusSinc == null) {
            statusSinc = "";
        }

        // Every field is first reset to a neutral value and then overwritten below. The DateValue
        // stored in prices is the same object that later receives dt_mov.
        Product2 movEstoque = new Product2(0);
        movEstoque.productId = 0L;
        movEstoque.name = "";
        movEstoque.unitType = 0;
        movEstoque.stockQuantity = 0L;
        movEstoque.minimumStock = 0L;
        movEstoque.maximumStock = 0L;
        movEstoque.lastUpdate = 0L;
        movEstoque.costValue = 0.0;
        movEstoque.salePrice = 0.0;
        DateValue movementDateValue = movEstoque.prices = new DateValue(2);
        movEstoque.barcode = "";
        movEstoque.category = "";
        movEstoque.brand = "";
        movEstoque.unit = "";
        movEstoque.image = "";
        movEstoque.groupId = 0L;
        movEstoque.sku = "";
        movEstoque.description = "";
        movEstoque.status = 0;
        movEstoque.secondaryId = 0L;

        // Movement columns are stored in Product2 fields with unrelated names. idmovest goes to
        // productId, sinal to unitType, idmaterial to stockQuantity, idusuario to minimumStock,
        // idpedido to maximumStock and idempresa to lastUpdate. qtde goes to costValue, estoque to
        // salePrice, and so on. Readers of the result must use this same mapping.
        movEstoque.productId = id;
        movEstoque.name = operation;
        movEstoque.unitType = sign;
        movEstoque.stockQuantity = materialId;
        movEstoque.minimumStock = idUser;
        movEstoque.maximumStock = orderId;
        movEstoque.lastUpdate = companyId;
        movEstoque.costValue = quantity;
        movEstoque.salePrice = stock;
        movementDateValue.setDateTime(movementDate);
        movEstoque.barcode = notes;
        movEstoque.category = agency;
        movEstoque.brand = account;
        movEstoque.unit = accountItem;
        movEstoque.groupId = createdAt;
        movEstoque.sku = uid;
        movEstoque.description = user;
        movEstoque.image = statusSinc;
        // idmovest_web is read as an int into status.
        movEstoque.status = c.getInt(c.getColumnIndex("idmovest_web"));

        return movEstoque;
    }

    /**
     * The column names are taken before the cursor is closed. The table name goes into the SQL as
     * is, so it must be a plain identifier.
     */
    public static String[] getColumnNames(SQLiteDatabase db, String tableName) {
        // the query returns no rows, only the table's column names
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE 0", null);
        try {
            return cursor.getColumnNames();
        } finally {
            cursor.close();
        }
    }

    /**
     * The instance is created only once, but selectDefaultProfile runs on every call.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        selectDefaultProfile();
        return instance;
    }

    /**
     * For each master row with this idusuario, rows sharing its id are deleted from each listed
     * table. The master rows stay unless the master table is itself in the list. When no row
     * matches, nothing is deleted.
     */
    public static void deleteByUser(long userId, SQLiteDatabase db, String masterTableName, String masterTableIdFieldName,
                                    String[] tablesName) {
        Cursor cursor = db.query(masterTableName, new String[]{masterTableIdFieldName}, "idusuario=?", new String[]{String.valueOf(userId)}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    for(String tableName : tablesName) {
                        db.delete(tableName, masterTableIdFieldName.concat("=?"), new String[]{String.valueOf(cursor.getLong(0))});
                    }
                }  while(cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * This works like deleteByUser but selects master rows by idperfil.
     */
    public static void deleteByProfile(long profileId, SQLiteDatabase db, String masterTableName, String masterTableIdFieldName,
                                       String[] tablesName) {
        Cursor cursor = db.query(masterTableName,
                new String[]{masterTableIdFieldName},
                "idperfil=?",
                new String[]{String.valueOf(profileId)},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    for(String tableName : tablesName) {
                        db.delete(tableName, masterTableIdFieldName + "=?", new String[]{String.valueOf(cursor.getLong(0))});
                    }
                }  while(cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * A null db throws AssertionError. Only the row whose idtabprecovend equals settingId is
     * removed.
     */
    public static void deletePriceTable(Settings config, SQLiteDatabase db) {
        if (db == null) { throw new AssertionError("TabPrecoVend db nao pode ser null"); }

        db.delete("tabprecos_vend", "idtabprecovend = ?", new String[]{String.valueOf(config.settingId)});
    }

    public static void markRemoteBackup() {
        SQLiteDatabase writableDb = getInstance(VMApp.instance.getApplicationContext()).getWritableDatabase();
        ContentValues regUpdate = new ContentValues();
        Date date = new Date();
        boolean flagData = date.getTime() == 0;
        String strDate = "";
        // If formatting fails, the empty string is stored as the backup time.
        if (!flagData)
            try {
                String sDATEFormat = "yyyy-MM-dd'T'kk:mm:ssz";
                strDate = DateFormat.format(sDATEFormat, date).toString();
            } catch (Exception ignored) {
            }

        regUpdate.put("dh_ult_backup_remoto", strDate);
        // The null where clause updates every row in my_config.
        writableDb.update("my_config", regUpdate, null, null);
        // The cached value is cleared only after the row has been written.
        License.instance = null;
    }

    /**
     * true gives "TEMP-", and false gives "".
     */
    public static String tempPrefix(boolean modo) { return modo ? "TEMP-" : ""; }

    /**
     * LIMIT 0 returns no rows, only the column metadata. Any error, such as a missing table, is
     * logged and reported as false.
     */
    public static boolean columnExists(String tabela, String coluna, SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tabela + " LIMIT 0", null);
            if (cursor.getColumnIndex(coluna) != -1) {
                return true;
            }
        } catch (Exception ex) {
            Log.d("existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + ex.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * Existence is tested by running a query, so any failure counts as a missing table. The name
     * goes into the SQL as is.
     */
    public static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor;
        try {
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        } catch (Exception ex) {
            return false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return true;
    }

    /**
     * This uses the application context, so VMApp.instance must already be set.
     */
    public static DatabaseHelper getDefaultInstance() { return getInstance(VMApp.instance.getApplicationContext()); }

    /**
     * Holds the shared instance together with the active profileId and userId. A value of 0 means none
     * is selected. loadRegistros and saveConta refuse to run until profileId is positive.
     */

    /**
     * Picks the active profile. It prefers the profile of the user recorded as last seen in the
     * config. If that user is not found, it falls back to the first listed profile. Requires
     * instance to be set. With no config, or no profile found, profileId and userId keep their
     * current values.
     */
    public static void selectDefaultProfile() {
        Company2 company2 = null;
        License license = instance.loadConfig();
        if (license != null) {
            CompanyProfile lastProf = instance.getUsuario(license.lastSeen);
            if (lastProf == null) {
                ArrayList<Company2> perfis = instance.listPerfis();
                if (perfis.size() != 0)
                    company2 = perfis.get(0);
            } else {
                Company2 last = instance.loadPerfil(lastProf.profileId);
                if (last != null)
                    company2 = last;
            }
        }
        if (company2 != null) {
            // profileId is assigned before resolveUserId is called, and userId is taken from that
            // call.
            instance.profileId = company2.id;
            instance.userId = instance.resolveUserId();
        }
    }

    public static void migrateConfigColumns(SQLiteDatabase db) {
        // The copy runs only when my_config is not already present, so calling this again on a
        // migrated database does nothing.
        if (tableExists(db, "my_config")) return;
        // my_config (and my_registros, which migrateMyRegistros fills next) are created first: the
        // column lists and the copy below read the new table.
        createTables2(db);
        final String TABLE_FROM = "perfis";
        final String TABLE_TO = "my_config";

        // get columns lists
        String[] colsFrom = getColumnNames(db, TABLE_FROM);
        String[] colsTo = getColumnNames(db, TABLE_TO);

        // find columns in common
        List<String> columnsFrom = Arrays.asList(colsFrom);
        List<String> columnsTo = Arrays.asList(colsTo);

        ArrayList<String> columnsCommon = new ArrayList<>();
        // Walks the target's columns and keeps those the source also has, in target order. The
        // same joined list is used on both sides of INSERT ... SELECT, so names and positions line
        // up. For example, target (a,b,c) and source (b,c,d) give "b,c".
        for (String str : columnsTo) {
            if (columnsFrom.contains(str))
                columnsCommon.add(str);
        }

        // run query
        String columns = TextUtils.join(",", columnsCommon.toArray());
        String query = SqlUtils.concat("INSERT INTO my_config(", columns, ") SELECT ", columns, " FROM perfis");
        db.execSQL(query);
    }

    public final void saveClassif(Classification value) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues valuesClassif = new ContentValues();
        valuesClassif.put("referencia", value.reference);
        valuesClassif.put("ds_classif", value.description);
        SqlBuilder.putId(this, value.userId, valuesClassif, "idusuario");
        valuesClassif.put("ativo", value.some);
        valuesClassif.put("ordem", value.code);

        // A classId of 0 means insert. The sequence value is stored on value before the insert, so
        // it stays set even when db.insert returns -1.
        if (value.classId == 0) {
            value.classId = nextSequence("classificacoes", true);
            valuesClassif.put("idclassif", value.classId);

            db.insert("classificacoes", null, valuesClassif);
        } else {
            db.update("classificacoes", valuesClassif, "idclassif=?", new String[]{String.valueOf(value.classId)});
        }
    }

    /**
     * Returns the item for the first row matching both idacesso and chave, or null when none
     * exists.
     */
    public final PendingRecord findSiteAccessItem(long idacesso, String chave) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("acessos_site_itens", new String[]{"_id"},
                "idacesso=? and chave=?", new String[]{String.valueOf(idacesso), chave},
                null, null, null, null);
        PendingRecord siteAccessItem = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                siteAccessItem = this.loadAcessoItem(cursor.getLong(cursor.getColumnIndex("_id")));
            }
            cursor.close();
        }
        return siteAccessItem;
    }

    // Load tabelas para Grades
    public final ArrayList<PriceGrade> loadGrades() {
        SQLiteDatabase db = this.getReadableDatabase();

        // Ids are read in ordem order and each grade is then loaded by id, so the result follows
        // ordem. Grades whose row is not found are skipped.
        Cursor cursorGrades = db.query("grades", new String[]{"idgrade"}, null, null, null, null, "ordem", null);
        ArrayList<PriceGrade> grades = new ArrayList<PriceGrade>();

        if (cursorGrades != null) {
            if (cursorGrades.moveToFirst()) {
                do {
                    long idgrade = cursorGrades.getLong(cursorGrades.getColumnIndex("idgrade"));

                    SQLiteDatabase dbGrade = this.getReadableDatabase();
                    Cursor cursor = dbGrade.query("grades", new String[]{"idgrade", "idperfil", "ds_grade", "obs", "info_itens", "ordem"},
                            "idgrade=?", new String[]{String.valueOf(idgrade)},
                            null, null, null, null);
                    PriceGrade grade = null;
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // If more than one row shares this idgrade, only the last one read is
                            // kept.
                            do {
                                grade = new PriceGrade(0);
                                grade.id = cursor.getLong(cursor.getColumnIndex("idgrade"));
                                grade.profileId = cursor.getLong(cursor.getColumnIndex("idperfil"));
                                String ds_grade = cursor.getString(cursor.getColumnIndex("ds_grade"));
                                if (ds_grade == null) ds_grade = "";
                                grade.name = ds_grade;
                                String obs = cursor.getString(cursor.getColumnIndex("obs"));
                                if (obs == null) obs = "";
                                grade.notes = obs;
                                String info_itens = cursor.getString(cursor.getColumnIndex("info_itens"));
                                if (info_itens == null) info_itens = "";
                                grade.itemsInfo = info_itens;
                                grade.order = cursor.getInt(cursor.getColumnIndex("ordem"));
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                    if (grade != null) grades.add(grade);
                } while (cursorGrades.moveToNext());
            }
            cursorGrades.close();
        }
        return grades;
    }

    /**
     * Returns name/value pairs for one tag and user within the current profile. The map is empty
     * when nothing matches.
     */
    public final HashMap<String, String> loadRegistros(long idusuario, String tag) {
        // Every registros lookup is scoped to the current profile. Calling this before a profile
        // is selected (profileId 0) throws an AssertionError instead of returning an empty map.
        if (this.profileId <= 0) throw new AssertionError("Nenhum perfil definido.");
        SQLiteDatabase db = this.getReadableDatabase();
        HashMap<String, String> itens = new HashMap<String, String>();
        String strSQL = "SELECT nome, valor FROM registros where tag = ? and idusuario = ? and idperfil = ?";
        Cursor cursor = db.rawQuery(strSQL, new String[]{tag, String.valueOf(idusuario), String.valueOf(this.profileId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String key = cursor.getString(0);
                    String value = cursor.getString(1);
                    if (value == null) value = "";
                    // If several rows share a name, the last row read wins. A NULL valor is stored
                    // as an empty string, so map values are never null.
                    itens.put(key, value);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return itens;
    }

    /**
     * Returns true only when neither order items nor price-table items refer to idmaterial. A
     * material with any reference in either table counts as in use.
     */
    public final boolean isMaterialUnused(long idmaterial) {
        boolean result = false;
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT  count(idmaterial) FROM pedidos_itens where idmaterial = " + idmaterial;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int count1 = cursor.getInt(0);
        cursor.close();

        sql = "SELECT  count(idmaterial) FROM tabprecos_itens where idmaterial = " + idmaterial;
        Cursor cursor2 = db.rawQuery(sql, null);
        cursor2.moveToFirst();
        int count2 = cursor2.getInt(0);
        cursor2.close();

        if (count1 == 0 && count2 == 0)
            result = true;

        return result;
    }

    public final void saveCondPagto(PaymentTerms condPagto) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues valuesCondPagto = new ContentValues();
        valuesCondPagto.put("ds_cond", condPagto.name);
        valuesCondPagto.put("dias", condPagto.daysSpec);
        valuesCondPagto.put("referencia", condPagto.alias);
        valuesCondPagto.put("ativo", condPagto.active);
        valuesCondPagto.put("tipo", condPagto.kind);
        valuesCondPagto.put("perc_acresc", condPagto.minValue);
        valuesCondPagto.put("perc_desc", condPagto.maxValue);
        valuesCondPagto.put("ordem", condPagto.installments);
        SqlBuilder.putId(this, condPagto.created, valuesCondPagto, "idusuario");
        valuesCondPagto.put("sidag", condPagto.fixedDay);
        valuesCondPagto.put("sidat", condPagto.interval);
        valuesCondPagto.put("sidcondpagto", condPagto.unit);
        valuesCondPagto.put("_rev", condPagto.rate);
        valuesCondPagto.put("idag", condPagto.sortOrder);
        valuesCondPagto.put("idat", condPagto.level);
        valuesCondPagto.put("idcondpagto_web", condPagto.remoteId);
        valuesCondPagto.put("_rev_web", condPagto.revision);
        valuesCondPagto.put("cod_sinc", condPagto.syncCode);

        // A new record (id 0) takes the next sequence value. An empty alias is replaced with that
        // id as text, e.g. id 42 gives referencia "42", overwriting the referencia put earlier.
        // alias must be non-null here.
        if (condPagto.id == 0) {
            long nextId = nextSequence("cond_pagtos", true);
            valuesCondPagto.put("idcondpagto", nextId);
            if (condPagto.alias.isEmpty()) condPagto.alias = String.valueOf(nextId);
            valuesCondPagto.put("referencia", condPagto.alias);

            long newId = db.insert("cond_pagtos", null, valuesCondPagto);
            // condPagto.id is set only when db.insert did not return -1, so a failed insert leaves
            // the object marked as new.
            if (newId != -1) {
                condPagto.id = nextId;
            }
        } else {
            db.update("cond_pagtos", valuesCondPagto, "idcondpagto=?", new String[]{String.valueOf(condPagto.id)});
        }
    }

    /**
     * Loads each access of the profile by id. Rows whose loadAcesso returns null are dropped. The
     * order is not specified.
     */
    public final ArrayList<SiteAccess> loadSiteAccesses(long idperfil) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorPag = db.query("acessos_site", new String[]{"idacesso"}, "idperfil=?",
                new String[]{String.valueOf(idperfil)}, null, null, null, null);
        ArrayList<SiteAccess> pags = new ArrayList<>();
        if (cursorPag != null) {
            if (cursorPag.moveToFirst()) {
                do {
                    long idPag = cursorPag.getLong(cursorPag.getColumnIndex("idacesso"));
                    SiteAccess acesso = loadAcesso(idPag);
                    if (acesso != null) pags.add(acesso);
                } while (cursorPag.moveToNext());
            }
            cursorPag.close();
        }
        return pags;
    }

    public final long findMaterialIdByReference(long idusuario, String referencia) {
        long idmaterialReturned = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // look up the material with this reference for idusuario
        String strSQL = "SELECT  idmaterial FROM produtos where referencia = ?  COLLATE NOCASE and idusuario = " + String.valueOf(idusuario);
        Cursor cursor = db.rawQuery(strSQL, new String[]{String.valueOf(referencia)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                idmaterialReturned = cursor.getLong(0);
            }
            cursor.close();
        }
        return idmaterialReturned;
    }

    // Carrega um item de rota
    public final RotaItem loadRota(long idrota) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorRotas = db.query("rotas",
                new String[]{"idrota", "idusuario", "ds_rota", "ordem", "ativo", "solic_ini_fim", "geofence_radio", "acesso_rapido", "sidrota", "_rev", "sidag", "sidat"},
                "idrota=?", new String[]{String.valueOf(idrota)}, null, null, null, null);

        RotaItem rota = null;
        if (cursorRotas != null) {
            if (cursorRotas.moveToFirst()) {
                do {
                    rota = new RotaItem();
                    rota.id = cursorRotas.getLong(cursorRotas.getColumnIndex("idrota"));
                    rota.userId = cursorRotas.getLong(cursorRotas.getColumnIndex("idusuario"));
                    String ds_rota = cursorRotas.getString(cursorRotas.getColumnIndex("ds_rota"));
                    if (ds_rota == null) ds_rota = "";
                    rota.description = ds_rota;
                    rota.order = cursorRotas.getInt(cursorRotas.getColumnIndex("ordem"));
                    String ativo = cursorRotas.getString(cursorRotas.getColumnIndex("ativo"));
                    if (ativo == null) ativo = "";
                    rota.active = ativo;
                    String solic_ini_fim = cursorRotas.getString(cursorRotas.getColumnIndex("solic_ini_fim"));
                    if (solic_ini_fim == null) solic_ini_fim = "";
                    rota.requestStartEnd = solic_ini_fim;
                    rota.geofenceRadius = cursorRotas.getInt(cursorRotas.getColumnIndex("geofence_radio"));
                    String acesso_rapido = cursorRotas.getString(cursorRotas.getColumnIndex("acesso_rapido"));
                    if (acesso_rapido == null) acesso_rapido = "";
                    rota.quickAccess = acesso_rapido;
                    String sidrota = cursorRotas.getString(cursorRotas.getColumnIndex("sidrota"));
                    if (sidrota == null) sidrota = "";
                    rota.sidRota = sidrota;
                    String sidag = cursorRotas.getString(cursorRotas.getColumnIndex("sidag"));
                    if (sidag == null) sidag = "";
                    rota.sidAg = sidag;
                    String sidat = cursorRotas.getString(cursorRotas.getColumnIndex("sidat"));
                    if (sidat == null) sidat = "";
                    rota.sidAt = sidat;
                    String _rev = cursorRotas.getString(cursorRotas.getColumnIndex("_rev"));
                    if (_rev == null) _rev = "";
                    rota.revision = _rev;
                } while (cursorRotas.moveToNext());
            }
            cursorRotas.close();
        }
        return rota;
    }

    public final void reassignCatFinanceira(long idcatfinanOld, long idcatfinanNew) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        try {
            {
                ContentValues atualiza = new ContentValues();
                HashMap fieldMap = Transaction2.cache;
                atualiza.put("idcatfinan", idcatfinanOld);
                atualiza.put("idsubcatfinan", idcatfinanNew);
                db.update("contas_lanc", atualiza, "idcatfinan=?", new String[]{String.valueOf(idcatfinanNew)});
            }
            {
                ContentValues atualiza = new ContentValues();
                HashMap fieldMap = PaymentTitle.cache;
                atualiza.put("idcatfinan", idcatfinanOld);
                atualiza.put("idsubcatfinan", idcatfinanNew);
                db.update("titulos", atualiza, "idcatfinan=?", new String[]{String.valueOf(idcatfinanNew)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final void saveConta(Conta conta) {
        // The profile id written always comes from this helper, never from the Conta object, so
        // the row joins whichever profile is active at save time.
        if (this.profileId <= 0) throw new AssertionError("Nenhum perfil definido.");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues valuesConta = new ContentValues();
        valuesConta.put(Conta.COLUMN_TEXT_1, conta.usuarios);
        valuesConta.put(Conta.COLUMN_PROFILE_ID, this.profileId);
        valuesConta.put(Conta.COLUMN_TEXT_2, conta.nome);
        valuesConta.put(Conta.COLUMN_TEXT_3, conta.banco);
        valuesConta.put(Conta.COLUMN_TEXT_4, conta.contaCc);
        valuesConta.put(Conta.COLUMN_TEXT_5, conta.perfil);
        valuesConta.put(Conta.COLUMN_TEXT_6, conta.accid);
        valuesConta.put(Conta.COLUMN_TEXT_7, conta.org);
        valuesConta.put(Conta.COLUMN_NUMBER_1, conta.diasLancam);
        valuesConta.put(Conta.COLUMN_NUMBER_2, conta.corDespesas);
        valuesConta.put(Conta.COLUMN_NUMBER_3, conta.corReceita);
        valuesConta.put(Conta.COLUMN_TEXT_8, conta.tipoConta);
        valuesConta.put(Conta.COLUMN_TEXT_9, conta.incluirFluxoCaixa);
        valuesConta.put(Conta.COLUMN_NUMBER_4, conta.ordem);
        // The date is stored as text in year-month-day order with zero padding, so text comparison
        // and sorting follow date order. A null date stays NULL.
        valuesConta.put(Conta.COLUMN_DATE, conta.dtFechamento == null ? null : conta.dtFechamento.formatPattern("yyyy-MM-dd"));
        valuesConta.put(Conta.COLUMN_NUMBER_5, conta.diaFechamento);
        valuesConta.put(Conta.COLUMN_NUMBER_6, conta.diaVencimento);
        valuesConta.put(Conta.COLUMN_DECIMAL_1, conta.vlrLimiteCred);
        valuesConta.put(Conta.COLUMN_DECIMAL_2, conta.vlrOrcamento);
        valuesConta.put(Conta.COLUMN_DECIMAL_3, conta.vlrSaldo);
        valuesConta.put(Conta.COLUMN_NUMBER_7, conta.cor);
        valuesConta.put(Conta.COLUMN_NUMBER_8, conta.icone);
        valuesConta.put(Conta.COLUMN_TEXT_10, conta.motivacao);
        valuesConta.put(Conta.COLUMN_TEXT_11, conta.agencia);
        valuesConta.put(Conta.COLUMN_TEXT_12, conta.somar);
        valuesConta.put(Conta.COLUMN_TEXT_13, conta.oculto);
        valuesConta.put(Conta.COLUMN_TEXT_14, conta.obs);
        valuesConta.put(Conta.COLUMN_TEXT_15, conta.demo);
        valuesConta.put(Conta.COLUMN_TEXT_16, conta.padrao);
        valuesConta.put(Conta.COLUMN_LONG_NUMBER, conta.webId);
        valuesConta.put(Conta.COLUMN_TEXT_17, conta.referencia);
        valuesConta.put(Conta.COLUMN_TEXT_18, conta.codBanco);
        valuesConta.put(Conta.COLUMN_TEXT_19, conta.convenio);
        valuesConta.put(Conta.COLUMN_TEXT_20, conta.boletoAtivo);
        valuesConta.put(Conta.COLUMN_TEXT_21, conta.ativo);
        valuesConta.put(Conta.COLUMN_TEXT_22, conta.ordenacaoLancam);

        // An id of 0 marks a new row. The sequence value is written into conta before the insert,
        // so conta.id is set even if db.insert reports failure by returning -1.
        if (conta.id == 0) {
            long nextId = nextSequence("contas", true);
            conta.id = nextId;
            valuesConta.put(Conta.COLUMN_ID, nextId);
            db.insert("contas", null, valuesConta);
        } else {
            db.update("contas", valuesConta, SqlBuilder.appendToString(Conta.COLUMN_ID, "=?"),
                    new String[]{String.valueOf(conta.id)});
        }
    }

    /**
     * Categories come back in ordem order. Ids that loadFinancialCategory cannot load are skipped.
     */
    public final ArrayList<Category> loadCatsFinanceiras() {
        SQLiteDatabase db = this.getReadableDatabase();
        String categoryTable = Category.TABLE_NAME;
        Cursor cursor = db.query("cat_financeiras", new String[]{"idcatfinan"}, null, null, null, null, "ordem");
        ArrayList<Category> catfinanceiras = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String rowCategoryTable = Category.TABLE_NAME;
                    long idcatfinan = cursor.getLong(cursor.getColumnIndex("idcatfinan"));
                    Category catfinanceira = loadFinancialCategory(idcatfinan);
                    if (catfinanceira != null) catfinanceiras.add(catfinanceira);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return catfinanceiras;
    }

    /**
     * Returns null when no image has this id. Every text column read here is turned into "" when
     * NULL.
     */
    public final Product3 loadImagem(long idimg) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorImagens = db.query("imagens",
                new String[]{"idimg", "idimgmat", "idmaterial", "titulo", "resumo", "detalhe", "tipo", "sidag", "sidimg", "_rev", "referencia", "nome_arq",
                        "sidmaterial", "transferido", "sidimgcat", "_revimgcat", "cod_sinc", "idimg_web", "idmaterial_web", "_rev_web", "ordem", "transmitido_web",
                        "msg_transmitido_web", "chequed", "progresso", "flag_sinc"},
                "idimg=?", new String[]{String.valueOf(idimg)}, null, null, null, null);
        Product3 imagem = null;
        if (cursorImagens.moveToFirst()) {
            long idimg_ = cursorImagens.getLong(cursorImagens.getColumnIndex("idimg"));
            long idimgmat_ = cursorImagens.getLong(cursorImagens.getColumnIndex("idimgmat"));
            long idmaterial_ = cursorImagens.getLong(cursorImagens.getColumnIndex("idmaterial"));
            String titulo_ = cursorImagens.getString(cursorImagens.getColumnIndex("titulo"));
            if (titulo_ == null)
                titulo_ = "";
            String resumo_ = cursorImagens.getString(cursorImagens.getColumnIndex("resumo"));
            if (resumo_ == null)
                resumo_ = "";
            String detalhe_ = cursorImagens.getString(cursorImagens.getColumnIndex("detalhe"));
            if (detalhe_ == null)
                detalhe_ = "";
            String tipo_ = cursorImagens.getString(cursorImagens.getColumnIndex("tipo"));
            if (tipo_ == null)
                tipo_ = "";
            String referencia_ = cursorImagens.getString(cursorImagens.getColumnIndex("referencia"));
            if (referencia_ == null)
                referencia_ = "";
            String nome_arq_ = cursorImagens.getString(cursorImagens.getColumnIndex("nome_arq"));
            if (nome_arq_ == null)
                nome_arq_ = "";
            String sidmaterial_ = cursorImagens.getString(cursorImagens.getColumnIndex("sidmaterial"));
            if (sidmaterial_ == null)
                sidmaterial_ = "";
            String sidag_ = cursorImagens.getString(cursorImagens.getColumnIndex("sidag"));
            if (sidag_ == null)
                sidag_ = "";
            String sidimg_ = cursorImagens.getString(cursorImagens.getColumnIndex("sidimg"));
            if (sidimg_ == null)
                sidimg_ = "";
            String _rev_ = cursorImagens.getString(cursorImagens.getColumnIndex("_rev"));
            if (_rev_ == null)
                _rev_ = "";
            String transferido_ = cursorImagens.getString(cursorImagens.getColumnIndex("transferido"));
            if (transferido_ == null)
                transferido_ = "";
            String sidimgcat_ = cursorImagens.getString(cursorImagens.getColumnIndex("sidimgcat"));
            if (sidimgcat_ == null)
                sidimgcat_ = "";
            String _revimgcat_ = cursorImagens.getString(cursorImagens.getColumnIndex("_revimgcat"));
            if (_revimgcat_ == null)
                _revimgcat_ = "";

            // Byte counters, local path and the sync and message fields start empty. Those with a
            // matching column are filled from it below.
            imagem = new Product3();
            imagem.transferredBytes = 0;
            imagem.totalBytes = 0;
            imagem.localPath = "";
            imagem.syncCode = "";
            imagem.extraData = "";
            imagem.cacheKey = "";
            imagem.productId = idimg_;
            imagem.sequenceNumber = idimgmat_;
            imagem.timestamp = idmaterial_;
            imagem.title = titulo_;
            imagem.summary = resumo_;
            imagem.details = detalhe_;
            imagem.type = tipo_;
            imagem.reference = referencia_;
            imagem.fileName = nome_arq_;
            imagem.category = sidag_;
            imagem.label = sidimg_;
            imagem.description = _rev_;
            imagem.notes = sidmaterial_;
            imagem.active = transferido_;
            imagem.code = sidimgcat_;
            imagem.extra = _revimgcat_;
            imagem.rowIndex = cursorImagens.getInt(cursorImagens.getColumnIndex("idimg_web"));
            imagem.webMaterialId = cursorImagens.getInt(cursorImagens.getColumnIndex("idmaterial_web"));
            String cod_sinc = cursorImagens.getString(cursorImagens.getColumnIndex("cod_sinc"));
            if (cod_sinc == null)
                cod_sinc = "";
            imagem.syncCode = cod_sinc;
            String _rev_web = cursorImagens.getString(cursorImagens.getColumnIndex("_rev_web"));
            imagem.revision = _rev_web == null ? "" : _rev_web;
            imagem.order = cursorImagens.getInt(cursorImagens.getColumnIndex("ordem"));
            cursorImagens.getString(cursorImagens.getColumnIndex("transmitido_web"));
            String msg_transmitido_web = cursorImagens.getString(cursorImagens.getColumnIndex("msg_transmitido_web"));
            if (msg_transmitido_web == null)
                msg_transmitido_web = "";
            imagem.extraData = msg_transmitido_web;
            cursorImagens.getLong(cursorImagens.getColumnIndex("chequed"));
            imagem.level = cursorImagens.getInt(cursorImagens.getColumnIndex("progresso"));
            String flag_sinc = cursorImagens.getString(cursorImagens.getColumnIndex("flag_sinc"));
            if (flag_sinc == null)
                flag_sinc = "";
            imagem.cacheKey = flag_sinc;
        }
        cursorImagens.close();
        return imagem;
    }

    /**
     * Routes come back in ordem order. Ids whose loadRota returns null are left out.
     */
    public final ArrayList<RotaItem> loadRotas(long idusuario) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("rotas", new String[]{"idrota"}, "idusuario=?", new String[]{String.valueOf(idusuario)}, null, null, "ordem", null);
        ArrayList<RotaItem> rotas = new ArrayList<RotaItem>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long idrota = cursor.getLong(cursor.getColumnIndex("idrota"));
                    RotaItem rota = loadRota(idrota);
                    if (rota != null) rotas.add(rota);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return rotas;
    }

    /**
     * Runs saveFinancialEntry inside its own transaction. An exception is printed and not
     * rethrown, so setTransactionSuccessful is skipped and endTransaction rolls the whole entry
     * back. The caller gets no signal either way and must check the stored data if it needs to
     * know the outcome.
     */
    public final void saveInTransaction(Transaction2 MovConta) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            Exception error = null;
            try {
                saveFinancialEntry(MovConta, db);
            } catch (Exception exc) {
                exc.printStackTrace();
                error = exc;
            }
            // Only a clean run commits. Any exception from saveFinancialEntry leaves the
            // transaction unmarked, and endTransaction then discards every write made through db.
            if (error == null) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * No ORDER BY is given, so item order is whatever SQLite returns. Each item is loaded by a
     * second query on its id.
     */
    public final ArrayList<SequenceEntry> loadGradeItens(long idgrade) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorGradeItens = db.query("grades_itens", new String[]{"idgradeitem"}, "idgrade=?", new String[]{String.valueOf(idgrade)}, null, null, null, null);

        ArrayList<SequenceEntry> itens = new ArrayList<>();
        if (cursorGradeItens != null) {
            if (cursorGradeItens.moveToFirst()) {
                do {

                    long idgradeItem = cursorGradeItens.getLong(cursorGradeItens.getColumnIndex("idgradeitem"));
                    SQLiteDatabase dbGrade = this.getReadableDatabase();
                    Cursor cursor = dbGrade.query("grades_itens", new String[]{"idgradeitem", "ds_item", "idgrade"},
                            "idgradeitem = ? ", new String[]{String.valueOf(idgradeItem)},
                            null, null, null, null);
                    SequenceEntry item = null;
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            item = new SequenceEntry();
                            item.counter = cursor.getLong(cursor.getColumnIndex("idgradeitem"));
                            // ds_item is not defaulted, so label may be null, unlike the
                            // other loaders.
                            item.label = cursor.getString(cursor.getColumnIndex("ds_item"));
                            item.number = cursor.getInt(cursor.getColumnIndex("idgrade"));
                        }
                        cursor.close();
                    }
                    if (item != null) itens.add(item);

                } while (cursorGradeItens.moveToNext());
            }
            cursorGradeItens.close();
        }
        return itens;
    }

    /**
     * usuario must not be null. Only the first image matching this user and sync code is returned,
     * and null is returned when none matches.
     */
    public final Product3 findImagemByCodSinc(CompanyProfile usuario, String syncCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("imagens",
                new String[]{"idimg"},
                "idusuario=? and cod_sinc=?", new String[]{String.valueOf(usuario.userId), syncCode},
                null, null, null, null);
        Product3 imagem = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long idimg = cursor.getLong(cursor.getColumnIndex("idimg"));
                imagem = loadImagem(idimg);
            }
            cursor.close();
        }
        return imagem;
    }

    /**
     * Loads the rotas_itens row whose idrotaitem is j. Returns null when no row matches. NULL text
     * columns become empty strings, so callers do not get null for title, description,
     * instructions, origin, visited or the sid and revision fields.
     */
    public final OrderRecord getRouteItem(long j) {
        Cursor query = getReadableDatabase().query("rotas_itens", new String[]{"idrotaitem", "idusuario", "tit_item", "ds_item", "gps_lat", "gps_lng", "dh_cadastro", "dh_previsto", "dh_realizado", "instrucoes", "origem", "idpedido", "idempresa", "ordem", "visitado", "idrota", "sidag", "sidat", "sidrotaitem", "_rev", "sidrota"}, "idrotaitem=?", new String[]{String.valueOf(j)}, null, null, null, null);
        OrderRecord orderRecord = null;
        if (query.moveToFirst()) {
            // If more than one row matched, each pass replaces orderRecord, so the last row read
            // is the one returned.
            do {
                orderRecord = new OrderRecord();
                orderRecord.id = query.getLong(query.getColumnIndex("idrotaitem"));
                orderRecord.userId = query.getLong(query.getColumnIndex("idusuario"));
                String string = query.getString(query.getColumnIndex("tit_item"));
                if (string == null) {
                    string = "";
                }
                orderRecord.title = string;
                string = query.getString(query.getColumnIndex("ds_item"));
                if (string == null) {
                    string = "";
                }
                orderRecord.description = string;
                orderRecord.latitude = query.getDouble(query.getColumnIndex("gps_lat"));
                orderRecord.longitude = query.getDouble(query.getColumnIndex("gps_lng"));
                // The three date columns are handed to parse exactly as read, and may be null.
                orderRecord.registeredAt.setDateTime(query.getString(query.getColumnIndex("dh_cadastro")));
                orderRecord.scheduledAt.setDateTime(query.getString(query.getColumnIndex("dh_previsto")));
                orderRecord.completedAt.setDateTime(query.getString(query.getColumnIndex("dh_realizado")));
                string = query.getString(query.getColumnIndex("instrucoes"));
                if (string == null) {
                    string = "";
                }
                orderRecord.instructions = string;
                string = query.getString(query.getColumnIndex("origem"));
                if (string == null) {
                    string = "";
                }
                orderRecord.origin = string;
                orderRecord.orderId = query.getLong(query.getColumnIndex("idpedido"));
                orderRecord.companyId = query.getLong(query.getColumnIndex("idempresa"));
                orderRecord.sequence = query.getInt(query.getColumnIndex("ordem"));
                string = query.getString(query.getColumnIndex("visitado"));
                if (string == null) {
                    string = "";
                }
                orderRecord.visited = string;
                orderRecord.routeId = query.getLong(query.getColumnIndex("idrota"));
                string = query.getString(query.getColumnIndex("sidrotaitem"));
                if (string == null) {
                    string = "";
                }
                orderRecord.sidRouteItem = string;
                string = query.getString(query.getColumnIndex("_rev"));
                if (string == null) {
                    string = "";
                }
                orderRecord.revision = string;
                string = query.getString(query.getColumnIndex("sidrota"));
                if (string == null) {
                    string = "";
                }
                orderRecord.sidRoute = string;
                string = query.getString(query.getColumnIndex("sidag"));
                if (string == null) {
                    string = "";
                }
                orderRecord.sidAg = string;
                string = query.getString(query.getColumnIndex("sidat"));
                if (string == null) {
                    string = "";
                }
                orderRecord.sidAt = string;
            } while (query.moveToNext());
        }
        // The cursor is closed only after every column has been copied, because the record holds
        // no reference to it.
        query.close();
        return orderRecord;
    }

    /**
     * Inserts or updates the produtos_forn row for the key (j, j2, str), which is idusuario,
     * idempresa and codigo_forn. The lookup reads only the first matching row.
     */
    public final void saveSupplierProduct(long j, long j2, long j3, String str, double d, boolean z) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor query = writableDatabase.query("produtos_forn", new String[]{"idmatforn"}, "idusuario=? and idempresa=? and codigo_forn=?", new String[]{String.valueOf(j), String.valueOf(j2), str}, null, null, null, null);
        // 0 means no row was found. idmatforn is AUTOINCREMENT, and those ids start at 1, so a
        // stored row never has id 0.
        long existingId = query.moveToFirst() ? query.getLong(0) : 0;
        ContentValues contentValues = new ContentValues();
        // idmaterial is always written, so an existing supplier code is relinked to material j3.
        contentValues.put("idmaterial", Long.valueOf(j3));
        // When z is false, an update leaves the stored price and quantity as they are, and an
        // insert leaves both columns NULL. When z is true, the quantity is reset to 0 together
        // with the new price.
        if (z) {
            contentValues.put("preco_unit_compra", Double.valueOf(d));
            contentValues.put("qtde_unit_entrada", Double.valueOf(0.0d));
        }
        // The key columns are set only on insert. On update they already equal the values used in
        // the lookup.
        if (existingId == 0) {
            contentValues.put("idusuario", Long.valueOf(j));
            contentValues.put("idempresa", Long.valueOf(j2));
            contentValues.put("codigo_forn", str);
            writableDatabase.insert("produtos_forn", null, contentValues);
        } else {
            writableDatabase.update("produtos_forn", contentValues, "idmatforn=?", new String[]{String.valueOf(existingId)});
        }
        query.close();
    }

    /**
     * Validates the entry and inserts or updates its contas_lanc row. It writes through the given
     * database rather than this helper's own, so it runs inside any transaction the caller has
     * open on that database. The checks run in order and the first failure throws a plain
     * Exception, so nothing is written. A value of 0 is accepted; only negative values are
     * rejected. companyId must be positive, but categoryId only has to be non-zero. kind, type and
     * memo must be non-null, or equals throws NullPointerException.
     */
    public final void saveFinancialEntry(Transaction2 transaction2, SQLiteDatabase sQLiteDatabase) throws Exception {
        if (transaction2.companyId <= 0) {
            throw new Exception("Conta invalida.");
        } else if (transaction2.categoryId == 0) {
            throw new Exception("Sem categoria financeira.");
        } else if (transaction2.value < 0.0d) {
            throw new Exception("Valor lancamento negativo.");
        } else if (transaction2.kind.equals("")) {
            throw new Exception("Lancamento deve possuir o tipo.");
        } else if (transaction2.type.equals("")) {
            throw new Exception("Lancamento deve possuir origem.");
        } else {
            // The default text is written back into the passed object as well as into the row, so
            // the caller sees the changed memo.
            if (transaction2.memo.equals("")) {
                transaction2.memo = "Lancamento sem descricao.";
            }
            ContentValues contentValues = new ContentValues();
            HashMap hashMap = Transaction2.cache;
            contentValues.put("idconta", Long.valueOf(transaction2.companyId));
            contentValues.put("idperfil", Long.valueOf(orDefaultPerfil(transaction2.accountId)));
            contentValues.put("idcatfinan", Long.valueOf(transaction2.categoryId));
            contentValues.put("idbaixa", Long.valueOf(transaction2.clientId));
            contentValues.put("idtitulo", Long.valueOf(transaction2.titleId));
            contentValues.put("ds_lanc", transaction2.memo);
            contentValues.put("dh_cadastro", transaction2.issueDate.format("yyyy-MM-dd'T'kk:mm:ssz"));
            contentValues.put("dt_lanc", transaction2.clearDate.format("yyyy-MM-dd"));
            contentValues.put("tipo", transaction2.kind);
            contentValues.put("origem", transaction2.type);
            contentValues.put("numero_doc", transaction2.document);
            contentValues.put("vlr_lanc", Double.valueOf(transaction2.value));
            contentValues.put("conciliado", transaction2.conciliated);
            contentValues.put("transferido", transaction2.transferred);
            contentValues.put("obs", transaction2.notes);
            contentValues.put("estornado", transaction2.reversed);
            contentValues.put("fitid", transaction2.webCode);
            contentValues.put("idlanc_web", Long.valueOf(transaction2.localId));
            contentValues.put("_rev_web", transaction2.webRevision);
            contentValues.put("cod_sinc", transaction2.syncCode);
            contentValues.put("transmitido_web", transaction2.tag);
            contentValues.put("flag_sinc", transaction2.externalRef);
            contentValues.put("msg_transmitido_web", transaction2.extra);
            contentValues.put("idpedido", Long.valueOf(transaction2.dueDate));
            long j = transaction2.syncId;
            // syncId 0 marks a new entry. The key from nextSequence is stored back into the
            // caller's object before the insert, so the caller holds the new idlanc afterwards. If
            // insertOrThrow then fails, syncId stays set even though no row exists.
            if (j == 0) {
                transaction2.syncId = nextSequence("contas_lanc", true);
                contentValues.put("idlanc", Long.valueOf(transaction2.syncId));
                sQLiteDatabase.insertOrThrow("contas_lanc", null, contentValues);
                return;
            }
            // This updates by idlanc and ignores the returned row count. If no row has that id,
            // nothing is written and no error is raised.
            sQLiteDatabase.update("contas_lanc", contentValues, "idlanc=?", new String[]{String.valueOf(j)});
        }
    }

    /**
     * Each table is created only when tableExists reports it missing, so repeated calls leave
     * existing tables and their rows untouched. Indexes are created only together with a new
     * table. An index added to one of these blocks will not reach databases where that table
     * already exists.
     */
    public final void createTables(SQLiteDatabase sQLiteDatabase) {
        if (!tableExists(sQLiteDatabase, "jobs_itens")) {
            sQLiteDatabase.execSQL("CREATE TABLE jobs_itens (_id INTEGER PRIMARY KEY AUTOINCREMENT,job_id INTEGER NOT NULL,idusuario INTEGER NOT NULL,action VARCHAR(10) NOT NULL,msg_status VARCHAR(255),extra VARCHAR(255),extra_1 VARCHAR(255),extra_2 VARCHAR(255),extra_3 VARCHAR(255),extra_web VARCHAR(255),desc VARCHAR(255),q_time INTEGER)");
            createIndex(2, sQLiteDatabase, "jobs_itens", "action");
        }
        if (!tableExists(sQLiteDatabase, "tabprecos_vend")) {
            OrderUtils.execSqlAll(sQLiteDatabase, "CREATE TABLE tabprecos_vend (idtabprecovend INTEGER PRIMARY KEY,idtabpreco INTEGER,idusuario INTEGER,idvendedor INTEGER,idtabprecovend_web INTEGER,idtabpreco_web INTEGER,idvendedor_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))", "CREATE INDEX tabprecos_vend_001_ix ON tabprecos_vend (idtabpreco);", "CREATE INDEX tabprecos_vend_002_ix ON tabprecos_vend (idusuario);", "CREATE INDEX tabprecos_vend_003_ix ON tabprecos_vend (idtabpreco);");
            OrderUtils.execSqlAll(sQLiteDatabase, "CREATE INDEX tabprecos_vend_004_ix ON tabprecos_vend (idvendedor);", "CREATE INDEX tabprecos_vend_005_ix ON tabprecos_vend (idtabprecovend_web);","CREATE INDEX tabprecos_vend_006_ix ON tabprecos_vend (idtabpreco_web);","CREATE INDEX tabprecos_vend_007_ix ON tabprecos_vend (idvendedor_web);");
        }
        if (!tableExists(sQLiteDatabase, "carteiras")) {
            sQLiteDatabase.execSQL("CREATE TABLE carteiras (idcarteira INTEGER PRIMARY KEY,idusuario INTEGER,referencia  VARCHAR(50),ds_carteira  VARCHAR(255),ativo  VARCHAR(2),ordem INTEGER,idcarteira_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, sQLiteDatabase, "carteiras", "idusuario");
            createIndex(2, sQLiteDatabase, "carteiras", "referencia");
            createIndex(3, sQLiteDatabase, "carteiras", "ds_carteira");
            createIndex(4, sQLiteDatabase, "carteiras", "ativo");
        }
        if (!tableExists(sQLiteDatabase, "carteiras_vend")) {
            sQLiteDatabase.execSQL("CREATE TABLE carteiras_vend (idcarteiravend INTEGER PRIMARY KEY,idcarteira INTEGER,idusuario INTEGER,idvendedor INTEGER,idcarteira_web INTEGER,idvendedor_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, sQLiteDatabase, "carteiras_vend", "idcarteira");
            createIndex(2, sQLiteDatabase, "carteiras_vend", "idusuario");
            createIndex(3, sQLiteDatabase, "carteiras_vend", "idvendedor");
        }
        if (!tableExists(sQLiteDatabase, "carteiras_empr")) {
            sQLiteDatabase.execSQL("CREATE TABLE carteiras_empr (idcarteiraitem INTEGER PRIMARY KEY,idcarteira INTEGER,idusuario INTEGER,idempresa INTEGER,idcarteiraitem_web INTEGER,idcarteira_web INTEGER,idempresa_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, sQLiteDatabase, "carteiras_empr", "idcarteira");
            createIndex(2, sQLiteDatabase, "carteiras_empr", "idusuario");
            createIndex(3, sQLiteDatabase, "carteiras_empr", "idempresa");
        }
        if (!tableExists(sQLiteDatabase, "carteiras_vend")) {
            sQLiteDatabase.execSQL("CREATE TABLE carteiras_vend (idcarteiravend INTEGER PRIMARY KEY,idcarteira INTEGER,idusuario INTEGER,idvendedor INTEGER,idcarteira_web INTEGER,idvendedor_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, sQLiteDatabase, "carteiras_vend", "idcarteira");
            createIndex(2, sQLiteDatabase, "carteiras_vend", "idusuario");
            createIndex(3, sQLiteDatabase, "carteiras_vend", "idvendedor");
        }
        if (!tableExists(sQLiteDatabase, "acessos_site")) {
            sQLiteDatabase.execSQL("CREATE TABLE acessos_site (idacesso INTEGER PRIMARY KEY AUTOINCREMENT,idperfil INTEGER,ds_acesso VARCHAR(255),tipo VARCHAR(1),idacesso_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, sQLiteDatabase, "acessos_site", "_rev_web");
            createIndex(3, sQLiteDatabase, "acessos_site", "idacesso_web");
        }
        createAccessItemsTable(sQLiteDatabase);
        if (!tableExists(sQLiteDatabase, "acessos_site_vend")) {
            sQLiteDatabase.execSQL("CREATE TABLE acessos_site_vend (idacessovend INTEGER PRIMARY KEY AUTOINCREMENT,idperfil INTEGER NOT NULL,idacesso INTEGER NOT NULL,idvendedor INTEGER NOT NULL,idvendedor_web INTEGER,_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, sQLiteDatabase, "acessos_site_vend", "idacesso");
            createIndex(2, sQLiteDatabase, "acessos_site_vend", "idvendedor_web");
            createIndex(4, sQLiteDatabase, "acessos_site_vend", "idvendedor");
        }
        if (!tableExists(sQLiteDatabase, "tags_pedidos")) {
            sQLiteDatabase.execSQL("CREATE TABLE tags_pedidos (idtag INTEGER PRIMARY KEY AUTOINCREMENT,idperfil INTEGER,ds_tag VARCHAR(100),cor INTEGER,ordem INTEGER)");
            createIndex(1, sQLiteDatabase, "tags_pedidos", "idperfil");
            createIndex(2, sQLiteDatabase, "tags_pedidos", "ds_tag");
        }
        if (!tableExists(sQLiteDatabase, "produtos_forn")) {
            sQLiteDatabase.execSQL("CREATE TABLE produtos_forn (idmatforn INTEGER PRIMARY KEY AUTOINCREMENT,idusuario INTEGER,idempresa INTEGER,idmaterial INTEGER,preco_unit_compra real,qtde_unit_entrada real,codigo_forn VARCHAR(100))");
            createIndex(1, sQLiteDatabase, "produtos_forn", "idusuario");
            createIndex(2, sQLiteDatabase, "produtos_forn", "idempresa");
            createIndex(3, sQLiteDatabase, "produtos_forn", "idmaterial");
            createIndex(4, sQLiteDatabase, "produtos_forn", "codigo_forn");
        }
        if (!tableExists(sQLiteDatabase, "doctos_lotes")) {
            sQLiteDatabase.execSQL("CREATE TABLE doctos_lotes (iddoclote INTEGER PRIMARY KEY AUTOINCREMENT,iddocto INTEGER,iddocitem INTEGER,idmaterial INTEGER,idusuario INTEGER,lote VARCHAR(100),dt_validade VARCHAR(50),qtde REAL,saldo REAL)");
            createIndex(1, sQLiteDatabase, "doctos_lotes", "iddocto");
            createIndex(2, sQLiteDatabase, "doctos_lotes", "iddocitem");
            createIndex(3, sQLiteDatabase, "doctos_lotes", "idmaterial");
            createIndex(4, sQLiteDatabase, "doctos_lotes", "idusuario");
        }
        if (!tableExists(sQLiteDatabase, "doctos_lotes_movto")) {
            sQLiteDatabase.execSQL("CREATE TABLE doctos_lotes_movto (iddoclotemov INTEGER PRIMARY KEY AUTOINCREMENT,iddoclote INTEGER,iddocto INTEGER,iddocitem INTEGER,idmaterial INTEGER,idusuario INTEGER,idpedido INTEGER,idpeditem INTEGER,qtde REAL,lote VARCHAR(100))");
            createIndex(1, sQLiteDatabase, "doctos_lotes_movto", "iddocto");
            createIndex(2, sQLiteDatabase, "doctos_lotes_movto", "iddocitem");
            createIndex(3, sQLiteDatabase, "doctos_lotes_movto", "idmaterial");
            createIndex(4, sQLiteDatabase, "doctos_lotes_movto", "idusuario");
            createIndex(5, sQLiteDatabase, "doctos_lotes_movto", "idpedido");
            createIndex(6, sQLiteDatabase, "doctos_lotes_movto", "idpeditem");
        }
        if (!tableExists(sQLiteDatabase, "recentes")) {
            sQLiteDatabase.execSQL("CREATE TABLE recentes (_id INTEGER PRIMARY KEY AUTOINCREMENT,processo INTEGER NOT NULL,texto VARCHAR(255) NOT NULL)");
            createIndex(1, sQLiteDatabase, "recentes", "processo");
            createIndex(2, sQLiteDatabase, "recentes", "texto");
        }
        if (!tableExists(sQLiteDatabase, "tx_estoque")) {
            sQLiteDatabase.execSQL("CREATE TABLE tx_estoque (_id INTEGER PRIMARY KEY AUTOINCREMENT,job_id INTEGER NULL,idusuario INTEGER NOT NULL,action VARCHAR(10) NOT NULL,msg_status VARCHAR(255),desc VARCHAR(255),chequed INTEGER,progresso INTEGER,q_time INTEGER,qtde DOUBLE,idmaterial INTEGER,idmaterial_web INTEGER,modo INTEGER)");
            createIndex(1, sQLiteDatabase, "tx_estoque", "action");
            createIndex(2, sQLiteDatabase, "tx_estoque", "job_id");
            createIndex(3, sQLiteDatabase, "tx_estoque", "chequed");
            createIndex(4, sQLiteDatabase, "tx_estoque", "idusuario");
        }
        if (!tableExists(sQLiteDatabase, "tx_importa")) {
            sQLiteDatabase.execSQL("CREATE TABLE tx_importa (_id INTEGER PRIMARY KEY AUTOINCREMENT,idusuario INTEGER NOT NULL,msg_status VARCHAR(255),desc VARCHAR(255),sidjob VARCHAR(50),dh_cadastro VARCHAR(100),modelo INTEGER,proc_status INTEGER,proc_progresso INTEGER,file_path VARCHAR(1000))");
            createIndex(1, sQLiteDatabase, "tx_importa", "sidjob");
            createIndex(2, sQLiteDatabase, "tx_importa", "idusuario");
        }
        if (!tableExists(sQLiteDatabase, "cart")) {
            sQLiteDatabase.execSQL("CREATE TABLE cart (idcart INTEGER PRIMARY KEY AUTOINCREMENT,idusuario INTEGER,ds_cart VARCHAR(100),shopid VARCHAR(100),tipo_login VARCHAR(2),idempresa INTEGER,idtabpreco INTEGER,idcobranca INTEGER,idvendedor INTEGER,lista_condpagto VARCHAR(500),lista_condpagto_web VARCHAR(500),obs VARCHAR(100),login_nome VARCHAR(1),login_fone VARCHAR(1),login_email VARCHAR(1),login_ender VARCHAR(1),login_cnpj_cpf VARCHAR(1),login_captcha VARCHAR(1),ativo VARCHAR(1),vlr_total REAL,dh_cadastro VARCHAR(50),dt_validade VARCHAR(50),idcart_web INTEGER,ordem INTEGER,opc_com_estoque VARCHAR(1),opc_exibe_estoque VARCHAR(1),opc_controla_estoque VARCHAR(1),opc_ordem VARCHAR(1),_rev_web VARCHAR(100),cod_sinc VARCHAR(100),transmitido_web VARCHAR(3),msg_transmitido_web VARCHAR(255),chequed INTEGER,progresso INTEGER,flag_sinc VARCHAR(3))");
            createIndex(1, sQLiteDatabase, "cart", "_rev_web");
            createIndex(2, sQLiteDatabase, "cart", "idcart_web");
            createIndex(3, sQLiteDatabase, "cart", "ds_cart");
        }
        if (!tableExists(sQLiteDatabase, "notif_importa")) {
            sQLiteDatabase.execSQL("CREATE TABLE notif_importa (idnotif INTEGER PRIMARY KEY AUTOINCREMENT,idconta INTEGER,dh_notif VARCHAR(50),pacote VARCHAR(250),titulo VARCHAR(100),descricao VARCHAR(250),importado VARCHAR(1),vlr REAL)");
            createIndex(1, sQLiteDatabase, "notif_importa", "idconta");
            createIndex(2, sQLiteDatabase, "notif_importa", "dh_notif");
        }
        CartItem.createTable(this, sQLiteDatabase);
    }

    /**
     * Returns the tags of a profile in ordem order. Each id from the first query is reloaded by a
     * second query. A tag whose row is gone by then is skipped rather than added as null. The list
     * is empty, never null, when nothing matches.
     */
    public final ArrayList getTagsByProfile(long perfilId) {
        Cursor query = getReadableDatabase().query("tags_pedidos", new String[]{"idtag"}, "idperfil=?", new String[]{String.valueOf(perfilId)}, null, null, "ordem");
        ArrayList arrayList = new ArrayList<TagCatalog>();
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    long j = query.getLong(query.getColumnIndex("idtag"));
                    TagCatalog tagCatalog = null;
                    Cursor query2 = getReadableDatabase().query("tags_pedidos", new String[]{"idtag", "idperfil", "ds_tag", "cor", "ordem"}, "idtag = ? ", new String[]{String.valueOf(j)}, null, null, null, null);
                    if (query2 != null) {
                        if (query2.moveToFirst()) {
                            tagCatalog = new TagCatalog();
                            tagCatalog.id = query2.getLong(query2.getColumnIndex("idtag"));
                            tagCatalog.label = query2.getString(query2.getColumnIndex("ds_tag"));
                            tagCatalog.sequence = query2.getInt(query2.getColumnIndex("idperfil"));
                            tagCatalog.colorCode = query2.getInt(query2.getColumnIndex("cor"));
                            tagCatalog.usageOrder = query2.getInt(query2.getColumnIndex("ordem"));
                        }
                        query2.close();
                    }
                    if (tagCatalog != null) {
                        arrayList.add(tagCatalog);
                    }
                } while (query.moveToNext());
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * Returns the images of a material in ordem order, each built by loadImagem. Null results are
     * left out, so the list can be shorter than the number of matching rows. It is empty, never
     * null, when none match.
     */
    public final ArrayList getImagesByMaterial(long materialId) {
        ArrayList images = new ArrayList<Product3>();
        Cursor cursor = getReadableDatabase().query("imagens", new String[]{"idimg"}, "idmaterial=?", new String[]{String.valueOf(materialId)}, null, null, "ordem", null);
        if (cursor.moveToFirst()) {
            do {
                Product3 image = loadImagem(cursor.getLong(cursor.getColumnIndex("idimg")));
                if (image != null) images.add(image);
            } while (cursor.moveToNext());
        }
        // The cursor is closed after the loop, once loadImagem has run for every id.
        cursor.close();
        return images;
    }

    /**
     * Returns the items of route j ordered by ordem. Each item is reloaded through getRouteItem,
     * so this costs one extra query per item. Ids that no longer resolve are skipped, and the
     * result is empty, never null, when the route has no items.
     */
    public final ArrayList getRouteItemsByRoute(long j) {
        Cursor query = getReadableDatabase().query("rotas_itens", new String[]{"idrotaitem"}, "idrota=?", new String[]{String.valueOf(j)}, null, null, "ordem", null);
        ArrayList arrayList = new ArrayList<OrderRecord>();
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    OrderRecord routeItem = getRouteItem(query.getLong(0));
                    if (routeItem != null) arrayList.add(routeItem);
                } while (query.moveToNext());
            }
            query.close();
        }
        return arrayList;
    }

    /**
     * Sets bloqueio on the vendedores row with this salespersonId: "S" when isAutoRelease is true,
     * otherwise "N". Only that column is written. If no row has the id, nothing changes.
     */
    public final void saveVendorBlock(Salesperson salesperson) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        Salesperson salesperson2 = Salesperson.currentSalesperson;
        contentValues.put("bloqueio", salesperson.isAutoRelease() ? "S" : "N");
        writableDatabase.update("vendedores", contentValues, "idvendedor=?", new String[]{String.valueOf(salesperson.salespersonId)});
    }

    /**
     * SQLite access for the app's local tables. Each method opens its own readable or writable handle
     * and closes every cursor it opens before returning.
     */

    /**
     * Sets the financial category of the entry whose idlanc matches. If no row matches, nothing
     * changes.
     */
    public final void setCategoryFinan(long idlanc, long idCat) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        HashMap map = Transaction2.cache;
        values.put("idcatfinan", Long.valueOf(idCat));
        db.update("contas_lanc", values, "idlanc=?", new String[]{String.valueOf(idlanc)});
    }

    /**
     * Links two entries one way. The source row points forward through idlanc_dest and the target
     * row points back through idlanc_origem.
     */
    public final void linkEntries(Transaction2 from, Transaction2 to) {
        SQLiteDatabase db = getWritableDatabase();
        // Both entries are saved before the id checks, so the checks see each entry's syncId as it
        // stands after saving.
        saveInTransaction(from);
        saveInTransaction(to);
        // A syncId of zero or below cannot be written as a link, so either side failing stops the
        // method before any row is touched.
        if (from.syncId <= 0) {
            throw new AssertionError("idlanc origem invalido.");
        }
        if (to.syncId <= 0) {
            throw new AssertionError("idlanc destino invalido.");
        }
        ContentValues vals = new ContentValues();
        HashMap map = Transaction2.cache;
        // The opposite link column on each row is cleared, so a source that was itself a target
        // loses its old back link and each row keeps exactly one direction.
        vals.putNull("idlanc_origem");
        vals.put("idlanc_dest", Long.valueOf(to.syncId));
        db.update("contas_lanc", vals, "idlanc=?", new String[]{String.valueOf(from.syncId)});
        ContentValues vals2 = new ContentValues();
        vals2.putNull("idlanc_dest");
        vals2.put("idlanc_origem", Long.valueOf(from.syncId));
        db.update("contas_lanc", vals2, "idlanc=?", new String[]{String.valueOf(to.syncId)});
        // The in-memory objects get the same ids as the rows: from.updatedAt holds the target's id
        // and to.createdAt holds the source's id.
        from.updatedAt = to.syncId;
        to.createdAt = from.syncId;
        new ContentValues().put("idlanc_origem", Long.valueOf(from.syncId));
    }

    public final void checkIntegraId(long idmaterial) {
        Cursor c = getReadableDatabase()
                .rawQuery("SELECT  integra_id FROM produtos where idmaterial = " + String.valueOf(idmaterial), null);
        if (c != null) {
            if (c.moveToFirst()) {
                c.getString(0);
            }
            c.close();
        }
    }

    /**
     * Returns DocumentType rows in the order of the "ordem" column. The outer query only supplies that
     * order. Each id is then read again, and only the first row found for it is used.
     */
    public final ArrayList getDocTypes(boolean fillAll) {
        Cursor c2 = getReadableDatabase()
                .query("tipos_doctos_emp", new String[]{"idtipodoc"}, null, null, null, null, "ordem");
        ArrayList types = new ArrayList();
        if (c2 != null) {
            if (c2.moveToFirst()) {
                do {
                    String[] args = {c2.getString(c2.getColumnIndex("idtipodoc"))};
                    Cursor c22 = getReadableDatabase()
                            .query("tipos_doctos_emp", new String[]{"idtipodoc", "idperfil", "ordem"}, "idtipodoc = ? ",
                            args, null, null, null, null);
                    DocumentType dt = null;
                    if (c22 != null) {
                        if (c22.moveToFirst()) {
                            dt = new DocumentType();
                            dt.name = "";
                            dt.id = 0L;
                            // sortOrder stays 0, and the "ordem" value goes into flag below.
                            dt.sortOrder = 0;
                            dt.flag = 0;
                            dt.name = c22.getString(c22.getColumnIndex("idtipodoc"));
                            dt.id = c22.getLong(c22.getColumnIndex("idperfil"));
                            dt.flag = c22.getInt(c22.getColumnIndex("ordem"));
                        }
                        c22.close();
                    }
                    // An id whose second query finds no row is skipped rather than added empty.
                    if (dt != null) {
                        types.add(dt);
                    }
                } while (c2.moveToNext());
            }
            c2.close();
        }
        // With fillAll set, the entry with code 1 goes first and the entry with code 2 goes last,
        // around the stored types.
        if (fillAll) {
            types.add(0, new DocumentType(VMApp.currentApp.getString(R.string.nenhum), 1));
            types.add(new DocumentType(VMApp.currentApp.getString(R.string.incluir2), 2));
        }
        return types;
    }

    /**
     * brands and categories are written into the in (...) lists exactly as given, not bound as
     * parameters. They must already be comma-separated id lists. An empty string skips that
     * filter, and null fails on length().
     */
    public final ArrayList getProducts(String brands, String categories, long userid) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Product> lista = new ArrayList<>();
        CompanyProfile usuario = getUsuario(userid);
        int roundTo = usuario.mode;
        ArrayList filtroProdutos = ConditionList.listOf("p.idusuario = ?");
        if (brands.length() > 0) {
            SqlBuilder.addConcat("p.idmarca in (", brands, ")", filtroProdutos);
        }
        if (categories.length() > 0) {
            SqlBuilder.addConcat("p.idcategoria in (", categories, ")", filtroProdutos);
        }
        // A product with a null ativo counts as active. Only an explicit 'N' excludes it.
        filtroProdutos.add("ifnull(p.ativo, 'S') <> 'N'");
        String whereClause = TextUtils.join(" and ", filtroProdutos);
        String sqlTotal = SqlBuilder.appendToString(SqlBuilder.builderOf("", "select\n",
                "\tp.referencia, p.ds_mat, p.idmaterial, p.sidmaterial, p.idusuario, P.estoque_real, P.idimg_padrao, round(p.preco_venda, ?) as preco_venda \n",
                "from\n", "\tprodutos p \n"), "where\n", whereClause, "order by p.ds_mat");
        // Bind order follows where each "?" appears in the SQL. The round(..., ?) in the select
        // list comes before "p.idusuario = ?" in the where clause, so roundTo must come first.
        // With roundTo 2, a price of 10.456 is read as 10.46.
        String[] paramTotal = {String.valueOf(roundTo), String.valueOf(userid)};
        Cursor c = db.rawQuery(sqlTotal, paramTotal);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Product item = new Product();
                    item.localId = c.getLong(c.getColumnIndex("idusuario"));
                    item.webId = c.getLong(c.getColumnIndex("idmaterial"));
                    String description = c.getString(c.getColumnIndex("ds_mat"));
                    // Null text columns become "", so callers never get a null description,
                    // reference or note.
                    item.description = description == null ? "" : description;
                    String reference = c.getString(c.getColumnIndex("referencia"));
                    item.reference = reference == null ? "" : reference;
                    String note = c.getString(c.getColumnIndex("sidmaterial"));
                    item.note = note == null ? "" : note;
                    item.salePrice = c.getDouble(c.getColumnIndex("preco_venda"));
                    item.realStock = c.getDouble(c.getColumnIndex("estoque_real"));
                    // idimg_padrao is stored in updatedAt.
                    item.updatedAt = c.getInt(c.getColumnIndex("idimg_padrao"));
                    lista.add(item);
                } while (c.moveToNext());
            }
            c.close();
        }
        return lista;
    }

    /**
     * Lists come newest id first, because of "idle desc". Each is loaded in full by getDocumentSettings,
     * and an id that yields null is left out.
     */
    public final ArrayList getSendLists(long userId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("listas_envio", new String[]{"idle"}, "idusuario=?", new String[]{String.valueOf(userId)}, null, null, "idle desc", null);
        ArrayList<DocumentSettings> result = new ArrayList<>();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long listId = c.getLong(c.getColumnIndex("idle"));
                    DocumentSettings item = getDocumentSettings(listId);
                    if (item != null) {
                        result.add(item);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return result;
    }

    /**
     * Returns null when no row has this id. If several rows did match, the fields of the last one
     * would remain.
     */
    public final MailingList getSendList(long listId) {
        SQLiteDatabase db = getReadableDatabase();
        MailingList item = null;
        String[] strArr = {"idle", "idusuario", "idtabpreco", "ds_le", "modelo_relatorio", "ordem", "tipo_lista",
                "tipo_envio", "ordenacao", "assunto", "corpo", "assinatura", "com_preco", "com_imagens", "com_estoque",
                "exibir_estoque", "caminho_anexo"};
        String[] strArr2 = {String.valueOf(listId)};
        Cursor c = db.query("listas_envio", strArr, "idle=?", strArr2, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    item = new MailingList();
                    item.id = c.getLong(c.getColumnIndex("idle"));
                    item.userId = c.getLong(c.getColumnIndex("idusuario"));
                    item.priceTableId = c.getLong(c.getColumnIndex("idtabpreco"));
                    String description = c.getString(c.getColumnIndex("ds_le"));
                    item.description = description == null ? "" : description;
                    String template = c.getString(c.getColumnIndex("modelo_relatorio"));
                    // Defaults used when a column is null: the report template falls back to "L",
                    // the four yes/no flags fall back to "S", and every other text column becomes
                    // "".
                    item.reportTemplate = template == null ? "L" : template;
                    item.sortOrder = c.getInt(c.getColumnIndex("ordem"));
                    String listType = c.getString(c.getColumnIndex("tipo_lista"));
                    item.listType = listType == null ? "" : listType;
                    String sendType = c.getString(c.getColumnIndex("tipo_envio"));
                    item.sendType = sendType == null ? "" : sendType;
                    String ordering = c.getString(c.getColumnIndex("ordenacao"));
                    item.ordering = ordering == null ? "" : ordering;
                    String subject = c.getString(c.getColumnIndex("assunto"));
                    item.subject = subject == null ? "" : subject;
                    String body = c.getString(c.getColumnIndex("corpo"));
                    item.body = body == null ? "" : body;
                    String signature = c.getString(c.getColumnIndex("assinatura"));
                    item.signature = signature == null ? "" : signature;
                    String withPrice = c.getString(c.getColumnIndex("com_preco"));
                    item.withPrice = withPrice == null ? "S" : withPrice;
                    String withImages = c.getString(c.getColumnIndex("com_imagens"));
                    item.withImages = withImages == null ? "S" : withImages;
                    String withStock = c.getString(c.getColumnIndex("com_estoque"));
                    item.withStock = withStock == null ? "S" : withStock;
                    String showStock = c.getString(c.getColumnIndex("exibir_estoque"));
                    item.showStock = showStock == null ? "S" : showStock;
                    String attachmentPath = c.getString(c.getColumnIndex("caminho_anexo"));
                    item.attachmentPath = attachmentPath == null ? "" : attachmentPath;
                } while (c.moveToNext());
                c.close();
            } else {
                c.close();
            }
        }
        return item;
    }

    /**
     * Returns null when no price table has this id. Null text columns become "", except tipo_tab,
     * which falls back to "P".
     */
    public final PriceTable getPriceTable(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("tabprecos",
                new String[]{"idtabpreco", "idusuario", "referencia", "ds_tab", "dt_val_desde", "dt_val_ate", "ativo",
                "tipo_tab", "perc_acres_desc_prod", "sidcatalogo", "_revcat", "pais", "regiao", "dh_cad", "agrupamento",
                "uid_catalogo", "ordem", "dh_modif", "status_cat", "sidmarcacat", "sidag", "sidat", "sidtabpreco",
                "_rev", "idtabpreco_web", "_rev_web", "cod_sinc", "transmitido_web", "msg_transmitido_web", "progresso",
                "chequed", "flag_sinc"}, "idtabpreco=?", new String[]{String.valueOf(id)}, null, null, null, null);
        PriceTable item = null;
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long tableId = c.getLong(c.getColumnIndex("idtabpreco"));
                    long userId = c.getLong(c.getColumnIndex("idusuario"));
                    String reference = c.getString(c.getColumnIndex("referencia"));
                    String description = c.getString(c.getColumnIndex("ds_tab"));
                    String validFrom = c.getString(c.getColumnIndex("dt_val_desde"));
                    if (validFrom == null) {
                        validFrom = "";
                    }
                    String validUntil = c.getString(c.getColumnIndex("dt_val_ate"));
                    if (validUntil == null) {
                        validUntil = "";
                    }
                    String active = c.getString(c.getColumnIndex("ativo"));
                    if (active == null) {
                        active = "";
                    }
                    String catalogId = c.getString(c.getColumnIndex("sidcatalogo"));
                    if (catalogId == null) {
                        catalogId = "";
                    }
                    String catalogRevision = c.getString(c.getColumnIndex("_revcat"));
                    if (catalogRevision == null) {
                        catalogRevision = "";
                    }
                    String country = c.getString(c.getColumnIndex("pais"));
                    if (country == null) {
                        country = "";
                    }
                    String region = c.getString(c.getColumnIndex("regiao"));
                    if (region == null) {
                        region = "";
                    }
                    String createdAt = c.getString(c.getColumnIndex("dh_cad"));
                    if (createdAt == null) {
                        createdAt = "";
                    }
                    String grouping = c.getString(c.getColumnIndex("agrupamento"));
                    if (grouping == null) {
                        grouping = "";
                    }
                    String catalogUid = c.getString(c.getColumnIndex("uid_catalogo"));
                    if (catalogUid == null) {
                        catalogUid = "";
                    }
                    int order = c.getInt(c.getColumnIndex("ordem"));
                    String modifiedAt = c.getString(c.getColumnIndex("dh_modif"));
                    if (modifiedAt == null) {
                        modifiedAt = "";
                    }
                    String catalogStatus = c.getString(c.getColumnIndex("status_cat"));
                    if (catalogStatus == null) {
                        catalogStatus = "";
                    }
                    String catalogBrandId = c.getString(c.getColumnIndex("sidmarcacat"));
                    if (catalogBrandId == null) {
                        catalogBrandId = "";
                    }
                    c.getString(c.getColumnIndex("sidag"));
                    c.getString(c.getColumnIndex("sidat"));
                    c.getString(c.getColumnIndex("sidtabpreco"));
                    c.getString(c.getColumnIndex("_rev"));
                    String tableType = c.getString(c.getColumnIndex("tipo_tab"));
                    if (tableType == null) {
                        tableType = "P";
                    }
                    double adjustPercent = c.getDouble(c.getColumnIndex("perc_acres_desc_prod"));
                    // The constructor takes the values in this exact positional order. Swapping
                    // two String arguments compiles but stores them in the wrong fields.
                    item = new PriceTable(tableId, userId, reference, description, validFrom, validUntil, active,
                            catalogId, catalogRevision, country, region, createdAt, grouping, catalogUid, order,
                            modifiedAt, catalogStatus, catalogBrandId, tableType, adjustPercent);
                    item.webId = c.getInt(c.getColumnIndex("idtabpreco_web"));
                    String revision = c.getString(c.getColumnIndex("_rev_web"));
                    item.revisionTag = revision == null ? "" : revision;
                    String syncCode = c.getString(c.getColumnIndex("cod_sinc"));
                    item.remoteCode = syncCode == null ? "" : syncCode;
                    c.getString(c.getColumnIndex("transmitido_web"));
                    String message = c.getString(c.getColumnIndex("msg_transmitido_web"));
                    // msg_transmitido_web goes into externalCode, progresso into sortOrder, and
                    // flag_sinc into label.
                    item.externalCode = message == null ? "" : message;
                    item.sortOrder = c.getInt(c.getColumnIndex("progresso"));
                    c.getInt(c.getColumnIndex("chequed"));
                    String syncFlag = c.getString(c.getColumnIndex("flag_sinc"));
                    item.label = syncFlag == null ? "" : syncFlag;
                } while (c.moveToNext());
                c.close();
            } else {
                c.close();
            }
        }
        return item;
    }

    /**
     * Looks in the database first. If nothing is found, it falls back to Category.findByCode. A
     * category found that way is saved before it is returned. The result is null only when neither
     * source knows the code.
     */
    public final Category getOrLoadLookup(String typeCode) {
        getReadableDatabase();
        Category catFinanceira = loadFinancialCategoryByType(typeCode);
        if (catFinanceira != null) {
            return catFinanceira;
        }
        Category catFinanceira2 = Category.findByCode(typeCode);
        if (catFinanceira2 == null) {
            return null;
        }
        saveCatFinanceira(catFinanceira2);
        return catFinanceira2;
    }

    /**
     * A docId of 0 means the document is new. It then gets the next "doctos" sequence value, which
     * is also written back to doc.docId before the insert. insertOrThrow raises on a constraint
     * failure instead of returning -1.
     */
    public final void saveDocument(SalesDocument doc) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("idoperacao", Long.valueOf(doc.operationId));
        SqlBuilder.putIdOrNull(this, doc.userId, vals, "idusuario");
        vals.put("idcondpagto", Long.valueOf(doc.paymentTermId));
        vals.put("idcobranca", Long.valueOf(doc.chargeId));
        // The status column receives doc.syncKey and cod_sinc receives doc.rawJson.
        vals.put("status", doc.syncKey);
        vals.put("serie", doc.series);
        vals.put("numero", doc.number);
        vals.put("chave_nfe", doc.nfeKey);
        vals.put("nro_pedido_forn", doc.supplierOrderNumber);
        vals.put("tipo", doc.type);
        vals.put("dt_emissao", doc.date.format("yyyy-MM-dd'T'kk:mm:ssz"));
        vals.put("idempresa", Long.valueOf(doc.companyId));
        vals.put("vlr_bruto", Double.valueOf(doc.grossValue));
        vals.put("vlr_outras", Double.valueOf(doc.otherValue));
        vals.put("vlr_desc", Double.valueOf(doc.discountValue));
        vals.put("vlr_total", Double.valueOf(doc.totalValue));
        vals.put("dt_cadastro", doc.createdAt.format("yyyy-MM-dd'T'kk:mm:ssz"));
        vals.put("obs", doc.comments);
        vals.put("iddocto_web", Integer.valueOf(doc.webDocId));
        vals.put("_rev_web", doc.webRevision);
        vals.put("cod_sinc", doc.syncCode);
        vals.put("transmitido_web", doc.transmittedWeb);
        vals.put("msg_transmitido_web", doc.webMessage);
        vals.put("chequed", Long.valueOf(doc.checked));
        vals.put("progresso", Integer.valueOf(doc.progress));
        vals.put("flag_sinc", doc.flagSync);
        long docId = doc.docId;
        if (docId == 0L) {
            vals.put("iddocto", Long.valueOf(doc.docId = nextSequence("doctos", true)));
            db.insertOrThrow("doctos", null, vals);
        } else {
            // On update, a docId with no matching row changes nothing, and no row is inserted.
            db.update("doctos", vals, "iddocto=?", new String[]{String.valueOf(docId)});
        }
    }

    /**
     * Same pattern as saveDocument. The iddocitem put above holds 0 for a new item and is replaced
     * by the new sequence value before the insert.
     */
    public final void saveDocItem(DocumentItem item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("iddocitem", Long.valueOf(item.itemId));
        vals.put("iddocitem_web", Long.valueOf(item.webItemId));
        vals.put("iddocto", Long.valueOf(item.documentId));
        vals.put("idmaterial", Long.valueOf(item.materialId));
        vals.put("vlr_unit", Double.valueOf(item.unitPrice));
        vals.put("qtde", Double.valueOf(item.quantity));
        vals.put("qtde_entrada", Double.valueOf(item.entryQuantity));
        vals.put("vlr_bruto", Double.valueOf(item.grossValue));
        vals.put("tipo_desconto", item.discountType);
        vals.put("perc_desc", Double.valueOf(item.discountPercent));
        vals.put("vlr_desc", Double.valueOf(item.discountValue));
        vals.put("tipo_calc", item.observation);
        vals.put("perc_lucro", Double.valueOf(item.profitPercent));
        vals.put("vlr_custo_unit", Double.valueOf(item.unitCost));
        // taxValue is stored as the unit sale price. updateProductPrices copies the same value
        // into produtos.preco_venda.
        vals.put("vlr_unit_venda", Double.valueOf(item.taxValue));
        vals.put("vlr_total", Double.valueOf(item.totalValue));
        long itemId = item.itemId;
        if (itemId == 0L) {
            vals.put("iddocitem", Long.valueOf(item.itemId = nextSequence("doctos_itens", true)));
            db.insertOrThrow("doctos_itens", null, vals);
        } else {
            db.update("doctos_itens", vals, "iddocitem=?", new String[]{String.valueOf(itemId)});
        }
    }

    /**
     * ag and at are longs, so only digits and a sign reach the where clause. Only the first
     * matching user is returned, or null when none matches.
     */
    public final CompanyProfile getUserByAgAt(long ag, long at) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("usuarios", new String[]{"idusuario"}, "idag = " + ag + " and idat = " + at, null, null, null, null, null);
        CompanyProfile result = null;
        if (c != null) {
            if (c.moveToFirst()) {
                long itemId = c.getInt(c.getColumnIndex("idusuario"));
                result = getUsuario(itemId);
            }
            c.close();
        }
        return result;
    }

    /**
     * Looks up the operation stored for this type code. When none exists, one of the built-in
     * codes is created and saved, so later calls find it in the table. Any other code throws
     * Error.
     */
    public final SeriesType getOperation(String op) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("operacoes", new String[]{"idoperacao"}, "tipo=?", new String[]{op}, null, null, null, null);
        SeriesType result = null;
        if (c != null) {
            if (c.moveToFirst()) {
                result = loadOperation(c.getLong(c.getColumnIndex("idoperacao")));
            }
            c.close();
        }
        if (result == null) {
            switch (op) {
                case "6":
                    result = new SeriesType();
                    result.description = "ENTRADA MANUAL COM ESTOQUE SEM FINAN";
                    result.type = "6";
                    result.financial = "N";
                    result.stock = "S";
                    break;
                case "7":
                    result = new SeriesType();
                    result.description = "SAIDA MANUAL COM ESTOQUE SEM FINAN";
                    result.type = "7";
                    result.financial = "N";
                    result.stock = "S";
                    break;
                case "A":
                    result = new SeriesType();
                    result.description = "ENTRADA AVULSA SEM ESTOQUE SEM FINAN";
                    result.type = "A";
                    result.financial = "N";
                    result.stock = "N";
                    break;
                case "C":
                    result = new SeriesType();
                    result.description = "COMPRA";
                    result.type = "C";
                    result.financial = "S";
                    result.stock = "S";
                    break;
                case "E":
                    result = new SeriesType();
                    result.description = "ENTRADA";
                    result.type = "E";
                    result.financial = "S";
                    result.stock = "S";
                    break;
                case "S":
                    result = new SeriesType();
                    result.description = "SAÍDA";
                    result.type = "S";
                    result.financial = "S";
                    result.stock = "S";
                    break;
                case "V":
                    // "V" leaves movesFinancial and movesStock unset here, unlike the other
                    // built-in codes.
                    result = new SeriesType();
                    result.description = "VENDA";
                    result.type = "V";
                    break;
                default:
                    throw new Error("Tipo de operacao não definida");
            }
            saveOperation(result);
        }
        return result;
    }

    /**
     * The update has no where clause, so it rewrites every row of my_config. Nothing is inserted,
     * so an empty table stays empty.
     */
    public final void saveConfig(License cfg) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("id", Long.valueOf(cfg.createdAt));
        vals.put("nome", cfg.extraTwo);
        vals.put("email", cfg.extra);
        vals.put("nro_licenca", cfg.lockState);
        vals.put("dt_cadastro_lic", cfg.quota.format("yyyy-MM-dd"));
        vals.put("dt_vencim_lic", cfg.quotaTwo.format("yyyy-MM-dd"));
        vals.put("tipo_lic", cfg.licenseType);
        vals.put("uid", cfg.lockLabel);
        vals.put("token", cfg.ownerLabel);
        vals.put("bloqueio", cfg.mailLabel);
        vals.put("versao_online", cfg.extended);
        vals.put("origem_compra", Long.valueOf(cfg.userLevel));
        vals.put("num_usuarios", Integer.valueOf(cfg.counter));
        db.update("my_config", vals, null, null);
        // The cached License.instance is dropped after the row is rewritten.
        License.instance = null;
    }

    /**
     * Copies cost, profit percent, sale price and calculation type from a document item onto every
     * produtos row with the same idmaterial. If there is no such row, nothing changes.
     */
    public final void updateProductPrices(DocumentItem item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("vlr_custo", Double.valueOf(item.unitCost));
        vals.put("perc_lucro", Double.valueOf(item.profitPercent));
        vals.put("preco_venda", Double.valueOf(item.taxValue));
        vals.put("tipo_calc", item.observation);
        db.update("produtos", vals, "idmaterial=?", new String[]{String.valueOf(item.materialId)});
    }

    /**
     * Adds column c to table t as an INTEGER with the given default. A value of 0 gives "INTEGER
     * DEFAULT 0".
     */
    public final void addIntegerColumn(int value, SQLiteDatabase db, String t, String c) {
        addColumnIfNotExists(db, t, c, "INTEGER DEFAULT " + String.valueOf(value));
    }

    /**
     * SQLite access for the sales data. Callers set userId and profileId before use; 0 means not set,
     * and writeEmpresa refuses to run while profileId is not positive.
     */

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
                                // The DateValue is built first so setDateTime has a target. A null dt_log
                                // reaches it as "".
                                contactLink2.link = new DateValue(2);
                                contactLink2.linkKey = "";
                                contactLink2.linkValue = "";
                                contactLink2.link.setDateTime(dt);
                                contactLink2.linkKey = status;
                                contactLink2.linkValue = obs;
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
    public final SalesRepSummary getCarga(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor q = db.query("cargas", new String[]{"idcarga", "idusuario", "ds_carga", "ordem", "ativo", "acesso_rapido", "sidcarga", "_rev"}, "idcarga=?", new String[]{String.valueOf(id)}, null, null, null, null);
        SalesRepSummary carga = null;
        if (q != null) {
            if (q.moveToFirst()) {
                do {
                    carga = new SalesRepSummary();
                    carga.id = q.getLong(q.getColumnIndex("idcarga"));
                    carga.userId = q.getLong(q.getColumnIndex("idusuario"));
                    String str = q.getString(q.getColumnIndex("ds_carga"));
                    if (str == null) {
                        str = "";
                    }
                    carga.description = carga.name = str;
                    carga.order = String.valueOf(q.getInt(q.getColumnIndex("ordem")));
                    String str2 = q.getString(q.getColumnIndex("ativo"));
                    if (str2 == null) {
                        str2 = "";
                    }
                    carga.active = str2;
                    String str3 = q.getString(q.getColumnIndex("acesso_rapido"));
                    if (str3 == null) {
                        str3 = "";
                    }
                    carga.visible = str3;
                    String str4 = q.getString(q.getColumnIndex("sidcarga"));
                    if (str4 == null) {
                        str4 = "";
                    }
                    carga.sidCarga = str4;
                    String str5 = q.getString(q.getColumnIndex("_rev"));
                    if (str5 == null) {
                        str5 = "";
                    }
                    carga.revision = str5;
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
    public final PriceTable getTabPreco(CompanyProfile session, String str, String str2) {
        SQLiteDatabase db = getReadableDatabase();
        // The concatenation gives "idusuario=? and <str>=?", with the arguments in that order.
        Cursor q = db.query("tabprecos", new String[]{"idtabpreco"}, SqlBuilder.concat("idusuario=? and ", str, "=?"), new String[]{String.valueOf(session.userId), str2}, null, null, null, null);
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
        cv.put("referencia", company.sidEmpresa);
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
        cv.put("ativo", company.activeFlag);
        cv.put("arquivado", company.flagNo);
        cv.put("uid_vend", company.note2);
        cv.put("idtabpreco", Long.valueOf(company.idPriceTable));
        cv.put("idcobranca", Long.valueOf(company.createdAt));
        cv.put("idcondpagto", Long.valueOf(company.lastUpdate));
        cv.put("limite_cred", Double.valueOf(company.creditLimit));
        cv.put("vlr_aberto_limite_cred_web", Double.valueOf(company.balance));
        cv.put("rating", Float.valueOf(company.creditRatio));
        // For a new company the id comes from nextSequence, and a blank reference defaults to that
        // id as text.
        if (company.idEmpresa == 0L) {
            long newId = nextSequence("empresas", true);
            cv.put("idempresa", Long.valueOf(newId));
            if (company.sidEmpresa.isEmpty()) {
                company.sidEmpresa = String.valueOf(newId);
            }
            cv.put("referencia", company.sidEmpresa);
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
    public final CargaItem2 getCargaItem(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("cargas_itens", new String[]{"idcargaitem", "instrucoes", "idpedido", "ordem", "idcarga", "sidcargaitem", "_rev", "sidcarga"}, "idcargaitem=?", new String[]{String.valueOf(id)}, null, null, null, null);
        CargaItem2 item = null;
        if (cursor.moveToFirst()) {
            do {
                item = new CargaItem2();
                item.id = cursor.getLong(cursor.getColumnIndex("idcargaitem"));
                String str = cursor.getString(cursor.getColumnIndex("instrucoes"));
                if (str == null) {
                    str = "";
                }
                item.instrucoes = str;
                item.orderId = cursor.getLong(cursor.getColumnIndex("idpedido"));
                item.ordem = cursor.getInt(cursor.getColumnIndex("ordem"));
                item.cargaId = cursor.getLong(cursor.getColumnIndex("idcarga"));
                String str2 = cursor.getString(cursor.getColumnIndex("sidcargaitem"));
                if (str2 == null) {
                    str2 = "";
                }
                item.sidCargaItem = str2;
                String str3 = cursor.getString(cursor.getColumnIndex("_rev"));
                if (str3 == null) {
                    str3 = "";
                }
                item.rev = str3;
                String str4 = cursor.getString(cursor.getColumnIndex("sidcarga"));
                if (str4 == null) {
                    str4 = "";
                }
                item.sidCarga = str4;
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
                    CargaItem2 item = getCargaItem(cursor.getLong(0));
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
                                emailContato.contactId = cursor2.getLong(cursor2.getColumnIndex("idledest"));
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
                    SalesRepSummary carga = getCarga(cursor.getLong(cursor.getColumnIndex("idcarga")));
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
                marca.lastSyncBrand = cursor.getLong(cursor.getColumnIndex("idusuario"));
                marca.brandOrder = cursor.getInt(cursor.getColumnIndex("idmarca_web"));
                marca.brandRevision = cursor.getString(cursor.getColumnIndex("_rev_web"))==null?"":cursor.getString(cursor.getColumnIndex("_rev_web"));
                marca.brandSyncCode = cursor.getString(cursor.getColumnIndex("cod_sinc"))==null?"":cursor.getString(cursor.getColumnIndex("cod_sinc"));
                marca.brandExtra = cursor.getString(cursor.getColumnIndex("flag_sinc"))==null?"":cursor.getString(cursor.getColumnIndex("flag_sinc"));
                marca.progress = cursor.getInt(cursor.getColumnIndex("progresso"));
                marca.brandNote = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"))==null?"":cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                brand = marca;
            }
            cursor.close();
        }
        return brand;
    }

    // SQLite helper with the lookups and saves for price tables, wallets, brands, grades,
    // images, mailing lists and product listings.

    private static final String TAG = "createifNotExist";

    /**
     * Inserts when grade.id is 0, otherwise updates the row with that id. The current profileId
     * must be above 0 even when the grade carries its own profile.
     */
    public final void saveGrade(PriceGrade grade) {

        if (profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido.");
        }

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ds_grade", grade.name);
        // A grade without a profile falls back to the current one
        values.put("idperfil", grade.profileId == 0 ? profileId : grade.profileId);
        values.put("obs", grade.notes);
        values.put("info_itens", grade.itemsInfo);
        values.put("ordem", grade.order);

        // The new id is written back into the grade, so saving the same object again updates the
        // row instead of inserting a second one.
        if (grade.id == 0) {
            long id = nextSequence("grades", true);
            grade.id = id;
            values.put("idgrade", id);
            db.insert("grades", null, values);
        } else {
            db.update("grades", values, "idgrade=?", new String[]{String.valueOf(grade.id)});
        }
    }

    /**
     * Adds a column with ALTER TABLE unless it already exists. The table name, column name and
     * definition go into the statement text unquoted, so they must be valid SQL identifiers and a
     * column definition. flag_nova_estr is refused in any letter case.
     */
    public final void addColumnIfNotExists(SQLiteDatabase db, String tableName, String columnName, String columnDef) {

        if (columnName.toLowerCase().equals("flag_nova_estr".toLowerCase())) {
            throw new AssertionError(SqlBuilder.concat("Campo ", columnName, " nao pode ser criado por este metodo"));
        }

        if (addedColumns.contains(tableName.concat(columnName))) {
            Log.d(TAG, "Campo duplicado: " + tableName + "." + columnName);
            return;
        }

        // The pair is recorded before the existence check. A pair whose ALTER fails is therefore
        // not tried again by this instance.
        addedColumns.add(tableName.concat(columnName));
        if (!columnExists(tableName, columnName, db)) {
            try {
                String column = "alter table " + tableName + " add column " + columnName + " " + columnDef;
                db.execSQL(column);
            } catch (Exception exception) {
                Log.d(TAG, "Campo nao criado: " + tableName + "." + columnName);
            }
        }
    }

    /**
     * Returns null when no row has this id. Null text columns come back as "", so the item's
     * string fields are never null.
     */
    public final PriceTableItem findPriceTableItem(long rowId) {
        PriceTableItem priceTableItem = null;

        Cursor cursor = getReadableDatabase().query(
                "tabprecos_itens",
                new String[]{"idtabprecoitem",
                        "idusuario",
                        "idtabpreco",
                        "idmaterial",
                        "vlr_unit",
                        "sidag",
                        "sidat",
                        "sidtabprecoitem",
                        "_rev",
                        "sidmaterial",
                        "sidtabpreco",
                        "sidcatalogo",
                        "sidproduto",
                        "sidcatprod",
                        "_revcatprod",
                        "idtabprecoitem_web",
                        "idtabpreco_web",
                        "idmaterial_web",
                        "_rev_web",
                        "cod_sinc",
                        "transmitido_web",
                        "msg_transmitido_web",
                        "chequed",
                        "progresso",
                        "flag_sinc"},
                "idtabprecoitem=?",
                new String[]{String.valueOf(rowId)},
                null,
                null,
                null,
                null);

        // If several rows matched, each one replaces the previous item and only the last is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                rowId = cursor.getLong(cursor.getColumnIndex("idtabprecoitem"));
                long tabId = cursor.getLong(cursor.getColumnIndex("idtabpreco"));
                long userId = cursor.getLong(cursor.getColumnIndex("idusuario"));
                long productId = cursor.getLong(cursor.getColumnIndex("idmaterial"));
                double value = cursor.getDouble(cursor.getColumnIndex("vlr_unit"));

                cursor.getString(cursor.getColumnIndex("sidag"));
                cursor.getString(cursor.getColumnIndex("sidat"));
                cursor.getString(cursor.getColumnIndex("sidtabprecoitem"));
                cursor.getString(cursor.getColumnIndex("_rev"));
                cursor.getString(cursor.getColumnIndex("sidmaterial"));
                String sidtabpreco = cursor.getString(cursor.getColumnIndex("sidtabpreco"));
                String sidcatalogo = cursor.getString(cursor.getColumnIndex("sidcatalogo"));
                String sidproduto = cursor.getString(cursor.getColumnIndex("sidproduto"));
                String sidcatprod = cursor.getString(cursor.getColumnIndex("sidcatprod"));
                String _revcatprod = cursor.getString(cursor.getColumnIndex("_revcatprod"));

                if (sidtabpreco == null) {
                    sidtabpreco = "";
                }
                if (sidcatalogo == null) {
                    sidcatalogo = "";
                }
                if (sidproduto == null) {
                    sidproduto = "";
                }
                if (sidcatprod == null) {
                    sidcatprod = "";
                }
                if (_revcatprod == null) {
                    _revcatprod = "";
                }
                priceTableItem = new PriceTableItem(rowId, productId, tabId, productId, value, sidtabpreco, sidcatalogo, sidproduto, sidcatprod, _revcatprod);
                priceTableItem.userId = userId;

                priceTableItem.itemId = cursor.getInt(cursor.getColumnIndex("idtabprecoitem_web"));
                priceTableItem.lineNo = cursor.getInt(cursor.getColumnIndex("idtabpreco_web"));
                priceTableItem.pricesCount = cursor.getInt(cursor.getColumnIndex("idmaterial_web"));
                String _rev_web = cursor.getString(cursor.getColumnIndex("_rev_web"));
                if (_rev_web == null) {
                    _rev_web = "";
                }
                priceTableItem.label = _rev_web;

                String cod_sinc = cursor.getString(cursor.getColumnIndex("cod_sinc"));
                if (cod_sinc == null) {
                    cod_sinc = "";
                }
                priceTableItem.syncToken = cod_sinc;
                cursor.getString(cursor.getColumnIndex("transmitido_web"));
                String msg_transmitido_web = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                if (msg_transmitido_web == null) {
                    msg_transmitido_web = "";
                }
                priceTableItem.extraToken = msg_transmitido_web;
                cursor.getLong(cursor.getColumnIndex("chequed"));
                cursor.getInt(cursor.getColumnIndex("progresso"));
                String flag_sinc = cursor.getString(cursor.getColumnIndex("flag_sinc"));
                if (flag_sinc == null) {
                    flag_sinc = "";
                }
                priceTableItem.lastToken = flag_sinc;
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return priceTableItem;
    }

    /**
     * Finds the local table by user and web id, then loads it through getPriceTable. Returns null
     * when no row matches, and the first match when several do.
     */
    public final PriceTable findPriceTable(CompanyProfile usuario, int i) {
        PriceTable priceTable = null;

        Cursor cursor = getReadableDatabase().query(
                "tabprecos",
                new String[]{"idtabpreco"},
                "idusuario=? and idtabpreco_web=?",
                new String[]{String.valueOf(usuario.userId), String.valueOf(i)},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long idTabPreco = cursor.getInt(cursor.getColumnIndex("idtabpreco"));
                priceTable = getPriceTable(idTabPreco);
            }
            cursor.close();
        }
        return priceTable;
    }

    /**
     * Returns null when no row has this id. Null sync text columns become "", while referencia,
     * ds_carteira and ativo may stay null.
     */
    public final Wallet findWallet(long rowId) {
        Wallet wallet = null;

        Cursor cursor = getReadableDatabase().query(
                "carteiras",
                new String[]{"idcarteira",
                        "idusuario",
                        "referencia",
                        "ds_carteira",
                        "ordem",
                        "ativo",
                        "idcarteira_web",
                        "_rev_web",
                        "cod_sinc",
                        "transmitido_web",
                        "msg_transmitido_web",
                        "progresso",
                        "chequed",
                        "flag_sinc"},
                "idcarteira=?",
                new String[]{String.valueOf(rowId)},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    wallet = new Wallet();

                    wallet.id = cursor.getLong(cursor.getColumnIndex("idcarteira"));
                    wallet.serverId = cursor.getLong(cursor.getColumnIndex("idusuario"));
                    wallet.reference = cursor.getString(cursor.getColumnIndex("referencia"));
                    wallet.walletName = cursor.getString(cursor.getColumnIndex("ds_carteira"));
                    wallet.pendingSync = cursor.getInt(cursor.getColumnIndex("ordem"));
                    wallet.active = cursor.getString(cursor.getColumnIndex("ativo"));
                    wallet.webId = cursor.getInt(cursor.getColumnIndex("idcarteira_web"));
                    String _rev_web = cursor.getString(cursor.getColumnIndex("_rev_web"));
                    if (_rev_web == null) {
                        _rev_web = "";
                    }
                    wallet.rawRef = _rev_web;
                    String cod_sinc = cursor.getString(cursor.getColumnIndex("cod_sinc"));
                    if (cod_sinc == null) {
                        cod_sinc = "";
                    }
                    wallet.syncCode = cod_sinc;
                    String transmitido_web = cursor.getString(cursor.getColumnIndex("transmitido_web"));
                    if (transmitido_web == null) {
                        transmitido_web = "";
                    }
                    wallet.syncRef = transmitido_web;
                    String msg_transmitido_web = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                    if (msg_transmitido_web == null) {
                        msg_transmitido_web = "";
                    }
                    wallet.alias = msg_transmitido_web;
                    wallet.rowState = cursor.getInt(cursor.getColumnIndex("progresso"));
                    cursor.getInt(cursor.getColumnIndex("chequed"));
                    String flag_sinc = cursor.getString(cursor.getColumnIndex("flag_sinc"));
                    if (flag_sinc == null) {
                        flag_sinc = "";
                    }
                    wallet.extraRef = flag_sinc;
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }
        return wallet;
    }

    /**
     * column is placed into the where clause as a column name, while value is bound as an
     * argument. Returns the first matching brand, fully loaded through getMarca, or null.
     */
    public final Brand findBrand(CompanyProfile company, String column, String value) {
        Brand brand = null;

        Cursor cursor = getReadableDatabase().query(
                "marcas",
                new String[]{"idmarca"},
                SqlBuilder.concat("idusuario=? and ", column, "=?"),
                new String[]{String.valueOf(company.userId), value},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long idBrand = cursor.getInt(cursor.getColumnIndex("idmarca"));
                brand = getMarca(idBrand);
            }

            cursor.close();
        }
        return brand;
    }

    /**
     * Clears tipo on every image in the list, then marks the chosen image "P", then makes it the
     * product's default image. Clearing comes first, so if the chosen image is also in the list it
     * still ends up as "P". The in-memory type fields are changed along with the rows.
     */
    public final void setPrimaryImage(ArrayList<Product3> list, Product3 product) {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = OrderUtils.makeContentValues("tipo", "");
        for (Product3 item : list) {
            item.type = "";
            db.update("imagens", values, "idimg=?", new String[]{String.valueOf(item.productId)});
        }

        product.type = "P";
        values = OrderUtils.makeContentValues("tipo", "P");
        db.update("imagens", values, "idimg=?", new String[]{String.valueOf(product.productId)});

        values = new ContentValues();
        values.put("idimg_padrao", product.productId);
        // The product is matched by timestamp, which is written to idmaterial for images in
        // saveImage.
        db.update("produtos", values, "idmaterial=?", new String[]{String.valueOf(product.timestamp)});
    }

    /**
     * Sets the shipment ids on the order. If no order has orderId, nothing changes.
     */
    public final void updateOrderShipment(long orderId, long quotaId, long quotaItemId) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idcarga", quotaId);
        values.put("idcargaitem", quotaItemId);
        db.update("pedidos", values, "idpedido=?", new String[]{String.valueOf(orderId)});
    }

    /**
     * listType "" returns every table, "S" returns active ones (a null ativo counts as active),
     * and any other value returns only those marked 'N'. listType must not be null. Ids for which
     * getPriceTable returns null are left out.
     */
    public final ArrayList<PriceTable> listPriceTables(long userId, boolean newEntry, String listType) {

        SQLiteDatabase db = getReadableDatabase();

        String active = "";

        if (listType.length() == 0) {
            active = "";
        } else if (listType.equals("S")) {
            // A null ativo counts as active here.
            active = " and ifnull(ativo, 'S') <> 'N'";
        } else {
            active = " and ativo = 'N'";
        }

        Cursor cursor = db.query(
                "tabprecos",
                new String[]{"idtabpreco"},
                "idusuario=?" + active,
                new String[]{String.valueOf(userId)},
                null,
                null,
                null,
                null);

        ArrayList<PriceTable> list = new ArrayList<PriceTable>();
        if (newEntry) {
            // Optional leading entry with id 0. It uses the helper's userId field, not the userId
            // argument.
            list.add(new PriceTable(0L, this.userId, "", VMApp.context.getString(R.string.cadastro_de_produtos), "", "", "", "", "", "", "", "", "", "", 0, "", "", "", "A", 0.0));
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long idtabpreco = cursor.getLong(cursor.getColumnIndex("idtabpreco"));

                    PriceTable priceTable = getPriceTable(idtabpreco);

                    if (priceTable != null) {
                        list.add(priceTable);
                    }
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Sets the product's default image without touching the tipo flags of its images.
     */
    public final void updateProductDefaultImage(Product3 product) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idimg_padrao", product.productId);
        db.update("produtos", values, "idmaterial=?", new String[]{String.valueOf(product.timestamp)});
    }

    /**
     * Inserts when productId is 0, otherwise updates the image row with that id. productId is the
     * image key (idimg) and timestamp is the product key (idmaterial).
     */
    public final void saveImage(Product3 product) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idmaterial", product.timestamp);
        values.put("idimgmat", product.sequenceNumber);
        values.put("titulo", product.title);
        values.put("resumo", product.summary);
        values.put("detalhe", product.details);
        values.put("tipo", product.type);
        values.put("ordem", product.order);
        values.put("sidmaterial", product.notes);
        values.put("sidag", product.category);
        values.put("sidimg", product.label);
        values.put("_rev", product.description);
        values.put("referencia", product.reference);
        values.put("nome_arq", product.fileName);
        values.put("transferido", product.active);
        values.put("sidimgcat", product.code);
        values.put("_revimgcat", product.extra);
        values.put("idperfil", orDefaultPerfil(product.createdAt));

        SqlBuilder.putUserColumn(this, product.updatedAt, values, "idusuario");

        values.put("cod_sinc", product.syncCode);
        values.put("idimg_web", product.rowIndex);
        values.put("_rev_web", product.revision);

        if (product.productId == 0) {
            long id = nextSequence("imagens", true);

            // The generated id is stored back on the object so a later save becomes an update.
            product.productId = id;
            values.put("idimg", id);
            db.insert("imagens", null, values);
        } else {
            db.update("imagens", values, "idimg=?", new String[]{String.valueOf(product.productId)});
        }
    }

    /**
     * Requires a profile to be set, although the lookup itself is not filtered by profile. The
     * cursor is closed in the finally block even if loading the wallet throws. Returns null when
     * no row has this web id.
     */
    public final Wallet findWalletByWebId(int i) {

        if (profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido para acesso.");
        }

        Wallet wallet = null;

        SQLiteDatabase db = getReadableDatabase();

        String where = "idcarteira_web=?";
        String[] args = new String[]{String.valueOf(i)};

        String table = "carteiras";

        Cursor cursor = db.query(table, new String[]{"idcarteira"}, where, args, null, null, null, null);
        if (cursor != null) {
            try {

                if (cursor.moveToFirst()) {
                    long id = cursor.getInt(cursor.getColumnIndex("idcarteira"));
                    wallet = this.findWallet(id);
                }
            } finally {
                cursor.close();
            }
        }

        return wallet;
    }

    /**
     * Matches the reference without regard to letter case, within the current profile only.
     * Returns 0 when nothing matches, and the first row when several do.
     */
    public final long findBrandIdByReference(String reference) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery(
                "SELECT  idmarca FROM marcas where referencia = ? COLLATE NOCASE and idperfil = "
                        + String.valueOf(profileId),
                new String[]{String.valueOf(reference)});

        long idMarca = 0;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                idMarca = cursor.getLong(0);
            }
            cursor.close();
        }
        return idMarca;
    }

    /**
     * Lists active products of the price table's user at that table's adjusted price, sorted by
     * description. An empty brandIds or categoryIds string adds no filter for that field. tableId
     * must refer to an existing price table, because its serverId and adjustment are read
     * directly.
     */
    public final ArrayList<PriceTableItem> listProductsForPriceTable(String brandIds, String categoryIds, long tableId) {
        SQLiteDatabase db = getReadableDatabase();

        ArrayList<PriceTableItem> items = new ArrayList<>();

        PriceTable priceTable = getPriceTable(tableId);

        CompanyProfile profile = getUsuario(priceTable.serverId);

        double adjustment = priceTable.percentAdjust;

        int casas = profile.mode;

        ArrayList<String> conditions = ConditionList.newList("p.idusuario = ?");


        if (brandIds.length() > 0) {
            SqlBuilder.addInClause("p.idmarca in (", brandIds, ")", conditions);
        }

        if (categoryIds.length() > 0) {
            SqlBuilder.addInClause("p.idcategoria in (", categoryIds, ")", conditions);
        }

        // A null ativo counts as active, so only rows explicitly marked 'N' are excluded.
        conditions.add("ifnull(p.ativo, 'S') <> 'N'");

        String whereClause = TextUtils.join(" and ", conditions);

        // The price is adjusted by a percentage, then rounded to the profile's number of places.
        // For example, preco_venda 50 with adjustment 10 and 2 places gives round(50 + 5, 2) =
        // 55.0; with adjustment -10 it gives 45.0.
        String query = SqlBuilder.buildQuery(
                SqlBuilder.joinLines("",
                "select\n",
                "\tp.referencia, p.ds_mat, p.idmaterial, p.sidmaterial, p.idusuario, P.estoque_real, P.idimg_padrao, round(p.preco_venda + (p.preco_venda * ? / 100), ?) as preco_venda \n",
                "from\n",
                "\tprodutos p \n"),
                "where\n",
                whereClause,
                "order by p.ds_mat");

        // The arguments must follow the order of the placeholders in the final text. The two in
        // the select list (the adjustment, then the number of decimal places) come before the
        // idusuario condition.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(adjustment), String.valueOf(casas), String.valueOf(priceTable.serverId)});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Product p = new Product();
                    p.localId = cursor.getLong(cursor.getColumnIndex("idusuario"));
                    p.webId = cursor.getLong(cursor.getColumnIndex("idmaterial"));
                    p.description = cursor.getString(cursor.getColumnIndex("ds_mat"));
                    if (p.description == null) {
                        p.description = "";
                    }
                    p.reference = cursor.getString(cursor.getColumnIndex("referencia"));
                    if (p.reference == null) {
                        p.reference = "";
                    }
                    p.note = cursor.getString(cursor.getColumnIndex("sidmaterial"));
                    if (p.note == null) {
                        p.note = "";
                    }
                    p.salePrice = cursor.getDouble(cursor.getColumnIndex("preco_venda"));
                    p.realStock = cursor.getDouble(cursor.getColumnIndex("estoque_real"));
                    p.updatedAt = cursor.getInt(cursor.getColumnIndex("idimg_padrao"));

                    PriceTableItem item = new PriceTableItem();
                    item.tableRef = p;
                    item.price = p.salePrice;
                    items.add(item);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return items;
    }

    /** The listas_envio row with that id, with the fields that saveMailingList writes; null when missing. */
    public final DocumentSettings getDocumentSettings(long id) {
        Cursor c = getReadableDatabase().query("listas_envio", null, "idle=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            DocumentSettings list = new DocumentSettings();
            list.id = c.getLong(c.getColumnIndex("idle"));
            list.userId = c.getLong(c.getColumnIndex("idusuario"));
            list.tableId = list.priceTableId = c.getLong(c.getColumnIndex("idtabpreco"));
            list.listName = list.description = list.name = textOrEmpty(c, "ds_le");
            list.reportModel = list.layout = textOrEmpty(c, "modelo_relatorio");
            list.order = textOrEmpty(c, "ordem");
            list.listType = textOrEmpty(c, "tipo_lista");
            list.sendType = list.contentType = list.catalogContent = textOrEmpty(c, "tipo_envio");
            list.sortOrder = list.sorting = textOrEmpty(c, "ordenacao");
            list.subject = textOrEmpty(c, "assunto");
            list.body = textOrEmpty(c, "corpo");
            list.signature = textOrEmpty(c, "assinatura");
            list.withPrice = textOrEmpty(c, "com_preco");
            list.withImages = textOrEmpty(c, "com_imagens");
            list.withStock = textOrEmpty(c, "com_estoque");
            list.showStock = textOrEmpty(c, "exibir_estoque");
            list.attachmentPath = list.filePath = textOrEmpty(c, "caminho_anexo");
            return list;
        } finally {
            c.close();
        }
    }

    private static String textOrEmpty(Cursor c, String column) {
        String value = c.getString(c.getColumnIndex(column));
        return value == null ? "" : value;
    }

    public final void saveMailingList(DocumentSettings list) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        SqlBuilder.putUserColumn(this, list.userId, values, "idusuario");
        values.put("idtabpreco", list.tableId);
        values.put("ds_le", list.listName);
        values.put("modelo_relatorio", list.reportModel);
        values.put("ordem", list.order);
        values.put("tipo_lista", list.listType);
        values.put("tipo_envio", list.sendType);
        values.put("ordenacao", list.sortOrder);
        values.put("assunto", list.subject);
        values.put("corpo", list.body);
        values.put("assinatura", list.signature);
        values.put("com_preco", list.withPrice);
        values.put("com_imagens", list.withImages);
        values.put("com_estoque", list.withStock);
        values.put("exibir_estoque", list.showStock);
        values.put("caminho_anexo", list.filePath);

        // An id of 0 means the list is not stored yet. The generated id is written back so the
        // next save updates the row.
        if (list.id == 0) {
            long id = nextSequence("listas_envio", true);
            list.id = id;
            values.put("idle", list.id);
            db.insert("listas_envio", null, values);
        } else {
            db.update("listas_envio", values, "idle=?", new String[]{String.valueOf(list.id)});
        }
    }

    /**
     * Returns null when no row has this id. Null text columns become "". If several rows matched,
     * only the last is returned.
     */
    public final SaleSummary findWalletCompany(long rowId) {

        SaleSummary saleSummary = null;

        SQLiteDatabase db = getReadableDatabase();


        String where = "idcarteiraitem=?";
        String[] args = new String[]{String.valueOf(rowId)};
        String table = "carteiras_empr";

        Cursor cursor = db.query(
                table,
                new String[]{"idcarteiraitem",
                "idusuario",
                "idcarteira",
                "idempresa",
                "idcarteiraitem_web",
                "idcarteira_web",
                "idempresa_web",
                "_rev_web",
                "cod_sinc",
                "transmitido_web",
                "msg_transmitido_web",
                "chequed",
                "progresso",
                "flag_sinc"},
                where, args, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                saleSummary = new SaleSummary();
                saleSummary.totalIncome = cursor.getLong(cursor.getColumnIndex("idcarteiraitem"));
                saleSummary.totalExpense = cursor.getLong(cursor.getColumnIndex("idcarteira"));
                saleSummary.totalBalance = cursor.getLong(cursor.getColumnIndex("idusuario"));
                saleSummary.totalSaved = cursor.getLong(cursor.getColumnIndex("idempresa"));
                saleSummary.monthStart = cursor.getInt(cursor.getColumnIndex("idcarteiraitem_web"));
                saleSummary.monthEnd = cursor.getInt(cursor.getColumnIndex("idcarteira_web"));
                saleSummary.weekCount = cursor.getInt(cursor.getColumnIndex("idempresa_web"));
                String _rev_web = cursor.getString(cursor.getColumnIndex("_rev_web"));
                if (_rev_web == null) {
                    _rev_web = "";
                }
                saleSummary.periodName = _rev_web;
                String cod_sinc = cursor.getString(cursor.getColumnIndex("cod_sinc"));
                if (cod_sinc == null) {
                    cod_sinc = "";
                }
                saleSummary.label = cod_sinc;
                String transmitido_web = cursor.getString(cursor.getColumnIndex("transmitido_web"));
                if (transmitido_web == null) {
                    transmitido_web = "";
                }
                saleSummary.colorHex = transmitido_web;
                String msg_transmitido_web = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                if (msg_transmitido_web == null) {
                    msg_transmitido_web = "";
                }
                saleSummary.iconName = msg_transmitido_web;
                cursor.getLong(cursor.getColumnIndex("chequed"));
                saleSummary.itemCount = cursor.getInt(cursor.getColumnIndex("progresso"));
                String flag_sinc = cursor.getString(cursor.getColumnIndex("flag_sinc"));
                if (flag_sinc == null) {
                    flag_sinc = "";
                }
                saleSummary.notes = flag_sinc;
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return saleSummary;
    }

    /**
     * Only active brands of the current profile are listed (a null ativo counts as active),
     * ordered by ordem. A userId above 0 further limits the list to that user. With newEntry, a
     * placeholder with id 0 comes first.
     */
    public final ArrayList<Brand> listBrands(long userId, boolean newEntry) {

        SQLiteDatabase db = getReadableDatabase();

        ArrayList<Brand> list = new ArrayList<>();
        String sortOrder = "ordem";

        ArrayList<String> conditions = new ArrayList<>();
        conditions.add("idperfil=" + profileId);
        conditions.add("(ifnull(ativo, 'S') = 'S')");

        if (userId > 0) {
            conditions.add("(idusuario = " + userId + ")");
        }

        String selection = TextUtils.join(" and ", conditions);
        Cursor cursor = db.query(
                "marcas",
                new String[]{"idmarca"},
                selection,
                null,
                null,
                null,
                sortOrder,
                null
        );

        if (newEntry) {
            list.add(new Brand(0, 0, "", VMApp.context.getString(R.string.sem_marca2), "", "", "", "", "", ""));
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long idMarcaRow = cursor.getInt(cursor.getColumnIndex("idmarca"));

                    Brand brand = getMarca(idMarcaRow);
                    list.add(brand);
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }
        return list;
    }

    /**
     * Reads and writes the app's local SQLite tables. A missing id or a NULL column usually yields
     * null, an empty string or a default flag rather than an exception.
     */

    // Stores the server's answer for a transmitted order and resets the job that sent it.
    public final void markOrderTransmitted(Job job, JSONObject result) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues values1 = new ContentValues();
            values1.put("idpedido_web", Integer.valueOf(SalesUtils.getIntOrZero(result, "idpedido")));
            values1.put("_rev_web", Integer.valueOf(SalesUtils.getIntOrZero(result, "_rev")));
            values1.put("nro_pedido_web", Integer.valueOf(SalesUtils.getIntOrZero(result, "nro_pedido")));
            values1.put("transmitido_web", "TC");
            values1.put("msg_transmitido_web", Constants.TC);
            // The update matches on the local idpedido. With no matching row, nothing is written
            // but the job is still reset.
            database.update("pedidos", values1, "idpedido= ?", new String[]{String.valueOf(job.pageSize)});
            ContentValues values2 = new ContentValues();
            values2.put("idpedido_web", Integer.valueOf(SalesUtils.getIntOrZero(result, "idpedido")));
            // q_time and r_time come from two separate clock reads, so they can differ by a
            // millisecond.
            values2.put("q_time", Long.valueOf(System.currentTimeMillis()));
            values2.put("r_time", Long.valueOf(System.currentTimeMillis()));
            // Setting chequed back to 0 and msg_status to Constants.TC resets the job after the
            // server's answer is stored.
            values2.put("chequed", Integer.valueOf(0));
            values2.put("msg_status", Constants.TC);
            database.update("jobs", values2, "_id= ?", new String[]{String.valueOf(job.jobId)});
            // These sync calls run before setTransactionSuccessful, so if any of them throws, both
            // the pedidos and jobs updates roll back together.
            SalesUris.syncJobs(job.jobId);
            SalesUris.syncPedidos(job.pageSize);
            SalesUris.syncPedidosEmpresas(job.pageSize);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public final void saveBrand(Brand brand) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("referencia", brand.reference);
        values.put("ds_marca", brand.brandName);
        values.put("idperfil", orDefaultPerfil(brand.idBrandLocal));
        // A non-positive lastSyncBrand stores SQL NULL in idusuario rather than 0.
        values.put("idusuario", brand.lastSyncBrand > 0 ? brand.lastSyncBrand : null);
        values.put("ativo", brand.brandActive);
        values.put("ordem", brand.idBrandWeb);
        values.put("sidag", brand.brandTag);
        values.put("sidmarca", brand.brandKey);
        values.put("_rev", brand.brandValue);
        values.put("sidmarcacat", brand.brandCode);
        values.put("_revcat", brand.brandLabel);
        values.put("idmarca_web", brand.brandOrder);
        values.put("_rev_web", brand.brandRevision);
        values.put("cod_sinc", brand.brandSyncCode);
        // An idBrand of 0 marks a brand that has not been saved yet. Any other value is treated as
        // an existing row.
        if (brand.idBrand == 0) {
            // A new brand takes the next local id; an empty reference defaults to that id.
            long id = nextSequence("marcas", true);
            values.put("idmarca", id);
            if (brand.reference.isEmpty()) brand.reference = String.valueOf(id);
            values.put("referencia", brand.reference);
            // On a failed insert, idBrand stays 0 and the next save draws a fresh sequence id. The
            // reference may already have been set from the discarded id.
            if (db.insert("marcas", null, values) != -1) {
                brand.idBrand = id;
            }
        } else {
            // If no row has this idmarca, the update changes nothing and reports no error.
            db.update("marcas", values, "idmarca=?", new String[]{String.valueOf(brand.idBrand)});
        }
    }

    public final Category loadFinancialCategory(long idCat) {
        SQLiteDatabase db = getReadableDatabase();
        String colunas = Category.columns;
        Cursor cursor = db.query("cat_financeiras",
                new String[]{"idcatfinan", "ds_cat", "icone", "tipo", "ordem", "nivel", "sinal", "perc_meta",
                "vlr_orcamento", "cor"}, "idcatfinan = ? ", new String[]{String.valueOf(idCat)}, null, null, null, null);
        Category resultado = null;
        // Returns null when no category has this id.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                resultado = new Category();
                resultado.idCategory = cursor.getLong(cursor.getColumnIndex("idcatfinan"));
                resultado.categoryName = cursor.getString(cursor.getColumnIndex("ds_cat"));
                resultado.iconId = cursor.getInt(cursor.getColumnIndex("icone"));
                resultado.categoryCode = cursor.getString(cursor.getColumnIndex("tipo"));
                resultado.minValue = cursor.getInt(cursor.getColumnIndex("ordem"));
                resultado.maxValue = cursor.getInt(cursor.getColumnIndex("nivel"));
                resultado.syncCode = cursor.getString(cursor.getColumnIndex("sinal"));
                resultado.percent = cursor.getDouble(cursor.getColumnIndex("perc_meta"));
                resultado.rate = cursor.getDouble(cursor.getColumnIndex("vlr_orcamento"));
                resultado.colorValue = cursor.getInt(cursor.getColumnIndex("cor"));
            }
            cursor.close();
        }
        return resultado;
    }

    public final SalesSummary loadSalesGoal(long goalId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(
                "metas_vendas",
                new String[]{"idmetavenda", "idperfil", "idusuario", "nome", "vlr_meta", "dt_inicio", "dt_fim", "tipo", "commaText", "commaTextIDs", "ordem"},
                "idmetavenda=?",
                new String[]{String.valueOf(goalId)},
                null,
                null,
                null,
                null
        );
        SalesSummary result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Each row replaces result, so if several rows match, the last one read is
                // returned.
                while (true) {
                    result = new SalesSummary();
                    result.lastId = cursor.getInt(cursor.getColumnIndex("idmetavenda"));
                    result.fromId = cursor.getInt(cursor.getColumnIndex("idperfil"));
                    result.toId = cursor.getInt(cursor.getColumnIndex("idusuario"));
                    String nome = cursor.getString(cursor.getColumnIndex("nome"));
                    // NULL text columns become empty strings, so callers never see null title or
                    // filter fields.
                    result.title = (nome == null ? "" : nome);
                    result.goal = cursor.getDouble(cursor.getColumnIndex("vlr_meta"));
                    String dataInicio = cursor.getString(cursor.getColumnIndex("dt_inicio"));
                    result.startDate.setDay(dataInicio == null ? "" : dataInicio);
                    String dataFim = cursor.getString(cursor.getColumnIndex("dt_fim"));
                    result.endDate.setDay(dataFim == null ? "" : dataFim);
                    result.groupType = cursor.getInt(cursor.getColumnIndex("tipo"));
                    String filterText = cursor.getString(cursor.getColumnIndex("commaText"));
                    result.filterValue = (filterText == null ? "" : filterText);
                    String filterIds = cursor.getString(cursor.getColumnIndex("commaTextIDs"));
                    result.filterIds = (filterIds == null ? "" : filterIds);
                    result.filter = cursor.getInt(cursor.getColumnIndex("ordem"));
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        }
        return result;
    }

    public final boolean hasPriceTableItem(long tblId, long prodId) {
        String sql = "SELECT  count(idtabprecoitem) FROM tabprecos_itens where idtabpreco = '" + tblId
                + "' and idmaterial = " + String.valueOf(prodId);
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        // A count query always yields exactly one row, so getInt(0) is read without checking
        // moveToFirst. With no match it returns 0, which gives false.
        cursor.moveToFirst();
        boolean exists = cursor.getInt(0) > 0;
        cursor.close();
        return exists;
    }

    public final void assignRoute(long id, long rotaIDs) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idrotaitem", rotaIDs);
        // If no order has this id, the update changes nothing and reports no error.
        db.update("pedidos", values, "idpedido=?", new String[]{String.valueOf(id)});
    }

    public final void saveSalesGoal(SalesSummary summary) {
        // An AssertionError is an Error, not an Exception, and it is thrown before any write. It
        // happens whenever the helper's profileId was never set above zero.
        if (profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido.");
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nome", summary.title);
        // A zero fromId or toId falls back to the helper's current profileId or userId. A loaded
        // goal therefore keeps its stored owner, while a new one takes the current one.
        values.put("idperfil", summary.fromId == 0 ? profileId : summary.fromId);
        values.put("idusuario", summary.toId == 0 ? userId : summary.toId);
        values.put("vlr_meta", summary.goal);
        // Start and end dates are stored as yyyy-MM-dd text, so they sort correctly as strings.
        values.put("dt_inicio", summary.startDate.formatPattern("yyyy-MM-dd"));
        values.put("dt_fim", summary.endDate.formatPattern("yyyy-MM-dd"));
        values.put("tipo", summary.groupType);
        values.put("commaText", summary.filterValue);
        values.put("commaTextIDs", summary.filterIds);
        values.put("ordem", summary.filter);
        if (summary.lastId == 0) {
            // If the insert fails it returns -1, which is stored in lastId. Because -1 is not 0, a
            // later save of the same summary takes the update branch.
            summary.lastId = db.insert("metas_vendas", null, values);
        } else {
            db.update("metas_vendas", values, "idmetavenda=?", new String[]{String.valueOf(summary.lastId)});
        }
    }

    public final Category loadFinancialCategoryByType(String type) {
        SQLiteDatabase db = getReadableDatabase();
        String colunas = Category.columns;
        Cursor cursor = db.query("cat_financeiras", new String[]{"idcatfinan"}, "tipo=?", new String[]{type}, null, null, null, null);
        Category resultado = null;
        if (cursor != null) {
            // Only the first category with this tipo is used. It is then reloaded in full by id
            // through a second query.
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("idcatfinan");
                resultado = loadFinancialCategory(cursor.getLong(index));
            }
            cursor.close();
        }
        return resultado;
    }

    public final Product2 loadStockMove(long id) {
        SQLiteDatabase db = getReadableDatabase();
        String[] column = "idmovest,sinal,operacao,idmaterial,idusuario,idpedido,idempresa,qtde,estoque,dt_mov,obs,sidag,sidat,sidmaterial,sdh_cadastro,uid,nome_vendedor,integra_id,sidmovest,_rev,status_sinc,idmovest_web".split(",");
        Product2 result = null;
        Cursor cursor = db.query("movestoque", column, "idmovest=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = readStockMovement(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * The userId parameter shadows the helper's userId field. The filter uses the value passed in.
     */
    public final ArrayList<PriceTableItem> listPriceTableItems(long userId, long priceTableId, ArrayList brands, ArrayList categories) {
        SQLiteDatabase db = getReadableDatabase();
        String[] column = "idtabprecoitem".split(",");
        Cursor cursor = db.query(
                "tabprecos_itens",
                column,
                "idusuario=? and idtabpreco=?",
                new String[]{String.valueOf(userId), String.valueOf(priceTableId)},
                null,
                null,
                null,
                null
        );
        ArrayList<PriceTableItem> result = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int index = cursor.getColumnIndex("idtabprecoitem");
                    PriceTableItem item = findPriceTableItem(cursor.getLong(index));
                    // tableRef is assigned inside the condition. The continue in this do-while
                    // jumps to the moveToNext test, so the cursor still advances past items that
                    // are missing or have no product.
                    if (item == null || (item.tableRef = loadProduto(item.changedAt)) == null) {
                        continue;
                    }
                    // A null or empty brand list means no brand filter, and the same holds for
                    // categories. An item is added only when it passes both checks.
                    if (!(brands == null || brands.size() <= 0 || brands.contains(item.tableRef.brandId))) {
                        // Intentionally left empty.
                    } else if (categories == null || categories.size() <= 0 || categories.contains(item.tableRef.categoryId)) {
                        result.add(item);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    public final void assignSeller(long pedId, long vendId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vl = new ContentValues();
        vl.put("idvendedor", vendId);
        db.update("pedidos", vl, "idpedido= ?", new String[]{String.valueOf(pedId)});
    }

    public final void saveLicense(License license) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("email", license.extra);
        values.put("id", license.createdAt);
        values.put("nro_licenca", license.lockState);
        values.put("uid", license.lockLabel);
        values.put("token", license.ownerLabel);
        values.put("nome", license.extraTwo);
        values.put("caminho_logo", license.lockPassword);
        values.put("caminho_logo_mini", license.tag);
        values.put("logado", license.loggedIn);
        values.put("origem_compra", Long.valueOf(license.userLevel));
        // An ownerId of 0 means no config row exists yet, and the new row id is kept in ownerId.
        if (license.ownerId == 0) {
            license.ownerId = db.insert("my_config", null, values);
        } else {
            // The null where clause updates every row of my_config, so the table is written as if
            // it held a single configuration row.
            db.update("my_config", values, null, null);
        }
        // This reference is cleared after every save, whether the save was an insert or an update.
        License.instance = null;
    }

    public final ArrayList<Category2> listCategories(boolean option) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Category2> result = new ArrayList<>();
        // Only categories owned by the helper's userId are listed. The query runs whether or not
        // the placeholder is added.
        Cursor cursor = db.query(
                "categorias",
                new String[]{"*"},
                "idusuario=?",
                new String[]{String.valueOf(userId)},
                null,
                null,
                "ordem",
                null
        );
        // With option set, a placeholder entry with id 0 and the localized "nenhum" text is placed
        // first, ahead of the rows sorted by ordem.
        if (option) {
            String admDescricao = VMApp.currentApp.getString(R.string.nenhum);
            Category2 item = new Category2(0);
            item.active = "S";
            item.order = 0;
            item.webId = 0;
            item.revision = "";
            item.syncCode = "";
            item.transmitMessage = "";
            item.syncFlag = "";
            item.categoryId = 0;
            item.reference = "";
            item.description = admDescricao;
            item.flags = 0;
            result.add(item);
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Category2 item = Category2.fromCursor(cursor);
                    result.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    public final License loadConfig() {
        License result = new License();
        return loadLicense(result) ? result : null;
    }

    /** Fills the given licence from my_config; false, and nothing set, when it has no row. */
    public final boolean loadLicense(License result) {
        String[] columns = "idmyconfig,nome,email,caminho_logo,caminho_logo_mini,dt_cadastro_lic,dt_vencim_lic,tipo_lic,id,nro_licenca,uid,token,senha_bloqueio,bloqueio,versao_online,logado,dh_ult_backup_remoto,instaid,origem_compra,idusuario_logado,num_usuarios".split(",");
        Cursor cursor = getReadableDatabase().query("my_config", columns, null, null, null, null, null, null);
        boolean found = false;
        if (cursor != null) {
            // Only the first row of my_config is read.
            if (cursor.moveToFirst()) {
                found = true;
                result.ownerId = cursor.getLong(cursor.getColumnIndex("idmyconfig"));
                result.createdAt = cursor.getLong(cursor.getColumnIndex("id"));
                String logoPath = cursor.getString(cursor.getColumnIndex("caminho_logo"));
                result.lockPassword = (logoPath == null ? "" : logoPath);
                String miniLogoPath = cursor.getString(cursor.getColumnIndex("caminho_logo_mini"));
                result.tag = (miniLogoPath == null ? "" : miniLogoPath);
                String nome = cursor.getString(cursor.getColumnIndex("nome"));
                result.extraTwo = (nome == null ? "" : nome);
                String email = cursor.getString(cursor.getColumnIndex("email"));
                result.extra = (email == null ? "" : email);
                String startDate = cursor.getString(cursor.getColumnIndex("dt_cadastro_lic"));
                result.quota.setDay(startDate == null ? "" : startDate);
                String endDate = cursor.getString(cursor.getColumnIndex("dt_vencim_lic"));
                result.quotaTwo.setDay(endDate == null ? "" : endDate);
                String licenseType = cursor.getString(cursor.getColumnIndex("tipo_lic"));
                // A NULL tipo_lic defaults to "F" and a NULL versao_online defaults to "N". The
                // other text columns default to an empty string.
                result.licenseType = (licenseType == null ? "F" : licenseType);
                String lockState = cursor.getString(cursor.getColumnIndex("nro_licenca"));
                result.lockState = (lockState == null ? "" : lockState);
                String lockLabel = cursor.getString(cursor.getColumnIndex("uid"));
                result.lockLabel = (lockLabel == null ? "" : lockLabel);
                String ownerLabel = cursor.getString(cursor.getColumnIndex("token"));
                result.ownerLabel = (ownerLabel == null ? "" : ownerLabel);
                cursor.getString(cursor.getColumnIndex("senha_bloqueio"));
                String phone = cursor.getString(cursor.getColumnIndex("bloqueio"));
                result.phone = (phone == null ? "" : phone);
                String loggedIn = cursor.getString(cursor.getColumnIndex("logado"));
                result.loggedIn = (loggedIn == null ? "" : loggedIn);
                String notes = cursor.getString(cursor.getColumnIndex("instaid"));
                result.notes = (notes == null ? "" : notes);
                result.userLevel = cursor.getInt(cursor.getColumnIndex("origem_compra"));
                result.lastSeen = cursor.getInt(cursor.getColumnIndex("idusuario_logado"));
                String resendAt = cursor.getString(cursor.getColumnIndex("dh_ult_backup_remoto"));
                result.quotaFlag.setDateTime(resendAt == null ? "" : resendAt);
                String extended = cursor.getString(cursor.getColumnIndex("versao_online"));
                result.extended = (extended == null ? "N" : extended);
                result.counter = cursor.getInt(cursor.getColumnIndex("num_usuarios"));
            }
            cursor.close();
        }
        return found;
    }

    public final ArrayList<PriceTableItem> listPriceTableItemsByTable(long priceTableId) {
        String sql = "SELECT idtabprecoitem FROM tabprecos_itens where idtabpreco = " + priceTableId;
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        ArrayList<PriceTableItem> result = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (true) {
                    // Ids whose item cannot be loaded are dropped, so the list can be shorter than
                    // the number of matching rows.
                    PriceTableItem item = findPriceTableItem(cursor.getLong(0));
                    if (item != null) {
                        result.add(item);
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        }
        return result;
    }

    public final PriceTableItem findPriceTableItemByMaterial(long itemId, long materialId) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT idtabprecoitem FROM tabprecos_itens where idtabpreco = '" + itemId
                + "' and idmaterial = " + String.valueOf(materialId);
        PriceTableItem result = null;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            // Only the first matching row is used when several items share the table and material.
            if (cursor.moveToFirst()) {
                long foundId = cursor.getLong(0);
                result = findPriceTableItem(foundId);
            }
            cursor.close();
        }
        return result;
    }

    public final NotificationCenter loadNotification(String id) {
        SQLiteDatabase database = getReadableDatabase();
        String[] column = "sidnotif,idperfil,assunto,msg,de,para,uid_de,uid_para,dh_cadastro,notificado,dh_notificado,lido,dh_lido,origem,cod_acao".split(",");
        Cursor cursor = database.query("notif", column, "sidnotif=?", new String[]{id}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        NotificationCenter item = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                item = new NotificationCenter();
                // The sidnotif key is carried in item.date. saveNotification uses that same field
                // as the key for its insert-or-update decision.
                item.date = cursor.getString(cursor.getColumnIndex("sidnotif"));
                cursor.getLong(cursor.getColumnIndex("idperfil"));
                String title = cursor.getString(cursor.getColumnIndex("assunto"));
                item.title = (title == null ? "" : title);
                String message = cursor.getString(cursor.getColumnIndex("msg"));
                item.message = (message == null ? "" : message);
                String deLink = cursor.getString(cursor.getColumnIndex("de"));
                item.link = (deLink == null ? "" : deLink);
                String para = cursor.getString(cursor.getColumnIndex("para"));
                item.reference = (para == null ? "" : para);
                String uidDe = cursor.getString(cursor.getColumnIndex("uid_de"));
                item.category = (uidDe == null ? "" : uidDe);
                String uidPara = cursor.getString(cursor.getColumnIndex("uid_para"));
                item.sourceId = (uidPara == null ? "" : uidPara);
                item.recipients = new DateValue(2);
                item.recipients.setDateTime(cursor.getString(cursor.getColumnIndex("dh_cadastro")));
                String notificado = cursor.getString(cursor.getColumnIndex("notificado"));
                item.sent = (notificado == null ? "" : notificado);
                item.receipts = new DateValue(2);
                String resendAt = cursor.getString(cursor.getColumnIndex("dh_notificado"));
                item.receipts.setDateTime(resendAt == null ? "" : resendAt);
                String lido = cursor.getString(cursor.getColumnIndex("lido"));
                item.readFlag = (lido == null ? "" : lido);
                item.audience = new DateValue(2);
                String audienteAt = cursor.getString(cursor.getColumnIndex("dh_lido"));
                item.audience.setDateTime(audienteAt == null ? "" : audienteAt);
                String origem = cursor.getString(cursor.getColumnIndex("origem"));
                item.extra = (origem == null ? "" : origem);
                item.priority = cursor.getInt(cursor.getColumnIndex("cod_acao"));
            }
            cursor.close();
        }
        return item;
    }

    public final Classification loadClassification(long classificationId) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(
                "classificacoes",
                new String[]{"idclassif", "referencia", "ds_classif", "idusuario", "ativo", "ordem"},
                "idclassif=?",
                new String[]{String.valueOf(classificationId)},
                null,
                null,
                null,
                null
        );
        Classification item = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Each matching row builds a new Classification, and only the last one is
                // returned.
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("idclassif"));
                    String reference = cursor.getString(cursor.getColumnIndex("referencia"));
                    reference = (reference == null ? "" : reference);
                    String description = cursor.getString(cursor.getColumnIndex("ds_classif"));
                    description = (description == null ? "" : description);
                    long userId = cursor.getLong(cursor.getColumnIndex("idusuario"));
                    item = new Classification(id, reference, description, resolveUserId(userId));
                    String btAtivo = cursor.getString(cursor.getColumnIndex("ativo"));
                    // A NULL ativo is read as "S".
                    item.some = (btAtivo == null ? "S" : btAtivo);
                    item.code = cursor.getInt(cursor.getColumnIndex("ordem"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return item;
    }

    public final void saveNotification(NotificationCenter notificationCenter) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sidnotif", notificationCenter.date);
        // The stored profile always comes from the helper's profileId, not from the notification.
        // loadNotification does not copy idperfil back into the object.
        values.put("idperfil", profileId);
        values.put("assunto", notificationCenter.title);
        values.put("msg", notificationCenter.message);
        values.put("de", notificationCenter.link);
        values.put("para", notificationCenter.reference);
        values.put("uid_de", notificationCenter.category);
        values.put("uid_para", notificationCenter.sourceId);
        values.put("dh_cadastro", notificationCenter.recipients.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("notificado", notificationCenter.sent);
        values.put("dh_notificado", notificationCenter.receipts.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("lido", notificationCenter.readFlag);
        values.put("dh_lido", notificationCenter.audience.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("origem", notificationCenter.extra);
        values.put("cod_acao", notificationCenter.priority);
        // Whether to insert or update depends on reading the row back by sidnotif. The read and
        // the write are separate statements, not one transaction.
        NotificationCenter loadedNotice = loadNotification(notificationCenter.date);
        if (loadedNotice == null) {
            db.insert("notif", null, values);
        } else {
            db.update("notif", values, "sidnotif=?", new String[]{String.valueOf(notificationCenter.date)});
        }
    }

    /**
     * Queries here are scoped by userId and profileId. profileId can be filled in lazily by
     * getUnreadNotificationIds and saveRegistry.
     */

    /**
     * Upsert on nome_seq: one row per sequence name, holding the next number in prox_num.
     */
    public final void setSequence(int number, String name) {
        SQLiteDatabase db = getWritableDatabase();
        boolean exist = false;
        Cursor cursor = db.rawQuery(
                "SELECT count(nome_seq) FROM sequencias where nome_seq = ?",
                new String[]{name});
        // count() always returns exactly one row, so moveToFirst cannot come back empty here.
        cursor.moveToFirst();
        if (cursor.getInt(0) > 0) {
            exist = true;
        }
        cursor.close();

        if (exist) {
            ContentValues values = new ContentValues();
            values.put("prox_num", number);
            db.update("sequencias", values,
                    "nome_seq=?",
                    new String[]{name});
        } else {
            ContentValues values = OrderUtils.makeContentValues(
                    "nome_seq", name);
            values.put("prox_num", number);
            db.insert("sequencias", null, values);
        }
    }

    public final void saveOperation(SeriesType op) {
        ContentValues values;
        SQLiteDatabase db = getWritableDatabase();
        values = new ContentValues();
        values.put("ds_operacao", op.description);
        values.put("tipo", op.type);
        values.put("finan", op.financial);
        values.put("estoque", op.stock);
        // operationId 0 marks a new record. Its id is drawn from the sequence named
        // "classificacoes" and written back into op. Updates leave idoperacao unchanged.
        if (op.operationId == 0) {
            op.operationId = nextSequence("classificacoes", true);
            values.put("idoperacao", op.operationId);
            db.insert("operacoes", null, values);
        } else {
            db.update("operacoes", values,
                    "idoperacao=?", new String[]{String.valueOf(op.operationId)});
        }
    }

    /**
     * Lists only the current userId's classifications, each loaded by id with its own query. With
     * comNenhum, a placeholder with id 0 and the "nenhum" label sits at index 0, so the list is
     * never empty then.
     */
    public final ArrayList loadClassifications(boolean comNenhum) {
        ArrayList<Object> result = new ArrayList<Object>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("classificacoes",
                new String[]{"idclassif"}, "idusuario=?", new String[]{String.valueOf(
                        userId

                )}, null, // group by
                null, // having
                null, // order by
                null);
        if (comNenhum) {
            result.add(new Classification(0L, "", VMApp.currentApp.getString(R.string.nenhum), 0L));
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    result.add(loadClassification(cursor.getInt(cursor.getColumnIndex("idclassif"))));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    public final ArrayList getUnreadNotificationIds() {
        ArrayList<Object> list = new ArrayList<Object>();
        Cursor cursor;

        // With no profile chosen, the first listed profile is adopted and kept in profileId, so
        // later calls on this helper use it too. No profiles at all gives an empty list.
        if (profileId == 0) {
            ArrayList perfis = listPerfis();
            if (perfis.size() == 0)
                return list;
            else
                profileId = ((Company2) perfis.get(0)).id;
        }

        SQLiteDatabase db = getReadableDatabase();
        cursor = db.query("notif",
                new String[]{"sidnotif"}, "idperfil=?" + " and lido = 'N'", new String[]{
                        String.valueOf(profileId

                        )},
                null, // group by
                null, // having
                " strftime('%s', substr(dh_cadastro,0,20)) desc ", // order by
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    NotificationCenter n;
                    n = loadNotification(cursor.getString(
                            cursor.getColumnIndex("sidnotif")));
                    // Entries are the loaded notification objects, not bare ids.
                    list.add(n);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns null when no row matches. If several rows matched, the last one read would win.
     */
    public final Settings findSellerPriceTable(long i) {
        Settings tabprecovend = null;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("tabprecos_vend",
                new String[]{"idtabprecovend", "idusuario",
                        "idtabpreco", "idvendedor", "idtabprecovend_web", "idtabpreco_web",
                        "idvendedor_web", "_rev_web", "cod_sinc", "transmitido_web",
                        "msg_transmitido_web", "chequed", "progresso", "flag_sinc"
                }, "idtabprecovend=?",
                new String[]{String.valueOf(i)}, null, // group by
                null, // having
                null, // order by
                null);
        if (cursor.moveToFirst()) {
            do {
                tabprecovend = new Settings();
                tabprecovend.settingId = cursor.getLong(cursor.getColumnIndex("idtabprecovend"));
                tabprecovend.priceTableId = cursor.getLong(cursor.getColumnIndex("idtabpreco"));
                tabprecovend.userId = cursor.getLong(cursor.getColumnIndex("idusuario"));
                tabprecovend.installId = cursor.getLong(cursor.getColumnIndex("idvendedor"));
                tabprecovend.columnOne = cursor.getInt(cursor.getColumnIndex("idtabprecovend_web"));
                tabprecovend.columnTwo = cursor.getInt(cursor.getColumnIndex("idtabpreco_web"));
                tabprecovend.columnThree = cursor.getInt(cursor.getColumnIndex("idvendedor_web"));
                tabprecovend.statusDescription = cursor.getString(cursor.getColumnIndex("_rev_web"));
                if (tabprecovend.statusDescription == null)
                    tabprecovend.statusDescription = "";
                tabprecovend.syncCode = cursor.getString(cursor.getColumnIndex("cod_sinc"));
                if (tabprecovend.syncCode == null)
                    tabprecovend.syncCode = "";
                tabprecovend.salesRepName = cursor.getString(cursor.getColumnIndex("transmitido_web"));
                if (tabprecovend.salesRepName == null)
                    tabprecovend.salesRepName = "";
                tabprecovend.email = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                if (tabprecovend.email == null)
                    tabprecovend.email = "";
                // chequed is read but not stored on the record.
                cursor.getLong(cursor.getColumnIndex("chequed"));
                tabprecovend.columnFour = cursor.getInt(cursor.getColumnIndex("progresso"));
                tabprecovend.sessionKey = cursor.getString(cursor.getColumnIndex("flag_sinc"));
                if (tabprecovend.sessionKey == null)
                    tabprecovend.sessionKey = "";
            } while (cursor.moveToNext());
        }
        cursor.close();

        return tabprecovend;
    }

    public final void saveRegistry(String name, String value) {
        SQLiteDatabase db;

        // First try the default profile, then assign one. AssertionError is an Error, so callers
        // catching only Exception will not stop it.
        if (profileId <= 0) {
            selectDefaultProfile();
            if (profileId <= 0)
                assignDefaultProfile();
        }
        if (profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido nos registros.");
        }

        long id = 0;
        db = getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT idregistro FROM registros where nome = ? and idperfil = ?",
                new String[]{name, String.valueOf(profileId)});

        if (cursor.moveToFirst())
            id = cursor.getLong(0);

        // id 0 means no row was found, so idregistro values of 0 would be taken as missing.
        if (id == 0) {
            SQLiteDatabase insertDb = getWritableDatabase();
            ContentValues values = new ContentValues();
            HashMap map = SettingsCache.cache;
            values.put("nome", name);

            values.put("idperfil", profileId);
            values.put("valor", value);
            insertDb.insert("registros", null, values);
        } else {
            ContentValues values = new ContentValues();
            HashMap hashmap2 = SettingsCache.cache;
            values.put("valor", value);
            db.update("registros", values,
                    "idregistro=?", new String[]{String.valueOf(id)});
        }
        cursor.close();
    }

    public final void saveSiteParam(Param2 param) {
        // A record without a profile is refused before anything is written.
        if (param.empresaId == 0) {
            throw new AssertionError("Nenhum idperfil definido para o acesso.");
        }

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        HashMap cache = Param2.cache;
        // Field to column pairing: flags to idpar_web, description to _rev_web and group to
        // cod_sinc.
        values.put("idpar_web", param.flags);
        values.put("_rev_web", param.description);
        values.put("cod_sinc", param.group);
        values.put("nome", param.name);
        values.put("valor", param.value);
        values.put("idperfil", param.empresaId);
        if (param.id == 0) {
            // The rowid from insert is written back, so a second save of the same object updates
            // instead of inserting again.
            param.id = db.insert("params_site", null, values);
        } else {
            // The update is matched on idpar_web, which holds param.flags, not on param.id, so an
            // edit keeps hitting the same web-keyed row after param.id is set.
            db.update("params_site", values,
                    "idpar_web=?",
                    new String[]{String.valueOf(param.flags)});
        }
    }

    /**
     * Requires a cursor that carries every column named below; a missing column gives index -1 and
     * the getter throws. Nullable text columns become "" unless a default is shown (tipo_calc "P",
     * ativo "S", calc_estoque "S").
     */
    public final Product cursorToMaterial(Cursor cursor) {
        Date date = new Date();
        String str2 = cursor.getString(cursor.getColumnIndex("dh_cadastro"));
        if (str2 == null)
            str2 = "";

        SimpleDateFormat format;
        try {
            if (str2.length() == 10)
                format = new SimpleDateFormat("yyyy-MM-dd");
            else
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
            // An empty or unparseable dh_cadastro leaves date at the current time instead of
            // failing the row. A 10-character value such as 2020-01-31 is read as a bare date at
            // local midnight.
            date = format.parse(str2);
        } catch (Exception e) {
        }

        long j = cursor.getLong(cursor.getColumnIndex("idmaterial"));
        int k = cursor.getInt(cursor.getColumnIndex("idmaterialfilial"));
        String ds = cursor.getString(cursor.getColumnIndex("ds_mat"));
        if (ds == null)
            ds = "";
        String ref = cursor.getString(cursor.getColumnIndex("referencia"));
        if (ref == null)
            ref = "";
        String refForn = cursor.getString(cursor.getColumnIndex("referencia_forn"));
        if (refForn == null)
            refForn = "";
        int l = cursor.getInt(cursor.getColumnIndex("codigo"));
        double precoVenda = cursor.getDouble(cursor.getColumnIndex("preco_venda"));
        String marca = cursor.getString(cursor.getColumnIndex("ds_marca"));
        if (marca == null)
            marca = "";

        String dadosTec = cursor.getString(cursor.getColumnIndex("dados_tec"));
        if (dadosTec == null)
            dadosTec = "";

        String idum = cursor.getString(cursor.getColumnIndex("idum"));
        if (idum == null)
            idum = "";

        double d1 = cursor.getDouble(cursor.getColumnIndex("estoque_real"));
        double d2 = cursor.getDouble(cursor.getColumnIndex("vlr_custo"));
        double d3 = cursor.getDouble(cursor.getColumnIndex("perc_lucro"));

        String tipoCalc = cursor.getString(cursor.getColumnIndex("tipo_calc"));
        if (tipoCalc == null)
            tipoCalc = "P";

        double d16 = cursor.getDouble(cursor.getColumnIndex("dt_atualizacao"));
        long idImg = cursor.getLong(cursor.getColumnIndex("idimg_padrao"));
        long l1 = cursor.getLong(cursor.getColumnIndex("idusuario"));
        // The raw idusuario goes through resolveUserId before it is stored as localId.
        long idUser = resolveUserId(l1);

        String cod = cursor.getString(cursor.getColumnIndex("cod_barras"));
        if (cod == null)
            cod = "";

        String codSim1 = cursor.getString(cursor.getColumnIndex("cod_sim1"));
        if (codSim1 == null)
            codSim1 = "";
        String codSim2 = cursor.getString(cursor.getColumnIndex("cod_sim2"));
        if (codSim2 == null)
            codSim2 = "";
        String codSim3 = cursor.getString(cursor.getColumnIndex("cod_sim3"));
        if (codSim3 == null)
            codSim3 = "";
        String codSim4 = cursor.getString(cursor.getColumnIndex("cod_sim4"));
        if (codSim4 == null)
            codSim4 = "";
        String codSim5 = cursor.getString(cursor.getColumnIndex("cod_sim5"));
        if (codSim5 == null)
            codSim5 = "";

        double d4 = cursor.getDouble(cursor.getColumnIndex("perc_comissao"));
        String ativo = cursor.getString(cursor.getColumnIndex("ativo"));
        if (ativo == null)
            ativo = "S";

        long l2 = cursor.getLong(cursor.getColumnIndex("idcategoria"));
        String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
        if (tipo == null)
            tipo = "";

        String grade = cursor.getString(cursor.getColumnIndex("grade"));
        if (grade == null)
            grade = "";
        String tamanho = cursor.getString(cursor.getColumnIndex("tamanho"));
        if (tamanho == null)
            tamanho = "";
        String cor = cursor.getString(cursor.getColumnIndex("cor"));
        if (cor == null)
            cor = "";

        String estoqueCalc = cursor.getString(cursor.getColumnIndex("calc_estoque"));
        if (estoqueCalc == null)
            estoqueCalc = "S";

        // These columns are read and dropped, but each must still exist in the cursor.
        cursor.getString(cursor.getColumnIndex("pid"));
        cursor.getString(cursor.getColumnIndex("vid"));
        cursor.getString(cursor.getColumnIndex("sidag"));
        cursor.getString(cursor.getColumnIndex("sidat"));
        String sidMat = cursor.getString(cursor.getColumnIndex("sidmaterial"));
        if (sidMat == null)
            sidMat = "";
        cursor.getString(cursor.getColumnIndex("_rev"));
        cursor.getString(cursor.getColumnIndex("_revest"));

        String integraest = cursor.getString(cursor.getColumnIndex("integra_estoque"));
        if (integraest == null)
            integraest = "";

        cursor.getString(cursor.getColumnIndex("integra_id"));
        String revprod = cursor.getString(cursor.getColumnIndex("_revprod"));
        if (revprod == null)
            revprod = "";
        String sidcatalogo = cursor.getString(cursor.getColumnIndex("sidcatalogo"));
        if (sidcatalogo == null)
            sidcatalogo = "";
        long l3 = cursor.getLong(cursor.getColumnIndex("idmarca"));
        double d5 = cursor.getDouble(cursor.getColumnIndex("estoque_min"));
        double d6 = cursor.getDouble(cursor.getColumnIndex("estoque_max"));
        String gradeconf = cursor.getString(cursor.getColumnIndex("grade_config"));
        if (gradeconf == null)
            gradeconf = "";
        String comgrade = cursor.getString(cursor.getColumnIndex("com_grade"));
        if (comgrade == null)
            comgrade = "";
        double d7 = cursor.getDouble(cursor.getColumnIndex("qtde_unid"));
        double d8 = cursor.getDouble(cursor.getColumnIndex("preco_unid"));
        double d9 = cursor.getDouble(cursor.getColumnIndex("peso_bruto"));
        double d10 = cursor.getDouble(cursor.getColumnIndex("peso_liq"));
        double d11 = cursor.getDouble(cursor.getColumnIndex("promo_preco_venda"));
        double d12 = cursor.getDouble(cursor.getColumnIndex("promo_qtde"));

        // Every field is given a default first and most are then overwritten below. Only revision,
        // syncCode, extraInfo and label keep their "" default, and only when their column is NULL.
        Product mat = new Product(0);
        mat.localId = 0;
        mat.description = "";
        mat.reference = "";
        mat.supplierReference = "";
        mat.salePrice = 0;
        mat.fiscalCode = "";
        mat.unitId = "";
        mat.directions = "";
        mat.realStock = 0;
        mat.saleType = "P";
        mat.costPrice = 0;
        mat.profitPercent = 0;
        mat.discount = 0;
        mat.updatedAt = 0;

        mat.barcode = "";
        mat.simCode1 = "";
        mat.simCode2 = "";
        mat.simCode3 = "";
        mat.simCode4 = "";
        mat.simCode5 = "";
        mat.commissionPercent = 0;
        mat.active = "S";
        mat.categoryId = 0;
        mat.productType = "";
        mat.grade = "";
        mat.size = "";
        mat.color = "";

        mat.stockCalc = "S";
        mat.stockIntegration = "N";
        mat.webKey = "";
        mat.revision = "";
        mat.syncCode = "";
        mat.extraInfo = "";
        mat.label = "";
        mat.productRevision = "";
        mat.reserved = "";
        mat.formatter = new DateValue(2);
        mat.brandId = 0;
        mat.minStock = 0;
        mat.maxStock = 0;
        mat.ean = "";
        mat.status = "";
        mat.note = "";
        mat.unitName = "";
        mat.quantity = 0;
        mat.unitPrice = 0;
        mat.netWeight = 0;
        mat.grossWeight = 0;
        mat.volume = 0;
        mat.width = 0;
        mat.productId = j;
        mat.kind = k;
        mat.description = ds;
        mat.reference = ref;
        mat.supplierReference = refForn;
        mat.order = l;
        mat.salePrice = precoVenda;
        // Columns and fields pair up by these assignments, not by name: ds_marca goes to
        // fiscalCode (the lists' brand) and brandDescription (what saveProduto writes back),
        // dados_tec to technicalData (the editor's and the sync's), dt_atualizacao to discount,
        // idimg_padrao to updatedAt, the resolved user to localId, grade_config to ean, com_grade
        // to status, promo_preco_venda to volume and promo_qtde to width.
        mat.brandDescription = mat.fiscalCode = marca;
        mat.technicalData = mat.directions = dadosTec;
        mat.unitId = idum;
        mat.realStock = d1;

        mat.costPrice = d2;
        mat.profitPercent = d3;
        mat.saleType = tipoCalc;
        mat.discount = d16;
        mat.updatedAt = idImg;
        mat.localId = idUser;

        mat.barcode = cod;
        mat.simCode1 = codSim1;
        mat.simCode2 = codSim2;
        mat.simCode3 = codSim3;
        mat.simCode4 = codSim4;
        mat.simCode5 = codSim5;
        mat.commissionPercent = d4;
        mat.active = ativo;
        mat.categoryId = l2;
        mat.productType = tipo;
        mat.grade = grade;
        mat.size = tamanho;
        mat.color = cor;
        mat.stockCalc = estoqueCalc;
        // A NULL integra_estoque becomes "", not the "N" default set above.
        mat.stockIntegration = integraest;
        mat.webKey = sidMat;
        mat.productRevision = revprod;
        mat.reserved = sidcatalogo;
        // The parsed registration time, or the fallback current time, goes into the formatter in
        // milliseconds.
        mat.formatter.setMillis(date.getTime());
        mat.brandId = l3;
        mat.minStock = d5;
        mat.maxStock = d6;
        mat.ean = gradeconf;
        mat.status = comgrade;
        mat.quantity = d7;
        mat.unitPrice = d8;
        mat.grossWeight = d9;
        mat.netWeight = d10;
        mat.volume = d11;
        mat.width = d12;

        mat.webId = cursor.getInt(cursor.getColumnIndex("idmaterial_web"));

        String s = cursor.getString(cursor.getColumnIndex("_rev_web"));
        if (s != null)
            mat.revision = s;
        s = cursor.getString(cursor.getColumnIndex("cod_sinc"));
        if (s != null)
            mat.syncCode = s;
        cursor.getString(cursor.getColumnIndex("transmitido_web"));
        s = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
        if (s != null)
            mat.extraInfo = s;
        cursor.getInt(cursor.getColumnIndex("chequed"));
        mat.flags = cursor.getInt(cursor.getColumnIndex("progresso"));
        s = cursor.getString(cursor.getColumnIndex("flag_sinc"));
        if (s != null)
            mat.label = s;
        return mat;
    }

    /**
     * Returns another product (id other than i) of the current user with the same barcode, or
     * null. An empty barcode never matches. With several matches, only the first row is used.
     */
    public final Product findMaterialByBarcode(long i, String barcode) {
        Product produto = null;
        Cursor cursor;

        SQLiteDatabase db = getReadableDatabase();
        cursor = db.query("produtos", new String[]{"idmaterial"}, "cod_barras<> '' and idmaterial<> ? and cod_barras=?" +
                        " and idusuario =? ", new String[]{String.valueOf(i), barcode, String.valueOf(userId)},
                null, // group by
                null, // having
                null, // order by
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                produto = loadProduto(cursor.getLong(
                        cursor.getColumnIndex("idmaterial")));
            }
            cursor.close();
        }
        return produto;
    }

    /**
     * Returns null when the id is unknown. The text fields may be null, since they are not
     * normalized.
     */
    public final SeriesType loadOperation(long idoperacao) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("operacoes",
                new String[]{"idoperacao", "ds_operacao", "tipo", "finan", "estoque"},
                "idoperacao = ? ", new String[]{String.valueOf(idoperacao)},
                null, // group by
                null, // having
                null, // order by
                null);
        SeriesType op = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                op = new SeriesType();
                op.operationId = cursor.getLong(cursor.getColumnIndex("idoperacao"));
                op.description = cursor.getString(cursor.getColumnIndex("ds_operacao"));
                op.type = cursor.getString(cursor.getColumnIndex("tipo"));
                op.financial = cursor.getString(cursor.getColumnIndex("finan"));
                op.stock = cursor.getString(cursor.getColumnIndex("estoque"));
            }
            cursor.close();
        }
        return op;
    }

    /**
     * Lists every price table with no user filter. Ids for which getPriceTable returns null are
     * skipped.
     */
    public final ArrayList loadPriceTables() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("tabprecos",
                new String[]{"idtabpreco"}, null, null, null, null, null, null);

        ArrayList<Object> listaTodasTabelas = new ArrayList<Object>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    PriceTable tabela = getPriceTable(cursor.getLong(
                            cursor.getColumnIndex("idtabpreco")

                    ));
                    if (tabela != null)
                        listaTodasTabelas.add(tabela);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return listaTodasTabelas;
    }

    public final void saveUserRegistry(long idUsuario, String nome, String valor, String categoria) {
        // Unlike saveRegistry, no default profile is picked here. The caller must have set
        // profileId already.
        if (profileId <= 0)
            throw new AssertionError("Nenhum perfil definido.");

        long id = 0;
        SQLiteDatabase db = getWritableDatabase();
        // A row is identified by name, user, profile and tag together, so the same name under
        // another tag is a separate entry.
        Cursor cursor = db.rawQuery("SELECT idregistro FROM registros where nome = ? and idusuario = ? and idperfil = ? and tag = ?",
                new String[]{nome, String.valueOf(idUsuario), String.valueOf(profileId), categoria});

        if (cursor.moveToFirst())
            id = cursor.getLong(0);

        if (id == 0) {
            SQLiteDatabase insertDb = getWritableDatabase();
            ContentValues values = new ContentValues();
            HashMap map = SettingsCache.cache;
            values.put("nome", nome);
            values.put("valor", valor);
            values.put("idperfil", profileId);
            values.put("idusuario", idUsuario);
            values.put("tag", categoria);
            // New rows get an empty descricao. Updates change only valor.
            values.put("descricao", "");
            insertDb.insert("registros", null, values);
        } else {
            ContentValues values = new ContentValues();
            HashMap map = SettingsCache.cache;
            values.put("valor", valor);
            db.update("registros", values,
                    "idregistro=?", new String[]{String.valueOf(id)});
        }
        cursor.close();
    }

    /**
     * Data access over the app's SQLite database. It saves orders and related rows, clears per-user or
     * per-profile data, and reads sync records keyed by cod_sinc.
     */



    public final void saveOrder(SalesOrder order, boolean setRevisionChanged) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        SqlBuilder.putUser(this, order.userId, contentValues, "idusuario");
        contentValues.put("idempresa", order.companyId);
        contentValues.put("idfilial", order.branchId);
        contentValues.put("nro_pedido", order.orderNumber);
        contentValues.put("dt_pedido", order.orderDate.format("yyyy-MM-dd"));
        contentValues.put("hora_pedido", order.orderTime);
        contentValues.put("idtabpreco", order.priceTableId);
        contentValues.put("idvendedor", order.sellerId);
        contentValues.put("idcondpagto", order.paymentTermId);
        contentValues.put("idcobranca", order.chargeId);
        contentValues.put("vlr_bruto", order.grossValue);
        contentValues.put("perc_desc", order.discountPercent);
        contentValues.put("vlr_desc", order.discountValue);
        contentValues.put("vlr_desc_unit", order.unitDiscountValue);
        contentValues.put("vlr_acresc", order.surchargeValue);
        contentValues.put("vlr_total", order.totalValue);
        contentValues.put("dt_cadastro", order.registrationDate.format("yyyy-MM-dd'T'kk:mm:ssz"));
        contentValues.put("obs_pedido", order.notes);
        contentValues.put("rascunho", order.draft);
        contentValues.put("tipo_desconto", order.priceMode);
        contentValues.put("transmitido", order.transmitted);
        contentValues.put("tipo_ped", order.orderType);
        contentValues.put("status_ped", order.orderStatus);
        contentValues.put("arquivado", order.archived);
        contentValues.put("status_email_env", order.emailSentStatus);
        contentValues.put("dh_email_env", order.emailSentDate.format("yyyy-MM-dd'T'kk:mm:ssz"));
        contentValues.put("status_email_env_rep", order.emailResentStatus);
        contentValues.put("dh_email_env_rep", order.emailResentDate.format("yyyy-MM-dd'T'kk:mm:ssz"));
        contentValues.put("status_email_lido", order.emailReadStatus);
        contentValues.put("id_email", order.emailId);
        contentValues.put("idempresa_trans", order.transportCompanyId);
        contentValues.put("vlr_frete", order.freightValue);
        contentValues.put("status_frete", order.freightStatus);
        contentValues.put("tipo_frete", order.freightType);
        contentValues.put("assinatura", order.signature);
        contentValues.put("nro_ordem_compra", order.purchaseOrderNumber);
        // An empty delivery date is stored as "" instead of being formatted.
        contentValues.put("dt_entrega", order.deliveryDate.isEmpty() ? "" : order.deliveryDate.format("yyyy-MM-dd"));
        contentValues.put("hora_entrega", order.deliveryTime);
        contentValues.put("peso_bruto", order.grossWeight);
        contentValues.put("peso_liq", order.netWeight);
        contentValues.put("volumes", order.volumes);
        contentValues.put("qtde_unid", order.unitQuantity);
        contentValues.put("vlr_custo", order.costValue);
        contentValues.put("vlr_lucro", order.profitValue);
        contentValues.put("vlr_comissao", order.commissionValue);
        contentValues.put("vlr_acresc_unit", order.unitSurchargeValue);
        contentValues.put("vlr_seguro", order.insuranceValue);
        contentValues.put("vlr_flex", order.flexValue);
        contentValues.put("tipo_acresc", order.surchargeType);
        contentValues.put("perc_acresc", order.surchargePercent);
        contentValues.put("tipo_ui", order.syncCount);
        contentValues.put("idrotaitem", order.extraIdA);
        contentValues.put("idpedido_web", order.webOrderId);
        contentValues.put("nro_pedido_web", order.remark);
        contentValues.put("transmitido_web", order.webTransmitStatus);
        contentValues.put("msg_transmitido_web", order.webTransmitMessage);
        contentValues.put("flag_sinc", order.extraTextB);
        contentValues.put("cod_sinc", order.extraTextA);
        contentValues.put("_rev_web", order.webRevision);
        contentValues.put("lido", order.extraTextD);
        contentValues.put("dh_baixado_web", order.extraTextE);
        contentValues.put("dh_atualizado_web", order.extraTextF);
        contentValues.put("hora_pedido", order.orderTime);
        contentValues.put("hora_entrega", order.deliveryTime);
        contentValues.put("status_ped_web", order.extraTextC);
        contentValues.put("captura", order.statusFlag);
        contentValues.put("idcart_web", order.syncFlagsB);
        // An orderId of 0 means the order has not been stored yet.
        if (order.orderId != 0) {
            // The web revision is set to "changed" only for orders that already carry a web id and
            // only when the caller asks. The object is updated too, so it matches the stored row.
            if (order.webOrderId > 0 && setRevisionChanged) {
                order.webRevision = "changed";
                contentValues.put("_rev_web", order.webRevision);
            }
        } else {
            Context context = VMApp.appContext;
            // If the package info lookup fails, the row is stored with version code 0.
            int versionCode = 0;
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            }
            catch (Exception ignored) { }
            contentValues.put("version_code", versionCode);
            // insertOrThrow raises SQLException instead of returning -1. The new row id is written
            // back onto the order before the update below.
            order.orderId = db.insertOrThrow("pedidos", null, contentValues);
        }
        // This update runs on both paths. After an insert it writes the same values again onto the
        // row just created, keyed by the new id.
        db.update("pedidos", contentValues, "idpedido=?", new String[]{String.valueOf(order.orderId)});
    }

    /**
     * Makes sure at least one profile exists and that every user has one. When there are none, an
     * empty profile is saved and becomes the current profile. Users with profile id 0 get the
     * first profile in the list.
     */
    public final void assignDefaultProfile() {
        ArrayList<Company2> companyProfileArrayList = listPerfis();
        if (companyProfileArrayList.size() == 0) {
            Company2 companyProfile = new Company2();
            saveProfile(companyProfile);
            profileId = companyProfile.id;
            companyProfileArrayList.add(companyProfile);
        }
        for (CompanyProfile user : (ArrayList<CompanyProfile>) listUsuarios()) {
            if (user.profileId != 0L) {
                continue;
            }
            user.profileId = companyProfileArrayList.get(0).id;
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("idperfil", Long.valueOf(user.profileId));
            db.update("usuarios", contentValues, "idusuario=?", new String[]{String.valueOf(user.userId)});
        }
    }

    /**
     * Returns null when no row has this _id; if more than one row matched, the last one read wins.
     * Null text columns come back as "".
     */
    public final Param2 findSiteParamById(int id) {
        SQLiteDatabase db = getReadableDatabase();
        HashMap cache = Param2.defaults;
        Param2 result = null;
        Cursor paramCursor = db.query("params_site", new String[]{"_id", "idpar_web", "_rev_web", "nome", "valor", "transmitido_web", "msg_transmitido_web", "progresso", "flag_sinc", "idperfil"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (paramCursor != null) {
            try {
                if (paramCursor.moveToFirst()) {
                    do {
                        result = new Param2();
                        result.id = paramCursor.getInt(paramCursor.getColumnIndex("_id"));
                        result.flags = paramCursor.getInt(paramCursor.getColumnIndex("idpar_web"));
                        // The _rev_web value is kept in description, and idpar_web in flags.
                        String rev = paramCursor.getString(paramCursor.getColumnIndex("_rev_web"));
                        result.description = rev == null ? "" : rev;
                        String nome = paramCursor.getString(paramCursor.getColumnIndex("nome"));
                        result.name = nome == null ? "" : nome;
                        String valor = paramCursor.getString(paramCursor.getColumnIndex("valor"));
                        result.value = valor == null ? "" : valor;
                        result.empresaId = paramCursor.getLong(paramCursor.getColumnIndex("idperfil"));
                        paramCursor.getString(paramCursor.getColumnIndex("transmitido_web"));
                        paramCursor.getString(paramCursor.getColumnIndex("msg_transmitido_web"));
                        paramCursor.getInt(paramCursor.getColumnIndex("progresso"));
                        paramCursor.getString(paramCursor.getColumnIndex("flag_sinc"));
                    } while (paramCursor.moveToNext());
                }
            } finally {
                // Closed in finally so the cursor is released even if a column read throws.
                paramCursor.close();
            }
        }
        return result;
    }

    public final HashMap getSyncRecordsByUser(CompanyProfile user, String tableName, String columnName) {
        SQLiteDatabase db = getReadableDatabase();
        HashMap<String, SyncItem> result = new HashMap<>();
        // tableName and columnName are spliced into the SQL as text rather than bound, so they
        // must be plain table and column names. Only the user id is a bound argument.
        Cursor cursor = db.query(tableName, new String[]{"cod_sinc", columnName, "_rev_web"}, "idusuario=? and ifnull(cod_sinc, '') <> ''", new String[]{String.valueOf(user.userId)}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String syncCode = cursor.getString(0);
                    if (syncCode == null) {
                        syncCode = "";
                    }
                    int idValue = cursor.getInt(1);
                    String revisionWeb = cursor.getString(2);
                    if (revisionWeb == null) {
                        revisionWeb = "";
                    }
                    // The query already skips null and empty cod_sinc. Rows sharing a code keep
                    // only the last one read.
                    result.put(syncCode, new SyncItem(syncCode, idValue, revisionWeb));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    public final void updateRouteItemOrder(int newOrder, long itemId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ordem", newOrder);
        db.update("rotas_itens", values, "idrotaitem=?", new String[]{String.valueOf(itemId)});
    }

    /**
     * A zero idPedCampo means a new field row; otherwise the row with that id is updated.
     */
    public final void saveOrderField(OrderFieldValue orderFieldValue) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idpedcampo", orderFieldValue.idPedCampo);
        SqlBuilder.putUser(this, orderFieldValue.fieldId, values, "idusuario");
        values.put("idpedido", orderFieldValue.idPedido);
        values.put("nome_campo", orderFieldValue.fieldName);
        values.put("valor", orderFieldValue.value);
        if (orderFieldValue.idPedCampo == 0L) {
            // The new id comes from the sequence and is written into the row. It is then replaced
            // by what insert returns: the row id, or -1 if the insert failed.
            orderFieldValue.idPedCampo = nextSequence("pedidos_campos", true);
            values.put("idpedcampo", orderFieldValue.idPedCampo);
            orderFieldValue.idPedCampo = db.insert("pedidos_campos", null, values);
            return;
        }
        db.update("pedidos_campos", values, "idpedcampo=?", new String[]{String.valueOf(orderFieldValue.idPedCampo)});
    }

    /**
     * Deletes the current user's or current profile's rows of one table. Tables named in this list
     * are cleared by profile; any other name is cleared by user.
     */
    public final void deleteTableData(String tableName) {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<String> i = new ArrayList<>(Arrays.asList("empresas", "vendedores", "params_site", "metas_vendas", "contas", "contas_lanc", "marcas", "notif", "cat_financeiras", "registros", "areas_gerais", "eventos", "tipos_eventos", "tipos_doctos_emp", "motivo_eventos", "status_eventos", "grades", "acessos_itens"));
        try {
            // These child tables are cleared through the parent rows that belong to the current
            // user or profile, not by an owner column of their own.
            if (tableName.equals("cargas_itens")) {
                deleteByUser(userId, db, "cargas", "idcarga", new String[]{"cargas_itens"});
            } else if (tableName.equals("listas_envio_itens")) {
                deleteByUser(userId, db, "listas_envio", "idle", new String[]{"listas_envio_itens"});
            } else if (tableName.equals("listas_envio_dest")) {
                deleteByUser(userId, db, "listas_envio", "idle", new String[]{"listas_envio_dest"});
            } else if (tableName.equals("doctos_itens")) {
                deleteByUser(userId, db, "doctos", "iddocto", new String[]{"doctos_itens"});
            } else if (tableName.equals("produtos_grades")) {
                deleteByUser(userId, db, "produtos", "idmaterial", new String[]{"produtos_grades"});
            } else if (tableName.equals("pedidos_grades")) {
                deleteByUser(userId, db, "pedidos", "idpedido", new String[]{"pedidos_grades"});
            } else if (tableName.equals("pedidos_itens")) {
                deleteByUser(userId, db, "pedidos", "idpedido", new String[]{"pedidos_itens"});
            } else if (tableName.equals("grades_itens")) {
                deleteByProfile(profileId, db, "grades", "idgrade", new String[]{"grades_itens"});
            } else if (tableName.equals("contas_lanc")) {
                deleteByProfile(profileId, db, "contas", Conta.ID_COLUMN, new String[]{"contas_lanc"});
            } else if (i.contains(tableName)) {
                db.delete(tableName, "idperfil=?", new String[]{String.valueOf(profileId)});
            } else {
                db.delete(tableName, "idusuario=?", new String[]{String.valueOf(userId)});
            }
        } catch (Exception ignored) {
            int level = PdfShareUtils.mode;
        }
    }

    /**
     * Returns null when no row matches; if several match, the last one read wins. Null text
     * columns get defaults: days "0", active "S", type "V", the rest "".
     */
    public final PaymentTerms getPaymentConditionById(long id) {
        SQLiteDatabase db = getReadableDatabase();
        PaymentTerms result = null;
        Cursor cursor = db.query("cond_pagtos", new String[]{"idcondpagto", "ds_cond", "dias", "idusuario", "referencia", "ativo", "perc_acresc", "perc_desc", "ordem", "tipo", "sidag", "sidat", "sidcondpagto", "_rev", "idag", "idat", "idcondpagto_web", "_rev_web", "cod_sinc", "flag_sinc", "progresso", "msg_transmitido_web"}, "idcondpagto=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int idCond = cursor.getInt(cursor.getColumnIndex("idcondpagto"));
                    String ds = cursor.getString(cursor.getColumnIndex("ds_cond"));
                    if (ds == null) {
                        ds = "";
                    }
                    String dias = cursor.getString(cursor.getColumnIndex("dias"));
                    if (dias == null) {
                        dias = "0";
                    }
                    // The stored user id passes through resolveUserId before it reaches the
                    // object.
                    long idUser = resolveUserId(cursor.getLong(cursor.getColumnIndex("idusuario")));
                    String ref = cursor.getString(cursor.getColumnIndex("referencia"));
                    if (ref == null) {
                        ref = "";
                    }
                    String ativo = cursor.getString(cursor.getColumnIndex("ativo"));
                    if (ativo == null) {
                        ativo = "S";
                    }
                    String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
                    if (tipo == null) {
                        tipo = "V";
                    }
                    double percAcresc = cursor.getDouble(cursor.getColumnIndex("perc_acresc"));
                    double percDesc = cursor.getDouble(cursor.getColumnIndex("perc_desc"));
                    String sidag = cursor.getString(cursor.getColumnIndex("sidag"));
                    if (sidag == null) {
                        sidag = "";
                    }
                    String sidat = cursor.getString(cursor.getColumnIndex("sidat"));
                    if (sidat == null) {
                        sidat = "";
                    }
                    String sidcond = cursor.getString(cursor.getColumnIndex("sidcondpagto"));
                    if (sidcond == null) {
                        sidcond = "";
                    }
                    String rev = cursor.getString(cursor.getColumnIndex("_rev"));
                    if (rev == null) {
                        rev = "";
                    }
                    result = new PaymentTerms(idCond, ds, dias, idUser, ref, ativo, tipo, percAcresc, percDesc, sidag, sidat, sidcond, rev);
                    result.installments = cursor.getInt(cursor.getColumnIndex("ordem"));
                    result.sortOrder = cursor.getInt(cursor.getColumnIndex("idag"));
                    result.level = cursor.getInt(cursor.getColumnIndex("idat"));
                    result.remoteId = cursor.getInt(cursor.getColumnIndex("idcondpagto_web"));
                    String rv = cursor.getString(cursor.getColumnIndex("_rev_web"));
                    result.revision = rv == null ? "" : rv;
                    String scode = cursor.getString(cursor.getColumnIndex("cod_sinc"));
                    result.syncCode = scode == null ? "" : scode;
                    String flag = cursor.getString(cursor.getColumnIndex("flag_sinc"));
                    result.extra = flag == null ? "" : flag;
                    result.pos = cursor.getInt(cursor.getColumnIndex("progresso"));
                    String msg = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                    result.tag = msg == null ? "" : msg;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Finds local ids by remote id and loads each full row. The last one read wins; null if none.
     */
    public final Param2 findSiteParamByRemoteId(int remoteId) {
        SQLiteDatabase db = getReadableDatabase();
        HashMap defaults = Param2.defaults;
        Param2 result = null;
        Cursor cur = db.query("params_site", new String[]{"_id"}, "idpar_web=?", new String[]{String.valueOf(remoteId)}, null, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    HashMap cache = Param2.defaults;
                    int id = cur.getInt(cur.getColumnIndex("_id"));
                    result = findSiteParamById(id);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return result;
    }

    public final HashMap getPositiveSyncRecords(CompanyProfile user, String tableName, String columnName) {
        SQLiteDatabase db = getReadableDatabase();
        HashMap<String, SyncItem> result = new HashMap<>();
        // Only rows whose id column is above 0 are read, scoped to the user. columnName is spliced
        // into the SQL as text.
        Cursor cursor = db.query(tableName, new String[]{"cod_sinc", columnName, "_rev_web"}, SqlBuilder.buildCondition("idusuario=? and ", columnName, " > 0"), new String[]{String.valueOf(user.userId)}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String syncCode = cursor.getString(0);
                    if (syncCode == null) {
                        syncCode = "";
                    }
                    int idValue = cursor.getInt(1);
                    String revisionWeb = cursor.getString(2);
                    if (revisionWeb == null) {
                        revisionWeb = "";
                    }
                    // Rows with a null or empty cod_sinc all map to the "" key, so only the last
                    // of them survives in the map.
                    result.put(syncCode, new SyncItem(syncCode, idValue, revisionWeb));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    public final void markOrderEmailSent(long orderId, boolean isResend, String emailId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // A resend only touches the _rep status and timestamp and leaves id_email as it was. A
        // first send also records the email id.
        if (isResend) {
            values.put("status_email_env_rep", "E");
            Date d = new Date();
            String dateStr = "";
            // If formatting fails, the timestamp column is stored as "".
            if (d.getTime() != 0L) {
                try {
                    // kk gives the hour from 1 to 24, so 00:15 is written as 24:15; z appends the
                    // time zone name.
                    CharSequence formatted = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssz", d);
                    dateStr = formatted.toString();
                }
                catch (Exception e) {
                    dateStr = "";
                }
            }
            values.put("dh_email_env_rep", dateStr);
        } else {
            values.put("status_email_env", "E");
            values.put("id_email", emailId);
            Date d2 = new Date();
            String dateStr2 = "";
            if (d2.getTime() != 0L) {
                try {
                    CharSequence formatted2 = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssz", d2);
                    dateStr2 = formatted2.toString();
                }
                catch (Exception e) {
                    dateStr2 = "";
                }
            }
            values.put("dh_email_env", dateStr2);
        }
        db.update("pedidos", values, "idpedido=?", new String[]{String.valueOf(orderId)});
    }

    public final void saveOrderGridItem(OrderGrade orderGrade) {
        SQLiteDatabase db = getWritableDatabase();
        // All four links must be positive; otherwise an AssertionError is thrown before anything
        // is written.
        if (orderGrade.matGradeId <= 0L) {
            throw new AssertionError("Sem grade definida.");
        }
        if (orderGrade.materialId <= 0L) {
            throw new AssertionError("Sem material na grade.");
        }
        if (orderGrade.orderId <= 0L) {
            throw new AssertionError("Sem pedido na grade.");
        }
        if (orderGrade.itemId <= 0L) {
            throw new AssertionError("Sem pedido item na grade.");
        }
        ContentValues values = new ContentValues();
        values.put("idpeditem", orderGrade.itemId);
        values.put("idmatgrade", orderGrade.matGradeId);
        values.put("idpedido", orderGrade.orderId);
        values.put("idmaterial", orderGrade.materialId);
        values.put("ds_item", orderGrade.itemDescription);
        values.put("qtde", orderGrade.quantity);
        values.put("obs", orderGrade.notes);
        values.put("ordem", orderGrade.order);
        // A gradeId of 0 marks a new row; its id is drawn from the sequence before the insert.
        if (orderGrade.gradeId == 0L) {
            orderGrade.gradeId = nextSequence("pedidos_grades", true);
            values.put("idpedgrade", orderGrade.gradeId);
            db.insert("pedidos_grades", null, values);
        } else {
            db.update("pedidos_grades", values, "idpedgrade=?", new String[]{String.valueOf(orderGrade.gradeId)});
        }
    }

    public final void deleteAccount(long accountId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            String colName = Conta.ID_COLUMN;
            // Entries are removed before their account, both in one transaction, so either both
            // deletes persist or neither does.
            db.delete("contas_lanc", colName + " = ?", new String[]{String.valueOf(accountId)});
            db.delete("contas", colName + " = ?", new String[]{String.valueOf(accountId)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Titles and settlements that pointed at the deleted account are moved to the default
        // account's id.
        Conta target = Conta.getDefault();
        // These reassignments run after the transaction has committed and are not part of it, so
        // the account rows are already gone when they execute.
        db.execSQL("update titulos set idconta = ? where idconta = ?", new Object[]{target.id, accountId});
        db.execSQL("update titulos_baixas set idconta = ? where idconta = ?", new Object[]{target.id, accountId});
    }

    /**
     * columnName is spliced into the condition text while value is bound. Only the first matching
     * row is loaded; null if none.
     */
    public final PaymentTerms findPaymentConditionByUser(CompanyProfile user, String columnName, String value) {
        SQLiteDatabase db = getReadableDatabase();
        PaymentTerms result = null;
        Cursor cursor = db.query("cond_pagtos", new String[]{"idcondpagto"}, SqlBuilder.buildCondition("idusuario=? AND ", columnName, "=?"), new String[]{String.valueOf(user.userId), value}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("idcondpagto"));
                result = getPaymentConditionById(id);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Resolves a parameter by name for the current profile in three steps: name to remote id,
     * remote id to local _id, then the full row. Returns null when nothing matches.
     */
    public final Param2 getSiteParamByName(String name) {
        // Both checks throw AssertionError directly, whether or not Java assertions are enabled.
        if (profileId <= 0L) {
            throw new AssertionError("Nenhum idperfil definido para o parametro.");
        }
        if (name == null) {
            throw new AssertionError("Nome parametro nao pode ser null.");
        }
        SQLiteDatabase db = getReadableDatabase();
        HashMap cache = Param2.defaults;
        Param2 result = null;
        Cursor cur = db.query("params_site", new String[]{"idpar_web"}, "nome=? and idperfil=?", new String[]{name, String.valueOf(profileId)}, null, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                int remoteId = cur.getInt(cur.getColumnIndex("idpar_web"));
                // The second lookup by idpar_web is not limited to the current profile. If several
                // rows share that remote id, the last one read wins.
                result = findSiteParamByRemoteId(remoteId);
            }
            cur.close();
        }
        return result;
    }

    public final HashMap getSyncRecordsByProfile(CompanyProfile company, String table, String col) {
        SQLiteDatabase db = getReadableDatabase();
        HashMap<String, SyncItem> map = new HashMap<>();
        // Same as the per-user variant, but scoped by profile id. table and col are spliced into
        // the SQL as text.
        Cursor cursor = db.query(table, new String[]{"cod_sinc", col, "_rev_web"}, SqlBuilder.buildCondition("idperfil=? and ", col, " > 0"), new String[]{String.valueOf(company.profileId)}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String scode = cursor.getString(0);
                    if (scode == null) {
                        scode = "";
                    }
                    int id = cursor.getInt(1);
                    String rev = cursor.getString(2);
                    if (rev == null) {
                        rev = "";
                    }
                    // Null or empty cod_sinc values collapse onto the "" key; rows sharing a code
                    // keep only the last one read.
                    map.put(scode, new SyncItem(scode, id, rev));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return map;
    }

    /**
     * Reads and writes the app's local SQLite tables, including send status, order items, account
     * entries, payment conditions, orders and quotes.
     */

    /**
     * Writes the send status, message and a send timestamp to every listas_envio_dest row whose
     * idledest equals dispatchId. If no row matches, nothing is written.
     */
    public final void updateSendStatus(String status, String message, long dispatchId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status_envio", status);
        cv.put("msg_envio", message);
        Date now = new Date();
        // A clock reading of exactly 0 ms is treated as having no time. In that case dh_envio is
        // stored as an empty string rather than a stamp.
        boolean missingClock = now.getTime() == 0;
        String stamp = "";
        if (!missingClock) {
            // In this Android pattern, "kk" is the 1 to 24 hour and "z" is the time zone. If
            // formatting throws, stamp stays empty, so the status and message are still saved.
            try { stamp = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssz", now).toString(); }
            catch (Exception ignored) {}
        }
        cv.put("dh_envio", stamp);
        db.update("listas_envio_dest", cv, "idledest=?", new String[]{String.valueOf(dispatchId)});
    }

    /**
     * Saves one order item. An itemId of 0 means the item has never been stored, so it is
     * inserted. Any other value updates the row whose idpeditem equals that id.
     */
    public final void saveOrderItem(OrderItem2 item) {
        String clientId = "";
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("idpedido", item.orderId);
        cv.put("idmaterial", item.materialId);
        // The user id goes into idusuario through SqlBuilder rather than a plain put.
        SqlBuilder.putUserId(this, item.userId, cv, "idusuario");
        cv.put("idtabpreco", item.priceTableId);
        cv.put("qtde", item.quantity);
        cv.put("vlr_unit", item.unitPrice);
        cv.put("vlr_bruto", item.grossValue);
        cv.put("tipo_desconto", item.discountType);
        cv.put("perc_desc", item.discountPct);
        cv.put("vlr_desc", item.discountValue);
        cv.put("perc_desc_geral", item.overallDiscountPct);
        cv.put("vlr_desc_geral", item.overallDiscountValue);
        cv.put("vlr_total", item.totalValue);
        cv.put("vlr_final", item.finalValue);
        cv.put("obs", item.note);
        cv.put("obs_interna", item.internalNote);
        cv.put("ordem", item.order2);
        cv.put("tipo_comissao", item.commissionType);
        cv.put("vlr_bc_comissao", item.commissionBase);
        cv.put("perc_comissao", item.commissionPct);
        cv.put("vlr_comissao", item.commissionValue);
        cv.put("tipo_custo", item.costType);
        cv.put("vlr_custo_unit", item.unitCost);
        cv.put("vlr_custo", item.totalCost);
        cv.put("perc_lucro", item.profitPct);
        cv.put("vlr_lucro", item.profitValue);
        cv.put("vlr_frete", item.freightValue);
        cv.put("vlr_seguro", item.insuranceValue);
        cv.put("vlr_acresc", item.surchargeValue);
        cv.put("vlr_acresc_geral", item.overallSurcharge);
        cv.put("preco_venda", item.salePrice);
        cv.put("vlr_flex_unit", item.flexUnitValue);
        cv.put("vlr_flex", item.flexValue);
        cv.put("idpeditem_web", item.webItemId);
        // clientId is never reassigned, so every save writes an empty cod_sinc, on update as well
        // as on insert.
        cv.put("cod_sinc", clientId);
        cv.put("_rev_web", item.extraNote);
        long itemId = item.itemId;
        if (itemId == 0L) {
            // The new row id is written back into the item, so a second save of the same object
            // becomes an update. SQLiteDatabase.insert returns -1 when the insert fails, and that
            // value is stored here too.
            item.itemId = db.insert("pedidos_itens", null, cv);
        } else {
            db.update("pedidos_itens", cv, "idpeditem=?", new String[]{String.valueOf(itemId)});
        }
    }

    /**
     * Deletes an account entry by its syncId. For "SNO" and "TRANSF" entries, it first deletes the
     * linked entry as well.
     */
    public final void deleteAccountEntry(Transaction2 transaction) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Both deletes run in one database transaction, so they commit together.
        db.beginTransaction();
        boolean isSystemEntry = "SNO".equals(transaction.type);
        boolean isTransfer = "TRANSF".equals(transaction.type);
        if (isSystemEntry || isTransfer) {
            // The linked entry id is taken from updatedAt. It falls back to createdAt when
            // updatedAt is 0 or negative. If both are at most 0, only the entry itself is deleted.
            long relatedId = transaction.updatedAt;
            if (relatedId <= 0) relatedId = transaction.createdAt;
            if (relatedId > 0L) {
                HashMap map = Transaction2.cache;
                db.delete("contas_lanc", "idlanc = ?", new String[]{String.valueOf(relatedId)});
            }
        }
        HashMap map = Transaction2.cache;
        // The entry itself is deleted by syncId for every type, including the two linked types
        // above.
        db.delete("contas_lanc", "idlanc = ?", new String[]{String.valueOf(transaction.syncId)});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns the idcondpagto whose referencia matches alias, ignoring case, for the given user.
     * Returns 0 when no row matches. If several rows match, the first row the query returns is
     * used.
     */
    public final long findPaymentConditionId(long userId, String alias) {
        long conditionId = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // The alias is bound as a parameter. userId is a long, so only digits and an optional
        // minus sign are concatenated into the SQL.
        Cursor cursor = db.rawQuery("SELECT  idcondpagto FROM cond_pagtos where referencia = ? COLLATE NOCASE and idusuario = " + String.valueOf(userId), new String[]{String.valueOf(alias)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                conditionId = cursor.getLong(0);
            }
            cursor.close();
        }
        return conditionId;
    }

    /**
     * Loads one order by idpedido. A null db falls back to the readable database, so callers
     * inside a transaction can pass their own handle. Returns null when no row has that id.
     */
    public final SalesOrder loadOrder(long orderId, SQLiteDatabase db) {
        if (db == null) {
            db = this.getReadableDatabase();
        }
        // Every column read below is listed in this projection, so getColumnIndex never returns -1
        // for them. Removing a column here without removing its read would break the load.
        Cursor cursor = db.query("pedidos",
                new String[]{"idpedido", "idusuario", "nro_pedido", "dt_pedido", "hora_pedido", "idempresa",
                "idtabpreco", "idfilial", "idvendedor", "idcondpagto", "idcobranca", "vlr_bruto", "perc_desc",
                "vlr_desc", "vlr_desc_unit", "vlr_acresc", "vlr_total", "dt_cadastro", "obs_pedido", "rascunho",
                "tipo_desconto", "transmitido", "msg_transmitido", "tipo_ped", "status_ped", "status_frete",
                "tipo_frete", "assinatura", "arquivado", "status_email_env", "status_email_lido", "dh_email_env",
                "status_email_env_rep", "dh_email_env_rep", "id_email", "idempresa_trans", "vlr_frete",
                "nro_ordem_compra", "dt_entrega", "hora_entrega", "peso_bruto", "peso_liq", "volumes", "qtde_unid",
                "vlr_custo", "vlr_lucro", "vlr_comissao", "sidag", "sidat", "sidgt", "sidpedido", "_rev", "sidempresa",
                "version_code", "tipo_ui", "idrotaitem", "idcargaitem", "idcarga", "vlr_acresc_unit", "vlr_seguro",
                "vlr_flex", "tipo_acresc", "perc_acresc", "idpedido_web", "_rev_web", "transmitido_web",
                "msg_transmitido_web", "progresso", "cod_sinc", "nro_pedido_web", "chequed", "flag_sinc", "lido",
                "dh_baixado_web", "dh_atualizado_web", "tags", "captura", "idcart_web", "hora_pedido", "hora_entrega",
                "status_ped_web"}, "idpedido=?",
                new String[]{String.valueOf(orderId)}, null, null, null, null);
        SalesOrder order = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Start from the defaults of an empty order, then fill in the stored columns.
                order = new SalesOrder(0);
                order.observable = new BalanceObservable(7);
                order.id = 0L;
                order.userId = 0L;
                order.orderNumber = "";
                order.orderDate = new DateValue(2);
                order.orderTime = "";
                order.companyId = 0L;
                order.priceTableId = 0L;
                order.branchId = 0;
                order.sellerId = 0L;
                order.paymentTermId = 0L;
                order.chargeId = 0L;
                order.grossValue = 0.0;
                order.discountPercent = 0.0;
                order.discountValue = 0.0;
                order.unitDiscountValue = 0.0;
                order.surchargeValue = 0.0;
                order.totalValue = 0.0;
                order.registrationDate = new DateValue(2);
                order.notes = "";
                order.draft = "N";
                order.priceMode = "P";
                order.transmitted = "N";
                order.transportCompanyId = 0L;
                order.freightValue = 0.0;
                order.purchaseOrderNumber = "";
                order.deliveryDate = DateValue.empty();
                order.deliveryTime = "";
                order.grossWeight = 0.0;
                order.netWeight = 0.0;
                order.volumes = 0.0;
                order.unitQuantity = 0.0;
                order.costValue = 0.0;
                order.profitPercent = 0.0;
                order.profitValue = 0.0;
                order.commissionValue = 0.0;
                order.unitSurchargeValue = 0.0;
                order.insuranceValue = 0.0;
                order.flexValue = 0.0;
                order.surchargeType = "P";
                order.surchargePercent = 0.0;
                order.orderType = "P";
                order.orderStatus = "";
                order.freightStatus = "SF";
                order.freightType = "C";
                order.archived = "N";
                order.emailSentStatus = "N";
                order.emailReadStatus = "N";
                order.emailSentDate = new DateValue(2);
                order.emailId = "";
                order.emailResentStatus = "N";
                order.emailResentDate = new DateValue(2);
                order.signature = "";
                order.agentSid = "";
                order.agentTeamSid = "";
                order.groupSid = "";
                order.orderSid = "";
                order.companySid = "";
                order.uiType = 0;
                order.routeItemId = 0L;
                order.extraIdB = 0L;
                order.extraIdC = 0L;
                order.webOrderId = 0;
                order.remark = "";
                order.webRevision = "";
                order.syncCode = "";
                order.webTransmitStatus = "";
                order.webTransmitMessage = "";
                order.syncFlag = "";
                order.webOrderStatus = "";
                order.readFlag = "";
                order.webDownloadedAt = "";
                order.webUpdatedAt = "";
                order.extraTextG = "";
                order.statusFlag = "";
                order.items = new ArrayList<>();
                order.fields = new ArrayList<>();
                order.payments = new ArrayList<>();
                order.attachments = new ArrayList<>();
                order.company = null;
                order.priceTable = null;
                order.branch = null;
                order.seller = null;
                order.paymentTerm = null;
                order.charge = null;

                // Numeric columns that are NULL in SQLite are read by the cursor getters as 0 or
                // 0.0.
                order.orderId = order.id = cursor.getLong(cursor.getColumnIndex("idpedido"));
                // The stored idusuario is passed through resolveUserId before it is kept on the
                // order.
                order.userId = this.resolveUserId(cursor.getLong(cursor.getColumnIndex("idusuario")));
                order.orderNumber = cursor.getString(cursor.getColumnIndex("nro_pedido"));
                order.orderDate.setDay(cursor.getString(cursor.getColumnIndex("dt_pedido")));

                order.companyId = cursor.getInt(cursor.getColumnIndex("idempresa"));
                order.priceTableId = cursor.getLong(cursor.getColumnIndex("idtabpreco"));
                order.branchId = cursor.getInt(cursor.getColumnIndex("idfilial"));
                order.sellerId = cursor.getInt(cursor.getColumnIndex("idvendedor"));
                order.paymentTermId = cursor.getInt(cursor.getColumnIndex("idcondpagto"));
                order.chargeId = cursor.getInt(cursor.getColumnIndex("idcobranca"));
                order.grossValue = cursor.getDouble(cursor.getColumnIndex("vlr_bruto"));

                order.discountPercent = cursor.getDouble(cursor.getColumnIndex("perc_desc"));
                order.discountValue = cursor.getDouble(cursor.getColumnIndex("vlr_desc"));
                order.unitDiscountValue = cursor.getDouble(cursor.getColumnIndex("vlr_desc_unit"));

                order.surchargeValue = cursor.getDouble(cursor.getColumnIndex("vlr_acresc"));
                order.totalValue = cursor.getDouble(cursor.getColumnIndex("vlr_total"));

                order.registrationDate.setDateTime(cursor.getString(cursor.getColumnIndex("dt_cadastro")));

                // For text columns read this way, NULL becomes the default set above, so those
                // fields are never null after a load. Some of these defaults differ from the ones
                // set above; for example, the email statuses become "" here rather than "N".
                String text = cursor.getString(cursor.getColumnIndex("obs_pedido"));
                order.notes = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("rascunho"));
                order.draft = text == null ? "N" : text;

                text = cursor.getString(cursor.getColumnIndex("tipo_desconto"));
                order.priceMode = text == null ? "P" : text;

                text = cursor.getString(cursor.getColumnIndex("transmitido"));
                order.transmitted = text == null ? "N" : text;

                cursor.getString(cursor.getColumnIndex("msg_transmitido"));

                text = cursor.getString(cursor.getColumnIndex("tipo_ped"));
                order.orderType = text == null ? "P" : text;

                text = cursor.getString(cursor.getColumnIndex("status_ped"));
                order.orderStatus = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("status_frete"));
                order.freightStatus = text == null ? "SF" : text;

                text = cursor.getString(cursor.getColumnIndex("tipo_frete"));
                order.freightType = text == null ? "C" : text;

                text = cursor.getString(cursor.getColumnIndex("assinatura"));
                order.signature = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("status_email_env"));
                order.emailSentStatus = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("status_email_lido"));
                order.emailReadStatus = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("dh_email_env"));
                order.emailSentDate.setDateTime(text == null ? "" : text);

                text = cursor.getString(cursor.getColumnIndex("id_email"));
                order.emailId = text == null ? "" : text;

                order.transportCompanyId = cursor.getLong(cursor.getColumnIndex("idempresa_trans"));
                order.freightValue = cursor.getDouble(cursor.getColumnIndex("vlr_frete"));

                text = cursor.getString(cursor.getColumnIndex("nro_ordem_compra"));
                order.purchaseOrderNumber = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("dt_entrega"));
                order.deliveryDate.setDay(text == null ? "" : text);

                order.grossWeight = cursor.getDouble(cursor.getColumnIndex("peso_bruto"));
                order.netWeight = cursor.getDouble(cursor.getColumnIndex("peso_liq"));
                order.volumes = cursor.getDouble(cursor.getColumnIndex("volumes"));
                order.unitQuantity = cursor.getDouble(cursor.getColumnIndex("qtde_unid"));

                text = cursor.getString(cursor.getColumnIndex("arquivado"));
                order.archived = text == null ? "N" : text;

                order.costValue = cursor.getDouble(cursor.getColumnIndex("vlr_custo"));
                order.profitValue = cursor.getDouble(cursor.getColumnIndex("vlr_lucro"));
                order.commissionValue = cursor.getDouble(cursor.getColumnIndex("vlr_comissao"));

                text = cursor.getString(cursor.getColumnIndex("sidag"));
                order.agentSid = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("sidat"));
                order.agentTeamSid = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("sidgt"));
                order.groupSid = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("sidpedido"));
                order.orderSid = text == null ? "" : text;

                cursor.getString(cursor.getColumnIndex("_rev"));

                text = cursor.getString(cursor.getColumnIndex("sidempresa"));
                order.companySid = text == null ? "" : text;

                cursor.getInt(cursor.getColumnIndex("version_code"));
                order.syncCount = cursor.getInt(cursor.getColumnIndex("tipo_ui"));
                order.extraIdA = cursor.getInt(cursor.getColumnIndex("idrotaitem"));
                order.extraIdB = cursor.getInt(cursor.getColumnIndex("idcargaitem"));

                order.unitSurchargeValue = cursor.getDouble(cursor.getColumnIndex("vlr_acresc_unit"));
                order.insuranceValue = cursor.getDouble(cursor.getColumnIndex("vlr_seguro"));
                order.flexValue = cursor.getDouble(cursor.getColumnIndex("vlr_flex"));

                text = cursor.getString(cursor.getColumnIndex("tipo_acresc"));
                order.surchargeType = text == null ? "P" : text;

                order.surchargePercent = cursor.getDouble(cursor.getColumnIndex("perc_acresc"));
                order.extraIdC = cursor.getInt(cursor.getColumnIndex("idcarga"));

                text = cursor.getString(cursor.getColumnIndex("status_email_env_rep"));
                order.emailResentStatus = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("dh_email_env_rep"));
                order.emailResentDate.setDateTime(text == null ? "" : text);

                order.webOrderId = cursor.getInt(cursor.getColumnIndex("idpedido_web"));

                text = cursor.getString(cursor.getColumnIndex("_rev_web"));
                order.webRevision = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("cod_sinc"));
                order.extraTextA = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("nro_pedido_web"));
                order.remark = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("transmitido_web"));
                order.webTransmitStatus = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
                order.webTransmitMessage = text == null ? "" : text;

                order.syncFlagsA = cursor.getInt(cursor.getColumnIndex("progresso"));
                cursor.getInt(cursor.getColumnIndex("chequed"));

                text = cursor.getString(cursor.getColumnIndex("flag_sinc"));
                order.extraTextB = text == null ? "" : text;

                // These three text fields are assigned as read, so they are null whenever the
                // column is NULL.
                order.extraTextD = cursor.getString(cursor.getColumnIndex("lido"));
                order.extraTextE = cursor.getString(cursor.getColumnIndex("dh_baixado_web"));
                order.extraTextF = cursor.getString(cursor.getColumnIndex("dh_atualizado_web"));

                text = cursor.getString(cursor.getColumnIndex("tags"));
                order.extraTextG = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("captura"));
                order.statusFlag = text == null ? "" : text;

                order.syncFlagsB = cursor.getInt(cursor.getColumnIndex("idcart_web"));

                // The time fields are read last, from columns that also appear twice in the
                // projection. Either copy gives the same value.
                text = cursor.getString(cursor.getColumnIndex("hora_pedido"));
                order.orderTime = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("hora_entrega"));
                order.deliveryTime = text == null ? "" : text;

                text = cursor.getString(cursor.getColumnIndex("status_ped_web"));
                order.extraTextC = text == null ? "" : text;
            }
            cursor.close();
        }
        return order;
    }

    /**
     * Builds one PaymentEntry per row of cotacoes, in ascending ordem. The result is an empty
     * list, never null, when the table is empty.
     */
    public final ArrayList loadQuotes() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("cotacoes", new String[]{"sigla"}, null, null, null, null, "ordem", null);
        ArrayList list = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String sigla = cursor.getString(cursor.getColumnIndex("sigla"));
                    db = this.getReadableDatabase();
                    // Each symbol is looked up again by sigla. If several rows share a sigla, the
                    // entry comes from the last row read. The outer loop then adds that same entry
                    // once for each of those rows.
                    Cursor inner = db.query("cotacoes", new String[]{"idtaxamoeda", "sigla", "nome", "valor", "ordem", "cripto"}, "sigla=?", new String[]{String.valueOf(sigla)}, null, null, null, null);
                    PaymentEntry entry = null;
                    if (inner != null) {
                        if (inner.moveToFirst()) {
                            do {
                                // Fields are reset to their defaults before the read, so NULL
                                // sigla or nome become empty strings.
                                entry = new PaymentEntry();
                                entry.id = inner.getLong(inner.getColumnIndex("idtaxamoeda"));
                                entry.symbol = "";
                                entry.name = "";
                                entry.value = 0.0;
                                entry.sortOrder = 0;
                                entry.crypto = 0;

                                String symbol = inner.getString(inner.getColumnIndex("sigla"));
                                if (symbol == null) symbol = "";
                                entry.symbol = symbol;

                                String name = inner.getString(inner.getColumnIndex("nome"));
                                if (name == null) name = "";
                                entry.name = name;

                                entry.value = inner.getDouble(inner.getColumnIndex("valor"));
                                entry.sortOrder = inner.getInt(inner.getColumnIndex("ordem"));
                                entry.crypto = inner.getInt(inner.getColumnIndex("cripto"));
                            } while (inner.moveToNext());
                        }
                        inner.close();
                    }
                    // entry stays null only when the inner lookup returns no row, and then nothing
                    // is added for that symbol.
                    if (entry != null) list.add(entry);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Sets ativo to "N" on every row of the given table whose cod_sinc equals syncCode. The table
     * name goes straight into the statement, while the code is bound as a parameter. If no row
     * matches, nothing changes.
     */
    public final void deactivateBySyncCode(String table, String syncCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = OrderUtils.makeContentValues("ativo", "N");
        db.update(table, cv, "cod_sinc=?", new String[]{syncCode});
    }

    // Local SQLite database of the sales app.

    /**
     * Inserts a new perfis row when profileId is 0. Otherwise it updates the row with that id.
     */
    public final void saveProfile(Company2 profile) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idperfil", profile.profileId);
        values.put("email", profile.email);
        values.put("id", profile.webId);
        values.put("uid", profile.uid);
        values.put("token", profile.token);
        values.put("nome", profile.name);
        values.put("nome_fantasia", profile.fantasyName);
        values.put("cnpj_cpf", profile.cnpjCpf);
        values.put("inscricao_est", profile.stateRegistration);
        values.put("fone", profile.phone);
        values.put("fone2", profile.phone2);
        values.put("fax", profile.fax);
        values.put("cep", profile.zipCode);
        values.put("endereco", profile.address);
        values.put("bairro", profile.district);
        values.put("nro_endereco", profile.addressNumber);
        values.put("complemento", profile.complement);
        values.put("ds_cidade", profile.city);
        values.put("iduf", profile.stateCode);
        values.put("obs", profile.notes);
        values.put("caminho_logo", profile.logoPath);
        values.put("caminho_logo_mini", profile.logoMiniPath);
        values.put("sidcarteira", profile.carrierSid);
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
            profile.id = profile.profileId;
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
            HashMap cache = Transaction2.cache;
            lancamentos.addAll(this.getLancamentosByBaixa(baixaId.longValue()));
        }

        // The operation found for the document is stored on it. Stock and finance handling below
        // both depend on its flags.
        if ((dd.operation = this.loadOperation(dd.operationId)) == null) {
            new Exception("Operacao nao existe");
        }

        if (dd.operation.affectsStock()) {
            Iterator items = this.listDoctoItens(docId).iterator();

            while (items.hasNext()) {
                DocumentItem item = (DocumentItem) items.next();
                Product2 m = new Product2();
                // The movement carries the opposite sign of the operation's signal, so it reverses
                // the stock effect the document had.
                m.unitType = dd.operation.getSignal() * -1;
                m.name = "PVA";
                m.barcode = String.format(VMApp.currentApp.getString(R.string.estorno_exclusao_de_documentos_s), dd.number);
                m.stockQuantity = item.materialId;
                m.lotId = 0L;
                m.lastUpdate = dd.companyId;
                double quantity = item.entryQuantity;
                // Falls back to the item's quantity when the entry quantity is zero, negative or
                // NaN, because the test is written as "not greater than zero".
                if (!(quantity > 0.0D)) {
                    quantity = item.quantity;
                }

                m.costValue = quantity;
                // The balance is read before this movement is inserted, so it reflects stock as it
                // was before the reversal.
                m.salePrice = this.getStockQuantity(m.stockQuantity);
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
                title.selectedFlag = agendado == null ? "N" : agendado;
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
                            field.value = valor;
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

    /**
     * An SQLiteOpenHelper holding the app's table reads and writes. Each method gets its database from
     * getReadableDatabase or getWritableDatabase when called, and every cursor it opens is closed
     * before it returns.
     */

    /**
     * Only the assinatura column of the matching usuarios row changes. An unknown userId updates
     * nothing and raises no error.
     */
    public final void updateUserSignature(long userId, String signature) {
        SQLiteDatabase db = getWritableDatabase();
        
        ContentValues values = OrderUtils.makeContentValues("assinatura", signature);
        String where = "idusuario=?";
        String[] whereArgs = { String.valueOf(userId) };

        db.update("usuarios", values, where, whereArgs);
    }

    /**
     * Writes every mapped column of produto to produtos, inserting when productId is 0 and
     * updating otherwise. produto.localId is replaced by resolveUserId before it is stored.
     */
    public final void saveProduto(Product produto, Boolean salvarEstoqueReal) {
        SQLiteDatabase db = getWritableDatabase();
        produto.localId = resolveUserId(produto.localId);

        android.content.ContentValues values = new android.content.ContentValues();

        values.put("idmaterial", produto.productId);
        values.put("referencia", produto.reference);
        values.put("ds_mat", produto.description);
        values.put("ds_mat_busca", app.util.AppUtils.transliterate(produto.description));
        values.put("codigo", produto.order);
        values.put("idmaterialfilial", produto.kind);
        values.put("ds_mat", produto.description);
        values.put("referencia_forn", produto.supplierReference);
        values.put("preco_venda", produto.salePrice);
        values.put("ds_marca", produto.brandDescription);
        values.put("dados_tec", produto.technicalData);
        values.put("idum", produto.unitId);
        
        // Unboxing a null flag throws. With false, estoque_real is not written, so an update keeps
        // the stored stock and an insert gets the column's default.
        if (salvarEstoqueReal) {
            values.put("estoque_real", produto.realStock);
        }

        values.put("vlr_custo", produto.costPrice);
        values.put("perc_lucro", produto.profitPercent);
        values.put("tipo_calc", produto.saleType);
        values.put("dt_atualizacao", produto.updatedAt);
        values.put("idusuario", produto.localId);
        values.put("cod_barras", produto.barcode);
        values.put("cod_sim1", produto.simCode1);
        values.put("cod_sim2", produto.simCode2);
        values.put("cod_sim3", produto.simCode3);
        values.put("cod_sim4", produto.simCode4);
        values.put("cod_sim5", produto.simCode5);
        values.put("perc_comissao", produto.commissionPercent);
        values.put("ativo", produto.active);
        values.put("idcategoria", produto.categoryId);
        values.put("tipo", produto.productType);
        values.put("grade", produto.grade);
        values.put("tamanho", produto.size);
        values.put("cor", produto.color);
        values.put("calc_estoque", produto.stockCalc);
        values.put("_revprod", produto.revision);
        values.put("sidcatalogo", produto.reserved);
        // createdAt must be non-null; it is formatted with this pattern before storage.
        values.put("dh_cadastro", produto.createdAt.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("idmarca", produto.brandId);
        values.put("estoque_min", produto.minStock);
        values.put("estoque_max", produto.maxStock);
        values.put("grade_config", produto.ean);
        values.put("com_grade", produto.status);
        values.put("qtde_unid", produto.quantity);
        values.put("preco_unid", produto.unitPrice);
        values.put("peso_bruto", produto.grossWeight);
        values.put("peso_liq", produto.netWeight);
        values.put("promo_preco_venda", produto.volume);
        values.put("promo_qtde", produto.width);
        long produtoId = produto.productId;

        String[] whereArgs;
        // A productId of 0 marks a new product; any other value updates the existing row. If no
        // row has that id, the update writes nothing and raises no error.
        if (produtoId == 0) {
            long productId = nextSequence("produtos", true);

            // This replaces the idmaterial put near the top, which was still 0 for a new product.
            values.put("idmaterial", productId);

            // An empty reference becomes the new id as text, so id 42 gives reference "42". A null
            // reference throws here, before anything is written.
            if (produto.reference.isEmpty()) {
                produto.reference = String.valueOf(productId);
            }

            values.put("referencia", produto.reference);
            db.insertOrThrow("produtos", null, values);
            // The object gets its id only after insertOrThrow succeeds. If the insert throws,
            // productId stays 0, but an empty reference has already been replaced on the object.
            produto.productId = productId;
        } else {
            String where = "idmaterial=?";
            whereArgs = new String[]{ String.valueOf(produtoId) };
            db.update("produtos", values, where, whereArgs);
        }
    }

    /**
     * Returns the sync result for companies that have a web id, and 0 after a local delete.
     */
    public final long deleteEmpresa(Company empresa) {
        SQLiteDatabase db = getWritableDatabase();
        // Companies that have a web id are handed to EntitySync with "EXC", and its result is
        // returned. No local rows are deleted on this path.
        if (empresa.hasIdWeb()) {
            return EntitySync.sendCompany(db, empresa, "EXC");
        } else {
            try {
                db.beginTransaction();
                String[] whereArgs = new String[]{ String.valueOf(empresa.idEmpresa) };

                db.delete("empresas", "idempresa=?", whereArgs);
                whereArgs = new String[]{ "CAD_EMPRESA", String.valueOf(empresa.idEmpresa) };

                // Jobs of type CAD_EMPRESA that point at this company through EXTRA are removed
                // along with the company row. Both deletes share one transaction, so they happen
                // together or not at all.
                db.delete("jobs", "typ=? and EXTRA=?", whereArgs);
                db.setTransactionSuccessful();
            } finally {
                // Without setTransactionSuccessful, for example when a delete throws,
                // endTransaction rolls back both deletes.
                db.endTransaction();
            }
            // The local path always returns 0.
            return 0;
        }
    }

    /**
     * Null text columns become "" except scope and uf ("S") and cost sharing ("N").
     */
    public final Conta findConta(long accountId) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{
            Conta.COLUMN_ID, Conta.COLUMN_CODE, Conta.COLUMN_NAME, Conta.COLUMN_DOCUMENT, Conta.COLUMN_PHONE, Conta.COLUMN_EMAIL, Conta.COLUMN_ADDRESS, Conta.COLUMN_NEIGHBORHOOD, Conta.COLUMN_CITY, Conta.COLUMN_PAYMENT_TERM_DAYS, Conta.COLUMN_DUE_DATE_TYPE, Conta.COLUMN_SELLER_ID, Conta.COLUMN_NOTES, Conta.COLUMN_EXTRA, Conta.COLUMN_NATURE, Conta.COLUMN_CREATED_AT, Conta.COLUMN_STATUS, Conta.COLUMN_TYPE, Conta.COLUMN_CREDIT_LIMIT, Conta.COLUMN_BALANCE, Conta.COLUMN_DISCOUNT_PERCENT, Conta.COLUMN_LEVEL, Conta.COLUMN_GROUP_ID, Conta.COLUMN_CNPJ, Conta.COLUMN_STATE_REGISTRATION, Conta.COLUMN_SCOPE, Conta.COLUMN_COST_SHARING, Conta.COLUMN_REMARKS, Conta.COLUMN_MUNICIPALITY, Conta.COLUMN_UF, Conta.COLUMN_MODE, Conta.COLUMN_ADDRESS_NUMBER, Conta.COLUMN_COMPLEMENT, Conta.COLUMN_ZIP_CODE, Conta.COLUMN_COUNTRY, Conta.COLUMN_TAX_REGIME, Conta.COLUMN_VERSION, Conta.COLUMN_WEB_REVISION, Conta.COLUMN_SID};
        Cursor cursor = db.query("contas", columns, StringUtils.concat(Conta.COLUMN_ID, "=?"), new String[]{String.valueOf(accountId)}, null, null, null, null);
        Conta conta = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Every matching row is read, but each pass replaces conta. If several rows match,
                // the last one wins, and no match returns null.
                do {
                    long id = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_ID));
                    cursor.getString(cursor.getColumnIndex(Conta.COLUMN_CODE));
                    String name = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_NAME));

                    if (name == null) {
                        name = "";
                    }

                    String document = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_DOCUMENT));
                    if (document == null) {
                        document = "";
                    }

                    String phone = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_PHONE));
                    if (phone == null) {
                        phone = "";
                    }

                    String email = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_EMAIL));
                    if (email == null) {
                        email = "";
                    }

                    String address = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_ADDRESS));
                    if (address == null) {
                        address = "";
                    }

                    String neighborhood = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_NEIGHBORHOOD));
                    if (neighborhood == null) {
                        neighborhood = "";
                    }

                    String city = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_CITY));
                    if (city == null) {
                        city = "";
                    }

                    int paymentTermDays = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_PAYMENT_TERM_DAYS));
                    int dueDateType = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_DUE_DATE_TYPE));
                    int sellerId = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_SELLER_ID));
                    String notes = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_NOTES));
                    if (notes == null) {
                        notes = "";
                    }

                    String extra = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_EXTRA));
                    if (extra == null) {
                        extra = "S";
                    }

                    int nature = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_NATURE));
                    String createdAt = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_CREATED_AT));
                    int status = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_STATUS));
                    double creditLimit = cursor.getDouble(cursor.getColumnIndex(Conta.COLUMN_CREDIT_LIMIT));
                    double balance = cursor.getDouble(cursor.getColumnIndex(Conta.COLUMN_BALANCE));
                    double discountPercent = cursor.getDouble(cursor.getColumnIndex(Conta.COLUMN_DISCOUNT_PERCENT));
                    // These defaults are set first and most are overwritten below. additionalInfo,
                    // commissionPercent and minimumOrderValue are never read from the cursor, so
                    // they keep these values.
                    conta = new Conta();
                    conta.diaVencimento = 10;
                    conta.diaFechamento = 17;
                    conta.vlrLimiteCred = 0.0D;
                    conta.vlrOrcamento = 0.0D;
                    conta.vlrSaldo = 0.0D;
                    conta.padrao = "S";
                    conta.addressNumber = "";
                    conta.complement = "";
                    conta.zipCode = "";
                    conta.country = "";
                    conta.webRevision = "";
                    conta.referencia = "";
                    conta.additionalInfo = "";
                    conta.commissionPercent = 0.0D;
                    conta.minimumOrderValue = 0.0D;
                    conta.somar = "S";
                    conta.oculto = "N";
                    conta.perfil = "";
                    conta.accid = "";
                    conta.org = "";
                    conta.id = id;
                    conta.nome = name;
                    conta.banco = document;
                    conta.agencia = phone;
                    conta.contaCc = email;
                    conta.obs = address;
                    conta.demo = neighborhood;
                    conta.ordenacaoLancam = city;
                    conta.diasLancam = paymentTermDays;
                    conta.corDespesas = dueDateType;
                    conta.corReceita = sellerId;
                    conta.tipoConta = notes;
                    conta.incluirFluxoCaixa = extra;
                    conta.ordem = nature;
                    // A NULL created-at column leaves createdAt as Conta sets it.
                    if (createdAt != null) {
                        conta.dtFechamento = new DateValue(createdAt);
                    }

                    conta.diaVencimento = status;
                    conta.vlrLimiteCred = creditLimit;
                    conta.vlrOrcamento = balance;
                    conta.vlrSaldo = discountPercent;
                    conta.cor = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_LEVEL));
                    conta.icone = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_GROUP_ID));
                    String cnpj = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_CNPJ));
                    String inscricaoEstadual;
                    if (cnpj == null) {
                        cnpj = "";
                    }

                    conta.motivacao = cnpj;
                    inscricaoEstadual = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_STATE_REGISTRATION));
                    if (inscricaoEstadual == null) {
                        inscricaoEstadual = "";
                    }

                    conta.perfil = conta.group = inscricaoEstadual;
                    String abrangencia = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_SCOPE));
                    if (abrangencia == null) {
                        // A NULL scope defaults to "S", not "". uf below does the same, and cost
                        // sharing defaults to "N".
                        abrangencia = "S";
                    }

                    conta.somar = abrangencia;
                    String participacaoCusto = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_COST_SHARING));
                    if (participacaoCusto == null) {
                        participacaoCusto = "N";
                    }

                    conta.oculto = participacaoCusto;
                    conta.diaFechamento = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_TYPE));
                    String observacao = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_REMARKS));
                    String cidade;
                    if (observacao == null) {
                        observacao = "";
                    }

                    conta.accid = observacao;
                    // This column fills municipality; city was filled earlier from its own column.
                    cidade = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_MUNICIPALITY));
                    String uf;
                    if (cidade == null) {
                        cidade = "";
                    }

                    conta.org = cidade;
                    uf = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_UF));
                    String sidConta;
                    if (uf == null) {
                        uf = "S";
                    }

                    conta.padrao = uf;
                    conta.webId = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_MODE));
                    observacao = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_ADDRESS_NUMBER));
                    if (observacao == null) {
                        observacao = "";
                    }

                    conta.addressNumber = observacao;
                    observacao = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_COMPLEMENT));
                    if (observacao == null) {
                        observacao = "";
                    }

                    conta.complement = observacao;
                    observacao = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_ZIP_CODE));
                    if (observacao == null) {
                        observacao = "";
                    }

                    conta.zipCode = observacao;
                    observacao = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_COUNTRY));
                    if (observacao == null) {
                        observacao = "";
                    }

                    conta.country = observacao;
                    conta.taxRegime = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_TAX_REGIME));
                    conta.jobStatus = cursor.getInt(cursor.getColumnIndex(Conta.COLUMN_VERSION));
                    observacao = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_WEB_REVISION));
                    if (observacao == null) {
                        observacao = "";
                    }

                    conta.webRevision = observacao;
                    sidConta = cursor.getString(cursor.getColumnIndex(Conta.COLUMN_SID));
                    if (sidConta == null) {
                        sidConta = "";
                    }

                    conta.referencia = sidConta;
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return conta;
    }

    /**
     * Null text columns become "". Numeric columns are copied as read.
     */
    public final Settlement findTituloBaixa(long settlementId) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{
            "idbaixa", "idtitulo", "idusuario", "idpedido", "iddocto", "idempresa", "idvendedor", "idconta", "dt_cadastro", "dt_baixa", "vlr_baixa", "vlr_multa", "vlr_juros", "vlr_desconto", "perc_multa", "perc_juros", "perc_desconto", "perc_outras_desp", "vlr_outras_desp", "vlr_saldo_tit", "forma_recebimento", "idcobranca", "obs", "assinatura", "nro_recibo", "dt_recibo", "obs_recibo", "sidbaixa", "_rev", "sidag", "sidat", "sidtitulo", "sidpedido", "sidempresa", "idbaixa_web", "_rev_web", "cod_sinc", "transmitido_web", "msg_transmitido_web", "chequed", "progresso", "flag_sinc"};
        Cursor cursor = db.query("titulos_baixas", columns, "idbaixa=?", new String[]{String.valueOf(settlementId)}, null, null, null, null);
        Settlement settlement;

        // Only the first row is used, and a missing row returns null. Unlike findConta, the cursor
        // is not checked for null.
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex("idbaixa"));
            long titleId = cursor.getLong(cursor.getColumnIndex("idtitulo"));
            long orderId = cursor.getLong(cursor.getColumnIndex("idpedido"));
            long documentId = cursor.getLong(cursor.getColumnIndex("iddocto"));
            long companyId = cursor.getLong(cursor.getColumnIndex("idempresa"));
            long accountId = cursor.getLong(cursor.getColumnIndex("idconta"));
            // dt_cadastro goes through parseFlexible, while dt_baixa goes to the DateValue
            // constructor. Each column is parsed its own way.
            DateValue createdDate = DateValue.parseFlexible(cursor.getString(cursor.getColumnIndex("dt_cadastro")));
            DateValue settleDate = new DateValue(cursor.getString(cursor.getColumnIndex("dt_baixa")));
            double amountPaid = cursor.getDouble(cursor.getColumnIndex("vlr_baixa"));
            double fineValue = cursor.getDouble(cursor.getColumnIndex("vlr_multa"));
            double interestValue = cursor.getDouble(cursor.getColumnIndex("vlr_juros"));
            double discountValue = cursor.getDouble(cursor.getColumnIndex("vlr_desconto"));
            double finePercent = cursor.getDouble(cursor.getColumnIndex("perc_multa"));
            double interestPercent = cursor.getDouble(cursor.getColumnIndex("perc_juros"));
            double discountPercent = cursor.getDouble(cursor.getColumnIndex("perc_desconto"));
            double otherChargesPercent = cursor.getDouble(cursor.getColumnIndex("perc_outras_desp"));
            double otherChargesValue = cursor.getDouble(cursor.getColumnIndex("vlr_outras_desp"));
            double openValue = cursor.getDouble(cursor.getColumnIndex("vlr_saldo_tit"));
            String paymentType = cursor.getString(cursor.getColumnIndex("forma_recebimento"));
            if (paymentType == null) {
                paymentType = "";
            }

            long chargeId = cursor.getLong(cursor.getColumnIndex("idcobranca"));
            String signature = cursor.getString(cursor.getColumnIndex("assinatura"));
            if (signature == null) {
                signature = "";
            }

            String notes = cursor.getString(cursor.getColumnIndex("obs"));
            if (notes == null) {
                notes = "";
            }

            long receiptNumber = cursor.getLong(cursor.getColumnIndex("nro_recibo"));
            String receiptDate = cursor.getString(cursor.getColumnIndex("dt_recibo"));
            if (receiptDate == null) {
                receiptDate = "";
            }

            String receiptNotes = cursor.getString(cursor.getColumnIndex("obs_recibo"));
            String internalCode;
            if (receiptNotes == null) {
                receiptNotes = "";
            }

            cursor.getString(cursor.getColumnIndex("sidbaixa"));
            cursor.getString(cursor.getColumnIndex("_rev"));
            cursor.getString(cursor.getColumnIndex("sidag"));
            cursor.getString(cursor.getColumnIndex("sidat"));
            cursor.getString(cursor.getColumnIndex("sidtitulo"));
            cursor.getString(cursor.getColumnIndex("sidpedido"));
            cursor.getString(cursor.getColumnIndex("sidempresa"));
            settlement = new Settlement();
            settlement.createdDate = new DateValue(2);
            settlement.settleDate = new DateValue(2);
            settlement.amountPaid = 0.0D;
            settlement.finePercent = 0.0D;
            settlement.fineValue = 0.0D;
            settlement.interestPercent = 0.0D;
            settlement.interestValue = 0.0D;
            settlement.otherChargesPercent = 0.0D;
            settlement.otherChargesValue = 0.0D;
            settlement.discountPercent = 0.0D;
            settlement.discountValue = 0.0D;
            settlement.sellerId = 0;
            settlement.balance = 0.0D;
            settlement.paymentForm = "";
            settlement.notes = "";
            settlement.extra = "";
            settlement.signature = "";
            settlement.timestamp = 0L;
            // receiptDateValue is the same object as settlement.receiptDate, so setDay further
            // down fills the settlement's receipt date. A NULL dt_recibo is passed as "".
            DateValue receiptDateValue = settlement.receiptDate = new DateValue(2);
            settlement.webId = 0L;
            settlement.webRevision = "";
            settlement.syncCode = "";
            settlement.webTransmitted = "";
            settlement.webTransmitMessage = "";
            settlement.checked = 0L;
            settlement.syncFlag = "";
            // From here the values read above replace the defaults just set.
            // Settlement's own names: titleId (and settlementId) is the settlement's idbaixa,
            // chargeId its title, accountId (and orderId) its order, accountRef its account,
            // chargeKey its payment form, dueDate its registration time.
            settlement.id = settlement.settlementId = settlement.titleId = id;
            settlement.chargeId = titleId;
            settlement.accountId = settlement.orderId = orderId;
            settlement.documentId = documentId;
            settlement.companyId = companyId;
            settlement.accountRef = accountId;
            settlement.dueDate = settlement.createdDate = createdDate;
            settlement.settleDate = settleDate;
            settlement.amountPaid = amountPaid;
            settlement.fineValue = fineValue;
            settlement.interestValue = interestValue;
            settlement.discountValue = discountValue;
            settlement.finePercent = finePercent;
            settlement.interestPercent = interestPercent;
            settlement.discountPercent = discountPercent;
            settlement.otherChargesPercent = otherChargesPercent;
            settlement.otherChargesValue = otherChargesValue;
            settlement.balance = openValue;
            settlement.paymentForm = paymentType;
            settlement.chargeKey = chargeId;
            settlement.signature = signature;
            settlement.notes = notes;
            settlement.timestamp = receiptNumber;
            receiptDateValue.setDay(receiptDate);
            settlement.extra = receiptNotes;
            settlement.userId = cursor.getLong(cursor.getColumnIndex("idusuario"));
            settlement.status = settlement.sellerId = cursor.getInt(cursor.getColumnIndex("idvendedor"));
            settlement.settlementRef = settlement.webId = cursor.getLong(cursor.getColumnIndex("idbaixa_web"));
            internalCode = cursor.getString(cursor.getColumnIndex("_rev_web"));
            if (internalCode == null) {
                internalCode = "";
            }

            settlement.revisionWeb = settlement.webRevision = internalCode;
            internalCode = cursor.getString(cursor.getColumnIndex("cod_sinc"));
            if (internalCode == null) {
                internalCode = "";
            }

            settlement.syncCode = internalCode;
            internalCode = cursor.getString(cursor.getColumnIndex("transmitido_web"));
            if (internalCode == null) {
                internalCode = "";
            }

            settlement.webTransmitted = internalCode;
            internalCode = cursor.getString(cursor.getColumnIndex("msg_transmitido_web"));
            if (internalCode == null) {
                internalCode = "";
            }

            settlement.webTransmitMessage = internalCode;
            settlement.checked = cursor.getLong(cursor.getColumnIndex("chequed"));
            settlement.progress = cursor.getInt(cursor.getColumnIndex("progresso"));
            internalCode = cursor.getString(cursor.getColumnIndex("flag_sinc"));
            if (internalCode == null) {
                internalCode = "";
            }

            settlement.syncFlag = internalCode;
        } else {
            settlement = null;
        }

        cursor.close();

        return settlement;
    }

    /**
     * Returns the grade rows of one order item as OrderGrade objects.
     */
    public final ArrayList listPedidoGrades(long positionId) {
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{"idpedgrade"};
        // The first query fetches only ids, ordered by "ordem". Each id is then loaded in full by
        // its own query, so the list keeps that order.
        Cursor gradeCursor = db.query("pedidos_grades", columns, "idpeditem=?", new String[]{String.valueOf(positionId)}, null, null, "ordem", null);
        ArrayList grades = new ArrayList();

        if (gradeCursor != null) {
            if (gradeCursor.moveToFirst()) {
                do {
                    long gradeId = gradeCursor.getLong(gradeCursor.getColumnIndex("idpedgrade"));
                    SQLiteDatabase filialDb = getReadableDatabase();
                    String[] filialColumns = new String[]{"idpedgrade", "idpeditem", "idmatgrade", "idpedido", "idmaterial", "ds_item", "qtde", "obs", "ordem"};
                    Cursor filialCursor = filialDb.query("pedidos_grades", filialColumns, "idpedgrade=?", new String[]{String.valueOf(gradeId)}, null, null, null, null);
                    OrderGrade orderItem = null;
                    if (filialCursor != null) {
                        if (filialCursor.moveToFirst()) {
                            orderItem = new OrderGrade();
                            orderItem.gradeId = filialCursor.getLong(filialCursor.getColumnIndex("idpedgrade"));
                            orderItem.itemId = filialCursor.getLong(filialCursor.getColumnIndex("idpeditem"));
                            orderItem.matGradeId = filialCursor.getLong(filialCursor.getColumnIndex("idmatgrade"));
                            orderItem.orderId = filialCursor.getLong(filialCursor.getColumnIndex("idpedido"));
                            orderItem.materialId = filialCursor.getLong(filialCursor.getColumnIndex("idmaterial"));
                            String itemDescription = filialCursor.getString(filialCursor.getColumnIndex("ds_item"));
                            String notes;
                            if (itemDescription == null) {
                                itemDescription = "";
                            }

                            orderItem.itemDescription = itemDescription;
                            orderItem.quantity = filialCursor.getDouble(filialCursor.getColumnIndex("qtde"));
                            notes = filialCursor.getString(filialCursor.getColumnIndex("obs"));
                            if (notes == null) {
                                notes = "";
                            }

                            orderItem.notes = notes;
                            orderItem.order = filialCursor.getInt(filialCursor.getColumnIndex("ordem"));
                        }

                        filialCursor.close();
                    }

                    // A row that no longer exists when its second query runs is skipped rather
                    // than added as null.
                    if (orderItem != null) {
                        grades.add(orderItem);
                    }
                } while (gradeCursor.moveToNext());
            }

            gradeCursor.close();
        }

        // The list is never null; with no matching rows it is empty.
        return grades;
    }

    /**
     * Returns every settlement of one title as Settlement objects.
     */
    public final ArrayList listTituloBaixas(long idTitulo) {
        ArrayList baixas = new ArrayList();

        // 0 is treated as "no title": an empty list is returned without querying.
        if (idTitulo == 0) {
            return baixas;
        }

        SQLiteDatabase db = getReadableDatabase();
        String[] columns = new String[]{"idbaixa"};
        // Settlements come back ordered by idbaixa. Each is loaded in full through
        // findTituloBaixa, and nulls are left out.
        Cursor c = db.query("titulos_baixas", columns, "idtitulo=?", new String[]{String.valueOf(idTitulo)}, null, null, "idbaixa");

        if (c.moveToFirst()) {
            do {
                long idBaixa = c.getLong(c.getColumnIndex("idbaixa"));
                Settlement baixa = findTituloBaixa(idBaixa);

                if (baixa != null) {
                    baixas.add(baixa);
                }
            } while (c.moveToNext());
        }

        c.close();

        return baixas;
    }

    /**
     * Stores the logged-in user both on this helper and in my_config.
     */
    public final void saveLoggedUser(long idUsuario, long idPerfil) {
        // The in-memory ids change before the database write, so they hold the new user even if
        // the update throws.
        this.profileId = idPerfil;
        this.userId = idUsuario;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("idusuario_logado", idUsuario);
        // With no where clause, idusuario_logado is written to every row of my_config.
        db.update("my_config", values, null, null);
        // License.instance is reset after the new user is stored, so anything reading it must cope
        // with null.
        License.instance = null;
    }

    /**
     * SQLite helper that reads and writes several tables (product grades, images, financial entries,
     * order items, receipts, routes, site accesses). The save methods use an id of 0 to mean "new
     * row": they insert when the id is 0 and update by id otherwise.
     */

    /**
     * Inserts when grade.entityId is 0 and updates otherwise. On insert the new id is written back
     * into grade, so saving the same object again updates that row instead of adding another one.
     */
    public final void saveProdutoGrade(Stamp grade) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("idmaterial", grade.parentId);
        cv.put("ds_item", grade.name);
        cv.put("ordem", Integer.valueOf(grade.level));
        long id = grade.entityId;
        if (id == 0L) {
            // The key comes from nextSequence and is put into the values explicitly, rather than
            // left to SQLite. It is stored on the object before the insert and kept whatever
            // insert returns, because insert reports failure as -1 and does not throw.
            grade.entityId = nextSequence("produtos_grades", true);
            cv.put("idmatgrade", grade.entityId);
            db.insert("produtos_grades", null, cv);
        } else {
            db.update("produtos_grades", cv, "idmatgrade=?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Removes the image row and its queued CAD_IMAGENS job together. Both deletes are keyed on
     * img.productId, matched against idimg and against the job's EXTRA column.
     */
    public final void deleteImagem(Product3 img) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("imagens", "idimg = ?", new String[]{String.valueOf(img.productId)});
            db.delete("jobs", "typ=? and EXTRA=?", new String[]{"CAD_IMAGENS", String.valueOf(img.productId)});
            // Without this call, endTransaction rolls back both deletes. That keeps an image row
            // and its job from surviving apart.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Loads one entry from contas_lanc, or returns null when no row matches. If several rows
     * match, the last one read wins. NULL numeric columns read as 0, and NULL text columns become
     * "". The exceptions are estornado, which becomes "N", and somar_lanc, which becomes "S".
     */
    public final Transaction2 loadLancamento(long id) {
        SQLiteDatabase db = getReadableDatabase();
        HashMap map = Transaction2.cache;
        Cursor c = db.query("contas_lanc",
                new String[]{"idlanc","idconta","idperfil","idcatfinan","idsubcatfinan","idlanc_origem",
                    "idlanc_dest","idhist","idtitulo","idbaixa","dh_cadastro","dt_lanc","dt_bom_para","tipo","origem",
                    "numero_doc","vlr_lanc","conciliado","transferido","obs","estornado","somar_lanc","fitid",
                    "ds_lanc","idlanc_web","_rev_web","cod_sinc","transmitido_web","msg_transmitido_web","progresso","chequed","idpedido","flag_sinc"},
                "idlanc=?", new String[]{String.valueOf(id)}, null, null, null, null);
        Transaction2 result = null;
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long idlanc = c.getLong(c.getColumnIndex("idlanc"));
                    long idconta = c.getLong(c.getColumnIndex("idconta"));
                    long idcatfinan = c.getLong(c.getColumnIndex("idcatfinan"));
                    // read but not stored
                    c.getLong(c.getColumnIndex("idhist"));
                    long idtitulo = c.getLong(c.getColumnIndex("idtitulo"));
                    long idbaixa = c.getLong(c.getColumnIndex("idbaixa"));
                    String dh_cadastro  = c.getString(c.getColumnIndex("dh_cadastro")); if (dh_cadastro == null) dh_cadastro = "";
                    String dt_lanc      = c.getString(c.getColumnIndex("dt_lanc")); if (dt_lanc == null) dt_lanc = "";
                    String dt_bom_para  = c.getString(c.getColumnIndex("dt_bom_para")); if (dt_bom_para == null) dt_bom_para = "";
                    String tipo         = c.getString(c.getColumnIndex("tipo")); if (tipo == null) tipo = "";
                    String origem       = c.getString(c.getColumnIndex("origem")); if (origem == null) origem = "";
                    String numero_doc   = c.getString(c.getColumnIndex("numero_doc")); if (numero_doc == null) numero_doc = "";
                    double vlr_lanc     = c.getDouble(c.getColumnIndex("vlr_lanc"));
                    // A NULL conciliado or transferido becomes "", not the "N" default set on the
                    // object below. That default is always overwritten here.
                    String conciliado   = c.getString(c.getColumnIndex("conciliado")); if (conciliado == null) conciliado = "";
                    String transferido  = c.getString(c.getColumnIndex("transferido")); if (transferido == null) transferido = "";
                    String obs          = c.getString(c.getColumnIndex("obs")); if (obs == null) obs = "";
                    String ds_lanc      = c.getString(c.getColumnIndex("ds_lanc")); if (ds_lanc == null) ds_lanc = "";
                    Transaction2 t = new Transaction2();
                    t.createdAt = 0L;
                    t.updatedAt = 0L;
                    t.syncId = 0L;
                    t.accountId = 0L;
                    t.companyId = 0L;
                    t.categoryId = 0L;
                    t.titleId = 0L;
                    t.clientId = 0L;
                    t.dueDate = 0L;
                    t.issueDate = new DateValue(0x2);
                    t.clearDate = new DateValue(0x2);
                    t.goodUntil = new DateValue(0x2);
                    t.kind = "";
                    t.document = "";
                    t.value = 0.0;
                    t.conciliated = "N";
                    t.transferred = "N";
                    t.type = "";
                    t.memo = "";
                    t.notes = "";
                    t.reversed = "N";
                    t.sumEntries = "S";
                    t.webCode = "";
                    t.webRevision = "";
                    t.syncCode = "";
                    t.tag = "";
                    t.extra = "";
                    t.externalRef = "";
                    t.iconKind = 0;

                    // Field names do not follow the columns. idconta goes to companyId, idperfil
                    // to accountId, idbaixa to clientId, idlanc_origem and idlanc_dest to
                    // createdAt and updatedAt, and idpedido to dueDate. Check the column, not the
                    // field name, before changing either side.
                    t.syncId = idlanc;
                    t.companyId = idconta;
                    t.categoryId = idcatfinan;
                    t.titleId = idtitulo;
                    t.clientId = idbaixa;
                    // Two of the dates are parsed with setDateTime and one with setDay. Keep each
                    // parser paired with its own column.
                    t.issueDate.setDateTime(dh_cadastro);
                    t.clearDate.setDay(dt_lanc);
                    t.goodUntil.setDateTime(dt_bom_para);
                    t.kind = tipo;
                    t.type = origem;
                    t.memo = ds_lanc;
                    t.document = numero_doc;
                    t.value = vlr_lanc;
                    t.conciliated = conciliado;
                    t.transferred = transferido;
                    t.notes = obs;
                    t.accountId = c.getLong(c.getColumnIndex("idperfil"));
                    t.createdAt = c.getLong(c.getColumnIndex("idlanc_origem"));
                    t.updatedAt = c.getLong(c.getColumnIndex("idlanc_dest"));
                    String fitid = c.getString(c.getColumnIndex("fitid"));
                    if (fitid == null) fitid = "";
                    t.webCode = fitid;
                    String estornado = c.getString(c.getColumnIndex("estornado"));
                    if (estornado == null) estornado = "N";
                    t.reversed = estornado;
                    String somar = c.getString(c.getColumnIndex("somar_lanc"));
                    if (somar == null) somar = "S";
                    t.sumEntries = somar;
                    t.localId = c.getInt(c.getColumnIndex("idlanc_web"));
                    String rev = c.getString(c.getColumnIndex("_rev_web"));
                    if (rev == null) rev = "";
                    t.webRevision = rev;
                    String codSinc = c.getString(c.getColumnIndex("cod_sinc"));
                    if (codSinc == null) codSinc = "";
                    t.syncCode = codSinc;
                    String transm = c.getString(c.getColumnIndex("transmitido_web"));
                    if (transm == null) transm = "";
                    t.tag = transm;
                    String msg = c.getString(c.getColumnIndex("msg_transmitido_web"));
                    if (msg == null) msg = "";
                    t.extra = msg;
                    // read but not stored
                    c.getInt(c.getColumnIndex("progresso"));
                    c.getInt(c.getColumnIndex("chequed"));
                    String flagSinc = c.getString(c.getColumnIndex("flag_sinc"));
                    if (flagSinc == null) flagSinc = "";
                    t.externalRef = flagSinc;
                    t.dueDate = c.getInt(c.getColumnIndex("idpedido"));
                    result = t;
                } while (c.moveToNext());
            }
            c.close();
        }
        return result;
    }

    /**
     * Pass the caller's database so the read runs on that handle, for example inside an open
     * transaction. Passing null falls back to the readable database. Returns null when no row
     * matches, and reads only the first row.
     */
    public final OrderItem2 loadPedidoItem(long id, SQLiteDatabase db) {
        if (db == null) db = getReadableDatabase();
        Cursor c = db.query("pedidos_itens",
                new String[]{"idpeditem","idpedido","idmaterial","idusuario","idtabpreco","qtde","vlr_unit",
                    "vlr_bruto","tipo_desconto","perc_desc","vlr_desc","perc_desc_geral","vlr_desc_geral",
                    "vlr_total","vlr_final","obs","obs_interna","ordem","tipo_comissao","vlr_bc_comissao",
                    "perc_comissao","vlr_comissao","tipo_custo","vlr_custo_unit","vlr_custo","perc_lucro",
                    "vlr_lucro","sidpeditem","sidag","sidat","sidpedido","sidmaterial","_rev","vlr_frete",
                    "vlr_seguro","vlr_acresc","vlr_acresc_geral","preco_venda","vlr_flex_unit","vlr_flex"},
                "idpeditem=?", new String[]{String.valueOf(id)}, null, null, null, null);
        OrderItem2 item = null;
        if (c != null) {
            if (c.moveToFirst()) {
                long idpeditem = c.getLong(c.getColumnIndex("idpeditem"));
                long idpedido = c.getLong(c.getColumnIndex("idpedido"));
                long idmaterial = c.getLong(c.getColumnIndex("idmaterial"));
                long idusuario = c.getLong(c.getColumnIndex("idusuario"));
                long idtabpreco = c.getLong(c.getColumnIndex("idtabpreco"));
                double qtde = c.getDouble(c.getColumnIndex("qtde"));
                double vlr_unit = c.getDouble(c.getColumnIndex("vlr_unit"));
                double vlr_bruto = c.getDouble(c.getColumnIndex("vlr_bruto"));
                String tipo_desconto = c.getString(c.getColumnIndex("tipo_desconto"));
                // A NULL discount type defaults to "P", the same as the field default. Every other
                // text column defaults to "".
                if (tipo_desconto == null) tipo_desconto = "P";
                double perc_desc = c.getDouble(c.getColumnIndex("perc_desc"));
                double vlr_desc = c.getDouble(c.getColumnIndex("vlr_desc"));
                double perc_desc_geral = c.getDouble(c.getColumnIndex("perc_desc_geral"));
                double vlr_desc_geral = c.getDouble(c.getColumnIndex("vlr_desc_geral"));
                double vlr_total = c.getDouble(c.getColumnIndex("vlr_total"));
                double vlr_final = c.getDouble(c.getColumnIndex("vlr_final"));
                String obs = c.getString(c.getColumnIndex("obs"));
                if (obs == null) obs = "";
                String obs_interna = c.getString(c.getColumnIndex("obs_interna"));
                if (obs_interna == null) obs_interna = "";
                int ordem = c.getInt(c.getColumnIndex("ordem"));
                String tipo_comissao = c.getString(c.getColumnIndex("tipo_comissao"));
                String tipo_comissao_s = tipo_comissao != null ? tipo_comissao : "";
                double vlr_bc_comissao = c.getDouble(c.getColumnIndex("vlr_bc_comissao"));
                double perc_comissao = c.getDouble(c.getColumnIndex("perc_comissao"));
                double vlr_comissao = c.getDouble(c.getColumnIndex("vlr_comissao"));
                String tipo_custo = c.getString(c.getColumnIndex("tipo_custo"));
                String tipo_custo_s = tipo_custo != null ? tipo_custo : "";
                double vlr_custo_unit = c.getDouble(c.getColumnIndex("vlr_custo_unit"));
                double vlr_custo = c.getDouble(c.getColumnIndex("vlr_custo"));
                double perc_lucro = c.getDouble(c.getColumnIndex("perc_lucro"));
                double vlr_lucro = c.getDouble(c.getColumnIndex("vlr_lucro"));
                String sidpeditem = c.getString(c.getColumnIndex("sidpeditem"));
                if (sidpeditem == null) sidpeditem = "";
                String sidag = c.getString(c.getColumnIndex("sidag"));
                if (sidag == null) sidag = "";
                String sidat = c.getString(c.getColumnIndex("sidat"));
                if (sidat == null) sidat = "";
                String sidpedido = c.getString(c.getColumnIndex("sidpedido"));
                if (sidpedido == null) sidpedido = "";
                String sidmaterial = c.getString(c.getColumnIndex("sidmaterial"));
                if (sidmaterial == null) sidmaterial = "";
                String rev = c.getString(c.getColumnIndex("_rev"));
                if (rev == null) rev = "";
                double vlr_frete = c.getDouble(c.getColumnIndex("vlr_frete"));
                double vlr_seguro = c.getDouble(c.getColumnIndex("vlr_seguro"));
                double vlr_acresc = c.getDouble(c.getColumnIndex("vlr_acresc"));
                double vlr_acresc_geral = c.getDouble(c.getColumnIndex("vlr_acresc_geral"));
                double preco_venda = c.getDouble(c.getColumnIndex("preco_venda"));
                double vlr_flex_unit = c.getDouble(c.getColumnIndex("vlr_flex_unit"));
                double vlr_flex = c.getDouble(c.getColumnIndex("vlr_flex"));
                OrderItem2 napt = new OrderItem2(0);
                napt.itemId = 0L;
                napt.orderId = 0L;
                napt.materialId = 0L;
                napt.userId = 0L;
                napt.priceTableId = 0L;
                napt.quantity = 0.0;
                napt.unitPrice = 0.0;
                napt.grossValue = 0.0;
                // scale is not stored in pedidos_itens, so a loaded item always has 1.0.
                napt.scale = 1.0;
                napt.discountType = "P";
                napt.discountPct = 0.0;
                napt.discountValue = 0.0;
                napt.overallDiscountPct = 0.0;
                napt.overallDiscountValue = 0.0;
                napt.totalValue = 0.0;
                napt.finalValue = 0.0;
                napt.note = "";
                napt.internalNote = "";
                napt.order2 = 0;
                napt.freightValue = 0.0;
                napt.insuranceValue = 0.0;
                napt.surchargeValue = 0.0;
                napt.overallSurcharge = 0.0;
                napt.salePrice = 0.0;
                napt.flexUnitValue = 0.0;
                napt.flexValue = 0.0;
                napt.commissionType = "";
                napt.commissionBase = 0.0;
                napt.commissionPct = 0.0;
                napt.commissionValue = 0.0;
                napt.costType = "";
                napt.unitCost = 0.0;
                napt.totalCost = 0.0;
                napt.profitPct = 0.0;
                napt.profitValue = 0.0;
                napt.syncItemId = "";
                napt.syncSellerId = "";
                napt.syncAtId = "";
                napt.syncOrderId = "";
                napt.syncMaterialId = "";
                napt.revision = "";
                napt.extraNote = "";
                // Grades, lots and pending items are not loaded here. They start as empty lists,
                // and orderRef starts as null.
                napt.grades = new ArrayList();
                napt.lots = new ArrayList();
                napt.pendingItems = new ArrayList();
                napt.orderRef = null;

                napt.itemId = idpeditem;
                napt.orderId = idpedido;
                napt.materialId = idmaterial;
                napt.userId = idusuario;
                napt.priceTableId = idtabpreco;
                napt.quantity = qtde;
                napt.unitPrice = vlr_unit;
                napt.grossValue = vlr_bruto;
                napt.discountType = tipo_desconto;
                napt.discountPct = perc_desc;
                napt.discountValue = vlr_desc;
                napt.overallDiscountPct = perc_desc_geral;
                napt.overallDiscountValue = vlr_desc_geral;
                napt.totalValue = vlr_total;
                napt.finalValue = vlr_final;
                napt.note = obs;
                napt.internalNote = obs_interna;
                napt.order2 = ordem;
                napt.commissionType = tipo_comissao_s;
                napt.commissionBase = vlr_bc_comissao;
                napt.commissionPct = perc_comissao;
                napt.commissionValue = vlr_comissao;
                napt.costType = tipo_custo_s;
                napt.unitCost = vlr_custo_unit;
                napt.totalCost = vlr_custo;
                napt.profitPct = perc_lucro;
                napt.profitValue = vlr_lucro;
                napt.syncItemId = sidpeditem;
                napt.syncSellerId = sidag;
                napt.syncAtId = sidat;
                napt.syncOrderId = sidpedido;
                napt.syncMaterialId = sidmaterial;
                napt.revision = rev;
                napt.freightValue = vlr_frete;
                napt.insuranceValue = vlr_seguro;
                napt.surchargeValue = vlr_acresc;
                napt.overallSurcharge = vlr_acresc_geral;
                napt.salePrice = preco_venda;
                napt.flexUnitValue = vlr_flex_unit;
                napt.flexValue = vlr_flex;
                item = napt;
            }
            c.close();
        }
        return item;
    }

    /**
     * An orderId of 0 returns an empty list without querying. Rows come back in idbaixa order. Ids
     * that findTituloBaixa cannot resolve are left out rather than added as null.
     */
    public final ArrayList loadBaixasByPedido(long orderId) {
        ArrayList list = new ArrayList();
        if (orderId == 0L) return list;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("titulos_baixas", new String[]{"idbaixa"}, "idpedido=?",
                new String[]{String.valueOf(orderId)}, null, null, "idbaixa");
        if (c.moveToFirst()) {
            do {
                long idbaixa = c.getLong(c.getColumnIndex("idbaixa"));
                Settlement b = findTituloBaixa(idbaixa);
                if (b != null) list.add(b);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    public final void setVendedorOrigemLogin(long idVend) throws Exception {
        // An id of 0 is rejected before any write. An id with no matching row updates nothing and
        // raises no error.
        if (idVend == 0L) throw new Exception("setVendedorOrigemLogin idvendedor nao pode ser zero.");
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        Salesperson s = Salesperson.currentSalesperson;
        cv.put("origem", "L");
        db.update("vendedores", cv, "idvendedor= ?", new String[]{String.valueOf(idVend)});
    }

    /**
     * Writes the row through the caller's database handle. The checks throw AssertionError
     * explicitly, so they apply whether or not JVM assertions are enabled. On every save the sync
     * columns are reset: flag_sinc, transmitido_web and cod_sinc are set to "", and _rev_web is
     * set to NULL.
     */
    public final void saveAcessoSiteVend(SQLiteDatabase db, SyncCounters acesso) {
        if (profileId <= 0L) throw new AssertionError("Nenhum perfil definido para acesso.");
        if (acesso.lastTime == 0L) throw new AssertionError("Nenhum idusuario definido para o acesso.");
        if (acesso.endTime == 0L) throw new AssertionError("Nenhum IDACESSO definido para o acesso Vend.");
        if (acesso.elapsed == 0L) throw new AssertionError("Nenhum IDVENDEDOR definido para o acesso Vend.");
        ContentValues cv = new ContentValues();
        cv.put("idacesso", acesso.endTime);
        cv.put("idvendedor", acesso.elapsed);
        cv.put("idvendedor_web", acesso.retries);
        cv.put("idperfil", acesso.lastTime);
        cv.put("flag_sinc", "");
        cv.put("transmitido_web", "");
        cv.put("cod_sinc", "");
        // The cast selects the put(String, String) overload. A bare null would match several
        // overloads and not compile.
        cv.put("_rev_web", (String) null);
        if (acesso.startTime == 0L) {
            // New rows take the SQLite rowid as their id. insertOrThrow throws SQLException on
            // failure instead of returning -1.
            acesso.startTime = db.insertOrThrow("acessos_site_vend", null, cv);
        } else {
            db.update("acessos_site_vend", cv, "idacessovend=?", new String[]{String.valueOf(acesso.startTime)});
        }
        // This check runs after either branch. A record that arrives carrying -1 still goes
        // through the update and then fails here.
        if (acesso.startTime == -1L) throw new AssertionError("Erro ao salvar o AcessoSiteVend");
    }

    public final void saveRota(RotaItem rota) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ds_rota", rota.description);
        cv.put("ativo", rota.active);
        cv.put("solic_ini_fim", rota.requestStartEnd);
        cv.put("geofence_radio", Integer.valueOf(rota.geofenceRadius));
        cv.put("acesso_rapido", rota.quickAccess);
        cv.put("ordem", Integer.valueOf(rota.order));
        SqlBuilder.putIdColumn(this, rota.userId, cv, "idusuario");
        cv.put("sidrota", rota.sidRota);
        cv.put("sidag", rota.sidAg);
        cv.put("sidat", rota.sidAt);
        cv.put("_rev", rota.revision);
        // Same pattern as saveProdutoGrade: the id comes from the rotas sequence and is stored on
        // rota before the insert.
        if (rota.id == 0L) {
            rota.id = nextSequence("rotas", true);
            cv.put("idrota", rota.id);
            db.insert("rotas", null, cv);
        } else {
            db.update("rotas", cv, "idrota=?", new String[]{String.valueOf(rota.id)});
        }
    }

    /**
     * Everything runs in one transaction. Returns the job id from sendDeletedOrder when that path
     * is taken, and 0 when the order and its jobs were deleted locally.
     */
    public final long removePedido(long orderId) {
        SQLiteDatabase db = getWritableDatabase();
        long remoteDeleteJobId = 0L;
        db.beginTransaction();
        try {
            SalesOrder order = loadOrder(orderId, null);
            // The remote-delete path is taken only when the order loads, has a discount and is
            // web-transmitted. A missing order (null) falls through to the local delete.
            if (order != null && order.hasDiscount() && order.isWebTransmitted()) {
                remoteDeleteJobId = EntitySync.sendDeletedOrder(db, order);
            } else {
                db.delete("jobs", "idpedido = ?", new String[]{String.valueOf(orderId)});
                deleteOrderFull(db, orderId);
            }
            // This runs on both paths before the commit. If it throws, the deletes above are
            // rolled back.
            SalesUris.syncPedidosEmpresas(orderId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return remoteDeleteJobId;
    }

    /**
     * The statement is run exactly as given, with no bound arguments. Its result must include an
     * idlanc column. Each row costs one more query through loadLancamento, and ids that no longer
     * load are skipped.
     */
    public final ArrayList queryLancamentos(String sql) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        ArrayList list = new ArrayList();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    HashMap map = Transaction2.cache;
                    long idlanc = c.getLong(c.getColumnIndex("idlanc"));
                    Transaction2 t = loadLancamento(idlanc);
                    if (t != null) list.add(t);
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    /**
     * Returns the newest item, meaning the highest idpeditem, for this company and material. Only
     * orders with tipo_ped 'P' and status_ped other than 'CA' count. For example, if items 10 and
     * 14 match, item 14 is loaded. Returns null when nothing matches.
     */
    public final OrderItem2 findLastPedidoItem(long idempresa, long idmaterial) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = SqlBuilder.append3(SqlBuilder.append4(SqlBuilder.append4("", "select\n", "\tite.idpeditem\n", "from\n", "\tpedidos_itens ite\n"),
                "\tjoin pedidos p on ite.idpedido = p.idpedido\n", "where\n", " p.idempresa = ?\n",
                " and ite.idmaterial = ?\n"), " and p.tipo_ped = 'P'\n", " and p.status_ped != 'CA'\n",
                " order by ite.idpeditem desc limit 1");
        String[] args = {String.valueOf(idempresa), String.valueOf(idmaterial)};
        OrderItem2 result = null;
        // The third argument is the CancellationSignal. Passing null makes the query
        // non-cancellable.
        Cursor c = db.rawQuery(sql, args, null);
        if (c != null) {
            if (c.moveToFirst()) {
                long idpeditem = c.getLong(c.getColumnIndex("idpeditem"));
                result = loadPedidoItem(idpeditem, null);
            }
            c.close();
        }
        return result;
    }

    /**
     * Loads every row of titulos, one loadTitle call per id. Unlike the other loaders, this one
     * adds the result without filtering, so the list holds whatever loadTitle returns, null
     * included.
     */
    public final ArrayList loadAllTitulos() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList list = new ArrayList();
        HashMap cache = PaymentTitle.classCache;
        Cursor c = db.query("titulos", new String[]{"idtitulo"}, null, null, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    HashMap current = PaymentTitle.classCache;
                    long idtitulo = c.getLong(c.getColumnIndex("idtitulo"));
                    PaymentTitle t = loadTitle(idtitulo);
                    list.add(t);
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    /**
     * The code is the prefix from tempPrefix(tmp) followed by the next cond_pagtos sequence value.
     * For example, a sequence value of 42 gives the prefix followed by "42". Each call takes a new
     * value.
     */
    public final String getCondicoesPagto(boolean tmp) {
        return tempPrefix(tmp) + String.valueOf(nextSequence("cond_pagtos", false));
    }

    /**
     * Unlike saveRota, a new row's id is the rowid returned by insertOrThrow, which throws on
     * failure. The fields map as follows: timestamp goes to idperfil, name to _rev_web, value to
     * transmitido_web, and note to flag_sinc.
     */
    public final void saveAcessoSite(SiteAccess acesso) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ds_acesso", acesso.description);
        cv.put("tipo", acesso.type);
        SqlBuilder.putIdColumn(this, acesso.timestamp, cv, "idperfil");
        cv.put("idacesso_web", acesso.webId);
        cv.put("cod_sinc", acesso.syncCode);
        cv.put("_rev_web", acesso.name);
        cv.put("transmitido_web", acesso.value);
        cv.put("flag_sinc", acesso.note);
        if (acesso.idAccess == 0L) {
            acesso.idAccess = db.insertOrThrow("acessos_site", null, cv);
        } else {
            db.update("acessos_site", cv, "idacesso=?", new String[]{String.valueOf(acesso.idAccess)});
        }
    }

    /**
     * SQLite access for orders, route items, titles, price tables, profiles and products. New keys
     * come from nextSequence rather than from SQLite rowids, except route items, which take the rowid.
     */

    /**
     * Synchronized so concurrent callers do not open the underlying database at the same time.
     */
    @Override
    public final synchronized SQLiteDatabase getReadableDatabase() {
        int flags = PdfShareUtils.mode;
        return super.getReadableDatabase();
    }

    @Override
    public final synchronized SQLiteDatabase getWritableDatabase() {
        int flags = PdfShareUtils.mode;
        return super.getWritableDatabase();
    }


    /** Saves a rotas_itens row, with the fields that getRouteItem reads back. */
    public final void saveRouteItem(OrderRecord item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("idrota", item.routeId);
        SqlBuilder.putUserId(this, item.userId, values, "idusuario");
        values.put("tit_item", item.title);
        values.put("ds_item", item.description);
        values.put("gps_lat", item.latitude);
        values.put("gps_lng", item.longitude);
        values.put("origem", item.origin);
        values.put("dh_cadastro", item.registeredAt.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("dh_previsto", item.scheduledAt.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("dh_realizado", item.completedAt.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("instrucoes", item.instructions);
        values.put("ordem", item.sequence);
        values.put("idpedido", item.orderId);
        values.put("idempresa", item.companyId);
        values.put("visitado", item.visited);
        values.put("sidag", item.sidAg);
        values.put("sidat", item.sidAt);
        values.put("sidrotaitem", item.sidRouteItem);
        values.put("_rev", item.revision);
        values.put("sidrota", item.sidRoute);
        // A zero id marks a new row, and the rowid from insert becomes the item's id. Otherwise
        // the existing row with that idrotaitem is overwritten with every column above.
        if (item.id == 0L)
            item.id = db.insert("rotas_itens", null, values);
        else
            db.update(
                    "rotas_itens"
                    , values
                    , "idrotaitem=?"
                    , new String[]{String.valueOf(item.id)});
    }

    public final void removeOrder(long idpedido) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // The whole cascade runs in one transaction. If any step throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every delete and
            // reversal.
            db.beginTransaction();
            deleteOrderCascade(idpedido, db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Loads every ledger entry linked to this payment by id, one query per entry. Entries that
     * fail to load are skipped.
     */
    public final ArrayList<Transaction2> getLancamentosByBaixa(long idbaixa) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        ArrayList<Transaction2> lancamentos = new ArrayList<Transaction2>();
        final HashMap schemaDescriptor = Transaction2.cache;
        c = db.query("contas_lanc", new String[]{"idlanc"}
                , "idbaixa=?"
                , new String[]{String.valueOf(idbaixa)}, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Transaction2 l = loadLancamento(c.getLong(c.getColumnIndex("idlanc")));
                    if (l != null)
                        lancamentos.add(l);
                } while (c.moveToNext());
            }
            c.close();
        }
        return lancamentos;
    }

    /**
     * Items come back in their ordem sequence. Unlike the other loaders, a null from
     * loadPedidoItem is still added to the list.
     */
    public final ArrayList<OrderItem2> loadOrderItems(long idpedido) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<OrderItem2> itens = new ArrayList<OrderItem2>();
        Cursor c = db.query("pedidos_itens", new String[]{"idpeditem"}
                , "idpedido=?", new String[]{String.valueOf(idpedido)}
                , null, null, "ordem", null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long iditem = c.getLong(c.getColumnIndex("idpeditem"));
                    OrderItem2 i = loadPedidoItem(iditem, db);
                    itens.add(i);
                } while (c.moveToNext());
            }
            c.close();
        }
        return itens;
    }

    /**
     * Returns open titles (vlr_saldo > 0) of the current userId whose given column equals value. A
     * zero value returns an empty list without touching the database.
     */
    public final ArrayList<PaymentTitle> findTitulosByField(String field, String tipo, long value) {
        ArrayList<PaymentTitle> titulos = new ArrayList<PaymentTitle>();
        if (value == 0L) return titulos;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        final HashMap cache = PaymentTitle.cache;
        // The field is concatenated into the SQL, so it must be a column name chosen in code; only
        // value, tipo and userId are bound. A NULL tipo counts as 'R'. Ordering uses due dates as
        // epoch seconds, and dates strftime cannot parse give NULL, which sorts first in ascending
        // order.
        c = db.query("titulos", new String[]{"idtitulo"}
                , "idusuario=? and " + field + "=? and (ifnull(tipo, 'R') = ?) and vlr_saldo > 0"
                , new String[]{String.valueOf(this.userId), String.valueOf(value), tipo}
                , null, null, "strftime('%s', dt_vencim)", null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    PaymentTitle titulo = loadTitle(c.getLong(c.getColumnIndex("idtitulo")));
                    titulos.add(titulo);
                } while (c.moveToNext());
            }
            c.close();
        }
        return titulos;
    }

    public final String buildEmpresasKey(boolean tmp) {
        // The key is tempPrefix(tmp) followed by the next empresas sequence value.
        return tempPrefix(tmp) + String.valueOf(nextSequence("empresas", false));
    }

    public final void savePriceTable(PriceTable item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ds_tab", item.tableName);
        values.put("referencia", item.reference);
        values.put("ativo", item.enabled);
        SqlBuilder.putUserId(this, item.serverId, values, "idusuario");
        values.put("tipo_tab", item.tableType);
        values.put("perc_acres_desc_prod", item.percentAdjust);
        values.put("sidcatalogo", item.startDate);
        values.put("_revcat", item.endDate);
        values.put("dh_cad", item.items.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("ordem", item.itemCount);
        values.put("idtabpreco_web", item.webId);
        values.put("dt_val_desde", item.minValues.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("dt_val_ate", item.maxValues.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("dh_modif", item.lineValues.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("pais", item.notes.toLowerCase());
        values.put("regiao", item.comment.toLowerCase());
        values.put("agrupamento", item.syncCode);
        values.put("sidmarcacat", item.extraCode);
        values.put("cod_sinc", item.remoteCode);
        values.put("uid_catalogo", item.ownerCode);
        values.put("status_cat", item.revision);
        values.put("_rev_web", item.revisionTag);
        values.put("flag_sinc", item.label);
        // A new table gets its id from nextSequence rather than from the insert's rowid. An empty
        // reference defaults to that id, written to both the row and the item. Example: with tid
        // 42 and an empty reference, referencia becomes "42".
        if (item.tableId == 0L) {
            long tid = nextSequence("tabprecos", true);
            values.put("idtabpreco", tid);
            // reference must be non-null here, and notes and comment above must be non-null too,
            // or these calls throw.
            if (item.reference.length() == 0)
                values.put("referencia", item.reference = String.valueOf(tid));

            long id = db.insert("tabprecos", null, values);
            // insert returns -1 on failure, so tableId stays 0 and a later save tries the insert
            // again.
            if (id != -1) item.tableId = tid;
        } else {
            db.update(
                    "tabprecos"
                    , values
                    , "idtabpreco=?"
                    , new String[]{String.valueOf(item.tableId)});
        }
    }

    /**
     * Deletes an order and its dependants in child-before-parent order, with pedidos removed last.
     * If loadOrder finds nothing, it returns before deleting anything. Only a pending order gets
     * stock reversals, ledger reversals and title removal. Any other order loses just its route
     * items, fields, items and header. It opens no transaction itself, so callers that need
     * all-or-nothing wrap it, as removeOrder does.
     */
    public final void deleteOrderCascade(long idpedido, SQLiteDatabase db) {
        // The ledger entries are collected before any row is deleted, so the reversals below still
        // find them.
        ArrayList<Transaction2> lancamentos = LedgerUtils.getLancamentosByEmpresa(idpedido, this);
        SalesOrder order = loadOrder(idpedido, null);
        if (order == null) return;
        if (order.isPendingOrder()) {
            // The items must be read here, before pedidos_itens is deleted below, or no reversal
            // movements would be written.
            ArrayList<OrderItem2> itens = loadOrderItems(idpedido);
            for (OrderItem2 item :
                    itens) {
                Product2 m = new Product2();
                m.unitType = 1;
                m.name = "PVA";
                m.barcode = String.format(VMApp.currentApp.getString(R.string.estorno_exclusao_de_pedido_de_venda_s), order.orderNumber);
                m.stockQuantity = item.materialId;
                m.maximumStock = order.orderId;
                m.lastUpdate = order.companyId;
                m.costValue = item.quantity;
                // The balance is the stock quantity read just before this movement is inserted,
                // one read per item.
                m.salePrice = getStockQuantity(item.materialId);
                insertStockMovement(m);
            }
            db.delete("pedidos_grades", "idpedido = ?", new String[]{String.valueOf(idpedido)});
            for (final Transaction2 item :
                    lancamentos) {
                createEstorno(item);
            }

            final HashMap cache = PaymentTitle.cache;
            // Payments on titles are removed before the titles they belong to.
            db.delete("titulos_baixas", "idpedido = ?", new String[]{String.valueOf(idpedido)});
            db.delete("titulos", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        }
        db.delete("rotas_itens", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        db.delete("pedidos_campos", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        db.delete("pedidos_itens", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        db.delete("pedidos", "idpedido = ?", new String[]{String.valueOf(idpedido)});
    }

    /**
     * Accounts are scoped to profileId and ordered by Conta.COL_ORDER. Ids whose findConta yields
     * null are skipped.
     */
    public final ArrayList<Conta> loadContas() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(
                /* table:    */ "contas"
                , /* columns:  */ new String[]{Conta.COL_ID}
                , /* selection: */ Conta.COL_PROFILE + "=?"
                , /* selargs:   */ new String[]{String.valueOf(profileId)}
                , /* groupby:   */  null
                , /* having:    */ null
                , /* orderby:   */ Conta.COL_ORDER
                , /* limit:     */ null);
        final ArrayList<Conta> entries = new ArrayList<Conta>();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Conta conta = findConta(c.getLong(c.getColumnIndex(Conta.COL_ID)));
                    if (conta != null)
                        entries.add(conta);
                } while (c.moveToNext());
            }
            c.close();
        }

        // Never returns an empty list. With no accounts for this profile, a single default account
        // from Conta.createDefault is returned instead.
        if (entries.size() == 0) {
            final ArrayList<Conta> only_conta_dinheiro = new ArrayList<Conta>();
            only_conta_dinheiro.add(Conta.createDefault(this));
            entries.addAll(only_conta_dinheiro);
        }

        return entries;
    }

    /**
     * Loads every order in the table with no user or profile filter, one loadOrder call per row.
     */
    public final ArrayList<SalesOrder> loadAllPedidos() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<SalesOrder> pedidos = new ArrayList<SalesOrder>();
        Cursor c = db.query("pedidos"
                , new String[]{"idpedido"}
                , null, null, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    long idpedido = c.getLong(c.getColumnIndex("idpedido"));
                    SalesOrder item = loadOrder(idpedido, db);
                    if (item != null)
                        pedidos.add(item);
                } while (c.moveToNext());
            }
            c.close();
        }
        return pedidos;
    }

    public final ArrayList<PaymentTitle> loadTitulosByDocto(long idDocto) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<PaymentTitle> titulos = new ArrayList<PaymentTitle>();
        // A zero document id returns an empty list before any query runs.
        if (idDocto == 0L) return titulos;
        final HashMap cache = PaymentTitle.cache;
        Cursor c = db.query("titulos", new String[]{"idtitulo"}
                , "iddocto=?", new String[]{String.valueOf(idDocto)}
                , null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    PaymentTitle titulo = loadTitle(c.getLong(c.getColumnIndex("idtitulo")));
                    titulos.add(titulo);
                } while (c.moveToNext());
            }
            c.close();
        }
        return titulos;
    }

    /**
     * The key is tempPrefix(tmp) followed by the next formas_cobrancas sequence value.
     */
    public final String buildFormasCobrancasKey(boolean tmp) {
        return tempPrefix(tmp)
                + String.valueOf(nextSequence("formas_cobrancas", false));
    }

    /**
     * Opens the writable database so savePriceTableItem's non-null requirement is met.
     */
    public final void mergePriceTableItem(PriceTableItem item) {
        savePriceTableItem(item, getWritableDatabase());
    }

    /**
     * Same cascade as deleteOrderCascade, but with a literal reversal description. It also reloads
     * each item's grades after the pedidos_grades delete and passes them on only when the list is
     * non-empty. It opens no transaction; the caller's db decides that.
     */
    public final void deleteOrderFull(SQLiteDatabase db, long idpedido) {
        ArrayList<Transaction2> lancamentos = LedgerUtils.getLancamentosByEmpresa(idpedido, this);
        SalesOrder order = loadOrder(idpedido, null);
        if (order == null) return;
        if (order.isPendingOrder()) {
            ArrayList<OrderItem2> itens = loadOrderItems(idpedido);
            for (final OrderItem2 item : itens) {
                Product2 m = new Product2();
                m.unitType = 1;
                m.name = "PVA";
                m.barcode = "ESTORNO - EXCLUSÃO DE PEDIDO DE VENDA " + order.orderNumber + ".";
                m.stockQuantity = item.materialId;
                m.maximumStock = order.orderId;
                m.lastUpdate = order.companyId;
                m.costValue = item.quantity;
                m.salePrice = getStockQuantity(item.materialId);
                insertStockMovement(m);
            }
            db.delete("pedidos_grades", "idpedido = ?", new String[]{String.valueOf(idpedido)});
            for (final OrderItem2 item :
                    itens) {
                if ((item.grades = u2_2.l(db, item)).size() > 0) u2_2.f(item.grades);
            }

            for (final Transaction2 item :
                    lancamentos) {
                createEstorno(item);
            }

            final HashMap cache = PaymentTitle.cache;
            db.delete("titulos_baixas", "idpedido = ?", new String[]{String.valueOf(idpedido)});
            db.delete("titulos", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        }
        db.delete("rotas_itens", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        db.delete("pedidos_campos", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        db.delete("pedidos_itens", "idpedido = ?", new String[]{String.valueOf(idpedido)});
        db.delete("pedidos", "idpedido = ?", new String[]{String.valueOf(idpedido)});
    }

    /**
     * Returns null when no perfil row has this id. NULL text columns become "", except tipo, which
     * defaults to "A".
     */
    public final Company2 loadPerfil(long idperfil) {
        SQLiteDatabase db = getReadableDatabase();
        Company2 item = null;
        Cursor c = db.query(
                "perfis"
                , new String[]{
                        "idperfil"
                        , "nome"
                        , "email"
                        , "nome_fantasia"
                        , "cnpj_cpf"
                        , "inscricao_est"
                        , "fone"
                        , "fone2"
                        , "fax"
                        , "cep"
                        , "endereco"
                        , "bairro"
                        , "nro_endereco"
                        , "complemento"
                        , "ds_cidade"
                        , "iduf"
                        , "obs"
                        , "caminho_logo"
                        , "caminho_logo_mini"
                        , "id"
                        , "uid"
                        , "token"
                        , "canal"
                        , "sidacesso"
                        , "tipo"
                        , "cod_vend"
                        , "funcao"
                        , "sidcarteira"
                        , "idsessao"
                        , "idag"
                        , "_rev_web"
                        , "cod_sinc"
                        , "status_sinc"
                        , "dh_ult_pub"}
                , "idperfil=?"
                , new String[]{String.valueOf(idperfil)}
                , null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                item = new Company2();
                item.profileId = c.getLong(c.getColumnIndex("idperfil"));
                // Callers read the profile's own id as id (the customer lists as salespersonId);
                // the server's id column is webId.
                item.id = item.profileId;
                item.salespersonId = item.profileId;
                item.webId = c.getString(c.getColumnIndex("id"));

                String caminho = c.getString(c.getColumnIndex("caminho_logo"));
                item.logoPath = caminho == null ? "" : caminho;
                String caminhoMini = c.getString(c.getColumnIndex("caminho_logo_mini"));
                item.logoMiniPath = caminhoMini == null ? "" : caminhoMini;
                String nome = c.getString(c.getColumnIndex("nome"));
                item.name = nome == null ? "" : nome;
                String email = c.getString(c.getColumnIndex("email"));
                item.email = email == null ? "" : email;
                String nomeFantasia = c.getString(c.getColumnIndex("nome_fantasia"));
                item.fantasyName = nomeFantasia == null ? "" : nomeFantasia;
                String cnpjCpf = c.getString(c.getColumnIndex("cnpj_cpf"));
                item.cnpjCpf = cnpjCpf == null ? "" : cnpjCpf;
                String inscEst = c.getString(c.getColumnIndex("inscricao_est"));
                item.stateRegistration = inscEst == null ? "" : inscEst;
                String fone = c.getString(c.getColumnIndex("fone"));
                item.phone = fone == null ? "" : fone;
                String fone2 = c.getString(c.getColumnIndex("fone2"));
                item.phone2 = fone2 == null ? "" : fone2;
                String fax = c.getString(c.getColumnIndex("fax"));
                item.fax = fax == null ? "" : fax;

                String cep = c.getString(c.getColumnIndex("cep"));
                item.zipCode = cep == null ? "" : cep;
                String endereco = c.getString(c.getColumnIndex("endereco"));
                item.address = endereco == null ? "" : endereco;
                String bairro = c.getString(c.getColumnIndex("bairro"));
                item.district = bairro == null ? "" : bairro;
                String nroEndereco = c.getString(c.getColumnIndex("nro_endereco"));
                item.addressNumber = nroEndereco == null ? "" : nroEndereco;
                String complemento = c.getString(c.getColumnIndex("complemento"));
                item.complement = complemento == null ? "" : complemento;
                String cidade = c.getString(c.getColumnIndex("ds_cidade"));
                item.city = cidade == null ? "" : cidade;
                String iduf = c.getString(c.getColumnIndex("iduf"));
                item.stateCode = iduf == null ? "" : iduf;

                String obs = c.getString(c.getColumnIndex("obs"));
                item.notes = obs == null ? "" : obs;
                String uid = c.getString(c.getColumnIndex("uid"));
                item.uid = uid == null ? "" : uid;
                String token = c.getString(c.getColumnIndex("token"));
                item.token = token == null ? "" : token;
                c.getString(c.getColumnIndex("canal"));
                c.getString(c.getColumnIndex("sidacesso"));
                String tipo = c.getString(c.getColumnIndex("tipo"));
                item.type = tipo == null ? "A" : tipo;
                String codVend = c.getString(c.getColumnIndex("cod_vend"));
                item.sellerCode = codVend == null ? "" : codVend;
                String sidcart = c.getString(c.getColumnIndex("sidcarteira"));
                item.carrierSid = sidcart == null ? "" : sidcart;
                c.getLong(c.getColumnIndex("idsessao"));
                int idag = c.getInt(c.getColumnIndex("idag"));
                item.agentId = idag;
                String revWeb = c.getString(c.getColumnIndex("_rev_web"));
                item.webRevision = revWeb == null ? "" : revWeb;
                c.getString(c.getColumnIndex("cod_sinc"));

                String statsinc = c.getString(c.getColumnIndex("status_sinc"));
                item.syncStatus = statsinc == null ? "" : statsinc;

                String dhultpub = c.getString(c.getColumnIndex("dh_ult_pub"));
                item.lastPublished.setDateTime(dhultpub == null ? "" : dhultpub);
            }
            c.close();
        }
        return item;
    }

    public final ArrayList<PaymentTitle> loadTitulosByPedido(long idPedido) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<PaymentTitle> titulos = new ArrayList<PaymentTitle>();
        // A zero order id returns an empty list before any query runs.
        if (idPedido == 0L) return titulos;
        final HashMap cache = PaymentTitle.cache;
        Cursor c = db.query("titulos", new String[]{"idtitulo"}
                , "idpedido=?", new String[]{String.valueOf(idPedido)}
                , null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    PaymentTitle titulo = loadTitle(c.getLong(c.getColumnIndex("idtitulo")));
                    titulos.add(titulo);
                } while (c.moveToNext());
            }
            c.close();
        }
        return titulos;
    }

    /**
     * The key is tempPrefix(tmp) followed by the next produtos sequence value.
     */
    public final String buildProdutosKey(boolean tmp) {
        return tempPrefix(tmp)
                + String.valueOf(nextSequence("produtos", false));
    }

    public final void savePriceTableItem(PriceTableItem item, SQLiteDatabase db) {
        // Callers must pass an open database; this method never opens one itself.
        if (db == null) throw new AssertionError("MergeTabPrecoItem db nao pode ser null");

        ContentValues values = new ContentValues();
        values.put("idtabpreco", item.priceTableId);
        SqlBuilder.putUserId(this, item.userId, values, "idusuario");
        values.put("idmaterial", item.changedAt);
        values.put("vlr_unit", item.price);
        values.put("sidcatalogo", item.revisionFour);
        values.put("sidcatprod", item.revisionTwo);
        values.put("sidproduto", item.revisionFive);
        values.put("_revcatprod", item.revisionThree);
        values.put("cod_sinc", item.syncToken);
        values.put("flag_sinc", item.lastToken);
        values.put("idtabprecoitem_web", item.itemId);
        values.put("idmaterial_web", item.pricesCount);
        values.put("idtabpreco_web", item.lineNo);
        values.put("_rev_web", item.syncCode);

        // A zero tableId means a new row. The sequence id is written back to the item before
        // insert runs, so the item keeps it whatever insert returns.
        if (item.tableId == 0L) {
            long iditem = nextSequence("tabprecos_itens", true);
            values.put("idtabprecoitem", item.tableId = iditem);
            db.insert("tabprecos_itens", null, values);
        } else
            db.update(
                    "tabprecos_itens"
                    , values
                    , "idtabprecoitem=?"
                    , new String[]{String.valueOf(item.tableId)});

    }

    public final void deleteProduto(Product item) {
        SQLiteDatabase db = getWritableDatabase();
        // A product with a web id is not deleted locally but handed to EntitySync.saveProduct with "EXC". A
        // local-only product is deleted together with its CAD_PRODUTO job in one transaction, so
        // neither outlives the other.
        if (item.hasWebId()) {
            EntitySync.saveProduct(db, item, "EXC");
        } else {
            try {
                db.beginTransaction();
                db.delete("produtos"
                        , "idmaterial = ?"
                        , new String[]{String.valueOf(item.productId)});
                db.delete("jobs"
                        , "typ=? and EXTRA=?"
                        , new String[]{"CAD_PRODUTO", String.valueOf(item.productId)});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
	public long lastValue = 0L;

	public final SalesDocument loadDocto(long id) {
		SalesDocument doc = null;
		Cursor cursor = this.getReadableDatabase().query(
				"doctos",
				new String[] { "iddocto", "idoperacao", "idusuario",
						"idcondpagto", "idcobranca", "status", "serie",
						"numero", "tipo", "chave_nfe", "dt_emissao",
						"nro_pedido_forn", "idempresa", "vlr_bruto",
						"vlr_desc", "vlr_outras", "vlr_total", "dt_cadastro",
						"obs", "iddocto_web", "_rev_web", "cod_sinc",
						"transmitido_web", "msg_transmitido_web", "chequed",
						"progresso", "flag_sinc" }, "iddocto=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		// Lookup is by primary key, so at most one row is expected. If more rows came back, the
		// last one would win. Returns null when no row matches.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					long docId = cursor.getLong(cursor.getColumnIndex("iddocto"));

					long operationId = cursor.getLong(cursor.getColumnIndex("idoperacao"));
					long userId = cursor.getLong(cursor.getColumnIndex("idusuario"));
					long creditCondId = cursor.getLong(cursor.getColumnIndex("idcondpagto"));
					long billingId = cursor.getLong(cursor.getColumnIndex("idcobranca"));
					String status = cursor.getString(cursor.getColumnIndex("status"));
					String series = cursor.getString(cursor.getColumnIndex("serie"));
					String number = cursor.getString(cursor.getColumnIndex("numero"));
					String type = cursor.getString(cursor.getColumnIndex("tipo"));
					String nfeKey = cursor.getString(cursor.getColumnIndex("chave_nfe"));
					String iDate = cursor.getString(cursor.getColumnIndex("dt_emissao"));
					long companyId = cursor.getLong(cursor.getColumnIndex("idempresa"));
					final double grossValue = cursor.getDouble(cursor
							.getColumnIndex("vlr_bruto"));
					double totalValue = cursor.getDouble(cursor
							.getColumnIndex("vlr_total"));
					String createdAt = cursor.getString(cursor
							.getColumnIndex("dt_cadastro"));
					String comments = cursor.getString(cursor
							.getColumnIndex("obs"));
					// Every field is first reset to a default and then overwritten from the row.
					// Any column not read below keeps its default (empty string, zero or a fresh
					// DateValue).
					doc = new SalesDocument(0);
					doc.id = 0L;
					doc.operationId = 0L;
					doc.userId = 0L;
					doc.billingId = 0L;
					doc.status = "";
					doc.series = "";
					doc.number = "";
					doc.type = "";
					doc.nfeKey = "";
					doc.supplierOrderNumber = "";
					doc.issueDate = new DateValue(2);
					doc.inventory = new BalanceObservable(7);
					doc.companyId = 0L;
					doc.grossValue = 0.0;
					doc.discountValue = 0.0;
					doc.otherValue = 0.0;
					doc.totalValue = 0.0;
					doc.createdAt = new DateValue(2);
					doc.notes = "";
					doc.webRevision = "";
					doc.syncCode = "";
					doc.transmittedWeb = "";
					doc.webMessage = "";
					doc.checked = 0L;
					doc.syncFlag = "";
					doc.config = null;
					doc.operation = null;
					doc.items = new ArrayList<>();
					doc.titles = new ArrayList<>();
					// The list, the document screen and the print read the first-commit names (docId,
					// date, paymentTermId, chargeId, comments, flagSync, webDocId); the other names stay set
					// too. saveDocument writes the status column from syncKey, so a reloaded document keeps it.
					doc.docId = doc.id = docId;

					doc.operationId = operationId;
					doc.userId = userId;
					doc.paymentTermId = creditCondId;
					doc.chargeId = doc.billingId = billingId;
					doc.syncKey = doc.status = status;
					doc.series = series;
					doc.number = number;
					doc.type = type;
					doc.nfeKey = nfeKey;
					(doc.date = doc.issueDate = new DateValue(2)).setDay(iDate);
					doc.companyId = companyId;
					doc.grossValue = grossValue;
					doc.totalValue = totalValue;
					(doc.createdAt = new DateValue(createdAt)).setDay(createdAt);
					doc.comments = doc.notes = comments;
					// A null or empty document type falls back to "PC", so callers never see a
					// blank type on a loaded document.
					doc.type = TextUtils.isEmpty(doc.type) ? "PC" : doc.type;
					doc.otherValue = cursor.getDouble(cursor
							.getColumnIndex("vlr_outras"));
					doc.discountValue = cursor.getDouble(cursor
							.getColumnIndex("vlr_desc"));
					doc.supplierOrderNumber = cursor.getString(cursor
							.getColumnIndex("nro_pedido_forn"));
					doc.webDocId = doc.webId = cursor.getInt(cursor
							.getColumnIndex("iddocto_web"));
					String revWeb = cursor
							.getString(cursor.getColumnIndex("_rev_web"));
					// The web sync text columns are coalesced to "". Status, series, number,
					// nfeKey, notes and supplierOrderNumber are not, and may stay null.
					if (revWeb == null) {
						revWeb = "";
					}
					doc.webRevision = revWeb;

					String codSinc = cursor
							.getString(cursor.getColumnIndex("cod_sinc"));
					if (codSinc == null) {
						codSinc = "";
					}
					doc.syncCode = codSinc;

					String transmitidoWeb = cursor
							.getString(cursor
									.getColumnIndex("transmitido_web"));
					if (transmitidoWeb == null) {
						transmitidoWeb = "";
					}
					doc.transmittedWeb = transmitidoWeb;

					final String msgTransmitidoWeb = cursor.getString(cursor
							.getColumnIndex("msg_transmitido_web"));
					doc.webMessage = msgTransmitidoWeb == null ? ""
							: msgTransmitidoWeb;

					doc.checked = cursor.getLong(cursor
							.getColumnIndex("chequed"));
					doc.progress = cursor.getInt(cursor
							.getColumnIndex("progresso"));
					String flagSinc = cursor.getString(cursor
							.getColumnIndex("flag_sinc"));
					if (flagSinc == null) {
						flagSinc = "";
					}
					doc.flagSync = doc.syncFlag = flagSinc;

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return doc;
	}

	public final Company2 findPerfilByAgencia(int agencyId) {
		Company2 perfil = null;
		Cursor cursor = getReadableDatabase().query("perfis",
				new String[] { "idperfil" }, "idag=?",
				new String[] { String.valueOf(agencyId) }, null, null, null,
				null);
		if (cursor != null) {
			// Only the first profile for the agency is used. Returns null when none matches.
			if (cursor.moveToFirst()) {
				perfil = loadPerfil(cursor.getInt(cursor
						.getColumnIndex("idperfil")));
			}
			cursor.close();
		}
		return perfil;
	}

	public final ArrayList listTitulosByFixo(long fixoId) {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList list = new ArrayList<>();
		// An id of 0 means no fixed entry, so the method returns an empty list without querying.
		if (fixoId == 0) {
			return list;
		}

		// reads the shared title cache before each load
		HashMap cache = PaymentTitle.cache;

		Cursor cursor = db.query("titulos", new String[] { "idtitulo" },
				"idfixo=?", new String[] { String.valueOf(fixoId) }, null,
				null, "idtitulo", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					HashMap titleCache = PaymentTitle.cache;
					PaymentTitle title = this.loadTitle(cursor.getLong(cursor
							.getColumnIndex("idtitulo")));
					list.add(title);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	public final String getTabPrecosKey(boolean b) {
		// The key is the temporary prefix followed by the next "tabprecos" sequence value.
		return tempPrefix(b)
				+ String.valueOf(nextSequence("tabprecos", false));
	}

	public final void saveTabPrecoVend(Settings settings, SQLiteDatabase db) {
		// The caller supplies the database so the write can join the caller's transaction. A null
		// handle is rejected before any values are built.
		if (db == null) {
			throw new AssertionError("TabPrecoVend db nao pode ser null");
		}
		ContentValues values = new ContentValues();
		values.put("idtabpreco", settings.priceTableId);
		SqlBuilder.putUserId(this, settings.deviceId, values,
				"idusuario");
		values.put("idvendedor", settings.installId);
		values.put("idtabprecovend_web", settings.columnOne);
		values.put("idtabpreco_web", settings.columnTwo);
		values.put("idvendedor_web", settings.columnThree);
		values.put("_rev_web", settings.statusDescription);
		values.put("cod_sinc", settings.syncCode);
		values.put("flag_sinc", settings.sessionKey);
		values.put("transmitido_web", settings.salesRepName);
		// A settingId of 0 means a new row, and the generated rowid is written back.
		// SQLiteDatabase.insert returns -1 on failure, and later saves would then try to update id
		// -1.
		if (settings.settingId == 0) {
			settings.settingId = db.insert("tabprecos_vend", null, values);
		} else {
			db.update("tabprecos_vend", values, "idtabprecovend=?",
					new String[] { String.valueOf(settings.settingId) });
		}
	}

	public final void deleteGradesByMaterial(long productId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("produtos_grades", "idmaterial = ?", new String[] { String
				.valueOf(productId) });
	}

	public final ArrayList findDuplicateDoctos(long userId, long companyId,
			long docId, String number) {
		// Finds other documents with the same user, company and number, excluding the document
		// itself via docId. Rows that fail to load are skipped.
		Cursor cursor = getReadableDatabase().query(
				"doctos",
				new String[] { "iddocto" },
				"idusuario = ? and idempresa = ? and numero = ? and iddocto <> ?",
				new String[] { String.valueOf(userId), String.valueOf(companyId),
						number, String.valueOf(docId) }, null, null, null,
				null);
		ArrayList docList = new ArrayList<>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					SalesDocument doc = loadDocto(cursor.getLong(cursor
							.getColumnIndex("iddocto")));
					if (doc != null) {
						docList.add(doc);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return docList;
	}

	public final ArrayList listPerfis() {
		Cursor cursor = this.getReadableDatabase().query("perfis", null, null,
				null, null, null, null);
		ArrayList profiles = new ArrayList<>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Only the first column is read, so this relies on the first column of
					// "perfis" being the profile id.
					Company2 perfil = this.loadPerfil(cursor.getLong(0));
					if (perfil != null) {
						profiles.add(perfil);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return profiles;
	}

	/** Every user (usuarios) that getUsuario can load, in table order. */
	public final ArrayList listUsuarios() {
		Cursor cursor = this.getReadableDatabase().query("usuarios", new String[] { "idusuario" }, null,
				null, null, null, null);
		ArrayList users = new ArrayList<>();
		while (cursor.moveToNext()) {
			CompanyProfile user = this.getUsuario(cursor.getLong(0));
			if (user != null) {
				users.add(user);
			}
		}
		cursor.close();
		return users;
	}

	public final Company loadEmpresa(long companyId) {
		Company retrieved = null;
		Cursor cursor = this.getReadableDatabase().query(
				"empresas",
				new String[] { "idempresa", "nome" }, "idempresa=?",
				new String[] { String.valueOf(companyId) }, null, null, null,
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String name = cursor.getString(cursor.getColumnIndex("nome"));
				// A null company name becomes "" so Company is never built with a null name.
				if (name == null) {
					name = "";
				}
				retrieved = new Company(
						cursor.getInt(cursor.getColumnIndex("idempresa")),
						name);
			}
			cursor.close();
		}
		return retrieved;
	}

	public final void updateCodSinc(long record_id, String table,
			String fieldRecord_id, String codSinc) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(
				table,
				OrderUtils.makeContentValues("cod_sinc", codSinc),
				StringUtils.appendSuffix(fieldRecord_id, "=?"),
				new String[] { String.valueOf(record_id) });
	}

	public final void saveTagPedido(TagCatalog tag) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ds_tag", tag.label);
		values.put("idperfil", orDefaultPerfil(tag.sequence));
		values.put("cor", tag.colorCode);
		values.put("ordem", tag.usageOrder);

		// A tag id of 0 means a new row. The generated rowid is written back to the tag.
		if (tag.id == 0) {
			tag.id = db.insert("tags_pedidos", null, values);
		} else {
			db.update("tags_pedidos", values, "idtag=?",
					new String[] { String.valueOf(tag.id) });
		}

		// Drops the shared tag cache so the next read reloads it with this change.
		TagCatalog.cache = null;
	}

	public final DocumentItem loadDoctoItem(long itemId) {
		DocumentItem doctositens = null;
		Cursor cursor = getReadableDatabase().query(
				"doctos_itens",
				new String[] { "iddocitem", "iddocitem_web", "iddocto",
						"idmaterial", "tipo_calc", "vlr_custo_unit",
						"perc_lucro", "vlr_unit_venda", "qtde",
						"qtde_entrada", "vlr_unit", "vlr_bruto",
						"tipo_desconto", "perc_desc", "vlr_desc", "vlr_total" },
				"iddocitem=?",
				new String[] { String.valueOf(itemId) }, null, null, null, null);
		// The cursor is used without a null check. The default "P" for calcType and discountType
		// applies only when the column is null. Returns null when no item has this id.
		if (cursor.moveToFirst()) {
			do {
				long iddocitem = cursor.getLong(cursor
						.getColumnIndex("iddocitem"));
				long docId = cursor.getLong(cursor
						.getColumnIndex("iddocto"));
				long productId = cursor.getLong(cursor
						.getColumnIndex("idmaterial"));
				String calcType = cursor.getString(cursor
						.getColumnIndex("tipo_calc"));
				if (calcType == null) {
					calcType = "P";
				}
				double unitCost = cursor.getDouble(cursor
						.getColumnIndex("vlr_custo_unit"));
				double profitPercent = cursor.getDouble(cursor
						.getColumnIndex("perc_lucro"));
				double unitSaleValue = cursor.getDouble(cursor
						.getColumnIndex("vlr_unit_venda"));
				double unitPrice = cursor.getDouble(cursor
						.getColumnIndex("vlr_unit"));
				double quantity = cursor
						.getDouble(cursor.getColumnIndex("qtde"));
				double grossValue = cursor.getDouble(cursor
						.getColumnIndex("vlr_bruto"));
				String discountType = cursor.getString(cursor
						.getColumnIndex("tipo_desconto"));
				if (discountType == null) {
					discountType = "P";
				}
				double discountPercent = cursor.getDouble(cursor
						.getColumnIndex("perc_desc"));
				double discountValue = cursor.getDouble(cursor
						.getColumnIndex("vlr_desc"));
				double totalValue = cursor.getDouble(cursor
						.getColumnIndex("vlr_total"));
				doctositens = new DocumentItem(0);
				doctositens.itemId = 0L;
				doctositens.webItemId = 0L;
				doctositens.documentId = 0L;
				doctositens.materialId = 0L;
				doctositens.productName = "";
				doctositens.unit = "";
				doctositens.quantity = 0.0;
				doctositens.entryQuantity = 0.0;
				doctositens.unitPrice = 0.0;
				doctositens.grossValue = 0.0;
				doctositens.totalValue = 0.0;
				doctositens.priceTableId = 0L;
				doctositens.discountType = "P";
				doctositens.discountPercent = 0.0;
				doctositens.discountValue = 0.0;
				new Date();
				doctositens.unitCost = 0.0;
				doctositens.unitSaleValue = 0.0;
				doctositens.profitPercent = 0.0;
				doctositens.calcType = "";
				doctositens.edited = false;
				doctositens.grades = new ArrayList<>();
				doctositens.images = new ArrayList<>();
				doctositens.itemId = iddocitem;
				doctositens.documentId = docId;
				doctositens.materialId = productId;
				doctositens.calcType = calcType;
				doctositens.unitCost = unitCost;
				doctositens.profitPercent = profitPercent;
				doctositens.unitSaleValue = unitSaleValue;
				doctositens.unitPrice = unitPrice;
				doctositens.quantity = quantity;
				doctositens.grossValue = grossValue;
				doctositens.discountType = discountType;
				doctositens.discountPercent = discountPercent;
				doctositens.discountValue = discountValue;
				doctositens.totalValue = totalValue;
				doctositens.entryQuantity = cursor.getDouble(cursor
						.getColumnIndex("qtde_entrada"));
				doctositens.webItemId = cursor.getLong(cursor
						.getColumnIndex("iddocitem_web"));

			} while (cursor.moveToNext());
			cursor.close();
		} else {
			cursor.close();
		}
		return doctositens;
	}

	/** The product of this user whose column field holds value, or null. */
	public final Product loadProduto(String field, String value, long userId) {
		Cursor cursor = getReadableDatabase().query("produtos", new String[] { "idmaterial" },
				field + "=? and idusuario=?", new String[] { value, String.valueOf(userId) }, null, null, null);
		try {
			return cursor.moveToFirst() ? loadProduto(cursor.getLong(0)) : null;
		} finally {
			cursor.close();
		}
	}

	public final Product loadProduto(long id) {
		Product product = null;
		Cursor cursor = this.getReadableDatabase().query(
				"produtos",
				new String[] { "idmaterial", "idmaterialfilial", "ds_mat",
						"referencia", "referencia_forn", "codigo",
						"preco_venda", "ds_marca", "dados_tec", "idum",
						"estoque_real", "vlr_custo", "perc_lucro", "tipo_calc",
						"dt_atualizacao", "idimg_padrao", "idusuario",
						"cod_barras", "cod_sim1", "cod_sim2", "cod_sim3",
						"cod_sim4", "cod_sim5", "perc_comissao", "ativo",
						"idcategoria", "tipo", "grade", "tamanho", "cor",
						"calc_estoque", "pid", "vid", "sidag", "sidat",
						"sidmaterial", "_rev", "_revest", "integra_estoque",
						"integra_id", "_revprod", "sidcatalogo", "dh_cadastro",
						"idmarca", "estoque_min", "estoque_max",
						"grade_config", "com_grade", "qtde_unid", "preco_unid",
						"peso_bruto", "peso_liq", "promo_preco_venda",
						"promo_qtde", "idmaterial_web", "_rev_web", "cod_sinc",
						"transmitido_web", "msg_transmitido_web", "chequed",
						"progresso", "flag_sinc" }, "idmaterial=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		// cursorToMaterial reads from this column set, so a column it needs must also be listed
		// here.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				product = cursorToMaterial(cursor);
			}
			cursor.close();
		}
		return product;
	}

	public final ArrayList listEmpresasTransportadoras(boolean addEmpty) {
		SQLiteDatabase db = getReadableDatabase();
		ArrayList list = new ArrayList<>();
		// The optional placeholder has id 0 and goes first, ahead of every carrier, so a list
		// position maps to a company only after this offset.
		if (addEmpty) {
			list.add(new Company(0, VMApp.currentApp
					.getString(R.string.nenhuma)));
		}
		Cursor cursor = db.query("empresas",
				new String[] { "idempresa" }, "tipo_emp_tra= 'S'",
				null, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Company company = getEmpresa(cursor.getInt(cursor
							.getColumnIndex("idempresa")));
					list.add(company);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	public final void saveImagem(Product3 imagens) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cod_sinc", imagens.syncCode);
		values.put("_rev_web", imagens.revision);
		// Only the sync code and revision are written, and only to an existing row. Nothing is
		// inserted when no row matches.
		String strWhere = "idimg=?";
		String[] params = { String.valueOf(imagens.productId) };
		db.update("imagens", values, strWhere, params);
	}

	public final void saveCarga(SalesRepSummary carga) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ds_carga", carga.description);
		values.put("ativo", carga.active);
		values.put("acesso_rapido", carga.visible);
		values.put("ordem", carga.order);

		SqlBuilder.putUserId(this, carga.userId,
				values, "idusuario");
		values.put("sidcarga", carga.sidCarga);
		values.put("_rev", carga.revision);
		// A carga id of 0 means a new row. Otherwise the row with this idcarga is updated.
		if (carga.id == 0) {
			// The id is taken from the table sequence and stored on the object before the insert.
			// It stays set even if the insert then fails.
			carga.id = nextSequence("cargas", true);
			values.put("idcarga", carga.id);
			db.insert("cargas", null, values);
		} else {
			String strWhere = "idcarga=?";
			String[] whereArgs = { String.valueOf(carga.id) };
			db.update("cargas", values,
					strWhere, whereArgs);
		}
	}

	public final void saveCotacao(PaymentEntry cotacao) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("sigla", cotacao.symbol);
		values.put("nome", cotacao.name);
		values.put("valor", cotacao.value);
		values.put("ordem", cotacao.order);
		values.put("cripto", cotacao.crypto);
		if (cotacao.id == 0) {
			cotacao.id = db.insert("cotacoes", null, values);
		} else {
			// Existing rows are matched by symbol, not by id. Changing the symbol of a saved
			// quotation therefore targets rows with the new symbol rather than the original row.
			db.update("cotacoes", values, "sigla=?",
					new String[] { cotacao.symbol });
		}
	}

	public final ArrayList listDoctoItens(long id) {
		// The id is a long, so the concatenated text can only be a number. Each item is then
		// loaded with its own query, one per row.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT iddocitem FROM doctos_itens where iddocto = " + id,
				null);
		ArrayList itens = new ArrayList<>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					DocumentItem item = loadDoctoItem(cursor.getLong(0));
					if (item != null) {
						itens.add(item);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return itens;
	}

	public final Product findProdutoByReferencia(long userId, String strRef) {
		Product product = null;
		// The reference match ignores case and is limited to the given user. When several match,
		// the first row is taken.
		Cursor cursor = this.getReadableDatabase().query(
				"produtos", new String[] { "idmaterial" },
				"referencia=?  COLLATE NOCASE and idusuario =? ",
				new String[] { strRef, String.valueOf(userId) }, null, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				product = loadProduto(cursor.getLong(cursor
						.getColumnIndex("idmaterial")));
			}
			cursor.close();
		}
		return product;
	}

    /**
     * Local SQLite access for users, companies, financial titles, document types and products. Text
     * columns read from the database come back as "" instead of null, and the ativo/arquivado flags
     * fall back to "S"/"N", so callers can compare strings without null checks.
     */

    /**
     * Returns the usuarios row for idUsuario, or null when there is no such row or the query gives
     * no cursor. Only the first matching row is read. NULL numeric columns read as 0, and NULL
     * text columns become "".
     */
    public final CompanyProfile getUsuario(long idUsuario) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("usuarios",
                new String[]{"idusuario","idperfil","referencia","email","nome_usu",
                        "url_android","url_android_interna","idvendedor","idempresa","idlista","idfilial",
                        "caminho_logo","caminho_logo_mini","nome","nome_fantasia","tipo_doc","cnpj_cpf",
                        "inscricao_est","fone","fone2","fax","cep","endereco","bairro","nro_endereco",
                        "complemento","ds_cidade","iduf","obs","envia_pdf","envia_xls","envia_csv",
                        "envia_json","envio_configurado","envia_empresa","envia_remetente",
                        "email_alternativo","email_representada","end_web","skype","facebook",
                        "cod_usuario","num_dec_vlr_unit_prod","num_dec_qtde_prod",
                        "sidag","sidat","campos_adic_json","titulo","cargo","idag","idat",
                        "message_id","proc_status","proc_msg","ordem","cod_sinc",
                        "texto_qrcode","texto_qrcode_copia_cola","transmitido_web",
                        "msg_transmitido_web","chequed","progresso","flag_sinc","ativo"},
                "idusuario=?", new String[]{String.valueOf(idUsuario)}, null, null, null, null);
        CompanyProfile p = null;
        // The cursor is closed only on this path. A null cursor has nothing to close and yields
        // null.
        if (c != null) {
            if (c.moveToFirst()) {
                p = new CompanyProfile();
                String v;
                p.userId          = c.getLong(c.getColumnIndex("idusuario"));
                p.profileId       = c.getLong(c.getColumnIndex("idperfil"));
                v = c.getString(c.getColumnIndex("referencia"));
                p.reference       = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("email"));
                p.email           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("nome_usu"));
                p.userName        = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("url_android"));
                p.legalName       = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("url_android_interna"));
                p.note            = v == null ? "" : v;
                p.statusCode      = c.getInt(c.getColumnIndex("idvendedor"));
                p.lastUpdate      = c.getLong(c.getColumnIndex("idempresa"));
                v = c.getString(c.getColumnIndex("nome"));
                p.name            = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("nome_fantasia"));
                p.tradeName       = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("tipo_doc"));
                p.docType         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("cnpj_cpf"));
                p.taxId           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("inscricao_est"));
                p.stateRegistration = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("fone"));
                p.phone           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("fone2"));
                p.phone2          = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("fax"));
                p.fax             = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("cep"));
                p.postalCode      = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("endereco"));
                p.address         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("bairro"));
                p.district        = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("nro_endereco"));
                p.addressNumber   = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("complemento"));
                p.addressComplement = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("ds_cidade"));
                p.city            = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("iduf"));
                p.stateId         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("obs"));
                p.notes           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("titulo"));
                p.label           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("cargo"));
                p.extraName       = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("envia_pdf"));
                p.sendPdf         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("envia_xls"));
                p.sendXls         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("envia_csv"));
                p.sendCsv         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("envia_json"));
                p.sendJson        = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("envio_configurado"));
                p.sendConfigured  = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("envia_empresa"));
                p.sendAsCompany   = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("envia_remetente"));
                p.sendAsSender    = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("email_alternativo"));
                p.alternateEmail  = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("email_representada"));
                p.representedEmail = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("end_web"));
                p.website         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("skype"));
                p.skype           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("facebook"));
                p.facebook        = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("cod_usuario"));
                p.userCode        = v == null ? "" : v;
                p.mode            = c.getInt(c.getColumnIndex("num_dec_vlr_unit_prod"));
                p.counter         = c.getInt(c.getColumnIndex("num_dec_qtde_prod"));
                v = c.getString(c.getColumnIndex("sidag"));
                p.sidag           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("sidat"));
                p.syncToken       = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("campos_adic_json"));
                p.extraFieldsJson = v == null ? "" : v;
                p.agentId         = c.getInt(c.getColumnIndex("idag"));
                p.attachmentCount = c.getInt(c.getColumnIndex("idat"));
                p.messageId       = c.getInt(c.getColumnIndex("message_id"));
                p.processStatus   = c.getInt(c.getColumnIndex("proc_status"));
                v = c.getString(c.getColumnIndex("proc_msg"));
                p.processStatusText = v == null ? "" : v;
                c.getInt(c.getColumnIndex("ordem"));
                v = c.getString(c.getColumnIndex("caminho_logo"));
                p.logoPath        = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("caminho_logo_mini"));
                p.miniLogoPath    = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("cod_sinc"));
                p.syncCode        = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("texto_qrcode"));
                p.qrCodeText      = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("texto_qrcode_copia_cola"));
                p.qrCodeCopyPasteText = v == null ? "" : v;
                c.getString(c.getColumnIndex("transmitido_web"));
                c.getString(c.getColumnIndex("msg_transmitido_web"));
                c.getInt(c.getColumnIndex("progresso"));
                c.getInt(c.getColumnIndex("chequed"));
                c.getString(c.getColumnIndex("flag_sinc"));
                // A NULL ativo is treated as "S", so rows without a value count as active.
                String ativo = c.getString(c.getColumnIndex("ativo"));
                p.active = ativo == null ? "S" : ativo;
            }
            c.close();
        }
        return p;
    }

    /**
     * Moves title titulo_id to account idconta in titulos, titulos_baixas and contas_lanc, which
     * are all keyed by idtitulo. atualiza_todos is unboxed, so passing null throws
     * NullPointerException.
     */
    public final void updateTituloConta(long titulo_id, long idconta, Boolean atualiza_todos, long idfixo) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        HashMap cache = SettingsRegistry.cache;
        vals.put("idconta", Long.valueOf(idconta));
        db.update("titulos", vals, "idtitulo=?", new String[]{String.valueOf(titulo_id)});
        db.update("titulos_baixas", vals, "idtitulo=?", new String[]{String.valueOf(titulo_id)});
        db.update("contas_lanc", vals, "idtitulo=?", new String[]{String.valueOf(titulo_id)});
        // The wider update needs both the flag and a positive idfixo. An idfixo of 0 or below
        // skips it, so unlinked titles are not all rewritten together. It touches only titulos,
        // matching every row that shares idfixo.
        if (atualiza_todos && idfixo > 0L) {
            db.update("titulos", vals, "idfixo=?", new String[]{String.valueOf(idfixo)});
        }
    }

    /**
     * Inserts a document type only when its name is non-empty. TextUtils.isEmpty also treats null
     * as empty, so a null or "" name inserts nothing and returns silently. The name is stored in
     * the idtipodoc column.
     */
    public final void insertTipoDoc(DocumentType tipo) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("idtipodoc", tipo.name);
        vals.put("idperfil", Long.valueOf(orDefaultPerfil(tipo.id)));
        vals.put("ordem", Integer.valueOf(tipo.sortOrder));
        // The values are built before this check. The check alone decides whether a row is
        // written.
        if (!TextUtils.isEmpty(tipo.name)) {
            db.insert("tipos_doctos_emp", null, vals);
        }
    }

    /**
     * Returns the empresas row for id, or null when no row matches or the cursor is null. The
     * fallback rules match getUsuario: "" for NULL text, 0 for NULL numbers, "S" for ativo and "N"
     * for arquivado.
     */
    public final Company getEmpresa(long id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("empresas",
                new String[]{"idempresa","idperfil","nome","referencia","tipo_emp","tipo_emp_for","tipo_emp_tra",
                        "tipo_emp_func","tipo_emp_vend","nome_fantasia","tipo_doc","cnpj_cpf","inscricao_est",
                        "ddd_fone","fone","ddd_fone2","fone2","fax","idendereco","cep","endereco","bairro",
                        "nro_endereco","complemento","idcidade","ds_cidade","iduf","idcontato_comprador",
                        "email_comprador","fone_comprador","contato_comprador","obs","obs_financeiras",
                        "dt_atualizacao","email","end_web","skype","facebook","whatsappid","contact_id","bloqueado",
                        "msg_alerta","tipo_emp","dt_aniv","gps_lat","gps_lng","ativo","arquivado","sidag",
                        "sidempresa","_rev","idempresa_web","_rev_web","cod_sinc","uid_vend","idtabpreco",
                        "idcobranca","idcondpagto","limite_cred","vlr_aberto_limite_cred_web","id_asaas",
                        "transmitido_web","msg_transmitido_web","progresso","chequed","flag_sinc","rating","idclassif"},
                "idempresa=?", new String[]{String.valueOf(id)}, null, null, null, null);
        Company r = null;
        if (c != null) {
            if (c.moveToFirst()) {
                r = new Company();
                String v;
                r.idEmpresa            = c.getInt(c.getColumnIndex("idempresa"));
                r.idPerfil             = c.getLong(c.getColumnIndex("idperfil"));
                v = c.getString(c.getColumnIndex("referencia"));
                r.sidEmpresa           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("nome"));
                r.name                 = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("tipo_emp"));
                r.companyType          = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("tipo_emp_for"));
                r.companyTypeSupplier  = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("tipo_emp_tra"));
                r.companyTypeCarrier   = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("tipo_emp_func"));
                r.companyTypeEmployee  = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("tipo_emp_vend"));
                r.companyTypeSeller    = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("nome_fantasia"));
                r.tradeName            = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("tipo_doc"));
                r.docType              = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("cnpj_cpf"));
                r.cnpjCpf              = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("inscricao_est"));
                r.stateRegistration    = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("ddd_fone"));
                r.dddPhone             = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("fone"));
                r.phone                = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("ddd_fone2"));
                r.dddPhone2            = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("fone2"));
                r.phone2               = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("fax"));
                r.fax                  = v == null ? "" : v;
                r.lastSyncTime         = c.getInt(c.getColumnIndex("idclassif"));
                r.idEndereco           = c.getInt(c.getColumnIndex("idendereco"));
                v = c.getString(c.getColumnIndex("cep"));
                r.zipCode              = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("endereco"));
                r.address              = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("bairro"));
                r.neighborhood         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("nro_endereco"));
                r.addressNumber        = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("complemento"));
                r.complement           = v == null ? "" : v;
                r.idCidade             = c.getInt(c.getColumnIndex("idcidade"));
                v = c.getString(c.getColumnIndex("ds_cidade"));
                r.cityName             = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("iduf"));
                r.stateCode            = v == null ? "" : v;
                r.idContatoComprador   = c.getInt(c.getColumnIndex("idcontato_comprador"));
                v = c.getString(c.getColumnIndex("email_comprador"));
                r.buyerEmail           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("fone_comprador"));
                r.buyerPhone           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("contato_comprador"));
                r.buyerContact         = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("obs"));
                r.notes                = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("obs_financeiras"));
                r.financialNotes       = v == null ? "" : v;
                r.discount             = c.getDouble(c.getColumnIndex("dt_atualizacao"));
                v = c.getString(c.getColumnIndex("email"));
                r.email                = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("end_web"));
                r.website              = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("skype"));
                r.skype                = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("facebook"));
                r.facebook             = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("whatsappid"));
                r.whatsappId           = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("contact_id"));
                r.contactId            = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("bloqueado"));
                r.blocked              = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("msg_alerta"));
                r.alertMessage         = v == null ? "" : v;
                // tipo_emp is listed twice in the projection. Both reads resolve to one index and
                // assign companyType the same value.
                v = c.getString(c.getColumnIndex("tipo_emp"));
                r.companyType          = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("dt_aniv"));
                r.birthDate            = v == null ? "" : v;
                r.gpsLat               = c.getDouble(c.getColumnIndex("gps_lat"));
                r.gpsLng               = c.getDouble(c.getColumnIndex("gps_lng"));
                v = c.getString(c.getColumnIndex("ativo"));
                // A NULL ativo reads as active ("S"), consistent with getUsuario.
                r.activeFlag               = v == null ? "S" : v;
                v = c.getString(c.getColumnIndex("arquivado"));
                // A NULL arquivado reads as "N", so unset rows are not treated as archived.
                r.flagNo               = v == null ? "N" : v;
                c.getString(c.getColumnIndex("sidag"));
                v = c.getString(c.getColumnIndex("sidempresa"));
                r.companySid           = v == null ? "" : v;
                c.getString(c.getColumnIndex("_rev"));
                r.idWeb                = c.getInt(c.getColumnIndex("idempresa_web"));
                v = c.getString(c.getColumnIndex("_rev_web"));
                r.revision             = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("cod_sinc"));
                r.confirm5             = v == null ? "" : v;
                v = c.getString(c.getColumnIndex("uid_vend"));
                r.note2                = v == null ? "" : v;
                r.idPriceTable         = c.getLong(c.getColumnIndex("idtabpreco"));
                r.lastUpdate           = c.getLong(c.getColumnIndex("idcondpagto"));
                r.createdAt            = c.getLong(c.getColumnIndex("idcobranca"));
                r.creditLimit          = c.getDouble(c.getColumnIndex("limite_cred"));
                r.balance              = c.getDouble(c.getColumnIndex("vlr_aberto_limite_cred_web"));
                v = c.getString(c.getColumnIndex("id_asaas"));
                r.extraInfo            = v == null ? "" : v;
                c.getString(c.getColumnIndex("transmitido_web"));
                v = c.getString(c.getColumnIndex("msg_transmitido_web"));
                r.pendingChange        = v == null ? "" : v;
                r.creditRatio          = c.getFloat(c.getColumnIndex("rating"));
                c.getInt(c.getColumnIndex("chequed"));
                r.rowState             = c.getInt(c.getColumnIndex("progresso"));
                v = c.getString(c.getColumnIndex("flag_sinc"));
                r.pendingKey           = v == null ? "" : v;
            }
            c.close();
        }
        return r;
    }

    /**
     * Looks up the first product whose referencia matches ref ignoring case. COLLATE NOCASE in
     * SQLite folds only ASCII letters, so "abc" matches "ABC", but accented letters must match
     * exactly. ref is bound as a selection argument, and Android rejects a null bind value, so ref
     * must not be null. Returns null when nothing matches.
     */
    public final Product getProdutoByReferencia(String ref) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("produtos", new String[]{"idmaterial"},
                "referencia=?  COLLATE NOCASE and idusuario =? ",
                new String[]{ref, String.valueOf(userId)}, null, null, null, null);
        Product p = null;
        if (c != null) {
            if (c.moveToFirst()) {
                // Only idmaterial is selected here. The full product is built by loadProduto from
                // that id.
                p = loadProduto(c.getLong(c.getColumnIndex("idmaterial")));
            }
            c.close();
        }
        return p;
    }

    /**
     * Picks the active user id. If the stored lastSeen id is positive and its usuarios row still
     * exists, that id is returned. Otherwise the first entry of listUsuarios becomes the logged-in
     * user. Returns 0 when there is no config or no users.
     */
    public final long resolveUserId() {
        License cfg = loadConfig();
        if (cfg == null) return 0L;
        // getUsuario runs even when lastSeen is 0. The positive-id check below decides whether the
        // result is used.
        CompanyProfile u = getUsuario(cfg.lastSeen);
        if (u != null && cfg.lastSeen > 0L) return cfg.lastSeen;
        ArrayList<CompanyProfile> list = listUsuarios();
        if (list.size() > 0) {
            long uid = list.get(0).userId;
            long pid = list.get(0).profileId;
            int agId  = list.get(0).agentId;
            // The fallback user and its profile are recorded through saveLoggedUser before the id
            // is returned.
            saveLoggedUser(uid, pid);
            return list.get(0).userId;
        }
        return 0L;
    }

    /**
     * Stores a product's grade configuration and keeps com_grade in step with it: "S" for a
     * non-empty config, "N" for "". gradeConfig must not be null, since length() is called on it.
     * A missing idmaterial updates no row and raises no error.
     */
    public final void updateGradeConfig(long idmaterial, String gradeConfig) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = OrderUtils.makeContentValues("grade_config", gradeConfig);
        vals.put("com_grade", gradeConfig.length() > 0 ? "S" : "N");
        db.update("produtos", vals, "idmaterial=?",
                new String[]{String.valueOf(idmaterial)});
    }

    /**
     * SQLiteOpenHelper subclass whose onUpgrade brings databases from earlier schema versions up to
     * the current column and index layout.
     */

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the requested version is higher than the
        // stored one, and a lower one goes to onDowngrade. This test therefore holds on every call
        // the helper makes and only matters for direct calls.
        if (newVersion > oldVersion) {
            // Schema changes for databases created before version 1714
            if (newVersion > oldVersion && oldVersion < 1714) {
                // These three run before any column below is added, so they see the tables as they
                // were at oldVersion. Moving a column add above them changes the layout they find.
                migrateConfigColumns(database);
                migrateMyRegistros(database);
                migrateParamsSite(database);
                addColumnIfNotExists(database, "produtos", "idmaterialfilial", "INTEGER");
                // SQLite maps both DOUBLE and REAL to REAL affinity, so the two spellings used in
                // this list store and compare values the same way.
                addColumnIfNotExists(database, "produtos", "estoque_real", "DOUBLE");
                addColumnIfNotExists(database, "produtos", "estoque_real_rev", "DOUBLE");
                // addVarcharColumn takes the length first, then the database, table and column.
                // SQLite gives VARCHAR(n) columns TEXT affinity and does not enforce the length.
                // The 1, 36, 100, 255 and 1000 passed throughout only declare the type, and longer
                // strings are stored in full.
                addVarcharColumn(100, database, "produtos", "_revest");
                addColumnIfNotExists(database, "produtos", "dt_atualizacao", "TEXT");
                // imagens.dt_atualizacao is declared INTEGER, while the columns of the same name
                // on produtos and empresas are TEXT. With INTEGER affinity, a numeric-looking
                // string written here is stored as a number. Code that shares date handling across
                // these tables will therefore read back different stored types.
                addColumnIfNotExists(database, "imagens", "dt_atualizacao", "INTEGER");
                addVarcharColumn(36, database, "imagens", "sidag");
                addVarcharColumn(36, database, "imagens", "sidimg");
                addVarcharColumn(100, database, "imagens", "_rev");
                addVarcharColumn(100, database, "imagens", "referencia");
                addVarcharColumn(255, database, "imagens", "nome_arq");
                addVarcharColumn(36, database, "imagens", "sidmaterial");
                addVarcharColumn(1, database, "imagens", "transferido");
                addVarcharColumn(36, database, "imagens", "sidimgcat");
                addVarcharColumn(100, database, "imagens", "_revimgcat");
                addColumnIfNotExists(database, "imagens", "idperfil", "INTEGER");
                addColumnIfNotExists(database, "imagens", "idimg_web", "INTEGER");
                addColumnIfNotExists(database, "imagens", "idmaterial_web", "INTEGER");
                addColumnIfNotExists(database, "imagens", "ordem", "INTEGER");
                addVarcharColumn(100, database, "imagens", "_rev_web");
                addVarcharColumn(100, database, "imagens", "cod_sinc");
                addColumnIfNotExists(database, "empresas", "obs", "TEXT");
                addColumnIfNotExists(database, "empresas", "obs_financeiras", "TEXT");
                addColumnIfNotExists(database, "empresas", "dt_atualizacao", "TEXT");
                addColumnIfNotExists(database, "empresas", "email", "TEXT");
                addColumnIfNotExists(database, "empresas", "end_web", "TEXT");
                addColumnIfNotExists(database, "empresas", "skype", "TEXT");
                addColumnIfNotExists(database, "empresas", "facebook", "TEXT");
                addVarcharColumn(10, database, "empresas", "ddd_fone");
                addVarcharColumn(10, database, "empresas", "ddd_fone2");
                addColumnIfNotExists(database, "pedidos", "idtabpreco", "INTEGER");
                addColumnIfNotExists(database, "pedidos", "idlista", "INTEGER");
                addColumnIfNotExists(database, "pedidos", "idfilial", "INTEGER");
                addVarcharColumn(1, database, "pedidos", "tipo_desconto");
                addColumnIfNotExists(database, "pedidos", "vlr_desc_unit", "REAL");
                addColumnIfNotExists(database, "pedidos", "vlr_acresc", "REAL");
                addColumnIfNotExists(database, "pedidos", "idusuario", "INTEGER");
                addVarcharColumn(1, database, "pedidos_itens", "tipo_desconto");
                addColumnIfNotExists(database, "pedidos_itens", "vlr_desc_geral", "REAL");
                addColumnIfNotExists(database, "pedidos_itens", "perc_desc_geral", "REAL");
                addColumnIfNotExists(database, "pedidos_itens", "vlr_final", "REAL");
                addVarcharColumn(1000, database, "pedidos_itens", "obs");
                addVarcharColumn(1000, database, "pedidos_itens", "obs_interna");
                addColumnIfNotExists(database, "pedidos_itens", "ordem", "INTEGER");
                addColumnIfNotExists(database, "pedidos_itens", "vlr_frete", "REAL");
                addColumnIfNotExists(database, "pedidos_itens", "vlr_seguro", "REAL");
                addColumnIfNotExists(database, "pedidos_itens", "vlr_acresc", "REAL");
                addColumnIfNotExists(database, "pedidos_itens", "vlr_acresc_geral", "REAL");
                addColumnIfNotExists(database, "pedidos_itens", "preco_venda", "REAL");
                addColumnIfNotExists(database, "pedidos_itens", "vlr_flex_unit", "REAL");
                addColumnIfNotExists(database, "pedidos_itens", "vlr_flex", "REAL");
                addColumnIfNotExists(database, "pedidos_itens", "idpeditem_web", "INTEGER");
                addVarcharColumn(100, database, "pedidos_itens", "_rev_web");
                addVarcharColumn(100, database, "pedidos_itens", "cod_sinc");
                addColumnIfNotExists(database, "usuarios", "idlista", "INTEGER");
                addColumnIfNotExists(database, "usuarios", "idfilial", "INTEGER");
                addColumnIfNotExists(database, "usuarios", "caminho_logo_mini", "TEXT");
                addColumnIfNotExists(database, "usuarios", "cod_usuario", "TEXT");
                addColumnIfNotExists(database, "usuarios", "url_marca", "TEXT");
                // The first argument is the default value for the new column: 2 for these two
                // columns, and 0 for idag, idat, message_id and proc_status below. In SQLite a
                // DEFAULT given with ADD COLUMN also applies to rows already in the table.
                addIntegerColumn(2, database, "usuarios", "num_dec_vlr_unit_prod");
                addIntegerColumn(2, database, "usuarios", "num_dec_qtde_prod");
                addColumnIfNotExists(database, "usuarios", "assinatura", "TEXT");
                addColumnIfNotExists(database, "usuarios", "idperfil", "INTEGER");
                addVarcharColumn(36, database, "usuarios", "sidag");
                addVarcharColumn(36, database, "usuarios", "sidat");
                addVarcharColumn(100, database, "usuarios", "_rev");
                addVarcharColumn(100, database, "usuarios", "tipo_doc");
                addVarcharColumn(1, database, "usuarios", "envia_pdf");
                addVarcharColumn(1, database, "usuarios", "envia_xls");
                addVarcharColumn(1, database, "usuarios", "envia_csv");
                addVarcharColumn(1, database, "usuarios", "envia_json");
                addVarcharColumn(1, database, "usuarios", "envio_configurado");
                addVarcharColumn(1, database, "usuarios", "envia_empresa");
                addVarcharColumn(1, database, "usuarios", "envia_remetente");
                addVarcharColumn(255, database, "usuarios", "email_representada");
                addVarcharColumn(255, database, "usuarios", "email_alternativo");
                addColumnIfNotExists(database, "usuarios", "campos_adic_json", "TEXT");
                addVarcharColumn(255, database, "usuarios", "titulo");
                addVarcharColumn(255, database, "usuarios", "cargo");
                addVarcharColumn(10, database, "usuarios", "referencia");
                addIntegerColumn(0, database, "usuarios", "idag");
                addIntegerColumn(0, database, "usuarios", "idat");
                addVarcharColumn(100, database, "usuarios", "_rev_web");
                addVarcharColumn(100, database, "usuarios", "cod_sinc");
                addIntegerColumn(0, database, "usuarios", "message_id");
                addIntegerColumn(0, database, "usuarios", "proc_status");
                addVarcharColumn(1000, database, "usuarios", "proc_msg");
                addColumnIfNotExists(database, "usuarios", "ordem", "INTEGER");
                addColumnIfNotExists(database, "cond_pagtos", "dias", "TEXT");
                addVarcharColumn(36, database, "cond_pagtos", "sidag");
                addVarcharColumn(36, database, "cond_pagtos", "sidat");
                addVarcharColumn(36, database, "cond_pagtos", "sidcondpagto");
                addVarcharColumn(100, database, "cond_pagtos", "_rev");
                addColumnIfNotExists(database, "cond_pagtos", "idusuario", "INTEGER");
                addColumnIfNotExists(database, "cond_pagtos", "referencia", "TEXT");
                addVarcharColumn(1, database, "cond_pagtos", "ativo");
                addVarcharColumn(1, database, "cond_pagtos", "tipo");
                addColumnIfNotExists(database, "cond_pagtos", "perc_acresc", "REAL");
                addColumnIfNotExists(database, "cond_pagtos", "perc_desc", "REAL");
                addColumnIfNotExists(database, "cond_pagtos", "ordem", "INTEGER");
                // Unlike usuarios.idag and idat, these go through the plain helper without a
                // default value. Readers of cond_pagtos rows that existed before the upgrade
                // should not assume the 0 that usuarios gets.
                addColumnIfNotExists(database, "cond_pagtos", "idag", "INTEGER");
                addColumnIfNotExists(database, "cond_pagtos", "idat", "INTEGER");
                addColumnIfNotExists(database, "cond_pagtos", "idcondpagto_web", "INTEGER");
                addVarcharColumn(100, database, "cond_pagtos", "_rev_web");
                addVarcharColumn(100, database, "cond_pagtos", "cod_sinc");
                addVarcharColumn(36, database, "formas_cobrancas", "sidag");
                addVarcharColumn(36, database, "formas_cobrancas", "sidat");
                addVarcharColumn(36, database, "formas_cobrancas", "sidcobranca");
                addVarcharColumn(100, database, "formas_cobrancas", "_rev");
                addColumnIfNotExists(database, "formas_cobrancas", "idusuario", "INTEGER");
                addColumnIfNotExists(database, "formas_cobrancas", "ordem", "INTEGER");
                addColumnIfNotExists(database, "formas_cobrancas", "referencia", "TEXT");
                addVarcharColumn(1, database, "formas_cobrancas", "ativo");
                addVarcharColumn(1, database, "formas_cobrancas", "tipo");
                addVarcharColumn(255, database, "formas_cobrancas", "bol_token");
                addVarcharColumn(255, database, "formas_cobrancas", "bol_pagseguro_email");
                addVarcharColumn(255, database, "formas_cobrancas", "bol_pagseguro_token");
                addColumnIfNotExists(database, "formas_cobrancas", "idcobranca_web", "INTEGER");
                addVarcharColumn(100, database, "formas_cobrancas", "_rev_web");
                addVarcharColumn(100, database, "formas_cobrancas", "cod_sinc");
                addColumnIfNotExists(database, "imagens", "tipo", "TEXT");
                addColumnIfNotExists(database, "produtos", "vlr_custo", "DOUBLE");
                addVarcharColumn(1, database, "produtos", "tipo_calc");
                addColumnIfNotExists(database, "produtos", "perc_lucro", "DOUBLE");
                addColumnIfNotExists(database, "produtos", "idimg_padrao", "INTEGER");
                HashMap tituloCache = PaymentTitle.classCache;
                addColumnIfNotExists(database, "titulos", "nro_parc", "INTEGER");
                addColumnIfNotExists(database, "titulos", "tot_parc", "INTEGER");
                addColumnIfNotExists(database, "titulos", "idusuario", "INTEGER");
                addVarcharColumn(36, database, "titulos", "sidtitulo");
                addVarcharColumn(100, database, "titulos", "_rev");
                addVarcharColumn(36, database, "titulos", "sidag");
                addVarcharColumn(36, database, "titulos", "sidat");
                addVarcharColumn(36, database, "titulos", "sidpedido");
                addVarcharColumn(36, database, "titulos", "sidempresa");
                addVarcharColumn(36, database, "titulos", "sidcobranca");
                addVarcharColumn(36, database, "titulos", "sidcondpagto");
                addVarcharColumn(1, database, "titulos", "bol_tipo");
                addVarcharColumn(100, database, "titulos", "bol_code");
                addVarcharColumn(1000, database, "titulos", "bol_link");
                addVarcharColumn(255, database, "titulos", "bol_paynumber");
                addVarcharColumn(255, database, "titulos", "bol_arq");
                // Within titulos, the bol_ date-time columns are text while sms_dh_envio is
                // INTEGER. Values from the two kinds cannot be compared or sorted together without
                // a conversion.
                addVarcharColumn(50, database, "titulos", "bol_dh_gerado");
                addVarcharColumn(50, database, "titulos", "bol_dh_envio");
                addColumnIfNotExists(database, "titulos", "sms_dh_envio", "INTEGER");
                addColumnIfNotExists(database, "titulos", "iddocto", "INTEGER");
                addColumnIfNotExists(database, "titulos_baixas", "assinatura", "TEXT");
                addColumnIfNotExists(database, "titulos_baixas", "vlr_saldo_tit", "REAL");
                addColumnIfNotExists(database, "titulos_baixas", "vlr_desconto", "REAL");
                addColumnIfNotExists(database, "titulos_baixas", "forma_recebimento", "TEXT");
                addColumnIfNotExists(database, "titulos_baixas", "idpedido", "INTEGER");
                addColumnIfNotExists(database, "titulos_baixas", "idempresa", "INTEGER");
                addColumnIfNotExists(database, "titulos_baixas", "idconta", "INTEGER");
                addColumnIfNotExists(database, "titulos_baixas", "nro_recibo", "INTEGER");
                addColumnIfNotExists(database, "titulos_baixas", "dt_recibo", "INTEGER");
                addVarcharColumn(250, database, "titulos_baixas", "obs_recibo");
                addColumnIfNotExists(database, "titulos_baixas", "iddocto", "INTEGER");
                addColumnIfNotExists(database, "titulos_baixas", "perc_multa", "REAL");
                addColumnIfNotExists(database, "titulos_baixas", "perc_juros", "REAL");
                addColumnIfNotExists(database, "titulos_baixas", "perc_desconto", "REAL");
                addColumnIfNotExists(database, "titulos_baixas", "perc_outras_desp", "REAL");
                addColumnIfNotExists(database, "titulos_baixas", "vlr_outras_desp", "REAL");
                addColumnIfNotExists(database, "titulos_baixas", "idcobranca", "INTEGER");
                addVarcharColumn(36, database, "titulos_baixas", "sidbaixa");
                addVarcharColumn(100, database, "titulos_baixas", "_rev");
                addVarcharColumn(36, database, "titulos_baixas", "sidag");
                addVarcharColumn(36, database, "titulos_baixas", "sidat");
                addVarcharColumn(36, database, "titulos_baixas", "sidtitulo");
                addVarcharColumn(36, database, "titulos_baixas", "sidpedido");
                addVarcharColumn(36, database, "titulos_baixas", "sidempresa");
                addColumnIfNotExists(database, "titulos_baixas", "idbaixa_web", "INTEGER");
                addColumnIfNotExists(database, "titulos_baixas", "idtitulo_web", "INTEGER");
                addVarcharColumn(100, database, "titulos_baixas", "_rev_web");
                addVarcharColumn(100, database, "titulos_baixas", "cod_sinc");
                addColumnIfNotExists(database, "movestoque", "idempresa", "INTEGER");
                addColumnIfNotExists(database, "movestoque", "operacao", "TEXT");
                addColumnIfNotExists(database, "produtos", "idusuario", "INTEGER");
                addColumnIfNotExists(database, "produtos", "cod_barras", "TEXT");
                addColumnIfNotExists(database, "produtos", "cod_sim1", "TEXT");
                addColumnIfNotExists(database, "produtos", "cod_sim2", "TEXT");
                addColumnIfNotExists(database, "produtos", "cod_sim3", "TEXT");
                addColumnIfNotExists(database, "produtos", "cod_sim4", "TEXT");
                addColumnIfNotExists(database, "produtos", "cod_sim5", "TEXT");
                addColumnIfNotExists(database, "produtos", "perc_comissao", "DOUBLE");
                addColumnIfNotExists(database, "produtos", "ativo", "TEXT");
                addColumnIfNotExists(database, "produtos", "idcategoria", "INTEGER");
                addColumnIfNotExists(database, "produtos", "tipo", "TEXT");
                addColumnIfNotExists(database, "produtos", "grade", "TEXT");
                addColumnIfNotExists(database, "produtos", "tamanho", "TEXT");
                addColumnIfNotExists(database, "produtos", "cor", "TEXT");
                addColumnIfNotExists(database, "produtos", "calc_estoque", "TEXT");
                addColumnIfNotExists(database, "produtos", "pid", "TEXT");
                addColumnIfNotExists(database, "produtos", "vid", "TEXT");
                addVarcharColumn(36, database, "produtos", "sidag");
                addVarcharColumn(36, database, "produtos", "sidat");
                addVarcharColumn(36, database, "produtos", "sidmaterial");
                addVarcharColumn(100, database, "produtos", "_rev");
                addVarcharColumn(1, database, "produtos", "integra_estoque");
                addVarcharColumn(36, database, "produtos", "integra_id");
                addVarcharColumn(100, database, "produtos", "_revprod");
                addVarcharColumn(36, database, "produtos", "sidcatalogo");
                addVarcharColumn(100, database, "produtos", "dh_cadastro");
                addColumnIfNotExists(database, "produtos", "idmarca", "INTEGER");
                addColumnIfNotExists(database, "produtos", "estoque_min", "REAL");
                addColumnIfNotExists(database, "produtos", "estoque_max", "REAL");
                addColumnIfNotExists(database, "produtos", "grade_config", "TEXT");
                addVarcharColumn(1, database, "produtos", "com_grade");
                addColumnIfNotExists(database, "produtos", "ds_mat_busca", "TEXT");
                addColumnIfNotExists(database, "produtos", "qtde_unid", "REAL");
                addColumnIfNotExists(database, "produtos", "preco_unid", "REAL");
                addColumnIfNotExists(database, "produtos", "peso_bruto", "REAL");
                addColumnIfNotExists(database, "produtos", "peso_liq", "REAL");
                addColumnIfNotExists(database, "produtos", "promo_preco_venda", "REAL");
                addColumnIfNotExists(database, "produtos", "promo_qtde", "REAL");
                addColumnIfNotExists(database, "produtos", "idmaterial_web", "INTEGER");
                addVarcharColumn(100, database, "produtos", "_rev_web");
                addVarcharColumn(100, database, "produtos", "cod_sinc");
                addColumnIfNotExists(database, "empresas", "whatsappid", "TEXT");
                addColumnIfNotExists(database, "empresas", "contact_id", "TEXT");
                addColumnIfNotExists(database, "empresas", "bloqueado", "TEXT");
                addColumnIfNotExists(database, "empresas", "msg_alerta", "TEXT");
                addColumnIfNotExists(database, "empresas", "tipo_emp", "TEXT");
                addColumnIfNotExists(database, "empresas", "tipo_emp_for", "TEXT");
                addColumnIfNotExists(database, "empresas", "tipo_emp_func", "TEXT");
                // From here most adds use typed helpers that take table, column, then database.
                // That is a different order from addColumnIfNotExists and addVarcharColumn. A
                // swapped table and column name still compiles, since both are String.
                addTextColumn("empresas", "tipo_emp_tra", database);
                addTextColumn("empresas", "tipo_emp_vend", database);
                addTextColumn("empresas", "dt_aniv", database);
                addRealColumn("empresas", "gps_lat", database);
                addRealColumn("empresas", "gps_lng", database);
                addVarcharColumn(1, database, "empresas", "ativo");
                addVarcharColumn(1, database, "empresas", "arquivado");
                addVarcharColumn(36, database, "empresas", "uid_vend");
                addIntegerColumn("empresas", "idtabpreco", database);
                addVarcharColumn(100, database, "empresas", "tipo_doc");
                addIntegerColumn("empresas", "idcobranca", database);
                addIntegerColumn("empresas", "idcondpagto", database);
                addVarcharColumn(50, database, "empresas", "id_asaas");
                addVarcharColumn(36, database, "empresas", "sidag");
                addVarcharColumn(36, database, "empresas", "sidempresa");
                addVarcharColumn(100, database, "empresas", "_rev");
                addIntegerColumn("empresas", "dh_ativ_recente", database);
                addRealColumn("empresas", "limite_cred", database);
                addRealColumn("empresas", "vlr_aberto_limite_cred_web", database);
                addRealColumn("empresas", "nome_busca", database);
                addIntegerColumn("empresas", "idempresa_web", database);
                addVarcharColumn(100, database, "empresas", "_rev_web");
                addVarcharColumn(100, database, "empresas", "cod_sinc");
                addTextColumn("pedidos", "status_ped", database);
                addTextColumn("pedidos", "status_email_env", database);
                addTextColumn("pedidos", "status_email_lido", database);
                addTextColumn("pedidos", "dh_email_env", database);
                addTextColumn("pedidos", "id_email", database);
                addIntegerColumn("pedidos", "idempresa_trans", database);
                addRealColumn("pedidos", "vlr_frete", database);
                addTextColumn("pedidos", "nro_ordem_compra", database);
                addTextColumn("pedidos", "dt_entrega", database);
                addTextColumn("pedidos", "status_frete", database);
                addTextColumn("pedidos", "tipo_frete", database);
                addTextColumn("pedidos", "assinatura", database);
                addRealColumn("pedidos", "peso_bruto", database);
                addRealColumn("pedidos", "peso_liq", database);
                addRealColumn("pedidos", "volumes", database);
                addRealColumn("pedidos", "qtde_unid", database);
                addTextColumn("pedidos", "tipo_ped", database);
                addTextColumn("pedidos", "arquivado", database);
                addIntegerColumn("pedidos", "tipo_ui", database);
                addIntegerColumn("pedidos", "idrotaitem", database);
                addIntegerColumn("pedidos", "idcargaitem", database);
                addIntegerColumn("pedidos", "idcarga", database);
                addRealColumn("pedidos", "vlr_acresc_unit", database);
                addRealColumn("pedidos", "vlr_seguro", database);
                addRealColumn("pedidos", "vlr_flex", database);
                addRealColumn("pedidos", "tipo_acresc", database);
                addRealColumn("pedidos", "perc_acresc", database);
                addRealColumn("pedidos", "vlr_custo", database);
                addRealColumn("pedidos", "vlr_lucro", database);
                addRealColumn("pedidos", "vlr_comissao", database);
                addVarcharColumn(36, database, "pedidos", "sidpedido");
                addVarcharColumn(36, database, "pedidos", "sidag");
                addVarcharColumn(36, database, "pedidos", "sidat");
                addVarcharColumn(36, database, "pedidos", "sidgt");
                addVarcharColumn(100, database, "pedidos", "_rev");
                addVarcharColumn(36, database, "pedidos", "sidempresa");
                addVarcharColumn(1000, database, "pedidos", "msg_transmitido");
                addIntegerColumn("pedidos", "version_code", database);
                addVarcharColumn(1, database, "pedidos", "status_email_env_rep");
                addVarcharColumn(50, database, "pedidos", "dh_email_env_rep");
                addIntegerColumn("pedidos", "idag", database);
                addIntegerColumn("pedidos", "idat", database);
                addIntegerColumn("pedidos", "idpedido_web", database);
                addVarcharColumn(100, database, "pedidos", "nro_pedido_web");
                addVarcharColumn(100, database, "pedidos", "_rev_web");
                addVarcharColumn(100, database, "pedidos", "cod_sinc");
                addVarcharColumn(3, database, "pedidos", "transmitido_web");
                addVarcharColumn(255, database, "pedidos", "msg_transmitido_web");
                addIntegerColumn("pedidos", "progresso", database);
                addIntegerColumn("pedidos_itens", "idusuario", database);
                addIntegerColumn("pedidos_itens", "idtabpreco", database);
                addTextColumn("pedidos_itens", "tipo_comissao", database);
                addRealColumn("pedidos_itens", "vlr_bc_comissao", database);
                addRealColumn("pedidos_itens", "perc_comissao", database);
                addRealColumn("pedidos_itens", "vlr_comissao", database);
                addTextColumn("pedidos_itens", "tipo_custo", database);
                addRealColumn("pedidos_itens", "vlr_custo_unit", database);
                addRealColumn("pedidos_itens", "vlr_custo", database);
                addRealColumn("pedidos_itens", "perc_lucro", database);
                addRealColumn("pedidos_itens", "vlr_lucro", database);
                addVarcharColumn(36, database, "pedidos_itens", "sidpeditem");
                addVarcharColumn(36, database, "pedidos_itens", "sidag");
                addVarcharColumn(36, database, "pedidos_itens", "sidat");
                addVarcharColumn(36, database, "pedidos_itens", "sidpedido");
                addVarcharColumn(36, database, "pedidos_itens", "sidmaterial");
                addVarcharColumn(100, database, "pedidos_itens", "_rev");
                addTextColumn("tabprecos", "ativo", database);
                addTextColumn("tabprecos", "dt_val_desde", database);
                addTextColumn("tabprecos", "dt_val_ate", database);
                addVarcharColumn(1, database, "tabprecos", "tipo_tab");
                addRealColumn("tabprecos", "perc_acres_desc_prod", database);
                addVarcharColumn(36, database, "tabprecos", "sidcatalogo");
                addVarcharColumn(100, database, "tabprecos", "_revcat");
                addTextColumn("tabprecos", "pais", database);
                addVarcharColumn(100, database, "tabprecos", "regiao");
                addTextColumn("tabprecos", "dh_cad", database);
                addVarcharColumn(100, database, "tabprecos", "agrupamento");
                addVarcharColumn(36, database, "tabprecos", "uid_catalogo");
                addIntegerColumn("tabprecos", "ordem", database);
                addVarcharColumn(100, database, "tabprecos", "dh_modif");
                addVarcharColumn(1, database, "tabprecos", "status_cat");
                addVarcharColumn(36, database, "tabprecos", "sidmarcacat");
                addVarcharColumn(36, database, "tabprecos", "sidtabpreco");
                addVarcharColumn(36, database, "tabprecos", "sidag");
                addVarcharColumn(36, database, "tabprecos", "sidat");
                addVarcharColumn(100, database, "tabprecos", "_rev");
                addIntegerColumn("tabprecos", "idtabpreco_web", database);
                addVarcharColumn(100, database, "tabprecos", "_rev_web");
                addVarcharColumn(100, database, "tabprecos", "cod_sinc");
                addVarcharColumn(36, database, "tabprecos_itens", "sidtabprecoitem");
                addVarcharColumn(100, database, "tabprecos_itens", "_rev");
                addVarcharColumn(36, database, "tabprecos_itens", "sidag");
                addVarcharColumn(36, database, "tabprecos_itens", "sidat");
                addVarcharColumn(36, database, "tabprecos_itens", "sidmaterial");
                addVarcharColumn(36, database, "tabprecos_itens", "sidtabpreco");
                addVarcharColumn(36, database, "tabprecos_itens", "sidcatalogo");
                addVarcharColumn(36, database, "tabprecos_itens", "sidproduto");
                addVarcharColumn(36, database, "tabprecos_itens", "sidcatprod");
                addVarcharColumn(100, database, "tabprecos_itens", "_revcatprod");
                addIntegerColumn("tabprecos_itens", "idtabprecoitem_web", database);
                addIntegerColumn("tabprecos_itens", "idtabpreco_web", database);
                addIntegerColumn("tabprecos_itens", "idmaterial_web", database);
                addVarcharColumn(100, database, "tabprecos_itens", "_rev_web");
                addVarcharColumn(100, database, "tabprecos_itens", "cod_sinc");
                addTextColumn("my_config", "tipo_lic", database);
                addTextColumn("perfis", "email", database);
                addTextColumn("perfis", "uid", database);
                addTextColumn("perfis", "token", database);
                addVarcharColumn(100, database, "perfis", "canal");
                addVarcharColumn(36, database, "perfis", "sidacesso");
                addVarcharColumn(1, database, "perfis", "tipo");
                addVarcharColumn(20, database, "perfis", "cod_vend");
                addVarcharColumn(1, database, "perfis", "funcao");
                addVarcharColumn(36, database, "perfis", "sidcarteira");
                addIntegerColumn("perfis", "idsessao", database);
                addIntegerColumn("perfis", "id", database);
                addIntegerColumn("perfis", "idag", database);
                addVarcharColumn(100, database, "perfis", "_rev_web");
                addVarcharColumn(100, database, "perfis", "cod_sinc");
                addVarcharColumn(2, database, "perfis", "status_sinc");
                addVarcharColumn(100, database, "perfis", "dh_ult_pub");
                HashMap registroCache = SettingsRegistry.cache;
                addTextColumn("registros", "tag", database);
                addTextColumn("registros", "descricao", database);
                addRealColumn("doctos_itens", "vlr_total", database);
                addTextColumn("titulos", "tipo", database);
                addTextColumn("titulos", "dt_emissao", database);
                addIntegerColumn("titulos", "idconta", database);
                addTextColumn("titulos", "cod_barras", database);
                addVarcharColumn(36, database, "movestoque", "sidag");
                addVarcharColumn(36, database, "movestoque", "sidat");
                addVarcharColumn(36, database, "movestoque", "sidmaterial");
                addIntegerColumn("movestoque", "sdh_cadastro", database);
                addVarcharColumn(36, database, "movestoque", "uid");
                addVarcharColumn(100, database, "movestoque", "nome_vendedor");
                addVarcharColumn(36, database, "movestoque", "integra_id");
                addVarcharColumn(36, database, "movestoque", "sidmovest");
                addVarcharColumn(100, database, "movestoque", "_rev");
                addVarcharColumn(1, database, "movestoque", "status_sinc");
                addIntegerColumn("registros", "idperfil", database);
                // Column names for contas come from Conta constants, so the name added here is
                // whatever that constant holds. Renaming a constant makes this block add a column
                // under the new name; no existing column is renamed, and rows keep their data
                // under the old one.
                addIntegerColumn("contas", Conta.COL_ID_PERFIL, database);
                addIntegerColumn("empresas", "idperfil", database);
                addIntegerColumn("eventos", "idperfil", database);
                addIntegerColumn("tipos_eventos", "idperfil", database);
                addIntegerColumn("motivo_eventos", "idperfil", database);
                addIntegerColumn("status_eventos", "idperfil", database);
                addVarcharColumn(1, database, "hist", "oper");
                addVarcharColumn(1, database, "hist", "status");
                addVarcharColumn(100, database, "hist", "id");
                addVarcharColumn(100, database, "hist", "rev");
                addVarcharColumn(1, database, "hist", "versionado");
                addVarcharColumn(1000, database, "hist", "msg_envio");
                addIntegerColumn("hist", "nro_tentativa", database);
                // desc is an SQL keyword, so any statement naming this column must quote it, for
                // example as "desc" in double quotes.
                addVarcharColumn(100, database, "hist", "desc");
                addVarcharColumn(1, database, "notif", "notificado");
                addVarcharColumn(100, database, "notif", "dh_notificado");
                addIntegerColumn("marcas", "idperfil", database);
                addVarcharColumn(1, database, "rotas", "solic_ini_fim");
                addIntegerColumn("rotas", "geofence_radio", database);
                addVarcharColumn(1, database, "rotas", "acesso_rapido");
                addVarcharColumn(50, database, "rotas_itens", "dh_cadastro");
                addVarcharColumn(50, database, "rotas_itens", "dh_previsto");
                addVarcharColumn(50, database, "rotas_itens", "dh_realizado");
                addVarcharColumn(1000, database, "rotas_itens", "instrucoes");
                addVarcharColumn(1, database, "contas", Conta.COL_TIPO);
                addIntegerColumn("contas", Conta.COL_ID_BANCO, database);
                addIntegerColumn("contas", Conta.COL_ID_USUARIO, database);
                addIntegerColumn("contas", Conta.COL_ORDEM, database);
                addVarcharColumn(1, database, "contas", Conta.COL_ATIVO);
                addVarcharColumn(1, database, "contas", Conta.COL_PADRAO);
                addIntegerColumn("contas", Conta.COL_DIA_FECHAMENTO, database);
                addIntegerColumn("contas", Conta.COL_DIA_VENCIMENTO, database);
                addVarcharColumn(50, database, "contas", Conta.COL_NRO_CONTA);
                addIntegerColumn("contas", Conta.COL_ID_AG, database);
                addIntegerColumn("contas", Conta.COL_ID_AT, database);
                addRealColumn("contas", Conta.COL_SALDO_INICIAL, database);
                addRealColumn("contas", Conta.COL_LIMITE, database);
                addRealColumn("contas", Conta.COL_SALDO_ATUAL, database);
                HashMap contaLancCache = PaymentTitle.dateCache;
                addVarcharColumn(255, database, "contas_lanc", "ds_lanc");
                addIntegerColumn("contas_lanc", "idcatfinan", database);
                addIntegerColumn("contas_lanc", "idbaixa", database);
                addVarcharColumn(10, database, "contas_lanc", "origem");
                String catFinanceiraTable = "cat_financeiras";
                addIntegerColumn("cat_financeiras", "ordem", database);
                addIntegerColumn("cat_financeiras", "nivel", database);
                addVarcharColumn(2, database, "cat_financeiras", "sinal");
                addIntegerColumn("doctos", "idoperacao", database);
                addIntegerColumn("doctos", "vlr_bruto", database);
                addIntegerColumn("doctos", "idcondpagto", database);
                addIntegerColumn("doctos", "idcobranca", database);
                addVarcharColumn(1, database, "doctos_itens", "tipo_desconto");
                addRealColumn("doctos_itens", "perc_desc", database);
                addRealColumn("doctos_itens", "vlr_desc", database);
                addVarcharColumn(1, database, "doctos_itens", "tipo_calc");
                addRealColumn("doctos_itens", "vlr_custo_unit", database);
                addRealColumn("doctos_itens", "perc_lucro", database);
                addRealColumn("doctos_itens", "vlr_unit_venda", database);
                addIntegerColumn("listas_envio", "idtabpreco", database);
                addVarcharColumn(1, database, "listas_envio", "com_estoque");
                addVarcharColumn(1, database, "listas_envio", "exibir_estoque");
                addIntegerColumn("notif", "cod_acao", database);
                addIntegerColumn("marcas", "idusuario", database);
                addVarcharColumn(1, database, "listas_envio", "ordenacao");
                addIntegerColumn("marcas", "idmarca_web", database);
                addVarcharColumn(100, database, "marcas", "_rev_web");
                addVarcharColumn(100, database, "marcas", "cod_sinc");
                addIntegerColumn("marcas", "ordem", database);
                addIntegerColumn("titulos", "idfixo", database);
                addIntegerColumn("titulos", "idcatfinan", database);
                addIntegerColumn("titulos", "idsubcatfinan", database);
                addIntegerColumn("titulos", "idag", database);
                addIntegerColumn("titulos", "idat", database);
                addIntegerColumn("titulos", "idtitulo_web", database);
                addVarcharColumn(100, database, "titulos", "_rev_web");
                addVarcharColumn(100, database, "titulos", "cod_sinc");
                addIntegerColumn("contas_lanc", "idperfil", database);
                addIntegerColumn("contas_lanc", "idsubcatfinan", database);
                addIntegerColumn("contas_lanc", "idlanc_origem", database);
                addIntegerColumn("contas_lanc", "idlanc_dest", database);
                addVarcharColumn(100, database, "contas_lanc", "fitid");
                addIntegerColumn("contas", Conta.COL_COR, database);
                addIntegerColumn("contas", Conta.COL_ICONE, database);
                addIntegerColumn("contas", Conta.COL_ID_CONTA_WEB, database);
                addVarcharColumn(100, database, "contas", Conta.COL_REV_WEB);
                addVarcharColumn(1, database, "contas", Conta.COL_ARQUIVADO);
                addRealColumn("cat_financeiras", "perc_meta", database);
                addRealColumn("cat_financeiras", "vlr_orcamento", database);
                addIntegerColumn("cat_financeiras", "cor", database);
                Salesperson salesperson = Salesperson.currentSalesperson;
                addIntegerColumn("vendedores", "idperfil", database);
                addIntegerColumn("vendedores", "id", database);
                addIntegerColumn("vendedores", "uid", database);
                addIntegerColumn("vendedores", "token", database);
                addIntegerColumn("vendedores", "idacesso", database);
                addIntegerColumn("vendedores", "idcarteira", database);
                addIntegerColumn("vendedores", "idag", database);
                addVarcharColumn(100, database, "vendedores", "_rev_web");
                addVarcharColumn(100, database, "vendedores", "cod_sinc");
                addVarcharColumn(1, database, "vendedores", "bloqueio");
                addVarcharColumn(255, database, "vendedores", "email_contato");
                addVarcharColumn(100, database, "vendedores", "fone");
                addVarcharColumn(100, database, "vendedores", "fone2");
                addVarcharColumn(1, database, "vendedores", "tipo");
                addVarcharColumn(1, database, "vendedores", "tipo_lic");
                addVarcharColumn(1, database, "vendedores", "versao_online");
                addIntegerColumn("vendedores", "ordem", database);
                addIntegerColumn("jobs", "idvendedor", database);
                addIntegerColumn("jobs", "idvendedor_cad", database);
                addIntegerColumn("jobs", "idvendedor_cad_web", database);
                addVarcharColumn(10, database, "jobs", "action");
                addVarcharColumn(255, database, "jobs", "msg_status");
                addIntegerColumn("jobs", "progresso", database);
                addIntegerColumn("metas_vendas", "tipo", database);
                addVarcharColumn(255, database, "metas_vendas", "commaText");
                addVarcharColumn(255, database, "metas_vendas", "commaTextIDs");
                // Indexes are created after the column adds because SQLite rejects CREATE INDEX on
                // a column the table does not have. The columns sidempresa and idperfil on
                // empresas, and sidmaterial and idusuario on produtos, are all added earlier in
                // this block. The titulos indexes use idpedido and vlr_saldo, which this block
                // never adds, so they rely on those columns existing at oldVersion.
                createIndexIfNotExists(database, "empresas", "_018_ix", new String[]{"sidempresa"});
                // In a composite index SQLite can use the leading column alone. This index serves
                // lookups by sidempresa as well as by sidempresa with idperfil, so the column
                // order here decides which queries it can help.
                createIndexIfNotExists(database, "empresas", "_020_ix", new String[]{"sidempresa", "idperfil"});
                createIndexIfNotExists(database, "produtos", "_015_ix", new String[]{"sidmaterial"});
                createIndexIfNotExists(database, "produtos", "_016_ix", new String[]{"sidmaterial", "idusuario"});
                createIndexIfNotExists(database, "titulos", "_018_ix", new String[]{"idusuario", "idpedido"});
                // Putting vlr_saldo after idusuario and idpedido lets a query that filters on
                // those two read vlr_saldo from the index without visiting the table rows.
                createIndexIfNotExists(database, "titulos", "_019_ix", new String[]{"idusuario", "idpedido", "vlr_saldo"});
                HashMap paramsSiteCache = Param2.cache;
                addIntegerColumn("params_site", "idperfil", database);
                addVarcharColumn(100, database, "params_site", "cod_sinc");
                addIntegerColumn("areas_gerais", "idperfil", database);
                addIntegerColumn("sms", "idusuario", database);
                addIntegerColumn("pedidos_campos", "idusuario", database);
                addIntegerColumn("titulos_baixas", "idusuario", database);
                addIntegerColumn("imagens", "idusuario", database);
                addVarcharColumn(100, database, "acessos_site_itens", "cod_sinc");
                addVarcharColumn(1, database, "my_config", "versao_online_ant");
                addVarcharColumn(1, database, "my_config", "versao_online");
                addVarcharColumn(3, database, "empresas", "transmitido_web");
                addVarcharColumn(255, database, "empresas", "msg_transmitido_web");
                addVarcharColumn(3, database, "vendedores", "transmitido_web");
                addVarcharColumn(255, database, "vendedores", "msg_transmitido_web");
                addVarcharColumn(255, database, "vendedores", "nro_licenca");
                addVarcharColumn(1000, database, "vendedores", "caminho_logo");
                addVarcharColumn(1000, database, "vendedores", "caminho_logo_mini");
                addVarcharColumn(100, database, "vendedores", "dh_cadastro");
                addVarcharColumn(100, database, "vendedores", "dt_valido_ate");
                // These three run last, after every column and index above exists, so they can
                // read and write the columns added in this block. Moving them earlier would run
                // them against tables that may still lack those columns.
                migrateEmpresas(database);
                migrateVendedores(database);
                createTables2(database);
            }
            // This runs on every upgrade, including those from 1714 or later that skip the block
            // above. It gets both version numbers so it can branch on them itself. It comes after
            // the block so that, for databases older than 1714, it sees every column and index
            // added there.
            upgradeSchema(database, oldVersion, newVersion);
        }
    }

    // Saves and looks up cargo items, users, installation ids, companies, product grades and salespeople.

    /**
     * Inserts or updates one cargas_itens row, chosen by idCargaItem.
     */
    public final void saveCargaItem(CargaItem2 item) {
        SQLiteDatabase v6 = this.getWritableDatabase();
        ContentValues v2 = new ContentValues();
        v2.put("idcarga", Long.valueOf(item.cargaId));
        v2.put("instrucoes", item.instrucoes);
        v2.put("idpedido", Long.valueOf(item.orderId));
        v2.put("ordem", Integer.valueOf(item.ordem));
        v2.put("sidcargaitem", item.sidCargaItem);
        v2.put("_rev", item.rev);
        v2.put("sidcarga", item.sidCarga);
        if(item.id == 0) {
            // A new item has id 0. The row id returned by insert is kept on the item, so saving
            // the same item again updates that row instead of adding another.
            item.id = v6.insert("cargas_itens", null, v2);
        }
        else {
            v6.update("cargas_itens", v2, "idcargaitem=?", new String[]{String.valueOf(item.id)});
        }
    }

    /**
     * Writes the whole profile to usuarios. It inserts or updates depending on userId.
     */
    public final void saveUsuario(CompanyProfile profile) {
        // A profile id of zero or less stops the save with an AssertionError before anything is
        // written.
        if(profile.profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido.");
        }

        SQLiteDatabase v0 = this.getWritableDatabase();
        ContentValues v1 = new ContentValues();
        v1.put("idusuario", Long.valueOf(profile.userId));
        v1.put("idperfil", Long.valueOf(orDefaultPerfil(profile.profileId)));
        v1.put("email", profile.email);
        v1.put("idvendedor", Integer.valueOf(profile.statusCode));
        v1.put("nome_usu", profile.userName);
        v1.put("url_android", profile.legalName);
        v1.put("url_android_interna", profile.note);
        v1.put("idempresa", Long.valueOf(profile.lastUpdate));

        v1.put("caminho_logo", profile.logoPath);
        v1.put("caminho_logo_mini", profile.miniLogoPath);

        v1.put("nome", profile.name);
        v1.put("nome_fantasia", profile.tradeName);
        String v2 = "tipo_doc";
        v1.put(v2, profile.docType);
        v2 = "cnpj_cpf";
        v1.put(v2, profile.taxId);
        v2 = "inscricao_est";
        v1.put(v2, profile.stateRegistration);
        v2 = "fone";
        v1.put(v2, profile.phone);
        v2 = "fone2";
        v1.put(v2, profile.phone2);
        v2 = "fax";
        v1.put(v2, profile.fax);
        v2 = "cep";
        v1.put(v2, profile.postalCode);
        v2 = "endereco";
        v1.put(v2, profile.address);
        v2 = "bairro";
        v1.put(v2, profile.district);
        v2 = "nro_endereco";
        v1.put(v2, profile.addressNumber);
        v2 = "complemento";
        v1.put(v2, profile.addressComplement);
        v2 = "ds_cidade";
        v1.put(v2, profile.city);
        v2 = "iduf";
        v1.put(v2, profile.stateId);
        v2 = "obs";
        v1.put(v2, profile.notes);
        v2 = "texto_qrcode";
        v1.put(v2, profile.qrCodeText);
        v2 = "texto_qrcode_copia_cola";
        v1.put(v2, profile.qrCodeCopyPasteText);
        v2 = "email";
        v1.put(v2, profile.email);
        v2 = "titulo";
        v1.put(v2, profile.label);
        v2 = "cargo";
        v1.put(v2, profile.extraName);
        v2 = "envia_pdf";
        v1.put(v2, profile.sendPdf);
        v2 = "envia_xls";
        v1.put(v2, profile.sendXls);
        v2 = "envia_csv";
        v1.put(v2, profile.sendCsv);
        v2 = "envia_json";
        v1.put(v2, profile.sendJson);
        v2 = "envio_configurado";
        v1.put(v2, profile.sendConfigured);
        v2 = "envia_empresa";
        v1.put(v2, profile.sendAsCompany);
        v2 = "envia_remetente";
        v1.put(v2, profile.sendAsSender);
        v2 = "email_alternativo";
        v1.put(v2, profile.alternateEmail);
        v2 = "email_representada";
        v1.put(v2, profile.representedEmail);
        v2 = "campos_adic_json";
        v1.put(v2, profile.extraFieldsJson);
        v2 = "end_web";
        v1.put(v2, profile.website);
        v2 = "skype";
        v1.put(v2, profile.skype);
        v2 = "facebook";
        v1.put(v2, profile.facebook);
        v2 = "cod_usuario";
        v1.put(v2, profile.userCode);
        v2 = "num_dec_vlr_unit_prod";
        v1.put(v2, Integer.valueOf(profile.mode));
        v2 = "num_dec_qtde_prod";
        v1.put(v2, Integer.valueOf(profile.counter));
        v2 = "sidag";
        v1.put(v2, profile.sidag);
        v2 = "sidat";
        v1.put(v2, profile.syncToken);
        v2 = "_rev";
        // _rev is always stored as empty here, whatever the profile holds.
        v1.put(v2, "");
        v2 = "idag";
        v1.put(v2, Integer.valueOf(profile.agentId));
        v2 = "idat";
        v1.put(v2, Integer.valueOf(profile.attachmentCount));
        v2 = "_rev_web";
        v1.put(v2, profile.revision);
        v2 = "cod_sinc";
        v1.put(v2, profile.syncCode);
        // An id of 0 marks a new user. The next value of the usuarios sequence becomes both
        // idusuario and referencia, so id 7 gives referencia "7". Both are put again because the
        // values above still hold 0.
        if(profile.userId == 0) {
            profile.userId = this.nextSequence("usuarios", true);
            profile.reference = String.valueOf(profile.userId);
            v1.put("idusuario", Long.valueOf(profile.userId));
            v1.put("referencia", profile.reference);
            v0.insert("usuarios", null, v1);
        }
        else {
            v0.update("usuarios", v1, "idusuario=?", new String[]{String.valueOf(profile.userId)});
        }

        // Runs after both the insert and the update, on the same writable database, so it sees the
        // row just written.
        this.fixUsuarioReferencias(v0);
    }

    /**
     * Gives every user that has no referencia one: its own id as text, so that users can be told
     * apart by referencia.
     */
    public final void fixUsuarioReferencias(SQLiteDatabase db) {
        db.execSQL("UPDATE usuarios SET referencia = CAST(idusuario AS TEXT) WHERE ifnull(referencia, '') = ''");
    }

    public final void saveInstaId(License license) {
        // An id that is already set is kept. A new UUID is only made and stored when instaId is
        // null or empty.
        if(!TextUtils.isEmpty(license.notes)) {
            return;
        }
        SQLiteDatabase v1 = this.getWritableDatabase();
        license.notes = PdfShareUtils.randomUuid();
        ContentValues v0 = new ContentValues();
        v0.put("instaid", license.notes);
        // With no where clause this writes the new id into every row of my_config.
        v1.update("my_config", v0, null, null);
        License.instance = null;
    }

    public final Company findEmpresa(Company2 empresa, String referencia) {
        // Same rule as saveUsuario: a profile must be set before the lookup runs.
        if(empresa.profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido.");
        }

        // The reference is matched only within the given profile. If several rows match, only the
        // first one is used.
        Cursor v3 = this.getReadableDatabase().query("empresas", new String[]{"idempresa"}, "referencia=? and idperfil=?", new String[]{referencia, String.valueOf(empresa.profileId)}, null, null, null, null);
        Company result = null;
        if(v3 != null) {
            if(v3.moveToFirst()) {
                result = this.getEmpresa(v3.getLong(v3.getColumnIndex("idempresa")));
            }

            v3.close();
        }

        // null when no company matches, or when the query gives no cursor.
        return result;
    }

    /**
     * Returns the grades of one product in ordem order. The list is never null and is empty when
     * there are none.
     */
    public final ArrayList listProdutoGrades(long idmaterial) {
        // Only the ids are read here. Each full row is then loaded by its own query, so there is
        // one extra query per grade.
        Cursor v0 = this.getReadableDatabase().query("produtos_grades", new String[]{"idmatgrade"}, "idmaterial=?", new String[]{String.valueOf(idmaterial)}, null, null, "ordem", null);
        ArrayList vv = new ArrayList();
        if(v0 != null) {
            if(v0.moveToFirst()) {
                do {
                    long father = v0.getLong(0);
                    SQLiteDatabase v2 = this.getReadableDatabase();
                    String[] v3 = new String[]{"idmatgrade", "idmaterial", "ds_item", "ordem"};
                    String[] v5 = new String[]{String.valueOf(father)};
                    Cursor v1 = v2.query("produtos_grades", v3, "idmatgrade=?", v5, null, null, null, null);
                    Stamp stamp = null;
                    if(v1 != null) {
                        if(v1.moveToFirst()) {
                            stamp = new Stamp();
                            stamp.entityId = v1.getLong(v1.getColumnIndex("idmatgrade"));
                            stamp.parentId = v1.getLong(v1.getColumnIndex("idmaterial"));
                            String v2_1 = v1.getString(v1.getColumnIndex("ds_item"));
                            // A NULL description becomes "" so callers need no null check.
                            if(v2_1 == null) {
                                v2_1 = "";
                            }

                            stamp.name = v2_1;
                            stamp.level = v1.getInt(v1.getColumnIndex("ordem"));
                        }

                        v1.close();
                    }

                    // A grade whose id no longer finds a row in the second query is left out
                    // instead of being added as null.
                    if(stamp != null) {
                        vv.add(stamp);
                    }
                }
                while(v0.moveToNext());
            }

            v0.close();
        }

        return vv;
    }

    /**
     * Loads one salesperson by id, or returns null when no row matches.
     */
    public final Salesperson findVendedor(long idvendedor) {
        SQLiteDatabase readableDatabase = this.getReadableDatabase();
        Salesperson previous = Salesperson.currentSalesperson;
        // Only the first row is read. The ordem,idvendedor sort decides which one when more than
        // one row has this id.
        Cursor v0 = readableDatabase.query("vendedores", new String[]{"idvendedor", "idperfil", "referencia", "nome", "nome_fantasia", "email", "ativo", "email_contato", "fone", "fone2", "bloqueio", "id", "uid", "token", "idacesso", "idcarteira", "idag", "tipo", "tipo_lic", "cod_sinc", "_rev_web", "versao_online", "ordem", "transmitido_web", "msg_transmitido_web", "nro_licenca", "caminho_logo", "caminho_logo_mini", "dh_cadastro", "dt_valido_ate", "obriga_sincr", "flag_sinc", "progresso", "ativo", "padrao", "idacesso_web", "idcarteira_web", "grupo_comp", "origem"}, "idvendedor=?", new String[]{String.valueOf(idvendedor)}, null, null, "ordem,idvendedor", null);
        Salesperson current = null;
        if(v0 != null) {
            if(v0.moveToFirst()) {
                current = new Salesperson();
                // Text columns that are NULL get this empty string, so the text fields below come
                // out non-null unless a different default is given.
                String valorCampo = "";
                current.salespersonId = current.idVendedor = v0.getInt(v0.getColumnIndex("idvendedor"));
                current.groupId = v0.getLong(v0.getColumnIndex("idperfil"));
                current.reference = v0.getString(v0.getColumnIndex("referencia"));
                if(current.reference == null) {
                    current.reference = valorCampo;
                }

                current.name = v0.getString(v0.getColumnIndex("nome"));
                if(current.name == null) {
                    current.name = valorCampo;
                }

                current.tradeName = v0.getString(v0.getColumnIndex("nome_fantasia"));
                if(current.tradeName == null) {
                    current.tradeName = valorCampo;
                }

                current.email = v0.getString(v0.getColumnIndex("email"));
                if(current.email == null) {
                    current.email = valorCampo;
                }

                current.active = v0.getString(v0.getColumnIndex("ativo"));
                if(current.active == null) {
                    current.active = valorCampo;
                }

                current.revision = v0.getString(v0.getColumnIndex("_rev_web"));
                if(current.revision == null) {
                    current.revision = valorCampo;
                }

                String codSinc = v0.getString(v0.getColumnIndex("cod_sinc"));
                if(codSinc == null) {
                    codSinc = valorCampo;
                }

                // An empty sync code leaves the default value in place
                if(!codSinc.isEmpty()) {
                    current.syncCode = codSinc;
                }

                current.contactEmail = v0.getString(v0.getColumnIndex("email_contato"));
                if(current.contactEmail == null) {
                    current.contactEmail = valorCampo;
                }

                current.landlinePhone = v0.getString(v0.getColumnIndex("fone"));
                if(current.landlinePhone == null) {
                    current.landlinePhone = valorCampo;
                }

                current.secondaryPhone = v0.getString(v0.getColumnIndex("fone2"));
                if(current.secondaryPhone == null) {
                    current.secondaryPhone = valorCampo;
                }

                current.autoRelease = v0.getString(v0.getColumnIndex("bloqueio"));
                if(current.autoRelease == null) {
                    current.autoRelease = valorCampo;
                }

                // Integer columns get no default here. They take whatever the cursor returns for
                // the column.
                current.teamId = v0.getInt(v0.getColumnIndex("id"));
                current.documentNumber = v0.getString(v0.getColumnIndex("uid"));
                if(current.documentNumber == null) {
                    current.documentNumber = valorCampo;
                }

                current.phone = v0.getString(v0.getColumnIndex("token"));
                if(current.phone == null) {
                    current.phone = valorCampo;
                }

                current.accessId = v0.getInt(v0.getColumnIndex("idacesso"));
                current.walletId = v0.getInt(v0.getColumnIndex("idcarteira"));
                current.sequence = v0.getInt(v0.getColumnIndex("idag"));
                current.role = v0.getString(v0.getColumnIndex("tipo"));
                if(current.role == null) {
                    current.role = valorCampo;
                }

                current.licenseKind = v0.getString(v0.getColumnIndex("tipo_lic"));
                if(current.licenseKind == null) {
                    current.licenseKind = valorCampo;
                }

                current.licenseNumber = v0.getString(v0.getColumnIndex("nro_licenca"));
                if(current.licenseNumber == null) {
                    current.licenseNumber = valorCampo;
                }

                current.onlineVersion = v0.getString(v0.getColumnIndex("versao_online"));
                if(current.onlineVersion == null) {
                    // versaoOnline defaults to "N", not to the empty string.
                    current.onlineVersion = "N";
                }

                current.ordem = v0.getInt(v0.getColumnIndex("ordem"));
                v0.getString(v0.getColumnIndex("transmitido_web"));
                current.msgTransmitidoWeb = v0.getString(v0.getColumnIndex("msg_transmitido_web"));
                if(current.msgTransmitidoWeb == null) {
                    current.msgTransmitidoWeb = valorCampo;
                }

                current.flagSinc = v0.getString(v0.getColumnIndex("flag_sinc"));
                if(current.flagSinc == null) {
                    current.flagSinc = valorCampo;
                }

                current.progresso = v0.getInt(v0.getColumnIndex("progresso"));
                v0.getString(v0.getColumnIndex("caminho_logo"));
                v0.getString(v0.getColumnIndex("caminho_logo_mini"));
                // The ativo column is read a second time here and this value is the one kept, so a
                // NULL ativo ends up as "S", not the empty string set earlier.
                current.active = v0.getString(v0.getColumnIndex("ativo"));
                if(current.active == null) {
                    current.active = "S";
                }

                current.hasSpecialPrivilege = v0.getString(v0.getColumnIndex("padrao"));
                if(current.hasSpecialPrivilege == null) {
                    current.hasSpecialPrivilege = valorCampo;
                }

                current.webAccessId = v0.getInt(v0.getColumnIndex("idacesso_web"));
                current.webWalletId = v0.getInt(v0.getColumnIndex("idcarteira_web"));
                current.groupComposition = v0.getString(v0.getColumnIndex("grupo_comp"));
                if(current.groupComposition == null) {
                    current.groupComposition = valorCampo;
                }

                current.origem = v0.getString(v0.getColumnIndex("origem"));
                if(current.origem == null) {
                    current.origem = valorCampo;
                }

                current.obrigaSincr = v0.getString(v0.getColumnIndex("obriga_sincr"));
                if(current.obrigaSincr == null) {
                    current.obrigaSincr = valorCampo;
                }
            }

            v0.close();
        }

        return current;
    }

    public final void upgradeSchema(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every add below runs on each upgrade, whatever the old version, so each helper call must
        // do nothing when the column already exists. A downgrade or an equal version changes
        // nothing.
        if (newVersion > oldVersion) {
            // Tables are created before any column is added, so the ALTER steps below find their
            // tables.
            this.createTables(db);

            this.addVarcharColumn(255, db, "jobs", "EXTRA");
            this.addVarcharColumn(255, db, "jobs", "EXTRA_WEB");
            this.addColumnIfNotExists(db, "vencim_fixos", "intervalo_dias", "INTEGER");
            this.addColumnIfNotExists(db, "jobs", "EXTRA_TEXT", "TEXT");
            this.addColumnIfNotExists(db, "jobs", "EXTRA_TEXT_WEB", "TEXT");
            this.addVarcharColumn(255, db, "jobs", "desc");

            this.addVarcharColumn(3, db, "produtos", "transmitido_web");
            this.addVarcharColumn(255, db, "produtos", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "produtos", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "produtos", "progresso", "INTEGER");

            this.addVarcharColumn(255, db, "usuarios", "texto_qrcode");
            this.addVarcharColumn(1000, db, "usuarios", "texto_qrcode_copia_cola");
            this.addVarcharColumn(100, db, "contas", Conta.BANK_CODE_FIELD);
            this.addVarcharColumn(100, db, "contas", Conta.BANK_AGREEMENT_FIELD);

            this.addVarcharColumn(255, db, "titulos", "bol_barcodeNumber");
            this.addVarcharColumn(50, db, "titulos", "bol_ourNumber");
            this.addVarcharColumn(50, db, "titulos", "bol_bankAccount");

            this.addVarcharColumn(1, db, "contas", Conta.BOLETO_ENABLED_FIELD);

            this.addVarcharColumn(3, db, "imagens", "transmitido_web");
            this.addVarcharColumn(255, db, "imagens", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "imagens", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "imagens", "progresso", "INTEGER");

            this.addVarcharColumn(3, db, "formas_cobrancas", "transmitido_web");
            this.addVarcharColumn(255, db, "formas_cobrancas", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "formas_cobrancas", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "formas_cobrancas", "progresso", "INTEGER");

            this.addVarcharColumn(3, db, "cond_pagtos", "transmitido_web");
            this.addVarcharColumn(255, db, "cond_pagtos", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "cond_pagtos", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "cond_pagtos", "progresso", "INTEGER");

            this.addVarcharColumn(3, db, "marcas", "transmitido_web");
            this.addVarcharColumn(255, db, "marcas", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "marcas", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "marcas", "progresso", "INTEGER");

            this.addVarcharColumn(3, db, "tabprecos", "transmitido_web");
            this.addVarcharColumn(255, db, "tabprecos", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "tabprecos", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "tabprecos", "progresso", "INTEGER");

            this.addVarcharColumn(3, db, "tabprecos", "flag_sinc");
            this.addVarcharColumn(3, db, "cond_pagtos", "flag_sinc");
            this.addVarcharColumn(3, db, "formas_cobrancas", "flag_sinc");
            this.addVarcharColumn(3, db, "imagens", "flag_sinc");
            this.addVarcharColumn(3, db, "marcas", "flag_sinc");
            this.addVarcharColumn(3, db, "produtos", "flag_sinc");

            this.addColumnIfNotExists(db, "empresas", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "empresas", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "empresas", "flag_sinc");

            this.addVarcharColumn(1, db, "classificacoes", "ativo");
            this.addColumnIfNotExists(db, "classificacoes", "ordem", "INTEGER");

            this.addVarcharColumn(1, db, "categorias", "ativo");
            this.addColumnIfNotExists(db, "categorias", "ordem", "INTEGER");

            this.addColumnIfNotExists(db, "vendedores", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "vendedores", "flag_sinc");

            this.addColumnIfNotExists(db, "pedidos", "chequed", "INTEGER");
            this.addVarcharColumn(3, db, "pedidos", "flag_sinc");

            this.addColumnIfNotExists(db, "jobs_itens", "q_time", "INTEGER");
            this.addVarcharColumn(3, db, "tabprecos_vend", "transmitido_web");
            this.addVarcharColumn(255, db, "tabprecos_vend", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "tabprecos_vend", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "tabprecos_vend", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "tabprecos_vend", "flag_sinc");
            this.addVarcharColumn(3, db, "tabprecos_itens", "transmitido_web");
            this.addVarcharColumn(255, db, "tabprecos_itens", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "tabprecos_itens", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "tabprecos_itens", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "tabprecos_itens", "flag_sinc");
            this.addColumnIfNotExists(db, "acessos_site_itens", "idacesso", "INTEGER");

            this.addVarcharColumn(1, db, "acessos_site", "tipo");
            this.addVarcharColumn(1, db, "acessos_site", "idperfil");

            this.addVarcharColumn(1, db, "contas_lanc", "estornado");
            this.addVarcharColumn(1, db, "contas_lanc", "somar_lanc");
            this.addVarcharColumn(1, db, "titulos", "agendado");
            this.addVarcharColumn(2, db, "listas_envio", "modelo_relatorio");
            this.addColumnIfNotExists(db, "empresas", "rating", "DOUBLE");
            this.addVarcharColumn(255, db, "pedidos", "tags");
            this.addColumnIfNotExists(db, "doctos", "vlr_outras", "REAL");
            this.addColumnIfNotExists(db, "doctos", "vlr_desc", "REAL");
            this.addColumnIfNotExists(db, "produtos_forn", "preco_unit_compra", "REAL");
            this.addColumnIfNotExists(db, "produtos_forn", "qtde_unit_entrada", "REAL");
            this.addColumnIfNotExists(db, "doctos_itens", "qtde_entrada", "REAL");
            this.addVarcharColumn(100, db, "doctos", "nro_pedido_forn");

            // rebuild "pedidos" with the new structure, keeping the columns both tables share
            if (!columnExists("pedidos", "flag_nova_estr", db)) {
                createOrderTable(db, "pedidos_NOVO2");
                String[] colunas_origem = getColumnNames(db, "pedidos");
                String[] colunas_destino = getColumnNames(db, "pedidos_NOVO2");
                List<String> l = Arrays.asList(colunas_origem);
                ArrayList<String> to_add = new ArrayList<>();
                // Only destination columns that also exist in the source are kept, in destination
                // order. Columns found only in the old table are dropped with it, and columns
                // found only in the new one get their defaults.
                for (String s : colunas_destino)
                    if (l.contains(s))
                        to_add.add(s);

                // The same list serves as both the INSERT and the SELECT column list, so values
                // pair up by name. For example, shared columns idpedido and idempresa give
                // "idpedido,idempresa" on both sides. If the tables share no columns, the list is
                // empty and the statement is not valid SQL.
                String pks = TextUtils.join(",", to_add.toArray());

                db.execSQL(SqlBuilder.concat("INSERT INTO pedidos_NOVO2(", pks, ") SELECT ", pks, " FROM pedidos"));
                // The old table is dropped only after the copy, and the rename comes last, so the
                // rebuilt table takes over the name pedidos.
                db.execSQL("DROP TABLE pedidos");
                db.execSQL("ALTER TABLE pedidos_NOVO2 RENAME TO pedidos");
            }

            this.addVarcharColumn(1, db, "formas_cobrancas", "baixa_parcela");
            this.addVarcharColumn(5, db, "pedidos", "hora_pedido");
            this.addVarcharColumn(5, db, "pedidos", "hora_entrega");
            this.addVarcharColumn(1, db, "vendedores", "obriga_sincr");

            this.addIntegerColumn("contas", Conta.WEB_ID_FIELD, db);
            this.addVarcharColumn(100, db, "contas", Conta.SYNC_CODE_FIELD);
            this.addVarcharColumn(100, db, "contas", Conta.WEB_REVISION_FIELD);
            this.addVarcharColumn(3, db, "contas", Conta.TRANSMITTED_WEB_FIELD);
            this.addVarcharColumn(255, db, "contas", Conta.TRANSMITTED_WEB_MSG_FIELD);
            this.addIntegerColumn("contas", Conta.CHECKED_FIELD, db);
            this.addIntegerColumn("contas", Conta.PROGRESS_FIELD, db);
            this.addVarcharColumn(3, db, "contas", Conta.SYNC_FLAG_FIELD);
            this.addVarcharColumn(1, db, "contas", Conta.ACTIVE_FIELD);

            this.addVarcharColumn(1, db, "pedidos", "lido");
            this.addColumnIfNotExists(db, "doctos", "vlr_outras", "REAL");
            this.addVarcharColumn(3, db, "acessos_site_itens", "transmitido_web");
            this.addVarcharColumn(255, db, "acessos_site_itens", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "acessos_site_itens", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "acessos_site_itens", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "acessos_site_itens", "flag_sinc");
            this.addVarcharColumn(255, db, "jobs_itens", "extra_1");
            this.addVarcharColumn(255, db, "jobs_itens", "extra_2");
            this.addVarcharColumn(255, db, "jobs_itens", "extra_3");
            this.addColumnIfNotExists(db, "doctos", "iddocto_web", "INTEGER");
            this.addVarcharColumn(100, db, "doctos", "cod_sinc");
            this.addVarcharColumn(100, db, "doctos", "_rev_web");
            this.addVarcharColumn(3, db, "doctos", "transmitido_web");
            this.addVarcharColumn(255, db, "doctos", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "doctos", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "doctos", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "doctos", "flag_sinc");
            this.addColumnIfNotExists(db, "doctos_itens", "iddocitem_web", "INTEGER");

            this.addVarcharColumn(3, db, "titulos", "transmitido_web");
            this.addVarcharColumn(255, db, "titulos", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "titulos", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "titulos", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "titulos", "flag_sinc");
            this.addColumnIfNotExists(db, "titulos", "idvendedor", "INTEGER");
            this.addVarcharColumn(3, db, "titulos_baixas", "transmitido_web");
            this.addVarcharColumn(255, db, "titulos_baixas", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "titulos_baixas", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "titulos_baixas", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "titulos_baixas", "flag_sinc");
            this.addVarcharColumn(10, db, "contas", Conta.ACCOUNT_TYPE_FIELD);

            this.addColumnIfNotExists(db, "contas_lanc", "idlanc_web", "INTEGER");
            this.addVarcharColumn(100, db, "contas_lanc", "cod_sinc");
            this.addVarcharColumn(100, db, "contas_lanc", "_rev_web");
            this.addVarcharColumn(3, db, "contas_lanc", "transmitido_web");
            this.addVarcharColumn(255, db, "contas_lanc", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "contas_lanc", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "contas_lanc", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "contas_lanc", "flag_sinc");
            this.addVarcharColumn(5, db, "pedidos", "hora_pedido");
            this.addVarcharColumn(5, db, "pedidos", "hora_entrega");
            this.addVarcharColumn(5, db, "pedidos", "status_ped_web");

            this.addVarcharColumn(3, db, "usuarios", "transmitido_web");
            this.addVarcharColumn(255, db, "usuarios", "msg_transmitido_web");
            this.addVarcharColumn(3, db, "usuarios", "flag_sinc");
            this.addColumnIfNotExists(db, "usuarios", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "usuarios", "progresso", "INTEGER");
            this.addVarcharColumn(1, db, "usuarios", "ativo");

            this.addIntegerColumn(0, db, "acessos_site_itens", "ordem");
            this.addVarcharColumn(1, db, "vendedores", "padrao");
            this.addColumnIfNotExists(db, "vendedores", "idacesso_web", "INTEGER");
            this.addVarcharColumn(5, db, "vendedores", "origem");
            this.addColumnIfNotExists(db, "movestoque", "idmovest_web", "INTEGER");
            this.addColumnIfNotExists(db, "vendedores", "idcarteira_web", "INTEGER");

            this.addVarcharColumn(3, db, "params_site", "transmitido_web");
            this.addVarcharColumn(255, db, "params_site", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "params_site", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "params_site", "flag_sinc");

            this.addVarcharColumn(50, db, "pedidos", "dh_baixado_web");
            this.addVarcharColumn(50, db, "pedidos", "dh_atualizado_web");
            this.addVarcharColumn(20, db, "vendedores", "grupo_comp");

            this.addVarcharColumn(100, db, "titulos", "numero_tit_vend");
            this.addColumnIfNotExists(db, "contas_lanc", "idpedido", "INTEGER");

            this.addColumnIfNotExists(db, "titulos_baixas", "idvendedor", "INTEGER");

            this.addColumnIfNotExists(db, "jobs_itens", "idusuario", "INTEGER");

            this.addColumnIfNotExists(db, "tx_importa", "modelo", "INTEGER");
            this.addColumnIfNotExists(db, "tx_importa", "proc_status", "INTEGER");
            this.addColumnIfNotExists(db, "tx_importa", "proc_progresso", "INTEGER");
            this.addVarcharColumn(1000, db, "tx_importa", "file_path");
            this.addVarcharColumn(50, db, "tx_importa", "sidjob");
            this.addVarcharColumn(100, db, "tx_importa", "dh_cadastro");

            this.addColumnIfNotExists(db, "my_config", "num_usuarios", "INTEGER");

            this.addVarcharColumn(1, db, "pedidos", "captura");
            this.addColumnIfNotExists(db, "pedidos", "idcart_web", "INTEGER");
            this.addColumnIfNotExists(db, "categorias", "idcategoria_web", "INTEGER");
            this.addVarcharColumn(100, db, "categorias", "cod_sinc");
            this.addVarcharColumn(100, db, "categorias", "_rev_web");
            this.addVarcharColumn(3, db, "categorias", "transmitido_web");
            this.addVarcharColumn(255, db, "categorias", "msg_transmitido_web");
            this.addColumnIfNotExists(db, "categorias", "chequed", "INTEGER");
            this.addColumnIfNotExists(db, "categorias", "progresso", "INTEGER");
            this.addVarcharColumn(3, db, "categorias", "flag_sinc");

            this.addColumnIfNotExists(db, "empresas", "idclassif", "INTEGER");
        }
    }


    public final void saveVencimentoFixo(final Counters I) {
        final SQLiteDatabase db = this.getWritableDatabase();
        final ContentValues cv = new ContentValues();

        cv.put("ds_fixo", I.title);

        SqlBuilder.putId(this, I.timestamp, cv, "idusuario");
        cv.put("idempresa", I.countA);
        cv.put("idconta", I.countB);
        cv.put("idcobranca", I.countC);
        cv.put("idcondpagto", I.countD);

        cv.put("tipo", I.text);
        cv.put("recorrencia", I.sexFemale);
        cv.put("freq", I.sexMale);

        // dh_cadastro stores date, time and zone, while dt_1ro_venc stores the date only.
        cv.put("dh_cadastro", I.listA.format("yyyy-MM-dd'T'kk:mm:ssz"));
        cv.put("dt_1ro_venc", I.listB.format("yyyy-MM-dd"));
        cv.put("intervalo_dias", I.index);
        cv.put("vlr_total", I.ratio);
        cv.put("ano_gerado", I.level);

        final long id_gerado = I.id;

        // An id of 0 means the row is new. The row id returned by insert is written back, so
        // saving the same object again takes the update branch.
        if (0 == id_gerado) {
            final long local_id = db.insert("vencim_fixos", null, cv);

            I.id = local_id;
        } else {
            db.update("vencim_fixos", cv, "idfixo=?", new String[]{String.valueOf(id_gerado)});
        }

    }

    public final Transaction2 createEstorno(final Transaction2 L) {
        // The original memo is kept aside so that both new descriptions are built from it.
        // Otherwise the reversing entry would carry the "estornado" prefix too.
        final String desc_orig = L.memo;
        // The prefix plus the old memo is cut to 255 characters.
        L.memo = PdfShareUtils.truncate(255, VMApp.context.getString(R.string.estornado) + " " + desc_orig);
        L.reversed = "S";
        this.saveInTransaction(L);
        // The copy is taken after the original is marked and saved, so any field not reset below
        // matches the reversed entry, including reversed = "S".
        final Transaction2 L2 = L.copy();
        L2.syncId = 0;
        // The kind is flipped: a credit produces a "D" entry and anything else an "R" entry.
        L2.kind = L2.isCredit() ? "D" : "R";
        L2.memo = PdfShareUtils.truncate(255, VMApp.context.getString(R.string.estorno) + " " + desc_orig);
        L2.reversed = "S";
        this.saveInTransaction(L2);

        return L2;
    }

    public final ArrayList<Company> getEmpresas() {

        final long uid = this.profileId;

        // Companies are listed per profile, so profileId must be set to a positive value first.
        if (uid <= 0)
            throw new AssertionError("Nenhum perfil definido para a empresa.");

        final SQLiteDatabase db = getReadableDatabase();
        final Cursor cursor = db.query("empresas", new String[]{"idempresa"}, "idperfil=?", new String[]{String.valueOf(uid)}, null, null, null, null);

        final ArrayList<Company> array = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                // Each id is loaded in full through getEmpresa, and ids for which it returns null
                // are skipped.
                final Company empresa = this.getEmpresa(cursor.getLong(cursor.getColumnIndex("idempresa")));
                if (empresa != null)
                    array.add(empresa);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return array;
    }

    public final ArrayList<Product> getProdutos() {
        final SQLiteDatabase db = getReadableDatabase();
        final ArrayList<Product> result = new ArrayList<>();

        final Cursor cursor = db.query("produtos", new String[]{"idmaterial"}, null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Every row is added as returned by loadProduto, with no null check.
                    final Product m = this.loadProduto(cursor.getLong(cursor.getColumnIndex("idmaterial")));
                    result.add(m);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return result;
    }

    public final Salesperson getVendedor(final long iduser) {
        final SQLiteDatabase db = getReadableDatabase();
        // This matches the vendedores column "id", not idvendedor. Only the first matching row is
        // used, and null is returned when none matches.
        final Cursor c = db.query("vendedores", new String[]{"idvendedor"}, "id=?", new String[]{String.valueOf(iduser)}, null, null, null, null);
        Salesperson result = null;
        if (null != c) {
            if (c.moveToFirst())
                result = this.findVendedor(c.getInt(0));
            c.close();
        }
        return result;
    }

    public final void saveVendedor(final Salesperson V) {
        final SQLiteDatabase db = getWritableDatabase();

        // Saving requires a positive groupId; otherwise an AssertionError is thrown before
        // anything is written.
        if (V.groupId <= 0)
            throw new AssertionError("Nenhum perfil definido.");
        final ContentValues cv = new ContentValues();
        cv.put("idperfil", V.groupId);
        cv.put("referencia", V.reference);
        cv.put("nome", V.name);
        cv.put("nome_fantasia", V.tradeName);
        cv.put("email", V.email);
        cv.put("tipo", V.role);
        cv.put("nro_licenca", V.licenseNumber);
        cv.put("tipo_lic", V.licenseKind);
        cv.put("dt_valido_ate", V.purchaseHistory.format("yyyy-MM-dd"));
        cv.put("idacesso", V.accessId);
        cv.put("idacesso_web", V.webAccessId);
        cv.put("idcarteira", V.walletId);
        cv.put("idcarteira_web", V.webWalletId);
        cv.put("email_contato", V.contactEmail);
        cv.put("fone", V.landlinePhone);
        cv.put("fone2", V.secondaryPhone);
        cv.put("ativo", V.active);
        cv.put("grupo_comp", V.groupComposition);
        cv.put("cod_sinc", V.syncCode);
        cv.put("_rev_web", V.revision);
        cv.put("versao_online", V.onlineVersion);
        cv.put("id", V.teamId);
        cv.put("uid", V.documentNumber);
        cv.put("token", V.phone);
        cv.put("idag", V.sequence);
        cv.put("bloqueio", V.autoRelease);
        cv.put("padrao", V.hasSpecialPrivilege);

        final long id = V.salespersonId;

        // New rows take their id from nextSequence rather than from SQLite, and that value is
        // written into idvendedor.
        if (0 == id) {
            final long next_id = this.nextSequence("vendedores", true);
            cv.put("idvendedor", next_id);

            // An empty reference defaults to the new id; for example, next_id 42 gives reference
            // "42". The reference is put again below because the earlier put holds the old value.
            if (V.reference.isEmpty())
                V.reference = String.valueOf(next_id);

            cv.put("referencia", V.reference);
            final long l = db.insert("vendedores", null, cv);

            // insert returns -1 on failure, and in that case salespersonId stays 0.
            if (-1 != l)
                V.salespersonId = next_id;
        } else {
            final String[] where = new String[]{String.valueOf(id)};
            db.update("vendedores", cv, "idvendedor=?", where);
        }
    }

    public final boolean hasProdutoReferencia(final long idproduto, final String referencia) {
        final SQLiteDatabase db = this.getReadableDatabase();
        // The match ignores case and is limited to the current userId. The product's own row is
        // excluded, so editing a product does not count its own reference.
        final Cursor cursor = db.rawQuery("SELECT count(referencia) FROM produtos where idusuario = " + this.userId + " and referencia =? COLLATE NOCASE and idmaterial <> " + idproduto, new String[]{referencia});
        // A count query always returns exactly one row, so moveToFirst always has a row to read.
        cursor.moveToFirst();

        final int ct = cursor.getInt(0);
        cursor.close();

        return ct > 0;
    }

    public final ArrayList<Company> getEmpresasByQuery(final String query) {
        final long uid = this.profileId;

        if (uid <= 0)
            throw new AssertionError("Nenhum perfil definido.");

        final SQLiteDatabase db = this.getReadableDatabase();
        // The query must have exactly one placeholder, bound to profileId, and must return a
        // column named idempresa. If that column is missing, getColumnIndex returns -1 and the
        // read fails.
        final Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(uid)});

        final ArrayList<Company> array = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                final Company e = this.getEmpresa(cursor.getLong(cursor.getColumnIndex("idempresa")));
                if (null != e)
                    array.add(e);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return array;
    }

    public final ArrayList<Product> getListByQuery(final String query) {

        final SQLiteDatabase db = getReadableDatabase();
        // The query must have exactly one placeholder, bound to userId, and must return the
        // columns cursorToMaterial reads.
        final Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(this.userId)});

        final ArrayList al = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                al.add(this.cursorToMaterial(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return al;
    }

    public final ArrayList<Salesperson> getVendedores(final long idperfil, final String ativo) {
        final SQLiteDatabase db = getReadableDatabase();
        final ArrayList<Salesperson> result = new ArrayList<>();
        final Cursor c;

        ArrayList<String> where = new ArrayList<>();

        // An empty ativo adds no active filter, and an idperfil of 0 or less adds no profile
        // filter. With idperfil 7 the profile term is (idperfil = 7), and the terms are joined
        // with "and".
        if (0 < ativo.length())
            SqlBuilder.addJoined("(ativo = '", ativo, "')", where);

        if (0 < idperfil)
            where.add("(idperfil = " + idperfil + ")");

        final String w = TextUtils.join(" and ", where);

        // With no terms the selection is empty, so every salesperson is returned, ordered by ordem
        // and then idvendedor.
        c = db.query("vendedores", new String[]{"idvendedor"}, w, null, null, null, "ordem,idvendedor", null);

        if (null != c) {
            if (c.moveToFirst()) {
                do {
                    final Salesperson v = this.findVendedor(c.getInt(c.getColumnIndex("idvendedor")));
                    result.add(v);
                } while (c.moveToNext());
            }
            c.close();
        }

        return result;
    }

    public final long orDefaultPerfil(long id) {
        // Only 0 falls back to the current profile; negative ids are returned unchanged.
        return 0 == id ? this.profileId : id;
    }

    public final boolean existsTitulo(long idtitulo, long idempresa, String num, String tipo, double vlr_titulo) {

        SQLiteDatabase db = getReadableDatabase();
        // COLLATE NOCASE applies only to the NUMERO comparison. The title being checked is
        // excluded through IDTITULO, and the search is limited to the current userId.
        final Cursor cursor = db.rawQuery("SELECT count(IDTITULO) FROM TITULOS where IDUSUARIO = ? and IDEMPRESA = ? and NUMERO = ? " +
                " COLLATE NOCASE " +
                " and TIPO = ? and VLR_TITULO = ? and IDTITULO <> ?", new String[]{String.valueOf(this.userId), String.valueOf(idempresa), num, tipo, String.valueOf(vlr_titulo), String.valueOf(idtitulo)});

        cursor.moveToFirst();
        final int ct = cursor.getInt(0);
        cursor.close();

        return ct > 0;
    }

    /**
     * SQLite access for this app. Reads turn null text columns into "" so callers never get null
     * strings from the loaded objects.
     */

    /**
     * Returns null when no row has this idflex. If several rows matched, the last one read would
     * win.
     */
    /** The flex row with the fields that saveFlex writes; null when missing. */
    public final Installment2 loadFlex(long installmentId) {
        Installment2 InstallmentValue = null;
        Cursor c = getReadableDatabase().query("flex", new String[]{"idflex", "idusuario", "ds_flex", "perc_min", "vlr_credito", "dt_ini", "dt_fim", "sidflex", "_rev"}, "idflex=?", new String[]{String.valueOf(installmentId)}, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    String str;
                    InstallmentValue = new Installment2();
                    InstallmentValue.installmentId = c.getLong(c.getColumnIndex("idflex"));
                    InstallmentValue.saleId = c.getLong(c.getColumnIndex("idusuario"));
                    str = c.getString(c.getColumnIndex("ds_flex"));
                    if (str == null) {
                        str = "";
                    }
                    InstallmentValue.label = str;
                    InstallmentValue.interestValue = c.getDouble(c.getColumnIndex("perc_min"));
                    InstallmentValue.baseValue = c.getDouble(c.getColumnIndex("vlr_credito"));
                    // Both dates are passed to DateValue as the raw stored text, which may be
                    // null.
                    InstallmentValue.principal = new DateValue(c.getString(c.getColumnIndex("dt_ini")));
                    InstallmentValue.fees = new DateValue(c.getString(c.getColumnIndex("dt_fim")));
                    str = c.getString(c.getColumnIndex("sidflex"));
                    if (str == null) {
                        str = "";
                    }
                    InstallmentValue.dueDate = str;
                    String c2 = c.getString(c.getColumnIndex("_rev"));
                    if (c2 == null) {
                        c2 = "";
                    }
                    InstallmentValue.paidDate = c2;
                } while (c.moveToNext());
            }
            c.close();
        }
        return InstallmentValue;
    }

    public final ArrayList loadProductsByUser(long userId) {
        Cursor c = getReadableDatabase().query("produtos", new String[]{"idmaterial"}, "idusuario = ? ", new String[]{String.valueOf(userId)}, null, null, null, null);
        ArrayList<Product> list = new ArrayList();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Product product = loadProduto(c.getLong(c.getColumnIndex("idmaterial")));
                    if (product != null) {
                        list.add(product);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    public final ArrayList loadSellersByCompanyId(long id) {
        // The id goes into the SQL text as a number. Vendor ids that findVendedor cannot resolve
        // are dropped from the result.
        Cursor c = getReadableDatabase().rawQuery("SELECT idvendedor FROM tabprecos_vend where idtabpreco = " + id, null);
        ArrayList<Salesperson> list = new ArrayList();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Salesperson salesperson = findVendedor(c.getLong(0));
                    if (salesperson != null) {
                        list.add(salesperson);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    /**
     * The day match is done in epoch seconds on both sides, so DT_VENCIM must be in a form
     * strftime understands. It is filtered by the userId field, not by a parameter.
     */
    public final boolean hasTituloOnDate(long idfixo, DateValue date) {
        Cursor c = getReadableDatabase().rawQuery("SELECT count(IDTITULO) FROM TITULOS where IDUSUARIO = ? and IDFIXO = ? and strftime('%s', DT_VENCIM) = strftime('%s', '" + date.formatPattern("yyyy-MM-dd") + "')", new String[]{String.valueOf(userId), String.valueOf(idfixo)});
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count > 0;
    }

    public final ArrayList loadFlexesByUser(long userId) {
        // Newest first, ordered by the first 11 characters of dt_ini. Each id is then fully
        // reloaded through loadFlex.
        Cursor c = getReadableDatabase().query("flex", new String[]{"idflex"}, "idusuario=?", new String[]{String.valueOf(userId)}, null, null, "strftime('%s', substr(dt_ini,1,11)) desc", null);
        ArrayList<Installment2> list = new ArrayList();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Installment2 flex = loadFlex(c.getLong(c.getColumnIndex("idflex")));
                    if (flex != null) {
                        list.add(flex);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return list;
    }

    /**
     * The argument is a complete SQL statement. It must return every column read below, because
     * each column is looked up by name.
     */
    public final ArrayList queryMaterials(String title) {
        Cursor c = getReadableDatabase().rawQuery(title, null);
        ArrayList<SaleDraft> list = new ArrayList(c.getCount());
        if (c.moveToFirst()) {
            do {
                SaleDraft material = new SaleDraft();
                material.saleId = c.getLong(c.getColumnIndex("idmaterial"));
                String str = c.getString(c.getColumnIndex("referencia"));
                if (str == null) {
                    str = "";
                }
                material.clientDocument = str;
                str = c.getString(c.getColumnIndex("ds_mat"));
                if (str == null) {
                    str = "";
                }
                material.clientName = str;
                material.totalValue = c.getDouble(c.getColumnIndex("preco_venda"));
                material.taxValue = c.getDouble(c.getColumnIndex("estoque_real"));
                material.freightValue = c.getDouble(c.getColumnIndex("qtde_unid"));
                material.insuranceValue = c.getDouble(c.getColumnIndex("preco_unid"));
                str = c.getString(c.getColumnIndex("referencia_forn"));
                if (str == null) {
                    str = "";
                }
                material.clientPhone = str;
                str = c.getString(c.getColumnIndex("idum"));
                if (str == null) {
                    str = "";
                }
                material.paymentName = str;
                str = c.getString(c.getColumnIndex("ds_marca"));
                if (str == null) {
                    str = "";
                }
                material.sellerName = str;
                material.createdAt = c.getLong(c.getColumnIndex("idimg_padrao"));
                str = c.getString(c.getColumnIndex("com_grade"));
                if (str == null) {
                    str = "";
                }
                // Only the exact value "S" counts as true; null or anything else gives false.
                material.paid = str.equals("S");
                material.clientId = resolveUserId(c.getLong(c.getColumnIndex("idusuario")));
                material.otherValue = c.getDouble(c.getColumnIndex("vlr_custo"));
                material.netValue = c.getDouble(c.getColumnIndex("perc_comissao"));
                // When no unit price is stored but a positive unit quantity is, the price is
                // derived from preco_venda and qtde_unid with scale 2. A zero quantity never
                // reaches the division.
                if (material.insuranceValue == 0.0d && material.freightValue > 0.0d) {
                    material.insuranceValue = DateValue.divide2(material.totalValue, material.freightValue, 2);
                }
                list.add(material);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Never returns null: an empty Adjustment comes back when no supplier row exists for the
     * current userId, company and material.
     */
    public final Adjustment loadProductSupplier(long companyId, long materialId) {
        Adjustment pf = null;
        Cursor c = getReadableDatabase().query("produtos_forn", new String[]{"idmatforn"}, "idusuario=? and idempresa=? and idmaterial=?", new String[]{String.valueOf(userId), String.valueOf(companyId), String.valueOf(materialId)}, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                long idMatForn = c.getLong(0);
                // The second lookup uses the id of the first matching row only.
                Cursor detail = getReadableDatabase().query("produtos_forn", new String[]{"idmatforn", "idusuario", "idempresa", "idmaterial", "codigo_forn", "qtde_unit_entrada", "preco_unit_compra"}, "idmatforn=?", new String[]{String.valueOf(idMatForn)}, null, null, null, null);
                if (detail != null) {
                    if (detail.moveToFirst()) {
                        String str;
                        pf = new Adjustment();
                        detail.getLong(detail.getColumnIndex("idmatforn"));
                        detail.getLong(detail.getColumnIndex("idusuario"));
                        detail.getLong(detail.getColumnIndex("idempresa"));
                        detail.getLong(detail.getColumnIndex("idmaterial"));
                        str = detail.getString(detail.getColumnIndex("codigo_forn"));
                        if (str == null) {
                            str = "";
                        }
                        pf.note = str;
                        detail.getDouble(detail.getColumnIndex("preco_unit_compra"));
                        pf.discount = detail.getDouble(detail.getColumnIndex("qtde_unit_entrada"));
                    }
                    detail.close();
                }
            }
            c.close();
        }
        return pf == null ? new Adjustment() : pf;
    }

    /**
     * An id of 0 means a new wallet: it gets the next "carteiras" number and is inserted. Any
     * other id updates the existing row.
     */
    public final void saveWallet(Wallet c) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ds_carteira", c.walletName);
        values.put("referencia", c.reference);
        values.put("ativo", c.active);
        SqlBuilder.putOwner(this, c.serverId, values, "idusuario");
        values.put("ordem", Integer.valueOf(c.pendingSync));
        values.put("idcarteira_web", Integer.valueOf(c.webId));
        values.put("_rev_web", c.rawRef);
        values.put("cod_sinc", c.syncCode);
        values.put("transmitido_web", c.syncRef);
        values.put("flag_sinc", c.extraRef);
        long j = c.id;
        if (j == 0) {
            j = nextSequence("carteiras", true);
            values.put("idcarteira", Long.valueOf(j));
            // An empty reference defaults to the new id as text, e.g. id 42 gives "42".
            if (c.reference.length() == 0) {
                c.reference = String.valueOf(j);
                values.put("referencia", c.reference);
            }
            // The new id is copied back to the object only when the insert succeeds, since insert
            // returns -1 on failure.
            if (db.insert("carteiras", null, values) != -1) {
                c.id = j;
            }
        } else {
            db.update("carteiras", values, "idcarteira=?", new String[]{String.valueOf(j)});
        }
    }

    /**
     * A stored owner of 0 is read as the current userId.
     */
    public final long resolveUserId(long value) {
        return value == 0 ? userId : value;
    }

    public final PaymentMethod loadPaymentMethodByField(CompanyProfile p, String field, String value) {
        PaymentMethod cobranca = null;
        // The column name is concatenated into the WHERE text, and only the value is bound. The
        // owner comes from the profile argument, not the userId field.
        Cursor c = getReadableDatabase().query("formas_cobrancas", new String[]{"idcobranca"}, SqlBuilder.buildWhere("idusuario=? and ", field, "=?"), new String[]{String.valueOf(p.userId), value}, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                cobranca = loadPaymentMethod(c.getInt(c.getColumnIndex("idcobranca")));
            }
            c.close();
        }
        return cobranca;
    }

    /**
     * Returns the stored prox_num plus one. A name seen for the first time gets a row with 0, so
     * its first number is 1.
     */
    public final int nextSequence(String seq, boolean flag) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT count(nome_seq) FROM sequencias where nome_seq = ?", new String[]{seq});
        c.moveToFirst();
        // Creates the counter row on first use, so the read below always finds it.
        if (c.getInt(0) == 0) {
            db = getWritableDatabase();
            ContentValues vals = OrderUtils.makeContentValues("nome_seq", seq);
            vals.put("prox_num", Integer.valueOf(0));
            db.insert("sequencias", null, vals);
        }
        c.close();
        c = db.rawQuery("SELECT prox_num FROM sequencias where nome_seq = ?", new String[]{seq});
        c.moveToFirst();
        int count = c.getInt(0) + 1;
        // Only consumes the number when asked to; otherwise it is just a peek.
        if (flag) {
            ContentValues values = new ContentValues();
            values.put("prox_num", Integer.valueOf(count));
            db.update("sequencias", values, "nome_seq=?", new String[]{seq});
        }
        c.close();
        return count;
    }

    /**
     * Accepts only a sign of +1 or -1 in unitType. stockQuantity holds the material id and
     * costValue the non-negative quantity. Every failed rule throws AssertionError and writes
     * nothing.
     */
    public final void insertStockMovement(Product2 p0) {
        // Set before validation, so the object carries "P" even when a check throws. It is stored
        // as status_sinc.
        p0.image = "P";
        if (p0.unitType == 1 || p0.unitType == -1) {
            if (p0.name.equals("")) {
                throw new AssertionError("Movimento de estoque sem operacao.");
            } else if (p0.barcode.isEmpty()) {
                throw new AssertionError("Obs do movimento nao pode ser vazia.");
            } else if (p0.costValue < 0.0d) {
                throw new AssertionError("Qtde nao pode ser negativo.");
            } else if (p0.stockQuantity <= 0) {
                throw new AssertionError("O material deve ser informado.");
            } else {
                SQLiteDatabase db = getWritableDatabase();
                // The movement number is consumed here, before the stock check, so a failed check
                // still uses up a number.
                p0.productId = nextSequence("movestoque", true);
                // New stock = quantity × sign + previous stock, computed in BigDecimal so the
                // decimal sum is exact. E.g. 0.1 + 0.2 gives 0.3 here instead of
                // 0.30000000000000004. Example: 3 out of 10 gives 3 × -1 + 10 = 7.
                double middle = BigDecimal.valueOf(p0.costValue).multiply(BigDecimal.valueOf((double) p0.unitType)).add(BigDecimal.valueOf(p0.salePrice)).doubleValue();
                // A material with no product row reads as 0, so salePrice must then be 0 to pass.
                double currentStock = getStockQuantity(p0.stockQuantity);
                // The movement's previous stock must match the stock stored for the material.
                if (middle == BigDecimal.valueOf(p0.costValue).multiply(BigDecimal.valueOf((double) p0.unitType)).add(BigDecimal.valueOf(currentStock)).doubleValue()) {
                    ContentValues values = new ContentValues();
                    values.put("idmovest", Long.valueOf(p0.productId));
                    values.put("sinal", Integer.valueOf(p0.unitType));
                    values.put("operacao", p0.name);
                    values.put("idmaterial", Long.valueOf(p0.stockQuantity));
                    SqlBuilder.putOwner(this, p0.minimumStock, values, "idusuario");
                    values.put("idpedido", Long.valueOf(p0.maximumStock));
                    values.put("idempresa", Long.valueOf(p0.lastUpdate));
                    values.put("qtde", Double.valueOf(p0.costValue));
                    values.put("estoque", Double.valueOf(middle));
                    values.put("dt_mov", p0.prices.formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
                    values.put("obs", p0.barcode);
                    values.put("sidag", p0.category);
                    values.put("sidat", p0.brand);
                    values.put("uid", p0.sku);
                    values.put("sidmaterial", p0.unit);
                    values.put("nome_vendedor", p0.description);
                    values.put("sdh_cadastro", Long.valueOf(p0.groupId));
                    values.put("status_sinc", p0.image);
                    db.insert("movestoque", null, values);
                    values = new ContentValues();
                    values.put("estoque_real", Double.valueOf(middle));
                    // Keeps estoque_real equal to the new level, so the next movement's check
                    // compares against it.
                    db.update("produtos", values, "idmaterial=?", new String[]{String.valueOf(p0.stockQuantity)});
                    return;
                }
                throw new AssertionError("Controle de movimento de estoque. Entre em contato com o suporte");
            }
        } else {
            throw new AssertionError("Movimento de estoque com sinal incorreto.");
        }
    }

    /**
     * With no profile set, the first listed profile is used and cached. If none exists the entry
     * is silently not written.
     */
    public final void insertLog(String status, String msg) {
        long sev = 0;
        if (profileId == sev) {
            ArrayList<Company2> list = listPerfis();
            if (list.size() == sev) {
                return;
            }
            sev = list.get(0).id;
            profileId = sev;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        Date rightNow = new Date();
        String logDate = "";
        // If formatting fails, the entry is still written, with an empty date.
        if (rightNow.getTime() != 0) {
            try {
                logDate = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssz", rightNow).toString();
            } catch (Exception e) {
                // the log entry is written with an empty date
            }
        }
        values.put("dt_log", logDate);
        values.put("status", status);
        values.put("obs", msg);
        db.insert("log_backup", null, values);
    }

    /**
     * Requires a profile, but the lookup itself matches on idcobranca_web alone.
     */
    public final PaymentMethod loadPaymentMethodByWebId(int id) {
        if (profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido para acesso.");
        }
        PaymentMethod cobranca = null;
        Cursor c = getReadableDatabase().query("formas_cobrancas", new String[]{"idcobranca"}, "idcobranca_web=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                cobranca = loadPaymentMethod(c.getInt(c.getColumnIndex("idcobranca")));
            }
            c.close();
        }
        return cobranca;
    }

    public final int countPaymentsByOrder(long orderId) {
        // The idpedido > 0 condition makes an order id of 0 or less always count 0.
        Cursor c = getReadableDatabase().rawQuery("SELECT  count(idbaixa) FROM titulos_baixas where idpedido > 0 and idpedido = " + String.valueOf(orderId), null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    /** Deletes the salesperson's row from vendedores. */
    public final void deleteVendedor(Salesperson salesperson) {
        getWritableDatabase().delete("vendedores", "idvendedor=?", new String[]{String.valueOf(salesperson.salespersonId)});
    }

    /**
     * Runs a query over empresas that selects idempresa (or *) and loads each row with getEmpresa.
     * A "?" in the statement is the current profile's id.
     */
    public final ArrayList<Company> listCompanies(String sql) {
        String[] args = sql.indexOf('?') >= 0 ? new String[]{String.valueOf(CompanyProfile.current().profileId)} : null;
        ArrayList<Company> result = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            int column = cursor.getColumnIndex("idempresa");
            while (cursor.moveToNext()) {
                Company company = getEmpresa(cursor.getLong(column));
                if (company != null) {
                    result.add(company);
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Runs a query over produtos and loads each row with loadProduto. A "?" in the statement is the
     * current user's id.
     */
    public final ArrayList<Product> listProducts(String sql) {
        String[] args = sql.indexOf('?') >= 0 ? new String[]{String.valueOf(CompanyProfile.current().userId)} : null;
        ArrayList<Product> result = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            int column = cursor.getColumnIndex("idmaterial");
            while (cursor.moveToNext()) {
                Product product = loadProduto(cursor.getLong(column));
                if (product != null) {
                    result.add(product);
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The user's active product whose barcode (cod_barras or cod_sim1..5) is the code, or null:
     * saleId is its id, totalValue its price in the price table (else its sale price),
     * clientDocument its description and clientName its reference.
     */
    public final SaleDraft findProductByBarcode(String barcode, long userId, long priceTableId) {
        if (TextUtils.isEmpty(barcode)) {
            return null;
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("produtos", new String[]{"idmaterial"},
                "idusuario=? and ifnull(ativo, 'S')='S' and (cod_barras=? or cod_sim1=? or cod_sim2=? or cod_sim3=? or cod_sim4=? or cod_sim5=?)",
                new String[]{String.valueOf(userId), barcode, barcode, barcode, barcode, barcode, barcode}, null, null, null, "1");
        long productId;
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            productId = cursor.getLong(0);
        } finally {
            cursor.close();
        }
        Product product = loadProduto(productId);
        if (product == null) {
            return null;
        }
        SaleDraft sale = new SaleDraft();
        sale.saleId = productId;
        sale.clientDocument = product.description;
        sale.clientName = product.reference;
        sale.totalValue = product.salePrice;
        Cursor price = db.query("tabprecos_itens", new String[]{"vlr_unit"}, "idtabpreco=? and idmaterial=?",
                new String[]{String.valueOf(priceTableId), String.valueOf(productId)}, null, null, null, "1");
        try {
            if (price.moveToFirst()) {
                sale.totalValue = price.getDouble(0);
            }
        } finally {
            price.close();
        }
        return sale;
    }

    /** The fixed due date (vencim_fixos row) with that id, as saveVencimentoFixo writes it; null when missing. */
    public final Counters findVencimentoFixo(long id) {
        Cursor c = getReadableDatabase().query("vencim_fixos", null, "idfixo=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            Counters due = new Counters();
            due.id = c.getLong(c.getColumnIndex("idfixo"));
            due.title = textOrEmpty(c, "ds_fixo");
            due.timestamp = c.getLong(c.getColumnIndex("idusuario"));
            due.countA = c.getLong(c.getColumnIndex("idempresa"));
            due.countB = c.getLong(c.getColumnIndex("idconta"));
            due.countC = c.getLong(c.getColumnIndex("idcobranca"));
            due.countD = c.getLong(c.getColumnIndex("idcondpagto"));
            due.text = textOrEmpty(c, "tipo");
            due.sexFemale = textOrEmpty(c, "recorrencia");
            due.sexMale = textOrEmpty(c, "freq");
            due.listA.setDateTime(textOrEmpty(c, "dh_cadastro"));
            due.listB.setDay(textOrEmpty(c, "dt_1ro_venc"));
            due.index = c.getInt(c.getColumnIndex("intervalo_dias"));
            due.ratio = c.getDouble(c.getColumnIndex("vlr_total"));
            due.level = c.getInt(c.getColumnIndex("ano_gerado"));
            return due;
        } finally {
            c.close();
        }
    }

    /** The id of the user's brand with that name, 0 when there is none. */
    public final long getBrandIdByName(String name) {
        Cursor c = getReadableDatabase().query("marcas", new String[]{"idmarca"}, "ds_marca=? and idusuario=?",
                new String[]{name.trim(), String.valueOf(userId)}, null, null, null, "1");
        try {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        } finally {
            c.close();
        }
    }

    /** The user's product with that description, or null. */
    public final Product getProductByName(String name) {
        Cursor c = getReadableDatabase().query("produtos", new String[]{"idmaterial"}, "ds_mat=? and idusuario=?",
                new String[]{name.trim(), String.valueOf(userId)}, null, null, null, "1");
        try {
            return c.moveToFirst() ? loadProduto(c.getLong(0)) : null;
        } finally {
            c.close();
        }
    }

    /** Every title's id and owner, for the settlements (titulos_baixas) that follow their title. */
    public final ArrayList<PaymentTitle> getBaixas() {
        ArrayList<PaymentTitle> result = new ArrayList<>();
        Cursor c = getReadableDatabase().query("titulos", new String[]{"idtitulo", "idusuario"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                PaymentTitle title = new PaymentTitle();
                title.titleId = c.getLong(0);
                title.userId = c.getLong(1);
                result.add(title);
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** The item of the customer's latest order that holds the product, or null. */
    public final OrderItem2 findLastOrderItem(long companyId, long materialId) {
        Cursor c = getReadableDatabase().rawQuery("select i.idpedido from pedidos_itens i join pedidos p on p.idpedido = i.idpedido"
                + " where p.idempresa = ? and i.idmaterial = ? order by p.dt_pedido desc, p.idpedido desc limit 1",
                new String[]{String.valueOf(companyId), String.valueOf(materialId)});
        long orderId;
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            orderId = c.getLong(0);
        } finally {
            c.close();
        }
        for (OrderItem2 item : loadOrderItems(orderId)) {
            if (item.materialId == materialId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Stores a payment notification to import (notif_importa), stamped now and not yet imported:
     * pacote is description, titulo name, descricao note and vlr rate, as the import list reads
     * them back.
     */
    public final void saveNotifImportada(DiscountRule row) {
        ContentValues values = new ContentValues();
        values.put("idconta", 0L);
        values.put("dh_notif", new app.ui2.DateValue(2).formatPattern("yyyy-MM-dd'T'kk:mm:ssz"));
        values.put("pacote", row.description);
        values.put("titulo", row.name);
        values.put("descricao", row.note);
        values.put("vlr", row.rate);
        values.put("importado", "N");
        getWritableDatabase().insert("notif_importa", null, values);
    }

    public final void clearUserSignature(long idUsuario) {
        getWritableDatabase().update("usuarios", OrderUtils.makeContentValues("assinatura", ""), "idusuario=?", new String[]{String.valueOf(idUsuario)});
    }

    /**
     * Stored as "S" or "N"; the same encoding is used by loadPaymentMethod, which defaults a null
     * value to "S".
     */
    public final void setProductActive(long idMaterial, boolean active) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ativo", active ? "S" : "N");
        db.update("produtos", values, "idmaterial=?", new String[]{String.valueOf(idMaterial)});
    }

    /**
     * Matches referencia ignoring case and returns the first idcobranca, or 0 when none matches.
     */
    public final long findPaymentMethodId(long idusuario, String name) {
        long j = 0;
        Cursor c = getReadableDatabase().rawQuery("SELECT  idcobranca FROM formas_cobrancas where referencia = ? COLLATE NOCASE and idusuario = " + String.valueOf(idusuario), new String[]{String.valueOf(name)});
        if (c != null) {
            if (c.moveToFirst()) {
                j = c.getLong(0);
            }
            c.close();
        }
        return j;
    }

    public final int countPaymentsByDocto(long iddocto) {
        // The iddocto > 0 condition makes an id of 0 or less always count 0.
        Cursor c = getReadableDatabase().rawQuery("SELECT  count(idbaixa) FROM titulos_baixas where iddocto > 0 and iddocto = " + String.valueOf(iddocto), null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * Updates every product owned by the given user in one statement.
     */
    public final void setProductsActiveByUser(long userId, boolean active) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ativo", active ? "S" : "N");
        db.update("produtos", values, "idusuario=?", new String[]{String.valueOf(userId)});
    }

    /**
     * Requires a profile, but the lookup itself matches on idacesso_web alone. The cursor is
     * closed even if loadAcesso throws.
     */
    public final SiteAccess loadAccessByWebId(int webId) {
        if (profileId <= 0) {
            throw new AssertionError("Nenhum perfil definido para acesso.");
        }
        Cursor query = getReadableDatabase().query("acessos_site", new String[]{"idacesso"}, "idacesso_web=?", new String[]{String.valueOf(webId)}, null, null, null, null);
        SiteAccess siteAccess = null;
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    siteAccess = loadAcesso(query.getInt(query.getColumnIndex("idacesso")));
                }
            } finally {
                query.close();
            }
        }
        return siteAccess;
    }

    /**
     * Returns null when no row has this id.
     */
    public final PaymentMethod loadPaymentMethod(long paymentId) {
        String str;
        String encrypt;
        String str2;
        Cursor c = getReadableDatabase().query("formas_cobrancas", new String[]{"idcobranca", "ds_cob", "idusuario", "referencia", "ativo", "sidag", "sidat", "sidcobranca", "_rev", "idcobranca_web", "_rev_web", "tipo", "bol_token", "bol_pagseguro_email", "bol_pagseguro_token", "ordem", "cod_sinc", "progresso", "flag_sinc", "msg_transmitido_web", "baixa_parcela"}, "idcobranca=?", new String[]{String.valueOf(paymentId)}, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        PaymentMethod paymentMethod = null;
        if (c != null) {
            if (c.moveToFirst()) {
                long id = c.getLong(c.getColumnIndex("idcobranca"));
                String str3 = c.getString(c.getColumnIndex("ds_cob"));
                if (str3 == null) {
                    str3 = "";
                }
                // A stored owner of 0 becomes the current userId.
                long userId = resolveUserId(c.getLong(c.getColumnIndex("idusuario")));
                String str4 = c.getString(c.getColumnIndex("referencia"));
                if (str4 == null) {
                    str4 = "";
                }
                str = c.getString(c.getColumnIndex("ativo"));
                if (str == null) {
                    // A missing active flag is treated as active.
                    str = "S";
                }
                String str5 = c.getString(c.getColumnIndex("sidag"));
                if (str5 == null) {
                    str5 = "";
                }
                encrypt = c.getString(c.getColumnIndex("sidat"));
                if (encrypt == null) {
                    encrypt = "";
                }
                String str6 = c.getString(c.getColumnIndex("sidcobranca"));
                if (str6 == null) {
                    str6 = "";
                }
                str2 = c.getString(c.getColumnIndex("_rev"));
                if (str2 == null) {
                    str2 = "";
                }
                String tipo = c.getString(c.getColumnIndex("tipo"));
                if (tipo == null) {
                    tipo = "";
                }
                String str7 = c.getString(c.getColumnIndex("bol_token"));
                if (str7 == null) {
                    str7 = "";
                }
                String str8 = c.getString(c.getColumnIndex("bol_pagseguro_email"));
                if (str8 == null) {
                    str8 = "";
                }
                String str9 = c.getString(c.getColumnIndex("bol_pagseguro_token"));
                if (str9 == null) {
                    str9 = "";
                }
                paymentMethod = new PaymentMethod(id, str3, userId, str4, str, str5, encrypt, str6, str2, tipo, str7, str8, str9);
                paymentMethod.parcelCount = c.getInt(c.getColumnIndex("ordem"));
                paymentMethod.installments = c.getInt(c.getColumnIndex("idcobranca_web"));
                str = c.getString(c.getColumnIndex("_rev_web"));
                if (str == null) {
                    str = "";
                }
                paymentMethod.version = str;
                encrypt = c.getString(c.getColumnIndex("cod_sinc"));
                if (encrypt == null) {
                    encrypt = "";
                }
                paymentMethod.syncCode = encrypt;
                encrypt = c.getString(c.getColumnIndex("flag_sinc"));
                if (encrypt == null) {
                    encrypt = "";
                }
                paymentMethod.extraRemark = encrypt;
                paymentMethod.order = c.getInt(c.getColumnIndex("progresso"));
                encrypt = c.getString(c.getColumnIndex("msg_transmitido_web"));
                if (encrypt == null) {
                    encrypt = "";
                }
                paymentMethod.remark = encrypt;
                encrypt = c.getString(c.getColumnIndex("baixa_parcela"));
                if (encrypt == null) {
                    encrypt = "";
                }
                paymentMethod.payoutMode = encrypt;
            }
            c.close();
        }
        return paymentMethod;
    }

    /**
     * Returns 0 both when the material has no row and when its stock is 0.
     */
    /**
     * Sets the product's estoque_real to the stock level that its latest movement (movestoque)
     * left; a product with no movement keeps its value.
     */
    public final void recalculateStock(long materialId) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT estoque FROM movestoque WHERE idmaterial = ? ORDER BY idmovest DESC LIMIT 1",
                new String[]{String.valueOf(materialId)});
        try {
            if (c.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("estoque_real", c.getDouble(0));
                db.update("produtos", values, "idmaterial=?", new String[]{String.valueOf(materialId)});
            }
        } finally {
            c.close();
        }
    }

    public final double getStockQuantity(long id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT  estoque_real FROM produtos where idmaterial = " + String.valueOf(id), null);
        double value = 0.0d;
        if (c != null) {
            if (c.moveToFirst()) {
                value = c.getDouble(0);
            }
            c.close();
        }
        return value;
    }

    /**
     * True only when the order row exists and its idcargaitem is positive; a null column reads as
     * 0.
     */
    public final boolean hasCargaItem(long orderId) {
        boolean moveToFirst = false;
        Cursor c = getReadableDatabase().rawQuery("SELECT idcargaitem FROM pedidos where idpedido = " + orderId, null);
        if (c != null) {
            int cargaId = c.moveToFirst() ? c.getInt(0) : 0;
            c.close();
            moveToFirst = cargaId > 0;
        }
        return moveToFirst;
    }

    // Database helper with save, load and cleanup routines for portfolio companies,
    // orders, site access records, payment forms, records and financial categories.

    public final void saveCarteiraEmpr(SaleSummary cargoSummaryHolder, SQLiteDatabase sQLiteDatabase) {
        // The caller supplies the database and owns any transaction around it. A null handle fails
        // fast rather than opening a separate connection.
        if (sQLiteDatabase == null) {
            throw new AssertionError("CarteiraEmpr db nao pode ser null");
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("idcarteira", Long.valueOf(cargoSummaryHolder.totalExpense));
        SqlBuilder.putUserColumn(this, cargoSummaryHolder.totalBalance, contentValues, "idusuario");
        contentValues.put("idempresa", Long.valueOf(cargoSummaryHolder.totalSaved));
        contentValues.put("idcarteiraitem_web", Integer.valueOf(cargoSummaryHolder.monthStart));
        contentValues.put("idcarteira_web", Integer.valueOf(cargoSummaryHolder.monthEnd));
        contentValues.put("idempresa_web", Integer.valueOf(cargoSummaryHolder.weekCount));
        contentValues.put("_rev_web", cargoSummaryHolder.periodName);
        contentValues.put("cod_sinc", cargoSummaryHolder.label);
        contentValues.put("flag_sinc", cargoSummaryHolder.notes);
        contentValues.put("transmitido_web", cargoSummaryHolder.colorHex);
        long j = cargoSummaryHolder.totalIncome;
        // An itemId of 0 marks a new row. Insert stores the generated rowid back on the holder, or
        // -1 if the insert fails. Any other value updates the row whose idcarteiraitem matches.
        if (j == 0) {
            cargoSummaryHolder.totalIncome = sQLiteDatabase.insert("carteiras_empr", null, contentValues);
        } else {
            sQLiteDatabase.update("carteiras_empr", contentValues, "idcarteiraitem=?", new String[]{String.valueOf(j)});
        }
    }

    // Cancels an order; pending orders also get their stock and ledger entries reversed.
    public final void cancelPedido(long id, SQLiteDatabase db) {
        Product2 mov;
        ArrayList<Transaction2> lancamentos = LedgerUtils.getLancamentosByEmpresa(id, this);

        // Returns before any write when the order does not exist, so nothing is partly cancelled.
        SalesOrder salesOrder = loadOrder(id, null);

        if (salesOrder == null) {
            return;
        }

        // Only pending orders get stock, ledger and title reversal. Every other order goes
        // straight to route cleanup and the status change below.
        if (salesOrder.isPendingOrder()) {

            for (OrderItem2 orderItem2 : loadOrderItems(id)) {

                mov = new Product2();
                mov.unitType = 1;
                mov.name = "PVA";
                // The order number is embedded in the description, e.g. order 1234 gives "ESTORNO
                // - EXCLUSÃO DE PEDIDO DE VENDA 1234.".
                mov.barcode = SqlBuilder.concat("ESTORNO - EXCLUSÃO DE PEDIDO DE VENDA ", salesOrder.orderNumber, ".");
                mov.stockQuantity = orderItem2.materialId;
                mov.maximumStock = salesOrder.orderId;
                mov.lastUpdate = salesOrder.companyId;
                mov.costValue = orderItem2.quantity;
                // The balance is read before this movement is inserted, so it records the stock
                // level as it was before the reversal.
                mov.salePrice = getStockQuantity(orderItem2.materialId);
                insertStockMovement(mov);
            }

            // Each ledger entry found for this id gets its own reversing entry. The originals are
            // kept.
            for (Transaction2 transaction2 : lancamentos) {

                createEstorno(transaction2);
            }

            HashMap titleColumns = PaymentTitle.columns;
            // Settlements are deleted outright. The titles themselves are kept and only marked
            // "CN".
            db.delete("titulos_baixas", "idpedido = ?", new String[]{String.valueOf(id)});

            db.update("titulos", OrderUtils.makeContentValues("status", "CN"),
                    "idpedido= ?", new String[]{String.valueOf(id)});
        }

        // This runs for every existing order, pending or not. Route items are removed, and the
        // order row is kept with status "CA".
        db.delete("rotas_itens", "idpedido = ?", new String[]{String.valueOf(id)});
        db.update("pedidos", OrderUtils.makeContentValues("status_ped", "CA"),
                "idpedido= ?", new String[]{String.valueOf(id)});

    }

    public final PendingRecord loadAcessoItem(long id) {
        PendingRecord acessoItem = null;
        // Rows are scoped to the current profileId, so an item belonging to another profile loads
        // as null.
        Cursor query = getReadableDatabase().query("acessos_site_itens", new String[]{"_id", "idacesso", "cod_sinc", "_rev_web", "ds_acesso_item", "idacessoitem_web", "chave", "valor", "idperfil", "ordem", "transmitido_web", "msg_transmitido_web", "flag_sinc", "progresso"}, "_id=? AND idperfil=?", new String[]{String.valueOf(id), String.valueOf(profileId)}, null, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                // A new object is built for each row and the last row read is returned. With no
                // matching row the result is null.
                do {
                    acessoItem = new PendingRecord();
                    acessoItem.localId = query.getInt(query.getColumnIndex("_id"));
                    acessoItem.createdAt = query.getInt(query.getColumnIndex("idacesso"));
                    String string = query.getString(query.getColumnIndex("ds_acesso_item"));
                    // Null text columns become "", so callers never see null in these fields.
                    if (string == null) {
                        string = "";
                    }
                    acessoItem.title = string;
                    acessoItem.attempts = query.getInt(query.getColumnIndex("idacessoitem_web"));
                    acessoItem.sentAt = query.getInt(query.getColumnIndex("idperfil"));
                    string = query.getString(query.getColumnIndex("chave"));
                    if (string == null) {
                        string = "";
                    }
                    acessoItem.recipient = string;
                    String string2 = query.getString(query.getColumnIndex("valor"));
                    if (string2 == null) {
                        string2 = "";
                    }
                    acessoItem.flag = string2;
                    acessoItem.sendState = query.getInt(query.getColumnIndex("ordem"));
                    string2 = query.getString(query.getColumnIndex("transmitido_web"));
                    if (string2 == null) {
                        string2 = "";
                    }
                    acessoItem.kind = string2;
                    String string3 = query.getString(query.getColumnIndex("msg_transmitido_web"));
                    if (string3 == null) {
                        string3 = "";
                    }
                    acessoItem.transmittedWebMessage = string3;
                    string3 = query.getString(query.getColumnIndex("flag_sinc"));
                    if (string3 == null) {
                        string3 = "";
                    }
                    acessoItem.extra = string3;
                    acessoItem.progress = query.getInt(query.getColumnIndex("progresso"));
                    string3 = query.getString(query.getColumnIndex("cod_sinc"));
                    if (string3 == null) {
                        string3 = "";
                    }
                    acessoItem.subject = string3;
                    string3 = query.getString(query.getColumnIndex("_rev_web"));
                    if (string3 == null) {
                        string3 = "";
                    }
                    acessoItem.body = string3;
                } while (query.moveToNext());
            }
            query.close();
        }

        return acessoItem;
    }

    public final ArrayList loadFormasCobranca(long j, String str) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        ArrayList arrayList = new ArrayList();
        String[] selectionArgs;
        // An empty filter matches every payment form of the user. A non-empty value must also
        // equal ativo, and a null ativo counts as 'S'. The filter must not be null.
        if (str.length() == 0) {
            str = "";
            selectionArgs = new String[]{String.valueOf(j)};
        } else {
            selectionArgs = new String[]{String.valueOf(j), str};
            str = " and (ifnull(ativo, 'S') = ?)";
        }
        // Results come back in "ordem" order. Each id is then loaded through its own
        // loadPaymentMethod call.
        Cursor query = readableDatabase.query("formas_cobrancas", new String[]{"idcobranca"}, "idusuario=?".concat(str), selectionArgs, null, null, "ordem", null);
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    arrayList.add(loadPaymentMethod((long) query.getInt(query.getColumnIndex("idcobranca"))));
                } while (query.moveToNext());
            }
            query.close();
        }
        return arrayList;
    }

    public final String readRegistro(String str, String str2) {
        // Matches on name and profile only, across all users. See readRegistroForUser for a
        // per-user value.
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT valor FROM registros where nome = ? and idperfil = ?", new String[]{str, String.valueOf(profileId)});
        // With no row the caller's default is returned. A row holding NULL yields "", not the
        // default.
        if (rawQuery.moveToFirst()) {
            str2 = rawQuery.getString(0);
            if (str2 == null) {
                str2 = "";
            }
        }
        rawQuery.close();
        return str2;
    }

    public final boolean isCatFinanUnused(long catId) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        HashMap transactionColumns = Transaction2.cache;
        Cursor rawQuery = readableDatabase.rawQuery("SELECT count(idcatfinan) FROM contas_lanc where idcatfinan = " + catId, null);
        // A count query always returns exactly one row, so moveToFirst needs no check.
        rawQuery.moveToFirst();
        int count = rawQuery.getInt(0);
        rawQuery.close();
        if (count == 0) {
            return true;
        }
        return false;
    }

    public final void saveCatFinanceira(Category category) {
        SQLiteDatabase readableDatabase = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        String categoryLabel = Category.TABLE_NAME;

        contentValues.put("ds_cat", category.categoryName);
        // The profile is taken from orDefaultPerfil(0), not from the category object.
        contentValues.put("idperfil", Long.valueOf(orDefaultPerfil(0)));
        contentValues.put("icone", Integer.valueOf(category.iconId));
        contentValues.put("tipo", category.categoryCode);
        contentValues.put("ordem", Integer.valueOf(category.minValue));
        contentValues.put("nivel", Integer.valueOf(category.maxValue));
        contentValues.put("sinal", category.syncCode);
        contentValues.put("perc_meta", Double.valueOf(category.percent));
        contentValues.put("vlr_orcamento", Double.valueOf(category.budget));
        contentValues.put("cor", Integer.valueOf(category.colorValue));

        long j = category.idCategory;
        // An id of 0 inserts a new row and stores the new rowid on the category. Otherwise the row
        // with that idcatfinan is updated.
        if (j == 0) {
            category.idCategory = readableDatabase.insert("cat_financeiras", null, contentValues);
        } else {
            readableDatabase.update("cat_financeiras", contentValues, "idcatfinan=?", new String[]{String.valueOf(j)});
        }
    }

    public final SiteAccess loadAcesso(long id) {
        SiteAccess siteAccess = null;
        // Unlike loadAcessoItem, this lookup is not limited to the current profile.
        Cursor query = getReadableDatabase().query("acessos_site", new String[]{"idacesso", "idperfil", "ds_acesso", "tipo", "idacesso_web", "_rev_web", "cod_sinc", "transmitido_web", "msg_transmitido_web", "progresso", "chequed", "flag_sinc"}, "idacesso=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    siteAccess = new SiteAccess();
                    siteAccess.idAccess = query.getInt(query.getColumnIndex("idacesso"));
                    siteAccess.timestamp = query.getLong(query.getColumnIndex("idperfil"));
                    // Description and type are kept as read and may be null. The sync-related
                    // strings below are defaulted to "".
                    siteAccess.description = query.getString(query.getColumnIndex("ds_acesso"));
                    siteAccess.type = query.getString(query.getColumnIndex("tipo"));
                    siteAccess.webId = query.getInt(query.getColumnIndex("idacesso_web"));
                    String string = query.getString(query.getColumnIndex("_rev_web"));
                    if (string == null) {
                        string = "";
                    }
                    siteAccess.name = string;
                    String string2 = query.getString(query.getColumnIndex("cod_sinc"));
                    if (string2 == null) {
                        string2 = "";
                    }
                    siteAccess.syncCode = string2;
                    string2 = query.getString(query.getColumnIndex("transmitido_web"));
                    if (string2 == null) {
                        string2 = "";
                    }
                    siteAccess.value = string2;
                    string = query.getString(query.getColumnIndex("msg_transmitido_web"));
                    if (string == null) {
                        string = "";
                    }
                    siteAccess.extra = string;
                    siteAccess.level = query.getInt(query.getColumnIndex("progresso"));
                    query.getInt(query.getColumnIndex("chequed"));
                    String string3 = query.getString(query.getColumnIndex("flag_sinc"));
                    if (string3 == null) {
                        string3 = "";
                    }
                    siteAccess.note = string3;
                } while (query.moveToNext());
            }
            query.close();
        }
        return siteAccess;
    }

    public final ArrayList loadActiveFormasCobranca() {
        // Passing "S" keeps forms marked active plus those with no ativo value.
        return loadFormasCobranca(userId, "S");
    }

    /**
     * The userId parameter shadows the field of the same name, so the value passed here is the one
     * used.
     */
    public final String readRegistroForUser(String varname, String defaultValue, long userId) {
        Cursor readRegistros = getReadableDatabase().rawQuery("SELECT valor FROM registros where nome = ? and idusuario = ? and idperfil = ?", new String[]{varname, String.valueOf(userId), String.valueOf(profileId)});
        if (readRegistros.moveToFirst()) {
            defaultValue = readRegistros.getString(0);
            if (defaultValue == null) {
                defaultValue = "";
            }
        }
        readRegistros.close();
        return defaultValue;
    }

    // A company can be deleted only when no order, birthday date or title refers to it.
    public final boolean canDeleteEmpresa(long companyId) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // The checks stop at the first reference found and close the cursor on every return path.
        Cursor rawQuery = readableDatabase.rawQuery("SELECT  count(idempresa) FROM pedidos where idempresa = " + companyId, null);
        rawQuery.moveToFirst();
        if (rawQuery.getInt(0) > 0) {
            rawQuery.close();
            return false;
        }
        rawQuery.close();

        // A company that has a non-empty birthday date is treated as referenced and cannot be
        // deleted.
        rawQuery = readableDatabase.query("empresas", new String[]{"idempresa"},
                "idempresa =? and ifnull(dt_aniv, '') <> ''",
                new String[]{String.valueOf(companyId)},
                null, null, null, null);

        // This step counts matching rows from the cursor itself, not with count(), so no
        // moveToFirst is needed.
        if (rawQuery.getCount() > 0) {
            rawQuery.close();
            return false;
        }
        rawQuery.close();

        // Also blocks deletion when the company appears as the transport company on an order.
        rawQuery = readableDatabase.rawQuery("SELECT  count(idempresa) FROM pedidos where idempresa_trans = " + companyId, null);
        rawQuery.moveToFirst();
        if (rawQuery.getInt(0) > 0) {
            rawQuery.close();
            return false;
        }
        rawQuery.close();

        HashMap titleColumns = PaymentTitle.columns;
        // Payment titles are the last reference checked. Reaching the end means no order, title or
        // birthday date refers to the company.
        rawQuery = readableDatabase.rawQuery("SELECT  count(idempresa) FROM titulos where idempresa = " + companyId, null);
        rawQuery.moveToFirst();
        if (rawQuery.getInt(0) > 0) {
            rawQuery.close();
            return false;
        }
        rawQuery.close();

        return true;
    }

    /** The shared instance on the application context, as getDefaultInstance. */
    public static DatabaseHelper getInstance() {
        return getDefaultInstance();
    }

    /** The user's stored signature (usuarios.assinatura), or "" when there is none. */
    public final String getAssinatura(long userId) {
        String signature = "";
        Cursor cursor = getReadableDatabase().rawQuery("SELECT assinatura FROM usuarios where idusuario = ?", new String[]{String.valueOf(userId)});
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            signature = cursor.getString(0);
        }
        cursor.close();
        return signature;
    }

    /** The user's product with this server id (idmaterial_web), or null. */
    public final Product findProdutoByWebId(long userId, long webId) {
        Cursor cursor = getReadableDatabase().query("produtos", new String[]{"idmaterial"}, "idusuario=? and idmaterial_web=?",
                new String[]{String.valueOf(userId), String.valueOf(webId)}, null, null, null);
        Product product = null;
        if (cursor.moveToFirst()) {
            product = loadProduto(cursor.getLong(0));
        }
        cursor.close();
        return product;
    }

    /** The profile's company with this server id (idempresa_web), or null. */
    public final Company findEmpresaByWebId(Company2 profile, long webId) {
        Cursor cursor = getReadableDatabase().query("empresas", new String[]{"idempresa"}, "idperfil=? and idempresa_web=?",
                new String[]{String.valueOf(profile.profileId), String.valueOf(webId)}, null, null, null);
        Company company = null;
        if (cursor.moveToFirst()) {
            company = getEmpresa(cursor.getLong(0));
        }
        cursor.close();
        return company;
    }

    /**
     * Writes the columns that loadTitle reads but agendado, which only the pending list's "Agendar"
     * sets, and the site's columns where a stored title has no sync code; inserting when titleId
     * is 0 (the new id is kept on the title) and updating otherwise.
     */
    public final void saveTitulo(PaymentTitle title) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        SqlBuilder.putIdColumn(this, title.userId, cv, "idusuario");
        cv.put("idempresa", title.companyId);
        cv.put("idcobranca", title.chargeId);
        cv.put("idcondpagto", title.paymentConditionId);
        cv.put("dt_cadastro", title.registrationDate.format("yyyy-MM-dd'T'HH:mm:ssz"));
        cv.put("dt_vencim", title.dueDate.format("yyyy-MM-dd"));
        cv.put("numero", title.number);
        cv.put("idpedido", title.orderId);
        cv.put("iddocto", title.docId);
        cv.put("vlr_titulo", title.titleValue);
        cv.put("vlr_saldo", title.balance);
        cv.put("vlr_multa", title.fineValue);
        cv.put("perc_juros_mes", title.interestPercent);
        cv.put("status", title.status);
        cv.put("obs", title.notes);
        cv.put("nro_parc", title.parcelIndex);
        cv.put("tot_parc", title.parcelCount);
        cv.put("tipo", title.type);
        cv.put("dt_emissao", title.issueDate.format("yyyy-MM-dd"));
        cv.put("idconta", title.accountId);
        cv.put("cod_barras", title.barcode);
        cv.put("idvendedor", title.sellerId);
        cv.put("idfixo", title.fixedId);
        cv.put("idcatfinan", title.categoryId);
        cv.put("idsubcatfinan", title.subcategoryId);
        // A stored title rebuilt from toJsonBasic (the order's "Parcelas" save) carries no sync
        // code and keeps the stored site id, revision and code.
        if (title.titleId == 0L || !title.codSinc.isEmpty()) {
            cv.put("idtitulo_web", title.idTituloWeb);
            cv.put("_rev_web", title.rev);
            cv.put("cod_sinc", title.codSinc);
        }
        cv.put("numero_tit_vend", title.numeroTitVend);
        cv.put("flag_sinc", title.flagSync);
        if (title.titleId == 0L) {
            title.titleId = nextSequence("titulos", true);
            cv.put("idtitulo", title.titleId);
            db.insertOrThrow("titulos", null, cv);
        } else {
            db.update("titulos", cv, "idtitulo=?", new String[]{String.valueOf(title.titleId)});
        }
    }

    /** Deletes the title row only; its settlements and ledger entries are the caller's. */
    public final void deleteTitulo(long titleId) {
        getWritableDatabase().delete("titulos", "idtitulo=?", new String[]{String.valueOf(titleId)});
    }

    /** Sets one column of the row whose idColumn is id, for example a reference marked deleted. */
    public final void updateRecord(long id, String table, String idColumn, String column, String value) {
        getWritableDatabase().update(table, OrderUtils.makeContentValues(column, value), idColumn + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Writes the settlement to titulos_baixas under the columns that findTituloBaixa reads, linked
     * to the title, its order, document and company (Settlement's names: accountRef the account,
     * chargeKey the payment form, dueDate the registration time); a titleId of 0 inserts and keeps
     * the new idbaixa in titleId, settlementId and id. With updateTitle the title's balance and status,
     * as the caller set them, are stored too.
     */
    public final void saveBaixa(PaymentTitle title, Settlement baixa, SQLiteDatabase db, boolean updateTitle) {
        if (db == null) {
            db = getWritableDatabase();
        }
        ContentValues cv = new ContentValues();
        baixa.chargeId = title.titleId;
        cv.put("idtitulo", title.titleId);
        SqlBuilder.putIdColumn(this, title.userId, cv, "idusuario");
        cv.put("idpedido", title.orderId);
        cv.put("iddocto", title.docId);
        cv.put("idempresa", title.companyId);
        cv.put("idconta", baixa.accountRef);
        cv.put("dt_cadastro", baixa.dueDate.format("yyyy-MM-dd'T'HH:mm:ssz"));
        cv.put("dt_baixa", baixa.settleDate.format("yyyy-MM-dd"));
        cv.put("vlr_baixa", baixa.amountPaid);
        cv.put("vlr_multa", baixa.fineValue);
        cv.put("vlr_juros", baixa.interestValue);
        cv.put("vlr_desconto", baixa.discountValue);
        cv.put("perc_multa", baixa.finePercent);
        cv.put("perc_juros", baixa.interestPercent);
        cv.put("perc_desconto", baixa.discountPercent);
        cv.put("perc_outras_desp", baixa.otherChargesPercent);
        cv.put("vlr_outras_desp", baixa.otherChargesValue);
        cv.put("vlr_saldo_tit", baixa.balance);
        cv.put("forma_recebimento", baixa.paymentForm);
        cv.put("idcobranca", baixa.chargeKey);
        cv.put("assinatura", baixa.signature);
        cv.put("obs", baixa.notes);
        cv.put("nro_recibo", baixa.timestamp);
        cv.put("obs_recibo", baixa.extra);
        cv.put("idvendedor", baixa.sellerId);
        cv.put("idbaixa_web", baixa.settlementRef);
        cv.put("_rev_web", baixa.revisionWeb);
        cv.put("cod_sinc", baixa.syncCode);
        cv.put("flag_sinc", baixa.syncFlag);
        if (baixa.titleId == 0L) {
            baixa.id = baixa.settlementId = baixa.titleId = nextSequence("titulos_baixas", true);
            cv.put("idbaixa", baixa.titleId);
            db.insertOrThrow("titulos_baixas", null, cv);
        } else {
            db.update("titulos_baixas", cv, "idbaixa=?", new String[]{String.valueOf(baixa.titleId)});
        }
        if (updateTitle) {
            title.status = PaymentTitle.statusFor(title.balance);
            ContentValues tv = new ContentValues();
            tv.put("vlr_saldo", title.balance);
            tv.put("status", title.status);
            db.update("titulos", tv, "idtitulo=?", new String[]{String.valueOf(title.titleId)});
        }
    }

    /**
     * Deletes the settlement row and gives its paid amount back to the title's open balance, whose
     * status then follows PaymentTitle.statusFor. Its ledger entries are the caller's.
     */
    public final void deleteBaixa(Settlement baixa) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("titulos_baixas", "idbaixa=?", new String[]{String.valueOf(baixa.titleId)});
        db.execSQL("UPDATE titulos SET vlr_saldo = vlr_saldo + ? WHERE idtitulo = ?", new Object[]{baixa.amountPaid, baixa.chargeId});
        db.execSQL("UPDATE titulos SET status = CASE WHEN vlr_saldo <= 0 THEN ? ELSE ? END WHERE idtitulo = ?", new Object[]{"QT", "AB", baixa.chargeId});
    }

    /** The active profile's company with this reference, or null. */
    public final Company findEmpresaByReferencia(String referencia) {
        return findEmpresaWhere("referencia=? and idperfil=?", referencia, String.valueOf(this.profileId));
    }

    /** The profile's company with this CNPJ/CPF other than exceptId (0 for none), or null. */
    public final Company findEmpresaByCnpj(String cnpj, long profileId, long exceptId) {
        return findEmpresaWhere("cnpj_cpf=? and idperfil=? and idempresa<>?", cnpj, String.valueOf(profileId), String.valueOf(exceptId));
    }

    private Company findEmpresaWhere(String where, String... args) {
        Cursor cursor = getReadableDatabase().query("empresas", new String[]{"idempresa"}, where, args, null, null, null);
        Company company = null;
        if (cursor.moveToFirst()) {
            company = getEmpresa(cursor.getLong(0));
        }
        cursor.close();
        return company;
    }
}
