/*
 * Inflates the activity_source layout when created and holds no other logic, so everything the
 * page shows comes from that layout.
 */
package com.almeza.andrea.migliorsmartphone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The page opened by the options menu's open-source item: it names the libraries the app uses and
 * their licence.
 */
public class ActivitySource extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source);
    }
}
