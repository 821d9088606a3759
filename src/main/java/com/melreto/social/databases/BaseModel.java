package com.melreto.social.databases;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Root of every bean stored through PersistentUtils. It carries the row id "modelId", which the
 * database generates on insert; update and delete find the row by it. Serializable, so a bean
 * passed in an Intent keeps its row id.
 */
public class BaseModel implements Serializable {

    @DatabaseField(generatedId = true, columnName = "modelId")
    private int modelId;

    /**
     * The row id as text; "0" until the bean has been added.
     */
    public String getModelId() {
        return String.valueOf(modelId);
    }
}
