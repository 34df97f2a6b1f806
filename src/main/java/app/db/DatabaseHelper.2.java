package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.report.OrderUtils;
import app.sql.SqlBuilder;
import com.lannotro.vendas.dao.Conta;
import java.util.HashMap;

/**
 * SQLiteOpenHelper subclass that builds the app's schema. No table declares a FOREIGN KEY, so id
 * columns such as idpedido, idmaterial or idempresa are plain values that SQLite never checks
 * against the table they name. For the same reason, the order in which tables are created here
 * does not matter to SQLite.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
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
            String categoryName = Category.categoryName;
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
}
