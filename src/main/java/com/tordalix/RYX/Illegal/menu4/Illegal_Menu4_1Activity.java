/*
 * Screen that only shows the illegal_menu4_1 layout, on top of whatever M1Activity sets up for
 * every screen.
 */
package com.tordalix.RYX.Illegal.menu4;

import android.os.Bundle;

import com.tordalix.RYX.M1Activity;
import com.tordalix.RYX.R;

public class Illegal_Menu4_1Activity
  extends M1Activity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.illegal_menu4_1);
  }
  
}
