/*
 * A checked text view whose font and background follow its checked state. Each constructor starts
 * it with the samsung_one_400c font. setChecked switches to samsung_one_600c with the
 * memu_selected_status background when checked, and back to the first font with the
 * spinner_bg_color_selector background when unchecked.
 */
package com.samsung.configurator.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.content.res.ResourcesCompat;

import com.samsung.configurator.R;

public class CheckedTextViewBold extends AppCompatCheckedTextView {

    private Context mContext;

    /**
     * The two-argument constructor is the one used when the view is inflated from XML.
     */
    public CheckedTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.samsung_one_400c));
        mContext = context;
    }

    public CheckedTextViewBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.samsung_one_400c));
        mContext = context;
    }

    public CheckedTextViewBold(Context context) {
        super(context);
        setTypeface(ResourcesCompat.getFont(getContext(), R.font.samsung_one_400c));
        mContext = context;
    }

    @Override
    public void setChecked(boolean checked) {
        // The parent's state is updated first, and then font and background are set again on every
        // call, even when the state has not changed.
        super.setChecked(checked);
        if (checked) {
            setTypeface(ResourcesCompat.getFont(getContext(), R.font.samsung_one_600c));
            setBackgroundResource(R.drawable.memu_selected_status);
        } else {
            setTypeface(ResourcesCompat.getFont(getContext(), R.font.samsung_one_400c));
            setBackgroundResource(R.drawable.spinner_bg_color_selector);
        }
    }
}
