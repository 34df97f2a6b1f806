package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.config.ConfigClickListener;
import app.db.Company;
import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.OrderItem2;
import app.db.PaymentMethod;
import app.db.PaymentTerms;
import app.db.PriceTable;
import app.db.Product;
import app.db.SalesOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utility class containing static methods for seeding the SQLite database
 * with initial data (companies, payment plans, products) and for displaying
 * custom-styled dialogs (like permission requests and warnings).
 */
public abstract class AppSetup {

    /**
     * Seeds the database with sample data: the default clients (only when the profile has
     * no companies yet), price tables, payment methods, payment plans, products and,
     * when a default client was created, a first order.
     *
     * @param profileId The ID of the current user profile.
     * @param creatorId The ID stored on the seeded entries.
     * @param db The DatabaseHelper instance.
     */
    public static void seedCompanyData(long profileId, long creatorId, DatabaseHelper db) {
        // This stays 0 unless the default clients are created in this call. The first order is
        // seeded only when it is positive.
        long defaultClientId = 0L;

        // Check if any companies exist for the current profile to prevent duplication.
        Cursor cursor = db.getReadableDatabase().rawQuery(
                "SELECT  COUNT(idempresa) FROM empresas WHERE idperfil=?",
                new String[]{String.valueOf(profileId)}
        );

        // COUNT always yields exactly one row, so moveToFirst succeeds even when the profile has
        // no companies.
        cursor.moveToFirst();
        int companyCount = cursor.getInt(0);
        cursor.close();

        // Only the clients are guarded by this count. Price tables, payment methods, plans and
        // products are inserted on every call, so a second call adds them again.
        if (companyCount == 0) {
            // Create and save the 'Final Consumer' client
            Company finalConsumer = new Company();
            finalConsumer.name = VMApp.currentApp.getString(R.string.consumidor_final);
            finalConsumer.idPerfil = profileId;
            // idEmpresa is read right after this write; if it stays 0, no first order is seeded.
            db.writeEmpresa(finalConsumer);

            // Create and save the 'Test Client (Credit Limit)' client
            defaultClientId = finalConsumer.idEmpresa;
            Company creditClient = new Company();
            creditClient.name = VMApp.currentApp.getString(R.string.cliente_teste_limite_cred);
            creditClient.idPerfil = profileId;
            creditClient.creditLimit = 150.0;
            db.writeEmpresa(creditClient);
        }

        // --- Seed Price Tables ---

        // 'Wholesale' table
        PriceTable tableDiscount = new PriceTable();
        // The two tables differ in type and adjustment: "D" with -20.0 and "A" with +10.0. Each
        // takes a fresh key from getTabPrecosKey just before its own save.
        tableDiscount.serverId = creatorId;
        tableDiscount.tableType = "D";
        tableDiscount.reference = db.getTabPrecosKey(false);
        tableDiscount.tableName = VMApp.currentApp.getString(R.string.atacado);
        tableDiscount.percentAdjust = -20.0;
        db.savePriceTable(tableDiscount);

        // 'Retail' table
        PriceTable tableAuto = new PriceTable();
        tableAuto.serverId = creatorId;
        tableAuto.tableType = "A";
        tableAuto.reference = db.getTabPrecosKey(false);
        tableAuto.tableName = VMApp.currentApp.getString(R.string.varejo);
        tableAuto.percentAdjust = 10.0;
        db.savePriceTable(tableAuto);

        // --- Seed Payment Methods and Plans ---

        // Seed Payment Methods (Dinheiro, Débito, Cartão, etc.)
        seedPaymentMethods(creatorId, db);

        // Seed Payment Plans (A vista, 7 dias, 30/60/90 days, etc.)
        seedPaymentPlans(creatorId, db);

        // --- Seed Products ---

        Product product1 = new Product();
        product1.description = VMApp.currentApp.getString(R.string.produto_padrao_1);
        // Product ids are read after saveItem when building the order items, so saveItem must have
        // set productId.
        product1.reference = db.buildProdutosKey(false);
        product1.salePrice = 1.0;
        product1.realStock = 1.0;
        product1.localId = creatorId;
        db.saveItem(product1);

        Product product2 = new Product();
        product2.description = VMApp.currentApp.getString(R.string.produto_padrao_2);
        product2.reference = db.buildProdutosKey(false);
        product2.salePrice = 1.0;
        product2.realStock = 1.0;
        product2.localId = creatorId;
        db.saveItem(product2);

        // --- Seed Initial Order (if a client was created) ---

        if (defaultClientId > 0) {
            SalesOrder firstOrder = new SalesOrder();
            firstOrder.orderNumber = String.valueOf(db.nextSequence("NRO_PEDIDO", true));
            firstOrder.userId = creatorId;
            firstOrder.companyId = defaultClientId; // Linked to the default 'Final Consumer' client
            firstOrder.paymentTermId = PaymentTerms.getDefault().id;

            // Fetch or seed a default payment method (charge)
            DatabaseHelper dbInstance = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
            // This lookup uses the singleton helper and the current profile's user, not the helper
            // and creatorId passed in.
            CompanyProfile currentProfile = CompanyProfile.current();
            ArrayList<PaymentMethod> paymentMethods = dbInstance.loadFormasCobranca(currentProfile.userId, "");

            // If that user has no payment methods, they are seeded under the user's id and
            // reloaded. get(0) below needs the reloaded list to be non-empty.
            if (paymentMethods.size() == 0) {
                seedPaymentMethods(currentProfile.userId, dbInstance);
                paymentMethods = dbInstance.loadFormasCobranca(currentProfile.userId, "");
            }
            firstOrder.chargeId = paymentMethods.get(0).paymentId; // Link order to the first payment method

            // Create and add items to the order
            OrderItem2 orderItem1 = new OrderItem2();
            orderItem1.materialId = product1.productId;
            orderItem1.unitCost = 1.0;
            orderItem1.commissionPct = 5.0;
            orderItem1.salePrice = 11.0;
            orderItem1.quantity = 1.0;
            orderItem1.discountValue = 1.0;
            orderItem1.surchargeValue = 0.5;
            firstOrder.items.add(orderItem1);

            OrderItem2 orderItem2 = new OrderItem2();
            orderItem2.materialId = product2.productId;
            orderItem2.unitCost = 2.0;
            orderItem2.commissionPct = 6.0;
            orderItem2.salePrice = 22.0;
            orderItem2.quantity = 2.0;
            orderItem2.discountValue = 2.0;
            orderItem2.surchargeValue = 1.0;
            firstOrder.items.add(orderItem2);

            // Recalculate totals and save the order & items
            firstOrder.recalculateTotals();
            // Items are written after the order and take orderId from it. order2 numbers them 0, 1
            // in list order.
            db.saveOrder(firstOrder, true);
            int index = 0;
            for (OrderItem2 orderItem : (List<OrderItem2>) firstOrder.items) {
                orderItem.orderId = firstOrder.orderId;
                orderItem.order2 = index++;
                db.saveOrderItem(orderItem);
            }
        }
    }

