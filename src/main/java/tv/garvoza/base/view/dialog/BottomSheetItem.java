/*
 * Holds one entry of a bottom sheet menu: its text, a type code and an enabled flag. ItemsBuilder
 * collects entries into a list. Every entry it creates starts with type 0 and enabled true, and
 * callers can change these through the setters afterwards.
 */
package tv.garvoza.base.view.dialog;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetItem {

    private String text;
    /**
     * Type 0 is the default. BottomSheetView gives types 1 and 2 their own text colors.
     */
    private int type = 0;
    private boolean enabled = true;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static ItemsBuilder builder() {
        return new ItemsBuilder();
    }

    public static class ItemsBuilder {

        private List<BottomSheetItem> items;

        private ItemsBuilder() {
            items = new ArrayList<>();
        }

        public ItemsBuilder addItem(String text) {
            BottomSheetItem item = new BottomSheetItem();
            item.setText(text);
            item.setType(0);
            item.setEnabled(true);
            items.add(item);
            return this;
        }

        public List<BottomSheetItem> build() {
            // Zero or one entries throw. On success the builder's own list is returned, so entries
            // added after build also show up in that list.
            if (items.size() <= 1) {
                throw new IllegalStateException("you should add at least two BottomSheetParams before create");
            }
            return items;
        }

    }

}
