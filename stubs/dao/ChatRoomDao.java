// Stand-in for the chat library's ChatRoomDao (outside code that no registry serves).
package dao;

import com.chatlib.gptmobile.data.database.ChatDatabase;

public class ChatRoomDao {
    public final ChatDatabase database;

    public ChatRoomDao(ChatDatabase database) {
        this.database = database;
    }
}
