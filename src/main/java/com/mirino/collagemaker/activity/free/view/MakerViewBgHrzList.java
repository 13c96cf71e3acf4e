/*
 * Horizontal background picker: a FrameLayout holding a scrolling list of BgItem thumbnails that
 * reports choices to a FreeImageBgListener. Callers pass items with setmImageBgList and then call
 * rebuildAdapter, which copies them into displayedItems and builds a new BgListAdapter. A tap or
 * selectItemByKey highlights the item and centres it. Then it either reports a plain selection,
 * or, for a locked item, records it as unlocked, reports it applied and runs a progress ticker.
 * The ticker is a Timer whose task posts messages to a Handler, which reports a rising count and
 * stops the timer once the count reaches 100.
 */
package com.mirino.collagemaker.activity.free.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.mirino.collagemaker.R;
import com.mirino.libfreecollage.adapter.BgListAdapter;
import com.mirino.libfreecollage.lock.data.prefs.LockState;
import com.mirino.libfreecollage.model.BgItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class MakerViewBgHrzList extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface FreeImageBgListener {
        void onBackgroundSelected(BgItem backgroundItem);
        void onBackgroundProgress(BgItem backgroundItem, int progress);
        void onBackgroundApplied(BgItem backgroundItem);
    }


    private WBHorizontalListView listView;
    private FreeImageBgListener listener;
    private int itemCount;
    private BgItem selectedItem;
    private List<BgItem> backgroundItems;
    private List<BgItem> displayedItems = new ArrayList<BgItem>();

    BgListAdapter adapter;

    Timer timer = null;
    RefreshTask refreshTask = null;
    private int progress = 0;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only RefreshTask sends what == 1; each message is one progress tick.
            if (msg.what == 1) {
                if (progress >= 100) {
                    if (refreshTask != null) {
                        // At 100 the timer is stopped, but this tick is still reported and
                        // counted.
                        refreshTask.cancel();
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                }
                if (listener != null) {
                    listener.onBackgroundProgress(selectedItem, progress);
                }

                progress++;
            }
            super.handleMessage(msg);
        }
    };

    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the timer's own thread; posting to the Handler moves the listener
            // call onto the thread that created this view.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    //region Initialization
    public MakerViewBgHrzList(Context context) {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The code-only constructor inflates view_free_image_bg, while the XML constructor below
        // inflates view_my_free_image_bg.
        layoutInflater.inflate(R.layout.view_free_image_bg, this, true);

        listView = (WBHorizontalListView)findViewById(R.id.imageBgList);
        // At construction backgroundItems is still null, so no adapter is built; callers must call
        // rebuildAdapter again after setmImageBgList.
        rebuildAdapter();
    }

    public MakerViewBgHrzList(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_my_free_image_bg, this, true);

        listView = (WBHorizontalListView)findViewById(R.id.imageBgList);
        rebuildAdapter();
    }
    //endregion


    //region Control the list
    private void selectItem(int index) {
        adapter.setSelectPosition(index);
        // Centres the item, assuming 80dp cells. With 80dp = 240px, a 1080px screen and index 5,
        // the offset is 240*5 + (240-1080)/2 = 780; the item's centre at 1320 then sits at
        // mid-screen (780 + 540).
        int offset = ScreenInfoUtil.dip2px(getContext(), 80f) * index + (ScreenInfoUtil.dip2px(getContext(), 80f) - ScreenInfoUtil.getScreenWidth(getContext()))/2;
        listView.scrollToX(offset);

        BgItem item = null;
        if (displayedItems != null) {
            item = displayedItems.get(index);

        }
        selectedItem = item;

        boolean locked = true;
        // The item's own lock flag is overridden below by any unlock recorded in LockState for
        // this name.
        locked = item.isLocked();

        if (LockState.isUnlocked(getContext(), item.getName())) {
            locked = false;
        }

        if (locked) {

            // Recording the unlock means later taps on this item take the plain
            // onBackgroundSelected path.
            LockState.setUnlocked(getContext(), item.getName());

            //unlock item code
            if (listener != null) {
                listener.onBackgroundApplied(selectedItem);
            }
            // The first tick comes after 2 ms and then every 20 ms, so counting from 0 to 100
            // takes about two seconds.
            startProgressTimer();
        } else {
            if (listener != null) {
                listener.onBackgroundSelected(item);
            }
        }
    }
    //endregion
    private void startProgressTimer(){
        // Reuses a live timer. Each run gets a new RefreshTask because a TimerTask cannot be
        // scheduled twice; an earlier run's task stops first.
        if (timer == null) {
            timer = new Timer();
        }
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        progress = 0;
        refreshTask = new RefreshTask();
        timer.schedule(refreshTask, 2, 20);
    }

    public void rebuildAdapter() {

        refreshDisplayedItems();

        // An empty list leaves any existing adapter and click listener in place.
        if (displayedItems != null  && displayedItems.size() > 0) {

            itemCount = displayedItems.size();

            ResourceItem[] resourceItems = new ResourceItem[itemCount];
            for (int i = 0; i < itemCount; i++) {
                resourceItems[i] = displayedItems.get(i);
            }

            if (adapter != null) {
                // The old adapter is disposed before it is replaced.
                adapter.dispose();
            }
            adapter = null;
            listView.setVisibility(VISIBLE);


            adapter = new BgListAdapter(getContext(), resourceItems,100);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(this);
        }
    }

    public void selectItemByKey(String bgName) {
        if (bgName != null) {

            //displayList
            int selIndex = -1;

            // There is no break, so with duplicate names the last match wins. The index is used on
            // displayedItems, so it lines up only if rebuildAdapter ran after the last
            // setmImageBgList.
            for (int i = 0; i < backgroundItems.size(); i++) {
                String itemName = backgroundItems.get(i).getName();

                // The name match is exact and case-sensitive; an unknown name selects nothing.
                if (itemName.compareTo(bgName) == 0) {
                    selIndex = i;
                }
            }

            if (selIndex >= 0) {

                selectItem(selIndex);
            }
        }


    }

    public void refreshDisplayedItems() {

        if (displayedItems != null) {

            // Rebuilt from scratch each time, so repeated calls never duplicate entries.
            displayedItems.clear();
        }

        if(backgroundItems !=null && backgroundItems.size() > 0){
            for (int i=0;i<backgroundItems.size();i++){
                BgItem backgroundItem=backgroundItems.get(i);
                displayedItems.add(backgroundItem);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        selectItem(position);
    }

    public void setOnFreeImageBg_Listener(FreeImageBgListener listener) {
        this.listener = listener;
    }

    public void setmImageBgList(List<BgItem> backgroundItems) {
        // The list is only stored; the visible list changes at the next rebuildAdapter.
        this.backgroundItems = backgroundItems;

    }

}
