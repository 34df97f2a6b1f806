/*
 * Handles a tap on a contact row by collecting that contact's details from the Android contacts
 * provider and handing them back to the picking activity. The tapped cursor row gives the contact
 * ID and display name. Three more queries, each tied to that ID, collect phone numbers, one postal
 * address and distinct email addresses. These go into an Intent's extras, the activity's result is
 * set to RESULT_OK, and the activity finishes.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lannotro.vendas.util.SelecionarContatoActivity;

import app.util.ConditionList;
import app.sql.SqlUtils;

public final class ContactClickListener implements AdapterView.OnItemClickListener {
	public final SelecionarContatoActivity activity;

	public ContactClickListener(SelecionarContatoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// The adapter's item at a position is its cursor already moved to that row, so the columns
		// read next belong to the tapped contact.
		Cursor c = (Cursor) l.getItemAtPosition(position);
		long contactID =  c.getLong(c.getColumnIndex(ContactsContract.Contacts._ID));
		String contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		int noValue = SelecionarContatoActivity.NO_VALUE;
		SelecionarContatoActivity select = this.activity;
		String phoneNumber =  "";
		Cursor cPhone = select.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.TYPE }, 
				ConditionList.concat(contactID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="),null, null);
		// A null cursor from the provider leaves the phone string empty instead of failing.
		if(cPhone != null){
			if(cPhone.moveToFirst()){
				int dataPhone = cPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				for(  ; !cPhone.isAfterLast() ; cPhone.moveToNext()){
					// Each number is appended followed by a semicolon, so two numbers give
					// "n1;n2;" with a trailing separator, and a contact with none gives "".
					phoneNumber = SqlUtils.builder(phoneNumber).append( cPhone.getString( dataPhone ) ).append(";").toString(); 
				}
			}
			cPhone.close();
		}
		String postal = "";
		// Postal addresses come from the generic Data table, matched by contact ID and the
		// structured-postal MIME type. Only DATA1 of the first matching row is kept, so a contact
		// with several addresses returns one.
		Cursor postalCursor = select.getContentResolver()
				.query(
						ContactsContract.Data.CONTENT_URI, 
						null, 
						ContactsContract.Data.CONTACT_ID + " = ? AND " +
						ContactsContract.Data.MIMETYPE + " = ?", new String[] { 
								String.valueOf(contactID), 
								ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE }, null);
		if(postalCursor != null){
			if(postalCursor.moveToFirst()){
				int dataPostal = postalCursor.getColumnIndex(ContactsContract.Data.DATA1);
				postal = postalCursor.getString( dataPostal );
			}
			postalCursor.close();
		}
		
		
		
		java.util.ArrayList<String> emailsArray = new java.util.ArrayList<String>();
		Cursor emailCursor = select.getContentResolver().query(
				ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				null, 
				ConditionList.concat(contactID, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "="),
				null, null
				);
		
		if(emailCursor != null){
			if(emailCursor.moveToFirst()){
				do{
					String mail = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					// Empty values and repeats are skipped, and the first-seen order is kept.
					if( ! TextUtils.isEmpty(mail) && ! emailsArray.contains(mail) ){
						emailsArray.add(mail);
					}
				}while(emailCursor.moveToNext());
			}
			emailCursor.close();
		}
		// Unlike the phone list, emails are joined with no trailing semicolon; an empty list gives
		// "".
		String contactEmail = TextUtils.join(";", emailsArray.toArray());
		Bundle bundle = new Bundle();
		bundle.clear();
		bundle.putLong(ContactsContract.Contacts._ID, contactID);
		bundle.putString("displayName", contactName);
		bundle.putString("phoneNumber", phoneNumber);
		bundle.putString("address", postal);
		bundle.putString("emails", contactEmail);
		
		Intent returnIntent = new Intent();
		returnIntent.putExtras(bundle);
		// The result is set before finish so that the calling activity receives these extras.
		select.setResult(Activity.RESULT_OK,returnIntent);
		select.finish();
	}
	
}
