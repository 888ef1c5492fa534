package app.request;

import com.nortavia.arabook.network.model.ApiResponseSettingPushRecvStatusModel;

/** The push flag reply, under the name network.RequestClient uses. */
public class TokenRequest extends ApiResponseSettingPushRecvStatusModel {
}
