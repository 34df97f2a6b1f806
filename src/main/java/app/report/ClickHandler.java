/*
 * Routes callbacks from many screens through one class. Each instance holds a target object and an
 * int code. Every callback method casts the target to the screen or listener type it expects, then
 * acts on it: it fills forms, confirms deletions, saves a transaction, rebuilds filters or reloads
 * lists. Several methods switch on the code to pick the behaviour, and the rest ignore it and
 * assume one target type. Whoever creates an instance must pair each code with a target of the
 * matching type, or the cast throws ClassCastException when the callback fires.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.drawer.AcessosSiteItensActivity;
import com.lannotro.vendas.drawer.CarteirasEmpresasActivity;
import com.lannotro.vendas.drawer.HomeContasLancActivity2;
import com.lannotro.vendas.drawer.HomeCurbaABCActivity;
import com.lannotro.vendas.drawer.HomeDoctoLotesEntradaActivity;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;
import com.lannotro.vendas.drawer.HomeGradesActivity;
import com.lannotro.vendas.drawer.HomeImagemEdicaoActivity;
import com.lannotro.vendas.drawer.HomeLancSubCategoriasActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioActivity;
import com.lannotro.vendas.drawer.HomeListasEnvioOpcoesActivity;
import com.lannotro.vendas.drawer.HomeLstAcessosActivity;
import com.lannotro.vendas.drawer.HomeLstBaixasFragment;
import com.lannotro.vendas.drawer.HomeLstCargasActivity;
import com.lannotro.vendas.drawer.HomeLstCarteirasActivity;
import com.lannotro.vendas.drawer.HomeLstCategoriasActivity;
import com.lannotro.vendas.drawer.HomeLstClassificacoesActivity;
import com.lannotro.vendas.drawer.HomeLstCondPagtoActivity;
import com.lannotro.vendas.drawer.HomeProdutoImagensActivity;

import app.adapter.ActionClickListener;
import app.adapter.AddressCallback;
import app.adapter.CancelCallback;
import app.adapter.FinishCallback;
import app.adapter.IndexedCallback;
import app.adapter.ItemCallback;
import app.adapter.MapResultCallback;
import app.adapter.PairCallback;
import app.adapter.ValueCallback;
import app.adapter.ValueListener;
import app.db.ClientData;
import app.db.Category;
import app.db.Category2;
import app.db.Classification;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.LotItem;
import app.db.LotKey;
import app.db.ListRow;
import app.db.PaymentTerms;
import app.db.Product3;
import app.db.SiteAccess;
import app.db.Transaction2;
import app.db.Wallet;
import app.db.SettingsCache;
import app.ui4.DateRangeListener;
import app.ui3.BottomSheetHelper;
import app.ui3.DateRange;
import app.ui3.LoteFilter;
import app.ui3.SelectedItems;
import app.ui3.SelectionList;
import app.ui3.SheetActionHandler;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;
import app.util.AppUtils;
import app.engine.StringUtils;
import app.sync2.SalesUris;
import app.finan.handlers.AccountGroups;
import app.sync.ChipFilterController;
import app.sql.SqlUtils;
import app.util.SqlBuilder;
import app.util.ConditionList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

/**
 * One instance can be registered as any of these callback types. Only the methods that the chosen
 * code and target fit should ever be invoked on it.
 */
