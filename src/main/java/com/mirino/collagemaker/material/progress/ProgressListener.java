/*
 * Callback contract for progress: reset clears it, setProgress reports an integer value.
 */
package com.mirino.collagemaker.material.progress;

public interface ProgressListener {
    void reset();

    void setProgress(int progress);
}
