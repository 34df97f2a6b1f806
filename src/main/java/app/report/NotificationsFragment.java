/*
 * Shows stored notifications in a list and lets the user mark them read or unread, delete one or
 * all, and enable notification permission. Loading runs through StorageQueue with
 * NotifLoadRunnable, and reloads follow deletes, resumes and ReportConfig events. The fragment
 * listens for EVENT_ID_T from onCreateView until onDestroyView, and for the UPDATE_UNREAD local
 * broadcast from onResume until onPause. check() implements press-back-twice-to-exit.
 */
package app.report;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.adapter.ClickHandler;
import app.adapter.SelectionListener;
import app.broadcast.LocalBroadcast;
import app.db.DatabaseHelper;
import app.db.EventSink;
import app.db.NotificationCenter;
import app.db.ReportConfig;
import app.permission.PermissionUtils;
import app.ui.NotifRotaAdapter;
import app.ui2.StorageQueue;

import java.util.Locale;

public class NotificationsFragment extends Fragment implements SelectionListener, EventSink, LifecycleListener
{
    public NotifRotaAdapter adapter;
    public View emptyView;
    public View postNotificationView;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * never exits.
     */
    public long lastBackPressTime;
    public final androidx.appcompat.app.ScreenBroadcastReceiver unreadReceiver = new androidx.appcompat.app.ScreenBroadcastReceiver(this, 9);
    /**
     * Registered during field initialisation, which meets the framework rule that launchers be
     * registered before the fragment is created.
     */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(new androidx.fragment.app.n0_2(3), new CallbackDispatcher2(0));

    public NotificationsFragment()
    {
    }

    @Override
    public final boolean check()
    {
        // A second press within 2000 ms finishes the activity and returns false. For example,
        // presses 1500 ms apart exit, while presses 2500 ms apart show the toast again and restart
        // the window.
        if (lastBackPressTime + 2000L > System.currentTimeMillis())
        {
            requireActivity().finish();
            return false;
        } else
        {
            Toast.makeText(getContext(), R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
            return true;
        }
    }

    @Override
    public final void onSelected(NotificationCenter notificationcenter)
    {
        String s;
        // The dialog offers the opposite state, so a read notification is offered as unread and
        // vice versa. OK hands this notification to DialogClickListener, and Cancel only closes
        // the dialog.
        if (notificationcenter.isRead())
        {
            s = VMApp.currentApp.getString(R.string.nao_lida);
        } else
        {
            s = VMApp.currentApp.getString(R.string.lida);
        }
        (new AlertDialog.Builder(getActivity())).setMessage(String.format(Locale.getDefault(), VMApp.currentApp.getString(R.string.marcar_como_s), new Object[] {
            s
        })).setPositiveButton(android.R.string.ok, new DialogClickListener(1, this, notificationcenter)).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public final void onDeselected(NotificationCenter notificationcenter)
    {
        // Deletes synchronously on the calling thread, matching the notification's date field
        // against sidnotif, then reloads through the queue.
        DatabaseHelper.getInstance(getActivity()).getWritableDatabase().delete("notif", "sidnotif = ?", new String[] {
            notificationcenter.date
        });
        reloadNotifications(true);
    }

    @Override
    public final void notify(int i, Object... args)
    {
        if (i == ReportConfig.EVENT_ID_T)
        {
            View view = postNotificationView;
            byte visibility;
            // 0 and 8 are View.VISIBLE and View.GONE, so the enable-notifications banner shows
            // only while permission is still needed.
            if (PermissionUtils.needsNotificationPermission())
            {
                visibility = 0;
            } else
            {
                visibility = 8;
            }
            view.setVisibility(visibility);
            reloadNotifications(false);
        }
    }

    public final void reloadNotifications(boolean flag)
    {
        // The activity is read on the calling thread and handed to the runnable, rather than
        // fetched later from the queue's thread.
        FragmentActivity activity = getActivity();
        StorageQueue.getStorageQueue().post(new NotifLoadRunnable(this, activity, flag));
    }

    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        super.onCreateOptionsMenu(menu, menuinflater);
        // Inflated through the activity's inflater, after which the refresh item is hidden.
        getActivity().getMenuInflater().inflate(R.menu.menu_lst_notif, menu);
        (menu.findItem(R.id.action_atualizar_notif)).setVisible(false);
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // Inflating with a null parent means the layout parameters of the layout's root are not
        // applied.
        View view = inflater.inflate(R.layout.avisos_fragment, null);
        // Paired with removeListener in onDestroyView, so events stop once the view is gone.
        ReportConfig.getInstance().addListener(this, ReportConfig.EVENT_ID_T);
        adapter = new NotifRotaAdapter(getActivity(), this);
        setHasOptionsMenu(true);
        emptyView = view.findViewById(R.id.ll_notfi_no_data);
        view.findViewById(R.id.txt_notfi_no_wifi);
        ListView listView = (ListView)view.findViewById(R.id.lvNotifSuporte);
        // A layout without the list leaves the adapter unattached and the items unclickable.
        if (listView != null)
        {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemClickHandler(this, 2));
        }
        postNotificationView = view.findViewById(R.id.llPostNotification);
        byte visibility;
        if (PermissionUtils.needsNotificationPermission())
        {
            visibility = 0;
        } else
        {
            visibility = 8;
        }
        postNotificationView.setVisibility(visibility);
        view.findViewById(R.id.btnAtivar);
        view.findViewById(R.id.btnAtivar).setOnClickListener(new ClickHandler(this, 2));
        return view;
    }

