/*
 * Callback that receives the new text after an edit.
 */
package com.zendador.base.util

public interface TextChangedListener {
    // 参数 value 表示文本变化事件中对应的变化内容。
    public fun onTextChange(value: String?)
}
