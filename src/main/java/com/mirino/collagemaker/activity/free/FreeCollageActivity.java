/*
 * Free-layout collage editor that saves the rendered collage as a JPEG, opens the share screen,
 * and on leaving shows a back ad or an exit dialog. The base class hands the rendered bitmap to
 * onPhotoBitmap, which starts the save and shows the SaveDialog. The save listener stores savedUri
 * and sets pictureSaved, and the dialog's completion callback reads that flag to decide whether to
 * toast and share. These two fields are the only link between the callbacks, so sharing happens
 * only if the save reported success before the dialog reported done.
 */
package com.mirino.collagemaker.activity.free;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mirino.collagemaker.AppUtils;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.ad.BackAdLayout;
import com.mirino.collagemaker.widget.SaveDialog;
import com.umeng.analytics.MobclickAgent;

import org.cyvirix.lib.bitmap.output.save.ImageSaver;
import org.cyvirix.lib.bitmap.output.save.SaveDir;
import org.cyvirix.lib.bitmap.output.save.SaveListener;

public class FreeCollageActivity extends MakerTemplateFreeCollageActivity {
    Bitmap collageBitmap;
    private SaveDialog saveDialog;
    private boolean pictureSaved = false;
    private Uri savedUri;

    private BackAdLayout backAdView;


    /**
     * 如果保存过照片这里就直接进入到分享界面
     */
    private void sharePicture(Uri uri) {
        // A null Uri opens no share screen, but the dialog progress is still reset.
        if(uri != null)
        {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", uri.toString());
            startActivityForResult(intent, 0x110);
        }

        if(saveDialog != null) {
            saveDialog.resetProgress();
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        // The guard matters because the same bitmap can reach here twice: once after a successful
        // save and again in onDestroy.
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 调用通用图片存储保存图片然后分享
     */
    private void saveAndSharePicture() {
        // Cleared before each save so that a flag left from an earlier save cannot trigger sharing
        // for this one.
        pictureSaved = false;
        ImageSaver.save(FreeCollageActivity.this, collageBitmap,
                SaveDir.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG,
                new SaveListener() {
                    @Override
                    public void onSaveFailed(Exception e) {
                        // On failure pictureSaved stays false, so the dialog callback shows no
                        // success toast and does not share.
                        e.printStackTrace();
                        Toast.makeText(FreeCollageActivity.this, R.string.photoSaveFail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSaveDone(String path, Uri uri) {
                        savedUri = uri;
                        pictureSaved = true;
                        // The bitmap is freed once saved, so a later save needs a fresh bitmap
                        // from onPhotoBitmap.
                        recycleBitmap(collageBitmap);
                    }
                });
        if(saveDialog != null) {
            saveDialog.show(new SaveDialog.SaveDialogListener() {

                @Override
                public void onDone(boolean fault) {
                    // This variant also requires the dialog to report no fault, while the
                    // no-argument onDone checks only the save flag.
                    if(!fault && pictureSaved) {
                        // Reset before sharing so each save opens the share screen at most once.
                        pictureSaved = false;
                        Toast.makeText(FreeCollageActivity.this, "picture save successfully",Toast.LENGTH_SHORT).show();
                        sharePicture(savedUri);
                    }
                }

                @Override
                public void onDone() {
                    if(pictureSaved) {
                        pictureSaved = false;
                        Toast.makeText(FreeCollageActivity.this, "picture save successfully",Toast.LENGTH_SHORT).show();
                        sharePicture(savedUri);
                    }
                }
            });
        }
    }

    private void initSaveDialog() {
        // Must run before any save, because saveAndSharePicture shows the dialog only when
        // saveDialog is non-null.
        saveDialog = new SaveDialog(this);
    }

    private void initViews() {
        View rootView = findViewById(R.id.ly_rootcontainer);
        // Built on the root container at creation, so the ad has time to load before the user
        // backs out.
        backAdView = new BackAdLayout(this, rootView);
        backAdView.setOnBackAdNativeItemListener(new BackAdLayout.BackAdListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onConfirm() {
               // Confirming from the back ad closes the editor.
               FreeCollageActivity.this.finish();
            }

            @Override
            public void onDelete() {

            }
        });
        backAdView.start();
    }
    @Override
    protected void showExitDialog() {
        // Falls back to the app's standard exit dialog while the back ad is missing or not yet
        // loaded.
        if(backAdView != null && backAdView.isAdReady()) {
            backAdView.showBackAd();
        } else {
            AppUtils.showExitDialog(this);
        }
    }

    @Override
    public void onPhotoBitmap(Bitmap bitmap) {
        collageBitmap = bitmap;
        saveAndSharePicture();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSaveDialog();
        initViews();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees a bitmap that was never recycled by a successful save, for example after a failed
        // one.
        recycleBitmap(collageBitmap);
    }
    @Override
    protected void onPause(){
        super.onPause();
        // Analytics pause and resume are paired with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
