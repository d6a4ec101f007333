// Stand-in for the chat library's activity injector type (outside code that no registry serves).
package chat;

public interface ActivityLauncher {
}
