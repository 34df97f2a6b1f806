package com.lannotro.vendas.drawer;

import android.view.View;

/**
 * Opens the image source sheet of the user edit screen for the image that was tapped: the logo
 * (101) or the QR code (102). The screen handles the sheet's buttons for that image.
 */
public final class Birthday implements View.OnClickListener {
    public final HomeUsuarioEdicaoActivity activity;

    public Birthday(HomeUsuarioEdicaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.imageType = view == activity.qrCodeImageView ? 102 : 101;
        HomeUsuarioEdicaoActivity.ImageSourceSheet sheet = new HomeUsuarioEdicaoActivity.ImageSourceSheet();
        sheet.clickListener = activity;
        activity.imageSheet = sheet;
        sheet.show(activity.getSupportFragmentManager(), sheet.getTag());
    }
}
