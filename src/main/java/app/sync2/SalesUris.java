/*
 * Builds a fixed set of content URIs under one provider authority once, when the class is first
 * initialized, and offers static methods that pass one chosen URI to
 * app.util.ConditionList.notifyChange. Each sync method fetches the application's ContentResolver,
 * makes a fresh Uri.Builder from one stored URI, and hands the caller's pEmpresa, that builder,
 * the resolver and a null fourth argument to notifyChange. syncTable picks the URIs by comparing a
 * table name with the same path strings used to build the fields. The named sync methods each
 * cover one URI, including capitalized-path ones such as cartEmpresasUri that syncTable never
 * reaches. Every field reads VMApp.currentApp during static initialization, so it must be non-null
 * before any member here is first used; otherwise class initialization fails with
 * ExceptionInInitializerError and later uses get NoClassDefFoundError.
 */
package app.sync2;

import android.content.ContentResolver;
import android.net.Uri;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

/**
 * Holds the content URIs of the sales provider, whose authority is read from
 * R.string.content_provider_service, and static helpers that pass one of them to
 * app.util.ConditionList.notifyChange. The class is abstract and has only static members, so it is never
 * instantiated.
 */
public abstract class SalesUris {

    public static final Uri baseUri = Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service));
    public static final Uri smsUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "sms");
    public static final Uri pedidosUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "pedidos");
    public static final Uri jobsUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "jobs");
    /**
     * txImportaUri is passed on only by syncTxImporta. syncTable has no "tx_importa" branch.
     */
    public static final Uri txImportaUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "tx_importa");
    public static final Uri empresasUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "empresas");
    public static final Uri vendedoresUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "vendedores");
    public static final Uri produtosUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "produtos");
    public static final Uri condPagtosUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "cond_pagtos");
    public static final Uri formasCobrancasUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "formas_cobrancas");
    public static final Uri imagensUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "imagens");
    public static final Uri marcasUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "marcas");
    public static final Uri tabPrecosUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "tabprecos");
    public static final Uri categoriasUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "categorias");
    public static final Uri classificacoesUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "classificacoes");
    /**
     * syncTable has no branch for "sms", "tx_importa" or "vencim_fixos". No method in this class
     * passes smsUri or vencimFixosUri to notifyChange.
     */
    public static final Uri vencimFixosUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "vencim_fixos");
    public static final Uri tabPrecosVendUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "tabprecos_vend");
    public static final Uri tabPrecosItensUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "tabprecos_itens");
    public static final Uri carteirasUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "carteiras");
    public static final Uri carteirasVendUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "carteiras_vend");
    public static final Uri carteirasEmprUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "carteiras_empr");
    public static final Uri acessosSiteUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "acessos_site");
    public static final Uri acessosSiteVendUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "acessos_site_vend");
    public static final Uri acessosSiteItensUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "acessos_site_itens");
    public static final Uri contasUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "contas");
    public static final Uri doctosUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "doctos");
    /**
     * cartUri, built from the lowercase segment "cart", is what syncTable notifies for "cart". The
     * capitalized CART URIs further down are separate values.
     */
    public static final Uri cartUri = app.util.ConditionList.buildContentUri(VMApp.currentApp, R.string.content_provider_service, new StringBuilder("content://"), "cart");

    static {
        // Built without being kept
        Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service)).buildUpon().appendPath("titulos").build();
        Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service)).buildUpon().appendPath("jobs_itens").build();
        Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service)).buildUpon().appendPath("tx_estoque").build();
    }

    /**
     * These URIs are built by string concatenation and Uri.parse, not buildContentUri, so the path
     * after the slash is kept exactly as written, capitals included. It is also not encoded the
     * way Uri.Builder.appendPath would encode it, which makes no difference for these letter-only
     * literals. doctosEmpresasUri is not final, so other code can replace it. No method in this
     * class reads it.
     */
    public static Uri doctosEmpresasUri = Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service) + "/DOCTOSEmpresas");
    /**
     * pedidosEmpresasUri is the only capitalized-path URI that syncTable reaches, in its "pedidos"
     * branch. It is also passed on by syncPedidosEmpresas.
     */
    public static final Uri pedidosEmpresasUri = Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service) + "/PEDIDOSEmpresas");
    public static final Uri tabPrecosItensProdutosUri = Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service) + "/TABPRECOSITENSProdutos");
    public static final Uri cartProdutosUri = Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service) + "/CARTProdutos");
    public static final Uri cartEmpresasUri = Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service) + "/CARTEmpresas");
    public static final Uri carteirasEmpresasUri = Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service) + "/CARTEIRASEmpresas");

    static {
        doctosEmpresasUri = Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service) + "/DOCTOSEmpresas");
    }

    /**
     * No method in this class passes doctoLotesUri or doctoProdutosUri to notifyChange.
     */
    public static final Uri doctoLotesUri = Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service) + "/DOCTOLotes");
    public static final Uri doctoProdutosUri = Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service) + "/DOCTOProdutos");

    public static final Uri jobsItensUri = Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service) + "/JOBSItens");
    public static final Uri jobsTxEstoqueUri = Uri.parse("content://" + VMApp.currentApp.getString(R.string.content_provider_service) + "/JOBSTxEstoque");

    /**
     * Sends vendedoresUri to notifyChange for pEmpresa, which is passed through without any check,
     * so zero or negative values reach notifyChange unchanged. It does the same as
     * syncTable(pEmpresa, "vendedores").
     */
    public static void syncVendedores(long pEmpresa){
        ContentResolver cr = VMApp.currentApp.getApplicationContext().getContentResolver();
        // uContentResolver ends up holding the resolver from the line above. The null start has no
        // effect because it is overwritten before use.
        ContentResolver uContentResolver= null;
        uContentResolver = cr;
        // buildUpon returns a new builder copied from the stored Uri. Uri is immutable, so
        // whatever notifyChange does to the builder leaves vendedoresUri unchanged for the next
        // call.
        Uri.Builder Uris = SalesUris.vendedoresUri.buildUpon();

        // Every notifyChange call in this class passes null as the fourth argument.
        app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
    }

    /**
     * Sends empresasUri, the lowercase "empresas" URI, and does the same as syncTable(pEmpresa,
     * "empresas"). It does not notify any capitalized Empresas URI.
     */
    public static void syncEmpresas(long pEmpresa){
        ContentResolver cr = VMApp.currentApp.getApplicationContext().getContentResolver();
        ContentResolver uContentResolver= null;
        uContentResolver = cr;
        Uri.Builder Uris = SalesUris.empresasUri.buildUpon();

        app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
    }

    /**
     * Sends carteirasEmpresasUri, the CARTEIRASEmpresas path. syncTable cannot reach that URI, so
     * this method is the only way to notify it here.
     */
    public static void syncCarteirasEmpresas(long pEmpresa){
        ContentResolver cr = VMApp.currentApp.getApplicationContext().getContentResolver();
        ContentResolver uContentResolver= null;
        uContentResolver = cr;
        Uri.Builder Uris = SalesUris.carteirasEmpresasUri.buildUpon();

        app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
    }

    /**
     * Sends cartEmpresasUri, the CARTEmpresas path. syncTable(pEmpresa, "cart") notifies only
     * cartUri, so callers that need this URI must call this method.
     */
    public static void syncCartEmpresas(long pEmpresa){
        ContentResolver cr = VMApp.currentApp.getApplicationContext().getContentResolver();
        ContentResolver uContentResolver= null;
        uContentResolver = cr;
        Uri.Builder Uris = SalesUris.cartEmpresasUri.buildUpon();

        app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
    }

    /**
     * Notifies only pedidosUri. syncTable(pEmpresa, "pedidos") differs: it notifies pedidosUri and
     * then pedidosEmpresasUri. Code that switches from this method to syncTable therefore gains a
     * second notification.
     */
    public static void syncPedidos(long pEmpresa){
        ContentResolver cr = VMApp.currentApp.getApplicationContext().getContentResolver();
        ContentResolver uContentResolver= null;
        uContentResolver = cr;
        Uri.Builder Uris = SalesUris.pedidosUri.buildUpon();

        app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
    }

    /**
     * Notifies only pedidosEmpresasUri. Together with syncPedidos, this gives the same pair of
     * calls that syncTable makes for "pedidos".
     */
    public static void syncPedidosEmpresas(long pEmpresa){
        ContentResolver cr = VMApp.currentApp.getApplicationContext().getContentResolver();
        ContentResolver uContentResolver= null;
        uContentResolver = cr;
        Uri.Builder Uris = SalesUris.pedidosEmpresasUri.buildUpon();

        app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
    }

    /**
     * Sends jobsTxEstoqueUri, which is built from the JOBSTxEstoque literal. syncTable has no
     * branch that reaches it.
     */
    public static void syncJobsTxEstoque(long pEmpresa){
        ContentResolver cr = VMApp.currentApp.getApplicationContext().getContentResolver();
        ContentResolver uContentResolver= null;
        uContentResolver = cr;
        Uri.Builder Uris = SalesUris.jobsTxEstoqueUri.buildUpon();

        app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
    }

    /**
     * Notifies jobsUri, like the "jobs" branch of syncTable. jobsItensUri and jobsTxEstoqueUri are
     * not included.
     */
    public static void syncJobs(long pEmpresa){
        ContentResolver cr = VMApp.currentApp.getApplicationContext().getContentResolver();
        ContentResolver uContentResolver= null;
        uContentResolver = cr;
        Uri.Builder Uris = SalesUris.jobsUri.buildUpon();

        app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
    }

    /**
     * Notifies produtosUri only. tabPrecosItensProdutosUri, cartProdutosUri and doctoProdutosUri
     * are separate URIs and are not notified here.
     */
    public static void syncProdutos(long pEmpresa){
        ContentResolver cr = VMApp.currentApp.getApplicationContext().getContentResolver();
        ContentResolver uContentResolver= null;
        uContentResolver = cr;
        Uri.Builder Uris = SalesUris.produtosUri.buildUpon();

        app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
    }

    /**
     * Notifies tabPrecosUri, built from the "tabprecos" segment, and does the same as
     * syncTable(pEmpresa, "tabprecos").
     */
    public static void syncTabPrecos(long pEmpresa){
        ContentResolver cr = VMApp.currentApp.getApplicationContext().getContentResolver();
        ContentResolver uContentResolver= null;
        uContentResolver = cr;
        Uri.Builder Uris = SalesUris.tabPrecosUri.buildUpon();

        app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
    }

    /**
     * Notifies tabPrecosVendUri, built from the "tabprecos_vend" segment, and does the same as
     * syncTable(pEmpresa, "tabprecos_vend").
     */
    public static void syncTabPrecosVend(long pEmpresa){
        ContentResolver cr = VMApp.currentApp.getApplicationContext().getContentResolver();
        ContentResolver uContentResolver= null;
        uContentResolver = cr;
        Uri.Builder Uris = SalesUris.tabPrecosVendUri.buildUpon();

        app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
    }

    /**
     * Uses the capitalized TABPRECOSITENSProdutos URI, not tabPrecosItensUri. syncTable(pEmpresa,
     * "tabprecos_itens") notifies the latter, so the two calls notify different URIs.
     */
    public static void syncTabPrecosItensProdutos(long pEmpresa){
        ContentResolver cr = VMApp.currentApp.getApplicationContext().getContentResolver();
        ContentResolver uContentResolver= null;
        uContentResolver = cr;
        Uri.Builder Uris = SalesUris.tabPrecosItensProdutosUri.buildUpon();

        app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
    }

    /**
     * Sends txImportaUri. This is the only method in the class that passes it to notifyChange.
     */
    public static void syncTxImporta(long pEmpresa){
        ContentResolver cr = VMApp.currentApp.getApplicationContext().getContentResolver();
        ContentResolver uContentResolver= null;
        uContentResolver = cr;
        Uri.Builder Uris = SalesUris.txImportaUri.buildUpon();
        app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
    }

    /**
     * Compares pTable with each literal using case-sensitive equals, so "Pedidos" or " pedidos"
     * matches nothing and the method returns without any call. A null pTable throws
     * NullPointerException at the first comparison. The ifs are not chained with else, but all the
     * literals differ, so at most one branch runs for any input. For example, syncTable(7,
     * "marcas") makes one notifyChange call with 7 and a builder from marcasUri.
     */
    public static void syncTable(long pEmpresa,String pTable){
        ContentResolver uContentResolver;
        Uri.Builder Uris;
        // Each branch fetches the resolver again instead of sharing one fetched before the tests,
        // so an unmatched name never touches the ContentResolver.
        if(pTable.equals("jobs")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.jobsUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("acessos_site")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.acessosSiteUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("acessos_site_itens")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.acessosSiteItensUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("acessos_site_vend")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.acessosSiteVendUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("carteiras")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.carteirasUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("carteiras_empr")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.carteirasEmprUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("carteiras_vend")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.carteirasVendUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("formas_cobrancas")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.formasCobrancasUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("cond_pagtos")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.condPagtosUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("marcas")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.marcasUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        // This branch notifies tabPrecosUri. syncTabPrecos makes the same call.
        if(pTable.equals("tabprecos")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.tabPrecosUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("tabprecos_itens")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.tabPrecosItensUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("tabprecos_vend")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.tabPrecosVendUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("empresas")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.empresasUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("produtos")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.produtosUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("imagens")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.imagensUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        // The "pedidos" branch is the only one that makes two notifyChange calls: first with
        // pedidosUri, then with pedidosEmpresasUri, both with the same pEmpresa. For example,
        // syncTable(3, "pedidos") equals syncPedidos(3) followed by syncPedidosEmpresas(3).
        if(pTable.equals("pedidos")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.pedidosUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
            // The resolver is fetched again from the same application context before the second
            // notification.
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            // A fresh builder is made from pedidosEmpresasUri, so the builder passed in the first
            // call is not reused.
            Uris = pedidosEmpresasUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("vendedores")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.vendedoresUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("classificacoes")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.classificacoesUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("categorias")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.categoriasUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        if(pTable.equals("contas")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.contasUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        // "doctos" notifies doctosUri only. doctosEmpresasUri, doctoLotesUri and doctoProdutosUri
        // are not reached.
        if(pTable.equals("doctos")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.doctosUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
        // "cart" notifies cartUri only. A new table name needs both a field built from the same
        // segment and a matching branch here; without the branch, syncTable silently ignores the
        // name.
        if(pTable.equals("cart")){
            uContentResolver = VMApp.currentApp.getApplicationContext().getContentResolver();
            Uris = SalesUris.cartUri.buildUpon();
            app.util.ConditionList.notifyChange(pEmpresa,Uris,uContentResolver,null);
        }
    }
}
