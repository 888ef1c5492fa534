package app.request;

import com.nortavia.arabook.network.model.ApiResponseAuthGeneralLoginModel;

/** The login and auto-login reply, under the name network.RequestClient uses. */
public class StatusRequest extends ApiResponseAuthGeneralLoginModel {
}
