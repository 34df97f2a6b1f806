/*
 * Holds one account of the contas table and moves it between the database, the server and the
 * screens. The static helpers get the DatabaseHelper singleton from the app context and load, find
 * or save accounts through it. toSyncRecord turns the fields into a JSON object keyed by column
 * name. writeToParcel and the Parcel constructor carry a subset of the fields between Android
 * components. The constants give the same column strings under several names, so every caller
 * agrees on the stored column. The account kind comes from tipoConta: empty or "CC" is cash, "CT"
 * a credit card, "SN" a goal.
 */
package com.lannotro.vendas.dao;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.DatabaseHelper;
import app.util.AppUtils;
import app.ui2.DateValue;

import java.util.ArrayList;
import java.util.Calendar;

public class Conta
        implements Parcelable {
    // Read and written by the data layer and the screens under these names.
    public String accountRef = "";
    public String active = "";
    public String additionalInfo = "";
    public String address = "";
    public String addressNumber = "";
    public double balance;
    public double balanceBefore;
    public double balanceOffset;
    public String c = "";
    public long cardId;
    public String city = "";
    public String cnpj = "";
    public double commissionPercent;
    public String complement = "";
    public String costSharing = "";
    public String country = "";
    public DateValue createdAt = new DateValue(2);
    public double creditLimit;
    public String data = "";
    public String detail = "";
    public double discountPercent;
    public String document = "";
    public String documento = "";
    public int dueDateType;
    public String dueDay = "";
    public String email = "";
    public String exempt = "";
    public String extra = "";
    public String group = "";
    public int groupId;
    public long jobStatus;
    public int level;
    public double minimumOrderValue;
    public int mode;
    public String municipality = "";
    public int nature;
    public String neighborhood = "";
    public String note = "";
    public String notes = "";
    public String observacao = "";
    public String order = "";
    public int paymentTermDays;
    public double pendingBalance;
    public String phone = "";
    public String previsto = "";
    public double projectedBalance;
    /**
     * No constructor, the parcel or toSyncRecord sets this, so getProgress reads 0 until a caller
     * fills it.
     */
    public double reachedValue;
    public String remarks = "";
    public double saldo;
    public double saldoAnterior;
    public String saldoInicial = "";
    public String saldoPrevisto = "";
    public String saldoTmp = "";
    public String scope = "";
    public long sellerId;
    public String send = "";
    public String sid = "";
    public String stateRegistration = "";
    public int status;
    public String tag = "";
    public int taxRegime;
    public String taxa = "";
    public int type;
    public String uf = "";
    public String valor = "";
    public String vencimento = "";
    public String visible = "";
    public String webRevision = "";
    public String zipCode = "";

    /**
     * The static block below fills this once with 15 colors, so valid indexes run from 0 to 14.
     */
    public static int[] cores;
    /**
     * Five drawable ids, so valid indexes run from 0 to 4.
     */
    public static int[] icones = {R.drawable.ballons, R.drawable.travel, R.drawable.concerto, R.drawable.monuments, R.drawable.music};

    // Column names
    public static String COL_IDCONTA = "idconta";
    public static String COL_IDPERFIL = "idperfil";
    public static String COL_USUARIOS = "usuarios";
    public static String COL_NOME = "nome";
    public static String COL_BANCO = "banco";
    public static String COL_AGENCIA_CC = "agencia_cc";
    public static String COL_CONTA_CC = "conta_cc";
    public static String COL_OBS = "obs";
    public static String COL_DEMO = "demo";
    public static String COL_ORDENACAO_LANCAM = "ordenacao_lancam";
    public static String COL_DIAS_LANCAM = "dias_lancam";
    public static String COL_COR_DESPESAS = "cor_despesas";
    public static String COL_COR_RECEITA = "cor_receita";
    public static String COL_TIPO_CONTA = "tipo_conta";
    public static String COL_INCLUIR_FLUXO_CAIXA = "incluir_fluxo_caixa";
    public static String COL_ORDEM = "ordem";
    public static String COL_DT_FECHAMENTO = "dt_fechamento";
    public static String COL_DIA_FECHAMENTO = "dia_fechamento";
    public static String COL_DIA_VENCIMENTO = "dia_vencimento";
    public static String COL_VLR_LIMITE_CRED = "vlr_limite_cred";
    public static String COL_VLR_ORCAMENTO = "vlr_orcamento";
    public static String COL_VLR_SALDO = "vlr_saldo";
    public static String COL_COR = "cor";
    public static String COL_ICONE = "icone";
    public static String COL_MOTIVACAO = "motivacao";
    public static String COL_PERFIL = "perfil";
    public static String COL_SOMAR = "somar";
    public static String COL_OCULTO = "oculto";
    public static String COL_ACCID = "accid";
    public static String COL_ORG = "org";

    // The same columns under the names that the schema, the sync and the screens use. The contas
    // table holds, in this order: idconta, idperfil, usuarios, nome, banco, agencia_cc, conta_cc,
    // obs, demo, ordenacao_lancam, dias_lancam, cor_despesas, cor_receita, tipo_conta,
    // incluir_fluxo_caixa, ordem, dt_fechamento, dia_fechamento, dia_vencimento,
    // vlr_limite_cred, vlr_orcamento, vlr_saldo, cor, icone, motivacao, perfil, somar, oculto,
    // accid, org, padrao, then its sync columns and referencia.
    public static final String COLUMN_ID = "idconta";
    public static final String COLUMN_INT_1 = "idperfil";
    public static final String COLUMN_TEXT_1 = "usuarios";
    public static final String COLUMN_TEXT_2 = "nome";
    public static final String COLUMN_TEXT_3 = "banco";
    public static final String COLUMN_CODE_1 = "agencia_cc";
    public static final String COLUMN_TEXT_4 = "conta_cc";
    public static final String COLUMN_LONG_TEXT = "obs";
    public static final String COLUMN_FLAG_1 = "demo";
    public static final String COLUMN_FLAG_2 = "ordenacao_lancam";
    public static final String COLUMN_INT_2 = "dias_lancam";
    public static final String COLUMN_INT_3 = "cor_despesas";
    public static final String COLUMN_INT_4 = "cor_receita";
    public static final String COLUMN_FLAG_3 = "tipo_conta";
    public static final String COLUMN_FLAG_4 = "incluir_fluxo_caixa";
    public static final String COLUMN_INT_5 = "ordem";
    public static final String COLUMN_SHORT_TEXT = "dt_fechamento";
    public static final String COLUMN_INT_6 = "dia_fechamento";
    public static final String COLUMN_INT_7 = "dia_vencimento";
    public static final String COLUMN_REAL_1 = "vlr_limite_cred";
    public static final String COLUMN_REAL_2 = "vlr_orcamento";
    public static final String COLUMN_REAL_3 = "vlr_saldo";
    public static final String COLUMN_INT_8 = "cor";
    public static final String COLUMN_INT_9 = "icone";
    public static final String COLUMN_DESCRIPTION = "motivacao";
    public static final String COLUMN_TEXT_5 = "perfil";
    public static final String COLUMN_FLAG_5 = "somar";
    public static final String COLUMN_FLAG_6 = "oculto";
    public static final String COLUMN_TEXT_6 = "accid";
    public static final String COLUMN_TEXT_7 = "org";
    public static final String COLUMN_FLAG_7 = "padrao";
    public static final String COLUMN_WEB_ID = "idconta_web";
    public static final String COLUMN_REV_WEB = "_rev_web";
    public static final String COLUMN_SYNC_CODE = "cod_sinc";
    public static final String COLUMN_TRANSMITTED_WEB = "transmitido_web";
    public static final String COLUMN_TRANSMITTED_WEB_MESSAGE = "msg_transmitido_web";
    public static final String COLUMN_CHECKED = "chequed";
    public static final String COLUMN_PROGRESS = "progresso";
    public static final String COLUMN_SYNC_FLAG = "flag_sinc";
    public static final String COLUMN_CODE_2 = "referencia";
    /**
     * Final aliases are compile-time constants that resolve to the same string as their target, so
     * changing a base constant such as COLUMN_TEXT_6 changes its aliases too.
     */
    public static final String COLUMN_ACCID = COLUMN_TEXT_6;
    public static final String COLUMN_ORG = COLUMN_TEXT_7;
    public static final String COLUMN_PROFILE_ID = COLUMN_INT_1;
    // saveConta writes every column under these names.
    public static final String COLUMN_TEXT_8 = COLUMN_FLAG_3;
    public static final String COLUMN_TEXT_9 = COLUMN_FLAG_4;
    public static final String COLUMN_NUMBER_1 = COLUMN_INT_2;
    public static final String COLUMN_NUMBER_2 = COLUMN_INT_3;
    public static final String COLUMN_NUMBER_3 = COLUMN_INT_4;
    public static final String COLUMN_NUMBER_4 = COLUMN_INT_5;
    public static final String COLUMN_DATE = COLUMN_SHORT_TEXT;
    public static final String COLUMN_NUMBER_5 = COLUMN_INT_6;
    public static final String COLUMN_NUMBER_6 = COLUMN_INT_7;
    public static final String COLUMN_DECIMAL_1 = COLUMN_REAL_1;
    public static final String COLUMN_DECIMAL_2 = COLUMN_REAL_2;
    public static final String COLUMN_DECIMAL_3 = COLUMN_REAL_3;
    public static final String COLUMN_NUMBER_7 = COLUMN_INT_8;
    public static final String COLUMN_NUMBER_8 = COLUMN_INT_9;
    public static final String COLUMN_TEXT_10 = COLUMN_DESCRIPTION;
    public static final String COLUMN_TEXT_11 = COLUMN_CODE_1;
    public static final String COLUMN_TEXT_12 = COLUMN_FLAG_5;
    public static final String COLUMN_TEXT_13 = COLUMN_FLAG_6;
    public static final String COLUMN_TEXT_14 = COLUMN_LONG_TEXT;
    public static final String COLUMN_TEXT_15 = COLUMN_FLAG_1;
    public static final String COLUMN_TEXT_16 = COLUMN_FLAG_7;
    public static final String COLUMN_LONG_NUMBER = COLUMN_WEB_ID;
    public static final String COLUMN_TEXT_17 = COLUMN_CODE_2;
    // Bank data for bank slips, added by the upgrade.
    public static final String BANK_CODE_FIELD = "cod_banco";
    public static final String BANK_AGREEMENT_FIELD = "convenio";
    public static final String BOLETO_ENABLED_FIELD = "boleto_ativo";
    public static final String COLUMN_TEXT_18 = BANK_CODE_FIELD;
    public static final String COLUMN_TEXT_19 = BANK_AGREEMENT_FIELD;
    public static final String COLUMN_TEXT_20 = BOLETO_ENABLED_FIELD;
    /**
     * ativo is also outside that list; COL_ATIVO and ACTIVE_FIELD below name the same column, and
     * toSyncRecord sends the ativo field under it.
     */
    public static final String COLUMN_TEXT_21 = "ativo";
    public static final String COLUMN_TEXT_22 = COLUMN_FLAG_2;
    // Older names of the same columns, used by the upgrade, the sync and the screens.
    public static final String ID_COLUMN = COLUMN_ID, KEY_ID = COLUMN_ID, ID_KEY = COLUMN_ID, EXTRA_ID = COLUMN_ID,
            ID_CONTA = COLUMN_ID, COL_ID = COLUMN_ID, COL_CONTA = COLUMN_ID;
    public static final String PROFILE_ID_COLUMN = COLUMN_INT_1, COL_PROFILE = COLUMN_INT_1, COL_ID_PERFIL = COLUMN_INT_1;
    public static final String COL_ORDER = COLUMN_INT_5, ORDER_BY = COLUMN_INT_5;
    public static final String COL_TIPO = COLUMN_FLAG_3, ACCOUNT_TYPE_FIELD = COLUMN_FLAG_3;
    public static final String COL_ID_BANCO = "idbanco", COL_ID_USUARIO = "idusuario", COL_NRO_CONTA = COLUMN_TEXT_4;
    public static final String COL_ATIVO = COLUMN_TEXT_21, ACTIVE_FIELD = COLUMN_TEXT_21, COL_ARQUIVADO = "arquivado";
    public static final String COL_PADRAO = COLUMN_FLAG_7;
    public static final String COL_ID_AG = "idag", COL_ID_AT = "idat";
    /**
     * COL_SALDO_INICIAL and COLUMN_REAL_3 both name vlr_saldo, while COL_SALDO_ATUAL is a separate
     * vlr_saldo_atual column.
     */
    public static final String COL_SALDO_INICIAL = COLUMN_REAL_3, COL_LIMITE = COLUMN_REAL_1, COL_SALDO_ATUAL = "vlr_saldo_atual";
    public static final String COL_ID_CONTA_WEB = COLUMN_WEB_ID, ID_CONTA_WEB = COLUMN_WEB_ID, WEB_ID_FIELD = COLUMN_WEB_ID;
    public static final String COL_REV_WEB = COLUMN_REV_WEB, WEB_REVISION_FIELD = COLUMN_REV_WEB;
    public static final String SYNC_CODE_FIELD = COLUMN_SYNC_CODE;
    public static final String TRANSMITIDO_WEB = COLUMN_TRANSMITTED_WEB, TRANSMITTED_WEB_FIELD = COLUMN_TRANSMITTED_WEB;
    public static final String MSG_TRANSMITIDO_WEB = COLUMN_TRANSMITTED_WEB_MESSAGE, TRANSMITTED_WEB_MSG_FIELD = COLUMN_TRANSMITTED_WEB_MESSAGE;
    public static final String CHECKED_FIELD = COLUMN_CHECKED, PROGRESS_FIELD = COLUMN_PROGRESS;
    public static final String FLAG_SINC = COLUMN_SYNC_FLAG, SYNC_FLAG_FIELD = COLUMN_SYNC_FLAG;
    public static final String REFERENCIA = COLUMN_CODE_2, REF_KEY = COLUMN_CODE_2;
    // findConta reads the same columns under these names.
    public static final String COLUMN_CODE = COLUMN_INT_1, COLUMN_NAME = COLUMN_TEXT_2, COLUMN_DOCUMENT = COLUMN_TEXT_3,
            COLUMN_PHONE = COLUMN_CODE_1, COLUMN_EMAIL = COLUMN_TEXT_4, COLUMN_ADDRESS = COLUMN_LONG_TEXT,
            COLUMN_NEIGHBORHOOD = COLUMN_FLAG_1, COLUMN_CITY = COLUMN_FLAG_2, COLUMN_PAYMENT_TERM_DAYS = COLUMN_INT_2,
            COLUMN_DUE_DATE_TYPE = COLUMN_INT_3, COLUMN_SELLER_ID = COLUMN_INT_4, COLUMN_NOTES = COLUMN_FLAG_3,
            COLUMN_EXTRA = COLUMN_FLAG_4, COLUMN_NATURE = COLUMN_INT_5, COLUMN_CREATED_AT = COLUMN_SHORT_TEXT,
            COLUMN_STATUS = COLUMN_INT_7, COLUMN_CREDIT_LIMIT = COLUMN_REAL_1, COLUMN_BALANCE = COLUMN_REAL_2,
            COLUMN_DISCOUNT_PERCENT = COLUMN_REAL_3, COLUMN_LEVEL = COLUMN_INT_8, COLUMN_GROUP_ID = COLUMN_INT_9,
            COLUMN_CNPJ = COLUMN_DESCRIPTION, COLUMN_STATE_REGISTRATION = COLUMN_TEXT_5, COLUMN_SCOPE = COLUMN_FLAG_5,
            COLUMN_COST_SHARING = COLUMN_FLAG_6, COLUMN_TYPE = COLUMN_INT_6, COLUMN_REMARKS = COLUMN_TEXT_6,
            COLUMN_MUNICIPALITY = COLUMN_TEXT_7, COLUMN_UF = COLUMN_FLAG_7, COLUMN_MODE = COLUMN_WEB_ID,
            COLUMN_ADDRESS_NUMBER = COLUMN_REV_WEB, COLUMN_COMPLEMENT = COLUMN_SYNC_CODE,
            COLUMN_ZIP_CODE = COLUMN_TRANSMITTED_WEB, COLUMN_COUNTRY = COLUMN_TRANSMITTED_WEB_MESSAGE,
            COLUMN_TAX_REGIME = COLUMN_CHECKED, COLUMN_VERSION = COLUMN_PROGRESS, COLUMN_WEB_REVISION = COLUMN_SYNC_FLAG,
            COLUMN_SID = COLUMN_CODE_2;
    /** The key under which the server's answer carries the account's sync id. */
    public static final String SID_CONTA = "sidconta";

    /**
     * Rebuilds a Conta through the Parcel constructor when one is read back from a Parcel or
     * Bundle; newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<Conta> CREATOR = new Parcelable.Creator<Conta>() {
        @Override
        public Conta createFromParcel(Parcel paramParcel) {
            return new Conta(paramParcel);
        }

        @Override
        public Conta[] newArray(int paramInt) {
            return new Conta[paramInt];
        }
    };

    public String banco = "";
    public String agencia = "";
    public String contaCc = "";
    public String descricao = "";
    public int diasLancam;
    /**
     * Null on a new Conta and after the Parcel constructor. The long constructor sets it only for
     * a non-null string, and toSyncRecord sends "" while it is null.
     */
    public DateValue dtFechamento;
    public String nome = "";
    public String obs = "";
    /**
     * The S/N flags here (padrao, somar, visivel, oculto, demo, boletoAtivo, ativo) use "S" for
     * yes. isOculto and isSomar call equals on the field itself, so those two must not be null.
     */
    public String padrao = "N";
    public int prazo = 45;
    public int situacao = 0;
    public int sortOrder = 0;
    public String tipoConta = "";
    public String tipoLancamento = "D";
    /**
     * The only String field here with no initializer, so it is null on a new Conta; JSONObject.put
     * drops a null value, so toSyncRecord then leaves the accid key out.
     */
    public String accid;
    public String complemento = "";
    /**
     * Day of month used by fechamento and previousMonthDueDate; the long constructor has no
     * parameter for it, so it keeps 17 there.
     */
    public int diaFechamento = 17;
    /**
     * Day of month used by dueDate; the long constructor sets it from paramInt5.
     */
    public int diaVencimento = 10;
    public double vlrLimiteCred = 0.0;
    public double vlrOrcamento = 0.0;
    public double vlrSaldo = 0.0;
    public String motivacao = "";
    public String somar = "S";
    public int ordem = 0;
    public String incluirFluxoCaixa = "S";
    public double valorAtual = 0.0;
    public double valorPrevisto = 0.0;
    /**
     * Decides isVisible, struck and the strikethrough in styledName; any value other than "S",
     * null included, counts as hidden.
     */
    public String visivel = "S";
    public String oculto = "N";
    public String referencia = "";
    /**
     * 0 marks an account not yet stored. createDefault and getDefault rely on that, and findById
     * returns a blank Conta with this 0 when the lookup finds nothing.
     */
    public long id = 0L;
    public String usuarios = "";
    public String perfil = "";
    public String org = "";
    public String demo = "N";
    public String ordenacaoLancam = "";
    public int corDespesas;
    public int corReceita;
    public int cor;
    public int icone;
    public long webId;
    public String codBanco = "";
    public String convenio = "";
    public String boletoAtivo = "N";
    public String ativo = "S";

    static {
        cores = new int[]{Color.parseColor("#2062af"), Color.parseColor("#58aeb7"), Color.parseColor("#f4b528"), Color.parseColor("#dd3e48"), Color.parseColor("#bf89ae"), Color.parseColor("#5c88be"), Color.parseColor("#59bc10"), Color.parseColor("#e87034"), Color.parseColor("#f84c44"), Color.parseColor("#8c47fb"), Color.parseColor("#51c1ee"), Color.parseColor("#8cc453"), Color.parseColor("#c2987d"), Color.parseColor("#ce7777"), Color.parseColor("#9086ba")};
    }

    /**
     * Takes values by position. After id come nome, banco, agencia, obs, contaCc, padrao and
     * tipoLancamento, then prazo, situacao, sortOrder, tipoConta, somar and ordem. Last come the
     * closing-date text, diaVencimento, and the three values for vlrLimiteCred, vlrOrcamento and
     * vlrSaldo. Fields without a parameter keep their declared defaults.
     */
    public Conta(long paramLong, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, int paramInt1, int paramInt2, int paramInt3, String paramString8, String paramString9, int paramInt4, String paramString10, int paramInt5, double paramDouble1, double paramDouble2, double paramDouble3) {
        id = paramLong;
        nome = paramString1;
        banco = paramString2;
        agencia = paramString3;
        obs = paramString4;
        contaCc = paramString5;
        padrao = paramString6;
        tipoLancamento = paramString7;
        prazo = paramInt1;
        situacao = paramInt2;
        sortOrder = paramInt3;
        tipoConta = paramString8;
        somar = paramString9;
        ordem = paramInt4;
        // A null date string leaves dtFechamento null instead of building a DateValue from it.
        if (paramString10 != null) {
            dtFechamento = new DateValue(paramString10);
        }
        diaVencimento = paramInt5;
        vlrLimiteCred = paramDouble1;
        vlrOrcamento = paramDouble2;
        vlrSaldo = paramDouble3;
    }

    /**
     * Must read in exactly the order writeToParcel writes (long, string, three doubles, string,
     * int and so on); changing one side alone shifts every later value. Fields not in the parcel,
     * such as padrao, usuarios, webId and diaVencimento, keep their defaults.
     */
    public Conta(Parcel paramParcel) {
        id = paramParcel.readLong();
        nome = paramParcel.readString();
        valorAtual = paramParcel.readDouble();
        vlrSaldo = paramParcel.readDouble();
        valorPrevisto = paramParcel.readDouble();
        tipoConta = paramParcel.readString();
        ordem = paramParcel.readInt();
        visivel = paramParcel.readString();
        oculto = paramParcel.readString();
        descricao = paramParcel.readString();
        incluirFluxoCaixa = paramParcel.readString();
        diasLancam = paramParcel.readInt();
        motivacao = paramParcel.readString();
        complemento = paramParcel.readString();
        referencia = paramParcel.readString();
    }

    /**
     * Leaves every field at its declared default: id 0, with dtFechamento and accid null.
     */
    public Conta() {
    }

    /**
     * The cash account ("Caixa", marked default) that stands for a profile with no accounts yet. It
     * is not saved here: its id stays 0 until it is saved, which then inserts it.
     */
    public static Conta createDefault(DatabaseHelper helper) {
        Conta conta = new Conta();
        // The name comes from the caixa string resource, so it follows the device language;
        // tipoConta stays "", which isCash treats as cash.
        conta.nome = VMApp.getResText(R.string.caixa);
        conta.padrao = "S";
        // Stored once a profile exists, so that what is saved on it names the account by its id.
        if (helper.profileId > 0) {
            helper.saveConta(conta);
        }
        return conta;
    }

    // Returns the default account, creating a cash account when none fits
    public static Conta getDefault() {
        DatabaseHelper localAppDatabase = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext());
        ArrayList<Conta> contas = localAppDatabase.loadContas();
        // Before a profile exists loadContas gives the unsaved cash account of createDefault (id 0):
        // it is saved here as the default, so the loops below always have a stored entry.
        if (contas.size() == 0 || contas.get(0).id == 0) {
            // remove(0) takes the unsaved entry out, so the saved one re-added at the end is the
            // only copy in the list.
            Conta localConta2 = contas.size() == 0 ? Conta.createDefault(localAppDatabase) : contas.remove(0);
            localAppDatabase.saveConta(localConta2);
            contas.add(localConta2);
        }
        // First choice is the first account flagged padrao "S"; createDefault sets that flag, so
        // an entry it built ends the search here.
        for (Conta localConta : contas) {
            if (localConta.padrao.equals("S")) {
                return localConta;
            }
        }
        // Next choice is the first cash account, meaning tipoConta empty or "CC".
        for (Conta localConta : contas) {
            if (localConta.isCash()) {
                return localConta;
            }
        }
        // Last case, with no default and no cash account. For example, a list holding only a goal
        // ("SN") and a card ("CT") gets a new cash account named caixa, which is saved but not
        // flagged as default and not added to the list.
        Conta localConta1 = contas.get(0);
        if (!localConta1.isCash()) {
            localConta1 = new Conta();
            localConta1.nome = VMApp.getResText(R.string.caixa);
            localAppDatabase.saveConta(localConta1);
        }
        return localConta1;
    }

    public static Conta findById(long paramLong) {
        Conta localConta = DatabaseHelper.getInstance(VMApp.instance.getApplicationContext()).findConta(paramLong);
        Object localObject = localConta;
        // Returns a blank Conta with id 0 instead of null when findConta finds no row, so callers
        // can read its fields without a null check; getName then gives the sem_conta text.
        if (localConta == null) {
            localObject = new Conta();
        }
        return (Conta) localObject;
    }

    /** The account as sent to the server: the contas columns that saveConta writes, by name. */
    public org.json.JSONObject toSyncRecord() {
        org.json.JSONObject json = new org.json.JSONObject();
        // put with a double throws JSONException only for NaN or infinite values; the catch then
        // returns the object without that key and every key after it.
        try {
            json.put(COLUMN_ID, id);
            json.put(COLUMN_TEXT_1, usuarios);
            json.put(COLUMN_TEXT_2, nome);
            json.put(COLUMN_TEXT_3, banco);
            json.put(COLUMN_TEXT_4, contaCc);
            json.put(COLUMN_TEXT_5, perfil);
            json.put(COLUMN_TEXT_6, accid);
            json.put(COLUMN_TEXT_7, org);
            json.put(COLUMN_NUMBER_1, diasLancam);
            json.put(COLUMN_NUMBER_2, corDespesas);
            json.put(COLUMN_NUMBER_3, corReceita);
            json.put(COLUMN_TEXT_8, tipoConta);
            json.put(COLUMN_TEXT_9, incluirFluxoCaixa);
            json.put(COLUMN_NUMBER_4, ordem);
            // A null closing date goes out as ""; otherwise it goes out as year-month-day text.
            json.put(COLUMN_DATE, dtFechamento == null ? "" : dtFechamento.formatPattern("yyyy-MM-dd"));
            json.put(COLUMN_NUMBER_5, diaFechamento);
            json.put(COLUMN_NUMBER_6, diaVencimento);
            json.put(COLUMN_DECIMAL_1, vlrLimiteCred);
            json.put(COLUMN_DECIMAL_2, vlrOrcamento);
            json.put(COLUMN_DECIMAL_3, vlrSaldo);
            json.put(COLUMN_NUMBER_7, cor);
            json.put(COLUMN_NUMBER_8, icone);
            json.put(COLUMN_TEXT_10, motivacao);
            json.put(COLUMN_TEXT_11, agencia);
            json.put(COLUMN_TEXT_12, somar);
            json.put(COLUMN_TEXT_13, oculto);
            json.put(COLUMN_TEXT_14, obs);
            json.put(COLUMN_TEXT_15, demo);
            json.put(COLUMN_TEXT_16, padrao);
            json.put(COLUMN_LONG_NUMBER, webId);
            json.put(COLUMN_TEXT_17, referencia);
            json.put(COLUMN_TEXT_18, codBanco);
            json.put(COLUMN_TEXT_19, convenio);
            json.put(COLUMN_TEXT_20, boletoAtivo);
            json.put(COLUMN_TEXT_21, ativo);
            json.put(COLUMN_TEXT_22, ordenacaoLancam);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Cash is checked first, then card; every other tipoConta, "SN" included, gets the objetivo
     * text.
     */
    public String accountType() {
        if (isCash()) {
            return VMApp.getResText(R.string.conta3);
        }
        if (isCreditCard()) {
            return VMApp.getResText(R.string.cartao);
        }
        return VMApp.getResText(R.string.objetivo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Works on a copy, so the caller's Calendar is untouched. Hours, minutes and seconds go to 0
     * but milliseconds carry over, and the day becomes diaVencimento. The default Calendar is
     * lenient, so a day past the month's end rolls forward: diaVencimento 31 in a 30-day month
     * gives the 1st of the next month.
     */
    public DateValue dueDate(Calendar paramCalendar) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(paramCalendar.getTimeInMillis());
        localCalendar.set(Calendar.HOUR_OF_DAY, 0);
        localCalendar.set(Calendar.MINUTE, 0);
        localCalendar.set(Calendar.SECOND, 0);
        localCalendar.set(Calendar.DAY_OF_MONTH, diaVencimento);
        return new DateValue(localCalendar.getTime(), 2);
    }

    /**
     * Same steps as dueDate but with diaFechamento; with the default 17, any date in a month gives
     * the 17th of that month.
     */
    public DateValue fechamento(Calendar paramCalendar) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(paramCalendar.getTimeInMillis());
        localCalendar.set(Calendar.HOUR_OF_DAY, 0);
        localCalendar.set(Calendar.MINUTE, 0);
        localCalendar.set(Calendar.SECOND, 0);
        localCalendar.set(Calendar.DAY_OF_MONTH, diaFechamento);
        return new DateValue(localCalendar.getTime(), 2);
    }

    /**
     * The checks run cash, card, goal in that order; anything else falls back to the bank picture,
     * the same one cash uses.
     */
    public int getIcon() {
        if (isCash()) {
            return R.drawable.img_bank;
        }
        if (isCreditCard()) {
            return R.drawable.img_credit_card;
        }
        if (isSonho()) {
            return R.drawable.img_sonho;
        }
        return R.drawable.img_bank;
    }

    /**
     * An empty or null nome gives the sem_conta text; otherwise nome itself is returned, joined to
     * "" to give a String.
     */
    public String getName() {
        if (TextUtils.isEmpty(nome)) {
            return VMApp.getResText(R.string.sem_conta);
        }
        int color = AppUtils.colorBlueLight;
        return "" + nome;
    }

    public String getDisplayName() {
        // Adds descricao in brackets when it has text: nome "Caixa" with descricao "loja" gives
        // "Caixa (loja)".
        return TextUtils.isEmpty(descricao) ? getName() : String.format("%s (%s)", getName(), descricao);
    }

    public boolean isCash() {
        // Empty tipoConta counts as cash; the equals call on tipoConta means it must not be null.
        return ("".equals(tipoConta)) || (tipoConta.equals("CC"));
    }

    public boolean isCreditCard() {
        // Written as "CT".equals, so a null tipoConta gives false.
        return "CT".equals(tipoConta);
    }

    public boolean isOculto() {
        return oculto.equals("S");
    }

    public boolean isSomar() {
        return somar.equals("S");
    }

    /** An account that lists its users (usuarios) is restricted to them. */
    public boolean isRestrita() {
        // Null and "" both leave the account unrestricted.
        return usuarios != null && usuarios.length() > 0;
    }

    public boolean isSonho() {
        return "SN".equals(tipoConta);
    }

    /** Percent of a goal reached, at most 100; a zero goal counts as 1. */
    public double getProgress() {
        // Example: reachedValue 250 and vlrOrcamento 1000 give 25. With vlrOrcamento 0 the divisor
        // is 1, so reachedValue 0.5 gives 50 and reachedValue 3 is capped at 100. Negative values
        // are not raised to 0.
        double percent = (reachedValue * 100) / (vlrOrcamento == 0 ? 1 : vlrOrcamento);
        return percent > 100 ? 100 : percent;
    }

    public boolean isVisible() {
        return "S".equals(visivel);
    }

    /**
     * Uses diaFechamento and sets the day before stepping back a month, so the month change clamps
     * an overflowing day. With diaFechamento 31 and a date in March, the day becomes March 31 and
     * the result is the last day of February.
     */
    public DateValue previousMonthDueDate(Calendar paramCalendar) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(paramCalendar.getTimeInMillis());
        localCalendar.set(Calendar.HOUR_OF_DAY, 0);
        localCalendar.set(Calendar.MINUTE, 0);
        localCalendar.set(Calendar.SECOND, 0);
        localCalendar.set(Calendar.DAY_OF_MONTH, diaFechamento);
        localCalendar.add(Calendar.MONTH, -1);
        return new DateValue(localCalendar.getTime(), 2);
    }

    /**
     * A visible account gets a plain name; otherwise a strikethrough spans the whole name, from 0
     * to its length.
     */
    public SpannableString styledName() {
        if (isVisible()) {
            return new SpannableString(getName());
        }
        SpannableString localSpannableString = new SpannableString(getName());
        localSpannableString.setSpan(new StrikethroughSpan(), 0, getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return localSpannableString;
    }

    /**
     * Mirrors isVisible, so it is true for any visivel other than "S".
     */
    public boolean struck() {
        return !isVisible();
    }

    /**
     * Writes 15 values in a fixed order that the Parcel constructor reads back one for one; keep
     * both lists in step when adding a field.
     */
    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        paramParcel.writeLong(id);
        paramParcel.writeString(nome);
        paramParcel.writeDouble(valorAtual);
        paramParcel.writeDouble(vlrSaldo);
        paramParcel.writeDouble(valorPrevisto);
        paramParcel.writeString(tipoConta);
        paramParcel.writeInt(ordem);
        paramParcel.writeString(visivel);
        paramParcel.writeString(oculto);
        paramParcel.writeString(descricao);
        paramParcel.writeString(incluirFluxoCaixa);
        paramParcel.writeInt(diasLancam);
        paramParcel.writeString(motivacao);
        paramParcel.writeString(complemento);
        paramParcel.writeString(referencia);
    }

}
