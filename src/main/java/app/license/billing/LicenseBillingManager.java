/*
 * Serves two unrelated roles, chosen by the constructor and recorded in kind. With no arguments it
 * is the app-wide billing and license manager; with an ImageInputStream it parses a JBIG2 file. In
 * the billing role, getInstance builds the singleton and its client, queryProductDetails loads the
 * plan catalog, and handlePurchases records purchased ids, rewrites the stored license through
 * updateLicenseState and may call syncPurchases. In the parsing role the same Object fields hold
 * the parse maps: readFileHeader must run once and first, and drives readSegment and
 * readSegmentData, which fill products, purchasedSkus and billingClient. segmentsToBytes then
 * writes the page-less segments back out as bytes.
 */
package app.license.billing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import callbacks.ClickCallback;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.Salesperson;
import app.db.SettingsRegistry;
import app.pdf.ImageInputStream;
import app.report.ActivityCallbackDispatcher;
import app.report.BackgroundTask;
import app.report.CallbackDispatcher2;
import app.concurrent.TaskRunnable;
import app.printing.DeferredPrintTask;
import app.printing.PriceItem;
import app.sales.callback.ApiRequestFactory;
import app.sync.JobSyncHelper;
import app.sync2.ApiClient;
import app.tasks.TaskDispatcher;
import com.lowagie.text.error_messages.MessageLocalization;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import com.android.billingclient.api.a0_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.f0_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.n_2;
import com.android.billingclient.api.o_2;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.r_2;
import com.google.android.gms.internal.play_billing.zzco;
import com.google.android.gms.internal.play_billing.zze;
import com.lannotro.vendas.VMApp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LicenseBillingManager {
    /**
     * Singleton set by getInstance on first use; only the no-argument constructor is used to build
     * it.
     */
    public static LicenseBillingManager instance;
    /**
     * Billing mode: the client built in getInstance, later cast to c_2. Parse mode: a TreeSet of
     * segments whose page association is 0.
     */
    public Object billingClient;
    /**
     * Billing mode: ArrayList of PriceItem plans. Parse mode: TreeMap from segment number to
     * segment, so iteration runs in ascending segment number.
     */
    public Object products;
    /**
     * Billing mode: ArrayList of purchased product ids, rebuilt by each handlePurchases call;
     * element 0 decides the plan and the user count. Parse mode: TreeMap from page number to
     * Carga.
     */
    public Object purchasedSkus;
    /**
     * 1 for billing, 0 for parsing; toString switches on it.
     */
    public final int kind;
    /**
     * Parse mode: set once readFileHeader begins, so a second read is refused. Billing mode:
     * overwritten by queryProductDetails from the incoming result code.
     */
    public boolean readStarted;
    /**
     * Parse mode: bit 0 of the file flags, which makes each segment header be followed at once by
     * its data. Billing mode: asks handlePurchases to call syncPurchases one more time.
     */
    public boolean needsResync;
    /**
     * Billing mode: a JobSyncHelper built around this manager. Parse mode: the ImageInputStream
     * being read.
     */
    public Object stream;

    public static g_2 notifyBackend() throws IOException {
        Object shared = ApiClient.instance;
        String doc = Salesperson.getCurrentOrDefault().documentNumber;
        ArrayList<String> list = (ArrayList<String>) getInstance().purchasedSkus;
        // plano is the first purchased id, or empty when nothing is purchased; getUserCount reads
        // the same element.
        String isPro = list.isEmpty() ? "" : list.get(0);
        int numUsu = getInstance().getUserCount();
        HashMap<String, String> params = new HashMap<>();
        params.put("time_stamp_install", ApiRequestFactory.getSetting("time_stamp_install"));
        params.put("Inst411", ApiRequestFactory.getSetting("Inst411"));
        params.put("gcm_regid", SettingsRegistry.readValue(1, ""));
        params.put("cod_versao", String.valueOf(PdfShareUtils.getVersionCode()));
        License.getInstance();
        params.put("tipo_lic", String.valueOf(License.getCurrentType()));
        params.put("idag", String.valueOf(Salesperson.getCurrentOrDefault().sequence));
        params.put("dt_valido_ate", String.valueOf(Salesperson.getCurrentOrDefault().purchaseHistory.formatPattern("yyyy-MM-dd")));
        params.put("origem_compra", String.valueOf(License.getInstance().userLevel));
        params.put("plano", isPro);
        params.put("num_usuarios", String.valueOf(numUsu));
        String encodedUrl = ApiClient.apiBaseBuilder().appendPath("usuarios").appendPath("notifica_retaguarda").appendPath(doc).build().toString();
        String paramsFormat = ApiClient.encodeForm(params);
        HttpURLConnection connection = null;
        DataOutputStream wr;
        OutputStream os;
        int responseCode;
        InputStream response;
        g_2 result;

        try {
            connection = (HttpURLConnection) new URL(encodedUrl).openConnection();
            connection.setRequestMethod(ApiClient.METHOD_POST);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Headers are set only for a non-empty body, but the body is written either way.
            if (!paramsFormat.isEmpty()) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Content-Length", "" + paramsFormat.getBytes().length);
                connection.setRequestProperty("Content-Language", "en-US");
            }
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            os = connection.getOutputStream();
            wr = new DataOutputStream(os);
            wr.writeBytes(paramsFormat);
            wr.flush();
            wr.close();
            responseCode = connection.getResponseCode();
            // Statuses 200 to 399 are read from the input stream, others from the error stream.
            // HttpURLConnection throws from getInputStream on error statuses, so a 404 or 500
            // still yields its body here instead of an exception.
            response = responseCode >= 200 && responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            result = new g_2();
            result.b = responseCode;
            result.c = ApiClient.readStream(response);

        } catch (Throwable throwable) {
            // The connection is null when URL parsing or openConnection failed; otherwise it is
            // disconnected before the original exception is rethrown.
            if (connection != null)
                connection.disconnect();
            throw throwable;
        }
        connection.disconnect();
        return result;

    }

    /**
     * Runs BackgroundTask(8) on a newly created single-thread executor, one per call, unless the
     * current salesperson has an empty document number.
     */
    public static void syncPurchases() {
        int blueColor = PdfShareUtils.blueColor;

        if (Salesperson.getCurrentOrDefault().documentNumber.isEmpty())
            return;
        Executors.newSingleThreadExecutor().execute(new BackgroundTask(8));
    }

    /**
     * On the first call, builds the manager with empty plan and id lists and a JobSyncHelper, then
     * builds the client from a b_2 builder whose c is this manager.
     */
    public static LicenseBillingManager getInstance() {
        if (instance == null) {
            Context context = VMApp.currentApp.getApplicationContext();
            LicenseBillingManager licenseBillingManager = new LicenseBillingManager();

            licenseBillingManager.products = new ArrayList();
            licenseBillingManager.purchasedSkus = new ArrayList();
            licenseBillingManager.stream = new JobSyncHelper(licenseBillingManager, 6);
            b_2 builder = new b_2(context);
            builder.a = new ClickCallback(10);
            builder.c = licenseBillingManager;

            // The checks run after the builder fields were assigned just above, so in practice
            // only a null application context makes them throw.
            if (context == null)
                throw new IllegalArgumentException("Please provide a valid Context.");
            if (builder.c == null)
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (builder.a == null)
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            builder.a.getClass();

            c_2 billingClientObj;
            // builder.c was set above, so this branch is the one taken; builder.a() picks between
            // the a0_2 and c_2 forms.
            if (builder.c != null) {
                ClickCallback clickCallback = builder.a;
                LicenseBillingManager licenseBillingManagerObj = builder.c;
                billingClientObj = builder.a() ? new a0_2(clickCallback, context, licenseBillingManagerObj) :
                        new c_2(clickCallback, context, licenseBillingManagerObj);
            } else {
                ClickCallback clickCallback = builder.a;
                billingClientObj = builder.a() ? new a0_2(clickCallback, context) : new c_2(clickCallback, context);
            }

            licenseBillingManager.billingClient = billingClientObj;
            // The instance is stored only after its client is assigned, so a caller never receives
            // a manager without a client.
            instance = licenseBillingManager;
        }
        return instance;
    }

    /**
     * Recomputes the license type and expiry from isPro and the registration date in quota, saves
     * them, copies them onto a team salesperson, then posts a DeferredPrintTask with isPro. "P"
     * gives one year from today. Otherwise, when daysBetween(quota date, now) is 8 or more, the
     * type is "F" and expiry is yesterday; below that it stays "T" with expiry 8 days after the
     * quota date. For example, a result of 3 keeps "T" ending quota + 8 days.
     */
    public void updateLicenseState(String isPro) {
        ArrayList arrayList = (ArrayList) this.purchasedSkus;
        int size = arrayList.size();

        int blueColor = PdfShareUtils.blueColor;
        int userCount = getUserCount();
        License license = License.getInstance();
        DateValue newValidade = DateValue.today();
        
        Log.i("playstore", "dt_cadastro_lic: " + license.quota.formatPattern("yyyy-MM-dd"));
        Log.i("playstore", "dt_vencim_lic: " + license.quotaTwo.formatPattern("yyyy-MM-dd"));
        Log.i("playstore", "dias restantes: " + SalesUtils.daysBetween((Date) license.quotaTwo.value, new Date()));
        Log.i("playstore", "tipo_lic: " + License.getCurrentType());
        Log.i("playstore", "origem_compra: " + license.userLevel);
        Log.i("playstore", "isPro: " + isPro);
        Log.i("playstore", "numUsu: " + userCount);
        // The origin is set to 1 on every branch, before the save below.
        license.userLevel = 1;
        String tipoLic;

        if ("P".equals(isPro)) {
            newValidade.addDays(365);
            tipoLic = isPro;

        } else {
            boolean licenseExpired = SalesUtils.daysBetween((Date) license.quota.value, new Date()) >= 8;
            if (licenseExpired) {
                tipoLic = "F";
                newValidade.addDays(-1);

            } else {
                tipoLic = "T";
                newValidade = license.quota.copy();
                newValidade.addDays(8);
            }
        }

        // Expiry goes in as epoch milliseconds, together with the type letter.
        License.setLicenseType(((Date) newValidade.value).getTime(), tipoLic);
        // A random UUID is assigned only when notes is empty, so an existing value survives
        // repeated calls.
        license.notes = license.notes.equals("") ? "" + PdfShareUtils.randomUuid() : license.notes;
        license.mailLabel = "N";
        // The plan's user count is stored here, 0 when no id is purchased.
        license.counter = userCount;

        DatabaseHelper databaseHelper = DatabaseHelper.getDefaultInstance();
        databaseHelper.saveConfig(license);

        Salesperson salesperson = Salesperson.getCurrentOrDefault();

        // Only salespeople with a team get the new type and date; the cached current salesperson
        // is then reset and loaded so later reads see the saved record.
        if (salesperson.hasTeam()) {
            salesperson.licenseKind = tipoLic;
            salesperson.purchaseHistory.setMillis(((Date) newValidade.value).getTime());

            databaseHelper.saveVendedor(salesperson);

            Salesperson.reset();
            Salesperson.load();
        }
        PdfShareUtils.postRunnable(new DeferredPrintTask(isPro, 0));
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return this.readStarted ?
                        "Jbig2SegmentReader: number of pages: " + ((TreeMap) this.purchasedSkus).size() :
                        "Jbig2SegmentReader in indeterminate state.";
            default:
                return super.toString();
        }
    }

    /**
     * Concatenates the raw header and data of each page-less segment in TreeSet order, skipping
     * types 51 and 49. It returns null instead of an empty array when nothing was written. Parse
     * mode only: in billing mode billingClient is not a TreeSet and the cast throws
     * ClassCastException.
     */
    public byte[] segmentsToBytes() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            Iterator iterator = ((TreeSet) this.billingClient).iterator();
            while (iterator.hasNext()) {
                InstallClickListener installClickListener = (InstallClickListener) iterator.next();
                int type = installClickListener.type;
                if (type != 51 && type != 49) {
                    byte[] header = installClickListener.header;
                    stream.write(header);
                    byte[] data = installClickListener.data;
                    stream.write(data);
                }
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (stream.size() <= 0) {
            return null;
        }
        return stream.toByteArray();
    }

    /**
     * Linear search of the plan list by product id. The id is the details object's c when present,
     * otherwise the plan label. An unknown id yields a placeholder PriceItem("", 0, 0.0d), never
     * null.
     */
    public PriceItem findProduct(String sku) {
        ArrayList products = (ArrayList) this.products;
        PriceItem planVO;
        for (Iterator iterator = products.iterator(); iterator.hasNext(); ) {
            planVO = (PriceItem) iterator.next();
            m_2 productDetails = planVO.printer;
            String productId = productDetails == null ? planVO.label : productDetails.c;
            if (productId.equals(sku))
                return planVO;
        }
        return new PriceItem("", 0, 0.0d);
    }

    /**
     * Count of the plan matching the first purchased id; 0 with no purchase, else the
     * placeholder's count when the id matches no plan.
     */
    public int getUserCount() {
        ArrayList skus = (ArrayList) this.purchasedSkus;
        if (skus.isEmpty())
            return 0;
        return findProduct((String) skus.get(0)).count;
    }


    /**
     * Acts only on result code 0. It rebuilds the fixed catalog of five plans and turns each into
     * a "subs" product query, sent through client.d when client.b() is true. It then schedules an
     * r_2 task for "subs" through c_2.f with a 30000 ms timeout. Each failure is passed to the
     * ActivityCallbackDispatcher with an empty list.
     */
    public void queryProductDetails(h_2 billingResult) {
        int responseCode = billingResult.a;
        int blueColor = PdfShareUtils.blueColor;

        if (responseCode == 0) {
            ArrayList<PriceItem> planos = (ArrayList<PriceItem>) this.products;
            // Cleared first, so repeated calls do not duplicate plans.
            planos.clear();

            Context context = VMApp.currentApp;
            planos.add(new PriceItem("vendas_assinatura_anual", 1, 99.90));
            planos.add(new PriceItem("vendas_assinatura_mensal", 1, 9.90));
            planos.add(new PriceItem("assinatura_mensal_3_usr_br", 3, 30.90));
            planos.add(new PriceItem("assinatura_mensal_6_usr_br", 6, 60.90));
            planos.add(new PriceItem("assinatura_mensal_9_usr_br", 9, 90.90));

            List<q_2> productList = new ArrayList();
            Iterator<PriceItem> iterator = planos.iterator();
            while (iterator.hasNext()) {
                PriceItem planVO = iterator.next();
                p_2 productBuilder = new p_2(0);
                productBuilder.f = "subs";
                m_2 productDetails = planVO.printer;
                // Same id rule as findProduct: the details' c when present, otherwise the label.
                productBuilder.d = productDetails == null ? planVO.label : productDetails.c;

                if ("first_party".equals("subs"))
                    throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");

                if ((String) productBuilder.d == null)
                    throw new IllegalArgumentException("Product id must be provided.");

                if ((String) productBuilder.f == null)
                    throw new IllegalArgumentException("Product type must be provided.");

                productList.add(new q_2(productBuilder));
            }

            productList = Collections.unmodifiableList(productList);
            CallbackDispatcher2 detailsCallback = new CallbackDispatcher2(18);
            c_2 client = (c_2) this.billingClient;
            // When b() is false the details query is skipped; the block below then reports f0_2.k
            // to the dispatcher.
            if (!client.b()) {
                int blueShade = PdfShareUtils.blueColor;

            } else {
                o_2 params = new o_2();

                if (productList == null || productList.isEmpty())
                    throw new IllegalArgumentException("Product list cannot be empty.");

                HashSet productTypes = new HashSet();
                Iterator<q_2> iterator2 = productList.iterator();
                while (iterator2.hasNext()) {
                    q_2 product = iterator2.next();
                    // play_pass_subs entries are left out of the one-type check; every entry built
                    // here is "subs", so the check passes.
                    if (!"play_pass_subs".equals(product.b))
                        productTypes.add(product.b);
                }

                if (productTypes.size() > 1)
                    throw new IllegalArgumentException("All products should be of the same product type.");
                // A null result from zzco.zzk aborts with an exception; otherwise it becomes the
                // parameter list, copied into a fresh o_2 below.
                if ((params.a = zzco.zzk(productList)) == null)
                    throw new IllegalArgumentException("Product list must be set to a non empty list.");

                o_2 paramsCopy = new o_2();
                paramsCopy.a = params.a;
                client.d(paramsCopy, detailsCallback);
            }

            ActivityCallbackDispatcher activityCallbackDispatcher = new ActivityCallbackDispatcher(this, 25);
            if (!client.b()) {
                h_2 disconnected = f0_2.k;
                client.t(2, 9, disconnected);
                activityCallbackDispatcher.b(disconnected, zzco.zzl());

            } else if (TextUtils.isEmpty("subs")) {
                zze.zzl("BillingClient", "Please provide a valid product type.");
                h_2 invalidType = f0_2.f;
                client.t(50, 9, invalidType);
                activityCallbackDispatcher.b(invalidType, zzco.zzl());

            } else if (c_2.f(new r_2(client, "subs", activityCallbackDispatcher, 1), 30000L, new TaskRunnable(client, 2, activityCallbackDispatcher, false), client.r(), client.j()) == null) {
                h_2 failure = client.g();
                client.t(25, 9, failure);
                activityCallbackDispatcher.b(failure, zzco.zzl());
            }
        }

        // Runs for every result code, not only 0; true only when the code is 3.
        this.readStarted = billingResult.a == 3;
    }

    /**
     * Rebuilds purchasedSkus from the purchase list. Each purchase whose purchaseState is not 4
     * adds its ids and sets the license to "P". Unacknowledged ones go to a TaskDispatcher on a
     * new thread when the salesperson has a document number. Afterwards, only on the free tier, an
     * empty id list sets "F". syncPurchases then runs when blocked and something was bought, or
     * when not blocked and nothing was, and once more if needsResync is set.
     */
    public void handlePurchases(h_2 billingResult, List list) {
        Objects.toString(billingResult);
        Objects.toString(list);
        int blueColor = PdfShareUtils.blueColor;

        ArrayList skus = (ArrayList) this.purchasedSkus;
        // Cleared before the null check, so a null list leaves no ids and makes no license change.
        skus.clear();
        // Captured before the loop changes the license.
        boolean isLicenseBlocked = License.isBlocked();

        if (list == null) {
            return;
        }

        Iterator<n_2> iterator = list.iterator();
        while (iterator.hasNext()) {
            n_2 purchase = iterator.next();
            JSONObject purchaseJson = purchase.c;
            int state = purchaseJson.optInt("purchaseState", 1);
            // State 4 becomes 2 and is skipped; any other value, including a missing field
            // (default 1), becomes 1. For example, purchaseState 0 counts as purchased.
            state = state != 4 ? 1 : 2;
            int blueShade = PdfShareUtils.blueColor;
            if (state == 2) {
                continue;
            } else if (state == 1) {
                ArrayList productList = new ArrayList();
                // A productIds array takes precedence over a single productId; a purchase with
                // neither adds no id but still sets "P".
                if (purchaseJson.has("productIds")) {
                    JSONArray productIds = purchaseJson.optJSONArray("productIds");
                    if (productIds != null) {
                        for (int i = 0; i < productIds.length(); i++) {
                            productList.add(productIds.optString(i));
                        }
                    }
                } else if (purchaseJson.has("productId")) {
                    String productId = purchaseJson.optString("productId");
                    productList.add(productId);
                }
                skus.addAll(productList);
                // Called once per qualifying purchase, so several purchases rewrite the license
                // several times.
                updateLicenseState("P");
                // A missing acknowledged field counts as acknowledged.
                if (!purchaseJson.optBoolean("acknowledged", true)) {
                    int ackShade = PdfShareUtils.blueColor;
                    // Without a document number the purchase is left unacknowledged for now.
                    boolean isDocEmpty = Salesperson.getCurrentOrDefault().documentNumber.isEmpty();
                    if (isDocEmpty)
                        continue;
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    TaskDispatcher taskDispatcher = new TaskDispatcher(23, this, purchase);
                    executor.execute(taskDispatcher);
                }
            }
        }

        if (!License.isFreeTier()) {
            return;
        }
        boolean isPurchasedSkusNotEmpty = !skus.isEmpty();
        boolean isPurchasedSkusEmpty = skus.isEmpty();


        if (isPurchasedSkusEmpty)
            updateLicenseState("F");

        if (isPurchasedSkusNotEmpty) {
            if (isLicenseBlocked)
                syncPurchases();
        }

        if (isPurchasedSkusEmpty) {
            if (!isLicenseBlocked)
                syncPurchases();
        }

        // finally clears the flag even if syncPurchases throws. The early returns above skip this
        // step, so a set flag waits for a later free-tier call.
        try {
            if (this.needsResync)
                syncPurchases();
        } finally {
            this.needsResync = false;
        }
    }

    /**
     * Parses the file header and then every segment, once per instance. It checks the 8-byte id
     * and reads a flags byte: bit 0 set means each header is followed by its data, bit 1 clear
     * means a 4-byte page count follows, and bits 2 to 7 must be 0. Segments are then read either
     * header-then-data until the source ends, or as all headers up to one of type 51, followed by
     * all data.
     */
    public void readFileHeader() throws EOFException {
        if (this.readStarted) {
            throw new IllegalStateException(MessageLocalization.getComposedMessage("already.attempted.a.read.on.this.jbig2.file"));
        } else {
            // Set before any reading, so even a failed read refuses a retry.
            this.readStarted = true;
            ImageInputStream imageInputStream = (ImageInputStream) this.stream;
            imageInputStream.seek(0L);
            byte[] header = new byte[8];
            imageInputStream.readFully(header, 0, 8);
            // JBIG2 file header id string
            byte[] expected = new byte[]{-105, 74, 66, 50, 13, 10, 26, 10};

            // Reports the index of the first byte that does not match.
            for (int i2 = 0; i2 < 8; i2++) {
                if (header[i2] != expected[i2]) {
                    throw new IllegalStateException(MessageLocalization.getComposedMessage("file.header.idstring.not.good.at.byte.1", i2));
                }
            }

            int flags = imageInputStream.read();
            this.needsResync = (flags & 1) == 1;
            boolean pageCountKnown = (flags & 2) == 0;

            if ((flags & 252) != 0) {
                throw new IllegalStateException(MessageLocalization.getComposedMessage("file.header.flags.bits.2.7.not.0"));
            } else {
                Object obj;
                if (pageCountKnown) {
                    obj = imageInputStream.readInt();
                }

                if (this.needsResync) {
                    do {
                        // Each segment's data is consumed before the next header; the loop stops
                        // when the position reaches the source length.
                        obj = readSegment();
                        readSegmentData((InstallClickListener) obj);
                        ((TreeMap) this.products).put(((InstallClickListener) obj).number, obj);
                    } while (imageInputStream.getStreamPosition() < imageInputStream.source.length());

                } else {
                    do {
                        // Headers are stored by number; a duplicate number replaces the earlier
                        // entry in the map.
                        obj = readSegment();
                        ((TreeMap) this.products).put(((InstallClickListener) obj).number, obj);
                    }
                    while (((InstallClickListener) obj).type != 51);
                    TreeMap treeMap = (TreeMap) this.products;
                    Iterator iterator = treeMap.keySet().iterator();

                    // Data blocks are read in ascending segment number, so the file must store
                    // them in that order after the headers.
                    while (iterator.hasNext()) {
                        Integer num = (Integer) iterator.next();
                        readSegmentData((InstallClickListener) ((TreeMap) this.products).get(num));
                    }
                }
            }
        }
    }

    /**
     * Reads one segment header at the current position: number, a flags byte (bit 6 selects a
     * 4-byte page field, low 6 bits give the type), the referred-to count with retain flags, the
     * referred-to numbers, page association and a 4-byte data length. It then seeks back and keeps
     * the raw header bytes. The segment is added to its page's Carga, created if new, or to the
     * page-less set when the page is 0.
     */
    public InstallClickListener readSegment() throws EOFException {
        ImageInputStream imageInputStream = (ImageInputStream) this.stream;
        int streamPosition = (int) imageInputStream.getStreamPosition();
        int segmentNumber = imageInputStream.readInt();
        InstallClickListener installClickListener = new InstallClickListener(segmentNumber);
        int flags = imageInputStream.read();
        boolean longPage = (flags & 64) == 64;
        installClickListener.type = flags & 63;
        flags = imageInputStream.read();
        // The top 3 bits give the count; 7 selects the long form and 5 or 6 are rejected. For
        // example, byte 0x41 gives count 2, with retain flags in the low 5 bits.
        int referredCount = (flags & 224) >> 5;
        boolean[] retainFlags;

        if (referredCount == 7) {
            // long form: the count takes the low 29 bits of a 4-byte field
            imageInputStream.seek(imageInputStream.getStreamPosition() - 1L);
            referredCount = imageInputStream.readInt();
            referredCount &= 536870911;
            // There are count + 1 flags, packed least significant bit first, with a new byte read
            // for every 8. For example, count 10 gives 11 flags in 2 bytes.
            retainFlags = new boolean[referredCount + 1];
            int flagByte = 0;

            for (int i = 0; i <= referredCount; i++) {
                int bit = i % 8;

                if (bit == 0) {
                    flagByte = imageInputStream.read();
                }

                retainFlags[i] = ((flagByte & (1 << bit)) >> bit) == 1;
            }
        } else if (referredCount <= 4) {
            retainFlags = new boolean[referredCount + 1];
            flags &= 31;

            // Short form: flag i is bit i of the low 5 bits of the same byte.
            for (int i = 0; i <= referredCount; i++) {
                retainFlags[i] = ((flags & (1 << i)) >> i) == 1;
            }
        } else {
            throw new IllegalStateException(MessageLocalization.getComposedMessage("count.of.referred.to.segments.had.bad.value.in.header.for.segment.1.starting.at.2", String.valueOf(segmentNumber), String.valueOf(streamPosition)));
        }

        int[] referredTo = new int[referredCount + 1];

        // The width of each referred number depends on this segment's number: 1 byte up to 256, 2
        // up to 65536, else 4. Index 0 stays 0.
        for (int i = 1; i <= referredCount; i++) {
            if (segmentNumber <= 256) {
                referredTo[i] = imageInputStream.read();
            } else if (segmentNumber <= 65536) {
                referredTo[i] = imageInputStream.readUnsignedShort();
            } else {
                referredTo[i] = (int) imageInputStream.readUnsignedInt();
            }
        }

        // This length stops before the page and data-length fields.
        int headerLength = (int) imageInputStream.getStreamPosition() - streamPosition;
        int page;
        if (longPage) {
            page = imageInputStream.readInt();
        } else {
            page = imageInputStream.read();
        }

        // Negative page values are rejected before the segment is registered anywhere.
        if (page < 0) {
            throw new IllegalStateException(MessageLocalization.getComposedMessage("page.1.invalid.for.segment.2.starting.at.3", String.valueOf(page), String.valueOf(segmentNumber), String.valueOf(streamPosition)));
        } else {
            installClickListener.pageAssociation = page;
            installClickListener.longPageAssociation = longPage;
            installClickListener.headerLength = headerLength;
            TreeMap treeMap = (TreeMap) this.purchasedSkus;

            // A page of 0 means no page association; those segments go to the billingClient set
            // instead.
            if (page > 0 && !treeMap.containsKey(page)) {
                treeMap.put(page, new Carga());
            }

            if (page > 0) {
                ((Carga) treeMap.get(page)).segments.put(installClickListener.number, installClickListener);
            } else {
                ((TreeSet) this.billingClient).add(installClickListener);
            }

            // A value of 0xFFFFFFFF here makes readSegmentData leave the data unread.
            installClickListener.dataLength = imageInputStream.readUnsignedInt();
            int streamPosition2 = (int) imageInputStream.getStreamPosition();
            // go back and keep the raw header bytes
            imageInputStream.seek(streamPosition);
            // The stored header runs from the segment number through the data-length field, so
            // segmentsToBytes can write it back unchanged.
            int headerSize = streamPosition2 - streamPosition;
            byte[] headerBytes = new byte[headerSize];
            imageInputStream.readFully(headerBytes, 0, headerSize);
            installClickListener.header = headerBytes;
            return installClickListener;
        }
    }

    /**
     * Reads dataLength bytes into the segment unless the length is 0xFFFFFFFF, which leaves data
     * null and the stream where it was. For type 48 it rereads the first 8 data bytes as page
     * width and height, stores them on the page's Carga, and restores the position.
     */
    public void readSegmentData(InstallClickListener segment) throws EOFException {
        ImageInputStream imageInputStream = (ImageInputStream) this.stream;
        int streamPosition = (int) imageInputStream.getStreamPosition();
        long dataLength = segment.dataLength;

        if (dataLength == 4294967295L) {
            return;
        } else {
            // The cast to int turns lengths above Integer.MAX_VALUE negative, so the allocation
            // throws NegativeArraySizeException.
            byte[] data = new byte[(int) dataLength];
            imageInputStream.readFully(data, 0, data.length);
            segment.data = data;
            if (segment.type == 48) {
                int streamPosition2 = (int) imageInputStream.getStreamPosition();
                imageInputStream.seek(streamPosition);
                int width = imageInputStream.readInt();
                int height = imageInputStream.readInt();
                imageInputStream.seek(streamPosition2);
                Carga page = (Carga) ((TreeMap) this.purchasedSkus).get(segment.pageAssociation);

                // The page must have been registered by readSegment under this segment's page
                // number.
                if (page == null) {
                    throw new IllegalStateException(MessageLocalization.getComposedMessage("referring.to.widht.height.of.page.we.havent.seen.yet.1", segment.pageAssociation));
                }

                page.width = width;
                page.height = height;
            }
        }
    }

    /**
     * Billing mode. The lists and client are filled only by getInstance, so build through it.
     */
    public LicenseBillingManager() {
        this.kind = 1;//licensa
    }

    /**
     * Parse mode: fresh maps and set, ready for a single readFileHeader call.
     */
    public LicenseBillingManager(ImageInputStream stream) {
        this.kind = 0;//arquivo imagens
        this.products = new TreeMap();
        this.purchasedSkus = new TreeMap();
        this.billingClient = new TreeSet();
        this.readStarted = false;
        this.stream = stream;
    }
}
