package app.db;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.lannotro.vendas.dao.Conta;
import java.util.HashMap;

/**
 * SQLiteOpenHelper subclass whose onUpgrade brings databases from earlier schema versions up to
 * the current column and index layout.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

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
                migrateRegistros(database);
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
                addIntegerColumnWithDefault(2, database, "usuarios", "num_dec_vlr_unit_prod");
                addIntegerColumnWithDefault(2, database, "usuarios", "num_dec_qtde_prod");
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
                addIntegerColumnWithDefault(0, database, "usuarios", "idag");
                addIntegerColumnWithDefault(0, database, "usuarios", "idat");
                addVarcharColumn(100, database, "usuarios", "_rev_web");
                addVarcharColumn(100, database, "usuarios", "cod_sinc");
                addIntegerColumnWithDefault(0, database, "usuarios", "message_id");
                addIntegerColumnWithDefault(0, database, "usuarios", "proc_status");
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
                HashMap tituloCache = TituloCache.CACHE;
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
                HashMap registroCache = RegistroCache.CACHE;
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
                HashMap contaLancCache = ContaLancCache.CACHE;
                addVarcharColumn(255, database, "contas_lanc", "ds_lanc");
                addIntegerColumn("contas_lanc", "idcatfinan", database);
                addIntegerColumn("contas_lanc", "idbaixa", database);
                addVarcharColumn(10, database, "contas_lanc", "origem");
                String catFinanceiraTable = CatFinanceiraDao.TABLE;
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
                HashMap paramsSiteCache = ParamsSiteCache.CACHE;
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
                migrateDefaultData(database);
            }
            // This runs on every upgrade, including those from 1714 or later that skip the block
            // above. It gets both version numbers so it can branch on them itself. It comes after
            // the block so that, for databases older than 1714, it sees every column and index
            // added there.
            updateDataAfterUpgrade(database, oldVersion, newVersion);
        }
    }
}
