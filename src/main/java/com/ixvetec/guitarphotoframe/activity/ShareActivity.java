/*
 * Displays the static Utils.IMAGE_FOR_SHARE bitmap and, when the button is pressed, sends the
 * saved file at the "parth" path to other apps as an image stream. The bitmap must be set before
 * the activity starts.
 */
package com.ixvetec.guitarphotoframe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixvetec.guitarphotoframe.R;
import com.ixvetec.guitarphotoframe.Utils1.Utils;

import java.io.File;

/**
 * Shows the saved picture, Utils.IMAGE_FOR_SHARE; Share sends the file named by the "parth"
 * extra.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture);
        ((ImageView) findViewById(R.id.picture)).setImageBitmap(Utils.IMAGE_FOR_SHARE);
        Button share = (Button) findViewById(R.id.action);
        share.setText("Share");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // getUriForFile turns the path into a content URI under this provider authority.
                // It throws IllegalArgumentException when the file lies outside the provider's
                // configured roots.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this,
                        "com.ixvetec.guitarphotoframe.fileprovider", new File(getIntent().getStringExtra("parth"))));
                startActivity(shareIntent);
            }
        });
    }
}
