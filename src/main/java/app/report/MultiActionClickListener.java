/*
 * Routes clicks for many report screens through one listener, whose action code picks both the
 * handler and the type that target is cast to. Most codes handle a screen's month period. The
 * navigation codes step back when the clicked view is the screen's left or previous control and
 * forward for any other view, then relabel and reload. Their reset companions receive another
 * listener of this class, or a ReceitasDespesasClickListener, that wraps the screen. The remaining
 * codes open map views for a customer location, forward a floating button click, expand a floating
 * menu, toggle a reminder slide or start HomeLstAniversariosActivity.
 */
package app.report;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lannotro.graph2.ListViewMultiChartActivity;
import com.lannotro.map.MapsActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeLstAniversariosActivity;
import com.lannotro.vendas.drawer.HomeLstComissaoPorProduto;
import com.lannotro.vendas.drawer.HomeLstComprasActivity;
import com.lannotro.vendas.drawer.HomeLstDoctosFragment;
import com.lannotro.vendas.drawer.HomeLstLancSintetico;
import com.lannotro.vendas.drawer.HomeLstLancSinteticoCategor;
import com.lannotro.vendas.drawer.HomeLstMovEstoqueFragment;
import com.lannotro.vendas.drawer.HomeLstMovimClientesActivity;
import com.lannotro.vendas.drawer.HomeLstProdutosActivity;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.drawer.HomeLstTitulosFragment;
import com.lannotro.vendas.drawer.HomeLstVendasPorProdutoFragment;
import com.lannotro.vendas.drawer.HomeLstVendasSinteticoFragment;
import com.lannotro.vendas.drawer.HomeResultadoActivity;
import com.lannotro.vendas.finan.FinanView115LembretesSlide;
import com.lannotro.vendas.finan.FinanViewBase;

import app.db.ItemLine;
import app.finan.handlers.ReminderCardItem;

