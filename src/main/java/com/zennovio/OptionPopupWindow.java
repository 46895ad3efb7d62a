/*
 * Shows a popup with a title, a NumberPicker listing the given strings, and submit and cancel
 * buttons. Submit reports the picker's zero-based index to the registered listener, then
 * dismisses; cancel only dismisses. The picker's divider colour is replaced by reflection on a
 * private NumberPicker field.
 */
package com.zennovio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarero.broodon.controller.R;

import java.lang.reflect.Field;
import java.util.List;

public class OptionPopupWindow extends PopupWindow implements View.OnClickListener {

    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private View btnSubmit, btnCancel;
    private View rootView;
    private NumberPicker numberPicker;
    Context context;
    List<String> options;


    private OnOptionSelectListener onOptionSelectListener;
    public void setOnOptionSelectListener(OnOptionSelectListener onOptionSelectListener) {
        this.onOptionSelectListener = onOptionSelectListener;
    }

    public OptionPopupWindow(Context context,String optionTtitle, List<String> options) {
        this.context = context;
        this.options = options;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches can dismiss the popup; PopupWindow
        // needs one for that on older platform levels.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.timepopwindow_anim_style);

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        rootView = mLayoutInflater.inflate(R.layout.pw_option, null);
        numberPicker = (NumberPicker)rootView.findViewById(R.id.numberPicker);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        TextView option_title = (TextView)rootView.findViewById(R.id.option_title);
        option_title.setText(optionTtitle);
        // Copies the list into the array the NumberPicker displays, so picker index i maps to
        // options.get(i). An empty list gives a max value of -1, which NumberPicker rejects.
        String[] strs = new String[options.size()];
        for (int i = 0;i < options.size();i++){
            strs[i] = options.get(i);
        }
        numberPicker.setDisplayedValues(strs);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(options.size() - 1);
        this.setNumberPickerDividerColor(numberPicker);
        this.setContentView(rootView);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by the tags set in the constructor; any tag other than cancel
        // counts as submit.
        String tag = (String)v.getTag();
        if(tag.equals(TAG_CANCEL)){
            dismiss();
        }else{
            // value is a position in options, for example 2 for the third string, since the picker
            // range starts at 0.
            int value = numberPicker.getValue();
            if(onOptionSelectListener != null){
                onOptionSelectListener.onOptionSelect(value);
            }
            dismiss();
        }
    }

    /**
     * Looks up the private mSelectionDivider field by name and replaces it with a light grey
     * drawable. If the field isn't found nothing changes, and reflection errors are only printed.
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker){
        NumberPicker picker = numberPicker;
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(Color.parseColor("#dddddd")));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Receives the selected option's index into the list passed to the constructor.
     */
    public interface OnOptionSelectListener{
        void onOptionSelect(int position);
    }
}
