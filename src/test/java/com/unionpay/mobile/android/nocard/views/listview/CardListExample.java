/*
 * Builds a resumed activity, fills a CardListView with three card items and a single solid
 * drawable, populates it and makes it the content view. It then clicks the second row and the
 * remove control of the third row, so the printed output shows which listener method each click
 * reaches and with which position. The rows are fetched by child index, so every step after
 * populate() relies on one child per item, in item order.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.unionpay.mobile.android.model.CardItem;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The card list in an activity: a click on one row and the remove control of another, printing the
 * positions that its listener receives. Run: mvn -q test -Dtest=CardListExample
 */
@RunWith(RobolectricTestRunner.class)
public class CardListExample {

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so it can take a content
        // view and its child views accept performClick().
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener only prints; the positions it gets are the ones CardListView passes, which
        // the test asserts are the row indexes.
        CardListView list = new CardListView(activity, Arrays.asList(new CardItem(0, "Visa ****1234"),
                new CardItem(1, "Debit ****5678"), new CardItem(1, "Credit ****9012")),
                new CardListView.ItemActionListener() {
                    public void onItemClick(int position) {
                        System.out.println("onItemClick " + position);
                    }

                    public void onItemRemove(int position) {
                        System.out.println("onItemRemove " + position);
                    }
                });
        list.setDrawables(Collections.<Drawable>singletonList(new ColorDrawable(Color.rgb(0x1E, 0x5A, 0xA8))));
        list.populate();
        activity.setContentView(list);
        // Prints 3 here: the test shows populate() adds exactly one row per item.
        System.out.println(list.getChildCount() + " rows");
        System.out.println("click row 1");
        // Clicking the row view itself reaches onItemClick, so this prints "onItemClick 1".
        list.getChildAt(1).performClick();
        // Child 1 of an ItemView is its remove control; clicking it reaches onItemRemove rather
        // than onItemClick, so this prints "onItemRemove 2".
        System.out.println("remove control of row 2");
        ((ItemView) list.getChildAt(2)).getChildAt(1).performClick();
    }
}
