/*
 * Activity subclass that adds no layout or behaviour of its own.
 */
package com.ez;

import android.app.Activity;

public class IntroductionActivity extends Activity {
}
