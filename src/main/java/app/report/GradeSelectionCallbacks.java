/*
 * Bridges list callbacks to the product grades screen. A cancel reloads its data, and a progress
 * event toggles the grade at that position and rebuilds the grid from the selected grades.
 */
package app.report;

import app.adapter.CancelCallback;
import app.adapter.ProgressCallback;
import app.db.ListRowHolder;
import app.db.PriceGrade;
import com.lannotro.vendas.drawer.HomeGradesProdutosActivity;

public final class GradeSelectionCallbacks
		implements ProgressCallback, CancelCallback
{

	public final HomeGradesProdutosActivity activity;

	public GradeSelectionCallbacks(HomeGradesProdutosActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel()
	{
		activity.loadData();
	}

	@Override
	public void onProgress(int position)
	{
		HomeGradesProdutosActivity activity = this.activity;
		// position must be a valid index into gradeList, and its entry must be a PriceGrade.
		PriceGrade grade = (PriceGrade) activity.gradeList.get(position);

		ListRowHolder holder = new ListRowHolder();
		holder.itemRef = grade;

		activity.toggleGrade(holder);
		activity.buildGrid(activity.selectedGrades);
	}
}
