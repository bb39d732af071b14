/*
 * Opens the system dialer prefilled with one number; no call is placed until the user places it
 * there.
 */
package com.lanmetra.thechurchapp.handlers.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/** Opens the dialer with a phone number. */
public class PhoneHandler extends NavigationHandler {
    private final String number;

    public PhoneHandler(String number) {
        this.number = number;
    }

    @Override
    public Intent getIntent(Context context) {
        // Uri.fromParts encodes the number as the scheme-specific part, so characters such as #
        // stay part of the number.
        return new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
    }
}
