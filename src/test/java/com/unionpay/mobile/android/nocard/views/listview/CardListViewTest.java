/*
 * Checks CardListView under Robolectric: populate() must build one ItemView per card and none for
 * a null or empty list. It also checks what each row shows in its first child, and that each row's
 * pressed and unpressed backgrounds carry the expected colour and corner rounding for the row's
 * place in the list. Row clicks and remove clicks must reach the listener with their positions.
 * Every listener call is recorded as text in one shared list, so a single assertion checks both
 * which calls came and their order.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.unionpay.mobile.android.model.CardItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardListViewTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity and an
     * empty record of calls.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<String>();

    /**
     * Every list built through this helper appends to the same heard record, so calls from several
     * lists in one test land in one list.
     */
    private CardListView list(List<CardItem> items) {
        CardListView view = new CardListView(activity, items, new CardListView.ItemActionListener() {
            public void onItemClick(int position) {
                heard.add("click " + position);
            }

            public void onItemRemove(int position) {
                heard.add("remove " + position);
            }
        });
        view.setDrawables(Collections.<Drawable>singletonList(new ColorDrawable(Color.BLUE)));
        view.populate();
        return view;
    }

    // the rounded corners and colour of a row's background, pressed or not
    private static String background(ItemView row, boolean pressed) {
        // The row background must be a StateListDrawable whose state 0 is the pressed shape and
        // state 1 the unpressed one; any other kind fails the test with a ClassCastException.
        StateListDrawable selector = (StateListDrawable) row.getBackground();
        GradientDrawable d = (GradientDrawable) selector.getStateDrawable(pressed ? 0 : 1);
        // getCornerRadii gives eight values, an x and y pair for top-left, top-right, bottom-right
        // and bottom-left, so r[0], r[2], r[4] and r[6] tell whether each corner is rounded.
        float[] r = d.getCornerRadii();
        return d.getColor().getDefaultColor() + ":" + (r[0] > 0) + (r[2] > 0) + (r[4] > 0) + (r[6] > 0);
    }

    @Test
    public void rowsShowTheirCardsAndReportClicksAndRemovals() {
        CardListView view = list(Arrays.asList(new CardItem(0, "Visa 1234"), new CardItem(1, "Debit 5678"),
                new CardItem(1, "Credit 9012")));
        // list() has already called populate(), so the count of 3 after this second call shows
        // that repeating it does not add the rows twice.
        view.populate();
        assertEquals(3, view.getChildCount());
        ItemView first = (ItemView) view.getChildAt(0);
        // The item built with 0 gets an image as its first child, while the row built with 1 shows
        // its card text in child 0.
        assertTrue(first.getChildAt(0) instanceof ImageView);
        assertEquals("Debit 5678", ((TextView) ((ItemView) view.getChildAt(1)).getChildAt(0)).getText().toString());
        // Unpressed, the first row rounds only its top corners and the last row only its bottom
        // ones. The middle row, pressed, rounds none and takes colour -12607521, so the rounding
        // follows the row's place in the list and the colour follows the pressed state.
        assertEquals("-787971:truetruefalsefalse", background(first, false));
        assertEquals("-12607521:falsefalsefalsefalse", background((ItemView) view.getChildAt(1), true));
        assertEquals("-787971:falsefalsetruetrue", background((ItemView) view.getChildAt(2), false));
        // The click comes before the remove, so the expected record lists "click 1" before "remove
        // 2".
        view.getChildAt(1).performClick();
        ((ItemView) view.getChildAt(2)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("click 1", "remove 2"), heard);

        // A lone row is both first and last, so even its pressed shape rounds all four corners.
        ItemView single = (ItemView) list(Collections.singletonList(new CardItem(1, "Only"))).getChildAt(0);
        assertEquals("-12607521:truetruetruetrue", background(single, true));
        // A null item list must populate without throwing and give no rows, the same as an empty
        // list.
        assertEquals(0, list(null).getChildCount());
        assertEquals(0, list(new ArrayList<CardItem>()).getChildCount());
    }
}
