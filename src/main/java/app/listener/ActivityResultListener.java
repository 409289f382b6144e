/*
 * Receives a forwarded activity result with its request code, result code and data Intent.
 */
package app.listener;

import android.content.Intent;

public interface ActivityResultListener {

    void onResult(int requestCode, int resultCode, Intent data);
}
