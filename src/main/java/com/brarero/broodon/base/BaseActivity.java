/*
 * Base activity that gives subclasses one tracked loading dialog, a short toast, a way to hide an
 * optional loading layout, and a helper that sizes a ListView to the total height of its rows. The
 * loading dialog lives in one field: showing a new one first dismisses the old one, and onDestroy
 * dismisses it so no dialog outlives the activity.
 */
package com.brarero.broodon.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galrirex.galrirex.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 所有页面的基类：加载对话框、列表高度、提示
 */
public class BaseActivity extends Activity {

    public PtrFrameLayout ptrFrame;
    private ProgressDialog loadingDialog;

    /**
     * The dialog is indeterminate and not cancelable, so Back cannot close it; only
     * dismissLoadingDialog or onDestroy removes it.
     */
    public void showLoadingDialog(String msg) {
        dismissLoadingDialog();
        loadingDialog = ProgressDialog.show(this, null, msg, true, false);
    }

    /**
     * Can be called when nothing is showing; the field is cleared either way.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * 隐藏页面中的加载中布局（页面没有时不做处理）
     */
    public void hiddenRotateLoadingDataLayout() {
        View layout = findViewById(R.id.rotate_loading_layout);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public void defaultFinish() {
        finish();
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * ScrollView 中的 ListView 按所有行的高度展开
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Without an adapter there are no rows to add up, so the list keeps its height.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before the list is laid out getWidth is 0, so rows are measured with an unspecified
        // width (a spec of 0) and long text does not wrap.
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // 与 ListView 一样量行：宽度为列表宽度（文字会换行），固定高度的行（如分组标题）按其 layout_height
            ViewGroup.LayoutParams row = item.getLayoutParams();
            item.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : 0,
                    row != null && row.height > 0 ? View.MeasureSpec.makeMeasureSpec(row.height, View.MeasureSpec.EXACTLY) : 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: rows of 48, 48 and 60 px with a 1 px divider give 156 +
        // 2 = 158, and an empty adapter gives 0. The list must already have layout params, since
        // they are changed in place.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy removes the dialog while this activity's window still
        // exists.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
