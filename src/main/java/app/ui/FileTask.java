/*
 * Loads or saves one sales order as JSON text in a named file under the shared directory, then
 * counts down the caller's latch so a thread awaiting it can go on. The constructor's argument
 * order fixes the direction: name first reads the file into the order, order first overwrites the
 * file with the order's JSON.
 */
package app.ui;

import app.db.SalesOrder;
import app.ui2.PdfShareUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public final class FileTask implements Runnable {
	public final CountDownLatch latch;
	public final SalesOrder data;

	public final int mode;
	public final String fileName;

	public FileTask(String sid, SalesOrder objet, java.util.concurrent.CountDownLatch list) {
		this.mode = 0;
		this.fileName = sid;
		this.data = objet;
		this.latch = list;
	}

	public FileTask(SalesOrder objet, String sid, java.util.concurrent.CountDownLatch list) {
		this.mode = 1;
		this.data = objet;
		this.fileName = sid;
		this.latch = list;
	}

	@Override
	public final void run() {

		CountDownLatch dataLatch = this.latch;
		SalesOrder dataObj = this.data;
		String fileName = this.fileName;

		switch (mode) {
			case 1:
				{
					String textData = dataObj.toJson().toString();

					try {
						File file = new File(PdfShareUtils.getSharedDir(), fileName);

						FileWriter writer = new FileWriter(file, false);
						writer.write(textData);
						writer.flush();
						writer.close();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Counted down after the try, so the waiting thread is released even when the
				// write throws.
				dataLatch.countDown();
				break;

			default:
				try {
					File file = new File(PdfShareUtils.getSharedDir(), fileName);
					FileInputStream fis = new FileInputStream(file);

					int size = fis.available();
					byte[] buffer = new byte[size];

					fis.read(buffer);
					fis.close();
					dataObj.loadFromJson(new String(buffer));

				} catch (IOException e) {
					e.printStackTrace();
				}

				// Also reached after an IOException, which is only printed, leaving the order as
				// it was.
				dataLatch.countDown();
		}
	}
}
