package app.request;

import com.nortavia.arabook.network.model.ApiResponseNoticeNoticeCntModel;

/** The notice count reply (the header's badge, SignInViewModel), under the name network.RequestClient uses. */
public class UploadRequest extends ApiResponseNoticeNoticeCntModel {
}
