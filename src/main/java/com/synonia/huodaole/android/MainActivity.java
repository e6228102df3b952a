package com.synonia.huodaole.android;

import android.app.Activity;

/**
 * Named only as the component of the result intents that the address screens hand back.
 */
public class MainActivity extends Activity {
}
