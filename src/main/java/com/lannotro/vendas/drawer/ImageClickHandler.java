package com.lannotro.vendas.drawer;

import android.os.Bundle;
import android.view.View;

/**
 * Opens the image source sheet of the company edit screen when the company photo is tapped. The
 * screen itself handles the sheet's buttons.
 */
public final class ImageClickHandler implements View.OnClickListener {
    public final HomeEmpresaEdicaoActivity activity;

    public ImageClickHandler(HomeEmpresaEdicaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        HomeEmpresaEdicaoActivity.ImageSourceSheet sheet = new HomeEmpresaEdicaoActivity.ImageSourceSheet();
        // The sheet reads its arguments bundle when it is created.
        Bundle arguments = new Bundle();
        arguments.putString("string", "");
        sheet.setArguments(arguments);
        sheet.clickListener = activity;
        activity.imageSourceSheet = sheet;
        sheet.show(activity.getSupportFragmentManager(), sheet.getTag());
    }
}
