package app.transfer;

import java.util.ArrayList;

/**
 * Holds QueuedItem entries in the order they were queued.
 */
public class QueuedItemList extends ArrayList {
}
