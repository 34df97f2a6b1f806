/*
 * Shows the launcher icon as a splash and posts a TaskDispatcher to the storage queue for the
 * follow-up work. syncData loads the license, changes two of its values and saves it. It then
 * saves the first stored profile and creates and saves a user bound to that profile. Finally it
 * makes that user current and seeds company data for it.
 */
package com.lannotro.vendas.pedido;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.tasks.TaskDispatcher;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import app.ui2.PdfShareUtils;
import app.ui2.StorageQueue;

import app.ui3.AppSetup;

import app.db.CompanyProfile;
import app.db.DatabaseHelper;
import app.db.Company2;
import app.db.License;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    public static final int NO_ARG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImageView img = (ImageView) findViewById(R.id.img_icon_screen);

        VMApp app = VMApp.currentApp;
        img.setImageResource(R.drawable.ic_launcher);

        StorageQueue
            .getStorageQueue()
            .post(new TaskDispatcher(19, this, this));
    }

    public static void syncData() {

        DatabaseHelper db = DatabaseHelper.getDefaultInstance();

        db.loadLicense(License.getInstance());

        License license = License.getInstance();

        license.licenseType = "T";
        license.quotaTwo.setValue(30);
        db.saveLicense(license);

        List<Company2> profiles = db.listPerfis();
        Company2 profile;

        // The profile list must not be empty, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        profile = profiles.get(NO_ARG);
        db.saveProfile(profile);

        CompanyProfile user = new CompanyProfile();

        // Only the profile id is set before saving; every other user field keeps its default from
        // the constructor.
        user.profileId = profile.id;

        db.saveUsuario(user);
        CompanyProfile.clearCache();
        PdfShareUtils.setCurrentUser(user);
        AppSetup.seedCompanyData(user.profileId, user.userId, db);
    }
}
