// Stand-in for the platform class kd.bos.session.SessionManager: one CSRF token per session, made on first use.
package kd.bos.session;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionManager {
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private SessionManager() {
    }

    public static String getCSRFTokenValue(String globalSessionId) {
        return TOKENS.computeIfAbsent(globalSessionId, s -> UUID.randomUUID().toString());
    }
}
