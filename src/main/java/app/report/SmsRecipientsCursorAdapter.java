/*
 * Binds rows of an SMS recipient cursor to list items, with kind choosing the row layout:
 * row_cobranca_sms for 0 and row_envio_sms otherwise. newView inflates the layout, and bindView
 * fills it from the _id, nome, fone, mensagen, idempresa, selecionado, status and dh_enviado
 * columns. Both kinds bind the same columns the same way; they differ only in the kind passed to
 * AccountActionClickListener on the avatar. The adapter starts without a cursor, so one has to be
 * swapped in before any rows appear.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.ObjectCallback2;
import app.db.Company;
import app.image.ImageLoader;
import app.image.ImageRequest;

import com.lannotro.vendas.CircleImageView;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SmsRecipientsCursorAdapter extends CursorAdapter {

    /**
     * Must stay fixed, because newView and bindView both switch on it and bindView expects the ids
     * of the layout that newView chose.
     */
    public final int kind;

    public final ObjectCallback2 callback;
    public final LayoutInflater inflater;

    public SmsRecipientsCursorAdapter(Context context, ObjectCallback2 callback, int kind) {
        // Flags 0 leave both automatic requery and content observation off, and the cursor is null
        // until one is swapped in.
        super(context, null, 0);
        this.kind = kind;
        this.callback = callback;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        switch (kind) {
            case 0:
                // The row view's tag is set to the record's _id as a Long.
                view.setTag(cursor.getLong(cursor.getColumnIndex("_id")));

                final String phone = cursor.getString(cursor.getColumnIndex("fone"));
                ((TextView) view.findViewById(R.id.contacts_name)).setText(cursor.getString(cursor.getColumnIndex("nome")));
                ((TextView) view.findViewById(R.id.contacts_phone)).setText(phone);
                ((TextView) view.findViewById(R.id.contacts_message)).setText(cursor.getString(cursor.getColumnIndex("mensagen")));

                View msgFoneInvalido = view.findViewById(R.id.txt_fone_invalido);
                // Always hidden here; rows are recycled, so it is reset on every bind.
                msgFoneInvalido.setVisibility(View.GONE);

                CircleImageView contactImage = (CircleImageView) view.findViewById(R.id.contacts_image_icon);
                int idEmpresa = cursor.getInt(cursor.getColumnIndex("idempresa"));
                // The avatar is loaded from the company media file for idempresa, with the
                // empty-avatar drawable as placeholder.
                File file = Company.contactMediaFile(idEmpresa);
                ImageRequest imgReq = ImageLoader.getInstance().load(file);
                imgReq.placeholder(R.drawable.img_avatar_vazio);
                imgReq.into(contactImage);
                // The same idempresa column is read again as a long, to identify the account for
                // the avatar click.
                long contactId = cursor.getLong(cursor.getColumnIndex("idempresa"));
                contactImage.setOnClickListener(null);

                // This row type uses kind 0 of the click listener; the other branch passes 1.
                contactImage.setOnClickListener(new AccountActionClickListener(this, contactId, 0));
                // The checkbox is checked only when selecionado is exactly 1.
                int isUserSelected = cursor.getInt(cursor.getColumnIndex("selecionado"));
                ((CheckBox) view.findViewById(R.id.chk_selection)).setChecked(isUserSelected == 1);

                ImageView statusImage = (ImageView) view.findViewById(R.id.contacts_status_image);
                View imgDeleteError = view.findViewById(R.id.txt_tag_error);
                ProgressBar statusImageLoading = (ProgressBar) view.findViewById(R.id.contacts_status_image_loading);
                // Status 1 shows the spinner in place of the icon, 2 a double check and -2 a
                // delete icon with the error tag. Any other value clears the icon's bitmap and
                // hides the spinner and tag, without changing the icon's visibility.
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                switch (status) {
                    default:
                        statusImageLoading.setVisibility(View.GONE);
                        statusImage.setImageBitmap(null);
                        imgDeleteError.setVisibility(View.GONE);
                        break;
                    case 1:
                        statusImageLoading.setVisibility(View.VISIBLE);
                        statusImage.setVisibility(View.GONE);
                        imgDeleteError.setVisibility(View.GONE);
                        break;
                    case 2:
                        statusImageLoading.setVisibility(View.GONE);
                        statusImage.setVisibility(View.VISIBLE);
                        imgDeleteError.setVisibility(View.GONE);
                        statusImage.setImageResource(R.drawable.img_double_check);
                        break;

                    case -2:
                        statusImageLoading.setVisibility(View.GONE);
                        statusImage.setVisibility(View.VISIBLE);
                        statusImage.setImageResource(R.drawable.img_delete);
                        imgDeleteError.setVisibility(View.VISIBLE);
                        break;
                }

                final TextView dh_enviado = (TextView) view.findViewById(R.id.contacts_dh_enviado);
                // The send time appears only for status 2. dh_enviado is read as epoch
                // milliseconds, as new Date(long) expects, and formatted with the pattern from
                // R.string.dd_mmm_hh_mm in the default locale. Hiding it otherwise matters because
                // a recycled row may still show an earlier time.
                if (status == 2) {
                    long dh = cursor.getLong(cursor.getColumnIndex("dh_enviado"));
                    Date date = new Date(dh);
                    dh_enviado.setText(new SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mmm_hh_mm), Locale.getDefault()).format(date));
                    dh_enviado.setVisibility(View.VISIBLE);
                } else
                    dh_enviado.setVisibility(View.GONE);
                break;
            // Same binding as kind 0 for every column; only the avatar listener's kind differs.
            default:
                view.setTag(cursor.getLong(cursor.getColumnIndex("_id")));

                final String phone2 = cursor.getString(cursor.getColumnIndex("fone"));
                ((TextView) view.findViewById(R.id.contacts_name)).setText(cursor.getString(cursor.getColumnIndex("nome")));
                ((TextView) view.findViewById(R.id.contacts_phone)).setText(phone2);
                ((TextView) view.findViewById(R.id.contacts_message)).setText(cursor.getString(cursor.getColumnIndex("mensagen")));

                View msgFoneInvalido2 = view.findViewById(R.id.txt_fone_invalido);
                msgFoneInvalido2.setVisibility(View.GONE);

                CircleImageView contactImage2 = (CircleImageView) view.findViewById(R.id.contacts_image_icon);
                int idEmpresa2 = cursor.getInt(cursor.getColumnIndex("idempresa"));
                File file2 = Company.contactMediaFile(idEmpresa2);
                ImageRequest imgReq2 = ImageLoader.getInstance().load(file2);
                imgReq2.placeholder(R.drawable.img_avatar_vazio);
                imgReq2.into(contactImage2);
                long contactId2 = cursor.getLong(cursor.getColumnIndex("idempresa"));
                contactImage2.setOnClickListener(null);

                // This row type uses kind 1 of the click listener.
                contactImage2.setOnClickListener(new AccountActionClickListener(this, contactId2, 1));
                int isUserSelected2 = cursor.getInt(cursor.getColumnIndex("selecionado"));
                ((CheckBox) view.findViewById(R.id.chk_selection)).setChecked(isUserSelected2 == 1);

                ImageView statusImage2 = (ImageView) view.findViewById(R.id.contacts_status_image);
                View imgDeleteError2 = view.findViewById(R.id.txt_tag_error);
                ProgressBar statusImageLoading2 = (ProgressBar) view.findViewById(R.id.contacts_status_image_loading);
                int status2 = cursor.getInt(cursor.getColumnIndex("status"));
                // Same status mapping as kind 0: 1 spinner, 2 double check with send time, -2
                // delete icon and error tag, and anything else a cleared icon.
                switch (status2) {
                    default:
                        statusImageLoading2.setVisibility(View.GONE);
                        statusImage2.setImageBitmap(null);
                        imgDeleteError2.setVisibility(View.GONE);
                        break;
                    case 1:
                        statusImageLoading2.setVisibility(View.VISIBLE);
                        statusImage2.setVisibility(View.GONE);
                        imgDeleteError2.setVisibility(View.GONE);
                        break;
                    case 2:
                        statusImageLoading2.setVisibility(View.GONE);
                        statusImage2.setVisibility(View.VISIBLE);
                        imgDeleteError2.setVisibility(View.GONE);
                        statusImage2.setImageResource(R.drawable.img_double_check);
                        break;

                    case -2:
                        statusImageLoading2.setVisibility(View.GONE);
                        statusImage2.setVisibility(View.VISIBLE);
                        statusImage2.setImageResource(R.drawable.img_delete);
                        imgDeleteError2.setVisibility(View.VISIBLE);
                        break;
                }

                final TextView dh_enviado2 = (TextView) view.findViewById(R.id.contacts_dh_enviado);
                if (status2 == 2) {
                    long dh2 = cursor.getLong(cursor.getColumnIndex("dh_enviado"));
                    Date date2 = new Date(dh2);
                    dh_enviado2.setText(new SimpleDateFormat(VMApp.currentApp.getString(R.string.dd_mmm_hh_mm), Locale.getDefault()).format(date2));
                    dh_enviado2.setVisibility(View.VISIBLE);
                } else
                    dh_enviado2.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each layout must carry every id that bindView looks up, or findViewById returns null and
        // binding fails.
        switch (kind) {
            case 0:
                return inflater.inflate(R.layout.row_cobranca_sms, parent, false);
            default:
                return inflater.inflate(R.layout.row_envio_sms, parent, false);
        }
    }
}
