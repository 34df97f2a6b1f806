/*
 * Dialog click handler for the company list, where the constructor's argument order picks the
 * mode. (list, company, context) sets type 0, which deletes the company; (list, context, company)
 * sets type 1, which acts on the company's GPS position by menu index. Deletion removes the row,
 * queues a sync job, deletes the contact files and re-runs the current search so the list redraws.
 * The location menu opens external map apps or an in-app map, or clears the coordinates.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.EntitySync;
import app.sync2.SalesUris;
import app.tips.AppHelper;
import app.ui2.SalesUtils;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;

public final class CompanyDialogListener
		implements android.content.DialogInterface.OnClickListener
{

	public final int type;

	public final HomeLstEmpresasActivity listActivity;
	public final Activity context;
	public final Company company;

	public CompanyDialogListener(HomeLstEmpresasActivity listActivity, Company company, HomeLstEmpresasActivity context)
	{
		this.type = 0;
		this.listActivity = listActivity;
		this.company = company;
		this.context = context;
	}

	public CompanyDialogListener(HomeLstEmpresasActivity listActivity, HomeLstEmpresasActivity context, Company company)
	{
		this.type = 1;
		this.listActivity = listActivity;
		this.context = context;
		this.company = company;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch (type)
		{

			case 0:
			{
				DatabaseHelper db = DatabaseHelper.getDefaultInstance();

				// Exclui a empresa selecionada
				SyncJobList observer = SyncJobList.createJobList();
				// The id returned by deleteEmpresa is added to the job list and enqueued before
				// the URI sync, the feedback image and the file deletions run.
				observer.addId(db.deleteEmpresa(company));
				observer.enqueueIfPending();

				SalesUris.syncEmpresas(company.idEmpresa);

				AppHelper.getInstance(context)
						.showImageFeedback(R.drawable.img_avatar_vazio);

				// Remove arquivos de contato
				Company.contactFile(company.idEmpresa).delete();
				Company.contactMediaFile(company.idEmpresa).delete();


				listActivity.onQueryTextSubmit(listActivity.query);
				break;
			}


			default:
			{
				Company empresa = company;

				// Menu indices are: 0 map by name and coordinates, 1 navigation, 2 Waze, 3 Street
				// View, 4 in-app map returning with request code 102, and 5 clear location. Any
				// larger index only dismisses.
				switch (which)
				{

					case 0:
					{
						String locationName =
								empresa.fantasyOrName();

						double latitude = empresa.gpsLat;
						double longitude = empresa.gpsLng;
						SalesUtils.openMapAddress(context, locationName, latitude, longitude);
						break;
					}

					case 1:
					{
						SalesUtils.openGoogleNavigation(context,
								empresa.gpsLat, empresa.gpsLng);
						break;
					}

					case 2:
					{
						SalesUtils.openWaze(context,
								empresa.gpsLat, empresa.gpsLng);
						break;
					}

					case 3:
					{
						SalesUtils.openStreetView(context,
								empresa.gpsLat, empresa.gpsLng);
						break;
					}

					case 4:
					{
						HomeLstEmpresasActivity activity =
								listActivity;

						Intent intent = SalesUtils.createMapsIntent(
								activity,
								empresa.idEmpresa,
								empresa.fantasyOrName(),
								empresa.gpsLat,
								empresa.gpsLng
						);

						activity.startActivityForResult(intent, 102);
						break;
					}

					default:
					{
						if (which == 5)
						{
							// Exclui a localização GPS
							DatabaseHelper db =
									DatabaseHelper.getInstance(context);

							// Zero is written both to the database and to the in-memory company,
							// so the adapter shows the cleared position without reloading.
							db.updateGps(0.0, 0.0, empresa.idEmpresa);
							empresa.gpsLat = 0.0;
							empresa.gpsLng = 0.0;

							listActivity.adapter.notifyDataSetChanged();

							try
							{
								SyncJobList observer =
										SyncJobList.createJobList();
								observer.addId(
										EntitySync.sendGpsLocation(empresa));
								observer.enqueueIfPending();
							} catch (Exception e)
							{
								// A sync failure is logged, and the toast and dismiss still follow.
								Log.e("CompanyDialogListener", "sendGpsLocation", e);
							}

							Toast.makeText(context,
									context.getString(R.string.localizacao_excluida_com_sucesso),
									Toast.LENGTH_LONG).show();
						}
						break;
					}
				}

				// Reached for every index in type 1, so the menu closes after any choice; type 0
				// does not call dismiss here.
				dialog.dismiss();
				break;
			}

		}
	}
}
