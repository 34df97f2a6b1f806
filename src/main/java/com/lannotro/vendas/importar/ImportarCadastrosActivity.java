/*
 * Lets the user pick a spreadsheet or an image folder for import, works out which kind of register
 * a spreadsheet holds, and asks for confirmation before importing it. The pickers are registered
 * in onCreate, each with an ImportCadastrosResultListener (mode 0 for spreadsheets, 1 for images),
 * so onCreate must run before any click handler can launch them. For spreadsheets,
 * confirmLargeFile leads to prepareFile. prepareFile either calls importSpreadsheet directly or
 * starts a background conversion. importSpreadsheet reads the first three header cells and passes
 * them to detectTableType. A recognised type ends in confirmImport. clickLink separately shares
 * the bundled template spreadsheets.
 */
package com.lannotro.vendas.importar;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.n0_2;

import app.adapter.DialogClickListener;

import app.report.BackPressFinisher;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.finan.handlers.DispatchAdapter;

import app.catalog.CatalogExportClickListener;
import app.catalog.ImportCadastrosResultListener;
import app.catalog.SpreadsheetConvertTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import app.ui2.PdfShareUtils;
import app.ui2.Constants;

import app.db.CompanyProfile;
import app.db.License;

import app.dialog.ConfirmDialogBuilder;

public class ImportarCadastrosActivity extends VMAppCompatActivity {
	public static final int NO_REQUEST = 0;

	/**
	 * Type codes returned by detectTableType and passed to tableName and confirmImport.
	 * detectTableType returns only the first six; TABLE_PRODUTOS_IMAGENS is handled only by
	 * tableName.
	 */
	public static final int TABLE_CLIENTES = 0x001;
	public static final int TABLE_PRODUTOS = 0x002;
	public static final int TABLE_CONDICOES = 0x003;
	public static final int TABLE_FORMAS_COBRANCA = 0x004;
	public static final int TABLE_MARCAS = 0x005;
	public static final int TABLE_PRODUTOS_TABELA_PRECOS = 0x006;
	public static final int TABLE_PRODUTOS_IMAGENS = 0x007;

	/**
	 * Bound from the layout in onCreate; this class does not touch them afterwards.
	 */
	public TextView messageLabel;
	public ProgressBar progressBar;
	public LinearLayout importLayout;

	/**
	 * Null until onCreate registers them, so the click handlers must not run before onCreate.
	 */
	public ActivityResultLauncher xlsPicker, imagePicker;
	/**
	 * Replaced by a new reader on every importSpreadsheet call, so it always holds the most
	 * recently read workbook.
	 */
	public DispatchAdapter spreadsheet;

