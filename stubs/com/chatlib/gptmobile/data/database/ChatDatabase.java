// Stand-in for the chat library's ChatDatabase (outside code that no registry serves): the chat store the DAOs read.
package com.chatlib.gptmobile.data.database;

import android.content.Context;

public class ChatDatabase {
    public final Context context;

    public ChatDatabase(Context context) {
        this.context = context;
    }
}
