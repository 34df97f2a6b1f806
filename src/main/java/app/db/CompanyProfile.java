/*
 * Holds one company profile row, together with the static caches and file paths built around it.
 * The static side keeps two lazy caches. currentProfile is loaded through DatabaseHelper on the
 * first current() call. profilesById is filled once by listAll, which the filter methods build on,
 * and clearCache drops both caches. On the instance side, loadFromJson reads fields from a
 * JSONObject. toJson and toJsonForSync write them back out as LengthLimitedJson, capped by
 * defaultFieldLengths, and toJsonForSync first assigns and stores a sync code if one is missing.
 * The file helpers derive logo and QR code paths from a user id under the "/logo" files
 * subdirectory.
 */
package app.db;

import app.engine.StringUtils;
import app.ui2.PdfShareUtils;
import app.ui2.LengthLimitedJson;
import app.ui2.SalesUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class CompanyProfile {
    // Read and written by the data layer and the screens under these names.
    public long companyId;
    public long idPerfil;
    public int numDecQtdeProd;
    public int numDecVlrUnitProd;
    public String onlineLogin = "";
    public String onlineToken = "";
    public double quantityDecimals;
    public String sendCsv = "";
    public String sendXls = "";
    public String stockDecimals = "";

    /**
     * Cached profile for the resolved user. It stays null until current() loads it, and clearCache
     * and reloadCurrent set it back to null.
     */
    public static CompanyProfile currentProfile;

    /**
     * Raw map from Long userId to profile, built once by listAll from listUsuarios. It is kept
     * until clearCache, so rows changed in the database after that are not seen by listAll or the
     * methods that filter its result.
     */
    public static HashMap profilesById;
    public int agentId;
    /**
     * Read from and written under the "idat" key. Any value above zero makes hasAttachments true,
     * which decides both listWithAttachments and getVisibility.
     */
    public int attachmentCount;
    public int messageId;
    public long userId = 0;
    public long profileId = 0;
    public String reference = "";
    public String userName = "";
    public String email = "";
    public int statusCode = 0;
    public String legalName = "";
    public String note = "";
    public long lastUpdate = 0;
    public String name = "";
    public String tradeName = "";
    public String label = "";
    public String extraName = "";
    public String docType = "";
    public String taxId = "";
    public String stateRegistration = "";
    public String phone = "";
    public String phone2 = "";
    public String fax = "";
    public String postalCode = "";
    public String address = "";
    public String district = "";
    public String addressNumber = "";
    public String addressComplement = "";
    public String city = "";
    public String stateId = "";
    /**
     * sendPdf, sendAsCompany and active all start as "S", and mode starts at 2. loadFromJson does
     * not read any of these, so a loaded profile keeps its earlier values.
     */
    public String sendPdf = "S";
    public String extraB = "";
    public String extraC = "";
    public String sendJson = "";
    public String sendConfigured = "";
    public String sendAsCompany = "S";
    public String sendAsSender = "";
    public String alternateEmail = "";
    public String representedEmail = "";
    public String extraFieldsJson = "";
    public String website = "";
    public String skype = "";
    public String facebook = "";
    public String notes = "";
    public String userCode = "";
    public int mode = 2;
    public int counter = 0;
    public String sidag = "";
    public String syncToken = "";
    public int processStatus = 0;
    public String processStatusText = "";
    public String qrCodeText = "";
    public String qrCodeCopyPasteText = "";
    public String revision = "";
    /**
     * An empty value means no code has been assigned yet. In that case toJsonForSync generates one
     * and stores it before serializing.
     */
    public String syncCode = "";
    public String logoPath = "";
    public String miniLogoPath = "";
    public String active = "S";

    /**
     * Loads lazily from the default DatabaseHelper, for the user whose id resolveUserId returns.
     * If that lookup yields null, the cache stays empty and the next call queries again.
     */
    public static CompanyProfile current() {
        if(currentProfile == null){
            int state = PdfShareUtils.initState;
            currentProfile = DatabaseHelper.getDefaultInstance().getUsuario(DatabaseHelper.getDefaultInstance().resolveUserId());
        }
        return currentProfile;
    }

    /**
     * Returns a new list each time, so callers may change it without touching the cache. The order
     * follows HashMap iteration, not database order. If two rows share a userId, only the later
     * one is kept.
     */
    public static ArrayList listAll() {
        if(profilesById == null){
            DatabaseHelper localdb = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
            profilesById = new HashMap();
            ArrayList arrayList = localdb.listUsuarios();
            for(int i = 0; i < arrayList.size(); i++){
                CompanyProfile profile = (CompanyProfile) arrayList.get(i);
                profilesById.put(Long.valueOf(profile.userId), profile);
            }
        }
        return new ArrayList( profilesById.values());
    }

    /**
     * Keeps the profiles from listAll whose attachmentCount is above zero. If the cache holds no
     * profiles, the result is an empty list.
     */
    public static ArrayList listWithAttachments() {
        ArrayList itens = new ArrayList();
        ArrayList todosUsuarios = listAll();
        for(int i = 0; i < todosUsuarios.size(); i++){
            CompanyProfile usuario = (CompanyProfile) todosUsuarios.get(i);
            if(usuario.hasAttachments())
                itens.add(usuario);
        }
        return itens;
    }

    public static File logoFile(long id) {
        return new File(buildLogoPath(id, "%s/%d.jpg"));
    }

    public static File miniLogoFile(long id) {
        return new File(buildLogoPath(id, "%s/%d_m.jpg"));
    }

    /**
     * Uses the same name pattern as miniLogoFile, but for the id that resolveUserId returns rather
     * than for a loaded profile.
     */
    public static File currentMiniLogoFile() {
        DatabaseHelper localdb = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        String path = buildLogoPath(localdb.resolveUserId(), "%s/%d_m.jpg");
        return new File(path);
    }

    /**
     * Fills format with the absolute "/logo" files directory and then the id, so every format must
     * contain %s before %d. For example, id 42 with "%s/%d_m.jpg" gives "<logo dir>/42_m.jpg".
     */
    public static String buildLogoPath(long id, String format) {
        return String.format(Locale.getDefault(), format, PdfShareUtils.getFilesSubDir("/logo").getAbsoluteFile(), Long.valueOf(id));
    }

    /**
     * Uses the _m name. listLogoFiles also checks the plain qr_code_<id>.jpg, which it builds
     * inline.
     */
    public static File qrCodeFile(long id) {
        return new File(CompanyProfile.buildLogoPath(id, "%s/qr_code_%d_m.jpg"));
    }

    /**
     * Compares profileId by exact value over the cached list. Profiles still holding the default 0
     * therefore match a query for 0.
     */
    public static ArrayList listByProfileId(long profileId) {
        ArrayList itens = new ArrayList();
        ArrayList todosUsuarios = listAll();
        for(int i = 0; i < todosUsuarios.size(); i++){
            CompanyProfile usuario = (CompanyProfile) todosUsuarios.get(i);
            if(usuario.profileId == profileId)
                itens.add(usuario);
        }
        return itens;
    }

    /**
     * Drops both caches, so the next current() or listAll call reads the database again.
     */
    public static void clearCache() {
        currentProfile = null;
        profilesById = null;
    }

    /** Drops the cached current profile and loads it again from the database. */
    public static void reloadCurrent() {
        // Unlike clearCache, this leaves profilesById alone, so listAll can still return the
        // previously cached objects.
        currentProfile = null;
        current();
    }

    /** Team rules apply when the logged-in salesperson belongs to a team. */
    public final boolean isTeamRestricted() {
        return Salesperson.getCurrentOrDefault().hasTeam();
    }

    /**
     * Builds a new map on every call, so a caller may change its copy freely. The keys are JSON
     * field names written by toJson and toJsonForSync. Keys missing from the map, such as tipo_doc
     * or the envia_ flags, get no entry here.
     */
    public static HashMap defaultFieldLengths() {
        HashMap hashmap = new HashMap();
        hashmap.put("nome", 255);
        hashmap.put("email", 255);
        hashmap.put("nome_usu", 255);
        hashmap.put("nome_fantasia", 255);
        hashmap.put("cnpj_cpf", 20);
        hashmap.put("inscricao_est", 50);
        hashmap.put("fone", 15);
        hashmap.put("fone2", 15);
        hashmap.put("fax", 15);
        hashmap.put("cep", 15);
        hashmap.put("endereco", 255);
        hashmap.put("bairro", 255);
        hashmap.put("nro_endereco", 15);
        hashmap.put("complemento", 255);
        hashmap.put("ds_cidade", 255);
        hashmap.put("iduf", 2);
        hashmap.put("obs", 1000);
        hashmap.put("email_alternativo", 255);
        hashmap.put("email_representada", 255);
        hashmap.put("end_web", 255);
        hashmap.put("skype", 255);
        hashmap.put("facebook", 255);
        hashmap.put("cod_usuario", 100);
        return hashmap;
    }

    /**
     * Labels and punctuation are added even when parts are empty. For example, address "Rua A",
     * number "10", an empty complement, district "Centro" and city "C1" build "Rua A, nro.10. () -
     * Bairro:Centro Cidade:C1". That builder is then handed to StringUtils.concat with " - " and
     * stateId.
     */
    public final String fullAddress() {
        String address = this.address;
        String addressNumber = this.addressNumber;
        String addressComplement = this.addressComplement;

        String district = this.district;
        String city = this.city;
        String stateId = this.stateId;

        StringBuilder sb = new StringBuilder();
        sb.append(address);
        sb.append(", nro.");
        sb.append(addressNumber);
        sb.append(". (");
        sb.append(addressComplement);
        sb.append(") - Bairro:");
        sb.append(district);
        sb.append(" Cidade:");
        sb.append(city);
        String r = StringUtils.concat(sb, " - ", stateId);
        return r;
    }

    /**
     * Collects only files that exist on disk, in the order logo, mini logo, QR code, mini QR code,
     * all named after userId. An empty list means none of them are present.
     */
    public final ArrayList listLogoFiles() {
        ArrayList itens = new ArrayList();
        File file = logoFile(this.userId);
        if(file.exists()){
            itens.add(file);
        }
        File minifile = miniLogoFile(this.userId);
        if(minifile.exists()){
            itens.add(minifile);
        }
        File qrcode = new File(buildLogoPath(this.userId, "%s/qr_code_%d.jpg"));
        if(qrcode.exists()){
            itens.add(qrcode);
        }
        File qrcodemini = qrCodeFile(this.userId);
        if(qrcodemini.exists()){
            itens.add(qrcodemini);
        }
        return itens;
    }

    public final boolean hasAttachments(){
        return this.attachmentCount > 0;
    }

    public final int getVisibility()
    {
        // Returns 0 when hasAttachments is true and 8 otherwise.
        return hasAttachments()?0:8;
    }

    /**
     * Includes idperfil, sidag and sidat, and always writes an empty _rev. toJsonForSync instead
     * sends the stored revision along with referencia, cod_sinc, idag, idat and ativo. A
     * JSONException is printed, and the partly filled object is still returned.
     */
    public final LengthLimitedJson toJson() {
        LengthLimitedJson json = new LengthLimitedJson();
        json.maxLengths = defaultFieldLengths();

        try {
            json.put("idusuario", userId);
            json.put("idperfil", profileId);
            json.put("nome", name);
            json.put("email", email);
            json.put("nome_usu", userName);
            json.put("nome_fantasia", tradeName);
            json.put("tipo_doc", docType);
            json.put("cnpj_cpf", taxId);
            json.put("inscricao_est", stateRegistration);
            json.put("fone", phone);
            json.put("fone2", phone2);
            json.put("fax", fax);
            json.put("cep", postalCode);
            json.put("endereco", address);
            json.put("bairro", district);
            json.put("nro_endereco", addressNumber);
            json.put("complemento", addressComplement);
            json.put("ds_cidade", city);
            json.put("iduf", stateId);
            json.put("obs", notes);
            json.put("envia_json", sendJson);
            json.put("envia_pdf", sendPdf);
            json.put("envio_configurado", sendConfigured);
            json.put("envia_empresa", sendAsCompany);
            json.put("envia_remetente", sendAsSender);
            json.put("email_alternativo", alternateEmail);
            json.put("email_representada", representedEmail);
            json.put("campos_adic_json", extraFieldsJson);
            json.put("end_web", website);
            json.put("skype", skype);
            json.put("facebook", facebook);
            json.put("cod_usuario", userCode);
            json.put("sidag", sidag);
            json.put("sidat", syncToken);
            json.put("_rev", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Has a side effect. When syncCode is empty, it creates a random UUID, keeps it on this object
     * and writes it to the usuarios row for userId before building the JSON. cod_sinc then carries
     * that code, and later calls reuse it.
     */
    public final LengthLimitedJson toJsonForSync() {
        LengthLimitedJson json = new LengthLimitedJson();
        json.maxLengths = defaultFieldLengths();
        if(this.syncCode.equals(""))
        {
            DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
            String cod = PdfShareUtils.randomUuid();
            syncCode = cod;
            db.updateCodSinc(userId, "usuarios", "idusuario", cod);
        }

        try {
            json.put("idusuario", userId);
            json.put("referencia", reference);
            json.put("nome", name);
            json.put("email", email);
            json.put("nome_usu", userName);
            json.put("nome_fantasia", tradeName);
            json.put("tipo_doc", docType);
            json.put("cnpj_cpf", taxId);
            json.put("inscricao_est", stateRegistration);
            json.put("fone", phone);
            json.put("fone2", phone2);
            json.put("fax", fax);
            json.put("cep", postalCode);
            json.put("endereco", address);
            json.put("bairro", district);
            json.put("nro_endereco", addressNumber);
            json.put("complemento", addressComplement);
            json.put("ds_cidade", city);
            json.put("iduf", stateId);
            json.put("obs", notes);
            json.put("envia_json", sendJson);
            json.put("envia_pdf", sendPdf);
            json.put("envio_configurado", sendConfigured);
            json.put("envia_empresa", sendAsCompany);
            json.put("envia_remetente", sendAsSender);
            json.put("email_alternativo", alternateEmail);
            json.put("email_representada", representedEmail);
            json.put("campos_adic_json", extraFieldsJson);
            json.put("end_web", website);
            json.put("skype", skype);
            json.put("facebook", facebook);
            json.put("cod_usuario", userCode);
            json.put("_rev", revision);
            json.put("cod_sinc", syncCode);
            json.put("idag", agentId);
            json.put("idat", attachmentCount);
            json.put("ativo", active);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Passes candidates to firstNonEmpty in this order: trimmed tradeName, then trimmed name, then
     * the representada string resource followed by a space and reference.
     */
    public final String getFullDisplayName() {
        return PdfShareUtils.firstNonEmpty(this.tradeName.trim(),
                PdfShareUtils.firstNonEmpty(this.name.trim(), VMApp.currentApp.getString(R.string.representada)+" "+reference));
    }

    public final String getDisplayName() {
        return PdfShareUtils.firstNonEmpty(this.name.trim(), VMApp.currentApp.getString(R.string.representada)+" "+reference);
    }

    /**
     * Tries trimmed name before trimmed tradeName, the reverse of getFullDisplayName, and then
     * falls back to the representada label followed by reference.
     */
    public final String getTradeDisplayName() {
        return PdfShareUtils.firstNonEmpty(this.name.trim(),
                PdfShareUtils.firstNonEmpty(this.tradeName.trim(), VMApp.currentApp.getString(R.string.representada)+" "+reference));
    }

    /**
     * Case-sensitive: only the exact string "S" makes this true.
     */
    public final boolean isActive() {
        return this.active.equals("S")?true:false;
    }

    /**
     * Overwrites only the fields it reads, so userId, profileId, reference, active and the send
     * flags keep their current values. hasRev decides whether _rev replaces revision, which lets a
     * caller keep its local revision.
     */
    public final void loadFromJson(JSONObject src, boolean hasRev) {
        String dsArea = SalesUtils.getStringOrEmpty(src, "ds_area");
        agentId = SalesUtils.getIntOrZero(src, "idag");
        attachmentCount = SalesUtils.getIntOrZero(src, "idat");
        messageId = SalesUtils.getIntOrZero(src, "message_id");
        processStatus = SalesUtils.getIntOrZero(src, "proc_status");
        processStatusText = SalesUtils.getStringOrEmpty(src, "proc_status");
        syncCode = SalesUtils.getStringOrEmpty(src, "cod_sinc");
        email = SalesUtils.getStringOrEmpty(src, "email");
        logoPath = SalesUtils.getStringOrEmpty(src, "caminho_logo");
        miniLogoPath = SalesUtils.getStringOrEmpty(src, "caminho_logo_mini");
        name = SalesUtils.getStringOrEmpty(src, "nome");
        tradeName = SalesUtils.getStringOrEmpty(src, "nome_fantasia");
        // Runs after both nome and nome_fantasia are read. An empty nome takes the ds_area value,
        // and tradeName is not used as a fallback for it.
        if(this.name.equals("")) {
            this.name = dsArea;
        }
        docType = SalesUtils.getStringOrEmpty(src, "tipo_doc");
        taxId = SalesUtils.getStringOrEmpty(src, "cnpj_cpf");
        stateRegistration = SalesUtils.getStringOrEmpty(src, "inscricao_est");
        phone = SalesUtils.getStringOrEmpty(src, "fone");
        phone2 = SalesUtils.getStringOrEmpty(src, "fone2");
        fax = SalesUtils.getStringOrEmpty(src, "fax");
        postalCode = SalesUtils.getStringOrEmpty(src, "cep");
        address = SalesUtils.getStringOrEmpty(src, "endereco");
        district = SalesUtils.getStringOrEmpty(src, "bairro");
        addressNumber = SalesUtils.getStringOrEmpty(src, "nro_endereco");
        addressComplement = SalesUtils.getStringOrEmpty(src, "complemento");
        city = SalesUtils.getStringOrEmpty(src, "ds_cidade");
        stateId = SalesUtils.getStringOrEmpty(src, "iduf");
        notes = SalesUtils.getStringOrEmpty(src, "obs");
        website = SalesUtils.getStringOrEmpty(src, "end_web");
        skype = SalesUtils.getStringOrEmpty(src, "skype");
        facebook = SalesUtils.getStringOrEmpty(src, "facebook");
        // These later assignments set the final values of processStatus and processStatusText,
        // with the text coming from proc_msg.
        processStatus = SalesUtils.getIntOrZero(src, "proc_status");
        processStatusText = SalesUtils.getStringOrEmpty(src, "proc_msg");
        qrCodeText = SalesUtils.getStringOrEmpty(src, "texto_qrcode");
        qrCodeCopyPasteText = SalesUtils.getStringOrEmpty(src, "texto_qrcode_copia_cola");
        
        if(hasRev) {
            revision = SalesUtils.getStringOrEmpty(src, "_rev");
        }
    }
}
