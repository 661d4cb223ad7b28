// Replaces Matisse (com.zhihu.matisse): Item (a type only; nothing builds one here).
package com.zhihu.matisse.internal.entity;

public class Item {
}
