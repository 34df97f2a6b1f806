package app.report;

import android.view.View;
import android.widget.RadioGroup;

import com.lannotro.vendas.R;

/**
 * Switches the e-mail settings dialog between its two recipient blocks. Kind 1: the first segment
 * shows the first address's options and hides the second's, any other segment the other way round.
 */
public final class SegmentedProfileListener implements RadioGroup.OnCheckedChangeListener {
    private static final int[] FIRST = {R.id.chk_anexa_pdf, R.id.chk_anexa_excel, R.id.chk_anexa_csv,
            R.id.chk_anexa_json, R.id.chk_envio_empresa, R.id.chk_cc_envio_empresa,
            R.id.chk_envio_alternativo, R.id.chk_cc_envio_alternativo, R.id.txt_email_alternativo,
            R.id.txt_cc_email_alternativo};
    private static final int[] SECOND = {R.id.chk_anexa_pdf2, R.id.chk_anexa_excel2, R.id.chk_anexa_csv2,
            R.id.chk_anexa_json2, R.id.chk_ocultar_preco, R.id.txt_email_alternativo2,
            R.id.txt_cc_email_alternativo2};

    public final int kind;
    public final View root;

    public SegmentedProfileListener(View root, int kind) {
        this.kind = kind;
        this.root = root;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean first = group.indexOfChild(group.findViewById(checkedId)) == 0;
        for (int id : FIRST) {
            this.root.findViewById(id).setVisibility(first ? View.VISIBLE : View.GONE);
        }
        for (int id : SECOND) {
            this.root.findViewById(id).setVisibility(first ? View.GONE : View.VISIBLE);
        }
    }
}
