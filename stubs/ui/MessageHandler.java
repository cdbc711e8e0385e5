// Stand-in for a bundled library's message handler: a Handler on the creating thread's looper.
package ui;

import android.os.Handler;

public class MessageHandler extends Handler {
}
