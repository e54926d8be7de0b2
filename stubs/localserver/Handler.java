// Part of the local replacement for the app's servers (see LocalServer): one handler answers
// one path.
package localserver;

public interface Handler {
	Reply handle(Request req) throws Exception;
}
