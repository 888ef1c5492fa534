package app.request;

import com.nortavia.arabook.network.model.ApiResponseNoticeNoticeCntModel;

/** The notice count reply (the header's alarm badge), under the name network.RequestClient uses. */
public class UploadRequest extends ApiResponseNoticeNoticeCntModel {
}
