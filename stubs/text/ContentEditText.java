// Stand-in for AndroidX appcompat's AppCompatEditText: an EditText that takes content from the IME.
package text;

import android.content.Context;
import android.widget.EditText;

public class ContentEditText extends EditText {
    public ContentEditText(Context context) {
        super(context);
    }
}
