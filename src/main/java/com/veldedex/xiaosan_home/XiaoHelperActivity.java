package com.veldedex.xiaosan_home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

/**
 * Shows the steps for allowing the floating window and opens this app's page in the system
 * settings, where it is allowed.
 */
public class XiaoHelperActivity extends Activity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaomi_help_page);
        findViewById(R.id.go_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uri.fromParts gives "package:" plus this app's name, which selects this app's details
        // screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
