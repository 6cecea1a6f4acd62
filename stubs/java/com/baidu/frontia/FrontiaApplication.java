// Stand-in for Baidu's FrontiaApplication: the push SDK's Application base, here a plain Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
