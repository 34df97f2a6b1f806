/*
 * Keeps the user's accounts (Conta rows) grouped by their group name and tracks which group the
 * finance screens currently show. reloadGroups reads every account from the database into groups.
 * In that map the named groups come first in sorted order, and the last entry, keyed by the
 * localized "all" label, holds the full list, including accounts with no group. The query methods
 * slice the current group's list by kind (credit card, goal, neither) and by the hidden and somar
 * flags, and they return new lists or lists of ids. getInstance creates one shared instance
 * lazily, and showGroupMenu lists the same map keys as a popup so that a pick can change
 * currentGroup.
 */
package app.finan.handlers;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.ReportConfig;
import app.db.SettingsCache;
import app.sales.callback.MultiPurposeHolder;

public final class AccountGroups {
    /**
     * Created lazily by getInstance; it is public, so callers can read or replace it directly.
     */
    public static AccountGroups instance;
    public long defaultId;
    // The seller whose receipts the sales panel and its tasks show; 0 means any seller.
    public long sellerId;

    /**
     * Maps each group name to its List of Conta. Iteration order is the sorted named groups
     * followed by the all-group entry, and showGroupMenu relies on that order for its item ids.
     */
    public final LinkedHashMap groups = new LinkedHashMap<>();
    /**
     * Name of the group being shown. It is a key of groups right after construction, but
     * reloadGroups does not revisit it; if the group disappears, getContasOfCurrentGroup returns
     * an empty list.
     */
    public String currentGroup;

    public static AccountGroups getInstance() {
        // The last group picked is read from the setting "finan_manager_last_group". With no saved
        // value, the empty default is never a key, because reloadGroups skips empty group names,
        // so the constructor falls back to the all group.
        if (instance == null) {
            instance = new AccountGroups(SettingsCache.getSetting("finan_manager_last_group", ""));
        }
        return instance;
    }

    public AccountGroups(String preselectedGroup) {
        // Groups must be loaded first so the preselected name can be checked against the real
        // keys.
        reloadGroups();
        if (!groups.containsKey(preselectedGroup)) {
            currentGroup = getAllGroupName();
        } else {
            currentGroup = preselectedGroup;
        }
    }

    // accountType is a bit mask of the kinds to keep; mode 1 drops archived entries, mode 2 keeps only archived ones
    public static ArrayList filterContas(ArrayList contas, int accountType, int mode) {
        ArrayList<Conta> filtered = new ArrayList<>();
        ArrayList<Conta> source = contas;
        for (Conta conta : source) {
            // Any mode other than 1 or 2, such as 0, keeps hidden and visible accounts alike.
            if (mode == 1 && conta.isOculto()) continue;
            if (mode == 2 && !conta.isOculto()) continue;
            // (accountType | n) == accountType holds only when bit n is already set. For example,
            // accountType 3 keeps cash and credit-card accounts but not goals. Each account is
            // added at most once because the tests are chained with else-if, cash first.
            if ((accountType | 1) == accountType && conta.isCash()) {
                filtered.add(conta);
            } else if ((accountType | 2) == accountType && conta.isCreditCard()) {
                filtered.add(conta);
            } else if ((accountType | 4) == accountType && conta.isSonho()) {
                filtered.add(conta);
            }
        }
        return filtered;
    }

    /**
     * Returns a one-element list holding the current company profile's userId.
     */
    public static ArrayList currentUserIds() {
        ArrayList<Long> ids = new ArrayList<>();
        CompanyProfile profile = CompanyProfile.current();
        ids.add(Long.valueOf(profile.userId));
        return ids;
    }

    /**
     * The label is localized, so the all-group key and any saved group name are compared against
     * text in the current app language.
     */
    public static String getAllGroupName() {
        return VMApp.currentApp.getString(R.string.todas);
    }

    public static void reloadDefaultGroup() {
        // Only notifies report listeners with EVENT_ID_N; the groups map itself is not reloaded
        // here.
        ReportConfig.getInstance().notifyListeners(ReportConfig.EVENT_ID_N);
    }

    /**
     * Plain string equality with the localized label; currentGroup must be non-null, and the
     * constructor sets it.
     */
    public final boolean isAllGroup() {
        return currentGroup.equals(getAllGroupName());
    }

