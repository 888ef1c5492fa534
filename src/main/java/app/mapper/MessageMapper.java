/*
 * Converts BookRecord to Note and back. toMessage picks the title by shelf type, taking string
 * resources from the context for READ records and for SHELF records with no title. fromMessage
 * copies type, id and title straight back, so after a round trip those records carry the resource
 * text.
 */
package app.mapper;

import android.content.Context;
import android.text.TextUtils;

import app.model.Note;
import app.res.StringIds;
import model.BookRecord;
import model.ShelfType;

public class MessageMapper extends Mapper {
    private final Context context;

    public MessageMapper(Context context) {
        this.context = context;
    }

    public Note toMessage(BookRecord messageInfo) {
        Note message = new Note();
        message.setType(messageInfo.type.getCode());
        message.setId(messageInfo.id);
        if (messageInfo.type != ShelfType.READ) {
            // TextUtils.isEmpty treats null and "" alike; non-READ types other than SHELF keep
            // their title even when it is empty.
            if (messageInfo.type == ShelfType.SHELF && TextUtils.isEmpty(messageInfo.title)) {
                message.setTitle(context.getString(StringIds.shelfDefaultTitle));
            } else {
                message.setTitle(messageInfo.title);
            }
        } else {
            // For READ the record's own title is ignored: id -1 gives readTitleUnset, 0 gives
            // readTitleZero, and any other id, such as 5, gives readTitleOther.
            if (messageInfo.id == -1) {
                message.setTitle(context.getString(StringIds.readTitleUnset));
            } else if (messageInfo.id == 0) {
                message.setTitle(context.getString(StringIds.readTitleZero));
            } else {
                message.setTitle(context.getString(StringIds.readTitleOther));
            }
        }
        return message;
    }

    public BookRecord fromMessage(Note message) {
        BookRecord messageInfo = new BookRecord();
        messageInfo.type = ShelfType.fromCode(message.getType());
        messageInfo.id = message.getId();
        messageInfo.title = message.getTitle();
        return messageInfo;
    }

    @Override
    public Object map(Object model) {
        return toMessage((BookRecord) model);
    }
}
