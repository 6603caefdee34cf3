/*
 * Shows card rows built from CardItem entries as plain child views of a vertical LinearLayout.
 * populate creates the ItemAdapter, and refreshItems asks it for one view per item and adds each
 * one at a fixed height. Each row's tag holds its position, which the click and remove handlers
 * pass to the ItemActionListener. Row backgrounds are press selectors whose shape depends on
 * whether the row is alone, first, middle or last. setDrawables has to be called before populate
 * for type-0 items to receive a drawable.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.unionpay.mobile.android.global.GlobalConfig;
import com.unionpay.mobile.android.model.CardItem;
import com.unionpay.mobile.android.utils.DrawableUtils;

import java.util.List;

public final class CardListView extends LinearLayout {

    private static final int DEFAULT_HEIGHT = GlobalConfig.LIST_ITEM_HEIGHT;

    private Context context = null;
    private List<CardItem> items = null;

    private ItemAdapter adapter = null;
    /**
     * A value of -1 means unset and makes refreshItems fall back to DEFAULT_HEIGHT.
     */
    private int itemHeight = -1;
    ItemActionListener listener = null;

    private Drawable selectedDrawable = null;
    private List<Drawable> drawables = null;
    private Drawable defaultDrawable = null;

    public interface ItemActionListener {

        public void onItemClick(int position);

        public void onItemRemove(int position);
    }

    public CardListView(Context context, List<CardItem> items, ItemActionListener l) {
        super(context);

        this.context = context;
        this.items = items;
        this.listener = l;

        this.setOrientation(VERTICAL);
    }

    //刷新item
    public final void refreshItems() {
        // Old rows are cleared first, so repeated calls rebuild the list instead of appending to
        // it. adapter must already exist, so the first build goes through populate.
        this.removeAllViews();

        // A null or empty items list gives zero, leaving the layout empty.
        int count = adapter.getCount();

        int height = itemHeight == -1 ? DEFAULT_HEIGHT : itemHeight;

        // All rows share this single LayoutParams: full width and the chosen height.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, height);

        for (int i = 0; i < count; i++) {
            // A null convertView builds a fresh ItemView for every row on each refresh. A null
            // parent skips the focus blocking on a parent.
            View view = adapter.getView(i, null, null);
            view.setOnClickListener(new ItemClickHandler(this));
            this.addView(view, params);

            Drawable normal = null;
            Drawable pressed = null;

            // A single row uses its own pair. Otherwise the first, middle and last rows pass
            // different second arguments; for count 3, rows 0, 1 and 2 use 3, 0 and 12.
            if (count == 1) {
                // 单行
                normal = DrawableUtils.getSingleItemBackground(true);
                pressed = DrawableUtils.getSingleItemBackground(false);
            } else {
                if (i == 0) {
                    // 第一行
                    normal = DrawableUtils.createRoundedBackground(-787971, 3);
                    pressed = DrawableUtils.createRoundedBackground(-12607521, 3);
                } else if (i == count - 1) {
                    // 最后一行
                    normal = DrawableUtils.createRoundedBackground(-787971, 12);
                    pressed = DrawableUtils.createRoundedBackground(-12607521, 12);
                } else {
                    // 中间行
                    normal = DrawableUtils.createRoundedBackground(-787971, 0);
                    pressed = DrawableUtils.createRoundedBackground(-12607521, 0);
                }
            }
            view.setBackgroundDrawable(DrawableUtils.createSelector(normal, pressed));
        }
    }

    // 通知点击，位置取自view的tag
    void notifyItemClick(View view) {
        if (listener != null) {
            // The tag is the Integer position that getView set, so the listener receives the row
            // index.
            listener.onItemClick((Integer) view.getTag());
        }
    }

    // 通知删除，位置取自view的tag
    void notifyItemRemove(View view) {
        if (listener != null) {
            listener.onItemRemove((Integer) view.getTag());
        }
    }

    class ItemClickHandler implements OnClickListener {
        CardListView cv = null;

        public ItemClickHandler(CardListView cardListView) {
            this.cv = cardListView;
        }

        @Override
        public void onClick(View v) {
            cv.notifyItemClick(v);
        }
    }

    class ItemRemoveHandler implements OnClickListener {
        ItemAdapter adapter = null;

        public ItemRemoveHandler(ItemAdapter itemAdapter) {
            this.adapter = itemAdapter;
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag of v, the view this click reports.
            notifyItemRemove(v);
        }
    }

    final class ItemAdapter extends BaseAdapter {
        private ItemAdapter() {
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return items != null && items.size() > 0 ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Children of the parent cannot take focus, which leaves row clicks to the row itself.
            if (parent != null) {
                parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
            if (convertView == null) {
                Drawable drawable = null;
                // Only type-0 items get the first drawable from the list given to setDrawables;
                // other types pass null.
                if (items.get(position).getType() == 0 && drawables != null) {
                    drawable = drawables.get(0);
                }
                convertView = new ItemView(context, selectedDrawable, drawable, defaultDrawable);
                ((ItemView) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
            // Tag and position are set on every call, so a reused view reports its current index.
            convertView.setTag(Integer.valueOf(position));
            ((ItemView) convertView).setTitle(items.get(position).getTitle());
            ((ItemView) convertView).setOnRemoveListener(new ItemRemoveHandler(this));
            ((ItemView) convertView).setPosition(position);
            return convertView;
        }
    }

    public final void setDrawables(List<Drawable> drawables) {
        // The selected and default drawables are cleared, so ItemViews built afterward receive
        // only the list-derived drawable.
        this.selectedDrawable = null;
        this.drawables = drawables;
        this.defaultDrawable = null;
    }

    public final void populate() {
        // The adapter is created once; later calls only rebuild rows from the list held since
        // construction.
        if (adapter == null) {
            adapter = new ItemAdapter();
        }
        this.refreshItems();
    }

}
