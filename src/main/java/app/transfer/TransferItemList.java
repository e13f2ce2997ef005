/*
 * List of TransferItems keyed by string. addItem always appends, so equal keys can repeat, and
 * findItem returns the first match, or null for a blank key or when nothing matches.
 */
package app.transfer;

import java.util.ArrayList;

import util.StringUtils;

public class TransferItemList extends ArrayList<TransferItem> {
    public TransferItem addItem(String key) {
        TransferItem res = new TransferItem(key);
        add(res);
        return res;
    }
    public TransferItem findItem(String key) {
        if(StringUtils.hasText(key)) {
            for (TransferItem item : this) {
                if(item.getKey().equals(key)) {
                    return item;
                }
            }
        }
        return null;
    }
}
