package app.request;

import com.nortavia.arabook.network.model.ApiResponseLibraryEbookListModel;

/** The e-book list reply, under the name network.RequestClient uses. */
public class HeaderRequest extends ApiResponseLibraryEbookListModel {
}
