/*
 * Wraps a trip's legs under the field name multiModalItem, the key Gson needs to parse the legs
 * JSON into this class.
 */
package com.renrelio.hybrid.bookride.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The legs of one multi-modal trip, in travel order.
 */
public class MultiModalItemList implements Serializable {

    /**
     * Null, not empty, when the JSON lacks the key.
     */
    private ArrayList<MultiModalItem> multiModalItem;

    public ArrayList<MultiModalItem> getMultiModalItem() {
        return multiModalItem;
    }

    public void setMultiModalItem(ArrayList<MultiModalItem> multiModalItem) {
        this.multiModalItem = multiModalItem;
    }
}
