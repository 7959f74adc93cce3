// Replacement of the IM UI kit's StorageType: the kinds of files StorageUtil keeps, one folder each.
package com.netease.nim.uikit.common.util.storage;

public enum StorageType {
    TYPE_LOG("log");

    private final String folder;

    StorageType(String folder) {
        this.folder = folder;
    }

    String getFolder() {
        return folder;
    }
}
