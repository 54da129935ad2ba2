package cat.jad.technal;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Records the page calls (javascript: URLs) and the WebViews they run in. globalFunctions.callJSFunction
 * sets its client after loading core.html: here the page has then loaded, so the call runs.
 */
@Implements(WebView.class)
public class StartupShadowWebView extends ShadowWebView {
	static final List<String> calls = new ArrayList<String>();
	static final List<WebView> pages = new ArrayList<WebView>();

	@RealObject private WebView real;

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		if (url.startsWith("javascript:")) {
			calls.add(url.substring("javascript:".length()));
			pages.add(real);
		}
	}

	@Implementation
	@Override
	protected void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
		if (client.getClass().getSimpleName().equals("jsWebViewCient")) {
			client.onPageFinished(real, getLastLoadedUrl());
		}
	}
}
