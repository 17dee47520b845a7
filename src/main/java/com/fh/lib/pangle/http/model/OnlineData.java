/*
 * Holds five contact display fields with getters, setters and a Gson JSON toString. The
 * no-argument constructor keeps the preset id, nickname and avatar and leaves url and img null.
 * The five-argument constructor replaces all five, so passing null there clears a preset.
 */
package com.fh.lib.pangle.http.model;

import com.google.gson.Gson;

public class OnlineData {
    /**
     * Preset values last only until the five-argument constructor or a setter replaces them.
     */
    private int custom_id = 11554;
    private String custom_nickname = "客服管家";
    private String custom_avatar = "https://resource.example/chat/imgs/ic_kefu.png";
    private String custom_url;
    private String custom_img;

    public OnlineData() {
    }

    public OnlineData(int custom_id, String custom_nickname, String custom_avatar, String custom_url, String custom_img) {
        this.custom_id = custom_id;
        this.custom_nickname = custom_nickname;
        this.custom_avatar = custom_avatar;
        this.custom_url = custom_url;
        this.custom_img = custom_img;
    }

    public String getCustom_avatar() {
        return custom_avatar;
    }

    public int getCustom_id() {
        return custom_id;
    }

    public String getCustom_img() {
        return custom_img;
    }

    public String getCustom_nickname() {
        return custom_nickname;
    }

    public String getCustom_url() {
        return custom_url;
    }

    public void setCustom_avatar(String custom_avatar) {
        this.custom_avatar = custom_avatar;
    }

    public void setCustom_id(int custom_id) {
        this.custom_id = custom_id;
    }

    public void setCustom_img(String custom_img) {
        this.custom_img = custom_img;
    }

    public void setCustom_nickname(String custom_nickname) {
        this.custom_nickname = custom_nickname;
    }

    public void setCustom_url(String custom_url) {
        this.custom_url = custom_url;
    }

    @Override
    public String toString() {
        // Gson writes fields under their declared names, so the keys match AppConfigModel's
        // custom_ keys, and null url or img are left out.
        return new Gson().toJson(this);
    }
}
