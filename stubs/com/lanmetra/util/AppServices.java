// Stand-in for the sign-in service (its providers and servers can't be reached here): it keeps the
// sessions the app stores, none until a sign-in happens.
package com.lanmetra.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AppServices {
    private static final AppServices instance = new AppServices();
    private final AppModule appModule = new AppModule();

    public static AppServices getInstance() {
        return instance;
    }

    public AppModule getAppModule() {
        return appModule;
    }

    public static class AppModule {
        private final AuthManager authManager = new AuthManager();

        public AuthManager getAuthManager() {
            return authManager;
        }
    }

    /** The sign-in sessions by auth provider id. */
    public static class AuthManager {
        private final Map<String, AuthSession> sessions = new HashMap<>();

        public synchronized AuthSession getSession(String providerId) {
            return sessions.get(providerId);
        }

        public synchronized void storeSession(String providerId, AuthSession session) {
            sessions.put(providerId, session);
        }
    }

    /** A provider's session; its access token is good on its token server's domain and subdomains. */
    public static class AuthSession {
        public final String tokenURL;
        public final String accessToken;

        public AuthSession(String tokenURL, String accessToken) {
            this.tokenURL = tokenURL;
            this.accessToken = accessToken;
        }

        public boolean hasAccessToken(URL uri) {
            if (accessToken == null || tokenURL == null || uri == null) return false;
            try {
                String domain = new URL(tokenURL).getHost();
                return uri.getHost().equals(domain) || uri.getHost().endsWith("." + domain);
            } catch (MalformedURLException e) {
                return false;
            }
        }
    }
}
