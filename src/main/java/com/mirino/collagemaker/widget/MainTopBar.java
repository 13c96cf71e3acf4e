/*
 * A top-bar view with back and save buttons and a mode spinner. Picking spinner position 0 puts a
 * collage template fragment into the host activity's container. The save button asks that fragment
 * for a rendered bitmap, saves it as a JPEG through ImageSaver and shows SaveDialog's progress at
 * the same time. When the dialog reports it is done and the save succeeded, ShareActivity opens
 * with the saved Uri. The save listener and the dialog listener share state through saveDone,
 * savedUri and savedBitmap. setActivity, setContainerId and setImagePaths must run before any
 * selection, because onItemSelected dereferences activity and uses the other two.
 */
package com.mirino.collagemaker.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.mirino.collagemaker.AppUtils;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.MainActivity;
import com.mirino.collagemaker.activity.ShareActivity;
import com.mirino.collagemaker.widget.adapter.ModeSpinnerAdapter;
import com.mirino.libbecommoncollage.activity.CollageTemplateFragment;

import java.util.ArrayList;

import org.cyvirix.lib.bitmap.output.save.ImageSaver;
import org.cyvirix.lib.bitmap.output.save.SaveDir;
import org.cyvirix.lib.bitmap.output.save.SaveListener;

public class MainTopBar extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Spinner modeSpinner;
    /**
     * Parallel arrays for ModeSpinnerAdapter, where index i of each describes spinner row i;
     * onItemSelected has a case for position 0 only.
     */
    private String[] modeNames = new String[]{"Collage", "Free"};
    private int[] modeIcons = new int[]{R.drawable.icon_main_top_collage, R.drawable.icon_main_top_free};
    private int containerId;
    private MainActivity activity;
    /**
     * The mode fragment currently shown in containerId; it stays null until onItemSelected runs,
     * and save and back both route through it.
     */
    private org.cyvirix.lib.activity.BaseFragment fragment;

    private SaveDialog saveDialog;
    private ArrayList<String> imagePaths;
    private String tag = "MainTopBar";
    private Handler handler = new Handler();
    private Runnable shareRunnable = new Runnable() {
        @Override
        public void run() {
            Intent it = new Intent(getContext(), ShareActivity.class);
            getContext().startActivity(it);
        }
    };
    private Uri savedUri;
    /**
     * Set by the fragment's ResultCallback, then recycled after a successful save or in
     * removeFragment.
     */
    Bitmap savedBitmap;

    /**
     * The null and isRecycled guard lets both the save path and removeFragment call this on the
     * same bitmap without error.
     */
    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled())
            bmp.recycle();
    }

    /**
     * Request code 272 sends the result back to MainActivity's onActivityResult. A null uri skips
     * the launch, but the progress is still reset: otherwise the next show would read 100, compute
     * 101, fail its range check on the first tick and report done after 50 ms.
     */
    private void startShareActivity(Uri uri) {
        if (uri != null) {
            Intent it = new Intent(getContext(), ShareActivity.class);
            it.putExtra("uri", uri.toString());
            activity.startActivityForResult(it, 272);
        }
        if (saveDialog != null) {
            saveDialog.resetProgress();
        }
    }

    public MainTopBar(Context context) {
        super(context);
        initViews();
    }

    public MainTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's children become children of this RelativeLayout
        // and the findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_top_bar, this, true);
        findViewById(R.id.main_back).setOnClickListener(this);
        findViewById(R.id.main_save).setOnClickListener(this);

        modeSpinner = (Spinner) findViewById(R.id.mode_select);
        modeSpinner.setAdapter(new ModeSpinnerAdapter(getContext(),
                android.R.layout.simple_list_item_1,
                android.R.id.text1, modeNames, modeIcons));
        modeSpinner.setOnItemSelectedListener(this);
        // One dialog is built per bar and reused for every save; its constructor already starts
        // loading the ads.
        createSaveDialog();
    }

    /**
     * Set true by onSaveDone and reset to false by whichever dialog callback acts on it, so one
     * save starts at most one share.
     */
    private boolean saveDone = false;

    private void saveAndShare() {
        // 1.save
        saveDone = false;
        org.cyvirix.lib.sysutillib.LogUtil.debug(tag, "shareBitmap");
        // The error branch shows its own toast and leaves saveDone false, so no share follows a
        // failure. onDone acts only if the success branch ran before the progress finished.
        ImageSaver.save(activity, savedBitmap, SaveDir.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveListener() {

            @Override
            public void onSaveFailed(Exception e) {
                e.printStackTrace();
                org.cyvirix.lib.sysutillib.LogUtil.debug(tag, e.toString());
                Toast.makeText(activity, R.string.photoSaveFail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSaveDone(String path,final Uri uri) {
                savedUri = uri;
                saveDone = true;
                org.cyvirix.lib.sysutillib.LogUtil.debug(tag, uri.toString());
                org.cyvirix.lib.sysutillib.LogUtil.debug(tag, path);
                recycleBitmap(savedBitmap);
                org.cyvirix.lib.sysutillib.LogUtil.debug(tag, "onSaveDone");
            }
        });

        // The no-argument onDone comes from the dialog's cancel control, which is only shown after
        // an ad; onDone(boolean) comes when the progress finishes. With an ad, onDone(true) is
        // ignored and sharing waits for cancel; without one, onDone(false) shares at once.
        if (saveDialog != null) {
            saveDialog.show(new SaveDialog.SaveDialogListener() {
                @Override
                public void onDone() {
                    if (saveDone) {
                        saveDone = false;
                        Toast.makeText(getContext(), "picture save successfully", Toast.LENGTH_SHORT).show();
                        startShareActivity(savedUri);
                    }
                }

                @Override
                public void onDone(boolean adShow) {
                    if (!adShow && saveDone) {
                        saveDone = false;
                        Toast.makeText(activity, "picture save successfully", Toast.LENGTH_SHORT).show();
                        startShareActivity(savedUri);
                    }
                }
            });
        }
    }

    private void createSaveDialog() {
        saveDialog = new SaveDialog(getContext());
    }

    /**
     * The setters return this so the bar can be configured in one chain.
     */
    public MainTopBar setContainerId(int containerId) {
        this.containerId = containerId;
        return this;
    }

    public MainTopBar setActivity(FragmentActivity activity) {
        // The cast needs a MainActivity; any other FragmentActivity throws ClassCastException
        // here.
        this.activity = (MainActivity) activity;
        return this;
    }

    public MainTopBar setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
        return this;
    }

    /**
     * Returns true only when the current fragment consumed the back press; false lets the activity
     * handle it.
     */
    public boolean onBackPressed() {
        if (fragment != null && fragment.onBackPressed()) return true;
        return false;
    }

    public void removeFragment() {
        if (fragment != null && activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            // commitAllowingStateLoss lets the removal run even after the activity has saved its
            // state.
            ft.commitAllowingStateLoss();
        }
        recycleBitmap(savedBitmap);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_back:
                AppUtils.showExitDialog(activity);
                break;
            case R.id.main_save:
                // Save does nothing until a mode fragment exists; the fragment hands over its
                // bitmap through the callback, which then starts saveAndShare.
                if (fragment != null) {
                    fragment.setupTemplate(new org.cyvirix.lib.activity.BaseFragment.ResultCallback() {
                        @Override
                        public void onResult(Bitmap bitmap) {
                            savedBitmap = bitmap;
                            saveAndShare();
                        }
                    });

                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (position) {
            case 0: // collage
                // Each selection of position 0 builds a fresh collage fragment from imagePaths and
                // the low-resolution flag; replace then drops whatever occupied containerId.
                fragment = CollageTemplateFragment.newInstance(
                        imagePaths,
                        AppUtils.isLowResolution(getContext()));
                break;
        }
        ft.replace(containerId, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, the spinner falls back to the first mode.
        modeSpinner.setSelection(0);
    }


    public void setMode(String name) {
        // Selects position 0 directly, bypassing the spinner; onItemSelected never reads parent or
        // view, so passing nulls works.
        onItemSelected(null, null, 0, 0);
    }

}