    public final Conta findConta(String groupName, String contaName) {
        List<Conta> list = (List) groups.get(groupName);
        if (list != null) {
            for (Conta conta : list) {
                // Names match ignoring case, using the default locale's lowercasing. The first
                // match in list order wins, and null comes back when the group is absent or
                // nothing matches.
                if (conta.nome.toLowerCase().equals(contaName.toLowerCase())) {
                    return conta;
                }
            }
        }
        return null;
    }

    public final String findGroupOf(long contaId) {
        LinkedHashMap groupMap = groups;
        // Named groups are visited before the all entry, so an account that has a group returns
        // that group's name. An account with an empty group is found only in the all list and
        // returns the all label. An unknown id returns "".
        for (String groupName : (Set<String>) groupMap.keySet()) {
            for (Conta conta : (List<Conta>) groupMap.get(groupName)) {
                if (conta.id == contaId) {
                    return groupName;
                }
            }
        }
        return "";
    }

    public final ArrayList getAllContas() {
        ArrayList<Conta> all = new ArrayList<>();
        // With the all group selected, every loaded account is returned. Otherwise the named
        // groups are concatenated, which leaves out accounts with an empty group name and does not
        // depend on which named group is current.
        if (isAllGroup()) {
            all.addAll((List) groups.get(getAllGroupName()));
        } else {
            LinkedHashMap groupMap = groups;
            for (String groupName : (Set<String>) groupMap.keySet()) {
                if (groupName.equals(getAllGroupName())) continue;
                all.addAll((List) groupMap.get(groupName));
            }
        }
        return all;
    }

    public final ArrayList getContasOfCurrentGroup() {
        // A missing key, such as a group removed by reloadGroups, yields an empty list. Otherwise
        // a copy is returned, so callers can reorder or filter it without touching the map.
        List<Conta> list = (List) groups.get(currentGroup);
        if (list == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list);
    }

    /**
     * Credit-card accounts of the current group.
     */
    public final ArrayList getContasWithP() {
        ArrayList<Conta> result = new ArrayList<>();
        for (Conta conta : (ArrayList<Conta>) getContasOfCurrentGroup()) {
            if (conta.isCreditCard()) {
                result.add(conta);
            }
        }
        return result;
    }

    /**
     * Subset of getContasWithP whose isSomar flag is set.
     */
    public final ArrayList getContasWithR() {
        ArrayList<Conta> result = new ArrayList<>();
        for (Conta conta : (ArrayList<Conta>) getContasWithP()) {
            if (conta.isSomar()) {
                result.add(conta);
            }
        }
        return result;
    }

    /**
     * Accounts of the current group that are neither credit cards nor goals.
     */
    public final ArrayList getRegularContas() {
        ArrayList<Conta> result = new ArrayList<>();
        for (Conta conta : (ArrayList<Conta>) getContasOfCurrentGroup()) {
            if (!conta.isCreditCard() && !conta.isSonho()) {
                result.add(conta);
            }
        }
        return result;
    }

