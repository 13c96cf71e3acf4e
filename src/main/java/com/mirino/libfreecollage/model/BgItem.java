/*
 * Describes one background resource and loads its images from assets when they are asked for.
 */
package com.mirino.libfreecollage.model;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.resource.ResourceItem;

/**
 * A free-collage background: a 1:1 and a 4:5 image, an optional foreground frame in the same two
 * aspects (asset paths), and whether it starts locked. Its icon is the 1:1 image.
 */
public class BgItem extends ResourceItem {

    private String uniqid;
    private String image;
    private String image54;
    private String fgImagePath;
    private String fgImagePath54;
    private String dataZip;
    private boolean locked;

    public BgItem(Context context) {
        // Every image of this item, icon included, is loaded from assets.
        setContext(context);
        setIconType(LocationType.ASSERT);
    }

    /** A built-in background read from assets/bg/&lt;name&gt;/. */
    public BgItem(Context context, String name, boolean withForeground, boolean locked) {
        this(context);
        setName(name);
        // For "bg7" the paths are bg/bg7/bg_11.png and bg/bg7/bg_54.png, plus fg_11.png and
        // fg_54.png in the same folder when withForeground is set.
        String dir = "bg/" + name + "/";
        setImage(dir + "bg_11.png");
        image54 = dir + "bg_54.png";
        if (withForeground) {
            fgImagePath = dir + "fg_11.png";
            fgImagePath54 = dir + "fg_54.png";
        }
        this.locked = locked;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public void setImage(String image) {
        this.image = image;
        // The icon shares the 1:1 path, so a list of items shows each 1:1 image.
        setIconFileName(image);
    }

    public void setDataZip(String dataZip) {
        this.dataZip = dataZip;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getFgImagePath() {
        return fgImagePath;
    }

    /** What AppSettings keeps for the chosen background: its name. */
    public String getBgRes() {
        return getName();
    }

    /** The background image, in 4:5 when asked and there is one. */
    public Bitmap getBgBitmap(boolean ratio54) {
        // Falls back to the 1:1 image when no 4:5 path was set, as for items built with the
        // one-argument constructor and setImage.
        return loadBitmap(LocationType.ASSERT, ratio54 && image54 != null ? image54 : image, 0);
    }

    public Bitmap getFgBitmap(boolean ratio54) {
        // Without a foreground frame the path passed is null.
        return loadBitmap(LocationType.ASSERT, ratio54 ? fgImagePath54 : fgImagePath, 0);
    }
}
