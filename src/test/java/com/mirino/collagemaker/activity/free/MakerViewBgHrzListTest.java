/*
 * Checks the lock flow of MakerViewBgHrzList. The first selection of a locked item reports
 * onBackgroundApplied, marks it unlocked in LockState and then reports progress. A later selection
 * of the same key reports onBackgroundSelected at once. The listener records names and progress
 * values into lists, so their order and count can be asserted.
 */
package com.mirino.collagemaker.activity.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mirino.collagemaker.activity.free.view.MakerViewBgHrzList;
import com.mirino.libfreecollage.FreeTestUtil;
import com.mirino.libfreecollage.lock.data.prefs.LockState;
import com.mirino.libfreecollage.model.BgItem;
import com.mirino.libfreecollage.res.bg.manager.BgItemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MakerViewBgHrzListTest {

    @Test
    public void firstPickOfALockedItemUnlocksItWithProgressThenSelectsAtOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MakerViewBgHrzList list = new MakerViewBgHrzList(activity, null);
        List<BgItem> items = new BgItemManager(activity, 19).getBgItems();
        // The list needs its items and a rebuilt adapter before selectItemByKey can find "bg3".
        list.setmImageBgList(items);
        list.rebuildAdapter();
        final List<String> calls = new ArrayList<String>();
        final List<Integer> progress = new ArrayList<Integer>();
        list.setOnFreeImageBg_Listener(new MakerViewBgHrzList.FreeImageBgListener() {
            @Override
            public void onBackgroundSelected(BgItem item) {
                calls.add("selected " + item.getName());
            }

            @Override
            public void onBackgroundProgress(BgItem item, int value) {
                progress.add(value);
            }

            @Override
            public void onBackgroundApplied(BgItem item) {
                calls.add("unlock " + item.getName());
            }
        });
        assertTrue(items.get(2).isLocked());

        list.selectItemByKey("bg3");
        assertEquals("unlock bg3", calls.get(0));
        assertTrue(LockState.isUnlocked(activity, "bg3"));
        // Polls for up to about six seconds until 100 arrives. It then expects 101 values starting
        // at 0, one for each step from 0 to 100 inclusive.
        for (int i = 0; i < 600 && !progress.contains(100); i++) {
            Thread.sleep(10);
            FreeTestUtil.idleFor(0);
        }
        assertEquals(101, progress.size());
        assertEquals(Integer.valueOf(0), progress.get(0));

        // Now that bg3 is unlocked, the same key goes straight to selection with no second unlock.
        list.selectItemByKey("bg3");
        assertEquals("selected bg3", calls.get(1));
    }
}
