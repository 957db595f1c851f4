// Stand-in for the Pgyer SDK (com.pgyer.pgyersdk): crash reporting and update checks of that
// service are not rebuilt; start() does nothing.
package com.pgyer.pgyersdk;

import android.content.Context;

public class PgyerSDKManager {

    public static class Init {
        private Context context;

        public Init setContext(Context context) {
            this.context = context;
            return this;
        }

        public void start() {
        }
    }
}
