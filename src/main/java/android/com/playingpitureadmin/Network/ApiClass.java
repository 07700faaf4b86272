package android.com.playingpitureadmin.Network;

/**
 * Where the game server listens. Every request is a JSON POST to HomeUrl with an "action" key.
 * It points at this machine, where the server stand-in in stubs/ listens.
 */
public class ApiClass {

    public String HomeUrl = "http://localhost:18731/api";
}
