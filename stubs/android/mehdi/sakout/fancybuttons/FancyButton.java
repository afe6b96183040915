/* Stand-in for FancyButton (no registry serves it): a plain TextView, as the app only finds it and sets its visibility. */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FancyButton extends TextView {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
