package com.selrifen.v5.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selrifen.v5.R;

/**
 * Hosts one SDK screen: the fragment class named by the "fragment" extra, with the "args" extra as
 * its arguments. The screen closes it with finish().
 */
public class GamotaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_gamota_activity);
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra("fragment"));
            fragment.setArguments(getIntent().getBundleExtra("args"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.com_gamota_container, fragment)
                    .commit();
        }
    }
}
