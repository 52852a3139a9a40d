package com.ralvafen.android.entity.response;

/**
 * A speaker of a transcript: role is the number paragraphs refer to ("0" is none), name the name
 * shown.
 */
public class Speaker {
    private String role;
    private String name;
    private long updatedAt;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
