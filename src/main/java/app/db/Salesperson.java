/*
 * Models a row of the vendedores table and keeps two process-wide caches: every profile's
 * salespersons grouped by profile id, and the current salesperson with its id. getAll builds the
 * grouped cache lazily, load rebuilds it eagerly and also hands out chart colours, and reset drops
 * it so the next read goes back to the database. The lookup helpers (findById, getByGroup,
 * getActiveOfCurrentGroup and the counters) scan the list that getAll returns. loadCurrent
 * restores the current salesperson from the settings registry, falling back to the first active
 * login-origin row of the profile and saving that choice. Instance methods format names, map the
 * role code and decide team-based access.
 */
package app.db;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

import app.report.OrderUtils;
import app.ui2.Constants;
import app.ui2.DateValue;
import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;
import chart.support.ChartColors;

public final class Salesperson {
    // ordem and origem of vendedores, as the data layer reads them.
    public int ordem;
    public String origem = "";

    // Read and written by the data layer and the screens under these names.
    public long companyId;
    public String contactEmail = "";
    public String flagSinc = "";
    public String fone = "";
    public String fone2 = "";
    public int idVendedor;
    public String landlinePhone = "";
    public String msgTransmitidoWeb = "";
    public String obrigaSincr = "";
    public String onlineVersion = "";
    public int progresso;
    public String secondaryPhone = "";

    /**
     * Maps profile id to salespersons keyed by salespersonId in database order; null until getAll
     * or load runs, and null again after reset.
     */
    public static ConcurrentHashMap<Long, HashMap<Long, Salesperson>> salespersonsByGroup;
    public static Salesperson currentSalesperson;
    public static long currentSalespersonId;
    /**
     * Filled once by the static block from four palettes in order; load hands the entries out by
     * index.
     */
    public static final ArrayList<Integer> availableColors;
    /**
     * Keyed by salespersonId and filled by getShortName. reset does not clear it, so a cached
     * short name outlives a rename.
     */
    public static final HashMap<Long, String> shortNameCache = new HashMap();
    public String active;
    public String auxCode;
    public String autoRelease;
    public int color;
    public String comment;
    public String documentNumber;
    public String email;
    public String extraName;
    public String hasSpecialPrivilege;
    public String licensed;
    public String phone;
    public int position;
    public String prefix;
    public String reference;
    public String region;
    public String role;
    public String statusFlag;
    public String tradeName;
    public String groupComposition;
    public final DateValue purchaseHistory;
    public final DateValue salesHistory;
    public String secondaryNote;
    public String syncCode;
    public int teamId;
    public long walletId;
    public int webWalletId;
    public String licenseKind;
    public String licenseNumber;
    public long accessId;
    public int webAccessId;
    public int rank;
    public String revision;
    public long salespersonId;
    public long groupId;
    public String name;
    public int sequence;

    /**
     * Both constructors give the same defaults: ids 0, active "S", role "G" (which isManager
     * reports as a manager), licensed and autoRelease "N", licence kind "T", and fresh history
     * values.
     */
    public Salesperson() {
        salespersonId = 0L;
        groupId = 0L;
        teamId = 0;
        reference = "";
        name = "";
        tradeName = "";
        email = "";
        secondaryNote = "";
        auxCode = "";
        extraName = "";
        active = "S";
        revision = "";
        syncCode = "";
        statusFlag = "N";
        position = 0;
        prefix = "";
        region = "";
        hasSpecialPrivilege = "";
        comment = "";
        licensed = "N";
        documentNumber = "";
        phone = "";
        sequence = 0;
        accessId = 0L;
        webAccessId = 0;
        walletId = 0L;
        webWalletId = 0;
        licenseNumber = "";
        licenseKind = "T";
        autoRelease = "N";
        role = "G";
        salesHistory = new DateValue(2);
        purchaseHistory = new DateValue(2);
        groupComposition = "";
    }

