// Small working replacement of the CustomFloatingActionButton library (not served here): a round
// button that shows its text; the app uses it only as a View.
package com.robertlevonyan.views.customfloatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class FloatingActionButton extends AppCompatTextView {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFFC62828);
        setBackground(shape);
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
