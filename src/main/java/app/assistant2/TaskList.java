/*
 * An ordered list of assistant task settings under its own type name.
 */
package app.assistant2;

import java.util.ArrayList;

public class TaskList extends ArrayList<AssistantSettings> {
}
