/*
 * Spinner that shows its choices either in a modal single-choice dialog (mode 0) or in an anchored
 * popup menu (any other mode). The mode is read once from the spinnerMode attribute. Entries from
 * XML become SpinnerItem rows in a DropDownAdapter or a PlainAdapter, and every adapter set is
 * also wrapped in a SpinnerAdapterWrapper, which is what the dialog and popup lists actually
 * display. A click opens the dialog or the popup. A row click then flows back through
 * setSelection, which marks only that row checked in the matching adapter. Next comes
 * performItemClick, but only when a listener is registered, and finally the window is dismissed.
 */
package com.solmevia.skydesign.spinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import app.popup.MenuItem;
import app.popup.PopupMenu;

import app.resources.RoundCircleAttrs;
import app.resources.Strings;

import app.listener.ItemClickListener;

import listadapter.PlainAdapter;

import com.solmevia.skydesign.dialog.SkyDialog;
import com.solmevia.skydesign.dialog.SkyAlertDialogBuilder;

import adapter.ClickableAdapter;
import adapter.DropDownAdapter;
import adapter.SpinnerItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SkySpinner extends Spinner {

    /**
     * Optional caller-supplied builder. In dialog mode, performClick shows it instead of the
     * built-in dialog, and this class gives it no selection wiring.
     */
    public SkyAlertDialogBuilder dialogBuilder;

    /**
     * List-facing view of the current adapter, used by both the popup and the dialog. It is
     * replaced on every setAdapter call and stays null until the first one.
     */
    public SpinnerAdapterWrapper mAdapterWrapper;

    /**
     * Kept alongside the framework listener so the row-click handlers can skip performItemClick
     * when nothing was registered.
     */
    public AdapterView.OnItemClickListener mItemClickListener;

    /**
     * 0 selects dialog mode and any other value selects popup mode; the attribute default is 1.
     * The field is final, so the mode cannot change after construction.
     */
    public final int mMode;

    /**
     * Created only in popup mode, so it stays null in dialog mode. Code that touches it checks
     * usesPopup or null first.
     */
    public DropDownPopup mPopup;

    public SkySpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.spinnerStyle);
    }

    public SkySpinner(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SkySpinner(Context context, AttributeSet attrs, int defStyle, int theme) {
        super(context, attrs, defStyle, theme);

        TypedArray a = context.obtainStyledAttributes(attrs, RoundCircleAttrs.SkySpinner, defStyle, 0);
        mMode = a.getInt(RoundCircleAttrs.SkySpinner_spinnerMode, 1);
        // The popup must exist before setAdapter runs below, so that setAdapter can hand it the
        // adapter wrapper.
        if (usesPopup()) {
            this.mPopup = new DropDownPopup(context);
        }
        CharSequence[] textArray = a.getTextArray(RoundCircleAttrs.SkySpinner_entries);
        // Entries may instead come from a second attribute set. That TypedArray is recycled as
        // soon as it has been read.
        if (textArray == null) {
            TypedArray fallbackArray = context.obtainStyledAttributes(attrs, RoundCircleAttrs.SpinnerEntries, defStyle, 0);
            textArray = fallbackArray.getTextArray(RoundCircleAttrs.SpinnerEntries_entries);
            fallbackArray.recycle();
        }
        if (textArray != null) {
            List<SpinnerItem> entries = new ArrayList<>();
            for (int i = 0; i < textArray.length; i++) {
                // The last MenuItem argument is true only for index 0, so with entries A, B, C
                // only A gets true.
                entries.add(new SpinnerItem(new MenuItem(null, textArray[i].toString(), true, i == 0)));
            }
            // The adapter type must match the mode, because setSelection updates only a
            // DropDownAdapter in popup mode and only a PlainAdapter in dialog mode.
            if (usesPopup()) {
                setAdapter(new DropDownAdapter(getContext(), entries));
            } else {
                setAdapter(new PlainAdapter(getContext(), entries));
            }
        }

        a.recycle();

        // Clear the framework's drag-to-open touch forwarding
        try {
            // If the field cannot be found or written, the exception is ignored and construction
            // carries on with forwarding left as it was.
            Field declaredField = android.widget.Spinner.class.getDeclaredField("mForwardingListener");
            declaredField.setAccessible(true);
            declaredField.set(this, null);
        } catch (Exception e) {
        }

        setGravity(5);
    }

    /**
     * Dialog-mode row handler. It updates the checked state through setSelection first, fires the
     * click listener only if one was registered, then closes the dialog that owns the row.
     */
    private void selectItem(SkyDialog dialog, View v, int which) {
        setSelection(which);
        if (this.mItemClickListener != null) {
            performItemClick(v, which, getAdapter().getItemId(which));
        }
        dialog.dismiss();
    }

    public final boolean usesPopup() {
        return this.mMode != 0;
    }


    @Override // android.widget.AdapterView, android.widget.Spinner
    public void setAdapter(SpinnerAdapter adapter) {
        // The framework adapter drives the closed spinner itself, while the wrapper built next
        // drives the dialog or popup list.
        super.setAdapter(adapter);
        this.mAdapterWrapper = new SpinnerAdapterWrapper(adapter);
        // In dialog mode the wrapper is picked up only later, when showDialog builds the dialog.
        if (this.mPopup != null && usesPopup()) {
            this.mPopup.setCustomAdapter(this.mAdapterWrapper);
        }
    }

    public void setDialogBuilder(SkyAlertDialogBuilder skyDialogBuilder) {
        this.dialogBuilder = skyDialogBuilder;
    }

    public void setItemSelectionCallback(ItemSelectionCallback itemSelectionCallback) {

    }

    @Override // android.widget.AdapterView
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
        // Stored separately because the selection handlers check for it before calling
        // performItemClick.
        this.mItemClickListener = listener;
    }

    @Override // android.widget.AdapterView
    public void setSelection(int position) {
        // Example with three rows and position 1: rows 0 and 2 are unchecked, row 1 gets its
        // display text set to its content and is checked. notifyDataSetChanged then refreshes any
        // list observing the adapter, including one observing it through the wrapper.
        super.setSelection(position);
        // Each mode updates only its own adapter type. Any other adapter class gets just the
        // framework selection.
        if (usesPopup()) {
            if (getAdapter() instanceof DropDownAdapter) {
                DropDownAdapter dropDownAdapter = (DropDownAdapter) getAdapter();
                int count = dropDownAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    if (i != position) {
                        dropDownAdapter.getItem(i).getMenuItem().setChecked(false);
                    }
                }
                String content = dropDownAdapter.getItem(position).getMenuItem().getContent();
                // 选中item后展示的名称
                dropDownAdapter.getItem(position).setDisplayText(content);
                dropDownAdapter.getItem(position).getMenuItem().setChecked(true);
                dropDownAdapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        if (getAdapter() instanceof PlainAdapter) {
            PlainAdapter plainAdapter = (PlainAdapter) getAdapter();
            int count2 = plainAdapter.getCount();
            for (int i2 = 0; i2 < count2; i2++) {
                if (i2 != position) {
                    plainAdapter.getItem(i2).getMenuItem().setChecked(false);
                }
            }
            String content2 = plainAdapter.getItem(position).getMenuItem().getContent();
            // 选中item后展示的名称
            plainAdapter.getItem(position).setDisplayText(content2);

            plainAdapter.getItem(position).getMenuItem().setChecked(true);
            plainAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Presents any SpinnerAdapter as a ListAdapter for the dialog and popup lists. Each query is
     * forwarded to the wrapped adapter. When that adapter is null the fallbacks are count 0, a
     * null item and view, id -1 and no stable ids. Enabled state is asked only of a
     * DropDownAdapter; for any other adapter every row counts as enabled.
     */
    public static class SpinnerAdapterWrapper extends BaseAdapter implements ListAdapter {
        public final SpinnerAdapter adapter;

        /**
         * Non-null only when the wrapped adapter is a ClickableAdapter. Without it,
         * setItemViewClickListener does nothing and the rows get no click handler from this class.
         */
        public ClickableAdapter clickableAdapter;
        public DropDownAdapter itemAdapter;

        public SpinnerAdapterWrapper(SpinnerAdapter spinnerAdapter) {
            this.adapter = spinnerAdapter;
            if (spinnerAdapter instanceof DropDownAdapter) {
                this.itemAdapter = (DropDownAdapter) spinnerAdapter;
            }
            if (spinnerAdapter instanceof ClickableAdapter) {
                this.clickableAdapter = (ClickableAdapter) spinnerAdapter;
            }
        }

        @Override // android.widget.ListAdapter, android.widget.BaseAdapter
        public boolean areAllItemsEnabled() {
            DropDownAdapter dropDownAdapter = this.itemAdapter;
            return dropDownAdapter == null || dropDownAdapter.areAllItemsEnabled();
        }

        @Override // android.widget.Adapter
        public int getCount() {
            SpinnerAdapter spinnerAdapter = this.adapter;
            if (spinnerAdapter == null) {
                return 0;
            }
            return spinnerAdapter.getCount();
        }

        @Override // android.widget.BaseAdapter, android.widget.SpinnerAdapter
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            SpinnerAdapter spinnerAdapter = this.adapter;
            if (spinnerAdapter == null) {
                return null;
            }
            return spinnerAdapter.getDropDownView(position, convertView, parent);
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            SpinnerAdapter spinnerAdapter = this.adapter;
            if (spinnerAdapter == null) {
                return null;
            }
            return spinnerAdapter.getItem(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            SpinnerAdapter spinnerAdapter = this.adapter;
            if (spinnerAdapter == null) {
                return -1L;
            }
            return spinnerAdapter.getItemId(position);
        }

        @Override // android.widget.BaseAdapter, android.widget.Adapter
        public int getItemViewType(int position) {
            return 0;
        }

        @Override // android.widget.BaseAdapter, android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            // The list always shows the drop-down form of each row, which is why a single view
            // type is reported.
            return getDropDownView(position, convertView, parent);
        }

        @Override // android.widget.BaseAdapter, android.widget.Adapter
        public int getViewTypeCount() {
            return 1;
        }

        @Override // android.widget.BaseAdapter, android.widget.Adapter
        public boolean hasStableIds() {
            SpinnerAdapter spinnerAdapter = this.adapter;
            return spinnerAdapter != null && spinnerAdapter.hasStableIds();
        }

        @Override // android.widget.BaseAdapter
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override // android.widget.ListAdapter, android.widget.BaseAdapter
        public boolean isEnabled(int position) {
            DropDownAdapter dropDownAdapter = this.itemAdapter;
            return dropDownAdapter == null || dropDownAdapter.isEnabled(position);
        }

        /**
         * Observers go straight to the wrapped adapter, so its notifyDataSetChanged in
         * setSelection also refreshes an open list.
         */
        @Override // android.widget.BaseAdapter, android.widget.Adapter
        public void registerDataSetObserver(DataSetObserver observer) {
            SpinnerAdapter spinnerAdapter = this.adapter;
            if (spinnerAdapter != null) {
                spinnerAdapter.registerDataSetObserver(observer);
            }
        }

        /**
         * Replaces the row click handler on the wrapped adapter. showDialog installs one right
         * after building its dialog, and DropDownPopup installs one on each show.
         */
        public void setItemViewClickListener(ItemClickListener listener) {
            ClickableAdapter clickableAdapter = this.clickableAdapter;
            if (clickableAdapter != null) {
                clickableAdapter.setItemViewInternalClickListener(listener);
            }
        }

        @Override // android.widget.BaseAdapter, android.widget.Adapter
        public void unregisterDataSetObserver(DataSetObserver observer) {
            SpinnerAdapter spinnerAdapter = this.adapter;
            if (spinnerAdapter != null) {
                spinnerAdapter.unregisterDataSetObserver(observer);
            }
        }
    }

    /**
     * Inner (non-static) so that row clicks can reach the owning spinner's selection and listener.
     */
    public class DropDownPopup extends PopupMenu {

        /**
         * Set to close on outside touches and to align right against its anchor. The pivot mode
         * value is passed through as is.
         */
        public DropDownPopup(Context context) {
            super(context);
            setOutsideTouchable(true);
            setAlignRight(true);
            setPivotMode(101);
        }

        /**
         * Popup counterpart of selectItem. It updates the selection, notifies a registered
         * listener with the row id taken from the popup's own list adapter, then closes.
         */
        private void onPopupItemClick(View view, int position) {
            SkySpinner.this.setSelection(position);
            if (SkySpinner.this.mItemClickListener != null) {
                SkySpinner.this.performItemClick(view, position, getListAdapter().getItemId(position));
            }
            dismiss();
        }

        @Override // android.widget.PopupWindow
        public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
            // The caller's vertical offset is replaced by 0, so it has no effect on placement.
            super.showAsDropDown(anchor, xoff, 0, gravity);
            // The click handler is reinstalled on every show, after the window is up. Nothing is
            // installed if the list adapter is not a SpinnerAdapterWrapper.
            ListAdapter listAdapter = getListAdapter();
            if (listAdapter instanceof SpinnerAdapterWrapper) {
                ((SpinnerAdapterWrapper) listAdapter).setItemViewClickListener((view2, i) -> onPopupItemClick(view2, i));
            }
        }
    }

    /**
     * Requires an adapter to have been set, since mAdapterWrapper is used directly. The dialog
     * lists the wrapper with the current selection preselected. Its button, labelled from a string
     * resource, has no listener of its own.
     */
    public final void showDialog() {
        SkyDialog build = SkyDialog.createBuilder(getContext()).setPrompt(getPrompt()).setSingleChoice(mAdapterWrapper, getSelectedItemPosition(), this)
                .setButton(getResources().getString(Strings.spinner_dialog_button), null).build();

        build.dismissWith("SkySpinner");
        SkySpinner spinner = this;
        // The handler is replaced on each call and captures this call's dialog, so a row click
        // selects the item and dismisses exactly the dialog just built.
        mAdapterWrapper.setItemViewClickListener((view, pos) -> {
            spinner.selectItem(build, view, pos);
        });
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes an open popup so it does not stay on screen after its anchor leaves the window.
        if (usesPopup() && this.mPopup != null && this.mPopup.isShowing()) {
            this.mPopup.dismiss();
        }
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override // android.view.View
    public boolean performClick() {
        // Every branch returns true, so the click is always reported as handled.
        if (this.mMode == 0) {
            // A supplied builder takes priority over the built-in dialog.
            if (this.dialogBuilder != null) {
                this.dialogBuilder.show();
                return true;
            }
            showDialog();
            return true;
        } else if (this.mPopup.isShowing()) {
            return true;
        } else {
            // The anchor is reset to this view before every show.
            this.mPopup.setAnchorView(this);
            this.mPopup.showAtAnchor();
            return true;
        }
    }

    public interface ItemSelectionCallback {

    }
}
