package com.welriren.impl.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mnt SDK's push settings: the hours in which no notice is dispatched, each entry
 * a start and an end hour joined by ImplStrings.rangeSeparator.
 */
public class PushSettings {
    public boolean ignoredPeriodEnabled;
    public List<String> ignoredPeriods = new ArrayList<String>();
}
