/*
 * Performs one product-row action per instance, chosen by kind. Kind 0 opens the product's
 * gallery, 1 the edit screen and 2 the image screen; any other kind starts a one-dimensional
 * barcode scan. The edit screen, the image screen and the scan start for result from the host's
 * list activity with request codes 102, 101 and 103. The screens get the product id as idmaterial;
 * the scan keeps it in the activity's scanProductId.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.db.Product;
import app.permission.PermissionUtils;
import app.report.ProductListHandler;
import app.task.ActionHandler;
import app.ui3.AppSetup;
import app.ui3.DialogController;

import com.google.zxing.integration.android.IntentIntegrator;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;
import com.lannotro.vendas.drawer.HomeProdutoEdicaoActivity;
import com.lannotro.vendas.drawer.HomeProdutoImagensActivity;
import com.lannotro.vendas.pedido.PortraitCaptureActivity;

/**
 * Handles clicks on the action buttons of a product row
 */
public final class ProdutoMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final Product produto;
    public final ProdutoCursorAdapter adapter;

    public ProdutoMenuClickListener(ProdutoCursorAdapter adapter, Product produto, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.produto = produto;
    }

    @Override
    public void onClick(View v) {
        final Product prod = produto;
        final ProdutoCursorAdapter adapter = this.adapter;
        switch (kind) {
            case 0:
                // Kind 0 needs only the adapter's activity; it does not check host or product.
                DialogController ctrl = new DialogController(adapter.activity);
                ctrl.loadEntity(prod.productId);
                ctrl.showGallery();
                break;
            case 1:
            case 2:
                final ProductListHandler h = adapter.host;
                // Edit and image actions need both a host and a product; otherwise the click does
                // nothing.
                if (h != null && prod != null) {
                    if (kind == 1) {
                        final HomeLstProdutosActivity activity = h.activity;

                        if (prod != null) {
                            Intent intent = new Intent(activity.getApplicationContext(),
                                    HomeProdutoEdicaoActivity.class);
                            intent.putExtra("idmaterial", prod.productId);
                            activity.startActivityForResult(intent, 102);
                        }
                    } else {
                        final HomeLstProdutosActivity activity = h.activity;
                        Intent intent = new Intent(activity.getApplicationContext(),
                                HomeProdutoImagensActivity.class);
                        intent.putExtra("idmaterial", prod.productId);
                        activity.startActivityForResult(intent, 101);
                    }
                }
                break;
            default:
                final ProductListHandler host = adapter.host;
                if (host != null &&
                        prod != null) {
                    final HomeLstProdutosActivity activity = host.activity;
                    String[] permissions = activity.scanPermissions;

                    // Missing permissions bring up a rationale whose ActionHandler gets code 17.
                    // The check is repeated right after, so this click starts the scan only if the
                    // permissions are held by then.
                    if (!PermissionUtils.hasPermissions(activity, permissions))
                        AppSetup.showPermissionRationale(activity, permissions,
                                new ActionHandler(activity, 17, activity, false));

                    if (PermissionUtils.hasPermissions(activity, permissions)) {
                        IntentIntegrator integrator = new IntentIntegrator(activity);
                        // Limits the scanner to one-dimensional barcode formats, uses
                        // PortraitCaptureActivity as the capture screen, locks orientation and
                        // beeps on a read.
                        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                        integrator.setCaptureActivity(PortraitCaptureActivity.class);
                        integrator.setOrientationLocked(true);
                        integrator.setBeepEnabled(true);
                        // Stored on the activity so the result for request 103 can be tied to this
                        // product.
                        activity.scanProductId = prod.productId;
                        activity.startActivityForResult(integrator.createScanIntent(), 103);
                    }
                }
                break;
        }
    }
}
