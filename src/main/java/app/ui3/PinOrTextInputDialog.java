/*
 * Sets up an input dialog in one of two forms: a PIN entry for a BaixaController, or a labelled
 * text field with preset text for a StringCallback. Each constructor only configures builder,
 * which the caller must create and show, and the OK listener gets this object so it can read
 * input.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.adapter.StringCallback;
import app.catalog.DialogActionListener;
import app.report.BaixaController;
import app.ui2.DialogClickHandler2;

import com.lannotro.vendas.R;

public final class PinOrTextInputDialog
{
  
  public final AlertDialog.Builder builder;
  
  public final EditText input;
  
  public PinOrTextInputDialog(Activity context, BaixaController callback)
  {
    builder = new android.app.AlertDialog.Builder(context);
    View view = context.getLayoutInflater().inflate(R.layout.app_otp_dialog,null);
    builder.setView(view);
    builder.setCancelable(false);
    input = (EditText)view.findViewById(R.id.et_pin);
    // DialogActionListener here is the imported app.catalog class, which takes precedence over the
    // same-named class in this package.
    builder.setPositiveButton(android.R.string.ok,new DialogActionListener(1, this, callback));
    builder.setNegativeButton(android.R.string.cancel,null);
  }
  
  public PinOrTextInputDialog(Activity context, String title, String text, StringCallback callback)
  {
    builder = new android.app.AlertDialog.Builder(context);
    View view = context.getLayoutInflater().inflate(R.layout.app_input_text_dialog,null);
    builder.setView(view);
    builder.setCancelable(false);
    TextView label = (TextView)view.findViewById(R.id.lbl_input_text_app);
    input = (EditText)view.findViewById(R.id.txt_input_text_app);
    input.setInputType(InputType.TYPE_CLASS_TEXT);
    label.setText(title);
    input.setText(text);
    // Cancel has no listener, so it only closes the dialog.
    builder.setPositiveButton(android.R.string.ok,new DialogClickHandler2(22,this,callback));
    builder.setNegativeButton(android.R.string.cancel,null);
  }
}
