package com.lannotro.vendas.pedido;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Barcode capture screen held in portrait; the scanner integrations name it as their capture
 * activity.
 */
public class PortraitCaptureActivity extends CaptureActivity {
}
