/*
 * Completion listener for a Task<String>. On failure it returns without further action. On
 * success, a non-empty token is wrapped in a DeferredPrintTask with argument 1 and run on the
 * StorageQueue executor.
 */
package app.ui4;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lannotro.vendas.VMApp;

import app.printing.DeferredPrintTask;
import app.ui2.PdfShareUtils;
import app.ui2.StorageQueue;

public final class TokenCompleteListener implements OnCompleteListener<String> {

	@Override
	public void onComplete(Task<String> task) {
		
		VMApp sistema = VMApp.currentApp;
		
		if (!task.isSuccessful()) {
			if (task.getException() != null) {
				task.getException().getMessage();
			}
			return;
		}

		String token = task.getResult();

		int argbRegistered = PdfShareUtils.blueColor;

		// TextUtils.isEmpty treats a null token and an empty token alike, so neither one queues a
		// task.
		if (!TextUtils.isEmpty(token)) {
			StorageQueue storage = StorageQueue.getStorageQueue();
			DeferredPrintTask printTask = new DeferredPrintTask(token, 1);
			storage.executor.execute(printTask);
		}
	}

}
