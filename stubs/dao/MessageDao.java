// Stand-in for the chat library's MessageDao (outside code that no registry serves).
package dao;

import com.chatlib.gptmobile.data.database.ChatDatabase;

public class MessageDao {
    public final ChatDatabase database;

    public MessageDao(ChatDatabase database) {
        this.database = database;
    }
}
