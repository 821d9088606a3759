package com.melreto.social.main.personalshow.model;

/**
 * A remix pack offered for download (app2/share/get_personal_show_pack): its folder name, the
 * size shown to the user and the zip's address.
 */
public class MixtureParentInfo {

    private String name;
    private String fileSize;
    private String remoteUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
