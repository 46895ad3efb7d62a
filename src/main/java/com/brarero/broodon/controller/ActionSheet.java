/*
 * Bottom menu fragment that draws its own view straight onto the activity's decor view instead of
 * into a container. Builder.show packs the cancel title, the other titles and the outside-touch
 * flag into arguments and adds the fragment; onCreateView builds a dimmed full-screen layer with a
 * column of buttons at the bottom, and onDestroyView removes it and reports to the listener.
 * mDismissed guards against showing or dismissing twice, and isCancel records whether a non-cancel
 * button was chosen before the sheet closed.
 */
package com.brarero.broodon.controller;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 底部弹出的按钮菜单；样式取自调用方设置的主题（ActionSheetStyleIOS7）
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

    /**
     * Argument keys shared by Builder.show and createView; the arguments bundle is the only source
     * of the titles and the flag.
     */
    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    /**
     * Cancel gets id 100 and other button i gets 101 + i, so onClick can turn an id back into an
     * index.
     */
    private static final int CANCEL_BUTTON_ID = 100;

    private ActionSheetListener mListener;
    private View mView;
    private ViewGroup mGroup;
    /**
     * Starts true so the first show() passes its guard; show sets it false and dismiss sets it
     * back to true.
     */
    private boolean mDismissed = true;
    /**
     * Stays true unless a non-cancel button is tapped while a listener is set; passed to
     * onDismiss.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        mListener = listener;
    }

    public void show(FragmentManager manager, String tag) {
        if (!mDismissed) {
            return;
        }
        mDismissed = false;
        // commitAllowingStateLoss lets this run even after the activity has saved its state; the
        // transaction is then not restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        // Removing the fragment leads to onDestroyView, which detaches the view and calls
        // onDismiss.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = createView();
        // The sheet goes onto the decor view so it covers the whole window; the fragment itself
        // returns the default null view.
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
        mGroup.addView(mView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removes the view added in onCreateView, then notifies the listener.
        mGroup.removeView(mView);
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
        super.onDestroyView();
    }

    private View createView() {
        Context context = getActivity();
        // Colors come from the current theme's textColor and colorBackground, falling back to blue
        // text on white; the TypedArray is recycled once read.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.textColor, android.R.attr.colorBackground});
        int textColor = a.getColor(0, Color.BLUE);
        int buttonColor = a.getColor(1, Color.WHITE);
        a.recycle();

        FrameLayout parent = new FrameLayout(context);
        parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Alpha 136 of 255 dims the screen behind the panel.
        parent.setBackgroundColor(Color.argb(136, 0, 0, 0));
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dim area closes the sheet only when the builder enabled it; the flag
                // defaults to false.
                if (getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
                    dismiss();
                }
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        parent.addView(panel, panelParams);

        // Null titles, when setOtherButtonTitles was never called, give a sheet with only the
        // cancel button.
        String[] titles = getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                panel.addView(createButton(context, titles[i], CANCEL_BUTTON_ID + i + 1, textColor, buttonColor));
            }
        }
        // Cancel is added last, so it is the bottom button.
        panel.addView(createButton(context, getArguments().getString(ARG_CANCEL_BUTTON_TITLE), CANCEL_BUTTON_ID, textColor, buttonColor));
        return parent;
    }

    private Button createButton(Context context, String title, int id, int textColor, int buttonColor) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(title);
        button.setTextColor(textColor);
        button.setBackgroundColor(buttonColor);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        // With titles A and B, tapping B (id 102) reports index 102 - 100 - 1 = 1.
        // onOtherButtonClick runs before dismiss, and every tap, cancel or not, closes the sheet.
        if (v.getId() != CANCEL_BUTTON_ID && mListener != null) {
            mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
            isCancel = false;
        }
        dismiss();
    }

    public static class Builder {

        private final Context mContext;
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside;

        public Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        /**
         * The arguments are set before the fragment is added, so createView reads them from
         * getArguments(); the returned sheet has already been added under the tag actionSheet.
         */
        public ActionSheet show() {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
            bundle.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
            bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            // Fragment.instantiate creates the sheet with its no-argument constructor and attaches
            // the bundle.
            ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext, ActionSheet.class.getName(), bundle);
            actionSheet.show(mFragmentManager, "actionSheet");
            return actionSheet;
        }
    }

    public interface ActionSheetListener {

        /**
         * isCancel is false only when a non-cancel button was tapped.
         */
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        /**
         * index is 0-based, in the order passed to setOtherButtonTitles.
         */
        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
