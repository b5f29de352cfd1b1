// Stand-in for Baidu Frontia's FrontiaApplication: a plain Application (the SDK is not used here).
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
