/*
 * Turns the integer result of a server account check into UI changes, with the mode given at
 * construction choosing the screen. Mode 0 expects a Login2Activity host; any other mode expects a
 * MyAccountActivity host, and a mismatched host fails the cast. Both paths pass the result to the
 * base class to dismiss progress, then branch on the code. Code 0 notifies ReportConfig listeners
 * with 3 and moves on. Codes 1, 2, 4 and 5 pick specific messages, and any other value shows a
 * generic retry message. The result must be a non-null Integer, or unboxing fails.
 */
package app.auth.listeners;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lannotro.registro.Login2Activity;
import com.lannotro.registro.MyAccountActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.ui2.PdfShareUtils;

import app.ui3.ServerTask;

import app.db.DatabaseHelper;
import app.db.License;
import app.db.ReportConfig;

public final class AccountValidationTask extends ServerTask {
    public final int mode2;
    public final VMAppCompatActivity host;

    public AccountValidationTask(VMAppCompatActivity paramVMAppCompatActivity, Activity paramActivity, String paramString1, String paramString2, int paramInt) {
        super(paramActivity, paramString1, paramString2);
        this.mode2 = paramInt;
        this.host = paramVMAppCompatActivity;
    }

    @Override
    public final void onPostExecute(Object paramObject) {
        switch (this.mode2) {
            case 0: {
                // The cast requires the background work to have produced an Integer; the same
                // value is handed to dismissProgress before any branching.
                Integer result = (Integer) paramObject;
                super.dismissProgress(result);
                int i = result.intValue();
                Login2Activity activity = (Login2Activity) this.host;
                // On the login screen, codes 1, 2 and 5 show a dialog through
                // PdfShareUtils.showMessage, while 4 and unknown codes use a short toast, so only
                // some failures need dismissing.
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i != 4) {
                                if (i != 5) {
                                    Toast.makeText(activity, VMApp.currentApp.getString(R.string.nao_foi_possivel_validar_a_conta_tente_novamente_em_alguns_minutos), Toast.LENGTH_SHORT).show();
                                } else {
                                    PdfShareUtils.showMessage(activity, activity.getString(R.string.usuario_senha_invalido));
                                }
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.servico_temporariamente_indisponivel), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            PdfShareUtils.showMessage(activity, activity.getString(R.string.servico_temporariamente_indisponivel));
                        }
                    } else {
                        PdfShareUtils.showMessage(activity, activity.getString(R.string.problemas_na_conexao_de_internet));
                    }
                } else {
                    // Success replaces the login screen with the account screen; finish removes
                    // login from the back stack.
                    ReportConfig.getInstance().notifyListeners(3);
                    Intent intent = new Intent(activity.getApplicationContext(), MyAccountActivity.class);
                    // The VIEW action is carried forward only when this screen was itself launched
                    // with one, so the next screen sees the same launch style.
                    if (activity.launchedWithAction) {
                        intent.setAction("android.intent.action.VIEW");
                    }
                    activity.startActivity(intent);
                    activity.finish();
                }
                return;
            }
            default: {
                Integer result = (Integer) paramObject;
                super.dismissProgress(result);
                MyAccountActivity myAccountActivity = (MyAccountActivity) this.host;
                // The raw result is stored before branching, so refreshAccount can read it for
                // every outcome, including success.
                myAccountActivity.pendingCount = result.intValue();
                int i = result.intValue();
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i != 4) {
                                if (i != 5) {
                                    myAccountActivity.pendingText = VMApp.currentApp.getString(R.string.nao_foi_possivel_validar_a_conta_tente_novamente_em_alguns_minutos);
                                    myAccountActivity.refreshAccount();
                                } else {
                                    // Code 5 on the account screen repeats the local logout done
                                    // by AccountDeleteCallback action 0, then sends the user back
                                    // to login instead of refreshing.
                                    int requestCode = Login2Activity.initialValue;
                                    DatabaseHelper database = DatabaseHelper.getInstance(VMApp.currentApp.getApplicationContext());
                                    License license = License.getInstance();
                                    license.loggedIn = "N";
                                    license.licenseType = "F";
                                    license.ownerLabel = "";
                                    database.saveLicense(license);
                                    Intent intent = new Intent(myAccountActivity.getApplicationContext(), Login2Activity.class);
                                    if (myAccountActivity.launchedWithAction) {
                                        intent.setAction("android.intent.action.VIEW");
                                    }
                                    myAccountActivity.startActivity(intent);
                                    myAccountActivity.finish();
                                }
                            } else {
                                myAccountActivity.pendingText = VMApp.currentApp.getString(R.string.nao_foi_possivel_verificar_a_conta);
                                myAccountActivity.refreshAccount();
                            }
                        } else {
                            myAccountActivity.pendingText = VMApp.currentApp.getString(R.string.nao_foi_possivel_validar_a_conta);
                            myAccountActivity.refreshAccount();
                        }
                    } else {
                        myAccountActivity.pendingText = VMApp.currentApp.getString(R.string.sem_conex_o_com_internet);
                        myAccountActivity.refreshAccount();
                    }
                } else {
                    // Success only notifies listeners and refreshes; pendingText is not set on
                    // this path.
                    ReportConfig.getInstance().notifyListeners(3);
                    myAccountActivity.refreshAccount();
                }
                return;
            }
        }
    }
}
