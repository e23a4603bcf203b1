package com.ixbetro.smartcam.Chat;

import java.io.Serializable;

/**
 * A chat participant: the sender token and the display name. Serializable because it travels
 * inside a Message extra.
 */
public class User implements Serializable {
    private final String token;
    private final String name;

    public User(String token, String name) {
        this.token = token;
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }
}
