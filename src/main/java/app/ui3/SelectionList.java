/*
 * Holds a list of Company objects and renders it two ways: their idEmpresa values joined by
 * PdfShareUtils.joinIds, and their sidEmpresa values joined with commas. items must be set, and
 * hold only Company objects, before either method runs.
 */
package app.ui3;

import android.text.TextUtils;

import java.util.ArrayList;

import app.db.Company;
import app.ui2.PdfShareUtils;

public final class SelectionList {

    public ArrayList items;

    public final String joinedIds() {
        final ArrayList ids = new ArrayList();

        for (final Company company : (ArrayList<Company>) items) {
            ids.add(Long.valueOf(company.idEmpresa));
        }

        return PdfShareUtils.joinIds(ids);
    }

    public final String joinedNames() {
        final ArrayList names = new ArrayList();
        for (final Company company : (ArrayList<Company>) items) {
            names.add(company.sidEmpresa);
        }
        return TextUtils.join(",", names);
    }
}