    /**
     * Seeds common payment plans (Condições de Pagamento) into the database.
     *
     * @param creatorId The ID stored on the seeded entries.
     * @param db The DatabaseHelper instance.
     */
    public static void seedPaymentPlans(long creatorId, DatabaseHelper db) {
        // 1. A Vista (Cash)
        PaymentTerms paymentCash = new PaymentTerms(0L, VMApp.currentApp.getString(R.string.a_vista),
                "0", creatorId,
                db.getCondicoesPagto(false),
                "S", "V",
                0.0, 0.0, "", "", "", "");
        // Every plan takes a fresh key from getCondicoesPagto and differs only in name, days
        // string and one flag.
        db.saveCondPagto(paymentCash);

        // 2. 7 Dias (7 Days)
        PaymentTerms payment7 = new PaymentTerms(0L, VMApp.currentApp.getString(R.string.dias7),
                "7", creatorId,
                db.getCondicoesPagto(false),
                "S", "V",
                0.0, 0.0, "", "", "", "");
        db.saveCondPagto(payment7);

        // 3. 30 Dias (30 Days)
        PaymentTerms payment30 = new PaymentTerms(0L, VMApp.currentApp.getString(R.string.dias30),
                "30", creatorId,
                db.getCondicoesPagto(false),
                "S", "V",
                0.0, 0.0, "", "", "", "");
        db.saveCondPagto(payment30);

        // 4. 30/60/90 Dias
        PaymentTerms payment306090 = new PaymentTerms(0L, VMApp.currentApp.getString(R.string.dias306090),
                "30,60,90", creatorId,
                db.getCondicoesPagto(false),
                "S", "V",
                0.0, 0.0, "", "", "", "");
        // This is the only entry with several days, given as a comma-separated list.
        db.saveCondPagto(payment306090);

        // 5. Dia 10 de Todo Mês (10th of Every Month)
        PaymentTerms payment10F = new PaymentTerms(0L, VMApp.currentApp.getString(R.string.dia_10_todo_mes),
                "10", creatorId,
                db.getCondicoesPagto(false),
                "S", "F",
                0.0, 0.0, "", "", "", "");
        // This is the only plan with "F" in place of "V".
        db.saveCondPagto(payment10F);
    }

