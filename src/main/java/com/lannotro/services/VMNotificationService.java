package com.lannotro.services;

import android.annotation.SuppressLint;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.provider.AllowedPackages;

/**
 * Monitora as notificações públicas do Android e importa aquelas dos pacotes
 * configurados, extraindo o pacote e o valor de pagamento recebido.
 */
@SuppressLint("NewApi")
public class VMNotificationService extends NotificationListenerService {

	public VMNotificationService() {
		super();
	}

	@Override
	public final void onListenerConnected() {
		super.onListenerConnected();
		Object packages = AllowedPackages.packages;
	}

	@Override
	public final void onListenerDisconnected() {
		super.onListenerDisconnected();
	}

	@Override
	public final void onNotificationPosted(final StatusBarNotification sbn) {
		new NotificationImportTask(sbn).run();
	}

	@Override
	public final void onNotificationRemoved(final StatusBarNotification sbn) {
	}
}
