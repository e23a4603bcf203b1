package com.ixbetro.smartcam.Chat;

import java.io.Serializable;

/**
 * One chat message: the sender id, its text, the creation time as the server's date string, and
 * the sender. Serializable so it can be passed as an Intent extra.
 */
public class Message implements Serializable {
    private String id;
    private String message;
    private String createdAt;
    private User user;

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
