/*
 * Lists the files of one asset folder and turns each file into an ImageResource whose icon and
 * full image both come from that asset. loadStickers fills the list that getCount and getRes
 * serve. It must therefore run after setContext and before any indexed access.
 */
package org.cyvirix.lib.sticker.d.b;

import android.content.Context;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One sticker group: the images in its assets folder, each an ImageResource named by its file. */
public class StickerGroupManager implements ResourceManager {

    private final String folder;
    private Context context;
    private final List<ImageResource> stickers = new ArrayList<ImageResource>();

    public StickerGroupManager(String folder) {
        this.folder = folder;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Lists the group's stickers. */
    public void loadStickers() {
        // Clearing first lets repeated calls refresh the list instead of appending duplicates.
        stickers.clear();
        String[] files;
        try {
            files = context.getAssets().list(folder);
        } catch (Exception e) {
            // An unreadable or missing folder gives an empty group.
            files = new String[0];
        }
        // Sorting gives a stable order by file name.
        Arrays.sort(files);
        for (String file : files) {
            // The name is cut at the last dot, so "a.b.png" becomes "a.b".
            stickers.add(getSticker(file.substring(0, file.lastIndexOf('.'))));
        }
    }

    /** The sticker of that name; for a name the group lacks, loading reports the failure. */
    public ImageResource getSticker(String name) {
        // The path always ends in .png, whatever extension the listed file had.
        String path = folder + "/" + name + ".png";
        ImageResource sticker = new ImageResource();
        sticker.setContext(context);
        sticker.setName(name);
        // Stickers show no caption in lists.
        sticker.setShowText(false);
        sticker.setIconType(ImageResource.LocationType.ASSERT);
        sticker.setIconFileName(path);
        sticker.setImageType(ImageResource.LocationType.ASSERT);
        sticker.setImageFileName(path);
        return sticker;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public ImageResource getRes(int index) {
        return stickers.get(index);
    }
}