    /**
     * Seeds the database with essential payment methods/charges (Formas de Cobrança).
     *
     * @param creatorId The ID stored on the seeded entries.
     * @param db The DatabaseHelper instance.
     */
    public static void seedPaymentMethods(long creatorId, DatabaseHelper db) {
        // 1. Dinheiro (Cash)
        PaymentMethod method1 = new PaymentMethod();
        // Methods 1 to 3 carry parcelCount 1, 2 and 3, and Cheque carries 4. Pix and Boleto leave
        // it at its default.
        method1.paymentId = 0L;
        method1.label = VMApp.currentApp.getString(R.string.dinheiro);
        method1.sequence = creatorId;
        method1.reference = db.buildFormasCobrancasKey(false);
        method1.payoutMode = "N";
        method1.status = "S";
        method1.parcelCount = 1;
        db.saveFormaCobranca(method1);

        // 2. Débito (Debit)
        PaymentMethod method2 = new PaymentMethod();
        method2.paymentId = 0L;
        method2.label = VMApp.currentApp.getString(R.string.debito);
        method2.sequence = creatorId;
        method2.reference = db.buildFormasCobrancasKey(false);
        method2.payoutMode = "N";
        method2.status = "S";
        method2.parcelCount = 2;
        db.saveFormaCobranca(method2);

        // 3. Cartão (Card)
        PaymentMethod method3 = new PaymentMethod();
        method3.paymentId = 0L;
        method3.label = VMApp.currentApp.getString(R.string.cartao);
        method3.sequence = creatorId;
        method3.reference = db.buildFormasCobrancasKey(false);
        method3.payoutMode = "N";
        method3.status = "S";
        method3.parcelCount = 3;
        db.saveFormaCobranca(method3);

        // 4. Cheque (Check)
        PaymentMethod method4 = new PaymentMethod();
        method4.paymentId = 0L;
        method4.label = VMApp.currentApp.getString(R.string.cheque);
        method4.sequence = creatorId;
        method4.reference = db.buildFormasCobrancasKey(false);
        // Cheque and Boleto use status "N" and leave payoutMode unset. The other four use status
        // "S" and payoutMode "N".
        method4.status = "N";
        method4.parcelCount = 4;
        db.saveFormaCobranca(method4);

        // 5. Pix
        PaymentMethod method5 = new PaymentMethod();
        method5.paymentId = 0L;
        method5.label = VMApp.currentApp.getString(R.string.pix);
        method5.sequence = creatorId;
        method5.reference = db.buildFormasCobrancasKey(false);
        method5.payoutMode = "N";
        method5.status = "S";
        db.saveFormaCobranca(method5);

        // 6. Boleto (Bank Slip)
        PaymentMethod method6 = new PaymentMethod();
        method6.paymentId = 0L;
        method6.label = VMApp.currentApp.getString(R.string.boleto);
        method6.sequence = creatorId;
        method6.reference = db.buildFormasCobrancasKey(false);
        method6.status = "N";
        db.saveFormaCobranca(method6);
    }

    /**
     * Displays a dialog informing the user that the camera feature is unavailable
     * and offering a button to configure the permission.
     *
     * @param activity The host Activity.
     */
    public static void showCameraPermissionDialog(Activity activity) {
        // Format the message using the generic 'Camera permission' string resource.
        String message = String.format(activity.getString(R.string.esta_funcionalidade_n_o_est_dispon_vel_necess_rio_que_voc_ative_a_permiss_o_s_nas_configura_es_do_app),
                new Object[]{activity.getString(R.string.permissao_camera)});

        // The message template receives one argument, the camera permission name.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        // The dialog is not cancelable, so it closes only through one of its buttons.
        builder.setCancelable(false);

        // NEUTRAL button (cancel).
        builder.setNeutralButton(android.R.string.cancel, new DismissListener(1));

        // POSITIVE button ('configure').
        builder.setPositiveButton(R.string.configurar, new ConfigClickListener(activity, 3));
        builder.show();
    }

