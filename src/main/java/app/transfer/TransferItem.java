/*
 * A transfer entry that holds only the key it was made with.
 */
package app.transfer;

public class TransferItem {
    private final String key;
    public TransferItem(String key) {
        this.key = key;
    }
    public String getKey() {
        return key;
    }
}