    /**
     * Regular (non-card, non-goal) accounts from every named group except groupName; the all entry
     * is skipped so that no account is counted twice.
     */
    public final ArrayList getContasOfOtherGroups(String groupName) {
        ArrayList<Conta> result = new ArrayList<>();
        LinkedHashMap groupMap = groups;
        for (String otherGroupName : (Set<String>) groupMap.keySet()) {
            if (!otherGroupName.equals(groupName) && !otherGroupName.equals(getAllGroupName())) {
                for (Conta conta : (List<Conta>) groupMap.get(otherGroupName)) {
                    if (!conta.isCreditCard() && !conta.isSonho()) {
                        result.add(conta);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Ids of the current group's credit cards whose isSomar flag is clear, which is the complement
     * of getIdsWithR within getContasWithP.
     */
    public final ArrayList getIdsWithoutR() {
        ArrayList<Long> ids = new ArrayList<>();
        ArrayList<Conta> withoutR = new ArrayList<>();
        for (Conta conta : (ArrayList<Conta>) getContasWithP()) {
            if (!conta.isSomar()) {
                withoutR.add(conta);
            }
        }
        for (Conta conta : withoutR) {
            ids.add(Long.valueOf(conta.id));
        }
        return ids;
    }

    public final ArrayList getIdsWithR() {
        ArrayList<Long> ids = new ArrayList<>();
        for (Conta conta : (ArrayList<Conta>) getContasWithR()) {
            ids.add(Long.valueOf(conta.id));
        }
        return ids;
    }

    /**
     * Ids of all regular accounts in the current group, that is, the union of getIdsRegular and
     * getIdsWithRFlag.
     */
    public final ArrayList getAllIds() {
        ArrayList<Long> ids = new ArrayList<>();
        for (Conta conta : (ArrayList<Conta>) getRegularContas()) {
            ids.add(Long.valueOf(conta.id));
        }
        return ids;
    }

    /**
     * Regular accounts whose isSomar flag is clear.
     */
    public final ArrayList getIdsRegular() {
        ArrayList<Long> ids = new ArrayList<>();
        for (Conta conta : (ArrayList<Conta>) getRegularContas()) {
            if (!conta.isSomar()) {
                ids.add(Long.valueOf(conta.id));
            }
        }
        return ids;
    }

    /**
     * Regular accounts whose isSomar flag is set.
     */
    public final ArrayList getIdsWithRFlag() {
        ArrayList<Long> ids = new ArrayList<>();
        for (Conta conta : (ArrayList<Conta>) getRegularContas()) {
            if (conta.isSomar()) {
                ids.add(Long.valueOf(conta.id));
            }
        }
        return ids;
    }

    /**
     * Ids of the current group's goal accounts that are not hidden.
     */
    public final ArrayList getIdsFiltered() {
        ArrayList<Long> ids = new ArrayList<>();
        for (Conta conta : (ArrayList<Conta>) getContasFiltered(1)) {
            ids.add(Long.valueOf(conta.id));
        }
        return ids;
    }

    /**
     * Only goal accounts are returned. mode follows filterContas: 0 keeps hidden goals too, 1
     * drops them and 2 keeps only them.
     */
    public final ArrayList getContasFiltered(int mode) {
        ArrayList contas = new ArrayList<>();
        for (Conta conta : (ArrayList<Conta>) getContasOfCurrentGroup()) {
            if (mode == 1 && conta.isOculto()) continue;
            if (mode == 2 && !conta.isOculto()) continue;
            if (conta.isSonho()) {
                contas.add(conta);
            }
        }
        return contas;
    }

    public final void reloadGroups() {
        LinkedHashMap groupMap = groups;
        // The map is emptied before loading, so it has no groups until this method finishes.
        groupMap.clear();
        Context context = VMApp.currentApp.getApplicationContext();
        ArrayList<Conta> allContas = DatabaseHelper.getInstance(context).loadContas();
        HashMap groupedByName = new HashMap();
        Iterator contaIterator = allContas.iterator();
        while (contaIterator.hasNext()) {
            Conta conta = (Conta) contaIterator.next();
            // Accounts with an empty group name get no named group; they appear only in the all
            // entry added at the end.
            if (!conta.group.equals("")) {
                if (!groupedByName.containsKey(conta.group)) {
                    groupedByName.put(conta.group, new ArrayList());
                }
                ((List) groupedByName.get(conta.group)).add(conta);
            }
        }
        ArrayList<String> sortedKeys = new ArrayList<>(groupedByName.keySet());
        // Keys are sorted with ListComparator(12) before insertion so that the LinkedHashMap keeps
        // that order.
        Collections.sort(sortedKeys, new androidx.coordinatorlayout.widget.ListComparator(12));
        for (String groupName : sortedKeys) {
            groupMap.put(groupName, (List) groupedByName.get(groupName));
        }
        // Added last, so it is the final map entry and the final menu item; it holds the same list
        // object that loadContas returned.
        groupMap.put(getAllGroupName(), allContas);
    }

    public final void showGroupMenu(View anchor, androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener listener) {
        // holder.secondary and holder.tertiary are used as the menu and its popup helper, and
        // holder.quaternary receives the click listener.
        MultiPurposeHolder holder = new MultiPurposeHolder(anchor.getContext(), anchor);
        holder.quaternary = listener;
        MenuBuilder menu = (MenuBuilder) holder.secondary;
        // Item ids count from 0 in map order, so an item's id is the position of its group in
        // groups.keySet(), with the all group last.
        int itemId = 0;
        for (String groupName : (Set<String>) groups.keySet()) {
            menu.add(200, itemId, 0, groupName);
            itemId++;
        }
        MenuPopupHelper popup = (MenuPopupHelper) holder.tertiary;
        // A popup already on screen is left as it is, and no second copy is opened.
        if (!popup.isShowing()) {
            if (popup.mAnchorView == null) {
                throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
            }
            int xOffset = 0;
            popup.showPopup(xOffset, xOffset, false, false);
        }
    }
}