    /**
     * Inflates and displays a custom permission rationale dialog to explain to the user
     * why the application requires a set of permissions.
     *
     * @param activity The host Activity.
     * @param permissions The array of permissions being requested.
     * @param callback The callback handed to the 'Allow' button.
     */
    public static void showPermissionRationale(Activity activity, String[] permissions, Callback2 callback) {
        List<String> requestedPermissions = Arrays.asList(permissions);
        ArrayList<String> rationaleTitles = new ArrayList<>();
        ArrayList<String> rationaleMessages = new ArrayList<>();

        // 1. --- Build Rationale Lists ---

        // Location Permissions
        if (requestedPermissions.contains("android.permission.ACCESS_FINE_LOCATION") ||
                requestedPermissions.contains("android.permission.ACCESS_COARSE_LOCATION")) {
            // Either location permission yields a single entry, and the two Bluetooth permissions
            // below work the same way. Entries are collected in a fixed order: location, storage,
            // camera, Bluetooth, notifications.
            rationaleTitles.add(activity.getString(R.string.permissao_localizaco));
            rationaleMessages.add(activity.getString(R.string.isto_permite_a_voc_mostrar_sua_localiza_o_no_mapa));
        }

        // Storage Permissions
        if (requestedPermissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
            rationaleTitles.add(activity.getString(R.string.permissao_armazenamento));
            rationaleMessages.add(activity.getString(R.string.permite_ao_s_armazenar_e_aceder_a_informação_como_fotos_no_seu_telefone_e_seu_cartão_de_memoria, activity.getString(R.string.app_name)));
        }

        // Camera Permissions
        if (requestedPermissions.contains("android.permission.CAMERA")) {
            rationaleTitles.add(activity.getString(R.string.permissao_camera));
            rationaleMessages.add(activity.getString(R.string.permete_a_você_usar_a_cámera_dentro_do_app_para_tirar_fotos_e_escanear_códigos_de_barras_de_produtos_dentro_do_app_s, activity.getString(R.string.app_name)));
        }

        // Bluetooth Permissions
        if (requestedPermissions.contains("android.permission.BLUETOOTH") ||
                requestedPermissions.contains("android.permission.BLUETOOTH_CONNECT")) {
            rationaleTitles.add(activity.getString(R.string.permissao_bluetooth));
            rationaleMessages.add(activity.getString(R.string.permite_texto_pelas_impressoras_bluetooth, activity.getString(R.string.app_name)));
        }

        // Notification Permission
        if (requestedPermissions.contains("android.permission.POST_NOTIFICATIONS")) {
            rationaleTitles.add(activity.getString(R.string.ativar_notificaces));
            rationaleMessages.add(activity.getString(R.string.seja_avisado_sobre_atividades_importantes_como_backup_vendas_e_vencimentos));
        }

        // --- Build and Show Dialog ---

        String dialogTitle = activity.getString(R.string.permitir_ao_vendas_mobile_as_seguintes_permiss_es, activity.getString(R.string.app_name));
        // The dialog is not cancelable, so it closes only through Allow or Deny.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setCancelable(false)
                // Positive button hands the callback to the click handler.
                .setPositiveButton(R.string.permitir, new DialogClickHandler2(callback, 15))
                // Negative button simply dismisses the dialog (null listener).
                .setNegativeButton(R.string.negar, null)
                .create();

        // Inflate the custom layout.
        View customLayout = activity.getLayoutInflater().inflate(R.layout.app_query_permission_dialog, null);

        // Set main title.
        ((TextView) customLayout.findViewById(R.id.txt_permission_title)).setText(dialogTitle);

        // Set up first rationale entry if available.
        if (!rationaleTitles.isEmpty()) {
            ((TextView) customLayout.findViewById(R.id.txt_permission_name)).setText(rationaleTitles.get(0));
            ((TextView) customLayout.findViewById(R.id.txt_permission_usage)).setText(rationaleMessages.get(0));
        }

        // Set up second rationale entry if available.
        View v2 = customLayout.findViewById(R.id.ll_usage2);
        // The layout holds at most two entries; later ones are collected but not shown. For
        // example, location, camera and notifications show only location and camera. With no
        // entry, the first row keeps the layout's own text.
        v2.setVisibility(rationaleTitles.size() > 1 ? View.VISIBLE : View.GONE);

        if (rationaleTitles.size() > 1) {
            ((TextView) customLayout.findViewById(R.id.txt_permission_name2)).setText(rationaleTitles.get(1));
            ((TextView) customLayout.findViewById(R.id.txt_permission_usage2)).setText(rationaleMessages.get(1));
        }

        // Apply custom view and show.
        alertDialog.setView(customLayout);
        // The custom view is attached before show.
        alertDialog.show();
    }
}
