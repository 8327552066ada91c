// Stand-in for the publisher's cross-promotion wall, whose server can't be reached here: an
// empty screen under the title that the manifest gives it.
package promotion;

import android.app.Activity;

public class PromoWall extends Activity {
}
