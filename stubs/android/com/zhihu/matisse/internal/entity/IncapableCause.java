// Replaces Matisse (com.zhihu.matisse): IncapableCause (a type only; nothing builds one here).
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
}
