// Replaces EasyRefreshLayout (com.ajguan.library): LoadModel.
package com.ajguan.library;

public enum LoadModel {
    COMMON_MODEL, NONE
}
