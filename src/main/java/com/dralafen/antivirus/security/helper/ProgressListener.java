/*
 * Declares a single callback that receives progress as a float percent.
 */
package com.dralafen.antivirus.security.helper;

public interface ProgressListener {
    void onProgress(float percent);
}
