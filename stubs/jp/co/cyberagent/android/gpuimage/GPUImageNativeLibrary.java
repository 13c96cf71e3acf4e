package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

/**
 * Stand-in for GPUImage's native renderer library: loads nothing, keeps the context it is given.
 */
public class GPUImageNativeLibrary {
    public static Context context;

    public static void initGpuNativeLibrary(Context context) {
        GPUImageNativeLibrary.context = context;
    }
}