public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in both onClick and refreshFields, and so also fixes the runtime type
     * that target must have.
     */
    public final int action;
    /**
     * Cast per action to a screen, another MultiActionClickListener wrapping a screen, a
     * ReceitasDespesasClickListener, a floating button or menu, a reminder slide or a
     * ReminderCardItem.
     */
    public final Object target;

    /**
     * Nothing is checked here; a target that does not match its action only fails with
     * ClassCastException when the view is clicked.
     */
    public MultiActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Every branch ends in a return, so no case falls through into the next one.
        switch (this.action) {
            case 0:
                HomeLstComissaoPorProduto fragment = (HomeLstComissaoPorProduto)this.target;
                // Only the left arrow steps back; any other view wired to this action, such as a
                // right arrow, steps forward.
                if (v == fragment.leftArrow) {
                    fragment.period.previous();
                } else {
                    fragment.period.next();
                }
                fragment.monthLabel.setText(fragment.period.getLabel());
                fragment.reloadData();
                return;

            case 1: {
                // The target here is another listener of this class; its target is the screen.
                MultiActionClickListener inner = (MultiActionClickListener) this.target;
                ((HomeLstComprasActivity) inner.target).period.reset();
                ((HomeLstComprasActivity) inner.target).monthLabel.setText(((HomeLstComprasActivity) inner.target).period.getLabel());
                ((HomeLstComprasActivity) inner.target).reloadList();
                return;
            }

            case 2:
                // Same pattern as action 0: views other than leftArrow advance the period, and the
                // label is refreshed before reloadList runs.
                if (v == ((HomeLstComprasActivity) this.target).leftArrow) {
                    ((HomeLstComprasActivity) this.target).period.previous();
                } else {
                    ((HomeLstComprasActivity) this.target).period.next();
                }
                ((HomeLstComprasActivity) this.target).monthLabel.setText(((HomeLstComprasActivity) this.target).period.getLabel());
                ((HomeLstComprasActivity) this.target).reloadList();
                return;

            case 3: {
                MultiActionClickListener inner = (MultiActionClickListener) this.target;
                ((HomeLstDoctosFragment) inner.target).periodFilter.reset();
                // refreshFields dispatches on inner.action, not on 3, so the wrapped listener must
                // carry action 4 for its HomeLstDoctosFragment cast to match.
                inner.refreshFields();
                return;
            }

            case 4:
                if (v == ((HomeLstDoctosFragment) this.target).monthLeftButton) {
                    ((HomeLstDoctosFragment) this.target).periodFilter.previous();
                } else {
                    ((HomeLstDoctosFragment) this.target).periodFilter.next();
                }
                // Reuses refreshFields with this listener's own action 4, which copies the new
                // range into startDate and endDate before reloading the list.
                refreshFields();
                return;

            case 5: {
                MultiActionClickListener inner = (MultiActionClickListener) this.target;
                ((HomeLstLancSintetico) inner.target).monthHelper.reset();
                // Same dependency as action 3: inner must hold action 6 to reach the
                // HomeLstLancSintetico branch.
                inner.refreshFields();
                return;
            }

            case 6:
                if (v == ((HomeLstLancSintetico) this.target).leftButton) {
                    ((HomeLstLancSintetico) this.target).monthHelper.previous();
                } else {
                    ((HomeLstLancSintetico) this.target).monthHelper.next();
                }
                refreshFields();
                return;

            case 7: {
                MultiActionClickListener inner = (MultiActionClickListener) this.target;
                ((HomeLstLancSinteticoCategor) inner.target).monthNav.reset();
                // inner reaches the HomeLstLancSinteticoCategor branch only through the default
                // case of refreshFields, so it must hold an action other than 4 or 6.
                inner.refreshFields();
                return;
            }

            case 8:
                if (v == ((HomeLstLancSinteticoCategor) this.target).prevMonthButton) {
                    ((HomeLstLancSinteticoCategor) this.target).monthNav.previous();
                } else {
                    ((HomeLstLancSinteticoCategor) this.target).monthNav.next();
                }
                refreshFields();
                return;

            // Like the remaining reset branches, this one sets the label and reloads directly, so
            // inner's action value is never consulted.
            case 9: {
                MultiActionClickListener inner = (MultiActionClickListener) this.target;
                ((HomeLstMovEstoqueFragment) inner.target).monthNav.reset();
                ((HomeLstMovEstoqueFragment) inner.target).monthLabel.setText(((HomeLstMovEstoqueFragment) inner.target).monthNav.getLabel());
                ((HomeLstMovEstoqueFragment) inner.target).reloadData();
                return;
            }

            case 10:
                if (v == ((HomeLstMovEstoqueFragment) this.target).prevMonthButton) {
                    ((HomeLstMovEstoqueFragment) this.target).monthNav.previous();
                } else {
                    ((HomeLstMovEstoqueFragment) this.target).monthNav.next();
                }
                ((HomeLstMovEstoqueFragment) this.target).monthLabel.setText(((HomeLstMovEstoqueFragment) this.target).monthNav.getLabel());
                ((HomeLstMovEstoqueFragment) this.target).reloadData();
                return;

            case 11:
                ((HomeLstMovimClientesActivity) this.target).sheet.dismiss();

                // The sheet is closed first for every button; the ItemLine comes from the clicked
                // view's tag, and a view without a tag does nothing further.
                ItemLine item = (ItemLine) v.getTag();
                if (item != null) {
                    // In this branch unitValue and totalValue carry latitude and longitude.
                    // Locale.US keeps a decimal point in the log and in every URI below, where a
                    // comma-decimal locale would corrupt the coordinate pair.
                    Log.i("gps", String.format(java.util.Locale.US, "%d: %f, %f",
                            item.itemId, item.unitValue, item.totalValue));
                    Intent intent;

                    switch (v.getId()) {
                        case R.id.btn_navegar_redefinir:
                            // Opens the in-app map with coordinates, id, title and position; its
                            // result comes back to the activity under request code 5005.
                            intent = new Intent(((HomeLstMovimClientesActivity) this.target).getApplicationContext(),
                                    MapsActivity.class);
                            intent.putExtra("GPS_LAT", item.unitValue);
                            intent.putExtra("GPS_LNG", item.totalValue);
                            intent.putExtra("ID", item.itemId);
                            intent.putExtra("TITULO", item.description);
                            intent.putExtra("POS", item.quantityCount);
                            ((HomeLstMovimClientesActivity) this.target)
                                    .startActivityForResult(intent, 5005);
                            return;

                        case R.id.btn_navegar_ate_local:
                            try {
                                // For latitude -23.5 and longitude -46.6 this yields
                                // google.navigation:q=-23.500000,-46.600000, since %f prints six
                                // decimals.
                                intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format(java.util.Locale.US,
                                        "google.navigation:q=%f,%f", item.unitValue, item.totalValue)));
                                // Pinning the intent to the Google Maps package makes
                                // startActivity throw ActivityNotFoundException when that app is
                                // absent, and the catch turns this into a long toast.
                                intent.setPackage("com.google.android.apps.maps");
                                ((HomeLstMovimClientesActivity) this.target).startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText((HomeLstMovimClientesActivity) this.target,
                                        R.string.google_map_nao_instalado_no_aparelho, Toast.LENGTH_LONG).show();
                            }
                            return;

                        case R.id.btn_navegar_ver_no_mapa:
                            try {
                                // The description is URI-encoded so spaces or symbols in it cannot
                                // break the query string; z=15 sets the zoom level of the geo URI.
                                String label = Uri.encode(item.description);
                                intent = new Intent("android.intent.action.VIEW", Uri.parse(
                                        String.format(java.util.Locale.US, "geo:%f,%f?q=%s@%f,%f&z=15",
                                                item.unitValue, item.totalValue, label, item.unitValue, item.totalValue)));
                                intent.setPackage("com.google.android.apps.maps");
                                ((HomeLstMovimClientesActivity) this.target).startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText((HomeLstMovimClientesActivity) this.target,
                                        R.string.google_map_nao_instalado_no_aparelho, Toast.LENGTH_LONG).show();
                            }
                            return;

                        case R.id.btn_navegar_ver_streetview:
                            try {
                                // Opens Street View at the same point; the cbp part of the query
                                // is a fixed string and does not depend on the item.
                                intent = new Intent("android.intent.action.VIEW", Uri.parse(
                                        String.format(java.util.Locale.US, "google.streetview:cbll=%f,%f&cbp=0,bearing,0,1,0",
                                                item.unitValue, item.totalValue)));
                                intent.setPackage("com.google.android.apps.maps");
                                ((HomeLstMovimClientesActivity) this.target).startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText((HomeLstMovimClientesActivity) this.target,
                                        R.string.google_map_nao_instalado_no_aparelho, Toast.LENGTH_LONG).show();
                            }
                            return;
                    }
                }
                // Reached for tagless views and for ids matching none of the three buttons, after
                // the sheet has already been dismissed.
                return;

            case 12:
                ((HomeLstProdutosActivity) this.target).productFilter.getClass();
                ((HomeLstProdutosActivity) this.target).reloadProducts();
                return;

            case 13: {
                MultiActionClickListener inner = (MultiActionClickListener) this.target;
                ((HomeLstProdutosVendidosFragment) inner.target).dateRange.reset();
                ((HomeLstProdutosVendidosFragment) inner.target).monthText.setText(((HomeLstProdutosVendidosFragment) inner.target).dateRange.getLabel());
                ((HomeLstProdutosVendidosFragment) inner.target).reloadData();
                return;
            }

            case 14:
                if (v == ((HomeLstProdutosVendidosFragment) this.target).monthLeftButton) {
                    ((HomeLstProdutosVendidosFragment) this.target).dateRange.previous();
                } else {
                    ((HomeLstProdutosVendidosFragment) this.target).dateRange.next();
                }
                ((HomeLstProdutosVendidosFragment) this.target).monthText.setText(((HomeLstProdutosVendidosFragment) this.target).dateRange.getLabel());
                ((HomeLstProdutosVendidosFragment) this.target).reloadData();
                return;

            case 15: {
                MultiActionClickListener inner = (MultiActionClickListener) this.target;
                ((HomeLstTitulosFragment) inner.target).dateRange.reset();
                ((HomeLstTitulosFragment) inner.target).monthText.setText(((HomeLstTitulosFragment) inner.target).dateRange.getLabel());
                ((HomeLstTitulosFragment) inner.target).reloadTitulos();
                return;
            }

            case 16:
                if (v == ((HomeLstTitulosFragment) this.target).monthLeftButton) {
                    ((HomeLstTitulosFragment) this.target).dateRange.previous();
                } else {
                    ((HomeLstTitulosFragment) this.target).dateRange.next();
                }
                ((HomeLstTitulosFragment) this.target).monthText.setText(((HomeLstTitulosFragment) this.target).dateRange.getLabel());
                ((HomeLstTitulosFragment) this.target).reloadTitulos();
                return;

            case 17: {
                MultiActionClickListener inner = (MultiActionClickListener) this.target;
                ((HomeLstVendasPorProdutoFragment) inner.target).period.reset();
                ((HomeLstVendasPorProdutoFragment) inner.target).monthText.setText(((HomeLstVendasPorProdutoFragment) inner.target).period.getLabel());
                ((HomeLstVendasPorProdutoFragment) inner.target).reloadData();
                return;
            }

            case 18:
                if (v == ((HomeLstVendasPorProdutoFragment) this.target).monthLeft) {
                    ((HomeLstVendasPorProdutoFragment) this.target).period.previous();
                } else {
                    ((HomeLstVendasPorProdutoFragment) this.target).period.next();
                }
                ((HomeLstVendasPorProdutoFragment) this.target).monthText.setText(((HomeLstVendasPorProdutoFragment) this.target).period.getLabel());
                ((HomeLstVendasPorProdutoFragment) this.target).reloadData();
                return;

            case 19: {
                MultiActionClickListener inner = (MultiActionClickListener) this.target;
                ((HomeLstVendasSinteticoFragment) inner.target).period.reset();
                ((HomeLstVendasSinteticoFragment) inner.target).monthText.setText(((HomeLstVendasSinteticoFragment) inner.target).period.getLabel());
                ((HomeLstVendasSinteticoFragment) inner.target).reloadList();
                return;
            }

            case 20:
                if (v == ((HomeLstVendasSinteticoFragment) this.target).monthLeftView) {
                    ((HomeLstVendasSinteticoFragment) this.target).period.previous();
                } else {
                    ((HomeLstVendasSinteticoFragment) this.target).period.next();
                }
                ((HomeLstVendasSinteticoFragment) this.target).monthText.setText(((HomeLstVendasSinteticoFragment) this.target).period.getLabel());
                ((HomeLstVendasSinteticoFragment) this.target).reloadList();
                return;

            // Here target is a ReceitasDespesasClickListener, and the reset and reload act on the
            // activity it holds rather than on a wrapped MultiActionClickListener.
            case 21:
                ((ReceitasDespesasClickListener) this.target).activity.period.reset();
                ((ReceitasDespesasClickListener) this.target).activity.monthText.setText(((ReceitasDespesasClickListener) this.target).activity.period.getLabel());
                ((ReceitasDespesasClickListener) this.target).activity.loadLancamentos();
                return;

            case 22: {
                MultiActionClickListener inner = (MultiActionClickListener) this.target;
                ((HomeResultadoActivity) inner.target).period.reset();
                ((HomeResultadoActivity) inner.target).monthText.setText(((HomeResultadoActivity) inner.target).period.getLabel());
                // ProductEditTask with code 21 runs on a new thread, off the UI thread that
                // delivers clicks; each click starts a separate thread, so rapid taps can run
                // several at once.
                new Thread(new ProductEditTask((HomeResultadoActivity) inner.target, 21)).start();
                return;
            }

            case 23:
                if (v == ((HomeResultadoActivity) this.target).prevMonthButton) {
                    ((HomeResultadoActivity) this.target).period.previous();
                } else {
                    ((HomeResultadoActivity) this.target).period.next();
                }
                ((HomeResultadoActivity) this.target).monthText.setText(((HomeResultadoActivity) this.target).period.getLabel());
                // Same background recompute as action 22, after the period has moved one step.
                new Thread(new ProductEditTask((HomeResultadoActivity) this.target, 21)).start();
                return;

            case 24:
                FloatingActionButton fab = (FloatingActionButton) this.target;
                // The click is passed on to u, with the button as the view, only when u is set;
                // otherwise it is dropped.
                if (fab.u != null) {
                    fab.u.onClick(fab);
                    return;
                }
                return;

            case 25:
                FloatingActionMenu menu = (FloatingActionMenu) this.target;
                boolean shouldAnimate = menu.Q;
                // When o is set the menu is passed to a together with Q and the branch ends;
                // otherwise the opening sequence below runs.
                if (menu.o) {
                    menu.a(shouldAnimate);
                    return;
                } else if (!menu.o) {
                    // d0 is started only when f0 is non-zero, and the W block picks between
                    // starting f and cancelling d before starting c.
                    if (menu.f0 != 0) {
                        menu.d0.start();
                    }
                    if (menu.W) {
                        if (menu.f != null) {
                            menu.f.start();
                        } else {
                            menu.d.cancel();
                            menu.c.start();
                        }
                    }
                    menu.p = true;
                    int delay = 0;
                    int visibleCount = 0;
                    // Children are walked from last to first. Each visible FloatingActionButton
                    // gets a runnable posted with a delay N larger than the one before, while GONE
                    // views and non-button children are skipped and do not add to the delay.
                    int i = menu.getChildCount() - 1;
                    while (i >= 0) {
                        View child = menu.getChildAt(i);
                        if (!(!(child instanceof FloatingActionButton) || child.getVisibility() == View.GONE)) {
                            visibleCount++;
                            menu.q.postDelayed(new com.github.clans.fab.g_2(menu, (FloatingActionButton) child,
                                    shouldAnimate, 0), (long) delay);
                            delay += menu.N;
                        }
                        i--;
                    }
                    // The final runnable waits one step past the last button: with N = 50 and
                    // three visible buttons, the buttons are posted at 0, 50 and 100 and this one
                    // at 200.
                    menu.q.postDelayed(new com.github.clans.fab.h_2(menu, 0), (long) (menu.N * (visibleCount + 1)));
                    return;
                } else {
                    return;
                }

            case 26: {
                MultiActionClickListener inner = (MultiActionClickListener) this.target;
                ((ListViewMultiChartActivity) inner.target).monthFilter.reset();
                ((ListViewMultiChartActivity) inner.target).monthText.setText(((ListViewMultiChartActivity) inner.target).monthFilter.getLabel());
                ((ListViewMultiChartActivity) inner.target).startDate = ((ListViewMultiChartActivity) inner.target).monthFilter.getRangeStart();
                ((ListViewMultiChartActivity) inner.target).endDate = ((ListViewMultiChartActivity) inner.target).monthFilter.getRangeEnd();
                // startDate and endDate are updated from the month filter before BackgroundJob is
                // created, so the job starts with the new range already assigned.
                new BackgroundJob((ListViewMultiChartActivity) inner.target).execute(new Void[0]);
                return;
            }

            case 27:
                if (v == ((ListViewMultiChartActivity) this.target).previousMonthButton) {
                    ((ListViewMultiChartActivity) this.target).monthFilter.previous();
                } else {
                    ((ListViewMultiChartActivity) this.target).monthFilter.next();
                }
                ((ListViewMultiChartActivity) this.target).monthText.setText(((ListViewMultiChartActivity) this.target).monthFilter.getLabel());
                ((ListViewMultiChartActivity) this.target).startDate = ((ListViewMultiChartActivity) this.target).monthFilter.getRangeStart();
                ((ListViewMultiChartActivity) this.target).endDate = ((ListViewMultiChartActivity) this.target).monthFilter.getRangeEnd();
                // Same flow as action 26, but after stepping the filter instead of resetting it.
                new BackgroundJob((ListViewMultiChartActivity) this.target).execute(new Void[0]);
                return;

            case 28:
                ((FinanView115LembretesSlide) this.target).toggleVisible();
                return;

            default:
                // Covers every action above 28 and expects a ReminderCardItem target; its slide
                // must be a FinanViewBase and the slide's context an Activity, or the casts throw.
                Intent intent = new Intent(((ReminderCardItem) this.target).slide.getContext(), HomeLstAniversariosActivity.class);
                // Passes getTimeInMillis of the slide period's current value under timeinmillis;
                // the started activity reports back with request code 1.
                intent.putExtra("timeinmillis",
                        ((FinanViewBase) ((ReminderCardItem) this.target).slide).titleProvider.getPeriod().current.getTimeInMillis());
                ((Activity) ((ReminderCardItem) this.target).slide.getContext()).startActivityForResult(intent, 1);
                return;
        }
    }

    /**
     * Copies a screen's navigator label and range into the screen's own fields and reloads, for
     * actions 3 to 8. Only 4 and 6 have named branches, and every other action falls into the
     * HomeLstLancSinteticoCategor branch. Calling it on a listener whose target has a different
     * type therefore throws ClassCastException.
     */
    public void refreshFields() {
        switch (this.action) {
            case 4:
                ((HomeLstDoctosFragment) this.target).monthText.setText(((HomeLstDoctosFragment) this.target).periodFilter.getLabel());
                ((HomeLstDoctosFragment) this.target).startDate = ((HomeLstDoctosFragment) this.target).periodFilter.getRangeStart();
                ((HomeLstDoctosFragment) this.target).endDate = ((HomeLstDoctosFragment) this.target).periodFilter.getRangeEnd();
                ((HomeLstDoctosFragment) this.target).reloadList();
                return;

            case 6:
                ((HomeLstLancSintetico) this.target).monthText.setText(((HomeLstLancSintetico) this.target).monthHelper.getLabel());
                ((HomeLstLancSintetico) this.target).startDate = ((HomeLstLancSintetico) this.target).monthHelper.getRangeStart();
                ((HomeLstLancSintetico) this.target).endDate = ((HomeLstLancSintetico) this.target).monthHelper.getRangeEnd();
                ((HomeLstLancSintetico) this.target).loadData();
                return;

            default:
                ((HomeLstLancSinteticoCategor) this.target).monthLabel.setText(((HomeLstLancSinteticoCategor) this.target).monthNav.getLabel());
                ((HomeLstLancSinteticoCategor) this.target).dateFrom = ((HomeLstLancSinteticoCategor) this.target).monthNav.getRangeStart();
                ((HomeLstLancSinteticoCategor) this.target).dateTo = ((HomeLstLancSinteticoCategor) this.target).monthNav.getRangeEnd();
                ((HomeLstLancSinteticoCategor) this.target).loadData();
                return;
        }
    }
}
