/*
 * Sets up process-wide state when the app starts: the shared context, the memory-size flags, a
 * font list for the text view, remote settings, the caller SDK, the swipe and MntLib libraries,
 * and the first-use and last-use records. Other classes read the static context and flags, so
 * these hold real values only after onCreate has run. Most third-party set-up calls are wrapped so
 * that a failure is logged or ignored and start-up carries on.
 */
package com.mirino.collagemaker.application;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

import com.ducaller.fsdk.api.CallerSdk;
import com.welriren.MntLib;
import com.mirino.collagemaker.AdConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.cyvirix.instatextview.resource.FontInfo;
import org.cyvirix.instatextview.resource.manager.FontManager;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.sysutillib.AppVersionUtil;
import org.cyvirix.lib.sysutillib.LogUtil;
import org.ixrotor.swipe.SwipeManager;
import org.photosave.libservice.ServiceApplication;

public class CollageMakerApplication extends ServiceApplication {

	static Context appContext;

    /**
     * Static, so it lives as long as the process; onCreate fills it only while it is still null.
     */
    static List<Typeface> typefaces;

    private static String jsonFileName = "json.txt";

	public static Context getAppContext()
	{
		return appContext;
	}

    public static boolean lowMemory = false;
    public static boolean highMemory = false;
    public static boolean mediumMemory = false;

    int memoryClass;


    /**
     * Reads a whole asset into a string in 4096-byte chunks; on an IOException it returns whatever
     * was read so far, which is an empty string if the asset could not be opened. toString decodes
     * the bytes with the platform default charset.
     */
    private String readAssetToString(Context context, String fileName)
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(context.getAssets().open(fileName));
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = bufferedInputStream.read(buffer)) > 0)
            {
                byteArrayOutputStream.write(buffer, 0 , len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            closeQuietly(bufferedInputStream);
        }
        return byteArrayOutputStream.toString();

    }

    /**
     * Close errors are printed instead of thrown, so they cannot replace the result of the read.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load
        // during the rest of start-up.
        MultiDex.install(base);
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because getAppContext returns null until this line, and AppLauncher and the
		// use-time records below depend on it.
		appContext = getApplicationContext();

        ActivityManager am = ((ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
        memoryClass = am.getMemoryClass();
        // The memory class is the per-app heap limit in megabytes, and each value falls into
        // exactly one bucket: 32 or less is low, 33 to 63 is medium, and 64 or more is high. For
        // example, 48 sets only mediumMemory.
        lowMemory = am.getMemoryClass() <= 32;
        if(am.getMemoryClass() > 32 && am.getMemoryClass() < 64){
            mediumMemory = true;
        }
        highMemory = am.getMemoryClass() >= 64;
        if(typefaces == null) {
            typefaces = new LinkedList<Typeface>();
            FontManager manager = new FontManager();

            // One Typeface is added per FontManager entry, in the manager's index order, so list
            // positions match font indices.
            int count = manager.getCount();
            for (int i = 0; i < count; i++) {
                FontInfo fontInfo = manager.getRes(i);
                typefaces.add(fontInfo.getTypeface(getApplicationContext()));
            }

            InstaTextView3.setTfList(typefaces);
        }

        LogUtil.setDebug(false);

        try {
            // The fetch finishes asynchronously, so its call_use value can later reverse the
            // CallerSdk enable or disable decision made below.
            RemoteConfigManager.getInstance(this).init();
        }catch (Exception e)
        {
            LogUtil.log("Application", e.toString());
        }catch (Throwable e)
        {
            LogUtil.log("Application", e.toString());
        }

        // adInitDone is an instance field that starts false, so this block runs on the first
        // onCreate of this Application object.
        if (!adInitDone)
        {
            try {
                // The SDK gets the text of the json.txt asset; any error, including an Error, is
                // swallowed so that start-up continues.
                CallerSdk.init(getApplicationContext(), readAssetToString(getApplicationContext(), jsonFileName));
            } catch (Exception e){

            } catch (Throwable e)
            {

            }

            // Only the exact string "1" enables the SDK; any other value disables it.
            if(AdConfig.getInstance().getAppAdUse(this).equals("1"))
            {
                CallerSdk.enable();
                CallerSdk.setEnabled(true);
            }
            else
            {
                CallerSdk.disable();
                CallerSdk.setEnabled(false);
            }

            adInitDone = true;
        }

        try{
            MntLib.init(this, "YOUR_MNT_APP_ID");
            SwipeManager.getInstance().setBatmobiPid("YOUR_BATMOBI_PID");
            Random r = new Random();
            int Low = 0;
            int High = 100;
            // nextInt(100) gives 0 to 99. For example, i = 57 fails the first test and passes i <
            // 80, so the second placement is selected.
            int i = r.nextInt(High-Low) + Low;
            // Pick one of three placements at random (40% / 40% / 20%)
            if(i < 40){
                SwipeManager.getInstance().setChannel("YOUR_PLACEMENT_ID_1");
                LogUtil.log("Application", "Random"+String.valueOf(i));
            }
            else if((i < 80)){
                SwipeManager.getInstance().setChannel("YOUR_PLACEMENT_ID_2");
                LogUtil.log("Application", "Random"+String.valueOf(i));
            }
            else{
                SwipeManager.getInstance().setChannel("YOUR_PLACEMENT_ID_3");
                LogUtil.log("Application", "Random"+String.valueOf(i));
            }
            SwipeManager.getInstance().init(this);
        }catch (Exception e){
            LogUtil.log("Application", e.toString());
        }catch (Throwable e){
            LogUtil.log("Application", e.toString());
        }

        // The first-use time is written only when none is stored (getFirstUseTime returns 0), so
        // it keeps the time of the first launch, while the last-use time below is overwritten on
        // every launch.
        if (AppUseInfo.getFirstUseTime(appContext) == 0) {

            AppUseInfo.setFirstUseTime(appContext, new Date().getTime());
        }
        // The version string follows the same once-only rule, keyed on null.
        if (AppUseInfo.getFirstVersion(appContext) == null) {
            String ver = AppVersionUtil.getAppVersion(appContext);
            AppUseInfo.setFirstVersion(appContext,ver);
        }

        AppUseInfo.setLastUseTime(appContext, new Date().getTime());
	}

    /**
     * An instance field initialised when the object is constructed, before onCreate runs.
     */
    private boolean adInitDone = false;

}
