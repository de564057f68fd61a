/*
 * Holds one video entry as four String fields with plain accessors and no checks.
 */
package com.elvonia.winhighly.bean;

/**
 * One video of class_room/classRoomList.
 */
public class LectureHallBean {
    private String author;
    private String author_head;
    private String title;
    /**
     * Kept as raw text; nothing here checks that it is a playable address, so a null or malformed
     * value fails only where the player opens it.
     */
    private String video_url;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor_head() {
        return author_head;
    }

    public void setAuthor_head(String author_head) {
        this.author_head = author_head;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
