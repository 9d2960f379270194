/*
 * Renders a list of BottomSheetItem entries as bottom sheet content and reports taps to two
 * optional listeners. Items are collected through addItems before onCreateView runs. The first
 * item is bound into a fixed top slot of the inflated layout, and each later item gets its own
 * inflated row inside the content container. Taps on the top slot report position 0, rows report
 * their list index, and the separate bottom area calls the bottom listener. Every tap first passes
 * through handleClick from the base class.
 */
package tv.garvoza.base.view.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.view.dialog.BaseDialogContent;
import tv.garvoza.library.R;

public class BottomSheetView extends BaseDialogContent {

    private BottomClickListener bottomListener;
    /**
     * Items accumulate across calls to addItems, and nothing here removes them.
     */
    private List<BottomSheetItem> items = new ArrayList<>();
    private ItemClickListener itemListener;
    private LinearLayout contentContainer;

    public BottomSheetView setBottomListener(BottomClickListener bottomListener) {
        this.bottomListener = bottomListener;
        return this;
    }

    public BottomSheetView setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    public BottomSheetView addItems(List<BottomSheetItem> itemParamses) {
        // A null list is ignored and leaves the current items unchanged.
        if (itemParamses != null) {
            this.items.addAll(itemParamses);
        }

        return this;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup root) {
        View rootView = inflater.inflate(R.layout.dialog_bottom_container, root, false);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.layout_content_container);
        // 第一个
        FrameLayout top = (FrameLayout) rootView.findViewById(R.id.layout_top);
        RelativeLayout bottom = (RelativeLayout) rootView.findViewById(R.id.layout_bottom);
        // The top slot always reports position 0, even when no items were added and nothing was
        // bound into it.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v);
                if (itemListener != null) {
                    itemListener.onItemClick(0);
                }
            }
        });
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v);
                if (bottomListener != null) {
                    bottomListener.onBottomClick();
                }
            }
        });
        // Example with three items: index 0 is bound into the top slot, indexes 1 and 2 become
        // rows, and row 2 hides its divider because it is last.
        for (int i = 0; i < items.size(); i++) {
            BottomSheetItem itemParams = items.get(i);
            if (i == 0) {
                // 第一个使用特殊的layout
                TextView topText = (TextView) top.getChildAt(0);
                bindItem(top, topText, itemParams);
            } else {
                // The row is inflated with no parent and then appended to the container in list
                // order.
                View itemView = inflater.inflate(R.layout.dialog_bottom_item, null);
                contentContainer.addView(itemView);
                final TextView itemText = (TextView) itemView.findViewById(R.id.item_text);
                // Gives the anonymous listener a final copy of the loop index, so each row reports
                // its own position.
                final int position = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick(v);
                        if (itemListener != null) {
                            itemListener.onItemClick(position);
                        }
                    }
                });
                bindItem(itemView, itemText, itemParams);
                // Only the last row hides its divider line.
                if (i == items.size() - 1) {
                    View itemLine = itemView.findViewById(R.id.item_view_line);
                    itemLine.setVisibility(View.GONE);
                }
            }
        }

        return rootView;
    }

    /**
     * Colors the text by type: 1 uses black26, 2 uses the orange color, and any other value,
     * including the default 0, uses black72. A disabled item disables its root view and shrinks
     * the text to 13. An enabled item keeps the text size from the layout.
     */
    private void bindItem(View root, TextView itemText, BottomSheetItem itemParams) {
        itemText.setText(itemParams.getText());
        int textColor = itemText.getResources().getColor(R.color.black72);
        if (itemParams.getType() == 1) {
            textColor = itemText.getResources().getColor(R.color.black26);
        } else if (itemParams.getType() == 2) {
            textColor = itemText.getResources().getColor(R.color.bottom_sheet_item_color_orange);
        }
        itemText.setTextColor(textColor);
        root.setEnabled(itemParams.isEnabled());
        if (!itemParams.isEnabled()) {
            itemText.setTextSize(13);
        }
    }

    public interface BottomClickListener {
        void onBottomClick();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

}
