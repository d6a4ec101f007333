// Stand-in for the chat library's AnthropicAPI (outside code and a server that can't be had): no calls are made.
package com.chatlib.gptmobile.data.network;

public class AnthropicAPI {
}
