/*
 * Builds one horizontal, vertically centred row in code: an optional icon, a title that takes the
 * free width, and a remove label at the end. setTitle and setPosition fill the row for each item.
 * setOnRemoveListener turns taps on the label into clicks reported on the whole row.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a CardListView: the icon where one is given, the title and a remove control.
 */
final class ItemView extends LinearLayout {

    private TextView title = null;
    private TextView remove = null;
    private int position = -1;

    ItemView(Context context, Drawable selected, Drawable icon, Drawable defaultDrawable) {
        super(context);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        if (icon != null) {
            ImageView iv = new ImageView(context);
            iv.setImageDrawable(icon);
            // LayoutParams sizes are in pixels, so the icon is 48 by 48 pixels whatever the screen
            // density.
            this.addView(iv, new LayoutParams(48, 48));
        }

        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        // A width of 0 with weight 1 gives the title all the width left over after the icon and
        // the label, which keeps the remove label at the right edge.
        this.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        remove = new TextView(context);
        remove.setText("删除");
        remove.setTextColor(Color.WHITE);
        remove.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
        this.addView(remove);
    }

    final void setTitle(String text) {
        title.setText(text);
    }

    final void setPosition(int position) {
        this.position = position;
    }

    // 删除控件把整行交给监听者
    final void setOnRemoveListener(final OnClickListener l) {
        // The wrapper replaces any earlier listener on the label, so only the listener from the
        // latest call is told.
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(ItemView.this);
            }
        });
    }
}
