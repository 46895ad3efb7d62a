/*
 * Horizontal progress dialog (0 to 100) whose text line shows the caller's schedule and size
 * strings in place of the built-in numbers.
 */
package com.brarero.broodon.base;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度对话框：进度条、百分比和已下载/总大小
 */
public class SimpleProgressDialog extends ProgressDialog {

    private String scheduleText = "";
    private String downSizeText = "";

    public SimpleProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        setMax(100);
        // A null percent format leaves the built-in percent text empty.
        setProgressPercentFormat(null);
        updateText();
    }

    public void setScheduleText(String scheduleText) {
        this.scheduleText = scheduleText;
        updateText();
    }

    public void setDownSizeText(String downSizeText) {
        this.downSizeText = downSizeText;
        updateText();
    }

    private void updateText() {
        // The text becomes the number format string, so % is doubled to print literally: 45% and
        // 1.2MB/3MB become 45%%  1.2MB/3MB, which displays as 45%  1.2MB/3MB.
        setProgressNumberFormat((scheduleText + "  " + downSizeText).replace("%", "%%"));
    }
}
