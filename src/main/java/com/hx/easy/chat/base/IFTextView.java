/*
 * TextView subclass with only the XML-inflation constructor, so it can be declared in layouts but
 * not created directly in code.
 */
package com.hx.easy.chat.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示图标字符的文本控件
 */
public class IFTextView extends TextView {

    public IFTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
