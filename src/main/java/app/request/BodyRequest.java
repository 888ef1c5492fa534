package app.request;

import com.nortavia.arabook.network.model.ApiResponseBookSyncReadingStateList;

/** The reading-state list reply, under the name network.RequestClient uses. */
public class BodyRequest extends ApiResponseBookSyncReadingStateList {
}
