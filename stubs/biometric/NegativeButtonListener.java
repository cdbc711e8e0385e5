// Stand-in for the biometric (local_auth) plugin's negative-button listener: the click handler
// BiometricPrompt calls when the user cancels.
package biometric;

import android.content.DialogInterface;

public interface NegativeButtonListener extends DialogInterface.OnClickListener {
}
