/*
 * Sets an empty FrameLayout as the screen's content, then starts the SuruPassCocos bridge with a
 * fixed media id and the build's debug flag.
 */
package net.dravorio.projects;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import tokyo.suru_pass.cocos2dx.SuruPassCocos;

public class AppActivity extends Activity {
    private static final String MEDIA_ID = "dravorio";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        SuruPassCocos.initialize(this, MEDIA_ID, BuildConfig.DEBUG);
    }
}
