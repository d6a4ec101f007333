// Stand-in for the chat library's NetworkModule (outside code that no registry serves).
package com.chatlib.gptmobile.di;

import com.chatlib.gptmobile.data.network.AnthropicAPI;

public final class NetworkModule {
    public static final NetworkModule INSTANCE = new NetworkModule();

    public AnthropicAPI provideAnthropicAPI() {
        return new AnthropicAPI();
    }
}
