/*
 * A screen with no title bar that shows the discovery_page layout and reports each resume and
 * pause to TrackHelper.
 */
package com.veldedex.xiaosan_home;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class DiscoveryActivity extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws an AndroidRuntimeException if a
        // window feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.discovery_page);
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        TrackHelper.getInstance().onResume(this);
    }
    
    @Override
    protected void onPause(){
        super.onPause();
        TrackHelper.getInstance().onPause(this);
    }
}
