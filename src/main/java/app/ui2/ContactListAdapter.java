/*
 * Lists contacts by binding each cursor row to the row_contato layout, showing the display name
 * and the contact's photo. It is built with no cursor, so no rows appear until one is supplied.
 * The base class then binds the from and to columns given to the constructor.
 */
package app.ui2;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.util.SelecionarContatoActivity;

import java.io.IOException;
import java.io.InputStream;

public final class ContactListAdapter extends SimpleCursorAdapter {
	public final SelecionarContatoActivity activity;

	public ContactListAdapter( final SelecionarContatoActivity activity, 
			Context context, 
			String[] from, 
			int[] to) {
		super(context, R.layout.row_contato, null, from, to, 0);
		this.activity = activity;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		ImageView iView = (ImageView) view.findViewById(R.id.img_contato);
		TextView tView = (TextView) view.findViewById(R.id.txt_contato_nome);
		tView.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
		int indexID = cursor.getColumnIndex(ContactsContract.Contacts._ID);
		long contactID = cursor.getLong(indexID);
		// Null is kept when there is no photo so that setImageBitmap clears an image left in a
		// reused row view.
		Bitmap bitmap = null;
		if( indexID > -1 ){
			Uri pickContact = ContactsContract.Contacts.CONTENT_URI;
			pickContact = ContentUris.withAppendedId(pickContact, contactID);
			// The photo is opened and decoded on the calling thread every time a row is bound.
			InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(activity.getContentResolver(), pickContact);
			if( is != null ){
				try {
					bitmap = BitmapFactory.decodeStream( is );
				} finally {
					try {
						// Closing in finally releases the stream even when decoding throws.
						is.close();
					} catch (IOException e) {
						// nothing more to do if the stream cannot be closed
					}
				}
			}
		}
		iView.setImageBitmap( bitmap );
		super.bindView( view , context , cursor);
	}
}
