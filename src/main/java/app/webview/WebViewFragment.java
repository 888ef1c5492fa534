/*
 * Hosts a WebView that shows the app's web pages to a signed-in user and turns links with the
 * arabook scheme into app actions. onAttach builds the token provider and onCreateView builds the
 * sign-in view model from the injected factory map. onViewCreated then configures the WebView and
 * loads the URL given to newInstance, with device details and a one-time token appended. The
 * session cookie is written on every resume and again when a page sends a new token. Results
 * carrying a viewer or review exit key come back through onActivityResult, which may go straight
 * on to the review screen.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.nortavia.arabook.BaseApplication;
import com.nortavia.arabook.network.model.ApiResponseAuthMobileOneTimeTokenModel;
import com.nortavia.arabook.ui.BookDetailActivity;
import com.nortavia.arabook.ui.home.LoginActivity;
import com.nortavia.arabook.ui.review.ReviewActivity;

import app.adapter.TypedListAdapter;
import app.binding.WebPageBinding;
import app.dialog.ProgressDialog;
import app.events.ArabookApi;
import app.events.ArabookApiImpl;
import app.model.EbookItem;
import app.model.LocalBook;
import app.reader.viewmodel.SignInViewModel;
import app.ui.BaseFragment;
import app.util.LogUtils;
import app.util.Navigator;
import app.util.ServerUrls;
import com.nortavia.arabook.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class WebViewFragment extends BaseFragment {

    //ViewModel 팩토리 맵 (ViewModelInjector가 설정)
    public Map viewModelFactories;

    private WebPageBinding binding;

    private final String tag = getClass().getSimpleName().trim();
    private SignInViewModel viewModel;
    /**
     * Supplies the one-time tokens added to loaded URLs and used for outside links; it is created
     * in onAttach, so it exists before loadUrl runs.
     */
    private ArabookApi tokenProvider;

    /**
     * The URL is kept in the arguments Bundle under webview_url, which onViewCreated reads back,
     * so it survives the fragment being recreated.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("webview_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has created viewModel; each value the session LiveData emits
        // sends the user to the login screen and closes the host activity.
        viewModel.getSession().observe(getViewLifecycleOwner(), (_v) -> {
            finishAfterSuccess((Void) _v);
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results and results without an Intent carry no keys to act on.
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }

        TypedListAdapter mAdapter = new TypedListAdapter(requireContext(), 0, new ArrayList(), false, null);
        mAdapter.setViewType(2);
        // The list holds the stored book: the loops below read its review state and store the review's exit.
        LocalBook storedBook = prefs.findSeriesById(data.getLongExtra("ebook_no", 0));
        // With no stored book the list stays empty, so neither loop below finds a match: a viewer
        // exit then reads the review flag as 0, and a review exit changes nothing.
        if (storedBook != null) {
            EbookItem item = new EbookItem();
            item.ebookNo = storedBook.getEbookNo();
            // readDone takes the stored book's review-disabled flag, which is what the viewer
            // branch checks.
            item.readDone = storedBook.isDisabledReview();
            mAdapter.getItems().add(item);
        }

        // Checked first, so an Intent carrying both exit keys is handled as a viewer exit only.
        if (data.getStringExtra("viewer_key") != null && data.getStringExtra("viewer_key").equals("exit_viewer")) {

            float ebookReadingPosition = data.getFloatExtra("ebook_reading_position", 0);
            String ebookId = data.getStringExtra("ebook_id");
            long ebookNo = data.getLongExtra("ebook_no", 0);
            // Stays 0 when no list item has the returned ebook_no, which counts as not yet
            // reviewed.
            int reviewBooleanValue = 0;

            for (int i = 0; i < mAdapter.getItems().size(); i++) {
                if (ebookNo == ((EbookItem) mAdapter.getItems().get(i)).ebookNo) {
                    reviewBooleanValue = ((EbookItem) mAdapter.getItems().get(i)).readDone ? 1 : 0;
                    break;
                }
            }

            // A review is offered when the reading position is at least 0.7 and the book is not
            // yet reviewed; for example 0.75 with readDone false opens ReviewActivity, while 0.69,
            // or readDone true, does nothing.
            if (ebookReadingPosition >= 0.7f && reviewBooleanValue == 0) {
                Intent intent = new Intent(this.requireActivity(), ReviewActivity.class);
                intent.putExtra("ebook_id", ebookId);
                intent.putExtra("ebook_no", ebookNo);
                // Request code 66001 is not checked when a result comes back; the branch is chosen
                // by the Intent's keys alone.
                startActivityForResult(intent, 66001);
            }

        } else if (data.getStringExtra("review_key") != null && data.getStringExtra("review_key").equals("exit_review")) {

            data.getStringExtra("ebook_id");
            long ebookNo = data.getLongExtra("ebook_no", 0);

            for (int i = 0; i < mAdapter.getItems().size(); i++) {
                if (ebookNo == ((EbookItem) mAdapter.getItems().get(i)).ebookNo) {
                    ((EbookItem) mAdapter.getItems().get(i)).readDone = true;
                    // Runs only for the matching stored book, so a review exit for a book with no
                    // local record leaves prefs untouched.
                    prefs.deleteByIdAndNo(ebookNo, 1);
                    break;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The token provider is built here, before onCreateView and onViewCreated, because loadUrl
        // asks it for a token while the first page loads.
        super.onAttach(context);
        //viewer의 token공급용 API 세팅
        tokenProvider = new ArabookApiImpl(application, session, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (WebPageBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_web_view, container, false);

        // viewModelFactories must already map SignInViewModel.class to its factory, set through
        // ViewModelInjector before the view is created; the view model is scoped to this fragment.
        viewModel = new ViewModelProvider(this, (ViewModelProvider.Factory) viewModelFactories.get(SignInViewModel.class)).get(SignInViewModel.class);
        binding.headerMenu.setViewModel(viewModel);

        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The EpubAuth cookie is rewritten on each resume so the web pages get the session's
        // current mobile token.
        syncCookies();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle params = getArguments();

        binding.headerMenu.menuButton.setOnClickListener((v) -> {
            notifyDrawerOpen(v);
        });

        binding.webView.setFocusable(true);
        binding.webView.setFocusableInTouchMode(true);
        // Clearing the cache here, together with LOAD_NO_CACHE below, makes each page come from
        // the network rather than from copies stored earlier.
        binding.webView.clearCache(true);
        binding.webView.setHorizontalScrollBarEnabled(false);
        binding.webView.setVerticalScrollBarEnabled(true);
        binding.webView.setWebViewClient(new LinkWebViewClient());

        WebSettings settings = binding.webView.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true); //줌 설정가능
        settings.setBuiltInZoomControls(true); //줌 아이콘 설정가능
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true); //넓은 viewport사용
        settings.setDomStorageEnabled(true); //local storage(DOM storage) API사용여부
        settings.setJavaScriptCanOpenWindowsAutomatically(false); // javascript 새창 방지


        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.getMessage();
        }

        // Reads the URL that newInstance stored; loadUrl returns without loading anything when no
        // user is logged in.
        loadUrl(params.getString("webview_url"));
    }

    //========== 유틸 함수들 ========

    public void loadUrl(String url) {
        if (!session.isLoggedIn()) {
            //셋팅된 사용자 정보가 없는 경우에는 본화면 그리지 않음
            return;
        }
        final TextView titleView = binding.headerMenu.subtitleText;
        // Only the two known list URLs get a fixed title, compared without regard to case; any
        // other page keeps its old title until the WebChromeClient below reports one.
        if (ServerUrls.webviewListUrlType1.equalsIgnoreCase(url)) {
            titleView.setText(R.string.webviewTitleType1);
        } else if (ServerUrls.webviewListUrlType4.equalsIgnoreCase(url)) {
            titleView.setText(R.string.webviewTitleType4);
        }

        //기기 정보와 앱 버전을 URL 파라미터로 붙인다
        String urlPattern = "%s?deviceKey=%s&deviceName=%s&deviceTypeCode=%d&appVersion=%s";
        // A URL that already has a query gets the device parameters joined with & instead of ?;
        // for example list becomes list?deviceKey=..., while list?page=2 becomes
        // list?page=2&deviceKey=....
        if (url.contains("?")) {
            urlPattern = "%s&deviceKey=%s&deviceName=%s&deviceTypeCode=%d&appVersion=%s";
        }
        String webappUrlPattern = String.format(Locale.getDefault(), urlPattern,
                url, session.getDeviceId(), BaseApplication.deviceModel,
                3, "1.3.12");
        // The token is fetched on the calling thread, and the page still loads, without an otToken
        // parameter, when no token data comes back.
        ApiResponseAuthMobileOneTimeTokenModel tokenModel = tokenProvider.requestOneTimeToken();
        String otToken = "";
        if (null != tokenModel && null != tokenModel.getData()) {
            // The token is URL-encoded so that characters such as + or & cannot break the query
            // string.
            otToken = String.format("&otToken=%s", URLEncoder.encode(tokenModel.getData().getOneTimeToken()));
        }
        binding.webView.loadUrl(webappUrlPattern + otToken);
        // The chrome client is set on each call of this method, after loading has started, and
        // replaces the one set by an earlier call.
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (null != title && title.length() > 0) {
                    // For example a page title "Library - Store" shows as "Library", and a title
                    // with no separator is shown whole.
                    String first = title.split(" - ")[0]; // ' - ' 앞부분만 제목으로 사용
                    String title2 = (first != null) ? first : title;
                    titleView.setText(title2);
                }
            }
        });
    }

    private void openEbook(LocalBook ebookItem) {
        if (null == ebookItem      //데이터가 null 이거나
                || TextUtils.isEmpty(ebookItem.getFilePath())    //파일 경로가 설정되어 있지 않거나
                || false == new File(ebookItem.getFilePath()).exists()) { //실제 파일이 생성되지 않은 경우 도서를 보지 못하게 한다.
            // A new error dialog is shown only when none with this tag is found, so repeated taps
            // do not stack error dialogs.
            if (null == findDialog("file_open_error")) {
                ProgressDialog progressDialog = ProgressDialog.newInstance("file_open_error");
                progressDialog.setTitle(appInfo.getString(R.string.fileOpenErrorTitle));
                progressDialog.setMessage(appInfo.getString(R.string.fileOpenErrorMessage));
                progressDialog.setPositiveLabel(appInfo.getString(R.string.confirm));
                showDialog(progressDialog);
            }
            return;
        }
        Navigator.openViewerFromFragment(this, ebookItem);
    }

    //웹에서 사용가능한 쿠기를 동기화 시킨다.
    private void syncCookies() {
        CookieSyncManager.createInstance(binding.webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The cookie is set for the web host that the loaded pages come from, so they receive
        // EpubAuth with their requests.
        cookieManager.setCookie(ServerUrls.apiScheme + "://" + ServerUrls.webHost, "EpubAuth=" + session.getPlMobileToken() + ";");

        CookieSyncManager.getInstance().sync();
    }

    private void finishAfterSuccess(Void _v) {
        // The login screen is started before the host activity finishes.
        Navigator.openLogin(this);
        requireActivity().finish();
    }

    /**
     * Keeps http and https navigation inside the WebView and turns arabook links into app actions;
     * every other scheme is swallowed without effect.
     */
    class LinkWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtils.log(error.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            LogUtils.log(url);

            String scheme = uri.getScheme();
            String authority = uri.getHost();
            // The raw query string is the payload; for a link with scheme arabook, host viewEBook
            // and query 123, payload is 123.
            String payload = uri.getQuery();

            if ("http".equalsIgnoreCase(scheme)
                    || "https".equalsIgnoreCase(scheme)
            ) {
                // Web links get the default handling, so the WebView loads them itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            // The host names the action and is matched with case, unlike the scheme; an unknown
            // host does nothing.
            if ("arabook".equalsIgnoreCase(scheme) && authority != null) {
                switch (authority) {
                    case "moveLogin": { //loginactivity로 이동
                        Intent intent = new Intent(WebViewFragment.this.requireActivity(), LoginActivity.class);
                        startActivity(intent);
                        // The host activity is finished after login starts, so going back does not
                        // return to this page.
                        WebViewFragment.this.requireActivity().finish();
                    }
                    break;
                    case "modifyPassword": {//보유하고 있는 cookie를 변경(재생성)
                        // A new token is accepted only while the current page comes from the app's
                        // web host; the payload replaces the stored token and the cookie is
                        // rewritten with it.
                        if (isAppPage(view)) {
                            session.setPlMobileToken(payload);
                            WebViewFragment.this.syncCookies();
                        }
                    }
                    break;
                    case "viewEBook": {
                        // The payload must be a decimal ebook number.
                        Long ebookNo = Long.parseLong(payload);
                        LocalBook viewerItem = prefs.findSeriesById(ebookNo);
                        // The viewer is tried only for a locally stored book whose download status
                        // is 3; every other case opens the book detail screen with the number
                        // under library_ebook_no.
                        if (null != viewerItem && viewerItem.getDownloadStatus() == 3) {
                            openEbook(viewerItem);
                        } else { //도서 상세 페이지로 이동한다.
                            Intent intent = new Intent(requireActivity(), BookDetailActivity.class);
                            intent.putExtra("library_ebook_no", ebookNo);
                            startActivity(intent);
                        }
                    }
                    break;
                    case "goOutLink": {//외부접속링크, 브라우저로 인증 URL을 연다.
                        // Leaving the switch here skips the token request, so pages from other
                        // hosts cannot open the outside link.
                        if (!isAppPage(view)) {
                            break;
                        }
                        ApiResponseAuthMobileOneTimeTokenModel tokenModel = tokenProvider.requestOneTimeToken();
                        // A missing model, missing data or a nonzero return code opens nothing;
                        // only a returned model gets its code and message logged.
                        if (null == tokenModel ||
                                null == tokenModel.getData() ||
                                0 != tokenModel.getRetCode()) {
                            if (null != tokenModel) {
                                LogUtils.log(String.format("getMobileOneTimeTokenSync failed : [%d]%s", tokenModel.getRetCode(), tokenModel.getRetMsg()));
                            }
                        } else {
                            // Each query parameter is URL-encoded before it goes into the auth
                            // URL.
                            String siteCode = encodeParam(uri.getQueryParameter("siteCode"));
                            String typeCode = encodeParam(uri.getQueryParameter("typeCode"));
                            String typeVal = encodeParam(uri.getQueryParameter("typeVal"));
                            String token = tokenModel.getData().getOneTimeToken();
                            // The fifth format argument is the user number from the token data.
                            long createTime = tokenModel.getData().getUserNo();

                            String appAuthUrl =
                                    String.format(ServerUrls.appAuthFullUrl, siteCode, typeCode, typeVal, token, createTime);
                            config.goOutLink();
                            // ACTION_VIEW hands the auth URL to an outside app such as a browser,
                            // not to this WebView.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appAuthUrl));
                            startActivity(intent);
                        }
                    }
                    break;
                    default:
                        break;
                }

            } else { //처리할 수 없는 scheme

                String.format("처리할 수 있는 방법을 알 수 없습니다(scheme:%s, host:%s", scheme, authority);
            }
            // True for every non-web scheme, so the WebView itself never tries to load arabook
            // links or unknown schemes.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Flushing after each page writes the cookies set so far to persistent storage.
            CookieManager.getInstance().flush();
        }

        //현재 페이지가 앱의 웹 호스트에서 로드된 페이지인지 확인한다.
        private boolean isAppPage(WebView view) {
            // A WebView with no current URL yet is never treated as the app's page.
            String current = view.getUrl();
            if (current == null) {
                return false;
            }
            Uri page = Uri.parse(current);
            Uri app = Uri.parse(ServerUrls.apiScheme + "://" + ServerUrls.webHost);
            String pageScheme = page.getScheme();
            // The host is compared without regard to case and must be served over http or https;
            // for example an https page on the web host passes, while the same host under another
            // scheme, or any other host, fails.
            return page.getHost() != null
                    && page.getHost().equalsIgnoreCase(app.getHost())
                    && ("http".equalsIgnoreCase(pageScheme) || "https".equalsIgnoreCase(pageScheme));
        }

        //URL 파라미터 값을 인코딩한다.
        private String encodeParam(String value) {
            // A missing parameter stays null, which String.format then writes into the auth URL as
            // the text null.
            return value == null ? null : URLEncoder.encode(value);
        }
    }
}
