package com.welriren.impl.config;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Mnt SDK's push settings: hour ranges ("start-end") in which no notice is sent. */
public class PushSettings {
    public boolean ignoredPeriodEnabled;
    public List<String> ignoredPeriods = new ArrayList<String>();
}
