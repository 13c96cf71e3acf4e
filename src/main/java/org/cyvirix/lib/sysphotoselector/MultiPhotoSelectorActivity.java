package org.cyvirix.lib.sysphotoselector;

/** The multi-photo picker: the same picker as CommonPhotoSelectorActivity. */
public class MultiPhotoSelectorActivity extends CommonPhotoSelectorActivity {
}
