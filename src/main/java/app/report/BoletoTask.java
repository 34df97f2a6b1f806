/*
 * Generates boletos for a list of payment titles on a background thread while a horizontal
 * progress dialog counts the titles, then hands the outcome to one of several caller types.
 * onPreExecute builds the dialog, and doInBackground walks the titles and looks up each one's
 * payment method. For kind "A" it runs a boleto generator over the whole list: validation,
 * payment-method checks, access token, connectivity, customer registration and payment creation,
 * with each failure leaving a numeric result code. That code becomes a user message in resultCode
 * and errorMessage, and only 0 counts as success. onPostExecute dismisses the dialog and,
 * depending on type, either shows errorMessage or opens the payment actions for the payload list.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.adapter.ValueCallback;
import app.boleto.PrintController;
import app.db.Company;
import app.db.DatabaseHelper;
import app.db.PaymentMethod;
import app.db.PaymentTitle;
import android.text.TextUtils;
import app.sales.callback.PaymentActions;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;
import app.ui3.AsaasBoleto;
import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class BoletoTask extends AsyncTask<Void, String, Boolean>
{
  /**
   * Receiver that onPostExecute casts according to type, to reach the activity or fragment used
   * for messages and dialogs.
   */
  public final Object caller;
  /**
   * For types 0 to 3, the list shown in the payment actions on success; for any other type, a
   * ValueCallback that is called with null.
   */
  public final Object payload;
  /**
   * When null, onPreExecute, onProgressUpdate and dismissDialog do nothing, and each title stops
   * generation in doInBackground.
   */
  public final Context context;
  /**
   * Last failure text, read by onPostExecute when the result is false; set by the empty-list
   * check, the payment-method checks or the generator's result mapping.
   */
  public String errorMessage;
  /**
   * Created and shown in onPreExecute; doInBackground sets its maximum and progress, so
   * onPreExecute must run first.
   */
  public ProgressDialog progressDialog;
  /**
   * Stays -1 until a kind "A" title runs the generator; after that it holds the generator's result
   * code, where 0 means success.
   */
  public int resultCode = -1;
  /**
   * Elements are cast to PaymentTitle in doInBackground and in buildBoletoFile.
   */
  public final List titles;
  public final int type;

  /**
   * The type decides how onPostExecute casts caller and payload. 0 and 1 expect a ConfirmBaixaListener, 2
   * a DialogClickListener, 3 an OrdersFragment, and any other value a PrintController with a
   * ValueCallback payload. A mismatch throws ClassCastException on the UI thread.
   */
  public BoletoTask(Object caller, Activity context, List titles, Object payload, int type)
  {
    this.type = type;
    this.caller = caller;
    this.payload = payload;
    this.context = context;
    this.titles = titles;
  }

  @Override
  public final Boolean doInBackground(Void[] paramVarArgs)
  {
    List localList = titles;
    // Starts false, so an empty list returns false with the no-titles message.
    Boolean localBoolean = false;
    if (localList.isEmpty())
    {
      this.errorMessage = VMApp.currentApp.getString(R.string.sem_titulos_para_gerar_boletos);
    }
    else
    {
        localBoolean = true;

        // One progress step per title; with 3 titles the bar reaches 3 when the last pass calls
        // setProgress(i + 1).
        this.progressDialog.setMax(localList.size());

        PaymentMethod formaCobranca;
      // After the first failure localBoolean stays false, so later titles skip all work but still
      // publish progress. For example, if title 2 of 3 fails, title 3 only advances the bar and
      // errorMessage keeps title 2's text.
      for (int i = 0; i < localList.size(); i++) {
        PaymentTitle localPaymentTitle = (PaymentTitle)localList.get(i);
        if (localBoolean.booleanValue()) {
          Context context = this.context;
          if (context == null) {
            localBoolean = false;
          }
          else if (context != null)
          {
            // The title's own payment method decides whether a boleto can be made; a null method
            // or an empty kind rejects the title, with its number in the message.
            formaCobranca = DatabaseHelper.getDefaultInstance().loadPaymentMethod(localPaymentTitle.chargeId);
            if (formaCobranca == null || formaCobranca.kind.equals("")) {
              String str = localPaymentTitle.number;
              this.errorMessage = VMApp.currentApp.getString(R.string.o_titulo_nao_possui_uma_forma_de_cobranca_que_gere_boleto_altere_a_forma_de_cobranca_do_titulo_e_gere_novamente_o_boleto, new Object[] { str });
              localBoolean = false;
            } else {
              String formaCobrancaTipo = formaCobranca.kind;
              // Only kind "A" is generated. Any other non-empty kind yields false with the same
              // message as a title without a boleto payment method.
              if (formaCobrancaTipo.equals("A")){
                  // The generator gets the whole list, not just this title, so the checks and
                  // payment creation below cover every title.
                  AsaasBoleto LRUCacheFloat = new AsaasBoleto(localList);
                  try {
                      DatabaseHelper database = DatabaseHelper.getDefaultInstance();
                      LRUCacheFloat.rootView = database;
                      Company customer = (Company) LRUCacheFloat.company;
                      List boletoTitles = (List) LRUCacheFloat.dialog;
                      // Without a preset company, the first title's companyId picks the customer
                      // for the entire list.
                      if (customer == null) {
                          LRUCacheFloat.company = database.getEmpresa(((PaymentTitle) boletoTitles.get(0)).companyId);
                      }
                      // Each break generation jumps straight to the result switch and keeps the
                      // code set at that point.
                      generation:
                      {
                          // every title must pass validation before anything is sent
                          for (Object item : boletoTitles) {
                              // Stops at the first title for which validate returns a positive
                              // code.
                              LRUCacheFloat.resultCode = LRUCacheFloat.validate((PaymentTitle) item);
                              if (LRUCacheFloat.resultCode > 0) {
                                  break generation;
                              }
                          }
                          // every title needs an existing payment method that generates boletos
                          for (Object item : boletoTitles) {
                              // If the loop completes, activityData holds the last title's method,
                              // and that method's bolletoToken supplies the access token below.
                              PaymentMethod titleMethod = ((DatabaseHelper) LRUCacheFloat.rootView).loadPaymentMethod(((PaymentTitle) item).chargeId);
                              LRUCacheFloat.activityData = titleMethod;
                              int code;
                              if (titleMethod == null) {
                                  code = 57;
                              } else if (titleMethod.kind.equals("")) {
                                  code = 55;
                              } else {
                                  code = 0;
                              }
                              LRUCacheFloat.resultCode = code;
                              if (code > 0) {
                                  break generation;
                              }
                          }
                          PaymentMethod method = (PaymentMethod) LRUCacheFloat.activityData;
                          String token;
                          if (method == null) {
                              token = "";
                          } else {
                              token = method.bolletoToken;
                          }
                          // An empty token gives code 40 before any network check.
                          if (token.equals("")) {
                              LRUCacheFloat.resultCode = 40;
                              break generation;
                          }
                          if (!PdfShareUtils.isNetworkConnected()) {
                              LRUCacheFloat.resultCode = 10;
                              // The code-10 case in the switch below replaces this text with its
                              // fixed message.
                              LRUCacheFloat.errorMessage = VMApp.currentApp.getString(R.string.problemas_na_conexao_de_internet);
                              break generation;
                          }
                          method = (PaymentMethod) LRUCacheFloat.activityData;
                          // Requests and responses are JSON in ISO-8859-1, and the payment
                          // method's token goes in access_token; the map is stored on the
                          // generator.
                          HashMap headers = new HashMap<>();
                          headers.put("Content-Type", "application/json;charset=ISO-8859-1");
                          headers.put("Accept", "application/json;charset=ISO-8859-1");
                          String accessToken = "";
                          if (method != null) {
                              accessToken = method.bolletoToken;
                          }
                          headers.put("access_token", accessToken);
                          LRUCacheFloat.headers = headers;
                          // the customer must exist at Asaas before boletos can be issued
                          if (((Company) LRUCacheFloat.company).extraInfo.isEmpty()) {
                              boolean registered = LRUCacheFloat.findCustomerByCpf((DatabaseHelper) LRUCacheFloat.rootView);
                              if (!registered) {
                                  registered = LRUCacheFloat.createCustomer((DatabaseHelper) LRUCacheFloat.rootView);
                              }
                              if (!registered) {
                                  break generation;
                              }
                          }
                          for (Object item : boletoTitles) {
                              PaymentTitle boletoTitle = (PaymentTitle) item;
                              // Titles that already carry a code are skipped, so createPayment
                              // runs only for titles still without one.
                              if (!TextUtils.isEmpty(boletoTitle.code)) {
                                  continue;
                              }
                              LRUCacheFloat.createPayment(boletoTitle);
                          }
                      }
                  } catch (Exception e) {
                      // Any exception in the block, including failed casts and lookups, becomes
                      // code 60.
                      LRUCacheFloat.resultCode = 60;
                  }

                  // Maps known codes to user text. Codes without a case, such as 0, keep the
                  // generator's own errorMessage.
                  switch (LRUCacheFloat.resultCode) {
                      case 5:
                          LRUCacheFloat.errorMessage = "Sucesso, mas o boleto não estã disponível offline.";
                          break;
                      case 10:
                          LRUCacheFloat.errorMessage = "Erro: Problemas na conexão de internet. Tente novamente mais tarde.";
                          break;
                      case 20:
                          LRUCacheFloat.errorMessage = "Erro: O cliente não possui CPF/CNPJ.";
                          break;
                      case 25:
                          LRUCacheFloat.errorMessage = "Erro: O cpf/cnpj do cliente é inválido.";
                          break;
                      case 30:
                          LRUCacheFloat.errorMessage = "Erro: O cliente não possui nome ou razão social.";
                          break;
                      case 31:
                          LRUCacheFloat.errorMessage = "Erro: O nome do cliente deve possuir ao menos duas palavras.";
                          break;
                      case 35:
                          LRUCacheFloat.errorMessage = "Erro: Não é possível gerar boletos de títulos vencidos. Altere o título e mude a data de vencimento para hoje ou uma data posterior.";
                          break;
                      case 36:
                          LRUCacheFloat.errorMessage = "Erro: O saldo do título deve ter no mínimo R$ 10,00 (valor mínimo do boleto).";
                          break;
                      case 40:
                          LRUCacheFloat.errorMessage = "Erro: Não foi definido o ACCESS_TOKEN no cadastro da forma de cobrança.";
                          break;
                      case 50:
                          // Code 50 keeps the generator's message and only adds the prefix.
                          LRUCacheFloat.errorMessage = "Erro:" + ((String) LRUCacheFloat.errorMessage);
                          break;
                      case 55:
                          LRUCacheFloat.errorMessage = "Erro: O título não possui uma forma de cobrança que gere boletos.";
                          break;
                      case 57:
                          LRUCacheFloat.errorMessage = "Erro: A forma de cobrança do título não existe.";
                          break;
                      case 60:
                          LRUCacheFloat.errorMessage = "Erro não especificado. Tente novamente em alguns segundos.";
                          break;
                      case 100:
                          LRUCacheFloat.errorMessage = "Erro: Cliente do título inválido.";
                          break;
                      case 110:
                          LRUCacheFloat.errorMessage = "Erro: Título inválido.";
                          break;
                      case 120:
                          LRUCacheFloat.errorMessage = "Erro: E-mail do cliente inválido.";
                          break;
                      case 125:
                          LRUCacheFloat.errorMessage = "Erro: E-mail do cliente de possuir no máximo 60 letras.";
                          break;
                      case 130:
                          LRUCacheFloat.errorMessage = "Erro: O DDD do telefone do cliente deve possuir 2 dígitos.";
                          break;
                      case 140:
                          LRUCacheFloat.errorMessage = "Erro: Telefone do cliente inválido (deve possuir entre 8 e 9 dígitos).";
                          break;
                      case 150:
                          LRUCacheFloat.errorMessage = "Erro: CPF/CNPJ do cliente inválido.";
                          break;
                      case 160:
                          LRUCacheFloat.errorMessage = "Erro: CEP do cliente inválido.";
                          break;
                      case 170:
                          LRUCacheFloat.errorMessage = "Erro: Endereço do cliente inválido.";
                          break;
                      case 180:
                          LRUCacheFloat.errorMessage = "Erro: Número do endereço do cliente enválido.";
                          break;
                      case 190:
                          LRUCacheFloat.errorMessage = "Erro: Cidade do cliente inválida.";
                          break;
                      case 200:
                          LRUCacheFloat.errorMessage = "Erro: Sigla do estado deve possuir duas letras (Exemplo: SC).";
                          break;
                      case 210:
                          LRUCacheFloat.errorMessage = "Erro: Sigla do estado (UF) não existe.";
                          break;
                      case 220:
                          LRUCacheFloat.errorMessage = "Erro: Não autorizado pelo ASAAS; verifique o ACCESS_TOKEN informado na forma de cobrança.";
                          break;
                      default:
                          break;
                  }

                  // Only 0 counts as success. Code 5 gets a message but still makes the task
                  // return false.
                  this.resultCode = LRUCacheFloat.resultCode;
                  this.errorMessage = ((String) LRUCacheFloat.errorMessage);
                  if (this.resultCode == 0)
                  {
                      // Reached only when every check passed and no exception occurred.
                      buildBoletoFile(localList);
                  }
                  localBoolean = Boolean.valueOf(this.resultCode == 0);
              }else {
                  this.errorMessage = VMApp.currentApp.getString(R.string.o_titulo_nao_possui_uma_forma_de_cobranca_que_gere_boleto_altere_a_forma_de_cobranca_do_titulo_e_gere_novamente_o_boleto, new Object[] { localPaymentTitle.number });
                  localBoolean = false;
              }
            }

          }
        }
        String[] arrayOfString = new String[1];
        // The processing text with the title number, delivered to onProgressUpdate on the UI
        // thread.
        arrayOfString[0] = VMApp.currentApp.getString(R.string.processando_s, new Object[] { localPaymentTitle.number });
        publishProgress(arrayOfString);

        this.progressDialog.setProgress(i + 1);
      }
    }
    // True only if every title passed; an empty list returns false.
    return localBoolean;
  }
    /**
     * With more than one title, each title's arqPath PDF is merged into a new temp file in
     * the shared directory. The file name is the boletos string plus "_". With one title, that
     * title's own file is returned without copying. An empty list throws on get(0), which is
     * caught, and null is returned. If the merge fails, the temp file created before the failure
     * is still returned.
     */
    public static File buildBoletoFile(List list) {
        File localFile1 = null;
        try {

            if (list.size() > 1) {
                ArrayList localArrayList = new ArrayList();

                Iterator localIterator = list.iterator();

                while (localIterator.hasNext()) {
                    localArrayList.add(new File(((PaymentTitle) localIterator.next()).arqPath));
                }
                // createTempFile inserts a generated part between the prefix and the PDF
                // extension, so repeated runs in the shared directory get distinct names.
                localFile1 = File.createTempFile(VMApp.currentApp.getString(R.string.boletos) + "_", Constants.PDF_EXTENSION, PdfShareUtils.getSharedDir());

                // The source files are passed in list order, matching the order of the titles.
                AppUtils.mergePdfFiles(localFile1, localArrayList);
            } else {
                // A single title reuses its existing file path, so no copy or merge happens.
                localFile1 = new File(((PaymentTitle) list.get(0)).arqPath);
            }
        }
        catch (Exception localException) {
            localException.printStackTrace();
        }

        return localFile1;
    }
  /**
   * Only dismisses the dialog; none of the type-specific messages or dialogs from onPostExecute
   * run.
   */
  public void complete(Boolean result)
  {
    dismissDialog(result);
  }

  public final void dismissDialog(Boolean paramBoolean)
  {
    Context context = this.context;
    // Without a context no dialog was created, so nothing is dismissed.
    if (context != null)
    {
      if (context != null)
        progressDialog.dismiss();
      // Calls AsyncTask's own onPostExecute, not this class's override, so the type switch does
      // not run again.
      super.onPostExecute(paramBoolean);
    }
  }

  @Override
  public final void onPostExecute(Boolean result)
  {
    // Every branch dismisses the progress dialog first. On false it shows errorMessage; on true it
    // opens PaymentActions for the payload list, titled with the boletos string.
    switch (type) {
        case 0:
        case 1:
        {
            dismissDialog(result);
            ConfirmBaixaListener record = (ConfirmBaixaListener) caller;
            if (!result.booleanValue())
                PdfShareUtils.showMessage(record.activity, errorMessage);
            else {
                PaymentActions actions = new PaymentActions(record.activity, (List) this.payload);
                String title = record.activity.getString(R.string.boletos);
                ((AlertDialog.Builder) actions.extra).setTitle(title);
                actions.showOptions();
            }
            break;
        }
        case 2:
        {
            dismissDialog(result);
            // Messages and options use the activity of the TitulosFinanceiroFragment held in the
            // listener's target.
            DialogClickListener handler = (DialogClickListener) caller;
            if (!result.booleanValue())
                PdfShareUtils.showMessage(((TitulosFinanceiroFragment) handler.target).getActivity(), errorMessage);
            else {
                PaymentActions actions = new PaymentActions(((TitulosFinanceiroFragment) handler.target).getActivity(), (List) this.payload);
                String title = ((TitulosFinanceiroFragment) handler.target).getActivity().getString(R.string.boletos);
                ((AlertDialog.Builder) actions.extra).setTitle(title);
                actions.showOptions();
            }
            break;
        }
        case 3:
        {
            dismissDialog(result);
            // Cast to Fragment only; its activity hosts the message or the options dialog.
            Fragment fragment = (Fragment) caller;
            if (!result.booleanValue())
                PdfShareUtils.showMessage(fragment.getActivity(), errorMessage);
            else {
                PaymentActions actions = new PaymentActions(fragment.getActivity(), (List) this.payload);
                String title = fragment.getActivity().getString(R.string.boletos);
                ((AlertDialog.Builder) actions.extra).setTitle(title);
                actions.showOptions();
            }
            break;
        }
        default:
            // On success the callback receives null, not the titles or a file.
            dismissDialog(result);
            if (!result.booleanValue())
                PdfShareUtils.showMessage(((PrintController)caller).activity, errorMessage);
            else
                ((ValueCallback)payload).onValue(null);
    }

  }

  @Override
  public final void onPreExecute()
  {
    if (context == null) {
      return;
    }
    // Built only when a context exists; the same check guards every later use of the dialog.
    progressDialog = new ProgressDialog(context);
    // Style 1 is ProgressDialog.STYLE_HORIZONTAL, which shows the title count set by setMax in
    // doInBackground.
    progressDialog.setProgressStyle(1);
    progressDialog.setMessage(context.getString(R.string.favor_aguarde));
    progressDialog.setCanceledOnTouchOutside(false);
    // Neither the back key nor an outside touch can close the dialog while titles are processed;
    // only dismissDialog closes it.
    progressDialog.setCancelable(false);
    progressDialog.show();
  }

    @Override
    public final void onProgressUpdate(String... values) {
        // values[0] is the per-title processing text published by doInBackground.
        if (context != null)
            progressDialog.setMessage(values[0]);
    }
}
