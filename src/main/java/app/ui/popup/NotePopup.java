/*
 * Displays an HTML note fragment in a WebView popup with a close button. The constructor sizes the
 * window to 600 by 200 pixels and configures the WebView once. showNote wraps the fragment in a
 * full HTML page with fixed font styles and loads it. Showing the window is left to the caller.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.nortavia.arabook.R;

public class NotePopup extends PopupWindow {

    private WebView webView;

    /** Variables **/
    private String documentPath;
    private String htmlContent;
    private Rect rect = new Rect();
    /** Controls **/
    private ImageButton closeButton;

    public NotePopup(Context context)  {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_note, null, false);
        setBackgroundDrawable(null);

        webView = view.findViewById(R.id.webView);
        // JavaScript is enabled, zoom is disabled, and the WebView does not use its cache when
        // loading.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());

        closeButton = (ImageButton) view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setWidth(600);
        setHeight(200);
        setFocusable(true);
        setOutsideTouchable(true);
        // When a soft keyboard appears, the window pans instead of resizing.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void showNote(String noteHTML, String source, Rect location) {
        // The fragment is inserted as is inside an absolutely positioned div with 20px padding.
        // The page styles give 14px sans-serif text with a 1.6 line height and break long words.
        htmlContent =
                "<!doctype html>"
                        + "<html style=\"margin:0px;padding:0px;\">"
                        + "<head>"
                        + "<style type=\"text/css\">\n"
                        + "/*<![CDATA[*/\n"
                        + "body, div, p, span, h1, h2, h3 {\n"
                        + "font-family: \"sans-serif\";\n"
                        + "font-size: 14px;\n"
                        + "line-height: 1.6;\n"
                        + "word-break: break-word;\n"
                        + "}\n"
                        + "/*]]>*/\n"
                        + "</style>\n"
                        + "<meta charset=\"utf-8\">"
                        + "<title>noteref</title>"
                        + "</head>"
                        + "<body style=\"margin:0px;padding:0px;\">"
                        + "<div id=\"docview_note\" style=\"width:auto;position:absolute;left:0;top:0;padding:20px\">" + noteHTML + "</div>"
                        + "</body>"
                        + "</html>";

        if (TextUtils.isEmpty(source)) {
            documentPath = "";
        } else {
            // Strip the fragment, if any, from the source address.
            int fragmentIndex = source.indexOf("#");
            // For example, "ch1.xhtml#n3" gives "ch1.xhtml", and a source with no '#' is kept
            // whole.
            documentPath = fragmentIndex >= 0 ? source.substring(0, fragmentIndex) : source;
        }
        // The full source, fragment included, is used as the base URL, so relative references in
        // the note resolve against it.
        webView.loadDataWithBaseURL(source, htmlContent, "text/html", "utf-8", null);

    }

}
