// Stand-in for a bundled library's value-producing function under another name: functions.Action.
package container;

import functions.Action;

public interface ValueSource extends Action {
}
