/*
 * Holds the content of a detail screen as Gson-mapped fields (title text, a description read from
 * the JSON key "body", images, grouped buttons and action-sheet sharing data) and offers accessors
 * that tolerate missing data. The button groups are created on the first add, and until then the
 * button checks return false and getButtons returns null. clearData resets each exposed field,
 * giving sharingData a fresh empty instance instead of null, so hasActionSheetData keeps working
 * after a reset.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.ItemGroupList;
import com.lanmetra.thechurchapp.handlers.common.ButtonItem;
import com.lanmetra.thechurchapp.handlers.common.FragmentCompatNavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.util.ActionSheetData;
import com.lanmetra.util.CollectionUtils;

import java.util.List;

public class DetailHandler extends FragmentCompatNavigationHandler {
    @Expose
    public String appTitle;

    @Expose
    public String title;

    @Expose
    public String subtitle;

    @Expose
    @SerializedName("body")
    public String description;

    @Expose
    public ItemGroupList itemGroups;  // grouped list of buttons

    @Expose
    public ImageSet images;

    /**
     * Read from the JSON key "actionSheet", but serialize = false keeps it out of Gson output when
     * Gson honours Expose.
     */
    @Expose(serialize = false)
    @SerializedName("actionSheet")
    public ActionSheetData sharingData = null;

    protected HandlerFragment fragment = null;

    public DetailHandler() {
        // Starts with an empty ActionSheetData so sharing checks can run before any data has been
        // mapped in.
        this.sharingData = new ActionSheetData();
    }

    //region Overrides
    @Override
    public void clearData() {
        super.clearData();
        this.appTitle = null;
        this.title = null;
        this.subtitle = null;
        this.description = null;
        this.itemGroups = null;
        this.images = null;
        this.sharingData = new ActionSheetData();
    }

    @Override
    public String getTitle() {
        String handlerTitle = super.getTitle();
        // The superclass title wins; only a null or empty one (for example "") falls back to the
        // JSON title field.
        if (CollectionUtils.isNullOrEmpty(handlerTitle)) {
            return title;
        }
        return handlerTitle;
    }
    //endregion

    //region Public Methods
    public void addButtonItem(int groupIndex, ButtonItem buttonItem) {
        // The group list is created on first use, so a handler with no buttons keeps itemGroups
        // null.
        if (this.itemGroups == null) this.itemGroups = new ItemGroupList();

        this.itemGroups.addItem(groupIndex, buttonItem);
    }

    public void addButtonItem(int groupIndex, int locationIndex, ButtonItem buttonItem) {
        if (this.itemGroups == null) this.itemGroups = new ItemGroupList();

        this.itemGroups.addItem(groupIndex, locationIndex, buttonItem);
    }

    public List<ButtonItem> getButtons(int group) {
        if (itemGroups != null) {
            return this.itemGroups.getItems(group);
        }
        // Returns null, not an empty list, when no groups exist; setupButtonGrid in the fragment
        // skips a null list.
        return null;
    }

    public boolean hasActionSheetData() {
        return this.sharingData != null && this.sharingData.hasContent();
    }

    public boolean hasButtons() {
        return this.itemGroups != null && this.itemGroups.hasItems();
    }

    public boolean hasButtons(int group) {
        return this.itemGroups != null && this.itemGroups.hasItems(group);
    }

    public String getHeaderTitle() {
        // Reads the inherited header field and yields null when no header was set.
        return this.header != null ? this.header.title : null;
    }
    //endregion

}
