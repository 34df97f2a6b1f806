/*
 * Carries the session, time range, dates, retry count and pending list for one sync run.
 * buildApiUri turns a path segment into an API URL with the token and idag query parameters.
 */
package app.sync;

import app.dialog.ConfirmDialogBuilder;
import app.db.Salesperson;
import app.ui2.DateValue;
import app.ui2.SessionProvider;
import app.sync2.ApiClient;

import java.util.ArrayList;

public final class SyncContext {
	  public SessionProvider session;
	  public long startTime;
	  public long endTime;
	  public DateValue current;
	  public DateValue previous;
	  public int retryCount;
	  public ArrayList pendingList;
	  public ConfirmDialogBuilder task;

	  public final android.net.Uri.Builder buildApiUri(String s) {
	    SessionProvider session = this.session;
	    // Both checks throw AssertionError explicitly, so they run even when JVM assertions are
	    // disabled.
	    if (session.getCurrentUser().agentId == 0L)
	      throw new AssertionError("idag nao pode ser zero");
	    if (session.getSession().phone.equals(""))
	      throw new AssertionError("token nao pode ser vazio");
	    else {
	      android.net.Uri.Builder builder = ApiClient.apiBaseBuilder().appendPath(s);
	      Salesperson defaultSalesperson = Salesperson.currentSalesperson;
	      // The token is read from the session's phone field. For example, "acessos" with agentId
	      // 7 gives base/acessos?token=…&idag=7.
	      return builder.appendQueryParameter("token", session.getSession().phone).appendQueryParameter("idag", String.valueOf(session.getCurrentUser().agentId));
	    }
	  }

}
