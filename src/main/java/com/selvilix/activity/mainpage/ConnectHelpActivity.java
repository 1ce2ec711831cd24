/*
 * Shows a small connection-help window whose only control is a close image that finishes the
 * activity.
 */
package com.selvilix.activity.mainpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selvilix.ledongymphone.R;

public class ConnectHelpActivity extends Activity implements View.OnClickListener{
    public ImageView colseImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_help);
        // The window is resized after setContentView, using the dp_500 and dp_300 dimension
        // resources converted to pixels and truncated to int. This changes only this activity's
        // window.
        WindowManager.LayoutParams l = getWindow().getAttributes();
        l.width = (int) getResources().getDimension(R.dimen.dp_500);
        l.height = (int) getResources().getDimension(R.dimen.dp_300);
        getWindow().setAttributes(l);
         colseImage = findViewById(R.id.iv_colse);
        colseImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_colse:
                finish();
                break;
        }
    }
}
