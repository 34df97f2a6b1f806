/*
 * Lets the user render boleto images and share them, or open a Bluetooth text printer. clickBitmap
 * loads the saved orders through DatabaseHelper, takes the titles of the first order and renders
 * them with BoletoImageBuilder. clickBitmapOld renders a sample BoletoData through JobSyncHelper
 * instead. Both pass the bitmap to shareBitmap, which writes it as a JPEG into the shared
 * directory and opens the system share chooser. These handlers catch every exception and only
 * print the stack trace, so a failure leaves the screen unchanged.
 */
package com.lannotro.vendas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import app.util.FileConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.db.SalesOrder;
import app.db.DatabaseHelper;

import app.report.BluetoothTextPrinter;
import app.report.BoletoData;

import app.sync.JobSyncHelper;
import app.boleto.BoletoImageBuilder;

public class BoletoConfigActivity extends AppCompatActivity {

    public final void shareBitmap(Bitmap bitmap)
    {
        try {

            // The file goes in AppUtils.getSharedDir() so that AppUtils.getFileUri can later
            // expose it to the app that receives the share.
            File picFile = File.createTempFile(FileConstants.tmpSuffix, FileConstants.jpgDot, AppUtils.getSharedDir());

            if (picFile.exists() && !picFile.delete()) {
                System.out.println();
            }

            FileOutputStream fos = new FileOutputStream(picFile);
            // Quality 100 is the highest JPEG quality; the stream is closed before the URI is
            // handed out, so the receiver reads a complete file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            // A failure to build the URI or to start the chooser is caught here; the JPEG already
            // written stays on disk.
            try {
                share.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(picFile));
                startActivity(Intent.createChooser(share, getString(R.string.compartilhar)));
            }
            catch(Exception ex) {ex.printStackTrace();}
        }
        catch(Exception ex) {ex.printStackTrace();}
    }

    public void clickBitmap(View v)
    {
        try {

            DatabaseHelper helper = DatabaseHelper.getInstance(this);
            List itemList = helper.loadAllPedidos();

            // If the database holds no orders, get(0) throws and the outer catch only prints it,
            // so the user sees nothing.
            SalesOrder order = (SalesOrder)itemList.get(0);
            ArrayList items = order.titles;

            // An order with no titles would render an empty boleto, so the user gets a toast and
            // nothing is shared.
            if(items.size() == 0)
            {
                Toast.makeText(this, "Sem titulos na venda", Toast.LENGTH_LONG).show();
                return;
            }
            BoletoImageBuilder cr = new BoletoImageBuilder();

            // The builder's items must be filled before renderBitmap is called, because rendering
            // reads them.
            cr.items.addAll(items);

            Bitmap bitmap = cr.renderBitmap();

            shareBitmap(bitmap);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public void clickBitmapOld(View v)
    {
        try {
            JobSyncHelper bb = new JobSyncHelper(7);
            // target must be set before createBoletoBitmap, which draws from it.
            bb.target = BoletoData.createSample();
            Bitmap bitmap = bb.createBoletoBitmap();

           shareBitmap(bitmap);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void clickBluetooth(View v)
    {
        BoletoData boleto = BoletoData.createSample();
        BluetoothTextPrinter bp = new BluetoothTextPrinter(this);
    }

    public void clickReset(View v)
    {
        try {

            BluetoothTextPrinter printer = new BluetoothTextPrinter(this);

            try {

                byte[] bytes = new byte[] {};

                printer.output.write(bytes);

                bytes = new byte[] {};

                printer.output.write(bytes);
            }
            catch (IOException e) {
                e.printStackTrace();
            }

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boleto_config);

        EditText width = (EditText)findViewById(R.id.btwidth);
        EditText height = (EditText)findViewById(R.id.btheight);
    }
}
