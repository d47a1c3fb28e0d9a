package com.belrevex.open.fastaccess.channel.callback;

/**
 * Download progress from {@link com.belrevex.open.fastaccess.channel.util.UpdateService}.
 */
public interface ProgressCallBack {
    /**
     * @param permille 0 to 1000
     */
    void setProgress(int permille);
}
