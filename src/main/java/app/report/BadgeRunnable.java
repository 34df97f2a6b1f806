/*
 * Runnable with two modes chosen by T: 0 refreshes the unread-notification badge, and any other
 * value reloads the owner's notifications with false.
 */
package app.report;

import app.db.DatabaseHelper;
import app.ui2.PdfShareUtils;

public final class BadgeRunnable extends Object implements Runnable
{
	public final int T;
	public final NotificationsFragment owner;

	public BadgeRunnable(NotificationsFragment owner, int T)
	{
		super();

		this.T = T;
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		switch(T)
		{
			case 0 :
				updateBadgeCount();
				break;
			default :
				owner.reloadNotifications(false);
				break;
		}
	}

	// Stores the unread notification count and posts it to the owner
	private void updateBadgeCount()
		{
			// The count is the size of the default database's unread id list; a count of zero is
			// stored and posted too.
			int count = DatabaseHelper.getDefaultInstance().getUnreadNotificationIds().size();

			PdfShareUtils.putString("TMP_BADGE_NOTIF_AVISOS", String.valueOf(count));
			
			PdfShareUtils.postRunnable(new androidx.viewpager2.widget.UnreadBadgeTask(count, 1, owner));
		}
}
