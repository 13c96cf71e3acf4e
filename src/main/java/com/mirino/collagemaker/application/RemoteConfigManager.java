/*
 * Pulls settings from Firebase Remote Config and pushes them into the app's ad, caller SDK, swipe
 * and rating settings. init creates the client with bundled defaults, then starts a fetch whose
 * completion callback activates new values on success and applies the active values in both cases.
 * Callers reach the single instance through getInstance, and CollageMakerApplication.onCreate
 * calls init at start-up.
 */
package com.mirino.collagemaker.application;

import android.content.Context;

import com.ducaller.fsdk.api.CallerSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mirino.collagemaker.AdConfig;
import com.mirino.collagemaker.R;
import com.mirino.collagemaker.ad.AdControl;
import com.mirino.librate.RateHelper;
import org.ixrotor.swipe.SwipeManager;

public class RemoteConfigManager {

    /**
     * Kept from the first getInstance call only; later calls return the same instance and ignore
     * their argument.
     */
    Context context;

    public RemoteConfigManager(){}

    public RemoteConfigManager(Context context) {
        this.context = context;
    }


    private FirebaseRemoteConfig remoteConfig;

    static RemoteConfigManager instance = null;

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the inner
     * check stops two threads that both passed the outer test from creating two instances.
     */
    public static RemoteConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Copies active remote values into local settings. Only sleep_time and the pop keys at the end skip empty
     * values; the other keys pass empty strings through.
     */
    private void applyConfigValues(){
        // Values come from the active set and fall back to the remote_config_defaults resource
        // loaded in initRemoteConfig.
        String home_ad_style = remoteConfig.getString("home_ad_style");
        if (home_ad_style != null) {
            AdConfig.getInstance().setHomeAdStyle(context,home_ad_style);
        }

        String home_free_time1 = remoteConfig.getString("home_free_time1");
        if (home_free_time1 != null) {
            SwipeManager.getInstance().recordFreeTime(context, home_free_time1);
        }

        String home_free_time2 = remoteConfig.getString("home_free_time2");
        if (home_free_time2 != null) {
            SwipeManager.getInstance().recordFreeTime2(context, home_free_time2);
        }
        String free_style = remoteConfig.getString("free_style");
        if(free_style != null){
            SwipeManager.getInstance().recordFreeStyle(context, free_style);
        }
        String sleep_time = remoteConfig.getString("sleep_time");
        if(free_style != null && sleep_time.length() > 0){
            SwipeManager.getInstance().setSleepTime(Integer.valueOf(sleep_time));
        }

        String rate_just_feedback = remoteConfig.getString("rate_just_feedback");
        if (rate_just_feedback != null) {
            // Only "0" selects feedback mode 0; every other value, including an empty one, selects
            // mode 1.
            if(rate_just_feedback.equals("0"))
                RateHelper.setFeedbackMode(context,0);
            else
                RateHelper.setFeedbackMode(context,1);
        }

        String call_use = remoteConfig.getString("call_use");
        if(call_use != null){
            // The value is stored through AdConfig and applied to CallerSdk at once, which can
            // reverse the choice made at start-up: "1" enables the SDK and anything else disables
            // it.
            AdConfig.getInstance().setCallUse(context, call_use);
            if(call_use.equals("1"))
            {
                CallerSdk.enable();
                CallerSdk.setEnabled(true);
            }
            else
            {
                CallerSdk.disable();
                CallerSdk.setEnabled(false);
            }
        }

        String home_pop_hold_hours = remoteConfig.getString("home_pop_hold_hours");
        // An empty value is skipped here, so it never reaches AdControl.
        if (home_pop_hold_hours != null && !home_pop_hold_hours.isEmpty()) {
            AdControl.setHomePopHoldHours(context,home_pop_hold_hours);
        }

        String home_pop_rate = remoteConfig.getString("home_pop_rate");
        if (home_pop_rate != null && !home_pop_rate.isEmpty()) {
            AdControl.setHomePopRate(context,home_pop_rate);
        }

        String free_res_pop = remoteConfig.getString("free_res_pop");
        if (free_res_pop != null && !free_res_pop.isEmpty()) {
            AdControl.setFreeResPopRate(context,free_res_pop);
        }
    }

    private void fetchConfig() {
        try {
            // Cached values older than 7200 seconds are fetched again
            remoteConfig.fetch(7200)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // When the fetch fails nothing new is activated, but the values are
                            // still applied, so the defaults or the last activated set take
                            // effect.
                            if (task.isSuccessful()) {
                                remoteConfig.activateFetched();
                            }
                            applyConfigValues();
                        }
                    });
        }catch (Exception e)
        {
            // An exception thrown while starting the fetch is printed, and no values are applied
            // for this call.
            e.printStackTrace();
        }
    }

    private void initRemoteConfig() {

        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();

        remoteConfig.setConfigSettings(configSettings);
        // Defaults come from the bundled XML resource, so reads made before or without a
        // successful fetch still return those values.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

    }

    public void init(){
        // Order matters: fetchConfig uses remoteConfig, which only initRemoteConfig sets.
        initRemoteConfig();
        fetchConfig();
    }
}
