package mmm.slpck.kdi.fcm;

import android.app.Activity;
import android.os.Bundle;

/**
 * Empty trampoline named by the push service's first intent target; it closes at once.
 */
public class PushDummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