    /**
     * Same defaults as the no-argument constructor, with name assigned last so the default "" does
     * not overwrite it.
     */
    public Salesperson(String name) {
        this.salespersonId = 0L;
        this.groupId = 0L;
        this.teamId = 0;
        this.reference = "";
        this.name = "";
        this.tradeName = "";
        this.email = "";
        this.secondaryNote = "";
        this.auxCode = "";
        this.extraName = "";
        this.active = "S";
        this.revision = "";
        this.syncCode = "";
        this.statusFlag = "N";
        this.position = 0;
        this.prefix = "";
        this.region = "";
        this.hasSpecialPrivilege = "";
        this.comment = "";
        this.licensed = "N";
        this.documentNumber = "";
        this.phone = "";
        this.sequence = 0;
        this.accessId = 0L;
        this.webAccessId = 0;
        this.walletId = 0L;
        this.webWalletId = 0;
        this.licenseNumber = "";
        this.licenseKind = "T";
        this.autoRelease = "N";
        this.role = "G";
        this.salesHistory = new DateValue(2);
        this.purchaseHistory = new DateValue(2);
        this.groupComposition = "";
        this.name = name;
    }

    /**
     * Counts role "G" among salespersons whose groupId equals the current profile id; builds the
     * cache first if needed.
     */
    public static int countManagers() {
        int managerCount = 0;
        ArrayList<Salesperson> members = Salesperson.getByGroup(CompanyProfile.current().profileId);

        for(Salesperson salesperson : members) {
            if (salesperson.isManager()) {
                ++managerCount;
            }
        }

        return managerCount;
    }

    /**
     * The updates run once. The registry key origem_login_compat stays empty until the end of a
     * run that succeeds, so a run that throws is repeated on the next call.
     */
    public static void migrateLoginOrigin(DatabaseHelper db) throws Exception {
        if (db.readRegistro("origem_login_compat", "").isEmpty()) {
            long salespersoinId = Salesperson.currentSalespersonId;
            int ignoredLevel = PdfShareUtils.blueColor;
            // With a current salesperson set, that salesperson's own row is marked origem "L". In
            // every run, all rows with tipo "G" are marked too. Both updates touch only rows with
            // idag above 0.
            if (salespersoinId > 0L) {
                DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
                if (salespersoinId == 0L) {
                    throw new Exception("setVendedorOrigemLogin idvendedor nao pode ser zero.");
                }

                helper.getWritableDatabase().update("vendedores", OrderUtils.makeContentValues("origem", "L"),
                        "idvendedor=? and idag>0", new String[]{String.valueOf(salespersoinId)});
            }

            DatabaseHelper.getDefaultInstance().getWritableDatabase().update("vendedores",
                    OrderUtils.makeContentValues("origem", "L"), "tipo=? and idag>0", new String[]{"G"});
            db.saveRegistry("origem_login_compat", "1");
        } else {
            int ignoredLevel = PdfShareUtils.blueColor;
        }

    }

    /**
     * Always queries the database, unlike getCurrentOrDefault, which returns the cached object;
     * the result is whatever findVendedor gives for the stored id.
     */
    public static Salesperson getCurrent() {
        DatabaseHelper db = DatabaseHelper.getDefaultInstance();
        return db.findVendedor(Salesperson.currentSalespersonId);
    }

    /**
     * Linear scan of getAll; returns null when no salesperson has the id.
     */
    public static Salesperson findById(long id) {
        Iterator iterator = Salesperson.getAll().iterator();

        Salesperson vendedor;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            vendedor = (Salesperson)iterator.next();
        } while(vendedor.salespersonId != id);

