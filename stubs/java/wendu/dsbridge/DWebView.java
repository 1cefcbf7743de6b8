// Stand-in for DSBridge's DWebView (wendu.dsbridge), written from the app's callers: the app uses it only as a
// WebView (settings, clients, loadUrl, back navigation, destroy), so it is a plain WebView.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DWebView extends WebView {

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
