/*
 * Mutable record for a local tuning file: its name, path and alternate name, plus two flags, edit
 * and selector. Implementing AutoType and Serializable lets it be used wherever those types are
 * expected, including Java serialization.
 */
package com.melreto.social.main.personalshow.model;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * 本地调音文件信息类
 */
public class LocalMixtureFileInfo implements AutoType, Serializable {
    private String fileName, filePath, fileAlterName;
    /**
     * Both flags start false until their setters are called. The getters are isEdit and
     * isSelector.
     */
    private boolean isEdit, isSelector;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setSelector(boolean isSelector) {
        this.isSelector = isSelector;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setFileAlterName(String fileAlterName) {
        this.fileAlterName = fileAlterName;
    }

    public String getFileAlterName() {
        return fileAlterName;
    }
}
