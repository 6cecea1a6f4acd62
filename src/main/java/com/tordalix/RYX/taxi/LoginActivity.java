/*
 * Declares an empty activity whose behavior is the platform Activity defaults.
 */
package com.tordalix.RYX.taxi;

import android.app.Activity;

public class LoginActivity  extends Activity{
	
}
