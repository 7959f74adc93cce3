/*
 * Empty subclass that relies entirely on inherited WBShareCallBackActivity behavior.
 */
package com.ralridor.sina;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
