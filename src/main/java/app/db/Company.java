/*
 * Holds one company or contact record and moves it between the local database, the sync JSON and
 * the screens. toRequestMap ensures a sync code exists, creating and persisting one in the
 * empresas table when it is empty. It then writes the fields into a LengthLimitedJson bounded by
 * defaultFields. fillFrom reads a server JSONObject back into a subset of the same fields. The
 * name helpers choose between the legal and trade names for display, and the address helpers join
 * the address parts into one line. contactFile and contactMediaFile give the per-id file paths
 * under the contatos folder.
 */
package app.db;

import app.engine.StringUtils;
import app.ui2.Constants;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class Company {
    // Read and written by the data layer and the screens under these names.
    public String nome = "";

    // Read and written by the data layer and the screens under these names.
    public String billingLimit = "";
    public String companySid = "";
    public String extraInfo = "";
    public double insuranceValue;
    public String syncCode = "";
    public long taxId;

    public int idContatoComprador;
    public long idPerfil;
    public float creditRatio;
    public int rowState;
    public int idEndereco;
    public int idCidade;
    public String name = "";
    public String sidEmpresa = "";         // SID / referencia used for syncing
    public String tradeName = "", docType = "", cnpjCpf = "",
            stateRegistration = "";
    public long lastSyncTime = 0;
    public String dddPhone = "", phone = "", dddPhone2 = "", phone2 = "", fax = "", zipCode = "",
            address = "", neighborhood = "", addressNumber = "", complement = "",
            cityName = "", stateCode = "",
            email = "", website = "", skype = "", facebook = "",
            whatsappId = "", contactId = "",
            buyerEmail = "", buyerPhone = "", buyerContact = "",
            notes = "", financialNotes = "";
    public Double discount = 0.0;
    public String blocked = "N";
    public String alertMessage = "", companyType = "", companyTypeSupplier = "";
    /**
     * Left unset at declaration; both constructors give them values, and the (int, String) one
     * makes companyTypeCarrier "S".
     */
    public String companyTypeCarrier, companyTypeSeller, companyTypeEmployee,
            activeFlag, flagNo, birthDate;
    /**
     * hasGps treats 0.0 in both coordinates as no position.
     */
    public double gpsLat, gpsLng;
    public String note2, pendingChange;
    /**
     * idPriceTable chooses the price table whose reference toRequestMap sends as sidtabpreco.
     */
    public long idPriceTable, lastUpdate, createdAt;
    public String referenceCode;
    public double creditLimit, balance;
    public int idWeb;
    /**
     * confirm5 is the sync code sent as cod_sinc and created lazily by toRequestMap; revision goes
     * out as _rev.
     */
    public String revision, confirm5, confirm8, pendingKey;
    /**
     * Row key in empresas; toRequestMap passes it to updateCodSinc when it stores a new sync code.
     */
    public long idEmpresa;

    /**
     * Gives the fields declared without a value their defaults: empty strings, zeros, and "S" for
     * activeFlag, so a new company counts as active.
     */
    public Company() {
        this.companyTypeCarrier = "";
        this.companyTypeSeller = "";
        this.companyTypeEmployee = "";
        this.activeFlag = "S";
        this.flagNo = "N";
        this.birthDate = "";
        this.gpsLat = 0.0;
        this.gpsLng = 0.0;
        this.note2 = "";
        this.pendingChange = "";
        this.idPriceTable = 0L;
        this.lastUpdate = 0L;
        this.createdAt = 0L;
        this.referenceCode = "";
        this.creditLimit = 0.0;
        this.balance = 0.0;
        this.idWeb = 0;
        this.revision = "";
        this.confirm5 = "";
        this.confirm8 = "";
        this.pendingKey = "";
    }

    /**
     * The file name is the id followed by Constants.FILE_SUFFIX, for example 42 gives "42" plus
     * the suffix, inside the contatos files folder.
     */
    public static File contactFile(long id) {
        return new File(PdfShareUtils.getFilesSubDir("/contatos"), id + Constants.FILE_SUFFIX);
    }

    /**
     * Same folder as contactFile, with "_m" after the id, so id 42 gives "42_m" plus the suffix
     * and never collides with the main file.
     */
    public static File contactMediaFile(long id) {
        return new File(PdfShareUtils.getFilesSubDir("/contatos"), id + "_m" + Constants.FILE_SUFFIX);
    }

    /**
     * A missing row gives a blank Company with idEmpresa 0 instead of null, so callers can read
     * fields without a null check.
     */
    public static Company findById(long id) {
        Company empresa = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext()).getEmpresa(id);
        return empresa == null ? new Company() : empresa;
    }

    /**
     * Maps each JSON key to its maximum length and builds a new map on every call. cnpj_cpf and
     * inscricao_est are added through StringUtils.putPair. Keys such as tipo_doc, gps_lat or ativo
     * have no entry here.
     */
    public static HashMap defaultFields() {
        HashMap hashMap = new HashMap();
        hashMap.put("referencia", 100);
        hashMap.put("_rev", 100);
        hashMap.put("nome", 255);
        hashMap.put("nome_fantasia", 255);
        StringUtils.putPair(20, hashMap, "cnpj_cpf", 50, "inscricao_est");
        hashMap.put("ddd_fone", 10);
        hashMap.put("fone", 15);
        hashMap.put("ddd_fone2", 10);
        hashMap.put("fone2", 15);
        hashMap.put("fax", 15);
        hashMap.put("cep", 15);
        hashMap.put("endereco", 255);
        hashMap.put("bairro", 255);
        hashMap.put("nro_endereco", 15);
        hashMap.put("complemento", 255);
        hashMap.put("ds_cidade", 255);
        hashMap.put("iduf", 2);
        hashMap.put("email_comprador", 255);
        hashMap.put("fone_comprador", 15);
        hashMap.put("contato_comprador", 200);
        hashMap.put("obs", 1000);
        hashMap.put("obs_financeiras", 1000);
        hashMap.put("email", 255);
        hashMap.put("end_web", 255);
        hashMap.put("skype", 255);
        hashMap.put("facebook", 255);
        hashMap.put("whatsappid", 100);
        hashMap.put("contact_id", 100);
        hashMap.put("bloqueado", 1);
        hashMap.put("msg_alerta", 2000);
        hashMap.put("tipo_emp", 1);
        hashMap.put("tipo_emp_for", 1);
        hashMap.put("tipo_emp_func", 1);
        hashMap.put("tipo_emp_tra", 1);
        hashMap.put("tipo_emp_vend", 1);
        return hashMap;
    }

    /**
     * Joins the address parts with "nro." before the number and no space after "Bairro:" or
     * "Cidade:". The parentheses stay even when complement is empty, as in "Rua A, nro.10. () -
     * Bairro:Centro Cidade:X". The builder, " - " and stateCode then go to
     * StringUtils.appendAndBuild.
     */
    public final String addressLine() {
        return StringUtils.appendAndBuild(new StringBuilder().append(this.address).append(", nro.").append(this.addressNumber).append(". (").append(this.complement)
                .append(") - Bairro:").append(this.neighborhood).append(" Cidade:").append(this.cityName), " - ", this.stateCode);
    }

    /**
     * Same layout as addressLine, but with ", " before the number and a space after "Bairro:" and
     * "Cidade:".
     */
    public final String fullAddress() {
        return StringUtils.appendAndBuild(new StringBuilder().append(this.address).append(", ").append(this.addressNumber).append(". (").append(this.complement)
                .append(") - Bairro: ").append(this.neighborhood).append(" Cidade: ").append(this.cityName), " - ", this.stateCode);
    }

    /**
     * When the ordem_identificacao_empresa setting reads "nome", which is also the fallback passed
     * in, the legal name is shown first; any other value puts the trade name first.
     */
    public final String displayName() {
        return "nome".equals(SettingsCache.getSetting("ordem_identificacao_empresa", "nome")) ? razaoOrFantasia() : fantasyOrName();
    }

    /**
     * Only a positive idWeb counts; 0 and negative values report false.
     */
    public final boolean hasIdWeb() {
        return this.idWeb > 0;
    }

    /**
     * Any JSONException stops the puts where it occurs, is printed, and the partly filled object
     * is returned. The sync code is stored before the puts so cod_sinc carries it.
     */
    public final LengthLimitedJson toRequestMap() {
        LengthLimitedJson json = new LengthLimitedJson();
        json.maxLengths = defaultFields();
        try {
            // Uses the application object itself as the context here, where findById passes its
            // application context.
            DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp);
            if (this.confirm5.equals("")) {
                String str = PdfShareUtils.randomUuid();
                this.confirm5 = str;
                db.updateCodSinc(this.idEmpresa, "empresas", "idempresa", str);
            }
            json.put("referencia", this.sidEmpresa);
            json.put("idperfil", this.idPerfil);
            json.put("nome", this.name);
            json.put("nome_fantasia", this.tradeName);
            json.put("tipo_doc", this.docType);
            json.put("cnpj_cpf", this.cnpjCpf);
            json.put("inscricao_est", this.stateRegistration);
            json.put("ddd_fone", this.dddPhone);
            json.put("ddd_fone2", this.dddPhone2);
            json.put("fone", this.phone);
            json.put("fone2", this.phone2);
            json.put("fax", this.fax);
            json.put("idendereco", this.idEndereco);
            json.put("cep", this.zipCode);
            json.put("endereco", this.address);
            json.put("bairro", this.neighborhood);
            json.put("nro_endereco", this.addressNumber);
            json.put("complemento", this.complement);
            json.put("idcidade", this.idCidade);
            json.put("ds_cidade", this.cityName);
            json.put("iduf", this.stateCode);
            json.put("limite_cred", this.creditLimit);
            json.put("idcontato_comprador", this.idContatoComprador);
            json.put("email_comprador", this.buyerEmail);
            json.put("fone_comprador", this.buyerPhone);
            json.put("contato_comprador", this.buyerContact);
            json.put("obs", this.notes);
            json.put("obs_financeiras", this.financialNotes);
            json.put("email", this.email);
            json.put("end_web", this.website);
            json.put("skype", this.skype);
            json.put("facebook", this.facebook);
            json.put("whatsappid", this.whatsappId);
            json.put("contact_id", this.contactId);
            json.put("bloqueado", this.blocked);
            json.put("msg_alerta", this.alertMessage);
            json.put("tipo_emp", this.companyType);
            json.put("tipo_emp_for", this.companyTypeSupplier);
            json.put("tipo_emp_tra", this.companyTypeCarrier);
            json.put("tipo_emp_vend", this.companyTypeSeller);
            json.put("tipo_emp_func", this.companyTypeEmployee);
            json.put("dt_aniv", this.birthDate);
            json.put("gps_lat", this.gpsLat);
            json.put("gps_lng", this.gpsLng);
            json.put("ativo", this.activeFlag);
            json.put("idempresa_web", this.idWeb);
            json.put("_rev", this.revision);
            json.put("cod_sinc", this.confirm5);
            json.put("uid_vend", this.note2);
            // sidtabpreco is sent only when the price table is found; otherwise the key is left
            // out.
            PriceTable tabPreco = db.getPriceTable(this.idPriceTable);
            if (tabPreco != null) json.put("sidtabpreco", tabPreco.reference);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Joins area code and number with no separator, so "11" and "5551234" give "115551234".
     */
    public final String fullPhone() {
        return this.dddPhone + this.phone;
    }

    /**
     * Only the exact point 0.0, 0.0 counts as missing; a position with just one coordinate at zero
     * still returns true.
     */
    public final boolean hasGps() {
        double d = this.gpsLat;
        return (d == 0.0d && this.gpsLng == 0.0d) ? false : true;
    }

    /**
     * Trims both names and passes them to PdfShareUtils.firstNonEmpty, nested so the trade name is
     * tried first, then the legal name, and the nao_definido text last.
     */
    public final String fantasyOrName() {
        return PdfShareUtils.firstNonEmpty(this.tradeName.trim(), PdfShareUtils.firstNonEmpty(this.name.trim(), VMApp.currentApp.getString(R.string.nao_definido)));
    }

    public final String nameOrDefault() {
        return PdfShareUtils.firstNonEmpty(this.name.trim(), VMApp.currentApp.getString(R.string.nao_definido));
    }

    /**
     * The same nesting as fantasyOrName with the order reversed: legal name, then trade name, then
     * nao_definido.
     */
    public final String razaoOrFantasia() {
        return PdfShareUtils.firstNonEmpty(this.name.trim(), PdfShareUtils.firstNonEmpty(this.tradeName.trim(), VMApp.currentApp.getString(R.string.nao_definido)));
    }

    /**
     * Passes sidEmpresa with 10 to PdfShareUtils.truncate.
     */
    public final String formattedId() {
        return PdfShareUtils.truncate(10, this.sidEmpresa);
    }

    /**
     * An empty flag counts as active, as does "S"; any other value is inactive.
     */
    public final boolean isActive() {
        return this.activeFlag.equals("S") || this.activeFlag.equals("");
    }

    /**
     * Reads the company id from "sidempresa", while toRequestMap sends it as "referencia". Fields
     * with no key here, such as idPerfil, dddPhone, notes, whatsappId, birthDate and idWeb, keep
     * their current values.
     */
    public final void fillFrom(JSONObject object) {
        try {
            this.sidEmpresa = SalesUtils.getStringOrEmpty(object, "sidempresa");
            this.name = SalesUtils.getStringOrEmpty(object, "nome");
            this.tradeName = SalesUtils.getStringOrEmpty(object, "nome_fantasia");
            this.docType = SalesUtils.getStringOrEmpty(object, "tipo_doc");
            this.cnpjCpf = SalesUtils.getStringOrEmpty(object, "cnpj_cpf");
            this.stateRegistration = SalesUtils.getStringOrEmpty(object, "inscricao_est");
            this.phone = SalesUtils.getStringOrEmpty(object, "fone");
            this.phone2 = SalesUtils.getStringOrEmpty(object, "fone2");
            this.fax = SalesUtils.getStringOrEmpty(object, "fax");
            this.zipCode = SalesUtils.getStringOrEmpty(object, "cep");
            this.address = SalesUtils.getStringOrEmpty(object, "endereco");
            this.neighborhood = SalesUtils.getStringOrEmpty(object, "bairro");
            this.addressNumber = SalesUtils.getStringOrEmpty(object, "nro_endereco");
            this.complement = SalesUtils.getStringOrEmpty(object, "complemento");
            this.cityName = SalesUtils.getStringOrEmpty(object, "ds_cidade");
            this.stateCode = SalesUtils.getStringOrEmpty(object, "iduf");
            this.email = SalesUtils.getStringOrEmpty(object, "email");
            this.website = SalesUtils.getStringOrEmpty(object, "end_web");
            this.skype = SalesUtils.getStringOrEmpty(object, "skype");
            this.facebook = SalesUtils.getStringOrEmpty(object, "facebook");
            this.buyerEmail = SalesUtils.getStringOrEmpty(object, "email_comprador");
            this.buyerPhone = SalesUtils.getStringOrEmpty(object, "fone_comprador");
            this.buyerContact = SalesUtils.getStringOrEmpty(object, "contato_comprador");
            this.gpsLat = SalesUtils.getDoubleOrZero(object, "gps_lat");
            this.gpsLng = SalesUtils.getDoubleOrZero(object, "gps_lng");
            this.financialNotes = SalesUtils.getStringOrEmpty(object, "obs_financeiras");
            this.blocked = SalesUtils.getStringOrEmpty(object, "bloqueado");
            this.alertMessage = SalesUtils.getStringOrEmpty(object, "msg_alerta");
            this.companyType = SalesUtils.getStringOrEmpty(object, "tipo_emp");
            this.companyTypeCarrier = SalesUtils.getStringOrEmpty(object, "tipo_emp_tra");
            this.companyTypeSupplier = SalesUtils.getStringOrEmpty(object, "tipo_emp_for");
            this.companyTypeEmployee = SalesUtils.getStringOrEmpty(object, "tipo_emp_func");
            this.creditLimit = SalesUtils.getDoubleOrZero(object, "limite_cred");
            this.activeFlag = SalesUtils.getStringOrEmpty(object, "ativo");
            this.revision = SalesUtils.getStringOrEmpty(object, "_rev");
            this.confirm5 = SalesUtils.getStringOrEmpty(object, "cod_sinc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the same defaults as the no-argument constructor, then the id and name, except that
     * companyTypeCarrier becomes "S" instead of "".
     */
    public Company(int id, String name) {
        this.companyTypeSeller = "";
        this.companyTypeEmployee = "";
        this.activeFlag = "S";
        this.flagNo = "N";
        this.birthDate = "";
        this.gpsLat = 0.0;
        this.gpsLng = 0.0;
        this.note2 = "";
        this.pendingChange = "";
        this.idPriceTable = 0L;
        this.lastUpdate = 0L;
        this.createdAt = 0L;
        this.referenceCode = "";
        this.creditLimit = 0.0;
        this.balance = 0.0;
        this.idWeb = 0;
        this.revision = "";
        this.confirm5 = "";
        this.confirm8 = "";
        this.pendingKey = "";
        this.idEmpresa = id;
        this.name = name;
        this.companyTypeCarrier = "S";
    }
}