        return vendedor;
    }

    /**
     * The first call fills the cache from the database, each profile's salespersons in turn.
     */
    public static ArrayList<Salesperson> getAll() {
        // Unlike load, this lazy build assigns no colours, so salespersons stored with colour 0
        // keep it.
        if (Salesperson.salespersonsByGroup == null) {
            Salesperson.salespersonsByGroup = new ConcurrentHashMap();
            DatabaseHelper ajudante = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
            ArrayList<Company2> perfis = ajudante.listPerfis();
            Iterator profileIterator = perfis.iterator();

            while(profileIterator.hasNext()) {
                Company2 profile = (Company2)profileIterator.next();
                // Every profile gets an entry, even an empty one, so later lookups by profile id
                // find a map.
                Salesperson.salespersonsByGroup.put(profile.id, new LinkedHashMap());
                ArrayList<Salesperson> vendedores = ajudante.getVendedores(profile.id, "");
                Iterator sellerIterator = vendedores.iterator();

                while(sellerIterator.hasNext()) {
                    Salesperson vendedor = (Salesperson)sellerIterator.next();
                    ((HashMap)Salesperson.salespersonsByGroup.get(profile.id)).put(vendedor.salespersonId, vendedor);
                }
            }
        }

        // A new list is built on each call, so adding to it or removing from it leaves the cache
        // alone, though the Salesperson objects are the cached ones. The order of profiles follows
        // the ConcurrentHashMap key set, which is unspecified; within a profile the database order
        // is kept.
        ArrayList<Salesperson> vendedores = new ArrayList();
        Iterator keyIterator = Salesperson.salespersonsByGroup.keySet().iterator();

        while(keyIterator.hasNext()) {
            Long long1 = (Long)keyIterator.next();
            vendedores.addAll(((HashMap)Salesperson.salespersonsByGroup.get(long1)).values());
        }

        return vendedores;
    }

    /**
     * Filters on each salesperson's groupId field, not on the cache's profile key.
     */
    public static ArrayList<Salesperson> getByGroup(long groupId) {
        ArrayList<Salesperson> sellers = new ArrayList();
        Iterator iterator = Salesperson.getAll().iterator();

        while(iterator.hasNext()) {
            Salesperson salesperson = (Salesperson)iterator.next();
            if (salesperson.groupId == groupId) {
                sellers.add(salesperson);
            }
        }

        return sellers;
    }

    /**
     * Keeps salespersons of the current profile whose active flag is "S"; the inner loops skip
     * rows that fail either test. CompanyProfile.current() is called again for each row.
     */
    public static ArrayList<Salesperson> getActiveOfCurrentGroup() {
        ArrayList<Salesperson> active = new ArrayList();
        Iterator iterator = Salesperson.getAll().iterator();

        while(true) {
            Salesperson vendedor;
            do {
                do {
                    if (!iterator.hasNext()) {
                        return active;
                    }

                    vendedor = (Salesperson)iterator.next();
                } while(vendedor.groupId != CompanyProfile.current().profileId);
            } while(!vendedor.isActive());

            active.add(vendedor);
        }
    }

    /**
     * True at the first salesperson of the current profile with hasSpecialPrivilege "S"; false
     * when the profile has none.
     */
    public static boolean hasFlaggedInCurrentGroup() {
        ArrayList<Salesperson> flagged = Salesperson.getByGroup(CompanyProfile.current().profileId);
        Iterator iterator = flagged.iterator();

        Salesperson vendedor;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            vendedor = (Salesperson)iterator.next();
        } while(!vendedor.hasSpecialPrivilege());

        return true;
    }

    public static Salesperson getCurrentOrDefault() {
        if (Salesperson.currentSalesperson != null) {
            return Salesperson.currentSalesperson;
        } else {
            Salesperson.loadCurrent();
            if (Salesperson.currentSalesperson == null) {
                Salesperson.currentSalesperson = new Salesperson();
                Salesperson.currentSalesperson.name = "Sem vendedor";
            }

            return Salesperson.currentSalesperson;
        }
    }

    /**
     * Drops the grouped cache and the current salesperson, but not currentSalespersonId or
     * shortNameCache; the next getAll rebuilds from the database.
     */
    public static void reset() {
        Salesperson.salespersonsByGroup = null;
        Salesperson.currentSalesperson = null;
    }

    /**
     * Replaces any existing cache and colours each salesperson whose colour is 0, taking palette
     * entries in order across all profiles. With three uncoloured salespersons, they get the first
     * three entries; once the palette runs out, the rest stay 0. The colours are set only on the
     * in-memory objects.
     */
    public static void load() {
        Log.i("controle", "load dos vendedores");
        Salesperson.salespersonsByGroup = new ConcurrentHashMap();
        int availableColorIndex = 0;
        DatabaseHelper ajudante = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
        ArrayList<Company2> perfis = ajudante.listPerfis();

        for(Company2 profile : perfis) {
            Salesperson.salespersonsByGroup.put(profile.id, new LinkedHashMap());
            ArrayList<Salesperson> vendedores = DatabaseHelper.getDefaultInstance().getVendedores(profile.id, "");

            for(Salesperson vendedor : vendedores) {
                if (vendedor.color == 0 && Salesperson.availableColors.size() > availableColorIndex) {
                    vendedor.color = Salesperson.availableColors.get(availableColorIndex);
                    ++availableColorIndex;
                }

                ((HashMap)Salesperson.salespersonsByGroup.get(profile.id)).put(vendedor.salespersonId, vendedor);
                Log.i("controle", "  -> " + vendedor.name + " " + vendedor.position + "  idcarteira: " + vendedor.walletId + " " + vendedor.webWalletId);
            }
        }

    }

    public static void loadCurrent() {
        HashMap settingsCache = SettingsRegistry.cache;
        long storedId;
        try {
            // Reads the stored id through SettingsRegistry; a value that cannot be parsed becomes
            // 0.
            storedId = Long.parseLong(SettingsRegistry.readValue(34, String.valueOf(0)));
        } catch (Exception exception) {
            storedId = 0;
        }

        Salesperson.currentSalespersonId = storedId;
        Salesperson.currentSalesperson = DatabaseHelper.getDefaultInstance().findVendedor(Salesperson.currentSalespersonId);
        // Fallback when the stored id matches nobody: the first row of the helper's profileId with
        // ativo 'S' and origem 'L', ordered by ordem then idvendedor, becomes current, and its id
        // is saved back. With no such row the method returns and currentSalesperson stays null.
        if (Salesperson.currentSalesperson == null) {
            DatabaseHelper db = DatabaseHelper.getDefaultInstance();
            SQLiteDatabase database = db.getReadableDatabase();
            ArrayList<Salesperson> results = new ArrayList();
            ArrayList<String> conditions = new ArrayList();
            String querySelect = "idvendedor";
            String queryTable = "vendedores";
            conditions.add("(idperfil = " + db.profileId + ")");
            conditions.add("(ativo = 'S')");
            conditions.add("(origem = 'L')");
            String queryWhere = TextUtils.join(" and ", conditions);
            String queryOrder = "ordem,idvendedor";
            Cursor cursor = database.query(queryTable, new String[]{querySelect}, queryWhere, null, null, null, queryOrder, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int employeeId = cursor.getInt(cursor.getColumnIndex("idvendedor"));
                        Salesperson vendedor = db.findVendedor(employeeId);
                        results.add(vendedor);
                    } while(cursor.moveToNext());
                }

                cursor.close();
            }

            if (results.isEmpty()) {
                return;
            }

            Salesperson.currentSalespersonId = results.get(0).salespersonId;
            Salesperson.currentSalesperson = results.get(0);
            SettingsRegistry.saveValue(34, String.valueOf(Salesperson.currentSalespersonId));
        }

    }

    /**
     * Returns true when access to the given salesperson is denied, after showing the resId
     * message, so callers stop when it returns true.
     */
    public final boolean checkPermission(int resId, long line, Activity activity) {
        boolean allowed = !this.canAccess(line);
        if (allowed) {
            PdfShareUtils.showMessage(activity, activity.getString(resId));
        }

        return allowed;
    }

    /**
     * Empty for an unsaved salesperson with id 0; otherwise the reference, a space, then the
     * display name.
     */
    public final String getFullName() {
        String namePart = "";
        if (this.salespersonId != 0L) {
            namePart = this.reference + " " + this.getNameOrDefault();
        }

        return namePart;
    }

    public final boolean hasTeam() {
        return this.teamId > 0;
    }

    public final boolean isManager() {
        return this.role.equals("G");
    }

    public final boolean isSeller() {
        return this.role.equals("V");
    }

    public final LengthLimitedJson toSyncMap() {
        LengthLimitedJson map = new LengthLimitedJson();
        HashMap<String, Integer> lengths = new HashMap();
        // referencia is limited to 100 characters and nome, nome_fantasia and email to 255,
        // through the map's maxLengths.
        lengths.put("referencia", 100);
        Integer maxLength = 255;
        lengths.put("nome", maxLength);
        lengths.put("nome_fantasia", maxLength);
        lengths.put("email", maxLength);
        map.maxLengths = lengths;

        try {
            DatabaseHelper db = DatabaseHelper.getInstance(VMApp.currentApp);
            // A missing sync code is generated and written to the row before the map is built, so
            // later syncs reuse the same code.
            if (this.syncCode.isEmpty()) {
                this.syncCode = PdfShareUtils.randomUuid();
                db.updateCodSinc(this.salespersonId, "vendedores", "idvendedor", this.syncCode);
            }

            map.put("referencia", this.reference);
            map.put("nome", this.name);
            map.put("nome_fantasia", this.tradeName);
            map.put("idcarteira", this.walletId);
            map.put("idcarteira_web", this.webWalletId);
            map.put("idacesso", this.accessId);
            map.put("idacesso_web", this.webAccessId);
            map.put("email", this.email);
            map.put("nro_licenca", this.licenseNumber);
            map.put("tipo", this.role);
            map.put("tipo_lic", this.licenseKind);
            map.put("ativo", this.active);
            map.put("grupo_comp", this.groupComposition);
            // The id key carries teamId.
            map.put("id", this.teamId);
            map.put("_rev", this.revision);
            map.put("cod_sinc", this.syncCode);
        } catch (JSONException exception) {
            // A JSONException is swallowed and the map is returned with the keys put before it.
            exception.getMessage();
            int ignoredLevel = PdfShareUtils.blueColor;
        }

        return map;
    }

    /**
     * Computed once per salespersonId and then served from shortNameCache. The result is the first
     * word cut by truncate with 3, plus, when there are two or more words, a space and the second
     * word cut with 1.
     */
    public final String getShortName() {
        if (!Salesperson.shortNameCache.containsKey(this.salespersonId)) {
            String name = this.getNameOrDefault().trim();
            String[] parts = name.split(Constants.WORD_SEPARATOR);
            String short_name;
            if (parts.length > 1) {
                short_name = PdfShareUtils.truncate(3, parts[0]) + " " + PdfShareUtils.truncate(1, parts[1]);
            } else {
                short_name = PdfShareUtils.truncate(3, parts[0]);
            }

            Salesperson.shortNameCache.put(this.salespersonId, short_name);
        }

        return Salesperson.shortNameCache.get(this.salespersonId);
    }

    /**
     * One word stays as it is and two words go on two lines. From three words on, the second line
     * is words two and three passed through truncateWithEllipsis with 10, and any later words are
     * dropped. The last branch covers an empty split result.
     */
    public final String getTwoLineName() {
        String name = this.getNameOrDefault().trim();
        String[] parts = name.split(Constants.WORD_SEPARATOR);
        String twoline_name;
        if (parts.length == 1) {
            twoline_name = parts[0];
        } else {
            StringBuilder builder;
            if (parts.length == 2) {
                builder = new StringBuilder();
                twoline_name = builder.append(parts[0]).append("\n").append(parts[1]).toString();
            } else if (parts.length > 2) {
                builder = new StringBuilder();
                twoline_name = builder.append(parts[0]).append("\n").append(PdfShareUtils.truncateWithEllipsis(10, parts[1] + " " + parts[2])).toString();
            } else {
                twoline_name = this.getNameOrDefault().trim();
            }
        }

        return twoline_name;
    }

    /**
     * Blank for any role other than "G" or "V".
     */
    public final String getRoleName() {
        String roleName;
        if (this.role.equals("G")) {
            roleName = VMApp.currentApp.getString(R.string.gerente);
        } else if (this.role.equals("V")) {
            roleName = VMApp.currentApp.getString(R.string.vendedor2);
        } else {
            roleName = "";
        }

        return roleName;
    }

    // Splits the document number into blocks of three characters separated by spaces
    public final String getFormattedDocument() {
        ArrayList<String> chars = new ArrayList();
        String partial = "";

        int i;
        String str;
        // Example: "12345678" gives the chunks 123, 456 and 78, joined as "123 456 78"; an empty
        // number gives an empty string.
        for(i = 0; i < this.documentNumber.length(); ++i) {
            if (i % 3 == 0 && i > 0) {
                chars.add(partial);
                partial = "";
            }

            str = String.valueOf(this.documentNumber.charAt(i));
            partial = partial + str;
        }

        if (!partial.isEmpty()) {
            chars.add(partial);
        }

        StringBuilder sb = new StringBuilder();

        // The loop update appends the chunk after the body has added a space, so no space leads or
        // trails.
        for(Iterator iterator = chars.iterator(); iterator.hasNext(); sb.append(str)) {
            str = (String)iterator.next();
            if (!sb.toString().isEmpty()) {
                sb.append(" ");
            }
        }

        return sb.toString();
    }

    /**
     * The trimmed trade name comes first, then the trimmed name, then the not-defined label, all
     * passed through firstNonEmpty.
     */
    public final String getNameOrDefault() {
        String tradeName = this.tradeName.trim();
        String name = this.name.trim();
        String unnamed_name = VMApp.currentApp.getString(R.string.nao_definido);
        return PdfShareUtils.firstNonEmpty(tradeName, PdfShareUtils.firstNonEmpty(name, unnamed_name));
    }

    public final boolean isActive() {
        return "S".equals(this.active);
    }

    public final boolean isAutoRelease() {
        return this.autoRelease.equals("S");
    }

    public final boolean hasSpecialPrivilege() {
        return "S".equals(this.hasSpecialPrivilege);
    }

    /**
     * Access is refused only when the profile is team restricted, the current salesperson (not
     * this one) is not a manager, the target is found, both have a non-zero team, and the teams
     * differ. Example: teams 2 and 3 are refused, while team 0 on either side is allowed.
     */
    public final boolean canAccess(long vendedorId) {
        if (!CompanyProfile.current().isTeamRestricted()) {
            return true;
        } else if (getCurrentOrDefault().isManager()) {
            return true;
        } else {
            Salesperson target = findById(vendedorId);
            if (target == null) {
                return true;
            } else if (this.teamId != 0 && target.teamId != 0) {
                if (this.teamId == target.teamId) {
                    return true;
                }

                return false;
            }

            return true;
        }
    }

    static {
        // Palettes are appended in order 1 to 4, which sets the order in which load hands out
        // colours.
        ArrayList<Integer> combined = ChartColors.toList(ChartColors.PALETTE_1);
        combined.addAll(ChartColors.toList(ChartColors.PALETTE_2));
        combined.addAll(ChartColors.toList(ChartColors.PALETTE_3));
        combined.addAll(ChartColors.toList(ChartColors.PALETTE_4));
        availableColors = combined;
    }
}
