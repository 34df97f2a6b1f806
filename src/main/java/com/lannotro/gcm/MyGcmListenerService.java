/*
 * Handles incoming Firebase messages and token refreshes. The "notif" data key selects the action.
 * "atualizar_licenca" posts a BackgroundTask (code 15) to the shared StorageQueue. "mensagem_gcm"
 * builds a notification from the "tit", "msg" and "icon" data values and shows it on the
 * "com.lannotro.CHANNEL_HIGH" channel. A new token is posted to the same queue inside an
 * UnreadBadgeTask.
 */
package com.lannotro.gcm;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.viewpager2.widget.UnreadBadgeTask;

import app.report.BackgroundTask;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lannotro.vendas.R;

import java.util.HashMap;
import java.util.Map;

import app.ui2.PdfShareUtils;
import app.ui2.StorageQueue;

import notification.NotificationBuilder;

import app.db.SettingsRegistry;

public class MyGcmListenerService extends FirebaseMessagingService {

	@Override
	public final void onMessageReceived(RemoteMessage message) {
		int key = PdfShareUtils.blueColor;
		Map<String, String> data = message.getData(); 
		String notif = data.get("notif");
        // Messages without a "notif" key are ignored entirely.
        if (notif != null) {
        	String cmd = notif;
            // The two command checks are separate ifs, but a single value can equal at most one of
            // them.
            if( cmd.equals("atualizar_licenca")) {
            	StorageQueue.getStorageQueue().post(new BackgroundTask(15));
    		}
            // new message from backend server
    		if( cmd.equals("mensagem_gcm") ) {
    			// Any of these three keys may be absent, in which case get returns null.
    			String titulo = data.get("tit");
    			String msg = data.get("msg");
    			String img = data.get("icon");
                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            
    			NotificationBuilder mNotifyBuilder = new NotificationBuilder(this, "com.lannotro.CHANNEL_HIGH");
    			int imagem = R.drawable.notif_icon_transp;
    			
                // Unlisted codes keep the default icon as well. For example, "10" selects the
                // backup drive icon, while "11" or "abc" falls through every branch and stays on
                // notif_icon_transp.
                if( img == null || img.equals("1") || img.equals("2") ) {
                	imagem = R.drawable.notif_icon_transp;
                } else  if( img.equals("10") ) { //backup drive
                	imagem = R.drawable.notif_icon_backup_drive;
                } else if(  img.equals("3") ) {
                	//atualizar cadastros
                	imagem = R.drawable.img_atualiz_cadastros_transp;
                } else if(  img.equals("4") ||  img.equals("5") ) {
                	//ano novo
                	imagem = R.drawable.img_ano_novo_transp;
                } else if(  img.equals("6") ) {
                	imagem = R.drawable.img_lock_open_transp;
                } else if(  img.equals("7") ) {
                	imagem = R.drawable.img_lock_close_transp;
                } else if(  img.equals("8") ) {
                	imagem = R.drawable.img_notif_venda_transp;
                } else if(  img.equals("9") ) {
                	imagem = R.drawable.img_notif_transp;
                } 
                mNotifyBuilder.notification.icon = imagem;
    			// Title and text both go through limitLength before they are shown.
    			mNotifyBuilder.contentTitle = NotificationBuilder.limitLength(titulo);
    			mNotifyBuilder.contentText = NotificationBuilder.limitLength(msg);
    			mNotifyBuilder.setFlag(16, true);
    			mNotifyBuilder.setSound(sound);
    			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    			// getSystemService can return null, in which case nothing is shown.
    			if( notificationManager != null ) {
    				// Every message uses id 0, so each new notification replaces the one already
    				// on screen instead of stacking.
    				notificationManager.notify(0, mNotifyBuilder.build());
    			}
    		}
        }
	}

	@Override
	public final void onNewToken(String token) {
		int key = PdfShareUtils.blueColor;
		HashMap cache = SettingsRegistry.cache;
		// The token is only handed to the queue; this method does no further work with it.
		StorageQueue.getStorageQueue().post(new UnreadBadgeTask(token));
	}

}
