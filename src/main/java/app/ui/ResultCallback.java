package app.ui;

/** Callback que recebe um resultado e uma mensagem. */
public interface ResultCallback
{
	void onResult(Object result, String error);
}
