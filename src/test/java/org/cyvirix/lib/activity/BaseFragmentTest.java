/*
 * Checks BaseFragment's hook order and self-removal using RecordingFragment, which logs each hook
 * call and can call closeFragment from readArguments. show attaches the fragment to a fresh
 * FragmentActivity with commitNow and then idles the main looper, so every hook and any removal
 * have run before it returns.
 */
package org.cyvirix.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class RecordingFragment extends BaseFragment {
        /**
         * Hook names in call order. initViews also adds "found" or "missing" after its view
         * lookup.
         */
        final List<String> calls = new ArrayList<String>();
        boolean close;

        @Override
        protected void readArguments() {
            calls.add("readArguments");
            // With close set, the fragment asks to close itself from the first hook. The second
            // test expects it to end up detached.
            if (close)
                closeFragment();
        }

        @Override
        protected void initViews() {
            calls.add("initViews");
            // setContentLayout has to come before findView, because the lookup searches the layout
            // just set. In simple_list_item_1, text1 is a TextView.
            setContentLayout(android.R.layout.simple_list_item_1);
            calls.add(findView(android.R.id.text1) instanceof TextView ? "found" : "missing");
        }

        @Override
        protected void onPrepareView() {
            calls.add("onPrepareView");
        }

        @Override
        public void onStart() {
            super.onStart();
            calls.add("onStart");
        }
    }

    private RecordingFragment show(boolean close) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        RecordingFragment fragment = new RecordingFragment();
        fragment.close = close;
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling runs anything posted to the main looper during the add, before the checks read
        // the fragment state.
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void hooksRunInOrderBeforeStart() {
        RecordingFragment fragment = show(false);

        // readArguments, initViews and onPrepareView must all run, in that order, before onStart.
        assertEquals(Arrays.asList("readArguments", "initViews", "found", "onPrepareView", "onStart"), fragment.calls);
        assertTrue(fragment.isAdded());
    }

    @Test
    public void closeFragmentRemovesIt() {
        RecordingFragment fragment = show(true);

        assertFalse(fragment.isAdded());
    }
}