	/**
	 * Matches header labels case-insensitively, by exact equality or by substring markers. The
	 * checks run in a fixed order and the first match wins: marcas, clientes, produtos, condições,
	 * formas de cobrança, tabela de preços. The array needs at least three non-null entries, or an
	 * exception is thrown. For example, a first cell of "Planilha (3PR)" lower-cases to "planilha
	 * (3pr)", which contains "(3pr)", so the result is TABLE_PRODUTOS.
	 */
	public static int detectTableType(String[] threeFirstCellLabels) {
        boolean isFirstCellMarca =
                threeFirstCellLabels[0].toLowerCase().equals("C\u00f3d. marca".toLowerCase()) ||
                        threeFirstCellLabels[0].toLowerCase().contains(
                                "(3MC)".toLowerCase());

        // Checked first, so a header carrying both the "(3MC)" and "(v2)" markers counts as
        // marcas.
        if (isFirstCellMarca) {
            return TABLE_MARCAS;
        }

        boolean isFirstCellClientes = threeFirstCellLabels[0].toLowerCase().equals(
                "C\u00d3DIGO (OBRIGAT\u00d3RIO)".toLowerCase())
                || threeFirstCellLabels[0].toLowerCase().equals(
                        "C\u00f3d. cliente".toLowerCase())
                || threeFirstCellLabels[0].toLowerCase().contains("(v2)".toLowerCase())
                || threeFirstCellLabels[0].toLowerCase().contains("(3CL)".toLowerCase());

        if (isFirstCellClientes) {
            return TABLE_CLIENTES;
        }

        // The third cell alone is enough here, so any sheet whose third header is "Ref. Do
        // fornecedor" becomes products, whatever its first cell says.
        boolean isFirstCellProdutos = threeFirstCellLabels[2].toLowerCase().equals(
                "Ref. Do fornecedor".toLowerCase())
                || threeFirstCellLabels[0].toLowerCase().equals(
                        "C\u00f3d. produto".toLowerCase())
                || threeFirstCellLabels[0].toLowerCase().contains("(3PR)".toLowerCase());
        if (isFirstCellProdutos) {
            return TABLE_PRODUTOS;
        }

        // The non-short-circuit | evaluates all three tests, but the result is the same as with
        // ||. A third header of "Dias" by itself selects condições.
        boolean isFirstCellCondicoes =
                threeFirstCellLabels[0].toLowerCase().equals(
                        "C\u00f3d. condi\u00e7\u00e3o".toLowerCase())
                        | threeFirstCellLabels[2].toLowerCase().equals("Dias".toLowerCase())
                        | threeFirstCellLabels[0].toLowerCase().contains(
                        "(3CP)".toLowerCase());
        if (isFirstCellCondicoes) {
            return TABLE_CONDICOES;
        }

        // Uses startsWith on the third cell, so a header such as "Ativo (S/N)" also selects formas
        // de cobrança.
        boolean isFirstCellFormasCobranca =
                threeFirstCellLabels[0].toLowerCase().equals(
                        "C\u00f3d. cobran\u00e7a".toLowerCase())
                        | threeFirstCellLabels[2].toLowerCase().startsWith(
                        "ATIVO".toLowerCase())
                        | threeFirstCellLabels[0].toLowerCase().contains(
                        "(3FC)".toLowerCase());
        if (isFirstCellFormasCobranca) {
            return TABLE_FORMAS_COBRANCA;
        }

        boolean isFirstCellTabelaPrecos =
                threeFirstCellLabels[2].toLowerCase().equals("Pre\u00e7o unit".toLowerCase())
                        || threeFirstCellLabels[0].toLowerCase().equals("C\u00f3digo prod. tab.".toLowerCase())
                        || threeFirstCellLabels[0].toLowerCase().contains("(3TP)".toLowerCase());
        if (isFirstCellTabelaPrecos) {
            return TABLE_PRODUTOS_TABELA_PRECOS;
        }


        // No rule matched; importSpreadsheet reacts to -1 with a cancellation alert.
        return -1;
    }

	/**
	 * Looks the label up through the app-wide VMApp.currentApp context. Any other code, including
	 * -1, gives an empty string.
	 */
	public static String tableName(int tableType) {
		switch (tableType) {
			case TABLE_CONDICOES:
				return VMApp.currentApp.getString(R.string.condicoes_de_pagamento);
			case TABLE_CLIENTES:
				return VMApp.currentApp.getString(R.string.clientes);
			case TABLE_PRODUTOS:
				return VMApp.currentApp.getString(R.string.produtos);
			case TABLE_FORMAS_COBRANCA:
				return VMApp.currentApp.getString(R.string.formas_de_cobranca);
			case TABLE_PRODUTOS_TABELA_PRECOS:
				return VMApp.currentApp.getString(R.string.tabela_de_precos);
			case TABLE_PRODUTOS_IMAGENS:
				return VMApp.currentApp.getString(R.string.imagens_de_produtos);
			case TABLE_MARCAS:
				return VMApp.currentApp.getString(R.string.marcas);
		}
		return "";
	}

	 /**
	  * Encodes the text with the platform default charset and creates or truncates the file. The
	  * finally block logs the target path and closes the stream whether or not the write
	  * succeeded.
	  */
	 public static void writeFile(File file, String content) throws IOException {
        ByteBuffer byteBuffer = ByteBuffer.wrap(content.getBytes());
        FileOutputStream outputStream = new FileOutputStream(file);
        FileChannel outChannel = outputStream.getChannel();

        try {
            outChannel.write(byteBuffer);
            outChannel.close();
        } finally {
            Log.i("Error", "Exportar para " + file.getAbsolutePath());
            outputStream.close();
        }

    }

	/**
	 * Refused when the company profile reports attachments. Otherwise opens a folder picker, and
	 * the persistable read flag lets the result listener keep access to the chosen tree.
	 */
	public void clickImportarImagens(View view) {
		if (CompanyProfile.current().hasAttachments()) {
			PdfShareUtils.showMessage(this,
					getString(R.string.opcao_indisponivel_na_versao_online));
			return;
		}

		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
		imagePicker.launch(intent);
	}

	
	/**
	 * The wildcard type is narrowed by EXTRA_MIME_TYPES to the .xls and .xlsx spreadsheet types.
	 */
	public void clickImportarXls(View view) {
		
		if (CompanyProfile.current().hasAttachments()) {
			PdfShareUtils.showMessage(this,
					getString(R.string.opcao_indisponivel_na_versao_online));
			return;
		}

		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" } );
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		xlsPicker.launch(intent);

	}

