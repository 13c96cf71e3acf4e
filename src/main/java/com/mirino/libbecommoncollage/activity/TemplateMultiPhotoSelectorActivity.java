/*
 * Lets the user pick up to nine photos. On confirmation it turns each chosen URI into a string,
 * starts MainActivity with that list under the "uris" extra, and finishes itself so the picker
 * leaves the back stack.
 */
package com.mirino.libbecommoncollage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.mirino.collagemaker.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.sysphotoselector.MultiPhotoSelectorActivity;

public class TemplateMultiPhotoSelectorActivity extends MultiPhotoSelectorActivity {
    static String TAG = "CollageMultiPhotoSelectorActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaxSelectCount(9);

    }

    @Override
    public void onPhotosChosen(List<Uri> list) {
        ArrayList<String> mUris = new ArrayList<String>();

        Intent backIntent = new Intent(this, MainActivity.class);
        for(int i = 0 ; i < list.size(); i++)
        {
            mUris.add(list.get(i).toString());
        }
        backIntent.putStringArrayListExtra("uris", mUris);
        startActivity(backIntent);
        finish();
        Log.v(TAG, "choosedClick");
    }
}