    public final void onDestroyView()
    {
        ReportConfig.getInstance().removeListener(this, ReportConfig.EVENT_ID_T);
        super.onDestroyView();
    }

    public final boolean onOptionsItemSelected(MenuItem menuitem)
    {
        int itemId = menuitem.getItemId();
        if (itemId == R.id.action_excluir_notif_local)
        {
            DatabaseHelper databasehelper = DatabaseHelper.getInstance(getActivity());
            // Deletes each row currently held by the adapter and skips null items, so
            // notifications not loaded into it stay in the database.
            for (int i = 0; i < adapter.getCount(); i++)
            {
                NotificationCenter notification = (NotificationCenter)adapter.getItem(i);
                if (notification != null)
                {
                    databasehelper.getWritableDatabase().delete("notif", "sidnotif = ?", new String[] {
                        notification.date
                    });
                }
            }
            reloadNotifications(true);
            StorageQueue.getStorageQueue().post(new BadgeRunnable(this, 0));
        } else if (itemId == R.id.action_todos_lidos)
        {
            for (int j = 0; j < adapter.getCount(); j++)
            {
                NotificationCenter notification = (NotificationCenter)adapter.getItem(j);
                if (notification != null && !notification.isRead())
                {
                    // Each unread item gets its own FinanceTask with "S", and items already read
                    // are not posted.
                    StorageQueue.getStorageQueue().post(new FinanceTask(this, 0, notification, "S"));
                }
            }

            StorageQueue.getStorageQueue().post(new BadgeRunnable(this, 0));
            FragmentActivity activity = getActivity();
            OrderUtils.showToastFragment(VMApp.currentApp, R.string.avisos_marcados_como_lidos, activity, 1);
        }
        // Returns true for every item, including ones not handled above, so the event is always
        // reported as consumed.
        return true;
    }

    public final void onPause()
    {
        super.onPause();
        FragmentActivity activity = getActivity();
        if (activity != null)
        {
            // Mirrors the registration in onResume, so broadcasts are received only while the
            // fragment is resumed.
            LocalBroadcast.getInstance(activity).unregisterReceiver(unreadReceiver);
        }
    }

    public final void onResume()
    {
        super.onResume();
        // Each resume reloads the list, so changes made elsewhere appear on return.
        reloadNotifications(false);
        FragmentActivity activity = getActivity();
        if (activity != null)
        {
            LocalBroadcast broadcast = LocalBroadcast.getInstance(activity);
            IntentFilter intentfilter = new IntentFilter("com.lannotro.vendas.UPDATE_UNREAD");
            broadcast.registerReceiver(unreadReceiver, intentfilter);
        }
    }
}