	/**
	 * Shares the template spreadsheets. Each name must match a file under
	 * assets/planilhas_modelos, in plain ASCII, which the asset packager takes.
	 */
	public void clickLink(View view) {
        final String [] files = new String[] {
                "Clientes.xls",
                "Produtos.xls",
                "Tabela de Precos.xls",
                "FormasCobranca.xls",
                "Condicoes de pagamento.xls",
                "Marcas.xls"
        };
  
        ArrayList<File> filesToShare = new ArrayList<>();

		String assetFileName;
		// Copia as planilhas modelo; em caso de erro, compartilha as que já foram copiadas
		for ( int i=0; i < files.length; i++ ) {
			try {
				assetFileName = files[i];

                // Each template is read from the planilhas_modelos assets folder and written under
                // the same name in the shared directory.
                InputStream assetFile = VMApp.currentApp.getApplicationContext().getAssets().open("planilhas_modelos/" + assetFileName);

                File shareFile = new File(PdfShareUtils.getSharedDir(), assetFileName);
                PdfShareUtils.writeStream(assetFile, shareFile);
                filesToShare.add(shareFile);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
        License.getInstance();

        com.bumptech.glide.ScreenHolder imageHolder = new com.bumptech.glide.ScreenHolder(this);
        ((Intent) imageHolder.d).setType("application/octet-stream");
        imageHolder.u(getString(R.string.planilhas_excel_modelo));

        for (File file: filesToShare)
            imageHolder.i(PdfShareUtils.getFileUri(file));

        // Started even when filesToShare is empty, for example when the very first asset fails to
        // open.
        Intent imageShareIntent = imageHolder.l();
        startActivity(imageShareIntent);
	}

	/**
	 * registerForActivityResult must be called before the activity reaches the started state,
	 * which is why both launchers are created here.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_importar_cadastros);
        if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

		BackPressFinisher callback = new BackPressFinisher(this, 2);
        this.getOnBackPressedDispatcher().addCallback(this, callback);

        this.importLayout = this.findViewById(R.id.llhImpDado);
        this.progressBar = this.findViewById(R.id.pbarimportarq);
        this.messageLabel = this.findViewById(R.id.lbl_msg_imp_arq);

        // Both launchers use the same contract object; only the listener mode differs, 0 for
        // spreadsheets and 1 for image folders.
        this.xlsPicker = this.registerForActivityResult(new n0_2(4),
                       new ImportCadastrosResultListener(this, 0));

        this.imagePicker = this.registerForActivityResult(new n0_2(4),
                new ImportCadastrosResultListener(this, 1));
    }

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_importar_cadastros, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
        
		// The confirmation dialog starts with Continue disabled and the checkbox visible, and
		// DispatchAdapter mode 3 receives its outcome. After the break, the superclass result is
		// returned instead of true.
		case R.id.action_inativar_produtos:
			ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
			((AlertDialog) builder.dialog).setTitle(getString(R.string.inativar_produtos));
			builder.messageView.setText(VMApp.currentApp.getString(R.string.esta_opcao_inativa_todos_os_produtos_do_cadastro__permanecerao_ativos_somente_os_produtos_importados_pela_planilha));
			builder.confirmCheckBox.setText(getString(R.string.sim_entendi));
			builder.confirmButton.setEnabled(false);
			builder.confirmButton.setText(getString(R.string.continuar));
			builder.confirmCheckBox.setVisibility(View.VISIBLE);
			builder.confirmationRequired = true;
			builder.listener = new DispatchAdapter(this, 3);
			builder.show();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Measures size in whole MiB by integer division, so only files of 3 MiB or more trigger the
	 * warning. For example, 3,040,870 bytes / 1,048,576 gives 2, so the file goes straight to
	 * prepareFile, while 3,145,728 bytes gives 3 and shows the dialog. The dialog offers only OK,
	 * so cancelling it with Back does not reach DialogClickListener.
	 */
	public final void confirmLargeFile(File file, boolean isXls) {
        // Mostrar um alerta de que esse tamanho pode não ser suportado por alguns aparelhos
        // chama prepareFile se o usuário clicar em ok

        long size = file.length() / (1024L *1024);
        boolean isLarge = size > 2;

        if (isLarge) {
            new AlertDialog.Builder(this)
                    .setTitle(VMApp.currentApp.getString(R.string.tamanho_do_arquivo))
                    .setMessage(VMApp.currentApp.getString(R.string.alguns_aparelhos_podem_nao_suporar_tamanhos_grandes_de_arquivos_para_importar_caso_isso_ocorra_desdobre_o_arquivo_em_dois_ou_mais_e_faca_a_importacao_de_cada_arquivo))
                    .setPositiveButton(android.R.string.ok, new DialogClickListener(this, file, isXls, 2)).show();
        } else prepareFile(file, isXls);
    }

    /**
     * Not cancelable, so the user must choose Yes, which hands tableType to
     * CatalogExportClickListener, or Cancel, which does nothing.
     */
    public final void confirmImport(final int tableType) {
		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(tableName(tableType).toUpperCase());
		String strConfirmacao = VMApp.currentApp.getString(R.string.confirma_a_importacao_da_planilha_s);
		alertBuilder
				.setMessage(
						String.format(strConfirmacao, tableName(tableType)))
				.setCancelable(false)
				.setPositiveButton(android.R.string.yes, new CatalogExportClickListener(this, tableType))
                .setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * For spreadsheets, the content's MD5 names a cached converted file. If that cached file
	 * exists, conversion is skipped. Otherwise the file is given the expected extension and
	 * converted on a background thread, and what happens next depends on SpreadsheetConvertTask.
	 */
	public final void prepareFile(File file, boolean isXls) {
		// Sem conversão: chama o importSpreadsheet direto
		if (!isXls) {
			importSpreadsheet(file);
			return;
		}
		// Antes gerar o MD5 do arquivo
		String md5 = null;

		// Read in 8 KiB chunks, so large files are never held in memory at once.
		final int buffer = 8192;

		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Log.e("MD5", "Exception while getting digest", e);
			digest = null;
		}

		if (digest != null) {
			InputStream is = null;
			try {
				is = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				Log.e("MD5", "Exception while getting FileInputStream", e);
			}
			if (is != null) {
				byte[] buff = new byte[buffer];
				int read = 0;
				try {
					// read returns -1 at end of stream and never 0 with a non-empty buffer, so the
					// loop ends only at EOF.
					while ((read = is.read(buff)) > 0) {
						digest.update(buff, 0, read);
					}
					byte[] md5sum = digest.digest();
					// Signum 1 keeps the value non-negative. toString(16) drops leading zeros,
					// which the padding restores: a digest starting with bytes 00 1F yields a
					// 30-character string "1f…" that becomes "001f…" at the full 32 characters.
					BigInteger bigInt = new BigInteger(1, md5sum);
					md5 = bigInt.toString(16);
					md5 = String.format("%32s", md5).replace(' ', '0');
				} catch (IOException e) {
					// Read failures leave prepareFile as an unchecked exception; the finally block
					// still closes the stream.
					throw new RuntimeException("Unable to process file for MD5", e);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						Log.e("MD5", "Exception on closing MD5 input stream", e);
					}
				}
			}
		}
        // Pegando o MD5, podemos agora checar se já existe um arquivo de cacho para esse arquivo
		File xlsFile = new File(PdfShareUtils.getCacheDirectory(), md5 + Constants.hashSuffix);

		// Existe, então chama importSpreadsheet direto com ele
		if (xlsFile.exists()) {
			importSpreadsheet(xlsFile);
            return;
		}
        // Não existe esse cacho
		// Se a extensão não é a esperada, copia o arquivo para um nome novo no cacho
		String cacheFileName = System.currentTimeMillis() % 1000L + Constants.spreadsheetExtension;
        // Converte o arquivo em background
		if (!file.getName().toLowerCase().endsWith(Constants.spreadsheetExtension)) {
            File newFile = new File(PdfShareUtils.getCacheDirectory(), cacheFileName);
            try {
                PdfShareUtils.copyFile(file, newFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            file = newFile;
        }

		final SpreadsheetConvertTask convertTask;
		convertTask = new SpreadsheetConvertTask(this, this, file, 0);
		// THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
		// queuing on the serial default executor.
		convertTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

	/**
	 * Any exception is caught and reported as a read failure, including one from detectTableType
	 * when the sheet yields fewer than three header cells. The reader stays in spreadsheet after
	 * this method returns.
	 */
	public final void importSpreadsheet(File file) {
        try {
            spreadsheet = new DispatchAdapter(4, false);
            spreadsheet.readWorkbook(file);
            String []primeirasCelulas = spreadsheet.readThreeCells();
            int tableType = detectTableType(primeirasCelulas);
            if (tableType == -1) {
                PdfShareUtils.showAlert(this, VMApp.currentApp.getString(R.string.atencao_nao_foi_possivel_identificar_o_tipo_de_conteudo_da_planilha_xls), VMApp.currentApp.getString(R.string.processo_cancelado));
            } else {
                confirmImport(tableType);
            }
        } catch (Exception e) {
            PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.nao_foi_posivel_fazer_a_leitura));
            e.printStackTrace();
        }

    }

}
