// Stand-in for the AutoLayout library (com.zhy.autolayout): in this build the base activity is a
// Fragmentation SupportActivity; views are scaled where the code calls AutoUtils.
package com.zhy.autolayout;

import me.yokeyword.fragmentation.SupportActivity;

public class AutoLayoutActivity extends SupportActivity {
}
