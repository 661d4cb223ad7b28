// Replaces Matisse (com.zhihu.matisse): CaptureStrategy (Android's picker takes no camera options).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
