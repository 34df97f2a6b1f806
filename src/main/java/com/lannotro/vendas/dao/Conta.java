package com.lannotro.vendas.dao;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.db.AppDatabase;
import app.util.AppUtils;
import app.util.DateValue;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Account record. Only the fields written in writeToParcel survive a parcel round trip; the others
 * come back at their field defaults.
 */
public class Conta
        implements Parcelable {
    /**
     * Fifteen colors, filled in the static block below.
     */
    public static int[] cores;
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
    public DateValue dtFechamento;
    public String nome = "";
    public String obs = "";
    /**
     * "S" marks the default account that getDefault looks for first.
     */
    public String padrao = "N";
    public int prazo = 45;
    public int situacao = 0;
    public int sortOrder = 0;
    public String tipoConta = "";
    public String tipoLancamento = "D";
    public String accid;
    public String complemento = "";
    /**
     * Defaults are closing on day 17 and due on day 10, used by fechamento, previousMonthDueDate
     * and dueDate.
     */
    public int diaFechamento = 17;
    public int diaVencimento = 10;
    public double vlrLimiteCred = 0.0;
    public double vlrOrcamento = 0.0;
    public double vlrSaldo = 0.0;
    public String motivacao = "";
    public String somar = "S";
    public int ordem = 0;
    public int incluirFluxoCaixa;
    public double valorAtual = 0.0;
    public double valorPrevisto = 0.0;
    public String visivel = "S";
    public String oculto = "N";
    public String referencia = "";
    public long id = 0L;

    static {
        cores = new int[]{Color.parseColor("#2062af"), Color.parseColor("#58aeb7"), Color.parseColor("#f4b528"), Color.parseColor("#dd3e48"), Color.parseColor("#bf89ae"), Color.parseColor("#5c88be"), Color.parseColor("#59bc10"), Color.parseColor("#e87034"), Color.parseColor("#f84c44"), Color.parseColor("#8c47fb"), Color.parseColor("#51c1ee"), Color.parseColor("#8cc453"), Color.parseColor("#c2987d"), Color.parseColor("#ce7777"), Color.parseColor("#9086ba")};
    }

    /**
     * dtFechamento stays null when paramString10 is null. diaFechamento is not set here, so it
     * keeps 17.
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
        if (paramString10 != null) {
            dtFechamento = new DateValue(paramString10);
        }
        diaVencimento = paramInt5;
        vlrLimiteCred = paramDouble1;
        vlrOrcamento = paramDouble2;
        vlrSaldo = paramDouble3;
    }

    /**
     * Reads must follow writeToParcel field for field and in the same order. One mismatch shifts
     * every later value.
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
        incluirFluxoCaixa = paramParcel.readInt();
        diasLancam = paramParcel.readInt();
        motivacao = paramParcel.readString();
        complemento = paramParcel.readString();
        referencia = paramParcel.readString();
    }

    public Conta() {
    }

    // Returns the default account, creating a cash account when none fits
    public static Conta getDefault() {
        AppDatabase localAppDatabase = AppDatabase.getInstance(VMApp.instance.getApplicationContext());
        ArrayList<Conta> contas = localAppDatabase.loadContas();
        // An empty table gets a cash account saved as the default, so the loops below always have
        // at least one entry.
        if (contas.size() == 0) {
            Conta localConta2 = new Conta();
            localConta2.nome = VMApp.getResText(R.string.caixa);
            localConta2.padrao = "S";
            localAppDatabase.saveConta(localConta2);
            contas.add(localConta2);
        }
        // Priority is the first account marked padrao "S", then the first cash account, then the
        // fallback below.
        for (Conta localConta : contas) {
            if (localConta.padrao.equals("S")) {
                return localConta;
            }
        }
        for (Conta localConta : contas) {
            if (localConta.isCash()) {
                return localConta;
            }
        }
        // By this point no account is cash, so this branch always saves and returns a new cash
        // account with padrao left at "N".
        Conta localConta1 = contas.get(0);
        if (!localConta1.isCash()) {
            localConta1 = new Conta();
            localConta1.nome = VMApp.getResText(R.string.caixa);
            localAppDatabase.saveConta(localConta1);
        }
        return localConta1;
    }

    /**
     * Never returns null. An unknown id yields a blank, unsaved Conta with id 0.
     */
    public static Conta findById(long paramLong) {
        Conta localConta = AppDatabase.getInstance(VMApp.instance.getApplicationContext()).findAccount(paramLong);
        Object localObject = localConta;
        if (localConta == null) {
            localObject = new Conta();
        }
        return (Conta) localObject;
    }

    /**
     * Cash is checked first. Every type other than cash or "CT", including "SN", gets the objetivo
     * label.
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
     * Returns day diaVencimento of the given calendar's month at 00:00:00, with milliseconds kept.
     * Field 11 is HOUR_OF_DAY, 12 MINUTE, 13 SECOND and 5 DAY_OF_MONTH. Calendar is lenient, so
     * day 31 in a 30-day month rolls to the 1st of the next month.
     */
    public DateValue dueDate(Calendar paramCalendar) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(paramCalendar.getTimeInMillis());
        localCalendar.set(11, 0);
        localCalendar.set(12, 0);
        localCalendar.set(13, 0);
        localCalendar.set(5, diaVencimento);
        DateValue localDateValue = new DateValue();
        localDateValue.setTime(localCalendar.getTimeInMillis());
        return localDateValue;
    }

    /**
     * Same as dueDate but uses diaFechamento. With the default 17, any moment in a month gives the
     * 17th of that month at midnight.
     */
    public DateValue fechamento(Calendar paramCalendar) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(paramCalendar.getTimeInMillis());
        localCalendar.set(11, 0);
        localCalendar.set(12, 0);
        localCalendar.set(13, 0);
        localCalendar.set(5, diaFechamento);
        DateValue localDateValue = new DateValue();
        localDateValue.setTime(localCalendar.getTimeInMillis());
        return localDateValue;
    }

    /**
     * Unknown types fall back to the bank image, the same image cash uses.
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
     * A null or empty nome gives the sem_conta text instead.
     */
    public String getName() {
        if (TextUtils.isEmpty(nome)) {
            return VMApp.getResText(R.string.sem_conta);
        }
        int color = AppUtils.colorBlueLight;
        return "" + nome;
    }

    public String getDisplayName() {
        // For example, nome "Caixa" and descricao "Loja" give "Caixa (Loja)".
        return TextUtils.isEmpty(descricao) ? getName() : String.format("%s (%s)", getName(), descricao);
    }

    /**
     * Both an empty tipoConta and "CC" count as cash. A null tipoConta throws here.
     */
    public boolean isCash() {
        return ("".equals(tipoConta)) || (tipoConta.equals("CC"));
    }

    public boolean isCreditCard() {
        return "CT".equals(tipoConta);
    }

    public boolean isOculto() {
        return oculto.equals("S");
    }

    public boolean isSomar() {
        return somar.equals("S");
    }

    public boolean isSonho() {
        return "SN".equals(tipoConta);
    }

    public boolean isVisible() {
        return "S".equals(visivel);
    }

    /**
     * Uses diaFechamento and steps back one month (field 2 is MONTH). The day is set before the
     * shift. With 17, a date in March gives February 17.
     */
    public DateValue previousMonthDueDate(Calendar paramCalendar) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(paramCalendar.getTimeInMillis());
        localCalendar.set(11, 0);
        localCalendar.set(12, 0);
        localCalendar.set(13, 0);
        localCalendar.set(5, diaFechamento);
        localCalendar.add(2, -1);
        DateValue localDateValue = new DateValue();
        localDateValue.setTime(localCalendar.getTimeInMillis());
        return localDateValue;
    }

    /**
     * Accounts whose visivel is not "S" get a strikethrough. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public SpannableString styledName() {
        if (isVisible()) {
            return new SpannableString(getName());
        }
        SpannableString localSpannableString = new SpannableString(getName());
        localSpannableString.setSpan(new StrikethroughSpan(), 0, getName().length() - 1, 33);
        return localSpannableString;
    }

    public boolean struck() {
        return !isVisible();
    }

    /**
     * Write order must match Conta(Parcel) exactly.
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
        paramParcel.writeInt(incluirFluxoCaixa);
        paramParcel.writeInt(diasLancam);
        paramParcel.writeString(motivacao);
        paramParcel.writeString(complemento);
        paramParcel.writeString(referencia);
    }

}
