/*
 * Wraps a ConnectivityManager in a package-private holder whose only state is that final
 * reference.
 */
package com.jaltalio.market.data;

import android.net.ConnectivityManager;

final class ConnectivityHolder {
    final ConnectivityManager connectivityManager;

    ConnectivityHolder(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }
}