public final class ClickHandler implements
        ValueCallback, ValueListener, ItemCallback, FinishCallback, DateRangeListener, SheetActionHandler,
        CancelCallback, AddressCallback, PairCallback, MapResultCallback, IndexedCallback {
    // selects which of the callback behaviours below this instance provides
    public final int code;
    /**
     * The object the callbacks act on. In some branches it is a wrapper such as ItemClickHandler
     * or ActionClickListener, and the screen is that wrapper's own target field.
     */
    public final Object target;

    /**
     * The target comes first and the code second. Both are stored as given, with no check that
     * they belong together.
     */
    public ClickHandler(Object target, int i) {
        this.code = i;
        this.target = target;
    }

    /**
     * Ignores the code and expects a CompanyScreenHolder target. Only the map's values are read,
     * each cast to ListRow, and the keys are discarded.
     */
    @Override
    public void deliver(HashMap i) {
        HomeListasEnvioOpcoesActivity listener = ((CompanyScreenHolder) target).activity;

        // Clearing first makes the item list mirror exactly this selection instead of adding to
        // earlier ones. An empty map leaves the list empty, but the flags are still set and the
        // form is still refilled.
        listener.saveParams.items.clear();
        // HashMap iteration order is unspecified, so the order of the LotKeys need not match the
        // order in which rows were picked.
        Iterator c = i.values().iterator();
        while (c.hasNext()) {
            ListRow eachItem = (ListRow) c.next();
            LotKey lotKey = new LotKey();
            // The row's itemId is stored in the LotKey's orderId field. No other field of the
            // LotKey is set.
            lotKey.orderId = eachItem.itemId;
            listener.saveParams.items.add(lotKey);
        }
        // The send type is fixed to "PS" (selected products) here, and each checkbox is stored as
        // "S" or "N"; the form is filled again only after every setting is in.
        listener.saveParams.sendType = "PS";
        listener.saveParams.withImages = listener.chkProductImages.isChecked() ? "S" : "N";
        listener.saveParams.withPrice = listener.chkProductPrice.isChecked() ? "S" : "N";
        listener.saveParams.withStock = listener.chkProductStock.isChecked() ? "S" : "N";

        listener.populateForm(listener.saveParams);
    }

    @Override
    public void onPair(Company company, ClientData data) {
        // The status is lowercased before the comparison, so "ERROR" and "Error" also take the
        // error branch. A null status would throw NullPointerException here.
        String upperCase = data.status.toLowerCase();
        if (upperCase.equals("error")) {
            // The message joins the localized error text, Constants.SEPARATOR and the server's
            // message. The method then returns without touching any field.
            PdfShareUtils.showMessage(((HomeEmpresaClickListener) target).activity, VMApp.currentApp.getString(R.string.erro_ao_consultar_o_cnpj) + Constants.SEPARATOR + data.message);
            return;
        }

        // For any status other than error, every listed field is overwritten with the returned
        // value. This happens even when that value is empty, so earlier input in those fields is
        // lost.
        HomeEmpresaClickListener listener = ((HomeEmpresaClickListener) target);
        listener.activity.cnpjField.setText(data.cnpj);
        listener.activity.nomeField.setText(data.nome);
        listener.activity.fantasiaField.setText(data.fantasia);
        listener.activity.phone.setText(data.telefone);
        listener.activity.mediaEmail.setText(data.email);
        listener.activity.cep.setText(data.cep);
        listener.activity.bairro.setText(data.bairro);
        listener.activity.endereco.setText(data.logradouro);
        listener.activity.nroEndereco.setText(data.numero);
        listener.activity.complemento.setText(data.complemento);
        listener.activity.cidade.setText(data.municipio);
        listener.activity.uf.setText(data.uf);
    }

    @Override
    public void onAddress(String address, String value, String value1, String value2, String value3) {
        HomeEmpresaClickListener listener = ((HomeEmpresaClickListener) target);
        listener.activity.endereco.setText(address);
        listener.activity.bairro.setText(value);
        listener.activity.complemento.setText(value1);
        listener.activity.cidade.setText(value2);
        listener.activity.uf.setText(value3);
    }

    /**
     * Code 0 writes the count onto the fixed-day button and code 1 onto the installment-count
     * button. Any other code appends the value to the due-date list. For example, showCount(15)
     * with code 2 adds 15 as a new entry, and an existing 15 is not checked for, so duplicates can
     * appear.
     */
    public void showCount(int c) {
        switch (this.code) {
            case 0: {
                PaymentTermClickListener listener = (PaymentTermClickListener) target;
                listener.activity.fixedDayButton.setText(String.valueOf(c));
                break;
            }
            case 1: {
                PaymentTermClickListener listener = (PaymentTermClickListener) target;
                listener.activity.installmentCountButton.setText(String.valueOf(c));
                break;
            }
            default: {
                PaymentTermClickListener listener = (PaymentTermClickListener) target;
                try {
                    ((ArrayList) listener.activity.dueDateAdapter.items).add(c);
                    // Invalidating makes the list view redraw from the updated backing list.
                    listener.activity.dueDateAdapter.notifyDataSetInvalidated();
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onIndexed(int viewId, Object item) {
        switch (code) {
            case 21: {
                SiteAccess contextObj = (SiteAccess) item;
                // A null item does nothing in this branch. The button checks below are separate
                // ifs, not an else chain.
                if (contextObj != null) {
                    final HomeLstAcessosActivity activity = ((HomeLstAcessosActivity) target);
                    if (viewId == R.id.btn_edit)
                        activity.edit(contextObj);
                    if (viewId == R.id.btn_permissoes) {
                        long idAcesso = contextObj.idAccess;

                        Intent in = new Intent(activity.getApplicationContext(), AcessosSiteItensActivity.class);
                        // The access id travels under the extra "idacesso", and the screen is
                        // started with request code 99.
                        in.putExtra("idacesso", idAcesso);
                        activity.startActivityForResult(in, 99);
                    }
                    if (viewId == R.id.action_excluir) {
                        // The delete flow continues only when the permission check for
                        // "PERM_CAD_ACESSOS" returns false.
                        if (!SalesUtils.checkAccessBlocked(activity, "PERM_CAD_ACESSOS")) {
                            // An access whose type is "P" gets an alert instead of the
                            // confirmation dialog, so it cannot reach the delete listener through
                            // this path. A null type would throw here.
                            if (contextObj.type.equals("P")) {
                                PdfShareUtils.showAlert(activity, activity.getString(R.string.controle_de_acesso), activity.getString(R.string.nao_e_possivel_excluir_o_acesso_padrao));
                            } else {
                                new AlertDialog.Builder(activity).setTitle(VMApp.currentApp.getString(R.string.excluir_acesso_site))
                                        .setMessage(activity.getString(R.string.deseja_apagar_o_controle_de_acesso))
                                        .setPositiveButton(android.R.string.ok, new AccessActionListener(contextObj, activity, 0))
                                        .setNegativeButton(android.R.string.cancel, null)
                                        .show();
                            }
                        }
                    }
                    // The local delete skips both the permission check and the "P" type check. It
                    // hands AccessActionListener mode 1, where the server-side path above uses
                    // mode 0.
                    if (viewId == R.id.action_excluir_local)
                        new AlertDialog.Builder(activity).setTitle(VMApp.currentApp.getString(R.string.excluir_acesso_site))
                                .setMessage(activity.getString(R.string.deseja_apagar_o_controle_de_acesso))
                                .setPositiveButton(android.R.string.ok, new AccessActionListener(contextObj, activity, 1))
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                }
                break;
            }

            case 24: {
                Wallet contextObj = (Wallet) item;
                if (contextObj != null) {
                    final HomeLstCarteirasActivity activity = ((HomeLstCarteirasActivity) target);
                    if (viewId == R.id.btn_edit)
                        activity.edit(contextObj);
                    if (viewId == R.id.btn_clientes) {
                        // The wallet id is sent under "idcarteira" with request code 99, just like
                        // the access permissions screen.
                        long idCarteira = contextObj.id;

                        Intent in = new Intent(activity.getApplicationContext(), CarteirasEmpresasActivity.class);
                        in.putExtra("idcarteira", idCarteira);
                        activity.startActivityForResult(in, 99);
                    } else {
                        // Both delete options sit in the else branch of the clients button. Only
                        // the first needs "PERM_CAD_CARTEIRA" and uses WalletConfirmListener mode
                        // 0, while the local one uses mode 1 with no check.
                        if (viewId == R.id.action_excluir) {
                            if (!SalesUtils.checkAccessBlocked(activity, "PERM_CAD_CARTEIRA")) {
                                new AlertDialog.Builder(activity)
                                        .setTitle(VMApp.currentApp.getString(R.string.excluir_carteira_de_clientes))
                                        .setMessage(activity.getString(R.string.deseja_apagar_a_carteira_de_clientes))
                                        .setPositiveButton(android.R.string.ok, new WalletConfirmListener(activity, contextObj, 0))
                                        .setNegativeButton(android.R.string.cancel, null)
                                        .show();
                            }
                        }
                        if (viewId == R.id.action_excluir_local) {
                            new AlertDialog.Builder(activity)
                                    .setTitle(VMApp.currentApp.getString(R.string.excluir_carteira_de_clientes))
                                    .setMessage(activity.getString(R.string.deseja_apagar_a_carteira_de_clientes))
                                    .setPositiveButton(android.R.string.ok, new WalletConfirmListener(activity, contextObj, 1))
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .show();
                        }
                    }
                }
                break;
            }

            case 25: {
                HomeLstCategoriasActivity activity = (HomeLstCategoriasActivity) this.target;
                int id = viewId;
                if (id == R.id.action_ativar_inativar) {
                    Category2 categorias = (Category2) item;
                    if (!SalesUtils.checkAccessBlocked(activity, "PERM_CAD_CATEGORIA")) {
                        // The title and message follow the current state: an active category is
                        // offered inactivation and an inactive one reactivation.
                        // DialogClickHandler3 mode 8 carries out the change on OK.
                        new AlertDialog.Builder(activity).setTitle(activity.getString(categorias.isActive() ? R.string.inativar : R.string.ativar))
                                .setMessage(activity.getString(categorias.isActive() ? R.string.deseja_inativar : R.string.deseja_ativar_novamente))
                                .setPositiveButton(activity.getString(android.R.string.ok), new DialogClickHandler3(categorias, 8))
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    }
                }
                if (id == R.id.action_excluir) {
                    Category2 categorias = (Category2) item;

                    // waits for the background check that decides whether deleting is allowed
                    CountDownLatch cdl = new CountDownLatch(1);
                    // FinanceTask mode 2 runs on its own thread while this thread blocks on the
                    // latch. The decision is then read from activity.canDelete and
                    // activity.deleteMessage.
                    new Thread(new FinanceTask(activity, 2, categorias, cdl)).start();
                    try {
                        cdl.await();
                    } catch (Throwable ignore) {
                    }
                    // When deleting is not allowed, deleteMessage is shown in a memo dialog and no
                    // confirmation is offered. Otherwise OK hands the category to
                    // DialogClickListener mode 18.
                    if (!activity.canDelete) {
                        AppUtils.showMemoDialog(activity, activity.deleteMessage);
                    } else {
                        new AlertDialog.Builder(activity).setTitle(VMApp.currentApp.getString(R.string.excluir_categoria))
                                .setMessage(activity.getString(R.string.deseja_apagar_a_categoria))
                                .setPositiveButton(activity.getString(android.R.string.ok), new DialogClickListener(18, activity, categorias))
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    }
                }
                break;
            }
            case 26: {
                // Classifications support only delete here, with no permission check. OK goes to
                // DialogClickListener mode 19.
                if (viewId == R.id.action_excluir) {
                    Classification clas = (Classification) item;

                    HomeLstClassificacoesActivity hlca = (HomeLstClassificacoesActivity) this.target;
                    new AlertDialog.Builder(hlca).setTitle(VMApp.currentApp.getString(R.string.excluir_classificacao))
                            .setMessage(hlca.getString(R.string.deseja_apagar_a_classificacao))
                            .setPositiveButton(hlca.getString(android.R.string.ok), new DialogClickListener(19, hlca, clas))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
                break;
            }

            default: {
                // Any code not handled above lands here, so the target must then be a
                // HomeLstCondPagtoActivity.
                HomeLstCondPagtoActivity activity = (HomeLstCondPagtoActivity) this.target;

                if (viewId == R.id.action_ativar_inativar) {
                    PaymentTerms condicao = (PaymentTerms) item;

                    // Toggling the active state needs "PERM_CAD_COND_PAGTO". Delete below has no
                    // such check before its background task.
                    if (!SalesUtils.checkAccessBlocked(activity, "PERM_CAD_COND_PAGTO")) {
                        // ConditionDeleteListener mode 0 toggles active state; mode 1 below
                        // deletes.
                        new AlertDialog.Builder(activity).setTitle(activity.getString(condicao.isActive() ? R.string.inativar : R.string.ativar))
                                .setMessage(activity.getString(condicao.isActive() ? R.string.deseja_inativar : R.string.deseja_ativar_novamente))
                                .setPositiveButton(activity.getString(android.R.string.ok), new ConditionDeleteListener(condicao, 0))
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    }
                }
                if (viewId == R.id.action_excluir) {
                    PaymentTerms condicao = (PaymentTerms) item;

                    // waits for the background check that decides whether deleting is allowed
                    CountDownLatch cdl = new CountDownLatch(1);
                    // This mirrors the category delete but uses FinanceTask mode 3. After the
                    // wait, activity.loaded decides the branch, and activity.orderedItems is the
                    // text shown when it is false.
                    new Thread(new FinanceTask(activity, 3, condicao, cdl)).start();
                    try {
                        cdl.await();
                    } catch (Throwable ignore) {
                    }
                    if (!activity.loaded) {
                        AppUtils.showMemoDialog(activity, activity.orderedItems);
                    } else {
                        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.excluir_condicao_de_pagamento))
                                .setMessage(activity.getString(R.string.deseja_apagar_a_condicao_de_pagto))
                                .setPositiveButton(activity.getString(android.R.string.ok), new ConditionDeleteListener(condicao, 1))
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    }
                }
            }
        }
    }

    @Override
    public void onValueChanged(double i) {
        SaveLancamentoClickListener listener = (SaveLancamentoClickListener) this.target;
        if (i < 0d) {
            Toast.makeText(listener.activity, VMApp.currentApp.getString(R.string.valor_negativo_invalido), Toast.LENGTH_SHORT).show();
            return;
        }
        Transaction2 lancamento = new Transaction2();
        lancamento.companyId = listener.activity.conta.id;
        // The kind is "R" when the type listener's receita flag is set and "D" otherwise. Type
        // "AV" and conciliated "N" are fixed for every entry made here.
        lancamento.kind = listener.activity.tipoClickListener.receita ? "R" : "D";
        lancamento.type = "AV";
        lancamento.conciliated = "N";
        DatabaseHelper dh = DatabaseHelper.getInstance(listener.activity);
        Category tag = (Category) listener.activity.descricaoEdit.getTag();
        // A category stored as the description field's tag takes priority. Without one, the lookup
        // key is "OE" when isCredit() is true and "OS" otherwise.
        if (tag != null) {
            lancamento.categoryId = tag.idCategory;
            lancamento.iconKind = tag.iconId;
        } else {
            if (lancamento.isCredit()) {
                tag = dh.getOrLoadLookup("OE");
                lancamento.iconKind = tag.iconId;
                lancamento.categoryId = tag.idCategory;
            } else {
                tag = dh.getOrLoadLookup("OS");
                lancamento.iconKind = tag.iconId;
                lancamento.categoryId = tag.idCategory;
            }
        }
        lancamento.memo = listener.activity.descricaoEdit.getText().toString();
        lancamento.value = i;
        // The entry is saved before it is added to the adapter, and the list is reloaded after
        // that, so the screen shows stored data.
        dh.saveInTransaction(lancamento);
        listener.activity.lancAdapter.addItem(lancamento);
        listener.activity.lancAdapter.notifyDataSetInvalidated();
        listener.activity.reloadLancamentos();
        // Clearing the tag, text and focus resets the entry line. Without clearing the tag, the
        // next value would silently reuse this category.
        listener.activity.descricaoEdit.setTag(null);
        listener.activity.descricaoEdit.setText("");
        listener.activity.descricaoEdit.requestFocus();
    }

    @Override
    public void onValue(Object data) {
        switch (this.code) {
            case 3: {
                // Code 3 ignores data and uses the target itself as the account.
                final Conta conta = (Conta) this.target;
                Uri smsUri = SalesUris.smsUri;
                VMApp.currentApp.getApplicationContext().getContentResolver()
                        .notifyChange(SalesUris.contasUri.buildUpon().appendPath(String.valueOf(conta.id)).build(), null);
                // Groups are rebuilt from the "finan_manager_last_group" setting, which defaults
                // to an empty string, and then the default group is reloaded.
                AccountGroups helper = new AccountGroups(SettingsCache.getSetting("finan_manager_last_group", ""));
                helper.reloadGroups();
                AccountGroups.reloadDefaultGroup();
                break;
            }

            case 5: {
                final Category category = (Category) data;
                // A null category leaves the field untouched. Otherwise the tag carries the
                // category that onValueChanged reads when the entry is saved.
                if (category != null) {
                    final SaveLancamentoClickListener listener = (SaveLancamentoClickListener) this.target;
                    listener.activity.descricaoEdit.setTag(category);
                    listener.activity.descricaoEdit.setText(category.categoryName);
                }
                break;
            }

            case 16: {
                final Product3 produto = (Product3) data;
                final HomeImagemEdicaoActivity activity = (HomeImagemEdicaoActivity) this.target;
                // The sync runs with "CAD" for a new image and "UPD" for an edit. The id it
                // returns is passed back to the caller as "_id", beside the image's product id
                // under "idimg".
                long id = HomeProdutoImagensActivity.enviarImagemSync(produto, activity.isNew ? "CAD" : "UPD");

                Intent resultIntent = new Intent();
                resultIntent.putExtra("idimg", activity.imagem.productId);
                resultIntent.putExtra("_id", id);
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
                break;
            }

            case 22: {
                // Here the target is an ItemClickHandler wrapper, and the fragment is its inner
                // target.
                HomeLstBaixasFragment fragment = (HomeLstBaixasFragment) ((ItemClickHandler) this.target).target;
                fragment.reloadList();
                break;
            }

            default:
                // Any unlisted code ends the document-delete action mode, so the target must be a
                // DeleteDoctosCallback.
                DeleteDoctosCallback listener = (DeleteDoctosCallback) this.target;
                listener.actionMode.finish();
                break;
        }
    }

    @Override
    public void onCancel() {
        switch (this.code) {
            case 12: {
                SpinnerSelectionListener listener = (SpinnerSelectionListener) target;
                DatabaseHelper dh = DatabaseHelper.getInstance((HomeEmpresaEdicaoActivity) listener.activity);
                // The list is cleared and refilled from dh.getDocTypes(true), so the caller's list
                // ends up holding exactly the current document types.
                listener.callback.clear();
                listener.callback.addAll(dh.getDocTypes(true));
                break;
            }

            case 15: {
                HomeGradesActivity activity = (HomeGradesActivity) ((ItemClickHandler) target).target;
                activity.loadGrades();
                break;
            }

            case 18: {
                HomeListasEnvioActivity listener = (HomeListasEnvioActivity) this.target;
                // Calling getClass() throws NullPointerException right here if the target is null,
                // before the background thread is started.
                listener.getClass();
                // ProductEditTask mode 8 does the reload off the UI thread.
                new Thread(new ProductEditTask(listener, 8)).start();
                break;
            }

            default: {
                HomeLstCargasActivity activity = (HomeLstCargasActivity) this.target;
                activity.loadCargas();
                break;
            }
        }
    }

    @Override
    public void onSheetAction(BottomSheetHelper sheet, Object subs, BottomSheetDialog dialog) {
        final HomeDoctoLotesEntradaActivity listener = (HomeDoctoLotesEntradaActivity) this.target;
        if (listener.keyProduto.equals(sheet.title)) {
            final SelectedItems selectedItems = (SelectedItems) subs;
            ChipFilterController filter = listener.chipFilters;
            // The product filter limits rows to the selected material ids, and its label is
            // "Produto " followed by the selected names.
            String filterValue = SqlBuilder.concat("prod.idmaterial in (", selectedItems.buildIdList(), ")");
            String filterDesc = StringUtils.concat("Produto ", selectedItems.buildNameList());
            filter.setFilter(listener.keyProduto, filterValue, filterDesc);
        }

        if (listener.keyLote.equals(sheet.title)) {
            final LoteFilter loteFilter = (LoteFilter) subs;
            ChipFilterController filter = listener.chipFilters;
            ArrayList<Long> ids = new ArrayList<>();
            // The items are walked twice in the same order, so the id list and the name list stay
            // aligned.
            for (LotItem item : (ArrayList<LotItem>) loteFilter.items) {
                ids.add(Long.valueOf(item.lotId));
            }
            String sqlParam = SqlBuilder.concat("ite.iddoclote in (", PdfShareUtils.joinIds(ids), ")");
            ArrayList<String> lista = new ArrayList<>();
            for (LotItem item : (ArrayList<LotItem>) loteFilter.items) {
                lista.add(item.lot);
            }
            // TextUtils.join puts commas between the lot names, so lots "A1" and "B2" give the
            // label "Lote A1,B2".
            String filterValue = "Lote " + TextUtils.join(",", lista);
            filter.setFilter(listener.keyLote, sqlParam, filterValue);
        }

        if (listener.keyValidade.equals(sheet.title)) {
            DateRange intervalo = (DateRange) subs;
            // Only the first ten characters of dt_validade, its date part, are converted to epoch
            // seconds. These are compared inclusively with the start and end days in yyyy-MM-dd
            // form, so an expiry on the end day still matches whatever time it carries.
            listener.chipFilters.setFilter(listener.keyValidade, SqlUtils.concat(
                            " strftime('%s', substr(ite.dt_validade,1,10)) between strftime('%s','",
                            intervalo.start.format("yyyy-MM-dd"), "') and strftime('%s','",
                            intervalo.end.format("yyyy-MM-dd"), "')"),
                    ConditionList.concat("Validade ", intervalo.start.toDisplayString(), " ", intervalo.end.toDisplayString())
            );
        }

        if (listener.keyEmpresa.equals(sheet.title)) {
            final SelectionList selectionList = (SelectionList) subs;
            ChipFilterController filter = listener.chipFilters;
            // The supplier filter restricts documents by doc.idempresa, and its label is
            // "Fornecedor " followed by the joined names.
            String sqlParam = SqlBuilder.concat("doc.idempresa in (", selectionList.joinedIds(), ")");
            String filterDesc = "Fornecedor " + selectionList.joinedNames();
            filter.setFilter(listener.keyEmpresa, sqlParam, filterDesc);
        }
        // Reloading after all matching filters are set makes one query apply every change. The
        // dialog is dismissed last.
        listener.loadData();
        dialog.dismiss();
    }

    @Override
    public void onFinish() {
        ((HomeContasLancActivity2) ((ActionClickListener) this.target).target).refreshData();
    }

    @Override
    public void onDateRangeChanged(Date inicio, Date fim) {
        // Ignores the code and expects a HomeCurbaABCActivity target.
        HomeCurbaABCActivity activity = (HomeCurbaABCActivity) this.target;
        // Both ends are copied as milliseconds before the report is rebuilt on a background thread
        // by ProductEditTask mode 1.
        activity.dataInicio.setMillis(inicio.getTime());
        activity.dataFim.setMillis(fim.getTime());

        new Thread(new ProductEditTask(activity, 1)).start();
    }

    @Override
    public void onItem(Transaction2 lancamento) {
        switch (this.code) {
            case 6: {
                AccountGroups.reloadDefaultGroup();
                break;
            }
            case 7: {
                AccountGroups.reloadDefaultGroup();
                break;
            }
            case 8: {
                AccountClickListener listener = (AccountClickListener) this.target;
                // The preference key ends with the account id, so account 5 stores the value 1
                // under "#DEFINIR_SALDO_INICAL_CONTA5".
                PdfShareUtils.putIntPref(1, "#DEFINIR_SALDO_INICAL_CONTA" + String.valueOf(listener.activity.conta.id));
                AccountGroups.reloadDefaultGroup();
                break;
            }
            default: {
                HomeLancSubCategoriasActivity activity = (HomeLancSubCategoriasActivity) this.target;
                AccountGroups.reloadDefaultGroup();
                // The subcategory list is reloaded after the group reload.
                activity.loadList();
                break;
            }
        }
    }
}
