/*
 * Application subclass that adds no state or behaviour of its own.
 */
package com.mobile.bonrix.kracrechargenew;

import android.app.Application;

public class Rechargexp extends Application {
}
