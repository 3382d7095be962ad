/*
 * Lists the categories the user may manage and lets them flip each one's closed flag, either one
 * row at a time or all at once with two buttons. onCreate binds the views first and only then
 * fills the list, because loadCategories needs listView. Every change does the same four steps. It
 * edits the Categoty objects in place, refreshes the adapter, copies the whole list into
 * changedCategories, and passes that list to saveCategories. The presenter therefore always
 * receives every managed category, not only the one that changed.
 */
package com.dallelix.live.tv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dallelix.live.aishi.R;
import com.dallelix.live.tv.data.bean.Categoty;
import com.dallelix.live.tv.widget.CMListView;
import com.dallelix.live.tv.widget.CategotyManagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryManagerDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    public Button allOnButton;
    public Button allOffButton;
    public Button cancelButton;
    /**
     * Holds only the manageable categories, because loadCategories drops null and fixed entries. A
     * row position in the list view indexes straight into this list.
     */
    public List<Categoty> categories;
    public Context context;
    public CategotyManagerAdapter adapter;
    /**
     * Cleared and refilled from categories before every save, so it mirrors the full list rather
     * than collecting single edits.
     */
    public List<Categoty> changedCategories;
    public LivePresenter listener;
    public CMListView listView;

    public CategoryManagerDialog(Context context, LivePresenter listener) {
        super(context);
        this.categories = new ArrayList<Categoty>();
        this.changedCategories = new ArrayList<Categoty>();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Must run after onCreate has bound listView. Entries from getAllCategories are appended here
     * only when they are non-null and not fixed.
     */
    public void loadCategories() {
        for (Categoty category : listener.getAllCategories()) {
            if (category != null && !category.isIsfixed()) {
                this.categories.add(category);
            }
        }
        // The adapter is given this list. Later flag changes are made on its elements and
        // announced with notifyDataSetChanged.
        this.adapter = new CategotyManagerAdapter(getContext(), this.categories);
        this.listView.setAdapter(this.adapter);
        this.listView.setSelection(0);
    }

    /**
     * Clears the closed flag on every managed category and then saves. When the list is empty
     * nothing happens, and no save is sent.
     */
    public void showAll() {
        if (this.categories != null && this.categories.size() > 0) {
            for (int i = 0; i < this.categories.size(); i++) {
                Categoty category = this.categories.get(i);
                if (category != null) {
                    if (category.isClosed()) {
                        category.setClosed(false);
                    }
                    // Writes back the same object, so the list contents stay as they were. The
                    // flag change is what the adapter refresh picks up.
                    this.categories.set(i, category);
                }
            }
            this.adapter.notifyDataSetChanged();
            this.changedCategories.clear();
            this.changedCategories.addAll(this.categories);
            this.listener.saveCategories(this.changedCategories);
        }
    }

    public void hideAll() {
        if (this.categories != null && this.categories.size() > 0) {
            for (int i = 0; i < this.categories.size(); i++) {
                Categoty category = this.categories.get(i);
                if (category != null) {
                    if (!category.isClosed()) {
                        category.setClosed(true);
                    }
                    this.categories.set(i, category);
                }
            }
            this.adapter.notifyDataSetChanged();
            this.changedCategories.clear();
            this.changedCategories.addAll(this.categories);
            this.listener.saveCategories(this.changedCategories);
        }
    }

    /**
     * Inverts each category's closed flag. With A closed and B open, A becomes open and B closed,
     * and then the full list is saved.
     */
    public void toggleAll() {
        if (this.categories != null && this.categories.size() > 0) {
            for (int i = 0; i < this.categories.size(); i++) {
                Categoty category = this.categories.get(i);
                if (category != null) {
                    if (category.isClosed()) {
                        category.setClosed(false);
                    } else {
                        category.setClosed(true);
                    }
                    this.categories.set(i, category);
                }
            }
            this.adapter.notifyDataSetChanged();
            this.changedCategories.clear();
            this.changedCategories.addAll(this.categories);
            this.listener.saveCategories(this.changedCategories);
        }
    }

    /**
     * Dispatches by view id. Cancel closes the dialog and the two bulk buttons call showAll or
     * hideAll. Any other id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_categotymanager_cancel:
                dismiss();
                return;
            case R.id.btn_categotymanager_all_on:
                showAll();
                return;
            case R.id.btn_categotymanager_all_off:
                hideAll();
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features must be set before content is
        // added.
        requestWindowFeature(1);
        setContentView(R.layout.layout_categoty_manager);
        this.listView = (CMListView) findViewById(R.id.lv_categotymanager);
        this.listView.setOnItemClickListener(this);
        this.cancelButton = (Button) findViewById(R.id.btn_categotymanager_cancel);
        this.allOnButton = (Button) findViewById(R.id.btn_categotymanager_all_on);
        this.allOffButton = (Button) findViewById(R.id.btn_categotymanager_all_off);
        this.cancelButton.setOnClickListener(this);
        this.allOnButton.setOnClickListener(this);
        this.allOffButton.setOnClickListener(this);
        // Runs after listView is found, so the list it fills exists. Selector and focus are set
        // afterwards so the list takes key focus when the dialog opens.
        loadCategories();
        this.listView.setSelector(R.drawable.wheel_va_focus);
        this.listView.setFocusable(true);
        this.listView.setFocusableInTouchMode(true);
        this.listView.requestFocus();
    }

    /**
     * Position i indexes categories directly. For example, clicking the third row flips
     * categories.get(2), and then all managed categories are saved even though only one changed.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Categoty category = this.categories.get(i);
        if (category != null) {
            if (category.isClosed()) {
                category.setClosed(false);
            } else {
                category.setClosed(true);
            }
            this.categories.set(i, category);
        }
        this.adapter.notifyDataSetChanged();
        this.changedCategories.clear();
        this.changedCategories.addAll(this.categories);
        this.listener.saveCategories(this.changedCategories);
    }
}
