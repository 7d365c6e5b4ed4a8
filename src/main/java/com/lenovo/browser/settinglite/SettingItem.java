/*
 * Models one row of a settings list. It holds ItemData (id, texts, type, value, layout position
 * and listener), builds the SettingItemView matching the type on first request, and acts as that
 * view's ItemListener. Value changes from the view go through onValueSet into the SettingValue and
 * then to the SettingItemListener. Detail pages and events go to a single static ItemClickListener
 * that all items share. ItemLayoutParams carry the group and index numbers that SettingList uses
 * to bucket and order rows.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.view.View;

public class SettingItem implements SettingItemView.ItemListener {
    /**
     * Static and shared by all items; the last setClickListener call wins. While it is null,
     * showDetail and onEvent do nothing.
     */
    private static ItemClickListener globalClickListener;

    private SettingItem() {
    }

    public static void setClickListener(ItemClickListener listener) {
        SettingItem.globalClickListener = listener;
    }

    interface ItemClickListener {
        void onItemDetail(SettingItem item, SettingDetailView detailView);

        void onItemEvent(SettingItem item, SettingEvent settingEvent);
    }

    public interface SettingItemListener {
        void onConfirm();

        void onPendingValue(SettingValue value);

        void onSelfHandle();

        void onAttach(SettingValue value);

        void onValueChanged(SettingValue value);
    }

    /**
     * createView uses this to pick the view subclass.
     */
    public enum ItemType {
        OPTION, SWITCH, CONFIRM, SELF_HANDLE, CHECK, SINGLE_SHOW
    }

    /**
     * group is the bucket key in SettingList, and index is the sort order within that bucket.
     */
    public static class ItemLayoutParams {
        int group;
        int index;

        public ItemLayoutParams(int group, int index) {
            this.group = group;
            this.index = index;
        }

        public ItemLayoutParams nextGroup() {
            // Changes this object as well: it increments group, resets index to 0, and returns a
            // copy. For example, (2,5) becomes (3,0), and (3,0) is returned.
            return new ItemLayoutParams(++group, index = 0);
        }

        public ItemLayoutParams nextIndex() {
            // Also changes this object: (3,0) becomes (3,1) and a copy is returned. Chained calls
            // on one builder therefore yield successive positions.
            return new ItemLayoutParams(group, ++index);
        }

        /** An item that starts a group of its own (a full-width card). */
        public ItemLayoutParams full() {
            return nextGroup();
        }

        /** An item that goes on in the current group. */
        public ItemLayoutParams half() {
            return nextIndex();
        }

        /**
         * first, forExtraItems and forCustomItem all start a new group, the same as nextGroup.
         * next, second, forItem and forBuiltInItem all advance the index, the same as nextIndex.
         */
        public ItemLayoutParams first() {
            return nextGroup();
        }

        public ItemLayoutParams next() {
            return nextIndex();
        }

        public ItemLayoutParams second() {
            return nextIndex();
        }

        public ItemLayoutParams forItem() {
            return nextIndex();
        }

        public ItemLayoutParams forBuiltInItem() {
            return nextIndex();
        }

        public ItemLayoutParams forExtraItems() {
            return nextGroup();
        }

        public ItemLayoutParams forCustomItem() {
            return nextGroup();
        }

        /**
         * Returns a separate object with the same numbers. This object is not changed, and later
         * changes to it do not reach the copy.
         */
        public ItemLayoutParams copy() {
            return new ItemLayoutParams(group, index);
        }

        /** These params themselves: the next item takes the same place, nothing advances. */
        public ItemLayoutParams getLayoutParams() {
            return this;
        }
    }

    /**
     * index and groupSize are filled in afterwards by SettingList's grouper, not by this
     * constructor.
     */
    class ItemData {
        int id;
        int index;
        int groupSize;
        int style;
        String title;
        String detail;
        String descript;
        ItemType type;
        SettingValue value;
        ItemLayoutParams layoutParams;
        SettingItemListener listener;

        public ItemData(int id, String title, String detail, String descript,
                ItemType type, SettingValue value,
                ItemLayoutParams layoutParams,
                SettingItemListener listener) {
            this.id = id;
            this.title = title;
            this.detail = detail;
            this.descript = descript;
            this.type = type;
            this.value = value;
            this.layoutParams = layoutParams;
            this.listener = listener;

            // onAttach fires once, during construction, before any view exists.
            if (this.listener != null) {
                this.listener.onAttach(value);
            }
        }
    }

    /**
     * Stays null until createView runs, so setShowTag, onValueSet, reset and refresh only redraw
     * after that.
     */
    SettingItemView view;
    ItemData data;
    public String tag;
    public boolean showTag;

    public SettingItem(int id, String title, String detail, String descript,
            ItemType type, SettingValue value, ItemLayoutParams layoutParams,
            SettingItemListener listener) {
        this(id, title, detail, descript, type, value, layoutParams, listener, "");
    }

    public SettingItem(int id, String title, String detail, String descript,
            ItemType type, SettingValue value,
            ItemLayoutParams layoutParams,
            SettingItemListener listener, String tag) {
        this.data = new ItemData(id, title, detail, descript, type, value, layoutParams, listener);
        this.tag = tag;
        this.showTag = false;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
        // Before the view exists, the flag is only stored; createView applies it later.
        if (this.view != null) {
            this.view.setShowTag(this.showTag);
        }
    }

    public Object getValue() {
        // SWITCH returns the SwitchSettingValue's checked boolean, OPTION returns the selected
        // option's value, and any other type returns null. The cast must match the value class,
        // otherwise a ClassCastException is thrown.
        return data.type == ItemType.SWITCH ? ((SettingValue.SwitchSettingValue) data.value)
                .isChecked()
                : data.type == ItemType.OPTION ? ((SettingValue.ChoiceSettingValue) data.value)
                        .getSelectedOption().value
                        : null;
    }

    /**
     * The view is built once and cached. Later calls, even with another context, return the same
     * view but apply tag and showTag again.
     */
    SettingItemView createView(Context context) {
        if (this.view == null) {
            if (data.type == ItemType.SWITCH) {
                this.view = new SettingItemView.ToggleItemView(context, data);
            } else if (data.type == ItemType.OPTION) {
                this.view = new SettingItemView.OptionItemView(context, data);
            } else if (data.type == ItemType.CONFIRM) {
                this.view = new SettingItemView.ConfirmItemView(context, data);
            } else if (data.type == ItemType.SELF_HANDLE) {
                this.view = new SettingItemView.SelfHandleItemView(context, data);
            } else if (data.type == ItemType.CHECK) {
                this.view = new SettingItemView.CheckItemView(context, data);
            } else if (data.type == ItemType.SINGLE_SHOW) {
                this.view = new SettingItemView.SingleShowItemView(context, data);
            } else {
                // All six ItemType constants are handled above, so this branch is reached only
                // when the type is null.
                this.view = new SettingItemView(context, data);
            }

            // Row clicks are forwarded to the view's own onItemClick, which each subclass
            // overrides.
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.onItemClick();
                }
            });
            // The item becomes the view's listener, so value, detail and event callbacks come back
            // to this object.
            this.view.setItemListener(this);
        }
        view.setTag(tag);
        view.setShowTag(showTag);
        return this.view;
    }

    /**
     * Delivers a value only when one exists, its valueSet flag is raised and a listener is
     * present. The flag is then cleared, so each pending value goes out once. With no listener,
     * the flag stays raised.
     */
    void dispatchPendingValue() {
        if (data.value != null && data.value.valueSet && data.listener != null) {
            data.listener.onPendingValue(data.value);
            data.value.valueSet = false;
        }

    }

    @Override
    public void onValueSet(Object value) {
        // The value is stored first, then the row is redrawn, then the listener is told, so the
        // listener sees the updated value. A null value throws a NullPointerException here.
        data.value.onValueSet(value);
        if (view != null) {
            view.postInvalidate();
        }

        if (data.listener != null) {
            data.listener.onValueChanged(data.value);
        }
    }

    @Override
    public void showDetail(SettingDetailView detailView) {
        if (globalClickListener != null) {
            globalClickListener.onItemDetail(this, detailView);
        }

    }

    @Override
    public void onEvent(SettingEvent event) {
        if (globalClickListener != null) {
            globalClickListener.onItemEvent(this, event);
        }
    }

    /**
     * Shows or hides the row's "new" mark (its tag); the row's own setting is left as it is.
     */
    public void setValue(Object value) {
        // Only Boolean.TRUE shows the tag. Any other value, including null, hides it.
        setShowTag(Boolean.TRUE.equals(value));
    }

    /**
     * Puts the stored value back to its default and tells the listener.
     */
    public void reset() {
        // With no value, nothing is committed and the listener is not called.
        if (data.value == null) {
            return;
        }
        data.value.commitValue();
        if (view != null) {
            view.postInvalidate();
        }
        if (data.listener != null) {
            data.listener.onValueChanged(data.value);
        }
    }

    /**
     * Redraws the row from the stored value.
     */
    public void refresh() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * The settings page was left: a value picked but not yet handed on goes to the listener now.
     */
    public void onSettingHidden() {
        dispatchPendingValue();
    }

    /**
     * Called from SettingList.refreshItems. Only values backed by a preference are read, and the
     * tag shows when the stored value equals Boolean.TRUE.
     */
    void refreshFromPreference() {
        if (this.data.value != null) {
            if (this.data.value.hasPreference()) {
                this.setShowTag(Boolean.TRUE.equals(this.data.value.getValue()));
            }
        }
    }

    public ItemLayoutParams getLayoutParams() {
        return data.layoutParams;
    }

    /**
     * SettingList reads layoutParams through this and writes index and groupSize back.
     */
    ItemData getData() {
        return data;
    }

}
