/*
 * Lists background items in a horizontal strip and opens the photo picker in the "Free" collage
 * style when one is tapped. loadItems fills the adapter once at construction. onItemClick takes
 * the item at the tapped position from freeItems, stores its background resource in AppSettings,
 * starts the picker with up to 9 photos and logs two analytics events.
 */
package com.mirino.collagemaker.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.common.MyPhotoSelectActivity;
import com.mirino.collagemaker.widget.adapter.ResourceAdapter;
import com.mirino.libfreecollage.Application.AppSettings;
import com.mirino.libfreecollage.model.BgItem;
import com.mirino.libfreecollage.res.bg.manager.BgItemManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class FuncRecommendView extends RelativeLayout implements AdapterView.OnItemClickListener {

    private WBHorizontalListView hotListView;
    ResourceAdapter adapter;
    /**
     * Kept after loading because onItemClick indexes it by adapter position.
     */
    List<BgItem> freeItems;

    public FuncRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FuncRecommendView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_func_recommend, this, true);
        hotListView = (WBHorizontalListView) findViewById(R.id.home_hot_horizontal_listview);
        loadItems();
    }

    private void loadItems() {
        BgItemManager bgItemManager = new BgItemManager(getContext(), 19);
        freeItems = bgItemManager.getBgItems();
        BgItem[] freeBgItems = new BgItem[freeItems.size()];
        // Copies in list order, so each array position matches the freeItems position used on
        // click.
        for (int i = 0; i < freeItems.size(); i++) {
            freeBgItems[i] = freeItems.get(i);
        }
        adapter = new ResourceAdapter(getContext(), freeBgItems);
        hotListView.setAdapter(adapter);
        hotListView.setOnItemClickListener(this);
    }

    void trackHomeClick(String label) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("HomeButton", label);
        MobclickAgent.onEventValue(getContext(), "HomeButton", map, 1);
    }

    void trackFreeBgClick(String label) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("FreeBgRes", label);
        // Logged under the same "HomeButton" event as trackHomeClick, but with the key "FreeBgRes"
        // and the tapped position as the value.
        MobclickAgent.onEventValue(getContext(), "HomeButton", map, 1);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getContext(), MyPhotoSelectActivity.class);
        intent.putExtra("maxPhotoCount", 9);
        // The chosen background is stored in AppSettings before the picker activity is started.
        AppSettings.setFreeBg(freeItems.get(position).getBgRes());
        intent.putExtra("collage_style", "Free");
        getContext().startActivity(intent);
        trackHomeClick("FreeBgRes");
        trackFreeBgClick(String.valueOf(position));
    }
}
