/*
 * Fragment counterpart of BaseActivity: one tracked, non-cancelable loading dialog shown over the
 * host activity, and list sizing handed to BaseActivity's static helper.
 */
package com.brarero.broodon.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 所有标签页的基类：加载对话框、列表高度
 */
public class BaseFragment extends Fragment {

    public PtrFrameLayout ptrFrame;
    private ProgressDialog loadingDialog;

    public void showLoadingDialog(String msg) {
        dismissLoadingDialog();
        // Uses getActivity(), so the fragment must be attached when this is called.
        loadingDialog = ProgressDialog.show(getActivity(), null, msg, true, false);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {
        BaseActivity.setListViewHeightBasedOnChildren(listView);
    }
}
